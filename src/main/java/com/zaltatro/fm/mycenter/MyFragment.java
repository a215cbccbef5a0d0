/*
 * Shows the user's collected and recently played radio entries as one list, with the database
 * queries run on a worker thread and the results passed to the UI thread as a map.
 * onActivityCreated builds the adapter and placeholder rows, queues the first load, and registers
 * a play-state listener and a broadcast receiver. The recent-data and collect-data broadcasts
 * queue a fresh load, while play-state events, the mine-data broadcast and onResume only redraw
 * rows the adapter already holds. onDestroy unregisters both listeners and releases the adapter
 * and image loader.
 */
package com.zaltatro.fm.mycenter;

import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.db.dao.RadioRecordDao;
import com.zaltatro.fm.framework.component.base.BaseWorkerFragment;
import com.zaltatro.fm.main.FMMainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends BaseWorkerFragment {
	private ImageLoader imageLoader;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * Placeholder rows created once in initList with fixed types 1, 2, 6 and 7; onMessage adds a
	 * header before each section and an empty row when that section has no records.
	 */
	private RadioEntry recentHeader, collectHeader, collectEmpty, recentEmpty;

	private MineFmAdapter listAdapter;
	private ListView listView;
	private FragmentActivity activity2;
	private MineRemoteCallback callback;
	private ArrayList<RadioEntry> radioList = new ArrayList<RadioEntry>();

	/**
	 * Turns each playback event into a fixed message code on the fragment's UI handler, where
	 * onMessage treats all four codes as a redraw; the buffering events post nothing.
	 */
	private class MineRemoteCallback extends KGFmPlayStateListener.Stub {

		@Override
		public void onBufferingStart() throws RemoteException {

		}

		@Override
		public void onBufferingEnd() throws RemoteException {

		}

		@Override
		public void onPlay() throws RemoteException {
			sendEmptyMessage(13140);
		}

		@Override
		public void onCompletion() throws RemoteException {
			sendEmptyMessage(13144);
		}

		@Override
		public void onError(int error) throws RemoteException {
			sendEmptyMessage(13145);
		}

		@Override
		public void onPause() throws RemoteException {
			sendEmptyMessage(13141);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_fragment_my, container,
				false);
		activity2 = getActivity();
		listView = (ListView) view.findViewById(R.id.fm_mine_all_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initExtras();
		initList();
		// The null check means the listener is created and registered only once, even if
		// onActivityCreated runs again on the same instance.
		if (callback == null) {
			callback = new MineRemoteCallback();
			AppListenerRegistry.addPlayStateListener(callback);
		}
		registerReceiver();
	}

	private void initExtras() {

	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("KG_ACTION_RECENT_DATA");
		filter.addAction("KG_ACTION_COLLECT_DATA");
		filter.addAction("KG_ACTION_MINE_DATA");
		BroadcastHelper.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("KG_ACTION_RECENT_DATA".equals(action)) {
				// Removing any pending load before sending means a burst of broadcasts leads to
				// one reload rather than many.
				workerHandler.removeMessages(recentWhat);
				workerHandler.sendEmptyMessage(recentWhat);
			}
			if ("KG_ACTION_COLLECT_DATA".equals(action)) {
				// The collect action queues the same recentWhat load, because that single load
				// reads both the recent and the collect sections.
				workerHandler.removeMessages(recentWhat);
				workerHandler.sendEmptyMessage(recentWhat);
			}
			if ("KG_ACTION_MINE_DATA".equals(action)) {
				refresh();
			}
		}

	};

	private void initList() {
		imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
		listAdapter = new MineFmAdapter(getActivity(), listView, imageLoader);
		// scrollListener is already set by the instance initializer, and it uses the imageLoader
		// created two lines above.
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(listAdapter);

		recentHeader = new RadioEntry();
		recentHeader.setType(1);
		collectHeader = new RadioEntry();
		collectHeader.setType(2);
		recentEmpty = new RadioEntry();
		recentEmpty.setType(6);
		collectEmpty = new RadioEntry();
		collectEmpty.setType(7);
		// The data arrives later, when the worker's result is posted back as mineDataWhat and
		// handled in onMessage.
		sendEmptyWorkerMessage(recentWhat);
	}

	/**
	 * recentWhat goes to the worker handler and mineDataWhat to the UI handler; both are constant
	 * ints so they can be used as switch case labels.
	 */
	private final int recentWhat = 2;
	private final int mineDataWhat = 3;

	@Override
	protected void handleWorkerMessage(Message msg) {
		switch (msg.what) {
		// Reads rows whose type column is 2 as recent and 1 as collected, newest add_time first,
		// then retags them as types 4 and 5 before storing them under "mine_recent" and
		// "mine_collect".
		case recentWhat:
			Map<String, List<RadioEntry>> mineData = new HashMap<String, List<RadioEntry>>();
			List<RadioEntry> list_recent_radio = new ArrayList<RadioEntry>();
			String recent_selection = "type = ?  ";
			String[] recent_selectionArgs = {String.valueOf(2)};
			String recent_orderby = String.format("%s desc ", "add_time");
			list_recent_radio = RadioRecordDao.getInstance().query(recent_selection, recent_selectionArgs, recent_orderby);
			for (int i = 0; i < list_recent_radio.size(); i++) {
				list_recent_radio.get(i).setType(4);
			}
			mineData.put("mine_recent", list_recent_radio);

			List<RadioEntry> list_collect_radio = new ArrayList<RadioEntry>();
			String collect_selection = "type = ?  ";
			String[] collect_selectionArgs = {String.valueOf(1)};
			String collent_orderby = String.format("%s desc ", "add_time");
			list_collect_radio = RadioRecordDao.getInstance().query(collect_selection, collect_selectionArgs, collent_orderby);
			Message mineMessage = new Message();
			for (int i = 0; i < list_collect_radio.size(); i++) {
				list_collect_radio.get(i).setType(5);
			}
			mineData.put("mine_collect", list_collect_radio);
			mineMessage.what = mineDataWhat;
			mineMessage.obj = mineData;
			// This call runs on the worker thread before the result is posted, so the UI update
			// comes only after it returns.
			FMMainFragment.instance.waitForFragmentFirstStart();
			sendMessage(mineMessage);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case mineDataWhat: {
			if (msg != null && msg.obj instanceof Map) {
				HashMap<String, List<RadioEntry>> mineData = (HashMap<String, List<RadioEntry>>) msg.obj;
				List<RadioEntry> list_recent_radio = mineData.get("mine_recent");
				List<RadioEntry> list_collect_radio = mineData.get("mine_collect");

				// The collect section is added before the recent section. An empty section clears
				// the adapter's own list for it and shows the empty row; otherwise loadSection
				// receives section id 2 for collect and 1 for recent.
				listAdapter.addEntry(collectHeader);
				if (list_collect_radio.size() == 0) {
					listAdapter.clearCollectLists();
					listAdapter.addEntry(collectEmpty);
				} else {
					listAdapter.loadSection((ArrayList) list_collect_radio, 2);
				}

				listAdapter.addEntry(recentHeader);
				if (list_recent_radio.size() == 0) {
					listAdapter.clearRecentLists();
					listAdapter.addEntry(recentEmpty);
				} else {
					listAdapter.loadSection((ArrayList) list_recent_radio, 1);
				}
			}

			// These two calls sit outside the Map check, so the expanded position is reset and
			// pending items are committed even when the message carries no data.
			listAdapter.setExpandedPos(-1);
			listAdapter.commitNewItems();
			break;
		}
		// These are the codes posted by MineRemoteCallback; they redraw the list without querying
		// the database again.
		case 13140:
		case 13141:
		case 13144:
		case 13145:
			refresh();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	{
		// An instance initializer runs before the constructor body, so the listener exists before
		// initList attaches it. Image loading is paused during a fling and resumed on idle or
		// touch scroll.
		scrollListener = new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				switch (state) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					imageLoader.resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageLoader.resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					imageLoader.pause();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppListenerRegistry.removePlayStateListener(callback);
		if (listAdapter != null) {
			listAdapter.releaseResources();
		}
		if (receiver != null) {
			BroadcastHelper.unregisterReceiver(receiver);
		}
		if (imageLoader != null) {
			imageLoader.stop();
			imageLoader.release();
		}
	}

	/**
	 * Resets the adapter's selection and redraws from data it already holds, without a new query;
	 * it does nothing before initList has created the adapter.
	 */
	public void refresh() {
		if (listAdapter != null) {
			listAdapter.resetSelection();
			listAdapter.notifyDataSetChanged();
		}
	}

	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}
}
