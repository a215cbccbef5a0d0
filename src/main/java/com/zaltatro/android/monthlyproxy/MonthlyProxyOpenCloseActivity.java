/*
 * Drives one screen where a user enters a phone number, requests an SMS verification code, and
 * then opens, unsubscribes, starts a trial of, cancels a trial of, or activates a Unicom monthly
 * service, picked by the status in the launching Intent. Button clicks check input on the UI
 * thread. Network calls run either on a plain Thread (code check) or on workHandler, whose looper
 * comes from getWorkLooper(). workHandler posts outcome ids to resultHandler, which dismisses the
 * progress dialog and then shows toasts, dialogs or note text. Both handlers read and rewrite
 * unicomStatus, isOpenFlow and openId, and the action button proceeds only after a code request
 * has succeeded and stored the number in UnicomManager.phoneNumber.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.auth.protocol.ActiveCodeProtocol;
import com.zaltatro.common.business.auth.protocol.CodeAuthProtocol;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.business.unicom.entity.UnicomActiveCodeResult;
import com.zaltatro.common.business.unicom.entity.UnicomLuckResult;
import com.zaltatro.common.business.unicom.entity.UnicomOrderResult;
import com.zaltatro.common.business.unicom.entity.UnicomPrize;
import com.zaltatro.common.business.unicom.entity.UnicomQueryResult;
import com.zaltatro.common.business.unicom.protocol.ActiveProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomLuckProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomOpenProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomOrderProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomQueryProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomTryProtocol;
import com.zaltatro.common.business.unicom.util.DateUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonthlyProxyOpenCloseActivity extends DelegateActivity {
	/**
	 * Created lazily by showProgress and reused for every later progress message. resultHandler
	 * dismisses it on each result, and onDestroy dismisses it too.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Built once in onCreate and shown when an order reply is 090202, 090203 or 090204. Its OK
	 * button retries the order with openId forced to 2.
	 */
	private ConfirmDialog confirmDialog;
	
	Button getCodeButton;
	TextView noteTitleView;
	TextView noteContentView;
	Button actionButton;
	/**
	 * Ticks every second on its own thread while the resend button counts down. startCountdown
	 * replaces it, and it is cancelled when the count reaches 1, when initViews re-runs and in
	 * onDestroy.
	 */
	Timer countdownTimer;
	private EditText phoneEdit;

	private Context context;
	/**
	 * Trimmed contents of the phone field, captured at each button click. Case 9 sends the code to
	 * this value and copies it to UnicomManager.phoneNumber only when the request succeeds.
	 */
	private String phoneNumber;
	/**
	 * True for statuses 1, 3, 5 and 10 (see isOpenStatus) and passed to the order and trial
	 * protocols, so statuses 2 and 4 run as an unsubscribe or a trial cancel.
	 */
	private boolean isOpenFlow = true;
	/**
	 * Starting value of countdownLeft. The first tick fires at once and decrements it, so the
	 * button shows 30 down to 1 seconds before it is enabled again.
	 */
	private static int COUNTDOWN_SECONDS = 31; // 发送倒计时31秒
	private final int retryLimit = 5;
	/**
	 * Flow selector read from the subscribe_info extra: 1 or 5 open, 2 unsubscribe, 3 trial, 4
	 * cancel trial, 10 activate. Case 1 and the trial handler can rewrite it to 2 so the status
	 * dialog takes its subscribed branch. With the default 0, no button label is set and a
	 * verified code dispatches nothing.
	 */
	private int unicomStatus = 0;
	/**
	 * Entry path read from the path_access_to_unicom extra. Values 1 to 4 select the pair of
	 * statistics codes reported after a successful open, and 0 reports none.
	 */
	private int accessPath = 0;

	/**
	 * Read from the openId extra. Values 1 and 2 send case 1 to the matching UnicomOpenProtocol
	 * call instead of UnicomOrderProtocol, and the confirm dialog sets it to 2.
	 */
	private int openId = 0;
	private final int statusNone = 1;

	/**
	 * Message ids for workHandler only. Their numbers overlap resultHandler's ids (3 here is
	 * msgRefreshStatusDialog there), which does no harm because each handler reads only its own
	 * queue. Cases 1, 5, 8 and 9 are sent as plain literals.
	 */
	private final int msgRefreshStatus = 3;
	private final int msgUnsubscribed = 4;
	private final int msgNoSubscription = 5;
	private final int msgProvinceUnsupported = 7;
	private final int msgCodeExpired = 8;
	private final int msgTrialQuery = 9;
	private final int msgShowNotes = 10;

	/**
	 * Runs each blocking protocol request on the work looper so the UI thread never waits on the
	 * network. Every outcome is reported by sending a resultHandler id; this handler does not
	 * touch views.
	 */
	private final Handler workHandler = new Handler(getWorkLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Checked before every request. Without a network the message is dropped after the
			// toast, and nothing is sent to resultHandler.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				showToast(R.string.tips_cannot_online);
				return;
			}
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Orders in the open flow and unsubscribes otherwise. openId picks the protocol, and
			// the order protocol reads the code, number and order type that earlier steps stored
			// in UnicomManager.
			case 1: { // 订购或退订
				if (UnicomManager.isAvailable()) {
					UnicomOrderResult result;
					if (openId == 2) {
						UnicomOpenProtocol openProto = new UnicomOpenProtocol();
						result = openProto.orderForOpenIdTwo();
					} else if (openId == 1) {
						UnicomOpenProtocol openProto = new UnicomOpenProtocol();
						result = openProto.orderForOpenIdOne();
					} else {
						UnicomOrderProtocol orderProto = new UnicomOrderProtocol();
						result = orderProto.order(UnicomManager.verifyCode,
								UnicomManager.phoneNumber, UnicomManager.orderType, isOpenFlow);
					}
					String errCode = result.getCode();
					// An empty code means no usable reply. In the open flow, a locally recorded
					// order is treated as success and the status dialog is shown; otherwise the
					// result is reported as a network timeout.
					if (TextUtils.isEmpty(errCode)) {
						if (isOpenFlow && UnicomManager.hasLocalOrder()) {
							resultHandler.sendEmptyMessage(msgRefreshStatusDialog);
							StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 16));
						} else {
							resultHandler.sendEmptyMessage(msgNetworkTimeout);
						}
						break;
					}
					// These three codes ask the user to confirm through confirmDialog, whose OK
					// sends message 1 again with openId 2.
					if (errCode.equals("090202") || errCode.equals("090203") || errCode.equals("090204")) {
						resultHandler.sendEmptyMessage(msgSendOperatorActiveCode);
						break;
					}
					// Success. In the open flow, result status 6 counts as a trial and status 1 as
					// an order for the statistics below; any other status leaves isTry false.
					if ("000000".equals(errCode)) {
						if (isOpenFlow) {
							boolean isTry = false;
							int statisticsCode = 0;
							// 试用
							if (6 == result.getStatus()) {
								StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 73));
								isTry = true;
							} else if (1 == result.getStatus()) {
								// 订购
								StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 74));
								isTry = false;
							}

							// 统计
							switch (accessPath) {
							case 1:
								if (isTry) {
									statisticsCode = 75;
								} else {
									statisticsCode = 76;
								}
								break;
							case 2:
								if (isTry) {
									statisticsCode = 77;
								} else {
									statisticsCode = 78;
								}
								break;
							case 3:
								if (isTry) {
									statisticsCode = 83;
								} else {
									statisticsCode = 84;
								}
								break;
							case 4:
								if (isTry) {
									statisticsCode = 88;
								} else {
									statisticsCode = 89;
								}
								break;
							default:
								break;
							}

							if (accessPath != 0) {
								StatisticsManager.onEvent(new UnicomStatisticsTask(
										MonthlyProxyOpenCloseActivity.this, statisticsCode));
							}

							// Status 4 from an order is stored as a trial, except when the screen
							// was opened with status 5. unicomStatus becomes 2 so showStatusDialog
							// takes its subscribed branch.
							if (result.getStatus() == 4 && unicomStatus != 5) {
								unicomStatus = 2;
								UnicomManager.saveTrialState(DateUtils.getSimId(),
										UnicomManager.phoneNumber, result.getProductId(),
										result.getTrialTime());
								// 刷新免流量状态
								resultHandler.sendEmptyMessage(msgRefreshStatusDialog);
								StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 10));
								break;
							}

							// Regular order: records the order, requests the status dialog, then
							// runs the lucky draw if the prize switch is on.
							UnicomManager.saveOrderState(DateUtils.getSimId(),
									UnicomManager.phoneNumber, result.getProductId(),
									result.getOrderTime());
							// 刷新免流量状态
							resultHandler.sendEmptyMessage(msgRefreshStatusDialog);
							StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 16));
							// 抽奖开关打开时请求抽奖
							if (UnicomManager.getPrize() != null
									&& UnicomManager.getPrize().isLuckDrawOn()) {
								// The draw runs on this work thread after the dialog was
								// requested. On success the activity key is broadcast, and the
								// stored prize is cleared whether or not the draw succeeded.
								UnicomLuckProtocol prizeProto = new UnicomLuckProtocol();
								UnicomLuckResult prizeResult = prizeProto.requestLuckDraw(UnicomManager.phoneNumber);
								if (prizeResult.isSuccess()) {
									Intent intent = new Intent(
											"com.zaltatro.android.notification_unicom_activity_refresh");
									intent.putExtra("activity_key", prizeResult.getActivityKey());
									sendBroadcast(intent);
								}
								UnicomManager.setPrize((UnicomPrize) null);
							}
							UnicomManager.applyState(MonthlyProxyOpenCloseActivity.this);
							break;
						}
						// Unsubscribe success. The unsubscribe time is saved, and the notice
						// handler then broadcasts a refresh and closes the screen.
						UnicomManager.saveUnsubscribeState(DateUtils.getSimId(),
								UnicomManager.phoneNumber, result.getOrderTime());
						resultHandler.sendEmptyMessage(msgUnsubscribedNotice);
						StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 18));
						break;
					}
					if ("770002".equals(errCode) || "770012".equals(errCode)) {
						resultHandler.sendEmptyMessage(msgCodeInvalid);
						break;
					}
					// 803009 is handled as already subscribed. The order is still recorded
					// locally, and dismissing the dialog closes the screen.
					if ("803009".equals(errCode)) {
						UnicomManager.saveOrderState(DateUtils.getSimId(),
								UnicomManager.phoneNumber, result.getProductId(),
								result.getOrderTime());
						resultHandler.sendEmptyMessage(msgAlreadySubscribed);
						break;
					}
					// 803022 is handled only when unsubscribing: it is saved as an unsubscribe and
					// status dialog 9 is shown. In the open flow it skips the else-if chain and
					// ends in the generic failure below.
					if ("803022".equals(errCode)) {
						if (!isOpenFlow) {
							unicomStatus = 2;
							UnicomManager.saveUnsubscribeState(DateUtils.getSimId(),
									UnicomManager.phoneNumber, result.getOrderTime());
							resultHandler.sendEmptyMessage(msgStatusDialogNine);
							break;
						}
					} else if ("1601".equals(errCode) || errCode.startsWith("16")) {
						String subResultError = result.getMessage();
						if (TextUtils.isEmpty(subResultError)) {
							if (isOpenFlow) {
								subResultError = "订购出错";
							} else {
								subResultError = "退订出错";
							}
						}
						Message message = resultHandler.obtainMessage(msgShowError);
						message.obj = subResultError;
						resultHandler.sendMessage(message);
						break;
					}
				}
				// Reached when UnicomManager is unavailable or the code matched none of the
				// branches above.
				resultHandler.sendEmptyMessage(msgOperationFailed);
				break;
			}
			// Query run before unsubscribing or cancelling a trial. It continues only while the
			// number is still subscribed: status 2 goes on with message 1 and status 4 with
			// msgTrialQueryResult, both with isOpenFlow false.
			case msgRefreshStatus: {
				if (UnicomManager.isAvailable() && isValidPhone(UnicomManager.phoneNumber)) {
					UnicomQueryProtocol queryProto = new UnicomQueryProtocol();
					UnicomQueryResult result = queryProto
							.query(UnicomManager.phoneNumber);
					String resultCode = result.getCode();
					if (TextUtils.isEmpty(resultCode)) {
						resultHandler.sendEmptyMessage(msgNetworkTimeout);
					} else if (resultCode.equals("time_error")) {
						resultHandler.sendEmptyMessage(msgNetworkTimeout);
					} else if (resultCode.equals("000000")) {
						if (result.isOrdered()) {
							// The query result is saved before continuing. If the number is
							// ordered but unicomStatus is neither 2 nor 4, no further message is
							// sent.
							UnicomManager.saveQueryResult(DateUtils.getSimId(), result);
							// 退订
							if (unicomStatus == 2) {
								workHandler.sendEmptyMessage(1);
							}
							// 取消试用
							else if (unicomStatus == 4) {
								workHandler.sendEmptyMessage(msgTrialQueryResult);
							}
						} else {
							// The number has nothing to cancel: status 2 gets the no-subscription
							// dialog and status 4 the no-trial toast.
							if (unicomStatus == 2) {
								resultHandler.sendEmptyMessage(msgNoSubscriptionDialog);
							} else if (unicomStatus == 4) {
								resultHandler.sendEmptyMessage(msgNoTrial);
							}
						}
					} else {
						resultHandler.sendEmptyMessage(msgOperationFailed);
					}
				} else {
					resultHandler.sendEmptyMessage(msgOperationFailed);
				}
				break;
			}
			// Code request for the non-activation flows. It forwards to case 9, so every flow uses
			// the same request.
			case 5: {
				// 发送验证码
				workHandler.sendEmptyMessage(9);
				break;
			}
			// Activation with the verified code. The number and code come from UnicomManager,
			// filled in by case 9 and by the action button.
			case 8: {
				// 激活
				if (UnicomManager.isAvailable()
						&& isValidPhone(UnicomManager.phoneNumber)) {
					ActiveProtocol activeProto = new ActiveProtocol();
					String sim = DateUtils.getSimId();
					UnicomQueryResult result = activeProto.activate(
							UnicomManager.phoneNumber, sim,
							UnicomManager.verifyCode);
					result.setPhone(UnicomManager.phoneNumber);
					String errCode = result.getCode();
					// Success saves the result under the current SIM id and broadcasts a settings
					// refresh. Result status 1 shows the status dialog; any other status offers
					// the not-opened dialog.
					if ("000000".equals(errCode)) {
						UnicomManager.saveQueryResult(sim, result);
						LogUtil.debug("unicom", "notification_setting_refresh");
						Intent intent = new Intent(
								"com.zaltatro.android.notification_setting_refresh");
						sendBroadcast(intent);
						int stat = result.getStatus();
						if (stat == 1) {
							resultHandler
									.sendEmptyMessage(msgRefreshStatusDialog);
							StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 47));
						} else {
							resultHandler.sendEmptyMessage(msgShowCancelDialog);
						}
						if (UnicomManager.isSubscribed()) {
							UnicomManager.applyState(MonthlyProxyOpenCloseActivity.this);
						}
					} else if ("100003".equals(result.getCode())
							|| "090205".equals(result.getCode())) {
						resultHandler.sendEmptyMessage(msgShowCancelDialog);
					} else if ("100004".equals(result.getCode())) {
						resultHandler.sendEmptyMessage(msgCodeInvalid);
					} else if ("200001".equals(result.getCode())) {
						resultHandler.sendEmptyMessage(msgOperationFailed);
					} else if ("770002".equals(result.getCode())
							|| "770012".equals(result.getCode())) {
						resultHandler.sendEmptyMessage(msgCodeInvalid);
					} else {
						resultHandler.sendEmptyMessage(msgNetworkTimeout);
					}
				} else {
					resultHandler.sendEmptyMessage(msgOperationFailed);
				}
				break;
			}
			// Sends a verification code to phoneNumber. Only a 000000 reply stores that number in
			// UnicomManager, and the action button later compares it with the field.
			case 9: {
				// 请求下发验证码
				if (!TextUtils.isEmpty(phoneNumber)) {
					ActiveCodeProtocol activeProtocol = new ActiveCodeProtocol();
					UnicomActiveCodeResult activeCodeResult = activeProtocol.requestCode(context, phoneNumber);
					String errCode = activeCodeResult.getCode();
					if ("000000".equals(errCode)) {
						UnicomManager.phoneNumber = phoneNumber;
						resultHandler.sendEmptyMessage(msgSendCodeOk); // 请求发送验证码成功
					} else if ("090103".equals(errCode)) {
						resultHandler.sendEmptyMessage(msgWaitForCode); // 验证码请求时间过短
					} else if ("290005".equals(errCode)) {
						resultHandler.sendEmptyMessage(msgShowCancelDialog);
					} else {
						// The failing code travels in obj, but msgOperationFailed shows the same
						// toast either way.
						Message message = Message.obtain();
						message.what = msgOperationFailed;
						message.obj = activeCodeResult.getCode();
						resultHandler.sendMessage(message); // 请求发送失败
					}
				}
				break;
			}
			// Loads cached note text off the UI thread and passes the map to msgShowNoteMap. A
			// null map posts nothing.
			case msgShowNotes: {
				HashMap<String, Spanned> notesMap = new MonthlyNoteLoader().loadCachedNotes();
				if (notesMap != null) {
					resultHandler.obtainMessage(msgShowNoteMap, notesMap).sendToTarget();
				}
				break;
			}
			// Starts a trial (unicomStatus 3) or cancels one (unicomStatus 4, reached through the
			// query above). isOpenFlow tells the protocol which.
			case msgTrialQueryResult:
				if (UnicomManager.isAvailable()
						&& isValidPhone(UnicomManager.phoneNumber)) {
					UnicomTryProtocol tryProto = new UnicomTryProtocol();
					UnicomOrderResult result = tryProto.requestTrial(UnicomManager.verifyCode,
									UnicomManager.phoneNumber, null, isOpenFlow);
					String resultCode = result.getCode();
					if (TextUtils.isEmpty(resultCode)) {
						resultHandler.sendEmptyMessage(msgNetworkTimeout);
					} else if (resultCode.equals("000000")) {
						// 成功
						if (unicomStatus == 3) {
							// Here unicomStatus is 3, so the != 5 test always holds and status 4
							// alone picks the plain trial branch. Any other status is stored as a
							// trial order.
							if (result.getStatus() == 4
									&& unicomStatus != 5) {
								unicomStatus = 2;
								UnicomManager
										.saveTrialState(DateUtils.getSimId(),
												UnicomManager.phoneNumber,
												result.getProductId(),
												result.getTrialTime());
								resultHandler.sendEmptyMessage(msgRefreshStatusDialog);
								StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 10));
							} else {
								StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 17));
								UnicomManager.saveTrialOrderState(DateUtils.getSimId(),
										UnicomManager.phoneNumber, result.getOrderTime(),
										result.getProductId(), result.getTrialType());
								resultHandler
										.sendEmptyMessage(msgRefreshStatusDialog);
							}
							// applyState runs after both trial-start branches but not after a
							// trial cancel.
							UnicomManager.applyState(MonthlyProxyOpenCloseActivity.this);
						} else if (unicomStatus == 4) {
							// 取消试用
							StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 20));
							UnicomManager.saveTrialCancelState(DateUtils.getSimId(),
									UnicomManager.phoneNumber, result.getProductId(),
									result.getTrialTime());
							// 刷新免流量状态
							resultHandler.sendEmptyMessage(msgRefreshStatusDialog);
						}

					} else if (resultCode.equals("090102")) {
						resultHandler.sendEmptyMessage(msgProvinceUnavailable);
					} else if (resultCode.equals("090001")) {
						resultHandler.sendEmptyMessage(msgTrialDialog);
					} else if (resultCode.equals("100008")
							|| resultCode.equals("090201")) {
						resultHandler.sendEmptyMessage(msgNoTrial);
					} else if (resultCode.equals("770002")
							|| resultCode.equals("770012")) {
						resultHandler.sendEmptyMessage(msgCodeInvalid);
					} else if (resultCode.equals("090203") && unicomStatus == 3) {
						// 090203 in the trial flow is stored as a trial order, the same as a
						// success with a status other than 4.
						StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 17));
						UnicomManager.saveTrialOrderState(DateUtils.getSimId(),
								UnicomManager.phoneNumber, result.getOrderTime(),
								result.getProductId(), result.getTrialType());
						resultHandler.sendEmptyMessage(msgRefreshStatusDialog);
					} else if (resultCode.equals("1601")
							|| resultCode.startsWith("16")) {
						String resultDesc = result.getMessage();
						if (TextUtils.isEmpty(resultDesc)) {
							if (unicomStatus == 3) {
								resultDesc = "试用出错";
							} else {
								resultDesc = "取消试用出错";
							}
						}
						Message message = resultHandler.obtainMessage(msgShowError);
						message.obj = resultDesc;
						resultHandler.sendMessage(message);
					} else if (resultCode.equals("090202")) {
						// 090202 shows the dialog saying a trial or regular service was already
						// opened.
						resultHandler.sendEmptyMessage(msgNoTryaelUnsu);
					} else {
						resultHandler.sendEmptyMessage(msgOperationFailed);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns true for the open-direction statuses: 1 and 5 order, 3 trial, 10 activate. Statuses
	 * 2 and 4, and any other value including the default 0, count as closing.
	 */
	private boolean isOpenStatus(int status) {
		return status == 1 || status == 3 || status == 5 || status == 10;
	}

	/**
	 * Message ids handled by resultHandler.
	 */
	private final int msgSendCodeOk = 0; // 发送验证码成功
	private final int msgOperationFailed = 1; // 操作失败
	private final int msgAlreadySubscribed = 2; // 已订购
	private final int msgRefreshStatusDialog = 3;
	private final int msgUnsubscribedNotice = 4;
	private final int msgNoSubscriptionDialog = 5; // 没有订购
	private final int msgCodeInvalid = 6; // 验证码失效
	private final int msgProvinceUnavailable = 7; // 省份未开放此功能
	private final int msgNetworkTimeout = 8; // 网络超时
	private final int msgTrialQueryResult = 3863; // 试用或取消试用
	private final int msgTrialDialog = 3864;
	private final int msgNoTrial = 3865; // 没有试用

	private final int msgStatusDialogNine = 3872;
	private final int msgWaitForCode = 3873;// 60秒后重试
	private final int msgShowCancelDialog = 3874;
	private final int msgShowProgress = 3875;
	private final int msgShowError = 3892;
	private final int msgShowNoteMap = 3893;
	private final int msgDismissProgress = 3894;
	private final int msgNoTryaelUnsu = 3895;
	private final int msgSendOperatorActiveCode = 3896;
	
	/**
	 * Created while the activity is constructed on the UI thread, so its cases may update views.
	 * It dismisses the progress dialog before every case, so any worker result ends the spinner.
	 */
	private final Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			dismissProgressDialog();
			switch (msg.what) {
			case msgSendCodeOk: // 发送验证码成功
				showToast("发送成功, 请稍后查收短信。");
				// 开启验证码发送倒计时
				countdownLeft = COUNTDOWN_SECONDS;
				startCountdown();
				break;
			case msgOperationFailed:
				showToast("此次操作失败。");
				break;
			case msgAlreadySubscribed: {
				Dialog dialog = createMessageDialog("您的手机号此前已开通本服务, 无需重复开通(重复开通不会重复扣费)。",
						R.string.common_i_know);
				// Closing the already-subscribed dialog in any way refreshes the main screen and
				// finishes this one.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// 通知刷新
						sendBroadcast(new Intent(
								"com.zaltatro.android.notification_unicom_main_refresh"));
						MonthlyProxyOpenCloseActivity.this.finish();
					}
				});
				dialog.show();
				break;
			}
			case msgRefreshStatusDialog: {
				// Uses the live unicomStatus, which case 1 or the trial handler may have just set
				// to 2.
				showStatusDialog(unicomStatus);
				break;
			}
			case msgUnsubscribedNotice: {
				showToast("产品已退订,等待次月删除。");
				sendBroadcast(new Intent(
						"com.zaltatro.android.notification_unicom_main_refresh"));
				finish();
				break;
			}
			case msgNoSubscriptionDialog: {
				createMessageDialog("该手机号没有订购联通包月服务。", R.string.i_known)
						.show();
				break;
			}
			case msgCodeInvalid: {
				showToast("验证码已过期或者验证码错误。");
				break;
			}
			case msgProvinceUnavailable: {
				createMessageDialog("抱歉，您的手机号所属省份运营商暂未开放此服务。",
						R.string.i_known).show();
				break;
			}
			case msgNetworkTimeout:
				showToast("网络超时，请重试。");
				break;
			case msgTrialDialog:
				// Status 7 for a 090001 trial reply. The text comes from
				// MonthlyProxyDialog.setStatusMessage.
				showStatusDialog(7);
				break;
			case msgNoTrial:
				showToast("该手机号没有试用联通包月服务。");
				break;
			case msgStatusDialogNine:
				showStatusDialog(9);
				break;
			case msgWaitForCode:
				showToast("请60秒后再获取验证码。");
				break;
			case msgShowCancelDialog: {
				createNotOpenedDialog().show();
				break;
			}
			case msgShowError: {
				String resultDesc = "订购出错";
				Object obj = msg.obj;
				// Falls back to the order error text when obj is missing, is not a String, or is
				// empty.
				if (obj != null && obj instanceof String) {
					String result = (String) obj;
					if (!TextUtils.isEmpty(result)) {
						resultDesc = result;
					}
				}

				createMessageDialog(resultDesc, R.string.i_known).show();
				break;
			}
			case msgShowNoteMap: {
				@SuppressWarnings("unchecked")
				HashMap<String,Spanned> notesMap = (HashMap<String,Spanned>)msg.obj;
				// The button label and notes follow unicomStatus. The cancel flows (2 and 4) hide
				// both note views, and a key missing from the map sets null text.
				if (unicomStatus == 1 || unicomStatus == 5) {
					actionButton.setText(R.string.open_service);
					noteTitleView.setText("开通须知");
					noteContentView.setText(notesMap.get("open"));
				} else if (unicomStatus == 2) {
					actionButton.setText(R.string.cancel);
					noteTitleView.setVisibility(View.GONE);
					noteContentView.setVisibility(View.GONE);
				} else if (unicomStatus == 3) {
					actionButton.setText(R.string.try_unicom);
					noteTitleView.setText("试用须知");
					
					noteContentView.setText(notesMap.get("try"));
				} else if (unicomStatus == 4) {
					actionButton.setText(R.string.cancel_try);
					noteTitleView.setVisibility(View.GONE);
					noteContentView.setVisibility(View.GONE);

				} else if (unicomStatus == 10) {
					actionButton.setText(R.string.activate_service);
					noteTitleView.setText("激活须知");
					noteContentView.setText(notesMap.get("active"));
				}
				break;
			}
			case msgDismissProgress: {
				dismissProgressDialog();
				break;
			}
			case msgNoTryaelUnsu: {
				createMessageDialog("您已开通过试用或正式服务,无法开通试用。", R.string.i_known).show();
				break;
			}
			case msgSendOperatorActiveCode: {
				// Asks whether to open with openId 2; see the OK listener in onCreate.
				confirmDialog.show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Lets background code show progress: postProgressMessage sends msgShowProgress with a string
	 * resource id in arg1, and this UI-thread handler passes it to showProgress.
	 */
	Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == msgShowProgress) {
				showProgress(msg.arg1);
			}
		}
	};

	private EditText verifyCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unicom_fl_online_open);
		context = this;
		// subscribe_info defaults to 0 when absent, which leaves isOpenFlow false and sets no
		// action label.
		initWithStatus(getIntent().getIntExtra("subscribe_info",
				0));
		openId = getIntent().getIntExtra("openId",0);
		
		
		// Prepared once and shown by resultHandler for the 0902xx order replies. OK shows the
		// opening progress and resends message 1 with openId 2.
		confirmDialog = new ConfirmDialog(mContext);
		confirmDialog.setMessage(getString(R.string.open_unicom_cancel_open_tip));
		confirmDialog.setTitle(0);
		confirmDialog.setPositiveText(getString(R.string.open_service));
		confirmDialog.setOkListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postProgressMessage(R.string.opening);
				openId = 2;
				workHandler.sendEmptyMessage(1);
				confirmDialog.dismiss();
				
			}
		});
		confirmDialog.setCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
	}

	/**
	 * Can run again after onCreate, when the not-opened dialog's OK passes 1 and switches the
	 * screen to the open flow. It re-reads accessPath from the Intent, keeping the current value
	 * as the default.
	 */
	private void initWithStatus(int subUnicomStatus) {
		unicomStatus = subUnicomStatus;
		isOpenFlow = isOpenStatus(unicomStatus);
		accessPath = getIntent().getIntExtra("path_access_to_unicom", accessPath);
		LogUtil.debug("unicom", " subUnicomStatus =  " + unicomStatus);
		initViews();
	}

	/**
	 * Re-attaches the listeners and resets the countdown, the code field and the button label, so
	 * a repeated call from initWithStatus leaves a fresh form.
	 */
	private void initViews() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitleText(getString(R.string.open_unicom_traffic_service));
		getTitleDelegate().setBackButtonVisible(false);
		getCodeButton = (Button) findViewById(R.id.get_vercode_btn);
		phoneEdit = (EditText) findViewById(R.id.phone_edit_text);
		phoneEdit.setText(UnicomPrefs.getInstance().getPhoneNumber());
		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order: offline mode, network, Unicom SIM, then number
				// format. The trace event is recorded only when the first three pass, whatever the
				// number.
				phoneNumber = phoneEdit.getText().toString().trim();
				if(!EnvManager.isOnline()){
					NetworkUtils.showOfflineModeDialog(getActivity());
				} else if (!NetworkUtils.isNetworkAvailable(context)) {
					showToast("请先连接网络。");
				} else if (!DateUtils.isUnicomSim()) {
					showToast("请使用联通sim卡。");
				} else {
					if (isValidPhone(phoneNumber)) {
						postProgressMessage(R.string.sending_vercode);
						// Status 10 sends case 9 directly; other statuses send case 5, which
						// forwards to 9, so both request the same code.
						if(unicomStatus == 10){
							//发送联通激活码
							workHandler.sendEmptyMessage(9);
						}else{
							workHandler.sendEmptyMessage(5);
						}
						// verifyCodeEdit is assigned further down in initViews, which has finished
						// before any click arrives.
						verifyCodeEdit.requestFocus();

					} else if (!TextUtils.isEmpty(phoneNumber)) {
						showToast("手机号不存在, 请输入正确手机号。");
					} else {
						showToast("请输入手机号, 再获取验证码。");
					}
					BackgroundServiceUtil.trace(new TraceTask(
							getApplicationContext(), EasyTraceEvent.UNICOM_GET_CODE_CLICK));
				}
			}
		});

		// Stops a countdown left by an earlier initViews so a re-initialised form starts with an
		// enabled send button.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownHandler.removeMessages(1);
		countdownLeft = COUNTDOWN_SECONDS;
		getCodeButton.setText(R.string.send_code);
		getCodeButton.setEnabled(true);
		noteTitleView = (TextView) findViewById(R.id.note_title_text_view);
		noteContentView = (TextView) findViewById(R.id.note_content_text_view);
		actionButton = (Button) findViewById(R.id.operation_unicom_btn);
		// When the cache is null or empty, the open, try and active notes fall back to short
		// summaries from string resources.
		HashMap<String, Spanned> notesMap = new MonthlyNoteLoader().loadCachedNotes();
		if(notesMap == null || notesMap.size() == 0){
			if (notesMap == null) {
				notesMap = new HashMap<String, Spanned>();
			}
			notesMap.put("open", Html.fromHtml(context.getResources().getString(R.string.open_short_summary)));
			notesMap.put("try", Html.fromHtml(context.getResources().getString(R.string.try_short_summary)));
			notesMap.put("active", Html.fromHtml(context.getResources().getString(R.string.activate_short_summary)));
		}
		verifyCodeEdit = (EditText) findViewById(R.id.verification_code_edit);
		// Clears any code typed during an earlier flow.
		verifyCodeEdit.setText("");


		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 21));
				BackgroundServiceUtil.trace(new TraceTask(
						getApplicationContext(), EasyTraceEvent.UNICOM_SUBMIT_CLICK));

				// Order matters here. UnicomManager.phoneNumber stays null until a code request
				// succeeds, and the last check rejects a number edited after the code was sent.
				phoneNumber = phoneEdit.getText().toString().trim();
				if(!EnvManager.isOnline()){
					NetworkUtils.showOfflineModeDialog(getActivity());
				} else if (!NetworkUtils.isNetworkAvailable(context)) {
					showToast("请先连接网络。");
				} else if (UnicomManager.phoneNumber == null) {
					showToast("请获取验证码。");
				} else if (TextUtils.isEmpty(phoneNumber)
						|| !isValidPhone(phoneNumber)) {
					showToast("请输入正确的手机号。");
				} else if (!UnicomManager.phoneNumber.equals(phoneNumber)) {
					showToast("验证码错误，请重新获取验证码。");
				} else {

					final String vcode = verifyCodeEdit.getText().toString()
							.trim();

					if (!TextUtils.isEmpty(vcode)) {

						hideKeyboard(v);

						// The code check blocks on the network, so it runs on a new thread.
						// Progress is posted through progressHandler, and later steps go through
						// workHandler and resultHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (unicomStatus == 1 || unicomStatus == 5) {
									postProgressMessage(R.string.opening);
								} else if (unicomStatus == 2) {
									postProgressMessage(R.string.unsubscribing_tip);
								} else if (unicomStatus == 3) {
									postProgressMessage(R.string.trying_tip);
								} else if (unicomStatus == 4) {
									postProgressMessage(R.string.canceling_try);
								} else if (unicomStatus == 10) {
									postProgressMessage(R.string.activating_tip);
								}

								// Stored before the check so the order, trial and activation
								// requests on workHandler can send it.
								UnicomManager.verifyCode = vcode;
								String result = requestVerifyCode(vcode,
										UnicomManager.phoneNumber);
								// A correct code is routed by status: open goes to 1, unsubscribe
								// and trial cancel to the status query first, trial to
								// msgTrialQueryResult, and activation to 8.
								if (result.equals("000000")) {

									StatisticsManager.onEvent(new UnicomStatisticsTask(MonthlyProxyOpenCloseActivity.this, 91));
									
									// 验证码正确
									if (unicomStatus == 1 || unicomStatus == 5) {
										workHandler.sendEmptyMessage(1);
									} else if (unicomStatus == 2) {
										// 取消订购
										workHandler.sendEmptyMessage(msgRefreshStatus);
									} else if (unicomStatus == 3) {
										workHandler.sendEmptyMessage(msgTrialQueryResult);
									} else if (unicomStatus == 4) {
										workHandler.sendEmptyMessage(msgRefreshStatus);
									} else if (unicomStatus == 10) {
										workHandler.sendEmptyMessage(8);
									}
								} else if(result.equals("770002") || result.equals("770012")){
									// Each failure branch posts to resultHandler, which dismisses
									// the progress dialog, because no workHandler step follows.
									resultHandler.sendEmptyMessage(msgCodeInvalid);
									resultHandler.sendEmptyMessage(msgDismissProgress);
								}
								else if(result.equals("100002")){
									showToast("网络繁忙，请稍候再试。");
									resultHandler.sendEmptyMessage(msgDismissProgress);
								}else {
									showToast("验证码错误，请重新获取验证码。");
									resultHandler.sendEmptyMessage(msgDismissProgress);
								}
							}
						}).start();
					} else {
						showToast("请输入验证码。");
					}
				}
			}
		});
		// 设置按钮文字
		if (unicomStatus == 1 || unicomStatus == 5) {
			// Initial label by status; msgShowNoteMap sets the same labels.
			actionButton.setText(R.string.open_service);
		} else if (unicomStatus == 2) {
			actionButton.setText(R.string.cancel);
		} else if (unicomStatus == 3) {
			// 试用
			actionButton.setText(R.string.try_unicom);
		} else if (unicomStatus == 4) {
			// 取消试用
			actionButton.setText(R.string.cancel_try);
		} else if (unicomStatus == 10) {
			// 激活
			actionButton.setText(R.string.activate_service);
		}

		ImageView imageBtnClose = ((ImageView) findViewById(R.id.back_btn));
		imageBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Page-show statistics are reported on every initViews, including a re-run after the
		// not-opened dialog.
		StatisticsManager.onEvent(new UnicomStatisticsTask(this, 90));
		BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),EasyTraceEvent.UNICOM_OPEN_PAGE_SHOW));
	}

	/**
	 * Offered when the number has not opened the service. OK switches this screen to the open flow
	 * (status 1) and cancel closes it. The main-screen refresh broadcast goes out as soon as the
	 * dialog is built.
	 */
	private Dialog createNotOpenedDialog() {
		MonthlyProxyDialog dialog = new MonthlyProxyDialog(this, new DialogCallback() {

			@Override
			public void onOk(Bundle bundle) {
				initWithStatus(1);
			}

			@Override
			public void onCancel(Bundle bundle) {
				finish();
			}
		});
		sendBroadcast(new Intent("com.zaltatro.android.notification_unicom_main_refresh"));
		dialog.setMessage("你的手机号码未开通酷狗免流量畅听包。");
		dialog.setOkText(R.string.cancel_open);
		return dialog;
	}

	/**
	 * Broadcasts a main-screen refresh, then shows a one-button dialog whose OK finishes the
	 * activity. Statuses 10 and 2 read the stored sub-status from UnicomPrefs to choose the text:
	 * for 10, sub-status 4 shows the order info with the stored number (or an empty string); for
	 * 2, sub-status 7 shows the trial-period text. Other statuses use setStatusMessage.
	 */
	private void showStatusDialog(int subUnicomStatus) {
		// 通知刷新
		sendBroadcast(new Intent("com.zaltatro.android.notification_unicom_main_refresh"));
		MonthlyProxyDialog dialog = new MonthlyProxyDialog(context, new DialogCallback() {

			@Override
			public void onOk(Bundle bundle) {
				finish();
			}

			@Override
			public void onCancel(Bundle bundle) {
			}
		});
		UnicomPrefs proxyPref = UnicomPrefs.getInstance();
		int subStatus = proxyPref.getSubStatus();
		String unicomNumber = UnicomPrefs.getInstance().getPhoneNumber();
		if (subUnicomStatus == 10) {
			String text = null;
			if (subStatus == 4) {
				text = getString(R.string.order_unicom_info, unicomNumber == null ? "" : unicomNumber);
			} else {
				text = getString(R.string.open_unicom_success_tip);
			}
			dialog.setMessage(text);
		} else if (subUnicomStatus == 2) {
			if (subStatus == 7 || subStatus == 7) {
				dialog.setMessage(getString(R.string.in_try_period));
			} else {
				dialog.setMessage(getString(R.string.already_order));
			}
		} else {
			dialog.setStatusMessage(subUnicomStatus);
		}
		dialog.setButtonVisibility(View.GONE);
		dialog.setOkText(R.string.i_known);
		dialog.show();
	}

	private Dialog createMessageDialog(String content, int okRes) {
		return MonthlyProxyDialog.createDialog(getActivity(), content, okRes);
	}

	/**
	 * Keeps only the last 11 characters so a prefixed number passes: a 13-character input made of
	 * 86 followed by an 11-digit number is checked on its final 11 digits. Because the pattern is
	 * anchored, find succeeds only on exactly 11 digits starting 13 to 18. Null or empty returns
	 * false.
	 */
	private boolean isValidPhone(String phoneNumber) {
		boolean isValidPhone = false;
		if (!TextUtils.isEmpty(phoneNumber)) {
			String validPhone = null;
			if (phoneNumber.length() > 11) {
				validPhone = phoneNumber.substring(
						phoneNumber.length() - 11, phoneNumber.length());
			} else {
				validPhone = phoneNumber;
			}

			// ^ : 只从字符串开始处开始验证
			// [1] : 第一个数字为1
			// [3-8] : 第二个数字为3到8之间的一个
			// \d : 0-9之间任意一个数字
			// $ : 直到字符串结束
			Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");
			Matcher matcher = pattern.matcher(validPhone);
			isValidPhone = matcher.find();
		}
		return isValidPhone;
	}

	/**
	 * Callable from the background thread in the action click, because showProgress then runs on
	 * progressHandler.
	 */
	private void postProgressMessage(int progressId) {
		Message message = new Message();
		message.what = msgShowProgress;
		message.arg1 = progressId;
		progressHandler.sendMessage(message);
	}

	/**
	 * One ProgressDialog is reused: a second call only changes its text, and touching outside does
	 * not cancel it.
	 */
	public void showProgress(int msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		
		}
		progressDialog.setMessage(getString(msg));

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the timer and drops a queued tick so countdownHandler does not update views after
		// destroy. Exceptions from hiding input or dismissing the dialog are ignored.
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownHandler.removeMessages(1);
		try {
			hideSoftInput();
			dismissProgressDialog();
		} catch (Exception e) {
		}
	}

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow is called only when the input method manager reports it is
		// active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows Menu key presses; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Checks the code with the server for this number and SIM id, synchronously, and returns the
	 * result code. A null result or an empty code both become 100004, which the caller treats as a
	 * wrong code.
	 */
	private String requestVerifyCode(String vcode,String phone) {
		String result;
		CodeAuthProtocol codeProtocol = new CodeAuthProtocol();
		UnicomActiveCodeResult  codeResult = codeProtocol.verify(KGCommonApplication.getContext(),phone,DateUtils.getSimId(),vcode);
		
		if(codeResult != null && !TextUtils.isEmpty(codeResult.getCode())  ){
			result = codeResult.getCode();
		}else if(codeResult != null && codeResult.getCode() != null){
			result = "100004";
		}else{
			result = "100004";
		}
		return result;
	}

	/**
	 * Seconds shown on the resend button. msgSendCodeOk and initViews reset it to
	 * COUNTDOWN_SECONDS, and it stays at 1 once the countdown ends.
	 */
	int countdownLeft = COUNTDOWN_SECONDS;
	/**
	 * Timer ticks arrive every second. The count drops to 1, where the button is enabled again and
	 * stays enabled. The timer is then cancelled.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Starting from 31, thirty ticks show 30 down to 1, and the thirty-first, about 30
			// seconds after the start, enables the button and the code field again.
			if (countdownLeft > 1) {
				countdownLeft--;
				getCodeButton.setText(countdownLeft+"秒后重新获取");
				getCodeButton.setEnabled(false);
			} else if(countdownLeft == 1) {
				getCodeButton.setText("重新获取");
				getCodeButton.setEnabled(true);
				verifyCodeEdit.setEnabled(true);
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
			}
		}
	};

	/**
	 * Cancels a running timer first so two timers never drive the same count. Ticks start at once
	 * and repeat every 1000 ms on the timer's thread, then pass to countdownHandler. Removing a
	 * queued tick before sending keeps at most one pending, so a stalled UI thread makes the count
	 * lag instead of dropping several seconds at once.
	 */
	private void startCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownHandler.removeMessages(1);
				countdownHandler.sendEmptyMessage(1);
			}
		}, 0L, 1000L);
	}

}
