package com.zaltatro.android.netmusic.bills.classfication.request;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CategoryBillsFetcherTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/classification/special/list", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String item = "{\"specialid\":%d,\"suid\":7,\"slid\":8,\"specialname\":\"%s\",\"singername\":\"s\","
                    + "\"intro\":\"i\",\"publishtime\":\"2014-01-01\",\"imgurl\":\"http://img/%d\"}";
            String answer;
            if (query.contains("categoryid=12")) {
                answer = "{\"status\":1,\"data\":{\"total\":31,\"info\":["
                        + String.format(item, 101, "Rain", 101) + "," + String.format(item, 102, "Sun", 102) + "]}}";
            } else if (query.contains("categoryid=13")) {
                // the second item lacks its name: the whole page is dropped
                answer = "{\"status\":1,\"data\":{\"total\":31,\"info\":["
                        + String.format(item, 101, "Rain", 101) + ",{\"specialid\":102}]}}";
            } else {
                answer = "{\"status\":0}";
            }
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
    public void aCategorysPlaylistsComeWithTheTotal() {
        CategoryBillsResult result = new CategoryBillsFetcher(RuntimeEnvironment.getApplication()).fetchCategoryBills("12", 1, 20);
        assertEquals(31, result.getTotal());
        assertEquals(2, result.getBills().size());
        BillInfo first = result.getBills().get(0);
        assertEquals(101, first.getSpecialId());
        assertEquals("Rain", first.getSpecialName());
        assertEquals("http://img/101", first.getImgUrl());
    }

    @Test
    public void aMalformedItemDropsThePage() {
        CategoryBillsResult result = new CategoryBillsFetcher(RuntimeEnvironment.getApplication()).fetchCategoryBills("13", 1, 20);
        assertEquals(0, result.getTotal());
        assertEquals(0, result.getBills().size());
    }
}
