/*
 * Modal dialog that shows upload progress with a close button and an optional background-upload
 * button. The constructor inflates the layout and finds its views. It routes the close button and
 * the back key to cancelUpload and the background button to backgroundUpload, and both report to
 * one CancelListener. setProgress clamps the value and passes it to the KtvUploadProgress view in
 * the layout.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 上传进度的dialog
 *
 */
public class UploadProgressDialog extends Dialog {

    private View contentView;
    private KtvUploadProgress progressView;// 自定义进度条
    private Button closeButton;
    private Button backUploadButton;
    private TextView titleText;
    private TextView messageText;
    /**
     * Receives cancel and background events. With none set, cancelUpload still dismisses and
     * backgroundUpload does nothing.
     */
    private CancelListener cancelListener;
    protected Context context;
    private ImageView bottomImage;
    
    /**
     * One listener for both buttons, dispatched on the clicked view's id; only the background path
     * also records a statistics event.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.close_btn) {
				cancelUpload();
			} else if (v.getId() == R.id.back_upload_btn) {
				//进入后台上传
				backgroundUpload();
				KtvStatistics.onEvent(context, "ktv_click_recordfinish_bgupload");
			}
		}
	};
	
	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean isHandled = false;
			// Back-key events with repeat count 0 cancel the upload; auto-repeats and other keys
			// are passed on unhandled.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				cancelUpload();
				isHandled = true;
			}
			return isHandled;
		}
	};

	public UploadProgressDialog(Context pContext) {
		super(pContext, R.style.Ktv_Dialog);
		contentView = LayoutInflater.from(pContext).inflate(
				R.layout.ktv_progress_bar_dialog2, null);
		addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		closeButton = (Button) contentView.findViewById(R.id.close_btn);
		progressView = (KtvUploadProgress) contentView.findViewById(R.id.progressbar);
		titleText = (TextView) contentView.findViewById(R.id.dialog_title_text);
		messageText = (TextView) contentView.findViewById(R.id.dialog_message_text);
		backUploadButton = (Button) contentView.findViewById(R.id.back_upload_btn);
		bottomImage = (ImageView) contentView.findViewById(R.id.upload_bottom_image);
		
		// Touching outside and the default cancel handling are both off, so the user closes the
		// dialog only through the buttons and the key listener.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(keyListener);
		
		closeButton.setOnClickListener(buttonClickListener);
		backUploadButton.setOnClickListener(buttonClickListener);
		
		// Set before onInit runs, so subclass hooks can already use context.
		context = pContext;
		
		// Hook for subclasses, run last in the constructor after every view is found and wired.
		onInit();
	}

	public void showBackButtons() {
		backUploadButton.setVisibility(View.VISIBLE);
		bottomImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化一些需要显示的字符串消息
	 */
	protected void onInit() {
	}

	public void setTitle(String text) {
		titleText.setText(text);
	}
	
	public void setMessage(String text) {
		// An empty or null message leaves the current text and visibility unchanged.
		if (!TextUtils.isEmpty(text)) {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(text);
		}
	}

	public void setProgress(int progress) {
		// Clamps into 0..100 before the progress view sees the value; for example -5 becomes 0 and
		// 130 becomes 100.
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		updateProgress(progress);
	}
	
	/**
	 * Notifies first, then dismisses this dialog.
	 */
	public void cancelUpload() {
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
		dismiss();
	}
	
	/**
	 * Only notifies the listener; the dialog stays open unless the listener closes it.
	 */
	public void backgroundUpload(){
		if (cancelListener != null) {
			cancelListener.onBackground();
		}
	}

	private void updateProgress(int progress) {
		progressView.setProgress(progress);
	}
	
	public void setCancelListener(CancelListener pCancelListener) {
		cancelListener = pCancelListener;
	}
	
	public interface CancelListener {
		void onCancel();
		void onBackground();//进入后台
	}

}
