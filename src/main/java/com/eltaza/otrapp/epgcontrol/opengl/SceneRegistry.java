/*
 * Enum singleton, so one sprite list exists per class loader; reset empties it.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import java.util.ArrayList;

/**
 * The sprites of the current scene; a new scene starts empty.
 */
public enum SceneRegistry {
	INSTANCE;

	private final ArrayList sprites = new ArrayList();

	public final void reset() {
		sprites.clear();
	}
}
