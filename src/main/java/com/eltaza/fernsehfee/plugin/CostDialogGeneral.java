/*
 * Dialog that lets the user pick a file format and a price tier for a DownloadTask before ordering
 * it. onCreateDialog walks the task's files once and builds three lists: formats to show, a
 * parallel list of their extensions, and three cost lines. It fills two spinners from these and
 * wires the buttons to listener classes that receive this fragment, the extension list and the
 * spinners. Dismissing or cancelling notifies the optional StatusListener.
 */
package com.eltaza.fernsehfee.plugin;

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

import com.eltaza.otrapp.account.AccountInfo;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.time.CalendarUtil;
import com.eltaza.otrtvpilot.data.download.DownloadTask;
import com.eltaza.otrtvpilot.data.epg.FileEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CostDialogGeneral extends DialogFragment {
	DownloadTask dataSource = null;
	DownloadMode mode = null;
	FragmentActivity activity = null;

	DialogCallback dismissListener = null;
	StatusListener callback = null;

	public static CostDialogGeneral newInstance(final DownloadTask dataSource,
													  final DownloadMode mode,
													  final StatusListener callback) {
		// callback may be null; both onDismiss and onCancel check it before calling finish.
		CostDialogGeneral instance = new CostDialogGeneral();
		instance.dataSource = dataSource;
		instance.mode = mode;
		// This is optional.
		instance.callback = callback;
		return instance;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		if (callback != null)
			callback.finish();

		if (dismissListener != null) {
			DialogCallback listener = dismissListener;
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (callback != null)
			callback.finish();

		if (dismissListener != null) {
			DialogCallback listener = dismissListener;
		}
		super.onCancel(dialog);
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The activity is kept for onCreateDialog, which uses it for the toast, the layout
		// inflater and the adapters.
		activity = getActivity();
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		// Happy hour covers hours 0 through 8 of CalendarUtil.now(), so 08:59 counts and 09:00
		// does not.
		final boolean happyHour = CalendarUtil.now().get(Calendar.HOUR_OF_DAY) <= 8;
		// Info notification about happy hour
		if (happyHour)
			Toast.makeText(activity, R.string.happy_hour_more, Toast.LENGTH_SHORT).show();

		// mapping and displayList stay index-aligned: spinner item i shows mapping.get(i) followed
		// by a streaming label.
		final ArrayList<String> mapping = new ArrayList<String>();
		final List<String> displayList = new ArrayList<String>();
		final ArrayList<String> costs = new ArrayList<String>();
		boolean hasStreaming = false;
		boolean costsAvailable = false;

		// Initialize settings.
		UserSettings.load(activity.getApplicationContext());

		// Loop creates the format/cost lists.
		boolean isFirst = true;
		// Only entries whose key contains Stream or whose getFree() value doesn't end in otrkey
		// are listed and marked selected. A key HQ with getFree() x.otrkey is skipped; HQ Stream
		// is listed.
		for (Map.Entry<String, FileEntry> entry : dataSource.getFiles().entrySet()) {
			String extension = entry.getKey();
			FileEntry file = entry.getValue();
			if (extension.contains("Stream") || !file.getFree().endsWith("otrkey")) {
				hasStreaming = true;
				file.markSelected();
				displayList.add(extension + " (" + getString(R.string.streaming) + ")");
				mapping.add(extension);
			}
			// Costs come only from the first entry in the map's iteration order, giving exactly
			// three lines: regular, priority and fastest, in cents.
			if (isFirst) {
				costs.add("Regul\u00e4r: " + file.getFreeCost() + " cents" + (happyHour ? " (Happy Hour!)" : ""));
				costs.add("Priorit\u00e4t: " + file.getPrioCost() + " cents");
				costs.add("Schnellste: " + file.getPaidCost() + " cents");
			}
			isFirst = false;
			// costsAvailable is set for every entry, listed or not, so it stays false only when
			// the file map is empty.
			costsAvailable = true;
		}

		// With no files, the points dialog is shown and dismiss is requested, and the method still
		// goes on to build and return a dialog.
		if (!costsAvailable) {
			AccountInfo.showNotEnoughPointsDialog(activity, new PointsDialogListener(this));
			dismiss();
			if (dismissListener != null) {
				DialogCallback listener = dismissListener;
			}
		}

		// Dialog content view.
		LayoutInflater inflater = activity.getLayoutInflater();
		// The inflated layout must contain the cost and format spinners and the additional text
		// view used below.
		View dia = inflater.inflate(R.layout.file_request_dialog,
				(ViewGroup) activity.findViewById(R.id.dialog_root));

		// Setup both dropdown boxes.
		final Spinner priceSelect = (Spinner) dia.findViewById(R.id.cost);
		Spinner paymentSelect = (Spinner) dia.findViewById(R.id.format);

		TextView additional = (TextView) dia.findViewById(R.id.additional);
		additional.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		additional.setTypeface(null, Typeface.BOLD);

		// The text turns green when at least one streamable format was listed, red otherwise.
		if (hasStreaming) {
			additional.setText(R.string.streaming_ready);
			additional.setTextColor(Color.GREEN);
		} else {
			additional.setText(R.string.streaming_not_ready);
			additional.setTextColor(Color.RED);
		}

		ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, displayList);
		paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paymentSelect.setAdapter(paymentAdapter);

		// In FTP mode there are no prices to choose.
		if (mode == DownloadMode.FTP) {
			// In FTP mode the price spinner is hidden and no listener links format choices to
			// prices. Otherwise PriceSelectionListener gets the extension list, the costs and the
			// happy-hour flag.
			priceSelect.setVisibility(View.GONE);
		} else {
			paymentSelect.setOnItemSelectedListener(new PriceSelectionListener(this,
					mapping, costs, happyHour, priceSelect));
		}

		ArrayAdapter<String> priceAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, costs);
		priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The price spinner is filled in both modes, even while it is hidden.
		priceSelect.setAdapter(priceAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.request_title);
		builder.setMessage(getString(R.string.request_choose));
		builder.setView(dia);
		// OrderConfirmListener receives the extension list and both spinners, so spinner positions
		// must stay aligned with the lists built above.
		builder.setPositiveButton(R.string.ok, new OrderConfirmListener(this, mapping, paymentSelect, priceSelect));
		builder.setNeutralButton("Website", new DownloadClickListener(this));
		builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));

		AlertDialog dialog = builder.create();

		return dialog;
	}
}
