package com.zaltatro.android.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpExchange;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.http.HttpRequest;
import com.zaltatro.android.dlna.number.UnsignedInt;
import com.zaltatro.android.dlna.upnp.Device;
import com.zaltatro.common.module.dlna.DLNAPlayer;
import com.zaltatro.common.module.dlna.RendererInfo;
import com.zaltatro.common.module.dlna.UPnPDeviceManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.dlna.tools.IKGTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * DLNA: the search finds a renderer on this machine (a UDP answer and an HTTP device of the test),
 * and a song is cast to it through the tools the app made at its start: play, volume, position, seek
 * and pause are the player's calls, which reach the renderer's SOAP services.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRendererTest {

    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String CM = "urn:schemas-upnp-org:service:ConnectionManager:1";
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";

    private final HttpServer device;
    private final DatagramSocket ssdp;
    private final List<String> calls = new ArrayList<String>();
    private final List<String> reports = new ArrayList<String>();
    private final String location;
    /** The phone's DLNA server has the code's fixed port (12895): another run on this machine waits until this test ends. */
    private final java.nio.channels.FileChannel dlnaPort = java.nio.channels.FileChannel.open(java.nio.file.Paths.get(
            System.getProperty("java.io.tmpdir"), "zaltatro-dlna-12895.lock"), java.nio.file.StandardOpenOption.CREATE,
            java.nio.file.StandardOpenOption.WRITE);

    public MediaRendererTest() throws Exception {
        dlnaPort.lock();
        device = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        int port = device.getAddress().getPort();
        location = "http://127.0.0.1:" + port + "/desc.xml";
        serve("/desc.xml", "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>Speaker</friendlyName><UDN>uuid:speaker-1</UDN><serviceList>"
                + service(AVT, "avt") + service(CM, "cm") + service(RC, "rc") + "</serviceList></device></root>");
        // a device without the renderer's services, which the search passes over
        serve("/bare.xml", "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<friendlyName>Box</friendlyName><UDN>uuid:box-1</UDN><serviceList>" + service(AVT, "avt")
                + "</serviceList></device></root>");
        serve("/avt.xml", scpd(action("SetAVTransportURI", in("InstanceID", "A_ARG_TYPE_InstanceID")
                + in("CurrentURI", "AVTransportURI") + in("CurrentURIMetaData", "AVTransportURIMetaData"))
                + action("Play", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("Speed", "TransportPlaySpeed"))
                + action("Pause", in("InstanceID", "A_ARG_TYPE_InstanceID")) + action("Stop", in("InstanceID", "A_ARG_TYPE_InstanceID"))
                + action("Seek", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("Unit", "A_ARG_TYPE_SeekMode")
                        + in("Target", "A_ARG_TYPE_SeekTarget"))
                + action("GetPositionInfo", in("InstanceID", "A_ARG_TYPE_InstanceID")
                        + out("RelTime", "RelativeTimePosition") + out("TrackDuration", "CurrentTrackDuration")),
                variable("LastChange", "string", true) + variable("A_ARG_TYPE_InstanceID", "ui4", false)
                        + variable("AVTransportURI", "string", false) + variable("AVTransportURIMetaData", "string", false)
                        + variable("TransportPlaySpeed", "string", false) + variable("RelativeTimePosition", "string", false)
                        + variable("CurrentTrackDuration", "string", false) + variable("TransportState", "string", false)
                        + variable("A_ARG_TYPE_SeekMode", "string", false) + variable("A_ARG_TYPE_SeekTarget", "string", false)));
        serve("/cm.xml", scpd(action("GetProtocolInfo", out("Source", "SourceProtocolInfo") + out("Sink", "SinkProtocolInfo")),
                variable("SourceProtocolInfo", "string", true) + variable("SinkProtocolInfo", "string", true)));
        serve("/rc.xml", scpd(action("SetVolume", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("Channel", "A_ARG_TYPE_Channel")
                + in("DesiredVolume", "Volume")), variable("A_ARG_TYPE_InstanceID", "ui4", false)
                + variable("A_ARG_TYPE_Channel", "string", false) + variable("Volume", "ui2", false)));
        device.createContext("/ctl", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String action = exchange.getRequestHeaders().getFirst("SOAPACTION").replace("\"", "");
                String name = action.substring(action.indexOf('#') + 1);
                String body = read(exchange.getRequestBody());
                synchronized (calls) {
                    calls.add(name + " " + body.replaceAll(".*<u:" + name + "[^>]*>(.*)</u:" + name + ">.*", "$1"));
                    calls.notifyAll();
                }
                String values = "";
                if (name.equals("GetPositionInfo")) {
                    values = "<RelTime>0:01:05</RelTime><TrackDuration>0:03:30</TrackDuration>";
                } else if (name.equals("GetProtocolInfo")) {
                    values = "<Source></Source><Sink>http-get:*:audio/mpeg:*</Sink>";
                }
                answer(exchange, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<s:Body><u:" + name + "Response xmlns:u=\"" + action.substring(0, action.indexOf('#')) + "\">"
                        + values + "</u:" + name + "Response></s:Body></s:Envelope>", null);
            }
        });
        device.createContext("/listen/dlna/url/report", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                synchronized (reports) {
                    reports.add(exchange.getRequestURI().getQuery());
                    reports.notifyAll();
                }
                answer(exchange, 200, "", null);
            }
        });
        device.createContext("/evt", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                synchronized (calls) {
                    calls.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("NT"));
                }
                answer(exchange, 200, "", "uuid:sub-1");
            }
        });
        device.start();

        // the SSDP group of the settings is this machine: the device answers the search there
        System.setProperty("zaltatro.server", "127.0.0.1:" + port);
        ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        new Thread() {
            public void run() {
                try {
                    // it answers each search
                    for (byte[] buffer = new byte[1024]; ; ) {
                        DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                        ssdp.receive(search);
                        String text = new String(search.getData(), 0, search.getLength(), "ASCII");
                        if (text.startsWith("M-SEARCH") && text.contains("ST: urn:schemas-upnp-org:device:MediaRenderer:1")) {
                            for (String at : new String[] {location.replace("desc", "bare"), location}) {
                                byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + at
                                        + "\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes("ASCII");
                                ssdp.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
                            }
                        }
                    }
                } catch (Exception e) {
                    // the test ended
                }
            }
        }.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("zaltatro.server");
        ssdp.close();
        device.stop(0);
        dlnaPort.close();
    }

    private static String service(String type, String name) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + name
                + "</serviceId><SCPDURL>/" + name + ".xml</SCPDURL><controlURL>/ctl/" + name
                + "</controlURL><eventSubURL>/evt/" + name + "</eventSubURL></service>";
    }

    private static String scpd(String actions, String variables) {
        return "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>" + actions
                + "</actionList><serviceStateTable>" + variables + "</serviceStateTable></scpd>";
    }

    private static String action(String name, String arguments) {
        return "<action><name>" + name + "</name><argumentList>" + arguments + "</argumentList></action>";
    }

    private static String in(String name, String variable) {
        return "<argument><name>" + name + "</name><direction>in</direction><relatedStateVariable>" + variable
                + "</relatedStateVariable></argument>";
    }

    private static String out(String name, String variable) {
        return "<argument><name>" + name + "</name><direction>out</direction><relatedStateVariable>" + variable
                + "</relatedStateVariable></argument>";
    }

    private static String variable(String name, String type, boolean evented) {
        return "<stateVariable sendEvents=\"" + (evented ? "yes" : "no") + "\"><name>" + name + "</name><dataType>" + type
                + "</dataType></stateVariable>";
    }

    private void serve(String path, final String xml) {
        device.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                answer(exchange, 200, xml, null);
            }
        });
    }

    private static void answer(HttpExchange exchange, int status, String body, String sid) throws java.io.IOException {
        read(exchange.getRequestBody());
        byte[] data = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        if (sid != null) {
            exchange.getResponseHeaders().set("SID", sid);
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void searchFindsTheRendererAndASongIsCastToIt() throws Exception {
        // the phone's Wi-Fi address, which the renderer calls its events back on: this machine
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        Shadows.shadowOf(wifi).setConnectionInfo(info);

        // the tools the app made at its start, as the host loads the module
        DLNAToolsForKugou tools = (DLNAToolsForKugou) KGCommonApplication.getDLNATools();
        final List<Device> reported = new ArrayList<Device>();
        // a search still running (a DLNA page's, up to its 10 s) makes this one return at once: it asks until the answer
        for (long end = System.currentTimeMillis() + 60000; reported.isEmpty() && System.currentTimeMillis() < end; ) {
            tools.getUPnPDeviceManager().searchDevices(new UPnPDeviceManager.Callback() {
                public boolean onDeviceFound(RendererInfo renderer) {
                    reported.add((Device) renderer);
                    return true;
                }
            }, false);
        }
        assertEquals(1, reported.size());
        Device[] found = new Device[] {reported.get(0)};
        assertEquals("Speaker", found[0].getFriendlyName());
        assertEquals("uuid:speaker-1", found[0].getVendorInfo());

        // the phone's event server has the code's fixed port: another run on this machine may hold it a moment
        MediaRenderer renderer = (MediaRenderer) tools.buildMediaRenderer(found[0]);
        for (int i = 0; i < 300 && renderer == null; i++) {
            Thread.sleep(200);
            renderer = (MediaRenderer) tools.buildMediaRenderer(found[0]);
        }
        assertNotNull(renderer);
        DLNAPlayer player = tools.newDLNAPlayer(renderer, RuntimeEnvironment.getApplication());
        try {
            assertTrue(renderer.isFormatSupported("song.mp3"));
            player.setDataSource("http://127.0.0.2:12895/song.mp3", "<DIDL-Lite>&</DIDL-Lite>");
            player.start();
            player.setVolume(30);
            synchronized (calls) {
                for (long end = System.currentTimeMillis() + 60000; calls.size() < 5 && System.currentTimeMillis() < end; ) {
                    calls.wait(1000);
                }
            }
            assertTrue(player.isPrepared());
            assertEquals(65000, player.getCurrentPosition());
            assertEquals(210000, player.getDuration());
            player.seekTo(3725000);
            player.pause();
            assertEquals(65000, player.getCurrentPosition());
            synchronized (calls) {
                for (long end = System.currentTimeMillis() + 60000; calls.size() < 8 && System.currentTimeMillis() < end; ) {
                    calls.wait(1000);
                }
            }

            // the renderer plays on (its event, GENA, on the phone's callback): the state reaches the player and the host
            assertEquals("HTTP/1.1 200 OK", notifyPhone("PLAYING", 0));
            assertEquals("PLAYING", renderer.avTransport.getStateVariable("TransportState").getValue());
            assertTrue(IKGTools.isRenderPlaying());
            // it pauses on its own, and the player's start plays on
            assertEquals("HTTP/1.1 200 OK", notifyPhone("PAUSED_PLAYBACK", 1));
            assertFalse(IKGTools.isRenderPlaying());
            player.start();
            synchronized (calls) {
                for (long end = System.currentTimeMillis() + 60000; calls.size() < 9 && System.currentTimeMillis() < end; ) {
                    calls.wait(1000);
                }
            }
        } finally {
            player.release();
            renderer.release();
        }
        synchronized (calls) {
            assertEquals("SUBSCRIBE upnp:event", calls.get(0));
            assertEquals("GetProtocolInfo ", calls.get(1));
            assertEquals("SetAVTransportURI <InstanceID>0</InstanceID><CurrentURI>http://127.0.0.2:12895/song.mp3</CurrentURI>"
                    + "<CurrentURIMetaData>&lt;DIDL-Lite&gt;&amp;&lt;/DIDL-Lite&gt;</CurrentURIMetaData>", calls.get(2));
            assertEquals("Play <InstanceID>0</InstanceID><Speed>1</Speed>", calls.get(3));
            assertEquals("SetVolume <InstanceID>0</InstanceID><Channel>Master</Channel><DesiredVolume>30</DesiredVolume>", calls.get(4));
            assertEquals("GetPositionInfo <InstanceID>0</InstanceID>", calls.get(5));
            assertEquals("Seek <InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>01:02:05</Target>", calls.get(6));
            assertEquals("Pause <InstanceID>0</InstanceID>", calls.get(7));
            assertEquals(calls.get(3), calls.get(8));
        }
    }

    @Test
    public void aRendererWithOnlyTheAbsolutePositionTellsWhereTheSongIs() throws Exception {
        phoneOnWifi();
        // a renderer whose transport has AbsTime (AbsoluteTimePosition) and no RelTime
        serve("/abs.xml", "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>Radio</friendlyName><UDN>uuid:radio-1</UDN><serviceList>"
                + service(AVT, "avtabs") + service(CM, "cm") + service(RC, "rc") + "</serviceList></device></root>");
        serve("/avtabs.xml", scpd(action("SetAVTransportURI", in("InstanceID", "A_ARG_TYPE_InstanceID")
                + in("CurrentURI", "AVTransportURI") + in("CurrentURIMetaData", "AVTransportURIMetaData"))
                + action("Play", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("Speed", "TransportPlaySpeed"))
                + action("GetPositionInfo", in("InstanceID", "A_ARG_TYPE_InstanceID")
                        + out("AbsTime", "AbsoluteTimePosition") + out("TrackDuration", "CurrentTrackDuration")),
                variable("LastChange", "string", true) + variable("A_ARG_TYPE_InstanceID", "ui4", false)
                        + variable("AVTransportURI", "string", false) + variable("AVTransportURIMetaData", "string", false)
                        + variable("TransportPlaySpeed", "string", false) + variable("AbsoluteTimePosition", "string", false)
                        + variable("CurrentTrackDuration", "string", false) + variable("TransportState", "string", false)));
        device.createContext("/ctl/avtabs", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String action = exchange.getRequestHeaders().getFirst("SOAPACTION").replace("\"", "");
                String name = action.substring(action.indexOf('#') + 1);
                synchronized (calls) {
                    calls.add(name + " ");
                }
                answer(exchange, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<s:Body><u:" + name + "Response xmlns:u=\"" + AVT + "\">" + (name.equals("GetPositionInfo")
                        ? "<AbsTime>0:01:05</AbsTime><TrackDuration>0:03:30</TrackDuration>" : "")
                        + "</u:" + name + "Response></s:Body></s:Envelope>", null);
            }
        });
        DLNAToolsForKugou tools = (DLNAToolsForKugou) KGCommonApplication.getDLNATools();
        Device found = Device.fromUrl(location.replace("desc", "abs"));
        MediaRenderer renderer = (MediaRenderer) tools.buildMediaRenderer(found);
        for (int i = 0; i < 300 && renderer == null; i++) {
            Thread.sleep(200);
            renderer = (MediaRenderer) tools.buildMediaRenderer(found);
        }
        assertNotNull(renderer);
        DLNAPlayer player = tools.newDLNAPlayer(renderer, RuntimeEnvironment.getApplication());
        try {
            player.setDataSource("http://127.0.0.2:12895/song.mp3", "<DIDL-Lite/>");
            player.start();
            player.setVolume(30);
            awaitCalls("SetVolume", 1);
            // the position comes from AbsTime: asking it does not fail for want of RelTime
            assertEquals(65000, player.getCurrentPosition());
        } finally {
            player.release();
            renderer.release();
        }
    }

    /** A renderer whose transport lacks the optional Pause: pausing sends nothing (it threw). */
    @Test
    public void pausingARendererWithoutPauseSendsNothing() throws Exception {
        phoneOnWifi();
        serve("/nopause.xml", "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>Tv</friendlyName><UDN>uuid:tv-1</UDN><serviceList>"
                + service(AVT, "avtnp") + service(CM, "cm") + service(RC, "rc") + "</serviceList></device></root>");
        serve("/avtnp.xml", scpd(action("Play", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("Speed", "TransportPlaySpeed")),
                variable("LastChange", "string", true) + variable("A_ARG_TYPE_InstanceID", "ui4", false)
                        + variable("TransportPlaySpeed", "string", false) + variable("TransportState", "string", false)));
        MediaRenderer renderer = build(location.replace("desc", "nopause"));
        try {
            renderer.pause();
        } finally {
            renderer.release();
        }
        synchronized (calls) {
            for (String call : calls) {
                assertFalse(call, call.startsWith("Pause"));
            }
        }
    }

    /** A renderer's event with a variable but no val is answered and passed over (the phone's server threw). */
    @Test
    public void anEventVariableWithoutItsValueIsPassedOver() throws Exception {
        phoneOnWifi();
        MediaRenderer renderer = build(location);
        try {
            assertEquals("HTTP/1.1 200 OK", notifyPhone("PLAYING", 0));
            assertEquals("HTTP/1.1 200 OK", sendEvent("<LastChange>&lt;Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"&gt;"
                    + "&lt;InstanceID val=\"0\"&gt;&lt;TransportState/&gt;&lt;/InstanceID&gt;&lt;/Event&gt;</LastChange>", 1));
            assertEquals("PLAYING", renderer.avTransport.getStateVariable("TransportState").getValue());
        } finally {
            renderer.release();
        }
    }

    /** A renderer's event with an empty LastChange is answered and passed over (the phone's server threw). */
    @Test
    public void anEmptyEventPropertyIsPassedOver() throws Exception {
        phoneOnWifi();
        MediaRenderer renderer = build(location);
        try {
            assertEquals("HTTP/1.1 200 OK", sendEvent("<LastChange></LastChange>", 0));
            assertEquals("HTTP/1.1 200 OK", notifyPhone("PLAYING", 1));
            assertEquals("PLAYING", renderer.avTransport.getStateVariable("TransportState").getValue());
        } finally {
            renderer.release();
        }
    }

    /** The renderer of the description at that address; the phone's event server port may be held a moment. */
    private static MediaRenderer build(String description) throws Exception {
        DLNAToolsForKugou tools = (DLNAToolsForKugou) KGCommonApplication.getDLNATools();
        Device found = Device.fromUrl(description);
        MediaRenderer renderer = (MediaRenderer) tools.buildMediaRenderer(found);
        for (int i = 0; i < 300 && renderer == null; i++) {
            Thread.sleep(200);
            renderer = (MediaRenderer) tools.buildMediaRenderer(found);
        }
        assertNotNull(renderer);
        return renderer;
    }

    @Test
    public void thePlayingSongIsCastFromTheMainScreensDlnaEntry() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.io.File file = new java.io.File(app.getFilesDir(), "Lin - Blue.mp3");
        java.nio.file.Files.write(file.toPath(), "ID3 song".getBytes("ASCII"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(210000, 0));
        PlaybackServiceUtil.playAll(app, new KGFile[] {new KGFile().setFilePath(file.getPath())
                .setSingerName("Lin").setSongName("Blue")}, 0, -1L, "test");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlaybackServiceUtil.isPlaying());
        // the phone's music volume, 7 of 15, is the renderer's 46 of 100
        ((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(
                android.media.AudioManager.STREAM_MUSIC, 7, 0);

        Activity page = StartRunner.press(StartRunner.open(new android.content.Intent(app, MediaActivity.class)), "DLNA");
        page = StartRunner.press(page, "Speaker");
        String uri = null;
        awaitCalls(list -> list.toString().contains("SetVolume"));
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith("SetAVTransportURI")) {
                    uri = call.replaceAll(".*<CurrentURI>(.*)</CurrentURI>.*", "$1");
                }
            }
            assertTrue(calls.toString(), calls.contains("Play <InstanceID>0</InstanceID><Speed>1</Speed>"));
            assertTrue(calls.toString(), calls.contains("SetVolume <InstanceID>0</InstanceID><Channel>Master</Channel><DesiredVolume>46</DesiredVolume>"));
        }
        // the renderer fetches the song (a scanned one: no hash) from the phone's HTTP server, by its file's id
        assertEquals("http://127.0.0.2:12895/music?sid=" + KGFileDao.getFileByPath(file.getPath()).getFileId() + ".mp3", uri);
        assertEquals("ID3 song", read(new java.net.URL(uri).openStream()));
        assertTrue(PlaybackServiceUtil.isUsingDLNAPlayer());

        // the volume key sets the renderer's volume with the phone's (8 of 15)
        page.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        page = StartRunner.press(page, "暂停");
        awaitCalls(list -> list.contains("Pause <InstanceID>0</InstanceID>"));
        synchronized (calls) {
            assertTrue(calls.toString(), calls.contains("Pause <InstanceID>0</InstanceID>"));
            assertTrue(calls.toString(), calls.contains("SetVolume <InstanceID>0</InstanceID><Channel>Master</Channel><DesiredVolume>53</DesiredVolume>"));
        }
        assertTrue(StartRunner.find(page.getWindow().getDecorView(), "01:05 / 03:30") != null);

        // the phone takes the song back where the renderer was
        StartRunner.press(page, "我的手机");
        for (long end = System.currentTimeMillis() + 60000; PlaybackServiceUtil.isUsingDLNAPlayer() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(PlaybackServiceUtil.isUsingDLNAPlayer());
        awaitCalls(list -> list.contains("Stop <InstanceID>0</InstanceID>"));
        synchronized (calls) {
            assertTrue(calls.toString(), calls.contains("Stop <InstanceID>0</InstanceID>"));
        }
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertTrue(PlaybackServiceUtil.getCurrentPosition() >= 65000);
        PlaybackServiceUtil.stop();
    }

    /**
     * While the renderer plays, a song chosen next (a row of 本地音乐) goes to it too, each at its own address (its
     * id in the file table), and 最近播放 lists both; an address naming no file of the table gets none.
     */
    @Test
    public void aSongChosenWhileTheRendererPlaysGoesToItAtItsOwnAddress() throws Exception {
        phoneOnWifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the media player reads each song's length (本地音乐 lists songs with one)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(210000, 0));
        for (String name : new String[] {"Lin - Blue", "Lin - Red"}) {
            java.io.File file = new java.io.File(app.getFilesDir(), name + ".mp3");
            java.nio.file.Files.write(file.toPath(), ("ID3 " + name).getBytes("ASCII"));
            PlaybackServiceUtil.scanSingleFile(file.getPath(), false, false);
        }
        app.sendBroadcast(new android.content.Intent("com.zaltatro.android.update_audio_list"));
        // 本地音乐's first song plays and goes to the renderer; its second song, tapped then, follows it there
        String[] songs = new String[2];
        Activity main = StartRunner.open(new android.content.Intent(app, MediaActivity.class));
        StartRunner.press(StartRunner.press(main, "本地音乐"), "#audio_name@1");
        songs[0] = PlaybackServiceUtil.getDisplayName();
        StartRunner.press(main, "<");
        Activity page = StartRunner.press(StartRunner.press(main, "DLNA"), "Speaker");
        awaitCalls("Play ", 1);
        StartRunner.press(page, "<");
        StartRunner.press(StartRunner.press(main, "本地音乐"), "#audio_name@2");
        songs[1] = PlaybackServiceUtil.getDisplayName();
        awaitCalls("Play ", 2);

        List<String> uris = new ArrayList<String>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith("SetAVTransportURI")) {
                    uris.add(call.replaceAll(".*<CurrentURI>(.*)</CurrentURI>.*", "$1"));
                }
            }
        }
        assertEquals(2, uris.size());
        assertFalse(songs[0].equals(songs[1]));
        for (int i = 0; i < 2; i++) {
            String path = new java.io.File(app.getFilesDir(), songs[i] + ".mp3").getPath();
            assertEquals("http://127.0.0.2:12895/music?sid=" + KGFileDao.getFileByPath(path).getFileId() + ".mp3", uris.get(i));
            assertEquals("ID3 " + songs[i], read(new java.net.URL(uris.get(i)).openStream()));
        }
        // a file the app can read by its path, or an id the table lacks: no file
        java.io.File prefs = new java.io.File(app.getFilesDir(), "prefs.xml");
        java.nio.file.Files.write(prefs.toPath(), "<map/>".getBytes("ASCII"));
        for (String sid : new String[] {android.net.Uri.encode(prefs.getPath()), "999999.mp3"}) {
            java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.2:12895/music?sid=" + sid).openConnection();
            assertEquals(404, get.getResponseCode());
        }
        assertTrue(PlaybackServiceUtil.isUsingDLNAPlayer());
        StartRunner.press(main, "<");
        StartRunner.press(main, "最近播放");
        android.view.View history = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertNotNull(StartRunner.find(history, songs[0]));
        assertNotNull(StartRunner.find(history, songs[1]));
        StartRunner.press(main, "<");
        leaveRenderer(main);
    }

    /**
     * The renderer's end of a song (its event: stopped after playing) plays the queue's next song
     * there, as the phone's own end does; 最近播放 lists it and the DLNA page shows it playing.
     */
    @Test
    public void theRenderersEndOfASongPlaysTheNextSongOfTheQueueThere() throws Exception {
        phoneOnWifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(210000, 0));
        for (String name : new String[] {"Lin - Blue", "Lin - Red"}) {
            java.io.File file = new java.io.File(app.getFilesDir(), name + ".mp3");
            java.nio.file.Files.write(file.toPath(), ("ID3 " + name).getBytes("ASCII"));
            PlaybackServiceUtil.scanSingleFile(file.getPath(), false, false);
        }
        app.sendBroadcast(new android.content.Intent("com.zaltatro.android.update_audio_list"));
        Activity main = StartRunner.open(new android.content.Intent(app, MediaActivity.class));
        StartRunner.press(StartRunner.press(main, "本地音乐"), "#audio_name@1");
        String first = PlaybackServiceUtil.getDisplayName();
        StartRunner.press(main, "<");
        Activity page = StartRunner.press(StartRunner.press(main, "DLNA"), "Speaker");
        awaitCalls("Play ", 1);
        assertEquals("HTTP/1.1 200 OK", notifyPhone("PLAYING", 0));
        assertEquals("HTTP/1.1 200 OK", notifyPhone("STOPPED", 1));
        awaitCalls("Play ", 2);

        String next = PlaybackServiceUtil.getDisplayName();
        assertFalse(first.equals(next));
        String uri = null;
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith("SetAVTransportURI")) {
                    uri = call.replaceAll(".*<CurrentURI>(.*)</CurrentURI>.*", "$1");
                }
            }
        }
        assertEquals("ID3 " + next, read(new java.net.URL(uri).openStream()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(StartRunner.find(page.getWindow().getDecorView(), "暂停"));
        StartRunner.press(page, "<");
        StartRunner.press(main, "最近播放");
        android.view.View history = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertNotNull(StartRunner.find(history, first));
        assertNotNull(StartRunner.find(history, next));
        StartRunner.press(main, "<");
        leaveRenderer(main);
    }

    /**
     * 本地音乐's songs put in a list of one's own (编辑 > 全选 > 添加到歌单) play from their files from
     * that list's 播放全部本地歌曲 (the list's songs carry the id of their local file, a scanned one: no hash, no file row), and
     * the renderer gets the playing one from the phone; it got no address and the song stopped at once.
     */
    @Test
    public void aListOfOnesOwnPlaysItsLocalSongsFromTheirFilesAndCastsThem() throws Exception {
        phoneOnWifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the media player plays the files that exist
        ShadowMediaPlayer.setMediaInfoProvider(source -> new java.io.File(org.robolectric.util.ReflectionHelpers.<String>getField(
                source, "dataSource")).isFile() ? new ShadowMediaPlayer.MediaInfo(210000, 0) : null);
        // songs on the card, which the user's scan (扫描歌曲 > 全盘扫描) puts in 本地音乐
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (String name : new String[] {"Lin - Blue", "Lin - Red"}) {
            java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/" + name + ".mp3");
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), ("ID3 " + name).getBytes("ASCII"));
        }
        com.zaltatro.android.common.entity.Playlist playlist = new com.zaltatro.android.common.entity.Playlist();
        playlist.setName("Run");
        com.zaltatro.framework.database.KGPlayListDao.addPlaylist(playlist);
        Activity main = StartRunner.open(new android.content.Intent(app, MediaActivity.class));
        Activity screen = main;
        for (String step : new String[] {"扫描歌曲", "全盘扫描", "#save_button", "编辑", "全选", "#edit_bar_add", "Run", "<", "<",
                "我的歌单", "Run", "播放全部本地歌曲"}) {
            screen = StartRunner.press(screen, step);
        }
        assertTrue(PlaybackServiceUtil.isPlaying());
        String song = PlaybackServiceUtil.getDisplayName();
        StartRunner.press(main, "<");
        StartRunner.press(main, "<");
        StartRunner.press(StartRunner.press(main, "DLNA"), "Speaker");
        awaitCalls("Play ", 1);
        String uri = null;
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith("SetAVTransportURI")) {
                    uri = call.replaceAll(".*<CurrentURI>(.*)</CurrentURI>.*", "$1");
                }
            }
        }
        assertEquals("ID3 " + song, read(new java.net.URL(uri).openStream()));
        leaveRenderer(main);
    }

    /** The DLNA page opened again lists the renderer (its search runs once the earlier ones end) and marks the one in use. */
    @Test
    public void theDlnaPageOpenedAgainListsTheRenderersAndTheOneInUse() throws Exception {
        phoneOnWifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.io.File file = new java.io.File(app.getFilesDir(), "Lin - Green.mp3");
        java.nio.file.Files.write(file.toPath(), "ID3 song".getBytes("ASCII"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(210000, 0));
        PlaybackServiceUtil.playAll(app, new KGFile[] {new KGFile().setFilePath(file.getPath())
                .setSingerName("Lin").setSongName("Green")}, 0, -1L, "test");
        Activity main = StartRunner.open(new android.content.Intent(app, MediaActivity.class));
        StartRunner.press(StartRunner.press(main, "DLNA"), "<");
        // opened again while the first page's search (and then the statistics') holds the searcher
        Activity page = StartRunner.press(main, "DLNA");
        for (long end = System.currentTimeMillis() + 90000; StartRunner.find(page.getWindow().getDecorView(), "Speaker") == null
                && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        page = StartRunner.press(page, "Speaker");
        awaitCalls("Play ", 1);
        StartRunner.press(page, "<");

        page = StartRunner.press(main, "DLNA");
        android.view.View name = StartRunner.find(page.getWindow().getDecorView(), "Speaker");
        assertNotNull(name);
        assertEquals(android.view.View.VISIBLE, ((android.view.View) name.getParent())
                .findViewById(com.zaltatro.android.R.id.airplay_item_checkbox).getVisibility());
        android.view.View phone = StartRunner.find(page.getWindow().getDecorView(), "我的手机");
        assertEquals(android.view.View.GONE, ((android.view.View) phone.getParent())
                .findViewById(com.zaltatro.android.R.id.airplay_item_checkbox).getVisibility());
        StartRunner.press(page, "<");
        leaveRenderer(main);
    }

    private static void phoneOnWifi() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        Shadows.shadowOf(wifi).setConnectionInfo(info);
    }

    /** Waits until the renderer got that many calls that start so. */
    private void awaitCalls(String start, int count) throws InterruptedException {
        if (!awaitCalls(list -> list.stream().filter(call -> call.startsWith(start)).count() >= count)) {
            throw new AssertionError(calls.toString());
        }
    }

    /**
     * Waits up to a minute until the renderer's calls say so; the main looper runs between the checks (the cast's
     * tasks are posted to it) and the calls are free meanwhile for the renderer's server thread.
     */
    private boolean awaitCalls(java.util.function.Predicate<List<String>> done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (calls) {
                if (done.test(calls)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The phone takes the song back (from the main screen's DLNA): the next test starts with no renderer in use. */
    private static void leaveRenderer(Activity main) throws Exception {
        StartRunner.press(StartRunner.press(main, "DLNA"), "我的手机");
        for (long end = System.currentTimeMillis() + 60000; PlaybackServiceUtil.isUsingDLNAPlayer() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        PlaybackServiceUtil.stop();
    }

    @Test
    public void aSearchThatFoundARendererIsReportedToTheSettingsAddress() throws Exception {
        ((DLNAToolsForKugou) KGCommonApplication.getDLNATools()).searchDeviceStatistics();
        String report = null;
        synchronized (reports) {
            for (int i = 0; i < 60 && reports.isEmpty(); i++) {
                reports.wait(1000);
            }
            report = reports.isEmpty() ? null : reports.get(0);
        }
        assertNotNull(report);
        assertTrue(report, report.contains("type=11") && report.contains("islocal=1") && report.contains("stype=2"));
    }

    /** A request for an address of host and port alone asks for the root, which answers. */
    @Test
    public void aRequestForAnAddressWithoutAPathAsksForTheRoot() throws Exception {
        serve("/", "<root/>");
        HttpRequest request = new HttpRequest(new URL("http://127.0.0.1:" + device.getAddress().getPort()));
        request.execute();
        request.disconnect();
        assertEquals(200, request.getStatusCode());
    }

    /** A ui4 value of 0 orders before the largest one, 4294967295. */
    @Test
    public void anUnsignedIntOfZeroOrdersBeforeTheLargestOne() {
        assertTrue(new UnsignedInt("0").compareTo(new UnsignedInt("4294967295")) < 0);
    }

    /** Sends the renderer's event with that property to the phone's callback; gives the answer's status line. */
    private static String sendEvent(String property, int seq) throws Exception {
        byte[] data = ("<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property>" + property
                + "</e:property></e:propertyset>").getBytes("UTF-8");
        java.net.Socket socket = new java.net.Socket(InetAddress.getByName("127.0.0.2"), 12895);
        socket.setSoTimeout(60000);
        socket.getOutputStream().write(("NOTIFY /avtransportevent HTTP/1.1\r\nNT: upnp:event\r\nNTS: upnp:propchange\r\n"
                + "SID: uuid:sub-1\r\nSEQ: " + seq + "\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes("ASCII"));
        socket.getOutputStream().write(data);
        String status = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), "ASCII")).readLine();
        socket.close();
        return status;
    }

    /** Sends the renderer's event of its transport state to the phone's callback; gives the answer's status line. */
    private static String notifyPhone(String state, int seq) throws Exception {
        byte[] data = ("<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><LastChange>"
                + "&lt;Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"&gt;&lt;InstanceID val=\"0\"&gt;"
                + "&lt;TransportState val=\"" + state + "\"/&gt;&lt;/InstanceID&gt;&lt;/Event&gt;"
                + "</LastChange></e:property></e:propertyset>").getBytes("UTF-8");
        java.net.Socket socket = new java.net.Socket(InetAddress.getByName("127.0.0.2"), 12895);
        socket.setSoTimeout(60000);
        socket.getOutputStream().write(("NOTIFY /avtransportevent HTTP/1.1\r\nNT: upnp:event\r\nNTS: upnp:propchange\r\n"
                + "SID: uuid:sub-1\r\nSEQ: " + seq + "\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes("ASCII"));
        socket.getOutputStream().write(data);
        String status = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), "ASCII")).readLine();
        socket.close();
        return status;
    }
}
