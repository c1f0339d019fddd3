/*
 * Builds a one-item DIDL-Lite document that describes a media URL, and returns it escaped as XML
 * text. The MIME prefix chooses the upnp:class. The MIME type and DLNA parameters form
 * protocolInfo. Date, creator, track number, storage medium and write status are fixed
 * placeholders.
 */
package com.rennoro.upnp;

public final class DidlBuilder {

    public static String buildItem(
                String resourceUrl, 
                String item_mime,
                String dlna_params,
                String title,
                String artist,
                String album
                ) {

        String  xml = "";
        String  upnp_class = "";

        // The three prefixes are disjoint, so at most one branch assigns. Any other MIME type,
        // such as "text/plain", leaves upnp:class empty. A null MIME type throws
        // NullPointerException.
        if ( item_mime.startsWith("video") == true ) {
            upnp_class = "object.item.videoItem";
        }
        if ( item_mime.startsWith("image") == true ) {
            upnp_class = "object.item.imageItem.photo";
        }
        if ( item_mime.startsWith("audio") == true ) {
            upnp_class = "object.item.audioItem.musicTrack";
        }

        xml += "";
        xml += "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">";
        xml += "<item id=\"1\" parentID=\"0\" restricted=\"1\">";

        // Empty title, album or artist become "UNKNOWN".
        xml += "<dc:title>" + ( title.length() > 0 ? escape(title) : "UNKNOWN" ) + "</dc:title>";
        xml += "<dc:date>" + "UNKNOWN" + "</dc:date>";
        xml += "<dc:creator>" + "UNKNOWN" + "</dc:creator>";
        xml += "<upnp:album>" + ( album.length() > 0 ? escape(album) : "UNKNOWN" ) + "</upnp:album>";
        xml += "<upnp:artist>" + ( artist.length() > 0 ? escape(artist) : "UNKNOWN" ) + "</upnp:artist>";
        xml += "<upnp:originalTrackNumber>" + "0" + "</upnp:originalTrackNumber>";
        xml += "<upnp:storageMedium>" + "UNKNOWN" + "</upnp:storageMedium>";
        xml += "<upnp:writeStatus>" + "UNKNOWN" + "</upnp:writeStatus>";
        xml += "<upnp:class>" + upnp_class + "</upnp:class>";
        // Only the URL is escaped at this step; the MIME type and params enter the attribute as
        // given.
        xml += "<res protocolInfo=\"http-get:*:" + item_mime + ":" + dlna_params + "\">" + escape(resourceUrl) + "</res>";

        xml += "</item>";
        xml += "</DIDL-Lite>";

        // After this, "<item" reads "&lt;item", every quote becomes "&quot;" and "&" becomes "&amp;".
        xml = escape(xml);

        // Text escaped earlier is escaped a second time, so the title "A & B" is returned as "A
        // &amp;amp; B".
        return xml;
    }    

    /** Escapes the characters that XML text and quoted attributes do not take as they are. */
    private static String escape(String text) {
        // & is replaced first; otherwise the &lt; produced for < would turn into &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    
    
}
