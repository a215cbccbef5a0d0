/*
 * Shows a one-button tip dialog with a fixed title, where the resource id passed as titleId
 * becomes the message text and buttonMsgId becomes the OK button label. The layout is set up in
 * onCreate, which must run before any outside call to setContent, since setContent writes to the
 * TextView found there.
 */
package com.zaltatro.android.mymusic.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.tip.BaseTipDialog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class MyMusicTipDialog extends BaseTipDialog{
	
	private int contentResId;
	private int buttonMsgResId;
	private TextView contentText;
	private Context context;

	public MyMusicTipDialog(Context context,int titleId,int buttonMsgId) {
		super(context);
		this.context = context;
		this.contentResId = titleId;
		this.buttonMsgResId = buttonMsgId;
	}
	
	/**
	 * The id is stored so that onCreate can reapply it. The call depends on contentText, which is
	 * null until onCreate has run.
	 */
	public void setContent(int contentId){
		this.contentResId = contentId;
		contentText.setText(contentId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_ok_cancel);
		this.setCancelButtonVisible(false);
		this.setOkButtonText(buttonMsgResId);
		this.setTitleText(R.string.sended_ok);
		// hintView comes from BaseTipDialog and is hidden. The message is shown in
		// dialog_msg_message instead.
		hintView.setVisibility(View.GONE);
		contentText = (TextView) findViewById(R.id.dialog_msg_message);
		setContent(contentResId);
	}
	
	@Override
	protected void onTraceClick(View v) {
		// Each click reaching this hook is logged as a MY_MUSIC_TIP_CLICK trace event through
		// BackgroundServiceUtil.
		BackgroundServiceUtil.trace(new TraceTask(context,  EasyTraceEvent.MY_MUSIC_TIP_CLICK));
	}
}
