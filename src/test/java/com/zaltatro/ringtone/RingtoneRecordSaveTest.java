package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.dialog.list.ListDialog;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ringtone.activity.KGRecordAndDiyActivity;
import com.zaltatro.ringtone.fragment.DIYRingListFragment;
import com.zaltatro.ringtone.fragment.KGRingtoneMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A recording from the microphone, made from the DIY tab, is saved and listed under DIY. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneRecordSaveTest {

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: a touch down and up at the view's centre, sent to its window. */
    static void tap(View view) {
        // the screen is laid out first, as shown
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // a list row is clicked once its pressed state has shown
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The rings that the setting thread tells the lists it has set, from now on: its last step, so a test that sets a
     * ring waits for one before it ends (else it reaches the next test).
     */
    static List<Ringtone> ringsSet(Context context) {
        final List<Ringtone> set = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Ringtone ring = (Ringtone) intent.getSerializableExtra("com.zaltatro.android.ringtone.down_state");
                if (ring != null && ring.getSettingState() == 7) {
                    set.add(ring);
                }
            }
        }, new IntentFilter("com.zaltatro.android.boss.ringtone.load_down"));
        return set;
    }

    /** 铃声 > 制作 > 录制铃声 from the main screen. */
    private static KGRecordAndDiyActivity openRecording(MediaActivity home) {
        FragmentLauncher.startFragment(KGRingtoneMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        click(home.getWindow().getDecorView(), "制作");
        click(home.getWindow().getDecorView(), "录制铃声");
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(KGRecordAndDiyActivity.class, intent).setup().get();
    }

    @Test
    public void withoutThePermissionThePageSaysSoAndStaysUsable() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        KGRecordAndDiyActivity activity = openRecording(Robolectric.buildActivity(MediaActivity.class).setup().get());
        final View toggle = activity.findViewById(R.id.record_toggle);
        final TextView tips = (TextView) activity.findViewById(R.id.record_tips);
        tap(toggle);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> "点击开始录音".contentEquals(tips.getText()) && toggle.isEnabled());
        TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ring_toast_text);
        assertEquals("录音失败，请确认已授予录音权限！", tip.getText().toString());
    }

    @Test
    public void aRecordingIsSavedAndListedUnderDiy() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(NetworkUtils.getStorageRootPath(), 10000, 10000, 10000);
        // the phone's media store, which takes the made ring (it is set as the notification sound)
        Robolectric.buildContentProvider(RingtoneSettingTest.MediaStoreProvider.class).create("media");
        final MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        KGRecordAndDiyActivity activity = openRecording(home);

        final View toggle = activity.findViewById(R.id.record_toggle);
        tap(toggle);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // stopped once the recorder's threads have saved a second of sound (8000 Hz, 16 bit), however late they run
        final File pcm = new File(CommonConstants.ROOT_DIR + "/DIYTemp.pcm");
        waitFor(() -> pcm.length() >= 16000);
        tap(toggle);
        final View end = activity.findViewById(R.id.endmarker);
        waitFor(() -> toggle.isEnabled() && end.getVisibility() == View.VISIBLE);
        tap(activity.findViewById(R.id.ringtone_btn_save));
        ListView choice = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("设为通知铃声", choice.getAdapter().getItem(1));
        List<Ringtone> set = ringsSet(home);
        choice.performItemClick(null, 1, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        waitFor(activity::isFinishing);
        waitFor(() -> set.size() == 1);
        FragmentLauncher.startFragment(DIYRingListFragment.class, null);
        waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.diy_ring_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = (ListView) home.findViewById(R.id.diy_ring_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((Ringtone) list.getAdapter().getItem(0)).getFilePath().endsWith(".wav"));
        assertEquals("我的铃声_1", ((Ringtone) list.getAdapter().getItem(0)).getDisplayName());
    }
}
