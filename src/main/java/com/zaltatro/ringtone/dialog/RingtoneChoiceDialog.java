/*
 * List dialog offering where to set a ringtone; the mode "unc" adds a colour-ring entry at the
 * top, and each item click passes the current selection to the listener.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.list.ListDialog;

import java.util.List;

public class RingtoneChoiceDialog extends ListDialog {

	public interface OnChoiceListener {
		void onChoose(List<Integer> value);
	}
	
	private OnChoiceListener listener;
	
	private String[] items;
	private String imsi;

	public RingtoneChoiceDialog(Context context,String mode) {
		super(context, null);
		this.imsi = mode;
		buildItems();
	}
	
	private void buildItems() {
		setButtonText("确定");
		// mode must be non-null. Indexes shift with the mode: in unc mode 0 is the colour ring and
		// 1 the incoming-call ringtone, otherwise 0 is the incoming-call ringtone.
		if (imsi.equals("unc")) {
			items = new String[] {"设为彩铃（限48秒内）","设为来电铃声","设为通知铃声","设为闹钟铃声"};
		} else {
			items = new String[] {"设为来电铃声","设为通知铃声","设为闹钟铃声"};
		}
		setItems(items);
	}
	
	public void setListener(OnChoiceListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onItemClick(DialogOption row) {
		super.onItemClick(row);
		if (listener!=null) {
			listener.onChoose(selectedItems);
		}
	}
	
}
