package com.eltaza.otrapp.services;

/**
 * Marker interface with no methods. DownloadServiceManager implements it itself.
 */
public interface DownloadStateListener {
}
