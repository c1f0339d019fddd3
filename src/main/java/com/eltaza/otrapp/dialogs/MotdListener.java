/*
 * Shows the server's greeting as a "MOTD:" message: only reply lines starting with code 220 are
 * used, and the text after the code and its separator is shown.
 */
package com.eltaza.otrapp.dialogs;

import com.eltaza.otrapp.ftp.FtpLineListener;

final class MotdListener implements FtpLineListener {
    final FTPTestDialog dialog;

    MotdListener(FTPTestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(String response) {
        try {
            if (response.substring(0, 3).equals("220")) {
                // Index 4 skips the three-digit code and the separator, e.g. "220 Welcome" becomes
                // "Welcome"; a bare "220" throws and is ignored below.
                final String motd = response.substring(4);
                dialog.showMessage("MOTD: " + motd);
            }
        } catch (StringIndexOutOfBoundsException e) {
            // ignore, lines too short to hold a code and a message
        }
    }
}
