/*
 * A single FileCache rooted in the app's external cache directory, created on first request from
 * the caller's context and returned to every later caller.
 */
package com.eltaza.cache;

import android.content.Context;

public final class ExternalCache extends com.eltaza.cache.FileCache {
	public static ExternalCache instance = null;

	/**
	 * Only the first context picks the directory; later calls ignore theirs and get the same
	 * instance.
	 */
	public static ExternalCache getInstance(final Context context) {
		if (instance == null) {
			instance = new ExternalCache(context);
		}
		return instance;
	}

	private ExternalCache(final Context context) {
		super(context.getExternalCacheDir());
		setContext(context);
	}
}
