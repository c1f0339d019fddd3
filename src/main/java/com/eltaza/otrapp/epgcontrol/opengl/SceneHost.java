/*
 * Adapter that forwards size changes from the surface side to the SceneManager it wraps,
 * unchanged.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

/**
 * Passes surface events on to its scene.
 */
public final class SceneHost implements SizeChangeListener {
	private final SceneManager scene;

	public SceneHost(SceneManager scene) {
		this.scene = scene;
	}

	@Override
	public final void onSizeChanged(int width, int height) {
		scene.onSizeChanged(width, height);
	}
}
