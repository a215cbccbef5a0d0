/*
 * Drives the interactive parts of a feed list: play toggling, top-level comments and replies,
 * praise, forwarding, opening an opus, and loading more or collapsing comments. The adapter's
 * listeners record the tapped row in operatePosition, and later async callbacks (comment sent,
 * praise accepted, comments loaded) read that same field to find the item to rebuild, so a tap on
 * another row before a reply arrives retargets the update. Each update rebuilds the protobuf
 * EventInfo through its builder, stores it in the adapter and rebinds only that row's holder; a
 * row that is off screen gets no update at all. Playback state is kept in playing and
 * playingPosition, while the audio itself is delegated to the PlayListener passed to bindAdapter,
 * and five seconds after playAt a handler message reports the listen. setListView and setAdapter
 * must both be called before any method that looks up rows.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.anim.AnimationHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.opus.AddOpusCommentApi;
import com.zaltatro.ktv.android.opus.OpusCommentListApi;
import com.zaltatro.ktv.android.opus.PraiseOpusApi;
import com.zaltatro.ktv.android.opus.RecordOpusListenApi;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.share.ShareModel;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.proto.sing.Event;
import com.zaltatro.proto.sing.Opus;
import com.zaltatro.proto.sing.Scommon;

import java.util.List;

public class DynamicFeedController {
    /**
     * Passed unchanged as the mode argument of every comment list request; nothing here changes
     * it.
     */
    private int commentListMode = 1;
    /**
     * What code of the delayed message that triggers the listen report for the row being played.
     */
    private static final int MSG_REPORT_PLAY = 0x02;
    private DynamicAdapter adapter;

    /**
     * A Handler created with no Looper binds to the thread that runs the constructor; each message
     * is forwarded to dispatchMessage.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DynamicFeedController.this.dispatchMessage(msg);
        }
    }

    /** 包含HeaderView */
    private KtvPullToRefreshListView listView;

    private Handler handler;

    private PlayListener playListener;
    /**
     * 动态页fragment的activity,供弹窗使用
     */
    private Activity activity;

    /**
     * Cleared by pausePlaying while playingPosition is kept, so a paused row still counts as the
     * current one in togglePlay.
     */
    private boolean playing = false;
    /** 当前播放位置 */
    private int playingPosition = -1;
    private int selectedPosition = -1;

    private CommentInputFragment commentInputFragment;
    /**
     * The comment being replied to; set by the reply listener, cleared by showComment, and read by
     * buildComment to mark the locally added comment as a reply.
     */
    private Opus.CommentData replyComment;
    /**
     * Set when the user leaves for the forward page or the opus page; resetFlags clears both.
     */
    public boolean forwardClicked = false;
    public boolean opusInfoClicked = false;

    private KtvBaseFragment fragment;

    /**
     * Adapter index (header views not counted) of the last row the user acted on; every async
     * callback resolves its item through this field.
     */
    private int operatePosition = -1;

    /**
     * The activity is captured once here and used later for dialogs, toasts and API objects.
     */
    public DynamicFeedController(KtvBaseFragment fragment) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        handler = new MessageHandler();
    }


    public void setAdapter(final DynamicAdapter dynamicAdapter) {
        this.adapter = dynamicAdapter;

        // Reply path: the target comment and row are stored before the dialog opens, so a later
        // send knows what it answers.
        dynamicAdapter.setCommentClickListener(new CommentAdapter.CommentItemClickListener() {
            @Override
            public void onCommentClick(final Opus.CommentData data, int position) {
                FragmentManager fragmentManager = fragment.getFragmentManager();
                if (data != null && fragmentManager != null) {
                    replyComment = data;
                    operatePosition = position;
                    commentInputFragment = CommentInputFragment.newInstance(activity, new CommentInputDialog.CommentSendCallback() {
                        @Override
                        public void onSend(View view, String inputText) {
                            // The tapped comment's id and author id are sent as the top comment id
                            // and reply player id.
                            sendComment(inputText, data.getCommentId(), data.getPlayerId());
                        }
                    });

                    commentInputFragment.setHintText(activity.getString(R.string.ktv_reply_commend_hint,
                            data.getPlayerNick()));

                    commentInputFragment.showDialog(fragmentManager);
                }
            }
        });

        dynamicAdapter.setItemClickListener(new DynamicAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                operatePosition = position;
                // The tapped row is stored before the branch below, so every action and its
                // callback target this row.
                Event.EventInfo item = (Event.EventInfo) dynamicAdapter.getItemAt(position);
                Opus.OpusBaseInfo opus = item.getOpusBaseInfo();
                int clickId = v.getId();
                if (clickId == R.id.ktv_dynamic_play_btn) {
                    // The cast holds only because the play button view is a CheckBox.
                    togglePlay(position, (CheckBox) v);
                } else if (clickId == R.id.ktv_dynamic_btn_comment) {
                    // Comment, forward and praise run only for a logged-in user, through
                    // LoginHelper.
                    LoginHelper.runIfLoggedIn(activity, new Runnable() {
                        @Override
                        public void run() {
                            showComment();
                        }
                    });
                } else if (clickId == R.id.ktv_dynamic_btn_relay) {
                    LoginHelper.runIfLoggedIn(activity, new Runnable() {
                        @Override
                        public void run() {
                            showShareDialog();

                        }
                    });
                } else if (clickId == R.id.ktv_dynamic_praise_layout) {
                    LoginHelper.runIfLoggedIn(activity, new Runnable() {
                        @Override
                        public void run() {
                            praise();
                        }
                    });
                } else if (clickId == R.id.ktv_dynamic_opus_info) {
                    opusInfoClicked = true;
                    // Playback is stopped before moving to the opus page, so the feed row is not
                    // left marked as playing.
                    stopPlaying();
                    Bundle bundle = new Bundle();
                    long opusId = opus.getOpusId();
                    // For type 2 the parent id is sent instead of the opus id; reportPlay applies
                    // the same rule.
                    if (opus.getType() == 2) {
                        opusId = opus.getOpusParentId();
                    }
                    bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                    bundle.putString("PLAY_OPUS_NAME_KEY", opus.getOpusName());
                    fragment.startFragment(PlayOpusFragment.class, bundle);
                } else if (clickId == R.id.ktv_dynamic_comment_more) {
                    loadMoreComments();
                } else if (clickId == R.id.ktv_dynamic_comment_packup) {
                    collapseComments();
                }
            }
        });
    }

    private void notifyPlayStop() {
        if (playListener != null)
            playListener.onStop();
    }

    public void resetFlags() {
        forwardClicked = false;
        opusInfoClicked = false;
    }

    private void showShareDialog() {
        // The opus is read once when the dialog opens and held in a final local, so a tap on
        // another row while the dialog is up does not change what is forwarded.
        final Opus.OpusBaseInfo opus = adapter.getItemAt(operatePosition).getOpusBaseInfo();
        ShareDialog shareDialog = new ShareDialog(activity, true, new ShareDialog.ShareCallback() {
            @Override
            public void onShareItemClick(int shareId) {
                forwardClicked = true;
                Bundle bundle = new Bundle();
                // 将转发内容（动态）的原创信息通过参数传给转发页
                bundle.putByteArray(KtvIntent.KEY_OPUS_INFO, opus.toByteArray());
                // The opus is sent as serialized protobuf bytes under KEY_OPUS_INFO.
                fragment.startFragment(ForwardOpusFragment.class, bundle, false);
            }
        });
        shareDialog.setShareInfo(ShareModel.createFromOpusInfo(opus));
        shareDialog.show();
    }

    /**
     * Tapping the row that is already current stops it; tapping another row first resets the old
     * row's button, then plays the new one. Example: row 3 playing, tap row 5: resetPlaying
     * unchecks row 3, playAt sets playingPosition to 5, and row 5 is checked and disabled until
     * updatePlayButton or enablePlayButton enables it again.
     */
    private void togglePlay(final int position, CheckBox button) {
        if (playingPosition == position) {
            stopPlaying();
            button.setEnabled(true);
        } else {
            // Must run before playAt, because updatePlayButton finds the row through
            // playingPosition and would otherwise uncheck the new row.
            resetPlaying();
            playAt(position);
            button.setChecked(true);
            button.setEnabled(false);
        }
    }

    private void showComment() {
        // Cleared so a new top-level comment is not built as a reply to an earlier target.
        replyComment = null;
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager != null) {
            commentInputFragment = CommentInputFragment.newInstance(activity, new CommentInputDialog.CommentSendCallback() {
                @Override
                public void onSend(View view, String inputText) {
                    // Zero for both ids separates a top-level comment from a reply.
                    sendComment(inputText, 0, 0);
                }
            });
            commentInputFragment.showDialog(fragmentManager);
        }
    }

    /**
     * Only MSG_REPORT_PLAY is handled; any other code is ignored.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_REPORT_PLAY:
                reportPlay();
                break;

        }
    }

    /**
     * Works on the row at playingPosition; when it is -1 or off screen, getHolder returns null and
     * nothing changes. Also enables the button that togglePlay disabled.
     */
    public void updatePlayButton(boolean isPlaying) {
        ViewHolder holder = getHolder(playingPosition);
        if (holder != null) {
            CheckBox albumPlayBtn = (CheckBox) holder.getView(R.id.ktv_dynamic_play_btn);
            if (albumPlayBtn != null) {
                LogUtil.log("当前播放："
                        + ((TextView) holder.getView(R.id.ktv_dynamic_song_name)).getText());
                albumPlayBtn.setChecked(isPlaying);
                albumPlayBtn.setEnabled(true);
            }
        }
    }

    public void enablePlayButton() {
        ViewHolder holder = getHolder(playingPosition);
        if (holder != null) {
            CheckBox albumPlayBtn = (CheckBox) holder.getView(R.id.ktv_dynamic_play_btn);
            if (albumPlayBtn != null)
                albumPlayBtn.setEnabled(true);
        }
    }

    /**
     * The enabled check keeps a second success from counting twice; disabling the layout blocks
     * further praise on this row view.
     */
    public void showPraised() {
        ViewHolder holder = getHolder(operatePosition);
        if (holder != null) {
            RelativeLayout praiseLayout = (RelativeLayout) holder
                    .getView(R.id.ktv_dynamic_praise_layout);
            if (praiseLayout.isEnabled()) {
                praiseLayout.setEnabled(false);
                // 点赞图标
                ImageView praiseIcon = (ImageView) praiseLayout
                        .findViewById(R.id.ktv_dynamic_praise_iv);
                praiseIcon.setImageResource(R.drawable.ktv_dynamic_praised);
                // 点赞文字
                TextView praisedText = (TextView) praiseLayout
                        .findViewById(R.id.ktv_dynamic_praise_tv);
                praisedText.setText(R.string.ktv_dynamic_praised);
                praisedText.setTextColor(Color.parseColor("#ff95a5"));
                AnimationHelper.playPraiseAnimation(praiseIcon);

                // The local count grows by one and the current user is inserted first in the
                // praise players, so the rebind matches the server without a reload.
                Event.EventInfo old = adapter.getItemAt(operatePosition);
                Event.EventInfo.Builder builder = Event.EventInfo.newBuilder(old);
                builder.setPraiseNum(old.getPraiseNum() + 1);
                builder.addPraisePlayer(0, buildPlayerBase());
                builder.setHasPraise(true);
                Event.EventInfo item = builder.build();
                adapter.setItem(operatePosition, item);
                adapter.bindItem(operatePosition, holder, item);
            }
        }
    }

    /**
     * The new comment goes in at index 0, so it shows first; if the row is off screen it is not
     * added to the item at all.
     */
    public void appendComment(long commentId, String content) {
        ViewHolder holder = getHolder(operatePosition);
        if (holder != null) {
            Event.EventInfo old = adapter.getItemAt(operatePosition);
            Event.EventInfo.Builder builder = Event.EventInfo.newBuilder(old);
            builder.addCommentList(0, buildComment(commentId, content));
            Event.EventInfo item = builder.build();
            adapter.setItem(operatePosition, item);
            adapter.bindItem(operatePosition, holder, item);
        }
    }

    /**
     * Marks the opus collapsed in the adapter and keeps only the first five comments; Math.min
     * keeps subList in range. Example: 12 comments leave 5, 3 comments leave all 3.
     */
    public void collapseComments() {
        ViewHolder holder = getHolder(operatePosition);
        if (holder != null) {
            Event.EventInfo old = adapter.getItemAt(operatePosition);
            adapter.collapseOpus(old.getOpusBaseInfo().getOpusId());
            Event.EventInfo.Builder builder = Event.EventInfo.newBuilder(old);
            builder.clearCommentList();
            int end = Math.min(5, old.getCommentListCount());
            builder.addAllCommentList(old.getCommentListList().subList(0, end));
            Event.EventInfo item = builder.build();
            adapter.setItem(operatePosition, item);
            adapter.bindItem(operatePosition, holder, item);
        }
    }

    /**
     * An empty page is taken as the end of the comments: the opus is marked expanded and the whole
     * list is redrawn instead of one row; a non-empty page is appended after the existing
     * comments.
     */
    public void appendCommentList(List<Opus.CommentData> data) {
        ViewHolder holder = getHolder(operatePosition);
        if (holder != null) {
            Event.EventInfo old = adapter.getItemAt(operatePosition);
            if (ListUtils.isEmpty(data)) {
                adapter.expandOpus(old.getOpusBaseInfo().getOpusId());
                adapter.notifyDataSetChanged();
            } else {
                Event.EventInfo.Builder builder = Event.EventInfo.newBuilder(old);
                builder.addAllCommentList(data);
                Event.EventInfo item = builder.build();
                adapter.setItem(operatePosition, item);
                adapter.bindItem(operatePosition, holder, item);
            }
        }
    }

    /**
     * Builds a local copy of a sent comment from the logged-in player and the current time; a
     * reply also carries the target author's id and nickname.
     */
    private Opus.CommentData buildComment(long commentId, String commentStr) {
        Opus.CommentData.Builder commentBuilder = Opus.CommentData.newBuilder();
        KtvPlayerInfoEntity player = GlobalUser2.getPlayerInfo();
        commentBuilder.setPlayerId(player.playerId);
        commentBuilder.setPlayerNick(player.nickName);
        commentBuilder.setCommentId(commentId);
        commentBuilder.setContent(commentStr);
        commentBuilder.setTime(System.currentTimeMillis());
        if (replyComment != null) {
            Scommon.PlayerBase.Builder replyPlayerBuilder = Scommon.PlayerBase.newBuilder();
            replyPlayerBuilder.setPlayerId(replyComment.getPlayerId());
            replyPlayerBuilder.setNickname(replyComment.getPlayerNick());
            commentBuilder.setReplyPlayerBase(replyPlayerBuilder.build());
        }
        return commentBuilder.build();
    }

    private Scommon.PlayerBase buildPlayerBase() {
        Scommon.PlayerBase.Builder builder = Scommon.PlayerBase.newBuilder();
        KtvPlayerInfoEntity player = GlobalUser2.getPlayerInfo();
        builder.setHeadImg(player.avatarUrl);
        builder.setNickname(player.nickName);
        builder.setPlayerId(player.playerId);
        return builder.build();
    }

    /**
     * The row view's tag holds its ViewHolder; a view with another tag, or no visible view, yields
     * null.
     */
    private ViewHolder getHolder(int position) {
        View view = getItemView(position);
        if (view != null && view.getTag() instanceof ViewHolder) {
            return (ViewHolder) view.getTag();
        }
        return null;
    }

    /**
     * Turns an adapter index into a child index by adding the header count and subtracting the
     * first visible position; null when outside the visible window. Example: 1 header, position 4
     * gives list position 5; with positions 3 to 8 visible the child at index 2 is returned.
     */
    public View getItemView(int position) {
        int realPosition = position + listView.getRefreshableView().getHeaderViewsCount();
        int invisStart = listView.getRefreshableView().getFirstVisiblePosition();
        int invisEnd = listView.getRefreshableView().getLastVisiblePosition();
        if (realPosition < 0 || realPosition < invisStart || realPosition > invisEnd) {
            return null;
        }
        return listView.getRefreshableView().getChildAt(realPosition - invisStart);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Unlike resetPlaying, this also tells the PlayListener to stop.
     */
    public void stopPlaying() {
        notifyPlayStop();
        resetPlaying();
    }

    /**
     * The button must be updated before playingPosition is cleared, since the lookup depends on
     * it.
     */
    public void resetPlaying() {
        playing = false;
        updatePlayButton(false);
        playingPosition = -1;
    }

    public void pausePlaying() {
        playing = false;
        updatePlayButton(false);
    }

    public void startPlaying() {
        playing = true;
        updatePlayButton(true);
    }

    /**
     * playingPosition is set even without a listener, but playback, caching, the report and the
     * notification happen only when one is set.
     */
    public void playAt(int position) {
        playingPosition = position;
        Event.EventInfo event = adapter.getItemAt(position);
        Opus.OpusBaseInfo opus = event.getOpusBaseInfo();
        if (playListener != null) {
            startPlaying();
            fragment.enableCache();
            playListener.onPlay(position, opus);
            playing = true;
            // Removing pending reports first means only the last row played within five seconds is
            // reported.
            handler.removeMessages(MSG_REPORT_PLAY);
            handler.sendEmptyMessageDelayed(MSG_REPORT_PLAY, 5000);

            // The notification title is the singer's nickname, a dash and the opus name, with a
            // thumbnail of the singer's avatar.
            if (opus.getPlayer() != null) {
                String title = opus.getPlayer().getNickname() + " - " + opus.getOpusName();
                String albumUrl = opus.getPlayer().getHeadImg();
                KtvNotificationManager.getInstance().refreshNotification(adapter.getImageLoader(), title, UrlUtils.getThumb160Url(albumUrl), false);
            }
        }
    }

    /**
     * Reads the row current when the message fires; after a stop, playingPosition is -1 and
     * nothing is sent.
     */
    private void reportPlay() {
        if (playingPosition >= 0) {
            RecordOpusListenApi rp = new RecordOpusListenApi(activity);
            Event.EventInfo event = adapter.getItemAt(playingPosition);
            Opus.OpusBaseInfo opus = event.getOpusBaseInfo();
            long opusId = opus.getOpusId();
            if(opus.getType() == 2){
                opusId = opus.getOpusParentId();
            }
            rp.recordOpusListen(opusId, opus.getSongId(), opus.getSongHash(), null);
        }
    }

    private void sendComment(String content, final long topCommentId, int replayPlayerId) {
        // Blank input is refused; "   " trims to length 0 and shows a toast without a request.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.show(activity, "什么都没写呢");
            return;
        }
        final String commentText = content;

        fragment.showDialog("正在发送");
        // The target row is read from operatePosition at send time.
        Opus.OpusBaseInfo opus = adapter.getItemAt(operatePosition).getOpusBaseInfo();
        AddOpusCommentApi protocol = new AddOpusCommentApi(activity);
        protocol.addComment(opus.getOpusId(), commentText, topCommentId, GlobalUser2.getKtvUserId(), replayPlayerId, 1,
                new AddOpusCommentApi.AddOpusCommentCallback() {

                    @Override
                    public void onSuccess(Opus.SAddOpusComment object) {
                        fragment.dismissDialog();
                        commentInputFragment.dismiss();
                        long commentId = object.getCommentId();
                        // Only a positive id is added locally; otherwise the dialog closes without
                        // a local update.
                        if (commentId > 0) {
                            appendComment(commentId, commentText);
                            ToastUtils.show(activity, "评论成功");
                        }
                    }

                    @Override
                    public void onFail(String msg, ErrorType errorType) {
                        fragment.dismissDialog();
                        ToastUtils.show(activity, TextUtils.isEmpty(msg) ? "评论失败" : msg);
                        // A PROTOCOL error closes the input; other errors keep it open so the text
                        // can be sent again.
                        if (errorType == ErrorType.PROTOCOL) {
                            commentInputFragment.dismiss();
                        }
                    }
                });
    }

    private void praise() {
        PraiseOpusApi protocol = new PraiseOpusApi(activity);
        Opus.OpusBaseInfo opus = adapter.getItemAt(operatePosition).getOpusBaseInfo();
        // The request type is the opus type minus one, so type 2 is sent as 1.
        int type = opus.getType() - 1;
        protocol.praiseOpus(opus.getOpusId(), type, 1, new PraiseOpusApi.PraiseOpusCallback() {

            @Override
            public void onSuccess(Boolean object) {
                // A null or false result counts as failure and only logs; the row changes only on
                // TRUE.
                boolean praised = Boolean.TRUE.equals(object);
                if (praised) {
                    showPraised();
                }
                LogUtil.log(praised ? "点赞成功" : "点赞失败");
            }

            @Override
            public void onFail(String msg, ErrorType errorType) {
                ToastUtils.show(activity, TextUtils.isEmpty(msg) ? "点赞失败" : msg);
            }
        });
    }

    private void loadMoreComments() {
        OpusCommentListApi protocol = new OpusCommentListApi(activity);
        Event.EventInfo item = adapter.getItemAt(operatePosition);
        // The last loaded comment's id is the paging cursor for the next 10; the row must already
        // hold at least one comment or get(-1) throws.
        long lastCommentId = item.getCommentListList().get(item.getCommentListCount() - 1)
                .getCommentId();
        protocol.getOpusCommentList(item.getOpusBaseInfo().getOpusId(), 10, lastCommentId, 0,
                commentListMode, new OpusCommentListApi.OpusCommentListCallback() {

                    @Override
                    public void onSuccess(List<Opus.CommentData> object) {
                        appendCommentList(object);
                    }

                    @Override
                    public void onFail(String msg, ErrorType errorType) {
                        ToastUtils.show(activity, msg);
                    }
                });
    }

    public void setListView(KtvPullToRefreshListView listView) {
        this.listView = listView;
    }

    public interface PlayListener {
        void onStop();

        void onPlay(int position, Opus.OpusBaseInfo opus);
    }

    /**
     * Stores the listener that playAt and stopPlaying call.
     */
    public void bindAdapter(PlayListener listener) {
        this.playListener = listener;
    }
}
