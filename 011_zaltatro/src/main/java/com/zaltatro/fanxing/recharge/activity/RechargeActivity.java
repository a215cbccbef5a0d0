/*
 * Hosts RechargeFragment as the star coin recharge home page under the activity's own title bar.
 * On first creation it adds a new fragment with the intent extras as arguments and hides the
 * fragment's title bar. After recreation the fragment manager restores the fragment, and only the
 * title flag is set again, because it is a plain field.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

/**
 * 星币充值主页，可选择支付宝，手机卡和银联
 */
public class RechargeActivity extends DelegateSwipeBackActivity {
	private RechargeFragment rechargeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_recharge_activity_layout);
		if (savedInstanceState == null) {
			rechargeFragment = new RechargeFragment();
			rechargeFragment.setArguments(getIntent().getExtras());
			rechargeFragment.setShowTitle(false);
			getSupportFragmentManager().beginTransaction().add(R.id.fx_recharge_container, rechargeFragment).commit();
		} else {
			RechargeFragment restored = (RechargeFragment) getSupportFragmentManager().findFragmentById(R.id.fx_recharge_container);
			if (restored != null) {
				restored.setShowTitle(false);
			}
		}
		setupTitle();
	}

	private void setupTitle() {
		initTitleBar();
		getTitleBar().setTitle(getString(R.string.recharge_title));
		getTitleBar().setMoreVisible(false);
	}
}
