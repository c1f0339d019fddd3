/*
 * Supplies fresh content when a FileCache lookup finds nothing usable; its result is both returned
 * and saved.
 */
package com.eltaza.cache;

public interface FetchCallback {
	public String fetch();
}
