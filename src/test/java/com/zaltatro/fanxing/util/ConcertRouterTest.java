package com.zaltatro.fanxing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The concerts' router: a link's room or concert opens the concert module's room with its keys. */
@RunWith(RobolectricTestRunner.class)
public class ConcertRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRoomLinkOpensTheConcertLiveRoomAndAnEmptyRoomNothing() {
        ConcertRouter.enterRoom(app, "{\"roomId\":\"1001\",\"concertId\":7,\"enterRoomCondition\":1}");
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.KugouLiveRoomActivity",
                room.getComponent().getClassName());
        assertEquals("1001", room.getStringExtra("KEY_ROOMID"));
        assertEquals(7L, room.getLongExtra("KEY_CONCERTID", 0));
        assertEquals(1, room.getIntExtra("KEY_VIPSWITCH", 0));

        ConcertRouter.enterRoom(app, "{\"roomId\":\"0\",\"concertId\":7}");
        assertNull(shadowOf(app).getNextStartedActivity());

        ConcertRouter.openConcert(app, 5L, 2);
        Intent concert = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.KugouLiveChatRoomActivity",
                concert.getComponent().getClassName());
        assertEquals(5L, concert.getLongExtra("KEY_CHAT_ROOM_CONCERTID", 0));
        assertEquals(2, concert.getIntExtra("KEY_CHAT_ROOM_CONCERTTYPE", 0));
    }
}
