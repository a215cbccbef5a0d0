package com.zaltatro.android.app.msgchat;

import android.os.Bundle;

import com.zaltatro.fanxing.liveroom.activity.ReportActivity;

/**
 * The host's report on a user, which the live shows' user page opens by this name (extras
 * guest_user_id, the user, and userFrom): the live shows' report page on that user, whose reason,
 * text and picture go to the report address.
 */
public class ReportDetailActivity extends ReportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("starid", (long) getIntent().getIntExtra("guest_user_id", 0));
		super.onCreate(savedInstanceState);
	}
}
