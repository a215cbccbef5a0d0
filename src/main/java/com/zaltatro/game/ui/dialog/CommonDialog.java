/*
 * Base for centered dialogs. The constructor inflates a frame with a title, asks the subclass for
 * its content view and places it below the title, then sizes the window to 80 percent of the
 * screen width. Confirm and dismiss listeners and an extras bundle are held here for subclasses to
 * call.
 */
package com.zaltatro.game.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.OwnerDialog;

/**
 * 一般的dialog,显示在中间
 * 
 */
public abstract class CommonDialog extends OwnerDialog {
	private TextView titleView;

	private View contentView;

	protected OnActionListener dismissListener;

	protected OnConfirmListener confirmListener;

	protected LayoutInflater inflater;

	/**
	 * Handed unchanged to both listener types; nothing here assigns it.
	 */
	protected Bundle extras;
	
	public void setConfirmListener(OnConfirmListener confirmListener){
		this.confirmListener=confirmListener;
	}

	public CommonDialog(Activity context) {
		super(context,R.style.GMTheme_Widget_Dialog);
		// Set before createContentView runs, so subclasses may use inflater inside it.
		inflater = context.getLayoutInflater();
		RelativeLayout parent = (RelativeLayout) context.getLayoutInflater()
				.inflate(R.layout.gm_common_dialog, null);
		setContentView(parent);
		titleView = (TextView) parent
				.findViewById(R.id.gm_tv_common_dialog_title);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		menuParams
				.addRule(RelativeLayout.BELOW, R.id.gm_tv_common_dialog_title);
		// Called from the constructor, before any subclass constructor body runs, so a subclass
		// cannot rely on its own constructor arguments inside createContentView.
		contentView = createContentView();
		parent.addView(contentView, menuParams);
		setGravity(Gravity.CENTER);
		WindowManager.LayoutParams mLayoutParams = getWindow()
				.getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		// A screen 1080 pixels wide gives a dialog 864 pixels wide; the height follows the
		// content.
		int w = screenWidth * 8 / 10;
		mLayoutParams.width = w;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(mLayoutParams);
	}

	protected abstract View createContentView();

	public void setGravity(int gravity) {
		Window window = getWindow();
		window.setGravity(gravity);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void show(){
		// Nothing is shown when the owner activity is missing or is finishing.
		if(getOwnerActivity()==null || getOwnerActivity().isFinishing()){
			return ;
		}
		super.show();
	}

	public interface OnConfirmListener {
		void onConfirm(Bundle extras);
	}

	public interface OnActionListener {
		void onAction(Bundle extras);
	}
}
