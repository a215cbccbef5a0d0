package com.zaltatro.android.dlna.ssdp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.net.DatagramPacket;

/** SSDP parsing: a search answer's headers are read by name, in any case, up to the blank line. */
public class SSDPResponsePacketTest {

    @Test
    public void headersAreFoundInAnyCaseAndTheBodyIsNotRead() throws Exception {
        byte[] data = ("HTTP/1.1 200 OK\r\ncache-control: max-age=1800\r\nLocation: http://127.0.0.1:49152/desc.xml\r\n"
                + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\nusn: uuid:r1::urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                + "\r\nNTS: ssdp:alive\r\n").getBytes("US-ASCII");
        byte[] buffer = new byte[1024];
        System.arraycopy(data, 0, buffer, 0, data.length);
        SSDPResponsePacket packet = new SSDPResponsePacket(new DatagramPacket(buffer, data.length));

        assertEquals("http://127.0.0.1:49152/desc.xml", packet.getLocation());
        assertEquals("max-age=1800", packet.getCacheControl());
        assertEquals("uuid:r1::urn:schemas-upnp-org:device:MediaRenderer:1", packet.getUSN());
        // a header after the blank line is the body's, and a header that is not there is empty
        assertEquals("", packet.getNTS());
        assertEquals("", packet.getNT());
    }
}
