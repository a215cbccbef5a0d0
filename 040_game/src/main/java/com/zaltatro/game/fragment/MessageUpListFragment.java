/*
 * Shows a pull-to-refresh list of messages loaded in pages from the server. Background message
 * 8192 takes lastMsgId from the first adapter item, or "0" for a first load, and asks
 * fetchMessages for up to pageSize items. It reports through UI messages: 4096 for started, 4097
 * for items, 4098 for failure, 4100 for empty and 4099 when a short page means nothing more to
 * load. The UI handler appends the items, advances pageIndex and chooses a TipsLayout state or a
 * toast. Subclasses can override createAdapter and fetchMessages to show other kinds of messages.
 */
package com.zaltatro.game.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.MessageAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.entity.MessageInfo;
import com.zaltatro.game.preference.AppPreferences;
import com.zaltatro.game.request.MessageListTask;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

/**
 * 消息列表的中间层界面，加载的消息内容可由子类实现
 */

public class MessageUpListFragment extends BaseTitleFragment {

    protected PullToRefreshListView refreshListView;
    protected ListAdapterBase<MessageInfo> adapter;
    protected TipsLayout tipsLayout;
    protected int pageSize = 10;
    /**
     * Counts the loads after the first one, and is reset to 0 whenever a load starts with
     * lastMsgId equal to "0".
     */
    protected int pageIndex = 0;
    /**
     * "0" means a first load. Any other value is the id of the adapter's first item, sent as the
     * paging anchor. The background handler rewrites it before each request.
     */
    private String lastMsgId;
    private ListView contentListView;
    private View emptyView;
    /**
     * Set by UI message 4099 once a page returns fewer than pageSize items. In the shown code it
     * only changes the pull labels.
     */
    public boolean hasLoadedAll;
    private boolean initialLoadDone = false;

    @Override
    protected void setupTitle() {
        setTitle((CharSequence) "酷狗游戏");
    }

    @Override
    protected void initViews() {
        setContentLayout(R.layout.game_pullrefresh_listview);
        emptyView = inflateView(R.layout.game_view_loading_nodata, null);
        refreshListView = (PullToRefreshListView) findView(R.id.result_listview);
        tipsLayout = (TipsLayout) findView(R.id.custom_tipslayout);
        contentListView = refreshListView.getRefreshableView();
        // An empty BitmapDrawable as the selector removes the visible row highlight.
        contentListView.setSelector(new BitmapDrawable());
        if (SkinUtil.isDarkTheme()) {
            refreshListView.getLoadingLayoutProxy().setLoadingDrawable(
                    getActivity().getResources().getDrawable(R.drawable.common_pulldown_anim_dary));
        } else {
            refreshListView.getLoadingLayoutProxy().setLoadingDrawable(
                    getActivity().getResources().getDrawable(R.drawable.common_pulldown_anim_light));
        }

        // Created only after contentListView is assigned, because MessageAdapter receives that
        // list view.
        adapter = createAdapter();
        contentListView.setAdapter(adapter);

        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmptyBackgroundMessage(8192);
            }
        });

        // The first page is requested as soon as the views exist.
        if (!initialLoadDone) {
            sendEmptyBackgroundMessage(8192);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setupListeners() {
        super.setupListeners();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The background handler replaces this "0" with the first adapter item's id
                // whenever the adapter already holds items.
                lastMsgId = "0";
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // Once everything has loaded, the pull, refreshing and release labels all show the
                // "all loaded" text.
                if (hasLoadedAll) {
                    refreshListView.getLoadingLayoutProxy().setPullLabel("全部加载完成");
                    refreshListView.getLoadingLayoutProxy().setRefreshingLabel("全部加载完成");
                    refreshListView.getLoadingLayoutProxy().setReleaseLabel("全部加载完成");
                }
                sendEmptyBackgroundMessage(8192);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 8192:
                // Example: if the first item has id 57, lastMsgId becomes "57" and this is a
                // follow-up load. With an empty adapter it becomes "0", a first load.
                if (adapter != null && adapter.getCount() > 0) {
                    MessageInfo msgInfo = adapter.getItem(0);
                    if (msgInfo != null) {
                        lastMsgId = "" + msgInfo.getId();
                    }
                } else {
                    lastMsgId = "0";
                }
                // Sent before the blocking fetch so the UI thread can update pageIndex and the
                // loading state meanwhile. lastMsgId is already set, and that handler reads it.
                sendEmptyUiMessage(4096);// 更改状态，正在加载中，等待加载结果
                // 获取消息列表
                ArrayList<MessageInfo> datas = fetchMessages();
                if (datas != null) {
                    // 加载成功
                    if (datas != null && datas.size() > 0) {
                        Message message = obtainUiMessage();
                        message.what = 4097;
                        message.obj = datas;
                        message.sendToTarget();
                    } else {
                        // 加载的数据为空
                        sendEmptyUiMessage(4100);
                    }
                    // Example: with pageSize 10, a page of 7 items sends 4097 and then 4099, so
                    // hasLoadedAll becomes true. An empty page sends 4100 and then 4099.
                    if (datas.size() < pageSize) {
                        sendEmptyUiMessage(4099);
                    }
                } else {
                    // 加载失败
                    sendEmptyUiMessage(4098);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 4096:
                // A follow-up load keeps the list visible and counts pageIndex up. A first load
                // shows the loading status and resets pageIndex to 0.
                if (lastMsgId != null && !lastMsgId.trim().equals("0")) {
                    pageIndex++;
                    tipsLayout.hide();
                } else {
                    tipsLayout.showStatus(1);
                    pageIndex = 0;
                }
                break;
            case 4097:
                refreshListView.onRefreshComplete();
                if (msg.obj instanceof ArrayList) {
                    ArrayList<MessageInfo> mDatas = (ArrayList<MessageInfo>) msg.obj;
                    // New items are appended after those already shown rather than replacing them.
                    adapter.addItems(mDatas);
                    adapter.notifyDataSetChanged();
                    // After a first-page load the list jumps to its last row.
                    if (pageIndex == 0) {
                        contentListView.requestFocusFromTouch();
                        contentListView.setSelection(adapter.getCount() - 1);
                    }
                }
                tipsLayout.hide();
                // 统计加载成功
                ApmManager.getInstance().report(ApmDataEnum.MESSAGE_LIST_LOAD, -2L);
                break;
            case 4098:
                refreshListView.onRefreshComplete();
                // A failed follow-up load keeps the existing rows and only shows a toast. A failed
                // first load shows the error status, whose refresh button posts 8192 again.
                if (lastMsgId != null && !lastMsgId.trim().equals("0")) {
                    tipsLayout.hide();
                    showToast("数据加载失败");
                } else {
                    tipsLayout.showStatus(2);
                }
                // 统计加载失败
                ApmManager.getInstance().report(ApmDataEnum.MESSAGE_LIST_LOAD, -2L);
                break;
            case 4099:
                hasLoadedAll = true;
                break;
            case 4100:
                // 无加载元素
                refreshListView.onRefreshComplete();
                if (lastMsgId != null && !lastMsgId.equals("0")) {
                    tipsLayout.hide();
                } else {
                    // Only a first load that returns no items shows the empty view. An empty
                    // follow-up just hides the tips.
                    tipsLayout.setCustomView(emptyView);
                    tipsLayout.showStatus(3);
                }
                // 统计加载成功
                ApmManager.getInstance().report(ApmDataEnum.MESSAGE_LIST_LOAD, -2L);
                break;
            default:
                break;
        }
    }

    /**
     * 构建列表的adapter，可以由此方法实现不同类型的列表显示
     */

    protected ListAdapterBase<MessageInfo> createAdapter() {
        return new MessageAdapter(getActivity(), contentListView);
    }

    /**
     * 拉取数据
     */
    protected ArrayList<MessageInfo> fetchMessages() {
        MessageListTask task = new MessageListTask();
        MessageListTask.MessageListResponse response;
        ArrayList<MessageInfo> datas = null;
        response = task.request(lastMsgId, pageSize);
        if (response != null && response.isSuccess()) {
            // Only a first-page fetch updates the stored latest message time. It keeps the larger
            // of the stored and returned times and sets the unread count to 0.
            if (lastMsgId == null || lastMsgId.trim().equals("0")) {
                long time = AppPreferences.getInstance().getLastMessageTime();
                if (response.getLatestTime() > time) {
                    time = response.getLatestTime();
                }
                AppPreferences.getInstance().setLastMessageTime(time);
                AppPreferences.getInstance().setUnreadMessageCount(0);

            }
            datas = response.getMessages();
        }
        // Returns null when the response is null or unsuccessful, and the caller turns that into
        // message 4098.
        return datas;
    }
}
