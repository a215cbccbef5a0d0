package com.zaltatro.networktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.StartRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {

    private HttpServer server;
    private volatile String uploaded;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/networktest/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/upload")) {
                uploaded = read(exchange.getRequestBody());
            }
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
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
    public void mainScreenEntryRunsTheCheckAndUploadsTheReport() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = StartRunner.open(launch);
        Activity check = StartRunner.follow(main, "网络检测");
        assertTrue(check instanceof NetworkTestActivity);

        Button control = (Button) check.findViewById(R.id.controlBtn);
        assertEquals("开始检测", control.getText().toString());
        control.performClick();
        for (int i = 0; i < 300 && !control.isEnabled(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        assertEquals(View.VISIBLE, check.findViewById(R.id.header_done).getVisibility());
        assertEquals("发送检测报告", control.getText().toString());
        assertNotNull(uploaded);
        assertTrue(uploaded, uploaded.contains("http: status 200, 2 bytes"));
        assertTrue(uploaded, uploaded.contains("file: status 200, 2 bytes"));
        assertTrue(uploaded, uploaded.contains("sdcard: ok"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
