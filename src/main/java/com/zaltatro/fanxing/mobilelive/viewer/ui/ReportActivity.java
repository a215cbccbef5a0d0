/*
 * Runs a feedback and report form where the launching intent picks a user report, a photo report
 * or general feedback, and that choice sets the title. Tapping submit first checks login, then
 * validates input in submitReport, then calls sendReport. sendReport shows a blocking progress
 * dialog and posts through ReportProtocol. Its callback dismisses the dialog and either closes the
 * screen with a success toast or stays open with an error toast. showProgress, dismissProgress and
 * finish share the progressDialog field, so every exit clears it.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.ReportProtocol;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.R;

public class ReportActivity extends DelegateSwipeBackActivity {

    /**
     * Null until the first submit; showProgress replaces it on each submit.
     */
    private Dialog progressDialog = null;

    private EditText contentEdit;
    private EditText contactEdit;
    private TextView countText;

    private int reportType; //判断是  1个人举报，2图片举报  0普通反馈
    /**
     * Read from the "enter_type" extra at submit time, defaulting to 0x100 when absent.
     */
    private int enterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // setContentView is the first step of initViews, so the status bar view exists even when
        // initViews returned early over a missing extra.
        NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    private void initViews() {
        setContentView(R.layout.fx_mobile_report_activity);
        enableTitleDelegate();
        getTitleDelegate().setRightVisible(false);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing; finish() clears focus and hides it again
                // through clearInputFocus.
                DensityUtil.hideSoftInput(getActivity());
                getActivity().finish();
            }
        });

        Intent intent = getIntent();
        reportType = intent.getIntExtra("report_type", 0);
        // A user report needs "to_user_id" and a photo report needs "photo_id". Without it the
        // screen closes before the edit fields are looked up, which is why finish() null-checks
        // contentEdit.
        if (reportType == 1) {//举报人
            if (!intent.hasExtra("to_user_id")) {
                finish();
                return;
            }
            getTitleDelegate().setTitle("用户举报反馈");
        } else if (reportType == 2) {//举报图片
            if (!intent.hasExtra("photo_id")) {
                finish();
                return;
            }
            getTitleDelegate().setTitle("相片举报反馈");
        } else {
            // Any other value, such as 5, is normalized to 0, so later checks like the hint below
            // only test for 0.
            reportType = 0;
            getTitleDelegate().setTitle("意见反馈");
        }

        contentEdit = (EditText) findViewById(R.id.content_edit);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        countText = (TextView) findViewById(R.id.count_text);

        if (reportType == 0) {
            contentEdit.setHint("请输入反馈信息，140个字以内");
        }

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed text, so "  hi " shows "2/140"; the counter only displays the
                // length.
                String content = s.toString().trim();
                int txtCount = content.length();
                countText.setText(String.format("%d/140", txtCount));
            }

        });

        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get a confirm dialog whose OK opens the login screen; this
                // screen stays, so they can tap submit again afterwards.
                if (GlobalUser.isLogin()) {
                    submitReport();
                } else {
                    DialogUtils.showConfirmDialog(getActivity(), "请先登录再进行该操作", "登录", "取消", new DialogListener());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Dismisses a showing progress dialog before the activity goes, covering success, back
        // navigation and early exits alike.
        dismissProgress();
        if (contentEdit != null) {
            clearInputFocus();
        }
        super.finish();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void clearInputFocus() {
        contentEdit.clearFocus();
        contactEdit.clearFocus();
        NetworkUtils.hideSoftInput(getActivity());
    }

    private void submitReport() {
        String content = contentEdit.getText().toString().trim();
        // Whitespace-only content counts as empty and gets the hint toast; an empty contact field
        // also stops the submit, without a message.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, R.string.fx_report_hint);
            return;
        }
        String qq = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(qq)) {
            return;
        }

        clearInputFocus();

        // Stays -1 when logged out, though the click handler reaches here only after a login
        // check.
        long repUserId = -1;
        if (GlobalUser.isLogin()) {
            repUserId = GlobalUser.getUserInfo().userId;
        }

        enterType = getIntent().getIntExtra("enter_type", 0x100);

        sendReport(repUserId, content, qq);
    }

    private void sendReport(long repUserId, String content, String qq) {
        showProgress();

        // Target and image come from the launching intent: -1 when there is no target user, type 4
        // by default, and a null path when no photo was given.
        long toUserId = getIntent().getLongExtra("to_user_id", -1);
        int type = getIntent().getIntExtra("report_content_type", 4);
        String imagePath = getIntent().getStringExtra("photo_path");
        ReportProtocol request = new ReportProtocol(this);
        request.submitReport(toUserId, type, imagePath, content, null, new JsonCallback<String>(String.class) {

            @Override
            public void onSuccess(String response, long arg1) {
                // The callback can arrive after the user has left; isFinishing() skips the UI work
                // then, and finish() has already dismissed the dialog.
                if (!isFinishing()) {
                    dismissProgress();
                    ToastUtils.showToast(getActivity(), R.string.fx_report_success);
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String strErrorMessage, ProtocolError errorType) {
                if (!isFinishing()) {
                    dismissProgress();
                    // Falls back to a fixed failure message when none is given; the screen stays
                    // open so the user can retry.
                    String errorStr = TextUtils.isEmpty(strErrorMessage) ? "举报失败" : strErrorMessage;
                    ToastUtils.showToast(getActivity(), errorStr);

                }
            }
        });
    }

    private void showProgress() {
        // Indeterminate and not cancelable, so back presses cannot remove it; only the callbacks
        // or finish() do.
        progressDialog = ProgressDialog.show(this, null, "正在提交...", true, false);
    }

    private class DialogListener implements DialogUtils.DialogClickListener {

        @Override
        public void onOKClick(Dialog dialog) {
            UmsReporter.onEvent(getActivity(), EventIds.GOTO_LOGIN);
            mActivity.startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
            dialog.dismiss();
        }

        @Override
        public void onCancelClick(Dialog dialog) {
            dialog.dismiss();
        }
    }
}
