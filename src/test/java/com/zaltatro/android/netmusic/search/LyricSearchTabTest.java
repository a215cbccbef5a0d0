package com.zaltatro.android.netmusic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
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
import java.util.concurrent.Callable;

/**
 * From the main screen's search entry: a word searched, then the lyric tab picked, lists the songs
 * whose lyrics the server in the settings finds, each with its lyric line, the word's letters marked.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricSearchTabTest {
    private HttpServer server;
    private String askedLyricWord;
    private String secondPageReply = "{\"status\":0}";
    private String lyricReply = "{\"status\":1,\"data\":{\"total\":1,\"timestamp\":0,\"info\":[{\"filename\":\"Lin - Blue\","
            + "\"singername\":\"Lin\",\"filesize\":3000,\"hash\":\"ABC123\",\"bitrate\":128,\"extname\":\"mp3\","
            + "\"duration\":240,\"m4afilesize\":0,\"mvhash\":\"\",\"lyric\":\"by the sea we sing\"}]}}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/search/song", exchange -> answer(exchange,
                "{\"status\":1,\"data\":{\"total\":0,\"info\":[]}}"));
        server.createContext("/listen/music/search/lyric/url", exchange -> {
            askedLyricWord = exchange.getRequestURI().getQuery();
            answer(exchange, askedLyricWord.contains("page=2") ? secondPageReply : lyricReply);
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 250; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        return check.call();
    }

    private static Button findButton(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLyricTabListsTheSongsWhoseLyricsHoldTheWord() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        findButton((ViewGroup) activity.findViewById(R.id.media_entries),
                activity.getString(R.string.search_header_text)).performClick();
        final SearchMainFragment search = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof SearchMainFragment
                ? (SearchMainFragment) FragmentLauncher.getHost().getCurrentFragment() : null);

        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) search.getView().findViewById(R.id.main_indicator);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (findText(tabs.getChildAt(i), search.getString(R.string.search_lyric)) != null) {
                tabs.getChildAt(i).performClick();
            }
        }

        final ListView results = (ListView) search.getView().findViewById(R.id.result_list);
        KGSong song = waitFor(() -> {
            ListAdapter adapter = results.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof KGSong) {
                    return (KGSong) adapter.getItem(i);
                }
            }
            return null;
        });
        assertNotNull("the lyric tab lists no song", song);
        assertEquals("Lin - Blue", song.getDisplayName());
        assertTrue(askedLyricWord, askedLyricWord.contains("keyword=Sea"));

        ListAdapter adapter = results.getAdapter();
        int position = 0;
        while (!(adapter.getItem(position) instanceof KGSong)) {
            position++;
        }
        View row = adapter.getView(position, null, results);
        CharSequence lyric = ((TextView) row.findViewById(R.id.lyric)).getText();
        assertEquals("by the sea we sing", lyric.toString());
        ForegroundColorSpan[] marks = ((Spanned) lyric).getSpans(0, lyric.length(), ForegroundColorSpan.class);
        // each letter of the word marked where it stands: the e of "the", s, e, a of "sea", the e of
        // "we" and the s of "sing"
        assertEquals(6, marks.length);
    }

    @Test
    public void aLyricEntryWithoutItsM4aSizeIsStillListed() throws Exception {
        lyricReply = lyricReply.replace("\"m4afilesize\":0,", "");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        findButton((ViewGroup) activity.findViewById(R.id.media_entries),
                activity.getString(R.string.search_header_text)).performClick();
        final SearchMainFragment search = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof SearchMainFragment
                ? (SearchMainFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) search.getView().findViewById(R.id.main_indicator);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (findText(tabs.getChildAt(i), search.getString(R.string.search_lyric)) != null) {
                tabs.getChildAt(i).performClick();
            }
        }
        final ListView results = (ListView) search.getView().findViewById(R.id.result_list);
        KGSong song = waitFor(() -> {
            ListAdapter adapter = results.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof KGSong) {
                    return (KGSong) adapter.getItem(i);
                }
            }
            return null;
        });
        assertNotNull("an entry without m4afilesize emptied the lyric tab", song);
        assertEquals("Lin - Blue", song.getDisplayName());
    }

    /** Page 1 of 25 lyric hits is listed; page 2 fails: the listed songs stay, only the footer goes. */
    @Test
    public void aFailedSecondPageKeepsTheListedSongs() throws Exception {
        lyricReply = lyricReply.replace("\"total\":1,", "\"total\":25,");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        findButton((ViewGroup) activity.findViewById(R.id.media_entries),
                activity.getString(R.string.search_header_text)).performClick();
        final SearchMainFragment search = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof SearchMainFragment
                ? (SearchMainFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) search.getView().findViewById(R.id.main_indicator);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (findText(tabs.getChildAt(i), search.getString(R.string.search_lyric)) != null) {
                tabs.getChildAt(i).performClick();
            }
        }
        final ListView results = (ListView) search.getView().findViewById(R.id.result_list);
        assertNotNull("the lyric tab lists no song", waitFor(() -> {
            ListAdapter adapter = results.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof KGSong) {
                    return adapter.getItem(i);
                }
            }
            return null;
        }));
        results.setSelection(results.getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(results).getOnScrollListener().onScrollStateChanged(results,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertNotNull("page 2 was not asked", waitFor(() -> askedLyricWord.contains("page=2") ? askedLyricWord : null));
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("a failed second page hid the songs of the first", View.VISIBLE, results.getVisibility());
    }
}
