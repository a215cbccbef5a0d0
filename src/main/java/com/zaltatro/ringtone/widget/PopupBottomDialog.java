/*
 * Bottom popup built on PopupDialog with a fixed layout holding a title, a center container, an OK
 * button and a cancel button. The constructor sets this layout and looks up the views, so
 * subclasses can fill it right away. Callers add their own views to the center area, change the
 * title and cancel text, and hide OK. Cancel and the optional title close area both call
 * dismissToBottom. onShow and onDismiss forward to an optional DialogStateListener.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.PopupDialog;
import com.zaltatro.resource.R;

/**
 * 从底部弹出的Dialog
 */
public class PopupBottomDialog extends PopupDialog {

	private TextView titleView;
	private View cancelView;
	private LinearLayout centerView;
	private Context context;
	private LinearLayout titleCloseView;
	private DialogStateListener listener;
	private View okDivider;
	private Button okButton;

	public PopupBottomDialog(Context context, DialogStateListener l) {
		super(context);
		this.context = context;
		this.listener = l;
		// Must come before setContentView, which is called next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diy_widget_dialog);
		initViews();
	}

	private void initViews() {
		this.centerView = (LinearLayout) findViewById(R.id.center_view);
		this.cancelView = findViewById(R.id.btn_cancel);
		this.titleView = (TextView) findViewById(R.id.title);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissToBottom();
			}
		});

		// No click listener is attached to okButton in this class.
		this.okButton = (Button) findViewById(R.id.btn_ok);

		this.okDivider = findViewById(R.id.kg_btn_ok_divider);
		titleCloseView = (LinearLayout) findViewById(R.id.common_dialog_title_close);
		// The title close area may be absent from the layout, so its listener is only attached
		// when it is found.
		if (titleCloseView != null) {
			titleCloseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismissToBottom();
				}
			});
		}
	}

	@Override
	public void showFromBottom() {
		// The OK divider is hidden each time the dialog is shown from the bottom, before the
		// parent class shows it.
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

	public void clearCenterView(){
		this.centerView.removeAllViews();
	}

	@Override
	public void setTitle(int titleId) {
		// Resolves the string id with the stored context, then goes through setTitle(CharSequence)
		// into the custom title view instead of the window title.
		setTitle(this.context.getText(titleId));
	}

	public void setTitleText(String title) {
		// Null or empty titles are ignored, so the previous title text stays.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitleText(String.valueOf(title));
	}

	/**
	 * cancelView is stored as a plain View and cast here, so the layout's btn_cancel has to be a
	 * Button.
	 */
	public void setCancelText(String str) {
		((Button) this.cancelView).setText(str);
	}

	public void addCenterView(View view){
		if (view != null) {
			this.centerView.addView(view);
		}
	}

	/**
	 * The listener is optional: when none was passed to the constructor, show and dismiss notify
	 * nobody.
	 */
	protected void onShow() {
		if(listener != null){
			this.listener.onShow2();
		}
	}

	protected void onDismiss() {
		if(listener != null){
			this.listener.onDismiss2();
		}
	}

	public void hideOkButton(){
		this.okButton.setVisibility(View.GONE);
	}

	public LinearLayout getTitleLayout(){
		// The title layout is looked up on every call rather than cached.
		return (LinearLayout) findViewById(R.id.title_layout);
	}

	public interface DialogStateListener{
		public void onShow2();
		public void onDismiss2();
	}

}
