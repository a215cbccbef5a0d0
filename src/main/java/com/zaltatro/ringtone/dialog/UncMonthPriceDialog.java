/*
 * Confirm dialog built on ButtonDialog that shows month pricing and, unless price-only mode is
 * set, the colour-ring section. Cancel only dismisses; OK calls the OnConfirmListener if one is
 * set and then dismisses.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.res.R;
import com.zaltatro.ringtone.widget.ButtonDialog;

public class UncMonthPriceDialog extends ButtonDialog {

	private Context context;
	
	private boolean priceOnly;
	
	private LinearLayout colorLayout;
	private LinearLayout monthLayout;
	
	
	public UncMonthPriceDialog(Context context,boolean isUncMothPriceOnly) {
		super(context, R.style.dialogStyle);
		this.context = context;
		this.priceOnly = isUncMothPriceOnly;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.ring_open_unc_month_dialog);
		colorLayout = (LinearLayout) findViewById(R.id.openUncColorLayout);
		monthLayout = (LinearLayout) findViewById(R.id.openUncMonthLayout);
		
		// Only the colour section is toggled; the month section stays as the layout defines it.
		if (priceOnly) {
			colorLayout.setVisibility(View.GONE);
		} else {
			colorLayout.setVisibility(View.VISIBLE);
		}
		
	    this.setCancelable(true);
	    this.setCanceledOnTouchOutside(true);
	    this.setCancelText("取消");
	    this.setOkText("确定");
	    // Both listener fields are initialized before the constructor body runs, so they are
	    // already non-null here.
	    this.setOkListener(confirmListener);
	    this.setCancelListener(cancelListener);
	}
	
	public View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UncMonthPriceDialog.this.dismiss();
		}
	};
	
	public View.OnClickListener confirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Without a listener, OK acts the same as cancel.
			if (listener!=null) {
				listener.onConfirm();
			}
			UncMonthPriceDialog.this.dismiss();
		}
	};
	
	
	public interface OnConfirmListener{
		void onConfirm();
	}
	
	private OnConfirmListener listener;
	
	public void setListener(OnConfirmListener inferface){
		this.listener = inferface;
	}
	
}
