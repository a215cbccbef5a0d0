/*
 * Pops up a small menu with a sex-selection entry and a history entry. Clicking either entry
 * dismisses the popup and forwards the clicked view to one external listener, which tells the
 * entries apart by view id. The window sizes to its content, takes focus and closes on outside
 * touches.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.resource.R;

public class ShakeSongPopupWindow extends PopupWindow{

	private Context context;
	private View contentView;
	private TextView sexText;
	private TextView historyText;
	
	
	private android.view.View.OnClickListener clickListener;

	public void setClickListener(android.view.View.OnClickListener onClickListener){
		this.clickListener = onClickListener;
	}
	
	public ShakeSongPopupWindow(Context ctx){
		super(ctx);
		this.context = ctx;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.ktv_shake_song_popup_layout, null);
		sexText = (TextView) contentView.findViewById(R.id.ktv_shake_select_sex);
		historyText = (TextView) contentView.findViewById(R.id.ktv_shake_song_history);
		sexText.setOnClickListener(internalClickListener);
		historyText.setOnClickListener(internalClickListener);
		
		setContentView(contentView);
		
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// The non-null background is what lets outside touches and the back key dismiss the popup
		// on platform versions that need one.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
	
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor attaches it. clickListener is read at click time, so it may be set later.
	 */
	private View.OnClickListener internalClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShakeSongPopupWindow.this.dismiss();
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	};
}
