/*
 * Single-method hook that gets the GL handle to change the current matrix.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Changes the model-view matrix before a texture is drawn.
 */
public interface Transform {
	void apply(GL10 gl);
}
