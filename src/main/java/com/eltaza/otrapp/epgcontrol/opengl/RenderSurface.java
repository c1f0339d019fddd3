/*
 * SurfaceView that sends SurfaceHolder lifecycle, size, focus and detach events on to a
 * RenderThread, and touch and size events to a SurfaceEventHandler. startRendering creates the
 * thread, so it has to run before the holder callbacks and the focus or detach events arrive,
 * since those call the thread without a null check.
 */
package com.eltaza.otrapp.epgcontrol.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.Semaphore;

public final class RenderSurface extends SurfaceView implements
		SurfaceHolder.Callback {

	boolean running = true;
	SurfaceHolder holder;

	private SurfaceEventHandler touchHandler;
	private RenderThread thread;
	GlState glState;

	/**
	 * Static, so its single permit is shared by every RenderSurface in the process.
	 */
	static final Semaphore drawLock = new Semaphore(1);

	public RenderSurface(Context ctx, SurfaceEventHandler handler) {
		super(ctx);
		this.touchHandler = handler;
		this.holder = this.getHolder();
		// Registering this as the callback is what routes surfaceCreated, surfaceChanged and
		// surfaceDestroyed to the thread.
		this.holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
	}

	// startRendering is called from scene
	// and begins rendering thread.
	public final void startRendering(SurfaceRenderer renderer) {
		this.thread = new RenderThread(this, renderer);
		this.thread.start();
	}

	// callback from SurfaceHolder
	public final void surfaceCreated(SurfaceHolder holder) {
		this.thread.onSurfaceCreated();
	}

	// callback from SurfaceHolder
	public final void surfaceDestroyed(SurfaceHolder holder) {
		this.thread.onSurfaceDestroyed();
	}

	// callback from SurfaceHolder
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (this.touchHandler != null) {
			// The handler learns the new size before the render thread does.
			this.touchHandler.onSurfaceSizeChanged(width, height);
		}
		this.thread.onSizeChanged(width, height);
	}

	// callback from View
	public final boolean onTouchEvent(MotionEvent e) {
		this.touchHandler.onTouchEvent(e);
		// Returning true consumes every touch, so this view keeps getting the rest of each
		// gesture.
		return true;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		this.thread.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.thread.onDetachedFromWindow();
	}
}
