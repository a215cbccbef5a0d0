/*
 * Runs a local audio scan screen. It starts a scan through ScanUtil, animates its progress, then
 * shows the scanned folders so the user can pick which to keep and save the choice.
 * ScanStartHandler and FinishHandler run on the worker looper, while ProgressHandler runs on the
 * thread that created it in onCreate. ProgressHandler polls ScanUtil every 100 ms. The scan_over
 * broadcast schedules the real finish, which passes through FinishHandler and back to
 * ProgressHandler to build the result list. Saving or discarding runs on FinishHandler, which
 * closes the screen with super.finish() because finish() itself is overridden.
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

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongCategory;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.android.common.utils.FileListUtils;
import com.zaltatro.android.mymusic.MyMusicData;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.android.scan.adapter.ScanResultAdapter;
import com.zaltatro.android.scan.widget.ScanSaveDialog;
import com.zaltatro.android.scan.widget.ScanStopDialog;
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
import com.zaltatro.framework.statistics.constant.SongSource;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that drives one scan session and its result editing; it is also the adapter's listener so
 * it can trace edit mode.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class ScanFragment extends DelegateActivity implements View.OnClickListener,
		TitleDelegate.OnBackClickListener, ScanResultAdapter.Listener {

	private static final String TAG = ScanFragment.class.getSimpleName();

	private Button actionButton;
	private TextView songCountView;
	private TextView scanTitleView;
	private TextView percentView;
	private TextView filterCountView;
	private TextView specialFileView;
	private ProgressBar progressBar;
	private View resultPanel;
	private ListView resultList;
	private TextView selectedCountView;
	private TextView pathView;
	private ImageView selectAllIcon;

	private TextView successCountView;

	private TextView selectButton;
	private View selectAllView;
	private ScanningView scanningView;
	private ScanResultAdapter adapter;
	// 0 scans all audio, 1 scans the folders given in the "scan_paths" extra; read when the scan
	// starts and reused for the percent and the report.
	private int scanType;
	// Only value 1 turns on the click and page traces in this class.
	private int fromType;
	private ProgressHandler progressHandler;
	private FinishHandler finishHandler;
	private ScanStartHandler startHandler;
	// Set true on the real finish and reset to false once FinishHandler takes message 1.
	private boolean scanFinished;
	// Once a special-file broadcast arrives, the scan-over step keeps the list built from
	// broadcasts instead of reloading it from the playback service, and keeps the current
	// cancelPaths instead of reloading saved ones.
	private boolean hasSpecialFileUpdate;
	// delayStartTime, lastProgress and totalDelayTime describe the closing animation: the bar
	// glides from lastProgress to 100 over totalDelayTime ms. A positive totalDelayTime keeps the
	// poll loop alive after scanning stops.
	private long delayStartTime;
	private int lastProgress;
	private int totalDelayTime;
	// Two-step gate: the first of the two save steps to run only sets it, the second calls
	// super.finish().
	private boolean finishRequested;

	private ArrayList<String> scanPaths;

	private Map<String, String> competitorPaths = new HashMap<String, String>(4);//竞争对手扫描路径map
	private ArrayList<String> competitorPathList = new ArrayList<String>();//竞争对手扫描路径的key集合
	// Paths from "scan_paths" that are existing files, kept without duplicates; groupScannedFiles
	// maps them to their folders.
	List<String> scannedPaths = new ArrayList<String>();
	private ArrayList<SpecialFileInfo> specialFiles = new ArrayList<SpecialFileInfo>();
	// Folder path to the scanned songs in it, rebuilt by groupScannedFiles; the adapter and
	// collectSelectedMusic read it.
	Map<String, ArrayList<LocalMusic>> folderMusicMap = new HashMap<String, ArrayList<LocalMusic>>();

	private ScanStopDialog stopDialog;
	private ScanSaveDialog saveDialog;
	private ScanUtil scanUtil;
	public final static int MSG_SCAN_START = 1;
	public final static int MSG_DO_SCAN = 2;
	public final static int MSG_SCAN_OVER = 3;
	private final static int MSG_UPDATE_SPECIAL_FILE_LIST = 4;
	private final static int MSG_SCAN_REAL_FINISH = 7;
	private final static int MSG_SHOW_SCAN_RESULT_PANEL = 8;
	private final static int MSG_SAVE_OVER = 5;
	
	// Static so it outlives the instance; taken from the "startTime" extra, or the boot clock when
	// that is 0, and sent as the scan report's start time.
	public static long startTime;

	public ScanFragment() {
		finishHandler = null;
		scanFinished = false;
		hasSpecialFileUpdate = false;
		lastProgress = 0;
		totalDelayTime = 0;
		fromType = 0;
		delayStartTime = 0;
		finishRequested = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resource IDs are given as raw numbers throughout this class.
		getActivity().overridePendingTransition(2130968682, 2130968588);
		setContentView(2130904649);
		progressHandler = new ProgressHandler(this);
		// FinishHandler does database work, so it runs on the worker looper, not the UI thread.
		finishHandler = new FinishHandler(getWorkLooper());

		initTitleDelegate();
		getTitleDelegate().setTitle(2131429653);
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setOnBackClickListener(this);

		initViews();

		scanUtil = ScanUtil.getInstance(this.getApplicationContext());
		scanUtil.addScanStateListener(scanStateListener);
		// A scan already in progress is joined by polling its progress; otherwise old state is
		// cleared and a new scan starts 300 ms later on the worker looper.
		if (!scanUtil.isScanning()) {
			scanUtil.clear();
			// Competitor paths are loaded only for a new scan, before the start message is sent.
			loadCompetitorPaths();
			startHandler = new ScanStartHandler(getWorkLooper());
			LogUtil.debug(TAG, "Start: " + new SimpleDateFormat("HH:mm:ss.SSSS").format(new Date(System.currentTimeMillis())));
			startHandler.sendEmptyMessageDelayed(MSG_SCAN_START, 300);
		} else {
			progressHandler.sendEmptyMessage(MSG_DO_SCAN);
		}
		initListView();
		stopDialog = new ScanStopDialog(getActivity(), stopDialogListener);
		saveDialog = new ScanSaveDialog(getActivity(), saveDialogListener);

		// register broadcastreceiver to update the progress
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action.update_scaned_special_file_num");
		filter.addAction("com.zaltatro.android.action.scaned_special_file_over");
		filter.addAction("com.zaltatro.android.scan_over");
		// These three actions carry special-file count updates, the end of special-file handling,
		// and the end of the scan.
		registerReceiver(this.scanReceiver, filter);

		BackgroundServiceUtil.trace(new EasyTraceTasks(this, EasyTraceIds.SCAN_PAGE_SHOW));
		
		getTitleDelegate().setMenuVisible(false);
		fromType = getIntent().getIntExtra("from_type", 0);
		startTime = getIntent().getLongExtra("startTime", 0);
		// A zero extra means no caller start time was passed.
		if(startTime == 0)
		{
			startTime = SystemClock.elapsedRealtime();
		}
		// Started 300 ms later, the same delay as the scan start, so the view has been laid out
		// before the animation is set up.
		scanningView.postDelayed(new Runnable() {

			@Override
			public void run() {
				scanningView.initScanAnim();
				scanningView.startScanAnim();
				percentView.setText(ProgressHandler.buildProgressText(ScanFragment.this, false, percentView, 0));
				pathView.setVisibility(View.VISIBLE);
			}
		}, 300);
	}

	private void initListView() {
		// Starts with the shared song categories; updateResultViews later replaces them with the
		// filtered list.
		adapter = new ScanResultAdapter(resultList, mContext, MyMusicData.songCategories, ScanResultAdapter.Mode.EDIT, this);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(itemClickListener);
	}

	// Copies the configured key-to-path map into competitorPaths and collects its keys, which are
	// the only part handed to ScanUtil.
	private void loadCompetitorPaths() {
		Map<String, String> pathsMap = scanUtil.getCompetitorPathsMapFromConfig();
		for (String key : pathsMap.keySet()) {
			String path = pathsMap.get(key);
			competitorPaths.put(key, path);
			competitorPathList.add(key);
		}
		scanUtil.setCompetitorPathsArray(competitorPathList);
	}
	// Songs from unselected folders; collectSelectedMusic appends to it and the save step marks
	// them as not user-added.
	private ArrayList<LocalMusic> cancelSongs = new ArrayList<LocalMusic>();
	
	private ArrayList<String> cancelPaths = new ArrayList<String>();
	
	// Rebuilds cancelPaths from the adapter's selection map: every key mapped to false is an
	// unselected folder.
	private void collectUnselectedPaths() {
		Map<String, Boolean> map = adapter.getSelectionMap();
		cancelPaths.clear();
		for (String key : map.keySet()) {
			if (!map.get(key)) {
				cancelPaths.add(key);
			}
		}
	}

	// Refreshes the selected-folder and selected-song counts. The select-all icon shows the
	// all-selected image only when every folder is selected and there is at least one, so an empty
	// list never looks fully selected.
	protected void updateSelectionState() {
		int selectedCount = adapter.getSelectedCount();
		selectedCountView.setText(getString(2131429453,
				selectedCount));
		int selectedSongCount = adapter.getSelectedSongCount();
		selectButton.setText(getString(2131429454,
				selectedSongCount));
		int size = adapter.getSelectionMap().size();

		if (selectedCount == size && size > 0) {
			selectAllIcon.setImageResource(2130840476);
		} else {
			selectAllIcon.setImageResource(2130840474);
		}
		// Keeps cancelPaths in step with every selection change so a later save uses the current
		// choice.
		collectUnselectedPaths();
	}

	private void initTitleDelegate() {
		this.enableTitleDelegate(null);
		initDelegates();
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.zaltatro.android.action.update_scaned_special_file_num")) {
				hasSpecialFileUpdate = true;
				int scaned_special_file_num = intent.getIntExtra(
						"special_file_num", 0);
				// Positions are read from the end of the list so that, when they ascend, removing
				// one does not shift the ones still to be removed.
				ArrayList<Integer> removePositions = (ArrayList<Integer>) intent
						.getSerializableExtra("special_file_list");
				if (removePositions != null && removePositions.size() > 0) {
					for (int i = removePositions.size() - 1; i >= 0; i--) {
						if (specialFiles.size() > i) {
							int posi = removePositions.get(i);
							if (posi < specialFiles.size()) {
								// posi is an int, so this removes by index, not by value; the
								// bounds checks skip positions past the current size.
								specialFiles.remove(posi);
							}
						}
					}
				}

				// Files saved from the special list count toward both the saved and the successful
				// totals.
				scanUtil.setHaveScanSavedNumber(scanUtil
						.getScanHaveSavedNumber() + scaned_special_file_num);
				scanUtil.setScanSuccessNumber(scanUtil.getScanSuccessNumber()
						+ scaned_special_file_num);
				// Removing first collapses bursts of broadcasts into one pending refresh.
				progressHandler.removeMessages(MSG_UPDATE_SPECIAL_FILE_LIST);
				progressHandler.sendEmptyMessage(MSG_UPDATE_SPECIAL_FILE_LIST);
			} else if (action
					.equals("com.zaltatro.android.action.scaned_special_file_over")) {
				progressHandler.removeMessages(MSG_UPDATE_SPECIAL_FILE_LIST);
				specialFiles.clear();
				progressHandler.sendEmptyMessage(MSG_UPDATE_SPECIAL_FILE_LIST);
			} else if (action.equals("com.zaltatro.android.scan_over")) {
				int animTime = scanningView.getAnimDelayTime();
				// The real finish waits for the scan animation to end; with no delay it runs at
				// once.
				progressHandler.sendEmptyMessageDelayed(MSG_SCAN_REAL_FINISH, animTime > 0 ? animTime : 0);
				LogUtil.debug(TAG, String.format("animTime %d", animTime));
				// Sets up the glide to 100 percent and restarts polling, which ScanUtil alone
				// would stop now that scanning is over.
				if (animTime > 0) {
					delayStartTime = System.currentTimeMillis();
					lastProgress = progressBar.getProgress();
					totalDelayTime = animTime;
					progressHandler.removeMessages(MSG_DO_SCAN);
					progressHandler.sendEmptyMessage(MSG_DO_SCAN);
					LogUtil.debug(TAG, String.format("delayStartTime %d, lastProgress %d, totalDelayTime %d", delayStartTime, lastProgress, totalDelayTime));
				} else {
					delayStartTime = 0;
					lastProgress = 0;
					totalDelayTime = 0;
				}
			}
		}
	};

	private ScanningView.ScanAnimListener scanAnimListener = new ScanningView.ScanAnimListener() {
		@Override
		public void onScanAnimEnd() {
			
		}
	};

	// Read from the "use_filter" extra when the scan starts and passed to both scan calls.
	private boolean useFilter = false;

	// Runs on the worker looper so that reading extras, checking files and starting the scan stay
	// off the UI thread.
	private class ScanStartHandler extends Handler {

		public ScanStartHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SCAN_START:
				useFilter = getIntent().getBooleanExtra("use_filter", false);

				scanType = getIntent().getIntExtra("type", 0);
				scanPaths = getIntent().getStringArrayListExtra("scan_paths");
				if (scanPaths != null && scanPaths.size() > 0) {
					for (String p : scanPaths) {
						if (!TextUtils.isEmpty(p)) {
							try {
								File file = new File(p);
								// Only existing files are recorded here; folder paths go to
								// scanFolder through scanPaths.
								if (file.isFile()
										&& !scannedPaths.contains(p)) {
									scannedPaths.add(p);
								}
							} catch (Exception e) {
							}
						}
					}
				}
				// Polling starts before the scan call so progress shows while the scan begins.
				progressHandler.sendEmptyMessage(MSG_DO_SCAN);
				// type 0 scans all audios, type 1 scans the given folders
				if (scanType == 0) {
					scanUtil.scanAllAudios(useFilter, true, false, false);
				} else if (scanType == 1) {
					scanUtil.scanFolder(true, useFilter, scanPaths, true, false, false, false);
				}

				break;
			}
		};
	};

	// Static with a weak reference so queued messages do not keep a closed screen alive; each
	// message first checks that the screen still exists and is not finishing.
	private static class ProgressHandler extends Handler {

		private final WeakReference<ScanFragment> fragmentRef;
		/**
		 * Queue of paths waiting to be shown under the progress bar; tickCount makes the display
		 * advance every second tick, about every 200 ms.
		 */
		private List<String> pendingPaths = new ArrayList<String>();
		private int tickCount = 0;
		/**
		 * Lets the result panel slide in once and the special-file entry animate once per handler.
		 */
		private boolean animationStarted = false;
		private boolean specialEntryShown = false;
		public ProgressHandler(ScanFragment fragment) {
			fragmentRef = new WeakReference<ScanFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final ScanFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_DO_SCAN: {
				String path = null;
				if (fragment.scanUtil.isScanning()) {
					path = fragment.scanUtil.getNextScanPath();
				} else {
					path = fragment.scanUtil.getNextScanPath();
				}
				// Turning null into "" means a missing path is never queued.
				if (path == null) {
					path = "";
				}

				if (path != null) {
					int percent = fragment.scanUtil.getScanPersent(fragment.scanType);
					LogUtil.debug(TAG, String.format("getScanPersent %d", percent));
					String scanPath = path;
					if (pendingPaths.size() <= 0) {
						if (!TextUtils.isEmpty(path)) {
							pendingPaths.add(scanPath);
						}
					} else {
						String lastScanPath = pendingPaths
								.get(pendingPaths.size() - 1);
						// A path is queued only if it differs from the last queued one, and at
						// most 30 are held while scanning; once scanning stops the cap no longer
						// applies.
						if (!TextUtils.equals(lastScanPath, scanPath)
								&& (pendingPaths.size() < 30 || !fragment.scanUtil
										.isScanning())) {
							if (!TextUtils.isEmpty(path)) {
								pendingPaths.add(scanPath);
							}
						}
					}

					int oldpercent = fragment.progressBar.getProgress();
					// Holds back jumps and drops: a report of 97 with the bar at 60 rises by 37,
					// over 30, so it stays at 60; a report of 50 with the bar at 55 also stays at
					// 55.
					if ((percent > 95 && percent - oldpercent > 30)
							|| percent < oldpercent) {
						percent = oldpercent;
					}
					LogUtil.debug(TAG, String.format("oldpercent %d", oldpercent));
					int percent2 = -1;
					LogUtil.debug(TAG, String.format("totalDelayTime %d", fragment.totalDelayTime));
					int totalDelayTime = fragment.totalDelayTime;
					long delayStartTime = fragment.delayStartTime;
					int lastProgress = fragment.lastProgress;
					if (totalDelayTime > 0) {
						long currentTime = System.currentTimeMillis();
						// Linear glide: lastProgress 60, totalDelayTime 1000 and 500 ms elapsed
						// give 60 + 40 * 500 / 1000 = 80. Multiplying before dividing keeps
						// integer precision; once the time is up percent2 stays -1 and is ignored.
						if (currentTime < totalDelayTime + delayStartTime) {
							percent2 = lastProgress + (100 - lastProgress) * (int)(currentTime - delayStartTime) / totalDelayTime;
						}
						LogUtil.debug(TAG, String.format("percent2 %d", percent2));
						if (percent2 > percent) {
							percent = percent2;
						}
					}
					fragment.progressBar
							.setProgress(percent);
					fragment.percentView.setText(buildProgressText(fragment, false, fragment.percentView, percent));

					// Near the end the newest path is shown at once; during the scan the oldest
					// waiting path is shown every second tick.
					if (!fragment.scanUtil.isScanning()
							&& percent > 90) {
						if (pendingPaths.size() > 0) {
							String showTextString = pendingPaths
									.remove(pendingPaths.size() - 1);
							fragment.pathView.setText(fragment.getString(
									2131429457, showTextString));
						}
					} else {
						if (tickCount % 2 == 0 && pendingPaths.size() > 0) {
							String showTextString = pendingPaths.remove(0);
							fragment.pathView.setText(fragment.getString(
									2131429457, showTextString));
						}
					}
					tickCount++;
				}
				// Re-polls every 100 ms while ScanUtil is scanning or the closing glide is
				// running; otherwise the loop ends.
				if (fragment.scanUtil.isScanning() || fragment.totalDelayTime > 0) {
					sendMessageDelayed(obtainMessage(MSG_DO_SCAN), 100);
				} else {
					LogUtil.debug(TAG, "End: " + new SimpleDateFormat("HH:mm:ss.SSSS").format(new Date(System.currentTimeMillis())));
				}
				break;
			}
			// Reached from FinishHandler after its cache clear: resets the path display, builds
			// the results, refreshes the selection, then slides the panel in after 500 ms.
			case MSG_SCAN_OVER: {
				LogUtil.e("scan", "MSG_SCAN_OVER");
				pendingPaths.clear();
				tickCount = 0;
				updateResultViews(fragment);
				fragment.updateSelectionState();
				if (!fragment.hasSpecialFileUpdate) {
					fragment.specialFiles.clear();
					ArrayList<SpecialFileInfo> infoList = PlaybackServiceUtil.getSpecialFilelInfoArray();
					if (infoList != null) {
						fragment.specialFiles.addAll(infoList);
					}
				}
				showSpecialEntry(fragment);
				removeMessages(MSG_SHOW_SCAN_RESULT_PANEL);
				sendEmptyMessageDelayed(MSG_SHOW_SCAN_RESULT_PANEL, 500);
				break;
			}
			case MSG_UPDATE_SPECIAL_FILE_LIST: {
				showSpecialEntry(fragment);
				break;
			}
			case MSG_SHOW_SCAN_RESULT_PANEL: {
				if (!animationStarted) {
					animationStarted = true;
					// Slides the panel up from its own height to its place.
					Animation anim = new TranslateAnimation(0, 0, fragment.resultPanel.getHeight(), 0);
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
							fragment.resultPanel.clearAnimation();
						}
					});
					fragment.resultPanel.setVisibility(View.VISIBLE);
					fragment.resultPanel.startAnimation(anim);
					// Tells the screen listening for "ScanTypeFragment.finsh" that the results are
					// now showing.
					fragment.sendBroadcast(new Intent("ScanTypeFragment.finsh"));
				}
				break;
			}
			// The bar is forced to 100 and pending polls are removed so a late poll cannot pull it
			// back; FinishHandler message 1 then continues on the worker looper.
			case MSG_SCAN_REAL_FINISH:
				fragment.scanningView.stopScanAnim();
				fragment.scanFinished = true;
				fragment.finishHandler.sendEmptyMessage(1);
				fragment.delayStartTime = 0;
				fragment.lastProgress = 0;
				fragment.totalDelayTime = 0;
				pendingPaths.clear();
				tickCount = 0;
				removeMessages(MSG_DO_SCAN);
				fragment.progressBar.setProgress(100);
				break;
			}
		}

		/**
		 * Shows the special-file entry with its count when the list is non-empty and hides it when
		 * empty; the slide-in and its trace happen only on the first showing.
		 */
		private void showSpecialEntry(final ScanFragment fragment) {
			int specialSongNum = fragment.specialFiles.size();
			if (specialSongNum > 0) {
				fragment.specialFileView.setText(fragment.getString(
						2131429451, specialSongNum));
				fragment.specialFileView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The whole view acts as the link, so the span's handler is called
						// directly.
						specialClickSpan.onClick(v);
					}
				});
				fragment.specialFileView.setVisibility(View.VISIBLE);
				if (!specialEntryShown) {
					Animation an = new TranslateAnimation(0, 0, fragment.specialFileView.getHeight(), 0);
					an.setDuration(1000);
					fragment.specialFileView.startAnimation(an);
					specialEntryShown = true;
					BackgroundServiceUtil.trace(new EasyTraceTasks(fragment,
							EasyTraceIds.SCAN_SPECIAL_ENTRY_SHOW));
				}
			} else {
				fragment.specialFileView.setVisibility(View.GONE);
			}
		}

        /**
         * Opens ScanSpecialResultFragment as an activity with the current special-file list;
         * nothing is opened if the screen is gone.
         */
        private ClickableSpan specialClickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
			    final ScanFragment fragment = fragmentRef.get();
			    if (fragment != null) {
		            Intent intent = new Intent(widget.getContext(), ScanSpecialResultFragment.class);
                    intent.putExtra("special_filelist", fragment.specialFiles);
                    fragment.startActivity(intent);
					if (fragment.fromType == 1) {
						BackgroundServiceUtil.trace(new EasyTraceTasks(widget.getContext(),
								EasyTraceIds.SCAN_SPECIAL_ENTRY_CLICK_MY_MUSIC));
					}
			        BackgroundServiceUtil.trace(new EasyTraceTasks(widget.getContext(),
			                EasyTraceIds.SCAN_SPECIAL_ENTRY_CLICK));
	            }
	            LogUtil.e("scan", "跳转到特殊文件扫描过滤界面");
            }
		};

		/**
		 * Fills the result views once the scan ends. Both count views show the success number, and
		 * the filter count appears only when above zero. The category list is narrowed to the
		 * scanned folders before going to the adapter, and the scan report is sent at the end.
		 */
		private void updateResultViews(final ScanFragment fragment) {
			fragment.percentView.setText(fragment.getString(2131429447, fragment.scanUtil.getScanSuccessNumber()));
			
			fragment.successCountView.setText(fragment.getString(2131429447,
					fragment.scanUtil.getScanSuccessNumber()));

			if (fragment.scanUtil.getFilterSongNumber() > 0) {
				fragment.filterCountView.setVisibility(View.VISIBLE);
				fragment.filterCountView.setText(fragment.getString(
						2131429450,
						fragment.scanUtil.getFilterSongNumber()));
			} else {
				fragment.filterCountView.setVisibility(View.GONE);
			}

			if (!fragment.hasSpecialFileUpdate) {
				fragment.cancelPaths.clear();//先将现有的元素清除掉，否则会导致累加，造成上次的扫描也被算上的后果
				fragment.cancelPaths.addAll(FileListUtils.loadSavedPaths(fragment.mContext));
			}

			// Must run before the category filter, which reads folderMusicMap.
			fragment.groupScannedFiles();
			List<SongCategory> resultList = new ArrayList<SongCategory>();
			if (MyMusicData.songCategories != null) {
				// remove the path that does not contains scanned files
				if (fragment.scanPaths != null && fragment.scanPaths.size() > 0) {
					for (SongCategory songClassification : MyMusicData.songCategories) {
						for (String selectedPath : fragment.scanPaths) {
							if (songClassification != null
									&& selectedPath != null
									&& songClassification.getPath() != null) {
								try {
									File f1 = new File(selectedPath);
									File f2 = new File(songClassification
											.getPath());
									ArrayList<LocalMusic> list = fragment.folderMusicMap
											.get(songClassification.getPath());
									LogUtil.debug(TAG, String.format(
											"path1: [%s]",
											f1.getAbsolutePath()));
									LogUtil.debug(TAG, String.format(
											"path2: [%s]",
											f2.getAbsolutePath()));
									// A category is kept when a chosen directory is the category
									// path or contains it, or when a chosen file lies in that
									// folder (folderMusicMap holds songs for it). The break stops
									// checking further scan paths once it is added.
									if ((f1.isDirectory() && isUnderFolder(
											f1.getAbsolutePath(),
											f2.getAbsolutePath()))
											|| (!f1.isDirectory()
													&& list != null && list
													.size() > 0)) {
										if (!resultList
												.contains(songClassification)) {
											resultList
													.add(songClassification);
											break;
										}
									}
								} catch (Exception e) {
								}
							}
						}

					}
				} else {
					// A scan with no given paths keeps every category.
					resultList.addAll(MyMusicData.songCategories);
				}
			}

			fragment.adapter.setCategories(resultList);
			fragment.adapter.setCancelPaths(fragment.cancelPaths);
			fragment.adapter.setFolderMusicMap(fragment.folderMusicMap);
			fragment.adapter.notifyDataSetChanged();
			// With no matching categories the list views and the stop dialog are left as they are.
			if (resultList.size() > 0) {
				fragment.resultPanel.findViewById(2131366241).setVisibility(
						View.VISIBLE);
				fragment.resultList.setVisibility(View.VISIBLE);
				fragment.stopDialog.dismiss();
			}
			// Stops polling so the final text below is not overwritten.
			fragment.progressHandler.removeMessages(MSG_DO_SCAN);
			fragment.percentView.setText(buildProgressText(fragment, true, fragment.percentView, 100));
			// 扫描结束上报扫描时间，扫描歌曲等信息
			ApmManager dlgt = ApmManager.getInstance();
			dlgt.setStartTime(ApmDataEnum.SCAN, startTime);
			Bundle b1 = new Bundle();
			// state_1 is "3" for a full scan and "4" for any other type; the success count goes in
			// as "sf".
			if(fragment.scanType == 0)
				b1.putString("state_1", "3");
			else
				b1.putString("state_1", "4");
			String sap = "2";
			b1.putString("sap",sap);
			b1.putString("sf","" + fragment.scanUtil.getScanSuccessNumber());
			dlgt.addExtras(ApmDataEnum.SCAN, b1);
			dlgt.end(ApmDataEnum.SCAN, -2);
		}

		// True when path is the folder itself or lies below it.
		private static boolean isUnderFolder(String folder, String path) {
			// "/a/b" with path "/a/b/c" is true; with "/a/bc" it is false, because the separator
			// added to the prefix prevents a false match on a shared name prefix.
			if (path.equals(folder)) {
				return true;
			}
			String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
			return path.startsWith(prefix);
		}

		/**
		 * Builds the song-count text. The last count shown is stored in the view's tag so the
		 * number climbs smoothly instead of jumping.
		 */
		public static SpannableString buildProgressText(ScanFragment fragment, boolean isFinished, View textView, int scanPercent) {
			Object object = textView.getTag();
			int lastScanNum = 0;
			if (object != null && (object instanceof Integer)) {
				lastScanNum = (Integer)object;
			}
			int currentScanNum = fragment.scanUtil.getScanSuccessNumber();
			int optScanNum = currentScanNum;
			// Last 10 and current 30 give (40 + 30) / 5 = 14 below 90 percent; at 90 or above it
			// rises by one to 11. A finished scan shows the exact count.
			if (!isFinished && currentScanNum > lastScanNum) {
				if (scanPercent < 90) {
					optScanNum = (lastScanNum * 4 + currentScanNum) / 5;
				} else {
					optScanNum = lastScanNum + 1;
				}
			}
			textView.setTag(optScanNum);
			String songNumStr = fragment.getString(isFinished ? 2131429448 : 2131429447, optScanNum);
            SpannableString spString = new SpannableString(songNumStr);
            int startIndex = songNumStr.indexOf("扫描到");
            int endIndex = songNumStr.indexOf("首歌曲");
            // Colours and enlarges the count between the two markers; the +3 skips the first
            // marker, which is three characters long.
            spString.setSpan(new ForegroundColorSpan(Color.parseColor("#249ef6")),startIndex + 3, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spString.setSpan(new RelativeSizeSpan(1.5f), startIndex + 3, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spString;
		}
	}

	// Runs on the worker looper. Message 1 ends the scan, message 2 saves the selection and opens
	// the local music list, and message 3 discards the exclusions and closes.
	private class FinishHandler extends Handler {

		public FinishHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Cached music data is cleared before the result list is built from it.
				MyMusicData.clearCache();
				scanFinished = false;
				progressHandler.sendEmptyMessage(MSG_SCAN_OVER);
				break;
			case 2:
				Bundle args = new Bundle();
				args.putString("title_key", KGCommonApplication.getContext()
						.getString(2131429729));
				args.putString("song_source",
						SongSource.LOCAL_MUSIC);
				args.putString("from_type", "scan");
				FragmentLauncher.startFragment(
						MyLocalMusicListFragment.class, args);
				// One of the two steps of the finishRequested gate. It runs on this same looper,
				// so it can only run after the save below has finished, and whichever step comes
				// second closes the screen.
				postDelayed(new Runnable(){
					@Override
					public void run() {
						if (finishRequested) {
							ScanFragment.super.finish();
						}
						else{
							finishRequested = true;
						}
					}
					
				}, 1000);
				LogUtil.e("ericpeng","upateIsUserAdd begin!");
				// cancelPaths must be current here; the unselected folders' songs then get their
				// user-added flag cleared after every flag is reset.
				collectSelectedMusic();
				LogUtil.e("ericpeng","LocalMusicDao.resetIsUserAdd();");
				LocalMusicDao.resetIsUserAdd();
				LogUtil.e("ericpeng","LocalMusicDao.updateIsUserAdd(cancelSongs, false);");
				LocalMusicDao.updateIsUserAdd(cancelSongs, false);
				LogUtil.e("ericpeng","upateIsUserAdd end!");
				sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
				// Exclusions are both stored and handed to ScanManager, so saved lists and later
				// scans use the same set.
				FileListUtils.saveCancelPaths(cancelPaths);
				ScanManager.getInstance().setCancelPaths(cancelPaths);
				if (finishRequested) {
					ScanFragment.super.finish();
				}
				else{
					finishRequested = true;
				}
				break;
			// Discard: an empty exclusion set is stored and every song's flag is reset, so no
			// folder stays excluded.
			case 3:
				cancelPaths.clear();
				LocalMusicDao.resetIsUserAdd();
				sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
				FileListUtils.saveCancelPaths(cancelPaths);
				ScanManager.getInstance().setCancelPaths(cancelPaths);
				// super.finish() bypasses the overridden finish(), which would otherwise run
				// finishScan again.
				ScanFragment.super.finish();
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any running scan and drops queued messages so no handler touches views after
		// destruction.
		scanUtil.stopScan();
		if(startHandler != null)
			startHandler.removeCallbacksAndMessages(null);
		progressHandler.removeCallbacksAndMessages(null);
		try {
			unregisterReceiver(this.scanReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows a toast with the number of songs saved during this session, if any.
		if (scanUtil.getScanHaveSavedNumber() > 0) {
			showToast("已新增" + scanUtil.getScanHaveSavedNumber()
					+ "首音乐至本地音乐");
		}
		scanUtil.removeScanStateListener(scanStateListener);
	}

	@Override
	protected int getWorkLooperThreadPriority() {
		// The worker looper thread that scans and saves runs at the highest thread priority.
		return Thread.MAX_PRIORITY;
	}

	private void initViews() {
		actionButton = (Button) findViewById(2131368973);
		actionButton.setText(2131429492);
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromType == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(
							ScanFragment.this.mContext, EasyTraceIds.SCAN_BACK_BUTTON_CLICK));
				}
				finishScan();
			}
		});
		scanTitleView = (TextView) findViewById(2131368968);
		songCountView = (TextView) findViewById(2131368969);
		percentView = (TextView) findViewById(2131368971);
		filterCountView = (TextView) findViewById(2131366239);
		specialFileView = (TextView) findViewById(2131366240);
		progressBar = (ProgressBar) findViewById(android.R.id.progress);
		resultPanel = findViewById(2131368974);
		resultList = (ListView) findViewById(2131366250);
		selectedCountView = (TextView) findViewById(2131366244);
		scanningView = (ScanningView) findViewById(2131368970);
		// A failed decode of the large background leaves the view without it instead of crashing
		// the screen.
		try{
			scanningView.setBackgroundResource(2130840483);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		selectButton = (Button) findViewById(2131366249);
		selectButton.setOnClickListener(this);
		scanningView.setScanningAnimListener(scanAnimListener);
		successCountView = (TextView) findViewById(2131366238);
		resultPanel.findViewById(2131362616).setVisibility(
				View.GONE);
		((TextView) resultPanel.findViewById(2131362189))
				.setText(2131429456);
		resultPanel.findViewById(2131362145)
				.setBackgroundResource(2130842442);
		resultPanel.findViewById(2131362145).setTag(null);
		((ImageView) resultPanel.findViewById(2131362615))
				.setImageResource(2130839592);
		resultPanel.findViewById(2131362187).setVisibility(
				View.GONE);
		NetworkUtils.applyTopPadding(
				(LinearLayout) resultPanel.findViewById(2131366237),
				getActivity(), getResources().getDimensionPixelSize(
						2131296925), 0, 0, 0, 0);
		NetworkUtils.applyStatusBarPadding(
				(LinearLayout) resultPanel.findViewById(2131366237),
				getActivity(), false);
		resultPanel.findViewById(2131362615).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The result panel's back icon goes through the same path as the title bar
						// back.
						onBackClick(v);
					}
				});
		pathView = (TextView) findViewById(2131368972);
		selectAllView = findViewById(2131366245);
		selectAllIcon = (ImageView) findViewById(2131366246);
		selectAllView.setOnClickListener(this);
	}

	// If the scan animation is still running, the scan is stopped and the screen closed. Otherwise
	// the playback service's special-file list is cleared when non-empty before closing. Both
	// paths use super.finish() because finish() now leads here.
	private void finishScan() {
		if (!scanningView.isScanFinished()) {
			scanUtil.stopScan();
			super.finish();
		} else {
			if (PlaybackServiceUtil.getSpecialFilelInfoArray() != null) {
				int specialSongNum = PlaybackServiceUtil
						.getSpecialFilelInfoArray().size();
				if (specialSongNum > 0) {
					PlaybackServiceUtil.clearSpecialFileList();
				}
			}
			super.finish();
		}
	}

	@Override
	public void onBackPressed() {
		finishScan();
		if (fromType == 1){
			// The back trace is sent only when the scan was still running or its animation
			// unfinished.
			if (scanUtil.isScanning() || !scanningView.isScanFinished()) {
				LogUtil.e("ericpeng", "CLICK_SCANNING_PAGE_BACK");
				BackgroundServiceUtil.trace(new EasyTraceTasks(this,
						EasyTraceIds.SCAN_PAGE_BACK));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Menu key presses are consumed so no menu opens on this screen.
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void finish() {
		finishScan();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131366249: {
			// Shows the progress dialog and hands saving to FinishHandler.
			saveAndFinish();
			if (fromType == 1) {
				BackgroundServiceUtil.trace(new EasyTraceTasks(this,
						EasyTraceIds.SCAN_IMPORT_CLICK));
			}
			break;
		}
		case 2131366245: {
			// Toggles select-all; with every folder selected (including an empty list, 0 == 0) it
			// clears the selection instead.
			if (adapter.getSelectedCount() == adapter.getSelectionMap().size()) {
				adapter.unselectAll();
				if (fromType == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(this,
							EasyTraceIds.SCAN_UNSELECT_ALL));
				}
			} else {
				adapter.selectAll();
				if (fromType == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(this,
							EasyTraceIds.SCAN_SELECT_ALL));
				}
			}
			updateSelectionState();

			break;
		}

		case 2131366242: {

			break;
		}
		}
	}

	// scan edit mode
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Toggles the tapped folder and refreshes counts and cancelPaths before the check or
			// uncheck trace reads the new state.
			adapter.toggleItem(view);
			updateSelectionState();
			if (fromType == 1) {
				if (adapter.isItemChecked(view)) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(
							ScanFragment.this, EasyTraceIds.SCAN_ITEM_CHECK));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTasks(
							ScanFragment.this, EasyTraceIds.SCAN_ITEM_UNCHECK));
				}
			}
		}

	};

	// The progress dialog stays up while FinishHandler saves on the worker looper.
	private void saveAndFinish() {
		showProgressDialog();
		finishHandler.sendEmptyMessage(2);
	};

	// The dialog is created once and reused; it is not dismissed by touching outside it.
	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(getString(2131429455));
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		View v = mProgressDialog.getWindow().getDecorView();
		setDialogText(v);
	};

	public void onBackClick(View v) {
		finishScan();
		if (fromType == 1){
			if (scanUtil.isScanning() || !scanningView.isScanFinished()) {
				LogUtil.e("ericpeng", "CLICK_SCANNING_PAGE_BACK");
				BackgroundServiceUtil.trace(new EasyTraceTasks(this,
						EasyTraceIds.SCAN_PAGE_BACK));
			}
		}
	};

	private ScanUtil.ScanStateCallback scanStateListener = new ScanUtil.ScanStateCallback() {

		@Override
		public void onScanStarted() {
			// Both start and saved-count changes restart the poll loop; extra polls only refresh
			// the display.
			progressHandler.sendEmptyMessage(MSG_DO_SCAN);
		}

		@Override
		public void onScanProgress(int newSaveSongs, int scanSuccessNumbers,
				int totalScanNumbers) {

		}

		@Override
		public void onScanFinished() {
			progressHandler.sendEmptyMessage(MSG_SAVE_OVER);
		}

		@Override
		public void onSavedNumberChanged(int scanHaveSavedNumbers) {
			progressHandler.sendEmptyMessage(MSG_DO_SCAN);
		}
	};

	private DialogCallback stopDialogListener = new DialogCallback() {

		@Override
		public void onConfirm(Bundle data) {
			// Closes with super.finish() directly, skipping finishScan because the scan is stopped
			// here.
			scanUtil.stopScan();
			ScanFragment.super.finish();
		}

		@Override
		public void onCancel(Bundle data) {
		}
	};

	private DialogCallback saveDialogListener = new DialogCallback() {

		@Override
		public void onConfirm(Bundle data) {
			saveAndFinish();
		}

		@Override
		public void onCancel(Bundle data) {
			// Declining the save discards the exclusions through FinishHandler message 3.
			showProgressDialog();
			finishHandler.sendEmptyMessage(3);
		}
	};

	// Looks up each scanned file in the local music database and groups the found songs by folder
	// path; files not in the database or without a folder are logged and skipped.
	void groupScannedFiles() {
		folderMusicMap.clear();
		if (scannedPaths.size() > 0) {
			for (String string : scannedPaths) {
				LocalMusic music = LocalMusicDao
						.queryLocalAudiosFromKGSongByFile(string);
				if (music != null && music.getFolder() != null
						&& music.getFolder().getFolderPath() != null) {
					LogUtil.debug(
							TAG,
							String.format(
									"file [%s] found, parentPath is [%s]",
									string, music.getFolder().getFolderPath()));
					ArrayList<LocalMusic> list = folderMusicMap.get(music
							.getFolder().getFolderPath());
					if (list == null) {
						list = new ArrayList<LocalMusic>();
						folderMusicMap.put(music.getFolder().getFolderPath(),
								list);
					}

					list.add(music);
				} else {
					LogUtil.debug(TAG, String.format("file [%s] not found", string));
				}
			}
		}
	}

	@Override
	public void traceEditMode() {
		if (fromType == 1) {
			BackgroundServiceUtil.trace(new EasyTraceTasks(ScanFragment.this,
					EasyTraceIds.SCAN_EDIT_MODE));
		}
	}

	// Adds the songs of every unselected folder to cancelSongs. It uses the grouped songs when a
	// folder has any, and queries the database by folder otherwise, or for every folder when
	// nothing was grouped.
	private synchronized void collectSelectedMusic() {
		if (folderMusicMap.size() <= 0) {
			for (String path : cancelPaths) {
				cancelSongs.addAll(LocalMusicDao
						.queryLocalAudiosFromKGSongByFolder(path,
								1));
			}
		} else {
			for (String path : cancelPaths) {
				ArrayList<LocalMusic> list = folderMusicMap.get(path);
				if (list != null && list.size() > 0) {
					cancelSongs.addAll(list);
				} else {
					cancelSongs.addAll(LocalMusicDao
							.queryLocalAudiosFromKGSongByFolder(path,
									1));
				}

			}
		}
	}
}
