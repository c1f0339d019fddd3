/*
 * Runs the GL loop for one RenderSurface. The synchronized event methods update the flags and wake
 * the loop. The loop holds RenderSurface.drawLock for its whole life and waits for both a surface
 * and focus. It then rebuilds the EGL window surface when that changed, and draws and swaps one
 * frame per turn.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

/**
 * The render loop of a RenderSurface: draws frames while the surface exists and the window has
 * focus.
 */
final class RenderThread extends Thread {
	private final RenderSurface view;
	private final SurfaceRenderer renderer;
	private final EglHelper eglHelper;

	private boolean done = false;
	private boolean hasSurface = false;
	private boolean hasFocus = false;
	/**
	 * Starts true so the first pass always creates the window surface.
	 */
	private boolean surfaceChanged = true;
	private int width = 0;
	private int height = 0;

	RenderThread(RenderSurface view, SurfaceRenderer renderer) {
		this.view = view;
		this.renderer = renderer;
		this.eglHelper = new EglHelper(view);
	}

	@Override
	public final void run() {
		try {
			RenderSurface.drawLock.acquire();
		} catch (InterruptedException e) {
			return;
		}
		try {
			// A depth size of 0 asks for no depth buffer.
			eglHelper.initialize(new int[] { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE });
			GL10 gl = null;
			boolean created = false;
			while (true) {
				int w, h;
				boolean changed;
				synchronized (this) {
					// The flags are copied under the monitor, so rendering runs without holding it
					// while callbacks may change them.
					while (!done && !(hasSurface && hasFocus)) {
						wait();
					}
					if (done) {
						break;
					}
					changed = surfaceChanged;
					surfaceChanged = false;
					w = width;
					h = height;
				}
				if (changed) {
					EGL10 egl = eglHelper.egl;
					if (eglHelper.surface != null) {
						// The old surface is unbound before it is destroyed.
						egl.eglMakeCurrent(eglHelper.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
						egl.eglDestroySurface(eglHelper.display, eglHelper.surface);
					}
					eglHelper.surface = egl.eglCreateWindowSurface(eglHelper.display, eglHelper.config, view.holder, null);
					egl.eglMakeCurrent(eglHelper.display, eglHelper.surface, eglHelper.surface, eglHelper.context);
					gl = (GL10) eglHelper.context.getGL();
					// onSurfaceCreated runs once per thread, and onSizeChanged runs on every
					// rebuild.
					if (!created) {
						renderer.onSurfaceCreated(gl);
						created = true;
					}
					renderer.onSizeChanged(gl, w, h);
				}
				renderer.drawFrame(gl);
				eglHelper.egl.eglSwapBuffers(eglHelper.display, eglHelper.surface);
			}
		} catch (InterruptedException e) {
			// ends the loop
		} finally {
			// Runs on every exit, so EGL is torn down and the lock is freed for the next render
			// thread.
			eglHelper.finish();
			RenderSurface.drawLock.release();
		}
	}

	final synchronized void onSurfaceCreated() {
		hasSurface = true;
		surfaceChanged = true;
		notifyAll();
	}

	final synchronized void onSurfaceDestroyed() {
		hasSurface = false;
		notifyAll();
	}

	final synchronized void onSizeChanged(int w, int h) {
		width = w;
		height = h;
		surfaceChanged = true;
		notifyAll();
	}

	final synchronized void onWindowFocusChanged(boolean focus) {
		hasFocus = focus;
		notifyAll();
	}

	final synchronized void onDetachedFromWindow() {
		done = true;
		notifyAll();
	}
}
