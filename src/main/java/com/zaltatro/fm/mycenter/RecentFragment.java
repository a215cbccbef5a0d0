/*
 * Shows the recently played radio list: rows of type "2" in RadioRecordDao, newest add_time first,
 * loaded on the worker handler (message 1) and handed to the UI handler as message 0. An edit mode
 * adds row checkboxes, a select-all box and a bottom EditModeFooter whose click deletes the
 * checked entries from the database and the adapter. Every delete sends KG_ACTION_RECENT_DATA,
 * which this fragment's own receiver also catches, so the list is cleared and queried again.
 * Play-state callbacks arrive through a binder stub and are posted to the UI handler to redraw
 * rows, and a double tap on the title bar scrolls the list to the top.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.db.dao.RadioRecordDao;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click listener for title and state views, as the adapter's selection listener
 * for the checked-count text, and as the footer listener for deleting and leaving edit mode.
 */
public class RecentFragment extends FmBaseWorkerFragment implements
		OnClickListener, OnCheckedChangeListener,
		RadioEntryAdapter.SelectionListener,
		EditModeFooter.FooterListener {
	private View rootView;
	private ListView listView;
	private View contentLayout;
	private View loadingLayout;
	private View refreshLayout;
	private View noRadioLayout;
	private TextView titleText;
	private ImageButton backButton;
	private View titleBarRoot;
	private ImageButton menuButton;
	private ImageButton editButton;
	private View editCancelView;
	private View editHeadView;
	private CheckBox checkAllBox;
	private TextView checkCountText;
	private RadioEntryAdapter adapter;
	private ImageLoader imageLoader;
	private EditModeFooter popupWindow;
	private PlaybackCallback playbackCallback;
	/**
	 * ListView positions count header views but adapter positions do not, so the header count is
	 * subtracted before playing; in edit mode a tap only toggles the row's checkbox.
	 */
	private final OnItemClickListener itemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!adapter.isEditMode()) {
				position = position - listView.getHeaderViewsCount();
				playRadio(position, adapter);
			} else {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.fm_item_select);
				checkBox.toggle();
			}
		}
	};
	/**
	 * Image requests are held while the list flings and resumed when it settles or follows the
	 * finger, so rows that only pass by quickly do not start loads.
	 */
	private final OnScrollListener scrollListener = new OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				imageLoader.resume();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				imageLoader.resume();
				break;
			case SCROLL_STATE_FLING:
				imageLoader.pause();
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	/**
	 * Paints the pressed background, then returns the view's own onTouchEvent result so normal
	 * click handling still happens.
	 */
	OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			updateItemBackground(v, event);
			return v.onTouchEvent(event);
		}
	};
	/**
	 * Tracks whether the footer popup is on screen so show and hide are each applied only once.
	 */
	private boolean popupShowing = false;
	public String tag = null;

	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 最近收听数据变化广播
	 */
	private BroadcastReceiver recentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("KG_ACTION_RECENT_DATA".equals(action)) {
				if (adapter != null) {
					adapter.clearEntries();
					workerHandler.removeMessages(1);
					workerHandler.sendEmptyMessage(1);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_fragment_edit, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// bindViews must run first because the adapter and listeners are attached to the listView
		// it looks up; the receiver is registered last, after the adapter exists.
		super.onActivityCreated(savedInstanceState);
		bindViews();
		imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
		adapter = new RadioEntryAdapter(getActivity(), imageLoader, listView,
				2);
		adapter.setSelectionListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);

		loadRecentData();
		playbackCallback = new PlaybackCallback();
		AppListenerRegistry.addPlayStateListener(playbackCallback);
		registFilters();
		registerRecentReceiver();
	}

	private void registFilters() {
		IntentFilter locationFilter = new IntentFilter();
		locationFilter.addAction("android.kugou.fm.locatinchange");
	}

	/**
	 * Clears the adapter on the UI thread before queuing the query, because onMessage appends
	 * results with addEntries instead of replacing them.
	 */
	private void loadRecentData() {
		titleText.setText("最近收听");
		showLoading();
		adapter.clearEntries();
		workerHandler.removeMessages(1);
		workerHandler.sendEmptyMessage(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.pause();
			imageLoader.release();
		}
		if (popupWindow != null) {
			popupWindow.hide();
		}
		// The footer listener is set through a static method, so it is cleared here to stop the
		// footer calling into this fragment after it is gone.
		EditModeFooter.setFooterListener(null);
		AppListenerRegistry.removePlayStateListener(playbackCallback);
		if (recentReceiver != null) {
			getActivity().unregisterReceiver(recentReceiver);
		}
	}

	/**
	 * Looks up all views and wires their listeners; the refresh layout and the no-radio layout
	 * both trigger the same reload in onClick.
	 */
	private void bindViews() {
		listView = (ListView) rootView
				.findViewById(R.id.fm_all_list);
		contentLayout = rootView
				.findViewById(R.id.fm_channel_fragment_content);
		loadingLayout = rootView.findViewById(R.id.fm_loading_layout);
		refreshLayout = rootView.findViewById(R.id.fm_refresh_layout);
		refreshLayout.setOnClickListener(this);
		noRadioLayout = rootView.findViewById(R.id.fm_no_radio_layout);
		noRadioLayout.setOnClickListener(this);
		backButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_back_image);
		titleText = (TextView) rootView.findViewById(R.id.fm_common_title_txt);
		titleBarRoot = rootView.findViewById(R.id.fm_common_title_bar_root);
		menuButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_menu);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		editButton = (ImageButton) rootView.findViewById(R.id.fm_common_title_edit);
		editCancelView = rootView.findViewById(R.id.fm_common_title_edit_cancel);
		editButton.setOnClickListener(this);
		editCancelView.setOnClickListener(this);
		editHeadView = rootView.findViewById(R.id.fm_edit_head);
		checkAllBox = (CheckBox) rootView.findViewById(R.id.fm_checkall);
		// The box gets a click listener as well as a checked listener; only the click path in
		// onClick applies select-all, because onCheckedChanged is empty, so setChecked calls from
		// onCountChanged do not change the adapter's selection.
		checkAllBox.setOnCheckedChangeListener(this);
		checkAllBox.setOnClickListener(this);
		checkCountText = (TextView) rootView.findViewById(R.id.fm_checkCount);
		popupWindow = new EditModeFooter(getActivity());
		EditModeFooter.setFooterListener(this);
		NetworkUtils.adaptTitleBar(rootView
				.findViewById(R.id.fm_common_title_bar_root),
				getActivity());

		// Each press raises clickCount. Example: a press at 0 ms sets it to 1 and posts
		// MSG_TO_FOCUS for 1000 ms. A press at 300 ms sets it to 2 and posts MSG_DO_FOCUS for 400
		// ms with arg1 2. At 400 ms the count is still 2, so the list scrolls to the top and the
		// count resets. Returning false leaves the event to the title bar's own handling.
		titleBarRoot.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					clickCount++;
					if (clickCount == 1) {
						Message toFocusMessage = clickHandler
								.obtainMessage(MSG_TO_FOCUS);
						toFocusMessage.what = MSG_TO_FOCUS;
						toFocusMessage.arg1 = clickCount;
						clickHandler.sendMessageDelayed(toFocusMessage,
								TIME_TO_FOCUS);
					} else if (clickCount > 1) {
						Message doFocusMessage = clickHandler.obtainMessage(MSG_DO_FOCUS);
						doFocusMessage.what = MSG_DO_FOCUS;
						doFocusMessage.obj = v;
						doFocusMessage.arg1 = clickCount;
						clickHandler.sendMessageDelayed(doFocusMessage,
								TIME_DO_FOCUS);
					}
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		switch (msg.what) {
		// 读取最近
		case 1:
			ArrayList<RadioEntry> list = new ArrayList<RadioEntry>();
			String collect_selection = "type = ?  ";
			String[] collect_selectionArgs = { "2" };
			String collent_orderby = String.format("%s desc ",
					"add_time");
			List<RadioEntry> list_collect_radio = RadioRecordDao.getInstance()
					.query(collect_selection, collect_selectionArgs,
							collent_orderby);

			Message mineMessage = Message.obtain();
			mineMessage.what = 0;
			mineMessage.obj = list_collect_radio;
			waitForFragmentFirstStart();
			handler.sendMessage(mineMessage);
			break;
		}
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ArrayList<RadioEntry> collects = (ArrayList<RadioEntry>) msg.obj;
			if (collects.size() > 0) {
				adapter.addEntries(collects);
				adapter.notifyDataSetChanged();
				showContent();
				// A visible edit header means edit mode is on, so a reload during editing keeps
				// the edit button hidden.
				if (editHeadView.getVisibility() == View.VISIBLE) {// 正在编辑状态
					editButton.setVisibility(View.GONE);
				} else {
					editButton.setVisibility(View.VISIBLE);
				}
			} else {
				editButton.setVisibility(View.GONE);
				showContent();
			}
			break;
		case 13140:
		case 13141:
		case 13144:
		case 13145:
			refreshAdapter();
			break;
		}
	}

	/**
	 * 显示进度条
	 */
	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示内容
	 */
	private void showContent() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		noRadioLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.fm_refresh_layout) {// 刷新
			showLoading();
			if (workerHandler != null) {
				workerHandler.removeMessages(1);
				workerHandler.sendEmptyMessage(1);
			}
		} else if (id == R.id.fm_no_radio_layout) {
			showLoading();
			if (workerHandler != null) {
				workerHandler.removeMessages(1);
				workerHandler.sendEmptyMessage(1);
			}
		} else if (id == R.id.fm_common_title_back_image) {// 返回键
			finish(true);
		} else if (id == R.id.fm_common_title_edit) {// 编辑

			// Entering edit mode swaps the edit button for the edit header, redraws rows with
			// checkboxes, shows the delete footer and posts a statistics event.
			adapter.setEditMode(true);

			editButton.setVisibility(View.GONE);

			editHeadView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			/**
			 * 弹出 编辑的弹出框
			 */
			showEditPopup();
			// 编辑 进入编辑模式的次数 统计
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.ENTER_EDIT_MODE));

		} else if (id == R.id.fm_common_title_edit_cancel) {// 取消编辑
			// Leaving edit mode undoes each step of entering it, and also unchecks the select-all
			// box.
			adapter.setEditMode(false);

			editButton.setVisibility(View.VISIBLE);

			editHeadView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			checkAllBox.setChecked(false);
			hideEditPopup();
		} else if (id == R.id.fm_common_title_menu) {// 菜单
			showMenu(true);
		} else if (id == R.id.fm_checkall) {// 全选
			// Applies the box's new state to every row, then shows the count the adapter reports.
			adapter.setAllChecked(checkAllBox.isChecked());
			adapter.notifyDataSetChanged();
			checkCountText.setText("已选" + adapter.getCheckedCount() + "个");
		}
	}

	/**
	 * 播放电台
	 */
	private void playRadio(int position, RadioEntryAdapter adapter) {
		Object object = adapter.getItem(position);
		RadioEntry radioEntry = (RadioEntry) object;

		if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isPaused()) {
			/**
			 * 相同电台与不同电台区分
			 */
			RadioEntry currentRadio = adapter.getEntries().get(position);
			if (currentRadio.getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {// 相同电台
				// 相同的电台 播放的次数 统计
				EventBus2.post(new StatisticsEvent(getActivity(),
						StatisticsKeys.PLAY_SAME_RADIO));

			} else {
				// 不相同电台播放的次数统计
				EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_RADIO));
			}
		} else {
			// 未播放电台时的播放统计
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_RADIO));
		}

		RadioManager.getInstance().play(getActivity(),
				adapter.getEntries(), position);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 设置条目内容背景
	 */
	private void updateItemBackground(View view, MotionEvent event) {
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			view.setBackgroundResource(R.color.fm_list_item_pressed_color);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			view.setBackgroundResource(android.R.color.white);
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int viewWidth = view.getWidth();
			int viewHeight = view.getHeight();
			if (!(x >= 0 && x <= viewWidth && y >= 0 && y <= viewHeight)) {
				view.setBackgroundResource(android.R.color.white);
			} else {
				view.setBackgroundResource(R.color.fm_list_item_pressed_color);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onCountChanged(int checkCount) {
		checkCountText.setText("已选" + checkCount + "个");

		if (checkCount != adapter.getCount()) {
			checkAllBox.setChecked(false);
		} else {
			checkAllBox.setChecked(true);
		}
	}

	/**
	 * 显示编辑删除的弹出框
	 */
	public void showEditPopup() {
		if (!popupShowing) {
			popupWindow.show(
					getActivity().getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		}
		popupShowing = true;
	}

	/**
	 * 隐藏编辑删除的弹出框
	 */
	public void hideEditPopup() {
		if (popupShowing) {
			popupWindow.hide();
		}
		popupShowing = false;
	}

	@Override
	public void onFooterClick(View popView) {// 删除
		int checkedCount = adapter.getCheckedCount();

		if (checkedCount > 0) {
			Set<Integer> positionSet = adapter.getCheckedPositions();
			Iterator<Integer> iterator = positionSet.iterator();
			int position = 0;
			ArrayList<RadioEntry> dates = adapter.getEntries();
			ArrayList<RadioEntry> myRadioList = new ArrayList<RadioEntry>();
			String selection = "key = ? and type = ? ";
			while (iterator.hasNext()) {
				position = iterator.next();
				RadioEntry radioEntry = dates.get(position);

				String[] selectionArgs = { String.valueOf(radioEntry.getRadioKey()),
						String.valueOf(2) };
				RadioRecordDao.getInstance().delete(selection, selectionArgs);

				myRadioList.add(radioEntry);
			}

			for (int i = 0; i < myRadioList.size(); i++) {
				dates.remove(myRadioList.get(i));
			}

			adapter.setAllChecked(false);
			adapter.notifyDataSetChanged();
			checkCountText.setText("已选0个");

			Toast.makeText(getActivity().getApplicationContext(),
					R.string.fm_has_delete_chosed_radio_tip,
					Toast.LENGTH_SHORT).show();

			// This fragment's own recentReceiver also gets this broadcast, so the list is cleared
			// and queried again from the database.
			getActivity().sendBroadcast(new Intent("KG_ACTION_RECENT_DATA"));// 通知数据删除

			// 删除电台的 统计
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.DELETE_RADIO));

			// When nothing is left, edit mode is closed the same way as a cancel, except the edit
			// button stays hidden; the fragment then finishes after 300 ms.
			if (dates.size() <= 0) {
				adapter.setEditMode(false);

				editButton.setVisibility(View.GONE);

				editHeadView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				checkAllBox.setChecked(false);
				hideEditPopup();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish(true);
					}
				}, 300);
			}
		} else {

			Toast.makeText(getActivity().getApplicationContext(),
					R.string.fm_no_radio_has_select_tip,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFooterDismiss() {// 取消编辑
		editCancelView.performClick();
		if (adapter.getCount() < 1) {
			editButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (screenState == 1) {
			hideEditPopup();
		}
	}

	/**
	 * Binder callbacks run off the UI thread, so each play event is only posted as a message code
	 * to the UI handler; buffering events are ignored.
	 */
	private class PlaybackCallback extends KGFmPlayStateListener.Stub {
		@Override
		public void onBufferingStart() throws RemoteException {
		}

		@Override
		public void onBufferingEnd() throws RemoteException {
		}

		@Override
		public void onPlay() throws RemoteException {
			handler.sendEmptyMessage(13140);
		}

		@Override
		public void onPause() throws RemoteException {
			handler.sendEmptyMessage(13144);
		}

		@Override
		public void onError(int error) throws RemoteException {
			handler.sendEmptyMessage(13145);
		}

		@Override
		public void onCompletion() throws RemoteException {
			handler.sendEmptyMessage(13141);
		}
	}

	private void registerRecentReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("KG_ACTION_RECENT_DATA");
		getActivity().registerReceiver(recentReceiver, filter);
	}

	// 双击标题栏时列表回到顶部
	private static final int MSG_TO_FOCUS = 2;
	/**
	 * MSG_TO_FOCUS follows the first press after 1000 ms to clear a lone press; MSG_DO_FOCUS
	 * follows each later press after 100 ms.
	 */
	private static final int MSG_DO_FOCUS = 0;
	private static final int TIME_TO_FOCUS = 1000;
	private static final int TIME_DO_FOCUS = 100;
	private int clickCount = 0;
	/**
	 * A message acts only if no press came after it was posted (arg1 equals clickCount). Example:
	 * presses at 0, 200 and 250 ms post DO messages with arg1 2 and 3; the one with 2 is dropped,
	 * and the one with 3 scrolls to the top and resets the count.
	 */
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int currentCount = clickCount;
			int count = msg.arg1;
			switch (msg.what) {
			case MSG_DO_FOCUS:
				if (count != currentCount) {
					return;
				}
				if (currentCount >= 2) {
					if (listView != null && listView.getCount() > 0) {// 防止空列表时报错
						listView.setSelection(0);// 滚到顶部
					}
					resetClickCount();
				}
				break;
			case MSG_TO_FOCUS:
				break;
			default:
				return;
			}
			// Only a single press still counted when its 1000 ms MSG_TO_FOCUS arrives is reset
			// here; counts of 2 or more are reset in the MSG_DO_FOCUS branch.
			if (currentCount == 1) {
				resetClickCount();
			}
		}
	};

	protected void resetClickCount() {
		clickCount = 0;
	}

}
