/*
 * Confirmation dialog with OK and cancel buttons, a content text and an optional check box row.
 * Its views are looked up in createContentView, which runs during CommonDialog's constructor. So
 * setContent, setCheckText, isChecked and the visibility methods can be called right after
 * construction.
 */
package com.zaltatro.game.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.game.R;
import com.zaltatro.game.base.common.AppController;

/**
 * 选择dialog,一般包含确认和取消两个按钮
 * 
 * 
 */
public class ChooseDialog extends CommonDialog implements View.OnClickListener {
	private Button okButton;
	private Button cancelButton;
	private TextView contentText;
	private CheckBox checkBox;
	private TextView checkText;
	private View checkLayout;

	public ChooseDialog(Activity context) {
		super(context);
	}

	/**
	 * Subclasses can return another layout, which must still contain every id looked up below.
	 */
	protected int getLayoutId() {
		return R.layout.gm_common_choose_dialog;
	}
	
	public boolean isChecked(){
		return checkBox.isChecked();
	}
	
	@Override
	protected View createContentView() {
		View v = getLayoutInflater().inflate(getLayoutId(),null);
		contentText = (TextView) v
				.findViewById(R.id.gm_tv_dialog_content);
		okButton = (Button) v
				.findViewById(R.id.gm_btn_dialog_ok);
		cancelButton = (Button) v
				.findViewById(R.id.gm_btn_dialog_cancle);
		checkBox=(CheckBox)v.findViewById(R.id.gm_cb_check);
		checkText=(TextView)v.findViewById(R.id.gm_tv_check);
		checkLayout=v.findViewById(R.id.gm_layout_check);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// The OK button and the title line take the skin color.
		okButton.setTextColor(SkinResources.getSkinColor(AppController.getContext()));
		v.findViewById(R.id.gm_title_line).setBackgroundColor(SkinResources.getSkinColor(getContext()));
		setTitleVisible(false);
		return v;
	}

	public void setContent(final String message) {
		contentText.setText(message);
	}
	
	public void setCheckText(String text){
		checkText.setText(text);
	}
	
	public void setCheckVisibility(int visibility){
		checkLayout.setVisibility(visibility);
	}
	
	public void hideCheck(){
		setCheckVisibility(View.GONE);
	}
	
	public void showCheck(){
		setCheckVisibility(View.VISIBLE);
	}

	/**
	 * OK first calls the confirm listener. Then, for OK, cancel or any other view, the dismiss
	 * listener runs and the dialog is dismissed. Both listeners receive the same extras bundle.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gm_btn_dialog_ok) {
			if (confirmListener != null) {
				confirmListener.onConfirm(extras);
			}
			dismiss();
		} else if (v.getId() == R.id.gm_btn_dialog_cancle) {

		}
		if (dismissListener != null) {
			dismissListener.onAction(extras);
		}
		dismiss();

	}

}
