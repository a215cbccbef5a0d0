package com.zaltatro.android.mv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.mv.SpecialCategoryList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MvCategoryFetcherTest {
    private HttpServer server;
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/mv/category/url", exchange -> {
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
    public void theCategoriesComeFromTheServerWithTheYearsLast() {
        answer = "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,\"info\":["
                + "{\"parentid\":1,\"pname\":\"Language\",\"childs\":[{\"categoryid\":11,\"name\":\"Mandarin\",\"ids\":\"101\"},"
                + "{\"categoryid\":12,\"name\":\"None\",\"ids\":\"0\"}]},"
                + "{\"parentid\":0,\"pname\":\"Dropped\"}],"
                + "\"yeartag\":{\"pname\":\"Year\",\"child\":[{\"yname\":\"2010s\",\"year\":\"2010\"}]}}}";
        SpecialCategoryList list = new MvCategoryFetcher(RuntimeEnvironment.getApplication()).fetchCategories();
        assertEquals(2, list.categories.size());
        SpecialCategoryList.ParentCategory language = list.categories.get(0);
        assertEquals(1, language.id);
        assertEquals("Language", language.name);
        assertEquals(1, language.children.size());
        assertEquals("101", language.children.get(0).ids);
        SpecialCategoryList.ParentCategory year = list.categories.get(1);
        assertEquals("Year", year.name);
        assertEquals("2010", year.children.get(0).ids);
    }

    @Test
    public void aRefusalLeavesNoCategories() {
        answer = "{\"status\":0,\"errcode\":1,\"error\":\"busy\"}";
        assertNull(new MvCategoryFetcher(RuntimeEnvironment.getApplication()).fetchCategories().categories);
    }
}
