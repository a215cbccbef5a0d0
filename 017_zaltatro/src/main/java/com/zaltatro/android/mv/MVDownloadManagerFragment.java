/*
 * Lists the MVs already downloaded to storage: loadMvsFromFiles turns each file record into an MV,
 * and the adapter shows them with tap to play and long press to delete. A broadcast receiver for
 * the download-complete and delete-over actions reloads the list and posts a message to
 * refreshHandler, which then switches between the list and the empty view. Views are bound in
 * onViewCreated and used in onActivityCreated, which also registers the receiver that
 * onDestroyView unregisters. Several lifecycle hooks reset the stored MV play state to 0, and the
 * adapter is released on stop and on view teardown.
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

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.utils.ListScrollListener;
import com.zaltatro.android.common.utils.MVDeleteUtil;
import com.zaltatro.android.common.utils.MVFileUtil;
import com.zaltatro.android.mv.adapter.MVDownloadListAdapter;
import com.zaltatro.common.entity.VideoQuality;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceSourceTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MVDownloadManagerFragment extends DelegateFragment {
	/**
	 * This is a compile-time constant, so it can serve as a case label in refreshHandler.
	 */
	private final int refreshMessageWhat = 5;

	private MVDownloadListAdapter adapter = null;
	private ArrayList<MV> mvList = null;
	private ArrayList<MV> cachedMvs = null;
	private boolean pendingRefresh = false;
	/**
	 * Created by showProgressDialog as not cancelable, and dismissed in onDestroyView if it is
	 * still set.
	 */
	public ProgressDialog progressDialog = null;; // 删除进度对话框

	private ListView listView = null;
	private LinearLayout emptyView = null;

	/**
	 * Built once and reused for each delete request; showDeleteDialog rewrites its title, text and
	 * listener every time.
	 */
	private ConfirmDialog operatorDialog=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.mv_manage, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupTitle();
		bindViews(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getTitleDelegate().setTitleResource(R.string.mv_manage_title);
		// The list is loaded synchronously before the adapter is created, so the first draw
		// already has data. An empty result leaves the empty view shown by updateEmptyState below.
		mvList = loadMvsFromFiles();
		adapter = new MVDownloadListAdapter(getContext());
		adapter.setData(mvList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnScrollListener(new ListScrollListener(adapter.getImageLoader()));
		ListViewUtil.setup(listView);
		
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
		      public void onTitleClick(View paramView) {
		        if ((listView != null) && (listView.getCount() > 0)) {
		          listView.setSelection(0);
		        }

		      }
		    });
		
		// Registered after the adapter and list are set up, because onReceive uses both;
		// onDestroyView unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action.download_mv_complete");
		filter.addAction("com.zaltatro.android.action_delete_mv_over");
		registerReceiver(downloadReceiver, filter);
		updateEmptyState();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// count stays 0 if the list view was never bound; otherwise it is the number of loaded
		// MVs, sent with the source path in the enter trace.
		int count = 0;
		if (listView != null) {
			count = mvList.size();
		}

		String source = getSourcePath();
		BackgroundServiceUtil.trace(new EasyTraceSourceTask(getContext(), EasyTraceIds.ENTER_MV_DOWNLOAD_MANAGER,source,count));
	}
	
	private void setupTitle() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setBackButtonVisible(false);
	}

	
	private void bindViews(View parent) {
		emptyView = (LinearLayout) parent.findViewById(R.id.kg_empty_content_lyt);
		listView = (ListView) parent.findViewById(R.id.manage_mv_listview);
		listView.addFooterView(createFooterView());
		refreshPlayState();
	}

	
	/**
	 * Stores play state 0 and refreshes MVPlayStateUtil. It is called from bindViews,
	 * onFragmentResume and onResume, so each return to the screen starts from that state.
	 */
	private void refreshPlayState() {
		CommonSettings.getInstance().setMvPlayState(0);
		MVPlayStateUtil.refresh();
	}

	private void updateEmptyState(){
		if (mvList != null && mvList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Never returns null, because a null file list gives an empty ArrayList. Each entry copies the
	 * hash, name, size, path and quality from its file, and the singer name is parsed from the
	 * file name. For example, two downloaded files give a list of two MVs, in the order
	 * getDownloadedFiles returns them.
	 */
	private ArrayList<MV> loadMvsFromFiles() {
		List<KGFile> files = MVFileUtil.getDownloadedFiles();
		ArrayList<MV> mvs = new ArrayList<MV>();
		KGFile thisFile;
		MV mv;
		for (int i = 0; files != null && i < files.size(); i++) {
			thisFile = files.get(i);
			mv = new MV(thisFile.getFileHash());
			mv.setMvName(thisFile.getMusicName());
			mv.setSingerName(com.zaltatro.framework.scan.FileNameParser.getSingerName(thisFile.getFileName()));
			mv.setFileSize(thisFile.getFileSize());
			mv.setDownloadPath(thisFile.getFilePath());
			mv.setQuality(VideoQuality.fromValue(thisFile.getQualityType()));
			mv.setQuality(thisFile.getBitrate());
			mvs.add(mv);
		}
		return mvs;
	}

	@Override
	public void showProgressDialog() {
		progressDialog = ProgressDialog.show(getContext(), "",
				getContext().getString(R.string.mv_deleting));
		progressDialog.setCancelable(false);
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
			// Both actions reload from storage and update the adapter at once. Any queued refresh
			// is removed first, so a burst of broadcasts leaves a single pending updateEmptyState.
			if ("com.zaltatro.android.action.download_mv_complete".equals(intent.getAction())
					|| "com.zaltatro.android.action_delete_mv_over".equals(intent.getAction())) {
                mvList = loadMvsFromFiles();
                adapter.setData(mvList);
                adapter.notifyDataSetChanged();
                refreshHandler.removeMessages(refreshMessageWhat);
                refreshHandler.sendEmptyMessage(refreshMessageWhat);
			}
		}

	};
	
	@Override
	public void onDestroyView(){
		if(adapter!=null){
			adapter.release();
		}
		// Drops a queued refresh so updateEmptyState does not run after the views are torn down.
		refreshHandler.removeCallbacksAndMessages(null);
		// The catch keeps a failing dismiss from skipping the receiver unregistration and
		// super.onDestroyView below.
		try{
			if (progressDialog!=null){
				progressDialog.dismiss();
			}
		}catch(java.lang.Exception e){
			
		}
		unregisterReceiver(downloadReceiver);
		super.onDestroyView();
	}

	private void showDeleteDialog(final MV mv) {
		if(operatorDialog==null){
			operatorDialog=new ConfirmDialog(getContext());
		}
		// The title wraps the MV name in quotation marks.
		operatorDialog.setTitleText("“" + mv.getMvName() + "”");
		operatorDialog.setContentText(getContext().getString(R.string.dialog_delete_select_message));
		operatorDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener(){
			@Override
			public void onClick() {
				// Nothing here updates the list; downloadReceiver reloads it when the delete-over
				// action arrives.
				MVDeleteUtil.deleteMV(getContext(),mv, 2);
				BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),EasyTraceIds.DELETE_DOWNLOADED_MV));
			}
			
		});
		// Keeps the same dialog from being shown twice and from being shown for a detached
		// fragment.
		if(!operatorDialog.isShowing()&&!isDetached()){
			operatorDialog.show();
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			MV mv = (MV) adapter.getItem(position);
			if(mv!=null){
				String tempDownloadURL = mv.getDownloadPath();
				// Plays only when a local path is set and the file still exists; the whole adapter
				// list and the position are passed so playback starts at the tapped MV. Otherwise
				// a toast says either that the network is unavailable or that the file was deleted
				// elsewhere.
				if (!TextUtils.isEmpty(tempDownloadURL)&&new File(tempDownloadURL).exists()) {
					MVPlayOperator mvOperator = new MVPlayOperator(MVDownloadManagerFragment.this);
					mvOperator.playMVs(adapter.getDatas(),getSourcePath(), position, -1);
				} else {
					if(!NetworkUtils.isNetworkAvailable()){
						showToast(R.string.mv_playback_failure_for_no_wifi);
					}else{
						showToast(R.string.mv_download_delete_by_other);
					}
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			MV mv = (MV) adapter.getItem(position);
			showDeleteDialog(mv);
			// Returning true consumes the long press, so the normal click listener does not also
			// fire.
			return true;
		}
	};
	
	private View createFooterView() {
		View view = getContext().getLayoutInflater().inflate(
				R.layout.mv_footer_view, null);
		// INVISIBLE keeps the footer's space at the end of the list without drawing its content.
		view.setVisibility(View.INVISIBLE);
		return view;
	}
	
	@Override
	public void onFragmentRestart(){
        if(adapter!=null){
            // Rebinds the rows after a restart, since onFragmentStop released the adapter.
            adapter.notifyDataSetChanged();
        }
		super.onFragmentRestart();
	}
	
	@Override
	public void onFragmentStop() {
		if(adapter!=null){
			adapter.release();
		}
		super.onFragmentStop();
	}
	
	@Override
	public void onFragmentPause() {
		// Closes the delete dialog so it is not left open while the fragment is paused.
		if(operatorDialog!=null&&operatorDialog.isShowing()){
			operatorDialog.dismiss();
		}
		super.onFragmentPause();
	}
	
	@Override
	public void onFragmentResume() {
	    refreshPlayState();
		super.onFragmentResume();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshPlayState();
	}
	
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only refreshMessageWhat is handled; it brings the visibility of the list and the
			// empty view back in line with mvList.
			case refreshMessageWhat:
				updateEmptyState();
				break;
			default:
				break;
			}
		}
	};
}
