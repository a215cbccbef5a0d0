/*
 * Shows a prize notice that the user can leave only through its open-gift button, since outside
 * touches and the back key are both disabled. Closing it by any route fires the OpenGiftListener
 * from the dismiss listener, so the caller chains its next step there.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/** 中奖弹窗
 */
public class PrizeDialog extends BaseDialog implements DialogInterface.OnKeyListener,View.OnClickListener{

	private View prizeView;
	private TextView openGiftButton;
	
	private Activity activity;
	
	public PrizeDialog(Activity activity){
		super(activity);
		this.activity = activity;
		initViews();
		bindListeners();
		this.setCanceledOnTouchOutside(false);
		this.setOnKeyListener(this);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_invite_song_prize_dialog_layout, null);
	}
	
	private void initViews(){
		prizeView = findViewById(R.id.ktv_invite_song_prize_view);
		openGiftButton = (TextView) findViewById(R.id.ktv_invite_song_prize_open_gift);
	}
	
	private void bindListeners(){
		openGiftButton.setOnClickListener(this);
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				notifyListener();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ktv_invite_song_prize_open_gift) {
			this.dismiss();
		}
	}
	
	private void notifyListener(){
		// Without a listener the dismissal has no further effect.
		if (listener != null) {
			listener.onClick();
		}
	}
	
	@Override
	protected void onDialogDismiss() {
		super.onDialogDismiss();
	}

	private OpenGiftListener listener;
	public void setOpenGiftListener(OpenGiftListener onClickListener){
		this.listener = onClickListener;
	}
	
	public interface OpenGiftListener{
		void onClick();
	}

	//屏蔽返回键
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. Returning true consumes both its down and up
		// events, so the dialog never cancels from it, and every other key is passed on.
		boolean consumed;
		
		if (keyCode == 4) {
			consumed = true;
		}else {
			consumed = false;
		}
		return consumed;
	}
	
}
