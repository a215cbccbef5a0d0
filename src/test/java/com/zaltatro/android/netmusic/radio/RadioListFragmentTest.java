package com.zaltatro.android.netmusic.radio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.Channel;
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

/**
 * From the main screen's library, the recommend tab's radio tile opens the radio list, which loads its classes and the hot channels (with their listeners) from the server in the
 * settings; a tapped channel plays its songs (each with its track name, which the lyric search asks).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioListFragmentTest {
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
        // the recommend tab's answer is cached at one path for all tests and kept while the server's timestamp stays:
        // the test starts without another test's answer
        new java.io.File(com.zaltatro.common.constant.CommonConstants.REC_DETAIL_CACHE_PATH).delete();
        answer("/listen/music/discovery/rec/detail", "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,\"info\":{"
                + "\"entry\":[{\"type\":7,\"title\":\"电台\",\"extra\":{}}],\"song\":[],\"topic\":[]}}}");
        answer("/listen/music/discovery/rec/banner", "{\"status\":1,\"data\":{\"info\":[{\"id\":1,\"type\":5,\"title\":\"Radio\","
                + "\"extra\":{\"fmid\":4,\"fmtype\":2}}]}}");
        answer("/listen/music/radio/url", "{\"status\":1,\"data\":[{\"classId\":3,\"className\":\"流行\"}]}");
        answer("/listen/music/radio/recommend", "{\"status\":1,\"data\":[{\"fmid\":5,\"fmname\":\"Sea FM\",\"classid\":3,"
                + "\"classname\":\"流行\",\"fmtype\":2,\"imgurl\":\"\",\"heat\":1,\"banner\":\"\",\"isnew\":\"0\",\"addtime\":\"\","
                + "\"rcmdlist\":[{\"name\":\"Lin - Sea\",\"hash\":\"ABC123\",\"size\":1000,\"ext\":\"mp3\",\"time\":200,\"bitrate\":128}]}]}");
        answer("/listen/music/bills/radio/songs", "{\"status\":1,\"data\":[{\"fmid\":5,\"fmtype\":2,\"offset\":\"20\","
                + "\"songs\":[{\"name\":\"Lin - Wave\",\"hash\":\"DEF456\",\"size\":1000,\"ext\":\"mp3\",\"time\":200,\"bitrate\":128}]}]}");
        answer("/listen/music/channel/online/count", "{\"status\":1,\"data\":{\"info\":[{\"fmid\":5,\"fmtype\":2,\"online_user\":352}]}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theHotChannelsAreListed() throws Exception {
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
        Button tile = null;
        for (int i = 0; i < 300 && (tile == null || !"电台".contentEquals(tile.getText())); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View hub = FragmentLauncher.getHost().getCurrentFragment().getView();
            tile = hub == null ? null : (Button) hub.findViewById(R.id.action0);
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        tile.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RadioListFragment.class, FragmentLauncher.getHost().getCurrentFragment().getClass());
        ListView list = null;
        for (int i = 0; i < 300 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.radio_all_channel_list);
            Thread.sleep(20);
        }
        Channel channel = (Channel) list.getAdapter().getItem(0);
        assertEquals("Sea FM", channel.getFmName());
        assertEquals("352", channel.getAudienceCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // the player is one for all tests: an earlier test's song of that hash may still be its current one
        for (int i = 0; i < 300 && (PlaybackServiceUtil.getCurKGSong() == null || PlaybackServiceUtil.getQueueSize() != 2
                || !"abc123".equals(PlaybackServiceUtil.getCurKGSong().getHash())); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the channel's shown song first, then the ones the server gave for it
        assertEquals("abc123", PlaybackServiceUtil.getCurKGSong().getHash());
        assertEquals("Sea", PlaybackServiceUtil.getCurKGSong().getTrackName());
        assertEquals(2, PlaybackServiceUtil.getQueueSize());
    }

    /** A hot channel's song without its size is left out; that channel and the ones after it are still listed. */
    @Test
    public void aSongWithoutItsSizeDropsNoChannel() throws Exception {
        server.removeContext("/listen/music/radio/recommend");
        answer("/listen/music/radio/recommend", "{\"status\":1,\"data\":[{\"fmid\":5,\"fmname\":\"Sea FM\",\"classid\":3,"
                + "\"classname\":\"流行\",\"fmtype\":2,\"imgurl\":\"\",\"heat\":1,\"banner\":\"\",\"isnew\":\"0\",\"addtime\":\"\","
                + "\"rcmdlist\":[{\"name\":\"Lin - Mist\",\"hash\":\"AAA111\",\"ext\":\"mp3\",\"time\":200,\"bitrate\":128},"
                + "{\"name\":\"Lin - Sea\",\"hash\":\"ABC123\",\"size\":1000,\"ext\":\"mp3\",\"time\":200,\"bitrate\":128}]},"
                + "{\"fmid\":6,\"fmname\":\"Lake FM\",\"classid\":3,\"classname\":\"流行\",\"fmtype\":2,\"imgurl\":\"\",\"heat\":1,"
                + "\"banner\":\"\",\"isnew\":\"0\",\"addtime\":\"\",\"rcmdlist\":[{\"name\":\"Lin - Lake\",\"hash\":\"BBB222\","
                + "\"size\":1000,\"ext\":\"mp3\",\"time\":200,\"bitrate\":128}]}]}");
        new java.io.File(com.zaltatro.common.constant.CommonConstants.RADIO_RECOMMEND_CACHE_PATH).delete();
        ListView list = openRadioList();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Channel) {
                names.append(((Channel) list.getAdapter().getItem(i)).getFmName()).append(';');
            }
        }
        assertEquals("Sea FM;Lake FM;", names.toString());
    }

    private ListView openRadioList() throws Exception {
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
        Button tile = null;
        for (int i = 0; i < 300 && (tile == null || !"电台".contentEquals(tile.getText())); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View hub = FragmentLauncher.getHost().getCurrentFragment().getView();
            tile = hub == null ? null : (Button) hub.findViewById(R.id.action0);
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        tile.performClick();
        ListView list = null;
        for (int i = 0; i < 300 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.radio_all_channel_list);
            Thread.sleep(20);
        }
        return list;
    }
}
