/*
 * Runs a feed list of opus events: it owns a DynamicAdapter, turns row clicks into play, comment,
 * share, praise, gift, info-page and load-more actions, and patches the on-screen row when server
 * callbacks return. Row actions and their callbacks share commentPosition, the data index of the
 * last clicked row, so they act on whatever row that field holds when they run. Playback runs
 * through playAt, which checks the network, offline mode and flow tips, then either retries after
 * a recorded error or starts fresh and tells the PlayListener. setListView must be called before
 * any method that looks up row views, since getItemView reads listView.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.CommentDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.dynamic.FriendDynamicFragment;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.view2.SendGiftDelegate;
import com.zaltatro.ktv.android.playopus.dialog.PlayOpusGuideManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.AddOpusComment;
import com.zaltatro.ktv.android.protocol.opus.BindOpusSong;
import com.zaltatro.ktv.android.protocol.opus.GetOpusCommentList;
import com.zaltatro.ktv.android.protocol.opus.OpusPraise;
import com.zaltatro.ktv.android.protocol.opus.OpusStateQuery;
import com.zaltatro.ktv.android.share.ShareModel;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.KtvServiceClient;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashMap;
import java.util.List;

/**
 * 动态信息流控制
 */
public class DynamicFeedController {
    private DynamicAdapter adapter;
    private Activity activity;
    private KtvBaseFragment fragment;
    /**
     * Defers the song-binding request: startPlay posts MSG_REQ_SONGINFO here instead of calling
     * requestSongInfo inline.
     */
    private PlayHandler handler;
    private KtvPullToRefreshListView listView;
    private String portal;

    /**
     * Page number sent with each load-more comment request.
     */
    private int commentPage = 1;
    /**
     * Data index (headers not counted) of the row being played, or -1 when none; updatePlayButton
     * and resetPlayButton locate their row through it.
     */
    private int playingPosition = -1;
    private int lastPosition = -1;
    /**
     * Data index set by every row click and comment click; share, sendPraise, loadComments,
     * sendComment and the addPraise, addComment and appendComments callbacks all read it, so a
     * click on another row before a reply arrives redirects the update to that row.
     */
    private int commentPosition = -1;
    /**
     * Position captured by onPlayError, or -1; the play paths retry only when it equals
     * playingPosition and errorCode is set, otherwise they start from scratch.
     */
    private int resumePosition = -1;

    /**
     * Reply target copied into the locally built comment; buildComment attaches it only when it is
     * above 0.
     */
    private int replyPlayerId;
    private String replyPlayerNick;
    /**
     * True between markPlaying and pausePlayback or resetPlaying.
     */
    private boolean playing;

    private PlayOpusGuideManager guideManager;

    /**
     * Most recently created input dialog; sendComment's callbacks dismiss whatever this field
     * holds when they run.
     */
    private CommentInputFragment commentDialog;
    private ImageLoader imageLoader;
    private PlayListener playListener;
    /**
     * -1 means no pending playback error; any other value makes playAt and the flow-tips confirm
     * call resumePlayback.
     */
    private int errorCode = -1;
    /**
     * Progress passed to retryPlayCurrentSong on resume, then cleared to 0.
     */
    private int progress = 0;
    public boolean forwarded = false;//是否转发过动态
    public boolean openedOpusInfo = false;//是否打开过动态信息页

    /**
     * Reads the activity from the fragment at construction, so the fragment must already be
     * attached, and binds listeners last so that the adapter exists before its setters are called.
     */
    public DynamicFeedController(KtvBaseFragment fragment, String portal,
                                 ImageLoader imageLoader) {
        this.fragment = fragment;
        this.portal = portal;
        activity = fragment.getActivity();
        handler = new PlayHandler();
        adapter = new DynamicAdapter(fragment);
        adapter.setOpusDeleteListener(opusActionListener);
        adapter.setPortal(portal);
        adapter.setController(this);
        this.imageLoader = imageLoader;
        adapter.setImageLoader(imageLoader);
        bindListeners();
    }

    public DynamicAdapter getAdapter() {
        return adapter;
    }

    /*
     * 绑定监听器
     */
    public void bindListeners() {
        /**
         * 评论列表点击事件监听器
         */
        adapter.setCommentItemClickListener(new CommentItemClickListener() {

            @Override
            public void onCommentClick(final CommentData comment,
                                       int position) {
                // A tap on an existing comment opens a reply dialog for that comment's author.
                FragmentManager fm = fragment
                        .getFragmentManager();
                if (comment == null || fm == null) {
                    return;
                }
                // Reply target and row are stored before the dialog opens so that sendComment and
                // the later addComment build the local copy with the right reply and row.
                replyPlayerId = comment.getPlayerId();
                replyPlayerNick = comment.getPlayerNick();

                commentPosition = position;

                commentDialog = CommentInputFragment.newInstance(
                        activity, new CommentDialog.OnSendListener() {

                            @Override
                            public void onClick(View view,
                                                String content) {
                                // Sends the tapped comment's id and author as the reply fields.
                                sendComment(content,
                                        comment.getCommentId(),
                                        comment.getPlayerId());
                            }
                        });
                commentDialog.setHintText(activity.getString(
                        R.string.ktv_reply_commend_hint,
                        comment.getPlayerNick()));
                commentDialog.showDialog(fm);
            }
        });
        /**
         * 动态列表点击事件监听器
         */
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int dataPosition, View view) {
                // Set before the null check, so even a click on a missing item retargets later row
                // actions.
                commentPosition = dataPosition;
                final EventInfo eventInfo = adapter.getItemAt(dataPosition);
                if (eventInfo == null) {
                    return;
                }
                final OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
                int id = view.getId();
                // Dispatches by the id of the clicked child view; ids not listed here are ignored.
                if (id == R.id.ktv_dynamic_play_btn) {
                    // 播放作品
                    togglePlay(dataPosition, (CheckBox) view);
                } else if (id == R.id.ktv_dynamic_btn_comment) {
                    // 评论
                    KtvStatistics.onEvent(activity,
                            "ktv_click_comment", portal);
                    // Each user action is handed to LoginChecker as a Runnable instead of being
                    // run directly.
                    LoginChecker.checkLogin(activity, new Runnable() {

                        @Override
                        public void run() {
                            showCommentDialog(eventInfo);
                        }
                    });

                } else if (id == R.id.ktv_dynamic_btn_share) {
                    // 分享
                    KtvStatistics.onEvent(activity,
                            "ktv_click_share", portal);
                    LoginChecker.checkLogin(activity, new Runnable() {

                        @Override
                        public void run() {
                            share();
                        }
                    });
                } else if (id == R.id.ktv_dynamic_praise_layout) {
                    // 赞
                    KtvStatistics.onEvent(activity,
                            "ktv_click_praise", portal);
                    LoginChecker.checkLogin(activity, new Runnable() {

                        @Override
                        public void run() {
                            sendPraise();
                        }
                    });

                } else if (id == R.id.ktv_dynamic_btn_send_gift) {
                    // 送礼物

                    KtvStatistics.onEvent(activity, "ktv_dynamic_sendgift", portal);
                    LoginChecker.checkLogin(activity, new Runnable() {
                        @Override
                        public void run() {
                            sendGift(opusBaseInfo);
                        }
                    });
                } else if (id == R.id.ktv_dynamic_opus_info) {
                    // 打开作品信息页
                    openedOpusInfo = true;
                    // Tells the player listener to stop and clears the play button before leaving
                    // the feed.
                    stopPlayback();
                    Bundle bundle = new Bundle();
                    long opusId = opusBaseInfo.getOpusId();
                    // Type 2 opens the parent opus: an entry with opus id 55 and parent id 40 puts
                    // 40 into the bundle; requestSongInfo makes the same choice.
                    if (opusBaseInfo.getType() == 2) {
                        opusId = opusBaseInfo.getOpusParentId();
                    }
                    bundle.putLong("PLAY_OPUS_ID_KEY",
                            opusId);
                    bundle.putString(
                            "PLAY_OPUS_NAME_KEY",
                            opusBaseInfo.getOpusName());
                    fragment.startFragment(PlayOpusFragment.class,
                            bundle);
                } else if (id == R.id.ktv_dynamic_comment_more) {
                    // 加载更多评论
                    loadComments();
                }
            }

        });

    }

    /**
     * 通知播放程序停止
     */
    private void notifyStop() {
        // Does nothing when no listener has been set.
        if (playListener != null)
            playListener.onStop();
    }

    /**
     * 重置转发和打开动态信息页标志
     */
    public void resetFlags() {
        forwarded = false;
        openedOpusInfo = false;
    }

    /**
     * Works on the commentPosition row; picking a share target forwards the opus by opening
     * ForwardOpusFragment and sets forwarded.
     */
    private void share() {
        final OpusBaseInfo opusBaseInfo = adapter.getItemAt(commentPosition).getOpusBaseInfo();
        ShareDialog dialog = new ShareDialog(activity, 1, 3, new ShareDialog.ShareItemListener() {
            @Override
            public void onClick(int id) {
                forwarded = true;
                Bundle bundle = new Bundle();
                bundle.putParcelable(KtvIntent.OPUS_BASE_INFO, opusBaseInfo);
                fragment.startFragment(ForwardOpusFragment.class, bundle, false);
            }
        });
        ShareModel sm = ShareModel.fromOpusInfo(opusBaseInfo);
        // The share model's web page URL is replaced with one built from the opus id and 0.
        String url = ImageUrlUtils.buildOpusUrl(sm.getOpusId(), 0);
        sm.setWebpageUrl(url);
        dialog.setShareCallback(sm);
        dialog.showShareDialog();
    }

    /**
     * A second tap on the row already playing stops it; any other tap resets the previous row and
     * starts this one, logging "portal#0" for stop and "portal#1" for play, e.g. "zone#1".
     */
    private void togglePlay(int position, CheckBox checkBox) {
        StringBuffer tag = new StringBuffer();
        tag.append(portal).append("#");
        // Stopping needs both player status 3 and the same row; otherwise the tap is treated as a
        // new play.
        if (PrimaryServiceClient.getInstance().getPlayStatus() == 3
                && playingPosition == position) {
            // 正在播放，停止播放
            stopPlayback();
            checkBox.setEnabled(true);
            tag.append("0");
            KtvStatistics.onEvent(activity,
                    "ktv_click_dynamic_playbar", tag.toString());
            return;
        }
        tag.append("1");
        KtvStatistics.onEvent(activity,
                "ktv_click_dynamic_playbar", tag.toString());
        // Clears the previously playing row's button and sets playingPosition to -1 before the new
        // start.
        resetPlaying();

        // Without network the box is unchecked and playAt is skipped, so playingPosition stays -1.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            checkBox.setChecked(false);
            ToastUtils.showRes(activity, R.string.ktv_no_network);
            return;
        }
        // The box is checked and disabled until updatePlayButton or resetPlayButton enables it
        // again, which blocks repeated taps during start-up.
        playAt(position);
        checkBox.setChecked(true);
        checkBox.setEnabled(false);
    }

    /**
     * Opens a comment on the event itself; reply fields are cleared first so a new top-level
     * comment never carries an earlier reply target.
     */
    private void showCommentDialog(final EventInfo eventInfo) {
        replyPlayerId = 0;
        replyPlayerNick = "";
        FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) {
            PlayerBase player = eventInfo.getOpusBaseInfo()
                    .getInviterPlayer();
            // An inviter event is one whose opus inviter has a positive id equal to the event
            // player's id; only then is the comment sent as a reply to that player.
            final boolean isInviterEvent = player != null
                    && player.getPlayerId() > 0
                    && eventInfo.getEventPlayer().getPlayerId() == player
                    .getPlayerId();

            commentDialog = CommentInputFragment.newInstance(activity,
                    new CommentDialog.OnSendListener() {

                        @Override
                        public void onClick(View view, String content) {
                            int playerId = isInviterEvent ? eventInfo
                                    .getEventPlayer().getPlayerId() : 0;
                            // Comment id 0 marks this as a comment on the opus, not on another
                            // comment.
                            sendComment(content, 0,
                                    playerId);
                        }

                    });
            // For other events the reply fields stay 0 and empty, so buildComment attaches no
            // reply.
            if (isInviterEvent) {
                commentDialog.setHintText(activity.getString(
                        R.string.ktv_reply_commend_hint, eventInfo
                                .getEventPlayer().getNickname()));
                replyPlayerId = eventInfo.getEventPlayer()
                        .getPlayerId();
                replyPlayerNick = eventInfo.getEventPlayer()
                        .getNickname();
            }
            commentDialog.showDialog(fm);
        }
    }

    /**
     * 更新ViewHolder的播放按钮
     */
    public void updatePlayButton(boolean checked) {
        // Only a row now on screen is touched; when getHolder returns null nothing changes.
        ViewHolder holder = getHolder(playingPosition);
        if (holder != null) {
            CheckBox button = (CheckBox) holder
                    .findView(R.id.ktv_dynamic_play_btn);
            if (button != null) {
                TextView textView = (TextView) holder
                        .findView(R.id.ktv_dynamic_song_name);
                LogUtil.debug("当前播放：" + textView.getText());
                button.setChecked(checked);
                button.setEnabled(true);
            }
        }
    }

    /**
     * 恢复播放按钮的可点击状态
     */
    public void resetPlayButton() {
        // Re-enables the button that togglePlay disabled, without changing its checked state.
        ViewHolder holder = getHolder(playingPosition);
        if (holder != null) {
            CheckBox button = (CheckBox) holder
                    .findView(R.id.ktv_dynamic_play_btn);
            if (button != null) {
                button.setEnabled(true);
            }
        }
    }

    /**
     * Called from the praise success callback: bumps the count by one, puts the current user first
     * among the praisers, marks the event praised and rebinds the row; when the row is off screen
     * the stored item is left unchanged as well.
     */
    public void addPraise() {
        ViewHolder holder = getHolder(commentPosition);
        if (holder != null) {
            EventInfo eventInfo = adapter.getItemAt(commentPosition);
            eventInfo.setPraiseNum(eventInfo.getPraiseNum() + 1);
            eventInfo.getPraisePlayer().add(0, buildSelfPlayer());
            eventInfo.setHasPraise(true);
            adapter.setItemAt(commentPosition, eventInfo);
            adapter.bindEventView(commentPosition, holder, eventInfo);
        }
    }

    /**
     * Puts the new comment at the head of the row's list and rebinds; skipped entirely when the
     * row is off screen.
     */
    public void addComment(long id, String content) {
        ViewHolder holder = getHolder(commentPosition);
        if (holder != null) {
            EventInfo eventInfo = adapter.getItemAt(commentPosition);
            eventInfo.getCommentList()
                    .add(0, buildComment(id, content));
            adapter.setItemAt(commentPosition, eventInfo);
            adapter.bindEventView(commentPosition, holder, eventInfo);
        }
    }

    /**
     * Pages hold 10 comments, so a full page means more may follow: 10 results set hasMoreComment
     * true, 7 or an empty list set it false.
     */
    public void appendComments(List<CommentData> commentList) {
        ViewHolder holder = getHolder(commentPosition);
        if (holder != null) {
            EventInfo eventInfo = adapter.getItemAt(commentPosition);
            if (ListUtils.isEmpty(commentList)) {
                eventInfo.setHasMoreComment(false);
            } else {
                eventInfo.setHasMoreComment(commentList.size() >= 10);
                eventInfo.getCommentList().addAll(commentList);
            }
            adapter.setItemAt(commentPosition, eventInfo);
            adapter.bindEventView(commentPosition, holder, eventInfo);
        }
    }

    /**
     * Builds a local copy of a just-sent comment from the session player, the server's comment id
     * and the current time, so the row can show it without a reload.
     */
    private CommentData buildComment(long id, String content) {
        CommentData comment = new CommentData();
        KtvPlayerInfoEntity entity = UserSession.getPlayerInfo();
        comment.setPlayerId(entity.playerId);
        comment.setPlayerNick(entity.nickname);
        comment.setCommentId(id);
        comment.setContent(content);
        comment.setTime(System.currentTimeMillis());
        if (replyPlayerId > 0) {
            PlayerBase replyPlayerBase = new PlayerBase();
            replyPlayerBase.setPlayerId(replyPlayerId);
            replyPlayerBase.setNickname(replyPlayerNick);
            comment.setReplyPlayerBase(replyPlayerBase);
        }
        return comment;
    }

    private PlayerBase buildSelfPlayer() {
        PlayerBase player = new PlayerBase();
        KtvPlayerInfoEntity entity = UserSession.getPlayerInfo();
        player.setHeadImg(entity.headImg);
        player.setNickname(entity.nickname);
        player.setPlayerId(entity.playerId);
        return player;
    }

    /**
     * Row views keep their ViewHolder as the view tag; any other tag yields null.
     */
    private ViewHolder getHolder(int position) {
        ViewHolder holder = null;
        View view = getItemView(position);
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        }
        return holder;
    }

    /**
     * 根据数据位置获取当前可见的列表项视图
     *
     * @param position 数据位置，不含HeaderView
     */
    public View getItemView(int position) {
        // Adds the header count to turn a data index into a list index: with 1 header, data
        // position 4 is list index 5, and if the first visible index is 3 the child at 2 is
        // returned.
        int location = position
                + listView.getRefreshableView().getHeaderViewsCount();
        if (location < 0) {
            return null;
        }
        int first = listView.getRefreshableView()
                .getFirstVisiblePosition();
        int last = listView.getRefreshableView()
                .getLastVisiblePosition();
        // Rows outside the visible range have no child view, so null is returned.
        if (location >= first && location <= last) {
            return listView.getRefreshableView().getChildAt(location - first);
        } else {
            return null;
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Notifies the listener before resetting, while playingPosition still names the row.
        notifyStop();
        resetPlaying();
    }

    /**
     * 重置播放状态
     */
    public void resetPlaying() {
        // updatePlayButton runs before playingPosition becomes -1 because it finds the row through
        // that field.
        playing = false;
        updatePlayButton(false);
        playingPosition = -1;
    }

    /**
     * Keeps playingPosition so that a later resumePlayback still has a row to resume.
     */
    public void pausePlayback() {
        playing = false;
        updatePlayButton(false);
    }

    public void markPlaying() {
        playing = true;
        updatePlayButton(true);
    }

    /**
     * 播放position位置的音频
     */
    public void playAt(int position) {
        // Recorded before the network check, so the position is set even when no network is
        // available and nothing else happens.
        playingPosition = position;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // In offline mode the offline dialog decides; the same retry-or-start choice runs only
            // if the user switches online.
            if (!UserEnvironment.isOnlineMode()) {
                showOfflineDialog(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode != -1 && resumePosition == playingPosition) {
                            resumePlayback();
                        } else {
                            startPlay(playingPosition);
                        }
                    }
                });
            } else {
                // When a traffic warning is due the flow-tips dialog decides; otherwise the choice
                // runs at once.
                if (NetworkUtils.needFlowTips(activity)) {
                    showFlowTipsDialog();
                } else {
                    if (errorCode != -1 && resumePosition == playingPosition) {
                        resumePlayback();
                    } else {
                        startPlay(playingPosition);
                    }
                }
            }
        }
    }

    /**
     * 显示消耗流量提示
     */
    private void showFlowTipsDialog() {
        // Confirming turns off future traffic warnings and then makes the same retry-or-start
        // choice as playAt; cancelling resets the play state.
        FlowTipsDialog flowTipsDialog = new FlowTipsDialog(activity, new FlowTipsDialog.FlowTipsListener() {

            @Override
            public void onConfirm(Dialog dialog, View v) {
                dialog.dismiss();
                AccountManager.getInstance().setFlowTipsEnabled(false);
                if (errorCode != -1 && resumePosition == playingPosition) {
                    resumePlayback();
                } else {
                    startPlay(playingPosition);
                }
            }

            @Override
            public void onCancel(Dialog dialog, View v) {
                dialog.dismiss();
                resetPlaying();
            }

        });
        flowTipsDialog.setTipText("播放");
        flowTipsDialog.show();
    }

    /**
     * The parameter hides the field of the same name; with no listener set nothing runs and any
     * recorded error stays pending.
     */
    private void startPlay(int playingPosition) {
        if (playListener != null) {
            if (playingPosition >= 0) {
                EventInfo info = adapter.getItemAt(playingPosition);
                if (null == info) {
                    return;
                }
                OpusBaseInfo opusBaseInfo = info
                        .getOpusBaseInfo();
                // Order: the button is checked, the fragment prepares, the listener starts the
                // opus, and the song-info request is posted to run on a later message.
                markPlaying();
                fragment.preparePlay();
                playListener.onPlay(playingPosition, opusBaseInfo);
                playing = true;
                handler.sendEmptyMessage(PlayHandler.MSG_REQ_SONGINFO);
                guideManager = new PlayOpusGuideManager(activity,
                        adapter.getImageLoader());
                // The guide records the parent opus id when it is above 0, else the opus's own id.
                guideManager.recordOpus(
                        info.getEventPlayer().getPlayerId(),
                        opusBaseInfo.getOpusParentId() > 0 ? opusBaseInfo
                                .getOpusParentId() : info
                                .getOpusBaseInfo()
                                .getOpusId());
                showPlayNotification(playingPosition);
            }
            // Any pending error is dropped once a fresh start has been attempted, even for a
            // negative position.
            resumePosition = -1;
            errorCode = -1;
        }
    }

    private void resumePlayback() {
        // Runs only with a listener and a recorded error; it retries the current song from the
        // saved progress and then clears all three error fields.
        if (playListener != null && errorCode != -1) {
            if (playingPosition >= 0) {
                fragment.preparePlay();
                KtvServiceClient.retryPlayCurrentSong(progress);
                markPlaying();
                playListener.onResume();
            }
            resumePosition = -1;
            errorCode = -1;
            progress = 0;
        }
    }

    /**
     * Shows a notification titled "nickname - opus name" with the owner's head image.
     */
    public void showPlayNotification(int position) {
        EventInfo info = adapter.getItemAt(position);
        if (info != null) {
            OpusBaseInfo opusBaseInfo = info.getOpusBaseInfo();
            String title = opusBaseInfo.getPlayer().getNickname() + " - "
                    + opusBaseInfo.getOpusName();
            String head = opusBaseInfo.getPlayer().getHeadImg();
            KtvNotificationManager.getInstance().showNotification(adapter.getImageLoader(),
                    title, ImageUrlUtils.getImageUrl(head), false);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * created the controller.
     */
    class PlayHandler extends Handler {
        private static final int MSG_REQ_SONGINFO = 2; // 获取歌曲信息

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REQ_SONGINFO:
                    requestSongInfo();
                    break;
            }
        }
    }

    /**
     * Reads playingPosition when the message is handled, not when it was posted.
     */
    private void requestSongInfo() {
        if (playingPosition >= 0) {
            BindOpusSong bindOpusSong = new BindOpusSong(activity);
            if (adapter != null && adapter.getItemAt(playingPosition) != null) {
                OpusBaseInfo opusBaseInfo = adapter
                        .getItemAt(playingPosition).getOpusBaseInfo();
                long opusId = 0;
                // Type 2 binds the parent opus id, as the info-page click does.
                if (opusBaseInfo.getType() == 2) {
                    opusId = opusBaseInfo.getOpusParentId();
                } else {
                    opusId = opusBaseInfo.getOpusId();
                }
                bindOpusSong.bindOpusSong(opusId, opusBaseInfo.getSongId(),
                        opusBaseInfo.getSongHash(), null);
            }
        }

    }

    /**
     * 发表评论
     */
    private void sendComment(final String content, long commentId, int replyPlayerId) {
        // Blank or whitespace-only input only shows a toast; no request is sent.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.showText(activity, "什么都没写呢");
            return;
        }
        if (adapter == null || adapter.getItemAt(commentPosition) == null) {
            return;
        }
        OpusBaseInfo opusBaseInfo = adapter.getItemAt(commentPosition)
                .getOpusBaseInfo();
        fragment.showProgressDialog("正在发送");
        AddOpusComment addOpusComment = new AddOpusComment(activity);
        // The comment event name depends on the hosting fragment; other fragments set none.
        if (fragment instanceof FriendDynamicFragment) {
            addOpusComment.setCommentEvent("ktv_dynamic_comment");
        } else if (fragment instanceof ZoneFragment) {
            addOpusComment.setCommentEvent("ktv_space_comment");
        }
        addOpusComment.addComment(opusBaseInfo.getOpusId(), content,
                commentId, UserSession.getUserId(), replyPlayerId,
                1, new AddOpusComment.AddOpusCommentCallback() {

                    @Override
                    public void onSuccess(SAddOpusComment object) {
                        // Callbacks can arrive after the screen closes, so they return early when
                        // the activity is gone or finishing.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        fragment.dismissProgressDialog();
                        commentDialog.dismissAllowingStateLoss();
                        long commentId = object.getCommentId();
                        // The row gets the local copy only when the server returns a positive
                        // comment id.
                        if (commentId > 0) {
                            addComment(commentId, content);
                            ToastUtils.showText(activity, "评论成功");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg,
                                        ErrorType errorType) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        fragment.dismissProgressDialog();
                        ToastUtils.showText(activity, errorMsg);
                        // Only server errors close the input dialog; on other errors it stays open
                        // for another try.
                        if (errorType == ErrorType.SERVER) {
                            commentDialog.dismissAllowingStateLoss();
                        }
                    }
                });
    }

    /**
     * Praises the commentPosition row; the event name depends on the hosting fragment as in
     * sendComment.
     */
    private void sendPraise() {
        OpusPraise praise = new OpusPraise(activity);
        if (fragment instanceof FriendDynamicFragment) {
            praise.setPraiseEvent("ktv_dynamic_praise");
        } else if (fragment instanceof ZoneFragment) {
            praise.setPraiseEvent("ktv_space_praise");
        }
        OpusBaseInfo opusBaseInfo = adapter.getItemAt(commentPosition).getOpusBaseInfo();
        long opusId = opusBaseInfo.getOpusId();
        // The request uses type minus one, e.g. type 2 sends 1.
        int opusType = opusBaseInfo.getType() - 1;
        praise.praiseOpus(opusId, opusType, 1,
                new OpusPraise.OpusPraiseCallback() {

                    @Override
                    public void onSuccess(HashMap object) {
                        // The row is updated on every success callback; the flag only changes what
                        // is logged.
                        addPraise();
                        boolean isSuc = false;
                        if (object != null && (Boolean) object.get("flag")) {
                            isSuc = true;
                        }
                        LogUtil.debug(isSuc ? "点赞成功" : "点赞失败");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg,
                                        ErrorType errorType) {
                        ToastUtils.showText(activity, errorMsg);
                    }
                });
    }

    /**
     * 送礼物
     */
    private void sendGift(OpusBaseInfo opusInfo) {
        // Opens the gift panel for the opus and its owner's player id, with 0 as the last
        // argument.
        if (opusInfo != null) {
            SendGiftDelegate giftSendDelegate = new SendGiftDelegate(
                    activity, imageLoader, opusInfo.getOpusId(), opusInfo
                    .getPlayer().getPlayerId(), 0);
            giftSendDelegate.show();
        }
    }

    private void loadComments() {
        // Requests 10 comments after the row's last comment id, the page size appendComments
        // checks against.
        GetOpusCommentList protocol = new GetOpusCommentList(activity);
        EventInfo eventInfo = adapter.getItemAt(commentPosition);
        long latestCommentId = eventInfo.getLastCommentId();
        protocol.getOpusCommentList(eventInfo.getOpusBaseInfo().getOpusId(), 10,
                latestCommentId, 0, commentPage, new GetOpusCommentList.GetOpusCommentListCallback() {

                    @Override
                    public void onSuccess(List<CommentData> object) {
                        // Results go to whatever row commentPosition names when the reply arrives.
                        appendComments(object);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg,
                                        ErrorType errorType) {
                        ToastUtils.showText(activity, errorMsg);
                    }
                });
    }

    public void setListView(KtvPullToRefreshListView listView) {
        // Also hooks an ImageScrollListener using the adapter's image loader onto the list.
        this.listView = listView;
        this.listView.setOnScrollListener(new ImageScrollListener(adapter.imageLoader));
    }

    /**
     * onPlay is called for a fresh start, onResume after a retry following an error, and onStop
     * from stopPlayback.
     */
    public interface PlayListener {
        public void onPlay(int position, OpusBaseInfo opusBaseInfo);

        public void onResume();

        public void onStop();
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    // 记录出错位置与进度，便于之后从该进度续播
    public void onPlayError(int errorCode, int progress) {
        // Errors with no row playing are ignored; pausePlayback keeps the position so that
        // resumePlayback can retry it.
        if (playingPosition >= 0) {
            resumePosition = playingPosition;
            this.errorCode = errorCode;
            this.progress = progress;
            pausePlayback();
            // Offline, the retry waits for the user to switch online in the offline dialog;
            // online, handleNetworkChange either shows the traffic warning or retries at once.
            if (!UserEnvironment.isOnlineMode()) {
                showOfflineDialog(new Runnable() {
                    @Override
                    public void run() {
                        resumePlayback();
                    }
                });
            } else {
                handleNetworkChange();
            }
        }
    }

    /**
     * 显示离线开关对话框
     */
    private void showOfflineDialog(final Runnable action) {
        // Every dismissal ends in one of two outcomes: the action runs if the device is now
        // online, otherwise the play state is reset.
        OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(
                activity);
        dialogOfflineSetting
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if (UserEnvironment.isOnlineMode() && action != null) {
                            action.run();
                        } else {
                            resetPlaying();
                        }
                    }
                });
        dialogOfflineSetting.show();
    }

    private void handleNetworkChange() {
        // Retries at once unless a traffic warning is due, in which case the flow-tips dialog
        // makes the retry-or-start choice.
        if (NetworkUtils.needFlowTips(activity))
            showFlowTipsDialog();
        else {
            resumePlayback();
        }
    }

    public void confirmDelete(
            final OpusBaseInfo opusEntity) {
        // The dialog cannot be cancelled, so only its OK and cancel buttons close it; OK starts
        // the delete before dismissing.
        final Dialog dialog = new Dialog(activity,
                R.style.ktv_opus_delete_dialog);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.ktv_opus_delete_dialog_layout, null);

        TextView messageView = (TextView) layout.findViewById(R.id.message);
        messageView.setText("确定要删除这条动态？");

        Button ok = (Button) layout.findViewById(R.id.ok);
        Button cancel = (Button) layout.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteOpus(opusEntity);
                dialog.dismiss();
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the request through OpusStateQuery; the entry is removed locally only when the
     * callback returns true, and failures show the server message or, when it is empty, a default
     * text.
     */
    protected void deleteOpus(final OpusBaseInfo opusEntity) {
        final long opusId = opusEntity.getOpusId();
        OpusStateQuery deleteOpusProtocol = new OpusStateQuery(activity);
        deleteOpusProtocol.queryOpusState(opusId, new OpusStateQuery.OpusStateQueryCallback() {
            @Override
            public void onSuccess(Boolean object) {
                if (object) {
                    removeOpus(opusEntity);
                    ToastUtils.showText(activity, activity.getResources()
                            .getString(R.string.ktv_zone_delete_opus_success));
                } else {
                    ToastUtils.showText(activity, activity.getResources().getString(
                            R.string.ktv_zone_delete_opus_fail));
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showText(activity, activity.getResources().getString(
                            R.string.ktv_zone_delete_opus_fail));
                } else {
                    ToastUtils.showText(activity, errorMsg);
                }
            }
        });
    }

    /**
     * The empty state is shown only when the host is a ZoneFragment and the adapter has no items
     * left.
     */
    private void removeOpus(final OpusBaseInfo opusEntity) {
        adapter.removeOpus(opusEntity);
        if (adapter.isEmpty() && fragment instanceof ZoneFragment) {
            ((ZoneFragment)fragment).showEmptyState();
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when the
     * constructor passes it to the adapter; it refreshes the list, logs the event and asks for
     * confirmation, ignoring null models.
     */
    private DynamicAdapter.OpusDeleteListener opusActionListener = new DynamicAdapter.OpusDeleteListener() {
        @Override
        public void onOpusDelete(OpusBaseInfo model) {
            if (model != null) {
                adapter.notifyDataSetChanged();
                StatisticsReporter.reportSimpleEvent(activity, "ktv_click_space_forward_delete");
                confirmDelete(model);
            }
        }
    };
}
