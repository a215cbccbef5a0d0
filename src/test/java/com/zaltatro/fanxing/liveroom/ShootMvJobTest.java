package com.zaltatro.fanxing.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.mv.MvCompositeActivity;
import com.zaltatro.fanxing.liveroom.activity.mv.SaveMvEntity;
import com.zaltatro.fanxing.liveroom.activity.mv.ShootMvManager;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Recorded MVs of a room wait in ShootMvManager for their composing page: one page at a time, the
 * next ready recording when that page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShootMvJobTest {

    private static String push(long rvid, int status) {
        return "{\"roomid\":\"1001\",\"content\":{\"cmd\":\"finish\",\"data\":{\"rvid\":\"" + rvid
                + "\",\"status\":" + status + ",\"id\":\"" + (rvid + 100) + "\",\"title\":\"t" + rvid + "\"}}}";
    }

    @After
    public void clear() {
        LiveRoomState.enterRoomInfo = null;
        GlobalUser.clearUserInfo();
    }

    /** A recording that turns ready while another one is being composed is composed next. */
    @Test
    public void aRecordingReadyDuringAnotherCompositeIsComposedNext() throws Exception {
        LiveRoomState.enterRoomInfo = new SEnterRoomInfo();
        LiveRoomState.enterRoomInfo.mmInfo = new SEnterRoomInfo.MMInfo();
        LiveRoomState.enterRoomInfo.mmInfo.nickName = "星光";
        GlobalUser.updateUserInfo(FxUserInfoEntity.newEmptyInstance());
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ShootMvManager manager = new ShootMvManager();
        manager.onMvCreated(push(1, 1));
        manager.onMvCreated(push(2, 1));

        manager.updateFromJson(room, push(1, 2));
        Intent first = shadowOf(room).getNextStartedActivity();
        assertEquals(MvCompositeActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(1L, ((SaveMvEntity) first.getSerializableExtra("mvEntity")).videoId);

        manager.updateFromJson(room, push(2, 2));
        manager.resumeComposite(room); // the first composing page closes
        Intent next = shadowOf(room).getNextStartedActivity();
        assertNotNull("the second recording is composed", next);
        assertEquals(2L, ((SaveMvEntity) next.getSerializableExtra("mvEntity")).videoId);
    }
}
