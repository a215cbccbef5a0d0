/*
 * Confirmation dialog for deleting an item. setData stores the item and builds the content: when
 * type is "type_color_ringtone", the title asks about the item's display name, and the message
 * shows a fixed notice. Pressing OK posts a message to the caller's Handler with what 259, the
 * list position in arg1 and the item in obj, so the caller carries out the removal. Both buttons
 * also dispatch a statistics request chosen by carrier name and then dismiss. setData must run
 * before show, because the layout is only set there.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.network.RingtoneStatRequest;
import com.zaltatro.ringtone.util.CarrierUtils;

/**
 * 删除彩铃的确认对话框
 * 
 */
public class ConfirmDeleteDialog extends ButtonDialog{
	
	private TextView titleView;
	private TextView messageView;

	private String type;
	private Handler handler;
	private int position;
	private Object data;
	private Context hostContext;
	
	
	/**
	 * position is not used here except to pass it back in the OK message, so the handler can tell
	 * which row to remove.
	 */
	public ConfirmDeleteDialog(Context context, String type,Handler handler,int position) {
		super(context, R.style.dialogStyle);
		this.type = type;
		this.handler = handler;
		this.position = position;
		this.hostContext = context;
	}

	/**
	 * 设置展现内容
	 * 
	 * @param data
	 */
	public void setData(Object data) {
		this.data = data;
		bindContent();
	}

	/**
	 * 绑定数据和内容
	 */
	public void bindContent() {
		// Setting the content triggers ButtonDialog.onContentChanged, which finds the two buttons;
		// the listener and text setters below depend on that lookup having run.
		setContentView(R.layout.ring_color_ringtone_upgrade_dialog);
		setOkListener(buttonListener);
		// Replaces the default dismiss listener, so that cancel also records statistics before
		// dismissing.
		setCancelListener(buttonListener);
		setOkText("确定");
		setCancelText("取消");
		
		// Taps outside the window do not close the dialog.
		setCanceledOnTouchOutside(false);
		
		messageView = (TextView) findViewById(R.id.mess);
		titleView = (TextView) findViewById(R.id.title_tx);
		
		String showText2 = "";
		String showText0 = "(彩铃删除后将不能使用)";
		if(CarrierUtils.getCarrierName(hostContext).equals("cmm")){
			showText0 = "(彩铃删除后将不能使用)";
		}else if(CarrierUtils.getCarrierName(hostContext).equals("unc")){
			showText0 = "(彩铃删除后将不能使用)";
		}
		// For any other type the title stays empty. When the type matches, data is cast to
		// Ringtone and must be one.
		if(type.equals("type_color_ringtone")){
			Ringtone ringtone2 = (Ringtone)data;
			showText2 = showText2 + "确定删除：\"" + ringtone2.getDisplayName()+"\" 吗？";
		}
		
		titleView.setText(showText2);
		messageView.setText(""+showText0);
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Both buttons share this listener, so the clicked view's id picks the branch.
			int id = v.getId();
			
			if (id == R.id.ringtone_common_dialog_btn_ok) {//确定按钮
				
				// obtainMessage takes a Message bound to this handler and sendMessage queues it.
				// The removal therefore runs later on the handler's thread, after this click
				// returns.
				Message msg_removePos = handler.obtainMessage();
				msg_removePos.what = 259;
				msg_removePos.arg1 = position;
				msg_removePos.obj = data;
				handler.sendMessage(msg_removePos);
				
				// The confirm event is 36, and the second argument depends on the carrier name:
				// "unc" gives 2, "cmm" gives 1 and "ctm" gives 3. For any other name no request is
				// sent.
				if(CarrierUtils.getCarrierName(hostContext).equals("unc")){
					StatisticsManager.dispatch(new RingtoneStatRequest(hostContext,36,2));
					LogUtil.debug("dev_colorringtone", "我的页面-删除-点击确定");
				} else if(CarrierUtils.getCarrierName(hostContext).equals("cmm")){
					StatisticsManager.dispatch(new RingtoneStatRequest(hostContext,36,1));
					LogUtil.debug("dev_colorringtone", "我的页面-删除-点击确定");
				} else if(CarrierUtils.getCarrierName(hostContext).equals("ctm")){
					StatisticsManager.dispatch(new RingtoneStatRequest(hostContext,36,3));
					LogUtil.debug("dev_colorringtone", "我的页面-删除-点击确定");
				}
				
				dismiss();
				
			} else if (id == R.id.ringtone_common_dialog_btn_cancel) {//取消按钮

				// Cancel sends event 37 with the same carrier mapping. It posts nothing to the
				// handler, so nothing is removed.
				if(CarrierUtils.getCarrierName(hostContext).equals("unc")){
					StatisticsManager.dispatch(new RingtoneStatRequest(hostContext,37,2));
					LogUtil.debug("dev_colorringtone", "我的页面-删除-点击取消");
				} else if(CarrierUtils.getCarrierName(hostContext).equals("cmm")){
					StatisticsManager.dispatch(new RingtoneStatRequest(hostContext,37,1));
					LogUtil.debug("dev_colorringtone", "我的页面-删除-点击取消");
				} else if(CarrierUtils.getCarrierName(hostContext).equals("ctm")){
					StatisticsManager.dispatch(new RingtoneStatRequest(hostContext,37,3));
					LogUtil.debug("dev_colorringtone", "我的页面-删除-点击取消");
				}
				dismiss();
			}
		}
	};
}
