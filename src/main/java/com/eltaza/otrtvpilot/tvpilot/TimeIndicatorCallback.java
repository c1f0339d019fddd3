/*
 * Moves the current-time markers across TVPilotView's grid and checks which recordings are running
 * now or will be in two minutes. Message 1 does the work only when view.selectedDate falls on
 * today's calendar day, then posts itself again after ten seconds through view.indicatorHandler,
 * so the loop keeps going while today is shown and stops once another day is selected. Candidate
 * recordings come from filteredRecordings when it has entries, else from recordings, and
 * view.queuedRecordings is shared state that keeps a recording from being picked twice.
 */
package com.eltaza.otrtvpilot.tvpilot;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class TimeIndicatorCallback implements Handler.Callback {
    final TVPilotView view;
    TimeIndicatorCallback(TVPilotView tvPilotView) {
      view = tvPilotView;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch(msg.what) {
        	case 1: 
        		Date now = Calendar.getInstance( Locale.GERMANY ).getTime();

        		// Comparing yyyyMMdd strings ignores time of day, so any time on the selected date
        		// matches.
        		if ( DateFormat.format( "yyyyMMdd", view.selectedDate ).toString().equals( DateFormat.format( "yyyyMMdd", now ).toString() ) ) {
	        		// current time of day in hours
	        		float hourOfDay = 
		        		( Calendar.getInstance(Locale.GERMANY).get(Calendar.HOUR_OF_DAY) * 60.0F * 60.0F
		        		+ Calendar.getInstance(Locale.GERMANY).get(Calendar.MINUTE) * 60.0F
		        		+ Calendar.getInstance(Locale.GERMANY).get(Calendar.SECOND) ) / 60.0F / 60.0F;
	
	        		// Vertikale Zeitmarke anpassen 
	                RelativeLayout.LayoutParams timeIndicatorLayoutParams  
	                 = new RelativeLayout.LayoutParams(50,view.rowHeight*(view.channels.size()+1) 
	                 		- 34
	                 );
	                // Starts below the 48-dp strip that holds the horizontal marker, whose height
	                // is also 48 dp.
	                timeIndicatorLayoutParams.topMargin=(int) (view.density * 48.0F);
	                // Same 200 pixels per hour as scrolling. At 14:30:00, hourOfDay is 14.5, giving
	                // 2900 - 50 = 2850, so the 50-wide marker's right edge sits on the current
	                // time.
	                timeIndicatorLayoutParams.leftMargin=(int) (hourOfDay * 200.0F) - 50;
	                view.timeIndicator.setLayoutParams(timeIndicatorLayoutParams);
	
	                // Horizontale Zeitmarke
	                RelativeLayout.LayoutParams markerParams
	                // horizontalen Indikator-Balken anpassen
	                 = new RelativeLayout.LayoutParams((int) (78.0F * view.density),(int) (view.density * 48.0F));
	                markerParams.topMargin=0;
	                // Subtracting half the 78-dp width centers the bar on the time; at density 2
	                // and 14.5 hours it starts at 2900 - 78 = 2822 and spans 156 pixels.
	                markerParams.leftMargin=(int) ((int) (hourOfDay * 200.0F) - 39.0F * view.density);
	                view.timeMarker.setLayoutParams(markerParams);
	                
	                // collect the recordings running now and those running two minutes from now
	                if ( view.scheduleListener != null ) {

	                	ArrayList< Recording > current = new ArrayList< Recording >();
	                	ArrayList< Recording > queue = new ArrayList< Recording >();

	                	for ( Recording r : (view.filteredRecordings.size() > 0 ? view.filteredRecordings : view.recordings) ) {

	                		// Strict before/after checks: a recording starting or ending exactly
	                		// now is not counted.
	                		if ( r.getStartDate().before( now ) && r.getEndDate().after( now ) ) {
	                			current.add( r );
	                		}
	                	}

			            Calendar queueInterval = Calendar.getInstance( Locale.GERMANY );
			            queueInterval.add( Calendar.MINUTE, 2 );
			            Date queueCheckPoint = queueInterval.getTime();

	                	for ( Recording r : (view.filteredRecordings.size() > 0 ? view.filteredRecordings : view.recordings) ) {

	                		// Matches anything running at the checkpoint, including recordings
	                		// already running now, unless it was queued on an earlier tick.
	                		if (
	                				! view.queuedRecordings.contains( r ) // except the ones that are already in queue
	                				&& r.getStartDate().before( queueCheckPoint )
	                				&& r.getEndDate().after( queueCheckPoint )
	                		) {
	                			queue.add( r );
	                		}
	                	}

			            if ( current.size() > 0 && queue.size() > 0 ) {

			            	// Keeps the first recording with the smallest priority value; ties
			            	// keep the earlier one.
			            	Recording currentPrio = null;
			            	for ( Recording r  : current ) {
			            		if ( currentPrio == null ) {
			            			currentPrio = r;
			            		} else if ( r.getPriority() < currentPrio.getPriority() ) {
			            			currentPrio = r;
			            		}
			        		}

			            	Recording queuePrio = null;
			            	for ( Recording r  : queue ) {

		            			// When something is running, every queue candidate is marked
		            			// queued, not only the winner, so none is offered again.
		            			view.queuedRecordings.add( r );

			            		if ( queuePrio == null ) {
			            			queuePrio = r;
			            		} else if ( r.getPriority() < queuePrio.getPriority() ) {
			            			queuePrio = r;
			            		}
			        		}

			            	if ( currentPrio != null && queuePrio != null ) {

			            		if ( queuePrio.getPriority() < currentPrio.getPriority() ) {

			                            ScheduleListener listener = view.scheduleListener;
			                            
			            		}
			            	}

			            } else if ( queue.size() > 0 ) {

			            	// With nothing running, only the winning candidate is marked queued,
			            	// so the others can be reconsidered next tick.
			            	Recording queuePrio = null;
			            	for ( Recording r  : queue ) {
			            		if ( queuePrio == null ) {
			            			queuePrio = r;
			            		} else if ( r.getPriority() < queuePrio.getPriority() ) {
			            			queuePrio = r;
			            		}
			        		}

			            	if ( queuePrio != null ) {

			            		view.queuedRecordings.add( queuePrio );
			            		
			                    ScheduleListener listener = view.scheduleListener;
			            	}
			            }

	                }
	                
	                // Ten seconds between ticks means the markers move in steps of about 10/3600
	                // hour, roughly 0.56 pixels at 200 per hour.
	                view.indicatorHandler.sendEmptyMessageDelayed(1, 10000);        		
        		}

        		break;
        }
        return true;
    }
}
