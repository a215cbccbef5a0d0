/*
 * Shows the reward the user got for signing in, either as a points text or as a prize panel, with
 * a frame animation. The dialog closes on a touch, on the prize button or four seconds after
 * show(), the last through a static Handler that holds it only by weak reference. Its one result
 * is the public exchanged field, which becomes 1 when the user chose to view exchange records and
 * which SignDialog reads after dismissal.
 */
package com.zaltatro.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.SignGiftInfo;
import com.zaltatro.game.fragment.ExchangeRecordFragment;
import com.zaltatro.game.util.GameUtils;

import java.lang.ref.WeakReference;

/**
 * 签到奖励dialog
 * 
 */
public class SignPrizeDialog extends Dialog{
    private LinearLayout prizeLayout;
    private TextView prizeText;
    private TextView scoreText;
    private TextView prizeButton;
    private SignGiftInfo giftInfo;
    /**
     * Starts at 0 and is only ever set to 1 by the prize button; nothing in this class sets it
     * back.
     */
    public int exchanged = 0;
    public SignPrizeDialog(Context context, SignGiftInfo signGiftInfo){
        super(context, R.style.PopDialogTheme);
        bindGiftInfo(context, signGiftInfo);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the dialog itself, rather than being consumed by a child view,
        // closes it.
        dismiss();
        return super.onTouchEvent(event);
    }
    
    private void bindGiftInfo(Context context, SignGiftInfo signGiftInfo){
        this.giftInfo = signGiftInfo;
        setContentView(R.layout.game_dialog_sign_prize);
        prizeText = (TextView) findViewById(R.id.tv_prize);
        scoreText = (TextView) findViewById(R.id.tv_score);
        prizeButton = (TextView) findViewById(R.id.tv_prize_btn);
        prizeLayout = (LinearLayout) findViewById(R.id.ll_prize);
        prizeButton.setOnClickListener(new View.OnClickListener() {
            {
                // 引用Hack类，避免热修复时类被预校验
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.tv_prize_btn ){
                    // Set before dismiss() so the dismiss listener in SignDialog already sees 1.
                    exchanged = 1;
                    FragmentLauncher.launch(ExchangeRecordFragment.class, null);
                    dismiss();
                }
            }
        });
        // With a null title nothing is shown or hidden, so both panels keep the visibility set in
        // the layout.
        if(signGiftInfo.getTitle() != null){
            if (signGiftInfo.getClassId() == 1) {
                //积分
                scoreText.setText(signGiftInfo.getDesc());
                scoreText.setVisibility(View.VISIBLE);
                prizeLayout.setVisibility(View.GONE);
            }else {
                //奖品
                GameUtils.addExchangeRecord(1);
                prizeLayout.setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.GONE);
                prizeText.setText(signGiftInfo.getDesc());
            }

        }
    }
    private static class WeakDialogHandler extends Handler{
        private final WeakReference<SignPrizeDialog> dialogRef;
        public WeakDialogHandler(SignPrizeDialog activity){
            // 引用Hack类，避免热修复时类被预校验
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            dialogRef = new WeakReference<SignPrizeDialog>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the dialog has been garbage-collected are dropped.
            if (dialogRef.get() != null) {
                dialogRef.get().handleMessage3(msg);
            }
        }
    }
    /**
     * Created during instance initialisation, before the constructor body runs, so it exists
     * before show() can post to it.
     */
    protected WeakDialogHandler handler = new WeakDialogHandler(this);
    public void handleMessage3(Message msg) {
        // Only what == 0, the delayed close posted by show(), is handled; any other code is
        // ignored.
        switch (msg.what) {
            case 0:
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The cast requires iv_prize_anim to hold an AnimationDrawable. The close message is
        // queued on every show(), so 4000 ms after each show the dialog closes if it is still
        // showing.
        AnimationDrawable anim = (AnimationDrawable) ((ImageView)findViewById(R.id.iv_prize_anim)).getDrawable();
        anim.start();
        handler.sendEmptyMessageDelayed(0, 4000);
    }
}
