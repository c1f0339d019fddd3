package app.dlna;

import java.io.UnsupportedEncodingException;

/**
 * Header fields of one HTTP request. In the range fields, -1 means not given.
 */
public final class HttpRequest2 {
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

    public static HttpRequest2 parse(byte[] bArr) {
        // Returns null for input shorter than four bytes or when no blank line ends the header.
        if (bArr == null || (bArr != null && bArr.length <= 3)) {
            return null;
        }
        int i = 3;
        int i2 = 0;
        // Look for the CRLF CRLF that ends the header
        while (true) {
            if (i >= bArr.length) {
                break;
            } else if (bArr[i - 3] == 13 && bArr[i - 2] == 10 && bArr[i - 1] == 13 && bArr[i] == 10) {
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
            str = new String(bArr, 0, i2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return parseLines(str);
    }

    private static HttpRequest2 parseLines(String str) {
        HttpRequest2 httpRequest2 = new HttpRequest2();
        String[] split = str.trim().split("\r\n");
        if (!(split == null || split[0] == null)) {
            String str2 = split[0];
            // The method is matched by prefix, and any other method stays NONE.
            httpRequest2.method = str2.startsWith("GET") ? HttpMethod.GET : httpRequest2.method;
            httpRequest2.method = str2.startsWith("HEAD") ? HttpMethod.HEAD : httpRequest2.method;
            httpRequest2.method = str2.startsWith("POST") ? HttpMethod.POST : httpRequest2.method;
            int indexOf = str2.indexOf(" ");
            // The URI is the text between the first space and " HTTP/1.". Without that suffix the
            // URI stays "".
            int indexOf2 = str2.indexOf(" HTTP/1.", indexOf);
            if (indexOf < indexOf2) {
                httpRequest2.uri = str2.substring(indexOf, indexOf2).trim();
            }
        }
        for (String str3 : split) {
            // Header names are matched case-sensitively at the start of the line, so "host:" is
            // ignored.
            if (str3.startsWith("Host:")) {
                httpRequest2.host = str3.substring(str3.indexOf("Host:") + 5).trim();
            }
            if (str3.startsWith("User-Agent:")) {
                httpRequest2.userAgent = str3.substring(str3.indexOf("User-Agent:") + 11).trim();
            }
            // "bytes=100-" gives 100 and -1, "bytes=100-199" gives 100 and 199, and "bytes=-500"
            // gives -1 and 500. An unparseable number resets both fields to -1.
            if (str3.startsWith("Range:")) {
                int indexOf3 = str3.indexOf("bytes=");
                int indexOf4 = indexOf3 == -1 ? -1 : str3.indexOf("-", indexOf3 + 6);
                if (indexOf4 != -1) {
                    String trim = str3.substring(indexOf3 + 6, indexOf4).trim();
                    String trim2 = str3.substring(indexOf4 + 1).trim();
                    try {
                        long start = trim.length() > 0 ? Long.parseLong(trim) : -1;
                        long end = trim2.length() > 0 ? Long.parseLong(trim2) : -1;
                        if (start >= -1 && end >= -1) {
                            httpRequest2.rangeStart = start;
                            httpRequest2.rangeEnd = end;
                        }
                    } catch (NumberFormatException e) {
                        httpRequest2.rangeStart = -1;
                        httpRequest2.rangeEnd = -1;
                    }
                }
            }
        }
        return httpRequest2;
    }
}
