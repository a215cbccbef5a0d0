package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * 接受或拒收作品的对话框
 */
public class InviteResultDialog extends BaseDialog implements View.OnClickListener {

    private TextView tipsText;
    private TextView noticeText;
    private TextView knowButton;

    /**
     * Any value other than 1 gets the rejection texts in initViews, but notifyResult calls nothing
     * for values other than 1 and 2.
     */
    private int successType = 1; //1为接受 2为拒绝
    private ResultListener resultListener;
    private String sexName = "她";
    private long opusId = 0;
    private Activity activity;

    public InviteResultDialog(Activity activity, int successType, long opusId, String sexName) {
        super(activity);
        this.activity = activity;
        this.successType = successType;
        this.opusId = opusId;
        this.sexName = sexName;
        // Runs after super(activity) and relies on the layout from createContentView already being
        // in place, so that findViewById finds the three text views.
        initViews();
        bindListeners();
        // A stray tap outside cannot dismiss the dialog, so it cannot notify the listener early
        // that way.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_invite_opus_check_accept_success_layout, null);
    }


    private void initViews() {
        tipsText = (TextView) findViewById(R.id.ktv_invite_reject_or_accept_tips);
        noticeText = (TextView) findViewById(R.id.ktv_invite_reject_or_accept_notice);
        knowButton = (TextView) findViewById(R.id.ktv_invite_reject_or_accept_i_know);
        if(successType == 1){
            tipsText.setText("已收歌");
            noticeText.setText("对方已收到你的约歌礼物；\n该作品已公开展示在双方的个人主页。");
        }else {
            tipsText.setText("已拒收作品");
            noticeText.setText("对方有7天时间可以提起申诉。\n如果对方未提起申诉、或申诉失败，将返还约歌时扣除的唱币。");
        }
    }


    private void bindListeners() {
        knowButton.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyResult();
            }
        });
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.ktv_invite_reject_or_accept_i_know) {
            dismiss();
        }
    }

    /**
     * Only an accept passes opusId on; a reject carries no data.
     */
    private void notifyResult() {
        if (successType == 1) {
            if (resultListener != null) {
                resultListener.onAccepted(opusId);
            }
        } else if (successType == 2) {
            if (resultListener != null) {
                resultListener.onRejected();
            }
        }
    }


    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    public void setResultListener(ResultListener onClickListener) {
        this.resultListener = onClickListener;
    }

    public interface ResultListener {
        void onRejected();

        void onAccepted(long opusId);

    }

}
