/*
 * Subclasses supply doInBackground, and outside code may hand in the result instead.
 */
package app.dlna;

import android.os.AsyncTask;

/**
 * AsyncTask whose result can be supplied from outside through setResult.
 */
public abstract class DeferredTask extends AsyncTask {
	protected volatile Object result;
	private Object pendingResult;
	private volatile boolean finished;
	public final void setResult(Object result) {
		// Only one non-null result may be held at a time, and a second one throws. Passing null is
		// always allowed and clears the slot.
		if(this.result != null && result != null) { throw new IllegalStateException(); }
		this.result = result;
		if(this.result != null) {
			if(getStatus() == Status.RUNNING) { onPreExecute(); }
			else if(getStatus() == Status.FINISHED && ! finished) {
				finished = true;
				pendingResult = null;
			}
		}
	}
	
	public final boolean isFinished() {
		return finished;
	}
	
	
	
}
