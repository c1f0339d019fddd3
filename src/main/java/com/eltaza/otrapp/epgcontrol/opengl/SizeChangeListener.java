/*
 * Implemented by SceneHost to learn a surface's new width and height.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

public interface SizeChangeListener {
	void onSizeChanged(int width, int height);
}
