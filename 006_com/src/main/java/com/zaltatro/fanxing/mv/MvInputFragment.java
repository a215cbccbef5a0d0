/*
 * Comment input bar for an MV player. A send tap checks network and login, then validates the
 * trimmed text: it must not be empty, may hold at most 40 characters and must contain no web
 * address. The text is then posted through MvAddCommentProtocol with the current play second from
 * the PlayTimeProvider. Success is broadcast as an MvAddCommentSuccEvent on the default EventBus,
 * while an FxMvReplyCommentEvent sets replyCommentId until the next post. setMvId and setCallBack
 * must be called before a send, since postComment reads both.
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
import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class MvInputFragment extends BaseFragment implements View.OnClickListener {

    private EditText commentEdit;
    private SkinButtonCornerView sendButton;
    private View editLayout;

    private PlayTimeProvider callBack;
    /**
     * Changed only through startSending and resetInput; the send path in this class neither reads
     * nor sets it.
     */
    boolean sending = false;

    /**
     * Holds only the most recent toast, which onDetach cancels so it does not stay on screen after
     * the fragment leaves.
     */
    private Toast toast = null;

    private long mvId = 0;
    /**
     * Zero means a plain comment. A reply event sets it, and a post that passes validation resets
     * it to 0.
     */
    private long replyCommentId = 0;

    public interface PlayTimeProvider {
        public int getCurrentTime();
        public int getDuration();
    }

    public MvInputFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        GlobalUser.tryLogin(mActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (toast != null) {
            toast.cancel();
        }
    }

    private void initViews(View v) {
        commentEdit = (EditText) v.findViewById(R.id.edit);
        sendButton = (SkinButtonCornerView) v.findViewById(R.id.send);
        editLayout = v.findViewById(R.id.edit_layout);
        EditTextSkinner.apply(editLayout, mActivity, SkinManager.getInstance().getColor(SkinColor.NORMAL));
        sendButton.setOnClickListener(this);
    }

    public boolean isSending() {
        return sending;
    }

    public void startSending() {
        this.sending = true;
    }

    public void resetInput() {
        sending = false;
        commentEdit.setText("");
        commentEdit.setHint("来发弹幕，爽一下");
    }

    public void hideKeyboard() {
        DensityUtil.hideKeyboard(mActivity, commentEdit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send) {
            sendComment();
        }
    }

    private void sendComment() {
        // Without a network the tap is ignored silently. A logged-out user goes to
        // isAllLogin(true) instead of submitting.
        if (!NetworkChecker.isAvailable(getActivity())) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            isAllLogin(true);
        } else {
            submitComment(replyCommentId);
        }
    }

    /**
     * Named for EventBus main-thread delivery. The event's comment id and nickname become the
     * reply target and the hint, and the keyboard opens on the edit box.
     */
    public void onEventMainThread(FxMvReplyCommentEvent event) {
        if (event != null && NetworkChecker.isAvailable(getActivity())) {
            if (!GlobalUser.isLogin()) {
                isAllLogin(true);
            } else {
                commentEdit.setFocusable(true);
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.requestFocus();
                DensityUtil.showKeyboard(mActivity, commentEdit);
                replyCommentId = event.replyCommentId;
                commentEdit.setHint("回复 " + event.nickName + "：");
            }
        }
    }

    private void submitComment(long replyCommentId) {
        String commentMsg = commentEdit.getText().toString().trim();
        Logger.log("chatmsg: " + commentMsg);
        if (TextUtils.isEmpty(commentMsg)) {
            toast = ToastUtils.makeToast(mActivity, "弹幕内容不能为空~");
        } else {
            if (!DensityUtil.isNetworkAvailable(mActivity)) {
                toast = ToastUtils.makeToast(mActivity, "当前网络状况不佳,请联网重试~");
            } else {
                String regMsg = commentMsg.replace(" ", "");
                if (commentMsg.length() > 40) {
                    toast = ToastUtils.makeToast(mActivity, "最多只能输入40个字!");
                } else {
                    hideKeyboard();
                    String reg = "^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$";
                    if (regMsg.matches(reg)) {
                        toast = ToastUtils.makeToast(mActivity, StringIds.liveroom_no_webside);
                    } else {
                        postComment(commentMsg, replyCommentId);
                        // The reset comes right after the request starts, not on its success, so a
                        // retry after a failed reply goes out as a plain comment.
                        this.replyCommentId = 0;
                        commentEdit.setText("");
                        commentEdit.setHint("来发弹幕，爽一下");
                    }
                }
            }
        }
    }

    private void postComment(final String commentMsg, final long replyCommentId) {
        // Play times arrive in milliseconds and are cut to whole seconds, e.g. 61500 becomes 61.
        int playTime = callBack.getCurrentTime() / 1000;
        int totalTime = callBack.getDuration() / 1000;
        // When the position equals the duration, as at the very end, the time is replaced by a
        // random second within the track. For example, a duration of 200 with a draw of 0.3 gives
        // 60, and a result of 0 is moved to 2.
        if (playTime == totalTime) {
            Random random = new Random();
            double ran = random.nextDouble();
            playTime = (int) (totalTime * ran);
            if (playTime == 0) {
                playTime = playTime + 2;
            }
            if (playTime == totalTime) {
                playTime = playTime - 2;
            }
            Logger.log("DanmuCommonView", "playTime：" + playTime);
        }
        MvAddCommentProtocol protocol = new MvAddCommentProtocol(mActivity);
        protocol.submit(mvId, commentMsg, replyCommentId, playTime, new MvAddCommentProtocol.AddCommentCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String response, long commentId) {
                // The event carries the reply target captured for this post, not the field, which
                // has already been reset to 0.
                MvAddCommentSuccEvent succEvent = new MvAddCommentSuccEvent(replyCommentId, commentMsg, commentId);
                EventBus.getDefault().post(succEvent);
                toast = ToastUtils.makeToast(mActivity, "成功发送！");
                UmsReporter.report(getActivity(), "fx_click_mvpage_comment_send");
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                // An empty server message falls back to a fixed failure text; otherwise the
                // message is shown as given.
                if (TextUtils.isEmpty(msg)) {
                    toast = ToastUtils.makeToast(mActivity, "评论失败！");
                } else {
                    toast = ToastUtils.makeToast(mActivity, msg);
                }
            }

        });
    }

    public void setMvId(long mvId) {
        this.mvId = mvId;
    }

    public void setCallBack(PlayTimeProvider callBack) {
        this.callBack = callBack;
    }

}
