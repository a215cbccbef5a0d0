/*
 * Shows the daily sign-in dialog from a SignInfo: the constructor binds the layout, texts and a
 * SignLineAdapter, and show() then pops a SignPrizeDialog on top when a prize is pending. The
 * prize dialog reports back through its public exchanged flag, which this dialog reads in a
 * dismiss listener so that it closes as well once the user has gone to the exchange records.
 */
package com.zaltatro.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.SignLineAdapter;
import com.zaltatro.game.entity.SignGiftInfo;
import com.zaltatro.game.entity.SignInfo;
import com.zaltatro.game.entity.SignLineInfo;
import com.zaltatro.game.fragment.GameWebFragment;
import com.zaltatro.game.widgets.SignView;

import java.util.ArrayList;

/**
 * 签到dialog
 * 
 */
public class SignDialog extends Dialog implements View.OnClickListener{
    private SignView signView;
    private TextView todayText;
    private TextView tipsText;
    private ImageView helpButton;
    private ImageView closeButton;

    /**
     * Kept for the click and show handlers; stays null when the constructor got null, in which
     * case no layout is set and none of the view fields are assigned.
     */
    private SignInfo signInfo;
    public SignDialog(Context context, SignInfo singInfo){
        super(context, R.style.PopDialogTheme);
        bindSignInfo(context, singInfo);
    }

    private void bindSignInfo(Context context, SignInfo signInfo){
        if(signInfo != null){
            this.signInfo = signInfo;
            int allSignDays = signInfo.getSignedDays();
            setContentView(R.layout.game_dialog_sign);
            signView = (SignView) findViewById(R.id.sign_view);
            tipsText = (TextView) findViewById(R.id.tv_sign_tips);
            todayText = (TextView) findViewById(R.id.tv_today_signed);
            helpButton = (ImageView) findViewById(R.id.iv_game_help);
            closeButton = (ImageView) findViewById(R.id.iv_close);
            closeButton.setOnClickListener(this);
            helpButton.setOnClickListener(this);
            // Null texts become empty strings, so the TextViews show nothing for a missing
            // description or note.
            todayText.setText(signInfo.getSignDesc()==null?"":signInfo.getSignDesc());
            tipsText.setText(signInfo.getSignNote()==null?"":signInfo.getSignNote());
            ArrayList<SignLineInfo> datas = signInfo.getSignLines();
            SignLineAdapter adapter = new SignLineAdapter(context, datas, allSignDays);
            signView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_game_help){
            if(signInfo.getSignHelp() != null){
                // Opens the help page in a web fragment titled 签到帮助; the dialog is dismissed below
                // whether or not a help link exists.
                FragmentLauncher.launch(GameWebFragment.class, GameWebFragment.buildArguments(signInfo.getSignHelp(),"签到帮助", true));
            }
            dismiss();
        }else if(v.getId() == R.id.iv_close){
            if(isShowing()){
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if(signInfo != null){
            // The prize is consumed on the first show: it is cleared before the prize dialog
            // appears, so a second show() on the same SignInfo finds null and shows only the
            // sign-in dialog.
            SignGiftInfo signGiftInfo = signInfo.getPrize();
            if(signGiftInfo != null){
                final SignPrizeDialog prizeDialog = new SignPrizeDialog(getContext(), signGiftInfo);
                //防止奖励重复弹出
                signInfo.setPrize(null);
                prizeDialog.show();
                prizeDialog.setOnDismissListener(new OnDismissListener() {
                    {
                        // 引用Hack类，避免热修复时类被预校验
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }
                    
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // exchanged is 1 only when the prize button was tapped, which has already
                        // launched the exchange records page; closing the prize dialog by touch or
                        // by its four-second timer leaves it 0 and keeps this dialog open.
                        if(prizeDialog.exchanged == 1)
                            SignDialog.this.dismiss(); 
                    }
                });
            }
        }
    }
}
