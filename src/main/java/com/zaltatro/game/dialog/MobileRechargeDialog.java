/*
 * Confirms a phone recharge-card payment by showing the carrier, the amount and the game coins,
 * each with its value in the skin's highlight color. createContentView binds the three text views,
 * so setRechargeInfo works only after the content view is built.
 */
package com.zaltatro.game.dialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;

public class MobileRechargeDialog extends CustomDialog {

	@Override
	protected View createContentView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.game_dialog_mobile_confirm, null);
        typeText = (TextView) layout.findViewById(R.id.game_dialog_message_tv1);
        amountText = (TextView) layout.findViewById(R.id.game_dialog_message_tv2);
        gameCoinText = (TextView) layout.findViewById(R.id.game_dialog_message_tv3);
        // Sets the OK and Cancel button texts and hides the title.
        setButtonMode(2);
        setPositiveText("确定");
        setNegativeText("取消");
        setTitleVisible(false);
		 return layout;
	}

	private TextView typeText, amountText, gameCoinText;

	public MobileRechargeDialog(Activity context) {
		super(context);
	}
	
	/**
	 * 2：联通
	 * 3：电信
	 * 其他：移动
	 */
	public void setRechargeInfo(int mobileType, int rechargeValue, String youxibi) {
		// China Mobile is the default, so any type other than 2 or 3, including 0 or negative
		// values, shows it.
		String type = "中国移动";
		if (mobileType == 2) {
			type = "中国联通";
		} else if (mobileType == 3){
			type = "中国电信";
		}
		typeText.setText(buildHighlightText("充值卡类型：", type, ""));
		// The amount is shown as the integer followed by 元, so 50 becomes 50元.
		amountText.setText(buildHighlightText("充值金额：", rechargeValue +"元", ""));
		gameCoinText.setText(buildHighlightText("您将获得：", youxibi, ""));
	}
	
	private Spannable buildHighlightText(String str1, String highlightStr, String str2) {
		String totalStr = str1 + highlightStr + str2;
		Spannable span = new SpannableString(totalStr);
		// The span covers only the middle part. For "充值金额：" (5 characters) and "50元" (3
		// characters) it runs from index 5 to 8, leaving str2 unhighlighted; every caller here
		// passes an empty str2.
		span.setSpan(
			new ForegroundColorSpan(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT)),
			str1.length(),
			str1.length() + highlightStr.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
