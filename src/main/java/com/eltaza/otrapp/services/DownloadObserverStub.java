/*
 * Empty observer that DownloadServiceManager adds on connect and removes on disconnect.
 */
package com.eltaza.otrapp.services;

final class DownloadObserverStub implements DownloadObserver {

	final DownloadServiceManager owner;
	
	DownloadObserverStub(DownloadServiceManager owner) {
		this.owner = owner;
	}

}
