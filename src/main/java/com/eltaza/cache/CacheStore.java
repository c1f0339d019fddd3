/*
 * Empty marker type, so callers must cast to a concrete cache to load or save.
 */
package com.eltaza.cache;

public interface CacheStore {
}
