/*
 * Marker type with no methods; DownloadServiceManager keeps registered instances in its observers
 * list.
 */
package com.eltaza.otrapp.services;

public interface DownloadObserver {
}
