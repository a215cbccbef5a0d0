package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.ringtone.task.ColorRingtoneScheduler;
import com.zaltatro.ringtone.util.RingtonePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The default colour ring is set 30 seconds after the last choice, so only that one reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneDefaultColorRingTest {

    private HttpServer server;
    private final BlockingQueue<String> asked = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/crbt/setdefaultring", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            byte[] body = "{\"resCode\":\"000000\"}".getBytes("UTF-8");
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

    private static Ringtone ring(String id, String name) {
        Ringtone ringtone = new Ringtone();
        ringtone.setRingtoneId(id);
        ringtone.setSongName(name);
        return ringtone;
    }

    @Test
    public void onlyTheLastOfQuickChoicesIsSetAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ColorRingtoneScheduler scheduler = new ColorRingtoneScheduler();
        scheduler.scheduleColorRingtone(ring("c1", "First"));
        scheduler.scheduleColorRingtone(ring("c2", "Second"));

        assertNull(asked.poll(1, TimeUnit.SECONDS));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        String query = asked.poll(20, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.contains("toneId=c2"));
        assertNull(asked.poll(2, TimeUnit.SECONDS));
        RingtoneInfo kept = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && kept == null; ) {
            kept = RingtonePrefs.getColorRingtone(context);
            Thread.sleep(50);
        }
        assertEquals("Second", kept.getName());
        assertEquals(1, kept.getStatus());
    }
}
