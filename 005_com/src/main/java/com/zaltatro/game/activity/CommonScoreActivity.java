/*
 * Base for score screens: a subclass supplies the title and the content fragment, and this class
 * adds a title-bar record button with a count badge. The button opens the exchange record screen
 * when a user is logged in. Otherwise it opens login and sets waitingLogin, so the next onResume
 * opens the record screen if login worked. The badge count comes from GameConfig and is refreshed
 * when the screen is created and on login or record-change broadcasts.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.config.GameConfig;
import com.zaltatro.game.util.CommonUtils;

import java.util.ArrayList;

public abstract class CommonScoreActivity extends BaseWorkerFragmentActivity implements View.OnClickListener{
	private RelativeLayout recordLayout;
	private TextView recordNumText;
	/**
	 * True only from a login start that did not throw until the next onResume.
	 */
	private boolean waitingLogin;
	public CommonScoreActivity () {
	System .out.println(Hack.class);}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity_common_score);
		enableTitleBar();
		getTitleBar().initBackButton();
		getTitleBar().setBackIcon(R.drawable.ic_common_title_bar_back);
		getTitleBar().setTitle(getBarTitle());
		initTitleBar();
		bindClick();
		// commitAllowingStateLoss lets the replace run even after the activity state has been
		// saved, at the cost of the change not being kept in that saved state.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, createContentFragment()).commitAllowingStateLoss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//如果之前是未登录状态，登录后打开兑换记录
		if (UserEnvironment.getUserId() != 0 && waitingLogin) {
			openExchangeRecord();
		}
		waitingLogin = false;
	}
	
	private void initTitleBar(){
		recordLayout = (RelativeLayout)findViewById(R.id.common_title_bar_layout_record);
		recordNumText = (TextView)findViewById(R.id.common_title_bar_tv_num);
		refreshRecordCount();
	}
	
	private void bindClick(){
		recordLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_title_bar_layout_record) {
			if (UserEnvironment.getUserId() == 0) {
				//未登录状态
				try {
					CommonUtils.openLogin(this, 59, "10");
					// Set only after openLogin returns without throwing, so a failed open leaves
					// nothing pending.
					waitingLogin = true;
				} catch (Exception e) {
					showToast("打开登陆页面失败");
				}
			} else {
				//已登录
				openExchangeRecord();
			}
		}
	}
	
	private void openExchangeRecord(){
		startActivity(ExchangeRecordActivity.newIntent(this));
	}
	
	protected abstract String getBarTitle();
	protected abstract Fragment createContentFragment();
	
	@Override
	public void addBroadcastActions(ArrayList<String> actions) {
		super.addBroadcastActions(actions);
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.game.action_exchange_record_changed");
	}
	
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.android.user_login_success".equals(action)
				|| "com.zaltatro.game.action_exchange_record_changed".equals(action)) {
			//兑换位置为62的广播不刷新
			if (!intent.hasExtra("goods_exchange_position")
					|| intent.getIntExtra("goods_exchange_position", 0) != 62) {
				refreshRecordCount();
			}
		}
	}
	
	public void refreshRecordCount() {
		int userId = UserEnvironment.getUserId();
		// The stored count is used only when GameConfig holds data for the same logged-in user.
		// Otherwise the badge is left as it is and only the network check runs.
		if (userId != 0 && userId == GameConfig.getInstance().getUserId()) {
			int num = GameConfig.getInstance().getRecordCount();
			showRecordCount(num);
		}else {
			CommonUtils.checkNetwork(this);
		}
	}	
	
	private void showRecordCount(int num){
		if (num > 0) {
			// Example: 3 shows "3", 12 shows "9+", and 0 or a negative count hides the badge.
			if (num < 10) {
				//一位数
				recordNumText.setText(String.valueOf(num));
			} else {
				recordNumText.setText("9+");
			}
			recordNumText.setVisibility(View.VISIBLE);
			recordNumText.setBackgroundResource(R.drawable.game_img_download_notice);
		} else {
			recordNumText.setVisibility(View.GONE);
		}
	}
	
}
