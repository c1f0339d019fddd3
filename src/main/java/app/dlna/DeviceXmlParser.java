/*
 * Reads a UPnP device description over HTTP and fills a device object with its type, names and the
 * description, control and event URLs of its AV transport, connection manager and rendering
 * control services. fetchProtocols then asks the connection manager which content formats the
 * device accepts as a sink. fetchProtocols posts to the connection manager control URL that
 * fetchDescription records, so it must run second. Both methods change the device passed in and
 * return that same object, or null when fetching or parsing fails, so callers test the result
 * rather than the argument.
 */
package app.dlna;

import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class DeviceXmlParser {
    /**
     * Returns null on a missing location, a null connection or stream, or any parser, SAX or I/O
     * exception. A missing or empty field does not fail the call; it is stored as an empty string.
     */
    public static com.rennoro.dlna.Device fetchDescription(com.rennoro.dlna.Device device) {
        try {
            if (device.getLocation() == null) {
                return null;
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) device.getLocation().openConnection();
            if (httpURLConnection == null) {
                return null;
            }
            // Both timeouts are one second, so a device that does not respond makes the call fail
            // with an IOException, which is caught below and returned as null, instead of blocking
            // the caller.
            httpURLConnection.setReadTimeout(1000);
            httpURLConnection.setConnectTimeout(1000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            if (httpURLConnection.getInputStream() == null) {
                return null;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Device descriptions come from the network; external entities are not resolved
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Parsers without these features are used as they are
            }
            Document document = factory.newDocumentBuilder().parse(new InputSource(httpURLConnection.getInputStream()));
            // Normalizing merges adjacent text nodes, so getFirstChild below returns a field's
            // whole text rather than a fragment of it.
            document.getDocumentElement().normalize();
            try {
                // Takes the first deviceType element in document order. If there is none, or it is
                // empty, item(0) or getFirstChild yields null, and the resulting exception is
                // caught to store an empty string.
                device.setDeviceType(document.getElementsByTagName("deviceType").item(0).getFirstChild().getNodeValue());
            } catch (Exception e) {
                device.setDeviceType("");
            }
            try {
                device.setFriendlyName(document.getElementsByTagName("friendlyName").item(0).getFirstChild().getNodeValue());
            } catch (Exception e2) {
                device.setFriendlyName("");
            }
            try {
                device.setManufacturer(document.getElementsByTagName("manufacturer").item(0).getFirstChild().getNodeValue());
            } catch (Exception e3) {
                device.setManufacturer("");
            }
            try {
                device.setModelName(document.getElementsByTagName("modelName").item(0).getFirstChild().getNodeValue());
            } catch (Exception e4) {
                device.setModelName("");
            }
            // Service elements are collected from the whole document, including those of any
            // nested devices, and their child element names are compared ignoring case.
            NodeList services = document.getElementsByTagName("service");
            for (int i = 0; i < services.getLength(); i++) {
                NodeList childNodes = services.item(i).getChildNodes();
                String serviceType = "";
                String scpdUrl = "";
                String controlUrl = "";
                String eventSubUrl = "";
                for (int j = 0; j < childNodes.getLength(); j++) {
                    if (childNodes.item(j).getNodeName().equalsIgnoreCase("serviceType")) {
                        serviceType = textOf(childNodes.item(j));
                    } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("SCPDURL")) {
                        scpdUrl = textOf(childNodes.item(j));
                    } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("controlURL")) {
                        controlUrl = textOf(childNodes.item(j));
                    } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("eventSubURL")) {
                        eventSubUrl = textOf(childNodes.item(j));
                    }
                }
                if (!scpdUrl.startsWith("http")) {
                    scpdUrl = scpdUrl.startsWith("/") ? "http://" + device.getLocation().getAuthority() + scpdUrl : "http://" + device.getLocation().getAuthority() + "/" + scpdUrl;
                }
                if (!controlUrl.startsWith("http")) {
                    controlUrl = controlUrl.startsWith("/") ? "http://" + device.getLocation().getAuthority() + controlUrl : "http://" + device.getLocation().getAuthority() + "/" + controlUrl;
                }
                if (!eventSubUrl.startsWith("http")) {
                    eventSubUrl = eventSubUrl.startsWith("/") ? "http://" + device.getLocation().getAuthority() + eventSubUrl : "http://" + device.getLocation().getAuthority() + "/" + eventSubUrl;
                }
                // Only these three exact version-1 type strings are stored and other services are
                // ignored. A later service of the same type overwrites an earlier one's URLs.
                if (serviceType.equals("urn:schemas-upnp-org:service:AVTransport:1")) {
                    device.setAvTransportUrls(scpdUrl, controlUrl, eventSubUrl);
                } else if (serviceType.equals("urn:schemas-upnp-org:service:ConnectionManager:1")) {
                    device.setConnectionManagerUrls(scpdUrl, controlUrl, eventSubUrl);
                } else if (serviceType.equals("urn:schemas-upnp-org:service:RenderingControl:1")) {
                    device.setRenderingControlUrls(scpdUrl, controlUrl, eventSubUrl);
                }
            }
            return device;
        } catch (ParserConfigurationException e5) {
            return null;
        } catch (SAXException e6) {
            return null;
        } catch (IOException e7) {
            return null;
        }
    }

    /**
     * From SDK 8 on, getTextContent returns the text of all descendants. The older branch joins
     * only the node's direct text children.
     */
    private static String textOf(Node node) {
        if (Build.VERSION.SDK_INT >= 8) {
            return node.getTextContent();
        }
        StringBuffer stringBuffer = new StringBuffer();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeType() == Node.TEXT_NODE) {
                stringBuffer.append(item.getNodeValue());
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null, leaving the device unchanged, when there is no reply or the reply has no Sink
     * element.
     */
    public static com.rennoro.dlna.Device fetchProtocols(com.rennoro.dlna.Device device) {
        SoapResult reply = new SoapClient(device.getConnectionManagerControlUrl(), "urn:schemas-upnp-org:service:ConnectionManager:1", "GetProtocolInfo").send();
        ArrayList protocols = new ArrayList();
        if (reply == null) {
            return null;
        }
        int sinkStart = reply.body.indexOf("<Sink>");
        int sinkEnd = reply.body.indexOf("</Sink>", sinkStart);
        if (sinkStart == -1 || sinkEnd == -1) {
            return null;
        }
        // Skips the six characters of "<Sink>" and splits the rest on commas. An entry such as
        // "http-get:*:video/mp4:*" yields "video/mp4", the text between ":*:" and the next colon.
        for (String entry : reply.body.substring(sinkStart + 6, sinkEnd).split(",")) {
            int formatStart = entry.indexOf(":*:") + 3;
            int formatEnd = entry.indexOf(":", formatStart);
            // When ":*:" is absent, indexOf gives -1, so formatStart is 2 and the entry is
            // dropped. An entry with no colon after the format is dropped as well.
            if (formatStart >= 3 && formatEnd != -1) {
                protocols.add(entry.substring(formatStart, formatEnd));
            }
        }
        device.setSinkProtocols(protocols);
        return device;
    }
}
