/*
 * Shows the "t3" message list in a paged list view. It first fills the list from the
 * MessageCacheManager cache and then loads pages from the server, using the last message's
 * comparisonvalue as the cursor. The messages list is shared with PraiseMessageAdapter, so each
 * change to it is followed by notifyDataSetChanged. The adapter's item buttons lead to follow,
 * open zone, play opus and reply actions, all keyed by list position. A long press confirms and
 * deletes a message on the server, then removes it locally and rewrites the cache. setupList must
 * run before any load or delete, because it sets messageStore and the adapter.
 */
package com.zaltatro.ktv.android.message.activity;

import com.zaltatro.ktv.framework.common.util.DialogUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zaltatro.ktv.android.common.cache.MessageCacheManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.widget.DeleteDialogHelper;
import com.zaltatro.ktv.android.message.PraiseMessageAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.message.MessageListByType;
import com.zaltatro.ktv.android.protocol.message.MessageTimeCheck;
import com.zaltatro.ktv.android.protocol.opus.AddOpusComment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class T3MessageFragment extends KtvBaseTitleFragment {
    
    private CommentInputFragment commentInputFragment;
    
    private PraiseMessageAdapter messageAdapter;
    
    private KtvPageListView listView;
    
    /**
     * This same instance is handed to PraiseMessageAdapter, so adding, removing or clearing here
     * changes what the adapter shows.
     */
    private List<Message> messages = new ArrayList<Message>();
    
    private Dialog loadingDialog;
    
    /**
     * The title is stored under "param" and read back in setupList for the title bar.
     */
    public static Bundle createArguments(String title){
        Bundle bundle = new Bundle();
        bundle.putString("param", title);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_new_message_t3_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupList();
    }
    
    private void initViews(View v){
        listView = (KtvPageListView)v.findViewById(R.id.list_view);
        
    }
    
    private void setupList(){
        // The empty layout shows loading until the first page or an error arrives.
        listView.getEmptyLayout().showLoading();
        initTitleBar();
        
        getTitleBar().setTitle(getArguments().getString("param"));

        /* 读取缓存的消息 */
        messageStore = MessageCacheManager.getInstance(activity);
        // Cached entries are shown before any network load; the reset callback below clears this
        // same list.
        List<Message> list = messageStore.getT3List();
        if (ListUtils.isNotEmpty(list)) {
            messages.addAll(list);
        }
        
        /* 开始设置列表和适配器 */
        messageAdapter = new PraiseMessageAdapter(activity, messages);
        listView.getEmptyLayout().setEmptyMessage("还没有人听过你的作品");
        listView.setAdapter(messageAdapter);
        // The page size 10 matches the count passed to loadMessagesByType and the size limit for
        // caching in loadMessages.
        listView.setPageSize(10);
        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            
            @Override
            public void reset() {
                messages.clear();
            }
            
            @Override
            public void loadNext() {
                // The cursor comes from getLastMessageTime and the end time is always 0.
                loadMessages(getLastMessageTime(), 0);
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        listView.loadData();
        
        messageAdapter.setItemButtonListener(new PraiseMessageAdapter.OnItemButtonClickListener() {
            
            @Override
            public void onButtonClick(int position, int type) {
                onItemAction(position, type);
            }
        });
    }
    
    /**
     * The type codes come from the adapter's button listener: 1 zone, 2 play, 3 follow, 4 reply;
     * other codes do nothing.
     */
    private void onItemAction(int position, int type) {
        if (3 == type) {//关注
            followUser(position);
        } else if (1 == type) {//空间
            KtvStatistics.onEvent(activity, "ktv_message_click_photo");
            openZoneFragment(position);
        } else if (2 == type) {//打开录音
            openPlayOpus(position);
        } else if (4 == type) {//回复
            showReplyInput(position);
        }
    }
    
    private void openZoneFragment(int position){
        Message msg = messages.get(position);
        // MessageType.getClass picks the body class from the message action, and the result is
        // cast to BaseBody to reach the sender's PlayerBase.
        BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
        // This is the fragment's own argument bundle, so the keys added here stay in it and are
        // seen by later calls that reuse it.
        Bundle args = getArguments();
        args.putInt("zone_player_id", baseBody.getPlayerBase().getPlayerId());
        args.putBoolean("flag_new_instance", true);
        this.startFragment(ZoneFragment.class, args);
    }
    
    private void openPlayOpus(int position){
        Message msg = messages.get(position);
        BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
        /*
         * 进入PlayOpus界面播放
         */
        long optId = -1;
        String opusName = "";
        // Only actions 19, 3 and 5 carry an opus; any other action opens PlayOpusFragment with id
        // -1 and an empty name.
        if (msg.getAction() == 19) {
        	ListenSongHisMsg hisMsg = (ListenSongHisMsg) baseBody;
			optId = hisMsg.getOpusId();
			opusName = hisMsg.getOpusName();
        } else if(msg.getAction() == 3) {
        	OpusPraiseMsg hisMsg = (OpusPraiseMsg) baseBody;
        	optId = hisMsg.getOpusId();
			opusName = hisMsg.getOpusName();
        } else if(msg.getAction() == 5) {
        	PraiseForwardMsg hisMsg = (PraiseForwardMsg) baseBody;
        	optId = hisMsg.getOpusId();
			opusName = hisMsg.getOpusName();
        }
        
        KtvStatistics.onEvent(activity, "ktv_message_play");
        Bundle args = getArguments();
        args.putLong("PLAY_OPUS_ID_KEY", optId);
        args.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, args);
    }
    
    private void showReplyInput(final int position){
        FragmentManager fragMgr = getFragmentManager();
        if(fragMgr != null){
            commentInputFragment = CommentInputFragment.newInstance(activity, new CommentInputDialog.OnCommentSendListener() {
                
                @Override
                public void onClick(View v, String text) {
                    sendReply(position, text);
                }
            });
            Message msg = messages.get(position);
            BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
            commentInputFragment.setHintText(getString(R.string.ktv_reply_commend_hint, baseBody.getPlayerBase().getNickname()));
            commentInputFragment.showDialog(fragMgr);
        }
    }
    
    private void sendReply(final int position, String content){
        // Null, empty and whitespace-only text is rejected; accepted text is sent untrimmed.
        if(!TextUtils.isEmpty(content) && content.trim().length() != 0){
            final String text = content;
            // The input is closed before the request starts, so a failed reply only shows a toast
            // and the text has to be typed again.
            commentInputFragment.dismissAllowingStateLoss();
            Message msg = messages.get(position);
            final BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
            long optId = -1;
            long commentId = 0;
            int source = 2;//1:转发;2:消息评论
            // Actions 19 and 3 comment on the opus itself; action 5 comments on the forwarded opus
            // id and sends source 1. Other actions send optId -1.
            if (msg.getAction() == 19) {
                ListenSongHisMsg hisMsg = (ListenSongHisMsg) baseBody;
                optId = hisMsg.getOpusId();
            } else if(msg.getAction() == 3) {
                OpusPraiseMsg hisMsg = (OpusPraiseMsg) baseBody;
                optId = hisMsg.getOpusId();
            } else if(msg.getAction() == 5) {
                PraiseForwardMsg hisMsg = (PraiseForwardMsg) baseBody;
                optId = hisMsg.getForwardOpusId();
                source = 1;
            }
            
            AddOpusComment addOpusComment = new AddOpusComment(activity);
            addOpusComment.setEventTag("ktv_message_comment");
            // The comment goes from the logged-in player (UserSession) to the message's sender,
            // with commentId 0.
            addOpusComment.addComment(optId, text, commentId, com.zaltatro.ktv.android.common.user.UserSession.getPlayerId(), baseBody.getPlayerBase().getPlayerId(), source, new AddOpusComment.AddOpusCommentCallback() {

                @Override
                public void onSuccess(SAddOpusComment object) {
                    ToastUtils.show(activity, "回复成功");
                    // The body's time is the key for a replied message, both in the preference and
                    // in the adapter's replied mark.
                    PreferenceUtils.put("replyMessageIds", String.valueOf(baseBody.getTime()));
                    messageAdapter.markReplied(baseBody.getTime());
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    ToastUtils.show(activity, msg);
                }
            });
        }else {
            ToastUtils.show(activity, "什么都没写呢");
        }
    }
    
    private void followUser(final int position){
        Message msg = messages.get(position);
        final BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
        FocusFriend followProtocol = new FocusFriend(activity);
        followProtocol.addFocusEvent("ktv_message_follow");
        followProtocol.focusFriend(baseBody.getPlayerBase().getPlayerId(), 0, new FocusFriend.Callback() {

            @Override
            public void onSuccess(SFocus object) {
                // Success needs both a non-null response and result 0; anything else shows the
                // failure toast and leaves the follow state unchanged.
                if(object != null && object.getResult() == 0){
                    ((FocusMsg)baseBody).setIsFocus(1);
                    messageAdapter.notifyDataSetChanged();
                    ToastUtils.show(activity, "关注成功");
                }else {
                    ToastUtils.show(activity, "操作失败");
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType t) {
                ToastUtils.show(activity, TextUtils.isEmpty(msg) ? "关注失败" : msg);
            }
            
        });
    }
    
    private void loadMessages(long startTime, long endTime){
        MessageListByType messageListByType = new MessageListByType(activity);
        messageListByType.loadMessagesByType(startTime, endTime, "t3",10, new MessageListByType.MessageListByTypeCallback() {
            
            @Override
            public void onSuccess(List<Message> object) {
                listView.finishLoadData(object.size());
                messages.addAll(object);
                messageAdapter.notifyDataSetChanged();
                // The cache is written only while the total is at most 10, which means only for
                // the first page. It writes the fetched page through saveT3List, the same list that
                // reading and deleting use.
                if(messages.size() <= 10){
                    messageStore.saveT3List(object);
                }
            }
            
            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                listView.error(errorCode, msg, type);
            }
        });
    }
    
    private void deleteMessage(final Message msg, final int position){
    	// The dialog is kept in a field so both callbacks can dismiss it.
    	loadingDialog = DialogUtils.showLoadingDialog(activity, "正在删除...");
        MessageTimeCheck messageTimeCheck = new MessageTimeCheck(activity);
        BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
        // The message's identification is sent, with its comparisonvalue given as both the second
        // and third argument.
        messageTimeCheck.checkMessageTime(msg.getIdentification(), msg.getComparisonvalue(), msg.getComparisonvalue(), new MessageTimeCheck.MessageTimeCheckCallback() {

            @Override
            public void onSuccess(Boolean object) {
                KtvStatistics.onEvent(activity, "ktv_message_delete_message");
                loadingDialog.dismiss();
                // The deleted Message itself is removed, as the list may have changed while the
                // request ran. The shortened list then replaces the cache.
                messages.remove(msg);
                messageStore.saveT3List(messages);
                messageAdapter.notifyDataSetChanged();
                ToastUtils.show(activity, "删除成功！");
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                loadingDialog.dismiss();
                ToastUtils.show(activity, msg);
            }
            
        });
    }
    
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            DeleteDialogHelper dialog = new DeleteDialogHelper(activity);
            dialog.setDelButtonListener(new DeleteDialogHelper.DelButtonListener() {
                
                @Override
                public void onDelClick() {
                    Message msg = messages.get(position);
                    deleteMessage(msg, position);
                }
            }).showDialog();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };
    
    private long getLastMessageTime() {
        // An empty or resetting list gives 0, so the first page starts from 0; otherwise the last
        // message's comparisonvalue is the cursor. Example: if the last shown message has
        // comparisonvalue 1500, the next page is loadMessages(1500, 0).
        return ((messages.isEmpty()) || listView.isReset()) ? 0L : messages.get(messages.size() - 1)
                .getComparisonvalue();
    }
    
    /**
     * Assigned in setupList and then used by loadMessages and deleteMessage, which both run only
     * after setupList.
     */
    private MessageCacheManager messageStore;
}
