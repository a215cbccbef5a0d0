package com.zaltatro.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.resource.ResourcePackDownloader;
import com.zaltatro.fm.util.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The station catalogue download: kept only when the body matches the Content-MD5 header. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePackDownloaderTest {

    private ServerSocket server;
    private String etagName = "Etag";

    /** Answers one request with the body and the headers as written (names keep their case). */
    private void serve(final byte[] body, final String md5, final String etag) throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getLocalPort());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                }
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nContent-MD5: " + md5
                        + "\r\n" + etagName + ": " + etag + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        }).start();
    }

    @After
    public void stop() throws Exception {
        server.close();
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void aPackIsKeptWithItsVersionOnlyWhenItsMd5Matches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] pack = "catalogue v2".getBytes(StandardCharsets.UTF_8);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(pack)) {
            md5.append(String.format("%02x", b));
        }
        File target = new File(DeviceUtils.getSourceZipPath(context));

        serve(pack, "0123456789abcdef0123456789abcdef", "v1");
        new ResourcePackDownloader(context).downloadPack();
        assertFalse("a pack that fails its check is deleted", target.exists());
        assertEquals("", MessagePrefs.getPreferences().getSourceVersion());
        server.close();

        serve(pack, md5.toString(), "v2");
        new ResourcePackDownloader(context).downloadPack();
        assertArrayEquals(pack, Files.readAllBytes(target.toPath()));
        assertEquals("v2", MessagePrefs.getPreferences().getSourceVersion());
    }

    /** The pack's version also comes in the header's usual spelling, ETag. */
    @Test
    public void aPacksVersionIsReadFromTheETagHeader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] pack = "catalogue v3".getBytes(StandardCharsets.UTF_8);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(pack)) {
            md5.append(String.format("%02x", b));
        }
        etagName = "ETag";
        serve(pack, md5.toString(), "v3");
        new ResourcePackDownloader(context).downloadPack();
        assertEquals("v3", MessagePrefs.getPreferences().getSourceVersion());
    }
}
