/*
 * A non-cancellable-by-outside-touch dialog that shows a merge percentage as text and as a
 * progress bar. The caller pushes values through setProgress.
 */
package com.zaltatro.ktv.android.record.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.common.utils.NetworkUtils;

public class MergeProgressDialog  extends BaseDialog{

	private TextView progressText;
	private ProgressBar progressBar;
	
	public MergeProgressDialog(Activity context) {
		super(context);
		
		initViews();
	}
	
	

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_record_merge_progress_dialog, null);
	}
	
	private void initViews(){
		progressText = (TextView) findViewById(R.id.ktv_record_merge_progress_tv);
		progressBar = (ProgressBar) findViewById(R.id.ktv_record_merge_progress_bar);
		// The progress bar gets a drawable built from a light grey color.
		progressBar.setProgressDrawable(NetworkUtils.createProgressDrawable(Color.parseColor("#e5e5e5")));
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Out-of-range values are clamped to 0–100 before display; for example, 120 shows "正在合成100%"
	 * and -5 shows 0%.
	 */
	public void setProgress(int p) {
		if(p<0){
			p = 0;
		}else if(p>100){
			p = 100;
		}
		progressText.setText("正在合成" + p + "%");
		progressBar.setProgress(p);
	}
}
