package app.dlna;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Receives SSDP replies, fetches each device's description and protocols, and reports each UDN
 * once.
 */
public final class SsdpListener implements MessageSink {
    final com.rennoro.dlna.DeviceScanner owner;

    public SsdpListener(com.rennoro.dlna.DeviceScanner deviceScanner) {
        this.owner = deviceScanner;
    }

    @Override
    public final void dispatch(int i, int i2, int i3, Object obj) {
        // obj must be a Device. Both analytics events are logged before the listener is told.
        com.rennoro.dlna.Device device = (com.rennoro.dlna.Device) obj;
        com.rennoro.dlna.DeviceScanner.getAnalytics(this.owner).trackEvent("List of found tv", device.getUdn(), "");
        Analytics analytics = com.rennoro.dlna.DeviceScanner.getAnalytics(this.owner);
        com.rennoro.dlna.DeviceScanner deviceScanner = this.owner;
        analytics.trackEvent("List of found phone and tv connection", com.rennoro.dlna.DeviceScanner.getLocalIp() + " | " + device.getUdn(), "");
        com.rennoro.dlna.DeviceScanner.getDeviceListener(this.owner).onDeviceFound(device);
    }

    @Override
    public final void finish() {
    }

    @Override
    public final void start() {
        // Replies longer than 4098 bytes are cut off at the buffer size.
        byte[] bArr = new byte[4098];
        DatagramPacket datagramPacket = new DatagramPacket(bArr, bArr.length, com.rennoro.dlna.DeviceScanner.getGroupAddress(this.owner), 1900);
        while (true) {
            try {
                com.rennoro.dlna.DeviceScanner.getMulticastSocket(this.owner).receive(datagramPacket);
                com.rennoro.dlna.Device parseSearchResponse = com.rennoro.dlna.DeviceScanner.parseSearchResponse(this.owner, new String(bArr, 0, datagramPacket.getLength()));
                if (parseSearchResponse != null) {
                    com.rennoro.dlna.Device fetchDescription = DeviceXmlParser.fetchDescription(parseSearchResponse);
                    // Devices with an empty UDN are dropped, since the UDN is the map key.
                    if (fetchDescription != null && fetchDescription.getUdn().length() != 0) {
                        com.rennoro.dlna.Device fetchProtocols;
                        // The check, the protocol fetch and the insert all run under the map lock,
                        // so two threads cannot add the same UDN. The network call is made while
                        // the lock is held. A device whose protocol fetch fails is not stored, so
                        // a later reply retries it.
                        synchronized (com.rennoro.dlna.DeviceScanner.getDeviceMap(this.owner)) {
                            // Devices already known are not reported again
                            if (com.rennoro.dlna.DeviceScanner.getDeviceMap(this.owner).containsKey(fetchDescription.getUdn())) {
                                continue;
                            }
                            fetchProtocols = DeviceXmlParser.fetchProtocols(fetchDescription);
                            if (fetchProtocols == null) {
                                continue;
                            }
                            com.rennoro.dlna.DeviceScanner.getDeviceMap(this.owner).put(fetchProtocols.getUdn(), fetchProtocols);
                        }
                        // Reported with code 0, outside the lock.
                        com.rennoro.dlna.DeviceScanner.getMessageSink(this.owner).dispatch(0, 0, 0, fetchProtocols);
                    }
                }
            } catch (IOException e) {
                // Any I/O error, including a closed socket, ends the loop.
                return;
            }
        }
    }
}
