/*
 * Shows a prompt with confirm and cancel buttons and three lines of text. Confirming posts
 * statistics, broadcasts the go-to-buy intent and dismisses. Cancelling sends a trace event and
 * dismisses. The secondsFlag fixed at construction picks which trace events are sent and whether
 * the extra statistics ids 69 and 70 are posted.
 */
package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class ProxyBuyPromptDialog extends ConfirmDialog {

    /**
     * This is the constructor's context. It is reused for the click statistics tasks, while the
     * trace tasks and the final statistics post use the application context.
     */
    private Context activityContext;
    
    /**
     * Only the two-argument constructor sets this. The one-argument form leaves it false, so the
     * plain trace events are sent.
     */
    private boolean secondsFlag = false;
    
	public ProxyBuyPromptDialog(Context context) {
		super(context);
		this.activityContext = context;
		setContentView(R.layout.dialog_proxy_common_prompt);
		UnicomDialogs.hideDialogTitleViews(findViewById(R.id.unicom_dialog_common_content));
		// Hides the top-bar views of the shared layout, where present, before the buttons and
		// texts are filled in.
		confirmButton.setText(R.string.proxy_buy_promt_dialog_prompt_title);
		cancelButton.setText(R.string.proxy_buy_promt_dialog_prompt_cancel);
		((TextView)findViewById(R.id.prompt_content_text1)).setText(R.string.proxy_buy_promt_dialog_prompt_content1);
		((TextView)findViewById(R.id.prompt_content_text2)).setText(R.string.proxy_buy_promt_dialog_prompt_content2);
		((TextView)findViewById(R.id.prompt_content_text3)).setText(R.string.proxy_buy_promt_dialog_prompt_content3);
	}

    /**
     * Same setup as the one-argument constructor, plus the stored flag.
     * UnicomDialogs.showActiveDialog builds it with its static secondsMode value.
     */
    public ProxyBuyPromptDialog(Context context, boolean secondsMode) {
        super(context);
        this.secondsFlag=secondsMode;
        this.activityContext = context;
        setContentView(R.layout.dialog_proxy_common_prompt);
        UnicomDialogs.hideDialogTitleViews(findViewById(R.id.unicom_dialog_common_content));
        confirmButton.setText(R.string.proxy_buy_promt_dialog_prompt_title);
        cancelButton.setText(R.string.proxy_buy_promt_dialog_prompt_cancel);
        ((TextView) findViewById(R.id.prompt_content_text1))
                .setText(R.string.proxy_buy_promt_dialog_prompt_content1);
        ((TextView) findViewById(R.id.prompt_content_text2))
                .setText(R.string.proxy_buy_promt_dialog_prompt_content2);
        ((TextView) findViewById(R.id.prompt_content_text3))
                .setText(R.string.proxy_buy_promt_dialog_prompt_content3);
    }

	@Override
	protected void onConfirmClick(View v) {
		// Id 26 is posted on every confirm. With secondsFlag set, id 69 follows it.
		StatisticsManager.post(new UnicomStatisticsTask(activityContext,26));
		if(secondsFlag) {
            StatisticsManager.post(new UnicomStatisticsTask(activityContext,69));
        }
		if(secondsFlag) {
            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(), EasyTraceEvent.BUY_PROMPT_CONFIRM_SECONDS));
        } else {
            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(), EasyTraceEvent.BUY_PROMPT_CONFIRM));
        }
		// The broadcast is sent before dismiss and carries no extras. Id 51 is posted only after
		// dismiss has been called.
		Intent intent = new Intent("com.zaltatro.android.action_unicom_go_to_buy");
		getContext().sendBroadcast(intent);
		dismiss();
		StatisticsManager.post(new UnicomStatisticsTask(KGCommonApplication.getAppContext(),51));
	}

	@Override
	protected void onCancelClick(View v) {
	    // When secondsFlag is false, cancel posts no statistics task at all; only the plain cancel
	    // trace event is sent.
	    if(secondsFlag) {
            StatisticsManager.post(new UnicomStatisticsTask(activityContext,70));
        }
        if(secondsFlag) {
            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(), EasyTraceEvent.BUY_PROMPT_CANCEL_SECONDS));
        } else {
            BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(), EasyTraceEvent.BUY_PROMPT_CANCEL));
        }
		dismiss();
	}

}
