package com.zaltatro.android.musiczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.netmusic.bills.SpecialDetailFragment;
import com.zaltatro.common.base.FragmentLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * From the library hub's playlists, a user-made playlist's creator opens his music zone: his name, sign and
 * place, his created and collected playlists, from the server in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicZoneFragmentTest {
    private HttpServer server;

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/listen/music/discovery/special", "{\"status\":1,\"data\":{\"info\":[{\"specialid\":21,"
                + "\"specialname\":\"Night\",\"suid\":7,\"slid\":5}]}}");
        answer("/listen/music/special/detail", "{\"status\":1,\"data\":{\"timestamp\":1,\"total\":0,\"info\":[]}}");
        answer("/listen/user/url/info", "{\"status\":1,\"data\":{\"userid\":\"7\",\"username\":\"lin7\",\"nickname\":\"Lin\"}}");
        answer("/listen/user/url/privateinfo", "{\"status\":1,\"data\":{\"userid\":\"7\",\"username\":\"lin7\","
                + "\"nickname\":\"Lin\",\"sex\":1,\"city\":\"Chengdu\",\"signature\":\"Sing every day\",\"tags\":\"Pop,Rock\"}}");
        answer("/listen/music/cloud/user/playlists", "{\"status\":1,\"data\":[{\"listid\":5,\"name\":\"Night\",\"count\":3,"
                + "\"type\":0},{\"listid\":6,\"name\":\"Morning\",\"count\":2,\"type\":0},{\"listid\":9,\"name\":\"Rain\","
                + "\"count\":4,\"type\":1,\"list_create_userid\":8,\"list_create_username\":\"Mei\"}]}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    @Test
    public void aPlaylistsCreatorOpensHisMusicZoneWithHisPlaylists() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.discovery_main).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        idle();
        View hub = FragmentLauncher.getHost().getCurrentFragment().getView();
        ((ViewGroup) hub.findViewById(R.id.tab_indicator)).getChildAt(3).performClick();
        ListView playlists = null;
        for (int i = 0; i < 300 && (playlists == null || playlists.getAdapter() == null
                || playlists.getAdapter().getCount() <= playlists.getHeaderViewsCount() + playlists.getFooterViewsCount()); i++) {
            idle();
            playlists = (ListView) hub.findViewById(R.id.kugou_special_gridview);
        }
        playlists.getAdapter().getView(playlists.getHeaderViewsCount(), null, playlists)
                .findViewById(R.id.item_cover_more_area).performClick();
        idle();
        SpecialDetailFragment playlist = (SpecialDetailFragment) FragmentLauncher.getHost().getCurrentFragment();
        View creator = playlist.getView().findViewById(R.id.playlist_header_user_icon);
        for (int i = 0; i < 300 && creator.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        creator.performClick();
        idle();

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MusicZoneFragment);
        View zone = FragmentLauncher.getHost().getCurrentFragment().getView();
        ExpandableListView list = (ExpandableListView) zone.findViewById(android.R.id.list);
        for (int i = 0; i < 300 && (list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getGroupCount() < 2
                || !"Lin".contentEquals(((TextView) zone.findViewById(R.id.musiczon_nickname)).getText())
                || !"Sing every day".contentEquals(((TextView) zone.findViewById(R.id.musiczone_user_signature)).getText())); i++) {
            idle();
        }
        assertEquals("Lin", ((TextView) zone.findViewById(R.id.musiczon_nickname)).getText().toString());
        assertEquals("Sing every day", ((TextView) zone.findViewById(R.id.musiczone_user_signature)).getText().toString());
        assertEquals("Chengdu", ((TextView) zone.findViewById(R.id.musiczone_user_city_text)).getText().toString());
        ExpandableListAdapter lists = list.getExpandableListAdapter();
        View row = lists.getChildView(0, 1, false, null, list);
        assertEquals("Morning", ((TextView) row.findViewById(R.id.infotext)).getText().toString());
        assertEquals("2首", ((TextView) row.findViewById(R.id.music_zone_playlist_adapter_id1)).getText().toString());
        assertEquals("Rain", ((TextView) lists.getChildView(1, 0, true, null, list).findViewById(R.id.infotext)).getText().toString());
    }

    @Test
    public void anotherUsersZoneShowsHisPictureFromTheServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        server.createContext("/face/7_165.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Bundle args = new Bundle();
        args.putString("nickname", "Lin");
        args.putString("uid", "7");
        args.putString("usericonurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/face/7_{size}.png");
        args.putBoolean("ismyzone", false);
        FragmentLauncher.startFragment(MusicZoneFragment.class, args);
        idle();

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MusicZoneFragment);
        View zone = FragmentLauncher.getHost().getCurrentFragment().getView();
        Drawable picture = null;
        for (int i = 0; i < 300 && !(picture instanceof BitmapDrawable); i++) {
            idle();
            picture = ((com.zaltatro.common.base.UserHeaderImageView) zone.findViewById(R.id.musiczone_avatar))
                    .getHeaderView().getDrawable();
        }
        assertTrue(picture instanceof BitmapDrawable);
        assertEquals(5, ((BitmapDrawable) picture).getBitmap().getWidth());
    }
}
