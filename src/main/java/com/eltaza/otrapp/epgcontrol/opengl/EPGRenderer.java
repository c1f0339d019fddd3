package com.eltaza.otrapp.epgcontrol.opengl;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Der Renderer, der den Hintergrund anzeigt.
 */
public class EPGRenderer extends GLSurfaceView implements GLSurfaceView.Renderer {

	private Activity activity = null;

	private BitmapTexture texture = null;

	/**
	 * Konstruktor für den Renderer.
	 * 
	 * @param context
	 *            Der Kontext
	 * @param attrs
	 *            Die AttributeSet
	 */
	public EPGRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers this view as its own renderer; GLSurfaceView then calls the three callbacks
		// below on its render thread.
		setRenderer(this);
	}

	/**
	 * Erzeugt den Frame zum Rendern.
	 * 
	 * @param gl
	 *            Das OpenGL
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// The cast needs a GL that implements GL11Ext, otherwise it throws ClassCastException.
		GL11Ext gl11Ext = (GL11Ext) gl;

		float _x = 100.5f;
		float _y = 100.5f;
		float _z = 0;

		float _width = 100;
		float _height = 100;

		// Draws whatever texture is currently bound, here the one from onSurfaceCreated, at window
		// position 100.5/100.5 with a size of 100x100 pixels.
		gl11Ext.glDrawTexfOES(_x, _y, _z, _width, _height);
	}

	/**
	 * Wird aufgerufen, wenn die Größe des Surface geändert worden ist.
	 * 
	 * @param gl
	 *            Das OpenGL
	 * @param width
	 *            Die Breite des Surfaces
	 * @param height
	 *            Die Höhe des Surface
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		AppUtils.logWithTag("OTRAPP.OGL.onSurfaceChanged", "width=" + width + " height=" + height);

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Aspect Ratio
		float aspect = (float) width / height;
		// aspect is a float division, so a height of 0 gives an infinite or NaN aspect.
		GLU.gluPerspective(gl, 45.0f, aspect, 0.1f, 100.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Wird aufgerufen, sobald das Surface erzeugt worden ist.
	 * 
	 * @param gl
	 *            Das OpenGL
	 * @param config
	 *            Die Konfiguration
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		AppUtils.logWithTag("OTRAPP.OGL.onSurfaceCreated", "config=" + config.toString());

		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);

		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearDepthf(1.0f);
		// With LEQUAL, fragments at equal depth overwrite earlier ones.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		this.texture = new BitmapTexture(gl);
		this.texture.load(BitmapFactory.decodeResource(this.getResources(), R.drawable.uk));

		// Left bound for onDrawFrame, which never binds a texture itself.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture.textureIds[0]);
	}
}
