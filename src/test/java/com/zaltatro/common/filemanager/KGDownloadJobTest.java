package com.zaltatro.common.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KGDownloadJobTest {

    private HttpServer server;
    private final byte[] body = new byte[100 * 1024];
    private File dir;
    private final CountDownLatch goOn = new CountDownLatch(1);

    /** Records the last state that the holder's callback heard, and counts down on a final one. */
    static class Recorder extends IFileDownloadCallback.Stub {
        final CountDownLatch done = new CountDownLatch(1);
        volatile KGDownloadingInfo last;
        volatile int code;
        volatile boolean progressed;

        @Override
        public void onProgressChanged(long jobId, KGDownloadingInfo info) throws RemoteException {
            progressed = true;
        }

        @Override
        public void onStateChanged(long jobId, KGDownloadingInfo info, int errorCode) throws RemoteException {
            if (info.getState().isFinal()) {
                last = info;
                code = errorCode;
                done.countDown();
            }
        }
    }

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gift.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.createContext("/slow.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body, 0, body.length / 2);
                out.flush();
                try {
                    goOn.await(20, TimeUnit.SECONDS);
                    out.write(body, body.length / 2, body.length - body.length / 2);
                    out.close();
                } catch (InterruptedException | IOException e) {
                    exchange.close();
                }
            }
        });
        server.start();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gifts");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Recorder download(String path) throws InterruptedException {
        FileHolder holder = FileHolderTypes.GIFT_ANIM.newHolder();
        Recorder recorder = new Recorder();
        FileServiceUtil.registerListener(holder.getId(), recorder, true);
        FileServiceUtil.setDownloadDir(holder.getId(), dir.getPath());
        KGFile file = new KGFile().setUrl(url(path)).setFileName("gift").setExtension(".zip").setFileKey(path);
        FileServiceUtil.download(file, holder, true);
        assertTrue("no final state", recorder.done.await(20, TimeUnit.SECONDS));
        FileServiceUtil.registerListener(holder.getId(), recorder, false);
        return recorder;
    }

    @Test
    public void downloadsTheFileAndReportsItFinished() throws Exception {
        Recorder recorder = download("/gift.zip");

        assertEquals(DownloadState.FINISHED, recorder.last.getState());
        assertEquals(0, recorder.code);
        assertTrue(recorder.progressed);
        File saved = new File(dir, "gift.zip");
        assertEquals(saved.getAbsolutePath(), recorder.last.getFilePath());
        assertTrue(java.util.Arrays.equals(body, Files.readAllBytes(saved.toPath())));
        KGFile stored = FileServiceUtil.getKGFile("/gift.zip");
        assertNotNull(stored);
        assertEquals(saved.getAbsolutePath(), stored.getFilePath());
        assertEquals(DownloadState.FINISHED, FileServiceUtil.getDownloadedInfo("/gift.zip").getState());
    }

    @Test
    public void aMissingFileReportsFailedAndLeavesNoFile() throws Exception {
        Recorder recorder = download("/missing.zip");

        assertEquals(DownloadState.FAILED, recorder.last.getState());
        assertEquals(KGDownloadJob.ERROR_HTTP, recorder.code);
        assertFalse(new File(dir, "gift.zip").exists());
        assertFalse(new File(dir, "gift.zip.tmp").exists());
    }

    @Test
    public void aFileDeletedWhileDownloadingStaysDeleted() throws Exception {
        FileHolder holder = FileHolderTypes.GIFT_ANIM.newHolder();
        Recorder recorder = new Recorder();
        FileServiceUtil.registerListener(holder.getId(), recorder, true);
        FileServiceUtil.setDownloadDir(holder.getId(), dir.getPath());
        KGFile file = new KGFile().setUrl(url("/slow.zip")).setFileName("slow").setExtension(".zip").setFileKey("/slow.zip");
        FileServiceUtil.download(file, holder, true);
        KGFile row = null;
        for (int i = 0; i < 200 && (row == null || !recorder.progressed); i++) {
            Thread.sleep(20);
            row = FileServiceUtil.getKGFile("/slow.zip");
        }
        assertNotNull("the download has its row", row);

        assertTrue(FileServiceUtil.deleteFile(row.getFileId()));
        goOn.countDown();
        assertTrue("no final state", recorder.done.await(20, TimeUnit.SECONDS));
        FileServiceUtil.registerListener(holder.getId(), recorder, false);

        assertNull(FileServiceUtil.getKGFile("/slow.zip"));
        assertFalse(new File(dir, "slow.zip").exists());
    }
}
