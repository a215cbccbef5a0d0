/*
 * Shows the user's name, ID and star coin balance, and offers four recharge channels:
 * AlipayFragment, MobipayFragment, and UPPayFragment for savings or credit cards. Each button
 * opens its page through PageNavigator and passes on EXTRA_FROM_ACTIVITY from this fragment's
 * arguments, and only when ToastUtil.checkNetwork passes. The window's soft input mode is set to
 * resize when the view is created and set back to adjust-nothing on pause. The balance is redrawn
 * on user info changes and on RechargeEvent.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;

public class RechargeFragment extends DelegateFragment implements View.OnClickListener {
	private final static String TAG = RechargeFragment.class.getSimpleName();
	/**
	 * Must be set before onViewCreated. False hides the layout's own title bar, as
	 * RechargeActivity does when it supplies its own.
	 */
	private boolean showTitle=true;
	private TextView usernameText;
	private TextView useridText;
	private TextView starCoinText;
	private View mobipayButton;
	private View alipayButton;
	private View uppaySavingsCardButton;
	private View uppayCreditCardButton;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return inflater.inflate(R.layout.fx_recharge_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Runs after the views are filled in; the result is not used, so the page shows either
		// way.
		checkLogin(true);
	}

	public boolean hasMenu() {
		return false;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	private void initViews(View view) {
		if (showTitle) {
			markViewReady();
			initTitle();
			if (getArguments() != null) {

				getTitleBar().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
			}
			getTitleBar().setMoreVisible(false);
		} else {
			view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
		}

		usernameText = (TextView) view.findViewById(R.id.username_text);
		useridText = (TextView) view.findViewById(R.id.userid_text);
		starCoinText = (TextView) view.findViewById(R.id.star_coin_text);

		// The balance is cast to int, so any fraction is dropped.
		usernameText.setText(GlobalUser.getUserInfo().nickName);
		String s = String.valueOf(GlobalUser.getFanxingId());
		useridText.setText("(ID:" + s + ")");
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().starCoin));
		alipayButton = view.findViewById(R.id.btn_alipay);
		mobipayButton = view.findViewById(R.id.btn_mobipay);
		uppaySavingsCardButton = view.findViewById(R.id.btn_uppay_savings_card);
		uppayCreditCardButton = view.findViewById(R.id.btn_uppay_credit_card);
		alipayButton.setOnClickListener(this);
		mobipayButton.setOnClickListener(this);
		uppaySavingsCardButton.setOnClickListener(this);
		uppayCreditCardButton.setOnClickListener(this);
	}

	private void initTitle() {
		String title = getString(R.string.recharge_title);
		getTitleBar().setTitle(title);
	}

	/**
	 * When checkNetwork returns false, no page is opened.
	 */
	@Override
	public void onClick(View v) {
		if (ToastUtil.checkNetwork(getActivity())) {
			int id = v.getId();
			if (id == R.id.btn_alipay) {
				openAlipay();
			} else if (id == R.id.btn_mobipay) {
				openMobipay();
			} else if (id == R.id.btn_uppay_savings_card) {
				openUppaySavingsCard();
			} else if (id == R.id.btn_uppay_credit_card) {
				openUppayCreditCard();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.log(TAG,"onPause 恢复软键盘设置");
		// Puts the window back to adjust-nothing when this page leaves the foreground.
		getActivity().getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	/**
	 * 打开支付宝充值页面
	 */
	private void openAlipay() {
		// The Alipay page gets no bundle; only the from-activity flag is passed.
		Bundle bundle = null;
		boolean from = false;
		if (getArguments() != null) {
			from = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
		}
		PageNavigator.startFragment(this, from, AlipayFragment.class, bundle);
	}

	/**
	 * 打开银联储蓄卡充值页面
	 */
	private void openUppaySavingsCard() {
		Bundle bundle = new Bundle();
		// UPPayFragment gets the card kind through CARD_TYPE: this page sends "01" and the credit
		// card page sends "02".
		bundle.putString("CARD_TYPE", "01");
		boolean from = false;
		if (getArguments() != null) {
			from = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
		}
		PageNavigator.startFragment(this, from, UPPayFragment.class, bundle);
	}

	/**
	 * 打开银联信用卡充值页面
	 */
	private void openUppayCreditCard() {
		Bundle bundle = new Bundle();
		bundle.putString("CARD_TYPE", "02");
		boolean from = false;
		if (getArguments() != null) {
			from = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
		}
		PageNavigator.startFragment(this, from, UPPayFragment.class, bundle);
	}

	/**
	 * 打开手机充值卡充值页面
	 */
	private void openMobipay() {
		// The phone card page also gets no bundle; MobipayFragment keeps its own title bar by
		// default.
		Bundle bundle = null;
		boolean from = false;
		if (getArguments() != null) {
			from = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
		}
		PageNavigator.startFragment(this, from, MobipayFragment.class, bundle);
	}

	@Override
	protected void onUserInfoChanged() {
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().starCoin));
	}

	/**
	 * Redraws only the balance from GlobalUser; the event's contents are not read.
	 */
	public void onEventMainThread(RechargeEvent event) {
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().starCoin));
	}
}
