/*
 * Progress dialog for reading an audio file. Back presses are consumed and outside touches do not
 * cancel it, so its owner must call dismiss. updateProgress sets the bar and both labels.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.res.R;

public class ProgressDialog2 extends Dialog {
	// 音频文件读取进度
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView secondaryText;

	public ProgressDialog2(Context context) {
		super(context, R.style.dialogStyle);
		
		initViews();
	}
	
	private void initViews() {
		setContentView(R.layout.ring_readfile);
		progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		progressText = (TextView) findViewById(R.id.Progress);
		secondaryText = (TextView) findViewById(R.id.SecondaryProgress);
		
		setCanceledOnTouchOutside(false);
		updateProgress(0);
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * The value is shown raw with a percent sign: with the bar's max at 100, updateProgress(42)
	 * shows 42% and 42/100.
	 */
	public void updateProgress(int pro) {
		progressBar.setProgress(pro);
		progressText.setText(pro + "%");
		secondaryText.setText(pro + "/" + progressBar.getMax());
	}
	
	public long getMax() {
		return progressBar.getMax();
	}
	
}
