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

/**
 * Fills a Device from its description XML and from its ConnectionManager sink protocol list.
 */
final class DeviceXmlParser {
    /**
     * Returns null when the device has no location, the stream can't be opened, or the XML doesn't
     * parse. Otherwise it returns the same device, filled in.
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
            // The one-second timeouts keep an unresponsive device from stalling the discovery loop
            // for long.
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
            Document parse = factory.newDocumentBuilder().parse(new InputSource(httpURLConnection.getInputStream()));
            parse.getDocumentElement().normalize();
            // Each text field falls back to "" when its element is missing or empty, because
            // item(0) or getFirstChild() then returns null and the call throws. Only the first
            // match in the document is read.
            try {
                device.setDeviceType(parse.getElementsByTagName("deviceType").item(0).getFirstChild().getNodeValue());
            } catch (Exception e) {
                device.setDeviceType("");
            }
            try {
                device.setFriendlyName(parse.getElementsByTagName("friendlyName").item(0).getFirstChild().getNodeValue());
            } catch (Exception e2) {
                device.setFriendlyName("");
            }
            try {
                device.setManufacturer(parse.getElementsByTagName("manufacturer").item(0).getFirstChild().getNodeValue());
            } catch (Exception e3) {
                device.setManufacturer("");
            }
            try {
                device.setModelName(parse.getElementsByTagName("modelName").item(0).getFirstChild().getNodeValue());
            } catch (Exception e4) {
                device.setModelName("");
            }
            NodeList elementsByTagName = parse.getElementsByTagName("service");
            for (int i = 0; i < elementsByTagName.getLength(); i++) {
                NodeList childNodes = elementsByTagName.item(i).getChildNodes();
                String str = "";
                String str2 = "";
                String str3 = "";
                String str4 = "";
                for (int i2 = 0; i2 < childNodes.getLength(); i2++) {
                    if (childNodes.item(i2).getNodeName().equalsIgnoreCase("serviceType")) {
                        str = textOf(childNodes.item(i2));
                    } else if (childNodes.item(i2).getNodeName().equalsIgnoreCase("SCPDURL")) {
                        str2 = textOf(childNodes.item(i2));
                    } else if (childNodes.item(i2).getNodeName().equalsIgnoreCase("controlURL")) {
                        str3 = textOf(childNodes.item(i2));
                    } else if (childNodes.item(i2).getNodeName().equalsIgnoreCase("eventSubURL")) {
                        str4 = textOf(childNodes.item(i2));
                    }
                }
                if (!str2.startsWith("http")) {
                    str2 = str2.startsWith("/") ? "http://" + device.getLocation().getAuthority() + str2 : "http://" + device.getLocation().getAuthority() + "/" + str2;
                }
                if (!str3.startsWith("http")) {
                    str3 = str3.startsWith("/") ? "http://" + device.getLocation().getAuthority() + str3 : "http://" + device.getLocation().getAuthority() + "/" + str3;
                }
                if (!str4.startsWith("http")) {
                    str4 = str4.startsWith("/") ? "http://" + device.getLocation().getAuthority() + str4 : "http://" + device.getLocation().getAuthority() + "/" + str4;
                }
                // Service types must match version 1 exactly. Other services and versions are
                // ignored.
                if (str.equals("urn:schemas-upnp-org:service:AVTransport:1")) {
                    device.setAvTransportUrls(str2, str3, str4);
                } else if (str.equals("urn:schemas-upnp-org:service:ConnectionManager:1")) {
                    device.setConnectionManagerUrls(str2, str3, str4);
                } else if (str.equals("urn:schemas-upnp-org:service:RenderingControl:1")) {
                    device.setRenderingControlUrls(str2, str3, str4);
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
     * From API level 8 getTextContent is used. Before that, only direct text-node children (type
     * 3) are joined, so text inside nested elements or CDATA is left out.
     */
    private static String textOf(Node node) {
        if (Build.VERSION.SDK_INT >= 8) {
            return node.getTextContent();
        }
        StringBuffer stringBuffer = new StringBuffer();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeType() == 3) {
                stringBuffer.append(item.getNodeValue());
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null when the request fails or the reply has no Sink element. Otherwise it stores
     * the protocols and returns the device.
     */
    public static com.rennoro.dlna.Device fetchProtocols(com.rennoro.dlna.Device device) {
        SoapResult send = new SoapClient(device.getConnectionManagerControlUrl(), "urn:schemas-upnp-org:service:ConnectionManager:1", "GetProtocolInfo").send();
        ArrayList arrayList = new ArrayList();
        if (send == null) {
            return null;
        }
        int indexOf = send.body.indexOf("<Sink>");
        int indexOf2 = send.body.indexOf("</Sink>", indexOf);
        if (indexOf == -1 || indexOf2 == -1) {
            return null;
        }
        // Each entry has the form protocol:network:format:info, and the part after ":*:" up to the
        // next colon is kept. For example, "http-get:*:video/mp4:*" adds "video/mp4". Entries
        // without ":*:" are skipped, and an empty Sink gives an empty list.
        for (String str : send.body.substring(indexOf + 6, indexOf2).split(",")) {
            int indexOf3 = str.indexOf(":*:") + 3;
            int indexOf4 = str.indexOf(":", indexOf3);
            if (indexOf3 >= 3 && indexOf4 != -1) {
                arrayList.add(str.substring(indexOf3, indexOf4));
            }
        }
        device.setSinkProtocols(arrayList);
        return device;
    }
}
