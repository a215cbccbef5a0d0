/*
 * Configures the base FM dialog as an install-or-download prompt: the title bar is hidden, the
 * body text depends on the type, and OK opens the FM app or its download link. The base
 * constructor runs first and builds the standard views, then this class's initViews adds the OK
 * action, the body view and the cancel action. Each click is reported to DataCollector before it
 * is handled.
 */
package com.zaltatro.fm.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;

public class FmDownloadDialog extends FmBaseDialog {

    private int dialogType;
    private String downloadUrl = "https://radio.example/download/RadioApp.apk";
    private String packageName = "com.zaltatro.fm";

	public FmDownloadDialog(Context context, DialogListener listener, int type) {
		super(context, listener);
		this.dialogType = type;
		// Calls this class's own private initViews; the base class's version has already run
		// inside super.
		initViews();
	}
	
	private void initViews() {
		View titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		// The title row stays hidden, so setTitle has no visible effect on this dialog.
		titleLayout.setVisibility(View.GONE);

		setOkListener(new View.OnClickListener() {
			// Opens the FM app if installed, otherwise its download page in a browser
			public void onViewClick(View v) {
				try {
					PackageManager pm = getContext().getPackageManager();
			        Intent intent = pm.getLaunchIntentForPackage(packageName);
			        if (intent != null) { 
			        	getContext().startActivity(intent);
			        } else {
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
				// Plain dismiss, unlike cancel, which uses the bottom animation.
				dismiss();
			}

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable t) {
				}
				onViewClick(v);
			}
		});
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(R.layout.fm_cool_dialog_center_layout, null);
		TextView textView = (TextView) contentView.findViewById(R.id.fm_cool_dialog_content);
		// Type 3 gives the download text; any other value gives the play-back text.
		if(dialogType == 3) {
			textView.setText(getContext().getResources().getString(R.string.fm_cool_download_content));
		} else {
			textView.setText(getContext().getResources().getString(R.string.fm_cool_play_back_content));
		}
		
		addContentView(contentView);
		setOkText("立即下载");
		// Installs the same dismiss-to-bottom behaviour as the base default, with tracking,
		// overriding whatever listener cancel had before.
		setCancelListener(new View.OnClickListener() {
			public void onViewClick(View v) {
				dismissToBottom();
			}

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable t) {
				}
				onViewClick(v);
			}
		});
	}
}
