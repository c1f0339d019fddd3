/*
 * Button handler that opens a calendar editor prefilled with the owner's program: start and end
 * times, a title built from channel and program title, and a description joining content and
 * description. If no app accepts the edit intent, a short toast is shown instead.
 */
package com.eltaza.otrapp.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;

final class CalendarClickListener implements View.OnClickListener
{
    final ShowFutureInformationDialog owner;
    
    CalendarClickListener(final ShowFutureInformationDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        try {
            final Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            // Start and end are each put under two key names, so a calendar app that reads either
            // name gets the times.
            intent.putExtra("dtstart", this.owner.program.getBegin());
            intent.putExtra("beginTime", this.owner.program.getBegin());
            intent.putExtra("dtend", this.owner.program.getEnd());
            intent.putExtra("endTime", this.owner.program.getEnd());
            intent.putExtra("allDay", false);
            intent.putExtra("eventTimezone", "Europe/Berlin");
            intent.putExtra("eventLocation", "Schoener Fernsehen");
            // For channel "Channel A" and title "News", the event title reads "OTR: Channel A -
            // News".
            intent.putExtra("title", "OTR: " + this.owner.program.getChannelName() + " - " + this.owner.program.getTitle());
            intent.putExtra("description", this.owner.program.getContent() + "\n" + this.owner.program.getDescription());
            this.owner.startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(this.owner.activity, R.string.no_activity_found, Toast.LENGTH_SHORT).show();
        }
    }
}
