package com.zaltatro.android.netmusic.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.netmusic.radio.runner.RunnerManager;
import com.zaltatro.android.netmusic.radio.runner.RunnerRunningFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

/** The running radio from the main screen: indoors, the start button counts down and the run begins. */
@RunWith(RobolectricTestRunner.class)
public class RunningRadioMainFragmentTest {

    @After
    public void stopRun() {
        RunnerManager.stopRunner();
    }

    private static Button entry(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = entry((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment current() {
        return FragmentLauncher.getHost().getCurrentFragment();
    }

    @Test
    public void anIndoorRunStartsFromTheMainScreen() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        entry((ViewGroup) activity.getWindow().getDecorView(), activity.getString(R.string.kg_run_title)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof RunningRadioMainFragment);

        View page = current().getView();
        page.findViewById(R.id.kg_run_inner_room).performClick();
        page.findViewById(R.id.kg_run_3rd_start_btn).performClick();
        for (int i = 0; i < 20 && !(current() instanceof RunnerRunningFragment2); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        assertTrue(current() instanceof RunnerRunningFragment2);
        // the count down (3, 2, 1, GO) runs on the page's worker thread
        for (int i = 0; i < 40 && !PlaybackServiceUtil.isRunnerRunning(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            Shadows.shadowOf(((RunnerRunningFragment2) current()).getWorkLooper()).idle();
        }
        assertTrue(PlaybackServiceUtil.isRunnerRunning());
        TextView distance = (TextView) current().getView().findViewById(R.id.kgrun_distance);
        assertEquals("0.00", distance.getText().toString());
    }
}
