/*
 * Renders a list of Texture objects on the render thread. Each frame clears to the background
 * colour, then uploads any texture that lacks a GL name and draws it. Null or not-ready entries
 * are skipped.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import android.content.Context;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Clears to the background colour and draws the textures in list order; slot 0 is the background.
 */
public final class SpriteRenderer implements SurfaceRenderer {
	private final Context context;
	/**
	 * setTextures replaces it by reference, without copying.
	 */
	private ArrayList textures = new ArrayList();
	private RgbColor background = new RgbColor(0, 0, 0);

	public SpriteRenderer(Context context) {
		this.context = context;
	}

	public final void setTextures(ArrayList textures) {
		this.textures = textures;
	}

	public final void setBackground(RgbColor background) {
		this.background = background;
	}

	@Override
	public final void onSurfaceCreated(GL10 gl) {
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Texture names do not survive a new context, so every texture is uploaded again.
		for (int i = 0; i < textures.size(); i++) {
			if (textures.get(i) != null) {
				((Texture) textures.get(i)).setTextureId(0);
			}
		}
	}

	@Override
	public final void onSizeChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public final void drawFrame(GL10 gl) {
		// Each part is scaled from 0–255 to 0–1; for example, red 128 gives about 0.50.
		gl.glClearColor(background.red / 255f, background.green / 255f, background.blue / 255f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		for (int i = 0; i < textures.size(); i++) {
			Texture texture = (Texture) textures.get(i);
			if (texture == null || !texture.ready) {
				continue;
			}
			// A name of 0 marks a texture with nothing uploaded yet.
			if (texture.getTextureId() == 0) {
				BitmapTexture bt = new BitmapTexture(gl);
				bt.load(texture.getBitmap());
				texture.setTextureId(bt.textureIds[0]);
			}
			texture.draw(gl);
		}
	}
}
