/*
 * Removable interest-tag label: it inflates a text view and a delete button. A tap on the delete
 * button hands the whole label to the registered OnDeleteInterestListener, so the caller can
 * remove it from its container.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * 兴趣标签控件
 */
public class InterestLabelTextView extends LinearLayout {
	private LinearLayout ll_content;
	private TextView mTextView;
	private ImageButton mImageButton;
	private OnDeleteInterestListener onDeleteInterestListener;

	public InterestLabelTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// With a root and attachToRoot true, inflate returns the root itself, so ll_content is
		// this view and the lookups search the inflated children.
		ll_content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ktv_interest_label_widget, this, true);
		mTextView = (TextView) ll_content.findViewById(R.id.tv_content);
		mImageButton = (ImageButton) ll_content.findViewById(R.id.ibtn_delete);
		mImageButton.setOnClickListener(new MyOnClickListener());
	}

	public InterestLabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setInterestLabelText(CharSequence charSequence) {
		if (mTextView != null) {
			mTextView.setText(charSequence);
		}
	}

	public String getInterestLabelText() {
		// Returns null only if the text view was not found in the layout.
		return mTextView != null ? mTextView.getText().toString() : null;
	}

	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (onDeleteInterestListener != null) {
				// Passes the label, not the delete button, so the listener receives the view to
				// remove; with no listener the tap does nothing.
				onDeleteInterestListener.onInterestDelete(InterestLabelTextView.this);
			}
		}

	}

	public void setOnDeleteInterestListener(OnDeleteInterestListener onDeleteInterestListener) {
		this.onDeleteInterestListener = onDeleteInterestListener;
	}

	public interface OnDeleteInterestListener {
		void onInterestDelete(View v);
	}

}
