/*
 * A modal upload dialog with a title, an optional message, a KtvUploadProgress bar, a close button
 * and a back-upload button. Clicks on close and the back key both go through onCancel, which
 * notifies the UploadDialogListener and dismisses the dialog. The back-upload button only notifies
 * the listener and leaves the dialog open. Subclasses fill in texts through onInit, which runs at
 * the end of the constructor after every view is found and mContext is set.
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

public class UploadProgressDialog extends Dialog {

    private View contentView;
    private TextView titleText;
    private TextView messageText;
    private Button backButton;
    private Button closeButton;
    private KtvUploadProgress progressBar;
    private ImageView bottomImage;

    private UploadDialogListener cancelListener;

    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener     buttonClickListener = new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   if (v.getId() == R.id.close_btn) {
                                                                       onCancel();
                                                                   } else if (v.getId() == R.id.back_upload_btn) {
                                                                       onBackUpload();
                                                                   }
                                                               }
                                                           };

    private DialogInterface.OnKeyListener keyListener           = new DialogInterface.OnKeyListener() {

                                                                    @Override
                                                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                                        boolean retval = false;

                                                                        // Requiring a repeat count of 0 ignores auto-repeat
                                                                        // events from a held key. Returning true consumes
                                                                        // the back key so the dialog handles it itself.
                                                                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                                                            onCancel();
                                                                            retval = true;
                                                                        }
                                                                        return retval;
                                                                    }

                                                                };

    public UploadProgressDialog(Context pContext) {
        super(pContext, R.style.Ktv_Dialog);

        LayoutInflater inflater = LayoutInflater.from(pContext);
        // The layout is inflated without a parent and then added with MATCH_PARENT params, so it
        // fills the dialog window.
        contentView = inflater.inflate(R.layout.ktv_progress_bar_dialog2, null);
        ViewGroup.LayoutParams lyPrams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addContentView(contentView, lyPrams);
        closeButton = (Button) contentView.findViewById(R.id.close_btn);
        // The layout must hold a KtvUploadProgress with this id, or the cast fails.
        progressBar = (KtvUploadProgress) contentView.findViewById(R.id.progressbar);
        titleText = (TextView) contentView.findViewById(R.id.dialog_title_text);
        messageText = (TextView) contentView.findViewById(R.id.dialog_message_text);
        backButton = (Button) contentView.findViewById(R.id.back_upload_btn);
        bottomImage = (ImageView) contentView.findViewById(R.id.upload_bottom_image);
        // With both set to false, neither the system back handling nor a touch outside closes the
        // dialog. Back reaches onCancel only through keyListener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(keyListener);
        closeButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);

        // mContext is assigned before onInit, so subclasses can already use it there.
        mContext = pContext;

        onInit();

    }

    /**
     * The starting visibility of these two views comes from the layout. This method only ever
     * shows them.
     */
    public void showBottomButtons() {
        backButton.setVisibility(View.VISIBLE);
        bottomImage.setVisibility(View.VISIBLE);
    }

    // Hook for subclasses to set up the initial texts
    protected void onInit() {
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setMessageText(String text) {
        // A null or empty text is ignored, which leaves the message view's visibility and current
        // text as they were.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(text);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, for example 120 becomes 100 and -5 becomes 0, because
        // KtvUploadProgress.setProgress ignores values outside 0 to 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        applyProgress(progress);
    }

    /**
     * The listener is told before the dismiss, and the dismiss happens even when no listener is
     * set.
     */
    public void onCancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        this.dismiss();
    }

    /**
     * Unlike onCancel, this keeps the dialog open.
     */
    public void onBackUpload() {
        if (cancelListener != null) {
            cancelListener.onBackUpload();
        }
    }

    private void applyProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setCancelListener(UploadDialogListener pCancelListener) {
        cancelListener = pCancelListener;
    }

    /**
     * Receives the cancel path, from the close button or back key, and the back-upload button.
     */
    public interface UploadDialogListener {
        public void onCancel();

        public void onBackUpload();
    }

    /**
     * Set in the constructor before onInit runs.
     */
    protected Context mContext;

}
