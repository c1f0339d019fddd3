package com.eltaza.fernsehfee.plugin;

final class RefreshTask implements Runnable {
    final ShowLookupTask owner;
    
    RefreshTask(ShowLookupTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
    	owner.listener.finish();
    }
};
