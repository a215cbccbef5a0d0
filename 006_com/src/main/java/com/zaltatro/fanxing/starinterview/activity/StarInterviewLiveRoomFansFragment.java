/*
 * Lists the fans of the current star interview host and keeps the list up to date. After the view
 * is created, the list gets its adapter and a single-thread timer starts that reloads the list on
 * the UI thread; the refresh button and a MiddleLayoutEvent with cmd 7 also reload it. Each load
 * ends by showing one of four views: loading, error with a refresh button, empty text, or the
 * list. Tapping a fan opens either the user's own page or that fan's info page, and onDestroy
 * cancels the toast and dialog and stops the timer.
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
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewFansInfoModel;
import com.zaltatro.fanxing.pro.imp.starinterview.SGetInterviewFansInfoModel;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewFansInfoProtocol;
import com.zaltatro.fanxing.starinterview.adapter.InterviewFansAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import com.zaltatro.fanxing.R;

public class StarInterviewLiveRoomFansFragment extends BaseFragment {

	private ListView listView;
	private View loadingView;
	private View refreshView;
	private View noDataView;
	private InterviewFansAdapter fansAdapter;
	/**
	 * Kept so that the last failure toast can be cancelled in onDestroy.
	 */
	private Toast toast;
	private ScheduledExecutorService scheduler;
	private Dialog dialog;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_star_intetview_liveroom_supper_fans, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is built before initViews, which attaches it to the ListView.
		fansAdapter = new InterviewFansAdapter(mActivity);
		initViews(view);
		startRefreshTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
		if(dialog != null){
			dialog.cancel();
		}
		// Shutting down the scheduler stops further RefreshTask runs, so loadFans is not called on
		// a destroyed fragment.
		stopRefreshTimer();
	}


	private void initViews(View view) {
		loadingView = view.findViewById(R.id.loading_view);
		refreshView = view.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.nodata_view);
		((TextView)noDataView.findViewById(R.id.no_data_textview)).setText(R.string.star_interview_no_fans);

		listView = (ListView) view.findViewById(R.id.list_view);
		listView.setAdapter(fansAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The fan's sender id is compared with the logged-in Fanxing id to choose between
				// the user's own page and another user's info page.
				InterviewFansInfoModel infoModel = ((InterviewFansAdapter) listView.getAdapter())
						.getItem(position);

				//跳转用户信息
				if(GlobalUser.getFanxingId() == infoModel.getSenderId()){
					FragmentLauncher.start(2, true, true);
				} else {
					InformationLauncher.startMyInfoActivity(getActivity(), GlobalUser.getFanxingId(), infoModel.getSenderId());
				}
			}

		});
		bindRefreshClick();
	}

	public void loadFans() {
		// Stays 0 when any step of the enterRoomInfo chain throws, and a 0 id skips the request
		// entirely, leaving the views as they were.
		int starID = 0;
		try {
			starID = (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
		} catch (Exception e) {

		}
		if(starID != 0){
			showLoading();
			InterviewFansInfoProtocol pro = new InterviewFansInfoProtocol(this.mActivity);
			pro.request(starID, new ResultCallback<SGetInterviewFansInfoModel>() {

				@Override
				public void onSuccess(SGetInterviewFansInfoModel t) {
					// A null response, a null list and an empty list all lead to the empty view.
					if(t == null || t.getFansList() == null || t.getFansList().size() <= 0){
						showEmpty();
					} else {
						fansAdapter.setFansList(t.getFansList());
						fansAdapter.notifyDataSetChanged();
						showList();
					}
				}

				@Override
				public void onFail(int errorCode, String errorMsg) {
					// The toast is stored so onDestroy can cancel it; the error view then shows
					// the tap-to-refresh button.
					toast = ToastUtils.show(mActivity, "粉丝列表加载失败");
					showError();
				}

			});

		}
	}

	private void startRefreshTimer() {
		// The task is added only when no scheduler is running, so a recreated view does not
		// add a second periodic task.
		if (scheduler == null || scheduler.isShutdown()) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			// The first refresh runs 10 seconds after the timer starts, then every 180 seconds.
			scheduler.scheduleAtFixedRate(new RefreshTask(), 10, 180,
					TimeUnit.SECONDS);
		}
	}

	public void stopRefreshTimer() {
		// shutdown stops future periodic runs, and isShutdown then lets startRefreshTimer create a
		// fresh scheduler.
		if (scheduler != null) {
			scheduler.shutdown();
		}
	}

	private class RefreshTask implements Runnable {

		@Override
		public void run() {
			// The task runs on the scheduler thread, but loadFans changes view visibility, so the
			// call is posted to the activity's UI thread.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					//通知刷新数据
					loadFans();
				}
			});
		}

	}

	/**
	 * The button sits inside refreshView, so it can only be tapped while showError has made that
	 * view visible.
	 */
	private void bindRefreshClick() {
		TextView refresh_text = (TextView) refreshView
				.findViewById(R.id.fx_click_refresh_btn);
		refresh_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//通知刷新数据
				loadFans();
			}
		});
	}

	/**
	 * Each of the four show methods leaves exactly one of loading, refresh, no-data and list
	 * visible.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showError() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showEmpty() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	public void onEventMainThread(MiddleLayoutEvent event) {
		if(event != null){
			// Only cmd 7 reloads the list; any other command is ignored.
			switch (event.cmd){
				case 7:
					//通知刷新数据
					loadFans();
					break;
			}
		}
	}

}
