/*
 * Parses an XML list of FTP push jobs into FtpPushItem objects. parseItems decodes the string as
 * UTF-8, builds a DOM and hands each ITEM element to fromElement, which copies the child element
 * texts into fields and converts the numeric ones. Only the file name and id are exposed to
 * callers.
 */
package com.eltaza.otrapp.ftp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.eltaza.encoding.XmlUtils;

public final class FtpPushItem {
    private long id = 0L;
    private String fileName = null;
    private String host = null;
    private String message = null;
    private Date added = null;
    private Date lastTry = null;
    private int retries = 0;
    private String deleteLink = null;
    private int success = 0;

    /**
     * A numeric child that does not parse throws NumberFormatException, which is unchecked and
     * escapes parseItems, so one bad item fails the whole list.
     */
    private void fromElement(Element e) {
        id = Long.parseLong(XmlUtils.getElementText(e, "FTPPUSH_ID"));
        fileName = XmlUtils.getElementText(e, "FILENAME");
        host = XmlUtils.getElementText(e, "HOST");
        message = XmlUtils.getElementText(e, "MESSAGE");
        // timestamps are delivered in seconds
        added = new Date(Long.parseLong(XmlUtils.getElementText(e, "ADDED")) * 1000);
        // Example: a LASTTRY of 90 becomes new Date(90000), that is 90 seconds after the epoch.
        lastTry = new Date(Long.parseLong(XmlUtils.getElementText(e, "LASTTRY")) * 1000);
        retries = Integer.parseInt(XmlUtils.getElementText(e, "RETRIES"));
        deleteLink = XmlUtils.getElementText(e, "DELETELINK");
        success = Integer.parseInt(XmlUtils.getElementText(e, "SUCCESS"));
    }

    public final long getId() {
        return id;
    }

    /**
     * Throws IOException or a parser or SAX exception for unreadable input; a root with no ITEM
     * elements yields an empty list.
     */
    public static ArrayList parseItems(String data) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // reject DTDs so that no external entities are resolved
        try {
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(data.getBytes("utf-8"))));

        Element e = doc.getDocumentElement();
        ArrayList entries = new ArrayList();
        if (e != null) {
            // getElementsByTagName matches ITEM elements at any depth below the root, in document
            // order.
            NodeList itemNodes = e.getElementsByTagName("ITEM");
            if (itemNodes != null && itemNodes.getLength() > 0) {
                for (int nodeIndex = 0; nodeIndex < itemNodes.getLength(); ++nodeIndex) {
                    Element itemElement = (Element) itemNodes.item(nodeIndex);
                    FtpPushItem fpi = new FtpPushItem();
                    fpi.fromElement(itemElement);
                    entries.add(fpi);
                }
            }
        }
        return entries;
    }

    public final String getFileName() {
        return fileName;
    }
}
