/*
 * Shows the fans of the current live room, switching among loading, error, empty and list views.
 * loadFans reads the room id from LiveRoomState, fetches through FansListProtocol and fills
 * FansListAdapter. It is called by the retry button, by MiddleLayoutEvent command 7, and by a
 * timer that starts when the view is created, firing after 10 seconds and then every 180. Creating
 * the view doesn't load anything by itself. Tapping a fan opens that fan's profile, and the user's
 * own entry goes through FragmentLauncher.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.starinterview.FansListProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewFansInfoModel;
import com.zaltatro.fanxing.pro.imp.starinterview.SGetInterviewFansInfoModel;
import com.zaltatro.fanxing.starinterview.adapter.FansListAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StarInterviewLiveRoomFansFragment extends BaseFragment {
    private ListView fansListView;
    private FansListAdapter fansAdapter;

    private View loadingView;
    private View refreshView;
    private View noDataView;
    private Toast toast;
    private Dialog dialog;

    /**
     * Single-thread scheduler behind the periodic refresh. startRefreshTimer creates it and
     * onDestroy shuts it down.
     */
    private ScheduledExecutorService refreshExecutor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_star_intetview_liveroom_supper_fans, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fansAdapter = new FansListAdapter(mActivity);
        initViews(view);
        startRefreshTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
        if (dialog != null) {
            dialog.cancel();
        }

        stopRefreshTimer();
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        refreshView = view.findViewById(R.id.refresh_view);
        noDataView = view.findViewById(R.id.nodata_view);
        TextView tvNoData = (TextView) noDataView.findViewById(R.id.no_data_textview);
        tvNoData.setText(R.string.star_interview_no_fans);
        fansListView = (ListView) view
                .findViewById(R.id.list_view);
        fansListView.setAdapter(fansAdapter);
        fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item by list position from the adapter set in initViews.
                InterviewFansInfoModel item = ((FansListAdapter) fansListView.getAdapter()).getItem(position);
                // The user's own entry opens through FragmentLauncher instead of the fans profile.
                if (GlobalUser.getFanxingId() == item.getSenderId()) {
                    FragmentLauncher.launch(2, true, true);
                } else {
                    FansProfileLauncher.openProfile(getActivity(), GlobalUser.getFanxingId(), item.getSenderId());
                }
            }
        });
        bindRetryClick();
    }

    public void loadFans() {
        int roomId = 0;
        // Any exception along this chain, such as missing room info, leaves roomId at 0.
        try {
            roomId = (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
        } catch (Exception e) {
        }
        // With roomId 0 nothing is requested and the views keep their current state.
        if (roomId != 0) {
            showLoadingState();
            new FansListProtocol(mActivity).fetchFansList(roomId, new ResultCallback<SGetInterviewFansInfoModel>() {
                @Override
                public void onSuccess(SGetInterviewFansInfoModel resultModel) {
                    // A null model, a null list or an empty list all show the empty view.
                    if (resultModel == null || resultModel.getFansList() == null || resultModel.getFansList().size() <= 0) {
                        showEmptyState();
                    } else {
                        fansAdapter.replaceItems(resultModel.getFansList());
                        fansAdapter.notifyDataSetChanged();
                        showListState();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    // Kept in the field so onDestroy can cancel a toast that is still on screen.
                    toast = ToastUtils.showToast(mActivity, "粉丝列表加载失败");
                    showErrorState();
                }
            });
        }
    }

    private void startRefreshTimer() {
        // A recreated view keeps the running task instead of adding a second one.
        if (refreshExecutor == null || refreshExecutor.isShutdown()) {
            refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            // The first run comes after 10 s, then one every 180 s. With scheduleAtFixedRate, a
            // run that throws stops all later runs.
            refreshExecutor.scheduleAtFixedRate(new RefreshTask(), 10, 180, TimeUnit.SECONDS);
        }
    }

    /**
     * 释放线程池
     */
    public void stopRefreshTimer() {
        // After shutdown no further runs happen, and isShutdown then lets startRefreshTimer create
        // a new executor.
        if (refreshExecutor != null)
            refreshExecutor.shutdown();
    }

    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            // The task runs on the executor's thread, so it posts loadFans to the UI thread, where
            // the view changes must happen.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadFans();
                }
            });
        }
    }

    private void bindRetryClick() {
        TextView retryBtn = (TextView) refreshView.findViewById(R.id.fx_click_refresh_btn);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFans();
            }
        });
    }

    private void showLoadingState() {
        // Each of the four state methods makes exactly one of the four views visible.
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        fansListView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        fansListView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        fansListView.setVisibility(View.GONE);
    }

    private void showListState() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        fansListView.setVisibility(View.VISIBLE);
    }

    /**
     * EventBus calls this on the main thread. Command 7 reloads the fans and other commands are
     * ignored.
     */
    public void onEventMainThread(MiddleLayoutEvent event) {
        if (event == null)
            return;
        switch (event.cmd) {
            case 7:
                loadFans();
                break;
        }
    }
}
