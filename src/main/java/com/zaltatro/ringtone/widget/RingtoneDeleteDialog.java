/*
 * A confirmation dialog for deleting a ringtone. setItem stores the item and builds the view, so
 * it has to be called before the dialog is shown. On OK, the dialog sends message 259 to the
 * caller's Handler with argValue and the item, records a statistic for the cached carrier, and
 * dismisses. Cancel only records its statistic and dismisses.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.network.RingtoneStatRequest;
import com.zaltatro.ringtone.util.CarrierUtil;

public class RingtoneDeleteDialog extends ButtonDialog {

	private String type;

	private Handler handler;

	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void handleClick(View view) {
			int id = view.getId();
			if (id == R.id.ringtone_common_dialog_btn_ok) {
				// arg1 carries the constructor's argValue and obj carries the item from setItem,
				// which is null if setItem was never called.
				Message message = handler.obtainMessage();
				message.what = 259;
				message.arg1 = argValue;
				message.obj = item;
				handler.sendMessage(message);

				// Carrier codes map to the third RingtoneStatRequest argument: cmm 1, unc 2, ctm 3;
				// any other carrier records nothing but still dismisses.
				if (CarrierUtil.getCachedCarrier(context).equals("unc")) {
					// getCachedCarrier is called again in each branch, and its result must not be
					// null because equals is called on it.
					StatisticsManager.record(new RingtoneStatRequest(context, 36,2));
					if(LogUtil.enabled)
					LogUtil.log("jdoe_colorringtone","我的页面-删除-点击确定");
				}
				else if (CarrierUtil.getCachedCarrier(context).equals("cmm")) {
					StatisticsManager.record(new RingtoneStatRequest(context, 36,1));
					if(LogUtil.enabled)
					LogUtil.log("jdoe_colorringtone","我的页面-删除-点击确定");
				}
				else if (CarrierUtil.getCachedCarrier(context).equals("ctm")) {
					StatisticsManager.record(new RingtoneStatRequest(context, 36,3));
					if(LogUtil.enabled)
					LogUtil.log("jdoe_colorringtone","我的页面-删除-点击确定");
				}

				dismiss();
			} else if (id == R.id.ringtone_common_dialog_btn_cancel) {
				// Cancel uses event 37 where OK uses 36, with the same carrier codes.
				if (CarrierUtil.getCachedCarrier(context).equals("unc")) {
					StatisticsManager.record(new RingtoneStatRequest(context, 37,2));
					if(LogUtil.enabled)
					LogUtil.log("jdoe_colorringtone","我的页面-删除-点击取消");
				}
				else if (CarrierUtil.getCachedCarrier(context).equals("cmm")) {
					StatisticsManager.record(new RingtoneStatRequest(context, 37,1));
					if(LogUtil.enabled)
					LogUtil.log("jdoe_colorringtone","我的页面-删除-点击取消");
				}
				else if (CarrierUtil.getCachedCarrier(context).equals("ctm")) {
					StatisticsManager.record(new RingtoneStatRequest(context, 37,3));
					if(LogUtil.enabled)
					LogUtil.log("jdoe_colorringtone","我的页面-删除-点击取消");
				}

				dismiss();
			}
		}

		@Override
		public void onClick(View v) {
			try {
				DataCollector.getInstance().trackClick(v);
			} catch (Throwable t) {}
			handleClick(v);
		}
	};

	private Object item;
	private TextView titleView;
	private int argValue;
	protected Context context;
	private TextView messageView;

	/**
	 * Only stores its arguments, and no layout exists until setItem calls initView.
	 */
	public RingtoneDeleteDialog(Context context, String type, Handler handler, int argValue) {
		super(context, R.style.dialogStyle);

		this.type = type;
		this.handler = handler;
		this.argValue = argValue;
		this.context = context;
	}

	public void setItem(Object item) {
		this.item = item;
		// Every call sets the content view again and rebinds both buttons.
		initView();

	}

	public void initView() {
		setContentView(R.layout.ring_color_ringtone_upgrade_dialog);

		setCancelListener(clickListener);
		setOkListener(clickListener);
		
		setOkText("确定");
		setCancelText("取消");
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);

		messageView = (TextView)findViewById(R.id.mess);
		titleView = (TextView) findViewById(R.id.title_tx);

		// id is put in front of the message text and stays empty here, so the message shows only
		// the notice.
		String id = "";
		if (CarrierUtil.getCachedCarrier(context).equals("cmm") ||
				CarrierUtil.getCachedCarrier(context).equals("unc")) {
		}

		String mess = "";
		// The item is cast to Ringtone only for this type, and other types leave the title empty.
		// For example, a ringtone named Spring gives 确定删除："Spring" 吗？
		if (type.equals("type_color_ringtone")) {
			mess = "确定删除：\"" + ((Ringtone) item).getName() + "\" 吗？";
		}

		titleView.setText(mess);
		messageView.setText(id+"(彩铃删除后将不能使用)");

	}


}
