/*
 * Dialog base that adds an OK and Cancel button row under TitleDialog's title. onContentChanged
 * requires both buttons and two divider views in the layout, throws if any is missing, and then
 * wires the buttons. A press runs the subclass hook, hides the keyboard, lets onPrepareData fill
 * extras, and then notifies the DialogCallback and the optional plain listener. Cancel always
 * dismisses; OK dismisses unless setDismissOnClick(false) was called.
 */
package com.zaltatro.android.mediatransfer.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.res.R;

/**
 * 带有底部按钮行的Dialog，继承自TitleDialog ，会有Title
 */
public abstract class ActionDialog extends TitleDialog {
    // * * Fields * * **********************************************/

    protected Button okButton;
    protected Button cancelButton;
    private View bottomDividerLine;
    private View buttonDividerLine;
    private DialogCallback callback;
    /**
     * Created only by the callback constructor; it is read only when a callback is set.
     */
    protected Bundle extras;
    /**
     * Starts true; only the OK path reads it.
     */
    private boolean dismissOnClick;

    public ActionDialog(Activity activity) {
	super(activity);
	dismissOnClick = true;
    }

    public ActionDialog(Activity activity, DialogCallback cb) {
	this(activity);
	callback = cb;
	extras = new Bundle();
    }

    /**
     * Runs when setContentView is called, so the layout passed there must contain every id checked
     * below. super runs TitleDialog's title checks first.
     */
    @Override
    public void onContentChanged() {
	super.onContentChanged();
	bottomDividerLine = findViewById(R.id.common_dialog_bottom_divider_line);
	if (bottomDividerLine == null) {
	    throw new RuntimeException(
		    "Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_bottom_divider_line'");
	}

	buttonDividerLine = findViewById(R.id.common_dialog_button_divider_line);
	if (buttonDividerLine == null) {
	    throw new RuntimeException(
		    "Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_button_divider_line'");
	}

	okButton = (Button) findViewById(R.id.common_dialog_btn_ok);
	if (okButton == null) {
	    throw new RuntimeException(
		    "Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_btn_ok'");
	}
	cancelButton = (Button) findViewById(R.id.common_dialog_btn_cancel);
	if (cancelButton == null) {
	    throw new RuntimeException(
		    "Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_btn_cancel'");
	}
	okButton.setOnClickListener(okButtonListener);
	// Only the OK button's text color follows the skin.
	okButton.setTextColor(SkinResources.getButtonTextColor(getContext()));
	cancelButton.setOnClickListener(cancelButtonListener);
    }

    /**
     * Order: subclass hook, keyboard hide, then onPrepareData just before callback.onCancel so the
     * bundle is current, then the plain listener, then dismiss in every case.
     */
    private View.OnClickListener cancelButtonListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    onCancelClicked(v);
	    hideKeyboard(v);
	    if (callback != null) {
		onPrepareData(extras);
		callback.onCancel(extras);
	    }
	    if (cancelListener != null) {
		cancelListener.onClick(v);
	    }
	    dismiss();
	}

    };

    /**
     * Optional listener, run after any DialogCallback when Cancel is pressed.
     */
    protected View.OnClickListener cancelListener = null;

    protected void onOkClicked(View v) {

    }

    protected void onCancelClicked(View v) {

    }

    /**
     * Optional listener, run after any DialogCallback when OK is pressed, before the dismissal
     * check.
     */
    protected View.OnClickListener okListener = null;

    private View.OnClickListener okButtonListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    onOkClicked(v);
	    hideKeyboard(v);
	    if (callback != null) {
		onPrepareData(extras);
		callback.onConfirm(extras);
	    }
	    if (okListener != null) {
		okListener.onClick(v);
	    }
	    // Cancel ignores this flag; only OK can leave the dialog open.
	    if (dismissOnClick) {
		dismiss();
	    }
	}
    };

    @Override
    public void setTitleText(String title) {
	titleText.setText(title);
    }

    /**
     * The button setters need setContentView to have run, because the buttons are assigned in
     * onContentChanged.
     */
    public void setCancelText(String str) {
	cancelButton.setText(str);
    }

    public void setOkText(String str) {
	okButton.setText(str);
    }

    public void setCancelVisible(boolean visibility) {
	cancelButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 对话框即将关闭时调用
     *
     * @param bundle
     *            数据包
     */
    @Override
    protected void onPrepareData(Bundle bundle) {

    }

    /**
     * 对话框即将关闭时调用与否
     *
     * @param isDismiss
     *            false, 不会自动关闭
     */
    public void setDismissOnClick(boolean isDismiss) {
	dismissOnClick = isDismiss;
    }

    /**
     * 对话框关闭接口定义
     *
     */
    public static interface DialogCallback {
	/**
	 * Both methods receive the same extras bundle, which onPrepareData fills just before the call.
	 */
	public void onConfirm(Bundle data);

	public void onCancel(Bundle data);
    }
}
