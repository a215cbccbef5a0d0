/*
 * Shows the ringtone history as rows of PackRingtone, each holding three ringtones, taken from
 * RingtoneListUtil.getHistoryList. During onActivityCreated, initList hides the list, shows a
 * loading bar and registers a broadcast receiver and the play-state listener. It then posts 0x1001
 * to the worker, which calls waitForFragmentFirstStart and posts 0x1001 back so the UI can attach
 * the adapter and show the list. A history-change broadcast reloads the data; a
 * playback-service-initialized broadcast re-registers the listener. Play marks are refreshed on
 * player callbacks, resume and pause, and onDestroyView stops playback and unregisters.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.deletate.title.TitleBarClickListener;
import com.zaltatro.common.module.ringtone.RingtoneListUtil;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.adapter.PackRingtoneAdapter;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.List;

public class RingtoneHistoryFragment extends RingtoneBaseFragment {
	private PackRingtoneAdapter adapter;
	private RelativeLayout titleBar;
	private XXListView listView;
	private View loadingBar;
	private boolean firstLoad = true;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ring_classify_pack_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is built only while the fragment is attached; the title bar is set up either
		// way.
		if(isAdded())
			initList();
		initTitleBar();
	}

	private void initTitleBar() {
		enableTitleDelegate();
		this.initDelegates();
		this.getTitleDelegate().setTitle("铃声记录");
		this.getTitleDelegate().setMenuButtonVisible(false);
		this.getTitleDelegate().setOnTitleBarClickListener(new TitleBarClickListener() {
			@Override
			public void onTitleBarClick(View v) {
				if (listView != null && listView.getCount() > 0) {
					listView.setSelection(0);
				}
			}

		});
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		
		switch(msg.what){
		// Sent directly by historyReceiver rather than through the UI handler, then reloads the
		// history and reapplies play marks.
		case 1:
			// 铃声记录已变化，重新加载列表
			adapter.setData(RingtoneListUtil.getHistoryList());
			refreshPlayState();
			break;
		case MSG_UI_PLAYER_CALLBACK:
			refreshPlayState();
			break;
		// Second half of the 0x1001 round trip: the adapter is attached and the loading bar
		// swapped for the list.
		case 0x1001:
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			
			break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == 0x1001) {
			// Runs on the worker thread, so any waiting it does stays off the main thread; only
			// after it returns is the list shown.
			waitForFragmentFirstStart();
			sendEmptyUiMessage(0x1001);
		}
	}

	private void initList() {
		if (isAdded())
			isFromRingtoneClassify = getArguments().getBoolean(
				"isFromRingtoneClassify");
		adapter = new PackRingtoneAdapter(mBaseActivity,
				RingtoneListUtil.getHistoryList());
		
		// Gives the adapter the fragment's worker-thread handler.
		adapter.setBackgroundHandler(mBackgroundHandler);
		titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
		titleBar.setVisibility(View.VISIBLE);
		loadingBar = findViewById(R.id.loading_bar);
		listView = (XXListView) findViewById(R.id.besthot_listview);
		// The list stays hidden behind the loading bar until the 0x1001 round trip completes.
		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.zaltatro.android.ringtone_history_changed");
		intentFilter
				.addAction("com.zaltatro.android.action.playback_service_initialized");
		// Registered here and unregistered in onDestroyView; the field is kept, so a recreated
		// view registers the same receiver again.
		mBaseActivity.registerReceiver(historyReceiver, intentFilter);
		// Registered here and again on the service-initialized broadcast, so callbacks still
		// arrive after the playback service comes up later.
		KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
		sendEmptyBackgroundMessage(0x1001);
	}

	private BroadcastReceiver historyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if (action
					.equals("com.zaltatro.android.ringtone_history_changed")) {
				Message msg = Message.obtain();
				msg.what = 1;
				// Calls handleUiMessage directly on the receiver's thread, skipping the
				// UiHandler's alive and attached check.
				RingtoneHistoryFragment.this.handleUiMessage(msg);
			} else if (action
					.equals("com.zaltatro.android.action.playback_service_initialized")) {
				KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
				Message msg = mUiHandler
						.obtainMessage(MSG_UI_PLAYER_CALLBACK);
				sendUiMessage(msg);
			}

		}

	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	    // Leaving the screen stops any ringtone still playing.
	    KGRingtonePlaybackServiceUtil.stopRingtone();
		if (historyReceiver != null) {
			getActivity().unregisterReceiver(historyReceiver);
		}
		KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
		super.onDestroyView();
	}

	/**
	 * Maps service status 3 to 1 and 8 to 2, with no case for 7. It then sets each pack's three
	 * ringtones to the mapped status if their id matches and to 0 otherwise. It returns early when
	 * a matching ringtone already holds 2 and the mapped status is 2. With no playing id, nothing
	 * is changed.
	 */
	private void refreshPlayState() {
		int playStatus;
		List<PackRingtone> list = adapter.getData();
		String ringPlayId = KGRingtonePlaybackServiceUtil.getRingtoneId();
		playStatus = KGRingtonePlaybackServiceUtil.getRingtonePlayStatus();
		LogUtil.debug("kgringPalyer",
				"KGRingtonePlaybackServiceUtil.getRingtonePlayStatus()"
						+ playStatus);
		// 将播放服务的状态转换为列表项的播放状态
		if (playStatus == 3) {
			playStatus = 1;
		} else if (playStatus == 8) {
			playStatus = 2;
		}
		for (PackRingtone pack : list) {
			if (pack != null && ringPlayId != null) {
				if (ringPlayId.equals(pack.getFirstRingtone().getId())) {
					if (pack.getFirstRingtone().getPlayStatus() == 2
							&& playStatus == 2) {
						return;
					}
					pack.getFirstRingtone().setPlayStatus(playStatus);
				} else {
					pack.getFirstRingtone().setPlayStatus(0);
				}
				if (ringPlayId.equals(pack.getSecondRingtone().getId())) {
					if (pack.getSecondRingtone().getPlayStatus() == 2
							&& playStatus == 2) {
						return;
					}
					pack.getSecondRingtone().setPlayStatus(playStatus);
				} else {
					pack.getSecondRingtone().setPlayStatus(0);
				}
				if (ringPlayId.equals(pack.getThirdRingtone().getId())) {
					if (pack.getThirdRingtone().getPlayStatus() == 2
							&& playStatus == 2) {
						return;
					}
					pack.getThirdRingtone().setPlayStatus(playStatus);
				} else {
					pack.getThirdRingtone().setPlayStatus(0);
				}
			}
		}
		// Skips the redraw when the adapter holds no rows.
		if (adapter != null && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		// Redraws rows so they pick up the new skin colour.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		updatePlayState();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback is paused when the screen pauses, then the row marks are brought in line with
		// it.
		KGRingtonePlaybackServiceUtil.pause();
		updatePlayState();
	}

	/**
	 * Finds the first ringtone in any pack whose id matches the playing one, checking first,
	 * second and third slots in that order. If the service reports it paused, all marks are reset
	 * and that ringtone gets 6; otherwise it is set to 0. model may be null when the id is in no
	 * pack.
	 */
	public void updatePlayState() {
		if (KGRingtonePlaybackServiceUtil.getRingtoneId() != null) {
			String playingId = KGRingtonePlaybackServiceUtil.getRingtoneId();
			List<PackRingtone> list = adapter.getData();
			Ringtone model = null;
			for (PackRingtone line : list) {
				if (playingId.equals(line.getFirstRingtone().getId())) {
					model = line.getFirstRingtone();
					break;
				} else if (playingId.equals(line.getSecondRingtone().getId())) {
					model = line.getSecondRingtone();
					break;
				} else if (playingId.equals(line.getThirdRingtone().getId())) {
					model = line.getThirdRingtone();
					break;
				}
			}
			if (KGRingtonePlaybackServiceUtil.isPaused(model)) {
				adapter.resetPlayState();
				if (model != null) {
					model.setPlayStatus(6);
					adapter.notifyDataSetChanged();
				}
			} else {
				if (model != null) {
					model.setPlayStatus(0);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
