/*
 * Shows the outcome after the user accepts or rejects a sung work, and reports that outcome to a
 * ResultListener once the dialog is dismissed. The constructor fills the texts from the type,
 * wires the button and turns off outside-touch cancel. The notification goes out from the dismiss
 * listener, so setResultListener only needs to be called before the dialog closes.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**  收歌或拒收作品后的结果弹窗
 */
public class InviteAcceptResultDialog extends BaseDialog implements View.OnClickListener{

	private TextView tipsText;
	private TextView noticeText;
	private TextView knowButton;
	
	private Activity activity;
	
	/**
	 * Type 1 means accepted and 2 means rejected. initViews shows the rejected text for any value
	 * other than 1, but notifyResult calls back only for 1 or 2, so a type of 3 shows rejection
	 * and reports nothing.
	 */
	private int successType = 1;
	private String sexName = "她";
	private long opusId = 0;
	
	public InviteAcceptResultDialog(Activity activity, int type, long opusId, String sexName) {
		super(activity);
		this.activity = activity;
		this.successType = type;
		this.opusId = opusId;
		this.sexName = sexName;
		initViews();
		bindListeners();
		this.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_invite_opus_check_accept_success_layout, null);
	}

	private void initViews() {
		tipsText = (TextView) findViewById(R.id.ktv_invite_reject_or_accept_tips);
		noticeText = (TextView) findViewById(R.id.ktv_invite_reject_or_accept_notice);
		knowButton = (TextView) findViewById(R.id.ktv_invite_reject_or_accept_i_know);
		if (this.successType == 1) {
			//接受邀唱
			tipsText.setText("已收歌");
			noticeText.setText("对方已收到你的约歌礼物；\n该作品已公开展示在双方的个人主页。");
			
		}else {
			//拒绝接受
			tipsText.setText("已拒收作品");
			noticeText.setText("对方有7天时间可以提起申诉。\n如果对方未提起申诉、或申诉失败，将返还约歌时扣除的唱币。");
		}
	}
	
	/**
	 * This runs after initViews because it attaches to knowButton, which initViews looks up.
	 */
	private void bindListeners(){
		
		knowButton.setOnClickListener(this);
		// Reporting here rather than in onClick means a dismissal reaches the listener whether it
		// came from the button or from any other dismiss.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				notifyResult();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ktv_invite_reject_or_accept_i_know) {
			this.dismiss();
		}
	}
	
	private void notifyResult(){
		if (this.successType == 1) {
			if (listener != null) {
				listener.onAccepted(opusId);
			}
		}else if(this.successType == 2){
			if (listener != null) {
				listener.onRejected();
			}
		}
	}
	
	@Override
	protected void onDialogDismiss() {
		super.onDialogDismiss();
	}

	private ResultListener listener;

	public void setResultListener(ResultListener onClickListener) {
		this.listener = onClickListener;
	}
	
	public interface ResultListener{
		void onAccepted(long accepted);
		
		void onRejected();
	}
	
}
