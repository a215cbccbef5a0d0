package com.zaltatro.fanxing_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatRoomDataLoader;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRCurrentVoteEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The concert chat room loads the concert's current vote from the server and shows it once: not after the user voted. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomVoteTest {

    private HttpServer server;
    private volatile String path;

    public static class VoteSink {
        CRCurrentVoteEvent vote;

        public void onEventMainThread(CRCurrentVoteEvent event) {
            vote = event;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            byte[] body = "{\"status\":1,\"data\":{\"id\":42,\"concertId\":7,\"subjectName\":\"Encore song\"}}"
                    .getBytes(StandardCharsets.UTF_8);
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

    private static void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    @Test
    public void theCurrentVoteIsLoadedAndNotShownAgainOnceVoted() throws Exception {
        FxBaseActivity room = Robolectric.buildActivity(FxBaseActivity.class).setup().get();
        VoteSink sink = new VoteSink();
        EventBus.getDefault().register(sink);
        try {
            ChatRoomDataLoader loader = new ChatRoomDataLoader(room);
            loader.loadTipVote(7, 2);
            for (int i = 0; i < 100 && sink.vote == null; i++) {
                idle();
            }
            assertNotNull(sink.vote);
            assertEquals(42, sink.vote.getVoteDateEntity().getId());
            assertEquals("/listen/fanxing/concert/records", path);

            sink.vote = null;
            path = null;
            LiveUtils.storeVoteId(room, 42);
            loader.loadTipVote(7, 2);
            for (int i = 0; i < 100 && path == null; i++) {
                idle();
            }
            assertNotNull(path);
            for (int i = 0; i < 10; i++) {
                idle();
            }
            assertNull(sink.vote);
        } finally {
            EventBus.getDefault().unregister(sink);
        }
    }
}
