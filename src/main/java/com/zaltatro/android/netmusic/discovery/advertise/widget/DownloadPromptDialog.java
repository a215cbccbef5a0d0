/*
 * Asks the user to confirm a download; on confirm it broadcasts an app.download.from.outer intent
 * that carries the stored URL as download_url. setDownloadUrl must be called before the confirm
 * click, or the extra is null.
 */
package com.zaltatro.android.netmusic.discovery.advertise.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

public class DownloadPromptDialog extends ConfirmDialog {
    private String downloadUrl;
    private Context context;

    public DownloadPromptDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_button_dialog);
        setTitleText("提示");
        setNegativeText("以后再说");
        setPositiveText("好的");
    }


    @Override
    protected void onCancelClick(View v) {
        super.onCancelClick(v);
        // Cancel dismisses the dialog after the base handling, while confirm only broadcasts here.
        dismiss();
    }

    @Override
    protected void onConfirmClick(View v) {
        super.onConfirmClick(v);
        Intent intent = new Intent("app.download.from.outer");
        intent.putExtra("download_url", downloadUrl);
        context.sendBroadcast(intent);
    }
}
