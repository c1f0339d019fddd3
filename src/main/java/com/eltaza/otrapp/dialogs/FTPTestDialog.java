/*
 * Runs an FTP connection test with the saved user settings and shows its progress as lines in a
 * list, plus a status text. onCreateDialog builds a fresh log list and adapter, then starts an
 * FtpClient only when a host is set. The client's callbacks and line listener report back through
 * updateStatus, showMessage and showMessageResource. Each of these posts a Runnable with
 * runOnUiThread, so the views change only on the UI thread. The activity stored in onCreate must
 * therefore be present before any report arrives.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.ftp.FtpClient;

import java.util.ArrayList;

public class FTPTestDialog extends DialogFragment {

    FragmentActivity activity = null;
    ListView resultList = null;
    TextView infoView = null;
    /**
     * Recreated in every onCreateDialog and given to the list adapter as its backing list.
     */
    ArrayList<String> logLines = null;
    FtpClient ftpClient = null;

    public static FTPTestDialog newInstance() {
        return new FTPTestDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    static void updateStatus(FTPTestDialog dialog, int messageId, int color) {
        dialog.activity.runOnUiThread(new FtpTestStatusUpdater(dialog, messageId, color));
    }

    final void showMessage(String message) {
        activity.runOnUiThread(new FtpTestLogUpdater(this, message));
    }

    /**
     * Resolves the string resource first (through the activity, as the session thread may report
     * after the dialog was closed), then hands the text to showMessage, which posts it to the UI
     * thread.
     */
    static void showMessageResource(FTPTestDialog dialog, int resId) {
        dialog.showMessage(dialog.activity.getString(resId));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UserSettings settings = UserSettings.load(this.activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.ftp_test_dialog, (ViewGroup) activity.findViewById(R.id.dialog_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        this.resultList = (ListView) view.findViewById(R.id.ftp_test_list);
        this.infoView = (TextView) view.findViewById(R.id.ftp_info);

        this.logLines = new ArrayList<String>();
        this.resultList.setAdapter(new ArrayAdapter(activity, R.layout.row, logLines));

        // Check HOST when set
        if (!settings.getFtpHost().equals("")) {
            // Set listener and start client
            FtpTestCallbacks listener = new FtpTestCallbacks(this, settings);
            // Only reached when a host is set; with an empty host nothing starts and the log stays
            // empty. An empty port falls back to "21", so "" gives 21 and "2121" gives 2121. A
            // non-numeric port makes parseInt throw NumberFormatException.
            ftpClient = new FtpClient(settings.getFtpHost(),
                    settings.getFtpUsername(),
                    settings.getFtpPassword(),
                    Integer.parseInt(!settings.getFtpPort().equals("") ? settings.getFtpPort() : "21"),
                    settings.getFtpDirectory(),
                    listener);
            // The line listener is attached before start, so it is in place from the client's
            // first step.
            ftpClient.setLineListener(new MotdListener(this));
            ftpClient.start();
        }

        builder.setView(view);
        // OK dismisses the dialog, while the neutral button goes to the preferences through
        // OpenSettingsClickListener.
        builder.setPositiveButton(R.string.ok, new DismissClickListener(this));
        builder.setNeutralButton(R.string.preferences, new OpenSettingsClickListener(this));
        return builder.create();
    }
}
