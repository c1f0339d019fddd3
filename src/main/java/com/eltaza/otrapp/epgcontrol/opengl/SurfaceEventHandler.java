/*
 * Routes surface size changes through the SceneHost to its scene.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import android.view.MotionEvent;

/**
 * Receives the size and touch events of a render surface.
 */
public final class SurfaceEventHandler {
	private final SceneHost host;

	public SurfaceEventHandler(SceneHost host) {
		this.host = host;
	}

	public final void onSurfaceSizeChanged(int width, int height) {
		// Width and height reach the scene unchanged.
		host.onSizeChanged(width, height);
	}

	/**
	 * The scene has no touch handling yet.
	 */
	public final void onTouchEvent(MotionEvent e) {
	}
}
