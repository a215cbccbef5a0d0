package com.zaltatro.android.netmusic.musicstore;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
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

/** From the main screen's entry: the music store's recommend page, loaded from the server in the settings; a song of it plays; its albums' title opens the album list. */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreRecFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        new java.io.File(com.zaltatro.common.constant.CommonConstants.MUSIC_STORE_REC_CACHE_PATH).delete();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/music/store/rec", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"timestamp\":5,\"info\":{"
                    + "\"albums\":[{\"albumid\":3,\"albumname\":\"Blue\",\"singername\":\"Lin\"}],"
                    + "\"songs\":[{\"filename\":\"Lin - Sea\",\"hash_128\":\"abc123\",\"timelength_128\":200}]}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/music/store/album/list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"info\":{\"total\":1,\"imgurl\":\"\","
                    + "\"albums\":[{\"albumid\":7,\"albumname\":\"Green\",\"singername\":\"Wu\",\"song_count\":3}]}}}")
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

    private LinearLayout openStore() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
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
        for (int i = 0; i < 200 && (container == null || container.getChildCount() < 4); i++) {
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
        assertEquals("Blue - Lin", ((TextView) container.getChildAt(1)).getText().toString());
        container.getChildAt(3).performClick();
        assertEquals("abc123", PlaybackServiceUtil.getCurKGSong().getHash());
    }

    @Test
    public void theAlbumsTitleOpensTheAlbumList() throws Exception {
        openStore().getChildAt(0).performClick();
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
}
