package com.zaltatro.android.netmusic.bills.rankinglist.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RankingListProtocolTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/ranking/list", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer = query.contains("parentid=0")
                    ? "{\"status\":1,\"data\":{\"info\":["
                            + "{\"rankid\":8888,\"rankname\":\"Top 500\",\"ranktype\":2,\"intro\":\"i\",\"imgurl\":\"a\","
                            + "\"banner7url\":\"b\",\"songinfo\":[{\"songname\":\"S - One\"},{\"songname\":\"S - Two\"}],"
                            + "\"id\":3,\"haschildren\":1,\"children\":[{\"rankname\":\"Child\"}]},"
                            + "{\"rankid\":6666,\"rankname\":\"New\",\"ranktype\":1,\"intro\":\"\",\"imgurl\":\"\","
                            + "\"banner7url\":\"\",\"songinfo\":[]}]}}"
                    : "{\"status\":0,\"error\":\"none\"}";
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
    public void theChartsComeWithTheirTopSongsAndSubCharts() {
        ArrayList<RankingItem> charts = new RankingListProtocol(RuntimeEnvironment.getApplication()).fetchRankingLists(0);
        assertEquals(2, charts.size());
        RankingItem top = charts.get(0);
        assertEquals(8888, top.getRankId());
        assertEquals(7, top.getDisplayType());
        assertEquals(Arrays.asList("S - One", "S - Two"), top.getSongNames());
        assertEquals(Arrays.asList("Child"), top.getChildNames());
        assertEquals("New", charts.get(1).getRankName());
        assertEquals(0, charts.get(1).getHasChildren());
    }

    @Test
    public void aFailedAnswerGivesNoCharts() {
        assertNull(new RankingListProtocol(RuntimeEnvironment.getApplication()).fetchRankingLists(5));
    }
}
