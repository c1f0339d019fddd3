/*
 * Single shared FileCache in the context's cache directory; the first getInstance call creates it,
 * and contexts passed to later calls are ignored.
 */
package com.eltaza.cache;

import android.content.Context;

public final class InternalCache extends com.eltaza.cache.FileCache {
	public static InternalCache instance = null;

	public static InternalCache getInstance(final Context context) {
		if (instance == null) {
			instance = new InternalCache(context);
		}
		return instance;
	}

	private InternalCache(final Context context) {
		super(context.getCacheDir());
		setContext(context);
	}
}
