/*
 * Lets a logged-in user buy star coins with a prepaid phone card: the user picks an operator tab
 * and an amount, types the card serial and password, then submits. The operator tab picks the
 * amount string arrays, the card type value, the length checks and the RechargePreferences key
 * that remembers the amount used in the last success. startRecharge asks CardPayUrlProtocol for an
 * order number. countdownHandler then ticks once a second while the loading dialog is showing and
 * queries MobipayResultProtocol every ten seconds, until success, a failure reply or the
 * five-minute limit. The paying flag stops a second request from starting while one is
 * outstanding.
 */
package com.zaltatro.fanxing.recharge.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.information.DialogHelper;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.recharge.protocol.MobipayResultProtocol;
import com.zaltatro.fanxing.recharge.protocol.CardPayUrlProtocol;
import com.zaltatro.fanxing.recharge.config.RechargePreferences;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值卡页
 * 
 */
public class MobipayFragment extends DelegateFragment {
	private final static String TAG = MobipayFragment.class.getSimpleName();
	/**
	 * Set in onCreateView, so initTypeTabs and loadAmounts, which read it, only work after the
	 * view has been inflated.
	 */
	private static Resources resources;
	private TabBar tabBar;
	private TextView usernameText;
	private TextView useridText;
	private TextView starCoinText;

	/**
	 * 运营商选项
	 */
	private List<TabBar.TabItem> tabItems = new ArrayList<TabBar.TabItem>();
	/**
	 * Holds the saved operator tab and, for each operator, the amount position of the last
	 * successful recharge.
	 */
	private RechargePreferences channelStore;
	/**
	 * 卡类型
	 */
	private int operatorIndex; // 记录运营商Tab选项
	/**
	 * typeLabels and typeValues are parallel: label i becomes tab i, and value i is sent as the
	 * card type for that tab.
	 */
	private String[] typeLabels;
	private String[] typeValues;

	/**
	 * 充值金额类型
	 */
	private int selectedAmountPosition;
	/**
	 * amountLabels are shown in the spinner and amountValues are sent; both are indexed by the
	 * same position.
	 */
	private String[] amountLabels;
	private String[] amountValues;
	private Spinner amountSpinner;
	private ArrayAdapter<String> amountAdapter;

	private EditText cardSerialInput;
	private EditText cardPasswordInput;
	private Button submitButton;

	private Toast toast = null;
	private Dialog loadingDialog = null;
	private Dialog failDialog = null;
	/**
	 * Set true in startRecharge and cleared on the order reply, on order failure, on success, on
	 * timeout and whenever the loading dialog is dismissed.
	 */
	private boolean paying = false;// 是否正在支付状态
	/**
	 * Stops each polled failure reply from opening another dialog; both buttons of the result
	 * dialog reset it.
	 */
	private boolean failDialogShown = false;
	private String amount = null; // 保存某一次充值的金额
	/**
	 * Order number from the last successful order request; every poll queries this value.
	 */
	private String orderNum = null;// 保存某一次订单号

	private boolean showTitleBar = true;
	/**
	 * Reset to 300 on each new order; each tick takes one off and polls when it is a multiple of
	 * 10, so queries go out at 300, 290 … 10, which is 30 queries, and the tick at 0 times out.
	 */
	private int countdownSeconds = 5 * 60;// 充值超时总共等待时间，每秒更新一次

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fx_mobile_card_recharge_layout, container, false);
		resources = getResources();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	/**
	 * When showTitleBar is false the layout's own title bar is hidden instead of being set up from
	 * the EXTRA_FROM_ACTIVITY argument.
	 */
	private void initViews(View view) {
		if (showTitleBar) {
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

		usernameText.setText(GlobalUser.getUserInfo().nickName);
		String s = String.valueOf(GlobalUser.getFanxingId());
		useridText.setText("(ID:" + s + ")");
		// The balance is cast to int, so any fraction is dropped from the display.
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().starCoin));

		tabBar = (TabBar) view.findViewById(R.id.fx_mobile_card_recharge_tab);
		amountSpinner = (Spinner) view.findViewById(R.id.amount_spin);
		cardSerialInput = (EditText) view.findViewById(R.id.mobile_card_seri);
		cardPasswordInput = (EditText) view.findViewById(R.id.mobile_card_pwd);
		submitButton = (Button) view.findViewById(R.id.recharge_submit);

		cardSerialInput.requestFocus();
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交充值
				MobipayFragment.this.onSubmitClick();
			}
		});
		// The store must be fetched before the operator and saved position are read from it, and
		// initTypeTabs must run before setupAmountSpinner because it fills amountLabels.
		channelStore = RechargePreferences.getInstance();

		operatorIndex = channelStore.getOperator();
		initTypeTabs();
		loadSelectedPosition();
		FxLog.debug("arvintest", "" + selectedAmountPosition);
		setupAmountSpinner();
	}

	private void initTitle() {
		String title = getString(R.string.recharge_hint_mobile_card);
		getTitleBar().setTitle(title);
	}

	/**
	 * 提交充值
	 */
	protected void onSubmitClick() {
		if (checkLogin(true)) {
			submitRecharge();
		}
	}

	/**
	 * The three cases run the same checks with their own index; an operatorIndex outside 0 to 2
	 * does nothing. Checks run in order (amount in range, serial length, password length), and the
	 * first to fail shows a toast and stops. Example: tab 1 with a 15-character serial and an
	 * 18-character password passes the serial check but fails the password check, which needs 19.
	 */
	private void submitRecharge() {
		switch (operatorIndex) {
		case 0:
			if (
			selectedAmountPosition >= 0 && selectedAmountPosition < amountValues.length) {
				if (!validateCardNo(0)) {
					toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_cardno);
				} else if (!validateCardPwd(0)) {
					toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_cardpwd);
				} else {
					// 发起充值请求
					String type = typeValues[0];
					String amount = amountValues[selectedAmountPosition];
					startRecharge(type, amount);
				}
			} else {
				toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_choose_money);
			}
			break;
		case 1:
			if (
			selectedAmountPosition >= 0 && selectedAmountPosition < amountValues.length) {
				if (!validateCardNo(1)) {
					toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_cardno);
				} else if (!validateCardPwd(1)) {
					toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_cardpwd);
				} else {
					// 发起充值请求
					String type = typeValues[1];
					String amount = amountValues[selectedAmountPosition];
					startRecharge(type, amount);
				}
			} else {
				toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_choose_money);
			}
			break;
		case 2:
			if (
			selectedAmountPosition >= 0 && selectedAmountPosition < amountValues.length) {
				if (!validateCardNo(2)) {
					toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_cardno);
				} else if (!validateCardPwd(2)) {
					toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_cardpwd);
				} else {
					String type = typeValues[2];
					String amount = amountValues[selectedAmountPosition];
					startRecharge(type, amount);
				}
			} else {
				toast = ToastUtils.show(getActivity(), R.string.recharge_hint_invalid_choose_money);
			}
			break;
		}
	}

	/**
	 * Works on the trimmed text; empty text or a type outside 0 to 2 gives false.
	 */
	private boolean validateCardNo(int type) {
		boolean flag = false;
		String cardNo = cardSerialInput.getText().toString().trim();

		if (!TextUtils.isEmpty(cardNo)) {
			switch (type) {
			case 0:
				// 移动 17位
				flag = cardNo.length() == 17;
				break;
			case 1:
				// 联通 15位
				flag = cardNo.length() == 15;
				break;
			case 2:
				// 电信 19位 20位
				flag = cardNo.length() == 19 || cardNo.length() == 20;
				break;
			}
		}
		return flag;

	}

	/**
	 * Same shape as validateCardNo: trimmed text, and empty text or an unknown type gives false.
	 */
	private boolean validateCardPwd(int type) {
		boolean flag = false;
		String cardPwd = cardPasswordInput.getText().toString().trim();
		if (!TextUtils.isEmpty(cardPwd)) {
			switch (type) {
			case 0:
				// 移动 18位
				flag = cardPwd.length() == 18;
				break;
			case 1:
				// 联通 19位
				flag = cardPwd.length() == 19;
				break;
			case 2:
				// 电信 18位
				flag = cardPwd.length() == 18;
				break;
			}
		}
		return flag;
	}

	private void startRecharge(String mobiType, String amount) {
		FxLog.debug("arvintest", "type:" + mobiType + " amount:" + amount);
		// While a request or a poll is in progress, further submits are ignored.
		if (!paying) {
			paying = true;// 程序继续等待支付返回结果中
			String cardNo = cardSerialInput.getText().toString().trim();
			String cardPwd = cardPasswordInput.getText().toString().trim();
			// Any earlier loading dialog is closed first, so the field always refers to the one on
			// screen.
			dismissLoadingDialog();
			loadingDialog = DialogHelper.createLoadingDialog(getActivity());
			// Closing the loading dialog by any path clears paying, so the user can submit again,
			// and it also ends polling, because the handler only ticks while this dialog is
			// showing.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					if (paying) {
						paying = false;
					}
				}
			});
			this.amount = amount;
			CardPayUrlProtocol protocol = new CardPayUrlProtocol(getActivity());
			protocol.requestPayUrl(amount, mobiType, cardNo, cardPwd, new CardPayUrlProtocol.CardPayUrlCallback() {

				// The loading dialog stays up here. The countdown is reset, and old tick messages
				// are removed so that a chain left from an earlier order does not run beside the
				// new one. The first tick is sent at once, so the first query goes out
				// immediately.
				@Override
				public void onSuccess(String orderNum) {
					paying = false;
					MobipayFragment.this.orderNum = orderNum;
					countdownSeconds = 5 * 60;
					countdownHandler.removeMessages(1);
					countdownHandler.sendEmptyMessage(1);
				}

				// Closing the dialog here means no countdown starts for this attempt.
				@Override
				public void onFailure(String msg) {
					paying = false;
					dismissLoadingDialog();
					toast = ToastUtils.showText(getActivity(), "充值失败，请稍候再试");
				}
			});
		}
	}

	/**
	 * Called from each tick whose count is a multiple of ten. Any reply that closes the loading
	 * dialog also stops the tick chain at the next tick.
	 */
	private void queryRechargeResult(String orderNum) {
		MobipayResultProtocol protocol = new MobipayResultProtocol(getActivity());
		protocol.requestResult(orderNum, new MobipayResultProtocol.MobipayResultCallback() {

			@Override
			public void onSuccess() {
				paying = false;
				dismissLoadingDialog();
				dismissFailDialog();
				String dlgMsg = "恭喜，充值成功！";
				showFailDialog(dlgMsg);
				saveSuccessPosition();
				GlobalUser.updateUserInfo(getActivity());
				FxLog.info("Rinfon", "手机充值卡渠道星币充值成功");
				EventReporter.reportSuccess(getActivity(), 100120);
			}

			// A failure reply closes the loading dialog, so the wait ends after the first failure.
			// An empty message falls back to the default fail string.
			@Override
			public void onFailure(String msg) {
				dismissLoadingDialog();
				LogUtil.log("MobipayFragment", "hasShowedFailDialog=" + failDialogShown);
				if (!failDialogShown) {
					String s = TextUtils.isEmpty(msg) ? getString(R.string.recharge_hint_recharge_fail) : msg;
					showFailDialog(s);
					failDialogShown = true;
					FxLog.info("Rinfon", "手机充值卡渠道星币充值失败");
					EventReporter.reportFailure(getActivity(), 100120);
				}
			}
		});
	}

	/**
	 * Handles only message 1. Each tick posts the next one a second later, and only while the
	 * loading dialog is showing, so dismissing that dialog ends the chain.
	 */
	@SuppressLint("HandlerLeak")
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 每一秒更新一次
				if (loadingDialog != null && loadingDialog.isShowing()) {
					if (countdownSeconds > 0) {
						if (countdownSeconds % 10 == 0) {// 10秒请求一次数据
							queryRechargeResult(orderNum);
						}
						countdownSeconds--;
						countdownHandler.sendEmptyMessageDelayed(1, 1000);
					} else {
						// 加载用户最新的剩余的星币
						GlobalUser.updateUserInfo(getActivity());
						paying = false;
						dismissLoadingDialog();
						dismissFailDialog();
						String msgStr = getString(R.string.recharge_hint_recharge_fail);

						showFailDialog(msgStr);
					}
				}
				break;
			}
		};
	};

	/**
	 * Replaces the failDialog reference with the new dialog. Both buttons dismiss it and reset
	 * failDialogShown.
	 */
	private void showFailDialog(String msg) {
		String okTxt = getString(R.string.ok);
		failDialog = DialogUtils.createTextDialog(getActivity(), msg, okTxt, null,
				new com.zaltatro.fanxing.util.DialogUtils.DialogListener() {

					@Override
					public void onOk(Dialog dialog) {
						dialog.dismiss();
						failDialogShown = false;
					}

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
						failDialogShown = false;
					}
				});
	}

	/**
	 * Records the channel and the current amount position under the operator's key, which
	 * loadSelectedPosition reads next time. An operator outside 0 to 2 saves only the channel.
	 */
	private void saveSuccessPosition() {
		channelStore.setChannel("MOBIPAY_CHANNEL");
		switch (operatorIndex) {
		case 0:
			channelStore.putTypeValue("CMCC_SUCCESS_POSITION", selectedAmountPosition);
			break;
		case 1:
			channelStore.putTypeValue("CUCC_SUCCESS_POSITION", selectedAmountPosition);
			break;
		case 2:
			channelStore.putTypeValue("CTCC_SUCCESS_POSITION", selectedAmountPosition);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Cancels the last toast so it does not stay on screen after the page is detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onUserInfoChanged() {
		usernameText.setText(GlobalUser.getUserInfo().nickName);
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().starCoin));
	}

	public void onEventMainThread(RechargeEvent event) {
		starCoinText.setText(String.valueOf((int) GlobalUser.getUserInfo().starCoin));
	}

	/**
	 * 关闭等待充值结果的Dialog
	 */
	private void dismissLoadingDialog() {
		// Any exception from dismiss is printed and swallowed; the field is set to null only when
		// dismiss returns normally.
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭提示充值结果的Dialog
	 */
	private void dismissFailDialog() {
		try {
			if (failDialog != null) {
				failDialog.dismiss();
				failDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化type选项
	 */
	private void initTypeTabs() {
		typeLabels = resources.getStringArray(R.array.recharge_mobi_type_spinner);
		typeValues = resources.getStringArray(R.array.recharge_mobi_type_spinner_values);
		tabItems.clear();
		for (int i = 0; i < typeLabels.length; i++) {
			tabItems.add(new TabBar.TabItem(typeLabels[i]));
		}
		tabBar.setTabItems(tabItems, operatorIndex);
		loadAmounts(operatorIndex);
		// Tab点击事件
		tabBar.setOnTabBarItemClickListener(new TabBar.OnTabBarItemClickListener() {
			@Override
			public void onTabBarItemClick(int tabIndex, String tabLabel) {
				operatorIndex = tabIndex;
				loadAmounts(operatorIndex);
				loadSelectedPosition();
				setupAmountSpinner();
			}
		});
	}

	/**
	 * Any other position leaves the previous amount arrays in place.
	 */
	private void loadAmounts(int position) {
		switch (position) {
		case 0:
			amountLabels = resources.getStringArray(R.array.recharge_mobipay_cmcc_spinner);
			amountValues = resources.getStringArray(R.array.recharge_mobipay_cmcc_spinner_values);
			break;
		case 1:
			amountLabels = resources.getStringArray(R.array.recharge_mobipay_cucc_spinner);
			amountValues = resources.getStringArray(R.array.recharge_mobipay_cucc_spinner_values);
			break;
		case 2:
			amountLabels = resources.getStringArray(R.array.recharge_mobipay_ctcc_spinner);
			amountValues = resources.getStringArray(R.array.recharge_mobipay_ctcc_spinner_values);
			break;
		default:
			break;
		}
	}

	/**
	 * Any index other than 0 or 1 reads the CTCC key.
	 */
	private void loadSelectedPosition() {
		if (operatorIndex == 0) {// 移动
			selectedAmountPosition = channelStore.readTypeValue("CMCC_SUCCESS_POSITION");
		} else if (operatorIndex == 1) {
			selectedAmountPosition = channelStore.readTypeValue("CUCC_SUCCESS_POSITION");
		} else {
			selectedAmountPosition = channelStore.readTypeValue("CTCC_SUCCESS_POSITION");
		}
	}

	/**
	 * Builds a new adapter on every call. getDropDownView inflates a fresh row each time, ignoring
	 * convertView, and highlights the row that matches the spinner's current selection. The colors
	 * are parsed from the string form of the color resources.
	 */
	private void setupAmountSpinner() {
		amountAdapter = new ArrayAdapter<String>(MobipayFragment.this.getActivity(),
				R.layout.fx_spinner_check_layout, amountLabels) {

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = View.inflate(getContext(), R.layout.fx_spinner_item_layout, null);
				TextView spinnerItemLabel = (TextView) v.findViewById(R.id.spinner_item_label);
				ImageView spinnerCheckedImage = (ImageView) v.findViewById(R.id.spinner_item_checked_image);
				spinnerItemLabel.setText(amountLabels[position]);

				if (amountSpinner.getSelectedItemPosition() == position) {// 被选中
					int selectedItemBgColor = Color.parseColor(MobipayFragment.this.getString(R.color.user_edit_info_divider));
					v.setBackgroundColor(selectedItemBgColor);
					spinnerCheckedImage.setVisibility(View.VISIBLE);
				} else {
					int selectedItemBgColor = Color.parseColor(MobipayFragment.this.getString(R.color.white));
					v.setBackgroundColor(selectedItemBgColor);
					spinnerCheckedImage.setVisibility(View.GONE);
				}
				return v;
			}
		};
		amountAdapter.setDropDownViewResource(R.layout.fx_spinner_item_layout);
		amountSpinner.setAdapter(amountAdapter);
		// 没有保存过的位置时使用默认选项
		if (selectedAmountPosition == -1) {
			if (operatorIndex == 0) {
				selectedAmountPosition = 4;
			} else if (operatorIndex == 1) {
				selectedAmountPosition = 3;
			} else {
				selectedAmountPosition = 3;
			}
		}
		amountSpinner.setSelection(selectedAmountPosition);
		// Hides the keyboard on touch and returns false, so the spinner still handles the touch
		// and opens.
		amountSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidUtil.hideKeyboard(activity);
				return false;
			}
		});
		amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedAmountPosition = position;
				AndroidUtil.hideKeyboard(activity);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				AndroidUtil.hideKeyboard(activity);
			}
		});
	}

	/**
	 * Resize mode keeps the card fields visible above the keyboard while this page is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.log(TAG, "onResume");
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log(TAG, "onDestroy");
		// Pending ticks are removed so that no query or dialog runs after the page is destroyed;
		// the window then goes back to adjust-nothing.
		countdownHandler.removeMessages(1);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		AndroidUtil.hideKeyboard(getActivity());
	}

}
