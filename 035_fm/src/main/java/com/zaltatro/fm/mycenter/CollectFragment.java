/*
 * Shows the collected radio stations stored by RadioDao in a list, plays one on tap, and lets the
 * user check and remove several in an edit mode. Every load goes through the same route: request
 * message 1 is posted to workerHandler, queryCollects answers it with message 0 carrying the rows,
 * and handleWorkerResult switches between the list view and the empty view. A collect broadcast
 * and a play-state listener, both registered in onActivityCreated and removed in onDestroy,
 * trigger a reload or a redraw. Tapping the title bar twice within a second scrolls the list back
 * to the top.
 */
package com.zaltatro.fm.mycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.fm.callback.PlayStateCallback;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.db.dao.RadioDao;
import com.zaltatro.fm.play.manager.RadioPlaylistManager;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Besides clicks, this class receives check-count changes from RadioEditAdapter and delete or
 * selection-emptied actions from EditPopup.
 */
public class CollectFragment extends FmBaseWorkerFragment implements
		android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioEditAdapter.OnCheckCountListener, EditPopup.OnActionListener {
	private ListView collectList;
	private RadioEditAdapter adapter;
	private View rootView;
	private View refreshLayout;
	private View noRadioLayout;
	private View contentLayout;
	private View loadingLayout;
	private ImageLoader imageLoader;
	private ImageButton backButton;
	private ImageButton editButton;
	private ImageButton menuButton;
	private View editCancelView;
	private TextView titleText;
	private View editHead;
	private CheckBox checkAll;
	private TextView checkCountText;
	private View titleBar;
	private EditPopup popup;
	/**
	 * Held in a field so that onDestroy can remove the same instance it registered.
	 */
	private CollectFragment.PlaybackListener collectObserver;
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> list, final View view, int position, long paramLong) {
			// Outside edit mode a row tap plays the station. In edit mode it toggles the row's
			// checkbox, which goes back through the adapter's check-count callback.
			if (!adapter.isEditMode()) {
				// The list position counts header views, so they are subtracted to get the adapter
				// index. For example, with one header, position 3 becomes item 2.
				int pos = position - collectList.getHeaderViewsCount();
				playRadio(pos, adapter);
			} else {
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.fm_item_select);
				checkbox.toggle();
			}
		}

	};

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
			// Idle and touch scrolling make the same loader call; only a fling makes the other
			// one.
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				imageLoader.e();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				imageLoader.e();
				break;
			case SCROLL_STATE_FLING:
				imageLoader.d();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {

		}

	};
	View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			updateItemBackground(v, event);
			// Returning the view's own touch result keeps its normal click handling after the
			// background is updated.
			return v.onTouchEvent(event);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_fragment_edit, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run first because loadCollects and the listeners below use the views it
		// finds.
		initViews();
		imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
		// The adapter has to exist before loadCollects, which clears its data.
		adapter = new RadioEditAdapter(getActivity(), imageLoader, collectList, 1);
		adapter.setOnCheckCountListener(this);
		collectList.setAdapter(adapter);
		collectList.setOnItemClickListener(itemClickListener);
		collectList.setOnScrollListener(scrollListener);

		loadCollects();

		collectObserver = new CollectFragment.PlaybackListener();
		AppListenerRegistry.addPlayStateListener(collectObserver);

		IntentFilter intent = new IntentFilter();// 创建IntentFilter对象
		intent.addAction("android.kugou.fm.locatinchange");// 此过滤器未被注册

		registerCollectReceiver();
	}

	// 加载收藏数据
	private void loadCollects() {
		titleText.setText("我的收藏");
		showLoading();// 显示loading动画
		adapter.clearData(); // 在主线程清空数据
		// Removing any queued request first means repeated loads leave a single pending query.
		workerHandler.removeMessages(1);
		workerHandler.sendEmptyMessage(1);
	}

	@Override
	public void onDestroy() {
		// Tears down, in turn, what onActivityCreated set up: the image loader, the popup, the
		// play-state listener and the collect receiver.
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.c();
			imageLoader.f();
		}
		if (popup != null)
			popup.dismiss();
		AppListenerRegistry.removePlayStateListener(collectObserver);
		if (collectReceiver != null)
			getActivity().unregisterReceiver(collectReceiver);
	}

	private void initViews() {
		collectList = (ListView) rootView.findViewById(R.id.fm_all_list);
		contentLayout = rootView.findViewById(R.id.fm_channel_fragment_content);
		loadingLayout = rootView.findViewById(R.id.fm_loading_layout);
		refreshLayout = rootView.findViewById(R.id.fm_refresh_layout);
		refreshLayout.setOnClickListener(this);
		noRadioLayout = rootView.findViewById(R.id.fm_no_radio_layout);
		noRadioLayout.setOnClickListener(this);
		backButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_back_image);
		titleText = (TextView) rootView.findViewById(R.id.fm_common_title_txt);
		titleBar = rootView.findViewById(R.id.fm_common_title_bar_root);
		menuButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_menu);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		editButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_edit);
		editCancelView = rootView.findViewById(R.id.fm_common_title_edit_cancel);
		editButton.setOnClickListener(this);
		editCancelView.setOnClickListener(this);

		editHead = rootView.findViewById(R.id.fm_edit_head);
		checkAll = (CheckBox) rootView.findViewById(R.id.fm_checkall);
		checkAll.setOnCheckedChangeListener(this);
		checkAll.setOnClickListener(this);
		checkCountText = (TextView) rootView.findViewById(R.id.fm_checkCount);

		// The popup listener is set through a static method, so it points at whichever fragment
		// set it last.
		popup = new EditPopup(context);
		EditPopup.setOnActionListener(this);

		NetworkUtils.fitStatusBar(rootView.findViewById(R.id.fm_common_title_bar_root), getActivity(), rootView.findViewById(
				R.id.fm_common_title_bar_root).getParent());

		// Counts touch-downs on the title bar and hands the timing to clickHandler. Returning
		// false leaves the touch for other handlers.
		titleBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					clickCount++;
					// The first tap starts a one-second window that resets the count if no second
					// tap arrives. For taps at 0 ms and 1200 ms, the reset at 1000 ms makes the
					// second tap count as 1 again.
					if (clickCount == 1) {
						Message msg = clickHandler.obtainMessage(CLICK_SINGLE);
						msg.what = CLICK_SINGLE;
						msg.arg1 = clickCount;
						clickHandler.sendMessageDelayed(msg, 1 * 1000);
					} else if (clickCount > 1) {
						Message msg = clickHandler.obtainMessage(DOUBLE_CLICK_TIMEOUT);
						msg.what = DOUBLE_CLICK_TIMEOUT;
						msg.obj = v;
						msg.arg1 = clickCount;
						clickHandler.sendMessageDelayed(msg, DOUBLE_CLICK_INREVAL);
					}
					break;
				}
				return false;
			}
		});
	}

	// 读取本地收藏
	@Override
	protected void queryCollects(Message msg) {
		// Message 1 is the load request sent by loadCollects, onClick and the collect receiver.
		switch (msg.what) {
		case 1:
			ArrayList<RadioEntry> radios = new ArrayList<RadioEntry>();
			// Selects only rows of type 1, newest first by add_time.
			String collect_selection = "type = ?  ";
			String[] collect_selectionArgs = { "1" };
			String collent_orderby = String.format("%s desc ", "add_time");
			List<RadioEntry> list_collect_radio = RadioDao.getInstance().query(collect_selection, collect_selectionArgs,
					collent_orderby);
			Message mineMessage = Message.obtain();
			mineMessage.what = 0;
			mineMessage.obj = list_collect_radio;
			// The result is sent only after waitForFragmentFirstStart returns.
			waitForFragmentFirstStart();
			sendResult(mineMessage);
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handleWorkerResult(Message msg) {
		switch (msg.what) {
		case 0:
			ArrayList<RadioEntry> collects = (ArrayList<RadioEntry>) msg.obj;
			// An empty result hides the edit button, so edit mode cannot start with no rows.
			if (collects.size() > 0) {
				editButton.setVisibility(View.VISIBLE);
				adapter.setData(collects);
				adapter.notifyDataSetChanged();
				showList();
			} else {
				editButton.setVisibility(View.GONE);
				showEmpty();
			}
			break;
		// These are the codes posted by PlaybackListener. They only redraw the existing rows and
		// do not reload from the database.
		case 13140:
		case 13141:
		case 13144:
		case 13145:
			refreshAdapter();
			break;
		default:
			break;
		}

	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.GONE);
	}

	private void showList() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		noRadioLayout.setVisibility(View.GONE);
	}

	private void showEmpty() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The refresh view and the empty view both reload. The null check covers a tap before
		// workerHandler is available.
		if (id == R.id.fm_refresh_layout) {
			showLoading();// 显示loading动画
			if (workerHandler != null) {
				workerHandler.removeMessages(1);
				workerHandler.sendEmptyMessage(1);
			}
		} else if (id == R.id.fm_no_radio_layout) {
			showLoading();// 显示loading动画
			if (workerHandler != null) {
				workerHandler.removeMessages(1);
				workerHandler.sendEmptyMessage(1);
			}
		} else if (id == R.id.fm_common_title_back_image) {
			finish(true);
		} else if (id == R.id.fm_common_title_edit) {// 编辑
			// Entering edit mode clears the highlight (-1), redraws the rows and shows the delete
			// popup.
			adapter.setEditMode(true);
			editButton.setVisibility(View.GONE);
			editHead.setVisibility(View.VISIBLE);
			adapter.setHighlightPosition(-1);
			adapter.notifyDataSetChanged();
			showPopup();
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_COLLECT_EDIT));
		} else if (id == R.id.fm_common_title_edit_cancel) {// 完成编辑
			// Leaving edit mode also unchecks the select-all box and hides the popup.
			// onSelectionEmptied reuses this path through performClick.
			adapter.setEditMode(false);
			editButton.setVisibility(View.VISIBLE);
			editHead.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			checkAll.setChecked(false);
			hidePopup();
		} else if (id == R.id.fm_common_title_menu) {
			showMenu(true);
		} else if (id == R.id.fm_checkall) {
			// Select-all is handled on click rather than in onCheckedChanged. That way the
			// setChecked calls in onCheckCountChanged do not mark every row again.
			adapter.setAllChecked(checkAll.isChecked());
			adapter.notifyDataSetChanged();
			checkCountText.setText("已选" + adapter.getCheckedCount() + "个");
		}
	}

	/**
	 * Records whether the popup is up, so that showPopup and hidePopup do not show it twice or
	 * dismiss it when it is hidden.
	 */
	private boolean menuShowing = false;

	private void playRadio(int position, RadioEditAdapter adapter) {
		RadioEntry tempEntry = (RadioEntry) adapter.getItem(position);
		// Chooses the statistics key only. Tapping the station that is already playing or
		// buffering counts as a click on the playing radio; anything else counts as playing a
		// collected radio.
		if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering()) {
			if (((RadioEntry) adapter.getRadios().get(position)).getRadioId() == AppListenerRegistry.getPlayingRadioKey()) {
				EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_PLAYING_RADIO));
			} else {
				EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_COLLECT_RADIO));
			}
		} else {
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_COLLECT_RADIO));
		}
		// The whole adapter list becomes the playlist, starting at the tapped index.
		RadioPlaylistManager.getInstance().play(getActivity(), adapter.getRadios(), position);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private BroadcastReceiver collectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("KG_ACTION_COLLECT_DATA".equals(action) && adapter != null) {
				// Broadcasts whose source page is 4 are ignored. That is the value deleteSelected
				// passes to setCollected, and it has already updated the list in place.
				if (intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0) != 4) {
					adapter.clearData();
					// Data is cleared and the highlight reset before the reload, so stale rows are
					// not shown while the query runs.
					adapter.setHighlightPosition(-1);
					workerHandler.removeMessages(1);
					workerHandler.sendEmptyMessage(1);
				}
			}
		}
	};
	/**
	 * Number of title-bar touch-downs in the current double-tap window. It is reset by
	 * clickHandler.
	 */
	private int clickCount = 0;
	private static final int CLICK_SINGLE = 2;
	private static final int DOUBLE_CLICK_TIMEOUT = 0;

	/**
	 * 刷新adapter
	 */
	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	private void updateItemBackground(View v, MotionEvent event) {
		int action = event.getAction();
		// Masking with ACTION_MASK drops the pointer-index bits, so the switch also matches events
		// from multi-touch gestures.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 首次触碰
			v.setBackgroundResource(R.color.fm_list_item_pressed_color);
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			int x = (int) event.getX();
			int y = (int) event.getY();
			int w = v.getWidth();
			int h = v.getHeight();
			// While the finger moves, the pressed colour is kept only inside the view's bounds.
			// For a 200×80 row, a point at (-5, 40) or (210, 40) reverts the row to white.
			if (x < 0 | x > w | y < 0 | y > h) {// 当指定位置不在该view的显示内容区域，该view背景透明，即松开时界面显示效果
				v.setBackgroundResource(android.R.color.white);
			} else {
				v.setBackgroundResource(R.color.fm_list_item_pressed_color);
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:// 触碰发生在视图外
		case MotionEvent.ACTION_CANCEL:// 事件取消；当拖动列表时，因为列表的滑动屏幕父组件会截获点击事件，所以会触发该事件
		case MotionEvent.ACTION_UP:// 松开
			v.setBackgroundResource(android.R.color.white);
			break;
		default:
			break;
		}
	}

	public void showPopup() {
		if (!menuShowing)
			popup.show(this.getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0,
					0 + NetworkUtils.getBottomBarHeight(context));
		menuShowing = true;
	}

	public void hidePopup() {
		if (menuShowing)
			popup.dismiss();
		menuShowing = false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onCheckCountChanged(int checkCount) {
		checkCountText.setText("已选" + checkCount + "个");
		// Select-all is checked only when every row is checked. For example, 3 of 3 checks it,
		// while 2 of 3 clears it.
		if (checkCount != adapter.getCount())
			checkAll.setChecked(false);
		else
			checkAll.setChecked(true);
	}

	@Override
	public void deleteSelected(View view) {
		if (adapter.getCheckedCount() > 0) {
			Set<Integer> keys = adapter.getCheckedPositions();
			Iterator<Integer> it = keys.iterator();
			// The checked entries are collected first and then removed by object. Removing by
			// index would shift later positions: with 1 and 3 checked, deleting index 1 first
			// would leave the old item 3 at index 2.
			ArrayList<RadioEntry> dates = adapter.getDataList();
			ArrayList<RadioEntry> selects = new ArrayList<RadioEntry>();
			while (it.hasNext()) {
				RadioEntry radioEntry = dates.get(it.next());
				CollectManager.getInstance().setCollected(radioEntry, false, 4);
				selects.add(radioEntry);
			}
			for (int i = 0; i < selects.size(); i++) { // adapter中删数据
				dates.remove(selects.get(i));
			}
			adapter.setAllChecked(false);
			adapter.notifyDataSetChanged();
			checkCountText.setText("已选0个");
			Toast.makeText(getActivity().getApplicationContext(), R.string.fm_has_cancel_collect_radio_tip, Toast.LENGTH_SHORT)
					.show();
			KpiStatistics.getInstance(getActivity()).report(5, 0l, 0l, 0, 2);
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.DELETE_COLLECT_RADIO));
			// When the last collected radio has been removed, edit mode is closed and the fragment
			// finishes after 300 ms.
			if (dates.size() <= 0) {
				adapter.setEditMode(false);
				editButton.setVisibility(View.GONE);
				editHead.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				checkAll.setChecked(false);
				hidePopup();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish(true);
					}
				}, 300);
			}
		} else {
			Toast.makeText(getActivity().getApplicationContext(), R.string.fm_no_radio_has_select_tip, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onSelectionEmptied() {
		editCancelView.performClick();
		if (adapter.getCount() < 1) {
			editButton.setVisibility(View.GONE);
		}
	}

	private class PlaybackListener extends PlayStateCallback {
		/**
		 * Start and stop are ignored. The other callbacks forward codes that handleWorkerResult
		 * answers with a redraw.
		 */
		@Override
		public void onPlayStart() throws RemoteException {
		}

		@Override
		public void onPlayStop() throws RemoteException {
		}

		@Override
		public void onSongChanged() throws RemoteException {
			sendWorkerEvent(13140);
		}

		@Override
		public void onBufferingEnd() throws RemoteException {
			sendWorkerEvent(13144);
		}

		@Override
		public void onError(int type) throws RemoteException {
			sendWorkerEvent(13145);
		}

		@Override
		public void onProgressUpdate() throws RemoteException {
			sendWorkerEvent(13141);
		}
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		switch (screenState) {
		// Any other screen state leaves the popup as it is.
		case 1:
			hidePopup();
			break;
		}
	}

	private void registerCollectReceiver() {
		// 注册广播
		IntentFilter receiver = new IntentFilter();
		receiver.addAction("KG_ACTION_COLLECT_DATA");
		getActivity().registerReceiver(collectReceiver, receiver);
	}

	public String title = null;

	private Handler clickHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Compares the tap count now with the count carried by the message, to tell whether
			// more taps arrived after the message was posted.
			final int oldCount = clickCount;
			final int msgCount = msg.arg1;
			switch (msg.what) {
			case DOUBLE_CLICK_TIMEOUT:
				if (msgCount == oldCount) {
					// A double tap whose check is still current scrolls to the first row, if there
					// is one, and starts a new count.
					if (oldCount >= 2) {
						if (collectList != null && collectList.getCount() > 0)
							collectList.setSelection(0);
						resetClickCount();
					}
				}
				break;
			case CLICK_SINGLE:
				// The one-second window expired with a single tap, so the count starts over. If
				// more taps came, the double-tap check handles them instead.
				if (oldCount == 1) {
					resetClickCount();
				}
				break;
			}
		}

	};
	private static final int DOUBLE_CLICK_INREVAL = 100;

	protected void resetClickCount() {
		clickCount = 0;
	}
}
