/*
 * Shows one interest label with a delete button by inflating a layout into itself. A tap on the
 * button reports the whole label view, not the button, to the OnDeleteInterestListener, which lets
 * the owner identify and remove that label. A tap does nothing while no listener is set.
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

/**兴趣标签 添加编辑时候的视图
 */
public class InterestLabelTextView extends LinearLayout {

	private LinearLayout ll_content;
	private TextView mTextView;
	private ImageButton mImageButton;
	private OnDeleteInterestListener onDeleteInterestListener;

	public InterestLabelTextView(Context context) {
		super(context);
		init( context );
	}
	private void init( Context context ){
		// With a root given and attachToRoot true, inflate returns the root, so ll_content is this
		// view itself and the inflated children become its children.
		ll_content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ktv_interest_label_widget, this, true);
		mTextView = (TextView)ll_content.findViewById(R.id.tv_content);
		mImageButton = (ImageButton)ll_content.findViewById(R.id.ibtn_delete);
		mImageButton.setOnClickListener( new MyOnClickListener() );
	}
	public InterestLabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context );
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	public void setInterestLabelText( CharSequence charSequence ){
		if( mTextView != null ){
			mTextView.setText( charSequence );
		}
	}
	public String getInterestLabelText(){
		// Returns null only when the text view is missing; otherwise returns the current text.
		return mTextView != null ? mTextView.getText().toString() : null;
	}

	
	public void setOnDeleteInterestListener(
			OnDeleteInterestListener onDeleteInterestListener) {
		this.onDeleteInterestListener = onDeleteInterestListener;
	}


	public interface OnDeleteInterestListener {
		
		public void onInterestDelete(View view);
	}
	
	class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if( onDeleteInterestListener != null ){
				onDeleteInterestListener.onInterestDelete( InterestLabelTextView.this );
			}	
		}
	}
	
}
