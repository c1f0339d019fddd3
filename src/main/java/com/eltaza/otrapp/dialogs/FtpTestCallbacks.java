/*
 * Turns FTP session events into messages and a coloured status line on the FTP test dialog: red
 * "settings incorrect" on connection, login, directory or I/O failure, green "settings correct"
 * once login succeeds with no directory configured or the configured directory is found. In both
 * success cases it disconnects the dialog's client itself, which clears the client's running flag
 * and so ends the session loop that is raising these events.
 */
package com.eltaza.otrapp.dialogs;

import android.graphics.Color;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.ftp.FtpCallbackAdapter;

final class FtpTestCallbacks extends FtpCallbackAdapter {
    final FTPTestDialog dialog;
    private final UserSettings settings;

    FtpTestCallbacks(FTPTestDialog dialog, UserSettings settings) {
        this.dialog = dialog;
        this.settings = settings;
    }

    @Override
    public final void onDisconnected() {
        FTPTestDialog.showMessageResource(dialog, R.string.disconnected_from_server);
    }

    @Override
    public final void onConnected() {
        FTPTestDialog.showMessageResource(dialog, R.string.connected_to_server);
    }

    @Override
    public final void onConnectionFailed() {
        FTPTestDialog.showMessageResource(dialog, R.string.connection_failed);
        // The socket was never opened, so there is nothing to disconnect here.
        FTPTestDialog.updateStatus(dialog, R.string.settings_incorrect, Color.RED);
    }

    @Override
    public final void onError(Exception e) {
        // The exception's own message is put into the error_x format string, so the user sees the
        // underlying cause, such as an unknown host.
        dialog.showMessage(dialog.activity.getString(R.string.error_x, e.getMessage()));
        FTPTestDialog.updateStatus(dialog, R.string.settings_incorrect, Color.RED);
    }

    @Override
    public final void onLoginSuccess() {
        FTPTestDialog.showMessageResource(dialog, R.string.user_login_success);

        // without a configured directory there is nothing left to check
        if (settings.getFtpDirectory().equals("")) {
            FTPTestDialog.updateStatus(dialog, R.string.settings_correct, Color.GREEN);
            // No directory reply will follow, so the test ends here rather than leaving the
            // session loop waiting.
            dialog.ftpClient.disconnect();
        }
    }

    @Override
    public final void onLoginFailure() {
        FTPTestDialog.showMessageResource(dialog, R.string.user_login_failure);
        // FtpSession disconnects right after raising a 530 login failure, so this callback only
        // updates the display.
        FTPTestDialog.updateStatus(dialog, R.string.settings_incorrect, Color.RED);
    }

    @Override
    public final void onDirectoryFound() {
        FTPTestDialog.showMessageResource(dialog, R.string.directory_found);
        FTPTestDialog.updateStatus(dialog, R.string.settings_correct, Color.GREEN);
        // A found directory is the last step of the check, so the connection is closed here.
        dialog.ftpClient.disconnect();
    }

    @Override
    public final void onDirectoryNotFound() {
        FTPTestDialog.showMessageResource(dialog, R.string.directory_not_found);
        // FtpSession disconnects after a 550 reply on its own, so no disconnect is needed here.
        FTPTestDialog.updateStatus(dialog, R.string.settings_incorrect, Color.RED);
    }
}
