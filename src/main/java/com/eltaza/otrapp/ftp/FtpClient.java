/*
 * Holds the settings and connection state for a short FTP check, shared through package-visible
 * fields with the FtpSession that drives it. start runs that session on a daemon thread, which
 * calls connect, then openWriter, then reads replies through readResponse in a loop until running
 * is cleared. disconnect clears running, reports onDisconnected and closes the socket; events go
 * to callbacks only when callbacks is non-null. connect must succeed before openWriter or
 * readResponse, since both use the socket and reader it creates.
 */
package com.eltaza.otrapp.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;

public final class FtpClient {
    private String host = null;
    String user = null;
    String password = null;
    private int port = 0;
    String directory = null;
    private Socket socket = null;
    private BufferedReader reader = null;
    PrintStream writer = null;

    FtpLineListener lineListener = null;
    /**
     * Starts true; cleared by disconnect or by a read error in FtpSession, which ends the session
     * loop at its next check.
     */
    boolean running = true;
    FtpCallbacks callbacks = null;

    public FtpClient(String host, String user, String password, int port,
            String directory, FtpCallbacks callbacks) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
        this.directory = directory;
        this.callbacks = callbacks;
    }

    public final void setLineListener(FtpLineListener lineListener) {
        this.lineListener = lineListener;
    }

    public final void disconnect() {
        // Cleared first so the session loop stops at its next check; onDisconnected fires on every
        // call, even when the socket is already closed.
        running = false;
        if (callbacks != null)
            callbacks.onDisconnected();

        if (!socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                if (callbacks != null)
                    callbacks.onError(e);
            }
        }
    }

    public final void start() {
        final Thread session = new Thread(new FtpSession(this));
        // A daemon thread does not keep the process alive if the session is still blocked reading
        // when everything else ends.
        session.setDaemon(true);
        session.start();
    }

    public final boolean connect() {
        try {
            // Any failure to resolve or reach the host is reported through onError and gives
            // false, and FtpSession then raises onConnectionFailed.
            socket = new Socket(host, port);
            socket.setKeepAlive(true);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            return true;
        } catch (UnknownHostException e) {
            if (callbacks != null)
                callbacks.onError(e);
            return false;
        } catch (IOException e) {
            if (callbacks != null)
                callbacks.onError(e);
            return false;
        }
    }

    /** Reads one whole reply line, with its line end; "" once the server has closed the connection. */
    public final String readResponse() throws IOException {
        final String line = reader.readLine();

        // The line end is added back so the caller's split("\n") yields exactly this one line,
        // e.g. "230 OK" becomes "230 OK\n".
        return line == null ? "" : line + "\n";
    }

    public final void openWriter() throws IOException {
        // Uses the socket from connect, so it must be called after a successful connect.
        writer = new PrintStream(this.socket.getOutputStream());
    }
}
