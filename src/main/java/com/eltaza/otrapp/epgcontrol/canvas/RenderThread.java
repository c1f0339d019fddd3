package com.eltaza.otrapp.epgcontrol.canvas;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * This thread is responsible for rendering events into the canvas.
 * 
 */
final class RenderThread extends Thread {
    private SurfaceHolder holder;
    private CanvasEPG view;
    private boolean running = false;

    /**
     * Creates a RenderThread.
     *
     * @param holder The SurfaceHolder used to manage the Canvas object in which
     * painting is done
     * @param view the CanvasEPG which is invalidated on each pass
     */
    public RenderThread(SurfaceHolder holder, CanvasEPG view) {
        this.holder = holder;
        this.view = view;
    }
    
    /**
     * Setting false ends the loop after the pass in progress.
     */
    public final void setRunning(boolean running) {
        this.running = running;
    }
    
    @Override
    public final void run() {
        while (this.running) {
            Canvas c = null;
            try {
                // lockCanvas may return null when the surface isn't ready. The finally block then
                // skips unlocking, and unlocks only a canvas that was actually locked.
                c = this.holder.lockCanvas(null);
                synchronized (this.holder) {
                    // Invalidation is posted while holding the holder's monitor.
                    this.view.postInvalidate();
                }
            }
            finally {
                if (c != null) {
                    this.holder.unlockCanvasAndPost(c);
                }
            }
        }
    }

}
