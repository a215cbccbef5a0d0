package com.zaltatro.fm.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.fm.prefs.UrlPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FMHostSpeedTest {

    private final HttpServer slow = server(600);
    private final HttpServer fast = server(50);

    private static HttpServer server(long delayMs) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String host(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServers() {
        slow.stop(0);
        fast.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void onWifiTheFastestHostComesFirstInTheDnsList() throws Exception {
        System.setProperty("zaltatro.server", "127.0.0.1:" + fast.getAddress().getPort());
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        String json = "{\"default\":\"" + host(slow) + "\",\"backup\":\"" + host(fast)
                + "\",\"hosts\":[\"" + host(slow) + "\",\"" + host(fast) + "\"]}";
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "hosts.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UrlPrefs.getPreferences().setDnsList("");
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button
                    && activity.getString(R.string.fm_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        String[] dns = UrlPrefs.getPreferences().getDnsList();
        for (int i = 0; i < 100 && dns.length < 2; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            dns = UrlPrefs.getPreferences().getDnsList();
        }
        assertEquals(host(fast) + "/channel3/", dns[0]);
        assertEquals(host(slow) + "/channel3/", dns[1]);
    }
}
