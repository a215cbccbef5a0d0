package com.zaltatro.game.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.request.FeedbackRequest;

/**
 * 游戏反馈
 */
public class GameFeedbackFragment extends BaseTitleFragment {
    /**
     * Both fields are bound in onContentReady; the commit button posts work that later reads them
     * from the worker message handler.
     */
    private EditText suggestionEdit;
    private EditText contactEdit;
    private SkinInverseBtn commitBtn;
    private volatile boolean submitting;

    @Override
    protected void configureTitleBar() {
        setTitle("反馈");
    }

    @Override
    protected void onContentReady() {
        setContentLayoutRes(R.layout.game_activity_suggestion);
        suggestionEdit = (EditText) findChildView(R.id.et_suggestion);
        contactEdit = (EditText) findChildView(R.id.et_contact);
        commitBtn = (SkinInverseBtn) findChildView(R.id.btn_commit);

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty suggestion reaches the worker; contact may be empty and is sent
                // as typed.
                if (!submitting && validateInput()) {
                    submitting = true;
                    // 交给后台线程提交反馈
                    postEmptyMessage(65281);
                }
            }
        });
    }

    /**
     * 验证输入的意见或反馈不能为空
     */
    private boolean validateInput() {
        boolean result = true;
        // Whitespace-only text counts as filled, since TextUtils.isEmpty checks length only.
        if (TextUtils.isEmpty(suggestionEdit.getText().toString())) {
            result = false;
            showToast("您还未填写意见或反馈，请填写");
            suggestionEdit.requestFocus();
        }

        return result;
    }

    /**
     * Runs for message 65281 posted by the commit button; every outcome, including a thrown
     * exception, ends in a toast.
     */
    @Override
    public void onWorkerMessage(Message msg) {
        switch (msg.what) {
            case 65281:
                showToast("正在提交..");
                FeedbackRequest mTask = new FeedbackRequest();
                try {
                    FeedbackRequest.FeedbackResponse mResponse = mTask.submitFeedback(
                            UserEnvironment.getUserId(),
                            contactEdit.getText().toString(), suggestionEdit.getText().toString(),
                            getNetworkType());
                    // A null or invalid response is reported differently from a valid response
                    // that says the submit failed, so the user sees which case occurred.
                    if (mResponse != null && mResponse.isOk()) {
                        if (mResponse.isSuccess()) {
                            showToast("提交成功");
                            hideKeyboard(getActivity());
                            // The page closes only on confirmed success, so the typed text
                            // survives any failure and can be resent.
                            finish();
                        } else {
                            showToast("提交失败，请稍后重试");
                        }
                    } else {
                        showToast("提交失败");
                    }
                } catch (Exception ex) {
                    showToast("网络异常");
                    ex.printStackTrace();
                } finally {
                    submitting = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps the network type name to a code: "wifi" gives 1, "2G" 2, "3G" 3, "4G" 4, and any other
     * name gives 0. The match is case-sensitive.
     */
    private int getNetworkType() {

        String networkTypeStr = NetworkUtils.getNetworkTypeName(getActivity());
        return networkTypeStr.equals("2G") ? 2 : networkTypeStr.equals("3G") ? 3
                : networkTypeStr.equals("wifi") ? 1 : networkTypeStr.equals("4G") ? 4 : 0;

    }
}
