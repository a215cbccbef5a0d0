/*
 * Non-cancelable loading dialog that shows a fixed message under a loading view. The layout is set
 * in the constructor, and show makes the loading view visible after the window is shown.
 */
package com.zaltatro.game.ui.dialog;

import com.zaltatro.common.widget.CommonLoadingView;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.OwnerDialog;


/**
 * 显示进度的dialog
 * 
 */
public class ProgressDialog2 extends OwnerDialog {
	private TextView messageView;
	private CommonLoadingView loadingView;
	private String message;

	public ProgressDialog2(Activity owner, String message) {
		super(owner,R.style.GMTheme_Widget_Dialog);
		// The back key and outside touches cannot close it, so the owner must dismiss it.
		setCancelable(false);
		this.message = message;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.gm_dialog_custom_progress);
		loadingView = (CommonLoadingView) findViewById(R.id.gm_progress_loading_bar);
		messageView = (TextView) findViewById(R.id.gm_tv_loading_tips);
		// The string concatenation shows a null message as the text null instead of throwing.
		messageView.setText("" + message);
	}

	@Override
	public void show() {
		super.show();
		loadingView.setVisibility(View.VISIBLE);
	}
}
