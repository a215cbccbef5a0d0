/*
 * Hosts InformationFansFragment under a title bar showing the followers title. The fragment is
 * added only on a fresh start, with its own title hidden and the intent extras passed on as
 * arguments. After recreation the restored fragment is reused, so a second copy is not stacked in
 * the container.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class InformationFansActivity extends DelegateSwipeBackActivity{

	/** 粉丝界面 */
	private InformationFansFragment fansFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_information_activity_layout);
		initViews();
		if (savedInstanceState == null) {
			fansFragment = new InformationFansFragment();
			fansFragment.setHasTitle(false);
			fansFragment.setArguments(getIntent().getExtras());
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.fx_information_container, fansFragment);
			transaction.commit();
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initViews() {
		enableTitleBar();
		getTitleBar().setTitle((String) getText(R.string.my_followers_title));
		getTitleBar().setMoreVisible(false);
	}
}
