package com.zaltatro.android.netmusic.bills.rankinglist.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingVolumeList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RankingStagingProtocolTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/ranking/staging", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer = query.contains("rankid=6666")
                    ? "{\"status\":1,\"data\":{\"timestamp\":9,\"info\":["
                            + "{\"year\":\"2013\",\"vols\":[{\"volid\":\"13-52\",\"volname\":\"No. 52\"}]},"
                            + "{\"year\":\"2014\",\"vols\":[{\"volid\":\"14-02\",\"volname\":\"No. 2\"},"
                            + "{\"volid\":\"14-01\",\"volname\":\"No. 1\"}]}]}}"
                    : "{\"status\":0,\"errcode\":1,\"error\":\"none\"}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
    public void aChartsIssuesComeByYearNewestFirst() {
        RankingVolumeList list = new RankingStagingProtocol(RuntimeEnvironment.getApplication(), 6666, 2).fetchStaging();
        TreeMap<String, ArrayList<RankingVolumeList.VolumeItem>> years = list.getData().getVolumeMap();
        assertArrayEquals(new String[] {"2014", "2013"}, years.keySet().toArray(new String[0]));
        assertEquals("14-02", years.get("2014").get(0).getVolumeId());
        assertEquals("No. 1", years.get("2014").get(1).getVolumeName());
    }

    @Test
    public void aChartWithoutIssuesHasNoData() {
        assertNull(new RankingStagingProtocol(RuntimeEnvironment.getApplication(), 1, 2).fetchStaging().getData());
    }
}
