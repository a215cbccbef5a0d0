/*
 * Shows the panel of followed hosts inside a live room: it asks its RoomNotifyManager for the room
 * list, receives the results as Messages in handleMessage, and switches among the list, spinner,
 * login-tip, empty, no-data and refresh views. The host must call setCallback before the view is
 * created, because initViews runs loadAboutMeData at once, and that uses both the handler and the
 * callback. A shared visible flag and a 5-second autoHideTask posted on that handler dismiss the
 * panel after inactivity, and touches on the list restart the timer. The paused flag blocks row
 * clicks, timer restarts and dismissal, while dataLoaded allows only one pending request, cleared
 * by any reply.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.LiveroomActivityFinishEvent;
import com.zaltatro.fanxing.liveroom.entity.FlagHolder;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 我关注的界面
 */
public class LiveRoomAboutmeFragment extends BaseFragment implements View.OnClickListener {

    // 布局文件中的主View
    private View rootView;

    // 关闭按钮
    private Button cancelButton;

    // 登陆按钮
    private Button loginButton;

    // 我的主播数量
    private TextView followerLivingText;

    // 关注的收藏为空
    private View noDataView;

    // 还没有相关信息
    private View noStartView;

    // 加载数据ProgressBar
    private View loadingView;

    // 我关注的列表
    private ListView listView;

    // 点击刷新
    private View refreshView;

    // 提示登录
    private View loginTipView;

    // Adapter
    private LiveRoomAboutmeListAdapter adapter;

    // 当前房间
    private RoomInfo currentRoom;

    // 通知回调
    private RoomNotifyManager callback;

    /**
     * Tag for this class's Logger.debug calls, also used as the prefix of the refresh log line.
     */
    private String logTag = "LiveRoomAboutmeFragment";

    // 请求是否已发出
    private boolean dataLoaded = false;

    // 用于自动隐藏面板的Handler
    private Handler handler = null;

    // 面板是否可见
    private boolean visible = false;

    // 是否暂停（暂停时不响应点击和自动隐藏）
    private boolean paused = false;

    // 自动隐藏面板任务
    private Runnable autoHideTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Dismisses only when the flag says the panel is shown; cancelAutoHide clears the
            // flag, so a task that still runs after a cancel does nothing.
            if (isPanelVisible()) {
                dismiss();
            }
        }
    };

    public LiveRoomAboutmeFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Attaches an empty argument Bundle; callers still need setCallback before the fragment's view
     * is created.
     */
    public static LiveRoomAboutmeFragment newInstance() {
        LiveRoomAboutmeFragment fragment = new LiveRoomAboutmeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fx_liveroom_aboutme_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * Must run before onViewCreated, because initViews calls loadAboutMeData, which uses handler
     * through the auto-hide helpers and, when logged in, callback. autoHideTask runs on this
     * handler's looper.
     */
    public void setCallback(RoomNotifyManager callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    private void initViews(View rootView) {
        cancelButton = (Button) rootView.findViewById(R.id.fx_cancle);
        loginButton = (Button) rootView.findViewById(R.id.fx_login);
        followerLivingText = (TextView) rootView.findViewById(R.id.my_follower_living);
        listView = (ListView) rootView.findViewById(R.id.aboutme_list);
        noStartView = rootView.findViewById(R.id.aboutme_nostart_tx);
        noDataView = rootView.findViewById(R.id.nodata_img_tx);
        loadingView = rootView.findViewById(R.id.gm_layout_loading);
        refreshView = rootView.findViewById(R.id.refresh_view);
        loginTipView = rootView.findViewById(R.id.login_tis_view);

        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);

        // 拖动了或者点击列表时
        listView.setOnTouchListener(new View.OnTouchListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch, drag or tap, restarts the 5-second countdown; returning false leaves
                // the event to the ListView, so scrolling and item clicks still work.
                showAndScheduleHide();
                return false;
            }
        });

        // 切换主播时
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // While paused, row taps are ignored and the room does not switch.
                if (paused) {
                    return;
                }

                // Any exception in these steps is printed and swallowed, so dismiss() is then
                // skipped and the panel stays as it was.
                try {
                    currentRoom = adapter.getItem(position);
                    // The other-host statistic is reported only when the tapped room differs from
                    // the one being watched; tapping the current room still goes through the
                    // finish-and-enter steps below.
                    if (LiveRoomState.getRoomId() != currentRoom.getRoomId()) {
                        // 进入其他主播的直播间
                        UmsReporter.report(mActivity, "fx_liveroom_see_follow_other_actor");
                    }

                    EventBus.getDefault().post(new LiveroomActivityFinishEvent());

                    UmsReporter.report(mActivity, "fx_no_guide_to_liveroom");
                    LiveRoomActivity.enterLiveRoom(mActivity, "" + currentRoom.getRoomId(), true);
                    LogUtil.d("Rinfon", "在直播间里 点击“我关注的” 出现主播列表，点击主播列表跳转至对应直播房间时 上报统计");
                    UmsReporter.report(mActivity, "fx_click_liveroom_myconcern_star");
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // 首次加载数据
        loadAboutMeData();

        // 显示我关注的个数
        updateFollowerCount(0);
    }

    /**
     * 把当前房间塞到最前头
     */
    private List<RoomInfo> prependCurrentRoom(List<RoomInfo> roomList) {
        // Changes the given list in place, so it must be mutable; a null or empty list, or no
        // currentRoom (set only by a row tap), is returned untouched. Example: ids [5, 7, 9] with
        // current room 7 become [7, 5, 9], where the first 7 is currentRoom flagged isCurrRoom;
        // the break removes only the first matching id.
        if (roomList != null && !roomList.isEmpty() && currentRoom != null) {
            // 删除接口返回中和当前room重复的项
            long currentRoomId = currentRoom.getRoomId();
            Iterator<RoomInfo> iter = roomList.iterator();
            while (iter.hasNext()) {
                RoomInfo r = iter.next();
                if (currentRoomId == r.getRoomId()) {
                    iter.remove();
                    break;
                }
            }

            // 塞当前的room到列表前头
            currentRoom.isCurrRoom = true;
            roomList.add(0, currentRoom);

            return roomList;
        }

        return roomList;
    }

    /**
     * 设置暂停状态
     */
    public void setPaused(boolean paused) {
        this.paused = paused;

        // Resuming marks the panel visible and restarts the 5-second timer; pausing leaves any
        // pending task in place, but its dismiss() call returns early while paused.
        if (!paused) {
            showAndScheduleHide();
        }
    }

    /**
     * 关闭我关注列表
     */
    public void dismiss() {
        // While paused, no event is posted and the pending task is not removed.
        if (paused) {
            return;
        }

        // The panel is not hidden here; any subscriber to a FlagHolder whose flag is false acts on
        // it.
        FlagHolder flagHolder = new FlagHolder();
        flagHolder.setFlag(false);
        EventBus.getDefault().post(flagHolder);

        // Removing the task stops a later auto-hide from posting the same event again; the visible
        // flag is left as it is.
        if (handler != null) {
            handler.removeCallbacks(autoHideTask);
        }
    }

    /**
     * 登录成功的回调
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        // greenrobot EventBus calls onEventMainThread on the main thread for registered
        // subscribers; after login the list is requested unless a request is already pending.
        if (event != null) {
            loadAboutMeData();
        }
    }

    /**
     * 如果未登录，显示登录视图, 请求我关心的数据
     */
    public void loadAboutMeData() {
        // dataLoaded is true only between a sent request and the next handleMessage call, so the
        // first load, refresh taps and login events together send at most one request at a time.
        if (dataLoaded) {
            return;
        }

        Logger.debug(logTag, "loadAboutMeData...");

        // 默认都是隐藏
        listView.setVisibility(View.GONE);
        noStartView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);

        // Logged out: the timer is cancelled so the login tip stays up, and dataLoaded stays false
        // so a later login can load. Logged in: the timer restarts and the spinner shows until
        // handleMessage replaces it.
        if (!GlobalUser.isLogin()) {
            // 未登录
            cancelAutoHide();
            loginTipView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            // 已登录
            showAndScheduleHide();
            loginTipView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            callback.refreshRoomList();
            dataLoaded = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_cancle) {
            dismiss();
        } else if (v.getId() == R.id.fx_login) {
            // After a successful login, the LoginSuccessEvent handler above reloads the list.
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else if (v.getId() == R.id.refresh_view) {
            // The refresh view is shown only by the failure branch of handleMessage, which has
            // already cleared dataLoaded, so this sends a new request.
            loadAboutMeData();
        }
    }

    /**
     * 刷新我关注的数量
     */
    private void updateFollowerCount(int count) {
        // The resource string is a format template; for count 3, String.format puts 3 into its
        // placeholder.
        String template = getResources().getString(R.string.fx_liveroom_my_follower_living);
        followerLivingText.setText(String.format(template, count));
    }

    // 显示面板并在5秒后自动隐藏
    public void showAndScheduleHide() {
        if (paused) {
            return;
        }

        // Removing first keeps at most one pending autoHideTask, so repeated touches push the
        // deadline back instead of stacking timers; cancelAutoHide clears visible briefly, and
        // setVisible(true) restores it.
        cancelAutoHide();
        handler.postDelayed(autoHideTask, 5000);
        setVisible(true);
    }

    public void cancelAutoHide() {
        // Needs handler to be set; clearing visible means a task that still runs finds the panel
        // hidden and does not dismiss.
        handler.removeCallbacks(autoHideTask);
        setVisible(false);
    }

    /**
     * Synchronized, so autoHideTask on the handler's looper and other callers read and write the
     * flag under the same lock.
     */
    public synchronized boolean isPanelVisible() {
        return visible;
    }

    public synchronized void setVisible(boolean v) {
        visible = v;
    }

    /**
     * 通知回调，并删除列表中的当前房间项
     */
    public void removeCurrentRoomItem() {
        // The callback is notified first, even when the adapter is missing or empty.
        if (callback != null) {
            callback.removeCurrentRoom();
        }

        // 删除当前房间项目
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        // Only row 0 is checked because prependCurrentRoom puts the current room there; the check
        // compares LiveRoomState.roomCode with the room id as text, so roomCode "1234" and id 1234
        // remove the row and a count of 4 drops to 3.
        RoomInfo roomInfo = adapter.getItem(0);
        if (roomInfo != null && LiveRoomState.roomCode.equals(roomInfo.getRoomId() + "") && adapter != null) {
            adapter.removeItemAt(0);
            adapter.notifyDataSetChanged();

            updateFollowerCount(adapter.getCount());
        }

    }

    /**
     * Passes the message to callback.fetchRoomInfo; does nothing before setCallback.
     */
    public void showErrorMessage(String errorMessage) {
        if (callback != null) {
            callback.fetchRoomInfo(errorMessage);
        }
    }

    /**
     * 处理房间列表请求返回的Message
     */
    public void handleMessage(Message msg) {
        // 置为false，以便能再次调用加载关注数据的方法
        dataLoaded = false;

        // Codes not listed here change no views, but they still clear dataLoaded above.
        switch (msg.what) {
            case 65537:
                // 收到房间列表，交给回调处理
                SRoomAboutMeList list = (SRoomAboutMeList) msg.obj;
                // Only the raw list is forwarded; no views change in this branch.
                callback.onRoomListReceived(list);
                break;

            case 4097:
                @SuppressWarnings("unchecked")
                List<RoomInfo> items = (List<RoomInfo>) msg.obj;
                // items must be non-null. When currentRoom is set, a non-empty list gets it at row
                // 0 and the count includes it: 3 followed rooms plus a current room not among them
                // show 4, while a current room already in the list still shows 3.
                if (items.size() > 0) {
                    List<RoomInfo> fullItem = prependCurrentRoom(items);

                    listView.setVisibility(View.VISIBLE);
                    noStartView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.GONE);

                    // The adapter is built once and reused, and later lists replace its items;
                    // setSelection(0) below scrolls back to the top, where the current room sits.
                    if (adapter == null) {
                        adapter = new LiveRoomAboutmeListAdapter(mActivity, fullItem);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.replaceItems(fullItem);
                        adapter.notifyDataSetChanged();
                    }

                    // 显示关注个数
                    updateFollowerCount(fullItem.size());
                    listView.setSelection(0);
                } else {
                    listView.setVisibility(View.GONE);
                    noStartView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);

                    updateFollowerCount(0);
                }
                break;

            // This branch shows the list as given, without prependCurrentRoom.
            case 4100:
                // 刷新关注的列表
                Logger.debug("hked", "recive 1004");
                @SuppressWarnings("unchecked")
                List<RoomInfo> roomInfoList = (List<RoomInfo>) msg.obj;

                // First list builds the adapter; an empty first list shows the no-live view.
                if (adapter == null) {
                    adapter = new LiveRoomAboutmeListAdapter(mActivity, roomInfoList);
                    listView.setAdapter(adapter);
                    adapter.replaceItems(roomInfoList);
                    adapter.notifyDataSetChanged();

                    int count1 = roomInfoList.size();
                    if (count1 > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noStartView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        refreshView.setVisibility(View.GONE);

                        // 显示个数
                        updateFollowerCount(count1);
                    } else {
                        listView.setVisibility(View.GONE);
                        noStartView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        refreshView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);

                        updateFollowerCount(0);
                    }
                } else {
                    Logger.debug(logTag, logTag + "->handleMsg->刷新aboutmeListAdapter..");

                    // With an existing adapter, a null or empty list leaves the old rows, count
                    // and visibility unchanged.
                    if (roomInfoList != null && roomInfoList.size() > 0) {
                        adapter.replaceItems(roomInfoList);
                        adapter.notifyDataSetChanged();

                        // 显示个数
                        updateFollowerCount(roomInfoList.size());
                    }
                }
                break;

            // Shows noDataView, not the noStartView that the empty-list branches use.
            case 4098:
                // 我关注的没有数据
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noStartView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);

                updateFollowerCount(0);
                break;

            // Both codes take the same path; showing refreshView lets a tap call loadAboutMeData
            // again.
            case 26:
            case 65538:
                // 请求失败，显示点击刷新
                listView.setVisibility(View.GONE);
                noStartView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);

                loadingView.setVisibility(View.GONE);

                updateFollowerCount(0);
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending autoHideTask so it cannot run dismiss() after the fragment is
        // destroyed.
        cancelAutoHide();
    }
}
