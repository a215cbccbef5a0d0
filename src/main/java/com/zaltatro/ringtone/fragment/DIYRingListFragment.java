/*
 * Shows the list of ringtones the user has made and keeps each row's play status in step with the
 * ringtone playback service. onActivityCreated builds the views and adapter, shows the loading bar
 * and posts WORK_MSG_GET_DETAIL_DATA to the background handler. That handler reads every ringtone
 * from RingtoneDao and posts the list back as UI_MSG_GET_DETAIL_DATA, which stores it and triggers
 * refreshList to fill the adapter and switch between the list and the empty view. Broadcasts about
 * SIM state or record data changes rerun the same load. Picking a row's menu item either prepares
 * the ringtone or shows a 48-second limit dialog.
 */
package com.zaltatro.ringtone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.FragmentRegistration;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.ListDelegate;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.RingtoneListAdapter;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.protocol.RingtoneListRequest;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtoneFileHelper;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * <p>
 * Title:DIY制作的铃声列表
 * </p>
 * <p>
 * Description:DIY制作的铃声列表
 * </p>
 */
@FragmentRegistration(id = 235)
public class DIYRingListFragment extends RingtoneBaseFragment implements RingtoneListAdapter.ItemMenuListener {
    /* 铃声列表adapter */
    private RingtoneListAdapter adapter;
    private ListView listView;
    /**
     * Holds the last list delivered by the background load. It is null until the first load, and a
     * later load that delivers null leaves the previous list in place.
     */
    private ArrayList<ImageRingtone> ringtoneList;
    private LinearLayout noDataLayout;
    private View loadingBar;
    private TextView noDataText;
    /** 48S提示框 */
    private ConfirmDialog tipDialog;
    private String userId;
    private Activity activity;
    /**
     * Registered in initViews and unregistered in onDestroy. Of the six registered actions, only
     * the three checked here change anything.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-adds the play-state listener and posts message 530, which handleUiMessage turns
            // into handlePlayerStatus over the adapter's current items.
            if (action.equals("com.zaltatro.android.action.playback_service_initialized")) {
                KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
                mUiHandler.sendEmptyMessage(530);
            } else if (action.equals("android.intent.action.SIM_STATE_CHANGED")
                    || action.equals("com.zaltatro.android.boss.recorddatachanged")) {
                // A SIM or record-data change rereads the whole list from the database.
                reloadData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_ring_list_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must run before any UI message arrives, because showLoading, showEmpty and refreshList
     * dereference the views and the adapter set here. The adapter is attached before the load is
     * posted, so the first result always has an adapter to fill.
     */
    private void initViews() {
        activity = getActivity();
        userId = RingtoneUtils.getUserId(getContext());

        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
        registerReceiver();
        loadingBar = findViewById(R.id.loading_bar);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_id);
        noDataText = (TextView) findViewById(R.id.ring_no_data_msg);
        noDataText.setText("暂时没有信息");

        listView = (ListView) findViewById(R.id.diy_ring_list);
        adapter = new RingtoneListAdapter(getContext(), true);
        adapter.setListView(listView);
        adapter.setMainHandler(mUiHandler);
        adapter.setSecondaryHandler(mBackgroundHandler);
        adapter.setMenuListener(this);
        listView.setAdapter(adapter);
        this.showLoading();
        // Removing before sending keeps at most one pending load, so repeated triggers collapse
        // into a single database read.
        mBackgroundHandler.removeMessages(WORK_MSG_GET_DETAIL_DATA);
        mBackgroundHandler.sendEmptyMessage(WORK_MSG_GET_DETAIL_DATA);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initTitleBar();
    }

    private void initTitleBar() {
        this.enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("制作的铃声");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitleClickEnabled(true);
        // Tapping the title jumps back to the first row, but only when the list has at least one
        // row.
        getTitleDelegate().setOnTitleClickListener(new ListDelegate.TitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                if (listView != null && listView.getCount() > 0) {
                    listView.setSelection(0);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what initViews set up: releases playback, drops the play-state listener and
        // unregisters the receiver.
        KGRingtonePlaybackServiceUtil.releaseRingtone();
        if (playstateListener != null) {
            KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
        }
        unregisterReceiver();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        this.refreshPlayState();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // 暂停播放铃声
        KGRingtonePlaybackServiceUtil.pauseRingtone();
        // Refreshing right after the pause lets the rows show the service's new, non-playing
        // state.
        this.refreshPlayState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停播放铃声
        KGRingtonePlaybackServiceUtil.pauseRingtone();
        this.refreshPlayState();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshPlayState();
    }

    /**
     * WORK_ codes go to mBackgroundHandler and UI_ codes go to mUiHandler. The literal 530 is
     * shared by the receiver and handleUiMessage.
     */
    private static final int WORK_MSG_GET_DETAIL_DATA = 2;
    private static final int UI_MSG_REFRESH_LIST = 1;

    private void reloadData() {
        // The null check makes a broadcast that arrives before the handler exists a no-op.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeMessages(WORK_MSG_GET_DETAIL_DATA);
            mBackgroundHandler.sendEmptyMessage(WORK_MSG_GET_DETAIL_DATA);
        }
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoadingAndEmpty() {
        loadingBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    /** 刷新list数据 */
    private void refreshList() {
        // A null list and an empty list both end on the empty view. For example, 0 items shows the
        // empty view, while 3 items hides both the loading bar and the empty view. stopAllPlaying
        // clears play flags on the newly set items.
        if (ringtoneList != null) {
            adapter.setItems(ringtoneList);
            adapter.stopAllPlaying();
            adapter.notifyDataSetChanged();
            if (ringtoneList.size() <= 0) {
                showEmpty();
            } else {
                hideLoadingAndEmpty();
            }
        } else {
            showEmpty();
        }
        // Runs in every branch, including when no list has loaded.
        ListViewUtil.refresh(listView);
    }

    private static final int UI_MSG_GET_DETAIL_DATA = 3;
    private static final int UI_MSG_SHOW_EMPTY = 531;
    private static final int DELETE_LIST_ITEM = 17;

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.boss.ring.manage_notify");
        filter.addAction("com.zaltatro.android.boss.ring.manage_notifys");
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("com.zaltatro.android.action.playback_service_initialized");
        filter.addAction("com.zaltatro.android.boss.manager_delete_color_ringtone_message");
        filter.addAction("com.zaltatro.android.boss.recorddatachanged");
        BroadcastHelper.registerAppReceiver(playbackReceiver, filter);
    }

    public void unregisterReceiver() {
        try {
            // Any exception from unregistering is printed and swallowed, so onDestroy still
            // completes.
            BroadcastHelper.unregisterAppReceiver(playbackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
        case UI_MSG_REFRESH_LIST:
            this.refreshList();
            break;
        case UI_MSG_GET_DETAIL_DATA:
            // A null result keeps the previous list, but the refresh is still posted so the
            // loading bar is replaced.
            if (msg.obj != null) {
                ringtoneList = (ArrayList<ImageRingtone>) msg.obj;
            }
            // Dropping a queued refresh first means several quick results cause only one refresh.
            mUiHandler.removeMessages(UI_MSG_REFRESH_LIST);
            mUiHandler.sendEmptyMessage(UI_MSG_REFRESH_LIST);
            break;
        case UI_MSG_SHOW_EMPTY:
            // Only shows the empty view when the adapter has no rows, so a populated list is never
            // hidden.
            if (adapter.getCount() <= 0) {
                showEmpty();
            }
            break;
        case DELETE_LIST_ITEM:
            // A deletion triggers a full reload instead of removing the row in place.
            this.reloadData();
            break;
        case 530:
            handlePlayerStatus(adapter.getItems(), adapter);
            break;
        default:
            break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
        case WORK_MSG_GET_DETAIL_DATA:
            // The database read starts only after waitForFragmentFirstStart returns.
            waitForFragmentFirstStart();
            ArrayList<ImageRingtone> answers = RingtoneDao.listAllRingtones(getContext());
            Message _msg = mUiHandler.obtainMessage();
            _msg.what = UI_MSG_GET_DETAIL_DATA;
            _msg.obj = answers;
            // Drops any undelivered older result, so the UI applies only the newest list.
            mUiHandler.removeMessages(UI_MSG_GET_DETAIL_DATA);
            mUiHandler.sendMessage(_msg);
            if (LogUtil.isDebug) {
                LogUtil.debug("hch-ringtone", "WORK_MSG_GET_DETAIL_DATA");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemMenuSelected(Ringtone ringtone) {
        // The limit is inclusive: a duration of 48 prepares the ringtone and reports statistics,
        // while 49 opens the tip dialog instead.
        if (ringtone.getDuration() <= 48) {
            RingtoneFileHelper.prepare(ringtone, activity);
            new RingtoneDataLoader().reportStatistics(activity, 40, 0, 5, 0);
        } else {
            // A new dialog is built on each call, with the cancel button hidden and only the "知道了"
            // button shown.
            tipDialog = new ConfirmDialog(getContext());
            tipDialog.setCancelVisible(false);
            tipDialog.setMessage(R.string.diy_sub_dialog_tips_48s_text);
            tipDialog.setPositiveText("知道了");
            tipDialog.show();
        }
    }

    /**
     * Finds the adapter item whose id matches the service's current ringtone id. If the service's
     * data source is that ringtone, every row is cleared and that one gets status 6; otherwise it
     * gets status 0. When the service has no id or the adapter is empty, the adapter is only
     * notified.
     */
    public void refreshPlayState() {
        if (adapter != null) {
            String ringtoneId = KGRingtonePlaybackServiceUtil.getRingtoneId();
            if (ringtoneId != null && adapter.getCount() > 0) {
                Ringtone ringtone = null;
                for (Iterator<ImageRingtone> itr = adapter.getItems().iterator(); itr.hasNext();) {
                    ringtone = itr.next();
                    if (ringtoneId.equals(ringtone.getId())) {
                        break;
                    }
                    // A non-matching item is reset to null, so ringtone stays null when no item
                    // matches.
                    ringtone = null;
                }
                // Receives null when no item matched; the status is then only set when an item was
                // found.
                if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)) {
                    adapter.stopAllPlaying();
                    if (ringtone != null) {
                        ringtone.setPlayStatus(6);
                    }
                } else {
                    if (ringtone != null) {
                        ringtone.setPlayStatus(0);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
