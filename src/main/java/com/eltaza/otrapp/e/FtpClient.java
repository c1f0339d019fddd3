package com.eltaza.otrapp.e;

import java.io.BufferedReader;
import java.io.IOException;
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
        running = false;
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
        session.setDaemon(true);
        session.start();
    }

    public final boolean connect() {
        try {
            socket = new Socket(host, port);
            socket.setKeepAlive(true);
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

    public final String readResponse() throws IOException {
        byte[] bytes = new byte[4096];
        int bytesRead = socket.getInputStream().read(bytes);

        return bytesRead == -1 ? "" : new String(bytes, 0, bytesRead);
    }

    public final void openWriter() throws IOException {
        writer = new PrintStream(this.socket.getOutputStream());
    }
}
