/*
 * Static entry points that decide whether to show one of several prompt dialogs and then show it
 * on the main thread. showActiveDialog and showUnicomPromptDialog query status for the SIM number
 * on a background thread with UnicomStatusProtocol. They then post to a Handler on the context's
 * main looper, which builds and shows the dialog. A static dialogShowing flag, shared by
 * showActiveDialog, showDifferentSimDialog and showUnicomPromptDialog's ActiveDialog, keeps those
 * dialogs from opening together, and their dismiss listeners clear it. The traffic dialogs neither
 * check nor set it.
 */
package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.business.unicom.UnicomProxyHelper;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.business.unicom.entity.UnicomServerStatus;
import com.zaltatro.common.business.unicom.entity.UnicomStatusResult;
import com.zaltatro.common.business.unicom.protocol.UnicomStatusProtocol;
import com.zaltatro.common.business.unicom.util.SimCardUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class UnicomDialogs {

    /**
     * Written from the main thread and from showActiveDialog's query thread. It is true from the
     * start of that query, or from show() until dismiss.
     */
    private static boolean dialogShowing = false;
    /**
     * Passed to the buy and open prompts built in showActiveDialog. It is read when the Handler
     * message runs, not when the query starts.
     */
    private static boolean secondsMode = false;

    /**
     * Does nothing when a dialog is flagged or no network is available. Otherwise it queries
     * status on a new thread and sends message 0 only in two cases: result code 000000 with status
     * 0 or 7, or one of the six listed codes. The Handler then shows the buy or open prompt.
     */
    public static void showActiveDialog(final Context context) {
        if (dialogShowing) {
            return;
        }
        if(NetworkUtils.isNetworkAvailable(context)){
            final Handler handler = new Handler(context.getMainLooper()) {

                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    StatisticsManager.post(new UnicomStatisticsTask(context,1));
                    ConfirmDialog dialog;
                    // A connected Wi-Fi, or a network lost since the query started, gives the buy
                    // prompt, while a non-Wi-Fi connection gives the open prompt. Statistics id 50
                    // or 52 and a show trace event record which one appeared.
                    if(!NetworkUtils.isNetworkAvailable(context)||NetworkUtils.isWifiConnected(KGCommonApplication.getAppContext())){
                        dialog = new ProxyBuyPromptDialog(context,secondsMode);
                        StatisticsManager.post(new UnicomStatisticsTask(KGCommonApplication.getAppContext(),50));
                        if(secondsMode) {
                            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(), EasyTraceEvent.BUY_PROMPT_SHOW_SECONDS));
                        } else {
                            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(), EasyTraceEvent.BUY_PROMPT_SHOW));
                        }
                        
                        
                    } else {
                        dialog = new ProxyOpenPromptDialog(context,secondsMode);
                        StatisticsManager.post(new UnicomStatisticsTask(KGCommonApplication.getAppContext(),52));
                        if(secondsMode) {
                            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(), EasyTraceEvent.OPEN_PROMPT_SHOW_SECONDS));
                        } else {
                            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(), EasyTraceEvent.OPEN_PROMPT_SHOW));
                        }
                    }
                    // Dismissal clears dialogShowing and sets the prompt state to 0, so a later
                    // call can show again.
                    dialog.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                            LogUtil.debug("unicom","dismiss");
                            UserEnvironment.setUnicomPromptState(0);
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // Already true since before the query; set again after show().
                    dialogShowing = true;
                }
            };
            // Set before the query starts so a second call during the network round trip returns
            // early. If no message is sent, the flag is cleared when the query ends.
            dialogShowing = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // If the SIM number is empty, or the query returns null or an empty code, no
                    // message is sent and the flag is cleared below.
                    String phoneNo = SimCardUtil.getSimNumber();
                    boolean sent = false;
                    if (!TextUtils.isEmpty(phoneNo)) {
                        UnicomStatusResult result = new UnicomStatusProtocol()
                                .query(phoneNo, null);
                        if (result != null) {
                            LogUtil.info("showActiveDialog", result.getResultCode());
                        }
                        if (result != null && !TextUtils.isEmpty(result.getResultCode())) {
                            String code = result.getResultCode();
                            // Code 000000 always saves the result and records a UnicomServerStatus
                            // built with false, even when nothing is shown. For example, status 3
                            // is saved but no message is sent. The six listed codes also record
                            // false and show the prompt, while any other code records true.
                            if ("000000".equals(code)) {
                                if (result.getStatus() == 0 || result.getStatus() == 7) { 
                                    sent = handler.sendEmptyMessage(0);
                                } 
                                UnicomProxyHelper.saveStatus(phoneNo, result);
                                UserEnvironment.setUnicomServerStatus(new UnicomServerStatus(false, System.currentTimeMillis()));
                            } else if ( "100002".equals(result.getResultCode())
                                    || "100001".equals(result.getResultCode())
                                    || "090201".equals(result.getResultCode())
                                    || "090205".equals(result.getResultCode())
                                    || "090307".equals(result.getResultCode())
                                    || "803022".equals(result.getResultCode())) {
                                sent = handler.sendEmptyMessage(0);
                                UserEnvironment.setUnicomServerStatus(new UnicomServerStatus(false, System.currentTimeMillis()));
                            } else {
                                UserEnvironment.setUnicomServerStatus(new UnicomServerStatus(true, System.currentTimeMillis()));
                            }
                        }

                    }
                    // sendEmptyMessage returns false when the message could not be queued, so the
                    // flag is cleared in that case as well.
                    if (!sent) {
                        dialogShowing = false;
                    }
                }
            }).start();
        }
    }
    
    /**
     * Shown only when SimCardUtil.isDifferentSim() is true and no flagged dialog is open.
     * Everything runs on the calling thread, so it needs a thread that may show dialogs.
     */
    public static void showDifferentSimDialog(final Context context) {
    	if (dialogShowing) {
            return;
        }
    	if(SimCardUtil.isDifferentSim()) {
    		StatisticsManager.post(new UnicomStatisticsTask(context,8));
    	    // Confirm broadcasts the go-to-buy intent through the caller's context; the cancel
    	    // callback is empty.
    	    MonthlyProxyDialog dialog = new MonthlyProxyDialog(context, new ConfirmDialog.OnDialogClickListener() {
    			
    	        @Override
    	        public void onCancel(Bundle arg0) {
    	        }
    			
    	        @Override
    	        public void onConfirm(Bundle arg0) {
    	            Intent intent = new Intent("com.zaltatro.android.action_unicom_go_to_buy");
    	            context.sendBroadcast(intent);
    	        }
    	    });
    	    dialog.setCanceledOnTouchOutside(true);
    	    dialog.setMessage(context.getString(R.string.unicom_dialog_msg_different_sim));
    	    dialog.setCancelText(R.string.unicom_dialog_button_cancel);
    	    dialog.setPositiveText(R.string.unicom_dialog_button_confirm);
    	    dialog.setOnDismissListener(new OnDismissListener() {
    			
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    	            LogUtil.debug("unicom","dismiss");
    				dialogShowing = false;
    			}
    		});
    		dialog.show();
    		dialogShowing = true;
    	}
	}
    
    /**
     * Shows the traffic dialog without a type, so clicks post only the Wi-Fi or non-Wi-Fi
     * statistics id. The dismiss listener attached after show() is empty.
     */
    public static void showTrafficDialog(final Context context, String traffic, boolean wifiFlag){
    	TrafficInfoDialog dialog =new TrafficInfoDialog(context, wifiFlag);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTrafficText(traffic);
        dialog.show();
    	dialog.setOnDismissListener(new OnDismissListener() {
    		
    		@Override
    		public void onDismiss(DialogInterface dialog) {
    		}
    	});
    }
    
    /**
     * Like showTrafficDialog, but it adds a type for the click statistics, and outside touches do
     * not close the dialog.
     */
    public static void showTrafficDialogWithType(final Context context, String traffic, boolean wifiFlag, int type){
        TrafficInfoDialog dialog =new TrafficInfoDialog(context, wifiFlag);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTrafficText(traffic);
        dialog.setTrafficType(type);
        dialog.show();
        
    }

    /**
     * Runs only when no user is logged in. A different SIM sends message 1 at once. Otherwise,
     * with the proxy on, a background status query sends message 1 for code 40307 or 090307 when
     * the active_dialog_show pref is true (default true) and an access token exists. It sends
     * message 2 for status 7 when there is no order and the unsubscribe prompt is enabled.
     */
    public static void showUnicomPromptDialog(final Context context,
            boolean isDifferentSim) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            final Handler mHandler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 1 shows ActiveDialog only if no flagged dialog is open, checked on
                    // the main thread when the message runs. Message 2 has no action in this
                    // Handler.
                    if (msg.what == 1) {
                        if (!dialogShowing) {
                            ActiveDialog dialog = new ActiveDialog(context);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setOnDismissListener(new OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;
                                }
                            });
                            dialog.show();
                            dialogShowing = true;
                            StatisticsManager.post(new UnicomStatisticsTask(KGCommonApplication.getAppContext(), 54));
                            BackgroundServiceUtil.trace(new TraceTask(context.getApplicationContext(), EasyTraceEvent.UNICOM_ACTIVE_DIALOG_SHOW));
                        }

                    } else if (msg.what == 2) {
                    }
                };
            };
            if (isDifferentSim) {
                mHandler.sendEmptyMessage(1);
            } else {
                // This check decides whether to query at all. It is read again inside the thread
                // as isSwitchOn.
                if (UnicomProxyHelper.isProxyOn()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String phoneNo = SimCardUtil.getSimNumber();
                            if (!TextUtils.isEmpty(phoneNo)) {
                                boolean isSwitchOn = false;
                                if (UnicomProxyHelper.isProxyOn()) {
                                    isSwitchOn = true;
                                }
                                UnicomStatusResult result = new UnicomStatusProtocol()
                                        .query(phoneNo, null);
                                if (result != null) {
                                    LogUtil.info("showActiveDialog", result.getResultCode());
                                }
                                if (result != null
                                        && !TextUtils.isEmpty(result.getResultCode())) {
                                    String code = result.getResultCode();
                                    if (UnicomPrefs.getInstance().getBoolean("active_dialog_show", true)
                                            && (code.equals("40307") || code
                                            .equals("090307"))) {
                                        if (TextUtils.isEmpty(UnicomPrefs.getInstance()
                                                .getAccessToken())) {
                                            LogUtil.info("showActiveDialog",
                                                    "AccessToken is empty.");
                                            // Returning here from run() also skips the status-7
                                            // check below, so message 2 is not sent either.
                                            return;
                                        }
                                        if (isSwitchOn) {
                                            mHandler.sendEmptyMessage(1);
                                        } 
                                    }
                                    if (!CommonSettings.getInstance().hasUnicomOrder() && result.getStatus() == 7
                                            && CommonSettings.getInstance().isUnsubscribePromptEnabled()) {
                                        mHandler.sendEmptyMessage(2);
                                        // Turning the setting off means a later query with the
                                        // same status sends nothing while the setting stays false.
                                        CommonSettings.getInstance().setUnsubscribePromptEnabled(false);
                                    }
                                }

                            }
                        }
                    }).start();

                }
            }
        }
    }
    
    /**
     * 设置为秒开模式
     * @param flag
     */
    public static void setSecondsMode(boolean flag) {
        // Affects only prompts built after this call, including those from a Handler message
        // already pending.
        secondsMode = flag;
    }
    
    /**
     * Hides the top_back and main_logo_share_userinfo views inside the given content view. A null
     * view or a missing child is skipped.
     */
    public static void hideDialogTitleViews(View dialogContentView) {
    	if (dialogContentView==null) {
			return;
		}
    	View titleView1 = dialogContentView.findViewById(R.id.top_back);
    	if (titleView1!=null) {
    		titleView1.setVisibility(View.GONE);
		}
    	View titleView2 = dialogContentView.findViewById(R.id.main_logo_share_userinfo);
		if (titleView2!=null) {
			titleView2.setVisibility(View.GONE);
		}
    }


}
