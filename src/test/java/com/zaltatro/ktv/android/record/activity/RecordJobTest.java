package com.zaltatro.ktv.android.record.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.adapter.DownloadedSongAdapter;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.android.song.SongHelper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A downloaded song's sing button on the song home's downloaded tab opens the record page; its finish button merges the take
 * and opens the listen page, which plays the take, saves it and, signed out, sends 发布 to the sign-in page; its
 * 重唱 > 重唱片段 opens the part page, which lists the lyric lines and records the chosen part; a saved take's row in
 * 本地录音, tapped, opens its play panel, whose play button stops the take and plays it again.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof AdapterView) {
            ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
            while (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof DownloadedSongAdapter && adapter.getCount() > 0) {
                return find(adapter.getView(0, null, (ViewGroup) view), type);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds. Its clock moves on (100 ms a round) only while no thread of the app
     * is at work, as the app's threads take this machine's time: a minute of the app's time at most (ten minutes of this
     * machine's).
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 600000, quiet = 0; !condition.getAsBoolean() && quiet < 600
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            if (StartRunner.working()) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            } else {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                quiet++;
            }
        }
    }

    /** K歌 > the downloaded tab: the sing button of a downloaded song (no accompaniment file yet) opens the record page. */
    private static Activity openRecordPage(int id, String name, String hash) {
        SongInfo song = new SongInfo();
        song.setSongId(id);
        song.setSongName(name);
        song.setSingerName("周杰伦");
        song.setHashKey(hash);
        song.setCreateTime(System.currentTimeMillis());
        BackgroundServiceUtil.syncSongInfo(song);
        Activity activity = openSongHome();
        SongMainFragment home = (SongMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        home.switchTab(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        KtvDownloadProgressButton sing = (KtvDownloadProgressButton) find(activity.getWindow().getDecorView(), KtvDownloadProgressButton.class);
        sing.getSkinStateButton().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The main screen's K歌: the song home, the karaoke service bound. */
    private static Activity openSongHome() {
        // the karaoke service's binder is kept in a static: an earlier test's service (its threads ended) is dropped
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zaltatro.ktv.framework.service.KtvServiceUtil.class, "mService", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zaltatro.ktv.framework.service.KtvServiceUtil.class, "isExited", false);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, KtvService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, KtvService.class),
                Robolectric.buildService(KtvService.class, intent).create().get().onBind(intent));
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && activity.getString(R.string.ktv_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aDownloadedSongsSingButtonOpensTheRecordPageAndTheListenPagePlaysSavesAndPublishesTheTake() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        Activity activity = openRecordPage(7, "晴天", "0123456789abcdef");
        Object page = FragmentLauncher.getHost().getCurrentFragment();
        assertTrue(String.valueOf(page), page instanceof RecordFragment);
        RecordFragment record = (RecordFragment) page;
        assertTrue(record.getView() != null && record.getView().findViewById(R.id.record_main_layout) != null);
        SongInfo sung = record.getArguments().getParcelable(KtvIntent.songInfoKey);
        assertEquals(7, sung.getSongId());

        File accompany = new File(DirConstant.SONG_DOWNLOAD_DIR + sung.getBestHash());
        accompany.getParentFile().mkdirs();
        Files.write(accompany.toPath(), new byte[] {1, 2, 3});
        record.getView().findViewById(R.id.ktv_record_complete_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page = FragmentLauncher.getHost().getCurrentFragment();
        assertTrue(String.valueOf(page), page instanceof RecordPlayFragment);
        String recorded = ((RecordPlayFragment) page).getArguments().getString(KtvIntent.recordPathKey);
        assertTrue(recorded, new File(recorded).exists());

        // the take is made ready on the service's thread: then the loading dialog closes and the take plays
        View listen = ((RecordPlayFragment) page).getView();
        SeekBar time = (SeekBar) listen.findViewById(R.id.play_seek);
        waitFor(() -> time.getProgress() > 0);
        assertEquals(30000, time.getMax());
        assertTrue("the take's time did not move", time.getProgress() > 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        listen.findViewById(R.id.save_btn).performClick();
        boolean listed = false;
        for (LocalSongInfo take : BackgroundServiceUtil.queryAllLocalSong(0)) {
            listed |= "晴天".equals(take.getSongName());
        }
        assertTrue(listed);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        listen.findViewById(R.id.share_btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(KgUserLoginAndRegActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backAtTheRecordPagesMobileDataTipClosesOnlyTheRecordPage() throws Exception {
        openRecordPage(8, "稻香", "89abcdef01234567");
        Dialog[] tip = new Dialog[1];
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                tip[0] = shown instanceof FlowTipsDialog && shown.isShowing() ? shown : tip[0];
            }
            return tip[0] != null;
        });
        tip[0].getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tip[0].getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip[0].isShowing());
        Object page = FragmentLauncher.getHost().getCurrentFragment();
        assertTrue(String.valueOf(page), page instanceof SongMainFragment);
    }

    /** K歌's 清唱 records with no song: 完成 opens the listen page, whose 发布, signed out, opens the sign-in page. */
    @Test
    public void a清唱TakesPublishOpensTheSignInPage() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        Activity activity = openSongHome();
        SongMainFragment home = (SongMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        home.getView().findViewById(R.id.ktv_btn_song_qing_chang).performClick();
        waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof RecordFragment);
        RecordFragment record = (RecordFragment) FragmentLauncher.getHost().getCurrentFragment();
        // the take is written once the record clock moves
        TextView clock = (TextView) record.getView().findViewById(R.id.time_record_tv);
        waitFor(() -> clock.getText().toString().matches("0[0-9]:[0-9][0-9]") && !"00:00".equals(clock.getText().toString()));
        record.getView().findViewById(R.id.ktv_record_complete_layout).performClick();
        waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof RecordPlayFragment);
        RecordPlayFragment listen = (RecordPlayFragment) FragmentLauncher.getHost().getCurrentFragment();
        SeekBar time = (SeekBar) listen.getView().findViewById(R.id.play_seek);
        waitFor(() -> time.getProgress() > 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        listen.getView().findViewById(R.id.share_btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(KgUserLoginAndRegActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Presses the view as a finger does: a touch down and up at its centre, sent to its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The listen pages open in the main activity's back stack. */
    private static int listenPages(Activity activity) {
        android.support.v4.app.FragmentManager manager = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager();
        int count = 0;
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            count += RecordPlayFragment.class.getName().equals(manager.getBackStackEntryAt(i).getName()) ? 1 : 0;
        }
        return count;
    }

    /**
     * The part page's 重唱片段 opens the record page on the part (the first time its guide over the whole screen, which a
     * tap closes); past its first second 完成 is offered and asks first, as the part is not sung to its end; 好的 ends it:
     * the part's preview (重唱, 放弃, 替换) opens alone over the record page.
     */
    private static RecordFragment recordPart(ReRecordPartFragment chooser) throws Exception {
        tap(chooser.getView().findViewById(R.id.ktv_start_record_btn));
        waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof RecordFragment);
        RecordFragment record = (RecordFragment) FragmentLauncher.getHost().getCurrentFragment();
        View part = record.getView();
        TextView clock = (TextView) part.findViewById(R.id.time_record_tv);
        View complete = part.findViewById(R.id.ktv_record_complete_layout);
        View[] guide = new View[1];
        waitFor(() -> {
            for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                guide[0] = window.isShown() && window != part.getRootView() && window.getWidth() >= part.getRootView().getWidth()
                        && window.getHeight() >= part.getRootView().getHeight() ? window : guide[0];
            }
            return guide[0] != null || clock.getText().toString().matches("0[0-9]:[0-9][0-9]") && !"00:00".equals(clock.getText().toString());
        });
        if (guide[0] != null) {
            tap(guide[0]);
        }
        waitFor(() -> clock.getText().toString().matches("0[0-9]:[0-9][0-9]") && !"00:00".equals(clock.getText().toString())
                && complete.isShown() && complete.isEnabled());
        assertTrue(clock.getText().toString(), complete.isShown() && complete.isEnabled());
        tap(complete);
        View[] ok = new View[1];
        waitFor(() -> (ok[0] = ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? null
                : StartRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), part.getContext().getString(R.string.ktv_ok))) != null);
        assertTrue("no dialog with " + part.getContext().getString(R.string.ktv_ok) + " after 完成 at " + clock.getText(), ok[0] != null);
        tap(ok[0]);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.zaltatro.ktv.android.record.helper.ReRecordDonePlayDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()),
                ShadowDialog.getLatestDialog() instanceof com.zaltatro.ktv.android.record.helper.ReRecordDonePlayDialog);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() == record);
        return record;
    }

    /** 本地录音 lists a take that the listen page saved; a tap on its row (its name) opens the row's play panel, which loads the take. */
    @Test
    public void aTakesRowIn本地录音OpensItsPlayPanel() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        SongInfo song = new SongInfo();
        song.setSongId(10);
        song.setSongName("七里香");
        song.setHashKey("fedcba9876543210");
        File take = new File(DirConstant.RECORD_TEMP_DIR + "take10");
        take.getParentFile().mkdirs();
        Files.write(take.toPath(), new byte[4096]);
        BackgroundServiceUtil.insertLocalSongWithAudioEffectNew(0, take.getPath(), 30000, 0, 0, 50, 50, 1f, 1f, 0, 0,
                0, "", 0, "", 0, 0, "", 0, 0, 30000, 1, 0, 1.0, "", "", "", 0, 0, song);
        openSongHome();
        // the song home's pages hand their player listeners to the karaoke service a second after they show
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        SongMainFragment home = (SongMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        tap(StartRunner.find(home.getView(), "本地录音"));
        View pager = home.getView().findViewById(R.id.ktv_select_song_fragment);
        View list = home.getView().findViewById(R.id.ktv_list_view);
        View[] row = new View[1];
        int[] at = new int[2];
        // the pager moves on to the tab as a phone's frames move it, the frame after it stands there ends its scroll
        waitFor(() -> {
            list.getLocationInWindow(at);
            pager.computeScroll();
            return at[0] == 0 && (row[0] = StartRunner.find(list, "七里香")) != null;
        });
        assertFalse(StartRunner.find(list, "#localsong_play_view") != null);
        tap(row[0]);
        waitFor(() -> StartRunner.find(list, "#localsong_play_view") != null && StartRunner.find(list, "00:30") != null);
        assertTrue(StartRunner.find(list, "#localsong_play_view") != null);
        assertTrue(StartRunner.find(list, "00:30") != null);
        // the panel plays the take: its time moves
        TextView time = (TextView) StartRunner.find(list, "#play_curr_time");
        waitFor(() -> !"00:00".equals(time.getText().toString()));
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:0[1-9]"));
        // its play button stops the take (its time stands), and a second press plays it again
        tap(StartRunner.find(list, "#localsong_play"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        String stopped = ((TextView) StartRunner.find(list, "#play_curr_time")).getText().toString();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(stopped, ((TextView) StartRunner.find(list, "#play_curr_time")).getText().toString());
        tap(StartRunner.find(list, "#localsong_play"));
        waitFor(() -> !stopped.equals(((TextView) StartRunner.find(list, "#play_curr_time")).getText().toString()));
        assertTrue(stopped, !stopped.equals(((TextView) StartRunner.find(list, "#play_curr_time")).getText().toString()));
    }

    /** On a phone of 640 dp, where the listen page's bottom bar (重唱, 保存, 发布) lies within the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theListenPagesRerecordLinesListsTheLyricLinesAndRecordsTheChosenPart() throws Exception {
        String krc = "[0,3000]<0,3000,0>第一句\n[3000,3000]<0,3000,0>第二句\n[6000,3000]<0,3000,0>第三句\n[9000,3000]<0,3000,0>第四句";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] answers = {"/ktv/search_lyric", "{\"status\":200,\"candidates\":[{\"id\":\"L88\",\"accesskey\":\"K8\",\"adjust\":0,\"duration\":12000}]}",
                "/ktv/lyric/url/default", "{\"status\":200,\"content\":\"" + Base64.encodeToString(krc.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}",
                "/ktv/accompany/url/tracker", "accompaniment"};
        for (int i = 0; i < answers.length; i += 2) {
            byte[] body = answers[i + 1].getBytes(StandardCharsets.UTF_8);
            server.createContext(answers[i], exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
            // the karaoke tap throttle keeps an earlier test's last tap, on a clock that starts again with each test
            java.lang.reflect.Field lastClick = com.zaltatro.ktv.util.click.ClickThrottle.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            Activity activity = openRecordPage(9, "平凡之路", "0123456789fedcba");
            RecordFragment record = (RecordFragment) FragmentLauncher.getHost().getCurrentFragment();
            // the record page downloads the accompaniment from the tracker
            waitFor(() -> "下载成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            record.getView().findViewById(R.id.ktv_record_complete_layout).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            RecordPlayFragment listen = (RecordPlayFragment) FragmentLauncher.getHost().getCurrentFragment();
            // the listen page loads the lyric and makes the take ready (its time moves)
            SeekBar time = (SeekBar) listen.getView().findViewById(R.id.play_seek);
            waitFor(() -> new File(SongHelper.buildLyricPath("L88")).exists() && time.getProgress() > 0);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

            // 重唱 > 重唱片段: the part page lists the lyric lines
            tap(listen.getView().findViewById(R.id.repeate_btn));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.ktv_single_rerecord_tv));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Object page = FragmentLauncher.getHost().getCurrentFragment();
            assertTrue(String.valueOf(page), page instanceof ReRecordPartFragment);
            List<String> shown = new ArrayList<String>();
            texts(((ReRecordPartFragment) page).getView(), shown);
            assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("第一句", "第二句", "第三句", "第四句")));

            // the line where the take stood at 重唱片段 is chosen; 重唱片段 records it: the record page opens on that part
            long at = ((ReRecordPartFragment) page).getArguments().getLong("currentPlayTime");
            long line = Math.max(0, Math.min(3, (at - 1) / 3000));
            RecordFragment part = recordPart((ReRecordPartFragment) page);
            assertEquals(1, part.getArguments().getInt("isSnippet"));
            assertEquals(at + " ms", line * 3000, part.getArguments().getLong("record_start"));
            assertEquals(line == 3 ? Integer.MAX_VALUE : line * 3000 + 3000, part.getArguments().getLong("record_end"));

            // 放弃 goes back to the one listen page with the take as it was
            String whole = part.getArguments().getString("recordSourceFile");
            tap(StartRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃"));
            waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof RecordPlayFragment);
            assertTrue(FragmentLauncher.getHost().getCurrentFragment() == listen);
            assertEquals(whole, listen.getArguments().getString(KtvIntent.recordPathKey));
            assertEquals(1, listenPages(activity));
            SeekBar replayed = (SeekBar) listen.getView().findViewById(R.id.play_seek);
            waitFor(() -> replayed.getProgress() > 0);
            assertTrue(replayed.getProgress() > 0);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

            // a part again: 替换 goes back to the one listen page with the part put in; it plays the take
            tap(listen.getView().findViewById(R.id.repeate_btn));
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.ktv_single_rerecord_tv) != null);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.ktv_single_rerecord_tv));
            waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof ReRecordPartFragment);
            part = recordPart((ReRecordPartFragment) FragmentLauncher.getHost().getCurrentFragment());
            tap(StartRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "替换"));
            waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof RecordPlayFragment);
            assertTrue(FragmentLauncher.getHost().getCurrentFragment() == listen);
            assertFalse(whole.equals(listen.getArguments().getString(KtvIntent.recordPathKey)));
            assertEquals(1, listenPages(activity));
            SeekBar played = (SeekBar) listen.getView().findViewById(R.id.play_seek);
            waitFor(() -> played.getProgress() > 0);
            assertTrue(played.getProgress() > 0);

            // 保存, then back as from a whole take's listen page: 退出 closes it, on the song home, whose 本地录音 lists the take
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            tap(listen.getView().findViewById(R.id.save_btn));
            java.util.function.BooleanSupplier listed = () -> BackgroundServiceUtil.queryAllLocalSong(0).stream()
                    .anyMatch(take -> "平凡之路".equals(take.getSongName()));
            waitFor(listed);
            assertTrue(listed.getAsBoolean());
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog exit = ShadowDialog.getLatestDialog();
            View quit = exit != null && exit.isShowing() ? StartRunner.find(exit.getWindow().getDecorView(), activity.getString(R.string.ktv_exit)) : null;
            if (quit != null) {
                tap(quit);
            }
            waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof SongMainFragment);
            SongMainFragment home = (SongMainFragment) FragmentLauncher.getHost().getCurrentFragment();
            home.switchTab(2);
            List<String> local = new ArrayList<String>();
            waitFor(() -> {
                local.clear();
                texts(home.getView(), local);
                return local.contains("平凡之路");
            });
            assertTrue(local.toString(), local.contains("平凡之路"));
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }
}
