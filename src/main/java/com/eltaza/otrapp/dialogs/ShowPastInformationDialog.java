/*
 * Dialog fragment that shows a past program's details with download, homeload, FTP and IMDb
 * buttons. newInstance stores the program, and setExtras can add an optional map before the dialog
 * is built. onCreateDialog builds the text from the program and starts a background login on a new
 * session manager. It then hands that same manager and the built dialog to the button listeners.
 * Without a program, only a message and a close button appear.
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
import com.eltaza.otrapp.download.OtrSessionManager;
import com.eltaza.otrapp.handlers.IMDbSearchClickListener;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.util.HashMap;

public class ShowPastInformationDialog extends DialogFragment {

	/**
	 * Set only by newInstance. A fragment recreated through the no-arg constructor has null here
	 * and so takes the no-program branch.
	 */
	DownloadTask program = null;
	/**
	 * Only the textDescription key is read; its value is appended as the final text.
	 */
	private HashMap extras = null;
	/**
	 * Taken from getActivity() in onCreateDialog, and package-visible so the listeners can use it
	 * for alerts and system services.
	 */
	Activity activity = null;

	public ShowPastInformationDialog() {
		super();
	}

	public static ShowPastInformationDialog newInstance(DownloadTask program) {
		ShowPastInformationDialog dialog = new ShowPastInformationDialog();
		dialog.program = program;
		return dialog;
	}

	/**
	 * This must be called before onCreateDialog, which reads the extras only while building the
	 * text.
	 */
	public final void setExtras(HashMap extras) {
		this.extras = extras;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		if (getActivity() == null) {
			return dialog;
		}
		activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View dialogView = inflater.inflate(R.layout.show_past_dialog, null);
		if (program == null) {
		    builder.setMessage(getString(R.string.oops_x, "Kein Sendung gefunden"));
			builder.setNeutralButton(R.string.close, new PastInfoDismissListener(this));
			dialog = builder.create();
			return dialog;
		}
		// kk is the 1-to-24 hour field of Android DateFormat, so a program starting at midnight
		// shows as 24:00, and one starting at 20:15 shows as 20:15.
		final String startTime = DateFormat.format("kk:mm", program.getBegin()).toString();
		final String endTime = DateFormat.format("kk:mm", program.getEnd()).toString();
		builder.setIcon(R.drawable.ic_launcher);
		// The masked size values rise from small through normal and large to xlarge, so this test
		// gives the title on large and extra-large screens only.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			builder.setTitle(R.string.information);
		}
		builder.setView(dialogView);
		builder.setNeutralButton(R.string.close, new PastDismissListener(this));
		dialog = builder.create();

		final OtrSessionManager otrclient = OtrSessionManager.create(activity);
		// The login runs on its own thread and nothing here waits for it. The buttons are wired up
		// while it may still be running.
		Thread t = new Thread(new LoginTask(this, otrclient));
		t.start();

		final String station;
		// A missing station or station title leaves the string empty, which drops the station line
		// below.
		if (program.getStation() != null && program.getStation().getTitle() != null) {
			station = program.getStation().getTitle();
		} else {
			station = "";
		}
		// Null content and genre are replaced on the program object itself, not on a local copy.
		if (program.getContent() == null) {
			program.setContent("");
		}
		if (program.getGenre() == null) {
			program.setGenre("");
		}

		// Lines in order: title, station, time, genre, text, then the extra description.
		final StringBuilder contentBuilder = new StringBuilder();
		if (program.getTitle() != null && !program.getTitle().equals("")) {
			contentBuilder.append(activity.getString(R.string.tv_pilot_content_title, program.getTitle()) + "\n");
		}
		if (station != null && !station.equals("")) {
			contentBuilder.append(activity.getString(R.string.tv_pilot_content_station, station) + "\n");
		}
		// The time line needs both formatted times. A program from 20:15 to 21:45 gets one line
		// holding those two values.
		if (startTime != null && !startTime.equals("") && !endTime.equals("")) {
			contentBuilder.append(activity.getString(R.string.tv_pilot_content_time, startTime, endTime) + "\n");
		}
		if (program.getGenre() != null && !program.getGenre().equals("")) {
			contentBuilder.append(activity.getString(R.string.tv_pilot_content_genre, program.getGenre()) + "\n");
		}
		if (program.getContent() != null && !program.getContent().equals("")) {
			contentBuilder.append(activity.getString(R.string.tv_pilot_content_content, program.getContent()) + "\n");
		}
		if (this.extras != null && this.extras.get("textDescription") != null) {
			// Unlike the lines above, this text gets no trailing newline, since it always comes
			// last.
			contentBuilder.append((String) extras.get("textDescription"));
		}
		final TextView tvContent = (TextView) dialogView.findViewById(R.id.contentDescription);
		tvContent.setText(contentBuilder.toString());

		// All three listeners share the dialog and the session manager created above.
		final DownloadClickListener downloadClick = new DownloadClickListener(
				this, dialog, otrclient);
		final HomeloadClickListener homeloadClick = new HomeloadClickListener(this,
				otrclient, dialog);
		final FtpClickListener ftpClick = new FtpClickListener(
				this, otrclient, dialog);
		final Button downloadButton = (Button) dialogView.findViewById(R.id.downloadButton);
		final Button homeloadButton = (Button) dialogView.findViewById(R.id.homeloadButton);
		final Button ftpButton = (Button) dialogView.findViewById(R.id.ftpButton);
		final Button imdbButton = (Button) dialogView.findViewById(R.id.imdbButton);
		downloadButton.setOnClickListener(downloadClick);
		homeloadButton.setOnClickListener(homeloadClick);
		ftpButton.setOnClickListener(ftpClick);
		// The IMDb search receives only the program title.
		imdbButton.setOnClickListener(new IMDbSearchClickListener(program.getTitle()));
		return dialog;
	}
}
