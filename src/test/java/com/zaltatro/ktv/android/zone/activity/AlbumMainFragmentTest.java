package com.zaltatro.ktv.android.zone.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Adapter;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A visitor's view of a user's album shows the pictures that the server lists; one's own album takes a picked picture. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMainFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/get_player_albums", exchange -> {
            byte[] reply = ("{\"status\":1,\"data\":{\"total\":2,\"albumInfo\":["
                    + "{\"albumId\":1,\"playerId\":3,\"url\":\"a.jpg\"},{\"albumId\":2,\"playerId\":3,\"url\":\"b.jpg\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        com.zaltatro.common.account.AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    /** The grid's pictures (its places that hold an album entry, not its header or footer rows). */
    private static int pictures(Adapter places) {
        int n = 0;
        for (int i = 0; places != null && i < places.getCount(); i++) {
            if (places.getItem(i) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theServersPicturesAreShown() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("play_id", 3);
        args.putInt("AlbumType", 1);
        FragmentLauncher.startFragment(AlbumMainFragment.class, args);
        Adapter pictures = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            KtvPTRGridViewWithHeaderFooter grid = (KtvPTRGridViewWithHeaderFooter) activity.findViewById(R.id.gridView);
            pictures = grid == null ? null : ((android.widget.AbsListView) grid.getRefreshableView()).getAdapter();
            if (pictures(pictures) == 2) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(2, pictures(pictures));
    }

    /** One's own album with no pictures yet: the server's empty list leaves the add tile in the grid. */
    @Test
    public void onesOwnEmptyAlbumShowsTheAddTile() throws Exception {
        server.createContext("/ktv/get_player_albums_since", exchange -> {
            byte[] reply = "{\"status\":1,\"data\":{\"total\":0,\"albumInfo\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        com.zaltatro.common.account.AccountManager.signIn(3, "u", "n", "t", "");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("play_id", 3);
        FragmentLauncher.startFragment(AlbumMainFragment.class, args);
        Adapter places = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            KtvPTRGridViewWithHeaderFooter grid = (KtvPTRGridViewWithHeaderFooter) activity.findViewById(R.id.gridView);
            places = grid == null ? null : ((android.widget.AbsListView) grid.getRefreshableView()).getAdapter();
            if (pictures(places) == 1) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, pictures(places));
        for (int i = 0; i < places.getCount(); i++) {
            if (places.getItem(i) != null) {
                assertEquals(-1, ((com.zaltatro.dto.sing.player.AlbumInfo) places.getItem(i)).getShowType());
            }
        }
    }

    /**
     * One's own album opened to upload (as the space's empty photo wall opens it): 手机相册 asks the
     * gallery, the picked picture goes to the crop page, and the cropped one is uploaded and added.
     */
    @Test
    public void aPickedPictureIsUploadedToTheAlbum() throws Exception {
        final java.util.List<String> asked = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
        server.createContext("/ktv/picture_upload", exchange -> {
            asked.add("upload");
            byte[] reply = "{\"status\":1,\"data\":{\"filename\":\"p1.jpg\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/ktv/add_player_album", exchange -> {
            asked.add(java.net.URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            byte[] reply = "{\"status\":1,\"data\":{\"albumId\":9,\"time\":1}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        com.zaltatro.common.account.AccountManager.signIn(3, "u", "n", "t", "");
        java.io.File picture = java.io.File.createTempFile("pick", ".png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("play_id", 3);
        args.putBoolean("show_upload_menu", true);
        FragmentLauncher.startFragment(AlbumMainFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView choices = findList(chooser.getWindow().getDecorView());
        choices.performItemClick(null, 1, 1);
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(activity);
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.zaltatro.android.common.imagecrop.CropImage", crop.intent.getComponent().getClassName());
        shadow.receiveResult(crop.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent(android.net.Uri.fromFile(picture).toString()));
        for (long end = System.currentTimeMillis() + 30000; asked.size() < 2 && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("upload", asked.get(0));
        org.junit.Assert.assertTrue(asked.get(1), asked.get(1).contains("p1.jpg") && asked.get(1).contains("3"));
    }

    /**
     * A visitor's picture pager whose album answer counts pictures but lists none: the pager takes
     * the answer (no page is built from a missing first album) and asks for the album no more.
     */
    @Test
    public void aPagerOfAnAlbumThatListsNoPicturesOpens() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        server.removeContext("/ktv/get_player_albums");
        server.createContext("/ktv/get_player_albums", exchange -> {
            asked.incrementAndGet();
            byte[] reply = "{\"status\":1,\"data\":{\"total\":2,\"albumInfo\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("play_id", 131);
        FragmentLauncher.startFragment(AlbumViewPagerFragment.class, args);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            Thread.sleep(50);
        }
        org.junit.Assert.assertTrue("the title counts the server's pictures", hasText(activity.getWindow().getDecorView(), "1/2"));
        org.junit.Assert.assertTrue("album requests: " + asked.get(), asked.get() >= 1 && asked.get() < 10);
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
