/*
 * Lists DLNA devices in a dialog whose list view is backed by the fragment's own devices list.
 * replaceDevices and addDevice change that list on the calling thread. They then post a refresher
 * to the main looper, so the adapter update runs on the UI thread. A row click goes to
 * DlnaItemClickListener along with the dialog. The selection callback defaults to a
 * DeviceSelectionListener for this fragment until setListener replaces it.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.DlnaDeviceSession;

import java.util.ArrayList;

public class DLNADeviceDialog extends DialogFragment {

    FragmentActivity activity = null;
    ListView deviceList = null;
    /**
     * The list object is created once and never replaced; clear, addAll and add change it in
     * place. The adapter built in onCreateDialog is given this same list.
     */
    ArrayList<DlnaDeviceSession> devices = new ArrayList<DlnaDeviceSession>();
    DeviceSelectionCallback listener = new DeviceSelectionListener(this);

    /* Leere Konstruktur, new Objekt liefern */
    public static DLNADeviceDialog newInstance() {
        return new DLNADeviceDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    public final void replaceDevices(ArrayList<DlnaDeviceSession> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        // Logs the size of the passed list, which equals the field's size after addAll.
        AppUtils.logWithTag("OTRAPP.DLNA.POPULATING", "#" + devices.size());
        new Handler(Looper.getMainLooper()).post(new DlnaAdapterRefresher(this));
    }

    public final void addDevice(DlnaDeviceSession session) {
        this.devices.add(session);
        AppUtils.logWithTag("OTRAPP.DLNA.ADDING", session.device.getName());
        // Adding a single device posts a row refresher rather than the full adapter refresher that
        // replaceDevices uses.
        new Handler(Looper.getMainLooper()).post(new DlnaRowRefresher(this));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dlna_dialog, (ViewGroup) activity.findViewById(R.id.dialog_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        deviceList = (ListView) view.findViewById(R.id.dlna_list);
        deviceList.setAdapter(new DlnaDeviceAdapter(this, this.activity, this.devices));

        builder.setView(view);
        builder.setPositiveButton(R.string.cancel, new DlnaDismissListener(this));
        AlertDialog dialog = builder.create();
        // The item listener is attached after create so that it can be handed the finished dialog.
        deviceList.setOnItemClickListener(new DlnaItemClickListener(this, dialog));
        return dialog;
    }

    /**
     * The one instance is shown again on every request; while it is still added it is already on
     * screen and has been refreshed by replaceDevices, so it is not added a second time.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isAdded()) super.show(manager, tag);
    }

    public final void setListener(DeviceSelectionCallback listener) {
        this.listener = listener;
    }
}
