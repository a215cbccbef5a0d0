/*
 * Shows a paged list of rank-reminder messages: messages cached in MessageDataManager are added to
 * the list first, then the KtvPageListView drives server loads ten at a time through its
 * reset/loadNext callbacks. The shared messages list backs the adapter and also supplies the
 * paging cursor, the comparison value of its last entry. Long-pressing a row asks for
 * confirmation, then a server call deletes that message and rewrites the local cache from what
 * remains. The title bar's right icon opens the do-not-disturb settings screen.
 */
package com.zaltatro.ktv.android.message.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zaltatro.ktv.android.common.db.MessageDataManager;
import com.zaltatro.ktv.android.common.dialog.DialogBuilder;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.MessageAdapter;
import com.zaltatro.ktv.android.message.dialog.MessageDeleteDialog;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.CheckMessageTimeProtocol;
import com.zaltatro.ktv.android.protocol.message.LoadMessagesByTypeProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息-排名提醒
 */
public class RankRemindMessageFragment extends KtvBaseTitleFragment {
    private KtvPageListView listView;
    private MessageAdapter adapter;
    private List<Message> messages = new ArrayList<>();
    private MessageDataManager messageManager;
    private Dialog loadingDialog;
    /**
     * Returning true consumes the long-press, so the list does not treat it as an ordinary item
     * click as well.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final Message message = messages.get(position);
            MessageDeleteDialog deleteDialog = new MessageDeleteDialog(mContext);
            deleteDialog.setOnDelButtonClickListener(new MessageDeleteDialog.OnDelButtonClickListener() {
                @Override
                public void onConfirm() {
                    // The message is captured when the long-press happens, so a reset or reload
                    // before confirm does not change which message is deleted.
                    deleteMessage(message, position);
                }
            });
            deleteDialog.show();
            return true;
        }
    };

    /**
     * initData reads the title back from the "param" key, so the fragment expects to be started
     * with a bundle built here.
     */
    public static Bundle createArguments(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("param", title);
        return bundle;
    }

    public RankRemindMessageFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_new_message_t3_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView(view);
        initData();
    }

    /**
     * Exposes the inner scrollable view that KtvPageListView wraps, not the paging wrapper itself.
     */
    public android.widget.AbsListView getListView() {
        return listView.getRefreshableView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // On resume this looks up the list view again from the fragment's root view, by the same id.
        if (getView() != null) {
            initListView(getView());
        }
    }

    /**
     * The settings icon shown here is set up in initData.
     */
    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        openNoDisturbSetting();
    }

    private void initListView(View v) {
        listView = (KtvPageListView) v.findViewById(R.id.list_view);
    }

    private void initData() {
        // Order matters: the title bar is set up first, cached messages fill the list, and the
        // adapter and callbacks are attached before loadData starts the first request.
        initTitleBar();
        String title = getArguments().getString("param");
        getTitleBar().setTitle(title);
        getTitleBar().setRightIcon(R.drawable.ktv_common_title_setting);
        getTitleBar().showRightIcon();
        messageManager = MessageDataManager.getInstance(mContext);
        List<Message> rankRemindMessages = messageManager.getRankRemindMessages();
        if (ListUtils.isNotEmpty(rankRemindMessages)) {
            messages.addAll(rankRemindMessages);
        }
        adapter = new MessageAdapter(mContext, messages);
        listView.setAdapter(adapter);
        // A page size of 10 matches the count of 10 that loadMessages asks the server for.
        listView.setPageSize(10);
        listView.setLoadMoreEnable(true);
        listView.getEmptyLayout().setEmptyMessage("没有排名消息提醒");
        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            @Override
            public void reset() {
                // Clearing on reset drops the cached entries, so the list starts fresh when a
                // reload begins.
                messages.clear();
            }

            @Override
            public void loadNext() {
                // A reset or empty list gives a cursor of 0; otherwise the next page starts after
                // the last shown message.
                long value = getLastComparisonValue();
                loadMessages(value, 0);
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);
        listView.loadData();
    }

    /**
     * In the code shown, callers always pass 0 for last, so the position in the list depends only
     * on current.
     */
    private void loadMessages(long current, long last) {
        LoadMessagesByTypeProtocol protocol = new LoadMessagesByTypeProtocol(mContext);
        protocol.request(current, last, "rankRemind", 10, new LoadMessagesByTypeProtocol.LoadMessagesByTypeCallback() {
            @Override
            public void onSuccess(List<Message> object) {
                // The list view is told how many items arrived, so it can settle its paging state
                // for this load.
                listView.finishLoadData(object.size());
                messages.addAll(object);
                adapter.notifyDataSetChanged();
                // Only the first page is written to the cache. For example, after a reset the
                // first page of 10 makes the size 10 and is saved; the next page makes it 20 and
                // is not.
                if (messages.size() <= 10) {
                    //刷新数据库
                    messageManager.saveRankRemindMessages(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                listView.error(errorCode, msg, type);
            }
        });
    }

    /**
     * The progress dialog is kept in a field so that either callback can dismiss it.
     */
    private void deleteMessage(final Message message, final int position) {
        loadingDialog = DialogBuilder.showProgressDialog(mContext, "正在删除...");
        CheckMessageTimeProtocol protocol = new CheckMessageTimeProtocol(mContext);
        // The body class is chosen from the message's action, and its time is sent with the
        // identification and comparison value.
        BaseBody body = (BaseBody) message.getBody(MessageType.getClass(message.getAction()));
        protocol.request(message.getIdentification(), message.getComparisonvalue(), body.getTime(), new CheckMessageTimeProtocol.CheckMessageTimeCallback() {
            @Override
            public void onSuccess(Boolean object) {
                loadingDialog.dismiss();
                // The message is removed by object rather than by index, and the whole remaining
                // list replaces the cached copy.
                messages.remove(message);
                messageManager.saveRankRemindMessages(messages);
                adapter.notifyDataSetChanged();
                ToastUtils.show(mContext, "删除成功！");
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                loadingDialog.dismiss();
                ToastUtils.show(mContext, msg);
            }
        });
    }

    private long getLastComparisonValue() {
        // For example, if the last message has comparison value 1500, the next request is sent
        // with 1500; an empty or reset list gives 0.
        return messages.isEmpty() || listView.isReset() ? 0 : messages.get(messages.size() - 1).getComparisonvalue();
    }

    private void openNoDisturbSetting() {
        try {
            KtvStatistics.onEvent(mContext, "ktv_message_rankingremind_set");
            // the settings fragment is resolved by name at runtime
            Class<? extends Fragment> cls = (Class<? extends Fragment>) Class.forName("com.zaltatro.ktv.android.zone.activity.NoDisturbSettingFragment");
            startFragment(cls, null);
        } catch (ClassNotFoundException e) {
            // If the class cannot be found, the error is only printed and no screen opens.
            e.printStackTrace();
        }
    }
}
