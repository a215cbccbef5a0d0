package com.zaltatro.android.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.base.AbsFrameworkActivity;

/**
 * A screen shown as a dialog (for 004's lyric.LyricSearchResultDialog): a title, the
 * subclass's content and a bottom bar with OK and cancel. OK calls onOKButtonClick, cancel
 * onCancelButtonClick, which closes the screen.
 */
public class BaseDialogActivity extends AbsFrameworkActivity {

    protected Context mContext;
    private TextView titleView;
    private ViewGroup contentFrame;
    private Button okButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        super.setContentView(R.layout.common_dialog_activity);
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        contentFrame = (ViewGroup) findViewById(R.id.common_dialog_content);
        okButton = (Button) findViewById(R.id.common_dialog_ok);
        cancelButton = (Button) findViewById(R.id.common_dialog_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOKButtonClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClick(v);
            }
        });
    }

    /** The subclass's layout goes between the title and the bottom bar. */
    @Override
    public void setContentView(int layoutResID) {
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
    }

    public void setCommonTitle(int resId) {
        titleView.setText(resId);
    }

    public void setOKBtnVisibility(boolean visible) {
        okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOKBtnText(int resId) {
        okButton.setText(resId);
    }

    public void setCancelBtnVisibility(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    protected void onOKButtonClick(View v) {
    }

    protected void onCancelButtonClick(View v) {
        finish();
    }
}
