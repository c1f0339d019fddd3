/*
 * Runnable that calls finish() on the listener of the given ShowLookupTask, reading that listener
 * only when it runs.
 */
package com.eltaza.fernsehfee.plugin;

final class ReporterFinishTask implements Runnable {
    final ShowLookupTask owner;
    
    ReporterFinishTask(ShowLookupTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
    	owner.listener.finish();
    }
};
