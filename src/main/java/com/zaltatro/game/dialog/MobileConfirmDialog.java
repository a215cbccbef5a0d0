/*
 * Confirm dialog with fixed "确定" and "取消" buttons, showing the carrier, amount and resulting value
 * for a recharge card, each with its value part highlighted in the skin's highlight colour.
 * setRechargeInfo writes into views made in createContentView, so it must be called after they
 * exist.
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

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;

public class MobileConfirmDialog extends com.zaltatro.common.dialog8.CustomDialog {
	
	private TextView messageText1,messageText2,messageText3;

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.game_dialog_mobile_confirm, null);
		messageText1 = (TextView) view.findViewById(R.id.game_dialog_message_tv1);
		messageText2 = (TextView) view.findViewById(R.id.game_dialog_message_tv2);
		messageText3 = (TextView) view.findViewById(R.id.game_dialog_message_tv3);
		
		setButtonMode(2);
		setPositiveHint("确定");
		setNegativeHint("取消");
		setTitleVisible(false);

		return view;
	}

	public MobileConfirmDialog(Activity activity) {
		super(activity);
	}
	
	public void setRechargeInfo(int rechargeType,int num,String rate){
		// Type 2 gives 中国联通 and 3 gives 中国电信; any other value, including 1 or 0, gives 中国移动.
		String rechargeTypeStr = "中国移动";
		if(rechargeType==2){
			rechargeTypeStr = "中国联通";
		}else if(rechargeType==3){
			rechargeTypeStr = "中国电信";
		}
		
		messageText1.setText(buildHighlightText("充值卡类型：", rechargeTypeStr, ""));
		// For example, num 50 gives "充值金额：50元" with "50元" coloured.
		messageText2.setText(buildHighlightText("充值金额：", num +"元", ""));
		messageText3.setText(buildHighlightText("您将获得：", rate , ""));
	}

	private Spannable buildHighlightText(String prefix, String foregroundStr,
			String postfix) {
		String totalStr = prefix + foregroundStr + postfix;
		Spannable spanStr = new SpannableString(totalStr);

		int skinColor = SkinManager
				.getInstance().getColor(SkinColor.HIGHLIGHT);
		// Colours only the middle part: for prefix "充值卡类型：" (6 chars) and "中国联通" (4 chars) the
		// span covers 6 to 10; being exclusive at both ends, it does not spread to text inserted
		// at its edges.
		spanStr.setSpan(new ForegroundColorSpan(skinColor), prefix.length(),
				prefix.length() + foregroundStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanStr;
	}
}
