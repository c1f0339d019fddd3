package com.eltaza.otrapp.services;

import android.os.Binder;

import java.lang.ref.WeakReference;

public final class ServiceBinder extends Binder {
	/**
	 * Weak, so the binder does not keep the target alive. getTarget returns null after collection.
	 */
	private WeakReference target;
	public ServiceBinder(Object object) {
		this.target = new WeakReference(object);
	}
	public final Object getTarget() {
		return target.get();
	}
}
