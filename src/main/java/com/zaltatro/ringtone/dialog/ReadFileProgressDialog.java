/*
 * Shows read progress for a ringtone file as a bar, a percent label and a value-over-maximum
 * label, starting at 0. The back key and outside touches cannot close it, so the caller must
 * dismiss it.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.res.R;

/**
 * 读取铃声的进度对话框
 */
public class ReadFileProgressDialog extends Dialog {

    private ProgressBar progressBar;// 进度条
    private TextView percentText, secondaryText;// 百分比，当前值/最大值

    public ReadFileProgressDialog(Context context) {
        super(context, R.style.dialogStyle);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.ring_readfile);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        percentText = (TextView) findViewById(R.id.Progress);
        secondaryText = (TextView) findViewById(R.id.SecondaryProgress);

        setCanceledOnTouchOutside(false);
        setProgressValue(0);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽后退键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes only the back key; every other key goes on to the
                    // dialog's default handling.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 设置当前进度的值
     * 
     * @param pro 当前进度
     */
    public void setProgressValue(int pro) {
        progressBar.setProgress(pro);
        // The percent label shows the raw value, so it is a true percentage only when the bar's
        // maximum is 100; 40 with a maximum of 200 shows "40%" and "40/200".
        percentText.setText(pro + "%");
        secondaryText.setText(pro + "/" + progressBar.getMax());
    }

    /**
     * 获取最大进度值
     * 
     * @return 进度条的最大值
     */
    public long getMaxProgress() {
        return progressBar.getMax();
    }

}
