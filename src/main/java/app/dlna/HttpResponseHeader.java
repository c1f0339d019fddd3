/*
 * Builds the HTTP response header ProxyServer writes before a body. toString assembles a status
 * line, fixed server and no-cache headers, the content type, range and length headers chosen from
 * rangeStart and rangeEnd, the optional DLNA headers and a closing blank line. toBytes encodes
 * that text as UTF-8 for writing to the socket.
 */
package app.dlna;

import java.io.UnsupportedEncodingException;

/**
 * Builds only the response header block, which ends in the blank line.
 */
public final class HttpResponseHeader {
    /**
     * The default 0 matches none of the known codes, so a status must be set before use or the
     * block starts without a status line.
     */
    public int statusCode = 0;
    public String contentType = "";
    public long contentLength = 0;
    public String transferMode = "";
    public String contentFeatures = "";
    public long rangeStart = -1;
    public long rangeEnd = -1;

    @Override
    public final String toString() {
        String str = "";
        // Status codes other than 200, 206 and 404 produce no status line.
        if (this.statusCode == 200) {
            str = str + "HTTP/1.1 200 OK\r\n";
        } else if (this.statusCode == 206) {
            str = str + "HTTP/1.1 206 Partial Content\r\n";
        } else if (this.statusCode == 404) {
            str = str + "HTTP/1.1 404 Not Found\r\n";
        }
        String fixedHeader = (((str + "Server: DMRND/0.5\r\n") + "Pragma: no-cache\r\n") + "Cache-control: no-cache\r\n") + "Content-Type: " + this.contentType + "\r\n";
        // Accept-Ranges is always sent, telling the renderer it may send Range requests, which
        // HttpRequestHeader parses.
        String header = fixedHeader + "Accept-Ranges: bytes\r\n";
        // With no range, Content-Length is the full length. With only a start, such as 100 of
        // 1000, this sends "bytes 100-999/1000" and a length of 900; with both, "bytes 100-199/1000"
        // and 100. A suffix range (end only) writes neither header.
        if (this.rangeStart == -1 && this.rangeEnd == -1) {
            header = header + "Content-Length: " + this.contentLength + "\r\n";
        } else if (this.rangeStart != -1 && this.rangeEnd == -1) {
            String rangeHeader = (header + "Content-Range: bytes " + this.rangeStart + "-" + (this.contentLength - 1) + "/" + this.contentLength + "\r\n") + "Content-Length: ";
            header = rangeHeader + (this.contentLength - this.rangeStart) + "\r\n";
        } else if (this.rangeStart != -1) {
            header = header + "Content-Range: bytes " + this.rangeStart + "-" + this.rangeEnd + "/" + this.contentLength + "\r\nContent-Length: " + (this.rangeEnd - this.rangeStart + 1) + "\r\n";
        }
        // The DLNA headers are only written when their values are non-empty; ProxyServer copies
        // them from its own settings, which default to "".
        if (this.transferMode.length() > 0) {
            header = header + "transferMode.dlna.org: " + this.transferMode + "\r\n";
        }
        if (this.contentFeatures.length() > 0) {
            header = header + "contentfeatures.dlna.org: " + this.contentFeatures + "\r\n";
        }
        // Connection: close matches ProxyServer closing the socket after each response, and the
        // final CRLF is the blank line that ends the header.
        return (header + "Connection: close\r\n") + "\r\n";
    }

    /**
     * Returns null only if UTF-8 is unsupported.
     */
    public final byte[] toBytes() {
        try {
            return toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
