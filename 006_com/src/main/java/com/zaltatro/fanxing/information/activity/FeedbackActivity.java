/*
 * Feedback form screen. onCreate reads the photo, url, target-user, current-user, star-name and
 * room extras, then sets the title and a 140-character limit on the content field. The submit
 * button calls submitFeedback once isAllLogin(true) and the network check pass. submitFeedback
 * validates both fields, prefixes the device model and sends the request through
 * SubmitFeedbackProtocol behind a waiting dialog. Its callback closes the dialog, then either
 * finishes the screen a second after success or reports the failure; onDestroy cancels the shared
 * toast and dialog fields.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.TextLimitWatcher;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.information.protocol.SubmitFeedbackProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.NetworkChecker;

/**
 * 意见反馈界面
 *
 */
public class FeedbackActivity extends DelegateSwipeBackActivity {

    /**
     * Intent extra key for the url read into purl; the other extras are read with literal keys in
     * onCreate.
     */
    public static String PURL_EXTRA = "purl";
    private EditText contentEdit;
    private EditText contactEdit;
    private Button submitButton;
    private android.widget.Toast toast;
    private Dialog dialog;
    /**
     * photoId, targetUserId and currentUserId default to -1 when the extra is missing;
     * submitFeedback sends a request only when photoId is not -1.
     */
    private long photoId;
    private long targetUserId;
    private long currentUserId;

    /**
     * Created in the constructor, so it posts to the thread that built the activity; it is used
     * only to delay finish() after a successful submit.
     */
    private Handler handler;

    private String purl = "";

    private String starName;

    private long roomId;

    public FeedbackActivity() {
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_feedback_activity);
        enableTitleDelegate();
        getTitleDelegate().d(false);
        photoId = getIntent().getLongExtra("photoId", -1);
        purl = getIntent().getStringExtra(PURL_EXTRA);
        targetUserId = getIntent().getLongExtra("target_user_id", -1);
        currentUserId = getIntent().getLongExtra("cur_user_id", -1);
        starName = getIntent().getStringExtra("star_name");
        roomId = getIntent().getLongExtra("room_id", 0L);
        initTitle();
        initViews();
        // Must run after setContentView, because it looks up the status bar views in the inflated
        // layout.
        NetworkUtils.applyStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the toast and any waiting dialog keeps them from staying on screen after the
        // activity is destroyed.
        if (toast != null) {
            toast.cancel();
        }

        if (dialog != null) {
            dialog.cancel();
        }

    }

    private void initTitle() {
        String title = getString(R.string.settings_item_feedback);
        // Relies on enableTitleDelegate having already run in onCreate.
        getTitleDelegate().b(title);
    }

    private void initViews() {

        contentEdit = (EditText) findViewById(R.id.edit_content);
        contactEdit = (EditText) findViewById(R.id.setting_contact_edit);
        submitButton = (Button) findViewById(R.id.btn_submit);

        TextLimitWatcher contentWatcher = new TextLimitWatcher(this, contentEdit);
        // The watcher shows the given message once input goes over 140 characters.
        contentWatcher.setMaxLength(140);
        contentWatcher.setOverLimitMessage("意见反馈字数不能超过");
        contentEdit.addTextChangedListener(contentWatcher);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAllLogin(true)) {
                    // The keyboard is hidden before the network check, so it closes even when
                    // submission stops there.
                    DensityUtil.hideSoftInput(mActivity);
                    if (NetworkChecker.checkNetwork(getActivity())) {
                        submitFeedback();
                    }
                }
            }
        });
    }

    private void submitFeedback() {

        // Both fields are trimmed, so whitespace-only input counts as empty. Content is checked
        // before the contact field, and each failed check stops with a toast.
        String content = contentEdit.getText().toString().trim();
        String qq = contactEdit.getText().toString().trim();
        String nickName = "";

        if (TextUtils.isEmpty(content)) {
            toast = ToastUtils.show(mContext, "内容不能为空");
        } else if (TextUtils.isEmpty(qq)) {
            toast = ToastUtils.show(mContext, "请先填写联系资料");
        } else {

            // For example, model M1 and content hello give Android:[M1]hello; with an empty model
            // the result is Android:hello.
            if (TextUtils.isEmpty(Build.MODEL)) {
                content = "Android:" + content;
            } else {
                content = "Android:[" + Build.MODEL + "]" + content;
            }

            // Without a logged-in user the nickname stays an empty string.
            if (GlobalUser.isFanxingUserExist()) {
                nickName = GlobalUser.getUserInfo().nickName;
            }

            // The validated input is sent only when a photoId extra other than -1 was supplied;
            // photoId and currentUserId themselves are not passed to the request.
            if (photoId != -1) {

                dialog = DialogUtils.show(mContext, R.string.waiting);
                SubmitFeedbackProtocol protocol = new SubmitFeedbackProtocol(mContext);
                protocol.submit(nickName, targetUserId, starName, roomId, qq, purl, content,
                        new SubmitFeedbackProtocol.SubmitFeedbackCallback() {

                            @Override
                            public void onSuccess(Boolean object) {
                                dialog.cancel();
                                toast = ToastUtils.show(mContext, "反馈成功");
                                // finish() is delayed 1000 ms so the success toast appears while
                                // this screen is still showing.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onFailure(int code, String msg, ProtocolError type) {
                                dialog.cancel();
                                // Failure code 1100008 goes to NetworkChecker.handleLoginRequired
                                // instead of showing the server message.
                                if (code != 1100008) {
                                    toast = ToastUtils.show(mContext, msg);
                                } else {
                                    NetworkChecker.handleLoginRequired(getActivity());
                                }
                            }
                        });
            }
        }
    }

    public void onEventMainThread(LoginSuccessEvent event) {
    }

}
