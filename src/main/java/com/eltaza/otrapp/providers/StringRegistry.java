/*
 * Process-wide list of distinct strings, created on the first getInstance call. addEntry scans the
 * whole list while holding the instance lock and appends a string only when no equal one is
 * present; getEntries returns the list itself.
 */
package com.eltaza.otrapp.providers;

import java.util.ArrayList;

public final class StringRegistry {
	public static StringRegistry instance = null;
	
	public static StringRegistry getInstance() {
		if (instance == null) {
			instance = new StringRegistry();
		}
		
		return instance;
	}
	
	private ArrayList entries = new ArrayList();
	
	public final ArrayList getEntries() {
		synchronized (this) {
			return entries;
		}
	}
	
	public final void addEntry(String entry) {
		synchronized (this) {
			boolean exists = false;
			for (String existing : (ArrayList<String>) entries) {
				if (entry.equals(existing)) {
					exists = true;
				}
			}
			
			if (!exists) {
				entries.add(entry);
			}
		}
	}
}
