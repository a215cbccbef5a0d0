/*
 * Lets the user top up singing coins with a prepaid phone card from one of three carriers, shown
 * as three tabs. The chosen tab sets a carrier code (2, 4 or 3) that decides which face-value
 * array, amount labels and card-length rules apply. Submitting checks the inputs and hands the
 * order to CardRechargePresenter. The presenter's replies come back as message codes on the shared
 * Handler, which polls the order status by orderId and then refreshes the coin balance. One
 * ProgressDialog is reused for each waiting step.
 */
package com.zaltatro.ktv.android.sendgift;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.sendgift.help.AmountPickerDialog;
import com.zaltatro.ktv.android.sendgift.presenter.CardRechargePresenter;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.helper.CoinLoadingHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机卡充值的界面
 * 
 */
public class MobileRechargeFragment extends KtvBaseTitleFragment implements
		View.OnClickListener, SkinTabView.OnTabSelectedListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout params are not resolved
		// against the container.
		View view = inflater.inflate(
				R.layout.ktv_mobile_card_recharge_layout, null);
		return view;
	}

	/**
	 * A single dialog shared by submit, order polling and balance refresh; each step dismisses it
	 * before showing it again with a new message.
	 */
	private ProgressDialog progressDialog;

	private String logTag = "MobileRechargeFragment";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		getTitleBar().applyDefaultStyle();
		
		// Built before any handler message can arrive, because dismissProgress calls isShowing on
		// it without a null check.
		progressDialog = new ProgressDialog(getActivity());
		userNameView = (TextView) view.findViewById(R.id.ktv_user_name);
		userIdView = (TextView) view.findViewById(R.id.ktv_user_id);
		propertyView = (TextView) view.findViewById(R.id.ktv_my_property);
		operatorTab = (SkinTabView) view
				.findViewById(R.id.ktv_kb_operator_tab);
		amountView = (TextView) view.findViewById(R.id.amount_selector);

		cardSerialEdit = (EditText) getView().findViewById(
				R.id.mobile_card_seri);
		cardPwdEdit = (EditText) getView().findViewById(R.id.mobile_card_pwd);

		// The tab position maps to a carrier code in onTabSelected: 0 gives 2, 1 gives 4 and 2
		// gives 3.
		List<CharSequence> tabTitles = new ArrayList<CharSequence>();
		tabTitles.add("中国移动");
		tabTitles.add("中国联通");
		tabTitles.add("中国电信");
		operatorTab.setTabArray(tabTitles);
		operatorTab.setOnTabSelectedListener(this);
		view.findViewById(R.id.recharge_submit).setOnClickListener(this);
		// Set before the picker is first built, so the first options and default amount come from
		// the mobile array.
		operatorType = 2;
		if(getArguments() != null){
			getTitleBar().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
		}
		getTitleBar().setBackVisible(false);
		getTitleBar().setTitle("手机卡充值");
		getTitleBar().setRightText("充值记录");
		rightTitleView = getTitleBar().getRightTextView();
		view.findViewById(R.id.ktv_common_title_more).setVisibility(View.GONE);
		rightTitleView.setOnClickListener(this);
		operatorTab.setCurrentItem(0);
		amountView.setOnClickListener(this);
		bindUserInfo();
		// The presenter reports results only through handler messages; none of its calls here
		// return a value.
		rechargeHelper = new CardRechargePresenter(handler, activity);
		// 构造选项
		buildAmountOptions();
		// Fills amountView and picks the starting index, preferring the amount passed in
		// EXTRA_PARAM_1.
		refreshAmountPicker();
	}

	/**
	 * The balance shown first is the text passed in EXTRA_PARAM_2; a later 2001 message replaces
	 * it with the fetched value.
	 */
	private void bindUserInfo() {
		userNameView.setText(UserSession.getCurrentUser().nickName);
		userIdView.setText(getString(R.string.ktv_my_property_id,
				UserSession.getCurrentUser().userId + ""));
		propertyView.setText(getArguments().getString("EXTRA_PARAM_2"));
	}

	private AmountPickerDialog amountPicker;

	private CardRechargePresenter rechargeHelper;

	/**
	 * Order status values from RechargeOrderStatus.getStatus(); handleOrderStatus treats any other
	 * value as an unknown outcome.
	 */
	private static final int PAY_STATUS_SUCCESS = 1;

	private static final int PAY_STATUS_CHECKING = 2;

	private static final int PAY_STATUS_UNKOWN_FAIL = 0;

	/** 运营商 */
	private int operatorType;
	/** 充值面值列表 */
	private int[] mobileAmounts = new int[] { 10, 20, 30, 50, 100, 300, 500 };
	/** 充值面值列表 */
	private int[] unicomAmounts = new int[] { 20, 30, 50, 100, 300, 500 };

	/**
	 * Face values in yuan for carrier code 3; each yuan is shown as 100 coins.
	 */
	private int[] telecomAmounts = new int[] { 10, 20, 30, 50, 100, 200, 500 };
	/** 面值对应的显示文字 */
	private String[] amountLabels;
	/** 面值文字后缀，用于显示对应的唱币 */
	private String[] coinSuffixes;
	private TextView amountView;
	/** 当前选中的面值下标 */
	private int selectedIndex;
	private EditText cardSerialEdit;
	private EditText cardPwdEdit;
	/**
	 * Not read or written anywhere in this class.
	 */
	private boolean submitting = false;

	private TextView userNameView;
	private TextView userIdView;
	private TextView propertyView;
	private SkinTabView operatorTab;

	/**
	 * 查询订单状态的重试次数
	 */
	private int retryCount = 0;

	/**
	 * Each case is keyed by a message code: 2001/2002 balance refresh, 401/402 order submit,
	 * 2008/2009 status query, and 9001, which this class posts to itself to start a status query.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2001:// 刷新唱币成功
				propertyView.setText(String.valueOf(msg.obj));
				dismissProgress();
				break;
			case 2002:// 刷新唱币失败
				ToastUtils.show(activity, ("刷新唱币失败"));
				dismissProgress();
				break;
			case 401:// 提交订单成功
				// Starts APM timing for the card recharge; it is reported as a failure on 2009 and
				// marked finished on a paid status.
				ApmManager.getInstance().markStart(ApmDataEnum.CARD_RECHARGE, -2L);
				RechargeInfo rechargeInfo = (RechargeInfo) msg.obj;
				// Kept in a field so that the delayed 9001 retries can query the same order.
				orderId = rechargeInfo.getOrderId();
				dismissProgress();
				showProgress("正在查询订单结果...");
				// The first status query is posted at once; later queries come from
				// handleOrderStatus with a 3000 ms delay.
				this.sendEmptyMessage(9001);
				break;
			case 402:// 提交订单失败
				dismissProgress();
				showToast(msg);
				break;
			case 2009:// 查询订单状态失败
				dismissProgress();
				showToast(msg);
				// Tags the APM record with a failure-stage value and reports it straight away.
				ApmManager.getInstance().addParam(ApmDataEnum.CARD_RECHARGE, "fs", "12");
				ApmManager.report(ApmDataEnum.CARD_RECHARGE);
				break;
			case 2008:// 查询订单状态成功
				handleOrderStatus(msg);
				break;
			case 9001://去服务器轮询订单的状态
				// An empty orderId means there is nothing to poll, so the progress dialog is
				// closed and an error toast is shown instead.
				if(!TextUtils.isEmpty(orderId)){
					ApmManager.getInstance().markStep(ApmDataEnum.CARD_RECHARGE, -2L);
					ApmManager.getInstance().markEnd(ApmDataEnum.CARD_RECHARGE, -2L);
					rechargeHelper.queryOrderStatus(orderId);
				}else{
					dismissProgress();
					ToastUtils.show(getActivity(), "检查订单状态失败！");
				}
				break;
			default:
				break;
			}
		}
	};

	private String orderId;

	private View rightTitleView;

	/**
	 * 根据订单状态处理结果，必要时弹出一个dialog来提示用户
	 */
	private void handleOrderStatus(Message msg) {
		// Only the paid branch reloads the balance; the other branches end polling or schedule
		// another query.
		RechargeOrderStatus status = (RechargeOrderStatus) msg.obj;
		int resultCode = status.getStatus();
		if (resultCode == PAY_STATUS_SUCCESS) {// 成功支付
			dismissProgress();
			showProgress("正在刷新唱币...");
			rechargeHelper.loadKbBalance();
			retryCount = 0;
			CoinLoadingHelper.reportSuccess(getActivity(), 10038);
			ApmManager.getInstance().setSuccess(ApmDataEnum.CARD_RECHARGE, true);
			ApmManager.getInstance().markFinish(ApmDataEnum.CARD_RECHARGE, -2L);
		} else if (resultCode == PAY_STATUS_CHECKING && retryCount < 3) {// 订单处理中，稍后重查
			retryCount++;
			// The progress dialog stays up during the 3 s wait, so the user keeps seeing the query
			// message.
			handler.sendEmptyMessageDelayed(9001, 3000);
		} else if (resultCode == PAY_STATUS_UNKOWN_FAIL) {// 失败
			CoinLoadingHelper.reportFail(getActivity(), 10038);
			retryCount = 0;
			// The server's description is preferred; when it is empty a fixed string resource is
			// shown in its place.
			String dialogContent = ((RechargeOrderStatus) msg.obj).getMsgDesc();
			if (TextUtils.isEmpty(dialogContent)) {
				dialogContent = getResources().getString(
						R.string.ktv_recharge_alipay_success_comment);
			}
			dismissProgress();
			DialogUtils.createDialog(getActivity(), null, dialogContent, getResources()
					.getString(R.string.ktv_recharge_alipay_success_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null, null);
		} else {// 其他情况
			// Reached for any unknown status and for a "checking" status after the retries run
			// out; the second button opens the recharge records.
			retryCount = 0;
			String dialogContent = getResources().getString(
					R.string.ktv_recharge_alipay_success_comment);
			dismissProgress();
			DialogUtils.createDialog(getActivity(), null, dialogContent, getResources()
					.getString(R.string.ktv_recharge_alipay_success_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, getResources().getString(
							R.string.ktv_recharge_alipay_success_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							RechargeUtil
									.gotoRechargeRecord(getActivity());
						}
					});
		}

	}

	private void showProgress(String msg) {
		// Shows nothing if the dialog has not been created yet.
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

	private void dismissProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 弹出消息提示，使用Handler过来的消息对象
	 */
	private void showToast(Message msg) {
		// Expects msg.obj to hold a String error text, as the 402 and 2009 senders supply.
		ToastUtils.show(activity, (String) msg.obj);
	}

	/**
	 * Looks up the preset amount in the current carrier's array. For example, EXTRA_PARAM_1 = 200
	 * with carrier 3 finds index 5, but with carrier 2 finds no match and leaves -1.
	 */
	private void selectDefaultAmount() {
		// 选择默认的面额
		int choiceMoney = getArguments().getInt("EXTRA_PARAM_1");
		LogUtil.d(logTag + " choiceMoney" + choiceMoney);
		// Zero or a missing argument means no preset, so -1 asks the caller to use the carrier's
		// default.
		if (choiceMoney > 0) {
			int[] amounts = null;
			if (operatorType == 2) {
				amounts = mobileAmounts;
			} else if (operatorType == 4) {
				amounts = unicomAmounts;
			} else {
				amounts = telecomAmounts;
			}
			boolean foundSame = false;
			for (int i = 0, length = amounts.length; i < length; i++) {
				if (choiceMoney == amounts[i]) {
					foundSame = true;
					selectedIndex = i;
					break;
				}
			}
			if (!foundSame) {
				selectedIndex = -1;
			}
		} else {
			selectedIndex = -1;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that come within 800 ms of the last one are dropped, which keeps a double tap
		// from submitting two orders.
		if (ClickThrottle.isFastClick(800)) {
			return;
		}
		int id = v.getId();
		/* 充值 */
		if (id == R.id.recharge_submit) {
			submitRecharge();
		}
		/* 选择面值 */
		else if (id == R.id.amount_selector) {
			// amountPicker is rebuilt on each tab change, so this always shows the options for the
			// current carrier.
			amountPicker.show();
		}

		else if (id == R.id.ktv_common_title_right_text) {
			KtvStatistics.onEvent(getActivity(), "ktv_click_recharge_mykcoin_water");
			RechargeUtil.gotoRechargeRecord(getActivity());
		}

	}

	/**
	 * Fills amountLabels and coinSuffixes for the current carrier; the picker callbacks index both
	 * arrays by the picked position.
	 */
	private String[] buildAmountOptions() {
		String[] options = null;
		if (operatorType == 2) {
			coinSuffixes = new String[mobileAmounts.length];
			amountLabels = new String[mobileAmounts.length];
			options = new String[mobileAmounts.length];
			for (int i = 0, length = coinSuffixes.length; i < length; i++) {
				amountLabels[i] = mobileAmounts[i] + "元";
				// Coins are yuan × 100; 50 gives " (5000唱币)", and the option reads "50元  (5000唱币)"
				// because the suffix starts with its own space.
				coinSuffixes[i] = " (" + mobileAmounts[i] * 100 + "唱币)";
				options[i] = amountLabels[i] + " " + coinSuffixes[i];
			}
		} else if (operatorType == 4) {
			coinSuffixes = new String[unicomAmounts.length];
			amountLabels = new String[unicomAmounts.length];
			options = new String[unicomAmounts.length];
			for (int i = 0, length = coinSuffixes.length; i < length; i++) {
				amountLabels[i] = unicomAmounts[i] + "元";
				coinSuffixes[i] = " (" + unicomAmounts[i] * 100 + "唱币)";
				options[i] = amountLabels[i] + " " + coinSuffixes[i];
			}
		} else {
			coinSuffixes = new String[telecomAmounts.length];
			amountLabels = new String[telecomAmounts.length];
			options = new String[telecomAmounts.length];
			for (int i = 0, length = coinSuffixes.length; i < length; i++) {
				amountLabels[i] = telecomAmounts[i] + "元";
				coinSuffixes[i] = " (" + telecomAmounts[i] * 100 + "唱币)";
				options[i] = amountLabels[i] + " " + coinSuffixes[i];
			}
		}
		return options;
	}

	/**
	 * Index 4 is 100 yuan for mobile and 300 for unicom; index 3 is 50 for telecom. All are within
	 * range for every array.
	 */
	private void chooseDefaultIndex() {
		if (operatorType == 2) {
			selectedIndex = 4;// 移动默认100
		} else if (operatorType == 3) {
			selectedIndex = 3;// 电信默认50
		} else {
			selectedIndex = 4;// 联通默认300
		}
	}

	private String getCardSerial() {
		String cardSerial = cardSerialEdit.getText().toString();
		return cardSerial;
	}

	private String getCardPwd() {
		String cardPwd = cardPwdEdit.getText().toString();
		return cardPwd;
	}

	/**
	 * 提交充值
	 */
	private void submitRecharge() {
		String cardno = getCardSerial();
		String cardpwd = getCardPwd();

		// The card number is checked for emptiness first; an empty password is rejected later by
		// isValidCardPwd.
		if (TextUtils.isEmpty(cardno)) {
			ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_no_cardno);
			return;
		}
		// All three cases follow the same steps. Only the type string, the amount array and the
		// length rules differ.
		switch (operatorType) {
		case 2:
			// amountLabels was built for the current carrier, so this bound matches the array
			// indexed below.
			if (selectedIndex < 0 || selectedIndex >= amountLabels.length) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_choose_money);
				break;
			}
			// 验证卡号是否正确
			if (!isValidCardNo(2, cardno)) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_cardno);

			} else if (!isValidCardPwd(2, cardpwd)) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_cardpwd);
			} else {
				// 移动卡
				String type = "2";
				int money = mobileAmounts[selectedIndex];
				
				showProgress("正在提交订单...");
				rechargeHelper.recharge(money, type, cardno, cardpwd); // 提交
			}
			break;
		case 3:// 电信卡
			if (selectedIndex < 0 || selectedIndex >= amountLabels.length) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_choose_money);
				break;
			}
			// 验证卡号是否正确
			if (!isValidCardNo(3, cardno)) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_cardno);
			} else if (!isValidCardPwd(3, cardpwd)) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_cardpwd);
			} else {
				String type = "3";
				int money = telecomAmounts[selectedIndex];
				showProgress("正在提交订单...");
				rechargeHelper.recharge(money, type, cardno, cardpwd); // 提交
			}
			break;
		case 4:// 联通卡
			if (selectedIndex < 0 || selectedIndex >= amountLabels.length) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_choose_money);
				break;
			}
			// 验证卡号是否正确
			if (!isValidCardNo(4, cardno)) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_cardno);
			} else if (!isValidCardPwd(4, cardpwd)) {
				ToastUtils.show(getActivity(), R.string.ktv_recharge_hint_invalid_cardpwd);
			} else {
				String type = "4";
				int money = unicomAmounts[selectedIndex];
				showProgress("正在提交订单...");
				rechargeHelper.recharge(money, type, cardno, cardpwd); // 提交
			}
			break;
		}
	}

	/**
	 * Length only. Mobile and telecom passwords must be 18 characters and unicom passwords 19;
	 * null or empty input returns false.
	 */
	private boolean isValidCardPwd(int type, String cardpwd) {
		if (!TextUtils.isEmpty(cardpwd)) {
			switch (type) {
			case 3:// 电信
			case 2:// 移动
				if (cardpwd.length() == 18) {
					return true;
				}
				break;
			// A 19-character password returns true; any other length drops into default and ends
			// as false.
			case 4:// 联通
				if (cardpwd.length() == 19) {
					return true;
				}
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Length only. Mobile card numbers must be 17 characters, unicom 15, and telecom 19 or 20.
	 */
	private boolean isValidCardNo(int type, String cardNo) {
		switch (type) {
		case 3:// 电信
			if (cardNo.length() == 19 || cardNo.length() == 20) {
				return true;
			}
			break;
		case 2:// 移动
			if (cardNo.length() == 17) {
				return true;
			}
			break;
		case 4:// 联通
			if (cardNo.length() == 15) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	public boolean hasMenu() {
		return false;
	}

	/**
	 * 页面可见时，已登录则刷新用户唱币
	 */
	@Override
	public void onResume() {
		super.onResume();
		// rechargeHelper and rightTitleView are set in onViewCreated, which runs before onResume.
		if (UserSession.isLoggedIn()) {
			rechargeHelper.loadKbBalance();
			rightTitleView.setVisibility(View.VISIBLE);
		} else {
			rightTitleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabSelected(int currentPosition) {
		switch (currentPosition) {
		case 0:
			KtvStatistics.onEvent(activity, "ktv_click_recharge_mobile_tab");
			LogUtil.d(logTag + " 选择了中国移动");
			// Each tab sets the carrier code before refreshAmountPicker, because the rebuild reads
			// operatorType.
			operatorType = 2;
			refreshAmountPicker();
			break;
		case 1:
			KtvStatistics.onEvent(activity, "ktv_click_recharge_unicom_tab");
			LogUtil.d(logTag + " 选择了中国联通");
			operatorType = 4;
			refreshAmountPicker();
			break;
		case 2:
			KtvStatistics.onEvent(activity, "ktv_click_recharge_telecom_tab");
			LogUtil.d(logTag + " 选择了中国电信");
			operatorType = 3;
			refreshAmountPicker();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the picker and its listener with ones built for the current carrier, then
	 * recomputes selectedIndex from scratch.
	 */
	public void refreshAmountPicker() {
		amountPicker = new AmountPickerDialog(getActivity(),
				buildAmountOptions());
		amountPicker
				.setCheckedListener(new AmountPickerDialog.AmountSelectListener() {
					@Override
					public void onMoneySelected(int index) {
						selectedIndex = index;
						// 显示金额
						amountView.setText(Html
								.fromHtml("<font color = '#ff9700'>"
										+ amountLabels[index] + "</font>"
										+ coinSuffixes[index]));
					}
				});
		// Runs on every tab change, so the preset amount is applied again whenever the new carrier
		// offers it.
		selectDefaultAmount();
		if (selectedIndex == -1) {
			chooseDefaultIndex();
		}
		// A second bound check; a stale index could break the label lookup below.
		if (selectedIndex >= coinSuffixes.length) {
			chooseDefaultIndex();
		}
		// The yuan part is coloured orange and the coin suffix keeps the default colour, matching
		// the picker callback's format.
		amountView.setText(Html.fromHtml("<font color = '#ff9700'>"
				+ amountLabels[selectedIndex] + "</font>"
				+ coinSuffixes[selectedIndex]));
		amountPicker.selectItem(selectedIndex);
	}

	public int getTab() {
		return operatorTab.getCurrentItem();
	}

	public void setTab(int item) {
		// Simulates a tap on the tab's child view so the tab's own click handling runs.
		operatorTab.getChildAt(item).performClick();
	}
}
