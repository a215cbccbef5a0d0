/*
 * Builds a settings screen with a switch for deleting packages automatically, a desktop shortcut
 * button shown only where shortcuts are supported, a pay-password section, and a hidden gesture
 * area. onContentReady finds the views and onTitleBarReady wires their listeners, so it relies on
 * those fields already being set. Pay-password requests, safety-info loads and gesture recognition
 * run in onWorkerMessage, and their results come back as codes in onHandleMessage, which updates
 * the views and opens dialogs. accountSafetyInfo is written by the worker-side handlers and read
 * by the UI-side code and the dialogs. The pay button's text doubles as the state that decides
 * what a click does.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.GameDebugActivity;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.dialog.ModifyPayPwdDialog;
import com.zaltatro.game.dialog.ModifyPayPwdSuccessDialog;
import com.zaltatro.game.dialog.SetPayPwdDialog;
import com.zaltatro.game.dialog.SetPayPwdSuccessDialog;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.AccountSafetyApi;
import com.zaltatro.game.request.AccountSafetyTask;
import com.zaltatro.game.request.ChangePasswordTask;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ShortcutUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.GameSwitchButton;

import java.util.ArrayList;

public class FunctionFragment extends BaseTitleFragment {

	private GameSwitchButton deleteSwitch; // 删除原安装包
	/**
	 * Stays null when shortcuts are unsupported, and onTitleBarReady checks for that before adding
	 * a listener.
	 */
	private Button autoCreateShortcutButton;
	
	private TextView pwHintText;
	private Button modifyPayPwdButton;
	private View paySafetyLayout;
	private View paySafetyBanner;
	
	/**
	 * Holds the last safety info from a fetch or a successful set request; it is null until one
	 * arrives and is passed to the modify dialog and the success dialog.
	 */
	private AccountSafetyInfo accountSafetyInfo;
	
	/**
	 * The REQ codes and gesture code 3 are handled in onWorkerMessage and the others in
	 * onHandleMessage. The values 1 and 2 each appear in both sets, so a code only has meaning
	 * together with the handler it is sent to.
	 */
	private static final int MSG_SET_PAY_PWD_REQ = 0;
	private static final int MSG_MODIFY_PAY_PWD_REQ = 1;
	private static final int MSG_SET_PAY_PWD_SUCCEED = 1;
	private static final int MSG_SET_PAY_PWD_FAILED = 2;
	private static final int MSG_MODIFY_PAY_PWD_SUCCEED = 5;
	private static final int MSG_MODIFY_PAY_PWD_FAILED = 4;
	/**
	 * Stamped when the pay button starts a login. It is later given to LoginGate.isDuplicateClick
	 * to decide whether the login broadcast and the fetched info should carry on into a refresh
	 * and a dialog.
	 */
	private long requestTime;

	private GestureOverlayView gestureView;
	/**
	 * Reloaded from the raw gesture resource every time a gesture is performed.
	 */
	private GestureLibrary mLibrary;
	
	private final int valueOne = 1;
	private final int valueTwo = 2;
	private final int valueFour = 4;
	private final int valueFive = 5;
	
	private static final int MSG_GET_ACCOUNT_SAFETY_REQ = 2;
	
	private static final int MSG_GET_ACCOUNT_SAFETY_FAILED = 6;
	
	private static final int MSG_GET_ACCOUNT_SAFETY_SUCCEED = 7;
	
	private static final int MSG_SHOW_GAME_DEBUG_ACTIVITY = 8;

	@Override
	protected void configureTitleBar() {
		setTitle("功能");
	}


	@Override
	protected void onContentReady() {
		// The layout must be set before any findChildView call below.
		setContentLayoutRes(R.layout.game_activity_setting);
		deleteSwitch = (GameSwitchButton) findChildView(R.id.gsb_delete);
		deleteSwitch.setChecked(GameInfoPrefs.getInstance()
				.isAutoDeletePackage());
		// When shortcuts are unsupported, the whole other-settings section and its banner are
		// hidden and the button field stays null.
		if (ShortcutUtils.isShortcutSupported()) {
			autoCreateShortcutButton = (Button) findChildView(R.id.btn_auto_create_shortcut);
		} else {
			findChildView(R.id.layout_setting_other).setVisibility(View.GONE);
			findChildView(R.id.banner_other).setVisibility(View.GONE);
		}
		initTipsLayout();
		
		gestureView = (GestureOverlayView) findChildView(R.id.view_gesture);
	}
	
	private void initTipsLayout() {

		pwHintText = (TextView) findChildView(R.id.tv_pw_hint);
		modifyPayPwdButton = (Button) findChildView(R.id.btn_modify_pay_pwd);
		paySafetyLayout = findChildView(R.id.layout_pay_safety);
		paySafetyBanner = findChildView(R.id.banner_pay_safety);
		
		// The pay-safety section only appears, and only fetches, when the recharge module is
		// enabled; otherwise both its layout and its banner are hidden.
		if(GameInfoPrefs.getInstance().isShowRechargeModule()) {
			setPaySafetyVisible(true);
			refreshPaySafetyInfo();
		}else {
			setPaySafetyVisible(false);
		}
		
	}
	
	private void setPaySafetyVisible(boolean isShow) {
		// The null checks let this run even if findChildView found no such view.
		if(paySafetyLayout != null)  paySafetyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		
		if(paySafetyBanner != null) paySafetyBanner.setVisibility(isShow ? View.VISIBLE : View.GONE);
		
	}
	
	@Override
	protected void onTitleBarReady() {
		super.onTitleBarReady();

		// Each toggle is written straight to preferences, so the switch and the stored value stay
		// in step without a separate save.
		deleteSwitch
				.setCheckChangeListener(new GameSwitchButton.OnCheckChangeListener() {

					@Override
					public void onCheckChanged(boolean isOn) {
						GameInfoPrefs.getInstance().setAutoDeletePackage(isOn);
					}
				});
		if (autoCreateShortcutButton != null) {
			autoCreateShortcutButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendShortcutStatistics();
					if (ShortcutUtils.createDesktopShortcut(v.getContext())) {
						ToastUtils.showShortcutCreatedToast(v.getContext());
					} else {
						showToast("创建快捷方式失败");
					}
				}
			});
		}
	
		modifyPayPwdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login with requestTime stamped, and the
				// login-success broadcast later uses that stamp to resume.
				if (!UserEnvironment.isLogin()) {
					requestTime = System.currentTimeMillis();
					LoginGate.startLogin(getActivity(), -1, "", requestTime);
				} else {
					// The button text is the state: retry after a failed fetch, and set or modify
					// after a successful one. These strings must match the ones written in
					// refreshPaySafetyInfo, onHandleMessage and showSettingPwdSucceedDialog.
					if (TextUtils.equals("重试", modifyPayPwdButton.getText())) {
						if (NetworkUtils.isNetworkConnected(getActivity())) {
							refreshPaySafetyInfo();
						} else {
							ToastUtils.showToastAsync("请检查您的网络连接");
						}
					} else if (TextUtils.equals("设置", modifyPayPwdButton.getText())) {
						showPasswordDialog(false);
					} else if (TextUtils.equals("修改", modifyPayPwdButton.getText())) {

						showPasswordDialog(true);
					}
				}
			}
		});
		
		// The overlay draws no trail and is registered as an ignored view. Each finished gesture
		// is handed to the worker as code 3, with the Gesture in obj.
		gestureView.setGestureVisible(false);
		addIgnoredView(gestureView);
		gestureView.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {

			@Override
			public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
				
				Message msg = obtainWorkerMessage();
				msg.what = 3;
				msg.obj = gesture;
				postMessage(msg);
			}
		});
	}

	private void refreshPaySafetyInfo() {
		if (UserEnvironment.isLogin()) {
			// While fetching, the hint shows and the button hides, so the button cannot be clicked
			// until a result code puts it back.
			pwHintText.setText("正在获取安全信息");
			pwHintText.setVisibility(View.VISIBLE);
			modifyPayPwdButton.setVisibility(View.GONE);
			postEmptyMessage(MSG_GET_ACCOUNT_SAFETY_REQ);
		} else {
			pwHintText.setVisibility(View.GONE);
			modifyPayPwdButton.setVisibility(View.VISIBLE);
			modifyPayPwdButton.setText("设置");
		}
	}

	private void sendShortcutStatistics() {
		GcStatisManager.sendStatistics(44, 0, 32, "0", "0", "0", "0", 0);
	}

	/**
	 * 保存设置密码的标记提示
	 * 
	 * @param isChecked
	 */
	private void saveSettingsTips(boolean isChecked) {
		// Stores the flag only when the box is checked. showSettingPwdSucceedDialog reads it with
		// a default of -1, so once 1 is saved the tip never shows again.
		if (isChecked && getActivity() != null) {
			PreferenceUtils.putInt(getActivity(), "SETTINGS_TIPS", 1);
		}
	}

	/**
	 * The dialog's confirmed password goes in as newPassword; handleModifyPayPassword reads the
	 * same keys on the worker.
	 */
	private void requestModifyPayPassword(String oldPwd, String confirmPwd) {
		Message msg = obtainWorkerMessage();
		msg.what = MSG_MODIFY_PAY_PWD_REQ;
		Bundle data = new Bundle();
		data.putString("newPassword", confirmPwd);  // 新密码
		data.putString("oldPassword", oldPwd);
		msg.setData(data);
		postMessage(msg);
	}

	/**
	 * These keys must match the ones read in handleSetPayPasswordRequest.
	 */
	private void requestSetPayPassword(String loginPwd, String confirmPwd) {
		Message msg = obtainWorkerMessage();
		msg.what = MSG_SET_PAY_PWD_REQ;
		Bundle data = new Bundle();
		data.putString("loginPassword", loginPwd);
		data.putString("payPassword", confirmPwd);
		msg.setData(data);
		postMessage(msg);
	}

	private void showPasswordDialog(boolean isModifyPayPwd) {  //修改支付密码和设置支付密码的窗口

		// The modify dialog gets the current accountSafetyInfo, which can still be null if no
		// fetch has succeeded. Neither dialog opens if the activity is no longer alive.
		if (isModifyPayPwd && GameUtils.isActivityAlive(getActivity())) {  //修改支付密码
			final ModifyPayPwdDialog dialog = new ModifyPayPwdDialog(getActivity());
			dialog.setAccountInfo(accountSafetyInfo);
			dialog.setDialogCallback(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					// Invalid input leaves the dialog open; valid input sends the request and
					// closes the dialog before any result arrives.
					if(dialog.isInputValid()) {
						String oldPwd = dialog.getOldPwd();
						String confirmPwd = dialog.getConfirmPwd();
						requestModifyPayPassword(oldPwd, confirmPwd);
						dialog.dismiss();
					}
				}

				@Override
				public void onNegativeClick() {
				}

				@Override
				public void onOptionClick(DialogOption row) {

				}
			});
			dialog.show();
		}
		else if (GameUtils.isActivityAlive(getActivity())) {  //设置密码

			final SetPayPwdDialog dialog = new SetPayPwdDialog(getActivity());
			dialog.setDialogCallback(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					if (dialog.isInputValid()) {
						String loginPwd = dialog.getLoginPwd();
						String confirmPwd = dialog.getPayPwd();
						// The dialog is dismissed even when a password is null, and in that case
						// no request is sent.
						if (loginPwd != null && confirmPwd != null) {
							requestSetPayPassword(loginPwd, confirmPwd);
						}
						dialog.dismiss();
					}
				}

				@Override
				public void onNegativeClick() {
				}

				@Override
				public void onOptionClick(DialogOption row) {

				}
			});
			dialog.show();
		}
		
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case MSG_SET_PAY_PWD_REQ:
			handleSetPayPasswordRequest(msg);
			break;
		case MSG_MODIFY_PAY_PWD_REQ:
			handleModifyPayPassword(msg);
			break;
		case MSG_GET_ACCOUNT_SAFETY_REQ:
			loadAccountSafetyInfo();  //获取用户信息
			break;
			//手势
		case 3:
			Gesture gesture = (Gesture) msg.obj;
			// If the library fails to load or the gesture is null, nothing happens.
			mLibrary = GestureLibraries.fromRawResource(KGCommonApplication.getContext(), R.raw.mygestures);
			if(mLibrary.load() && gesture != null) {
				ArrayList<Prediction> mRecognized = mLibrary.recognize(gesture);
				for (int i = 0; i < mRecognized.size(); i++) {
					final Prediction predict = mRecognized.get(i);
					// Each prediction named info that scores above 2.0 sends one message to open
					// the debug screen.
					if (predict.score > 2.0 && predict.name.equals("info")) {
						sendEmptyMessage(MSG_SHOW_GAME_DEBUG_ACTIVITY);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void handleSetPayPasswordRequest(Message msg) {
		if (msg != null) {
			Bundle data = msg.getData();
			String loginPwd = data.getString("loginPassword");
			String payPwd = data.getString("payPassword");
			AccountSafetyApi task = new AccountSafetyApi();
			AccountSafetyApi.AccountSafetyResult requestResult = task.verifyPasswords(loginPwd, payPwd);
			// There are three outcomes. If the result is ok and carries info, the info is stored
			// and success is reported. If it is ok without info, only the server message is
			// toasted, if there is one, and no code is sent. A null or not-ok result reports
			// failure.
			if (requestResult != null && requestResult.isOk()) {
				AccountSafetyInfo data2 = requestResult.getSafetyInfo();
				if (data2 != null) {
					// Stored before the success code is sent, so showSettingPwdSucceedDialog can
					// read its fields without a null check.
					this.accountSafetyInfo = data2;
					sendEmptyMessage(MSG_SET_PAY_PWD_SUCCEED);
				} else {
					String errorMessage = requestResult.getMessage();
					if (errorMessage != null ) {
						ToastUtils.showToastAsync(errorMessage);
					}
				}
			} else {
				sendEmptyMessage(MSG_SET_PAY_PWD_FAILED);
			}
		}
	}

	private void handleModifyPayPassword(Message msg) {

		if (msg != null) {
			Bundle data = msg.getData();
			String confirmPwd = data.getString("newPassword");  // 新密码
			String oldPwd = data.getString("oldPassword");
			ChangePasswordTask task = new ChangePasswordTask();
			ChangePasswordTask.ChangePasswordResponse response = task.changePassword(oldPwd, confirmPwd);
			// One message serves both failure paths and carries the toast text in obj; success
			// uses an empty message instead.
			Message modifyFailedMsg = obtainMessage();
			if (response != null && response.isOk()) {
				boolean succeed = response.isSuccess();
				if (succeed) {
					sendEmptyMessage(MSG_MODIFY_PAY_PWD_SUCCEED);
				} else {
					modifyFailedMsg.what = MSG_MODIFY_PAY_PWD_FAILED;
					modifyFailedMsg.obj = response.getMessage();
					sendMessage(modifyFailedMsg);
				}
			} else {
				modifyFailedMsg.what = MSG_MODIFY_PAY_PWD_FAILED;
				modifyFailedMsg.obj = "提交失败";
				sendMessage(modifyFailedMsg);
			}
		}

	}

	private void loadAccountSafetyInfo() {

		// A logged-out user gets the failed code without any request, which turns the button into
		// retry.
		if (UserEnvironment.isLogin()) {
			AccountSafetyTask task = new AccountSafetyTask();
			AccountSafetyTask.AccountSafetyResponse response = task.fetchAccountSafety();
			if (response != null && response.isOk()) {
				accountSafetyInfo = response.getSafetyInfo();
				sendEmptyMessage(MSG_GET_ACCOUNT_SAFETY_SUCCEED);
			} else {
				sendEmptyMessage(MSG_GET_ACCOUNT_SAFETY_FAILED);
			}
		} else {
			sendEmptyMessage(MSG_GET_ACCOUNT_SAFETY_FAILED);
		}

	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
			case MSG_SET_PAY_PWD_SUCCEED:
				showSettingPwdSucceedDialog();
				break;
			case MSG_SET_PAY_PWD_FAILED:
				ToastUtils.showToastAsync("支付密码设置失败");
				break;
			case MSG_MODIFY_PAY_PWD_FAILED:
				String errorMessage  = (String) msg.obj;
				ToastUtils.showToastAsync(errorMessage);
				break;
			case MSG_MODIFY_PAY_PWD_SUCCEED:
				if (GameUtils.isActivityAlive(getActivity())) {
					new ModifyPayPwdSuccessDialog(getActivity()).show();
					}
				break;
			case MSG_GET_ACCOUNT_SAFETY_FAILED:
				// The hint stays visible with the failure text, and the button shows retry, so a
				// click calls refreshPaySafetyInfo again.
				pwHintText.setText("信息获取失败");
				modifyPayPwdButton.setVisibility(View.VISIBLE);
				modifyPayPwdButton.setText("重试");
				break;
			case MSG_GET_ACCOUNT_SAFETY_SUCCEED:  //得到用户信息之后执行
				pwHintText.setVisibility(View.GONE);
				modifyPayPwdButton.setVisibility(View.VISIBLE);
				// Null info is treated as having no pay password, so the button offers set.
				if (accountSafetyInfo != null && accountSafetyInfo.hasPayPassword()) {
					modifyPayPwdButton.setText("修改");
				} else {
					modifyPayPwdButton.setText("设置");
				}
				// When LoginGate.isDuplicateClick accepts requestTime, the matching dialog opens
				// right after the fetch, continuing the click that started the login.
				if(LoginGate.isDuplicateClick(requestTime)){
					if (accountSafetyInfo != null && accountSafetyInfo.hasPayPassword()) {
						showPasswordDialog(true);
						
					}else {
						showPasswordDialog(false);
					}
				}
				
				break;
				
			case MSG_SHOW_GAME_DEBUG_ACTIVITY:
				Intent intent = new Intent(getActivity(), GameDebugActivity.class);
				startActivity(intent);
				break;
		}
	}

	private void showSettingPwdSucceedDialog() {

		// The button switches to modify at once because a pay password now exists.
		modifyPayPwdButton.setText("修改");
		int status = PreferenceUtils.getInt(getActivity(), "SETTINGS_TIPS", -1);
		boolean showTip = false;
		// The tip shows only when no choice has been saved and the account name or password is
		// null or blank. For example, a name of two spaces trims to length 0 and shows the tip.
		if (status < 0) { // 还未保存状态
			if (accountSafetyInfo.getAccountName() == null
					|| accountSafetyInfo.getAccountPassword() == null
					|| accountSafetyInfo.getAccountName().trim().length() == 0
					|| accountSafetyInfo.getAccountPassword().trim().length() == 0) {
				showTip = true;
			}
		}

		if (showTip && GameUtils.isActivityAlive(getActivity())) {
			final SetPayPwdSuccessDialog settingPwdSucceedDialog = new SetPayPwdSuccessDialog(getActivity());
			settingPwdSucceedDialog.setAccountInfo(accountSafetyInfo, null);
			
			settingPwdSucceedDialog.setDialogCallback(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					saveSettingsTips(settingPwdSucceedDialog.isCheckboxChecked());
					settingPwdSucceedDialog.dismiss();
				}

				@Override
				public void onNegativeClick() {
				}

				@Override
				public void onOptionClick(DialogOption row) {

				}
			});
			settingPwdSucceedDialog.show();
		}
	}
	
	//调这个入口，然后加action就能监听到，有监听一般都会有这个方法，
	@Override
	protected void addActions(ArrayList<String> actions) {
		// This is the same action string that onReceiveBroadcast compares against.
		actions.add("com.zaltatro.android.user_login_success");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		if(intent.getAction().equals("com.zaltatro.android.user_login_success")){
			// After a login, the refresh runs only when LoginGate.isDuplicateClick accepts the
			// stamp set by the pay button.
			if(LoginGate.isDuplicateClick(requestTime)){
				refreshPaySafetyInfo();
			}
		}
	}
}
