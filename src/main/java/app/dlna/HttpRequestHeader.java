/*
 * Parses the raw bytes a client sends into the method, URI, Host, User-Agent and byte range that
 * ProxyServer needs. parse finds the end of the header in the buffer and returns null until the
 * whole header is there, which is what lets the caller keep reading and retrying. parseLines then
 * splits the decoded text on CRLF: the first line gives the method and URI, and every line is
 * checked for the three supported headers. Fields that are absent keep their defaults: NONE, "" or
 * -1.
 */
package app.dlna;

import java.io.UnsupportedEncodingException;

/**
 * Header fields of one HTTP request. In the range fields, -1 means not given.
 */
public final class HttpRequestHeader {
    public HttpMethod method = HttpMethod.NONE;
    public String uri = "";
    public String host = "";
    public String userAgent = "";
    public long rangeStart = -1;
    public long rangeEnd = -1;

    @Override
    public final String toString() {
        return "uri: " + this.uri + " host: " + this.host;
    }

    public static HttpRequestHeader parse(byte[] bArr) {
        // Returns null for input shorter than four bytes or when no blank line ends the header.
        if (bArr == null || (bArr != null && bArr.length <= 3)) {
            return null;
        }
        // The scan starts at 3 so that bArr[i - 3] is the first byte; each step tests the four
        // bytes ending at i.
        int i = 3;
        int i2 = 0;
        // Look for the CRLF CRLF that ends the header
        while (true) {
            if (i >= bArr.length) {
                break;
            } else if (bArr[i - 3] == 13 && bArr[i - 2] == 10 && bArr[i - 1] == 13 && bArr[i] == 10) {
                // i2 is the offset of the first CR of the terminator, which is also the number of
                // header bytes before it; e.g. "GET / HTTP/1.1\r\n\r\n" gives 14.
                i2 = i - 3;
                break;
            } else {
                i++;
            }
        }
        // i2 is the header length without the CRLF CRLF. A buffer that starts with CRLF CRLF also
        // gives 0 and is treated as having no header.
        if (i2 == 0) {
            return null;
        }
        String str = null;
        try {
            // Only the header bytes are decoded; any body bytes after the blank line are ignored.
            str = new String(bArr, 0, i2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return parseLines(str);
    }

    private static HttpRequestHeader parseLines(String header) {
        HttpRequestHeader request = new HttpRequestHeader();
        // Trimming first drops leading whitespace, so the request line is lines[0] even if stray
        // blank lines came before it.
        String[] lines = header.trim().split("\r\n");
        if (!(lines == null || lines[0] == null)) {
            String requestLine = lines[0];
            // The method is matched by prefix, and any other method stays NONE.
            request.method = requestLine.startsWith("GET") ? HttpMethod.GET : request.method;
            request.method = requestLine.startsWith("HEAD") ? HttpMethod.HEAD : request.method;
            request.method = requestLine.startsWith("POST") ? HttpMethod.POST : request.method;
            // For "GET /proxy/a HTTP/1.1" the space is at 3 and " HTTP/1." at 12, so the URI is "
            // /proxy/a" trimmed to "/proxy/a". If there is no space, indexOf gives -1 and the
            // version search starts at 0.
            int spaceAt = requestLine.indexOf(" ");
            // The URI is the text between the first space and " HTTP/1.". Without that suffix the
            // URI stays "".
            int versionAt = requestLine.indexOf(" HTTP/1.", spaceAt);
            if (spaceAt < versionAt) {
                request.uri = requestLine.substring(spaceAt, versionAt).trim();
            }
        }
        for (String line : lines) {
            // Header names are matched case-sensitively at the start of the line, so "host:" is
            // ignored.
            if (line.startsWith("Host:")) {
                // startsWith guarantees indexOf is 0, so the value is everything after the five
                // characters of "Host:".
                request.host = line.substring(line.indexOf("Host:") + 5).trim();
            }
            if (line.startsWith("User-Agent:")) {
                request.userAgent = line.substring(line.indexOf("User-Agent:") + 11).trim();
            }
            // "bytes=100-" gives 100 and -1, "bytes=100-199" gives 100 and 199, and "bytes=-500"
            // gives -1 and 500. An unparseable number resets both fields to -1.
            if (line.startsWith("Range:")) {
                int bytesAt = line.indexOf("bytes=");
                // The dash is searched only after "bytes=", so a line without "bytes=" or without
                // a dash leaves the range untouched.
                int dashAt = bytesAt == -1 ? -1 : line.indexOf("-", bytesAt + 6);
                if (dashAt != -1) {
                    String startText = line.substring(bytesAt + 6, dashAt).trim();
                    String endText = line.substring(dashAt + 1).trim();
                    try {
                        long start = startText.length() > 0 ? Long.parseLong(startText) : -1;
                        long end = endText.length() > 0 ? Long.parseLong(endText) : -1;
                        // A value below -1, as in "bytes=1--5" where the end parses as -5, leaves
                        // both fields as they were. A list such as "bytes=0-1,5-9" fails to parse
                        // "1,5-9" and resets both to -1.
                        if (start >= -1 && end >= -1) {
                            request.rangeStart = start;
                            request.rangeEnd = end;
                        }
                    } catch (NumberFormatException e) {
                        request.rangeStart = -1;
                        request.rangeEnd = -1;
                    }
                }
            }
        }
        return request;
    }
}
