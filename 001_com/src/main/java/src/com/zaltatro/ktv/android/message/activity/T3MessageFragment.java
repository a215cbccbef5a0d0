/*
 * Shows a paged list of "t3" messages for the current player. It fills the list first from
 * MessageCache and then fetches pages of 10 from the server through LoadMessagesByTypeProtocol.
 * The adapter reports taps inside a row to handleItemAction with a type code, which opens a zone
 * or opus screen, follows the sender, or opens a reply box that posts a comment. A long press asks
 * for confirmation and then deletes the message through CheckMessageTimeProtocol and rewrites the
 * cache. One shared messages list backs the adapter, the paging callbacks and every handler, and
 * adapter positions index straight into it.
 */
package com.zaltatro.ktv.android.message.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.FocusMsg;
import com.zaltatro.dto.sing.news.body.ListenSongHisMsg;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusPraiseMsg;
import com.zaltatro.dto.sing.news.body.PraiseForwardMsg;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.MessageCache;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.DialogBuilder;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.MessageAdapter;
import com.zaltatro.ktv.android.message.dialog.MessageDeleteDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.comment.AddOpusCommentProtocol;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.message.CheckMessageTimeProtocol;
import com.zaltatro.ktv.android.protocol.message.LoadMessagesByTypeProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class T3MessageFragment extends KtvBaseTitleFragment {
    private KtvPageListView listView;
    /**
     * The same list instance is handed to MessageAdapter, so every change here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<Message> messages = new ArrayList<Message>();
    private MessageAdapter adapter;
    private Dialog loadingDialog;
    /**
     * Kept as a field so sendReply can dismiss the input box once a non-blank reply is accepted.
     */
    private CommentInputFragment commentInputFragment;
    private MessageCache messageCache;

    public T3MessageFragment() {

    }

    /**
     * The title is stored under "param", and initList reads it back under that key to set the
     * title bar.
     */
    public static Bundle createArguments(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("param", title);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_new_message_t3_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initList();
    }

    /**
     * Exposes the inner list view that KtvPageListView wraps, rather than the wrapper itself.
     */
    public AbsListView getListView() {
        return listView.getRefreshableView();
    }

    private void initViews(View v) {
        listView = (KtvPageListView) v.findViewById(R.id.list_view);
    }

    /**
     * Cached messages are copied into the list before the adapter is built, so they can appear
     * before the first network page arrives.
     */
    private void initList() {
        onShown();
        getTitleDelegate().setTitle(getArguments().getString("param"));
        messageCache = MessageCache.getInstance(mActivity);
        List<Message> list = messageCache.getMessages();
        if (ListUtils.isNotEmpty(list)) {
            messages.addAll(list);
        }
        adapter = new MessageAdapter(mActivity, messages);
        listView.getEmptyLayout().setEmptyMessage("还没有人听过你的作品");
        listView.setLoadMoreEnable(true);
        listView.setAdapter(adapter);
        // Matches the count of 10 requested in loadMessages.
        listView.setPageSize(10);
        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {

            @Override
            public void reset() {
                messages.clear();
            }

            @Override
            public void loadNext() {
                // Each page starts from the last loaded message's comparison value and passes 0 as
                // the end time.
                loadMessages(getLastMessageTime(), 0);
            }
        });
        // The long-click listener is set on the inner list view, the same view getListView
        // returns.
        listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        listView.loadData();
        adapter.setOnItemActionListener(new MessageAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(int position, int type) {
                handleItemAction(position, type);
            }
        });
    }

    /**
     * Type 1 opens the sender's zone, 2 plays the opus, 3 follows the sender and 4 opens the reply
     * box; any other code is ignored.
     */
    private void handleItemAction(int position, int type) {
        if (1 == type) {// 头像
            KtvStatistics.onEvent(mActivity, "ktv_message_click_photo");
            openZoneFragment(position);
        } else if (2 == type) {// 我的歌喉
            openPlayOpusFragment(position);
        } else if (3 == type) {// 关注
            followUser(position);
        } else if (4 == type) {// 回复
            showReplyDialog(position);
        }
    }

    private void openZoneFragment(int position) {
        Message msg = messages.get(position);
        // The body class is picked from the message action by MessageType.getClass, and the result
        // is read as a BaseBody to reach the sender's player data.
        BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg
                .getAction()));
        // This is the fragment's own arguments bundle, so the added keys stay in it and are passed
        // along with the existing title.
        Bundle args = getArguments();
        args.putInt("zone_player_id", baseBody.getPlayerBase().getPlayerId());
        args.putBoolean("flag_new_instance", true);
        startFragment(ZoneFragment.class, args);
    }

    private void openPlayOpusFragment(int position) {
        Message msg = messages.get(position);
        BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg
                .getAction()));
        // If the action is none of 19, 3 or 5, the screen opens with opus id -1 and an empty name.
        long opusId = -1;
        String name = "";
        if (msg.getAction() == 19) {
            ListenSongHisMsg hisMsg = (ListenSongHisMsg) baseBody;
            opusId = hisMsg.getOpusId();
            name = hisMsg.getOpusName();
        } else if (msg.getAction() == 3) {
            OpusPraiseMsg hisMsg = (OpusPraiseMsg) baseBody;
            opusId = hisMsg.getOpusId();
            name = hisMsg.getOpusName();
        } else if (msg.getAction() == 5) {
            PraiseForwardMsg hisMsg = (PraiseForwardMsg) baseBody;
            opusId = hisMsg.getOpusId();
            name = hisMsg.getOpusName();
        }
        KtvStatistics.onEvent(mActivity, "ktv_message_play");
        Bundle args = getArguments();
        args.putLong("PLAY_OPUS_ID_KEY", opusId);
        args.putString("PLAY_OPUS_NAME_KEY", name);
        startFragment(PlayOpusFragment.class, args);
    }

    private void showReplyDialog(final int position) {
        FragmentManager fragMgr = this.getFragmentManager();
        // No reply box is created when the fragment has no fragment manager.
        if (null != fragMgr) {
            commentInputFragment = CommentInputFragment.newInstance(mActivity,
                    new CommentInputDialog.OnCommentSendListener() {
                        @Override
                        public void onClick(View view, String msg) {
                            sendReply(position, msg);
                        }
                    });
            Message msg = messages.get(position);
            BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg
                    .getAction()));
            // The hint is built from the sender's nickname.
            commentInputFragment.setHintText(getString(R.string.ktv_reply_commend_hint,
                    baseBody.getPlayerBase().getNickname()));
            commentInputFragment.showDialog(fragMgr);
        }
    }

    private void sendReply(int position, String content) {
        // Whitespace-only input such as "   " trims to length 0 and is rejected. The box stays
        // open because the dismiss below is never reached.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.show(mActivity, "什么都没写呢");
            return;
        }
        final String text = content;
        commentInputFragment.dismissAllowingStateLoss();
        Message msg = messages.get(position);
        final BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg
                .getAction()));
        long opusId = -1;
        long commentId = 0;
        // The comment is sent with from 2 by default, or 1 for action 5. Action 5 also targets the
        // forwarded opus id, while openPlayOpusFragment uses the plain opus id for the same
        // action.
        int from = 2;
        if (msg.getAction() == 19) {
            ListenSongHisMsg hisMsg = (ListenSongHisMsg) baseBody;
            opusId = hisMsg.getOpusId();
        } else if (msg.getAction() == 3) {
            OpusPraiseMsg hisMsg = (OpusPraiseMsg) baseBody;
            opusId = hisMsg.getOpusId();
        } else if (msg.getAction() == 5) {
            PraiseForwardMsg hisMsg = (PraiseForwardMsg) baseBody;
            opusId = hisMsg.getForwardOpusId();
            from = 1;
        }
        AddOpusCommentProtocol commentProtocol = new AddOpusCommentProtocol(mActivity);
        commentProtocol.addCommentEvent("ktv_message_comment");
        // The comment id is always 0, and both the current account's id and the sender's id go
        // with the request.
        commentProtocol.addComment(opusId, text, commentId,
                KtvAccount.getPlayerId(), baseBody.getPlayerBase().getPlayerId(),
                from, new AddOpusCommentProtocol.AddCommentCallback() {

                    @Override
                    public void onSuccess(SAddOpusComment object) {
                        ToastUtils.show(mActivity, "回复成功");
                        // The body's time is used both as the stored preference value and as the
                        // key the adapter uses to mark the row as replied.
                        PreferenceUtils.put("replyMessageIds", String.valueOf(baseBody.getTime()));
                        adapter.markReplied(baseBody.getTime());
                    }

                    @Override
                    public void onFail(int errorCode, String msg,
                                       ErrorType type) {
                        ToastUtils.show(mActivity, msg);
                    }
                });
    }

    private void followUser(final int position) {
        Message msg = messages.get(position);
        // followUser needs the body to be a FocusMsg, since the success path casts it.
        final BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
        FocusFriend focusProtocol = new FocusFriend(mActivity);
        focusProtocol.addFocusEvent("ktv_message_follow");
        focusProtocol.focusFriend(baseBody.getPlayerBase().getPlayerId(), 0, new FocusFriend.Callback() {

            @Override
            public void onSuccess(SFocus object) {
                // A null response or any nonzero result counts as failure, even though the request
                // itself succeeded.
                if (null != object && object.getResult() == 0) {
                    FocusMsg fmsg = (FocusMsg) baseBody;
                    // Setting the focus flag on the shared body and then refreshing lets the row
                    // redraw as followed without reloading.
                    fmsg.setIsFocus(0x1);
                    adapter.notifyDataSetChanged();
                    ToastUtils.show(mActivity, "关注成功");
                } else {
                    ToastUtils.show(mActivity, "操作失败");
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType t) {
                // Falls back to a fixed toast when the server gives no error text.
                ToastUtils.show(mActivity, TextUtils.isEmpty(msg) ? "关注失败" : msg);
            }
        });
    }

    private void loadMessages(long startTime, long endTime) {
        LoadMessagesByTypeProtocol loadProtocol = new LoadMessagesByTypeProtocol(
                mActivity);
        loadProtocol.loadMessagesByType(startTime, endTime, "t3", 10,
                new LoadMessagesByTypeProtocol.LoadMessagesByTypeCallback() {

                    @Override
                    public void onSuccess(List<Message> object) {
                        // The list is told how many rows arrived before they are appended.
                        listView.finishLoadData(object.size());
                        messages.addAll(object);
                        adapter.notifyDataSetChanged();
                        // Only the early pages are cached. A first page of 10 leaves the size at
                        // 10 and is saved, while a second page of 10 brings it to 20 and is not.
                        if (messages.size() <= 10) {
                            messageCache.addMessages(object);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg,
                                       ErrorType type) {
                        // Errors go to the list view so it can show its own error state.
                        listView.error(errorCode, msg, type);
                    }
                });
    }

    private void deleteMessage(final Message msg, final int position) {
        // The loading dialog is kept in a field so both callbacks can dismiss it.
        loadingDialog = DialogBuilder.showLoadingDialog(mActivity, "正在删除...");
        CheckMessageTimeProtocol deleteProtocol = new CheckMessageTimeProtocol(mActivity);
        BaseBody body = (BaseBody) msg.getBody(MessageType.getClass(msg
                .getAction()));

        // The message's comparison value is passed as both the start and the end argument.
        deleteProtocol.checkMessageTime(msg.getIdentification(), msg.getComparisonvalue(), msg.getComparisonvalue(), new CheckMessageTimeProtocol.CheckMessageTimeCallback() {
            @Override
            public void onSuccess(Boolean object) {
                KtvStatistics.onEvent(mActivity, "ktv_message_delete_message");
                loadingDialog.dismiss();
                // This removes the message chosen at long-click time, as the list may be reset or
                // reloaded before the callback.
                messages.remove(msg);
                // The whole remaining list overwrites the cache, so any later pages loaded into it
                // are saved as well.
                messageCache.saveMessages(messages);
                adapter.notifyDataSetChanged();
                ToastUtils.show(mActivity, "删除成功！");
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                loadingDialog.dismiss();
                ToastUtils.show(mActivity, msg);
            }
        });
    }

    private long getLastMessageTime() {
        // After a reset or on an empty list this returns 0, so the first page is requested.
        // Otherwise it returns the last message's value; with 10 messages loaded, the next page
        // starts at message 10's comparison value.
        return messages.isEmpty() || listView.isReset() ? 0 : messages.get(messages.size() - 1).getComparisonvalue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is null if the view was destroyed before initList ran.
        if (null != adapter) {
            adapter.release();
        }
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       final int position, long id) {
            new MessageDeleteDialog(mActivity).setOnDelButtonClickListener(new MessageDeleteDialog.OnDelButtonClickListener() {

                @Override
                public void onConfirm() {
                    // The message is looked up by the long-pressed position only when delete is
                    // confirmed.
                    Message msg = messages.get(position);
                    deleteMessage(msg, position);
                }
            }).show();
            // Returning true consumes the long press.
            return true;
        }
    };
}
