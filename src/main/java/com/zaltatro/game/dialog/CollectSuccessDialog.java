/*
 * Single-button notice shown after a successful collect, with a fixed title, a styled message and
 * a tappable row that toggles a skin-tinted checkbox. The box state is read when the positive
 * button is pressed: a selected box then turns off one of two notice preferences picked by
 * careType, and the dialog closes. The row's click handler keeps the checked field and the
 * ImageView's selected flag in step.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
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
import com.zaltatro.game.util.GameUtils;

public class CollectSuccessDialog extends CustomDialog {
	
	private TextView contentText;
	private ImageView checkBox;
	private LinearLayout checkLayout;
	private boolean checked;
	/**
	 * 0 picks the regular notice preference; any other value picks the rush-buy one.
	 */
	private int careType = 0;

	public CollectSuccessDialog(Context context) {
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
		Drawable d1 = getContext().getResources().getDrawable(R.drawable.game_icon_unchecked);
		d1.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET)));
		checkBox.setImageDrawable(d1);
		checkBox.setSelected(false);
		
		contentText = (TextView)root.findViewById(R.id.tv_content);
		// The text goes through GameUtils.buildMessageSpannable, so the view receives a built
		// spannable rather than the plain string.
		contentText.setText(GameUtils.buildMessageSpannable(getContext(), "星音将在开抢前发出消息通知，或通过"));
		setPositiveText("知道了");
		setTitle("收藏成功!");
		checkLayout = (LinearLayout)root.findViewById(R.id.ll_checkbox);
		checkLayout.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				// Both tinted drawables are built on each tap, and the one for the new state is
				// shown.
				Drawable d = getContext().getResources().getDrawable(R.drawable.game_icon_checked);
				d.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET)));
				Drawable d1 = getContext().getResources().getDrawable(R.drawable.game_icon_unchecked);
				d1.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET)));
				// The selected flag mirrors the field because onPositiveClick reads the flag, not
				// the field.
				checked = !checked;
				checkBox.setSelected(checked);
				checkBox.setImageDrawable(checked ? d : d1);
			}
		});
		
		setButtonMode(1);
		return root;
	}
	
	@Override
	protected void onPositiveClick() {
		super.onPositiveClick();
		// A null checkBox means createContentView never ran; then no preference is changed.
		if(checkBox != null && checkBox.isSelected()){
			// With the box ticked, careType 1 calls setNoticeRushBuy(false) and careType 0 calls
			// setNotice(false).
			if(careType == 0){
				GameInfoPrefs.getInstance().setNotice(false);
			}else{
				GameInfoPrefs.getInstance().setNoticeRushBuy(false);
			}
		}
		// Closes explicitly after the preference has been applied.
		this.dismiss();
	}
	
	public void setContentText(CharSequence cs){
		if(contentText != null && cs != null){
			contentText.setText(cs);
		}
	}
}
