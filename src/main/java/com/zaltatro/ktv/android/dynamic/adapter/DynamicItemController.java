/*
 * Connects a feed list of events, each carrying an opus, its comments and its praises, to a
 * DynamicAdapter, and acts on taps made inside each row. Click handlers first store the row's
 * adapter position in commentPosition, and the comment, reply, delete, praise and share methods
 * then read the event through that field, update the local EventInfo and redraw only the visible
 * row. Playback state is kept per row in playingPosition, while errorPosition, errorCode and
 * progress hold what is needed to resume after a play error. Play requests go from togglePlay to
 * playAt, which may first show the offline or data-usage dialog, then to startPlayback or
 * resumePlayback. The host's PlayListener does the actual playing, and a background Timer counts
 * listened time that stopListenTimer reports as a valid or invalid play. setListView must be
 * called before any method that looks up row views.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.opus.OpusPlayCounter;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.util.CommentPopupWindow;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.dialog.PlayOpusGuideManager;
import com.zaltatro.ktv.android.playopus.view2.SendGiftDelegate;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.AddOpusComment;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusComment;
import com.zaltatro.ktv.android.protocol.opus.OpusCommentListProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusPraiseProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusRequest;
import com.zaltatro.ktv.android.protocol.opus.SongFlagRequest;
import com.zaltatro.ktv.android.share.ShareInfo;
import com.zaltatro.ktv.android.share.widget.ShareItemPanel;
import com.zaltatro.ktv.android.zone.activity.ZoneDynamicFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.KtvServiceBase;
import com.zaltatro.ktv.framework.service.NetPlayer;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One adapter is created per controller in the constructor, and the controller registers itself as
 * that adapter's delegate, so both share the same event list.
 */
public class DynamicItemController {

    private Activity activity;
    private ImageLoader imageLoader;
    private KtvBaseFragment fragment;
    /**
     * Passed to the adapter and appended to most statistics events. The value "1" also makes the
     * comment "more" button open the opus page instead of loading more comments inline.
     */
    private String portal;
    private DynamicAdapter adapter;

    private CommentInputFragment commentInputFragment;
    /**
     * The reply target for the comment being written. buildComment reads it to attach a reply
     * player to the local copy of a successfully sent comment. showCommentInput resets it to 0,
     * and a value of 0 or less means a plain comment.
     */
    private int replyPlayerId;
    private String replyPlayerNick;
    private KtvPullToRefreshListView listView;
    /**
     * Sent as the page argument of every comment-list request. It starts at 1.
     */
    private int page = 1;

    //当前播放的位置
    private int playingPosition = -1;

    private int lastPosition = -1;
    //当前操作的动态位置
    private int commentPosition = -1;
    //是否转发动态
    public boolean forwarded = false;
    //是否打开作品页面
    public boolean openedDetail = false;

    /**
     * Replaced by a new PlayOpusGuideManager each time startPlayback runs.
     */
    private PlayOpusGuideManager audioPlayer;
    //当前正在播放的position,如果播放失败，则会记下位置，恢复播放时使用此位置播放
    private int errorPosition = -1;
    //保存发生错误的错误码
    private int errorCode = -1;
    //作品播放进度
    private int progress = 0;

    /**
     * The constructor stores the host, builds the adapter and registers this controller as its
     * delete listener, delegate and image loader owner. It then loads the effective listening
     * threshold and binds the click listeners.
     */
    public DynamicItemController(KtvBaseFragment fragment, String portal, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.portal = portal;
        this.activity = fragment.getActivity();
        this.adapter = new DynamicAdapter(fragment);
        this.adapter.setOpusDeleteListener(opusActionListener);
        this.adapter.setPortal(portal);
        this.adapter.setDynamicDelegate(this);
        this.imageLoader = imageLoader;
        this.adapter.setImageLoader(imageLoader);
        // The preference is stored in seconds and kept in milliseconds. A stored 30 becomes 30000,
        // and a missing key uses the default 60, giving 60000.
        effectiveListenMillis = com.zaltatro.common.module.preference.PreferenceUtils.getInt("effectiveListenSeconds", 60) * 1000;
        // A stored 0 would make every play count as valid, so zero falls back to 60000 ms.
        if (effectiveListenMillis == 0) {
            effectiveListenMillis = 60 * 1000;
        }
        // This must run after the adapter is created, because each listener is set on the adapter.
        bindListeners();
    }

    //评论的更多按钮是否被点击了
    private boolean commentLoading = false;

    public DynamicAdapter getAdapter() {
        return adapter;
    }

    /**
     * Registers the reply, long-press and item-click listeners. Each one writes the tapped row's
     * position into commentPosition before acting, because the later action methods locate the
     * event only through that field.
     */
    public void bindListeners() {
        //点击动态上的评论,需要回复此评论
        adapter.setCommentItemListener(new CommentItemClickListener() {
            @Override
            public void onCommentClick(final CommentData commentData, final int parentPosition) {
                FragmentManager fragmentManager = fragment.getFragmentManager();
                // Without a fragment manager the input dialog cannot be shown, so the tap is
                // ignored.
                if (commentData == null || fragmentManager == null) {
                    return;
                }

                // The reply target is saved in fields so that, after the server accepts the reply,
                // buildComment can show whom the local comment answers.
                replyPlayerId = commentData.getPlayerId();
                replyPlayerNick = commentData.getPlayerNick();
                commentPosition = parentPosition;
                commentInputFragment = CommentInputFragment.newInstance(activity, new CommentInputDialog.OnCommentSendListener() {
                    @Override
                    public void onClick(View view, String content) {
                        // The opus owner comes from the event's opus, the reply player id is the
                        // commented player's id, and the comment id is the reply target.
                        EventInfo eventInfo = adapter.getItemAt(parentPosition);
                        // parentPosition is captured when the row is tapped. If the list has
                        // changed by the time the text is sent and no event sits there, nothing is
                        // sent.
                        if (eventInfo == null) return;
                        // Passing the comment id as replyId makes this a reply, since sendComment
                        // treats a replyId greater than 0 as replying to that comment.
                        sendComment(eventInfo.getOpusBaseInfo().getPlayer().getPlayerId(), content, commentData.getCommentId(), commentData.getPlayerId());
                    }
                });
                commentInputFragment.setHintText(activity.getString(R.string.ktv_reply_commend_hint, commentData.getPlayerNick()));
                commentInputFragment.showDialog(fragmentManager);
            }
        });

        adapter.setCommentLongClickListener(new CommentItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, CommentData comment, int parentPosition) {
                if (comment == null) return;

                // The popup's delete action later reads the event through commentPosition, so it
                // is set before the popup opens.
                commentPosition = parentPosition;
                showCommentPopup(view, comment);
            }
        });

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                // Set for every tapped control, including the play button, so the praise, share
                // and comment paths below find the same row.
                commentPosition = position;
                final EventInfo eventInfo = adapter.getItemAt(position);
                if (eventInfo == null) return;

                final OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
                int id = v.getId();
                if (id == R.id.ktv_dynamic_play_btn) {
                    // The new-works statistics event is sent only for opus entries with a non-zero
                    // rtype and type 1, both here and for the info bar below.
                    if (opusBaseInfo.getRtype() != 0 && opusBaseInfo.getType() == 1) {
                        KtvStatistics.onEvent(activity, "ktv_newworks_startbutton");
                    }
                    // The play control is a CheckBox, and togglePlay sets its checked state to
                    // match the result.
                    togglePlay(position, (CheckBox) v);
                } else if (id == R.id.ktv_dynamic_btn_comment) {
                    KtvStatistics.onEvent(activity, "ktv_click_comment", portal);
                    // Comment, share, praise and gift actions are not run directly. Each is passed
                    // as a Runnable to LoginChecker.checkLogin.
                    LoginChecker.checkLogin(activity, new Runnable() {
                        @Override
                        public void run() {
                            showCommentInput(eventInfo);
                        }
                    });
                } else if (id == R.id.ktv_dynamic_btn_share) {
                    KtvStatistics.onEvent(activity, "ktv_click_share", portal);
                    LoginChecker.checkLogin(activity, new Runnable() {
                        @Override
                        public void run() {
                            // shareOpus and sendPraise take no arguments and read the event at
                            // commentPosition, which was set at the top of this handler.
                            shareOpus();
                        }
                    });
                } else if (id == R.id.ktv_dynamic_praise_layout) {
                    KtvStatistics.onEvent(activity, "ktv_click_praise", portal);
                    LoginChecker.checkLogin(activity, new Runnable() {
                        @Override
                        public void run() {
                            sendPraise();
                        }
                    });
                } else if (id == R.id.ktv_dynamic_btn_send_gift) {
                    KtvStatistics.onEvent(activity, "ktv_dynamic_sendgift", portal);
                    LoginChecker.checkLogin(activity, new Runnable() {
                        @Override
                        public void run() {
                            sendGift(opusBaseInfo);
                        }
                    });
                } else if (id == R.id.ktv_dynamic_opus_info) {
                    if (opusBaseInfo.getRtype() != 0 && opusBaseInfo.getType() == 1) {
                        KtvStatistics.onEvent(activity, "ktv_newworks_trendsbar");
                    }
                    if (opusBaseInfo.getOpusType() == 3) {
                        KtvStatistics.onEvent(activity, "ktv_click_chorus_avplay", "5");
                    }
                    //如果是打开作品页面
                    openedDetail = true;
                    // Feed playback is stopped before the opus page opens. This ends the listen
                    // timer, sends its duration report while playingPosition is still set, and
                    // then clears the play state.
                    stopAndReset();

                    Bundle bundle = new Bundle();

                    long playOpusId = opusBaseInfo.getOpusId();
                    // For type 2 entries the page opens the parent opus. For example, an entry
                    // with opusId 50 and parent 20 opens opus 20.
                    if (opusBaseInfo.getType() == 2) {
                        playOpusId = opusBaseInfo.getOpusParentId();
                    }

                    bundle.putLong("PLAY_OPUS_ID_KEY", playOpusId);
                    bundle.putString("PLAY_OPUS_NAME_KEY", opusBaseInfo.getOpusName());
                    fragment.startFragment(PlayOpusFragment.class, bundle);
                } else if (id == R.id.ktv_dynamic_comment_more) {
                    // Only portal "1" turns this button into a link to the opus page. Every other
                    // portal appends the next batch of comments into the row itself.
                    if (portal.equals("1")) {
                        //如果是打开作品页面
                        openedDetail = true;
                        stopAndReset();
                        Bundle bundle = new Bundle();

                        long playOpusId = opusBaseInfo.getOpusId();
                        if (opusBaseInfo.getType() == 2) {
                            playOpusId = opusBaseInfo.getOpusParentId();
                        }

                        bundle.putLong("PLAY_OPUS_ID_KEY", playOpusId);
                        bundle.putString("PLAY_OPUS_NAME_KEY", opusBaseInfo.getOpusName());
                        fragment.startFragment(PlayOpusFragment.class, bundle);
                        return;
                    } else {
                        //加载更多评论
                        loadMoreComments();
                    }

                }

            }
        });
    }

    //加载更多评论
    private void loadMoreComments() {
        // The flag blocks a second request while one is running. Both callbacks clear it, so a
        // failed request does not lock the button.
        if (commentLoading) return;
        commentLoading = true;
        OpusCommentListProtocol protocol = new OpusCommentListProtocol(activity);
        EventInfo eventInfo = adapter.getItemAt(commentPosition);
        // The last loaded comment id is the cursor for the next batch, and 10 is the batch size
        // that addComments compares against.
        long commentId = eventInfo.getLastCommentId();
        protocol.fetchCommentList(eventInfo.getOpusBaseInfo().getOpusId(), 10, commentId, 0, page, new OpusCommentListProtocol.OpusCommentListCallback() {
            @Override
            public void onSuccess(List<CommentData> object) {
                // New comments are merged before the flag is cleared, so a quick second tap cannot
                // start a request before the first batch is shown.
                addComments(object);
                commentLoading = false;
            }

            @Override
            public void onFail(int code, String message, ErrorType type) {
                ToastUtils.show(activity, message);
                commentLoading = false;
            }
        });
    }

    /**
     * 显示评论更多按钮
     *
     * @param anchor
     */
    public void showCommentPopup(View anchor, final CommentData comment) {
        // Builds the long-press popup for one comment. Copy puts the comment text on the
        // clipboard, and delete asks for confirmation first.
        CommentPopupWindow commentPopupWindow = new CommentPopupWindow(activity);
        commentPopupWindow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ktv_comment_popup_copy) {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Uses the android.text clipboard service, whose setText stores plain text.
                    cmb.setText(comment.getContent());
                    ToastUtils.show(activity, "已复制");
                } else if (id == R.id.ktv_comment_popup_delete) {
                    //删除评论
                    confirmDeleteComment(comment);
                }
            }
        });
        EventInfo eventInfo = adapter.getItemAt(commentPosition);
        PlayerBase eventPlayer = eventInfo.getEventPlayer();
        // The popup receives the event owner's id, or 0 when the event has no player, and the
        // comment author's id.
        commentPopupWindow.refreshActions(eventPlayer == null ? 0 : eventPlayer.getPlayerId(), comment.getPlayerId());
        commentPopupWindow.showAtAnchor(anchor);
    }

    /**
     * 确认删除评论
     *
     * @param comment
     */
    private void confirmDeleteComment(final CommentData comment) {
        // The OK button starts the server delete and then closes the dialog. Cancel only closes
        // it.
        DialogUtils.showOkCancelDialog(activity, activity.getString(R.string.ktv_delete_comment), activity.getString(R.string.ktv_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(comment);
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 删除评论的协议
     *
     * @param comment
     */
    private void deleteComment(final CommentData comment) {
        final EventInfo evInfo = adapter.getItemAt(commentPosition);
        // Nothing is sent without an event, its opus, a non-zero opus id and a comment.
        if (evInfo == null || evInfo.getOpusBaseInfo() == null || evInfo.getOpusBaseInfo().getOpusId() == 0
                || comment == null) {
            return;
        }
        boolean isSelf = UserSession.getPlayerId() == comment.getPlayerId();
        // The statistics value marks whether the user is deleting their own comment. With portal
        // "3", deleting your own comment sends "1#3" and deleting another user's sends "2#3".
        KtvStatistics.onEvent(activity, "ktv_click_comment_delete", (isSelf ? "1#" : "2#") + portal);
        DeleteOpusComment deleteOpusComment = new DeleteOpusComment(activity);
        deleteOpusComment.deleteComment(evInfo.getOpusBaseInfo().getOpusId(), comment.getCommentId(),
                new DeleteOpusComment.DeleteOpusCommentCallback() {
                    @Override
                    public void onSuccess(SDelOpusComment object) {
                        // Only an isDel value of 1 counts as success. A null reply or any other
                        // value shows the failure toast.
                        if (object != null && object.getIsDel() == 1) {
                            ViewHolderCache holder = getItemHolder(commentPosition);
                            // When the row has scrolled off screen, getItemHolder returns null and
                            // the method returns before changing the comment list or the count.
                            if (holder == null) return;

                            //删除该评论
                            evInfo.getCommentList().remove(comment);
                            //更新评论数
                            evInfo.setCommentNum(evInfo.getCommentNum() != 0 ? evInfo.getCommentNum() - 1 : 0);
                            if (evInfo.getCommentNum() == 0) {
                                evInfo.setHasMoreComment(false);
                            }

                            //更新UI
                            adapter.setItemAt(commentPosition, evInfo);
                            adapter.bindOpusItem(commentPosition, holder, evInfo);

                            ToastUtils.show(activity, "删除成功");
                        } else {
                            ToastUtils.show(activity, "删除失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ErrorType errorType) {
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.show(activity, "删除失败");
                        } else {
                            ToastUtils.show(activity, msg);
                        }
                    }
                });
    }

    /**
     * 添加评论
     *
     * @param objects
     */
    public void addComments(List<CommentData> objects) {
        // Merges a fetched batch into the event at commentPosition. It does nothing when that row
        // is not visible.
        ViewHolderCache holder = getItemHolder(commentPosition);
        if (holder == null) return;
        EventInfo eventInfo = adapter.getItemAt(commentPosition);
        if (ListUtils.isEmpty(objects)) {
            eventInfo.setHasMoreComment(false);
        } else {
            // A batch smaller than the request size of 10 means the server has no more comments.
            // For example, 7 results clear the more flag, while exactly 10 keep it set.
            eventInfo.setHasMoreComment(objects.size() < 10 ? false : true);
            eventInfo.getCommentList().addAll(objects);
        }

        adapter.setItemAt(commentPosition, eventInfo);
        adapter.bindOpusItem(commentPosition, holder, eventInfo);
    }

    /**
     * Set by the host through setPlayListener. startPlayback and resumePlayback do nothing while
     * it is null.
     */
    private PlayListener playListener;

    /**
     * Callbacks the host implements to start, stop and resume the real audio for a row.
     */
    public interface PlayListener {
        public void onPlayStop();

        public void onPlayStart(int position, OpusBaseInfo opus);

        public void onPlayResume();
    }

    //停止播放
    private void stopPlayback() {
        // The timer is stopped and reported first. Its report reads playingPosition, which
        // stopAndReset clears only afterwards in resetPlaying.
        stopListenTimer();
        if (playListener != null) {
            playListener.onPlayStop();
        }
    }

    /**
     * 重置转发跳转标记
     */
    public void resetForwardFlags() {
        // Clears the flags that record leaving the feed for the forward or opus page, so the host
        // can check them again after returning.
        forwarded = false;
        openedDetail = false;
    }

    /**
     * 分享动态
     */
    private void shareOpus() {
        // The opus comes from the event at commentPosition, which the share click set just before.
        final OpusBaseInfo opusBaseInfo = adapter.getItemAt(commentPosition).getOpusBaseInfo();

        ShareItemPanel shareItemPanel = new ShareItemPanel(activity, 1, 3, new ShareItemPanel.ShareItemListener() {
            @Override
            public void onClick(int itemId) {
                //我要转发
                forwarded = true;
                Bundle bundle = new Bundle();
                bundle.putParcelable(KtvIntent.OPUS_BASE_INFO, opusBaseInfo);
                fragment.startFragment(ForwardOpusFragment.class, bundle, false);
            }
        });

        ShareInfo sm = ShareInfo.fromOpusBaseInfo(opusBaseInfo);
        // The share link is built from the opus id with 0 as the second argument.
        sm.setWebUrl(ImageUrlUtils.getOpusShareUrl(sm.getOpusId(), 0));
        shareItemPanel.setShareModel(sm);
        shareItemPanel.share(activity);
    }

    /**
     * 播放或者暂停
     *
     * @param position
     * @param v
     */
    private void togglePlay(int position, CheckBox v) {

        // The statistics value is the portal followed by "#0" for stop or "#1" for play. For
        // example, stopping in portal "2" sends "2#0".
        StringBuffer param = new StringBuffer();
        param.append(portal).append("#");

        // A tap stops playback only when the player status equals 3 and this row is the one
        // playing. Any other tap starts this row.
        if (NetPlayer.getInstance().getPlayStatus() == 3 && playingPosition == position) {
            //如果要停止播放当前动态
            stopAndReset();
            v.setEnabled(true);
            param.append("0");
            KtvStatistics.onEvent(activity, "ktv_click_dynamic_playbar", param.toString());
        } else {
            //播放新的动态

            param.append("1");
            KtvStatistics.onEvent(activity, "ktv_click_dynamic_playbar", param.toString());
            // The old row's button is cleared before playingPosition changes, because
            // setPlayButtonState acts on whichever row playingPosition names.
            resetPlaying();
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                // The tap has already toggled the CheckBox, so without a network it is unchecked
                // again and a toast is shown.
                v.setChecked(false);
                ToastUtils.show(activity, R.string.ktv_no_network);
            } else {
                playAt(position);
                v.setChecked(true);
            }
        }
    }

    private void showCommentInput(final EventInfo eventInfo) {
        // The reply fields are reset so that an earlier reply target does not end up in
        // buildComment for a plain comment.
        replyPlayerId = 0;
        replyPlayerNick = "";

        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        PlayerBase inviter = eventInfo.getOpusBaseInfo().getInviterPlayer();

        //如果邀请者不为空，且邀请者等于动态创建者则代表回复邀请信息，否则都发布新动态
        final boolean isInviterEvent = (inviter != null && inviter.getPlayerId() > 0
                && (eventInfo.getEventPlayer().getPlayerId() == inviter.getPlayerId())
        );

        commentInputFragment = CommentInputFragment.newInstance(activity, new CommentInputDialog.OnCommentSendListener() {
            @Override
            public void onClick(View view, String content) {
                // This local variable shadows the field and is what the server receives. The field
                // only feeds the local copy built in buildComment.
                int replyPlayerId = isInviterEvent ? eventInfo.getEventPlayer().getPlayerId() : 0;
                int opusplayerId = eventInfo.getOpusBaseInfo().getPlayer().getPlayerId();
                sendComment(opusplayerId, content, 0, replyPlayerId);
            }
        });

        if (isInviterEvent) {
            commentInputFragment.setHintText(activity.getString(R.string.ktv_reply_commend_hint, eventInfo.getEventPlayer().getNickname()));
            // The fields are set here so that the comment added locally after a successful send
            // shows the inviter as its reply target.
            replyPlayerId = eventInfo.getEventPlayer().getPlayerId();
            replyPlayerNick = eventInfo.getEventPlayer().getNickname();
        }


        commentInputFragment.showDialog(fragmentManager);
    }

    /**
     * Updates the play button of the row at playingPosition. It has no effect when that row is not
     * visible.
     */
    public void setPlayButtonState(boolean playing) {
        ViewHolderCache holder = getItemHolder(playingPosition);
        if (holder != null) {
            CheckBox cb = (CheckBox) holder.findView(R.id.ktv_dynamic_play_btn);
            if (cb != null) {
                TextView v = (TextView) holder.findView(R.id.ktv_dynamic_song_name);
                LogUtil.debug("当前播放：" + v.getText());
                cb.setChecked(playing);
                cb.setEnabled(true);
            }
        }

    }

    public void enablePlayButton() {
        ViewHolderCache holder = getItemHolder(playingPosition);
        if (holder != null) {
            CheckBox cb = (CheckBox) holder.findView(R.id.ktv_dynamic_play_btn);
            if (cb != null) {
                cb.setEnabled(true);
            }
        }
    }

    /**
     * 显示点赞的人
     */
    public void addLocalPraise() {
        // Applies a successful praise to the row at commentPosition. The count goes up by one, the
        // user is placed first in the praise list and the row is marked as praised. All of this
        // happens only while the row is visible.
        ViewHolderCache holder = getItemHolder(commentPosition);
        if (holder != null) {
            EventInfo eventInfo = adapter.getItemAt(commentPosition);
            eventInfo.setPraiseNum(eventInfo.getPraiseNum() + 1);//更新爱赞数
            eventInfo.getPraisePlayerList().add(0, buildSelfPlayer());//添加自己到点赞列表
            eventInfo.setHasPraise(true);//标记已经点赞
            //更新UI
            adapter.setItemAt(commentPosition, eventInfo);
            adapter.bindOpusItem(commentPosition, holder, eventInfo);
        }
    }

    /**
     * Inserts a just-sent comment at the head of the row's list while keeping the row's list short
     * once more than 3 comments exist.
     */
    public void addLocalComment(long commentId, String content) {
        ViewHolderCache holder = getItemHolder(commentPosition);
        if (holder == null) return;

        EventInfo eventInfo = adapter.getItemAt(commentPosition);

        eventInfo.getCommentList().add(0, buildComment(commentId, content));
        eventInfo.setCommentNum(eventInfo.getCommentNum() + 1);
        //大于3条评论
        if (eventInfo.getCommentNum() > 3) {
            //总评论条数和评论列表条数相等，代表已经加载了所有评论
            if (eventInfo.getCommentNum() == eventInfo.getCommentList().size()) {
                //截取为3条评论
                eventInfo.setCommentList(eventInfo.getCommentList().subList(0, 3));
            } else {//去掉最后一条
                eventInfo.getCommentList().remove(eventInfo.getCommentList().size() - 1);
            }
            eventInfo.setHasMoreComment(true);
        } else {
            // With 3 comments or fewer, all of them are shown and the more button is hidden. For
            // example, count 2 with a list of 2 becomes 3 and 3, with the more flag cleared.
            eventInfo.setHasMoreComment(false);
        }

        adapter.setItemAt(commentPosition, eventInfo);
        adapter.bindOpusItem(commentPosition, holder, eventInfo);
    }

    /**
     * Builds the local copy of the user's comment from the session's player info and the current
     * time. A reply player is attached only when replyPlayerId is greater than 0.
     */
    private CommentData buildComment(long commentId, String content) {
        CommentData commentData = new CommentData();
        KtvPlayerInfoEntity kugouUserInfo = UserSession.getPlayerInfo();
        commentData.setPlayerId(kugouUserInfo.playerId);
        commentData.setPlayerNick(kugouUserInfo.nickName);
        commentData.setCommentId(commentId);
        commentData.setContent(content);
        commentData.setTime(System.currentTimeMillis());

        if (replyPlayerId > 0) {
            PlayerBase replyPlayerBase = new PlayerBase();
            replyPlayerBase.setPlayerId(replyPlayerId);
            replyPlayerBase.setNickname(replyPlayerNick);
            commentData.setReplyPlayerBase(replyPlayerBase);
        }

        return commentData;
    }

    /**
     * Builds the current user's player entry from the session for the local praise list.
     */
    private PlayerBase buildSelfPlayer() {
        PlayerBase player = new PlayerBase();
        KtvPlayerInfoEntity info = UserSession.getPlayerInfo();
        player.setHeadImg(info.avatarUrl);
        player.setNickname(info.nickName);
        player.setPlayerId(info.playerId);
        return player;
    }

    /**
     * 获取对应position的ViewHolder
     *
     * @param position
     * @return
     */
    private ViewHolderCache getItemHolder(int position) {
        View view = getItemView(position);
        if (view != null) {
            Object obj = view.getTag();
            if (obj instanceof ViewHolderCache) {
                ViewHolderCache holder = (ViewHolderCache) obj;
                return holder;
            }
        }
        return null;
    }


    /**
     * Finds the visible item view for the given adapter position, or null if it is not on screen
     *
     * @param position
     * @return
     */
    public View getItemView(int position) {
        View view = null;
        // Header views shift list positions. For example, with 2 headers, adapter position 5 is
        // list position 7, and if rows 4 to 10 are visible it is child 3.
        int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        //有headerCount的listView的position和Adapter得到的position不一致
        int position1 = position + headerCount;
        if (position1 >= 0) {
            int first = ((ListView) listView.getRefreshableView()).getFirstVisiblePosition();
            int last = ((ListView) listView.getRefreshableView()).getLastVisiblePosition();
            if (position1 >= first && position1 <= last) {
                view = ((ListView) listView.getRefreshableView()).getChildAt(position1 - first); // 减掉不可见的item数
            }
        }

        return view;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stopping comes before resetting, so the listen report still sees the playing row before
     * playingPosition becomes -1.
     */
    public void stopAndReset() {
        stopPlayback();
        resetPlaying();
    }

    public void resetPlaying() {
        // The button is cleared while playingPosition still names the old row, and the position is
        // dropped only after that.
        playing = false;
        setPlayButtonState(false);
        playingPosition = -1;
    }

    /**
     * Unlike resetPlaying, this keeps playingPosition, so onPlayError can record and later resume
     * the same row.
     */
    public void pausePlaying() {
        playing = false;
        setPlayButtonState(false);
    }

    public void startPlaying() {
        playing = true;
        setPlayButtonState(true);
    }


    private boolean playing;

    /**
     * The position is stored first because the dialog callbacks and startPlayback read
     * playingPosition. Without a network nothing else happens.
     */
    public void playAt(int position) {

        this.playingPosition = position;

        if (NetworkUtils.isNetworkAvailable(activity)) {
            // In offline mode the offline dialog is shown first, and the play step runs only if
            // the app is online when that dialog closes.
            if (!UserEnvironment.isOnlineMode()) {
                //离线模式下先弹出离线设置
                runAfterOfflineSetting(new Runnable() {
                    @Override
                    public void run() {
                        // A stored error code for this same row means the last play failed here,
                        // so it is resumed from the saved progress instead of restarting.
                        if (errorCode != -1 && errorPosition == playingPosition) {
                            resumePlayback();
                        } else {
                            startPlayback(playingPosition);
                        }
                    }
                });
            } else if (NetworkUtils.shouldShowFlowTips(activity)) {
                // Here the data-usage dialog decides whether playback goes ahead.
                showFlowTipsDialog();
            } else {
                if (errorCode != -1 && errorPosition == playingPosition) {
                    resumePlayback();
                } else {
                    startPlayback(playingPosition);
                }
            }

        }
    }

    /**
     * Shows the data-usage prompt. Buy closes it and clears the play state, while skip turns off
     * future prompts and then resumes or starts the row at playingPosition.
     */
    private void showFlowTipsDialog() {

        FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(activity, new FlowTipsDialog.FlowTipsListener() {
            @Override
            public void onBuyClick(Dialog dialog) {
                dialog.dismiss();
                resetPlaying();
            }

            @Override
            public void onSkipClick(Dialog dialog) {
                dialog.dismiss();
                // The skip choice is saved in settings, so later plays no longer show this prompt.
                CommonSettings.getInstance().setShowFlowTips(false);
                if (errorCode != -1 && errorPosition == playingPosition) {
                    resumePlayback();
                } else {
                    startPlayback(playingPosition);
                }
            }
        });
        ktvFlowTipsDialog.showOptions("播放");
        ktvFlowTipsDialog.show();
    }


    private Timer listenTimer;
    private TimerTask listenTimerTask;
    /**
     * Written by the timer thread and read by stopListenTimer, always under the controller's lock.
     */
    private long listenedMillis;
    private long listenOpusId;
    /**
     * This initializer runs before the constructor body, which reads the same preference again and
     * replaces a zero result with 60000.
     */
    private int effectiveListenMillis = com.zaltatro.common.module.preference.PreferenceUtils.getInt("effectiveListenSeconds", 60) * 1000;

    /**
     * Starts the row at position through the PlayListener. Nothing happens, not even clearing the
     * error state, when no listener is set.
     */
    private void startPlayback(int position) {
        if (playListener != null) {

            //过滤非法position
            if (position >= 0) {
                EventInfo eventInfo = adapter.getItemAt(position);
                if (eventInfo == null) return;
                // A timer and listenOpusId are created only when no timer exists, and
                // stopListenTimer sets the field back to null.
                if (listenTimer == null) {
                    listenedMillis = 0;
                    listenOpusId = eventInfo.getOpusBaseInfo().getOpusId();
                    listenTimer = new Timer();
                    // The task runs on the Timer's background thread while stopListenTimer reads
                    // and resets listenedMillis on the caller's thread, both under this lock.
                    listenTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (DynamicItemController.this) {
                                listenedMillis += 100;
                            }
                        }
                    };
                    // The task adds 100 ms on every tick, starting 100 ms after scheduling. After
                    // about 65 seconds, listenedMillis is near 65000.
                    listenTimer.schedule(listenTimerTask, 100, 100);
                }
                //记录播放一次+1
                OpusPlayCounter.recordPlay(activity, eventInfo.getOpusBaseInfo().getOpusId());
                OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();

                startPlaying();
                fragment.preparePlay();
                playListener.onPlayStart(position, opusBaseInfo);
                playing = true;

                audioPlayer = new PlayOpusGuideManager(activity, adapter.getImageLoader());
                // When the opus has a positive parent id, that id is recorded with the event
                // player's id. Otherwise the opus's own id is used, so parent 20 records 20 and
                // parent 0 records the opus id.
                audioPlayer.recordOpus(eventInfo.getEventPlayer().getPlayerId(), opusBaseInfo.getOpusParentId() > 0?opusBaseInfo.getOpusParentId():eventInfo.getOpusBaseInfo().getOpusId());

                showPlayerNotification(position);
            }
            //重置播放错误状态
            errorPosition = -1;
            errorCode = -1;

        }
    }

    /**
     * Retries the current song from the saved progress. It runs only with a listener and a
     * recorded error, and afterwards it clears the error position, code and progress so a later
     * playAt starts fresh.
     */
    private void resumePlayback() {
        if (playListener == null || errorCode == -1) return;


        if (playingPosition >= 0) {
            fragment.preparePlay();
            KtvServiceBase.retryPlayCurrentSong(progress);
            startPlaying();
            playListener.onPlayResume();
        }
        //重置播放错误状态
        errorPosition = -1;
        errorCode = -1;
        progress = 0;
    }

    /**
     * Shows a notification titled with the player's nickname, a dash and the opus name, using the
     * player's head image. Nothing is shown without an opus or player.
     */
    public void showPlayerNotification(int position) {
        EventInfo eventInfo = this.adapter.getItemAt(position);
        if (eventInfo != null) {
            OpusBaseInfo opusInfo = eventInfo.getOpusBaseInfo();
            if (opusInfo != null && opusInfo.getPlayer() != null) {
                String title = opusInfo.getPlayer().getNickname() + " - " + opusInfo.getOpusName();
                String imageUrl = opusInfo.getPlayer().getHeadImg();
                KtvNotificationManager.getInstance().showNotification(adapter.getImageLoader(), title, ImageUrlUtils.getImageUrl(imageUrl), false);
            }
        }


    }


    /**
     * 上报作品是否为有效播放
     */
    private void reportPlayDuration(int action) {
        if (playingPosition >= 0) {
            SongFlagRequest songFlagRequest = new SongFlagRequest(activity);

            if (adapter == null || adapter.getItemAt(playingPosition) == null) {
                return;
            }

            OpusBaseInfo baseInfo = adapter.getItemAt(playingPosition).getOpusBaseInfo();
            long opusId;
            if (baseInfo.getType() == 2) {
                opusId = baseInfo.getOpusParentId();
            } else {
                opusId = baseInfo.getOpusId();
            }
            songFlagRequest.requestSongFlag(opusId, baseInfo.getSongId(),
                    baseInfo.getSongHash(), action, null);
        }
    }

    /**
     * 发送评论
     *
     * @param content
     * @param replyId 此值大于0，则回复replyId；否则发布信息
     */
    private void sendComment(int opusplayerId, final String content, long replyId, int replyPlayerId) {
        // Text that is empty or only whitespace shows a toast and is never sent.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.show(activity, "什么都没写呢");
            return;
        }

        if (adapter == null || adapter.getItemAt(commentPosition) == null) {
            return;
        }

        final OpusBaseInfo baseInfo = adapter.getItemAt(commentPosition).getOpusBaseInfo();


        fragment.showDialog("正在发送");
        AddOpusComment addOpusComment = new AddOpusComment(activity);

        // The server event tag depends on the host type. Hosts of other types send no tag.
        if (fragment instanceof KtvSwipeBaseFragment) {
            addOpusComment.setEventTag("ktv_dynamic_comment");
        } else if (fragment instanceof ZoneFragment) {
            addOpusComment.setEventTag("ktv_space_comment");
        }

        addOpusComment.addComment(opusplayerId, baseInfo.getOpusId(), content, replyId, UserSession.getPlayerId(), replyPlayerId, 1, 0, new AddOpusComment.AddOpusCommentCallback() {
            @Override
            public void onSuccess(SAddOpusComment object) {

                // Once the activity is finishing, the callback returns before touching the
                // progress dialog or the input dialog.
                if (activity == null || activity.isFinishing()) return;

                fragment.dismissDialog();
                commentInputFragment.dismissAllowingStateLoss();
                long commentId = object.getCommentId();
                // The local list is updated only when the server returns a positive comment id.
                // The input dialog is closed in either case.
                if (commentId > 0) {

                    addLocalComment(commentId, content);

                    ToastUtils.show(activity, "评论成功");
                }
            }

            @Override
            public void onFail(int code, String msg, ErrorType errorType) {
                if (activity == null || activity.isFinishing()) return;

                fragment.dismissDialog();
                ToastUtils.show(activity, msg);
                // Only server errors close the input dialog. Other error types leave it open after
                // the toast.
                if (errorType == ErrorType.SERVER) {
                    commentInputFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 给当前作品点赞
     */
    private void sendPraise() {
        OpusPraiseProtocol protocol = new OpusPraiseProtocol(activity);

        if (fragment instanceof KtvSwipeBaseFragment) {
            protocol.setPraiseEvent("ktv_dynamic_praise");
        } else if (fragment instanceof ZoneFragment) {
            protocol.setPraiseEvent("ktv_space_praise");
        }

        // The praise request sends the opus type reduced by one, so type 1 is sent as 0 and type 2
        // as 1.
        OpusBaseInfo baseInfo = adapter.getItemAt(commentPosition).getOpusBaseInfo();
        long opusId = baseInfo.getOpusId();
        int opusType = baseInfo.getType() - 1;

        protocol.submitPraise(baseInfo.getPlayer().getPlayerId(), opusId, opusType,
                1, new OpusPraiseProtocol.OpusPraiseCallback() {
                    @Override
                    public void onSuccess(HashMap object) {
                        // The local praise is added only when the returned flag is true; a
                        // missing or false flag counts as a failed praise.
                        boolean isWho = object != null && Boolean.TRUE.equals(object.get("flag"));
                        if (isWho) {
                            addLocalPraise();
                        }
                        LogUtil.debug(isWho ? "点赞成功" : "点赞失败");
                    }

                    @Override
                    public void onFail(int code, String msg, ErrorType errorType) {
                        ToastUtils.show(activity, msg);
                    }
                });
    }

    /**
     * 赠送礼物
     *
     * @param opusBaseInfo
     */
    private void sendGift(final OpusBaseInfo opusBaseInfo) {
        // Opens the gift panel for the opus, using the opus player as recipient and 0 as the last
        // argument.
        if (opusBaseInfo == null) return;
        SendGiftDelegate delegate = new SendGiftDelegate(activity, imageLoader,
                opusBaseInfo.getOpusId(), opusBaseInfo.getPlayer().getPlayerId(),
                0);
        delegate.show();
    }

    /**
     * Must be called before any row lookup, because getItemView reads listView without a null
     * check. It also installs the image scroll listener.
     */
    public void setListView(KtvPullToRefreshListView listView) {
        this.listView = listView;
        this.listView.setOnScrollListener(new ImageScrollListener(adapter.imageLoader));
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Ignored when no row is playing. Otherwise it saves the row, code and progress so playAt or
     * resumePlayback can continue from the same point, then pauses the button.
     */
    public void onPlayError(int code, int progress) {
        if (playingPosition < 0) return;
        this.errorPosition = playingPosition;
        this.errorCode = code;
        this.progress = progress;

        pausePlaying();

        // Offline mode asks through the offline dialog before resuming. Online mode goes through
        // handleNetworkChange, which may show the data-usage prompt first.
        if (!UserEnvironment.isOnlineMode()) {
            runAfterOfflineSetting(new Runnable() {
                @Override
                public void run() {
                    //直接播放失败时，恢复播放
                    resumePlayback();
                }
            });
        } else {
            handleNetworkChange();
        }

    }

    //用离线提示框询问用户后再执行操作
    private void runAfterOfflineSetting(final Runnable action) {
        OfflineSettingDialog dialog = new OfflineSettingDialog(activity);
        dialog.setDismissCallback(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (UserEnvironment.isOnlineMode() && action != null) {
                    action.run();
                } else {
                    resetPlaying();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Shows the data-usage prompt when it is due. Otherwise it resumes the failed row straight
     * away.
     */
    private void handleNetworkChange() {

        if (NetworkUtils.shouldShowFlowTips(activity)) {
            showFlowTipsDialog();
        } else {
            resumePlayback();
        }
    }

    /**
     * Asks for confirmation. The delete button starts the server request and closes the dialog,
     * and cancel only closes it.
     */
    public void confirmDeleteOpus(final OpusBaseInfo opusEntity) {
        //弹出确定取消对话框
        DialogUtils.showOkCancelDialog(activity, "确定要删除这条动态？", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                deleteOpus(opusEntity);
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

    }

    /**
     * This field initializer runs before the constructor body, so the listener already exists when
     * the constructor passes it to the adapter.
     */
    private DynamicAdapter.OpusDeleteListener opusActionListener = new DynamicAdapter.OpusDeleteListener() {
        @Override
        public void onOpusDelete(OpusBaseInfo entity) {
            if (entity != null) {
                // The list is redrawn before the confirmation dialog opens. A null entity is
                // ignored.
                adapter.notifyDataSetChanged();
                KtvStatistics.onEvent(activity, "ktv_click_space_forward_delete");
                confirmDeleteOpus(entity);
            }
        }
    };

    protected void deleteOpus(final OpusBaseInfo opusBaseInfo) {
        long opusId = opusBaseInfo.getOpusId();
        OpusStatusRequest statusRequest = new OpusStatusRequest(activity);
        statusRequest.requestOpusStatus(opusId, new OpusStatusRequest.OpusStatusCallback() {
            @Override
            public void onSuccess(Boolean ret) {
                // A true status removes the opus from the list and shows the success text. False
                // shows the failure text.
                if (ret) {
                    removeOpus(opusBaseInfo);
                    ToastUtils.show(activity, activity.getResources()
                            .getString(R.string.ktv_zone_delete_opus_success));
                } else {
                    ToastUtils.show(activity, activity.getResources()
                            .getString(R.string.ktv_zone_delete_opus_fail));
                }
            }

            @Override
            public void onFail(int code, String msg, ErrorType errorType) {
                // An empty server message falls back to the built-in failure text.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show(activity, activity.getResources()
                            .getString(R.string.ktv_zone_delete_opus_fail));
                } else {
                    ToastUtils.show(activity, msg);
                }
            }
        });
    }

    /**
     * Removes the opus from the adapter. When no items remain, the host, taken as a
     * ZoneDynamicFragment, shows its empty view.
     */
    private void removeOpus(OpusBaseInfo opusBaseInfo) {
        adapter.removeOpus(opusBaseInfo);
        //如果还没有作品
        if (adapter.isEmpty()) {
            ((ZoneDynamicFragment) fragment).showEmptyView();
        }
    }

    /**
     * for stopping listen timer
     * if need to report duration to server, report;
     * else to ignore.
     */
    public void stopListenTimer() {
        // Only runs while a timer exists. Because the field is set to null at the end, a second
        // call reports nothing.
        if (listenTimer != null) {
            listenTimer.cancel();
            if (listenTimerTask != null) {
                listenTimerTask.cancel();
            }
            long listened;
            // The total is read and zeroed under the same lock that the timer task uses for its
            // increments, so no tick is lost between the read and the reset.
            synchronized (this) {
                listened = listenedMillis;
                listenedMillis = 0;
            }
            if (listened != 0) {
                // Any non-zero time is logged as "1#opusId#millis", for example "1#123#45000".
                KtvStatistics.onEvent(activity, "ktv_av_play_valid", 1 + "#" + listenOpusId + "#" + listened);
            }

            // With the default threshold of 60000, a total of 45000 is reported as 0 and a total
            // of 60000 as 1.
            if (listened >= effectiveListenMillis) {

                //上报播放,1表示有效播放
                reportPlayDuration(1);
            } else {
                //0 表示无效播放
                reportPlayDuration(0);
            }
            // Clearing the field lets the next startPlayback create a new timer and record a new
            // listenOpusId.
            listenTimer = null;
        }
    }
}
