/*
 * Lists the MVs already downloaded to the device, plays one on tap and offers deletion on long
 * press. loadDownloadedMvs turns the files from DownloadedMvProvider into MV objects for
 * MvThumbAdapter, and updateEmptyState swaps the list for the empty layout when there are none. A
 * broadcast receiver, registered in onActivityCreated and unregistered in onDestroyView, rebuilds
 * the list when a download completes or a deletion finishes, then posts to messageHandler to redo
 * the empty state. Lifecycle callbacks reset the new-download count, recycle the adapter and
 * dismiss dialogs.
 */
package com.zaltatro.android.mv;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.utils.DownloadedMvProvider;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.android.mv.adapter.MvThumbAdapter;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.SourceTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MVDownloadManagerFragment extends DelegateFragment   {

    /**
     * A final int set from a constant is a compile-time constant, which lets it serve as a case
     * label in messageHandler.
     */
    private final int refreshWhat = 5;
	private MvThumbAdapter mvAdapter = null;
	private ArrayList<MV> mvList = null;
	private ArrayList<MV> cachedMvList = null;
	private boolean loadingFlag = false;
	public ProgressDialog progressDialog = null;
	private ListView listView = null;
	private LinearLayout emptyView = null;
	private ConfirmDialog deleteConfirmDialog = null;
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			if ("com.zaltatro.android.action.download_mv_complete".equals(intent.getAction()) || "com.zaltatro.android.action_delete_mv_over".equals(intent.getAction())){
				// The list is rebuilt from the provider on each broadcast rather than patched.
				mvList = loadDownloadedMvs();
				mvAdapter.setData(mvList);
				mvAdapter.notifyDataSetChanged();
				// Removing any pending refresh before sending collapses back-to-back broadcasts
				// into one queued updateEmptyState call.
				messageHandler.removeMessages(refreshWhat);
				messageHandler.sendEmptyMessage(refreshWhat);
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			MV mv = mvAdapter.getItem(position);
			String tempDownloadURL = mv.getDownloadPath();
			
			if (mv != null) {
				
				// An empty path, or a path whose file no longer exists, blocks playback and shows
				// a toast chosen by whether the network is connected.
				if (TextUtils.isEmpty(tempDownloadURL) || !new File(tempDownloadURL).exists()){
					if (!NetworkUtils.isNetworkConnected())
						showToast(R.string.online_ohters_mv_no_net);
					else
						showToast(R.string.online_others_mv_disable_download);
					 return;
				}
				
				MvPlaybackHelper mvOperator = new MvPlaybackHelper(MVDownloadManagerFragment.this);
				// The whole adapter list is passed with the tapped position, so playback starts
				// from that MV within the list.
				mvOperator.playMvList(mvAdapter.getData(), getSourcePath(), position, -1);
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			MV mv = mvAdapter.getItem(position);
			showDeleteConfirm(mv);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
		
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread creating the fragment; its only
	 * message, refreshWhat, re-applies the empty state.
	 */
	private Handler messageHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case refreshWhat:
				updateEmptyState();
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
	    return inflater.inflate(R.layout.downloaded_mv_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		initViews(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		getTitleDelegate().setTitleRes(R.string.fragment_mv_manager_title);
		mvList = this.loadDownloadedMvs();
		mvAdapter = new MvThumbAdapter(getContext());
		mvAdapter.setData(mvList);
		listView.setAdapter(mvAdapter);
		listView.setOnItemClickListener(this.itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnScrollListener(new ImageScrollListener(mvAdapter.getImageLoader()));
		ListViewUtil.setupListView(listView);
		
		getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener(){
			public void onTitleClick(View view){
				if (listView != null && listView.getCount() > 0){
					listView.setSelection(0);
				}
			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action.download_mv_complete");
		filter.addAction("com.zaltatro.android.action_delete_mv_over");
		// Registered only after mvAdapter exists, because onReceive calls mvAdapter.setData.
		registerReceiver(downloadReceiver, filter);
		updateEmptyState();
	}
	
	@Override
	public void onFragmentFirstStart(){
		super.onFragmentFirstStart();
		// count stays 0 when the list view was never created; otherwise it is the number of
		// downloaded MVs, sent with the entry trace event.
		int count = 0;
		if (listView != null)
			count = mvList.size();
		String source = getSourcePath();
		BackgroundServiceUtil.trace(new SourceTraceTask(getContext(), EasyTraceEvent.MV_DOWNLOAD_MANAGER_ENTER, source, count));
	}
	
	private void initTitleBar(){
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setRightButtonVisible(false);
	}
	
	private void initViews(View view){
		emptyView = (LinearLayout)view.findViewById(R.id.downloaded_mv_layout_nodata);
		listView = (ListView)view.findViewById(R.id.downloaded_mv_layout_listview);
		// The footer is added here, before onActivityCreated sets the adapter.
		listView.addFooterView(createFooterView());
		refreshPlayStatus();
	}

	private void refreshPlayStatus(){
		// Resets the stored new-download count to 0 and refreshes MvDownloadStatus; this runs from
		// initViews, onFragmentResume and onResume.
		ConfigManager.getInstance().setMvDownloadNewCount(0);
		MvDownloadStatus.refresh();
	}
	
	private void updateEmptyState(){
		// A null or empty list hides the list and shows emptyView; one or more entries do the
		// reverse.
		if (mvList == null || mvList.size() <= 0){
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	private ArrayList<MV> loadDownloadedMvs(){
		List<KGFile> files = DownloadedMvProvider.getDownloadedFiles();
		ArrayList<MV> mvs = new ArrayList<MV>();
		// A null file list yields an empty list, so this method never returns null.
		for (int i=0; files != null && i<files.size(); i++){
			KGFile thisFile = files.get(i);
			MV mv = new MV(thisFile.getSourcePath());
			mv.setHash(thisFile.getHashValue());
			// The singer is parsed from the file name, while the title comes from getMusicName.
			mv.setSinger(ScanUtil.getSingerFromName(thisFile.getFileName()));
			mv.setMvName(thisFile.getMusicName());
			mv.setFileSize(thisFile.getFileSize());
			mv.setQuality(com.zaltatro.common.entity.VideoQuality.fromValue(thisFile.getQualityType()));
			mv.setFilePath(thisFile.getFilePath());
			mvs.add(mv);
		}
		return mvs;
	}

	@Override
	public void showProgressDialog(){
		progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.kg_tip_loading));
		progressDialog.setCancelable(false);
	}
	
	@Override
	public void onDestroyView(){
		// Pending refresh messages are dropped so updateEmptyState cannot run against destroyed
		// views; any exception from dismissing the dialog is ignored so the receiver is still
		// unregistered before super.
		if (mvAdapter != null)
			mvAdapter.recycle();
		messageHandler.removeCallbacksAndMessages(null);
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		}catch (Exception e){
			
		}
		unregisterReceiver(downloadReceiver);
		super.onDestroyView();
	}

	private void showDeleteConfirm(final MV mv){
		// The dialog is created once and reused, and its confirm listener is replaced on each call
		// so it acts on the MV just long-pressed.
		if (deleteConfirmDialog == null){
			deleteConfirmDialog = new ConfirmDialog(getContext());
		}
		deleteConfirmDialog.setContentTitle("“"+mv.getDisplayName()+"”");
		deleteConfirmDialog.setContentMessage(getContext().getString(R.string.delete_download_song_tip));
		deleteConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener(){
			public void onClick(){
				// The listener changes neither mvList nor the adapter; the list updates when the
				// receiver gets the delete-finished broadcast.
				DeviceUtils.deleteMv(getContext(), mv, 2);
				BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.MV_DOWNLOAD_DELETE));
			}
		});
	    // Shown only when it is not already showing and the fragment is attached.
	    if (!deleteConfirmDialog.isShowing() && !isDetached())
	    	deleteConfirmDialog.show();
	}
	
	private View createFooterView(){
		View view = getContext().getLayoutInflater().inflate(R.layout.local_manager_filelist_footer, null);
		// INVISIBLE keeps the footer's height in the list while drawing nothing, unlike GONE.
		view.setVisibility(View.INVISIBLE);
		return view;
	}
	
	@Override
	public void onFragmentRestart() {
		// onFragmentStop recycles the adapter, so a restart asks it to rebind its rows.
		if (mvAdapter != null)
			mvAdapter.notifyDataSetChanged();
		super.onFragmentRestart();
	}

	@Override
	public void onFragmentStop() {
		if (mvAdapter != null)
			mvAdapter.recycle();
		super.onFragmentStop();
	}

	@Override
	public void onFragmentPause() {
		// An open delete prompt is dismissed whenever the fragment pauses.
		if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing())
			deleteConfirmDialog.dismiss();
		super.onFragmentPause();
	}

	@Override
	public void onFragmentResume() {
		refreshPlayStatus();
		super.onFragmentResume();
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshPlayStatus();
	}

}
