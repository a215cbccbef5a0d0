/*
 * Shows one message-center category as a pull-to-refresh list, chosen by the tag of the message
 * entity passed in the fragment arguments. History pages are read on a worker looper through
 * WorkHandler, converted to display items, and handed back to the main-thread mHandler, which
 * updates the adapter and the empty view. A live listener registered for the same tag pushes new
 * messages through that same main-thread path. Item clicks are routed by item type to room-status
 * or interview requests whose callbacks open a live room, an interview screen, a concert, or a
 * user profile. onViewCreated fixes the setup order: helpers first, then views and the worker
 * handler, then the first load, then the live listener.
 */
package com.dortaren.msg;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomStatusProtocol;
import com.zaltatro.fanxing.livehall.logic.datahelper.SRoomStatus;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;
import com.zaltatro.fanxing.pro.imp.interview.InterviewIndexProtocol;
import com.zaltatro.fanxing.pro.imp.interview.SGetInterviewIndex;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ConcertLauncher;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.dortaren.msg.adapter.LiveNoticeAdapter;
import com.dortaren.msg.adapter.MessageBaseAdapter;
import com.dortaren.msg.adapter.MsgAdapterFactory;
import com.dortaren.msg.adapter.MsgSourceType;
import com.dortaren.msg.bean.FxMessageContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its adapter's item-click listener, which lets msgItemClickClick receive clicks
 * from every adapter type the factory builds.
 */
public class FxMsgCenterFragment extends BaseMsgCenterFragment implements LiveNoticeAdapter.OnItemClickListener {

    private static final String TAG = "FxMsgCenterFragment";
    /**
     * Argument key under which the caller must store the parcelable MsgEntity read in
     * onViewCreated.
     */
    public static final String MESSAGE_CONTENT = "msg_content";
    private PullToRefreshListView mListView;
    private MessageBaseAdapter mNoticeAdpter;
    /**
     * Number of messages asked for per history query in loadDate.
     */
    private int getPageSize = 10;
    private ImageLoader mImageLoader;
    private WorkHandler mWorkHandler;


    MsgSourceType type;

    FxMessageConverter helper;

    /**
     * Runs on the looper from getWorkLooper, so history queries stay off the main thread. It holds
     * the fragment weakly, so a queued message does not keep a destroyed fragment alive; when the
     * fragment is already gone, the message is dropped.
     */
    private class WorkHandler extends Handler {
        private final WeakReference<FxMsgCenterFragment> fragmentRef;

        public WorkHandler(Looper looper, FxMsgCenterFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<FxMsgCenterFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FxMsgCenterFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // The message object is the boxed long put in by getDdByID: -1 asks for the
                    // first page, and any other value is the id to query history from.
                    long lastMsgId = (Long) msg.obj;
                    fragment.loadDate(lastMsgId);
                    break;

            }
        }
    }

    /**
     * These values must match the literal case labels in mHandler, 3 and 4.
     */
    final int NOTIFIDATA = 3;
    final int NODATA = 4;
    String type_String;
    MsgListener msgCallBack;
    Drawable msgDrawable;
    String msgPart1;
    View mRefreshView;
    View mLoadingView;
    View emptyView;
    private ImageViewCompat mRefreshImg;
    private TextView mRefreshText;

    /**
     * Created without a looper, so it binds to the thread that builds the fragment (the main
     * thread in normal use). Every list and empty-view change from the worker thread or the live
     * listener is sent here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: // NOTIFIDATA
                    MsgContentHolder msgContent = (MsgContentHolder) msg.obj;
                    long id = msgContent.getMsgId();
                    if (mNoticeAdpter != null) {
                        // Id 0 is only used by the live listener, so new messages are appended.
                        // History pages, including the first page sent with -1, go through
                        // insertMessages instead.
                        if (id != 0) {
                            mNoticeAdpter.insertMessages(msgContent.getContents());
                        } else {
                            mNoticeAdpter.appendMessages(msgContent.getContents());
                        }
                        mNoticeAdpter.notifyDataSetChanged();
                    }
                    // 首次加载或收到新消息时滚动到底部
                    if (msgContent.getMsgId() == -1 || msgContent.getMsgId() == 0) {
                        scrollMyListViewToBottom();
                    }
                    break;
                case 4: // NODATA
                    refreshNoticeText();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for layout params but not attached, because it is handed
        // to the list as its empty view in initEvent.
        emptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, container, false);
        return inflater.inflate(R.layout.fx_msg_center_fragment, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument may be absent or null; dealWithMessage then does nothing, so no adapter is
        // set and nothing is loaded.
        MsgEntity msg = getArguments().getParcelable(MESSAGE_CONTENT);
        // Order matters: the image loader must exist before initEvent's scroll listener and
        // initAdapt use it. mWorkHandler and mListView from initEvent are needed by
        // dealWithMessage, and type_String from dealWithMessage is needed by initLiveListener.
        initHelper();
        initEvent(view);
        dealWithMessage(msg);
        initLiveListener();
    }



    private void onNoData() {
        mHandler.sendEmptyMessage(NODATA);
    }


    /**
     * Reuses the retry view for the empty case by swapping in the no-data image and text. A tap on
     * it still reloads the first page through the click listener set in initEvent.
     */
    private void refreshNoticeText() {

        msgPart1 = "该分类还没有数据~";
        msgDrawable = getResources().getDrawable(R.drawable.fx_no_data);


        mLoadingView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.VISIBLE);

        mRefreshImg.setImageDrawable(msgDrawable);
        mRefreshText.setText(msgPart1);
    }



    private void initLiveListener() {

        // Called for pushed messages. Each one is marked read before conversion, and the converted
        // batch is posted with id 0 so mHandler appends it and scrolls to the bottom.
        msgCallBack = new MsgListener() {
            @Override
            public int onNewMessages(MsgEntity[] newList, boolean hasMore, int un) throws RemoteException {

                ArrayList<MsgEntity> revers = new ArrayList();
                for (int i = 0; i < newList.length; i++) {
                    MsgEntity r = newList[i];
                    MsgCenterManager.markRead(r.tag, r.msgid);
                    revers.add(r);
                }
                List<FxMessageContent> fxMessageContents = helper.convert(revers);
                notifiData(0, fxMessageContents);
                // The return value depends only on whether the fragment currently shown is this
                // class: 3 when it is, otherwise 1.
                return getCurrentFragment() instanceof FxMsgCenterFragment ? 3 : 1;


            }
        };
        // Only the four tags handled in dealWithMessage register a listener; any other tag leaves
        // msgCallBack unregistered. onDestroy unregisters with the same tag and callback.
        switch (type_String) {

            case "fxassi":
                MsgCenterManager.registerListener("fxassi", msgCallBack);
                break;
            case "fxfollow":
                MsgCenterManager.registerListener("fxfollow", msgCallBack);
                break;
            case "xyffollow":
                MsgCenterManager.registerListener("xyffollow", msgCallBack);
                break;
            case "kulivefollow":
                MsgCenterManager.registerListener("kulivefollow", msgCallBack);
                break;


        }


    }

    private void initHelper() {
        mImageLoader = new ImageLoader(getActivity(), "FxMsgCenter");
        helper = new FxMessageConverter();
    }


    private void initEvent(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.fx_msg_center_lv);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only while the list flings and resumes in every other
                // scroll state, which keeps fast scrolling from issuing image requests.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mImageLoader.pause();
                } else {
                    mImageLoader.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        Logger.debug(TAG, "---initEvent");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a connection the refresh is completed at once, so the pull spinner does
                // not stay visible with no request behind it.
                if (!NetworkChecker.isConnected(getActivity())) {

                    mListView.onRefreshComplete();
                } else {
                    Logger.debug(TAG, "---listview下拉刷新");
                    getHistoryData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        initTitleBar();

        // Must exist before dealWithMessage, because every load, including the first, is queued
        // through getDdByID on this handler.
        mWorkHandler = new WorkHandler(getWorkLooper(), this);
        // 添加empty视图
        mListView.setEmptyView(emptyView);
        mRefreshView = emptyView.findViewById(R.id.fx_livehall_refresh_text);
        mLoadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        mRefreshText = (TextView) mRefreshView.findViewById(R.id.fx_common_refresh_text);
        mRefreshImg = (ImageViewCompat) mRefreshView.findViewById(R.id.fx_common_refresh_img);
        // A tap on the retry or no-data view shows the spinner again and reloads the first page
        // with id -1.
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                getDdByID(-1);
            }
        });
        // The list starts empty, so the spinner is what the user sees until the first page or an
        // empty or error result arrives.
        showLoadingView();
    }


    private void initTitleBar() {
        // The delegate is enabled and initialized before the setters below and before the title
        // set later in dealWithMessage.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setRightIconVisible(false);
        getTitleDelegate().setShareVisible(false);

    }

    /**
     * Wraps the id and items in a MsgContentHolder so that mHandler can choose between insert and
     * append and decide whether to scroll. For example, a live push arrives with id 0 and is
     * appended, then the list is scrolled.
     */
    private void notifiData(long msgid, List<FxMessageContent> tmp) {
        MsgContentHolder msgContent = new MsgContentHolder();
        msgContent.setMsgId(msgid);
        msgContent.setContents(tmp);

        Message message = mHandler.obtainMessage();
        message.what = NOTIFIDATA;
        message.obj = msgContent;


        mHandler.sendMessage(message);
    }

    private void initAdapt(MsgSourceType type) {
        // The factory picks the adapter class from the source type and wires this fragment as its
        // item-click listener before creation.
        MsgAdapterFactory factory = new MsgAdapterFactory();
        factory.setItemClickListener(this);

        mNoticeAdpter = factory.createAdapter(getActivity(), type, mImageLoader);
        mListView.setAdapter(mNoticeAdpter);


    }


    private void getHistoryData() {
        // The pull indicator is closed before the query, so the list does not wait for the worker
        // thread.
        mListView.onRefreshComplete();

        // The adapter's last message id is used as the history cursor; -1 means there is nothing
        // to page from, so no request is made.
        long msgid = mNoticeAdpter.getLastMsgId();
        if (msgid != -1) {
            getDdByID(msgid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageLoader != null) {
            mImageLoader.cancelAll();
            mImageLoader.release();
        }
        // Uses the same tag and callback registered in initLiveListener.
        MsgCenterManager.unregisterListener(type_String, msgCallBack);
    }

    private void scrollMyListViewToBottom() {
        // Posted so the selection runs after the list has laid out the rows the adapter was just
        // notified about. getCount() - 1 selects the final row.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                ((ListView) mListView.getRefreshableView()).setSelection(mNoticeAdpter.getCount() - 1);
            }
        });
    }


    /**
     * The entity's tag picks the title, the adapter's source type, the analytics event and the
     * history queried later. After the switch, the adapter is built, the title is set, and the
     * first page is requested with -1.
     */
    public void dealWithMessage(MsgEntity msgEntity) {

        String title = "";
        if (msgEntity != null) {
            type_String = msgEntity.tag;
            // An unknown tag leaves title empty and type unchanged, so the adapter is still
            // created with whatever type already holds.
            switch (msgEntity.tag) {

                case "fxassi":
                    title = "晨曦助手";
                    type = MsgSourceType.KUGOU_MSG;
                    UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_fxassistant", "1");
                    break;
                case "fxfollow":
                    title = "艺人开播";
                    type = MsgSourceType.LIVE_ROOM;
                    UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_artlive", "1");
                    break;
                case "xyffollow":
                    title = "明星在线";
                    type = MsgSourceType.STAR_SHOW;
                    UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_xyflive", "1");

                    break;
                case "kulivefollow":
                    title = "乐鸣现场";
                    type = MsgSourceType.LIVE_SHOW;
                    UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_kugoulive", "1");
                    break;


            }
            initAdapt(type);
            getTitleDelegate().setTitle(title);
            getDdByID(-1);

        }
    }

    /**
     * Queues a load on the worker looper instead of querying on the caller's thread; the id is
     * boxed into the message object and unboxed in WorkHandler.
     */
    private void getDdByID(long id) {
        Message message = mWorkHandler.obtainMessage();
        message.what = 1;
        message.obj = id;
        mWorkHandler.sendMessage(message);
    }

    /**
     * Runs on the worker thread. Results reach the UI only through mHandler, either as notifiData
     * messages or as the posted retry-view runnable.
     */
    private void loadDate(long msgid) {

        MsgListEntity history = null;
        List<FxMessageContent> tmp;
        try {

            history = MsgCenterManager.queryHistory(type_String, msgid, getPageSize);


            // An empty page shows the no-data view only on the first load. An empty older page is
            // silently ignored. Any exception, including a null history, is printed, and on the
            // first page the retry view is shown.
            if (history.msgList.size() > 0) {
                Logger.debug("msgdebug", history.toString());
                // The first page (-1) goes through convertFirstPage; later pages use plain
                // convert. Both are posted with their own id, so mHandler inserts them.
                if (msgid == -1) {
                    tmp = helper.convertFirstPage(history.msgList);
                } else {
                    tmp = helper.convert(history.msgList);
                }
                notifiData(msgid, tmp);
            } else {
                if (msgid == -1) {
                    onNoData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (msgid == -1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRefreshView();
                    }
                });
            }
        }


    }


    /**
     * Asks for the status of the single clicked room. The callbacks decide between the live room
     * and the user profile of fxid.
     */
    private void queryRoomStatus(final int roomId, final int fxid) {
        ArrayList<Integer> roomIds = new ArrayList();
        roomIds.add(roomId);
        RoomStatusProtocol.getInstance(KGCommonApplication.getContext()).queryRoomStatus(roomIds, new ResultCallback<SRoomStatus>() {
            @Override
            public void onFailure(int arg0, String arg1) {
                enterUserInfo(fxid);
            }

            @Override
            public void onSuccess(SRoomStatus s) {
                List<SRoomStatus.RoomStatus> list = s.getRoomStatus();

                for (SRoomStatus.RoomStatus room : list) {
                    // Only a matching room id with status 1 opens the live room, started with
                    // FLAG_ACTIVITY_NEW_TASK because it uses the application context. Any other
                    // result, or a failed request, falls through to the profile.
                    if (room.roomId == roomId && room.status == 1) {
                        LiveRoomActivity.startLiveRoom(KGCommonApplication.getContext(), String.valueOf(roomId), Intent.FLAG_ACTIVITY_NEW_TASK);
                        return;
                    }
                }
                enterUserInfo(fxid);
            }
        });
    }


    private void enterUserInfo(long userId) {
        // Opens the profile of userId as seen by the current user, again from the application
        // context with a new-task flag.
        InformationLauncher.startMyInfoActivityWithFlags(KGCommonApplication.getContext(), GlobalUser.getFanxingId(), userId, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Requests the current user's interview index with a progress indicator. The live interview
     * room opens only when the returned interview has status 1 and its room id equals the clicked
     * one.
     */
    private void updateXYFStatus(final int roomid, final String title) {

        InterviewIndexProtocol mInterviewIndexProtocol = new InterviewIndexProtocol(getActivity());
        mInterviewIndexProtocol.setShowProgress(true);
        mInterviewIndexProtocol.requestIndex(GlobalUser.getFanxingId(), new ResultCallback<SGetInterviewIndex>() {
            @Override
            public void onSuccess(SGetInterviewIndex s) {
                try {
                    if (s != null && s.getInterview() != null) {
                        if (s.getInterview().getStatus() == 1 && s.getInterview().roomId == roomid) {
                            enterLiveStar(roomid, title);
                        } else {
                            // Any other returned interview opens its preview screen, even when it
                            // is for a different room than the clicked item.
                            enterPreview(s.getInterview());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, String arg1) {
                // A failed index request ends silently, with no message and no navigation.
                return;
            }
        });

    }

    /***************
     * 前往直播间
     *****************/
    private void enterLiveStar(int roomid, String title) {
        Intent intent = new Intent(getActivity(), StarInterviewLiveRoomActivity.class);
        // The room id is passed as a string under the key the interview live activity reads.
        intent.putExtra("KEY_ROOMID", String.valueOf(roomid));
        intent.putExtra("EXTRA_INTERVIEWNAME", String.valueOf(title)); //传递房间Title
        getActivity().startActivity(intent);
    }


    /**
     * 前往预告页面
     *
     * @param mHeadInfo
     */
    private void enterPreview(ShowDetail mHeadInfo) {
        Intent intent = new Intent(KGCommonApplication.getContext(), StarInterviewPlayActivity.class);
        // Passes the whole ShowDetail from the index response, with video_type 1 for the play
        // screen.
        intent.putExtra("KEY_ROOM_INFO", mHeadInfo);
        intent.putExtra("video_type", 1);
        Logger.info("VIDEO_TYPE", "video_type = 1");
        getActivity().startActivity(intent);
    }


    @Override
    public void msgItemClickClick(FxMessageContent message, int type) {
        // Item types 0, 1 and 2 come from the adapters. Any other type is ignored, and each
        // handled case aborts with a toast when no network is available.
        switch (type) {
            case 0://艺人开播
                // In this case the click is reported before the network check, so a click that
                // fails for lack of network is still counted. The other two cases report only
                // after the check passes.
                UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_artlive_room", "1");
                if (!DensityUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "当前网络不佳，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The room id from the extras is narrowed to int for the status query.
                queryRoomStatus((int) message.getExtras().getRoomId(), message.getExtras().getFxId());
                break;
            case 1://明星在线
                if (!DensityUtil.isNetworkAvailable(getActivity())) {

                    Toast.makeText(getActivity(), "当前网络不佳，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_xyflive_room", "1");
                updateXYFStatus((int) message.getExtras().getRoomId(), message.getExtras().getTitle());
                break;
            case 2:
                if (!DensityUtil.isNetworkAvailable(getActivity())) {

                    Toast.makeText(getActivity(), "当前网络不佳，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_kugoulive_room", "1");

                // The room id is turned into a string by concatenation, and the concert id, VIP
                // switch and title come straight from the extras.
                ConcertLauncher.enterConcert(getContext(), message.getExtras().getRoomId() + "", message.getExtras().getConcertId(), message.getExtras().getVipSwitch(), message.getExtras().getTitle());
                break;


        }
    }

    /**
     * Loading and retry views are switched as a pair, so exactly one of them is visible inside the
     * empty view.
     */
    private void showLoadingView() {
        mRefreshView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void showRefreshView() {
        mLoadingView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Can run before onViewCreated, so the converter is created on demand. Messages that cannot be
     * parsed, or that have no extras, are ignored.
     */
    public void enterRoomFromNotificationBar(String msg) {
        if (helper == null) {
            helper = new FxMessageConverter();
        }
        FxMessageContent content = helper.parseMessage(msg);
        if (content == null || content.getExtras() == null) {
            return;
        }

        // Type 302 opens a live room by room id, type 306 opens the mobile live room from an id
        // and cover image in the extras, and every other type does nothing.
        if (content.getMsgtype() == 302) {
            LiveRoomActivity.startLiveRoom(KGCommonApplication.getContext(), String.valueOf(content.getExtras().getRoomId()), Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (content.getMsgtype() == 306) {
            LiveRoomFilter.enterMobileLiveRoom(KGCommonApplication.getContext(), content.getExtras().getKugouId(), content.getExtras().getCoverImg());
        }

    }
}
