/*
 * Shows the user's collected radio entries as a list that can be played or edited.
 * onActivityCreated wires the views and adapter, then posts message 1 to workerHandler.
 * handleWorkerMessage queries RadioRecordDao and sends the rows back as message 0, and onMessage
 * fills the adapter and switches between the list and empty layouts. The same reload runs when a
 * KG_ACTION_COLLECT_DATA broadcast arrives from another page, and when the refresh layout is
 * clicked. Edit mode shows a check header and a footer popup, whose click un-collects the checked
 * entries through CollectManager and removes them from the adapter's list. Player callbacks only
 * redraw the rows.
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

import com.zaltatro.android.R;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.db.dao.RadioRecordDao;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.stat.KpiStatistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectFragment extends FmBaseWorkerFragment implements OnClickListener, OnCheckedChangeListener, RadioEntryAdapter.SelectionListener, EditModeFooter.FooterListener {

	private ListView collectList;
	private RadioEntryAdapter collectAdapter;
	private ImageLoader imageLoader;

	private View contentLayout;
	private View loadingLayout;

	private View refreshLayout;
	private View noRadioLayout;
	private ImageButton titleBackButton;

	private TextView titleText;
	private ImageButton titleMenuButton;
	private ImageButton titleEditButton;

	private View titleEditCancelButton;

	private View editHead;
	private CheckBox checkAllBox;

	private TextView checkCountText;

	private EditModeFooter editModePopup;

	private BroadcastReceiver topReceiver;

	private View rootView4;
	private View titleBar;

	private CollectCallback callback;

	/**
	 * Outside edit mode, header rows are subtracted so the position indexes the adapter's entries:
	 * with one header, list position 3 plays entry 2. In edit mode the tap toggles the row's
	 * select checkbox instead of playing.
	 */
	private final OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view,  int position, long arg3) {
			boolean isEditMode = collectAdapter.isEditMode();
			if (!isEditMode) {
				int headerCount = collectList.getHeaderViewsCount();
				position = position - headerCount;
				handleItemClick(position, collectAdapter);
			} else {
				CheckBox checkBox=(CheckBox) view.findViewById(R.id.fm_item_select);;
				checkBox.toggle();
			}
		}

	};
	/**
	 * Image loading is paused only while the list flings. It resumes when the list is idle or
	 * dragged by touch, so covers still load during a slow scroll.
	 */
	private final OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE: // 静止
					imageLoader.resume();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageLoader.resume();
					break;
				case OnScrollListener.SCROLL_STATE_FLING: // 滑翔
					imageLoader.pause();
					break;
				default:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	/**
	 * Sets the pressed background first, then hands the event to the view's own touch handling and
	 * returns its result, so clicks still work.
	 */
	OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			updateItemBackground(v, event);
			return v.onTouchEvent(event);
		}
	};

	/**
	 * Read from the "is_send_fm_start_apm" preference in onActivityCreated. While false, an
	 * FM_START record is filled with zero start and end times.
	 */
	private boolean sendApmStarted;

	/**
	 * Guards showPopup and hidePopup so the footer is shown or hidden only on a real state change.
	 */
	private boolean popupShowing = false;

	public String pageTitle = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView4 = inflater.inflate(R.layout.fm_fragment_edit, container, false);
		return rootView4;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run first: it assigns collectList and the title views, and creates editModePopup,
		// all of which the following lines and initCollectView use.
		findViews();

		imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
		collectAdapter = new RadioEntryAdapter(getActivity(), imageLoader, collectList, 1);
		collectAdapter.setSelectionListener(this);
		collectList.setAdapter(collectAdapter);
		collectList.setOnItemClickListener(itemClickListener);
		collectList.setOnScrollListener(scrollListener);
		initCollectView();
		callback = new CollectCallback();
		// Removed again in onDestroy.
		AppListenerRegistry.addPlayStateListener(callback);

		IntentFilter locationIntent = new IntentFilter();
		locationIntent.addAction("android.kugou.fm.locatinchange");
		// The collect receiver stays registered until onDestroy. topReceiver is only created here;
		// it is registered in onResume and unregistered in onPause.
		registerCollectReceiver();
		topReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("action_radio_top")) {
					collectList.setSelection(0);
				}
			}

		};

		sendApmStarted = PreferenceUtils.getBoolean(getActivity(), "is_send_fm_start_apm", false);
		if (!sendApmStarted) {
			ApmManager.getInstance().setStartTime(ApmDataEnum.FM_START, 0L);
			ApmManager.getInstance().addParam(ApmDataEnum.FM_START, "para", "1");
			ApmManager.getInstance().setSuccess(ApmDataEnum.FM_START, true);
			ApmManager.getInstance().setEndTime(ApmDataEnum.FM_START, 0L);
		}
	}

	/**
	 * Clears the adapter before loading because onMessage appends rows rather than replacing them.
	 * Removing any queued message 1 first keeps two loads from stacking up.
	 */
	private void initCollectView() {
		titleText.setText("我的收藏");
		showLoadingState();
		collectAdapter.clearEntries();
		workerHandler.removeMessages(1);
		workerHandler.sendEmptyMessage(1);
	}

	/**
	 * topReceiver needs no handling here because onPause has already unregistered it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (imageLoader != null) {
			imageLoader.cancelAll();
			imageLoader.release();
		}
		if (editModePopup != null) {
			editModePopup.hide();
		}
		AppListenerRegistry.removePlayStateListener(callback);

		if (collectReceiver != null) {
			BroadcastHelper.unregisterReceiver(collectReceiver);
		}

		editModePopup.release();
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		/* listview */
		collectList = (ListView) rootView4.findViewById(R.id.fm_all_list);

		contentLayout = rootView4.findViewById(R.id.fm_channel_fragment_content);
		loadingLayout = rootView4.findViewById(R.id.fm_loading_layout);

		refreshLayout = rootView4.findViewById(R.id.fm_refresh_layout);
		refreshLayout.setOnClickListener(this);
		noRadioLayout = rootView4.findViewById(R.id.fm_no_radio_layout);
		// 头控件
		// 头部title
		titleBackButton = (ImageButton) rootView4.findViewById(R.id.fm_common_title_back_image);
		titleText = (TextView) rootView4.findViewById(R.id.fm_common_title_txt);
		titleBar = rootView4.findViewById(R.id.fm_common_title_bar_root);
		// The title bar is hidden, but it still gets the double-tap listener below.
		titleBar.setVisibility(View.GONE);
		titleMenuButton = (ImageButton) rootView4.findViewById(R.id.fm_common_title_menu);

		titleBackButton.setOnClickListener(this);
		titleMenuButton.setOnClickListener(this);

		titleEditButton = (ImageButton) rootView4.findViewById(R.id.fm_common_title_edit);
		titleEditCancelButton = rootView4.findViewById(R.id.fm_common_title_edit_cancel);

		titleEditButton.setOnClickListener(this);
		titleEditCancelButton.setOnClickListener(this);

		editHead = rootView4.findViewById(R.id.fm_edit_head);
		checkAllBox = (CheckBox) rootView4.findViewById(R.id.fm_checkall);
		checkAllBox.setOnCheckedChangeListener(this);
		checkAllBox.setOnClickListener(this);
		checkCountText = (TextView) rootView4.findViewById(R.id.fm_checkCount);

		editModePopup = new EditModeFooter(activity);
		// Footer clicks and dismissals come back to onFooterClick and onFooterDismiss.
		EditModeFooter.setFooterListener(this);

		NetworkUtils.adjustTitleBar(rootView4.findViewById(R.id.fm_common_title_bar_root), getActivity(), rootView4.findViewById(R.id.fm_common_title_bar_root)
				.getParent());
		// Counts taps to detect a double tap. The first ACTION_DOWN posts MSG_DOUBLE_SINGLE 1000
		// ms later. Every later down posts MSG_DOUBLE carrying the current count 100 ms later.
		// Returning false leaves the touch unconsumed.
		titleBar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						clickCount++;
						if (clickCount == 1) {
							Message message = clickHandler.obtainMessage(MSG_DOUBLE_SINGLE);
							message.what = MSG_DOUBLE_SINGLE;
							message.arg1 = clickCount;
							clickHandler.sendMessageDelayed(message, 1000);
						} else if (clickCount > 1) {
							Message message = clickHandler.obtainMessage(MSG_DOUBLE);
							message.what = MSG_DOUBLE;
							message.obj = v;
							message.arg1 = clickCount;
							clickHandler.sendMessageDelayed(message, 100);
						}
						break;
				}
				return false;
			}
		});

	}

	/**
	 * Page code 4 is what onFooterClick passes to CollectManager, so a change from this page has
	 * already been removed locally, and only the empty state is checked. A change from any other
	 * page clears the rows and collapses the expanded row, then reloads from the database.
	 */
	private BroadcastReceiver collectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("KG_ACTION_COLLECT_DATA".equals(action)) {
				if (collectAdapter == null) {
					return;
				}
				int where = intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0);
				if (where != 4) {
					collectAdapter.clearEntries();
					collectAdapter.setExpandedPosition(-1);
					workerHandler.removeMessages(1);
					workerHandler.sendEmptyMessage(1);
				} else {
					if (collectAdapter.getCount() == 0) {
						showEmptyState();
					}
				}
			}
		}
	};

	/**
	 * Only message 1 is handled. It selects records of type 1, which is the type
	 * CollectManager.setCollect stores, ordered by add_time newest first. It then sends them back
	 * as message 0 for onMessage.
	 */
	@Override
	protected void handleWorkerMessage(Message message) {
		switch (message.what) {
			case 1: {
				List<RadioEntry> list_collect_radio = new ArrayList<RadioEntry>();
				String collect_selection = "type = ?  ";
				String[] collect_selectionArgs = {"1"};
				String collent_orderby = String.format("%s desc ", "add_time");
				list_collect_radio = RadioRecordDao.getInstance().query(collect_selection, collect_selectionArgs, collent_orderby);
				Message mineMessage = Message.obtain();
				mineMessage.what = 0;
				mineMessage.obj = list_collect_radio;
				sendMessage(mineMessage);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Codes 13140 to 13145 come from CollectCallback and only redraw the rows. For message 0, a
	 * non-empty result shows the edit button, appends the rows, switches to the list layout and
	 * broadcasts load status 1. An empty result hides the edit button and shows the empty layout.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onMessage(Message message) {
		switch (message.what) {
			case 13140:
			case 13141:
			case 13144:
			case 13145:
				refreshAdapter();
				break;
			case 0:
				ArrayList<RadioEntry> collects = (ArrayList<RadioEntry>) message.obj;
				if (collects.size() > 0) {
					titleEditButton.setVisibility(View.VISIBLE);
					collectAdapter.addEntries(collects);
					collectAdapter.notifyDataSetChanged();
					showListState();
					sendLoadStatus(1);
				} else {
					titleEditButton.setVisibility(View.GONE);
					showEmptyState();
				}
				break;
		}
	}

	/**
	 * Sends the status under an action and an extra key that share one name.
	 */
	private void sendLoadStatus(int status) {
		Intent statusIntent = new Intent("kg_action_radio_fm_load_status");
		statusIntent.putExtra("kg_action_radio_fm_load_status", status);
		BroadcastHelper.sendBroadcast(statusIntent);
	}

	/**
	 * Each of the three show methods leaves exactly one of the loading, refresh, content and
	 * no-radio layouts visible.
	 */
	private void showLoadingState() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.GONE);
	}

	private void showListState() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		noRadioLayout.setVisibility(View.GONE);
	}

	private void showEmptyState() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The refresh and no-radio layouts both trigger the same reload. Entering edit mode collapses
	 * any expanded row and shows the footer, and cancelling reverses each step and unchecks
	 * check-all. Check-all is applied here on click, not in onCheckedChanged, which is empty.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fm_refresh_layout) {
			showLoadingState();
			if (workerHandler != null) {
				workerHandler.removeMessages(1);
				workerHandler.sendEmptyMessage(1);
			}
		} else if (id == R.id.fm_no_radio_layout) {
			showLoadingState();
			if (workerHandler != null) {
				workerHandler.removeMessages(1);
				workerHandler.sendEmptyMessage(1);
			}
		} else if (id == R.id.fm_common_title_back_image) {
			finish(true);
		} else if (id == R.id.fm_common_title_edit) {
			collectAdapter.setEditMode(true);
			titleEditButton.setVisibility(View.GONE);
			editHead.setVisibility(View.VISIBLE);
			collectAdapter.setExpandedPosition(-1);
			collectAdapter.notifyDataSetChanged();
			showPopup();
			StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.EDIT_COLLECT));
		} else if (id == R.id.fm_common_title_edit_cancel) {
			collectAdapter.setEditMode(false);
			titleEditButton.setVisibility(View.VISIBLE);
			editHead.setVisibility(View.GONE);
			collectAdapter.notifyDataSetChanged();
			checkAllBox.setChecked(false);
			hidePopup();
		} else if (id == R.id.fm_common_title_menu) {
			showMenu(true);
		} else if (id == R.id.fm_checkall) {
			collectAdapter.setAllChecked(checkAllBox.isChecked());
			collectAdapter.notifyDataSetChanged();
			checkCountText.setText("已选" + collectAdapter.getCheckedCount() + "个");
		}
	}

	/**
	 * PLAY_CURRENT is reported only when the user is logged in or VIP and the tapped entry's key
	 * equals the playing key. Every other case reports PLAY_RADIO. Playback always receives the
	 * whole list and starts at the tapped position.
	 */
	private void handleItemClick(int position, RadioEntryAdapter adapter) {
		RadioEntry item = (RadioEntry) adapter.getItem(position);
		if (!AppListenerRegistry.isLoggedIn() && !AppListenerRegistry.isVipUser()) {
			StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_RADIO));
		} else {
			if (adapter.getEntries().get(position).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
				StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_CURRENT));
			} else {
				StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_RADIO));
			}
		}
		RadioManager.getInstance().play(getActivity(), adapter.getEntries(), position);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_radio_top");
		BroadcastHelper.registerReceiver(topReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		BroadcastHelper.unregisterReceiver(topReceiver);
	}

	private void refreshAdapter() {
		collectAdapter.notifyDataSetChanged();
	}

	/**
	 * The buffering events are ignored. Each other event posts its own code, and onMessage turns
	 * all four into a redraw.
	 */
	private class CollectCallback extends KGFmPlayStateListener.Stub {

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
		public void onError(int err) throws RemoteException {
			sendEmptyMessage(13145);
		}

		@Override
		public void onPause() throws RemoteException {
			sendEmptyMessage(13141);
		}
	}

	/**
	 * ACTION_MASK strips the pointer index from the action. A move keeps the pressed colour only
	 * while the finger is inside the view. For example, with a width of 300, x = 320 turns the row
	 * white, as do up, cancel and outside.
	 */
	private void updateItemBackground(View mainLayout, MotionEvent event) {
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mainLayout.setBackgroundResource(R.color.fm_list_item_pressed_color);
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				int width = mainLayout.getWidth();
				int height = mainLayout.getHeight();

				if (x < 0 || x > width || y < 0 || y > height) {
					mainLayout.setBackgroundResource(android.R.color.white);
				} else {
					mainLayout.setBackgroundResource(R.color.fm_list_item_pressed_color);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				mainLayout.setBackgroundResource(android.R.color.white);
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * Check-all ends up checked only when every entry is checked: 3 of 5 unchecks it, and 5 of 5
	 * checks it. Setting it in code reaches only the empty onCheckedChanged, so the adapter's
	 * selection is not re-applied.
	 */
	@Override
	public void onCountChanged(int count) {
		checkCountText.setText("已选" + count + "个");
		if (count != collectAdapter.getCount()) {
			checkAllBox.setChecked(false);
		} else {
			checkAllBox.setChecked(true);
		}
	}

	/**
	 * The footer is anchored to the window's decor view at the bottom and full width, and is
	 * lifted by the status bar height.
	 */
	public void showPopup() {
		if (!popupShowing) {
			editModePopup.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0 + NetworkUtils.getStatusBarHeight(activity));
		}
		popupShowing = true;
	}

	public void hidePopup() {
		if (popupShowing) {
			editModePopup.hide();
		}
		popupShowing = false;
	}

	/**
	 * The checked entries are collected as objects first and removed afterwards. Removing by index
	 * inside the loop would shift later positions: with positions 1 and 3 checked, removing 1
	 * would turn old 3 into 2. Each setCollect call with page 4 deletes the database row and
	 * broadcasts, which the receiver treats as a local change. When nothing is left, edit mode is
	 * closed and the fragment finishes after 300 ms.
	 */
	@Override
	public void onFooterClick(View view) {
		if (collectAdapter.getCheckedCount() > 0) {
			final Set<Integer> keys = collectAdapter.getCheckedPositions();
			Iterator<Integer> iterator = keys.iterator();
			ArrayList<RadioEntry> dates = collectAdapter.getRadioEntries();
			ArrayList<RadioEntry> selects = new ArrayList<RadioEntry>();
			while (iterator.hasNext()) {
				RadioEntry radioEntry = dates.get(iterator.next());
				CollectManager.getInstance().setCollect(radioEntry, false, 4);
				selects.add(radioEntry);
			}

			for (int i = 0; i < selects.size(); i++) {
				dates.remove(selects.get(i));
			}

			collectAdapter.setAllChecked(false);
			collectAdapter.notifyDataSetChanged();
			checkCountText.setText("已选" + 0 + "个");
			Toast.makeText(getActivity().getApplicationContext(), R.string.fm_has_cancel_collect_radio_tip, Toast.LENGTH_SHORT).show();
			KpiStatistics.getInstance(getActivity()).report(5, 0, 0, 0, 2);
			StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.DELETE_COLLECT));

			if (dates.size() <= 0) {
				collectAdapter.setEditMode(false);
				titleEditButton.setVisibility(View.GONE);
				editHead.setVisibility(View.GONE);
				collectAdapter.notifyDataSetChanged();
				checkAllBox.setChecked(false);
				hidePopup();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish(true);
					}
				}, 300);

			}

		} else {
			Toast.makeText(getActivity().getApplicationContext(), R.string.fm_no_radio_has_select_tip, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reuses the cancel button's click path to leave edit mode. The edit button then stays hidden
	 * if no entries remain.
	 */
	@Override
	public void onFooterDismiss() {
		titleEditCancelButton.performClick();
		if(collectAdapter.getCount() < 1){
			titleEditButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * hidePopup also resets popupShowing, so the next showPopup displays the footer again.
	 */
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if(screenState == 1){
			this.hidePopup();
		}
	}

	/* 收藏层关于处理 */

	private void registerCollectReceiver() {

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("KG_ACTION_COLLECT_DATA");

		BroadcastHelper.registerReceiver(collectReceiver, iFilter);
	}

	// 双击标题栏时回到列表顶部
	private int clickCount = 0;
	private static final int MSG_DOUBLE = 0;
	private static final int MSG_DOUBLE_SINGLE = 2;
	/**
	 * MSG_DOUBLE acts only if its count still matches clickCount, so a message superseded by a
	 * later tap is dropped. For example, taps 2 and 3 post counts 2 and 3, and the first one sees
	 * 3 and returns. A count of 2 or more scrolls a non-empty list to the top and resets the
	 * counter. If clickCount is still 1 when MSG_DOUBLE_SINGLE arrives, no second tap came and the
	 * counter is reset.
	 */
	private Handler clickHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int tempClickCount = clickCount;
			int arg1 = msg.arg1;
			switch (msg.what) {
				case MSG_DOUBLE:
					if (arg1 != tempClickCount) {
						return;
					}
					if (tempClickCount >= 2) {
						if (collectList != null && (collectList.getCount() > 0)) {
							collectList.setSelection(0);
						}
						resetClickCount();
					}
					break;
				case MSG_DOUBLE_SINGLE:
					break;
				default:
					return;
			}
			if (tempClickCount == 1) {
				resetClickCount();
			}
		}
	};

	protected void resetClickCount() {
		clickCount = 0;
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
	}

}
