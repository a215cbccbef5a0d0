/*
 * Shows a themed popup with an optional tip text and, when a frame-animation resource id was
 * given, starts that animation on show and closes itself two seconds later. The delayed close
 * travels as message 0 through a static handler that reaches the dialog only through a weak
 * reference, so a pending message does not keep a discarded dialog reachable;
 * handleAnimationMessage then dismisses it.
 */
package com.zaltatro.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;

import java.lang.ref.WeakReference;

public class AnimationDialog extends Dialog {

    ImageView animView;
    TextView tipsView;
    
    /**
     * 0 means no animation: show() then neither starts frames nor schedules the close.
     */
    int animaResId;
    
    protected AnimationHandler handler = new AnimationHandler(this);
    
    public AnimationDialog(Context context, int anim, String tips) {
        super(context, R.style.PopDialogTheme);
        setContentView(R.layout.game_dialog_animate);
        this.animaResId = anim;

        animView = (ImageView) findViewById(R.id.iv_animate);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        // A null tips keeps whatever text the layout supplies.
        if(tips != null){
            tipsView.setText(tips);
        }
    }
    
    public void handleAnimationMessage(Message msg) {
        switch (msg.what) {
        // 0 is the code sent from show(); any other code is ignored.
        case 0:
            dismiss();
            return;
        default:
            break;

        }
    }
    
    @Override
    public void show() {
        super.show();
        if (animaResId != 0) {
            animView.setImageResource(animaResId);
            ((AnimationDrawable) animView.getDrawable()).start();
            // Each show() queues its own close message, so showing twice within two seconds queues
            // two, and the earlier one closes the dialog.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }
    
    // 静态Handler，通过弱引用持有对话框
    private static class AnimationHandler extends Handler {
        private final WeakReference<AnimationDialog> dialogRef;
        
        public AnimationHandler(AnimationDialog gifView) {
            super();
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            dialogRef = new WeakReference<AnimationDialog>(gifView);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the dialog has been collected the reference yields null and the message is
            // dropped.
            if (dialogRef.get() != null) {
                dialogRef.get().handleAnimationMessage(msg);
            }
        }
    }
}
