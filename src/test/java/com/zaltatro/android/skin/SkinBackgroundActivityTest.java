package com.zaltatro.android.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The skin centre, opened from the main screen's entry, lists the online skins of the server. */
@RunWith(RobolectricTestRunner.class)
public class SkinBackgroundActivityTest {

    @Test
    public void theSkinCentreOpensAndListsTheOnlineSkins() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/skin/online/picture", exchange -> {
            byte[] body = ("{\"status\":1,\"total\":1,\"skins\":[{\"preImage\":\"http://127.0.0.1/p.jpg\","
                    + "\"hdImage\":\"http://127.0.0.1/h.jpg\",\"color\":\"#FF0000\",\"id\":7,\"title\":\"晚霞\","
                    + "\"usecount\":12}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
            ViewGroup entries = (ViewGroup) main.findViewById(R.id.media_entries);
            Button entry = null;
            for (int i = 0; i < entries.getChildCount(); i++) {
                Button b = (Button) entries.getChildAt(i);
                if (main.getString(R.string.skin_activity_title).contentEquals(b.getText())) {
                    entry = b;
                }
            }
            assertNotNull(entry);
            entry.performClick();
            Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(SkinBackgroundActivity.class.getName(), started.getComponent().getClassName());

            SkinBackgroundActivity centre = Robolectric.buildActivity(SkinBackgroundActivity.class, started)
                    .setup().get();
            View online = centre.findViewById(R.id.mymusic_view_main);
            long end = System.currentTimeMillis() + 5000;
            while (online.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, online.getVisibility());
            TextView title = (TextView) online.findViewById(R.id.skin_title);
            assertEquals("晚霞", title.getText().toString());
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }
}
