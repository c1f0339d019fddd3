/*
 * Discovers DLNA media renderers by SSDP once a licence check passes. create clears the cached
 * expiry, starts a LicenseChecker, waits on licenseLock, and then judges the outcome from
 * licenseError and the expiry stored in shared preferences. start joins the SSDP multicast group
 * and starts a MulticastSender and an SsdpListener, each built with this scanner, and stop
 * finishes both. The static helpers hand those workers the socket, group address, device map,
 * listener, licence number and context, and turn search replies into Devices.
 */
package com.rennoro.dlna;

import app.dlna.Analytics;
import app.dlna.LicenseChecker;
import app.dlna.MulticastSender;
import app.dlna.ServiceController;
import app.dlna.SsdpListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds DLNA media renderers by SSDP. Only create makes one, and only after the licence server has
 * confirmed the licence number. Its workers reach its state through the static accessors.
 */
public final class DeviceScanner {

    /** How long create waits for the licence server. */
    private static final long LICENSE_TIMEOUT = 5000L;

    private final Context context;
    /** From the application's meta-data "com.rennoro.dlna.LICENSE_NUMBER"; "" when missing. */
    private final String licenseNumber;
    /**
     * create holds this monitor while it starts the checker and then waits on it. Other code
     * obtains it through getLicenseLock and must notify it to end the wait early.
     */
    private final Object licenseLock = new Object();
    /**
     * Written by handleLicenseError on another thread and read by create after its wait, hence
     * volatile.
     */
    private volatile boolean licenseError = false;
    /** Found devices by UDN; also the lock of the listener's check and insert. */
    private final Map<String, Device> devices = new HashMap<String, Device>();
    /**
     * Both workers are given this scanner, and start and stop handle them as a pair.
     */
    private final ServiceController sender = new ServiceController(new MulticastSender(this));
    private final ServiceController receiver = new ServiceController(new SsdpListener(this));
    /**
     * Both stay null until start runs. If resolving or joining fails, start returns before any
     * worker starts.
     */
    private InetAddress groupAddress = null;
    private MulticastSocket socket = null;
    private DeviceScanListener listener = null;

    private DeviceScanner(Context context) {
        this.context = context;
        String number = null;
        try {
            // metaData is null when the manifest declares none, and getString returns null for a
            // missing key; both cases end as "".
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            number = metaData == null ? null : metaData.getString("com.rennoro.dlna.LICENSE_NUMBER");
        } catch (PackageManager.NameNotFoundException e) {
        }
        this.licenseNumber = number == null ? "" : number;
    }

    /**
     * Checks the licence number with the licence server and returns a scanner only when the server
     * answered with an expiry date in the future. An expiry stored by an earlier run is removed
     * first, so only the current answer counts.
     */
    public static DeviceScanner create(Context context) throws LicenseExpiredException, LicenseNumberException, LicenseNetworkMissingException {
        DeviceScanner scanner = new DeviceScanner(context);
        // Fails before any preference is touched or any thread starts when no network is
        // connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected())
            throw new LicenseNetworkMissingException("No network connection for the license check");
        SharedPreferences prefs = context.getSharedPreferences("zapstreak_license_prefs", 0);
        // commit is synchronous, so the removal is done before the checker starts. A later read of
        // 0 therefore means nothing was stored during this call.
        prefs.edit().remove("expiration_cache").commit();
        synchronized (scanner.licenseLock) {
            // Started while the lock is held, so the checker's notify cannot come before the wait.
            new Thread(new LicenseChecker(scanner)).start();
            try {
                // Waits at most five seconds. A notify, the timeout or an interrupt all continue
                // to the checks below, and the interrupt is swallowed.
                scanner.licenseLock.wait(LICENSE_TIMEOUT);
            } catch (InterruptedException e) {
            }
        }
        // The order decides which error wins: a refusal beats a missing answer, which beats an old
        // date. An expiry of 0 throws the network exception, an expiry one millisecond in the past
        // throws LicenseExpiredException, and an expiry equal to the current time passes.
        if (scanner.licenseError)
            throw new LicenseNumberException("The license server refused the license number");
        long expiration = prefs.getLong("expiration_cache", 0L);
        if (expiration == 0L)
            throw new LicenseNetworkMissingException("No answer from the license server");
        if (expiration < System.currentTimeMillis())
            throw new LicenseExpiredException("License expired on " + new Date(expiration));
        return scanner;
    }

    public final void setListener(DeviceScanListener listener) {
        this.listener = listener;
    }

    /**
     * Opens a socket in the SSDP group, then starts sending searches and reading the replies.
     */
    public final void start() {
        try {
            this.groupAddress = InetAddress.getByName("239.255.255.250");
            // An unbound multicast socket gets an ephemeral port. Search replies go back to the
            // sending port, so they arrive on this same socket.
            this.socket = new MulticastSocket();
            this.socket.joinGroup(this.groupAddress);
        } catch (IOException e) {
            return;
        }
        this.sender.start();
        this.receiver.start();
    }

    /**
     * The sender closes the socket, which ends the listener's blocked receive.
     */
    public final void stop() {
        if (this.socket == null || this.socket.isClosed())
            return;
        this.sender.finish();
        this.receiver.finish();
    }

    public static InetAddress getGroupAddress(DeviceScanner scanner) {
        return scanner.groupAddress;
    }

    public static MulticastSocket getMulticastSocket(DeviceScanner scanner) {
        return scanner.socket;
    }

    /**
     * An SSDP M-SEARCH limited to MediaRenderer:1 devices. MX 3 lets devices delay their replies
     * by up to three seconds, and the empty line ends the headers. The text is plain ASCII, so the
     * default charset used by getBytes leaves it intact.
     */
    public static byte[] buildSearchRequest() {
        return ("M-SEARCH * HTTP/1.1\r\n"
                + "HOST: 239.255.255.250:1900\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 3\r\n"
                + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes();
    }

    /**
     * Returns a device with the UDN from USN and the description URL from LOCATION, or null for
     * anything that is not a search reply (such as the group's own searches and notifications) or
     * lacks either header.
     */
    public static Device parseSearchResponse(DeviceScanner scanner, String response) {
        if (!response.startsWith("HTTP/1.1 200"))
            return null;
        String location = null;
        String udn = null;
        // Names are matched ignoring case and values are trimmed. Only the first colon splits a
        // line, so a value that contains colons, such as a URL with a port, is kept whole. The
        // status line has no colon and is skipped.
        for (String line : response.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon == -1)
                continue;
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("LOCATION"))
                location = value;
            else if (name.equalsIgnoreCase("USN"))
                udn = value.indexOf("::") == -1 ? value : value.substring(0, value.indexOf("::"));
        }
        if (location == null || udn == null)
            return null;
        try {
            return new Device(udn, new URL(location));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static Map<String, Device> getDeviceMap(DeviceScanner scanner) {
        return scanner.devices;
    }

    public static ServiceController getReceiver(DeviceScanner scanner) {
        return scanner.receiver;
    }

    public static Analytics getAnalytics(DeviceScanner scanner) {
        return Analytics.getInstance(scanner.context);
    }

    /**
     * The first IPv4 address that is not a loopback one.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
        } catch (SocketException e) {
        }
        return "127.0.0.1";
    }

    public static DeviceScanListener getDeviceListener(DeviceScanner scanner) {
        return scanner.listener;
    }

    public static String getLicenseNumber(DeviceScanner scanner) {
        return scanner.licenseNumber;
    }

    public static Context getContext(DeviceScanner scanner) {
        return scanner.context;
    }

    /**
     * Only sets the flag. create still waits out its timeout unless the lock is also notified.
     */
    public static void handleLicenseError(DeviceScanner scanner) {
        scanner.licenseError = true;
    }

    public static Object getLicenseLock(DeviceScanner scanner) {
        return scanner.licenseLock;
    }
}
