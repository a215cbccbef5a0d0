package com.zaltatro.fm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.search.v8.RadioSearchRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RadioSearchTest {

    private HttpServer server;
    private volatile String path;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/fm/channel/search", exchange -> {
            path = exchange.getRequestURI().getRawPath();
            byte[] body = ("{\"status\":1,\"error_code\":0,\"data\":{\"program_list\":["
                    + "{\"channel_key\":101,\"channel_name\":\"Music Radio\",\"hz\":\"FM97.4 Beijing\","
                    + "\"channel_image_url\":\"http://127.0.0.1/l.png\",\"program_key\":7,\"program_name\":\"Morning\"},"
                    + "{\"channel_key\":102,\"channel_name\":\"No programme\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void searchAsksTheSettingsServerAndKeepsOnlyCompleteStations() {
        RadioSearchRequester.RadioSearchResult result =
                new RadioSearchRequester(RuntimeEnvironment.getApplication()).searchRadios("music");
        assertEquals(1, result.status);
        assertEquals(1, result.radioEntries.size());
        RadioEntry station = result.radioEntries.get(0);
        assertEquals(101, station.getRadioKey());
        assertEquals("Music Radio", station.getRadioName());
        assertEquals("FM97.4", station.getRadioHz());
        assertEquals("Morning", station.getProgramName());
        assertTrue(path, path.startsWith("/listen/fm/channel/search/"));
    }
}
