/*
 * Holds one fixed integer resource ID as a static constant.
 */
package com.jalvoza.filepicker;

public final class ResourceId {
	public final static int resourceId = 2131099648;
}
