/*
 * Announces that a payment password was set, with a logo before the title and a tip suggesting
 * binding a phone number and an email address. setAccountInfo replaces the tip with a full-score
 * message when the safety score is exactly 100 and can swap in another title. Because it touches
 * views made in createView, it must run after that. isCheckboxChecked reads the selected state
 * that tapping the checkbox row toggles; the row starts hidden and unselected, so it returns false
 * while it stays hidden.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.AccountSafetyInfo;
import com.zaltatro.game.util.GameUtils;

import java.util.HashMap;

/**
 * 支付密码设置成功
 */
public class SetPayPwdSuccessDialog extends CustomDialog {

    TextView authTipText;
    ImageView checkBox;
    private AccountSafetyInfo accountInfo;
    /**
     * Default title. createView builds it into the header, and a non-null title passed to
     * setAccountInfo replaces it.
     */
    private String title = "支付密码设置成功";

    @Override
    protected View createView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.game_dialog_setting_pwdset_succed, null);

        setButtonMode(1);
        setButtonText("知道了");

        title = "支付密码设置成功";
        HashMap<String, Integer> images = new HashMap<String, Integer>();
        images.put(":img1", R.drawable.game_img_recharge_success_logo);
        Spannable titleSpan = GameUtils.buildSpannableWithImages(getContext(), images,
                ":img1 " + title);
        setTitle(titleSpan);
        authTipText = (TextView) layout.findViewById(R.id.tv_tips_to_auth);
        View noTips = layout.findViewById(R.id.ll_no_tips_checkbox);
        checkBox = (ImageView) layout.findViewById(R.id.iv_checkbox);
        checkBox.setSelected(false);
        noTips.setVisibility(View.GONE);
        // Html.fromHtml turns the <br/> into a line break; the newline after it counts as HTML
        // whitespace and adds no extra break.
        authTipText.setText(Html.fromHtml("建议到个人主页绑定手机和邮箱，支付安全有保障。" + "<br/>\n" +
                "(在听歌首页点击左上角头像进入个人主页，在听页面点击“绑定手机”或“绑定邮箱”）"));
        noTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
        return layout;
    }

    public void setAccountInfo(AccountSafetyInfo accountInfo, String title) {
        this.accountInfo = accountInfo;
        // Only a score of exactly 100 changes the tip; any other score keeps the binding advice
        // set in createView.
        if (accountInfo.getSafetyScore() == 100) {
            authTipText.setText("恭喜你，支付安全评分达到100分");
        }
        // A null title leaves the current header as it is.
        if (title != null) {
            this.title = title;
            HashMap<String, Integer> images = new HashMap<String, Integer>();
            images.put(":img1", R.drawable.game_img_recharge_success_logo);
            Spannable titleSpan = GameUtils.buildSpannableWithImages(getContext(), images,
                    ":img1 " + title);
            setTitle(titleSpan);
        }
    }

    public boolean isCheckboxChecked() {
        return checkBox.isSelected();
    }

    public SetPayPwdSuccessDialog(Context context) {
        super(context);
    }

}
