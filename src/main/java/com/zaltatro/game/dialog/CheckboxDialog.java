/*
 * Generic single-button dialog with caller-set content and tip texts and a tappable row that
 * toggles a skin-tinted checkbox image; callers read the result through isChecked. setChecked
 * keeps the checked field, the ImageView's selected flag and its drawable in step, and the row's
 * click handler goes through it too. createContentView assigns the views, so the setters work only
 * after it has run.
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

public class CheckboxDialog extends CustomDialog {
	
	private TextView contentText;
	private ImageView checkBox;
	private LinearLayout checkLayout;
	private boolean checked;
	private TextView tipsText;
	public CheckboxDialog(Context context) {
		super(context);
	}

	protected View createContentView() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.game_dialog_care_common, null);
		
		checkBox = (ImageView) root.findViewById(R.id.cb);
		// Needs checkBox, which is assigned on the line above.
		setChecked(false);
		contentText = (TextView)root.findViewById(R.id.tv_content);
		checkLayout = (LinearLayout)root.findViewById(R.id.ll_checkbox);
		checkLayout.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				// Flips the field and reapplies it through setChecked so the image and the
				// selected flag follow.
				checked = !checked;
				setChecked(checked);
			}

		});
		
		tipsText = (TextView)root.findViewById(R.id.tv_check_tips);
		
		setButtonMode(1);
		return root;
	}
	
	/**
	 * Also callable from outside to preset the box; before createContentView has run, checkBox is
	 * null and this throws NullPointerException.
	 */
	public void setChecked(boolean checked){
		this.checked = checked;
		Drawable d;
		
		if(checked){
			d = getContext().getResources().getDrawable(R.drawable.game_icon_checked);
		}else{
			d = getContext().getResources().getDrawable(R.drawable.game_icon_unchecked);
		}
		d.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET)));
		checkBox.setSelected(checked);
		checkBox.setImageDrawable(d);
	}
	
	/**
	 * Reads the view's selected flag, which setChecked keeps equal to the checked field.
	 */
	public boolean isChecked(){
		return checkBox.isSelected();
	}
	/**
	 * Null text is ignored; tipsText must already have been assigned by createContentView.
	 */
	public void setTipsText(CharSequence cs){
		if(cs != null){
			tipsText.setText(cs);
		}
	}
	public void setContentText(CharSequence cs){
		if(cs != null){
			contentText.setText(cs);
		}
	}
}
