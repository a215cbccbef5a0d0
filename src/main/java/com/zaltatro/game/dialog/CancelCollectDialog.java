/*
 * Confirmation dialog for cancelling a collect, with yes and no buttons, a hidden title and a
 * tappable row that toggles a skin-tinted checkbox image. The box state is held both in the
 * checked field and in the ImageView's selected flag; when the dialog is dismissed, a selected box
 * turns off one of two notice preferences chosen by careType. createContentView builds the view
 * and registers both listeners, so contentText stays null until it has run.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.prefs.GameInfoPrefs;

public class CancelCollectDialog extends CustomDialog {
	
	private TextView contentText;
	private ImageView checkBox;
	private LinearLayout checkLayout;
	private boolean checked;
	/**
	 * 0 selects the regular notice preference; any other value selects the rush-buy one.
	 */
	private int careType = 0;

	public CancelCollectDialog(Context context) {
		super(context);
	}
	
	/**
	 * 收藏类型，0 = 特卖收藏  1 = 抢购收藏
	 * 
	 * @param careType
	 */
	public void setCareType(int careType){
		this.careType = careType;
	}

	protected View createContentView() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.game_dialog_care_common, null);
		
		checkBox = (ImageView) root.findViewById(R.id.cb);
		// The drawable gets the current skin's COMMON_WIDGET colour as a filter so the box matches
		// the theme.
		Drawable d1 = getContext().getResources().getDrawable(R.drawable.game_icon_unchecked);
		d1.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET)));
		checkBox.setImageDrawable(d1);
		checkBox.setSelected(false);
		
		contentText = (TextView)root.findViewById(R.id.tv_content);
		contentText.setText("取消收藏，你将接收不到奖品倒计时动态提醒,是否取消收藏？");

		setButtonMode(2);
		setPositiveText("是");
		setNegativeText("否");
		setTitleVisible(false);
		
		checkLayout = (LinearLayout)root.findViewById(R.id.ll_checkbox);
		checkLayout.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				// Both tinted drawables are rebuilt on every tap, and the one matching the new
				// state is shown.
				Drawable d = getContext().getResources().getDrawable(R.drawable.game_icon_checked);
				d.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET)));
				Drawable d1 = getContext().getResources().getDrawable(R.drawable.game_icon_unchecked);
				d1.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET)));
				// Toggle first, then mirror it into the selected flag, which the dismiss listener
				// reads.
				checked = !checked;
				checkBox.setSelected(checked);
				checkBox.setImageDrawable(checked ? d : d1);
			}
		});
		
		// Tied to dismissal rather than to a button, so the ticked box is honoured however the
		// dialog closes.
		setOnDismissListener(new OnDismissListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onDismiss(DialogInterface arg0) {
				if(checkBox != null && checkBox.isSelected()){
					// careType 0 calls setNotice(false); careType 1, or any other value, calls
					// setNoticeRushBuy(false).
					if(careType == 0){
						GameInfoPrefs.getInstance().setNotice(false);
					}else{
						GameInfoPrefs.getInstance().setNoticeRushBuy(false);
					}
				}
			}
		});
		return root;
	}
	
	public void setContentText(CharSequence cs){
		// Ignored for null text, and before createContentView has run, while contentText is still
		// null.
		if(contentText != null && cs != null){
			contentText.setText(cs);
		}
	}
}
