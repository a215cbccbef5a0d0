/*
 * Shows a message built from a traffic amount string, with separate wording for Wi-Fi and
 * non-Wi-Fi, plus confirm and cancel buttons. Callers construct it, call setTrafficText and
 * optionally setTrafficType, then show it. On a click, wifiFlag picks a statistics id and
 * trafficType picks which StatisticsEvent goes to EventBus2. Confirm also broadcasts the go-to-buy
 * intent with action_key 1, and dismiss resets the type to 0.
 */
package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;

public class TrafficInfoDialog extends ConfirmDialog{
	private Context activityContext;
	/**
	 * Fixed at construction, it selects both the message string and the statistics ids: 30/31 with
	 * Wi-Fi, 34/35 without.
	 */
	private boolean wifiFlag = false;
	/**
	 * It is 0 by default and after dismiss. Only 80001 to 80004 map to a StatisticsEvent, so any
	 * other value posts none.
	 */
	private int trafficType;
	
	public TrafficInfoDialog(Context context,boolean wifiFlag) {
		super(context);
		this.wifiFlag=wifiFlag;
		this.activityContext = context; 
		setContentView(R.layout.dialog_use_traffic_info);
		UnicomDialogs.hideDialogTitleViews(findViewById(R.id.unicom_dialog_common_content));
		((TextView)findViewById(R.id.proxy_traffic_dialog_prompt_tips)).setText(R.string.proxy_traffic_dialog_prompt_title);
		confirmButton.setText(R.string.proxy_traffic_dialog_prompt_confirm);
		cancelButton.setText(R.string.proxy_traffic_dialog_prompt_cancel);
		// When the config switch is false, the cancel button is hidden, leaving confirm as the
		// only button.
		if(!ConfigManager.getInstance().getBoolean(AppConfigKeys.UNICOM_TRAFFIC_DIALOG_SWITCH)){
		    setCancelVisible(false);
		}

	}
	
	public void setTrafficType(int type){
		this.trafficType=type;
	}
	
	/**
	 * Works only after construction, since it looks up the message view in the layout set there. A
	 * null or empty amount becomes "0M". The amount fills the format argument of the chosen
	 * string, and the result is parsed as HTML, so markup in the resource is rendered.
	 */
	public void setTrafficText(String traffic){
	    TextView tv = (TextView)findViewById(R.id.unicom_dialog_message);
		if(TextUtils.isEmpty(traffic)){
			traffic="0M";
		}
		int id;
		if(wifiFlag){
		    id=R.string.proxy_traffic_dialog_prompt_usage_wifi_listen_music_txt;
		} else {
            id=R.string.proxy_traffic_dialog_prompt_usage_nowifi_listen_music_txt;
        }
		tv.setText(Html.fromHtml(activityContext.getString(id, traffic)));
	}
	
	@Override
	protected void onConfirmClick(View v) {
		// With a null constructor context nothing runs, including dismiss, so the dialog stays
		// open.
		if(activityContext!=null){
			if(wifiFlag){
			    StatisticsManager.post(new UnicomStatisticsTask(activityContext,30));
			} else {
				StatisticsManager.post(new UnicomStatisticsTask(activityContext,34));
			}
			switch (trafficType) {
			case 80001:
				EventBus2.post(new StatisticsEvent(activityContext, StatisticsKeys.TRAFFIC_BEFORE_PROXY_CONFIRM));
				break;
			case 80002:
				EventBus2.post(new StatisticsEvent(activityContext, StatisticsKeys.TRAFFIC_PROXY_CONFIRM));
				break;
			case 80003:
				EventBus2.post(new StatisticsEvent(activityContext, StatisticsKeys.TRAFFIC_USE_UP_CONFIRM));
				break;
			case 80004:
				EventBus2.post(new StatisticsEvent(activityContext, StatisticsKeys.TRAFFIC_IN_YEAR_CONFIRM));
				break;

			default:
				break;
			}
			// action_key 1 is the only extra. The prompt dialogs send this same action with no
			// extras.
			Intent intent = new Intent("com.zaltatro.android.action_unicom_go_to_buy");
			intent.putExtra("action_key", 1);
			getContext().sendBroadcast(intent);
			dismiss();
		}
		
	}
	
	@Override
	public void dismiss() {
		// Clearing the type means a reshown dialog posts no typed event until setTrafficType is
		// called again.
		this.trafficType=0;
		super.dismiss();
	}

	@Override
	protected void onCancelClick(View v) {
		if(activityContext!=null){
			if(wifiFlag){
			    StatisticsManager.post(new UnicomStatisticsTask(activityContext,31));
			} else {
				StatisticsManager.post(new UnicomStatisticsTask(activityContext,35));
			}
			switch (trafficType) {
			case 80001:
				EventBus2.post(new StatisticsEvent(activityContext, StatisticsKeys.TRAFFIC_BEFORE_PROXY_CANCEL));
				break;
			case 80002:
				EventBus2.post(new StatisticsEvent(activityContext, StatisticsKeys.TRAFFIC_PROXY_CANCEL));
				break;
			case 80003:
				EventBus2.post(new StatisticsEvent(activityContext, StatisticsKeys.TRAFFIC_USE_UP_CANCEL));
				break;
			case 80004:
				EventBus2.post(new StatisticsEvent(activityContext, StatisticsKeys.TRAFFIC_IN_YEAR_CANCEL));
				break;

			default:
				break;
			}
			
			dismiss();
		}
		
	}

}
