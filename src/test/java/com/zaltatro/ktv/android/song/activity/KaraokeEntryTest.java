package com.zaltatro.ktv.android.song.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The main screen's karaoke entry opens the song home (choose a song: pick, downloaded, local recordings). */
@RunWith(RobolectricTestRunner.class)
public class KaraokeEntryTest {

    @Test
    public void theEntryOpensTheSongHome() {
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        String entry = activity.getString(R.string.ktv_entry);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && entry.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SongMainFragment);
    }
}
