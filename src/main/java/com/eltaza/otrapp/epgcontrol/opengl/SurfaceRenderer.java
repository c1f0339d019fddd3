/*
 * RenderThread calls onSurfaceCreated once, onSizeChanged after each surface rebuild, and
 * drawFrame on every loop turn.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws into a render surface; called on its render thread with a current GL context.
 */
public interface SurfaceRenderer {
	void onSurfaceCreated(GL10 gl);

	void onSizeChanged(GL10 gl, int width, int height);

	void drawFrame(GL10 gl);
}
