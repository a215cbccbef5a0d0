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
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.WrapperListAdapter;

import com.zaltatro.android.R;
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

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A downloaded song's sing button on the song home's downloaded tab opens the record page; its finish button merges the take
 * and opens the listen page, which plays the take, saves it and, signed out, sends 发布 to the sign-in page.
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

    /** K歌 > the downloaded tab: the sing button of a downloaded song (no accompaniment file yet) opens the record page. */
    private static Activity openRecordPage(int id, String name, String hash) {
        SongInfo song = new SongInfo();
        song.setSongId(id);
        song.setSongName(name);
        song.setSingerName("周杰伦");
        song.setHashKey(hash);
        song.setCreateTime(System.currentTimeMillis());
        BackgroundServiceUtil.syncSongInfo(song);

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
        SongMainFragment home = (SongMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        home.switchTab(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        KtvDownloadProgressButton sing = (KtvDownloadProgressButton) find(activity.getWindow().getDecorView(), KtvDownloadProgressButton.class);
        sing.getSkinStateButton().performClick();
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
        for (int i = 0; i < 200 && time.getProgress() == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(30000, time.getMax());
        assertTrue(time.getProgress() > 0);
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
        Dialog tip = null;
        for (int i = 0; i < 200 && tip == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                tip = shown instanceof FlowTipsDialog && shown.isShowing() ? shown : tip;
            }
        }
        tip.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tip.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        Object page = FragmentLauncher.getHost().getCurrentFragment();
        assertTrue(String.valueOf(page), page instanceof SongMainFragment);
    }
}
