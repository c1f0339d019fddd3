/*
 * The phone-side HTTP server a renderer streams from. notifyListener opens a ServerSocket on a
 * free port and starts a daemon accept thread; each accepted connection gets its own daemon thread
 * that reads the request header, answers 404 for anything outside "/proxy/", and otherwise either
 * serves the local file at filePath with byte-range support or relays remoteUrl. The setters are
 * meant to be called before pointing a renderer at the proxy, because each connection reads the
 * current settings when it is served.
 */
package app.dlna;

import com.rennoro.dlna.DeviceScanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

/**
 * The phone-side HTTP server the renderer plays from: "/proxy/" serves the local file, or relays
 * the remote URL when the file path is "". Each connection is served on its own thread with the
 * settings current when it arrives.
 */
final class ProxyServer implements Runnable {

    /**
     * Created lazily by getInstance; every caller shares this one server and its settings.
     */
    private static ProxyServer instance = null;
    /**
     * The settings are volatile because setters run on the caller's thread while connection
     * threads read them.
     */
    private volatile String remoteUrl = "";
    private volatile String filePath = "";
    private volatile String contentType = "";
    private volatile String transferMode = "";
    private volatile String contentFeatures = "";
    /**
     * Replaced only inside the synchronized notifyListener; run reads it once when its thread
     * starts.
     */
    private ServerSocket serverSocket = null;

    static synchronized ProxyServer getInstance() {
        if (instance == null)
            instance = new ProxyServer();
        return instance;
    }

    final void setRemoteUrl(String url) {
        this.remoteUrl = url;
    }

    final void setFilePath(String path) {
        this.filePath = path;
    }

    final void setContentType(String type) {
        this.contentType = type;
    }

    final void setTransferMode(String mode) {
        this.transferMode = mode;
    }

    final void setContentFeatures(String features) {
        this.contentFeatures = features;
    }

    /**
     * Starts listening on a free port when not listening yet, then gives the listener the phone's
     * address and that port. Nothing is told if no port can be opened.
     */
    final synchronized void notifyListener(BindListener listener) {
        // A closed socket counts as not listening, so a later call opens a new port and a new
        // accept thread.
        if (this.serverSocket == null || this.serverSocket.isClosed()) {
            try {
                // Port 0 lets the system pick any free port; the chosen one is read back with
                // getLocalPort.
                this.serverSocket = new ServerSocket(0);
            } catch (IOException e) {
                return;
            }
            Thread acceptor = new Thread(this);
            // Daemon threads don't keep the JVM alive, so an idle server doesn't prevent shutdown.
            acceptor.setDaemon(true);
            acceptor.start();
        }
        // The listener is told on every call, including when the server was already listening, so
        // callers can always get the address this way.
        listener.onBound(DeviceScanner.getLocalIp(), this.serverSocket.getLocalPort());
    }

    @Override
    public final void run() {
        // The socket is copied to a local so this loop keeps using the one it was started for even
        // if a later notifyListener replaces the field.
        ServerSocket server = this.serverSocket;
        while (true) {
            try {
                final Socket socket = server.accept();
                Thread connection = new Thread() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                };
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                // accept throws once the socket is closed, and that ends the accept thread.
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // The header must fit in 8192 bytes; a longer one never parses, the loop ends with a
            // full buffer, and the client gets a 404.
            byte[] buffer = new byte[8192];
            int length = 0;
            HttpRequestHeader request = null;
            // Reads until the header's blank line has arrived.
            while (request == null && length < buffer.length) {
                int n = in.read(buffer, length, buffer.length - length);
                if (n == -1)
                    break;
                length += n;
                // The header is re-parsed on every read with a copy of the bytes received so far,
                // because parse returns null until the blank line has arrived.
                request = HttpRequestHeader.parse(Arrays.copyOf(buffer, length));
            }
            HttpResponseHeader response = new HttpResponseHeader();
            response.contentType = this.contentType;
            response.transferMode = this.transferMode;
            response.contentFeatures = this.contentFeatures;
            // filePath is read once, so a concurrent setFilePath can't make one request switch
            // between file and relay.
            String path = this.filePath;
            if (request == null || !request.uri.startsWith("/proxy/")) {
                response.statusCode = 404;
                out.write(response.toBytes());
            } else if (path.length() > 0) {
                serveFile(path, request, response, out);
            } else {
                relay(this.remoteUrl, request, response, out);
            }
            out.flush();
        } catch (IOException e) {
        } finally {
            try {
                // The socket is always closed in finally, whether the response was written or an
                // IOException cut it short.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static void serveFile(String path, HttpRequestHeader request, HttpResponseHeader response, OutputStream out) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long size = file.length();
            // "bytes=-n" asks for the last n bytes; an end past the file means up to its end.
            if (request.rangeStart == -1 && request.rangeEnd != -1) {
                // A suffix range becomes an open range from size minus n: with a 1000-byte file,
                // "bytes=-300" gives start 700 and the header "bytes 700-999/1000". If n exceeds
                // the size, the start is 0.
                request.rangeStart = Math.max(0, size - request.rangeEnd);
                request.rangeEnd = -1;
            }
            // An end at or past the last byte becomes open-ended; e.g. end 5000 on a 1000-byte
            // file is sent as "bytes start-999/1000".
            if (request.rangeEnd >= size)
                request.rangeEnd = -1;
            // Any start means 206; with no range at all the whole file goes out with status 200.
            response.statusCode = request.rangeStart == -1 ? 200 : 206;
            response.contentLength = size;
            response.rangeStart = request.rangeStart;
            response.rangeEnd = request.rangeEnd;
            out.write(response.toBytes());
            // A HEAD request gets the same headers as GET but no body.
            if (request.method == HttpMethod.HEAD)
                return;
            long position = Math.max(0, request.rangeStart);
            // remaining counts the bytes to send, ends included: start 100 with end 199 gives 100;
            // start 100 with an open end on a 1000-byte file gives 900.
            long remaining = (request.rangeEnd == -1 ? size - 1 : request.rangeEnd) - position + 1;
            file.seek(position);
            byte[] buffer = new byte[65536];
            while (remaining > 0) {
                // The cast to int is within range because the count is capped at the 65536-byte
                // buffer length.
                int n = file.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                // If the file is shorter than the header promised, copying stops at its end.
                if (n == -1)
                    break;
                out.write(buffer, 0, n);
                remaining -= n;
            }
        } finally {
            file.close();
        }
    }

    /**
     * Passes the range on to the remote server and copies its answer; anything but 200 or 206
     * from there is answered 404.
     */
    private static void relay(String url, HttpRequestHeader request, HttpResponseHeader response, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Every relayed request carries this fixed User-Agent instead of the renderer's.
        connection.setRequestProperty("User-Agent", "ExampleCastApp-1.0");
        if (request.method == HttpMethod.HEAD)
            connection.setRequestMethod("HEAD");
        if (request.rangeStart != -1 || request.rangeEnd != -1)
            connection.setRequestProperty("Range", "bytes=" + (request.rangeStart == -1 ? "" : "" + request.rangeStart) + "-" + (request.rangeEnd == -1 ? "" : "" + request.rangeEnd));
        try {
            // getResponseCode sends the request and waits for the remote status.
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                response.statusCode = 404;
                out.write(response.toBytes());
                return;
            }
            // The defaults assume a full reply of the remote length; they are changed only when a
            // 206 carries a Content-Range that parses.
            response.statusCode = 200;
            response.contentLength = connection.getContentLengthLong();
            String range = connection.getHeaderField("Content-Range");
            if (code == 206 && range != null) {
                // "bytes 100-199/1000"
                try {
                    int dash = range.indexOf('-');
                    int slash = range.indexOf('/');
                    // For "bytes 100-199/1000", start is 100, end 199 and the total 1000, so the
                    // renderer is sent the same Content-Range and a Content-Length of 100.
                    long start = Long.parseLong(range.substring(range.indexOf(' ') + 1, dash).trim());
                    long end = Long.parseLong(range.substring(dash + 1, slash).trim());
                    response.contentLength = Long.parseLong(range.substring(slash + 1).trim());
                    // The range fields are set only after all three numbers have parsed, so a
                    // failure part way leaves the response as a plain 200.
                    response.rangeStart = start;
                    response.rangeEnd = end;
                    response.statusCode = 206;
                } catch (RuntimeException e) {
                    response.contentLength = connection.getContentLengthLong();
                }
            }
            out.write(response.toBytes());
            if (request.method == HttpMethod.HEAD)
                return;
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[65536];
            // The remote body is copied unchanged until it ends.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer))
                out.write(buffer, 0, n);
            in.close();
        } finally {
            // disconnect runs in finally, so the remote connection is released even when writing
            // to the renderer fails.
            connection.disconnect();
        }
    }
}
