/*
 * Gives BaseTitleListFragment screens the exchange-record button and count badge that
 * PrizeTitleFragment gives to BaseTitleFragment screens. Without a logged-in user, a tap starts
 * login and sets waitingLogin. The following onResume then opens ExchangeRecordFragment only if a
 * non-zero user id is present. initTitleBar refreshes the badge during setup and whenever one of
 * the two broadcasts added in addActions arrives.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;

import java.util.ArrayList;

public abstract class PrizeTitleListFragment<T> extends BaseTitleListFragment<T>{
	private RelativeLayout recordLayout;
	private TextView numTV;
	/**
	 * True only between a successful login launch and the next resume.
	 */
	private boolean waitingLogin;

	@Override
	protected void configureTitleBar() {
		recordLayout = (RelativeLayout) findChildView(R.id.common_title_bar_layout_record);
		recordLayout.setVisibility(View.VISIBLE);
		numTV = (TextView) findChildView(R.id.common_title_bar_tv_num);
		
		initTitleBar();
		
		recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id of 0 means nobody is logged in, so login is started instead of opening
				// the records.
				if(UserEnvironment.getUserId() == 0) {
		    		try {
		    			LoginGate.startLogin(getActivity(), 
		    				   59, "10");
		    			waitingLogin = true;
		    		} catch(Exception e) {
		    			showToast("打开登录页面失败");
		    		}
		    	} else {
		    		startFragment(ExchangeRecordFragment.class, null);
		    	}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(UserEnvironment.getUserId() != 0 && waitingLogin) {
			startFragment(ExchangeRecordFragment.class, null);
		}
		// Reset on every resume, so only the first return after a login launch can open the
		// records.
		waitingLogin = false;
	}
	
	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.game.action_exchange_record_changed");
	}
	
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if("com.zaltatro.android.user_login_success".equals(action)) {
			initTitleBar();
		}else if("com.zaltatro.game.action_exchange_record_changed".equals(action)){
			initTitleBar();
		}
	}

	/**
	 * 初始化头部提示消息
	 */
	public void initTitleBar() {
		int userId = UserEnvironment.getUserId();
		// The badge count is used only if the stored record user id equals the current non-zero
		// user. Otherwise the stored record is cleared and the badge visibility is left as it was.
		if(userId != 0 
				&& userId == GameInfoPrefs.getInstance().getAddExchangeRecordUserId()) {//有新增兑换记录
			int num = GameInfoPrefs.getInstance().getEarnGiftRecordNum();
			setNumBadge(num);
		}else {
			GameUtils.clearExchangeRecord();
		}
	}
	
	private void setNumBadge(int num) {
		// Examples: 0 or a negative count hides the badge, 3 shows "3", and 10 or more shows "9+".
		if(num > 0) {
			if(num < 10) {
				numTV.setText(String.valueOf(num));
			}else {
				numTV.setText("9+");
			}
			numTV.setVisibility(View.VISIBLE);
		}else {
			numTV.setVisibility(View.GONE);
		}
	}
}
