/*
 * Integer resource ids used by this library, kept as fixed constants.
 */
package com.eltaza.net;

/**
 * Resource ids used by this library.
 */
public final class ResourceIds {

	public static final int okId = 2131099665;

	public static final int titleId = 2131099759;
	public static final int messageId = 2131099760;
}
