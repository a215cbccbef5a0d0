package com.zaltatro.android.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.android.mymusic.playlist.HistoryListFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A played song shared from 最近播放's menu: the share panel opens; with no WeChat on the phone the share says so. */
@RunWith(RobolectricTestRunner.class)
public class KGMusicShareActivityTest {

    @Test
    public void sharingASongToWeChatReportsTheMissingApp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/share/url/link", exchange -> {
            byte[] body = "{\"status\":1,\"url\":\"http://127.0.0.1/s/abc\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            shareToWeChat();
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    @Test
    public void sharingAPlaylistToWeiboReportsTheMissingApp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/share/url/link", exchange -> {
            byte[] body = "{\"status\":1,\"url\":\"http://127.0.0.1/s/list\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
            ShareUtils.sharePlayList(activity, "晨跑", null, null, 1, 7, "我的歌单");
            Intent panel = Shadows.shadowOf(activity).getNextStartedActivity();
            KGMusicShareActivity share = (KGMusicShareActivity) Robolectric
                    .buildActivity(KGMusicShareActivity.class.asSubclass(Activity.class), panel).setup().get();
            GridView platforms = findGrid(share.getWindow().getDecorView());
            platforms.performItemClick(null, 2, 2);
            for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertEquals(share.getString(R.string.no_such_app), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    private void shareToWeChat() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        File song = new File(activity.getFilesDir(), "Lin - Sea.mp3");
        new FileOutputStream(song).close();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        activity.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
        ListView local = open(activity, R.string.local_music_title, MyLocalMusicListFragment.class);
        int row = local.getHeaderViewsCount();
        local.performItemClick(local.getAdapter().getView(row, null, local), row, local.getItemIdAtPosition(row));
        ListView history = open(activity, R.string.my_music_history, HistoryListFragment.class);
        HistoryListFragment page = (HistoryListFragment) FragmentLauncher.getHost().getCurrentFragment();

        page.getListDelegate().getMenuListener().onMenuItemClick(
                QuickMenuHelper.create(page).findItem(R.id.op_share), 0, history);
        Intent panel = Shadows.shadowOf(activity).getNextStartedActivity();
        KGMusicShareActivity share = (KGMusicShareActivity) Robolectric
                .buildActivity(KGMusicShareActivity.class.asSubclass(Activity.class), panel).setup().get();
        GridView platforms = findGrid(share.getWindow().getDecorView());
        platforms.performItemClick(null, 0, 0);
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(share.getString(R.string.share_wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    private static ListView open(MediaActivity activity, int entryText, Class<?> pageClass) throws Exception {
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(entryText).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        ListView shown = null;
        for (int i = 0; i < 200 && (shown == null || shown.getCount() <= shown.getHeaderViewsCount() + shown.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (pageClass.isInstance(FragmentLauncher.getHost().getCurrentFragment())) {
                shown = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        return shown;
    }

    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
