package com.zaltatro.fanxing.starinterview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.activity.InterviewLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The star-interview home's head: the current show, asked of the server in the settings. */
@RunWith(RobolectricTestRunner.class)
public class InterviewIndexTest {

    private HttpServer server;
    private volatile String answer;
    private volatile String request;
    private final ShowDetail[] loaded = new ShowDetail[1];

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request = exchange.getRequestURI().toString();
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void load() throws Exception {
        InterviewLoader.loadInterview(RuntimeEnvironment.getApplication(), new InterviewLoader.InterviewCallback() {
            @Override
            public void onInterviewLoaded(ShowDetail detail) {
                loaded[0] = detail;
            }
        });
        for (int i = 0; i < 300 && loaded[0] == null && request == null; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCurrentShowIsLoadedAndHandedOn() throws Exception {
        answer = "{\"status\":1,\"data\":{\"interview\":{\"showId\":31,\"title\":\"Star talk\",\"roomId\":7}}}";
        load();
        assertTrue(request, request.startsWith("/listen/fanxing/interview/index?"));
        assertEquals(31, loaded[0].showId);
        assertEquals("Star talk", loaded[0].title);
    }

    @Test
    public void aFailedIndexHandsNothingOn() throws Exception {
        answer = "{\"status\":0,\"errorno\":1100008,\"errormsg\":\"closed\"}";
        load();
        assertNull(loaded[0]);
    }
}
