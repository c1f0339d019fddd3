/*
 * Repeats an SSDP search on the owner's multicast socket until a send fails or the thread is
 * interrupted. finish leaves the multicast group and closes the socket.
 */
package app.dlna;

import java.io.IOException;
import java.net.DatagramPacket;

public final class MulticastSender implements MessageSink {
    final com.rennoro.dlna.DeviceScanner owner;

    public MulticastSender(com.rennoro.dlna.DeviceScanner deviceScanner) {
        this.owner = deviceScanner;
    }

    @Override
    public final void dispatch(int what, int arg0, int arg1, Object obj) {
    }

    @Override
    public final void start() {
        byte[] request = com.rennoro.dlna.DeviceScanner.buildSearchRequest();
        // Port 1900 is the SSDP port, and the same packet is reused for every send.
        DatagramPacket packet = new DatagramPacket(request, request.length, com.rennoro.dlna.DeviceScanner.getGroupAddress(this.owner), 1900);
        while (true) {
            try {
                com.rennoro.dlna.DeviceScanner.getMulticastSocket(this.owner).send(packet);
                // A send failure or an interrupt ends the loop, which otherwise sends once every
                // 1.5 seconds.
                Thread.sleep(1500);
            } catch (IOException e) {
                return;
            } catch (InterruptedException e2) {
                return;
            }
        }
    }

    @Override
    public final void finish() {
        try {
            com.rennoro.dlna.DeviceScanner.getMulticastSocket(this.owner).leaveGroup(com.rennoro.dlna.DeviceScanner.getGroupAddress(this.owner));
        } catch (IOException e) {
            String message = "Error leaving the multicast group " + e.getMessage();
            e.printStackTrace();
        } finally {
            // The socket is closed even when leaving the group fails.
            com.rennoro.dlna.DeviceScanner.getMulticastSocket(this.owner).close();
        }
    }
}
