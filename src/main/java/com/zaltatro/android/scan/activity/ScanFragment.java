/*
 * Drives one local-audio scan screen: it starts a scan through ScanUtil, animates progress while
 * the scan runs, and then lists the folders found so the user can untick folders before saving.
 * onCreate posts a delayed start to ScanStartHandler on the work looper, which reads the intent
 * extras and starts the scan. UiHandler on the main thread polls progress every 100 ms. A
 * "scan_over" broadcast leads to MSG_SCAN_ANIM_OVER, then WorkHandler refreshes the folder cache,
 * then MSG_SCAN_OVER builds the result list. Saving or discarding runs as WorkHandler messages 2
 * and 3, which write the unselected folders and per-song flags before the screen closes.
 */
package com.zaltatro.android.scan.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.mymusic.LocalMusicCache;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.android.scan.adapter.FolderAdapter;
import com.zaltatro.android.scan.widget.AddConfirmDialog;
import com.zaltatro.android.scan.widget.ExitScanDialog;
import com.zaltatro.android.scan.widget.ScanningView;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.scan.ScanManager;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.source.SourceConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity despite its name; it is the listener for its own save and select-all clicks, title back
 * clicks and adapter menu clicks. Real closing goes through ScanFragment.super.finish() because
 * finish() is overridden.
 */
public class ScanFragment extends DelegateActivity implements View.OnClickListener,
		TitleBackListener.OnBackClickListener, FolderAdapter.OnMenuClickListener {
	private static final String TAG = ScanFragment.class.getSimpleName();
	/**
	 * Message codes handled by UiHandler; MSG_SCAN is the self-reposting progress poll, the others
	 * mark stages after the scan.
	 */
	private static final int MSG_SCAN = 2;
	private static final int MSG_UPDATE_SCANNED_SPECIAL_FILE_NUM = 4;
	private static final int MSG_SCAN_OVER = 3;
	private static final int MSG_SCAN_ANIM_OVER = 7;
	private static final int MSG_SHOW_SPECIAL_FILE_ENTRY = 8;
	private UiHandler uiHandler;

	private ScanUtil scanUtil;

	private FolderAdapter resultAdapter;

	/**
	 * 标题
	 */
	private TextView headerText;
	/**
	 * 标题下的说明文字
	 */
	private TextView subHeaderText;
	/**
	 * 扫描进度
	 */
	private TextView scanCountText;
	/**
	 * 过滤掉的歌曲
	 */
	private TextView filterCountText;
	/**
	 * 特殊文件提示
	 */
	private TextView specialFileText;
	private ProgressBar scanProgressBar;
	private View scanInfoPanel;
	private ListView resultListView;
	/**
	 * 选择状态
	 */
	private TextView selectedCountText;

	private ExitScanDialog exitDialog;
	private AddConfirmDialog scanConfirmDialog;

	private Button actionButton;
	private View selectAllToggle;
	private TextView saveButton;
	private ImageView selectAllIcon;
	private TextView totalCountText;

	/**
	 * Filled only by loadCompetitorPaths from the scan config; its keys are also copied in order
	 * into competitorPaths, which is the list handed to scanUtil.
	 */
	private Map<String, String> competitorPathsMap = new HashMap<String, String>(
			4);
	private ArrayList<String> competitorPaths = new ArrayList<String>();

	/**
	 * 0 makes ScanStartHandler scan all audio, 1 scans only scanPaths; any other value starts no
	 * scan. Written on the work thread.
	 */
	private int scanType;

	/**
	 * Special files reported after a scan, passed whole to ScanSpecialResultFragment.
	 * MSG_SCAN_OVER reloads it from PlaybackServiceUtil unless a special-file update broadcast has
	 * already set specialFileUpdated.
	 */
	private ArrayList<SpecialFileInfo> specialFileList = new ArrayList<SpecialFileInfo>();

	private ScanStartHandler scanStartHandler;
	private WorkHandler workHandler = null;

	private boolean scanFinished = false;

	/**
	 * Once true, MSG_SCAN_OVER keeps specialFileList as edited by the receiver, and updateResultUi
	 * keeps the current unselectedFolders instead of reloading the saved ones.
	 */
	private boolean specialFileUpdated = false;

	private ScanningView scanningView;

	/**
	 * lastProgress, totalDelayTime and delayStartTime form the end-of-scan ramp window set by the
	 * "scan_over" broadcast: progress climbs from lastProgress to 100 over totalDelayTime ms. All
	 * three are zero when no window is open.
	 */
	private int lastProgress = 0;
	private int totalDelayTime = 0;

	private TextView scanStatusText;

	/**
	 * Read from the "from_type" extra; trace events for clicks are sent only when it is 1.
	 */
	private int fromType = 0;

	/**
	 * Static so UiHandler can read it; taken from the "startTime" extra, and if it is still 0
	 * updateResultUi substitutes SystemClock.elapsedRealtime() before reporting the scan duration.
	 */
	public static long scanStartTime;
	private long delayStartTime = 0;

	/**
	 * Latch shared by the save work and its one-second timer in WorkHandler: whichever of the two
	 * runs second closes the screen. Both run on the work looper, so they never run at once.
	 */
	private boolean finishRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().overridePendingTransition(
				R.anim.fx_slide_top_in, R.anim.comm_activity_open_swipe);
		setContentView(R.layout.scan_fragment);
		// Created on the main thread, so UI messages run there. WorkHandler and ScanStartHandler
		// use the work looper, which runs at background priority.
		uiHandler = new UiHandler(this);
		workHandler = new WorkHandler(getWorkLooper());
		initTitleDelegate();
		getTitleDelegate().setTitle(R.string.scan_fragment_title);
		getTitleDelegate().setMenuVisible(false);

		getTitleDelegate().setOnBackClickListener((TitleBackListener.OnBackClickListener) this);

		initViews();

		scanUtil = ScanUtil.getInstance(getApplicationContext());

		// Paired with removeScanStateListener in onDestroy; the listener only posts messages to
		// uiHandler.
		scanUtil.addScanStateListener(scanStateListener);

		// If a scan is already running, this screen only starts polling it. Otherwise it clears
		// old scan state and registers competitor paths before the scan is started 300 ms later by
		// message 1 on ScanStartHandler.
		if (!scanUtil.isScanning()) {
			scanUtil.clear();
			loadCompetitorPaths();
			scanStartHandler = new ScanStartHandler(getWorkLooper());
			LogUtil.debug(
					TAG,
					"Start: "
							+ new SimpleDateFormat("HH:mm:ss.SSSS")
									.format(new Date(System.currentTimeMillis())));
			scanStartHandler.sendEmptyMessageDelayed(1, 300);
		} else {
			uiHandler.sendEmptyMessage(MSG_SCAN);
		}
		// Must follow initViews, which assigns resultListView.
		initResultList();
		exitDialog = new ExitScanDialog(getActivity(), scanExitListener);
		scanConfirmDialog = new AddConfirmDialog(getActivity(),
				scanConfirmListener);

		// Progress of the special-file pass and the end of the normal scan arrive as these
		// broadcasts and are handled by scanReceiver; unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action.update_scaned_special_file_num");
		filter.addAction("com.zaltatro.android.action.scaned_special_file_over");
		filter.addAction("com.zaltatro.android.scan_over");

		registerReceiver(scanReceiver, filter);

		BackgroundServiceUtil.trace(new TraceTask(this,
				EasyTraceEvent.SCAN_PAGE_SHOW));

		getTitleDelegate().setMenuVisible(false);

		fromType = getIntent().getIntExtra("from_type", 0);

		scanStartTime = getIntent().getLongExtra("startTime", 0L);
		
		// Delayed 300 ms like the scan start. The first count text is built with percent 0, which
		// also seeds the count tag used to smooth later values.
		scanningView.postDelayed(new Runnable() {

			@Override
			public void run() {
				scanningView.createRotateAnimator();
				scanningView.startRotate();
				scanCountText.setText(UiHandler.buildScanCountText(
						ScanFragment.this, false, scanCountText, 0));
				scanStatusText.setVisibility(View.VISIBLE);
			}
		}, 300);
	}

	private void initResultList() {
		// Starts with the cached folder list; updateResultUi later replaces the data with the
		// folders that match the scan range.
		resultAdapter = new FolderAdapter(resultListView, mContext,
				LocalMusicCache.folderSongs, FolderAdapter.Mode.EDIT, this);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Copies the configured competitor paths and passes their keys to scanUtil; it runs only when
	 * no scan is active, before the scan is started.
	 */
	private void loadCompetitorPaths() {
		Map<String, String> pathsMap = scanUtil
				.getCompetitorPathsMapFromConfig();
		for (String key : pathsMap.keySet()) {
			String path = pathsMap.get(key);
			competitorPathsMap.put(key, path);
			competitorPaths.add(key);
		}
		scanUtil.setCompetitorPathsArray(competitorPaths);
	}

	/**
	 * Folder paths whose checkbox is off. It is written on the main thread and read by WorkHandler
	 * during save and discard.
	 */
	private ArrayList<String> unselectedFolders = new ArrayList<String>();

	/**
	 * Rebuilds unselectedFolders from the adapter's selection map, taking every folder whose value
	 * is false; the order follows the map's key order.
	 */
	private void collectUnselectedFolders() {
		Map<String, Boolean> map = resultAdapter.getSelectionMap();
		unselectedFolders.clear();
		for (String key : map.keySet()) {
			if (!map.get(key)) {
				unselectedFolders.add(key);
			}
		}
	}

	/**
	 * Refreshes the folder and song counts and the select-all icon, then resyncs
	 * unselectedFolders, so it must run after every selection change.
	 */
	protected void updateSelectionInfo() {
		int selectedCount = resultAdapter.getSelectedCount();
		selectedCountText.setText(getString(R.string.scan_selected_folder_count,
				selectedCount));
		int selectedSongCount = resultAdapter.getSelectedSongCount();
		saveButton.setText(getString(R.string.scan_save_songs, selectedSongCount));
		int size = resultAdapter.getSelectionMap().size();
		// The icon shows "all selected" only when at least one folder exists and all are ticked;
		// with zero folders 0 == 0 still shows it off.
		if (selectedCount == size && size > 0) {
			selectAllIcon.setImageResource(R.drawable.scan_select_all_on);
		} else {
			selectAllIcon
					.setImageResource(R.drawable.scan_select_all_off);
		}
		collectUnselectedFolders();
	}

	public void initTitleDelegate() {
		enableTitleDelegate(null);
		initDelegates();
	}

	/**
	 * Stops any scan and drops queued UI messages so UiHandler no longer updates views. The toast
	 * reports songs saved during this scan, including special files added through the broadcast.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		scanUtil.stopScan();
		if (scanStartHandler != null)
			scanStartHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		// Unregistering may throw if the receiver is not registered, so the error is caught and
		// only printed.
		try {
			unregisterReceiver(scanReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (scanUtil.getScanHaveSavedNumber() > 0) {
			showToast("已新增" + scanUtil.getScanHaveSavedNumber() + "首音乐至本地音乐");
		}
		scanUtil.removeScanStateListener(scanStateListener);
	}

	private void initViews() {
		actionButton = (Button) findViewById(R.id.action_button);

		actionButton.setText(R.string.scan_action_finish);
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromType == 1) {
					BackgroundServiceUtil.trace(new TraceTask(mContext,
							EasyTraceEvent.SCAN_PAGE_ACTION_CLICK));
				}
				finishScan();
			}
		});
		headerText = (TextView) findViewById(R.id.header_text);
		subHeaderText = (TextView) findViewById(R.id.sub_header_text);
		scanCountText = (TextView) findViewById(R.id.scan_count_text);
		filterCountText = (TextView) findViewById(R.id.filter_count_text);
		specialFileText = (TextView) findViewById(R.id.special_file_text);
		scanProgressBar = (ProgressBar) findViewById(android.R.id.progress);
		scanInfoPanel = findViewById(R.id.scan_info_panel);
		resultListView = (ListView) findViewById(R.id.result_lv);

		selectedCountText = (TextView) findViewById(R.id.selected_count_text);

		scanningView = (ScanningView) findViewById(R.id.scanning_view);
		// Decoding the background image can run out of memory; the view is then left without it
		// rather than crashing the screen.
		try {
			scanningView
					.setBackgroundResource(R.drawable.job_art);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
		scanningView.setScanningAnimListener(scanningAnimListener);
		totalCountText = (TextView) findViewById(R.id.selected_song_count_text);

		// Reuses the included title bar inside the result panel as a plain close bar: the quick
		// view and title text are hidden and the back button shows a close icon.
		scanInfoPanel.findViewById(R.id.title_vs_quick).setVisibility(View.GONE);
		((TextView) scanInfoPanel.findViewById(R.id.title_text))
				.setText(R.string.scan_result_title);

		scanInfoPanel.findViewById(R.id.title_backbtn_lin).setBackgroundResource(
				R.drawable.transparent);
		scanInfoPanel.findViewById(R.id.title_backbtn_lin).setTag(null);
		((ImageView)scanInfoPanel.findViewById(R.id.title_backbtn)).setImageResource(R.drawable.ic_common_title_bar_close);
		scanInfoPanel.findViewById(R.id.title_text_layout).setVisibility(View.GONE);
		NetworkUtils.adjustLayout(
				(LinearLayout) scanInfoPanel
						.findViewById(R.id.bottom_include0), getActivity(),
				getResources().getDimensionPixelSize(
						R.dimen.scan_title_bar_height), 0, 0, 0, 0);
		NetworkUtils.adjustLayoutStyle(
				(LinearLayout) scanInfoPanel
						.findViewById(R.id.bottom_include0), getActivity(),
				false);
		// The close icon behaves like the title back button.
		scanInfoPanel.findViewById(R.id.title_backbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackClick(v);
					}
				});
		scanStatusText = (TextView) findViewById(R.id.scan_status);
		selectAllToggle = findViewById(R.id.select_all_toggle);
		selectAllIcon = (ImageView) findViewById(R.id.selected_all_icon);
		selectAllToggle.setOnClickListener(this);
	}

	/**
	 * Thread priority for the work looper used by ScanStartHandler and WorkHandler.
	 */
	@Override
	protected int getWorkLooperThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

	/**
	 * Closes first, then traces the back click only for entries with from_type 1 while the scan or
	 * its animation is still running.
	 */
	@Override
	public void onBackPressed() {
		finishScan();
		if (fromType == 1
				&& (scanUtil.isScanning() || !scanningView.isScanFinished())) {
			LogUtil.e("devuser", "CLICK_SCANNING_PAGE_BACK");
			BackgroundServiceUtil.trace(new TraceTask(this,
					EasyTraceEvent.SCAN_PAGE_BACK_CLICK));
		}
	}

	/**
	 * During the scan animation the scan is stopped. Afterwards any special-file list held by the
	 * playback service is cleared. Both paths call super.finish() directly, because this.finish()
	 * would call back into finishScan.
	 */
	private void finishScan() {
		if (!scanningView.isScanFinished()) {
			scanUtil.stopScan();
			super.finish();
		} else {
			int specialSongNum = 0;
			if (PlaybackServiceUtil.getSpecialFilelInfoArray() != null) {
				specialSongNum = PlaybackServiceUtil.getSpecialFilelInfoArray()
						.size();
				if (specialSongNum > 0) {
					PlaybackServiceUtil.clearSpecialFileList();
				}
			}
			super.finish();
		}
	}

	/**
	 * The menu key is consumed so no options menu opens on this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every finish() call, from this class or elsewhere, goes through finishScan.
	 */
	@Override
	public void finish() {
		finishScan();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_button:
			saveAndFinish();
			if (fromType == 1) {
				BackgroundServiceUtil.trace(new TraceTask(this,
						EasyTraceEvent.SCAN_RESULT_SAVE_CLICK));
			}
			break;
		// Toggles on equality. With 5 folders and 5 ticked it deselects all, with 4 ticked it
		// selects all, and with 0 folders it calls deselectAll.
		case R.id.select_all_toggle:
			if (resultAdapter.getSelectedCount() == resultAdapter
					.getSelectionMap().size()) {
				resultAdapter.deselectAll();
				if (fromType == 1) {
					BackgroundServiceUtil.trace(new TraceTask(this,
							EasyTraceEvent.SCAN_RESULT_UNSELECT_ALL));
				}
			} else {
				resultAdapter.selectAll();
				if (fromType == 1) {
					BackgroundServiceUtil.trace(new TraceTask(this,
							EasyTraceEvent.SCAN_RESULT_SELECT_ALL));
				}
			}
			updateSelectionInfo();
			break;
		}
	}

	/**
	 * 点击完成,显示进度并在工作线程中保存勾选结果
	 */
	private void saveAndFinish() {
		showProgressDialog();
		workHandler.sendEmptyMessage(2);
	}

	/**
	 * The dialog is created once and reused; a second call only reshows it and reapplies the text
	 * styling.
	 */
	@Override
	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(getString(R.string.scan_saving));
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		View v = mProgressDialog.getWindow().getDecorView();
		setDialogText(v);
	}

	/**
	 * 收集未勾选文件夹中的音乐到localMusicList
	 */
	private void collectSelectedMusic() {
		if (folderMusicMap.size() <= 0) {
			for (String path : unselectedFolders) {
				localMusicList.addAll(LocalMusicDao
						.queryLocalAudiosFromKGSongByFolder(path, 1));
			}
		} else {
			for (String path : unselectedFolders) {
				ArrayList<LocalMusic> list = folderMusicMap.get(path);
				if (list != null && list.size() > 0)
					localMusicList.addAll(list);
				else
					localMusicList.addAll(LocalMusicDao
							.queryLocalAudiosFromKGSongByFolder(path, 1));
			}
		}
	}

	/**
	 * Songs to be flagged as not user-added when saving; built by collectSelectedMusic on the work
	 * thread.
	 */
	private ArrayList<LocalMusic> localMusicList = new ArrayList<LocalMusic>();
	/**
	 * Only regular files from the "scan_paths" extra, without duplicates; filled by
	 * ScanStartHandler.
	 */
	List<String> scannedPaths = new ArrayList<String>();// 扫描范围内的文件路径

	/**
	 * Groups scanned files by parent folder using the first database record found for each file.
	 * For example, /a/x.mp3 and /a/y.mp3 give "/a" -> [x, y]. Files without a record or a parent
	 * path are only logged. With no scanned files the map stays empty.
	 */
	void buildFolderMusicMap() {
		folderMusicMap.clear();
		// 根据扫描范围,找到对应的音乐
		if (scannedPaths.size() > 0)
			for (String path : scannedPaths) {
				ArrayList<LocalMusic> found = LocalMusicDao
						.queryLocalAudiosFromKGSongByFile(path);
				LocalMusic music = found.isEmpty() ? null : found.get(0);
				if (music != null && music.getFileInfo() != null
						&& music.getFileInfo().getParentPath() != null) {
					LogUtil.debug(TAG,
							String.format("file [%s] found, parentPath is [%s]",
									path, music.getFileInfo().getParentPath()));
					ArrayList<LocalMusic> list = folderMusicMap.get(music.getFileInfo()
							.getParentPath());
					if (list == null) {
						list = new ArrayList<LocalMusic>();
						folderMusicMap.put(music.getFileInfo().getParentPath(), list);
					}
					list.add(music);
				} else {
					LogUtil.debug(TAG, String.format("file [%s] not found", path));
				}
			}
	}

	/**
	 * Same close and trace sequence as onBackPressed, for the title bar's back button and the
	 * panel's close icon.
	 */
	@Override
	public void onBackClick(View v) {
		finishScan();
		if (fromType == 1
				&& (scanUtil.isScanning() || !scanningView.isScanFinished())) {
			LogUtil.e("devuser", "CLICK_SCANNING_PAGE_BACK");
			BackgroundServiceUtil.trace(new TraceTask(this,
					EasyTraceEvent.SCAN_PAGE_BACK_CLICK));
		}
	}

	/**
	 * Menu clicks from the folder adapter only send a trace event here.
	 */
	@Override
	public void onMenuClick() {
		if (fromType == 1) {
			BackgroundServiceUtil.trace(new TraceTask(this,
					EasyTraceEvent.SCAN_RESULT_MENU_CLICK));
		}
	}

	/**
	 * Static with a weak reference, so queued or delayed messages do not keep a closed activity
	 * alive. It reads and writes the activity's fields directly, all on the main thread.
	 */
	private static class UiHandler extends Handler {
		private final WeakReference<ScanFragment> fragmentRef;

		public UiHandler(ScanFragment fragment) {
			fragmentRef = new WeakReference<ScanFragment>(fragment);
		}

		/**
		 * Scan paths waiting to be shown in the status line. Empty paths and repeats of the last
		 * entry are not queued, and the queue stops growing at 30 while the scan runs.
		 */
		private List<String> pendingPaths = new ArrayList<String>();

		/**
		 * Counts MSG_SCAN polls; while scanning, the status line advances only on even ticks,
		 * about every 200 ms at the 100 ms poll rate.
		 */
		private int tickCount = 0;
		/**
		 * Makes the result panel slide in at most once for this handler.
		 */
		private boolean animStarted = false;
		/**
		 * Makes the special-file tip animate and send its show trace only the first time it
		 * appears.
		 */
		private boolean tipShown = false;
		/**
		 * Shared action behind the special-file tip: it opens ScanSpecialResultFragment with the
		 * current specialFileList and traces the click if the activity still exists.
		 */
		private ClickableSpan specialFileSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				ScanFragment fragment = fragmentRef.get();
				if (fragment != null) {
					Intent intent = new Intent(widget.getContext(),
							ScanSpecialResultFragment.class);
					intent.putExtra("special_filelist",
							fragment.specialFileList);
					fragment.startActivity(intent);
					if (fragment.fromType == 1) {
						BackgroundServiceUtil.trace(new TraceTask(
								widget.getContext(), EasyTraceEvent.SCAN_RESULT_SPECIAL_FILE_CLICK));
					}
					BackgroundServiceUtil.trace(new TraceTask(
							widget.getContext(),
							EasyTraceEvent.SPECIAL_FILE_ENTRY_CLICK));
				}
				LogUtil.e("scan", "跳转到特殊文件扫描过滤界面");
			}
		};

		@Override
		public void handleMessage(Message msg) {
			ScanFragment fragment = fragmentRef.get();
			// Messages that arrive after the activity is gone or closing are dropped.
			if (fragment == null || fragment.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_SCAN:
				String path;
				if (fragment.scanUtil.isScanning()) {
					path = fragment.scanUtil.getNextScanPath();
				} else {
					path = fragment.scanUtil.getNextScanPath();
				}
				// A null path becomes empty so the progress update below still runs; empty paths
				// are never queued.
				if (path == null) {
					path = "";
				}
				if (path != null) {
					int percent = fragment.scanUtil
							.getScanPersent((fragment.scanType));
					LogUtil.debug(TAG, String.format("getScanPersent %d", percent));
					String scanPath = path;
					if (pendingPaths.size() <= 0) {
						if (!TextUtils.isEmpty(path)) {
							pendingPaths.add(scanPath);
						}
					} else {
						String lastScanPath = pendingPaths.get(pendingPaths
								.size() - 1);
						if (!TextUtils.equals(lastScanPath, scanPath)) {
							// The 30-entry limit applies only while scanning; once the scan stops,
							// every new distinct path is queued.
							if (pendingPaths.size() < 30
									|| !fragment.scanUtil.isScanning()) {
								if (!TextUtils.isEmpty(path)) {
									pendingPaths.add(scanPath);
								}
							}
						}
					}

					int oldpercent = fragment.scanProgressBar.getProgress();

					// && binds before ||, so progress never moves backward, and a jump to above 95
					// by more than 30 points is held. For example, old 50 and new 97 stay at 50.
					if (percent > 95 && percent - oldpercent > 30
							|| percent < oldpercent)
						percent = oldpercent;
					LogUtil.debug(TAG, String.format("oldpercent %d", oldpercent));
					int percent2 = -1;
					LogUtil.debug(TAG, String.format("totalDelayTime %d",
							fragment.totalDelayTime));
					int totalDelayTime = fragment.totalDelayTime;
					long delayStartTime = fragment.delayStartTime;
					int lastProgress = fragment.lastProgress;
					// Inside the ramp window progress is interpolated: lastProgress 60,
					// totalDelayTime 2000 and 500 ms elapsed give 60 + 40 * 500 / 2000 = 70. It is
					// used only if higher than the scanner's value. After the window ends,
					// percent2 stays -1.
					if (totalDelayTime > 0) {
						long currentTime = System.currentTimeMillis();
						if (currentTime < totalDelayTime + delayStartTime) {
							percent2 = lastProgress
									+ (100 - lastProgress)
									* (int) (currentTime - delayStartTime)
									/ totalDelayTime;
						}
						LogUtil.debug(TAG,
								String.format("percent2 %d", percent2));
						if (percent2 > percent) {
							percent = percent2;
						}
					}
					fragment.scanProgressBar.setProgress(percent);
					fragment.scanCountText.setText(buildScanCountText(fragment,
							false, fragment.scanCountText, percent));
					// Once the scan has stopped and progress is past 90, the newest queued path is
					// shown each tick; before that, the oldest is shown every second tick.
					if (!fragment.scanUtil.isScanning() && percent > 90) {
						if (pendingPaths.size() > 0) {
							String showTextString = pendingPaths
									.remove(pendingPaths.size() - 1);
							fragment.scanStatusText.setText(fragment.getString(
									R.string.scan_status_path, showTextString));
						}

					} else {
						if (tickCount % 2 == 0 && pendingPaths.size() > 0) {
							String showTextString = pendingPaths.remove(0);
							fragment.scanStatusText.setText(fragment.getString(
									R.string.scan_status_path, showTextString));
						}
					}
					tickCount += 1;
				}
				// Each handled MSG_SCAN queues the next poll in 100 ms while scanning or while a
				// ramp window is open. Every extra MSG_SCAN sent from elsewhere starts another
				// chain until removeMessages(MSG_SCAN) runs.
				if (fragment.scanUtil.isScanning()
						|| fragment.totalDelayTime > 0) {
					sendMessageDelayed(obtainMessage(MSG_SCAN), 100);
				} else {
					LogUtil.debug(TAG, "End: "
							+ new SimpleDateFormat("HH:mm:ss.SSSS")
									.format(new Date(System.currentTimeMillis())));
				}
				break;
			// Posted by WorkHandler after the folder cache is refreshed, so the result list is
			// built from fresh data. The panel slide is delayed 500 ms, and older pending slide
			// messages are removed first.
			case MSG_SCAN_OVER:
				LogUtil.e("scan", "MSG_SCAN_OVER");
				pendingPaths.clear();
				tickCount = 0;
				updateResultUi(fragment);
				fragment.updateSelectionInfo();
				// A special-file update broadcast has already edited specialFileList, so it is not
				// overwritten here.
				if (!fragment.specialFileUpdated) {
					fragment.specialFileList.clear();
					ArrayList<SpecialFileInfo> infoList = PlaybackServiceUtil
							.getSpecialFilelInfoArray();
					if (infoList != null) {
						fragment.specialFileList.addAll(infoList);
					}
				}
				showSpecialFileEntry(fragment);
				removeMessages(MSG_SHOW_SPECIAL_FILE_ENTRY);
				sendEmptyMessageDelayed(MSG_SHOW_SPECIAL_FILE_ENTRY, 500);
				break;

			case MSG_UPDATE_SCANNED_SPECIAL_FILE_NUM:
				showSpecialFileEntry(fragment);
				break;

			// Ends the scan: stops the animation, asks the work thread to refresh the folder cache
			// (which leads to MSG_SCAN_OVER), closes the ramp window and cancels polling, then
			// pins progress at 100.
			case MSG_SCAN_ANIM_OVER:
				fragment.scanningView.stopScanning();
				fragment.scanFinished = true;
				fragment.workHandler.sendEmptyMessage(1);
				fragment.delayStartTime = 0;
				fragment.lastProgress = 0;
				fragment.totalDelayTime = 0;
				pendingPaths.clear();
				tickCount = 0;
				removeMessages(MSG_SCAN);
				fragment.scanProgressBar.setProgress(100);
				break;
			// Slides the result panel up from its own height over 300 ms and broadcasts
			// "ScanTypeFragment.finsh", only once per handler.
			case MSG_SHOW_SPECIAL_FILE_ENTRY:
				if (!animStarted) {
					animStarted = true;
					Animation anim = new TranslateAnimation(0, 0,
							fragment.scanInfoPanel.getHeight(), 0);
					anim.setDuration(300);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							fragment.scanInfoPanel.clearAnimation();
						}
					});
					fragment.scanInfoPanel.setVisibility(View.VISIBLE);
					fragment.scanInfoPanel.startAnimation(anim);
					fragment.sendBroadcast(new Intent(
							"ScanTypeFragment.finsh"));
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Shows the special-file count when there is at least one entry and hides the tip when
		 * there are none. The click listener is reset on each call, but the animation and show
		 * trace happen once.
		 */
		private void showSpecialFileEntry(ScanFragment fragment) {
			int specialSongNum = fragment.specialFileList.size();
			if (specialSongNum > 0) {
				fragment.specialFileText.setText(fragment.getString(
						R.string.scan_special_file_count, specialSongNum));
				fragment.specialFileText
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								specialFileSpan.onClick(v);
							}
						});
				fragment.specialFileText.setVisibility(View.VISIBLE);
				if (!tipShown) {
					TranslateAnimation an = new TranslateAnimation(0, 0,
							fragment.specialFileText.getHeight(), 0);
					an.setDuration(1000);
					fragment.specialFileText.startAnimation(an);
					tipShown = true;
					BackgroundServiceUtil.trace(new TraceTask(
							fragment,
							EasyTraceEvent.SPECIAL_FILE_ENTRY_SHOW));
				}
			} else {
				fragment.specialFileText.setVisibility(View.GONE);
			}
		}

		/**
		 * Fills the result panel after a scan: counts, filter note, the folder list limited to the
		 * scan range, and the preset unselected folders. It then stops polling and reports the
		 * scan to APM.
		 */
		private void updateResultUi(ScanFragment fragment) {

			fragment.scanCountText.setText(fragment.getString(
					R.string.scan_song_count,
					fragment.scanUtil.getScanSuccessNumber()));
			fragment.totalCountText.setText(fragment.getString(
					R.string.scan_song_count,
					fragment.scanUtil.getScanSuccessNumber()));

			if (fragment.scanUtil.getFilterSongNumber() > 0) {
				fragment.filterCountText.setVisibility(View.VISIBLE);
				fragment.filterCountText.setText(fragment.getString(
						R.string.scan_filter_count,
						fragment.scanUtil.getFilterSongNumber()));
			} else {
				fragment.filterCountText.setVisibility(View.GONE);
			}

			// Without a special-file update, the unselected folders saved from an earlier session
			// are reapplied to the new result.
			if (!fragment.specialFileUpdated) {// 非特殊文件扫描完
				fragment.unselectedFolders.clear();
				fragment.unselectedFolders.addAll(DeviceUtils
						.getUnselectedScanFolders(fragment.mContext));
			}
			fragment.buildFolderMusicMap();
			List<FolderInfo2> resultList = new ArrayList<FolderInfo2>();
			if (LocalMusicCache.folderSongs != null) {
				// A cached folder is kept when a scanned directory is that folder or an ancestor
				// of it, or when a scanned path is a file and folderMusicMap has songs for that
				// folder. For example, scan path /sdcard/Music keeps /sdcard/Music/pop but not
				// /sdcard/Music2. With no scan paths, all cached folders are kept.
				if (fragment.scanPaths != null && fragment.scanPaths.size() > 0) {
					for (FolderInfo2 sc : LocalMusicCache.folderSongs) {
						for (String path : fragment.scanPaths) {
							if (sc != null && path != null
									&& sc.getFolderPath() != null) {
								try {
									File scanFile = new File(path);
									File folderFile = new File(sc.getFolderPath());
									ArrayList<LocalMusic> list = fragment.folderMusicMap
											.get(sc.getFolderPath());
									LogUtil.debug(TAG, String.format(
											"path1: [%s]", scanFile.getAbsolutePath()));
									LogUtil.debug(TAG, String.format(
											"path2: [%s]", folderFile.getAbsolutePath()));
									if ((scanFile.isDirectory() && isUnderFolder(
											scanFile.getAbsolutePath(), folderFile.getAbsolutePath()))
											|| (!scanFile.isDirectory()
													&& list != null && list
													.size() > 0)) {
										// 如果在扫描范围内,且不在结果列表中
										if (!resultList.contains(sc)) {
											// After a folder is added, the remaining scan paths
											// are not checked for it.
											resultList.add(sc);
											break;
										}
									}
								} catch (Exception e) {
								}
							}
						}
					}
				} else {
					resultList.addAll(LocalMusicCache.folderSongs);
				}
			}
			// setData must come before cancelSelection so the preset unselected folders are
			// unticked in the new data.
			fragment.resultAdapter.setData(resultList);
			fragment.resultAdapter.cancelSelection(fragment.unselectedFolders);
			fragment.resultAdapter.setMusics(fragment.folderMusicMap);
			fragment.resultAdapter.notifyDataSetChanged();
			// The totals row and list are shown only when at least one folder matched, and any
			// open exit dialog is dismissed.
			if (resultList.size() > 0) {
				fragment.scanInfoPanel.findViewById(R.id.totalcountlayout)
						.setVisibility(View.VISIBLE);
				fragment.resultListView.setVisibility(View.VISIBLE);
				fragment.exitDialog.dismiss();
			}
			// Polling stops here, and the final count uses the "finished" string with the exact
			// number.
			fragment.uiHandler.removeMessages(MSG_SCAN);
			fragment.scanCountText.setText(buildScanCountText(fragment, true,
					fragment.scanCountText, 100));
			// Reports the scan to APM with a start time, the success count as "sf" and fixed state
			// parameters, then ends the LOCAL_SCAN record.
			ApmManager dlgt = ApmManager.getInstance();
			if (scanStartTime == 0)
				scanStartTime = SystemClock.elapsedRealtime();
			dlgt.setStartTime(ApmDataEnum.LOCAL_SCAN,
					scanStartTime);
			Bundle b = new Bundle();
			b.putString("state_1", "3");
			String sap = "2";
			b.putString("sap", sap);
			b.putString("sf", "" + fragment.scanUtil.getScanSuccessNumber());
			dlgt.addParams(ApmDataEnum.LOCAL_SCAN, b);
			dlgt.end(ApmDataEnum.LOCAL_SCAN, -2L);
		}

		// The folder itself or a path below it; a sibling that only starts with its name is not.
		private static boolean isUnderFolder(String folder, String path) {
			String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
			return path.equals(folder) || path.startsWith(prefix);
		}

		/**
		 * Smooths the displayed song count using the last shown value stored in the view's tag.
		 * Below 90% it moves a fifth of the way: last 10 and current 60 give (40 + 60) / 5 = 20.
		 * At 90% or more it adds one per call. When finished it shows the exact number.
		 */
		public static SpannableString buildScanCountText(ScanFragment fragment,
				boolean isFinished, View textView, int scanPercent) {
			Object object = textView.getTag();
			int lastScanNum = 0;
			if (object != null && object instanceof Integer) {
				lastScanNum = (Integer) object;
			}
			int currentScanNum = fragment.scanUtil.getScanSuccessNumber();
			int optScanNum = currentScanNum;
			if (!isFinished && currentScanNum > lastScanNum) {
				if (scanPercent < 90) {
					optScanNum = (lastScanNum * 4 + currentScanNum) / 5;
				} else {
					optScanNum = lastScanNum + 1;
				}
			}
			textView.setTag(optScanNum);
			String songNumStr = fragment.getString(isFinished ? R.string.scan_song_count_finished
					: R.string.scan_song_count, optScanNum);
			SpannableString spString = new SpannableString(songNumStr);
			// The spans colour and enlarge the number between the two marker phrases; startIndex +
			// 3 skips the three characters of the first marker.
			int startIndex = songNumStr.indexOf("扫描到");
			int endIndex = songNumStr.indexOf("首歌曲");
			spString.setSpan(
					new ForegroundColorSpan(Color.parseColor("#249ef6")),
					startIndex + 3, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spString.setSpan(new RelativeSizeSpan(1.5f), startIndex + 3,
					endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spString;
		}

	}

	/**
	 * Runs on the work looper. It reads the scan options from the intent, collects the regular
	 * files among the scan paths, starts polling and then starts the scan.
	 */
	private class ScanStartHandler extends Handler {

		public ScanStartHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				useFilter = getIntent().getBooleanExtra("use_filter", false);
				scanType = getIntent().getIntExtra("type", 0);
				// May be null; read later on the main thread by updateResultUi.
				scanPaths = getIntent().getStringArrayListExtra("scan_paths");
				if (scanPaths != null && scanPaths.size() > 0)
					for (String p : scanPaths) {
						if (!TextUtils.isEmpty(p)) {
							try {
								File file = new File(p);
								if (file.isFile() && !scannedPaths.contains(p)) {
									scannedPaths.add(p);
								}

							} catch (Exception e) {
							}
						}
					}
				// Polling starts before the scan begins. If the first poll sees no active scan,
				// the chain stops, and the listener's progress callbacks start it again.
				uiHandler.sendEmptyMessage(MSG_SCAN);
				if (scanType == 0) {
					scanUtil.scanAllAudios(useFilter, true, false, false);
				} else if (scanType == 1) {

					scanUtil.scanFolder(true, useFilter, scanPaths, true,
							false, false, false);
				}
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * Scan targets from the "scan_paths" extra, written on the work thread and read on the main
	 * thread; null when not supplied.
	 */
	private ArrayList<String> scanPaths;

	/**
	 * Runs on the main thread and handles the three actions registered in onCreate: a special-file
	 * update, the end of the special-file pass, and the end of the normal scan.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zaltatro.android.action.update_scaned_special_file_num")) {
				specialFileUpdated = true;
				int scaned_special_file_num = intent.getIntExtra(
						"special_file_num", 0);
				// Entries are indexes into specialFileList and are removed starting from the last
				// entry, so with ascending indexes the earlier removals do not shift the later
				// ones. Indexes past the current list size are skipped.
				ArrayList<Integer> removeFileList = (ArrayList<Integer>) intent
						.getSerializableExtra("special_file_list");
				if (removeFileList != null && removeFileList.size() > 0) {
					for (int i = removeFileList.size() - 1; i >= 0; i--) {
						if (specialFileList.size() > i) {
							int removecount = removeFileList.get(i);
							if (removecount < specialFileList.size()) {
								specialFileList.remove(removecount);
							}
						}
					}
				}
				// Special files added by the extra pass also count toward the saved and success
				// totals shown in the UI and in the closing toast.
				scanUtil.setHaveScanSavedNumber(scanUtil
						.getScanHaveSavedNumber() + scaned_special_file_num);
				scanUtil.setScanSuccessNumber(scanUtil.getScanSuccessNumber()
						+ scaned_special_file_num);
				// Pending updates are removed first so bursts of broadcasts give one refresh.
				uiHandler.removeMessages(MSG_UPDATE_SCANNED_SPECIAL_FILE_NUM);
				uiHandler.sendEmptyMessage(MSG_UPDATE_SCANNED_SPECIAL_FILE_NUM);
			} else if (action.equals("com.zaltatro.android.action.scaned_special_file_over")) {
				uiHandler.removeMessages(MSG_UPDATE_SCANNED_SPECIAL_FILE_NUM);
				specialFileList.clear();
				uiHandler.sendEmptyMessage(MSG_UPDATE_SCANNED_SPECIAL_FILE_NUM);
			} else if (action.equals("com.zaltatro.android.scan_over")) {// 添加普通文件完成
				// MSG_SCAN_ANIM_OVER waits for the scanning view's remaining animation. Meanwhile
				// a ramp window opens from the current progress, and polling restarts as a single
				// chain.
				int animTime = scanningView.getAnimDelayTime();
				uiHandler.sendEmptyMessageDelayed(MSG_SCAN_ANIM_OVER,
						animTime > 0 ? animTime : 0);
				LogUtil.debug(TAG, String.format("animTime %d", animTime));
				if (animTime > 0) {
					delayStartTime = System.currentTimeMillis();
					lastProgress = scanProgressBar.getProgress();
					totalDelayTime = animTime;
					uiHandler.removeMessages(MSG_SCAN);
					uiHandler.sendEmptyMessage(MSG_SCAN);
					LogUtil.debug(TAG, String.format(
							"delayStartTime %d, lastProgress %d, totalDelayTime %d", delayStartTime,
							lastProgress, totalDelayTime));
				} else {
					delayStartTime = 0;
					lastProgress = 0;
					totalDelayTime = 0;
				}
			}

		}
	};

	private ScanningView.AnimationListener scanningAnimListener = new ScanningView.AnimationListener() {

		@Override
		public void onScanFinished() {
		}
	};

	private boolean useFilter = false;

	/**
	 * All callbacks only post to uiHandler, so view updates stay on the main thread whatever
	 * thread ScanUtil calls them from.
	 */
	private ScanUtil.ScanStateListener scanStateListener = new ScanUtil.ScanStateListener() {

		@Override
		public void onScanResult(int newSaveSongs, int scanSuccessNumbers,
				int totalScanNumbers) {
		}

		@Override
		public void onScanProgress() {
			uiHandler.sendEmptyMessage(MSG_SCAN);
		}

		@Override
		public void onScanComplete() {
			uiHandler.sendEmptyMessage(5);
		}

		@Override
		public void onSavedNumberChanged(int scanHaveSavedNumbers) {
			uiHandler.sendEmptyMessage(MSG_SCAN);
		}
	};

	/**
	 * Confirming exit stops the scan and closes directly through super.finish(), skipping
	 * finishScan; cancelling does nothing.
	 */
	private DialogCallback scanExitListener = new DialogCallback() {

		@Override
		public void onNegativeClick(Bundle bundle) {
		}

		@Override
		public void onPositiveClick(Bundle bundle) {
			scanUtil.stopScan();
			ScanFragment.super.finish();
		}
	};
	/**
	 * Declining adds nothing: message 3 discards the folder choices and closes. Confirming saves
	 * the same way as the save button.
	 */
	private DialogCallback scanConfirmListener = new DialogCallback() {

		@Override
		public void onNegativeClick(Bundle bundle) {
			showProgressDialog();
			workHandler.sendEmptyMessage(3);
		}

		@Override
		public void onPositiveClick(Bundle bundle) {
			saveAndFinish();
		}
	};

	/**
	 * Runs on the work looper. Message 1 refreshes the folder cache before results are built,
	 * message 2 saves the folder choices, and message 3 discards them.
	 */
	private class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 进行刷新
				LocalMusicCache.refreshFolderSongs();
				scanFinished = false;
				uiHandler.sendEmptyMessage(MSG_SCAN_OVER);
				break;
			// Opens the local music list at once, then saves. Songs in unselected folders are
			// marked not user-added after every flag is reset, the audio list is told to reload,
			// and the unselected folders are stored in settings and in ScanManager.
			case 2:

				Bundle args = new Bundle();
				args.putString(
						"title_key",
						KGCommonApplication.getContext().getString(
								R.string.scan_local_music_title));
				args.putString("song_source",
						SourceConstants.LOCAL_SCAN);
				args.putString("from_type", "scan");
				FragmentLauncher.startFragment(
						MyLocalMusicListFragment.class, args);

				// Runs on this same looper after the save finishes, so the screen closes at the
				// later of the save end and one second.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						if (finishRequested) {
							ScanFragment.super.finish();
						} else {
							finishRequested = true;
						}
					}
				}, 1000);
				LogUtil.e("devuser", "upateIsUserAdd begin!");
				collectSelectedMusic();
				LogUtil.e("devuser", "LocalMusicDao.resetIsUserAdd();");
				LocalMusicDao.resetIsUserAdd();
				LogUtil.e("devuser",
						"LocalMusicDao.updateIsUserAdd(cancelSongs, false);");
				LocalMusicDao.updateIsUserAdd(localMusicList, false);
				LogUtil.e("devuser", "upateIsUserAdd end!");

				sendBroadcast(new Intent(
						"com.zaltatro.android.update_audio_list"));

				DeviceUtils.saveUnselectedScanFolders(unselectedFolders);

				ScanManager.getInstance()
						.setUnselectedFolders(unselectedFolders);

				if (finishRequested) {
					ScanFragment.super.finish();
				} else {
					finishRequested = true;
				}
				break;
			// Clears the choices and resets the flags, so no folder stays unselected, then closes
			// at once.
			case 3:// 不保存
				unselectedFolders.clear();
				LocalMusicDao.resetIsUserAdd();
				sendBroadcast(new Intent(
						"com.zaltatro.android.update_audio_list"));

				DeviceUtils.saveUnselectedScanFolders(unselectedFolders);
				ScanManager.getInstance()
						.setUnselectedFolders(unselectedFolders);
				ScanFragment.super.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles the tapped folder, resyncs counts and unselectedFolders, and traces the folder's new
	 * state when from_type is 1.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			resultAdapter.toggleSelection(view);
			updateSelectionInfo();
			if (fromType == 1) {
				if (resultAdapter.isSelected(view)) {
					BackgroundServiceUtil.trace(new TraceTask(
							ScanFragment.this, EasyTraceEvent.SCAN_RESULT_FOLDER_SELECT));
				} else {
					BackgroundServiceUtil.trace(new TraceTask(
							ScanFragment.this, EasyTraceEvent.SCAN_RESULT_FOLDER_UNSELECT));
				}
			}
		}
	};

	/**
	 * Maps a parent folder path to the music records of scanned files in it. It is rebuilt by
	 * buildFolderMusicMap, read by updateResultUi and the adapter, and read on the work thread
	 * during save.
	 */
	Map<String, ArrayList<LocalMusic>> folderMusicMap = new HashMap<String, ArrayList<LocalMusic>>();

}
