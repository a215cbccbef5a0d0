/*
 * Shows greeting messages in a paged list, using the same cache-then-server flow as the other
 * message screens: cached entries are added first, and KtvPageListView pulls pages of ten whose
 * cursor is the last entry's comparison value. Tapping a row clears its unread mark and opens a
 * chat with the other user, whose id is parsed from the message identification. Tapping a photo
 * opens that sender's zone. A one-off location lookup hands coordinates to the adapter. Deleting a
 * message confirms with the server, rewrites the cache and, for two-user identifications, also
 * deletes the local conversation.
 */
package com.zaltatro.ktv.android.message.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.db.ConversationManager;
import com.zaltatro.ktv.android.common.db.MessageDataManager;
import com.zaltatro.ktv.android.common.dialog.DialogBuilder;
import com.zaltatro.ktv.android.common.login.LoginManager;
import com.zaltatro.ktv.android.common.location.LocationCallback;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.SayHiAdapter;
import com.zaltatro.ktv.android.message.dialog.MessageDeleteDialog;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.CheckIdentificationProtocol;
import com.zaltatro.ktv.android.protocol.message.LoadMessagesByTypeProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息-招呼消息
 */
public class SayHiMessageFragment extends KtvBaseTitleFragment {
    private KtvPageListView listView;
    private SayHiAdapter adapter;
    private List<Message> messages = new ArrayList<>();
    private MessageDataManager messageManager;
    private Dialog loadingDialog;
    /**
     * The message is looked up by position only when delete is confirmed, so it is whatever entry
     * sits at that index at that moment.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            MessageDeleteDialog deleteDialog = new MessageDeleteDialog(mContext);
            deleteDialog.setOnDelButtonClickListener(new MessageDeleteDialog.OnDelButtonClickListener() {
                @Override
                public void onConfirm() {
                    Message message = messages.get(position);
                    deleteMessage(message, position);
                }
            });
            deleteDialog.show();
            return true;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The guard returns early for an empty list or an index outside it, such as a header
            // or footer row passed through by the list view.
            if (ListUtils.isEmpty(messages) || i >= messages.size() || i < 0) {
                return;
            }
            Message message = messages.get(i);
            // The unread mark is cleared only on the local object; the adapter is refreshed so the
            // row redraws at once.
            message.setNoreading(0);
            adapter.notifyDataSetChanged();
            String identification = message.getIdentification();
            if (!TextUtils.isEmpty(identification)) {
                int targetId = getTargetId(identification);
                // -1 means the identification could not be split into two numeric ids, so no chat
                // opens.
                if (targetId != -1) {
                    startFragment(ChatFragment.class, ChatFragment.createArguments(targetId));
                }
            }
        }
    };

    public static Bundle createArguments(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("param", title);
        return bundle;
    }

    public SayHiMessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_message_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView(view);
        initData();
    }

    private void initListView(View v) {
        listView = (KtvPageListView) v.findViewById(R.id.list_view);
    }

    private void initData() {
        initTitleBar();
        String title = getArguments().getString("param");
        getTitleBar().setTitle(title);
        messageManager = MessageDataManager.getInstance(mContext);
        List<Message> cacheMessages = messageManager.getSayHiMessages();
        if (ListUtils.isNotEmpty(cacheMessages)) {
            messages.addAll(cacheMessages);
        }
        adapter = new SayHiAdapter(mContext, messages);
        // Unlike the rank screen, load-more is turned on before the adapter is attached; both
        // calls come before loadData.
        listView.setLoadMoreEnable(true);
        listView.setAdapter(adapter);
        listView.setPageSize(10);
        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            @Override
            public void reset() {
                messages.clear();
            }

            @Override
            public void loadNext() {
                long value = getLastComparisonValue();
                loadMessages(value, 0);
            }
        });
        adapter.setOnPhotoClickListener(new SayHiAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position, int fromType) {
                KtvStatistics.onEvent(mContext, "ktv_message_click_photo");
                openZone(position);
            }
        });
        // The click listener goes on the paging wrapper, while the long-press listener goes on the
        // inner list view.
        listView.setOnItemClickListener(onItemClickListener);
        listView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);
        listView.loadData();
        // The location lookup runs alongside the first page load; rows show without location until
        // it returns.
        loadLbsInfo();
    }

    private void loadMessages(long current, long last) {
        LoadMessagesByTypeProtocol protocol = new LoadMessagesByTypeProtocol(mContext);
        protocol.request(current, last, "sayhi", 10, new LoadMessagesByTypeProtocol.LoadMessagesByTypeCallback() {
            @Override
            public void onSuccess(List<Message> object) {
                listView.finishLoadData(object.size());
                messages.addAll(object);
                adapter.notifyDataSetChanged();
                // Only the first page is cached: after a reset, a first page of 10 gives a size of
                // 10 and is saved, while a second page brings it to 20 and is skipped.
                if (messages.size() <= 10) {
                    //刷新数据库
                    messageManager.saveSayHiMessages(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                listView.error(errorCode, msg, type);
            }
        });
    }

    private void loadLbsInfo() {
        LocationHelper helper = LocationHelper.create(mContext);
        helper.setLocationListener(new LocationCallback.LocationListener() {
            @Override
            public void onLocationSuccess(final LocationCallback.LocationInfo info, int type) {
                // The callback is dropped if the fragment is no longer alive; otherwise the
                // adapter update is posted through the fragment's UI handler.
                if (isAlive()) {
                    getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setLocation(info.longitude, info.latitude);
                        }
                    });
                }
            }

            @Override
            public void onLocationFail(int errorCode) {
            }
        });
        helper.start();
    }

    private void deleteMessage(final Message message, final int position) {
        loadingDialog = DialogBuilder.showProgressDialog(mContext, "正在删除...");
        CheckIdentificationProtocol protocol = new CheckIdentificationProtocol(mContext);
        BaseBody body = (BaseBody) message.getBody(MessageType.getClass(message.getAction()));
        // Unlike the rank screen, the delete check sends only the identification and comparison
        // value, with no body time.
        protocol.request(message.getIdentification(), message.getComparisonvalue(), new CheckIdentificationProtocol.CheckIdentificationCallback() {
            @Override
            public void onSuccess(Boolean object) {
                KtvStatistics.onEvent(mContext, "ktv_message_delete_message");
                loadingDialog.dismiss();
                messages.remove(message);
                messageManager.saveSayHiMessages(messages);
                adapter.notifyDataSetChanged();
                ToastUtils.show(mContext, "删除成功！");
                // Only identifications that contain "_" name two users, so only those have a
                // conversation to delete; the other user's id comes from getTargetId.
                if (message.getIdentification().contains("_")) {
                    ConversationManager.getInstance(mContext).deleteConversation(getTargetId(message.getIdentification()), null);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, msg);
            }
        });
    }

    // identification holds both user ids joined by "_"; returns the one that is not the current user
    private int getTargetId(String identification) {
        // For example, with current user 42, "42_77" and "77_42" both give 77. "abc" splits into
        // one part and gives -1, and "a_b" fails to parse and gives -1. Any parts after the second
        // are ignored.
        int targetId = -1;
        if (!TextUtils.isEmpty(identification)) {
            String[] ss = identification.split("_");
            if (ss.length < 2) {
                return targetId;
            }
            int ff;
            int ss2;
            try {
                ff = Integer.parseInt(ss[0]);
                ss2 = Integer.parseInt(ss[1]);
            } catch (NumberFormatException e) {
                return targetId;
            }
            if (LoginManager.getUserId() == ff) {
                targetId = ss2;
            } else {
                targetId = ff;
            }
        }
        return targetId;
    }

    private long getLastComparisonValue() {
        // The cursor is 0 for an empty or reset list; otherwise it is the last message's
        // comparison value, so loadNext continues after it.
        return messages.isEmpty() || listView.isReset() ? 0 : messages.get(messages.size() - 1).getComparisonvalue();
    }

    private void openZone(int pos) {
        // The body class comes from the message's action, and its player base supplies the zone
        // owner's id.
        Message message = messages.get(pos);
        BaseBody baseBody = (BaseBody) message.getBody(MessageType.getClass(message.getAction()));
        // The zone keys are written into this fragment's own arguments bundle, so the title under
        // "param" goes to ZoneFragment along with them.
        Bundle bundle = getArguments();
        bundle.putInt("zone_player_id", baseBody.getPlayerBase().getPlayerId());
        bundle.putBoolean("flag_new_instance", true);
        startFragment(ZoneFragment.class, bundle);
    }

    @Override
    public void onDestroyView() {
        // The adapter is released here, and only if initData got far enough to create it.
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
    }
}
