/*
 * Shows details of an upcoming program, with buttons to record it, a calendar button and an IMDb
 * search by title. The program comes only from newInstance. Without it, the dialog holds an error
 * message and a close button wired to FutureDismissListener. The normal path closes through
 * FutureInfoDismissListener instead. onCreateDialog stores the activity in a field first, and
 * every later step uses that field.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.epg.EpgItem;
import com.eltaza.otrapp.handlers.IMDbSearchClickListener;
import com.eltaza.otrapp.download.OtrSessionManager;

public class ShowFutureInformationDialog extends DialogFragment {

    EpgItem program = null;
    /**
     * Set at the start of onCreateDialog rather than in onCreate, so it stays null until the
     * dialog is built.
     */
    Activity activity = null;


    public static ShowFutureInformationDialog newInstance(EpgItem program) {
        ShowFutureInformationDialog sfidf = new ShowFutureInformationDialog();
        sfidf.program = program;
        return sfidf;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.show_future_dialog, null);

        AlertDialog dialog;
        if (program == null) {
            builder.setMessage(getString(R.string.oops_x, "Kein Sendung gefunden"));
            builder.setNeutralButton(R.string.close, new FutureDismissListener(this));
            dialog = builder.create();
        } else {
            // Programm-Informationen
            String beginntime = DateFormat.format("kk:mm", program.getBegin()).toString();
            // Only hours and minutes are kept; the date of begin and end is dropped.
            String endtime = DateFormat.format("kk:mm", program.getEnd()).toString();

            builder.setIcon(R.drawable.ic_launcher);

            // Titel nur auf großen Bildschirmen
            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // Masking keeps the screen size class: normal (2) phones show no title, while large
            // (3) and xlarge (4) screens get one.
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) builder.setTitle(R.string.information);

            builder.setView(view);
            builder.setNeutralButton(R.string.close, new FutureInfoDismissListener(this));

            // Null content and genre become "" on the shared program object before the text is
            // built, so the checks below treat them as absent.
            if (this.program.getContent() == null) this.program.setContent("");
            if (this.program.getGenre() == null) this.program.setGenre("");

            // Created before the view is filled, because the record listener needs this dialog.
            // The text and buttons still show because the dialog holds the same view.
            dialog = builder.create();

            OtrSessionManager sessionManager = OtrSessionManager.getInstance(activity);

            // Content zusammenbauen
            StringBuilder text = new StringBuilder();
            // Unlike the current-program dialog, the station comes straight from getChannelName,
            // so no channel object is needed. Example: title "Film", channel name "Kanal" and
            // empty genre, content and description give three lines: title, station and time.
            if (this.program.getTitle() != null && !this.program.getTitle().equals(""))
                text.append(activity.getString(R.string.tv_pilot_content_title, this.program.getTitle())).append("\n");
            if (this.program.getChannelName() != null && !this.program.getChannelName().equals(""))
                text.append(activity.getString(R.string.tv_pilot_content_station, this.program.getChannelName())).append("\n");
            if (beginntime != null && !beginntime.equals("") && !endtime.equals(""))
                text.append(activity.getString(R.string.tv_pilot_content_time, beginntime, endtime)).append("\n");
            if (this.program.getGenre() != null && !this.program.getGenre().equals(""))
                text.append(activity.getString(R.string.tv_pilot_content_genre, this.program.getGenre())).append("\n");
            if (this.program.getContent() != null && !this.program.getContent().equals(""))
                text.append(activity.getString(R.string.tv_pilot_content_content, this.program.getContent())).append("\n");
            if (this.program.getDescription() != null && !this.program.getDescription().equals(""))
                text.append(this.program.getDescription());

            TextView contentDescription = (TextView) view.findViewById(R.id.contentDescription);
            contentDescription.setText(text.toString());

            // Button Record
            FutureRecordClickListener recordListener = new FutureRecordClickListener(this, sessionManager, dialog);
            // The calendar listener gets only the fragment, not the dialog.
            CalendarClickListener calendarListener = new CalendarClickListener(this);
            Button b = (Button) view.findViewById(R.id.recordButton);
            b.setOnClickListener(recordListener);
            b = (Button) view.findViewById(R.id.calendarButton);
            b.setOnClickListener(calendarListener);

            // Button IMDb
            b = (Button) view.findViewById(R.id.imdbButton);
            // Uses the raw title, even where the text block left it out as null or empty.
            IMDbSearchClickListener imdbListener = new IMDbSearchClickListener(this.program.getTitle());
            b.setOnClickListener(imdbListener);
        }

        return dialog;
    }
}
