/*
 * Builds and posts one UPnP SOAP action to a renderer. The constructor fixes the control URL,
 * service type and action name, addParameter appends argument elements in call order, and send
 * wraps them in a SOAP envelope, POSTs it with a SOAPACTION header and returns the reply text in a
 * SoapResult. Timeouts and network errors come back as null, and non-200 replies as a result whose
 * body is "ERROR".
 */
package app.dlna;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls one UPnP action on a renderer's control URL. Argument values go into the envelope as they
 * are, so callers pass them already escaped.
 */
final class SoapClient {

    private final String controlUrl;
    private final String serviceType;
    private final String action;
    /**
     * Arguments are written into the envelope in the order addParameter was called.
     */
    private final StringBuilder arguments = new StringBuilder();

    SoapClient(String controlUrl, String serviceType, String action) {
        this.controlUrl = controlUrl;
        this.serviceType = serviceType;
        this.action = action;
    }

    final void addParameter(String name, String value) {
        // For example addParameter("InstanceID", "0") appends "<InstanceID>0</InstanceID>".
        this.arguments.append("<" + name + ">" + value + "</" + name + ">");
    }

    /**
     * Returns null when the renderer can't be reached; a reply other than 200 gives body "ERROR".
     */
    final SoapResult send() {
        // The action element is named after the action and placed in the service type's namespace,
        // with the arguments inside it.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + this.action + " xmlns:u=\"" + this.serviceType + "\">" + this.arguments
                + "</u:" + this.action + "></s:Body></s:Envelope>";
        try {
            byte[] data = envelope.getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(this.controlUrl).openConnection();
            // Connecting and reading are each limited to 3 seconds; a timeout throws an
            // IOException, which send turns into null.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // SOAPACTION takes the quoted form "serviceType#action", naming the same action as the
            // envelope body.
            connection.setRequestProperty("SOAPACTION", "\"" + this.serviceType + "#" + this.action + "\"");
            connection.setDoOutput(true);
            // Fixed-length streaming sends the exact byte count as Content-Length, so it must
            // match the encoded envelope written next.
            connection.setFixedLengthStreamingMode(data.length);
            connection.getOutputStream().write(data);
            SoapResult result = new SoapResult();
            // Reading the status completes the request; the reply body is only read for a 200.
            if (connection.getResponseCode() != 200) {
                result.body = "ERROR";
                connection.disconnect();
                return result;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer))
                reply.write(buffer, 0, n);
            in.close();
            // The whole reply is collected first and then decoded as UTF-8.
            result.body = reply.toString("UTF-8");
            return result;
        } catch (IOException e) {
            return null;
        }
    }
}
