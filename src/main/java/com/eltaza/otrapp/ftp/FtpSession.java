/*
 * Runs one FTP check on the client's background thread: connect, send USER, then react to reply
 * codes until the client stops running. The replies chain the login: 331 sends PASS, 230 reports
 * login success and sends CWD for the directory, and 250 or 550 report whether that directory
 * exists. 530, 550 and 421 disconnect; a closed connection or read error also ends the loop. Every
 * reply line goes to the line listener before its code is checked.
 */
package com.eltaza.otrapp.ftp;

import java.io.IOException;

final class FtpSession implements Runnable {
    final FtpClient client;

    FtpSession(FtpClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // On failure connect has already reported onError, so onConnectionFailed follows it and no
        // loop is entered.
        if (client.connect()) {
            if (client.callbacks != null) client.callbacks.onConnected();
            try {
                client.openWriter();
            } catch (IOException e) {
                e.printStackTrace();
                if (client.callbacks != null) client.callbacks.onError(e);
            }

            // USER is optional
            if (client.user != null) {
                client.writer.print("USER " + client.user + "\n");
                client.writer.flush();
            }

            // The loop only ends when disconnect or an I/O error clears running, whether that
            // happens here or in a callback such as the test dialog's.
            while (client.running) {
                try {
                    final String response = client.readResponse();
                    // "" means the server closed the connection
                    if (response.length() == 0) {
                        // disconnect clears running, so the continue leads straight to the loop
                        // check and exits.
                        client.disconnect();
                        continue;
                    }
                    final String[] lines = response.split("\n");

                    for (String line : lines) {
                        // fire events
                        if (client.lineListener != null) client.lineListener.onResponse(line);

                        // Lines shorter than three characters still reach the line listener above
                        // but carry no code to act on.
                        if (line.length() < 3) continue;
                        final String responseCode = line.substring(0, 3);
                        // 421 means the server is closing the session, so the client disconnects
                        // without a specific callback.
                        if (responseCode.equals("421")) {
                            client.disconnect();
                        } else if (responseCode.equals("230")) {
                            // The directory is only checked after login; with a null directory no
                            // CWD is sent and the loop keeps waiting for the callback or server to
                            // end it.
                            if (client.callbacks != null) client.callbacks.onLoginSuccess();
                            if (client.directory != null) {
                                client.writer.print("CWD " + client.directory
                                        + "\n");
                                client.writer.flush();
                            }
                        } else if (responseCode
                                .equals("331")) {
                            // A reply such as "331 Password required" sends PASS only when a
                            // password is set; otherwise the server's next reply decides.
                            if (client.password != null) {
                                client.writer.print("PASS " + client.password
                                        + "\n");
                                client.writer.flush();
                            }
                        } else if (responseCode
                                .equals("250")) {
                            // The session does not disconnect after a 250 reply; ending the
                            // connection is left to the callbacks.
                            if (client.callbacks != null) client.callbacks.onDirectoryFound();
                        } else if (responseCode
                                .equals("550")) {
                            if (client.callbacks != null) client.callbacks.onDirectoryNotFound();
                            client.disconnect();
                        } else if (responseCode
                                .equals("530")) {
                            if (client.callbacks != null) client.callbacks.onLoginFailure();
                            client.disconnect();
                        }
                    }

                } catch (IOException e) {
                    if (client.callbacks != null) client.callbacks.onError(e);
                    // After a read error the loop ends without calling disconnect, so
                    // onDisconnected is not raised and the socket is not closed here.
                    client.running = false;
                }
            }
        } else {
            if (client.callbacks != null) client.callbacks.onConnectionFailed();
        }
    }
}
