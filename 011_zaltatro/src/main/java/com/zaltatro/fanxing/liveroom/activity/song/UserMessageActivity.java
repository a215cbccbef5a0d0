/*
 * Shows the logged-in user's system messages in a pull-to-refresh list. Without a login it only
 * asks for one. onCreate posts an event to hide the red dot, reads the hasNewMsg intent flag and
 * the saved LAST_SAVED_MSG_TIME, builds the views and starts a full load. All requests go through
 * loadMessages, and callers set loadMode first: NORMAL from reload and the retry view, REFRESH
 * from pull-down, LOADMORE from pull-up. loadMode decides whether the loading view shows, whether
 * the adapter is cleared, and whether a failure replaces the list with the retry view. lastMsgTime
 * is the paging cursor passed to each request. The first row's time is saved to preferences before
 * each full load or refresh and again in onStop.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.FxPreferences;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.adapter.MessageAdapter;
import com.zaltatro.fanxing.information.request.MessageListRequest;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Fplayer;

import de.greenrobot.event.EventBus;

/**
 * 用户消息列表
 * 
 */
public class UserMessageActivity extends DelegateActivity {

    private PullToRefreshListView listView;

    private View loadingView;
    private View refreshView;
    private View nodataView;

    private TextView refreshText;
    private TextView nodataText;
    private ImageView refreshImage;
    private ImageView nodataImage;

    private ImageLoader imageLoader;

    private MessageAdapter messageAdapter;

    private Toast toast;

    /**
     * lastMsgTime starts from the saved preference, drops to 0 when hasNewMsg applies, and after
     * each success becomes the last row's time minus 1000. maxMsgTime is never assigned in this
     * class, so it is always sent as 0.
     */
    private long lastMsgTime, maxMsgTime;

    private boolean hasNewMsg;

    /**
     * Must be set before calling loadMessages, because the callbacks read it again when the
     * response arrives.
     */
    private ListLoadType loadMode = ListLoadType.NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_common_listview_activity);
        initTitleBar();
        getTitleBar().setBackVisible(false);
        getTitleBar().setTitle(this.getString(R.string.ta_information_table_system_message));
        // The guard matters later: imageLoader and messageAdapter stay null when not logged in,
        // and releaseLoader and saveLastMsgTime check for that.
        if (GlobalUser.isLogin()) {
            EventBus.getDefault().post(new UpdateRedDotEvent("HIDE_RED_DOT"));
            initImageLoader();
            hasNewMsg = getIntent().getBooleanExtra("hasNewMsg", false);
            lastMsgTime = FxPreferences.getInstance().getLong("LAST_SAVED_MSG_TIME", 0L);

            initViews();
            reload();
        } else {
            checkLogin(true);
        }
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(this, "message");
    }

    private void initViews() {
        loadingView = this.findViewById(R.id.loading_view);
        refreshView = this.findViewById(R.id.refresh_view);
        nodataView = this.findViewById(R.id.nodata_view);

        refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageView) refreshView.findViewById(R.id.fx_common_refresh_img);

        nodataText = (TextView) nodataView.findViewById(R.id.fx_common_refresh_text);
        nodataImage = (ImageView) nodataView.findViewById(R.id.fx_common_refresh_img);

        listView = (PullToRefreshListView) this.findViewById(R.id.list_view);
        // Only pull-up from the end is enabled at first. The only other mode change in this class
        // disables pulling entirely once a page comes back empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        messageAdapter = new MessageAdapter(this, imageLoader);
        listView.setAdapter(messageAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = ListLoadType.REFRESH;
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = ListLoadType.LOADMORE;
                loadMessages();
            }
        });
        listView.setOnLastItemVisibleListener(lastItemListener);

        bindRetry();
    }

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // 当将滑动到最后一个Item的时候回调
            listView.a();
        }
    };

    /**
     * Each of the four show methods makes exactly one of the loading, retry, no-data and list
     * views visible.
     */
    private void showRefreshing() {
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showError() {
        refreshText.setText(R.string.network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        nodataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        nodataText.setText(R.string.no_user_message);
        nodataImage.setImageResource(R.drawable.fx_liveroom_gift_no_data);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        nodataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void loadMessages() {
        // Only a full load hides the list behind the loading view; refresh and load-more keep it
        // on screen under the pull indicator.
        if (loadMode == ListLoadType.NORMAL) {
            showRefreshing();
        }

        // Runs before the request, so it saves the first row of the list currently shown, not of
        // the response.
        if (loadMode == ListLoadType.NORMAL || loadMode == ListLoadType.REFRESH) {
            saveLastMsgTime();
        }
        // Once the activity has been opened with hasNewMsg set, every full load or refresh starts
        // from time 0, while load-more keeps paging from the last row.
        if (hasNewMsg && loadMode != ListLoadType.LOADMORE) {
            lastMsgTime = 0;
        }

        MessageListRequest protocol = new MessageListRequest(this);
        protocol.getMessageList(lastMsgTime, maxMsgTime, new MessageListRequest.MessageListCallback() {
            @Override
            public void onSuccess(Fplayer.SMessageList object) {
                LogUtil.debug("devtest", "get message success");
                // An empty or null result on a full load or refresh gives the no-data screen. On
                // load-more, a null result only ends the indicator, and an empty result goes to
                // the branch below.
                if (loadMode != ListLoadType.LOADMORE && (object == null || object.getMsgContentCount() <= 0)) {
                    //若服务器返回的数据为null,没有数据,需要在加载框区域显示
                    showEmpty();
                } else if (object == null) {
                    listView.onRefreshComplete();
                } else {
                    // A full load or refresh replaces the rows, while load-more appends to them.
                    if (loadMode != ListLoadType.LOADMORE) {
                        messageAdapter.clearMessages();
                    }
                    // An empty page ends paging by disabling pulls in both directions.
                    if (object.getMsgContentList().size() == 0) {
                        toast = ToastUtils.show(context, R.string.pull_to_refresh_no_more);
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    // Types 5 through 8 and 21 are dropped, so a page can add fewer rows than it
                    // returned. The list view is still shown even if every row was filtered out.
                    for (Fplayer.MessageContent msg : object.getMsgContentList()) {
                        int msgType = msg.getType();
                        //屏蔽5,6,7,8
                        if (msgType >= 5 && msgType <= 8) {
                            //跳过
                        } else if (msgType == 21) {
                            //跳过
                        } else
                            messageAdapter.addMessage(msg);
                    }
                    messageAdapter.notifyDataSetChanged();
                    // The next request's time is the last row's time minus 1000. For example, if
                    // the last time is 5000, the next request uses 4000, so that row is not
                    // fetched again. Nothing is read while the adapter is empty after filtering.
                    if (messageAdapter.getCount() > 0) {
                        lastMsgTime = ((Fplayer.MessageContent) messageAdapter.getItem(messageAdapter.getCount() - 1)).getTime()
                                - 1000;
                    }
                    listView.onRefreshComplete();
                    showContent();
                }
            }

            @Override
            public void onFailure(int code, String msg, ErrorType errorType) {
                LogUtil.debug("devtest", "get message fail");
                listView.onRefreshComplete();

                toast = ToastUtils.show(context, msg);

                // Only a full load switches to the retry view. Refresh and load-more failures show
                // a toast and keep the current rows.
                if (loadMode == ListLoadType.NORMAL) {
                    showError();
                }
                listView.onRefreshComplete();
            }
        });
    }

    private void bindRetry() {
        // Tapping the retry view restarts a full NORMAL load.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    private void reload() {
        loadMode = ListLoadType.NORMAL;
        loadMessages();
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll state changes reach the image loader only when the list becomes idle.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    imageLoader.b();
                } else {
                    imageLoader.c();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Called from onDestroy, where imageLoader is null if the activity opened without a login.
     */
    private void releaseLoader() {
        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.d();
        }
    }

    /**
     * 保存本地最后刷新的消息的发送时间
     */
    private void saveLastMsgTime() {
        // Stores the first row's time. Nothing is saved while the adapter is missing (not logged
        // in) or empty, so the previous value is kept.
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            FxPreferences.getInstance().putLong("LAST_SAVED_MSG_TIME", messageAdapter.getItem(0).getTime());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on stop lets the next onCreate read the latest first-row time as its starting
        // cursor.
        saveLastMsgTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last toast shown by a load, so it does not outlive the activity.
        if (toast != null) {
            toast.cancel();
        }
        releaseLoader();
    }
}
