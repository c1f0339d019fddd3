package com.eltaza.otrapp.epgcontrol.opengl;

import android.graphics.Bitmap;

import com.eltaza.fernsehfee.plugin.R;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Diese Klasse repraesentiert eine Textur aus einem Bitmap, die mit OpenGL
 * gezeichnet wird.
 */
public final class Texture extends Sprite {

	private int resId;
	public boolean ready;

	private Transform transform;
	private int defaultResId;

	private int textureId;
	private Bitmap bitmap;

	@Override
	public final Object clone() {
		// Shallow copy: the clone shares the bitmap and transform objects, and the texture id is
		// copied, not regenerated.
		Texture texture = new Texture(bitmap);
		texture.resId = resId;
		texture.ready = ready;
		texture.width = width;
		texture.height = height;
		texture.transform = transform;
		texture.defaultResId = defaultResId;
		texture.textureId = textureId;
		texture.x = x;
		texture.y = y;
		texture.z = z;
		texture.velocityX = velocityX;
		texture.velocityY = velocityY;
		texture.velocityZ = velocityZ;
		return texture;
	}

	// default constructor, sets the default resource id.
	public Texture() {
		// No bitmap is set here, so getBitmap returns null.
		this.defaultResId = R.drawable.uk;
	}

	// accept a Bitmap for texture
	public Texture(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Texture(Bitmap bitmap, byte gl) {
		this.bitmap = bitmap;
		// Unlike Texture(Bitmap), this also records R.drawable.uk as resId.
		this.resId = R.drawable.uk;
	}

	// returns a resource id associated
	// with this texture.
	public final int getResId() {
		return this.resId;
	}

	// sets the OpenGL texture id.
	public final void setTextureId(int id) {
		this.textureId = id;
	}

	public final int getTextureId() {
		return this.textureId;
	}

	// returns the default resource id.
	public final int getDefaultResId() {
		return this.defaultResId;
	}

	// returns the transform of this texture.
	public final Transform getTransform() {
		return this.transform;
	}

	// draws the texture.
	public final void draw(GL10 gl) {
		// Binds first so both drawing paths use this texture's id.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		if (this.transform == null) {
			((GL11Ext) gl).glDrawTexfOES(this.x, this.y, this.z, this.width,
					this.height);
		} else {
			gl.glPushMatrix();
			// Loading identity inside the push/pop makes x, y and z absolute and leaves the
			// caller's matrix unchanged afterwards.
			gl.glLoadIdentity();
			gl.glTranslatef(this.x, this.y, this.z);
			this.transform.apply(gl);
			gl.glPopMatrix();
		}
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

}
