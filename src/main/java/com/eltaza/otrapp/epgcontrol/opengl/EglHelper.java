/*
 * Holds the EGL display, config, surface and context for one RenderSurface. initialize opens the
 * default display, takes the first matching config and creates a context that shares nothing;
 * finish releases whatever is set, in reverse order of creation.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class EglHelper
{
	final RenderSurface view;

	EGL10 egl;
	EGLDisplay display;
	EGLConfig config;
	EGLSurface surface;
	EGLContext context;

	public EglHelper(RenderSurface view) {
		this.view = view;
	}

	// initializes the display, chooses a config and creates a context.
	public final void initialize(int[] atts) {
		this.egl = (EGL10) EGLContext.getEGL();
		this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		this.egl.eglInitialize(this.display, version);

		EGLConfig[] configs = new EGLConfig[1];
		int[] num_config = new int[1];
		// Only one config is requested; if none matches, configs[0] stays null and that null is
		// passed on to eglCreateContext.
		this.egl.eglChooseConfig(this.display, atts, configs, 1, num_config);
		this.config = configs[0];

		this.context = this.egl.eglCreateContext(this.display, this.config, EGL10.EGL_NO_CONTEXT, null);
		// initialize makes no window surface, so finish skips surface cleanup until something else
		// sets this field.
		this.surface = null;
	}

	// destroy egl related fields
	public final void finish() {
		if (this.surface != null) {
			// The context is unbound from the surface before the surface is destroyed.
			this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			this.egl.eglDestroySurface(this.display, this.surface);
			this.surface = null;
		}
		if (this.context != null) {
			this.egl.eglDestroyContext(this.display, this.context);
			this.context = null;
		}
		if (this.display != null) {
			// Terminated last, once the surface and context on this display are gone.
			this.egl.eglTerminate(this.display);
			this.display = null;
		}
	}
}
