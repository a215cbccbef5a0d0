/*
 * Upload progress dialog that cannot be cancelled by touching outside it and that reports the
 * user's choice to an UploadActionListener. The back key and the negative button both call
 * cancelUpload, which notifies the listener and dismisses. The positive button asks for a
 * background upload and logs a statistics event but leaves dismissal to the listener.
 * updateProgress clamps the value before handing it to the KtvUploadProgress view inflated in
 * createContentView.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class UploadProgressDialog extends KtvBaseDialog implements DialogCallback {
	
	private KtvUploadProgress progressView;
	private TextView titleText;
	private TextView messageText;
	private View contentView;
	private UploadActionListener actionListener;
	protected Context context;
	
	public UploadProgressDialog(Context activity) {
		super(activity);
		setTitleVisible(false);
		setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keyListener);
        setDialogClickListener(this);
		this.context = activity;
		initLayout();
	}

	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
	   @Override
	   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		   boolean consume = false;
		   // Only the first back press counts, so a held key cancels once. The event is consumed
		   // so the default cancel does not run.
		   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			   consume = true;
			   cancelUpload();
		   }
		  return consume;
	    }
   };
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		// The text and progress setters use these views, so they work only after this has run.
		contentView = inflater.inflate(R.layout.ktv_progress_bar_dialog2, null);
		progressView = (KtvUploadProgress) contentView.findViewById(R.id.progressbar);
		titleText = (TextView)contentView.findViewById(R.id.dialog_title_text);
		messageText = (TextView)contentView.findViewById(R.id.dialog_message_text);
		return contentView;
	}
	
	@Override
	public void initButtons() {
		setPositiveButtonText("后台上传");
	}
	
	protected void initLayout() {
		
	}
	
	public void setTitleText(String title) {
		titleText.setText(title);
	}
	
	public void setMessageText(String message) {
		// An empty message leaves the message view's visibility and text as they were.
		if(!TextUtils.isEmpty(message)) {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(message);
		}
	}
	
	public void updateProgress(int progress) {
        // KtvUploadProgress ignores values outside 0..100, so they are clamped here. Example: 120
        // becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        applyProgress(progress);
    }
	
	public void cancelUpload() {
		if (actionListener != null) {
			actionListener.onCancel();
		}
		dismiss();
	}
	
	public void startBackgroundUpload() {
        // Does not dismiss; the listener decides what happens to the dialog.
        if (actionListener != null) {
            actionListener.onBackground();
        }
    }
	
	private void applyProgress(int progress) {
		progressView.setProgress(progress);
	}

	@Override
	public void onPositiveClick() {
		startBackgroundUpload();
		KtvStatistics.onEvent(context, "ktv_click_recordfinish_bgupload");
	}

	@Override
	public void onNegativeClick() {
		cancelUpload();
	}

	@Override
	public void onOptionClick(DialogOption row) {
	}
	
	public void setActionListener(UploadActionListener pCancelListener) {
		actionListener = pCancelListener;
	}
	
	public interface UploadActionListener {
		
		void onCancel();
		
		void onBackground();
	}

}
