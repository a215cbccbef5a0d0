/*
 * Shows the user's downloaded and locally stored ringtones in a list and keeps each row's play and
 * download state current. Loading runs on the background handler: loadLocalRingtones builds a
 * RingtoneList and posts it to the UI handler as reloadCode, and handleUiMessage then swaps the
 * adapter contents and chooses between the list and the empty layout. A broadcast receiver and a
 * playback-state listener are registered in onActivityCreated and removed in onDestroyView. In
 * between, they mutate the Ringtone objects the adapter holds and trigger redraws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.annotation.FragmentRegistration;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.deletate.ListDelegate;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.adapter.RingtoneListAdapter;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtoneList;
import com.zaltatro.ringtone.util.NetworkUtils;
import com.zaltatro.ringtone.widget.LoadingDialog;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声下载管理界面
 */
@FragmentRegistration(id = 236)
public class KGRingtoneDownloadFragment extends RingtoneBaseFragment
		implements RingtoneListAdapter.ItemListener, XXListView.PageLoadListener {

	protected Activity activity;

	private XXListView listView;
	private RingtoneListAdapter adapter;
	private LoadingDialog loadingView;
	private LinearLayout noInternetLayout;
	private LinearLayout noDataLayout;
	private LinearLayout settingLayout;
	private View loadingBar;
	/**
	 * Handed to the list view in setupListView and overwritten by onPageChanged; the loader itself
	 * reads neither this nor pageSize.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Background message code that runs loadLocalRingtones.
	 */
	private final int loadCode = 1;
	/**
	 * UI message code whose obj carries the loaded RingtoneList.
	 */
	private final int reloadCode = 2;
	private TextView noDataMessage;
	private View openSettingView;
	/**
	 * Reacts to five actions; every branch except the last checks the action for null before
	 * comparing it.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action != null && intent.getAction().equals("com.zaltatro.android.boss.check_network_state")) {
				// A reload is only started when the list is empty, so a network broadcast never
				// wipes rows already shown; removing a pending loadCode first collapses repeated
				// broadcasts into one load.
				if (adapter.getCount() <= 0) {
					showLoading();
					listView.setProggressBarVisible(true);
					mBackgroundHandler.removeMessages(loadCode);
					mBackgroundHandler.sendEmptyMessage(loadCode);
				}
			}
			if (action != null && intent.getAction().equals("com.zaltatro.android.boss.ringtone.load_play")) {
				Bundle bundle = intent.getExtras();
				Ringtone temp = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.play_state");
				if (temp != null) {

					// Every non-matching row is reset to 0, so at most the broadcast ringtone
					// keeps a non-zero play state.
					for (Ringtone ringtone : adapter.getRingtones()) {
						if (temp.getId().equals(ringtone.getId())) {
							ringtone.setPlayState(temp.getPlayState());
						} else {
							ringtone.setPlayState(0);
						}
					}
					adapter.notifyDataSetChanged();
				}

			}
			if (action != null && intent.getAction().equals("com.zaltatro.android.boss.ringtone.load_down")) {
				Bundle bundle = intent.getExtras();
				Ringtone temp = (Ringtone) bundle.getSerializable("com.zaltatro.android.ringtone.down_state");
				if (temp != null) {

					// Only the first row with the same id is updated; a state of 12 also shows the
					// cache-failed toast.
					for (Ringtone ringtone : adapter.getRingtones()) {
						if (temp.getId().equals(ringtone.getId())) {
							ringtone.setDownloadState(temp.getDownloadState());
							if (temp.getDownloadState() == 12) {
								NetworkUtils.showToast(activity, activity.getString(R.string.music_cache_failed), Toast.LENGTH_SHORT);
							}
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
			// 播放列表变化时刷新
			if (action != null && intent.getAction().equals("com.zaltatro.android.boss.music.listchanged")) {
				adapter.notifyDataSetChanged();
			}

			// Once the playback service is up, the listener is added again and message 530 makes
			// the UI thread re-sync rows through handlePlayerStatus.
			if (action.equals("com.zaltatro.android.action.playback_service_initialized")) {
				// 播放服务初始化后注册界面监听器
				KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);

				Message uiMessage = mUiHandler.obtainMessage(530);
				sendUiMessage(uiMessage);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied
		// against a container.
		return inflater.inflate(R.layout.ring_activity_db, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached for the receiver, the loader and the toast, all of which run after this point.
		activity = getActivity();
		setupTitleBar();

		listView = (XXListView) findViewById(R.id.topic_rintone_listview);
		adapter = new RingtoneListAdapter(getActivity(), false);
		adapter.setUiHandler(mUiHandler);
		adapter.setBackgroundHandler(mBackgroundHandler);
		adapter.setListView(listView);
		adapter.setItemListener(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_id);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_id);
		commonNetWorkState = (RelativeLayout) findViewById(R.id.ringtone_layer_network_state);
		settingLayout = (LinearLayout) findViewById(R.id.setting_ll);
		loadingBar = findViewById(R.id.loading_bar);
		noDataMessage = (TextView) findViewById(R.id.ring_no_data_msg);
		noDataMessage.setText("暂时没有信息");
		// The loading bar stays visible until the first reloadCode message arrives.
		showLoading();
		loadingView = new LoadingDialog(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.boss.check_network_state");
		filter.addAction("com.zaltatro.android.boss.ringtone.load_play");
		filter.addAction("com.zaltatro.android.boss.ringtone.load_down");
		filter.addAction("com.zaltatro.android.boss.music.listchanged");
		filter.addAction("com.zaltatro.android.action.playback_service_initialized");
		// Must be balanced by the unregister in onDestroyView, or broadcasts would reach a
		// destroyed view.
		BroadcastHelper.registerReceiver(networkReceiver, filter);

		KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);

		// Also sends the first loadCode, so loading starts only after every view field above is
		// assigned.
		setupListView();
	}

	/**
	 * 初始化参数
	 */
	private void setupListView() {

		listView.setProggressBarVisible(true);
		listView.setOnPageLoadListener(this);
		listView.setPageSize(pageSize);
		listView.setPageIndex(pageIndex);
		openSettingView = (TextView) findViewById(R.id.ring_open_sys_setting);
		openSettingView.setOnClickListener(new View.OnClickListener() {

			public void handleClick(View arg0) {

				// Posted to the background handler, where this class passes unknown codes to the
				// base class; the settings screen opens regardless.
				sendEmptyBackgroundMessage(12546);
				// Any failure to start the sound settings screen is ignored, so the click just
				// does nothing.
				try {
					Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
					startActivity(intent);

				} catch (Exception ignored) {
				}
			}

			@Override
			public void onClick(View arg0) {
				try {
					// Errors from click tracking are swallowed so they cannot block opening
					// settings.
					DataCollector.getInstance().onViewClick(arg0);
				} catch (Throwable ignored) {
				}
				handleClick(arg0);
			}
		});
		mBackgroundHandler.sendEmptyMessage(loadCode);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case reloadCode:
			// Checked only after msg.what has already been read, so this guard never runs before
			// that dereference.
			if (msg == null)
				return;
			if (msg.obj instanceof RingtoneList) {
				RingtoneList mSet = (RingtoneList) msg.obj;
				listView.setProggressBarVisible(false);
				// The whole list is replaced rather than appended: clear, then add, then scroll
				// back to the top.
				adapter.clearRingtones();
				List<ImageRingtone> list = mSet.getRingtones();
				if (list != null && list.size() > 0) {
					showList();
					adapter.addRingtones(list);
					listView.setSelection(0);
				} else {
					// 没有数据
					showEmpty();
				}
				// Row states are recomputed after the swap because the new objects arrive with
				// whatever state the DAO gave them.
				adapter.updateStates();
				adapter.notifyDataSetChanged();
			}
			break;
		// Shows the empty layout if nothing is loaded; otherwise it just redraws and hides the
		// list's progress bar.
		case 531:
			if (adapter.getCount() <= 0) {
				showEmpty();
			} else {
				adapter.notifyDataSetChanged();
				listView.setProggressBarVisible(false);
			}
			break;
		case 530:
			handlePlayerStatus(adapter.getRingtones(), adapter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		// Calling super first lets the base class handle codes this switch ignores.
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case loadCode:
			loadLocalRingtones();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the background thread. Downloaded ringtones come first, followed by local ones whose
	 * file still exists. For example, 3 downloaded plus 5 local with 2 missing files gives 6 rows,
	 * with the downloaded ones on top. Any exception is only printed, and no message is sent, so
	 * the screen stays in its loading state.
	 */
	private void loadLocalRingtones() {
		try {
			RingtoneList mSet = new RingtoneList();
			ArrayList<ImageRingtone> items = new ArrayList<>();
			ArrayList<ImageRingtone> list = RingtoneDao.getDownloadedRingtones(activity);
			if (list != null) {
				items.addAll(list);
			}
			ArrayList<ImageRingtone> ringtones = (ArrayList<ImageRingtone>) RingtoneDao.getLocalRingtones(activity);
			if (ringtones != null && ringtones.size() > 0) {
				for (ImageRingtone ringtone : ringtones) {
					// 只保留文件仍存在的铃声
					if (com.zaltatro.common.utils.NetworkUtils.isFileExist(ringtone.getFilePath())) {
						items.add(ringtone);
					}
				}
			}
			mSet.setRingtones(items);
			Message msg = new Message();
			msg.what = reloadCode;
			msg.obj = mSet;
			// Drops an older result still queued, so only the newest load reaches the adapter.
			mUiHandler.removeMessages(reloadCode);
			// Holds the result until the fragment has first started before handing it to the UI
			// thread.
			waitForFragmentFirstStart();
			mUiHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRingtoneSelected(Ringtone ringtone) {

	}

	/**
	 * 显示加载布局
	 */
	private void showLoading() {
		noInternetLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 显示列表布局
	 */
	private void showList() {
		noInternetLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		settingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示无数据布局
	 */
	private void showEmpty() {
		listView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		noInternetLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		// The title menu is hidden as well, since there is nothing to act on.
		getTitleDelegate().setMenuVisible(false);
	}

	@Override
	public void onPageChanged(int headIndex, int pageIndex) {

		// Any page change reloads the complete list; canLoadMore returning false keeps the list
		// from asking for further pages.
		this.pageIndex = pageIndex;
		listView.setProggressBarVisible(true);
		mBackgroundHandler.sendEmptyMessage(loadCode);
	}

	@Override
	public boolean canLoadMore() {
		return false;
	}

	private void setupTitleBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("铃声下载管理");
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setBackVisible(true);
		getTitleDelegate().setOnTitleClickListener(new ListDelegate.TitleClickListener() {

			@Override
			public void onTitleClick(View v) {
				// Tapping the title scrolls back to the first row when the list has any.
				if (listView != null) {

					if (listView.getCount() > 0) {

						listView.setSelection(0);

					}
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ringtone player and detaches both listeners, so no callbacks touch views
		// after they are gone.
		KGRingtonePlaybackServiceUtil.releaseRingtone();
		if (networkReceiver != null) {
			BroadcastHelper.unregisterReceiver(networkReceiver);
		}
		KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshPlayingState();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Playback is paused before the refresh, so rows are redrawn against the paused player.
		KGRingtonePlaybackServiceUtil.pauseRingtone();

		refreshPlayingState();
	}

	/**
	 * Looks up the row whose id matches the service's current ringtone. If the service's data
	 * source is that ringtone, all rows are reset and that row gets state 6; otherwise only that
	 * row is set to 0. When the service has no id or the list is empty, rows are left as they are
	 * but still redrawn.
	 */
	public void refreshPlayingState() {
		if (adapter != null) {
			String ringtoneId = KGRingtonePlaybackServiceUtil.getRingtoneId();
			if (ringtoneId != null && adapter.getCount() > 0) {
				Ringtone playtone = null;
				for (Ringtone ringtone : adapter.getRingtones()) {
					if (ringtoneId.equals(ringtone.getId())) {
						playtone = ringtone;
						break;
					}
				}
				boolean playing = KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(playtone);
				if (playing) {
					adapter.resetPlayState();
					if (playtone != null) {
						playtone.setPlayState(6);
					}
				} else {
					if (playtone != null) {
						playtone.setPlayState(0);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
