/*
 * Shows the outcome of accepting or rejecting a received song. A successType of 1 fills the accept
 * texts, and any other value fills the reject texts. The dialog has no title and a negative button
 * labelled with the acknowledgement text. Clicking that button reports to the ResultListener and
 * passes opusId for an accept.
 */
package com.zaltatro.ktv.android.invitesong.card;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;

/**
 * 接受/拒收约歌
 */
public class InviteResultDialog extends KtvBaseDialog implements DialogCallback {

    /**
     * 1表示接受，2表示拒绝
     */
    private int successType = 1;
    private String sexName = "她";
    /**
     * 已收的歌或作品id
     */
    private long opusId = 0;
    private TextView tipsText;
    private TextView noticeText;
    private ResultListener resultListener;
    private Activity activity;

    /**
     * successType, opusId and sexName must be set before bindViews, which picks the texts from
     * successType.
     */
    public InviteResultDialog(Activity activity, int successType, long opusId, String sexName) {
	super(activity);
	this.activity = activity;
	this.successType = successType;
	this.opusId = opusId;
	this.sexName = sexName;
	bindViews();
	setCanceledOnTouchOutside(false);
	setTitleVisible(false);
	setOnDialogClickListener(this);
	setNegativeText("我知道了");
	setButtonMode(0);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
	return inflater.inflate(R.layout.ktv_invite_opus_check_accept_success_layout, null);
    }

    private void bindViews() {
	tipsText = (TextView) findViewById(R.id.ktv_invite_reject_or_accept_tips);
	noticeText = (TextView) findViewById(R.id.ktv_invite_reject_or_accept_notice);
	if (successType == 1) {
	    tipsText.setText("已收歌");
	    noticeText.setText("对方已收到你的约歌礼物；" + "\n" + "该作品已公开展示在双方的个人主页。");
	} else {
	    tipsText.setText("已拒收作品");
	    noticeText.setText("对方有7天时间可以提起申诉。" + "\n" + "如果对方未提起申诉、或申诉失败，将返还约歌时扣除的唱币。");
	}
    }

    /**
     * Type 1 calls onAcceptClick with opusId and type 2 calls onRejectClick. For any other value,
     * bindViews shows the reject texts but nothing is reported. A null listener is skipped.
     */
    private void notifyResult() {
	if (successType == 1) {
	    if (resultListener != null) {
		resultListener.onAcceptClick(opusId);
	    }
	} else {
	    if (successType == 2) {
		if (resultListener != null) {
		    resultListener.onRejectClick();
		}
	    }
	}
    }

    /**
     * The listener is read when the button is clicked, so it only has to be set before then.
     */
    public void setResultListener(ResultListener onClickListener) {
	resultListener = onClickListener;
    }

    public interface ResultListener {
	/**
	 * 处理接受点击事件
	 */
	void onAcceptClick(long opusId);

	/** 处理拒绝点击事件 */
	void onRejectClick();
    }

    @Override
    public void onPositiveClick() {
    }

    @Override
    public void onOptionClick(DialogOption row) {

    }

    @Override
    public void onNegativeClick() {
	// Positive and option clicks do nothing, so within this class only this button reports the
	// result.
	notifyResult();
    }
}
