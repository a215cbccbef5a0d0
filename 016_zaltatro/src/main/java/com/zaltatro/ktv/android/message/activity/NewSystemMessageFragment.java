/*
 * Lists system messages under a title passed in the "param" argument. Cached system messages are
 * shown at once; the paging list then fetches pages of 10 of type "sysmessage" through
 * MessageListByType, using the last shown item's comparison value as the cursor. A long press
 * opens a delete dialog, and once MessageTimeCheck succeeds the message is removed and the
 * shortened list replaces the system cache. Items have no tap handler.
 */
package com.zaltatro.ktv.android.message.activity;

import com.zaltatro.ktv.framework.common.util.DialogUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.MessageCacheManager;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.SystemMessageAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteDialogHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.MessageListByType;
import com.zaltatro.ktv.android.protocol.message.MessageTimeCheck;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class NewSystemMessageFragment extends KtvBaseTitleFragment {
    private KtvPageListView listView;
    private SystemMessageAdapter adapter;
    /**
     * Shared with the adapter, so each change is followed by notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<Message>();

    private MessageCacheManager dataManager;
    private Dialog deleteDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_message_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initView();
    }

    private void findViews(View v) {
        listView = (KtvPageListView) v.findViewById(R.id.list_view);
    }

    private void initView() {
        initTitleBar();
        // Reads the title stored by newArguments.
        getTitleBar().setTitle(getArguments().getString("param"));

        dataManager = MessageCacheManager.getInstance(activity);

        // Cached items fill the list before the first request finishes.
        List<Message> list = dataManager.getSystemList();
        if (ListUtils.isNotEmpty(list)) {
            messages.addAll(list);
        }

        adapter = new SystemMessageAdapter(activity, messages);
        listView.setAdapter(adapter);
        // Matches the 10 requested in loadMessages, so a shorter reply marks the last page.
        listView.setPageSize(10);

        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            @Override
            public void reset() {
                // The list is emptied only here; loadMessages only appends.
                messages.clear();
            }

            @Override
            public void loadNext() {
                // The cursor is 0 when nothing is shown or the list is resetting, and the last
                // comparison value otherwise.
                loadMessages(getLastCommentValue(), 0);
            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        listView.loadData();
    }

    private void loadMessages(final long startTime, long endTime) {
        MessageListByType pro = new MessageListByType(activity);
        pro.loadMessagesByType(startTime, endTime, "sysmessage",
                10, new MessageListByType.MessageListByTypeCallback() {

                    @Override
                    public void onSuccess(List<Message> object) {
                        listView.finishLoadData(object.size());
                        messages.addAll(object);
                        adapter.notifyDataSetChanged();

                        // The cache is rewritten only while the total is at most 10, which holds
                        // for a first page. A first page of 8 items is saved, while a second page
                        // that brings the total to 18 leaves the cache as it was.
                        if (messages.size() <= 10) {
                            dataManager.saveSystemList(object);
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        listView.error(errorCode, msg, type);
                    }
                });

    }

    /**
     * The message object is captured so that the later delete acts on it even if positions shift;
     * returning true consumes the press.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final Message msg = messages.get(position);
            new DeleteDialogHelper(activity).setDelButtonListener(new DeleteDialogHelper.DelButtonListener() {
                @Override
                public void onDelClick() {
                    // The message is taken when the item is long pressed.
                    deleteMessage(msg, position);
                }
            }).showDialog();

            return true;
        }
    };

    private void deleteMessage(final Message msg, final int position) {
        deleteDialog = DialogUtils.showLoadingDialog(activity, "正在删除...");
        MessageTimeCheck del = new MessageTimeCheck(activity);
        BaseBody body = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
        // Both time arguments are the message's comparison value.
        del.checkMessageTime(msg.getIdentification(), msg.getComparisonvalue(),
                msg.getComparisonvalue(), new MessageTimeCheck.MessageTimeCheckCallback() {
                    @Override
                    public void onSuccess(Boolean object) {
                        KtvStatistics.onEvent(activity, "ktv_message_delete_message");
                        deleteDialog.dismiss();
                        // Removing by object drops the right entry even if the list changed
                        // meanwhile; the remaining list then replaces the cache.
                        messages.remove(msg);
                        dataManager.saveSystemList(messages);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(activity, "删除成功！");
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        deleteDialog.dismiss();
                        ToastUtils.showToast(activity, msg);
                    }
                });
    }

    /**
     * A last item with comparison value 900 makes the next request start at 900; with nothing
     * shown, or during a reset, 0 asks for the newest page.
     */
    private long getLastCommentValue() {
        return messages.isEmpty() || listView.isReset() ? 0 : messages.get(messages.size() - 1)
                .getComparisonvalue();
    }

    /**
     * Stores the title under "param", the key that initView reads.
     */
    public static Bundle newArguments(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("param", title);
        return bundle;
    }

}
