/*
 * Invisible trampoline activity that switches rooms: with key_type 1 and a non-empty room id it
 * enters that live room after a short delay and closes. Any other extras make it close at once.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

public class SwitchRoomHelperActivity extends Activity {

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    View view = new View(this);
	    view.setVisibility(View.INVISIBLE);
	    setContentView(view);

	    Intent intent = getIntent();
	    if(null != intent){
	        int type = intent.getIntExtra("key_type", 0);
	        final String roomId = intent.getStringExtra("KEY_ROOMID");
            // Both conditions are needed; type 1 with an empty room id also finishes immediately.
            if (type == 1 && !TextUtils.isEmpty(roomId)) {
				Handler mainHandler = new Handler();
				Runnable enterRoomRunnable = new Runnable() {
					@Override
					public void run() {
						LiveRoomFilter.enterLiveRoom(SwitchRoomHelperActivity.this, roomId);
						finish();
					}
				};
				// The room is entered 200 ms after onCreate, and finish runs right after that
				// call.
				mainHandler.postDelayed(enterRoomRunnable, 200);
            } else {
	            finish();
            }
	    }
    }
}
