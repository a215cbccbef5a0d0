package com.zaltatro.android.netmusic.bills.classfication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.android.netmusic.search.SearchMainFragment;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.base.FragmentLauncher;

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

/**
 * From the main screen's search, an album of the album tab opens its page, which lists the album's songs from the
 * server in the settings; the album is paid for and not bought, so its buy button shows; its intro line shows its intro;
 * the title bar's 更多 opens its share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/search/album/url", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"albumid\":3,\"albumname\":\"Blue\","
                    + "\"singername\":\"Lin\",\"imgurl\":\"\",\"intro\":\"\",\"publishtime\":\"2015-01-01\",\"singerid\":7}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/album/detail", exchange -> {
            byte[] body = ("{\"status\":\"1\",\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\",\"filesize\":1000,"
                    + "\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,\"m4afilesize\":0,"
                    + "\"320hash\":\"\",\"320filesize\":0}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/bills/album/info", exchange -> {
            byte[] body = "{\"status\":1,\"data\":{\"albumid\":3,\"albumname\":\"Blue\",\"singerid\":7,\"singername\":\"Lin\",\"intro\":\"Songs of the sea\",\"publishtime\":\"2015\",\"imgurl\":\"\",\"collectcount\":0,\"privilege\":2}}"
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

    @Test
    public void theAlbumsSongsAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.search_header_text).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SearchMainFragment search = (SearchMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Blue");
        search.getView().findViewById(R.id.search_button).performClick();
        ((TabPageIndicator) search.getView().findViewById(R.id.main_indicator)).getTabAt(2).performClick();
        ListView albums = (ListView) search.getView().findViewById(R.id.search_album_list);
        View album = null;
        for (int i = 0; i < 200 && album == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListAdapter rows = albums.getAdapter();
            for (int r = 0; rows != null && r < rows.getCount() && album == null; r++) {
                View row = rows.getItemViewType(r) == ListAdapter.IGNORE_ITEM_VIEW_TYPE ? null : rows.getView(r, null, albums);
                album = row == null ? null : clickable(row);
            }
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        album.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlbumDetailFragment.class, FragmentLauncher.getHost().getCurrentFragment().getClass());
        AlbumDetailFragment page = (AlbumDetailFragment) FragmentLauncher.getHost().getCurrentFragment();
        assertEquals(3, page.getArguments().getInt("albumid"));
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        KGSong song = (KGSong) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("abc123", song.getHash());
        assertTrue(list.isShown());
        View buy = page.getView().findViewById(R.id.single_album_buy_button);
        for (int i = 0; i < 200 && buy.getVisibility() != View.VISIBLE; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        // paid for and not bought: the button offers the purchase
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertTrue(buy.isClickable());
        // the intro line holds the album's intro from its info, not its name
        assertEquals("Songs of the sea", ((android.widget.TextView) page.getView().findViewById(R.id.single_album_description))
                .getText().toString());

        // the title bar's 更多 opens the share panel for the album
        page.getView().findViewById(R.id.comm_title_extra).performClick();
        android.content.Intent panel = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.android.share.KGMusicShareActivity", panel.getComponent().getClassName());
        com.zaltatro.framework.share.entity.ShareList shared = panel.getParcelableExtra("list");
        assertEquals("album", shared.getType());
        assertEquals(3, shared.getListId());
    }

    /** Off the network, a song of the album whose file is kept plays when tapped, with no toast asking to connect. */
    @Test
    public void aKeptSongOfTheAlbumPlaysOffTheNetwork() throws Exception {
        java.io.File kept = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "Lin - Sea.mp3");
        new java.io.FileOutputStream(kept).close();
        com.zaltatro.common.filemanager.dao.KGFileDao.save(kept.getPath(), new com.zaltatro.common.filemanager.entity.KGFile()
                .setFilePath(kept.getPath()).setFileHash("abc123"), 0, com.zaltatro.common.filemanager.entity.DownloadState.FINISHED, 0);
        android.app.Activity main = com.zaltatro.android.StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"搜索", "=Sea", "#search_button", "专辑", "Blue"}) {
            com.zaltatro.android.StartRunner.press(main, step);
        }
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        com.zaltatro.android.StartRunner.press(main, "Lin - Sea");
        assertEquals("Lin - Sea", com.zaltatro.framework.service.util.PlaybackServiceUtil.getDisplayName());
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null
                || !org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains(main.getString(R.string.connect_net_first)));
    }

    /** The album cell of a row: the view that takes the tap and carries the album. */
    private static View clickable(View view) {
        if (view.hasOnClickListeners() && view.getTag() != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
