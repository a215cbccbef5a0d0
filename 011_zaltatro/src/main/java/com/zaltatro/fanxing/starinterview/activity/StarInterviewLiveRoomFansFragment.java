/*
 * Shows the fan ranking of the current room's star as a list loaded through InterviewFansProtocol.
 * onViewCreated builds the image loader and adapter, wires the list and retry text, and starts a
 * single-thread scheduler whose task posts markViewReady to the UI thread. markViewReady requests
 * fans and moves the views through four states: loading, retry, no data and list, each set by one
 * show* helper. Teardown is split: onDestroyView releases the image loader, and onDestroy cancels
 * the toast and dialog and shuts the scheduler down.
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

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewFansProtocol;
import com.zaltatro.fanxing.starinterview.adapter.FansRankAdapter;
import com.zaltatro.proto.show.Fstarlane;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 星采直播间 粉丝列表
 */
public class StarInterviewLiveRoomFansFragment extends BaseFragment {

	/**
	 * The show* helpers set all four of these views plus the list together, so exactly one is
	 * visible after any of them runs.
	 */
	private View loadingView, refreshView, noDataView;
	private ListView fansList;
	private ImageLoader requestQueue;
	private FansRankAdapter fansAdapter;
	private Toast toast;
	private Dialog dialog;

	/** 刷新周期(秒) */
	private static final int REFRESH_SECODS = 180;
	/**
	 * Created lazily by startAutoRefresh and shut down by stopAutoRefresh.
	 */
	private ScheduledExecutorService refreshScheduler;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fx_star_intetview_liveroom_supper_fans, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter shares this loader, so both depend on it staying alive until onDestroyView.
		requestQueue = new ImageLoader(activity, "fanxing");
		fansAdapter = new FansRankAdapter(activity, requestQueue);

		initViews(view);
		// No request is sent here; the first scheduled load runs 10 seconds later unless
		// markViewReady is called directly first.
		startAutoRefresh();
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
		stopAutoRefresh();
	}

	private void initViews(View view) {
		loadingView = view.findViewById(R.id.loading_view);
		refreshView = view.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.no_data_textview);
		fansList = (ListView) view.findViewById(R.id.list_view);

		fansList.setAdapter(fansAdapter);
		fansList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// The position goes straight to the adapter because no header view is added to
				// this list.
				Fstarlane.InterviewFansInfo fans = ((FansRankAdapter) fansList.getAdapter()).getItem(index);
				// Opens the clicked sender's profile, passing the logged-in user's id alongside
				// it.
				PageNavigator.startUserInfo(getActivity(), GlobalUser.getFanxingId(), fans.getSenderId());
			}

		});
		bindRefreshButton();
	}

	public void markViewReady() {
		// Stays 0 if the room or star info can't be read, since any exception is swallowed; a 0 id
		// skips the request and leaves the views unchanged.
		int starId = 0;
		try {
			starId = (int) LiveRoomInfo.currentRoom.getMmInfo().getUserId();
		} catch (Exception e) {
		}
		if (starId != 0) {
			// The list is hidden while loading, so each periodic refresh blanks it until the reply
			// arrives.
			showLoading();
			InterviewFansProtocol protocol = new InterviewFansProtocol(
					activity);
			protocol.requestFans(starId, new DataCallback<Fstarlane.SGetInterviewFansInfo>() {

				@Override
				public void onSuccess(Fstarlane.SGetInterviewFansInfo t) {
					// A null reply, a null list and an empty list all end in the no-data state.
					if (t != null && t.getFansListList() != null && t.getFansListList().size() > 0) {
						fansAdapter.setData(t.getFansListList());
						fansAdapter.notifyDataSetChanged();
						showList();
					} else {
						showNoData();
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					// Kept in a field so onDestroy can cancel it if it is still showing.
					toast = ToastUtils.show(activity, "粉丝列表加载失败");
					// The retry view holds the refresh text bound in bindRefreshButton, which
					// calls markViewReady again.
					showRetry();
				}

			});
		}
	}

	/** 开始自动刷新数据 */
	private void startAutoRefresh() {
		if (refreshScheduler == null) {
			refreshScheduler = Executors.newSingleThreadScheduledExecutor();
		}
		// Example: first run 10 s after start, then at 190 s, 370 s and so on, every 180 s.
		refreshScheduler.scheduleAtFixedRate(new RefreshTask(), 10, REFRESH_SECODS, TimeUnit.SECONDS);
	}

	/** 停止自动刷新数据 */
	public void stopAutoRefresh() {
		if (refreshScheduler != null) {
			refreshScheduler.shutdown();
		}
	}

	/** ScheduledThreadService 的刷新任务 */
	private class RefreshTask implements Runnable {

		@Override
		public void run() {
			// The task runs on the scheduler's thread, so the request and the view changes are
			// posted to the main thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					markViewReady();
				}
			});
		}
	};

	private void bindRefreshButton() {
		// refresh_text sits inside refreshView, so it can only be tapped while the retry state is
		// shown.
		TextView refresh_text = (TextView) refreshView.findViewById(R.id.refresh_text);
		refresh_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				markViewReady();
			}
		});
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		fansList.setVisibility(View.GONE);
	}

	private void showRetry() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		fansList.setVisibility(View.GONE);
	}

	private void showNoData() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		fansList.setVisibility(View.GONE);
	}

	private void showList() {
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		fansList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		if (requestQueue != null) {
			requestQueue.c();
			requestQueue.d();
		}
		super.onDestroyView();
	}
}
