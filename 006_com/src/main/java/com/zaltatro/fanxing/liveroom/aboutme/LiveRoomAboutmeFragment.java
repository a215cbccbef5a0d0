/*
 * Shows, inside a live room, the list of followed rooms that are live and lets the user jump to
 * one of them. The host must call setService before the view is created, because initViews ends in
 * loadData, which uses the manager to request rooms and the handler to time auto-close. Results
 * come back through handleMessage, which clears the loading flag and switches the list, empty,
 * error, retry and loading views by message code. A 5-second timer on the shared handler hides the
 * panel through an EventBus visibility event, and each touch on the list restarts it; while
 * aboutmeFirstShow is true, the timer, hiding and item taps are all suspended.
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

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.LiveroomActivityFinishEvent;
import com.zaltatro.fanxing.liveroom.entity.AboutmeVisibilityEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 与我相关的直播间列表Fragment
 */
public class LiveRoomAboutmeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private View loginTipView; // 未登录时的提示
    private Button loginButton; // 登录
    private Button cancelButton; // 取消

    private ListView listView;
    private TextView followerText;
    private View noStartView; // 未有房间开播
    private View noDataView;
    private View loadingView;
    private View refreshView; // 重新获取数据

    private String tag = "LiveRoomAboutmeFragment";
    private AboutmeAdapter adapter;
    private LiveRoomAboutMeManager aboutmeService;

    /**
     * Set when a request is sent and cleared by any handleMessage call, so loadData sends at most
     * one request until some reply message arrives.
     */
    private boolean loading = false;
    /**
     * Read by hideRunnable through the synchronized accessors; cancelAutoClose clears it, so a
     * runnable that still gets to run does nothing.
     */
    private boolean autoClose = false;

    private Handler handler = null;
    private Runnable hideRunnable;
    /**
     * Set only when a list item is tapped; markCurrentRoomFirst uses it to put that room at the
     * top of later lists.
     */
    private RoomInfo currentRoom;
    /**
     * True while the panel is in its first-show state; auto-close, hiding and item taps are all
     * skipped then.
     */
    private boolean aboutmeFirstShow = false;

    public static LiveRoomAboutmeFragment newInstance() {
        LiveRoomAboutmeFragment fragment = new LiveRoomAboutmeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LiveRoomAboutmeFragment() {
        // Built once in the constructor so the same instance is posted and removed, which
        // handler.removeCallbacks needs to find it.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAutoClose()) {
                    hideAboutme();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fx_liveroom_aboutme_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void setService(LiveRoomAboutMeManager aboutmeService, Handler handler) {
        this.aboutmeService = aboutmeService;
        this.handler = handler;
    }

    private void initViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.fx_cancle);
        loginButton = (Button) view.findViewById(R.id.fx_login);
        followerText = (TextView) view.findViewById(R.id.my_follower_living);
        listView = (ListView) view.findViewById(R.id.aboutme_list);
        noStartView = view.findViewById(R.id.aboutme_nostart_tx);
        noDataView = view.findViewById(R.id.nodata_img_tx);
        loadingView = view.findViewById(R.id.gm_layout_loading);
        refreshView = view.findViewById(R.id.refresh_view);
        loginTipView = view.findViewById(R.id.login_tis_view);

        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch restarts the 5-second timer; returning false leaves scrolling and
                // item clicks to the list.
                startAutoClose();
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!aboutmeFirstShow) {
                    try {
                        currentRoom = (RoomInfo) adapter.getItem(position);

                        // The finish event is posted before entering the new room, and the room id
                        // is passed as text.
                        EventBus.getDefault().post(new LiveroomActivityFinishEvent());
                        LiveRoomActivity.enterRoom(mActivity, currentRoom.getRoomId() + "", true);

                        LogUtil.info("AboutmeTrace", "在直播间里 点击“我关注的” 出现主播列表，点击主播列表跳转至对应直播房间时 上报统计");
                        UmsReporter.reportEvent(mActivity, "fx_click_liveroom_myconcern_star");
                        hideAboutme();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        loadData();
        // Starts the label at zero until the first result message sets the real count.
        setFollowerCount(0);
    }

    /**
     * 把当前房间放到列表最首部
     */
    private List<RoomInfo> markCurrentRoomFirst(List<RoomInfo> list) {
        // Moves or inserts currentRoom at index 0 in place, so the list must be modifiable. For
        // example with ids [5, 7, 9] and current room 7 the result is [7, 5, 9]; with current room
        // 4 it is [4, 5, 7, 9]. Only the first matching entry is removed, and the object put first
        // is currentRoom flagged isCurrRoom, not the list's own entry.
        if (list != null && !list.isEmpty() && currentRoom != null) {
            Iterator<RoomInfo> it = list.iterator();
            while (it.hasNext()) {
                if (currentRoom.getRoomId() == it.next().getRoomId()) {
                    it.remove();
                    break;
                }
            }
            currentRoom.isCurrRoom = true;
            list.add(0, currentRoom);
            return list;
        }
        return list;
    }

    public void setAboutmeFirstShow(boolean aboutemeBtnClickFirstShow) {
        aboutmeFirstShow = aboutemeBtnClickFirstShow;
        // Passing false ends the first-show state and starts the hide timer at once.
        if (!aboutemeBtnClickFirstShow) {
            startAutoClose();
        }
    }

    public void hideAboutme() {
        if (!aboutmeFirstShow) {
            AboutmeVisibilityEvent event = new AboutmeVisibilityEvent();
            event.setVisible(false);
            EventBus.getDefault().post(event);
            if (handler != null) {
                handler.removeCallbacks(hideRunnable);
            }
        }
    }

    /**
     * EventBus calls this on the main thread after a login, so the list reloads and the login tip
     * is replaced by the loading view.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            loadData();
        }
    }

    public void loadData() {
        // Skipped while a request is in flight. Every content view is hidden first; then either
        // the login tip shows with the timer cancelled, or the loading view shows and the request
        // is sent with the timer running.
        if (!loading) {
            Logger.log(tag, "loadAboutMeData...");
            listView.setVisibility(View.GONE);
            noStartView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);

            if (!GlobalUser.isLogin()) {
                cancelAutoClose();
                loginTipView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                startAutoClose();
                loginTipView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                aboutmeService.requestRoomList();
                loading = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_cancle) {
            hideAboutme();
        } else if (v.getId() == R.id.fx_login) {
            startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
        } else if (v.getId() == R.id.refresh_view) {
            loadData();
        }
    }

    private void setFollowerCount(int num) {
        String myFollower = getResources().getString(StringIds.fx_liveroom_my_follower_living);
        // The resource string takes the count as its format argument.
        followerText.setText(String.format(myFollower, num));
    }

    public void startAutoClose() {
        if (!aboutmeFirstShow) {
            cancelAutoClose();
            // The panel hides 5000 ms after the last restart unless the timer is cancelled first.
            handler.postDelayed(hideRunnable, 5000);
            setAutoClose(true);
        }
    }

    public void cancelAutoClose() {
        handler.removeCallbacks(hideRunnable);
        setAutoClose(false);
    }

    public synchronized boolean isAutoClose() {
        return autoClose;
    }

    public synchronized void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void clearCurrentRoom() {
        if (aboutmeService != null) {
            aboutmeService.removeExitedRoom();
        }
        // Only index 0 is checked because markCurrentRoomFirst places the current room there; the
        // id is compared as a string with LiveRoomState.CURRENT_ROOM_ID.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        RoomInfo room = adapter.getItem(0);
        if (room != null && LiveRoomState.CURRENT_ROOM_ID.equals(String.valueOf(room.getRoomId())) && adapter != null) {
            adapter.removeItem(0);
            adapter.notifyDataSetChanged();
            setFollowerCount(adapter.getCount());
        }
    }

    public void notifyRoomId(String roomId) {
        if (aboutmeService != null) {
            aboutmeService.fetchRoomInfo(roomId);
        }
    }

    public void handleMessage(Message msg) {
        // Cleared for every message code, including those that only pass data on, so loadData can
        // send again afterward.
        loading = false;
        switch (msg.what) {
            // These two codes show the retry view, which calls loadData when tapped.
            case 26:
            case 65538:
                listView.setVisibility(View.GONE);
                noStartView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);

                refreshView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                setFollowerCount(0);
                break;
            case 4097:
                @SuppressWarnings("unchecked")
                List<RoomInfo> roomList = (List<RoomInfo>) msg.obj;
                // A non-empty list gets the current room moved first, reuses or creates the
                // adapter, updates the count and scrolls to the top; an empty one shows the
                // not-started view.
                if (roomList.size() > 0) {
                    roomList = markCurrentRoomFirst(roomList);
                    listView.setVisibility(View.VISIBLE);
                    noStartView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new AboutmeAdapter(mActivity, roomList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(roomList);
                        adapter.notifyDataSetChanged();
                    }
                    setFollowerCount(roomList.size());
                    listView.setSelection(0);
                } else {
                    listView.setVisibility(View.GONE);
                    noStartView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    setFollowerCount(0);
                }
                break;
            case 4098:
                listView.setVisibility(View.GONE);
                noStartView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                setFollowerCount(0);
                break;
            // With an adapter already set, only a non-empty list replaces its data and count, and
            // an empty one leaves the shown list as is. Without one, an adapter is made and the
            // views are chosen by size as for 4097, but the current room is not moved first.
            case 4100:
                Logger.log("AboutmeDecode", "recive 1004");
                @SuppressWarnings("unchecked")
                List<RoomInfo> rList = (List<RoomInfo>) msg.obj;
                if (adapter != null) {
                    Logger.log(tag, tag + "->handleMsg->刷新aboutmeListAdapter..");
                    if (rList != null && rList.size() > 0) {
                        adapter.setData(rList);
                        adapter.notifyDataSetChanged();
                        setFollowerCount(rList.size());
                    }
                } else {
                    adapter = new AboutmeAdapter(mActivity, rList);
                    listView.setAdapter(adapter);
                    adapter.setData(rList);
                    adapter.notifyDataSetChanged();
                    int size = rList.size();
                    if (size > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noStartView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        refreshView.setVisibility(View.GONE);
                        setFollowerCount(size);
                    } else {
                        listView.setVisibility(View.GONE);
                        noStartView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        refreshView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        setFollowerCount(0);
                    }
                }
                break;
            case 65537:
                // The raw list is handed to the manager to decode; no view changes here.
                SRoomAboutMeList aboutMeList = (SRoomAboutMeList) msg.obj;
                aboutmeService.decodeRoomList(aboutMeList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending hide so it cannot run after destroy; this needs the handler from
        // setService.
        cancelAutoClose();
    }
}
