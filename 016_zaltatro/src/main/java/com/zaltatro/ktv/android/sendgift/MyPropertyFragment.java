/*
 * Shows the user's coin balance with two tabs, a recharge grid and a free-coin list, built from
 * four presenters that each bind to the same inflated view. The balance loads only for a logged-in
 * user, while recharge configs reload on resume, on becoming visible and on message 1004. A
 * broadcast receiver passes "ktv.recharge.unpay.result" intents to FreeKbPresenter;
 * MyPropertyActivity sends these for request code 10. handleMessage routes message 1005 to a
 * free-coin request behind a login check, 1006 to mobile recharge and 1004 to a reload.
 */
package com.zaltatro.ktv.android.sendgift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.sendgift.adapter.ChargeGridView;
import com.zaltatro.ktv.android.sendgift.help.FreeKbPresenter;
import com.zaltatro.ktv.android.sendgift.help.FreeKmoneyPresenter;
import com.zaltatro.ktv.android.sendgift.help.MyKcoinPresenter;
import com.zaltatro.ktv.android.sendgift.help.RechargeGridPresenter;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MyPropertyFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	private MyKcoinPresenter mainHelper;
	private RechargeGridPresenter kcoinHelper;
	private FreeKmoneyPresenter rechargeHelper;
	private FreeKbPresenter freeKbHelper;
	private RadioButton rechargeTab;
	private RadioButton freeKbTab;
	private ChargeGridView rechargeGrid;
	private View freeListView;
	private View entryView;
	/**
	 * Non-null only while registered; registerReceiver and unregisterReceiver keep at most one
	 * registered at a time.
	 */
	private UnpayResultReceiver unpayReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_my_property_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must come first: the receiver forwards to freeKbHelper, and loadFreeKmoney
		// uses rechargeHelper, both created there.
		initViews(view);
		registerReceiver();

		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rechargeHelper.loadFreeKmoney();
	}
	private String logTag = "MyPropertyFragment";
	private void initViews(View view) {
		initTitleBar();
		Bundle b= this.getArguments();
		// Without arguments no entry event is logged and the title bar keeps its default
		// from-activity setting.
		if (b != null) {
			getTitleBar().setFromActivity(b.getBoolean("EXTRA_FROM_ACTIVITY", false));
			KtvStatistics.onEvent(mActivity,"ktv_recharge_enter_kcoin",b.getString("extra_portal"));
		}
		getTitleBar().setMenuEnabled(false);
		getTitleBar().setTitle("我的唱币");
		getTitleBar().showRightText();
		getTitleBar().setRightText("充值记录");
		// Each presenter is given this fragment and binds itself to the same view.
		mainHelper=new MyKcoinPresenter(this);
		mainHelper.initView(view);
		rechargeHelper=new FreeKmoneyPresenter(this);
		rechargeHelper.initView(view);
		kcoinHelper=new RechargeGridPresenter(this);
		kcoinHelper.initView(view);
		freeKbHelper = new FreeKbPresenter(this);
		freeKbHelper.initView(view);

		rechargeTab = (RadioButton) view.findViewById(R.id.tab_recharge);
		freeKbTab = (RadioButton)view.findViewById(R.id.tab_free_kb);
		rechargeGrid = (ChargeGridView) view.findViewById(R.id.rechargeItem);
		freeListView = view.findViewById(R.id.ktv_get_free_kmoney_list);
		entryView = getTitleBar().getRightTextView();

		// Unchecked events are ignored, so each tab change runs switchTab once, for the newly
		// checked tab.
		freeKbTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switchTab(1);
				}
			}
		});
		rechargeTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switchTab(0);
				}
			}
		});
		bindEntryClick(view);

		view.findViewById(R.id.ktv_common_title_more).setVisibility(View.GONE);

		// The recharge-record entry is hidden for guests; onFragmentVisible shows it only when
		// logged in.
		if(!UserSession.isLoggedIn()) {
			entryView.setVisibility(View.GONE);
		}
		// setChecked fires the listener only when the state changes; the explicit switchTab(0)
		// covers a button that was already checked, though the grid may then refresh twice.
		rechargeTab.setChecked(true);
		switchTab(0);
	}

	/**
	 * 0 shows and refreshes the recharge grid; any other value shows the free list.
	 */
	private void switchTab(int item) {

		if (item == 0) {
			rechargeGrid.setVisibility(View.VISIBLE);
			rechargeGrid.refresh();

			freeListView.setVisibility(View.GONE);
		} else {
			rechargeGrid.setVisibility(View.GONE);

			freeListView.setVisibility(View.VISIBLE);
		}
	}

	private void bindEntryClick(View view) {
		entryView.setOnClickListener(this);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (UserSession.isLoggedIn()) {
			mainHelper.loadMyProperty();
		}
		kcoinHelper.loadRechargeConfigs();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (UserSession.isLoggedIn()) {
			mainHelper.loadMyProperty();
		}
		kcoinHelper.loadRechargeConfigs();
	}
	
	/**
	 * Unregistering first keeps a repeated call from leaving an earlier receiver registered.
	 */
	private void registerReceiver(){
		unregisterReceiver();
		unpayReceiver = new UnpayResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ktv.recharge.unpay.result");
		registerBroadcast(unpayReceiver, filter);
	}
	
	private void unregisterReceiver(){
		if (unpayReceiver != null) {
			unregisterBroadcast(unpayReceiver);
			unpayReceiver = null;
		}
	}
	
	@Override
	public void onDestroy() {
		// The receiver is registered in onViewCreated, replacing any earlier one, and the last one
		// is removed in onDestroy. Nulling it makes a repeated unregister do nothing.
		unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Only the recharge-record entry in the title bar is handled.
		int id = v.getId();
		if (id == R.id.ktv_common_title_right_text) {//充值记录

			KtvStatistics.onEvent(getActivity(), "ktv_click_recharge_mykcoin_water");
			RechargeUtil.gotoRechargeRecord(getActivity());
		}
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		if (UserSession.isLoggedIn()) {
			mainHelper.loadMyProperty();
		}
		// The user property is shown whether or not the user is logged in, and the free-coin list
		// reloads on every show.
		mainHelper.showUserProperty();
		kcoinHelper.loadRechargeConfigs();
		entryView.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
		rechargeHelper.loadFreeKmoney();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onDestroyView() {
		// Skips release when the view is torn down before initViews created the presenter.
		if (freeKbHelper != null) {
			freeKbHelper.release();
		}
		super.onDestroyView();
	}

	private class UnpayResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with exactly this action are forwarded.
			if(TextUtils.equals(intent.getAction(), "ktv.recharge.unpay.result")){
				freeKbHelper.onUnpayResult(intent);
			}
		}
	}

	@Override
	protected void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// For 1005, msg.obj must be a RechargeConfigDto. It is read before the login check and
			// used inside the login callback, after login has been confirmed.
			case 1005:
				final RechargeConfigDto config = (RechargeConfigDto) msg.obj;
				LoginChecker.checkLogin(mActivity, new Runnable() {
					@Override
					public void run() {
						freeKbHelper.setRmb(config.getRmb());
						freeKbHelper.requestFreeKb();
					}
				});
				break;
		// msg.obj must be an Integer here; it goes to mobile recharge together with the current
		// total as a string.
		case 1006:
				RechargeUtil.gotoMobileRecharge(getActivity(), (Integer)msg.obj, mainHelper.getTotalKb()+"");
			    break;
		// Reloads the same data as onResume.
		case 1004:
			if (UserSession.isLoggedIn()) {
				mainHelper.loadMyProperty();
			}
			kcoinHelper.loadRechargeConfigs();
			break;
		}
	}
}
