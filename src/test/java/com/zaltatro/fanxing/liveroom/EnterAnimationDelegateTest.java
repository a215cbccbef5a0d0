package com.zaltatro.fanxing.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.enter.EnterAnimationDelegate;
import com.zaltatro.fanxing.mobilelive.widget.ComerView;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's comer line: a room paused (left for another screen) just as a comer was handed on
 * still shows the comers that enter after it resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterAnimationDelegateTest {

    private static EnterRoomMsg comer(String name) {
        EnterRoomMsg msg = new EnterRoomMsg();
        msg.content = new EnterRoomMsg.Content();
        msg.content.nickname = name;
        return msg;
    }

    @Test
    public void aComerCaughtByAPauseShowsOnResume() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComerView view = new ComerView(activity);
        EnterAnimationDelegate delegate = new EnterAnimationDelegate(activity, null,
                R.anim.fx_slide_left_in, R.anim.fx_hide_alpha, R.anim.fx_in_from_left);
        delegate.attach(view);

        delegate.enqueue(comer("甲"));
        delegate.setPaused(true);
        shadowOf(Looper.getMainLooper()).idle();
        delegate.setPaused(false);
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(String.valueOf(view.getText()), String.valueOf(view.getText()).contains("甲"));
    }
}
