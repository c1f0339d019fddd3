/*
 * FetchCallback whose fetch returns an empty JSON array, "[]", on every call.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.cache.FetchCallback;

public final class EmptyJsonSource implements FetchCallback {
	@Override
	public final String fetch() {
		return "[]";
	}
}
