package com.eltaza.otrapp.fragments;

/**
 * A marker interface.
 * 
 *
 */
public interface FragmentMarker {
}
