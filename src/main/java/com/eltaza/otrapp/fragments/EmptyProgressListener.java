/*
 * RequestListener whose start, success, retry and failure callbacks all have empty bodies, so
 * every request event is ignored. It keeps the FtpPushCancelHandler it was given.
 */
package com.eltaza.otrapp.fragments;

import com.eltaza.net.RequestListener;

final class EmptyProgressListener implements RequestListener {
	final FtpPushCancelHandler cancelHandler;
	EmptyProgressListener(FtpPushCancelHandler handler) {
		cancelHandler = handler;
	}

	@Override
	public final void onStart() {	
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onRetry(int retry) {
	}

	@Override
	public final void onFailure() {
	}
}
