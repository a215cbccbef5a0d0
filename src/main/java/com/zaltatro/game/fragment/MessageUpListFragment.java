/*
 * Keeps a message list that grows as new items are added to its top. Worker message 8192, posted
 * on first load, by the tips refresh button and by pull-down, sets lastMessageId from the first
 * adapter item or to "0" and signals 4096. It then fetches through fetchMessages and replies with
 * 4097 for data, 4100 for an empty page, 4098 for a failed request and 4099 when the page is
 * short. onHandleMessage turns these into list, tips and pull-label changes, and ends an APM
 * timing on every outcome. Fetching with id "0" also updates the stored message time and clears
 * the stored unread count. Subclasses can replace createAdapter and fetchMessages.
 */
package com.zaltatro.game.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.MessageListAdapter;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.MessageListTask;
import com.zaltatro.game.entity.MessageInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

/**********
 * 提供向上列表的一些基本操作
 */
public class MessageUpListFragment extends BaseTitleFragment {
    protected TipsLayout tipsLayout2;
    protected PullToRefreshListView refreshListView;
    private ListView innerListView;
    protected ListAdapterBase<MessageInfo> adapter;
    /**
     * Reset to 0 by message 4096 when lastMessageId is null or "0", and incremented otherwise.
     */
    protected int pageIndex = 0;
    /**
     * Sent as the request size; a reply shorter than this marks the list as fully loaded.
     */
    protected int pageSize = 10;
    private View emptyView;
    /**
     * Request cursor: "0" asks for the newest messages, any other value is the id of the current
     * first item.
     */
    private String lastMessageId;
    /**
     * The shown code only sets this to true, via 4099; once set, the pull-down labels read as
     * fully loaded.
     */
    public boolean allLoaded;
    private boolean initialLoadStarted = false;

    @Override
    protected void configureTitleBar() {
        setTitle("酷狗游戏");
    }

    @Override
    protected void onContentReady() {
        setContentLayoutRes(R.layout.game_pullrefresh_listview);
        // Inflated once and reused by message 4100 as the tips layout's empty view.
        emptyView = inflateLayout(R.layout.game_view_loading_nodata, null);
        refreshListView = (PullToRefreshListView) findChildView(R.id.result_listview);
        tipsLayout2 = (TipsLayout) findChildView(R.id.custom_tipslayout);
        innerListView = refreshListView.getRefreshableView();
        // An empty BitmapDrawable as the selector means pressed rows draw no highlight.
        innerListView.setSelector(new BitmapDrawable());
        if (SkinUtil.isDarkTheme()) {
            refreshListView.getLoadingLayoutProxy().setLoadingDrawable(
                    getActivity().getResources().getDrawable(R.drawable.common_pulldown_anim_dary));
        } else {
            refreshListView.getLoadingLayoutProxy().setLoadingDrawable(
                    getActivity().getResources().getDrawable(R.drawable.common_pulldown_anim_light));
        }

        // Must come after innerListView is assigned, because the default createAdapter passes it
        // to the adapter.
        adapter = createAdapter();
        innerListView.setAdapter(adapter);

        tipsLayout2.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEmptyMessage(8192);
            }
        });

        if (!initialLoadStarted) {
            postEmptyMessage(8192);
        }
    }

    @Override
    protected void onTitleBarReady() {
        super.onTitleBarReady();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The worker case 8192 overwrites this "0" with the first item's id whenever the
                // adapter already holds rows.
                lastMessageId = "0";
                // Only pull-down is active; onPullUpToRefresh is left empty.
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (allLoaded) {
                    refreshListView.getLoadingLayoutProxy().setPullLabel("全部加载完成");
                    refreshListView.getLoadingLayoutProxy().setRefreshingLabel("全部加载完成");
                    refreshListView.getLoadingLayoutProxy().setReleaseLabel("全部加载完成");
                }
                postEmptyMessage(8192);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void onWorkerMessage(Message workerMessage) {
        super.onWorkerMessage(workerMessage);
        switch (workerMessage.what) {
            case 8192:
                // For example, a first item with msgId 57 gives lastMessageId "57", while an empty
                // adapter gives "0".
                if (adapter != null && adapter.getCount() > 0) {
                    //获取第一条消息的id
                    MessageInfo msgInfo = adapter.getItem(0);
                    if (msgInfo != null) {
                        lastMessageId = msgInfo.getMsgId() + "";
                    }
                } else {
                    //第一次请求数据最后一条消息值为0
                    lastMessageId = "0";
                }
                // Sent before the fetch, so pageIndex and the loading status are updated before
                // any result message.
                sendEmptyMessage(4096);
                ArrayList<MessageInfo> messageList = fetchMessages();
                if (messageList != null) {
                    if (messageList != null && messageList.size() > 0) {
                        Message message = obtainMessage();
                        message.what = 4097;
                        message.obj = messageList;
                        message.sendToTarget();
                    } else {
                        sendEmptyMessage(4100);
                    }
                    // For example, with pageSize 10, a page of 4 sends 4097 and then 4099, and an
                    // empty page sends 4100 and then 4099.
                    if (messageList.size() < pageSize) {
                        sendEmptyMessage(4099);
                    }
                } else {
                    // A null list means the response was missing or not ok.
                    sendEmptyMessage(4098);
                }
                break;
        }

    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 4097:
                refreshListView.onRefreshComplete();
                if (msg.obj instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<MessageInfo> datas = (ArrayList<MessageInfo>) msg.obj;
                    // New items go to the top; on the first page the view then jumps to the last
                    // row.
                    adapter.prependItems(datas);
                    adapter.notifyDataSetChanged();
                    if (pageIndex == 0) {
                        innerListView.requestFocusFromTouch();
                        innerListView.setSelection(adapter.getCount() - 1);
                    }
                }
                tipsLayout2.hideTips();
                // Each of 4097, 4098 and 4100 ends the same APM timing with -2.
                ApmManager.getInstance().end(ApmDataEnum.ad, -2L);
                break;
            case 4098:
                refreshListView.onRefreshComplete();
                // A failure on the first load shows status 2 in the tips layout; a failure after
                // rows exist keeps the list and only shows a toast.
                if (lastMessageId != null && !lastMessageId.trim().equals("0")) {
                    tipsLayout2.hideTips();
                    showToast("数据加载失败");
                } else {
                    tipsLayout2.showStatus(2);
                }
                ApmManager.getInstance().end(ApmDataEnum.ad, -2L);
                break;
            case 4100:
                refreshListView.onRefreshComplete();
                // An empty page on the first load shows the empty view as status 3; otherwise the
                // existing list stays and the tips are hidden.
                if (lastMessageId != null && !lastMessageId.equals("0")) {
                    tipsLayout2.hideTips();
                } else {
                    tipsLayout2.setCustomView(emptyView);
                    tipsLayout2.showStatus(3);
                }
                ApmManager.getInstance().end(ApmDataEnum.ad, -2L);
                break;
            case 4096:
                if (lastMessageId == null || lastMessageId.trim().equals("0")) {
                    pageIndex = 0;
                    tipsLayout2.showStatus(1);
                } else {
                    pageIndex++;
                    tipsLayout2.hideTips();
                }
                break;
            case 4099:
                allLoaded = true;
                break;
        }

    }

    /**
     * The default adapter is given innerListView, which is assigned only in onContentReady before
     * this call.
     */
    protected ListAdapterBase<MessageInfo> createAdapter() {
        MessageListAdapter adapter1 = new MessageListAdapter(getActivity(), innerListView);
        return adapter1;
    }

    /**
     * Returns null when the response is missing or not ok. For a newest fetch, it stores the
     * larger of the saved and returned message times (saved 1000 and returned 900 keep 1000) and
     * resets the stored message count to 0.
     */
    protected ArrayList<MessageInfo> fetchMessages() {
        MessageListTask task = new MessageListTask();
        //lastMessageId  =0  拉最新数据
        MessageListTask.MessageListResponse messageListResponse = task.fetchMessageList(lastMessageId, pageSize);
        ArrayList<MessageInfo> messageList = null;
        if (messageListResponse != null && messageListResponse.isOk()) {
            //只有拉最新数据时才获取时间
            if (lastMessageId == null || lastMessageId.trim().equals("0")) {
                long messageTime = GameInfoPrefs.getInstance().getPrivateMessageTime();
                if (messageListResponse.getMessageTime() > messageTime) {
                    messageTime = messageListResponse.getMessageTime();
                }
                GameInfoPrefs.getInstance().setPrivateMessageTime(messageTime);
                GameInfoPrefs.getInstance().setMyMsgNum(0);
            }
            messageList = messageListResponse.getMessages();
        }
        return messageList;
    }

}
