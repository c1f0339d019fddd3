/*
 * Shows the request dialog for a download. A format spinner lists the download's file names, and a
 * cost spinner lists three price tiers. A coloured line says whether any file name marks a stream.
 * The factories store the download, the cost mode and an optional completion callback in fields.
 * onCreate keeps the activity that onCreateDialog then needs, so the lifecycle order of onCreate
 * before onCreateDialog matters. In FTP mode the cost spinner is hidden and is not linked to the
 * format spinner. The OK and Cancel buttons hand their work to separate listener classes.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.AccountInfo;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.time.CalendarUtil;
import com.eltaza.otrtvpilot.data.epg.FileEntry;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class CostDialog extends DialogFragment {

    /**
     * The download whose file map feeds both spinners. onCreateDialog reads it without a null
     * check, so it must be set through newInstance before the dialog is built.
     */
    DownloadTask download = null;
    /**
     * Compared only with CostMode.FTP. Any other value, null included, leaves the cost spinner
     * visible and linked to the format spinner.
     */
    CostMode protocol = null;
    /**
     * Set in onCreate. onCreateDialog uses it for the toast, the settings, inflating the layout
     * and the builder.
     */
    FragmentActivity activity = null;
    CompletionCallback dismissListener = null;


    public static CostDialog newInstance(DownloadTask download, CostMode protocol) {
        CostDialog df = new CostDialog();
        df.download = download;
        df.protocol = protocol;
        return df;
    }


    /**
     * Delegates to the two-argument factory, then adds the callback that onCancel and the
     * not-enough-points branch invoke.
     */
    public static CostDialog newInstance(DownloadTask download, CostMode protocol, CompletionCallback dismissListener) {
        CostDialog df = CostDialog.newInstance(download, protocol);
        df.dismissListener = dismissListener;
        return df;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside tap ends the flow; the buttons and the tasks report completion
        // themselves. The callback runs before the superclass handles the cancel.
        if (dismissListener != null) dismissListener.onComplete();
        super.onCancel(dialog);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Check Happy Hour
        Calendar cal = CalendarUtil.now();
        // HOUR_OF_DAY runs from 0 to 23, so happy hour covers midnight through 8:59. At 8:30 the
        // hour is 8 and the flag is true; at 9:00 it is 9 and the flag is false.
        boolean isHappyHour = cal.get(Calendar.HOUR_OF_DAY) <= 8;
        if (isHappyHour) Toast.makeText(activity, R.string.happy_hour_more, Toast.LENGTH_SHORT).show();

        // Retrieve all other options
        ArrayList<String> formats = new ArrayList<String>();
        // The cost labels of the three tiers.
        ArrayList<String> costs = new ArrayList<String>();
        boolean hasStreaming = false;
        boolean enoughPoints = false;

        UserSettings.load(activity.getApplicationContext());

        // Set Cost options
        boolean firstElement = true;

        // Put formats and costs into respective list
        for (Map.Entry<String, FileEntry> entry : this.download.getFiles().entrySet()) {
            String filename = entry.getKey();
            FileEntry c = entry.getValue();
            // The match is case-sensitive: a key containing "Stream" anywhere sets the flag, but a
            // key with only "stream" does not.
            if (filename.contains("Stream")) hasStreaming = true;
            formats.add(filename);

            // Only the first entry that the map's iteration yields supplies the three tier prices.
            // Later files add a format but no costs, so any non-empty map gives exactly three cost
            // labels.
            if (firstElement) {
                costs.add("Regulär: " + c.getFreeCost() + " GWP" + (isHappyHour ? " (Happy Hour!)" : ""));
                costs.add("Priorität: " + c.getPrioCost() + " GWP");
                costs.add("Schnellste: " + c.getPaidCost() + " GWP");
            }
            // Set for every entry, so the flag stays false only when the map has no entries at
            // all.
            enoughPoints = true;
            firstElement = false;
        }

        // Warn about not enough points
        if (!enoughPoints) {
            // With no files the request dialog never opens. The points dialog is shown, this
            // fragment dismisses itself and the completion callback runs. The plain superclass
            // dialog is returned because onCreateDialog must return a Dialog.
            AccountInfo.showNotEnoughPointsDialog(activity, new NotEnoughPointsListener(this));
            dismiss(); if (dismissListener != null) dismissListener.onComplete();
            return super.onCreateDialog(savedInstanceState);
        }

        // Inflate layout
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.file_request_dialog, (ViewGroup) activity.findViewById(R.id.dialog_root));
        Spinner formatSpinner = (Spinner) layout.findViewById(R.id.format);
        Spinner costSpinner = (Spinner) layout.findViewById(R.id.cost);

        TextView textView = (TextView) layout.findViewById(R.id.additional);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTypeface(null, Typeface.BOLD);
        // Green ready text when any file name contained "Stream", red not-ready text otherwise.
        if (hasStreaming) {
            textView.setText(R.string.streaming_ready);
            textView.setTextColor(Color.GREEN);
        } else {
            textView.setText(R.string.streaming_not_ready);
            textView.setTextColor(Color.RED);
        }

        // Fill the spinners
        ArrayAdapter<String> formatAdapter = new ArrayAdapter<String>(
                activity,
                android.R.layout.simple_list_item_1,
                formats);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(formatAdapter);

        // Disable Cost when FTPd
        boolean isFTP = protocol == CostMode.FTP;
        // GONE also removes the spinner's space from the layout. The cost adapter below is still
        // set in both modes.
        if (isFTP) costSpinner.setVisibility(View.GONE);
        else // Otherwise connect spinners
            formatSpinner.setOnItemSelectedListener(new CostSpinnerListener(this, formats, costs, isHappyHour, costSpinner));

        ArrayAdapter<String> costAdapter = new ArrayAdapter<String>(
                activity,
                android.R.layout.simple_list_item_1,
                costs);
        costAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        costSpinner.setAdapter(costAdapter);

        // Build Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.request_title);
        builder.setMessage(getString(R.string.request_choose));
        builder.setView(layout);
        // The confirm listener receives both spinners themselves rather than their current
        // selections, together with the labels and the happy-hour flag.
        builder.setPositiveButton(R.string.ok, new CostConfirmListener(this, formatSpinner, costSpinner, costs, isHappyHour));
        builder.setNegativeButton(R.string.cancel, new CostDismissListener(this));
        return builder.create();
    }
}
