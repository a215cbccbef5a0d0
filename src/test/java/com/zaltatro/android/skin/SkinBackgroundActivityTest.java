package com.zaltatro.android.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.config.SkinPaths;
import com.zaltatro.common.widget.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The skin centre, opened from the main screen's entry, lists the online skins of the server; a
 * skin tapped downloads, and tapped again it becomes the background, which the centre opened again
 * marks as the one in use on both tabs; the local tab's built-in background, tapped, brings the
 * default skin back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinBackgroundActivityTest {

    @Test
    public void theSkinCentreListsTheOnlineSkinsAndAPickedOneBecomesTheBackgroundMarkedWhenItOpensAgainAndTheBuiltInOneBringsTheDefaultBack() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/skin/online/picture", exchange -> {
            String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
            byte[] body = ("{\"status\":1,\"total\":1,\"skins\":[{\"preImage\":\"" + base + "/p.jpg\","
                    + "\"hdImage\":\"" + base + "/h.jpg\",\"color\":\"#FF0000\",\"id\":7,\"title\":\"晚霞\","
                    + "\"usecount\":12}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        final byte[] picture = new byte[2048];
        for (String name : new String[] {"/h.jpg", "/p.jpg"}) {
            server.createContext(name, exchange -> {
                exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, picture.length);
                exchange.getResponseBody().write(picture);
                exchange.close();
            });
        }
        server.start();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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

            View cell = (View) title.getParent().getParent();
            cell.performClick();
            java.io.File background = new java.io.File(SkinPaths.PIC_SKIN_DIR + "h.jpg");
            end = System.currentTimeMillis() + 5000;
            while (!background.exists() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(picture.length, background.length());
            cell.performClick();
            assertEquals(background.getPath(), SkinResources.getSelectedPath(centre));
            assertTrue(centre.isFinishing());

            entry.performClick();
            centre = Robolectric.buildActivity(SkinBackgroundActivity.class,
                    Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            online = centre.findViewById(R.id.mymusic_view_main);
            end = System.currentTimeMillis() + 5000;
            while (online.findViewById(R.id.skin_title) == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            cell = (View) online.findViewById(R.id.skin_title).getParent().getParent();
            assertEquals(View.VISIBLE, cell.findViewById(R.id.skin_selection_checkmark).getVisibility());
            // the in-use mark is its own picture, not the 新 badge's
            assertEquals(R.drawable.skin_selected_mark, Shadows.shadowOf(((android.widget.ImageView) cell
                    .findViewById(R.id.skin_selection_checkmark)).getDrawable()).getCreatedFromResId());
            ((TabPageIndicator) centre.findViewById(R.id.mine_tabwidget)).getChildAt(1).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            GridView local = (GridView) centre.findViewById(R.id.skin_line_gv);
            assertEquals(View.GONE, local.getChildAt(1).findViewById(R.id.selected_mark).getVisibility());
            assertEquals(View.VISIBLE, local.getChildAt(2).findViewById(R.id.selected_mark).getVisibility());
            assertEquals(R.drawable.skin_selected_mark, Shadows.shadowOf(((android.widget.ImageView) local.getChildAt(2)
                    .findViewById(R.id.selected_mark)).getDrawable()).getCreatedFromResId());

            // the built-in background shows its picture, and a tap on it brings the default skin back
            android.widget.ImageView builtin = (android.widget.ImageView) local.getChildAt(1).findViewById(R.id.background);
            end = System.currentTimeMillis() + 5000;
            while (builtin.getDrawable() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(builtin.getDrawable());
            local.performItemClick(local.getChildAt(1), 1, 1);
            assertEquals(null, SkinResources.getSelectedPath(centre));
            assertTrue(centre.isFinishing());
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }
}
