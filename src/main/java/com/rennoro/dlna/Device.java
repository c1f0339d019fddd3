/*
 * Describes one DLNA renderer. The UDN and description URL are fixed at construction; the type,
 * friendly name, maker, model, three service control URLs and accepted protocols are filled in
 * later by setters. Every string starts empty, so getters return "" rather than null until a value
 * is set.
 */
package com.rennoro.dlna;

import java.net.URL;
import java.util.ArrayList;

/**
 * A media renderer found by the scanner: its UDN and description URL from the search reply, the
 * rest from its description XML.
 */
public final class Device {

    private final String udn;
    private final URL location;
    private String deviceType = "";
    private String friendlyName = "";
    private String manufacturer = "";
    private String modelName = "";
    /**
     * Each control URL keeps only the controlUrl argument of its setter and stays empty until that
     * setter runs.
     */
    private String avTransportControlUrl = "";
    private String connectionManagerControlUrl = "";
    private String renderingControlUrl = "";
    /** Mime types the renderer accepts, from its ConnectionManager. */
    private ArrayList<String> sinkProtocols = new ArrayList<String>();

    /**
     * Package-private, so devices come only from code in this package, such as
     * DeviceScanner.parseSearchResponse.
     */
    Device(String udn, URL location) {
        this.udn = udn;
        this.location = location;
    }

    public final String getUdn() {
        return this.udn;
    }

    public final URL getLocation() {
        return this.location;
    }

    public final String getName() {
        return this.friendlyName;
    }

    public final String getDescription() {
        // Joins with a space even when parts are empty: "Acme" and "" give "Acme ", and two empty
        // parts give " ".
        return this.manufacturer + " " + this.modelName;
    }

    /**
     * The friendly name, or manufacturer and model when the device gives no name.
     */
    public final String getDisplayName() {
        return this.friendlyName.length() > 0 ? this.friendlyName : getDescription();
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public final void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Only the control URL is used; description and event URLs are not kept.
     */
    public final void setAvTransportUrls(String scpdUrl, String controlUrl, String eventSubUrl) {
        this.avTransportControlUrl = controlUrl;
    }

    public final void setConnectionManagerUrls(String scpdUrl, String controlUrl, String eventSubUrl) {
        this.connectionManagerControlUrl = controlUrl;
    }

    public final void setRenderingControlUrls(String scpdUrl, String controlUrl, String eventSubUrl) {
        this.renderingControlUrl = controlUrl;
    }

    public final String getAvTransportControlUrl() {
        return this.avTransportControlUrl;
    }

    public final String getConnectionManagerControlUrl() {
        return this.connectionManagerControlUrl;
    }

    public final String getRenderingControlUrl() {
        return this.renderingControlUrl;
    }

    /**
     * Keeps the given list itself, so later changes to that list show here.
     */
    public final void setSinkProtocols(ArrayList<String> sinkProtocols) {
        this.sinkProtocols = sinkProtocols;
    }
}
