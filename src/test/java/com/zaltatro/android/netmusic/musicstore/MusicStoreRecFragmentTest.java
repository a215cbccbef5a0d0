package com.zaltatro.android.netmusic.musicstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * From the main screen's entry: the music store's recommend page, loaded from the server in the settings, with its
 * pays and banner picture; a song of it plays, an album opens its page, a singer the singer's page; its albums' title
 * opens the album list.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreRecFragmentTest {
    private HttpServer server;
    private final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    private MediaActivity activity;

    @Before
    public void startServer() throws Exception {
        new java.io.File(com.zaltatro.common.constant.CommonConstants.MUSIC_STORE_REC_CACHE_PATH).delete();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png() : "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/music/store/rec", exchange -> {
            String at = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] body = ("{\"status\":1,\"data\":{\"timestamp\":5,\"info\":{"
                    + "\"pays\":[{\"title\":\"Monthly Pack\"}],"
                    + "\"banners\":[{\"title\":\"Big\",\"imgurl\":\"" + at + "/banner.png\"}],"
                    + "\"albums\":[{\"albumid\":3,\"albumname\":\"Blue\",\"singername\":\"Lin\",\"img\":\"" + at + "/{size}/blue.png\"}],"
                    + "\"singers\":[{\"singerid\":9,\"singername\":\"Wu Bai\"}],"
                    + "\"songs\":[{\"filename\":\"Lin - Sea\",\"hash_128\":\"abc123\",\"timelength_128\":200}]}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/music/store/album/list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"info\":{\"total\":1,\"imgurl\":\"\","
                    + "\"albums\":[{\"albumid\":7,\"albumname\":\"Green\",\"singername\":\"Wu\",\"song_count\":3},"
                    + "{\"albumid\":8,\"albumname\":\"\",\"singername\":\"\",\"song_count\":1}]}}}")
                    .getBytes(StandardCharsets.UTF_8);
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

    private static byte[] png() throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private LinearLayout openStore() throws Exception {
        activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.musicstore_recommond).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        LinearLayout container = null;
        for (int i = 0; i < 200 && (container == null || container.getChildCount() < 8); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            container = (LinearLayout) FragmentLauncher.getHost().getCurrentFragment().getView()
                    .findViewById(R.id.musicstore_rec_container);
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        return container;
    }

    @Test
    public void theStoreShowsItsAlbumsAndASongPlays() throws Exception {
        LinearLayout container = openStore();
        assertEquals("Blue", ((TextView) container.getChildAt(3).findViewById(R.id.album_title)).getText().toString());
        container.getChildAt(7).performClick();
        assertEquals("abc123", PlaybackServiceUtil.getCurKGSong().getHash());
    }

    @Test
    public void theAlbumsTitleOpensTheAlbumList() throws Exception {
        openStore().getChildAt(2).performClick();
        android.widget.ListAdapter albums = null;
        for (int i = 0; i < 200 && (albums == null || albums.getCount() == 0); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof AlbumListFragment) {
                albums = ((AlbumListFragment) FragmentLauncher.getHost().getCurrentFragment()).getKGPullListDelegate().getAdapter();
            }
        }
        assertEquals("Green", ((MusicStoreData.AlbumItem) albums.getItem(0)).albumName);
    }

    /** A row shown again for an album without name or singer shows neither, not the album's before. */
    @Test
    public void anAlbumRowShownAgainKeepsNoNameOfTheAlbumBefore() throws Exception {
        openStore().getChildAt(2).performClick();
        android.widget.ListAdapter albums = null;
        for (int i = 0; i < 200 && (albums == null || albums.getCount() < 2); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof AlbumListFragment) {
                albums = ((AlbumListFragment) FragmentLauncher.getHost().getCurrentFragment()).getKGPullListDelegate().getAdapter();
            }
        }
        View row = albums.getView(0, null, null);
        assertEquals("Green", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row = albums.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
    }

    /** The pays' titles show, the banner's picture is fetched and drawn, and the album's cover is fetched. */
    @Test
    public void thePaysAndTheBannersPictureShow() throws Exception {
        LinearLayout container = openStore();
        assertEquals("Monthly Pack", ((TextView) container.getChildAt(1)).getText().toString());
        android.widget.ImageView banner = (android.widget.ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 200 && !(banner.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(asked.contains("/banner.png"));
        for (int i = 0; i < 200 && asked.stream().noneMatch(path -> path.endsWith("/blue.png")); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(asked), asked.stream().anyMatch(path -> path.matches("/\\d+/blue.png")));
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
    }

    /** A tapped album opens its page, which asks for that album. */
    @Test
    public void anAlbumOpensItsPage() throws Exception {
        tap(openStore().getChildAt(3));
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof AlbumDetailFragment);
        assertTrue(String.valueOf(asked), asked.contains("/listen/music/bills/album/info?albumid=3"));
    }

    /** A tapped singer opens the singer's page, which asks for that singer's songs. */
    @Test
    public void aSingerOpensTheSingersPage() throws Exception {
        tap(openStore().getChildAt(5));
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SingerDetailFragment);
        assertTrue(String.valueOf(asked), asked.contains("/listen/music/bills/list?singerid=9"));
    }

    /** A finger's tap at the view's centre, once the page is scrolled to it. */
    private void tap(View view) throws Exception {
        ((ScrollView) view.getParent().getParent()).scrollTo(0, view.getTop());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
