/*
 * Hosts the VIP page: onCreate sets a container layout, sets up the title bar, and on a fresh
 * start adds a VipFragment whose arguments are the launching intent's extras. The title bar's
 * right icon opens MallActivity at a given tab and reports a click event. After recreation the
 * fragment manager brings back the existing fragment, so a new one is added only when there is no
 * saved state.
 */
package com.zaltatro.fanxing.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.mall.fragment.VipFragment;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.ums.UmsReporter;

/**
 * VIP页,会员页
 */
public class FxVipActivity extends DelegateSwipeBackActivity {

	private VipFragment vipFragment;

	public FxVipActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fx_information_activity_layout);
		setupTitleBar();

		// Runs only on a fresh start; on recreation the fragment manager restores the earlier
		// fragment, and adding another would put a second copy into the same container.
		if (savedInstanceState == null) {
			vipFragment = new VipFragment();
			vipFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fx_information_container, vipFragment).commit();
		}

		NetworkUtils.adjustStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
	}

	private void setupTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().setTitle("会员");
		getTitleDelegate().setBackButtonVisible(true);
		getTitleDelegate().setRightIcon(R.drawable.fx_information_mall, new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MallActivity.class);
				// Passes tab index 1 to the mall under EXTRA_MALL_MAIN_TAB as its starting tab.
				intent.putExtra("EXTRA_MALL_MAIN_TAB", 1);
				mActivity.startActivity(intent);

				LogUtil.log("Tarsel","看的空间-我的座驾-商城");
				UmsReporter.reportEvent(mActivity, "fx_click_fxzone_myride_store");
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}
}
