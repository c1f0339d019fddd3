/*
 * Mutable sprite state. clone copies all fields, and since they are primitives the copy is fully
 * independent.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

/**
 * Something drawn at a position with a size and a velocity.
 */
public class Sprite implements Cloneable {
	public float x, y, z;
	public float width, height;
	public float velocityX, velocityY, velocityZ;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
