/*
 * Shows a title-less confirm dialog whose positive button opens the FM app if it is installed, or
 * otherwise its download link in a browser; the negative button just closes it. The constructor
 * picks the body text from the type, sets both button labels and installs a single DialogCallback.
 * setContentText writes to a label that makeBodyView assigns, so it needs the body view to be
 * built first.
 */
package com.zaltatro.fm.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;

/**
 * Same install-or-download choice as FmDownloadDialog, built on CustomDialog with positive and
 * negative buttons.
 */
public class ConfirmDownloadDialog extends CustomDialog {

	/**
	 * Assigned only in makeBodyView; setContentText fails with a null label if called before that.
	 */
	private TextView contentLabel;
	private final int dialogType;

	private String downloadUrl = "http://radio.example/download/RadioApp.apk";
    private String packageName = "com.zaltatro.fm";

	public ConfirmDownloadDialog(Context context, int type) {
		super(context);
		this.dialogType = type;

		setTitleVisible(false);
		// Type 3 selects the download text; every other value, including 0 or negatives, falls
		// back to the play-back text.
		if(dialogType == 3) {
			setContentText(getContext().getResources().getString(R.string.fm_cool_download_content));
		} else {
			setContentText(getContext().getResources().getString(R.string.fm_cool_play_back_content));
		}
		
		setNegativeHint("取消");
        setPositiveHint("立即下载");
        
        setOnDialogClickListener(new DialogCallback() {
			// Opens the FM app if installed, otherwise its download page in a browser
			@Override
			public void onPositiveClick() {
				try {
					PackageManager pm = getContext().getPackageManager();
			        // Returns null when the package has no launchable activity, which is the sign
			        // the app is not installed.
			        Intent intent = pm.getLaunchIntentForPackage(packageName);
			        if (intent != null) { 
			        	getContext().startActivity(intent);
			        } else {
			        	// A separate inner try lets a missing browser produce a toast, while other
			        	// failures reach the outer catch and are only logged.
			        	try {
							Uri webUri = Uri.parse(downloadUrl);
							Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
							getContext().startActivity(webIntent);
						} catch (Exception e) {
							ToastUtils.makeText(getContext(), "无法下载，请先安装浏览器", 1).show();
						}
			        }
				} catch (Exception e) {
					LogUtil.e(e);
				}
				// Runs after both branches and both catches, so the dialog closes whether or not
				// anything was launched.
				dismiss();
			}

			@Override
			public void onOptionClick(DialogOption optionNote) {
				
			}

			@Override
			public void onNegativeClick() {
				dismiss();
			}
		});
	}

	@Override
	protected View makeBodyView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View bodyView = inflater.inflate(R.layout.confirm_dialog_content_layout, null);
		contentLabel = (TextView) bodyView.findViewById(R.id.confirm_label);
		return bodyView; 
	}

	public void setContentText(String text) {
		contentLabel.setText(text);
	}

}
