/*
 * Shows file-reading progress in a dialog that can't be closed by touching outside or pressing
 * back. The caller drives it through setProgress, which updates the bar, a percent label and a
 * current/max label from one value; it starts at 0.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.res.R;

public class ReadFileProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView secondaryText;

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
        setProgress(0);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK consumes the key so the dialog stays open; other keys
                // return false and keep their default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void setProgress(int current) {
        progressBar.setProgress(current);
        // The same raw value feeds all three views, so with max 100 a value of 30 shows 30% and
        // 30/100.
        percentText.setText(current + "%");
        secondaryText.setText(current + "/" + progressBar.getMax());
    }

    public long getMaxProgress() {
        return progressBar.getMax();
    }
}
