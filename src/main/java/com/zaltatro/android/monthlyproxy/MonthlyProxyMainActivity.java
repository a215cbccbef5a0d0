/*
 * Runs the monthly proxy screen: it shows one of three panels (open, confirm/status, traffic) and
 * drives the subscribe, gift, activate and unsubscribe requests behind them. Clicks and onCreate
 * set subscribeState and openType, show a progress dialog and post a message to workHandler.
 * workHandler runs the protocol requests, stores results through UnicomManager and UnicomPrefs,
 * and posts follow-up messages to uiHandler. uiHandler dismisses the progress dialog first and
 * then shows a panel, dialog or toast. Panel choice comes from subStatus and proxyStatus, which
 * refreshStatus copies out of UnicomPrefs. When no phone number or token is available, the work is
 * handed to MonthlyProxyOpenCloseActivity.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.business.unicom.TrafficStatistics;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.business.unicom.protocol.ActiveProtocol;
import com.zaltatro.common.business.unicom.protocol.ActivityProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomLuckProtocol;
import com.zaltatro.common.business.unicom.protocol.ResultQueryProtocol;
import com.zaltatro.common.business.unicom.protocol.SimQueryProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomTryProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomQueryProtocol;
import com.zaltatro.common.business.unicom.protocol.UnsubReasonProtocol;
import com.zaltatro.common.business.unicom.util.DateUtils;
import com.zaltatro.common.business.unicom.entity.ActivityResult;
import com.zaltatro.common.business.unicom.entity.UnicomLuckResult;
import com.zaltatro.common.business.unicom.entity.UnicomPrize;
import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every button wired in initViews. Its DialogCallback onCancel is
 * the single entry into the unsubscribe-reason request; it is reached both from statusReceiver and
 * from onActivityResult.
 */
public class MonthlyProxyMainActivity extends KGSwipeBackActivity implements OnClickListener, DialogCallback {

    /**
     * leftButton is bt_backToOpen and rightButton is bt_doProxy. Their texts are set in
     * showPanel(VIEW_STATUS). The note action button can also click rightButton in code, so the
     * two click paths share one route.
     */
    private Button leftButton;
    private Button rightButton;

    // open proxy panel
    private TextView tipText;

    // status panel
    TextView noteContentView;
    TextView noteTitleView;
    private Button codeButton;
    private Button actionButton;

    /**
     * 标记 服务流程的广播 toast对象 开通/取消 操作时的progress
     */
    private Toast toast;
    /**
     * Written on the work looper or a helper thread by MSG_LOAD_PHONE and MSG_START_BUY_FLOW. The
     * order of sources is the formatted device number, then UnicomManager.fetchUnicomNumber, then
     * the phone stored in UnicomPrefs. It is read by isValidPhone, the protocol requests,
     * showPanel and the dialogs.
     */
    private String phoneNumber;
    /**
     * subStatus and proxyStatus are snapshots of UnicomPrefs. They change only when refreshStatus
     * runs with resetValue true. Panel choice, onClick routing and the detail link flag all read
     * these copies, not the stored values.
     */
    private int subStatus;
    private int proxyStatus;
    private TextView dayUsedView;
    private TextView dayRemainView;
    private TextView monthUsedView;
    private TextView monthRemainView;

    /**
     * The text and Spanned traffic fields are filled on the work looper by MSG_UPDATE_TRAFFIC.
     * They are applied to views only when MSG_UPDATE_TRAFFIC_VIEWS arrives on uiHandler.
     */
    private String dayTrafficText;
    private String monthTrafficText;

    private Spanned dayTrafficHtml;
    private Spanned monthTrafficHtml;

    private ProgressDialog progressDialog;
    /**
     * Set only on the default onCreate path, where it gates the startup status query; elsewhere it
     * is only logged.
     */
    private String simNumber;
    /**
     * Null until MSG_LOAD_NOTES has run on the work looper. MSG_SHOW_NOTES reads its keys "open",
     * "active" and "intro", and returns early while the map is null or empty.
     */
    private HashMap<String, Spanned> noteMap;

    private RelativeLayout tipLayout;
    private TextView tipTextView;

    /**
     * Built once in initViews and shown by MSG_SHOW_CONFIRM when a query returns code 090202,
     * 090203 or 090204. Its OK button retries validation with openType 2; its cancel button goes
     * back to the open panel.
     */
    private ConfirmDialog confirmTipDialog;
    private ImageView bannerView;

    // 以下主要是服务详情 服务状态～～的显示和隐藏的变量
    private LinearLayout openLayout;
    private LinearLayout trafficLayout;
    private LinearLayout statusLayout;

    private TextView serviceDetailView;
    private TextView moreDetailView;

    private TextView headerText;
    private TextView introText;

    /**
     * handler msg definition
     */
    private final int MSG_VALIDATE_PHONE = 240;
    private final int MSG_LOAD_PHONE = 241;
    private final int MSG_UPDATE_TRAFFIC = 3861;
    private final int MSG_QUERY_UNICOM = 242;

    private final int MSG_REFRESH_VIEW = 3856;
    private final int MSG_OPERATION_FAILED = 3857;
    private final int MSG_SHOW_OPEN_PANEL = 3858;
    private final int MSG_ALREADY_SUBSCRIBED = 3859;
    private final int MSG_PRODUCT_CANCELLED = 3863;
    private final int MSG_START_OPEN_ACTIVITY = 3860;
    private final int MSG_UPDATE_TRAFFIC_VIEWS = 3862;
    private final int MSG_TRY_USED = 3864;
    private final int MSG_RESERVED = 3865;
    private final int MSG_PROVINCE_UNSUPPORTED = 3872;
    private final int MSG_NETWORK_MISSING = 3873;
    private final int MSG_TRIAL_USED_NOTICE = 3875;
    private final int MSG_QUERY_SUB_STATUS = 3876;
    private final int MSG_REFRESH_STATUS_UI = 3877;
    private final int MSG_UNSUB_REASON = 3878;
    private final int MSG_UNSUB_NOT_FOUND = 3879;
    private final int MSG_CANCEL_TRIAL = 3880;
    private final int MSG_SHOW_LUCK = 3881;
    private final int MSG_START_BUY_FLOW = 3888;
    private final int MSG_ACTIVATE = 3889;
    private final int MSG_ACTIVATED_DIALOG = 3890;
    private final int MSG_AUTH_SUCCESS = 3891;
    private final int MSG_SHOW_ERROR = 3892;
    private final int MSG_SHOW_PROGRESS = 3893;
    private final int MSG_TRIAL_UNAVAILABLE = 3895;
    private final int MSG_SHOW_CONFIRM = 3896;

    /**
     * currentView records which panel showPanel last showed. onClick uses it to route the shared
     * action buttons. The back button uses it: from VIEW_STATUS, back goes to refreshStatus
     * instead of finishing.
     */
    private final int VIEW_OPEN = 1;
    private final int VIEW_STATUS = 2;
    private final int VIEW_TRAFFIC = 3;
    private int currentView = VIEW_OPEN;

    /**
     * Set just before a flow is posted: 1 for opening, 5 from the traffic panel, 10 for the
     * activation or buy flow, and 2 after an unsubscribe reason. It picks texts in showPanel and
     * MSG_SHOW_NOTES and the MSG_REFRESH_VIEW dialog. It is also forwarded to
     * MonthlyProxyOpenCloseActivity as "subscribe_info".
     */
    private int subscribeState = 0;

    /**
     * A zero-length array used only as a monitor for wait(250) in the onCreate threads. No code
     * here calls notify on it, so each wait ends on its 250 ms timeout.
     */
    private byte[] lock = new byte[0];

    /**
     * Reset and set by MSG_QUERY_SUB_STATUS; only result code 090201 makes it true.
     * updateGiftButtons gives it precedence over oldUserGift.
     */
    boolean newUserGift = false;

    /**
     * Taken from isOldUserEligible on every MSG_QUERY_SUB_STATUS query that completes without an
     * exception.
     */
    boolean oldUserGift = false;

    /**
     * broadcast definition
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles three actions registered in onCreate. A main refresh re-reads the status and
            // re-broadcasts the settings refresh. An activity refresh shows the "activity_key"
            // text in the tip bar. unicom_cancel_unsub with unsub_cancel true passes its extras to
            // onCancel, just as the unsubscribe reason screen's result does.
            String intnetAction = intent.getAction();
            if ("com.zaltatro.android.notification_unicom_main_refresh".equals(intnetAction)) {
                refreshStatus(true);
                sendBroadcast(new Intent("com.zaltatro.android.notification_setting_refresh"));
            } else if ("com.zaltatro.android.notification_unicom_activity_refresh".equals(intnetAction)) {
                String tip = intent.getStringExtra("activity_key");
                showTipBar(tip);
            } else if ("unicom_cancel_unsub".equals(intnetAction)) {
                boolean cancel = intent.getBooleanExtra("unsub_cancel", false);
                if (cancel) {
                    Bundle bundle = intent.getExtras();
                    onCancel(bundle);
                }
            }

        }
    };
    /**
     * work handler definition
     */
    private final int MSG_LOAD_NOTES = 3920;
    /**
     * Handles messages on the looper from getWorkLooper, not the main looper. Network requests,
     * preference writes and traffic math happen here. Views are changed only by posting to
     * uiHandler, or through runOnUiThread in loadBanner.
     */
    private final Handler workHandler = new Handler(getWorkLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_VALIDATE_PHONE:
                    // An empty or malformed number posts MSG_OPERATION_FAILED. A valid number
                    // queries only in states 1, 5 or 3, and the query reads openType as set by the
                    // click that started it.
                    if (!TextUtils.isEmpty(phoneNumber) && isValidPhone(phoneNumber)) {
                        if (subscribeState == 1
                                || subscribeState == 5
                                || subscribeState == 3) {
                            workHandler.sendEmptyMessage(MSG_QUERY_UNICOM);
                        }
                    } else {
                        uiHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
                    }
                    break;
                case MSG_LOAD_NOTES:
                    // The notes are built here, away from the UI thread. They are shown by
                    // MSG_SHOW_NOTES once the map is ready.
                    noteMap = new MonthlyNoteLoader().loadNotes(mContext);
                    uiHandler.sendEmptyMessage(MSG_SHOW_NOTES);
                    break;
                case MSG_LOAD_PHONE:
                    // formatPhone is applied to the device number. When that is empty, the lookup
                    // moves to a new thread that tries fetchUnicomNumber and then the stored
                    // phone. With no number at all, the flow falls back to
                    // MonthlyProxyOpenCloseActivity.
                    phoneNumber = DateUtils.formatPhone(NetworkUtils.getPhoneNumber(getApplicationContext()));
                    if (TextUtils.isEmpty(phoneNumber)) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                phoneNumber = UnicomManager.fetchUnicomNumber();

                                if (TextUtils.isEmpty(phoneNumber)) {
                                    phoneNumber = UnicomPrefs.getInstance().getPhone();
                                }
                                LogUtil.d("unicom", "getUnicomNumber  =  " + phoneNumber);

                                if (TextUtils.isEmpty(phoneNumber)) {
                                    uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
                                }else {
                                	StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 21));
                                	// With isSub true, checkUnicomStatus never reports an existing
                                	// subscription. It returns false only when the query fails and
                                	// no token is stored, and that case sends the user to the
                                	// open/close screen.
                                	if (checkUnicomStatus(1, true)) {
                                		uiHandler.sendEmptyMessage(MSG_SHOW_OPEN_PANEL);
                                	}else {
    									uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
    								}
                                }

                            }
                        }).start();
                    } else {
                    	// With a locally known number, the confirm panel is shown at once, without
                    	// the result query used on the thread path.
                    	StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 21));
                        uiHandler.sendEmptyMessage(MSG_SHOW_OPEN_PANEL);
                    }
                    // loadBanner runs on the work looper right after the helper thread starts,
                    // without waiting for it. Only actionKey 1 reaches it here.
                    if (actionKey == 1) {
                        loadBanner();
                    }
                    break;
                case MSG_QUERY_SUB_STATUS:
                    // A missing token, or the literal text "null", triggers fetchUnicomNumber for
                    // its side effects; its return value is ignored here.
                    if (TextUtils.isEmpty(UnicomPrefs.getInstance().getToken())
                            || UnicomPrefs.getInstance().getToken().equals("null")) {
                        UnicomManager.fetchUnicomNumber();
                    }
                    // Cleared before each query so a previous 090201 result cannot keep the
                    // new-user gift showing.
                    newUserGift = false;
                    SimQueryProtocol simQueryProtocol = new SimQueryProtocol();
                    try {
                        String sim = DateUtils.getSimNumber();
                        // Any exception from here to the end of the try skips the remaining
                        // stores. MSG_REFRESH_STATUS_UI and loadBanner below still run.
                        ProxyResult subUnicomResult = simQueryProtocol.querySubStatus(sim, true);
                        oldUserGift = subUnicomResult.isOldUserEligible();
                        // A subscribed result is saved and the settings screen is told to refresh.
                        // The listed codes, or code 000000 with no subscription, store an empty
                        // phone for this SIM instead.
                        if (subUnicomResult.isSubscribed()) {
                            UnicomManager.saveResult(sim, subUnicomResult);
                            LogUtil.d("unicom", "notification_setting_refresh");
                            sendBroadcast(new Intent("com.zaltatro.android.notification_setting_refresh"));
                        } else if ("400017".equals(subUnicomResult.getCode())
                                || "803022".equals(subUnicomResult.getCode())
                            	|| "090201".equals(subUnicomResult.getCode()) || "090205".equals(subUnicomResult.getCode())
                                || "40307".equals(subUnicomResult.getCode())
                                || "090307".equals(subUnicomResult.getCode())) {
                        	if ("090201".equals(subUnicomResult.getCode())) {
                        		newUserGift = true;
                        	}
                            // The empty string replaces the phone stored for this SIM, so later
                            // screens do not treat the number as subscribed.
                            UnicomManager.savePhoneNumber(sim, "");
                        } else if ("000000".equals(subUnicomResult.getCode()) && !subUnicomResult.isSubscribed()){
                        	UnicomManager.savePhoneNumber(sim, "");
                        }
                    } catch (Exception e) {
                    }
                    // Posted on every path, so the gift buttons and panel always reflect this
                    // query even when it failed.
                    uiHandler.sendEmptyMessage(MSG_REFRESH_STATUS_UI);
                    loadBanner();
                    break;
                case MSG_UNSUB_REASON:
					// The keys match the bundle from the unsubscribe reason screen or the
					// unicom_cancel_unsub broadcast. A missing key yields null for that value.
					Bundle bundle = msg.getData();
					String radioStrId = bundle.getString("radiobutton_reason");
					String editContent = bundle.getString("edittext_reason");
					LogUtil.d("lanxi", "radioStrId = " + radioStrId
							+ "  editContent = " + editContent);
					UnsubReasonProtocol unicomAction = new UnsubReasonProtocol();
					// The reason is sent first, with the stored phone. Its outcome does not affect
					// the steps below.
					unicomAction.submitReason(
							UnicomPrefs.getInstance().getPhone(), radioStrId,
							editContent);

					// State 2 makes a later MSG_REFRESH_VIEW show the closed or suspended message
					// in showStatusDialog.
					subscribeState = 2;
					// When the UNICOM_UNSUB_IN_PAGE flag is on or no token is stored, the
					// unsubscribe is left to MonthlyProxyOpenCloseActivity. Otherwise it is
					// requested here.
					if (ConfigManager.getInstance().getBoolean(
							AppConfigKeys.UNICOM_UNSUB_IN_PAGE)
							|| TextUtils.isEmpty(UnicomPrefs.getInstance()
									.getToken())) {
						uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
					} else {
						// This local shadows the field, so the request and the fallback phone use
						// the stored number rather than phoneNumber.
						String phoneNumber = UnicomPrefs.getInstance()
								.getPhone();
						UnicomProtocol unicomProtocol = new UnicomProtocol();
						// The trailing false is the difference from the subscribe call in
						// MSG_QUERY_UNICOM, which passes true.
						ProxyResult result = unicomProtocol.queryUnicom(null,
								phoneNumber, null, false);
						String code = result.getCode();
						// An empty code means no usable reply, shown as the network toast. Code
						// 000000 saves the result and shows the state-2 dialog. Code 803022 stores
						// bind info and shows status 9. Any other code shows the server message,
						// or the fixed unsubscribe-error text when the message is empty.
						if (TextUtils.isEmpty(code)) {
							uiHandler.sendEmptyMessage(MSG_NETWORK_MISSING);
						} else if ("000000".equals(code)) {
							if (TextUtils.isEmpty(result.getPhoneNumber())) {
								result.setPhone(phoneNumber);
							}
							LogUtil.d(
									"MonthlyProxyMainActivity",
									"phoneNumber = "
											+ (phoneNumber == null ? "null"
													: phoneNumber));

							UnicomManager.saveResult(DateUtils
									.getSimNumber(), result);
							uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
							StatisticsManager
									.track(new UnicomStatisticsTask(
											getApplicationContext(), 18));
						} else if ("803022".equals(code)) {
							// saveBindInfo keeps the extra info so the SIM and phone remain linked
							// even though the unsubscribe did not go through.
							UnicomManager
									.saveBindInfo(DateUtils.getSimNumber(),
											phoneNumber, result.getExtraInfo());
							uiHandler.sendEmptyMessage(MSG_UNSUB_NOT_FOUND);
						} else {
							String err = result.getMessage();
							if (TextUtils.isEmpty(err)) {
								err = "退订出错";
							}
							Message errMessage = uiHandler
									.obtainMessage(MSG_SHOW_ERROR);
							errMessage.obj = err;
							uiHandler.sendMessage(errMessage);
						}
					}
					// Runs after every branch, including the hand-off to the open/close screen, so
					// the stored status and gift buttons are re-queried after each unsubscribe
					// attempt.
					workHandler
							.sendEmptyMessage(MSG_QUERY_SUB_STATUS);
					break;
                case MSG_UPDATE_TRAFFIC:
                    // current is the total received-byte counter. A network type code above 2
                    // records usage since the last saved counter, but only when
                    // shouldRecordTraffic allows it. Other types only roll the stored totals
                    // forward. The counter is then saved as the baseline for the next run.
                    UnicomPrefs prefs = UnicomPrefs.getInstance();
                    TrafficStatistics stat = TrafficStatistics.getInstance();
                    long current = stat.getRxBytes();

                    if (NetworkUtils.getNetworkTypeCode(MonthlyProxyMainActivity.this) > 2) {
                        if (UnicomManager.shouldRecordTraffic()) {
                            stat.record(current, prefs);
                        }
                    } else {
                        stat.updateTraffic(prefs);
                    }

                    // Saved on every pass, so bytes received while recording was skipped are not
                    // counted later.
                    prefs.saveRxBytes(current);

                    long dayTrafficData = prefs.getDayTraffic();
                    long monthTrafficData = prefs.getMonthTraffic();

                    long discardDayTraffic = prefs.getDayDiscard();
                    long discardMonthTraffic = prefs.getMonthDiscard();

                    // The discard amount is subtracted only when it was stored on the same day, or
                    // same month, as the total. For example, a day total of 5,000,000 bytes with a
                    // same-day discard of 1,000,000 is shown as 4,000,000. A discard from an
                    // earlier day is ignored.
                    if (DateUtils.isSameDay(prefs.getLastDayTime(), prefs.getDiscardDayTime())) {
                        dayTrafficData = dayTrafficData - discardDayTraffic;
                    }

                    if (DateUtils.isSameMonth(prefs.getLastMonthTime(), prefs.getDiscardMonthTime())) {
                        monthTrafficData = monthTrafficData - discardMonthTraffic;
                    }

                    String daySaveM = DateUtils.formatTrafficWithUnit(dayTrafficData, 1);
                    String monthSaveM = DateUtils.formatTrafficWithUnit(monthTrafficData, 1);
                    // The last character of formatTrafficWithUnit's result is cut off before it is
                    // inserted into unicom_traffic_saved. That result must be non-empty, or
                    // substring throws.
                    dayTrafficHtml = Html.fromHtml(getResources().getString(
                            R.string.unicom_traffic_saved, daySaveM.substring(0,
                                    daySaveM.length() - 1)));
                    monthTrafficHtml = Html.fromHtml(getResources().getString(
                            R.string.unicom_traffic_saved,
                            monthSaveM.substring(0, monthSaveM.length() - 1)));
                    dayTrafficText = DateUtils
                            .formatTraffic(dayTrafficData, 1);
                    monthTrafficText = DateUtils.formatTraffic(monthTrafficData, 1);
                    uiHandler.sendEmptyMessage(MSG_UPDATE_TRAFFIC_VIEWS);
                    break;
                case MSG_CANCEL_TRIAL:
                    // With a usable token, requestTrial runs for the stored phone. Code 000000
                    // stores the open info and shows the status dialog. An empty code shows the
                    // network toast. Other codes show the server message or the fixed cancel-trial
                    // text. Without a token, the open/close screen takes over.
                    if (!TextUtils.isEmpty(UnicomPrefs.getInstance().getToken())
                            && !UnicomPrefs.getInstance().getToken().equals("null")) {

                        UnicomTryProtocol tryUnicomProtocol = new UnicomTryProtocol();
                        ProxyResult result = tryUnicomProtocol.requestTrial(null, UnicomPrefs
                                .getInstance().getPhone(), null, false);
                        String code = result.getCode();
                        if (TextUtils.isEmpty(code)) {
                            uiHandler.sendEmptyMessage(MSG_NETWORK_MISSING);
                        } else if ("000000".equals(code)) {
                        	StatisticsManager.track(new UnicomStatisticsTask(getApplicationContext(), 20));
                            UnicomManager.saveOpenInfo(DateUtils.getSimNumber(), UnicomPrefs
                                    .getInstance().getPhone(), result.getServiceInfo(), result.getExtraInfo());
                            uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                        } else {
                            String err = result.getMessage();
                            if (TextUtils.isEmpty(err)) {
                                err = "取消试用出错";
                            }
                            Message errMessage = uiHandler.obtainMessage(MSG_SHOW_ERROR);
                            errMessage.obj = err;
                            uiHandler.sendMessage(errMessage);
                        }
                    } else {
                        uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
                    }
                    break;
                case MSG_START_BUY_FLOW:
                    // Same number lookup as MSG_LOAD_PHONE. Here checkUnicomStatus(2, false) may
                    // report an existing subscription itself through MSG_AUTH_SUCCESS. On the
                    // thread path, a false result goes to the open/close screen only when no token
                    // is stored.
                    phoneNumber = DateUtils.formatPhone(NetworkUtils.getPhoneNumber(getApplicationContext()));
                    if (TextUtils.isEmpty(phoneNumber)) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                phoneNumber = UnicomManager.fetchUnicomNumber();

                                if (TextUtils.isEmpty(phoneNumber)) {
                                    phoneNumber = UnicomPrefs.getInstance().getPhone();
                                }
                                LogUtil.d("unicom", "getUnicomNumber  =  " + phoneNumber);

                                if (TextUtils.isEmpty(phoneNumber)) {
                                    uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
                                } else {
                                	StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 21));
                                    // isSub false enables the reporting branch. A status of 1, 4
                                    // or 6 returns false after MSG_AUTH_SUCCESS has been posted.
                                    if (checkUnicomStatus(2, false)) {
                                        uiHandler.sendEmptyMessage(MSG_SHOW_OPEN_PANEL);
                                    }else {
                                    	if (TextUtils.isEmpty(UnicomPrefs
												.getInstance().getToken())) {
											uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
										}
									}
                                }

                            }
                        }).start();
                    } else {
                    	StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 21));
                        // When this returns false, uiHandler gets only the MSG_AUTH_SUCCESS posted
                        // inside checkUnicomStatus, if any.
                        if (checkUnicomStatus(2, false)) {
                            uiHandler.sendEmptyMessage(MSG_SHOW_OPEN_PANEL);
                        }
                    }
                    break;
                case MSG_QUERY_UNICOM:
                    // Requires a number and a real token; otherwise it falls back to the
                    // open/close screen, or posts nothing when the number is empty. openType picks
                    // the request: 2 is queryStatus, 1 is queryDetail, and any other value is
                    // queryUnicom with subscribe true.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        if (!TextUtils.isEmpty(UnicomPrefs.getInstance().getToken())
                                && !UnicomPrefs.getInstance().getToken().equals("null")) {
                            ProxyResult result = null;
                            // openType stays as the last click set it; only bt_unicom_proxy,
                            // bt_proxy_gift and the confirm dialog's OK assign it.
                            if (openType == 2) {
                                UnicomQueryProtocol unicomQuery = new UnicomQueryProtocol();
                                result = unicomQuery.queryStatus();
                            } else if (openType == 1) {
                                UnicomQueryProtocol unicomQuery = new UnicomQueryProtocol();
                                result = unicomQuery.queryDetail();
                            } else {
                                UnicomProtocol unicomQuery = new UnicomProtocol();
                                result = unicomQuery.queryUnicom(null, phoneNumber, null, true);
                            }
                            handleUnicomResult(result);
                        } else {
                            uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
                        }
                    }

                    break;
                case MSG_ACTIVATE:
                    // Activation needs a stored token that is not the text "null"; otherwise the
                    // open/close screen handles it.
                    if (TextUtils.isEmpty(UnicomPrefs.getInstance().getToken())
                            || UnicomPrefs.getInstance().getToken().equals("null")) {
                        uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
                        break;
                    }
                    ActiveProtocol activeProtocol = new ActiveProtocol();
                    String sim = DateUtils.getSimNumber();
                    // The phone is forced onto the result before saving, because saveResult stores
                    // it with the SIM.
                    ProxyResult result = activeProtocol.activate(phoneNumber, sim, "");
                    result.setPhone(phoneNumber);
                    if ("000000".equals(result.getCode())) {
                        UnicomManager.saveResult(sim, result);
                        LogUtil.d("unicom", "notification_setting_refresh");
                        sendBroadcast(new Intent("com.zaltatro.android.notification_setting_refresh"));

                        // Code 000000 with status 1 shows the status dialog and tracks event 47
                        // with unicomSource. Any other status shows the dialog built by
                        // createOpenSuccessDialog.
                        int status = result.getStatus();
                        if (status == 1) {
                            uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                            StatisticsManager.track(new UnicomStatisticsTask(
                                    MonthlyProxyMainActivity.this,
                                    47, unicomSource));
                        } else {
                            uiHandler.sendEmptyMessage(MSG_ACTIVATED_DIALOG);
                        }
                    } else {
                        // Codes 100003 and 090205 also show that dialog. Code 40307 posts nothing.
                        // Every other code shows the network toast.
                        if ("100003".equals(result.getCode()) || "090205".equals(result.getCode())) {
                            uiHandler.sendEmptyMessage(MSG_ACTIVATED_DIALOG);
                        } else if ("40307".equals(result.getCode())) {

                        } else {
                            uiHandler.sendEmptyMessage(MSG_NETWORK_MISSING);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };
    private TextView phoneText;
    /**
     * unicomSource, actionKey and accessPath come from the launching intent in onCreate, with
     * defaults -1, -1 and 0. unicomSource is attached to several statistics events and passed on
     * to MonthlyServiceDetailsActivity.
     */
    private int unicomSource = -1;

    /**
     * actionKey 1 or 2 starts the open flow at launch, 3 starts the buy flow, and any other value
     * shows the stored status. Only 1 also triggers loadBanner in MSG_LOAD_PHONE.
     */
    private int actionKey = -1;
    private int accessPath = 0;
    /**
     * Set to 2 by bt_unicom_proxy and the confirm dialog's OK, and to 1 by bt_proxy_gift. It is
     * forwarded as "openId" and selects the request in MSG_QUERY_UNICOM.
     */
    private int openType = 0;
    /**
     * UI handler definition
     */
    private final int MSG_SHOW_NOTES = 3921;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. All view changes requested by workHandler and the helper threads arrive
     * here.
     */
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message, MSG_SHOW_PROGRESS included, dismisses the progress dialog first, so
            // any reply ends the wait that showProgress started.
            dismissProgressDialog();

            switch (msg.what) {
                case MSG_ACTIVATED_DIALOG:
                    Dialog openDialog = createOpenSuccessDialog();
                    openDialog.show();
                    break;
                case MSG_REFRESH_VIEW:
                    // The dialog text depends on subscribeState and on subStatus after
                    // showStatusDialog refreshes it.
                    showStatusDialog(subscribeState);
                    break;
                case MSG_OPERATION_FAILED:
                    showToast("此次操作失败。");
                    break;
                case MSG_SHOW_OPEN_PANEL:
                    // Shows the VIEW_STATUS confirm panel with the current phone number.
                    showPanel(VIEW_STATUS, false);
                    break;
                case MSG_ALREADY_SUBSCRIBED:
                    Dialog subedDialog = createConfirmDialog(
                            "您的手机号此前已开通本服务，无需重复开通(重复开通不会重复扣费)。", R.string.ok);
                    // Dismissing re-reads the stored status and tells the settings screen to
                    // refresh.
                    subedDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshStatus(true);
                            sendBroadcast(new Intent("com.zaltatro.android.notification_setting_refresh"));
                        }
                    });
                    subedDialog.show();
                    // 服务已开通
                    break;
                case MSG_PRODUCT_CANCELLED:
                    showToast("产品已退订,等待次月删除 订购状态 页面。");
                    refreshStatus(true);
                    break;
                case MSG_TRY_USED:
                    Dialog dialog = createConfirmDialog("您的手机号曾开通免费试用或正式服务，不能再享受免费试用。", R.string.ok);
                    dialog.show();
                    refreshStatus(true);
                    break;
                case MSG_START_OPEN_ACTIVITY:
                    LogUtil.d("unicom", "MSG_START_ACTIVITY = " + subscribeState);

					// The open/close screen gets the current flow state, access path and openType,
					// so it can continue the same flow.
					Intent intent = new Intent(MonthlyProxyMainActivity.this,
							MonthlyProxyOpenCloseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subscribe_info", subscribeState);
					bundle.putInt("path_access_to_unicom", accessPath);
					bundle.putInt("openId", openType);
					intent.putExtras(bundle);
					startActivity(intent);
                    break;
                case MSG_UPDATE_TRAFFIC_VIEWS:
                    // Views are looked up on each update. The Spanned forms carry the
                    // saved-traffic text; the plain forms come from formatTraffic.
                    dayUsedView = (TextView) findViewById(R.id.unicom_day_mb);
                    dayUsedView.setText(dayTrafficHtml);

                    dayRemainView = (TextView) findViewById(R.id.unicom_day_mb_general);
                    dayRemainView.setText(dayTrafficText);

                    monthUsedView = (TextView) findViewById(R.id.unicom_month_mb);
                    monthUsedView.setText(monthTrafficHtml);

                    monthRemainView = (TextView) findViewById(R.id.unicom_month_mb_general);
                    monthRemainView.setText(monthTrafficText);
                    break;
                case MSG_PROVINCE_UNSUPPORTED:
                    Dialog noSupportDialog = createConfirmDialog("抱歉，您的手机号所属省份运营商暂未开放此服务。",
                            R.string.sure);
                    noSupportDialog.show();
                    break;
                case MSG_NETWORK_MISSING:
                    showToast("请先连接网络。");
                    break;

                case MSG_TRIAL_UNAVAILABLE:
                    Dialog trialDialog = createConfirmDialog("您已开通过试用或正式服务,无法开通试用。", R.string.sure);
                    trialDialog.show();
                    break;
                case MSG_TRIAL_USED_NOTICE:
                    // Only states 3 and 4 add text; any other state shows an empty message.
                    StringBuilder textString = new StringBuilder();
                    if (subscribeState == 3) {
                        textString.append("您的手机号此前已试用本服务，无需重复试用。");
                    } else if (subscribeState == 4) {
                        textString.append("您的手机号曾开通免费试用或正式服务，不能再享受免费试用。");
                    }

                    Dialog trialUsedDlg = createConfirmDialog(textString.toString(), R.string.ok);
                    trialUsedDlg.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshStatus(true);
                        }
                    });
                    trialUsedDlg.show();
                    break;

                case MSG_REFRESH_STATUS_UI:
                    // Gift buttons are set from the flags just computed on the work looper, before
                    // refreshStatus picks a panel.
                    updateGiftButtons();
                    refreshStatus(true);
                    sendBroadcast(new Intent("com.zaltatro.android.notification_setting_refresh"));
                    break;

                case MSG_UNSUB_NOT_FOUND:
                    // Status 9 is left to MonthlyProxyDialog.setStatusMessage, because
                    // showStatusDialog only handles 10 and 2 itself.
                    showStatusDialog(9);
                    break;

                case MSG_SHOW_LUCK:
                    String tip = (String) msg.obj;
                    showTipBar(tip);
                    break;
                case MSG_SHOW_CONFIRM:
                    confirmTipDialog.show();
                    break;
                case MSG_SHOW_ERROR:
                    String subResultError = "订购出错。";
                    // Uses the default error text unless obj is a non-empty String.
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof String) {
                        String errorString = (String) obj;
                        if (!TextUtils.isEmpty(errorString)) {
                            subResultError = errorString;
                        }
                    }
                    MonthlyProxyDialog.showMessage(MonthlyProxyMainActivity.this, subResultError);
                    break;
                case MSG_SHOW_PROGRESS:
                    // arg1 holds a string resource id; 0 is ignored. Since the dialog was
                    // dismissed above, a non-zero id shows it again with the new text.
                    if (msg.arg1 != 0) {
                        showProgress(msg.arg1);
                    }
                    break;
                case MSG_AUTH_SUCCESS:
                    // arg1 is the type from checkUnicomStatus: 0 for status 6, 1 for status 1 and
                    // 2 for status 4.
                    ActivateResultDialog authDialog = new ActivateResultDialog(getActivity(), phoneNumber, msg.arg1);
                    authDialog.show();
                    break;
                case MSG_SHOW_NOTES:
                    // Sent both after the notes load and each time VIEW_STATUS is shown. Whichever
                    // comes second fills the texts.
                    if (noteMap == null || noteMap.size() == 0) {
                        return;
                    }
                    // first note: introduce the service

                    noteContentView.setText(Html.fromHtml(mContext.getResources().getString(
                            R.string.month_introduce)));

                    // second note: open or activate notice
                    if (subscribeState == 1
                            || subscribeState == 5
                            || subscribeState == 3) {
                        // States 1, 5 and 3 replace the introduction text with the "open" note,
                        // and state 10 with the "active" note. Other states keep the introduction.
                        noteTitleView.setText("开通须知");
                        noteContentView.setText(noteMap.get("open"));
                    } else if (subscribeState == 10) {
                        noteTitleView.setText("激活须知");
                        noteContentView.setText(noteMap.get("active"));
                    }

                    // A null or missing "intro" entry sets empty text and replaces the tip set in
                    // initViews.
                    introText.setText(noteMap.get("intro"));

                    break;
            }
        }
    };

	/**
	 * Called on the work looper from MSG_QUERY_UNICOM, and turns the reply code into UI messages.
	 * An empty code refreshes the view only when UnicomManager.isProxyActive is true. Codes 090202
	 * to 090204 show the confirm dialog. Code 000000 saves the result, refreshes and may run a
	 * luck draw. Code 803009 saves subscription info and shows the already-subscribed dialog. Any
	 * code starting with "16" shows the server message. Every other code shows the confirm panel
	 * plus a failure toast.
	 */
	private void handleUnicomResult(ProxyResult result) {
        String code = result.getCode();

        // No code at all still counts as a refresh when the proxy is already active, so a reply
        // without a code after an earlier success is not shown as a failure.
        if (TextUtils.isEmpty(code)) {
            if (UnicomManager.isProxyActive()) {
                StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 16));
                uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            } else {
                uiHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
            }
        } else if (code.equals("090202") || code.equals("090203") || code.equals("090204")) {
            // The confirm dialog's OK resends MSG_VALIDATE_PHONE with openType 2, so this leads to
            // a second query.
            uiHandler.sendEmptyMessage(MSG_SHOW_CONFIRM);
        } else if ("000000".equals(code)) {

            // Status 6 counts as a trial (event 73); status 1 as a normal open (event 74). For
            // example, status 6 with accessPath 3 then tracks event 83, and status 1 with
            // accessPath 1 tracks 76.
            boolean isTry = false;
            int statisticsCode = 0;
            if (6 == result.getStatus()) {
                StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 73));
                isTry = true;
            } else if (1 == result.getStatus()) {
                StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 74));
                isTry = false;
            }
            switch (accessPath) {
                case 1:
                    statisticsCode = isTry ? 75 : 76;
                    break;
                case 2:
                    statisticsCode = isTry ? 77 : 78;
                    break;
                case 3:
                    statisticsCode = isTry ? 83 : 84;
                    break;
                case 4:
                    statisticsCode = isTry ? 88 : 89;
                    break;
                default:
                    break;
            }
            // accessPath 0, the intent default, tracks no path event.
            if (accessPath !=0) {
				StatisticsManager.track(new UnicomStatisticsTask(
						MonthlyProxyMainActivity.this, statisticsCode));
			}

            // A reply without a phone keeps the number used for the request, so the saved result
            // still carries one.
            if (TextUtils.isEmpty(result.getPhoneNumber())) {
                result.setPhone(phoneNumber);
            }
            UnicomManager.saveResult(DateUtils.getSimNumber(), result);
            uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 16));
            UnicomManager.refreshUnicomState(this);
            // The draw runs only while a luck info object is stored and enabled. The stored luck
            // info is cleared after any draw, won or not, so the draw happens at most once. The
            // prize is cast to String in MSG_SHOW_LUCK.
            if (UnicomManager.getLuckInfo() != null
                    && UnicomManager.getLuckInfo().isLuckEnabled()) {
                UnicomLuckProtocol protocol = new UnicomLuckProtocol();
                UnicomLuckResult luckResult = protocol.drawLuck(phoneNumber);
                if (luckResult.isWin()) {
                    Message luck = new Message();
                    luck.what = MSG_SHOW_LUCK;
                    luck.obj = luckResult.getPrize();
                    uiHandler.sendMessage(luck);
                }
                UnicomManager.saveLuckInfo((UnicomPrize) null);
            }
        } else if ("803009".equals(code)) {
            // The subscription info is stored before the dialog, so its dismiss handler re-reads a
            // status that already includes it.
            UnicomManager.saveSubscribeInfo(DateUtils.getSimNumber(), phoneNumber, result.getServiceInfo(),
                    result.getExtraInfo());
            uiHandler.sendEmptyMessage(MSG_ALREADY_SUBSCRIBED);
        } else if ("1601".equals(code) || code.startsWith("16")) {
            // Falls back to the fixed order-error text when the server message is empty.
            String err = result.getMessage();
            if (TextUtils.isEmpty(err)) {
                err = "订购出错";
            }
            Message errMessage = uiHandler.obtainMessage(MSG_SHOW_ERROR);
            errMessage.obj = err;
            uiHandler.sendMessage(errMessage);
        } else {
            // Each message dismisses the progress dialog. The panel is switched before the failure
            // toast appears.
            uiHandler.sendEmptyMessage(MSG_SHOW_OPEN_PANEL);
            uiHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
        }
    }

    /**
     * Fetches the activity banner and shows it, or the default image when it has no url.
     */
    private void loadBanner() {
        // Runs on the caller's thread; in this file that is the work looper, because fetchActivity
        // is a request. A banner is fetched only when both stored statuses are 2 or both are 0;
        // any other pair leaves the banner unchanged.
        UnicomPrefs proxyPref = UnicomPrefs.getInstance();
        int proxyStatusValue = proxyPref.getProxyStatus();
        int subStatusValue = proxyPref.getSubStatus();
        if ((proxyStatusValue == 2 && subStatusValue == 2)
                || (proxyStatusValue == 0 && subStatusValue == 0)) {
            ActivityProtocol aProtocol = new ActivityProtocol();
            ActivityResult aResult = aProtocol.fetchActivity();

            // The banner is saved even when its url is empty, so stored banner details match the
            // last successful fetch.
            if (aResult.isAvailable()) {
                UnicomManager.saveBanner(aResult.getBanner());
                String bannerUrl = aResult.getBanner().getUrl();
                // An empty url clears the stored banner name, so loadCachedBanner shows the
                // default image on the next launch.
                if (TextUtils.isEmpty(bannerUrl)) {
                    proxyPref.setBannerName("");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            bannerView.setImageResource(R.drawable.mainfg_defaultbg);
                        }
                    });

                } else {
                    // The file name is the MD5 of the full built url. It is stored as the banner
                    // name, which lets loadCachedBanner find the same file under BANNER_PATH on a
                    // later onCreate.
                    bannerUrl = NetworkUtils.buildBannerUrl(this, bannerUrl);
                    AsyncImageLoader loader = new AsyncImageLoader(getActivity(), 1);
                    String md5 = CodecUtil.getMd5(bannerUrl);
                    String localpath = CommonConstants.BANNER_PATH + md5;
                    proxyPref.setBannerName(md5);

                    loader.load(bannerUrl, localpath, new AsyncImageLoader.CircleShape() {

                        @Override
                        public void imageLoaded(final Bitmap bitmap, String imageUrl) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // setDensity(240) makes the framework scale the banner as a
                                    // 240 dpi bitmap on every screen. loadCachedBanner does the
                                    // same, so fresh and cached banners are sized alike.
                                    bitmap.setDensity(240);
                                    bannerView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * The new-user text shows only when newUserGift is set and its config flag is on. If
     * newUserGift is false, the old-user check runs and decides the same two views. For example,
     * with newUserGift false and oldUserGift true and enabled, the first block hides the views and
     * the second shows them again.
     */
    private void updateGiftButtons() {
        Button giftBtn = (Button) findViewById(R.id.bt_proxy_gift);
        TextView giftText = (TextView) findViewById(R.id.bt_proxy_gift_info);

        if (newUserGift && isNewUserGiftEnabled()) {
            giftBtn.setText("新用户赠送三天");
            giftText.setText("首次开通");
            findViewById(R.id.unicom_gift_cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.unicom_gift_info).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.unicom_gift_cancel).setVisibility(View.GONE);
            findViewById(R.id.unicom_gift_info).setVisibility(View.GONE);
        }
        
        // Skipped when newUserGift is true, so a new user whose gift is disabled keeps the hidden
        // state from the first block.
        if (!newUserGift) {
            if (oldUserGift && isOldUserGiftEnabled()) {
                giftBtn.setText("赠送三天");
                giftText.setText("老用户开通");
                findViewById(R.id.unicom_gift_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.unicom_gift_info).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.unicom_gift_cancel).setVisibility(View.GONE);
                findViewById(R.id.unicom_gift_info).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The config integer must be exactly 1; any other value, including 0, disables the gift.
     */
    public boolean isNewUserGiftEnabled() {
        final int key = ConfigManager.getInstance().getInt(AppConfigKeys.UNICOM_NEW_USER_GIFT);
        return key == 1;
    }

    public boolean isOldUserGiftEnabled() {
        final int key = ConfigManager.getInstance().getInt(AppConfigKeys.UNICOM_OLD_USER_GIFT);
        return key == 1;
    }

    /**
     * The clear button hides the whole tip layout but leaves its text. The next call shows it
     * again with new text.
     */
    private void showTipBar(String tip) {
        tipLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(tip);
        ImageButton clearBtn = (ImageButton) findViewById(R.id.unicom_tip_clear);
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.unicom_tip_icon).setVisibility(View.GONE);
    }

    /**
     * Steps run in this order: layout, views (which also queue the note load), default banner,
     * then the intent extras. actionKey 1 or 2 opens in state 1 after the delay. actionKey 3
     * starts the buy flow in state 10. Any other value shows the stored status, without
     * statistics, and queries the status in the background when a SIM number and network are
     * available. statusReceiver is registered last, and onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unicom_proxy_main);
        initViews();
        initBannerView();
        unicomSource = getIntent().getIntExtra("unicom_source_key", -1);
        actionKey = getIntent().getIntExtra("action_key", -1);
        accessPath = getIntent().getIntExtra("path_access_to_unicom", 0);
        if (1 == actionKey
                || 2 == actionKey) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    synchronized (lock) {
                        try {
                            // No code here calls notify on lock, so the wait ends after 250 ms,
                            // and only then is the progress request posted.
                            lock.wait(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // arg1 carries the string resource id that MSG_SHOW_PROGRESS hands to
                    // showProgress; arg2 is unused.
                    Message msg = uiHandler.obtainMessage(MSG_SHOW_PROGRESS, R.string.unicom_get,
                            0);
                    uiHandler.sendMessage(msg);
                    subscribeState = 1;
                    workHandler.sendEmptyMessage(MSG_LOAD_PHONE);
                }
            }).start();
        } else if (actionKey == 3) {
            // Called directly because onCreate already runs on the main thread, unlike the helper
            // threads above.
            showProgress(R.string.v330_get_num);
            subscribeState = 10;
            workHandler.sendEmptyMessage(MSG_START_BUY_FLOW);
        } else {
            // Shows the banner saved by an earlier loadBanner, or the default image, before any
            // request finishes.
            loadCachedBanner();
            // cache true makes showPanel skip its statistics events, so a plain launch does not
            // count as a panel view.
            refreshStatus(true, true);
            simNumber = DateUtils.getSimNumber();
            // simNumber is captured here for both this check and the later log line.
            if (!TextUtils.isEmpty(simNumber) && NetworkUtils.isNetworkConnected(this)) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (lock) {
                            try {
                                lock.wait(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        Message msg = uiHandler.obtainMessage(MSG_SHOW_PROGRESS, R.string.v330_get_num,
                                0);
                        uiHandler.sendMessage(msg);
                        workHandler.sendEmptyMessage(MSG_QUERY_SUB_STATUS);
                    }
                }).start();
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.notification_unicom_main_refresh");
        intentFilter.addAction("com.zaltatro.android.notification_unicom_activity_refresh");
        intentFilter.addAction("unicom_cancel_unsub");
        // Registered after all flows are started. A broadcast that arrives earlier is not
        // delivered to this screen.
        registerReceiver(statusReceiver, intentFilter);
        LogUtil.d("unicom", "subStatus = " + subStatus + "  proxyStatus  = " + proxyStatus + " Sim number = "
                + simNumber);
    }

    /**
     * The default image is used when no name is stored, the file is missing, or decoding returns
     * null.
     */
    private void loadCachedBanner() {
        String banner = UnicomPrefs.getInstance().getBannerName();
        if (!TextUtils.isEmpty(banner) && FileUtils.exists(CommonConstants.BANNER_PATH + banner)) {
            Bitmap bitmap = BitmapUtil.loadBitmap(CommonConstants.BANNER_PATH + banner);
            if (bitmap != null) {
                bitmap.setDensity(240);
                bannerView.setImageBitmap(bitmap);
            } else {
                bannerView.setImageResource(R.drawable.mainfg_defaultbg);
            }
        } else {
            bannerView.setImageResource(R.drawable.mainfg_defaultbg);
        }
    }

    /**
     * resetValue copies subStatus and proxyStatus from UnicomPrefs first. cache is only forwarded
     * to showPanel to suppress statistics.
     */
    private void refreshStatus(boolean resetValue, boolean cache) {
        if (resetValue) {
            subStatus = UnicomPrefs.getInstance().getSubStatus();
            proxyStatus = UnicomPrefs.getInstance().getProxyStatus();
        }
        // Traffic is recomputed on the work looper when proxyStatus is 1 or subStatus is 7,
        // whichever panel is shown.
        if (proxyStatus == 1
                || subStatus == 7) {
            workHandler.sendEmptyMessage(MSG_UPDATE_TRAFFIC);
        }

        // subStatus 0, 7, or subStatus 2 with proxyStatus 2 shows the open panel; every other pair
        // shows the traffic panel. For example, subStatus 1 with proxyStatus 1 recomputes traffic
        // and shows VIEW_TRAFFIC.
        if (subStatus == 0 || (subStatus == 2 && proxyStatus == 2) || subStatus == 7) {
            showPanel(VIEW_OPEN, cache);
        } else {
            showPanel(VIEW_TRAFFIC, cache);
        }
    }

    /**
     * With cache false, the chosen panel also tracks its statistics event.
     */
    private void refreshStatus(boolean resetValue) {
        refreshStatus(resetValue, false);
    }

    /**
     * Wires all click targets to onClick and sets up the title bar. It also queues MSG_LOAD_NOTES
     * and builds confirmTipDialog. The layout views must be found here before refreshStatus or
     * showPanel can toggle them.
     */
    private void initViews() {
        findViewById(R.id.bt_unicom_proxy).setOnClickListener(this);

        findViewById(R.id.bt_proxy_gift).setOnClickListener(this);
        openLayout = (LinearLayout) findViewById(R.id.unicom_proxy__main_panel);
        statusLayout = (LinearLayout) findViewById(R.id.unicom_proxy_warn_panel);
        trafficLayout = (LinearLayout) findViewById(R.id.unicom_proxy_traffic_panel);

        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(R.string.unicom_monthly_proxy);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);

        ImageView mImageBtnColse = (ImageView) findViewById(R.id.layout_title_image_btn_back);
        mImageBtnColse.setOnClickListener(this);

        serviceDetailView = (TextView) findViewById(R.id.unicom_gift_detail);
        serviceDetailView.setOnClickListener(this);
        moreDetailView = (TextView) findViewById(R.id.unicom_traffic_detail);
        moreDetailView.setOnClickListener(this);

        headerText = (TextView) findViewById(R.id.unicom_header_text);
        headerText.setText(Html.fromHtml(getResources().getString(R.string.unicom_store_prompt)));

        introText = (TextView) findViewById(R.id.unicom_proxy_info);
        introText.setText(Html.fromHtml(getResources().getString(R.string.unicom_get_access_tip)));

        // Queued before the status views below are assigned, but handled on the work looper. The
        // map then reaches the UI through MSG_SHOW_NOTES.
        workHandler.sendEmptyMessage(MSG_LOAD_NOTES);
        // open proxy view

        tipLayout = (RelativeLayout) findViewById(R.id.unicom_tip_layout);
        tipTextView = (TextView) findViewById(R.id.unicom_tip_label);

        // status view
        phoneText = (TextView) findViewById(R.id.unicom_phone_number);
        tipText = (TextView) findViewById(R.id.unicom_confirm_tip);

        leftButton = (Button) findViewById(R.id.bt_backToOpen);
        rightButton = (Button) findViewById(R.id.bt_doProxy);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        findViewById(R.id.bt_unicom_activate).setOnClickListener(this);
        findViewById(R.id.service_notice).setOnClickListener(this);

        findViewById(R.id.bt_unicom_open_service).setOnClickListener(this);

        noteTitleView = (TextView) findViewById(R.id.unicom_note_title);
        noteContentView = (TextView) findViewById(R.id.unicom_note_content);

        codeButton = (Button) findViewById(R.id.unicom_note_bt_code);
        actionButton = (Button) findViewById(R.id.unicom_note_bt_action);

        codeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // One dialog instance is reused for every 0902xx reply and only shown or dismissed, never
        // rebuilt.
        confirmTipDialog = new ConfirmDialog(mContext);
        confirmTipDialog.setTitle(getString(R.string.unicom_type_warning));
        confirmTipDialog.setButtonMode(ConfirmDialog.MODE_TWO_BUTTONS);
        confirmTipDialog.setConfirmText(getString(R.string.unicom_open_traffic));
        // OK repeats validation as an openType 2 query. The progress dialog is shown first, so the
        // next uiHandler message ends it.
        confirmTipDialog.setOkListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress(R.string.unicom_get);
                openType = 2;
                workHandler.sendEmptyMessage(MSG_VALIDATE_PHONE);
                confirmTipDialog.dismiss();
            }
        });
        // Cancel returns to the open panel with cache true, so no open-panel statistics are
        // tracked.
        confirmTipDialog.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPanel(VIEW_OPEN, true);
                confirmTipDialog.dismiss();
            }
        });

    }

    /**
     * Sets the default background before any banner loads. An OutOfMemoryError during the inflate
     * is caught and logged, so the screen still opens.
     */
    private void initBannerView() {
        bannerView = (ImageView) findViewById(R.id.bt_banner);
        try {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.activity_head, null);
			bannerView.setBackgroundResource(R.drawable.mainfg_defaultbg);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    }

    /**
     * Sets currentView first, because onClick and the back button route on it. Each case shows one
     * layout and hides the other two. cache true skips the view statistics for VIEW_OPEN and
     * VIEW_TRAFFIC.
     */
    private void showPanel(int displayViewNum, boolean cache) {
        currentView = displayViewNum;
        switch (displayViewNum) {
            case VIEW_OPEN:
                if (!cache) {
                	StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 4));
				}
                
                BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                        EasyTraceEvent.MAIN_NOT_OPENED));
                openLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                trafficLayout.setVisibility(View.GONE);

                findViewById(R.id.bt_banner).setVisibility(View.VISIBLE);
                break;
            case VIEW_STATUS:
                openLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                // Queued before the texts below are set, so note texts chosen by state may replace
                // the ones set here once the message runs.
                uiHandler.sendEmptyMessage(MSG_SHOW_NOTES);
                trafficLayout.setVisibility(View.GONE);

                findViewById(R.id.bt_banner).setVisibility(View.VISIBLE);
                leftButton.setText(R.string.unicom_return);
                leftButton.setVisibility(View.VISIBLE);

                String proxyString = getString(R.string.unicom_open_traffic);

                // States 1 and 3 label the buttons and tip for opening; state 10 labels them for
                // activation. Other states keep the earlier labels, while proxyString stays the
                // open text.
                if (subscribeState == 1
                        || subscribeState == 3) {
                    rightButton.setText(R.string.unicom_open_traffic);
                    proxyString = getString(R.string.unicom_open_traffic);
                    actionButton.setText(R.string.unicom_open_traffic);
                    noteTitleView.setText("开通须知：");
                } else if (subscribeState == 10) {
                    rightButton.setText(R.string.unicom_get_proxy);
                    proxyString = getString(R.string.unicom_get_proxy);
                    actionButton.setText(R.string.unicom_get_proxy);
                    noteTitleView.setText("激活须知：");
                }
                String number = phoneNumber;
                // The tip is built from unicom_confirm_traffic_tip with the chosen action text, as
                // HTML.
                Spanned text = Html.fromHtml(getResources().getString(
                        R.string.unicom_confirm_traffic_tip, proxyString));

                phoneText.setText(number);
                tipText.setText(text);
                StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 92));

                BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                        EasyTraceEvent.MAIN_OPEN_CONFIRM));
                break;
            case VIEW_TRAFFIC:
                openLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.GONE);
                trafficLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.bt_banner).setVisibility(View.GONE);

                // Read straight from UnicomPrefs, not from the cached statuses, each time the
                // panel is shown.
                long subProxyTime = UnicomPrefs.getInstance().getSubProxyTime();
                long unsubTime = UnicomPrefs.getInstance().getUnsubTime();
                if (!cache) {
                	StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 7));
                }

                TextView subStatusTextView = (TextView) findViewById(R.id.unicom_traffic_title);
                TextView validTextView = (TextView) findViewById(R.id.unicom_info_valid);
                TextView subTimeTextView = (TextView) findViewById(R.id.unicom_info_subed);
                TextView openServiceTextView = (TextView) findViewById(R.id.bt_unicom_open_service);
                TextView moreTextView = (TextView) findViewById(R.id.unicom_traffic_detail);

                // subStatus 1 or 6 shows the subscribe date; 4 or 7 shows the valid-until date and
                // the open button. Any other value leaves these views as they were.
                if (subStatus == 1
                        || subStatus == 6) {
                    subStatusTextView.setText(R.string.unicom_info_normal);
                    moreTextView.setText(R.string.unicom_check_traffic);
                    validTextView.setVisibility(View.GONE);
                    subTimeTextView.setVisibility(View.VISIBLE);
                    subTimeTextView.setText(getString(R.string.unicom_subscribed_time,
                            formatDate(subProxyTime)));
                    openServiceTextView.setVisibility(View.GONE);
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                            EasyTraceEvent.MAIN_SUBSCRIBED));
                } else if (subStatus == 4
                        || subStatus == 7) {
                    subStatusTextView.setText(R.string.unicom_stop);
                    moreTextView.setText(R.string.unicom_info_detail);
                    validTextView.setVisibility(View.VISIBLE);
                    // The service stays valid up to the first day of the month after the
                    // unsubscribe. For example, an unsubscribe on the 20th shows the 1st of the
                    // next month.
                    long nextSubTime = getNextMonthStart(unsubTime);
                    validTextView.setText(getString(R.string.unicom_valid_to,
                            formatDate(nextSubTime)));
                    subTimeTextView.setVisibility(View.GONE);
                    openServiceTextView.setVisibility(View.VISIBLE);
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                            EasyTraceEvent.MAIN_UNSUB_VALID));
                }
                break;
            default:
                ;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back from the confirm panel re-reads the stored status and returns to the open or
        // traffic panel; from any other panel it finishes the activity.
        if (id == R.id.layout_title_image_btn_back) {
            if (currentView == VIEW_STATUS) {
                refreshStatus(true);
            } else {
                finish();
            }
        } else if (id == R.id.unicom_gift_detail || id == R.id.unicom_traffic_detail) {
            // Needs a connection. The "unsub" extra is false for subStatus 0, 4, 7, or 2 with
            // proxyStatus 2, and true for every other state.
            if (!NetworkUtils.isNetworkConnected(this)) {
                showToast("请先连接网络。");
                return;
            }

            boolean unicom_link;

            if (subStatus == 0 || (subStatus == 2 && proxyStatus == 2) || subStatus == 7
                    || subStatus == 4) {
                unicom_link = false;
            } else {
                unicom_link = true;
            }
            startActivity(new Intent(this, MonthlyServiceDetailsActivity.class).putExtra("unsub",
                    unicom_link).putExtra("unicom_source_key", unicomSource));

            // Statistics depend on the panel: the traffic detail link tracks event 57 plus a state
            // trace, and the open-panel gift detail tracks only a trace.
            if (currentView == VIEW_TRAFFIC && id == R.id.unicom_traffic_detail) {
                StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this,
                        57, unicomSource));
                if (subStatus == 1
                        || subStatus == 6) {
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                            EasyTraceEvent.MAIN_DETAIL_SUB));
                } else if (subStatus == 4
                        || subStatus == 7) {
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                            EasyTraceEvent.MAIN_DETAIL_CLICK));
                }
            } else if (currentView == VIEW_OPEN && id == R.id.unicom_gift_detail) {
                BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                        EasyTraceEvent.MAIN_DETAIL_CLICK));
            }
        } else if (id == R.id.bt_proxy_gift || id == R.id.bt_doProxy
                || id == R.id.bt_unicom_open_service || id == R.id.bt_unicom_proxy) {

            // The four action buttons share the same checks, in order. Offline opens network
            // settings. No connection or a non-matching SIM shows a toast. Only then does
            // currentView pick the flow.
            if (!EnvManager.isOnline()) {
                NetworkUtils.openNetworkSettings(getActivity());
            } else if (!NetworkUtils.isNetworkConnected(this)) {
                showToast("请先连接网络。");
            } else if (!DateUtils.isUnicomSim()) {
                showToast("请使用联通sim卡。");
            } else if (currentView == VIEW_OPEN) {

                // Event 66 is tracked on every open click; event 43 is added only when subStatus
                // is 6 and proxyStatus is 1.
                StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this,
                        66, unicomSource));

                if (subStatus == 6
                        && proxyStatus == 1) {
                    StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this,
                            43, unicomSource));
                }

                showProgress(R.string.unicom_get);
                subscribeState = 1;
                // Only these two buttons set openType. bt_doProxy and bt_unicom_open_service keep
                // the value from an earlier click.
                if (id == R.id.bt_unicom_proxy) {
                    openType = 2;
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),EasyTraceEvent.MAIN_OPEN_CLICK_A));
                } else if (id == R.id.bt_proxy_gift) {
                	openType = 1;
                	BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.MAIN_OPEN_CLICK_B));
                }
                workHandler.sendEmptyMessage(MSG_LOAD_PHONE);

            } else if (currentView == VIEW_STATUS) {

                // States 1, 5 and 3 validate and query; state 10 activates; any other state only
                // validates. MSG_VALIDATE_PHONE then posts nothing for such a state.
                if (isValidPhone(phoneNumber)) {

                    if (subscribeState == 1
                            || subscribeState == 5
                            || subscribeState == 3) {
                        showProgress(R.string.unicom_get);
                        workHandler.sendEmptyMessage(MSG_VALIDATE_PHONE);

                        StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 68));
                        BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                                EasyTraceEvent.MAIN_ACTION_CLICK));
                    } else if (subscribeState == 10) {
                        showProgress(R.string.v330_get_num);
                        workHandler.sendEmptyMessage(MSG_ACTIVATE);
                        StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this,
                                46, unicomSource));
                    } else {
                        showProgress(R.string.v330_get_num);
                        workHandler.sendEmptyMessage(MSG_VALIDATE_PHONE);
                    }
                } else {
                    // A non-empty but malformed number gets the wrong-number toast; an empty one
                    // gets the enter-number toast.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        showToast("手机号不存在, 请输入正确手机号。");
                    } else {
                        showToast("请输入手机号, 再获取验证码。");
                    }
                }
            } else if (currentView == VIEW_TRAFFIC) {
                // Only subStatus 1 together with proxyStatus 1 opens the unsubscribe reason
                // screen. Other traffic-panel states restart opening in state 5.
                if (subStatus == 1
                        && proxyStatus == 1) {

                    Intent intent = new Intent(this, MonthlyProxyUnsubReasonActivity.class);
                    // Request code 10010 must match the check in onActivityResult, which passes
                    // the chosen reason on to onCancel.
                    startActivityForResult(intent, 10010);
                } else {
                    showProgress(R.string.unicom_get);
                    subscribeState = 5;
                    workHandler.sendEmptyMessage(MSG_LOAD_PHONE);
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
							EasyTraceEvent.MAIN_UNSUB_CLICK));
                }
            }

        } else if (id == R.id.bt_unicom_activate) {

            // The activate button checks only connectivity, then starts the buy flow in state 10.
            // Event 55 and its trace are added only from the open panel.
            if (!EnvManager.isOnline()) {
                NetworkUtils.openNetworkSettings(getActivity());
            } else if (!NetworkUtils.isNetworkConnected(this)) {
                showToast("请先连接网络。");
            } else {
                showProgress(R.string.v330_get_num);
                subscribeState = 10;
                workHandler.sendEmptyMessage(MSG_START_BUY_FLOW);
                StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this,
                        46, unicomSource));
                if (currentView == VIEW_OPEN) {
                    StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this,
                            55, unicomSource));
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                            EasyTraceEvent.MAIN_ACTIVATE_CLICK));
                }
            }

        } else if (id == R.id.unicom_note_bt_action) {

            if (!EnvManager.isOnline()) {
                NetworkUtils.openNetworkSettings(getActivity());
            } else if (!NetworkUtils.isNetworkConnected(this)) {
                showToast("请先连接网络。");
            } else if (!DateUtils.isUnicomSim()) {
                showToast("请使用联通sim卡。");
            } else {
                // States 1, 5 and 3 reuse rightButton's click path. States 6 and 10 activate
                // directly on the confirm panel and otherwise click the activate button.
                if (subscribeState == 1
                        || subscribeState == 5
                        || subscribeState == 3) {
                    rightButton.performClick();
                    BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                            EasyTraceEvent.MAIN_ACTION_CLICK));
                } else if (subscribeState == 6
                        || subscribeState == 10) {
                    if (currentView == VIEW_STATUS) {
                        showProgress(R.string.v330_get_num);
                        workHandler.sendEmptyMessage(MSG_ACTIVATE);
                        StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this,
                                46, unicomSource));
                    } else {
                        findViewById(R.id.bt_unicom_activate).performClick();
                    }
                }

            }

        } else if (id == R.id.unicom_note_bt_code || id == R.id.bt_backToOpen) {
            // Both buttons skip the checks and hand the current state to
            // MonthlyProxyOpenCloseActivity through MSG_START_OPEN_ACTIVITY.
            StatisticsManager.track(new UnicomStatisticsTask(MonthlyProxyMainActivity.this, 67));
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
                    EasyTraceEvent.MAIN_CODE_CLICK));
            uiHandler.sendEmptyMessage(MSG_START_OPEN_ACTIVITY);
        } else if (id == R.id.service_notice) {
            startActivity(new Intent(this, MonthyProxyNoticeActivety.class));
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.MAIN_NOTICE_CLICK));
        }
    }

    @Override
    public void showToast(CharSequence str) {
        // One Toast is created lazily and reused, so a new message replaces the text of the one
        // showing.
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

    @Override
    public void onConfirm(Bundle data) {

    }

    @Override
    public void onCancel(Bundle data) {

        // The progress dialog stays up until the first uiHandler message from the unsubscribe
        // work. data is attached unchanged for MSG_UNSUB_REASON to read its reason keys.
        showProgress(R.string.dipatcher);

        Message message = Message.obtain();
        message.setData(data);
        message.what = MSG_UNSUB_REASON;
        workHandler.sendMessage(message);
    }

    /**
     * Returns false for null or empty input. Otherwise only the last 11 characters are tested, so
     * a prefixed number such as a 13-character value ending in 1, 3 and nine digits still passes.
     */
    private boolean isValidPhone(String phone) {
        boolean isFind = false;
        if (!TextUtils.isEmpty(phone)) {
            String phone1;
            if (phone.length() > 11) {
                phone1 = phone.substring(phone.length() - 11, phone.length());
            } else {
                phone1 = phone;
            }
            // The pattern needs a leading 1, then a digit from 3 to 8, then exactly nine digits.
            Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");
            Matcher matcher = pattern.matcher(phone1);
            isFind = matcher.find();
        }
        return isFind;
    }

    /**
     * The single dialog is created on first use and not dismissable by outside touch. Later calls
     * only change its message. Any exception while building or showing it is ignored.
     */
    public void showProgress(int messageId) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(messageId));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Safe to call when no dialog exists or it is already hidden; uiHandler calls it for every
     * message.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in onCreate.
        unregisterReceiver(statusReceiver);
        try {
            dismissProgressDialog();
        } catch (Exception e) {
        }
    }

    /**
     * Setting the day to 1 before adding a month means the result is always the first of the next
     * month, keeping the time of day. For example, the 31st of a month gives the 1st of the
     * following month.
     */
    long getNextMonthStart(long milis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * A new formatter is built on each call, using the default locale and time zone.
     */
    private String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(millis);
    }

    /**
     * Not cancelable, so only its buttons close it. The positive button is labeled with
     * R.string.cancel, and the caller's id labels the cancel button.
     */
    private Dialog createConfirmDialog(String contentStr, int cancelTextID) {
        ConfirmDialog clearDialog = new ConfirmDialog(getActivity(), null);
        clearDialog.setMessage(contentStr);
        clearDialog.setCancelable(false);
        clearDialog.setPositiveText(R.string.cancel);
        clearDialog.setCancelText(cancelTextID);
        return clearDialog;
    }

    /**
     * refreshStatus runs first, so the messages below read the current stored subStatus. Every
     * status dialog also tells the settings screen to refresh.
     */
    private void showStatusDialog(int subUnicomStatus) {
        refreshStatus(true);
        sendBroadcast(new Intent("com.zaltatro.android.notification_setting_refresh"));
        MonthlyProxyDialog dialog = new MonthlyProxyDialog(this, new DialogCallback() {

            @Override
            public void onConfirm(Bundle data) {
            }

            @Override
            public void onCancel(Bundle data) {

            }
        });
        // Status 10 shows the waiting-for-activation text with the phone when subStatus is 4, and
        // the deprecated-status text otherwise. A null phone is shown as empty.
        if (subUnicomStatus == 10) {
            String message = "";
            if (subStatus == 4) {
                message = getString(R.string.unicom_new_wait_activate,
                        phoneNumber == null ? "" : phoneNumber);
            } else {
                message = getString(R.string.unicom_new_active_status_deprecate);
            }
            dialog.setMessage(message);
        } else if (subUnicomStatus == 2) {
            // After an unsubscribe, subStatus 7 shows the closed text; any other value shows the
            // suspended text.
            if (subStatus == 7
                    || subStatus == 7) {
                dialog.setMessage(getString(R.string.unicom_closed));
            } else {
                dialog.setMessage(getString(R.string.unicom_service_suspend));
            }
        } else {
            dialog.setStatusMessage(subUnicomStatus);
        }

        // The button is hidden, so the empty callback above is not triggered from it.
        dialog.setButtonVisibility(View.GONE);
        dialog.setButtonText(R.string.sure);

        dialog.show();
    }

    /**
     * Building the dialog already refreshes the status and broadcasts, before it is shown.
     */
    private Dialog createOpenSuccessDialog() {

        MonthlyProxyDialog dialog = new MonthlyProxyDialog(this, new DialogCallback() {

            @Override
            public void onConfirm(Bundle data) {
                // Confirming switches to state 1 and the confirm panel, which turns an activation
                // attempt into an open flow.
                subscribeState = 1;
                showPanel(VIEW_STATUS, false);
            }

            @Override
            public void onCancel(Bundle data) {

            }
        });
        // Runs when the dialog is built in MSG_ACTIVATED_DIALOG, right before show.
        refreshStatus(true);
        sendBroadcast(new Intent("com.zaltatro.android.notification_setting_refresh"));
        dialog.setMessage("你的手机号码未开通悦音免流量畅听包。");
        dialog.setButtonText(R.string.unicom_go_open);
        return dialog;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			bool = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back is routed through the title back button's click, so both follow the same rule
			// in onClick. Menu is consumed and does nothing.
			this.findViewById(R.id.layout_title_image_btn_back).performClick();
			bool = true;
			break;
		default:
			bool = super.onKeyDown(keyCode, event);
			break;

		}

		return bool;
	}
    
    /**
     * Queries the subscription result of the current number. Returns false when an
     * existing subscription was found and reported, or when the query failed and no
     * token is stored; otherwise true.
     */
    private boolean checkUnicomStatus(int type, boolean isSub) {
        ResultQueryProtocol query = new ResultQueryProtocol();
        String sim = DateUtils.getSimNumber();
        // Runs on the calling thread; in this file, the work looper or a lookup thread. It uses
        // phoneNumber as filled by the caller.
        ProxyResult result = query.queryResult(sim, phoneNumber);
        boolean show = true;
        // A null result, empty code or any code other than 000000 returns true if a token is
        // stored, so the caller continues to the confirm panel.
        if (result == null || TextUtils.isEmpty(result.getCode()) || !result.getCode().equals("000000")) {
            if (TextUtils.isEmpty(UnicomPrefs.getInstance().getToken())) {
                show = false;
            }

        } else if ((result.getStatus() == 1
                || result.getStatus() == 4 || result.getStatus() == 6)
                && !isSub) {
            // Reached only with isSub false. The found status is saved for this SIM before the
            // user is told.
            show = false;
            if (TextUtils.isEmpty(result.getPhoneNumber())) {
                result.setPhone(phoneNumber);
            }
            UnicomManager.saveResult(sim, result);

            Message msg = new Message();
            msg.what = MSG_AUTH_SUCCESS;
            // The incoming type is replaced with the status mapping, so the caller's value only
            // survives when the status is none of 6, 1 or 4, which this branch never allows.
            if (result.getStatus() == 6) {
                type = 0;
            } else if (result.getStatus() == 1) {
                type = 1;
            } else if (result.getStatus() == 4) {
                type = 2;
            }
            msg.arg1 = type;
            uiHandler.sendMessage(msg);

            // The shared state is refreshed only when traffic recording is allowed.
            if (UnicomManager.shouldRecordTraffic()) {
    			UnicomManager.refreshUnicomState(this);
    		}
        }
        return show;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // The bundle read from data is passed on as the unsubscribe reason. A null data, as when
	    // the screen closes without a result, throws the NullPointerException caught below, so
	    // nothing is submitted.
	    if (requestCode == 10010) {
	    	try{
	    		Bundle bundle = new Bundle();
	    		// The new Bundle above is replaced right away by data's extras, which may be null.
	    		bundle = data.getExtras();
	    		onCancel(bundle);
	    	}catch(NullPointerException e){}
	    }
	}
}
