/*
 * Receives SSDP responses on the owner's multicast socket. For each one that parses into a device,
 * it fetches the description and supported formats and records the device by UDN in the owner's
 * shared map. A newly recorded device goes to the owner's receiver as message 0. dispatch here
 * logs two analytics events for a device and passes it to the owner's device listener.
 */
package app.dlna;

import java.io.IOException;
import java.net.DatagramPacket;

public final class SsdpListener implements MessageSink {
    final com.rennoro.dlna.DeviceScanner owner;

    public SsdpListener(com.rennoro.dlna.DeviceScanner deviceScanner) {
        this.owner = deviceScanner;
    }

    /**
     * obj must be a Device; what and the two int arguments are ignored.
     */
    @Override
    public final void dispatch(int what, int arg0, int arg1, Object obj) {
        com.rennoro.dlna.Device device = (com.rennoro.dlna.Device) obj;
        com.rennoro.dlna.DeviceScanner.getAnalytics(this.owner).trackEvent("List of found tv", device.getUdn(), "");
        com.rennoro.dlna.DeviceScanner.getAnalytics(this.owner).trackEvent("List of found phone and tv connection", com.rennoro.dlna.DeviceScanner.getLocalIp() + " | " + device.getUdn(), "");
        com.rennoro.dlna.DeviceScanner.getDeviceListener(this.owner).onDeviceFound(device);
    }

    @Override
    public final void finish() {
    }

    @Override
    public final void start() {
        // Datagrams longer than the 4098-byte buffer are truncated before parsing.
        byte[] buffer = new byte[4098];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length, com.rennoro.dlna.DeviceScanner.getGroupAddress(this.owner), 1900);
        while (true) {
            try {
                com.rennoro.dlna.DeviceScanner.getMulticastSocket(this.owner).receive(packet);
                com.rennoro.dlna.Device found = com.rennoro.dlna.DeviceScanner.parseSearchResponse(this.owner, new String(buffer, 0, packet.getLength()));
                if (found != null) {
                    com.rennoro.dlna.Device described = DeviceXmlParser.fetchDescription(found);
                    // Responses whose description fetch failed, or whose UDN is empty, are
                    // dropped.
                    if (described != null && described.getUdn().length() != 0) {
                        com.rennoro.dlna.Device device;
                        // The check, the protocol fetch and the insert all happen under the map's
                        // lock, so two responses for the same UDN cannot both be recorded and
                        // reported. A device whose protocol fetch fails is not stored, so a later
                        // response can try it again.
                        synchronized (com.rennoro.dlna.DeviceScanner.getDeviceMap(this.owner)) {
                            // Devices already known are not reported again
                            if (com.rennoro.dlna.DeviceScanner.getDeviceMap(this.owner).containsKey(described.getUdn())) {
                                continue;
                            }
                            device = DeviceXmlParser.fetchProtocols(described);
                            if (device == null) {
                                continue;
                            }
                            com.rennoro.dlna.DeviceScanner.getDeviceMap(this.owner).put(device.getUdn(), device);
                        }
                        // Dispatch happens after the lock is released.
                        com.rennoro.dlna.DeviceScanner.getReceiver(this.owner).dispatch(0, 0, 0, device);
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }
}
