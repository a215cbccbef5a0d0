/*
 * Shows a fragment-hosted list picked by the "EXTRA_TYPE" extra, titled from "EXTRA_TITLE", inside
 * a swipe-back activity. onCreate attaches or recovers the fragment, reads both extras, builds the
 * title bar and then passes the type to the fragment. For the "follow" type only, the title bar's
 * right button puts the fragment into edit mode and relabels itself as the mode changes.
 */
package com.zaltatro.fanxing.livehall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.adapter.LiveHallAdapter;
import com.zaltatro.fanxing.livehall.fragment.ListAboutMeFragment;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.Assert;

public class ListAboutMeActivity extends DelegateSwipeBackActivity {

	private ListAboutMeFragment fragment;
	private String type;
	/**
	 * Each tap asks the fragment to enter edit mode and gives it a callback that sets the
	 * right-button text: one label in CHOICE_MULTIPLE mode, the other label in every other mode.
	 */
	private View.OnClickListener noticeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fragment.enterEditMode(new ListAboutMeFragment.ModeListener() {
				@Override
				public void onModeChanged(LiveHallAdapter.ViewMode mode) {
					if(mode == LiveHallAdapter.ViewMode.CHOICE_MULTIPLE){
						getTitleBar().setRightText("全部关闭");
					}else{
						getTitleBar().setRightText("开播通知");
					}
				}
			});
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_list_about_me_activity_layout);
		// Only a fresh start creates and adds the fragment; after recreation the field takes the
		// restored one, so setType below still runs.
		if (savedInstanceState == null) {
			fragment = new ListAboutMeFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fx_list_about_me_container, fragment).commit();
		} else {
			fragment = (ListAboutMeFragment) getSupportFragmentManager().findFragmentById(R.id.fx_list_about_me_container);
		}
		Intent intent = getIntent();
		Assert.assertNotNull(intent);
		String title = intent.getStringExtra("EXTRA_TITLE");
		// Must be assigned before initToolbar on the next call, because initToolbar branches on
		// this field.
		type = getIntent().getStringExtra("EXTRA_TYPE");

		initToolbar(title);

		if (fragment != null) {
			fragment.setType(type);
		}
	}

	private void initToolbar(String title) {
		initTitleBar();
		getTitleBar().setTitle(title);
		// Only the "follow" type gets the right button, so noticeClickListener is reachable for
		// that type alone.
		if (type.equals("follow")) {
			getTitleBar().showRightButton(true, "开播通知", noticeClickListener);
		}
		getTitleBar().setRightIconVisible(false);
	}

}
