package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.download.DownloadManagerProxy;
import com.zaltatro.ringtone.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Downloading a ringtone: the file service fetches it, the table records it and the lists are told. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneDownloadTest {

    private static final byte[] SOUND = "ID3 a short ringtone".getBytes();
    private HttpServer server;
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
            if (path.equals("/ring/r1.mp3")) {
                exchange.sendResponseHeaders(200, SOUND.length);
                exchange.getResponseBody().write(SOUND);
            } else {
                if (path.startsWith("/listen/ringtone/stats")) {
                    reports.add(exchange.getRequestURI().toString());
                }
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        joinDownloadManager();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static DownloadTask task(String id, String url) {
        Ringtone ringtone = new Ringtone();
        ringtone.setRingId(id);
        ringtone.setName("Ring " + id);
        ringtone.setUrl(url);
        DownloadTask task = new DownloadTask();
        task.setRingId(id);
        task.setRingtone(ringtone);
        return task;
    }

    /** The download manager is kept for the process: an earlier test's one joins this test's application. */
    static void joinDownloadManager() throws Exception {
        java.lang.reflect.Field instance = DownloadManagerProxy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object manager = instance.get(null);
        if (manager != null) {
            java.lang.reflect.Field context = manager.getClass().getDeclaredField("context");
            context.setAccessible(true);
            context.set(manager, RuntimeEnvironment.getApplication());
        }
    }

    /** The next report of a ringtone download (stype 100304) with this result; others (an earlier test's) are passed over. */
    private String nextReport(String rtype) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            String report = reports.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (report != null && report.contains("&stype=100304") && report.contains("&rtype=" + rtype + "&")) {
                return report;
            }
        }
        return null;
    }

    private static int nextState(List<Ringtone> states) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (states.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no download state was broadcast", !states.isEmpty());
        return states.remove(0).getLoadState();
    }

    @Test
    public void aRingtoneIsDownloadedAndRecordedAndAFailedOneIsResumable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<Ringtone> states = new ArrayList<Ringtone>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // only this test's rings: an earlier test's thread may still tell of its own
                Ringtone ring = (Ringtone) intent.getSerializableExtra("com.zaltatro.android.ringtone.down_state");
                if (ring != null && ("r1".equals(ring.getRingId()) || "r2".equals(ring.getRingId()))) {
                    states.add(ring);
                }
            }
        }, new IntentFilter("com.zaltatro.android.boss.ringtone.load_down"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        DownloadManagerProxy.addTask(task("r1", base + "/ring/r1.mp3"));
        assertEquals(8, nextState(states));
        assertEquals(11, nextState(states));
        File file = new File(RingtoneDao.getSongPath(context, "r1"));
        byte[] got = new byte[SOUND.length];
        FileInputStream in = new FileInputStream(file);
        assertEquals(SOUND.length, in.read(got));
        in.close();
        assertEquals(new String(SOUND), new String(got));
        assertEquals(100, RingtoneDao.getDownloadProgress(context, "r1"));
        assertEquals(3, DownloadManagerProxy.getStatus("r1").getStatus());
        assertNotNull(nextReport("1"));

        DownloadManagerProxy.addTask(task("r2", base + "/ring/gone.mp3"));
        assertEquals(8, nextState(states));
        assertEquals(12, nextState(states));
        assertEquals(4, DownloadManagerProxy.getStatus("r2").getStatus());
        assertNotNull(nextReport("0"));
    }
}
