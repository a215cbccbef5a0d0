/*
 * A dialog that slides up from the bottom, built from one layout in the constructor, with a title,
 * a cancel control, an OK button and a container that callers fill with their own views. The
 * cancel button and the optional close area both log the click through DataCollector and then
 * slide the dialog away with dismissToBottom. show() appears without animation and reports the
 * dialog to DataCollector, while showFromBottom hides the OK divider before animating in. onShow
 * and onDismiss pass through to the DialogListener when one was given.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.widget.PopupDialog;
import com.zaltatro.res.R;

/**
 * Diy 自定义的Dialog基类
 */
public class BottomPopupDialog extends PopupDialog {
	
	// 内容
	private LinearLayout contentLayout;

	// 关闭按钮
	private View cancelButton;
	// 标题
	private TextView titleView;
	// 确定按钮
	private Button okButton;
	// 分隔线
	private View okDivider;

	private Context context;
	private LinearLayout closeLayout;
	private DialogListener listener;

	public BottomPopupDialog(Context context, DialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.diy_widget_dialog);
		// initViews looks up views in the layout, so it must run after setContentView.
		initViews();
	}

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.center_view);
		
		cancelButton = findViewById(R.id.btn_cancel);
		
		titleView = (TextView) findViewById(R.id.title);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A failure in tracking is swallowed so that the dismiss below still runs.
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable t) {}
				dismissOnClick(v);
			}
			
			public void dismissOnClick(View v) {
				dismissToBottom();
			}

		});

        okButton = (Button)findViewById(R.id.btn_ok);
        okDivider = findViewById(R.id.kg_btn_ok_divider);

        closeLayout = (LinearLayout) findViewById(R.id.common_dialog_title_close);
        // The close area is optional in the layout, and it gets a listener only when it is found.
        if (closeLayout != null) {
			closeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						DataCollector.getInstance().trackClick(v);
					} catch (Throwable t) {}
					dismissOnClick(v);
				}

				public void dismissOnClick(View v) {
					dismissToBottom();
				}
			});
		}
	}

	@Override
	public void showFromBottom() {
	    okDivider.setVisibility(View.GONE);
        super.showFromBottom();
	}

	public void showDirectly() { // 没有动画显示
	    super.show();
	}
	
	@Override
	public void dismissToBottom() {
		super.dismissToBottom();
	}

	public void clearContent() {
		contentLayout.removeAllViews();
	}

	@Override
	public void setTitle(int resId) {
		// Resolves the resource text and goes through setTitle(CharSequence) to setTitleText, so
		// the empty-title rule applies here too.
		this.setTitle(context.getText(resId));
	}

	public void setTitleText(String title) {
		// A null or empty title keeps the previous text.
		if (TextUtils.isEmpty(title))
			return;
		titleView.setText(title);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// String.valueOf turns a null title into the text "null", which passes the empty check.
		this.setTitleText(String.valueOf(title));
	}
	
	/**
	 * The btn_cancel view must be a Button, or this cast throws ClassCastException.
	 */
	public void setCancelText(String title) {
		((Button)cancelButton).setText(title);
	}

	public void addContentView(View v) {
		if (v != null) {
			contentLayout.addView(v);
		}
	}
	
    /**
     * Nothing happens when no listener was given.
     */
    protected void onShow() {
        if (listener != null) {
            listener.onShow2();
        }
    }

    protected void onDismiss() {
        if (listener != null) {
            listener.onDismiss2();
        }
    }

	public interface DialogListener {

		void onShow2();

		void onDismiss2();

	}

    public void hideOkButton() {
        okButton.setVisibility(View.GONE);
    }

	public LinearLayout getTitleLayout() {
		return (LinearLayout) findViewById(R.id.title_layout);
	}
	
	@Override
	public void show() {
		// Shows without animation, and any error from tracking is ignored.
		showDirectly();
		try {
			DataCollector.getInstance().trackDialog(this);
		} catch (Throwable t) {
			
		}
	}

}
