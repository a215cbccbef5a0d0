/*
 * Extends PopupDialog with a fixed layout that has no window title and holds a title, a centre
 * container, an OK button with a divider, a cancel button and an optional close area. The
 * constructor sets the content view before initViews looks these views up. Subclasses add content
 * through addCenterView and set click handlers through setOkListener and setCancelListener. Cancel
 * and close both dismiss to the bottom unless the cancel handler is replaced, and onShow and
 * onDismiss forward to the optional Listener.
 */
package com.zaltatro.fm.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.PopupDialog;
import com.zaltatro.shared.res.R;

public class FmWidgetDialog extends PopupDialog {

	private Context context;
	private LinearLayout centerView;
	private TextView titleView;
	private View.OnClickListener okListener;
	private Listener listener;
	private Button okButton;
	private View okDivider;
	private View cancelButton;
	private LinearLayout closeButton;

	public FmWidgetDialog(Context context, Listener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fm_widget_dialog);
		initViews();
	}
	
	private void initViews() {
		centerView = (LinearLayout) this.findViewById(R.id.center_view);
		cancelButton =  findViewById(R.id.btn_cancel);
		titleView = (TextView) findViewById(R.id.title);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismissToBottom();
			}
		});
		    
		okButton = (Button) this.findViewById(R.id.btn_ok);
		okDivider = this.findViewById(R.id.kg_btn_ok_divider);
		// Only the close area is null-checked, so the layout may omit it; the other lookups are
		// used without a check.
		closeButton = (LinearLayout) this.findViewById(R.id.common_dialog_title_close);
		if (closeButton != null)
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dismissToBottom();
				}
			});
	}
	
	@Override
	public void showFromBottom() {
		// Showing from the bottom hides the OK divider; a later setOkListener call makes it
		// visible again.
		okDivider.setVisibility(View.GONE);
		super.showFromBottom();
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismissToBottom() {
		super.dismissToBottom();
	}
	
	public void setTitle(int titleId) {
		setTitle(context.getText(titleId));
	}
	
	public void setTitleText(String title) {
		// Null or empty titles keep the current text, but a null CharSequence passed to setTitle
		// becomes "null" through String.valueOf and is shown.
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);
	}
	
	public void setTitle(CharSequence title) {
		setTitleText(String.valueOf(title));
	}
	
	public void setOkText(String str) {
		okButton.setText(str);
	}
    
	public void addCenterView(View view) {
		if (view != null)
			this.centerView.addView(view);
	}
	
	protected void onShow() {
		if (this.listener != null)
			listener.onDialogShow();
	}
	
	protected void onDismiss() {
		if (this.listener != null)
			listener.onDialogDismiss();
	}

	public void setOkListener(View.OnClickListener listener) {
		// The button and divider become visible even for a null listener, and then the existing
		// click handler stays.
		okButton.setVisibility(View.VISIBLE);
		okDivider.setVisibility(View.VISIBLE);
		if (listener != null) {
			this.okListener = listener;
			okButton.setOnClickListener(this.okListener);
		}
	}
	
	public void setCancelListener(View.OnClickListener listener) {
		// A null listener keeps the default dismiss handler set in initViews.
		if (listener != null && cancelButton != null)
			cancelButton.setOnClickListener(listener);
	}
	
	/**
	 * These callbacks fire from onShow and onDismiss; the listener given to the constructor may be
	 * null.
	 */
	public interface Listener {
		public void onDialogDismiss();
		public void onDialogShow();
	}

}
