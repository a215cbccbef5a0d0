/*
 * Edit screen where the user writes the text that goes with a shared or gifted song. initViews
 * reads the fragment arguments to choose the default text, the send button label, the title and
 * the hint. A share click passes network, offline-mode and data-usage checks before it reaches
 * doShare. doShare builds a ShareController whose callback either moves on to a finish screen or
 * records that the work now exists, so a later send shares it by its id instead of uploading
 * again. The send button's clickable flag blocks repeated sends and is restored on failure and on
 * resume.
 */
package com.zaltatro.ktv.android.share.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.share.ShareController;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.common.utils.NetworkUtils;

public class ShareEditFragment extends EditFragment {
    /**
     * Serves both as the hint and as the text that is sent when the user leaves the field blank.
     */
    private String defaultText = "";// 默认显示的内容
    private int shareItemId = 0;
    private ShareController shareTask;
    /**
     * Set only after a successful upload for channels 2 to 6; from then on doShare shares the
     * stored opusid instead of uploading.
     */
    private boolean hasOpus = false;
    private long inviteId;
    private String invitePlayerName;// 被邀约人的姓名
    private int inviteStatus;
    private int inviteSongId;

    @Override
    protected void initViews(View rootView) {
        // Missing arguments fall back to the Bundle defaults, 0 or null.
        Bundle b = getArguments();
        inviteId = b.getLong("inviteId", 0);
        invitePlayerName = b.getString("invitePlayerName");
        inviteStatus = b.getInt("inviteStatus");
        inviteSongId = b.getInt("inviteSongId");
        defaultText = "";
        // Invite wording needs a positive invite id and a player name, plus status 0 or song id
        // -1; e.g. inviteId 12, status 3, song id -1 and name "A" still gives the invite text.
        if ((inviteId > 0 && inviteStatus == 0 && invitePlayerName != null) || (inviteId > 0 && inviteSongId == -1 && invitePlayerName != null)) {
            defaultText = "这首歌送给" + invitePlayerName + "，希望你喜欢";
            sendButton.setText(R.string.ktv_invite_send);
        } else {
            if (b != null && b.getString("songName") != null) {
                String songName = b.getString("songName");
                defaultText = "来听听我唱的" + songName + "吧，求点赞，求评价，求关注，各种求啊~";
            }
            sendButton.setText(R.string.ktv_send);
        }
        // Ids 2 to 6 each select a channel title; other ids fall through to the invite title,
        // which needs no player name here, or to the generic title.
        shareItemId = b.getInt("share_item_id");// 保存点击分享按钮时传递过来的标识id
        if (shareItemId == 2) {
            titleView.setText(R.string.ktv_share_weixin_edit_title);
        } else if (shareItemId == 3) {
            titleView.setText(R.string.ktv_share_weixin_friend_edit_title);
        } else if (shareItemId == 5) {
            titleView.setText(R.string.ktv_share_qqzone_edit_title);
        } else if (shareItemId == 4) {
            titleView.setText(R.string.ktv_share_qq_edit_title);
        } else if (shareItemId == 6) {
            titleView.setText(R.string.ktv_share_sina_weibo_edit_title);
        } else if ((inviteId > 0 && inviteStatus == 0) || (inviteId > 0 && inviteSongId == -1)) {
            titleView.setText("填写约歌作品赠语");
        } else {
            titleView.setText(R.string.ktv_share_edit_title);
        }

        // Only the hint is set, so an empty field still sends defaultText through doShare.
        if (!defaultText.equals("")) {
            editText.setHint(defaultText);
        } else {
            editText.setHint(R.string.ktv_share_edit_hint);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A disabled button means a send was started, so the keyboard is hidden; the button is
        // re-enabled in every case.
        if (!sendButton.isClickable()) {
            NetworkUtils.hideSoftInput(getActivity(), editText);
        }
        sendButton.setClickable(true);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.ktv_share_btn) {
            onShareClicked();
        } else if (id == R.id.ktv_share_title_back) {
            backToSongMain();
        }
    }

    private void onShareClicked() {
        // With no network only a toast is shown and nothing else happens.
        if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, R.string.ktv_no_network);
        } else {
            // In offline mode the share runs only if the user has switched to online mode by the
            // time the settings dialog closes.
            if (!UserEnvironment.isOnlineMode()) {
                checkOfflineThen(new Runnable() {
                    @Override
                    public void run() {
                        doShare();
                    }
                });
            } else {
                // Confirming the data-usage dialog turns these tips off in the settings before
                // sharing.
                if (com.zaltatro.common.utils.NetworkUtils.shouldShowFlowTips(mContext)) {
                    showUploadTipsDialog();
                } else {
                    doShare();
                }
            }
        }
    }

    private void checkOfflineThen(final Runnable action) {
        OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(mContext);
        dialogOfflineSetting.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs however the dialog is closed and checks the mode at that moment.
                        if (UserEnvironment.isOnlineMode() && action != null) {
                            action.run();
                        }
                    }
                }
        );
        // Replaces any dialog already held in currentDialog, so only one of them stays open.
        dismissCurrentDialog();
        currentDialog = dialogOfflineSetting;
        currentDialog.show();
    }

    private void showUploadTipsDialog() {
        FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(mContext, new FlowTipsDialog.FlowTipsListener() {
            @Override
            public void onCancelClick(Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick(Dialog dialog, View v) {
                dialog.dismiss();
                CommonSettings.getInstance().setShowFlowTips(false);
                doShare();
            }
        });
        ktvFlowTipsDialog.setAction("上传");
        ktvFlowTipsDialog.show();
    }

    /**
     * 分享
     */
    private void doShare() {
        // Whitespace-only input counts as empty, e.g. "   " sends defaultText; text that is not
        // blank is sent untrimmed.
        if (editText.getText() != null && editText.getText().toString().trim().length() != 0) {
            inputText = editText.getText().toString();
        } else {
            inputText = defaultText;
        }
        String text = inputText;

        // Stays disabled until onFailed or the next onResume.
        sendButton.setClickable(false);
        NetworkUtils.hideSoftInput(getActivity(), editText);

        shareTask = new ShareController(getActivity(), this, new ShareController.ShareCallback() {

            @Override
            public void onSuccess(long opusId, int opusStatus) {
                // The id is kept in shareArgs, which goes to the finish screens and is used by a
                // later direct share.
                shareArgs.putLong("opusid", opusId);
                hideLoading();
                // Ids 0 and 1 move to a finish screen: the invite screen when status is 0 and
                // opusStatus is 1, or when the song id is -1, and otherwise the normal one.
                if (shareItemId == 1 || shareItemId == 0) {
                    if ((inviteId > 0 && inviteStatus == 0 && opusStatus == 1)
                            || (inviteId > 0 && inviteSongId == -1)) {
                        ShareEditFragment.this.replaceFragment(ShareInviteFinishFragment.class, shareArgs);
                    } else {
                        ShareEditFragment.this.replaceFragment(ShareFinishFragment.class, shareArgs);
                    }
                } else if (shareItemId == 2 || shareItemId == 3 || shareItemId == 5
                        || shareItemId == 4 || shareItemId == 6) {
                    // The screen stays open; the next send uses the share branch below.
                    hasOpus = true;
                }
            }

            @Override
            public void onFailed() {
                sendButton.setClickable(true);
                hideLoading();
            }
        });

        shareTask.setShareArgs(shareArgs);
        showLoading();

        if (!hasOpus) {
            shareTask.uploadAndShare(text, shareItemId);
        } else {// 调用分享的时候直接拿到opusid
            shareTask.share(mContext, shareArgs.getString("songName"), shareArgs.getLong("opusid"), true, shareItemId, null);
        }
    }

    /**
     * 返回KTV首页
     */
    private void backToSongMain() {
        NetworkUtils.hideSoftInput(mContext, editText);

        Bundle arguments = new Bundle();
        // Opens the song main screen on tab index 2.
        arguments.putInt(KtvIntent.songMainTabKey, 2);
        super.replaceFragment(SongMainFragment.class, arguments);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; repeated key events go to the parent class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToSongMain();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
