/*
 * Builds a small popup menu of three entries: contact service, transaction record and recharge
 * tip. Each entry forwards to one HelpMenuListener callback and then closes the popup.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.game.R;

public class HelpMenuPopup extends PopupWindow {

	public HelpMenuPopup(Context context, final HelpMenuListener listener){
		super(context);
		View view = View.inflate(context, R.layout.game_dialog_helpmenu_popupwindow, null);
		this.setContentView(view);
		
		// The listener may be null, and then a tap only dismisses the popup; the isShowing check
		// skips dismiss when the popup is already closed.
		view.findViewById(R.id.tv_contact_server).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onContactServer();
				}
				if (HelpMenuPopup.this.isShowing()) {
					HelpMenuPopup.this.dismiss();
				}
			}
		});
		view.findViewById(R.id.tv_transaction_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTransactionRecord();
				}
				if (HelpMenuPopup.this.isShowing()) {
					HelpMenuPopup.this.dismiss();
				}
			}
		});
		view.findViewById(R.id.tv_recharge_tip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRechargeTip();
				}
				if (HelpMenuPopup.this.isShowing()) {
					HelpMenuPopup.this.dismiss();
				}
			}
		});
		
		// The popup is sized to its content and has a transparent background. Being focusable and
		// outside-touchable lets a tap outside it or the back key close it.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);  
		this.setTouchable(true);
		this.setOutsideTouchable(true);
	}
	
	/**
	 * The caller implements this to learn which of the three entries was tapped; a tap calls
	 * exactly one of these methods.
	 */
	public interface HelpMenuListener {
		public void onContactServer();
		public void onTransactionRecord();
		public void onRechargeTip();
	}

}
