package com.zaltatro.fanxing.livehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.logic.datahelper.ClassifyListDataHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.HallClassifyDataHelper;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The hall's classify list: rooms of a type, loaded from the server in the settings, reach the page. */
@RunWith(RobolectricTestRunner.class)
public class HallClassifyListTest {

    private HttpServer server;
    private volatile String answer;
    private volatile String asked;
    private final List<Message> received = new ArrayList<Message>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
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

    private Message loadRoomTypes(int type) throws Exception {
        Handler page = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        new ClassifyListDataHelper(RuntimeEnvironment.getApplication(), page).loadRoomTypes(1, type);
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void roomsOfATypeReachThePage() throws Exception {
        answer = "{\"status\":1,\"servertime\":1,\"data\":{\"roomInfo\":["
                + "{\"roomId\":1001,\"nickName\":\"星光\"},{\"roomId\":1002,\"nickName\":\"晚风\"}]}}";
        Message msg = loadRoomTypes(7);
        assertEquals(276, msg.what);
        SRoomTypeList rooms = (SRoomTypeList) msg.obj;
        assertEquals(2, rooms.getRoomInfoCount());
        assertEquals(1002, rooms.getRoomInfoList().get(1).getRoomId());
        assertEquals("晚风", rooms.getRoomInfoList().get(1).getNickName());
        assertTrue(asked, asked.startsWith("/listen/fanxing/") && asked.contains("type=7"));
    }

    @Test
    public void aRefusedListTellsThePageItFailed() throws Exception {
        answer = "{\"status\":0,\"errorno\":500,\"errormsg\":\"busy\"}";
        assertEquals(277, loadRoomTypes(7).what);
    }

    /** Waits for the area group (true) or the area failure 306 (false). */
    private boolean areaLoaded() throws Exception {
        for (int i = 0; i < 500; i++) {
            for (Message msg : received) {
                if (msg.what == 306) {
                    return false;
                }
                if (msg.what == 258 && ((List<?>) msg.obj).contains(new LiveClassifyItem("地区", null))) {
                    return true;
                }
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no answer: " + received.size());
    }

    @Test
    public void aRefreshRetriesTheAreasAfterAnEarlierRefreshRanOutOfRetries() throws Exception {
        answer = "{\"status\":1,\"servertime\":1,\"data\":{\"starlevel\":[{\"id\":3,\"name\":\"巨星\"}]}}";
        final AtomicInteger areaFailures = new AtomicInteger(4);
        server.createContext("/listen/fanxing/hot/area/key", exchange -> {
            byte[] body = (areaFailures.getAndDecrement() > 0 ? "{\"status\":0,\"errorcode\":500,\"msg\":\"busy\"}"
                    : "{\"status\":1,\"servertime\":1,\"data\":{\"province\":[{\"areaId\":11,\"areaName\":\"北京\"}]}}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        Handler page = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        HallClassifyDataHelper helper = new HallClassifyDataHelper(RuntimeEnvironment.getApplication(), page);
        helper.refresh();
        assertEquals(false, areaLoaded()); // the first try and three retries all fail

        areaFailures.set(1); // one more failure, then the areas come
        received.clear();
        helper.refresh();
        assertTrue(areaLoaded());
    }
}
