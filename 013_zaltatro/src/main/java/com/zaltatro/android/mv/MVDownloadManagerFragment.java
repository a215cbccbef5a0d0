/*
 * Lists downloaded MVs from DownloadedMvDao and keeps that table matched to the MV download
 * directory. Scans run on a ScanHandler bound to the work looper, started at activity creation and
 * by SdCardObserver on each finished write or delete. When the file count differs from the row
 * count, the UI handler shows a progress dialog and a sync runs one second later; msgSyncFinished
 * then reloads the rows on the UI thread. A scan request arriving while isScanning is set marks
 * isScanPending, so the finished sync queues one more scan. onDestroyView clears both queues and
 * stops the observer.
 */
package com.zaltatro.android.mv;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.MVDownloadUtils;
import com.zaltatro.android.common.utils.PauseOnScrollListener;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.DownloadedMvDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ListTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.SimpleTraceTask;

import java.io.File;
import java.util.ArrayList;

public class MVDownloadManagerFragment extends DelegateFragment {

	/**
	 * What codes shared by both handlers: 1 and 4 go to the scan handler, 2, 3 and 5 to the UI
	 * handler.
	 */
	private final int msgSyncDatabase = 1;
	
	private final int msgSyncFinished = 2;
	
	private final int msgShowProgress = 3;
	
	private final int msgScanSdCard = 4;
	
	private final int msgUpdateEmptyState = 5;
	
	private com.zaltatro.android.mv.adapter.MVDownloadAdapter adapter = null;
	
	private FileObserver sdCardObserver = null;
	
	/**
	 * Rows last read from the database; the adapter shows this list and syncWithDatabase compares
	 * files against it.
	 */
	private ArrayList<MV> databaseMvs = null;
	
	/**
	 * Files found by the last scan, rebuilt each time a scan finds the SD card available;
	 * syncWithDatabase reads it.
	 */
	private ArrayList<MV> sdCardMvs = null;
	
	private ScanHandler scanHandler = null;
	
	/**
	 * Set when a scan starts; cleared when a scan ends without a sync, when renameTempFiles
	 * requeues, or when msgSyncFinished arrives.
	 */
	private boolean isScanning = false;
	
	/**
	 * Set when a scan request arrives while a scan is running, so it is run once that scan ends.
	 */
	private boolean isScanPending = false;
	
	public ProgressDialog progressDialog = null;
	
	private ListView listView = null;
	
	private LinearLayout emptyLayout = null;
	
	private ConfirmDialog confirmDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mv_download_manager_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupTitleDelegate();
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getTitleDelegate().setTitleRes(R.string.kg_mv);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged");
		// Rows are read here on the calling thread so the list shows at once, before the queued
		// scan checks them against the files.
		databaseMvs = loadMvsFromDatabase();
		scanHandler = new ScanHandler(getWorkLooper());
		adapter = new com.zaltatro.android.mv.adapter.MVDownloadAdapter(getContext());
		// Removing first collapses repeated requests into one queued scan.
		scanHandler.removeMessages(msgScanSdCard);
		scanHandler.sendEmptyMessage(msgScanSdCard);
		adapter.setData(databaseMvs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnScrollListener(new PauseOnScrollListener(adapter.getImageLoader()));
		ListViewUtil.setup(listView);
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
			
			@Override
			public void onTitleClick(View v) {
				if(listView!=null&&listView.getCount()>0){
					listView.setSelection(0);
				}
			}
		});
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		int size = 0;
		if(listView!=null){
			// The traced size is the row count at first start, or 0 when the list view is not set.
			size = databaseMvs.size();
		}
		String source = getSourcePath();
		BackgroundServiceUtil.trace(new ListTraceTask(getContext(), EasyTraceEvent.MV_DOWNLOAD_LIST_SHOW, source, size));
	}

	private void setupTitleDelegate(){
		enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setBackButtonVisible(false);
	}
	
	private void initViews(View view){
		// The observer is built once per fragment, but watching restarts with each new view and
		// stops in onDestroyView.
		if(sdCardObserver==null){
			sdCardObserver = new SdCardObserver(CommonConstants.MV_DOWNLOAD_DIR);
		}
		sdCardObserver.startWatching();
		emptyLayout = (LinearLayout) view.findViewById(R.id.kg_default_layout);
		listView = (ListView)view.findViewById(R.id.listview);
		listView.addFooterView(createFooterView());
		refreshPlayState();
	}
	
	private void refreshPlayState(){
        CommonSettings.getInstance().setMvPlayState(0);
        MVPlayState.reset();
	}
	
	private void updateEmptyState(){
		if (databaseMvs == null || databaseMvs.size() <= 0) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	private ArrayList<MV> loadMvsFromDatabase(){
		// size() is called on queryAll's result directly, so it must not be null; an empty table
		// updates the empty state at once.
		ArrayList<MV> databaseMvs = DownloadedMvDao.queryAll();
		if (databaseMvs.size() <= 0) {
			updateEmptyState();
		}
		return databaseMvs;
	}
	
	/**
	 * Runs on the scan handler. It returns true when a sync was queued or the listing or
	 * databaseMvs was null. It returns false otherwise, including deferred scans and rename
	 * passes, and ScanHandler ignores the result.
	 */
	private boolean scanSdCardMvs(){
		boolean ischanged = false;
		if(!isScanning){
			isScanning = true;
		}else{
			// A scan is already running, so only the request is recorded; msgSyncFinished replays
			// it.
			isScanPending = true;
			return false;
		}
		if(NetworkUtils.isSDCardAvailable()){
			sdCardMvs = new ArrayList<MV>();
			File[] tmps = FileUtils
						.listFiles(CommonConstants.MV_DOWNLOAD_DIR);
			if (tmps != null && tmps.length >= 0&&databaseMvs!=null) {
				int databaseMvCount = databaseMvs.size();
				for (int i = 0; i < tmps.length; i++) {
					String absulutePath = tmps[i].getAbsoluteFile().toString();
					// Paths holding the current separators are parsed into MVs; any file using the
					// older -% and %- form stops the scan and starts a rename pass, which requeues
					// a fresh scan.
					if (tmps[i].isFile()
							&& tmps[i].getAbsoluteFile().toString()
									.contains(".kgtmp")&&tmps[i].getAbsoluteFile().toString()
									.contains("-art--")&&tmps[i].getAbsoluteFile().toString()
									.contains("--art-")) {
						sdCardMvs.add(parseMvFile(absulutePath));
					}else if (tmps[i].isFile()
							&& tmps[i].getAbsoluteFile().toString()
									.contains(".kgtmp")&&tmps[i].getAbsoluteFile().toString()
									.contains("-%")&&tmps[i].getAbsoluteFile().toString()
									.contains("%-")) {
						renameTempFiles();
						return false;
					}
				}
				int sdCardMvCount = sdCardMvs.size();
				// Only counts are compared. For example, 3 rows and 4 files show the progress
				// dialog and run the sync after 1000 ms with isScanning still set. Equal counts
				// just refresh the empty state and end the scan.
				if(databaseMvCount!=sdCardMvCount){
					ischanged = true;
					uiHandler.removeMessages(msgShowProgress);
					uiHandler.sendEmptyMessage(msgShowProgress);
					scanHandler.removeMessages(msgSyncDatabase);
					scanHandler.sendEmptyMessageDelayed(msgSyncDatabase, 1000);
				}else{
					uiHandler.removeMessages(msgUpdateEmptyState);
					uiHandler.sendEmptyMessage(msgUpdateEmptyState);
					isScanning = false;
				}
			} else {
				isScanning = false;
				ischanged = true;
			}
		}
		return ischanged;
	}
	
	/**
	 * Every listed file gets a rename call; names without the old separators are passed unchanged.
	 */
	private void renameTempFiles(){
		File[] tmps = FileUtils
				.listFiles(CommonConstants.MV_DOWNLOAD_DIR);
		if(tmps!=null){
			for(int i=0;i<tmps.length;i++){
				// Replace the old "-%" / "%-" separators with "-art--" / "--art-"
				String absulutePath = tmps[i].getAbsoluteFile().toString();
				String temp = absulutePath.replace("-%", "-art--").replace("%-", "--art-");
				FileUtils.rename(absulutePath, temp);
			}
			// Every row is deleted and the in-memory list emptied, so the rescan that follows treats
			// all renamed files as new and inserts them again.
			DownloadedMvDao.deleteAll();
			databaseMvs = new ArrayList<MV>();
			isScanning = false;
			scanHandler.removeMessages(msgScanSdCard);
			scanHandler.sendEmptyMessage(msgScanSdCard);
		}
	}
	
	/**
	 * Builds an MV from a file name laid out as title, -art--, singer, --art-, hash.
	 */
	private MV parseMvFile(String absulutePath) {
		MV iMv = new MV("/MV/" + getContext().getString(R.string.kg_mv));
		String fileName = StringUtils.getFileNameWithoutExtension(absulutePath);
		if(fileName.length()>44){
			// Long names end with a 6-char separator followed by a 32-char hash
			String realFileName = fileName.substring(0, fileName.length()-38);
			String hash = fileName.substring(fileName.length()-32,fileName.length());
			iMv.setFilePath(absulutePath);
			iMv.setMvHash(hash);
			int m = realFileName.indexOf("-art--");
			if (m >= 0) {
				iMv.setMvName(realFileName.substring(0, m));
				if (m + 6 <= realFileName.length()) {
					iMv.setSinger(realFileName.substring(m + 6, realFileName.length()));
				} else {
					iMv.setSinger("");
				}
			} else {
				// Without the separator, the whole remaining name serves as both title and singer.
				iMv.setMvName(realFileName);
				iMv.setSinger(realFileName);
			}
		}else{
			// Shorter names split at both separators: Song-art--Singer--art-abc gives m 4 and n
			// 16, so title Song, singer Singer, hash abc. If either separator is missing, indexOf
			// gives -1 and substring throws.
			int m = fileName.indexOf("-art--");
			int n = fileName.indexOf("--art-");
			String realFileName = fileName.substring(0,m);
			String realArtist = fileName.substring(m+6, n);
			String realHash = fileName.substring(n+6);
			iMv.setMvName(realFileName);
			iMv.setFilePath(absulutePath);
			iMv.setMvHash(realHash);
			iMv.setSinger(realArtist);
		}
		return iMv;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			MV mv = (MV) adapter.getItem(position);
			// Plays only when a downloaded file is found for this hash, name and quality; the
			// whole adapter list is passed so playback starts at the tapped position.
			String tempDownloadURL = MVDownloadUtils.getDownloadedFilePath(
					getContext(), mv.getHash(), mv.getDisplayName(), mv.getQuality());
			if (!TextUtils.isEmpty(tempDownloadURL)) {
				MvPlaybackLauncher mvOperator = new MvPlaybackLauncher(
						MVDownloadManagerFragment.this);
				mvOperator.playMvList(adapter.getMvList(),getSourcePath(),position,-1);
			} else {
				// With no file found, one toast appears when the SD card is unavailable and
				// another when it is available.
				boolean isSDCardReady = NetworkUtils.isSDCardAvailable();
				if (!isSDCardReady) {
					showToast(R.string.kg_network_not_available);
				} else {
					showToast(R.string.kg_no_mv_hint);
				}
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			MV mv = (MV) adapter.getItem(position);
			showDeleteConfirm(mv);
			// Returning true consumes the long press, so no item click follows.
			return true;
		}
	};
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so its cases may touch
	 * views.
	 */
	private Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgSyncFinished:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Reloads the rows the sync changed, then clears isScanning and, if a request was
				// deferred meanwhile, queues one more scan.
				databaseMvs.clear();
				databaseMvs = loadMvsFromDatabase();
				adapter.setData(databaseMvs);
				adapter.notifyDataSetInvalidated();
				updateEmptyState();
				isScanning = false;
				if(isScanPending){
					isScanPending = false;
					scanHandler.removeMessages(msgScanSdCard);
					scanHandler.sendEmptyMessage(msgScanSdCard);
				}
				break;
				
			case msgShowProgress:
				showProgressDialog();
				break;
			case msgUpdateEmptyState:
				updateEmptyState();
				break;
			default:
				break;
			}
		}
	};
	
	private class ScanHandler extends Handler {

		public ScanHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgSyncDatabase:
				syncWithDatabase();
				break;
			case msgScanSdCard:
				scanSdCardMvs();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the scan handler. Rows whose hash matches no scanned file are deleted by id, then
	 * files whose hash matches no row are inserted. With rows A, B and files B, C, A is deleted
	 * and C inserted. Both passes compare against the databaseMvs read before the sync.
	 */
	private void syncWithDatabase(){
		boolean isDatabaseHasSame = false;
		boolean isLoacalHasSame = false;
		for(int i=0;i<databaseMvs.size();i++){
			for(int j=0;j<sdCardMvs.size();j++){
				if(databaseMvs.get(i).getHash().equals(sdCardMvs.get(j).getHash())){
					isDatabaseHasSame = true;
					break;
				}
			}
			if(!isDatabaseHasSame){
				DownloadedMvDao.delete(databaseMvs.get(i).getId());
			}
			// Reset per row so each row gets its own match test.
			isDatabaseHasSame = false;
		}
		for(int i=0;i<sdCardMvs.size();i++){
			for(int j=0;j<databaseMvs.size();j++){
				if(sdCardMvs.get(i).getHash().equals(databaseMvs.get(j).getHash())){
					isLoacalHasSame = true;
					break;
				}
			}
			if(!isLoacalHasSame){
				DownloadedMvDao.insert(sdCardMvs.get(i), sdCardMvs.get(i).getSource());
			}
			isLoacalHasSame = false;
		}
		uiHandler.removeMessages(msgSyncFinished);
		uiHandler.sendEmptyMessage(msgSyncFinished);
	}
	
	class SdCardObserver extends FileObserver {

		public SdCardObserver(String path) {
			super(path);
		}

		@Override
		public void onEvent(int event, String path) {
			// Masking with 0xFFF drops the high flag bits FileObserver may add, leaving the event
			// type for the switch.
			int status = event & 0xFFF;
			switch (status) {
			// Each finished write or delete in the directory replaces any queued scan with a new
			// one.
			case FileObserver.CLOSE_WRITE:
			case FileObserver.DELETE:
				scanHandler.removeMessages(msgScanSdCard);
				scanHandler.sendEmptyMessage(msgScanSdCard);
				break;
			}
		}
	}
	
	@Override
	public void showProgressDialog() {
		progressDialog = ProgressDialog.show(getContext(), "",
				getContext().getString(R.string.myfav_music_synch));
		// Not cancelable, so it stays until msgSyncFinished dismisses it.
		progressDialog.setCancelable(false);
	}

	@Override
	public void onDestroyView() {
		if(adapter!=null){
			adapter.release();
		}
		// Clearing both queues keeps pending scans, syncs and UI updates from running after the
		// view is gone. Exceptions from stopping the observer or dismissing the dialog are
		// ignored.
		scanHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		try {
			sdCardObserver.stopWatching();
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			
		}
		super.onDestroyView();
	}
	
	private void showDeleteConfirm(final MV mv){
		if(confirmDialog==null){
			confirmDialog = new ConfirmDialog(getContext());
		}
		// The one dialog is reused; its headline and confirm listener are replaced on each long
		// press, so confirming deletes the latest MV.
		confirmDialog.setHeadline("“"+mv.getDisplayName()+"”");
		confirmDialog.setMessage(getContext().getString(R.string.remove_mv));
		confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

			@Override
			public void onClick() {
				MVDownloadUtils.deleteMv(
						getContext(), mv, 2);
				BackgroundServiceUtil.trace(new SimpleTraceTask(getContext(), EasyTraceEvent.MV_DOWNLOAD_DELETE));
			}
		});
		// Shown only when not already up and the fragment is still attached.
		if (!confirmDialog.isShowing() && !isDetached()) {
			confirmDialog.show();
		}
	}
	
    private View createFooterView() {
    	View view = getContext().getLayoutInflater().inflate(R.layout.divider_space_view_padding_player_layout, null);
    	view.setVisibility(View.INVISIBLE);
        return view;
	}

	@Override
	public void onFragmentRestart() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		super.onFragmentRestart();
	}

	@Override
	public void onFragmentStop() {
		if(adapter!=null){
			// Adapter resources are released on stop, and the rows are rebound on restart.
			adapter.release();
		}
		super.onFragmentStop();
	}

	@Override
	public void onFragmentPause() {
		if(confirmDialog!=null&&confirmDialog.isShowing()){
			confirmDialog.dismiss();
		}
		super.onFragmentPause();
	}
	
	@Override
	public void onFragmentResume() {
		// The play state is reset on each resume callback as well as on view creation.
		refreshPlayState();
		super.onFragmentResume();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshPlayState();
	}

}
