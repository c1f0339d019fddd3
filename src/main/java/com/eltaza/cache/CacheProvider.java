/*
 * Picks the cache for a context: the external-storage cache when external storage is mounted,
 * otherwise the internal one.
 */
package com.eltaza.cache;

import android.content.Context;
import android.os.Environment;

public final class CacheProvider {
	public static CacheStore getCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return ExternalCache.getInstance(context);
		else
			return InternalCache.getInstance(context);
	}
}
