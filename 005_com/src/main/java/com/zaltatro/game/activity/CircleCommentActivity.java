/*
 * Shows the comment list screen for one circle post. Callers open it through start, which passes
 * the post id and its class id as intent extras. onCreate builds the title bar and layout and then
 * reads those extras, and onResume reports a page view with them.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;

public class CircleCommentActivity extends BaseWorkerFragmentActivity{
	private long zoneId;
	private int zoneClassId;
	public CircleCommentActivity () {
	System .out.println(Hack.class);}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		// If the intent lacks these extras, both ids stay 0, and that 0 is what the page-view
		// report in onResume sends.
		zoneId = getIntent().getLongExtra("key_zone_id", 0);
		// 发帖类型接参
		zoneClassId = getIntent().getIntExtra("key_zone_class_id", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 评论列表界面页面来源
		GcStatisManager.sendPVstatics(53 , zoneClassId , zoneId+"");
	}
	
	private void initViews(){
		enableTitleBar();
		setContentView(R.layout.game_activity_circle_comment);
		getTitleBar().initBackButton();
		getTitleBar().setBackIcon(R.drawable.ic_common_title_bar_back);
		getTitleBar().setTitle("评论");
	}
	
	private void initData(){
	}
	
	@Override
	protected void fillPageDurationParams(PageDurationStaticsParams params) {
	}
	
	/**
	 * A null context is ignored and no screen opens.
	 */
	public static void start(Context context, long zoneId, int zoneClassId) {
		if(context != null) {
			Intent it = new Intent(context, CircleCommentActivity.class);
			it.putExtra("key_zone_id", zoneId);
			it.putExtra("key_zone_class_id", zoneClassId);
			context.startActivity(it);
		}
	}
}
