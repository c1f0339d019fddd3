/*
 * After AdapterUpdater's delay, scrolls the fragment's list to the show marked CURRENT.
 */
package com.eltaza.otrapp.epgcontrol.vertical;

final class SelectCurrentTask implements Runnable {
	final AdapterUpdater parent;

	SelectCurrentTask(AdapterUpdater parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.parent.fragment.selectCurrent();
	}
}
