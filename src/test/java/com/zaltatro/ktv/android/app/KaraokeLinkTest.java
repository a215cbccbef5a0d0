package com.zaltatro.ktv.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.ktv.android.findfriend.InviteSongEntranceFragment;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.recommend.adapter.LBSOpusFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.activity.ThemeListFragment;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A karaoke link that starts the app (type 7, the chorus tab) opens the chorus page, which lists the server's star
 * choruses; each page id of the JSON entrance and each share-link type opens its page, a wrong id nothing, and
 * signed out none opens the sign-in screen in front of it.
 */
@RunWith(RobolectricTestRunner.class)
public class KaraokeLinkTest {
    private HttpServer server;

    @After
    public void stopServer() {
        AccountManager.signOut();
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("zaltatro.server");
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aChorusLinkOpensTheChorusPageWithTheServersStarChoruses() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/star_chorus_song_list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"isNext\":0,\"starChorusSongs\":[{\"songId\":7,\"songName\":\"晴天\","
                    + "\"singerName\":\"周杰伦\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kugou://start.ktv?type=7&chorusTabIndex=0"));
        Activity activity = Robolectric.buildActivity(MediaActivity.class, link).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ChorusMainFragment);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 250 && !shown.contains("与周杰伦合唱"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("晴天") && shown.contains("与周杰伦合唱"));
    }

    private static boolean shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shownText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aChorusPageWithoutStarChorusesShowsItsEmptyView() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/star_chorus_song_list", exchange -> {
            byte[] body = "{\"status\":1,\"data\":{\"isNext\":0,\"starChorusSongs\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kugou://start.ktv?type=7&chorusTabIndex=0"));
        Activity activity = Robolectric.buildActivity(MediaActivity.class, link).setup().get();
        String empty = activity.getString(com.zaltatro.ktv.R.string.ktv_common_empty);
        boolean shown = false;
        for (int i = 0; i < 250 && !shown; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown = shownText(activity.getWindow().getDecorView(), empty);
        }
        assertTrue(shown);
    }

    private static final Object[][] PAGES = {
            {"2001", PlayOpusFragment.class}, {"2002", ZoneFragment.class}, {"2003", SongMainFragment.class},
            {"2004", ThemeListFragment.class}, {"2005", ThemeSongFragment.class}, {"2006", LBSOpusFragment.class},
            {"2007", SingerSongListFragment.class}, {"2008", RecordFragment.class}, {"2010", InviteSongEntranceFragment.class},
            {"2011", WholeInviteSongFragment.class}, {"2012", SongDetailFragment.class}, {"2013", InviteSongFragment.class},
            {"2015", ChorusMainFragment.class}};

    private static final Object[][] SHARES = {
            {"type=0&opusid=42", PlayOpusFragment.class}, {"type=1&songid=707", RecordFragment.class},
            {"type=2&playerid=5", ZoneFragment.class}, {"type=3&themetype=1&themename=x", ThemeSongFragment.class},
            {"type=4&singerid=7&singername=x", SingerSongListFragment.class}, {"type=6&playerId=5", InviteSongFragment.class}};

    private void songServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/song_specify", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"song\":{\"songId\":707,\"songName\":\"晴天\",\"singerName\":\"周杰伦\","
                    + "\"hashKey\":\"fedcba9876543210\"}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static Object opened(Class<?> expected) throws Exception {
        Object page = null;
        for (int i = 0; i < 100 && !expected.isInstance(page); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            page = FragmentLauncher.getHost().getCurrentFragment();
        }
        return page;
    }

    @Test
    public void eachPageIdInTheJsonOfAnEntranceOpensItsPageAndAWrongOneNothing() throws Exception {
        songServer();
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        KtvJsonEntrance.handleEnterJson("{\"extra\":{\"kanchangid\":\"9999\",\"kanchangparams\":\"7\"}}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() == null);
        for (Object[] page : PAGES) {
            String params = "2006".equals(page[0]) ? "20061" : "707";
            KtvJsonEntrance.handleEnterJson("{\"extra\":{\"kanchangid\":\"" + page[0] + "\",\"kanchangparams\":\"" + params + "\",\"singername\":\"x\"}}");
            Object shown = opened((Class<?>) page[1]);
            assertTrue(page[0] + " " + shown, ((Class<?>) page[1]).isInstance(shown));
            assertSignInOpened(activity, false);
        }
    }

    /** The nearby page (2006) named by its sub-page id alone, as the live pages send it, opens its tab. */
    @Test
    public void theNearbyPageOpensFromItsSubPageIdAlone() throws Exception {
        songServer();
        Robolectric.buildActivity(MediaActivity.class).setup();
        KtvJsonEntrance.handleEnterJson("{\"extra\":{\"kanchangid\":\"2006\",\"kanchangziid\":\"20062\"}}");
        Object shown = opened(LBSOpusFragment.class);
        assertTrue(String.valueOf(shown), shown instanceof LBSOpusFragment);
    }

    /** An entrance JSON whose page id is not a number opens nothing, and does not throw out of the entrance. */
    @Test
    public void anEntranceWhosePageIdIsNotANumberOpensNothing() throws Exception {
        Robolectric.buildActivity(MediaActivity.class).setup();
        KtvJsonEntrance.handleEnterJson("{\"extra\":{\"kanchangid\":\"abc\",\"kanchangparams\":\"7\"}}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() == null);
    }

    /** A record room link without a channel opens the room without the channel and gift text of the link before it. */
    @Test
    public void aRecordRoomLinkWithoutAChannelDoesNotKeepTheLastLinksChannel() throws Exception {
        songServer();
        Robolectric.buildActivity(MediaActivity.class).setup();
        KtvJsonEntrance.handleEnterJson("{\"extra\":{\"kanchangid\":\"2008\",\"kanchangparams\":\"707\",\"channelId\":\"3\",\"channelText\":\"小花送你一朵花\"}}");
        Object first = opened(RecordFragment.class);
        KtvJsonEntrance.handleEnterJson("{\"extra\":{\"kanchangid\":\"2008\",\"kanchangparams\":\"707\"}}");
        Object second = first;
        for (int i = 0; i < 100 && second == first; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            second = FragmentLauncher.getHost().getCurrentFragment();
        }
        assertTrue(String.valueOf(second), second != first && second instanceof RecordFragment);
        android.os.Bundle args = ((RecordFragment) second).getArguments();
        assertTrue(String.valueOf(args), !args.containsKey("channelId") && !args.containsKey("channelText"));
    }

    /** A share link's value holding an encoded "&" (the theme's name) reaches its page whole. */
    @Test
    public void aShareLinksEncodedAmpersandStaysInItsValue() throws Exception {
        songServer();
        Activity activity = Robolectric.buildActivity(MediaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(
                "kugou://start.ktv?type=3&themetype=1&themename=%E6%83%85%26%E6%AD%8C&description=d&imgurl=http%3A%2F%2F127.0.0.1%2Fa.jpg")))
                .setup().get();
        opened(ThemeSongFragment.class);
        List<String> shown = new ArrayList<String>();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("情&歌"));
    }

    /** The entrances set the karaoke module's sign-in from the host's account: signed out, no sign-in screen (a stand-in) opens. */
    private static void assertSignInOpened(Activity activity, boolean expected) {
        Intent next;
        boolean signIn = false;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            signIn |= KgUserLoginAndRegActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertEquals(expected, signIn);
    }

    @Test
    public void eachShareLinkTypeOpensItsPage() throws Exception {
        songServer();
        for (Object[] share : SHARES) {
            Activity activity = Robolectric.buildActivity(MediaActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("kugou://start.ktv?" + share[0]))).setup().get();
            Object shown = opened((Class<?>) share[1]);
            assertTrue(share[0] + " " + shown, ((Class<?>) share[1]).isInstance(shown));
            assertSignInOpened(activity, false);
        }
    }
}
