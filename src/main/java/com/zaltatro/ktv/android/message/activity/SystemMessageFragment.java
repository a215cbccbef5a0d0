/*
 * Shows the system message list in a pull-to-refresh list and pages through it by message time.
 * Creating the view builds the list, adapter, empty layout and refresh listener and shows loading;
 * the first start then loads the newest page. Pulling down resets the paging cursor and reloads
 * from the newest, while pulling up asks for the page after the last loaded message. The newest
 * message time is stored in preferences and in MessageStateManager, and is passed to the adapter
 * as its last-read time.
 */
package com.zaltatro.ktv.android.message.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.message.SystemMessageAdapter;
import com.zaltatro.ktv.android.message2.SysMessageProtocol;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.message.MessageStateManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.proto.sing.News;

import java.util.List;

/************************************
 * ktv中的系统消息列表
 ************************************/
public class SystemMessageFragment extends
        KtvBaseTitleFragment {

    private KtvPullToRefreshListView messageList;
    private SystemMessageAdapter adapter;
    /**
     * lastMessageTime is the paging cursor, where 0 asks for the newest page; newestTime is the
     * time of the first message of the last refreshed page.
     */
    private long lastMessageTime, newestTime;
    private boolean isPullingDown;

    private EmptyLayout emptyLayout;
    /**
     * Lets the first unhide pass without touching the adapter, so only later reshows push
     * newestTime into it.
     */
    private boolean hasBeenShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_mymessage_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRefresh();
        showLoading();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadMessages(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Uses the newestTime saved by the latest refresh, so on reshow the adapter's read mark
        // catches up with messages already loaded.
        if (!hidden && isAlive() && adapter != null && hasBeenShown) {
            adapter.setLastReadTime(newestTime);
            adapter.notifyDataSetChanged();
        }
        if (!hidden) {
            hasBeenShown = true;
        }
    }

    private void initViews(View view) {
        // 加载更多
        messageList = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_mymessage_list_view);
        messageList.setLoadMoreEnable(true);
        adapter = new SystemMessageAdapter(this, messageList.getRefreshableView());
        // Restores the newest time saved by an earlier refresh, or 0 if none was ever stored.
        this.newestTime = PreferenceUtils.getLong(hostActivity, "system_message_newest", 0L);
        messageList.setAdapter(adapter);
        ListViewUtil.setup(messageList.getRefreshableView());
        // 空列表布局
        emptyLayout = new EmptyLayout(hostActivity, messageList);
        emptyLayout.showLoading();
        emptyLayout.setEmptyMessage("运营妹纸还在苦思消息文案呢，下次再来看看吧");
        emptyLayout.setEmptyDrawable(R.drawable.ktv_message_my_empty);
        // The retry reuses the current cursor and pull direction, since neither lastMessageTime
        // nor isPullingDown is reset here.
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadMessages(true);
            }
        });
    }

    private void showEmpty() {
        emptyLayout.showEmpty();
    }

    private void showLoading() {
        emptyLayout.showLoading();
    }

    private void showError() {
        emptyLayout.showError();
    }

    private void setupRefresh() {
        messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A zero cursor requests the newest page, and isPullingDown makes a successful
                // reply replace the list rather than append to it.
                lastMessageTime = 0;
                isPullingDown = true;
                newestTime = PreferenceUtils.getLong(hostActivity, "system_message_newest", 0L);
                loadMessages(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isPullingDown = false;
                loadMessages(false);
            }
        });
    }

    /**
     * 加载最新的或者更多的消息列表
     *
     * @param refreshData true 时加载最新消息并记录最新消息时间
     */
    private void loadMessages(final boolean refreshData) {
        LogUtil.debug("getNewMessage->system:" + refreshData);
        // 请求消息列表
        if (refreshData) {
            // Sets the old newest time as the read mark before the request, since newestTime is
            // overwritten only after a non-empty reply.
            adapter.setLastReadTime(newestTime);
        }

        SysMessageProtocol protocol = new SysMessageProtocol(hostActivity);
        protocol.requestSysMessages(lastMessageTime, new SysMessageProtocol.SysMessageCallback() {
            @Override
            public void onSuccess(List<News.SysMessage> messages) {
                LogUtil.debug("getNewMessage->system success:");
                messageList.onRefreshComplete();
                // An empty reply shows the empty layout only on the first page (cursor still 0);
                // later pages just stop load-more.
                if (ListUtils.isEmpty(messages)) {
                    if (lastMessageTime == 0) {
                        showEmpty();
                    }
                    messageList.setLoadMoreEnable(false);
                } else {
                    // The last item's time becomes the next cursor and the first item's time the
                    // newest, so pages are read as newest-first.
                    lastMessageTime = messages.get(messages.size() - 1).getTime();
                    if (isPullingDown) {
                        // isPullingDown starts false, so the first load from onFragmentFirstStart
                        // appends to the still-empty adapter.
                        adapter.setItems(messages);
                    } else {
                        adapter.addItems(messages);
                    }
                    // Only refreshes record the newest time, which the next pull-down and the next
                    // fragment start read back from preferences.
                    if (refreshData) {
                        newestTime = messages.get(0).getTime();
                        MessageStateManager.getInstance(hostActivity).setLatestSysMessageTime(newestTime);
                        PreferenceUtils.putLong(hostActivity, "system_message_newest", newestTime);
                    }
                    // A page of fewer than 20 means the end was reached: 13 messages turn
                    // load-more off, while exactly 20 keep it on.
                    if (messages.size() < 20) {
                        messageList.setLoadMoreEnable(false);
                    } else {
                        messageList.setLoadMoreEnable(true);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.debug("getNewMessage->system fail:" + msg);
                messageList.onRefreshComplete();
                showError();
            }
        });

    }
}
