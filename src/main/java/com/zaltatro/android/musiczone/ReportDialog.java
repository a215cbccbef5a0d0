/*
 * Shows a confirm dialog with a free-text input and a custom title. When a result is filled, it
 * puts the typed text into the output bundle under "report_text".
 */
package com.zaltatro.android.musiczone;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;

public class ReportDialog extends ConfirmDialog {

    private EditText reportInput;

    /**
     * 举报对话框
     */
    public ReportDialog(Context context, DialogCallback onButtonClickListener) {
        super(context, onButtonClickListener);
        setContentView(R.layout.dialog_report);
        reportInput = (EditText) findViewById(R.id.report_et);

        TextView titleTv = (TextView) findViewById(R.id.kg_common_dialog_title);
        titleTv.setText(R.string.report_dialog_title);

        setPositiveButtonText(R.string.cmt_ok);
    }

    /**
     * Copies the current input as typed, possibly empty, so the caller can read it from the
     * bundle.
     */
    protected void onFillResult(Bundle output) {
        String reportText = reportInput.getText().toString();
        output.putString("report_text", reportText);
    }

}
