/*
 * Hosts InformationFollowFragment under a title bar showing the following title, in the same way
 * as the fans host. The fragment is added only when savedInstanceState is null, with its own title
 * off and the intent extras passed as arguments. A recreated activity therefore keeps the restored
 * fragment rather than adding another.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class InformationFollowActivity extends DelegateSwipeBackActivity{
	
	/** 关注界面 */
	private InformationFollowFragment followFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_information_activity_layout);
		initViews();
		if (savedInstanceState == null) {
			followFragment = new InformationFollowFragment();
			followFragment.setHasTitle(false);
			followFragment.setArguments(getIntent().getExtras());
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.fx_information_container, followFragment);
			transaction.commit();
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initViews() {
		enableTitleBar();
		getTitleBar().setTitle((String) getText(R.string.my_following_title));
		getTitleBar().setMoreVisible(false);
	}

}
