/*
 * Immutable colour value; SpriteRenderer divides each part by 255 for GL.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

/**
 * A colour with red, green and blue from 0 to 255.
 */
public final class RgbColor {
	public final int red, green, blue;

	public RgbColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
