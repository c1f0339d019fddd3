/*
 * Owns one GL texture name created at construction. load binds it, sets linear filtering and
 * uploads a bitmap as level 0, so it must run on the thread whose GL context is current.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture name holding one bitmap.
 */
public final class BitmapTexture {
	private final GL10 gl;
	public final int[] textureIds = new int[1];

	public BitmapTexture(GL10 gl) {
		this.gl = gl;
		gl.glGenTextures(1, textureIds, 0);
	}

	public final void load(Bitmap bitmap) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}
}
