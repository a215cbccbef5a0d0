package com.zaltatro.ktv.android.record.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.adapter.DownloadedSongAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A downloaded song's sing button on the song home's downloaded tab opens the record page; its finish button merges the take and opens the listen page. */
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

    @Test
    public void aDownloadedSongsSingButtonOpensTheRecordPageAndFinishingOpensTheListenPage() throws Exception {
        SongInfo song = new SongInfo();
        song.setSongId(7);
        song.setSongName("晴天");
        song.setSingerName("周杰伦");
        song.setHashKey("0123456789abcdef");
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
        Object page = FragmentLauncher.getHost().getCurrentFragment();
        assertTrue(String.valueOf(page), page instanceof RecordFragment);
        RecordFragment record = (RecordFragment) page;
        assertTrue(record.getView() != null && record.getView().findViewById(R.id.record_main_layout) != null);
        SongInfo sung = record.getArguments().getParcelable(KtvIntent.songInfoKey);
        assertEquals(7, sung.getSongId());

        File accompany = new File(DirConstant.SONG_DOWNLOAD_DIR + song.getBestHash());
        accompany.getParentFile().mkdirs();
        Files.write(accompany.toPath(), new byte[] {1, 2, 3});
        record.getView().findViewById(R.id.ktv_record_complete_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page = FragmentLauncher.getHost().getCurrentFragment();
        assertTrue(String.valueOf(page), page instanceof RecordPlayFragment);
        String recorded = ((RecordPlayFragment) page).getArguments().getString(KtvIntent.recordPathKey);
        assertTrue(recorded, new File(recorded).exists());
    }
}
