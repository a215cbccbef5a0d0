package com.zaltatro.ktv.android.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;

    @Before
    public void startFileServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/guide.mp3", exchange -> {
            byte[] body = "guide-vocal-bytes".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopFileServer() {
        server.stop(0);
    }

    @Test
    public void aGuideVocalDownloadsAndItsFinishedStateIsBroadcast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<KtvDownloadInfo> states = new ArrayList<KtvDownloadInfo>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add((KtvDownloadInfo) intent.getParcelableExtra("downloadInfo"));
            }
        }, new IntentFilter("com.zaltatro.ktv.action.download"));

        DownloadManager.getInstance(app).downloadAccompany(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/guide.mp3", "mp3", "acc-7");

        KtvDownloadInfo last = null;
        for (int i = 0; i < 100 && (last == null || last.getDownloadingInfo().getState() != DownloadState.FINISHED); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            last = states.isEmpty() ? null : states.get(states.size() - 1);
        }
        assertEquals(DownloadState.FINISHED, last.getDownloadingInfo().getState());
        File file = new File(last.getDownloadingInfo().getFilePath());
        assertTrue(file.exists());
        assertEquals("guide-vocal-bytes".length(), file.length());
    }

    @Test
    public void anAccompanimentTheTrackerRefusesEndsFailedAndLeavesNoFile() throws Exception {
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            SongInfo song = new SongInfo();
            song.setSongId(404);
            song.setSongName("无");
            song.setHashKey("b0b0b0b0b0b0b0b0");
            DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
            assertTrue(manager.toggleDownload(song));
            KtvDownloadInfo info = null;
            for (int i = 0; i < 100 && (info == null || info.getDownloadingInfo().getState() != DownloadState.FAILED); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                info = manager.getDownloadInfo("b0b0b0b0b0b0b0b0");
            }
            assertEquals(DownloadState.FAILED, info.getDownloadingInfo().getState());
            assertTrue(!new File(DirConstant.SONG_DOWNLOAD_DIR + "b0b0b0b0b0b0b0b0").exists());
        } finally {
            System.clearProperty("zaltatro.server");
        }
    }
}
