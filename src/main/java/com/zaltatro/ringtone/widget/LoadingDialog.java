/*
 * Loading dialog built in its constructor from a layout with a spinner image and a message text.
 * The back key is consumed, so the user cannot close the dialog and dismissal is left to the code
 * that opened it. showWithMessage shows the dialog and then sets its text.
 */
package com.zaltatro.ringtone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.resource.R;

/**
 * 自定义ringtone_my_loading Dialog
 *
 */
public class LoadingDialog extends Dialog {

	private ImageView loadingImage;
	
	public LoadingDialog(Context context) {
		super(context, R.style.dialogStyle);
		init();
	}
	
	private void init() {
		setContentView(R.layout.ring_my_loading);
		loadingImage = (ImageView) this.findViewById(R.id.scanning_img);
		
		// 屏蔽返回键
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				// Returning true consumes both the down and up events of the back key; all other
				// keys pass through to normal handling.
				if(keyCode == KeyEvent.KEYCODE_BACK)
					return true;
				return false; 
			}
		});
		
	}

	public void showWithMessage(String res) {
		// The message view is looked up after show and its text is set there, so it appears with
		// the dialog already visible.
		super.show();	
		((TextView)findViewById(R.id.footer_Message)).setText(res);
	}

}
