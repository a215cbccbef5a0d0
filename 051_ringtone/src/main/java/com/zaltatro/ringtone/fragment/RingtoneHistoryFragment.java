/*
 * Shows the ringtone history as a list whose rows each hold three ringtones (first, second, third)
 * and keeps each ringtone's play status in step with the playback service. onActivityCreated calls
 * initViews, which builds the adapter, registers the broadcast receiver and play-state listener,
 * and posts background message 4097; the background handler then posts UI message 4097, which
 * attaches the adapter and swaps the loading bar for the list. Later broadcasts and the
 * onResume/onPause hooks reuse updatePlayStatus and refreshPlayingState to rewrite the
 * per-ringtone status fields and redraw.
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

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.module.ringtone.RingtoneModule;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.adapter.OneKeySetRingtoneAdapter;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.List;

public class RingtoneHistoryFragment extends RingtoneBaseFragment {

	/**
	 * Created only in initViews; handleUiMessage, updatePlayStatus and refreshPlayingState use it
	 * without a null check, so they rely on initViews having run first.
	 */
	private OneKeySetRingtoneAdapter adapter; // ListView的Adapter
	private XXListView listView;
	private View loadingBar;
	private RelativeLayout titleBar;

	/**
	 * Handles the two actions added to the filter in initViews; any other action is ignored.
	 */
	private BroadcastReceiver ringtoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.zaltatro.android.boss.ringtone_history_changed")) {
				// The message goes straight to handleUiMessage instead of through a handler queue,
				// so the history reload runs inside onReceive.
				Message message = Message.obtain();
				message.what = 1;
				handleUiMessage(message);
			} else if (action
					.equals("com.zaltatro.android.action.playback_service_initialized")) {
				// Adds the listener again once the service reports it is initialized, then posts
				// message 530 so the rows pick up the current play state.
				KGRingtonePlaybackServiceUtil
						.addRingtonePlayStateListener(playstateListener);
				Message message = mUiHandler.obtainMessage(530);
				sendUiMessage(message);
			}
		}
	};

	/**
	 * 创建View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ring_classify_pack_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isAdded()) {
			initViews();
		}

		// Runs whether or not isAdded passed, so the title bar is configured even when initViews
		// was skipped.
		setupTitleBar();
	}

	private void setupTitleBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("铃声记录");
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitleClickEnabled(true);
		// Tapping the title scrolls back to the top; the count check keeps setSelection from
		// running on an empty list.
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
			@Override
			public void onTitleClick(View v) {
				if (listView != null && listView.getCount() > 0) {
					listView.setSelection(0);
				}
			}
		});
	}

	@Override
	protected void handleUiMessage(Message message) {
		super.handleUiMessage(message);
		switch (message.what) {
		// A history change replaces the adapter's data with a fresh read from RingtoneModule, then
		// reapplies the play status to the new objects.
		case 1:
			adapter.setData(RingtoneModule.getHistoryRingtones());
			updatePlayStatus();
			break;
		case 530:
			updatePlayStatus();
			break;
		// Last step of the loading sequence begun by sendEmptyBackgroundMessage in initViews.
		case 4097:
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 4097:
			// Runs on the background handler, so UI message 4097 is posted only after
			// waitForFragmentFirstStart returns.
			waitForFragmentFirstStart();
			sendEmptyUiMessage(4097);
			break;
		}
	}

	private void initViews() {
		if (isAdded()) {
			isFromRingtoneClassify = getArguments().getBoolean(
					"isFromRingtoneClassify");
		}
		adapter = new OneKeySetRingtoneAdapter(mBaseActivity,
				RingtoneModule.getHistoryRingtones());
		adapter.setHandler(mBackgroundHandler);
		titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
		titleBar.setVisibility(View.VISIBLE);
		loadingBar = findViewById(R.id.loading_bar);
		listView = (XXListView) findViewById(R.id.besthot_listview);
		// The list stays hidden behind the loading bar until UI message 4097 reverses both
		// visibilities.
		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.zaltatro.android.boss.ringtone_history_changed");
		intentFilter
				.addAction("com.zaltatro.android.action.playback_service_initialized");
		// Paired with the unregister call in onDestroyView.
		BroadcastHelper.registerReceiver(ringtoneReceiver, intentFilter);
		KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
		sendEmptyBackgroundMessage(4097);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		KGRingtonePlaybackServiceUtil.releaseRingtone();
		if (ringtoneReceiver != null) {
			// The field is kept, so a recreated view registers the same receiver again.
			BroadcastHelper.unregisterReceiver(ringtoneReceiver);
		}
		KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
		super.onDestroyView();
	}

	private void updatePlayStatus() {
		List<PackRingtone> ls = adapter.getData();
		String ringtoneId = KGRingtonePlaybackServiceUtil.getRingtoneId();
		int status = KGRingtonePlaybackServiceUtil.getRingtonePlayStatus();

		LogUtil.debug("kgringPalyer",
				"KGRingtonePlaybackServiceUtil.getRingtonePlayStatus()"
						+ status);
		// map the playback service state onto the list item state
		if (status == 3) {
			status = 1;
		} else if (status == 8) {
			status = 2;
		}
		for (PackRingtone packRingtone : ls) {
			if (packRingtone == null) {
				continue;
			}
			// With no current ringtone id, every pack is skipped and no status is reset, but the
			// adapter is still notified below.
			if (ringtoneId == null) {
				continue;
			}
			// The matching slot gets the mapped status and each non-matching slot is reset to 0.
			// If the match already holds 2 and the new status is also 2, the method returns at
			// once, leaving the remaining slots and packs as they were and skipping the notify.
			if (ringtoneId.equals(packRingtone.getFirst().getId())) {
				if (packRingtone.getFirst().getPlayStatus() == 2 && status == 2) {
					return;
				}
				packRingtone.getFirst().setPlayStatus(status);
			} else {
				packRingtone.getFirst().setPlayStatus(0);
			}
			if (ringtoneId.equals(packRingtone.getSecond().getId())) {
				if (packRingtone.getSecond().getPlayStatus() == 2 && status == 2) {
					return;
				}
				packRingtone.getSecond().setPlayStatus(status);
			} else {
				packRingtone.getSecond().setPlayStatus(0);
			}
			if (ringtoneId.equals(packRingtone.getThird().getId())) {
				if (packRingtone.getThird().getPlayStatus() == 2 && status == 2) {
					return;
				}
				packRingtone.getThird().setPlayStatus(status);
			} else {
				packRingtone.getThird().setPlayStatus(0);
			}

		}
		if (adapter != null && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshPlayingState();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing first means the refresh below reads the state after the pause.
		KGRingtonePlaybackServiceUtil.pauseRingtone();
		refreshPlayingState();
	}

	/**
	 * Looks up the current ringtone id across the rows, checking first, second and third slots and
	 * stopping at the first hit. If the service's data source equals that ringtone, all statuses
	 * are cleared and it alone is set to 6; otherwise only it is set to 0. When no slot matches,
	 * ringtone stays null and is still passed to isRingtoneEqualsDataSource.
	 */
	public void refreshPlayingState() {
		if (KGRingtonePlaybackServiceUtil.getRingtoneId() != null) {
			String ringtonId = KGRingtonePlaybackServiceUtil.getRingtoneId();
			Ringtone ringtone = null;
			for (PackRingtone packRingtone : adapter.getData()) {
				if (ringtonId.equals(packRingtone.getFirst().getId())) {
					ringtone = packRingtone.getFirst();
					break;
				} else if (ringtonId.equals(packRingtone.getSecond().getId())) {
					ringtone = packRingtone.getSecond();
					break;
				} else if (ringtonId.equals(packRingtone.getThird().getId())) {
					ringtone = packRingtone.getThird();
					break;
				}
			}
			if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)) {
				adapter.clearPlayStatus();
				if (ringtone != null) {
					ringtone.setPlayStatus(6);
					adapter.notifyDataSetChanged();
				}
			} else {
				if (ringtone != null) {
					ringtone.setPlayStatus(0);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
