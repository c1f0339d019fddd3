/*
 * Handles scroll messages for TVPilotView, mapping each message code to a horizontal scroll
 * target.
 */
package com.eltaza.otrtvpilot.tvpilot;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.Locale;

final class ScrollHandlerCallback implements Handler.Callback {
    final TVPilotView view;
    
    ScrollHandlerCallback(TVPilotView tvPilotView) {
      view = tvPilotView;
    }


    @Override
    public final boolean handleMessage(Message msg) {
        switch(msg.what) {
        	case 1: 
    		{
        		// At 200 pixels per hour, 14:xx gives 2800, shifted to 2600 below.
        		int now = Calendar.getInstance(Locale.GERMANY).get(Calendar.HOUR_OF_DAY)*200;
    			
        		// scroll one hour before the current hour, if possible
        		if (now - 200 > 0) now =  now - 200;
        		view.scrollToPosition(now, 0);
        	}
        	break;
        case 2: 
        	view.scrollToPosition(msg.arg1, msg.arg2);
        	break;
        // Returns to the view's savedScrollX with vertical position 0.
        case 3:
        	view.scrollToPosition(view.savedScrollX, 0);
        	break;
        }
        // Every message counts as handled, including unknown codes.
        return true;
    }
}
