/*
 * Shows details of a program that is on now. It builds a text block from the program's fields and
 * adds buttons to watch now, to record and to search IMDb by title. The program arrives only
 * through newInstance; without it a short error dialog is returned. The alert dialog is created
 * before the text and button listeners are set on the inflated view. This order lets the watch and
 * record listeners be handed the dialog itself.
 */
package com.eltaza.otrapp.dialogs;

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

public class ShowCurrentInformationDialog extends DialogFragment {

    EpgItem program = null;

    public static ShowCurrentInformationDialog newInstance(EpgItem program) {
        ShowCurrentInformationDialog scidf = new ShowCurrentInformationDialog();
        scidf.program = program;
        return scidf;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Layout
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.show_current_dialog, null);

        // A fragment made anew by the system has no program (it is set only by newInstance), so
        // the dialog holds only a message and a close button.
        if (program == null) {
            builder.setMessage(getString(R.string.oops_x, "Kein Sendung gefunden"));
            builder.setNeutralButton(R.string.close, new CurrentInfoDismissListener(this));
            return builder.create();
        }

        // Programm-Informationen
        String beginntime = DateFormat.format("kk:mm", program.getBegin()).toString();
        // Only the hours and minutes of begin and end are kept; the date is dropped.
        String endtime = DateFormat.format("kk:mm", program.getEnd()).toString();

        builder.setIcon(R.drawable.ic_launcher);

        // Titel nur auf großen Bildschirmen
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The mask keeps only the size bits: small 1, normal 2, large 3, xlarge 4. A normal-size
        // phone (2) gets no title, while large (3) and xlarge (4) screens do.
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) builder.setTitle(R.string.information);

        builder.setView(view);
        builder.setNeutralButton(R.string.close, new CurrentInfoDismissListener(this));
        AlertDialog dialog = builder.create();

        OtrSessionManager sessionManager = OtrSessionManager.getInstance(getActivity());

        String tvchannel = "";
        // A program without a channel leaves the name empty, which suppresses the station line
        // below.
        if (program.getChannel() != null) tvchannel = program.getChannel().getName();

        // Null content and genre are replaced with "" on the program object itself, so anything
        // else holding that object sees the change too. The checks below then skip both as empty.
        if (this.program.getContent() == null) this.program.setContent("");
        if (this.program.getGenre() == null) this.program.setGenre("");

        // Each field adds one formatted line only when it is present. Example: title "News", no
        // channel, empty genre and description "Live" give the title line, the time line and then
        // "Live" with no trailing newline.
        StringBuilder text = new StringBuilder();

        if (this.program.getTitle() != null && !this.program.getTitle().equals(""))
            text.append(getActivity().getString(R.string.tv_pilot_content_title, this.program.getTitle())).append("\n");
        if (tvchannel != null && !tvchannel.equals(""))
            text.append(getActivity().getString(R.string.tv_pilot_content_station, tvchannel)).append("\n");
        if (beginntime != null && !beginntime.equals("") && !endtime.equals(""))
            text.append(getActivity().getString(R.string.tv_pilot_content_time, beginntime, endtime)).append("\n");
        if (this.program.getGenre() != null && !this.program.getGenre().equals(""))
            text.append(getActivity().getString(R.string.tv_pilot_content_genre, this.program.getGenre())).append("\n");
        if (this.program.getContent() != null && !this.program.getContent().equals(""))
            text.append(getActivity().getString(R.string.tv_pilot_content_content, this.program.getContent())).append("\n");
        if (this.program.getDescription() != null && !this.program.getDescription().equals(""))
            text.append(this.program.getDescription());

        TextView contentDescription = (TextView) view.findViewById(R.id.contentDescription);
        contentDescription.setText(text.toString());

        // Click listener
        View.OnClickListener watchnowListener = new WatchNowClickListener(this, dialog);
        // Both listeners get the dialog built above; the text and buttons still appear in it
        // because the dialog holds this same view.
        View.OnClickListener recordButtonListener = new RecordClickListener(this, sessionManager, dialog);

        Button b = (Button) view.findViewById(R.id.watchNowButton);
        b.setOnClickListener(watchnowListener);
        b = (Button) view.findViewById(R.id.recordButton);
        b.setOnClickListener(recordButtonListener);

        // Button IMDb
        b = (Button) view.findViewById(R.id.imdbButton);
        // The IMDb search uses the title as it stands, even when it is null or empty and the text
        // block skipped it.
        IMDbSearchClickListener imdbListener = new IMDbSearchClickListener(this.program.getTitle());
        b.setOnClickListener(imdbListener);

        return dialog;
    }
}
