package com.zaltatro.android.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomShortcutHelper;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.game.fragment.GameCenterFragment;
import com.zaltatro.game.util.ShortcutUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen shortcuts that the app makes open what they name: a live room, the game centre. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutEntryTest {

    @After
    public void tearDown() {
        LiveRoomState.enterRoomInfo = null;
        LiveRoomState.roomCode = "";
    }

    /** The launcher's tap on the last shortcut that the app asked it to put on the home screen: the screen it names. */
    private static Activity tapLastShortcut() throws Exception {
        Intent shortcut = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        return Robolectric.buildActivity(Class.forName(shortcut.getComponent().getClassName()).asSubclass(Activity.class),
                shortcut).setup().get();
    }

    @Test
    public void aLiveRoomsShortcutEntersTheRoom() throws Exception {
        // the room entered (its star and code), then its 添加到桌面 and the prompt's 确定
        LiveRoomState.enterRoomInfo = new SEnterRoomInfo();
        LiveRoomState.enterRoomInfo.mmInfo = new SEnterRoomInfo.MMInfo();
        LiveRoomState.enterRoomInfo.mmInfo.nickName = "星光";
        LiveRoomState.roomCode = "1001";
        Activity room = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Dialog prompt = LiveRoomShortcutHelper.buildShortcutDialog(room);
        prompt.show();
        java.util.ArrayList<View> ok = new java.util.ArrayList<View>();
        prompt.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity entry = tapLastShortcut();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity", next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("KEY_ROOMID"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theGameCentresShortcutOpensTheGameCentre() throws Exception {
        ShortcutUtils.createDesktopShortcut(RuntimeEnvironment.getApplication());
        MediaActivity entry = (MediaActivity) tapLastShortcut();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(entry.getCurrentFragment()), entry.getCurrentFragment() instanceof GameCenterFragment);
    }
}
