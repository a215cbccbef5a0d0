package com.zaltatro.android.app.splash;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;

/**
 * The entry of a live room's home-screen shortcut (made by the room's 添加到桌面,
 * {@code LiveRoomShortcutHelper}): enters the room that its {@code KEY_ROOMID} names, as the hall
 * enters a room, and closes.
 */
public class FxCoreLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRoomFilter.enterLiveRoom(this, getIntent().getStringExtra(LiveRoomFilter.KEY_ROOMID));
        finish();
    }
}
