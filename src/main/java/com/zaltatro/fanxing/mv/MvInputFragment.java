/*
 * Fragment with a text box and a send button that posts comments on one MV. A send click checks
 * network and login, then submitComment validates the text and postComment works out a play time
 * in seconds and calls PublishCommentProtocol. On success it posts MvAddCommentSuccEvent on
 * EventBus. A FxMvReplyCommentEvent switches the next send into a reply by storing the target
 * comment id and changing the hint. setMvId and setPlayTimeProvider must be called before any
 * send, because postComment reads both.
 */
package com.zaltatro.fanxing.mv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class MvInputFragment extends BaseFragment implements View.OnClickListener {

    /**
     * postComment divides both values by 1000, so it treats them as milliseconds.
     */
    public interface PlayTimeProvider {
        int getPosition();

        int getDuration();
    }

    private EditText inputEdit;

    private SkinButtonCornerView sendButton;

    /**
     * Keeps the most recently shown toast so that onDetach can cancel it.
     */
    private Toast toast = null;

    private long mvId = 0;

    /**
     * Set by markCommentPending and cleared by resetInput, and read only through
     * getCommentPending.
     */
    boolean commentPending = false;

    private PlayTimeProvider playTimeProvider;

    private View editLayout;

    /**
     * 0 means a plain comment. A reply event sets it, and it goes back to 0 right after a post is
     * sent.
     */
    private long replyCommentId = 0;

    public MvInputFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_mv_input_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls GlobalUser.tryLogin on every resume, not just the first.
        GlobalUser.tryLogin(mActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (toast != null) {
            toast.cancel();
        }
    }

    private void initViews(View parent) {
        inputEdit = (EditText)parent.findViewById(R.id.edit);
        sendButton = (SkinButtonCornerView)parent.findViewById(R.id.send);

        editLayout = parent.findViewById(R.id.edit_layout);
        EditTextHelper.setSkinBackground(editLayout, mActivity, SkinManager.getInstance().getColor(SkinColor.PRIMARY));

        sendButton.setOnClickListener(this);
    }

    public boolean getCommentPending() {
        return commentPending;
    }

    public void markCommentPending() {
        commentPending = true;
    }

    public void resetInput() {
        commentPending = false;
        inputEdit.setText("");
        inputEdit.setHint("来发弹幕，爽一下");
    }

    public void hideKeyboard() {
        DensityUtil.hideSoftInput(mActivity, inputEdit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            sendComment();
        }
    }

    private void sendComment() {
        if (NetworkUtil.checkNetwork(getActivity())) {
            if (!GlobalUser.isLogin()) {
                // A logged-out user gets isAllLogin(true) instead of a send.
                isAllLogin(true);
            } else {
                submitComment(replyCommentId);
            }
        }
    }

    /**
     * Runs only with network and a logged-in user. It focuses the box, opens the keyboard and
     * stores the reply target for the next send.
     */
    public void onEventMainThread(FxMvReplyCommentEvent event) {
        if (event == null) {
            return;
        }
        if (NetworkUtil.checkNetwork(getActivity())) {
            if (!GlobalUser.isLogin()) {
                isAllLogin(true);
            } else {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                DensityUtil.showSoftInput(mActivity, inputEdit);
                replyCommentId = event.replyCommentId;
                inputEdit.setHint("回复 " + event.nickName + "：");
            }
        }
    }

    private void submitComment(long replyId) {
        String chatMsg = inputEdit.getText().toString().trim();
        Logger.debug("chatmsg: " + chatMsg);
        if (TextUtils.isEmpty(chatMsg)) {
            toast = ToastUtils.showToast(mActivity, "弹幕内容不能为空~");
        } else if (!DensityUtil.isNetworkConnected(mActivity)) {
            toast = ToastUtils.showToast(mActivity, "当前网络状况不佳,请联网重试~");
        } else {
            // Removing spaces lets split text still match the link check, e.g. "abc . com" becomes
            // "abc.com".
            String m = chatMsg.replace(" ", "");
            // The limit counts the trimmed text with its inner spaces, so 41 characters including
            // spaces are rejected.
            if (chatMsg.length() > 40) {
                toast = ToastUtils.showToast(mActivity, "最多只能输入40个字!");
            } else {
                // Runs before the link check, so the keyboard also closes when the link toast
                // appears.
                hideKeyboard();
                // Rejects anything containing "://" or a dot before one of the listed suffixes,
                // e.g. "a.cn" or "x.company", while "hello" passes.
                if (m.matches("^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$")) {
                    toast = ToastUtils.showToast(mActivity, R.string.liveroom_no_webside);
                } else {
                    postComment(chatMsg, replyId);

                    // Cleared as soon as the request starts, before the callback, so the typed
                    // text is gone even if the post fails.
                    replyCommentId = 0;
                    inputEdit.setText("");
                    inputEdit.setHint("来发弹幕，爽一下");
                }
            }
        }
    }

    private void postComment(final String content, final long replyId) {
        // Both values are in whole seconds, e.g. 59999 ms gives 59.
        int playTime = playTimeProvider.getPosition() / 1000;
        final int duration = playTimeProvider.getDuration() / 1000;
        // When playback sits at the end, a random second in [0, duration) is chosen instead. For
        // example, duration 60 and random 0.5 give 30, and a result of 0 becomes 2.
        if (playTime == duration) {
            playTime = (int) (duration * (new Random().nextDouble()));
            if (playTime == 0) {
                playTime += 2;
            }
            if (playTime == duration) {
                playTime -= 2;
            }
            Logger.debug("DanmuCommonView", "playTime：" + playTime);
        }
        PublishCommentProtocol protocol = new PublishCommentProtocol(mActivity);
        protocol.publishComment(mvId, content, replyId, playTime,
            new PublishCommentProtocol.PublishCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onResult(String msg, long commentId) {
                    // The event carries the reply target, the text and the new commentId returned
                    // by the server.
                    MvAddCommentSuccEvent event = new MvAddCommentSuccEvent(replyId, content, commentId);
                    EventBus.getDefault().post(event);

                    toast = ToastUtils.showToast(mActivity, "成功发送！");
                    UmsReporter.onEvent(getActivity(), "fx_click_mvpage_comment_send");
                }

                @Override
                public void onError(int errorCode, String errorMessage, ProtocolError error) {
                    // Shows a fixed failure message when the server gives no message of its own.
                    if (TextUtils.isEmpty(errorMessage)) {
                        toast = ToastUtils.showToast(mActivity, "评论失败！");
                    } else {
                        toast = ToastUtils.showToast(mActivity, errorMessage);
                    }
                }
            });
    }

    public void setMvId(long mvId) {
        this.mvId = mvId;
    }

    public void setPlayTimeProvider(PlayTimeProvider provider) {
        this.playTimeProvider = provider;
    }
}
