/*
 * Shows the special files passed in the launching intent and lets the user check them, then either
 * scan the checked files into the local library or have a server identify them by file hash.
 * Selection state lives in the adapter; the back handlers, the confirm button, the identify thread
 * and ResultHandler all read its checked positions. Confirm posts a delayed message to ScanHandler
 * on the work looper, whose scanSelectedFiles starts a thread that scans each checked file,
 * broadcasts completion and the count, and finishes the screen. Identify hashes the checked files
 * on a new thread, sends one request, and posts code 1 or 2 to ResultHandler, which renames
 * matched entries and marks unmatched ones.
 */
package com.zaltatro.android.scan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.android.scan.adapter.FileListAdapter;
import com.zaltatro.android.scan.result.IdentifyResponse;
import com.zaltatro.android.scan.result.IdentifyResultItem;
import com.zaltatro.android.scan.result.ScanSpecialResultRequest;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceEventTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScanSpecialResultFragment extends DelegateActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View mConfirmButton;
	private View mIdentifyButton;
	private ListView mListView;
	private FileListAdapter mAdapter;
	private TextView mCountText;
	private CheckBox mSelectAllBox;
	private TextView mSelectAllText;
	private ScanHandler mScanHandler;
	private ResultHandler mResultHandler;
	private List<IdentifyResultItem> mResultList;
	private ConfirmDialog mConfirmDialog;

	private Toast mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_special_result_layout);
		initViews();
		enableTitleDelegate(null);
		initDelegates();

		getTitleDelegate().setTitle("特殊歌曲文件");
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {

			@Override
			public void onBackClick(View v) {
				// With anything checked, back asks for confirmation instead of leaving; both
				// dialog buttons finish the screen afterwards.
				if (mAdapter.getCheckedPositions().size() > 0) {
					mConfirmDialog.show();
				} else {
					finish();
				}
			}
		});
		// ScanHandler runs on the work looper, so scanSelectedFiles starts off the main thread;
		// ResultHandler gets no looper and so binds to the thread running onCreate.
		mScanHandler = new ScanHandler(getWorkLooper());
		mResultHandler = new ResultHandler(this);
	}

	public void initViews() {
		mConfirmButton = findViewById(R.id.scan_special_result_confirm_btn);
		mIdentifyButton = findViewById(R.id.scan_special_result_identify_btn);
		mConfirmButton.setOnClickListener(this);
		mIdentifyButton.setOnClickListener(this);

		mListView = (ListView) findViewById(android.R.id.list);
		// The adapter owns both the file list from the "special_filelist" extra and the checked
		// positions that every other method reads.
		ArrayList<SpecialFileInfo> specialFileList = getIntent().getParcelableArrayListExtra("special_filelist");
		mAdapter = new FileListAdapter(this, specialFileList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mCountText = (TextView) findViewById(R.id.identify_result_item_count);
		// The count shows all listed files, not just the checked ones.
		mCountText.setText(getString(R.string.special_file_num, mAdapter.getCount()));

		mSelectAllBox = (CheckBox) findViewById(R.id.identify_result_checkbox);
		mSelectAllText = (TextView) findViewById(R.id.identify_result_selectall);
		mSelectAllBox.setOnClickListener(this);
		mSelectAllText.setOnClickListener(this);
		View layout = findViewById(R.id.buttons_layout);
		layout.setBackgroundDrawable(new ColorDrawable(SkinManager.getBackgroundColor(this)));

		mConfirmDialog = new ConfirmDialog(mContext);
		mConfirmDialog.setMessage("是否添加已选择歌曲到本地音乐？");
		mConfirmDialog.setTitle("提示");
		mConfirmDialog.setButtonMode(0);
		mConfirmDialog.setOnPositiveClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				// performClick runs onClick synchronously, so the delayed scan message is queued
				// before finish is called.
				mConfirmButton.performClick();
				BackgroundServiceUtil.trace(new TraceTask(mContext, EasyTraceEvent.SCAN_SPECIAL_ADD_CONFIRM));
				finish();
			}
		});
		mConfirmDialog.setOnNegativeClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				BackgroundServiceUtil.trace(new TraceTask(mContext, EasyTraceEvent.SCAN_SPECIAL_ADD_CANCEL));
				finish();
			}
		});
	}

	public void onClick(View v) {
		int id = v.getId();
		// 确认添加
		if (id == R.id.scan_special_result_confirm_btn) {
			BackgroundServiceUtil.trace(new TraceEventTask(this, 0));
			if (mAdapter.getCheckedPositions().size() == 0) {
				finish();
			} else {
				// 延迟后在工作线程扫描选中的文件
				mScanHandler.removeMessages(0);
				mScanHandler.sendEmptyMessageDelayed(0, 200L);
			}

		} else if (id == R.id.scan_special_result_identify_btn) {// 点击识别按钮
			BackgroundServiceUtil.trace(new TraceTask(mContext, EasyTraceEvent.SCAN_SPECIAL_IDENTIFY));
			startIdentify();

		} else if (id == R.id.identify_result_selectall) {
			mSelectAllBox.toggle();
			toggleAllSelection();

		} else if (id == R.id.identify_result_checkbox) {
			toggleAllSelection();
		}
	}

	/**
	 * 识别选中文件
	 */
	private void startIdentify() {
		if (checkNetwork()) {
			// 没有选择歌曲
			if (mAdapter.getCheckedPositions().size() == 0) {
				showToast("请选择要识别的歌曲");
			} else {
				showProgressDialog();
				new Thread(new Runnable() {
					public void run() {
						StringBuilder sb = new StringBuilder();
						// Hashes are joined in checked-position order with a trailing comma, e.g.
						// two files give "h1,h2,"; ResultHandler relies on this order to pair
						// result i with checked position i.
						for (int i = 0; i < mAdapter.getCheckedPositions().size(); i++) {
							String md5 = CodecUtil.getFileHash(new File(mAdapter.getFileInfos()
									.get(mAdapter.getCheckedPositions().get(i)).getFilePath()));
							sb.append(md5).append(",");
						}
						// The list is replaced on this worker thread and read by ResultHandler
						// only after message 1 arrives.
						mResultList = new ArrayList<IdentifyResultItem>();
						ScanSpecialResultRequest requestPackage = new ScanSpecialResultRequest(sb.toString());
						ResponsePackage resp = new IdentifyResponse();
						try {
							NetworkClient engine = NetworkClient.getInstance();
							engine.request(requestPackage, resp);
							resp.getResponseData(mResultList);
							mResultHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							// Any exception from the request or from parsing the response ends up
							// as code 2.
							mResultHandler.sendEmptyMessage(2);
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 检查网络是否可用以及是否处于在线模式
	 */
	private boolean checkNetwork() {
		boolean isOk = false;
		// Connectivity is checked before online mode, and true is returned only when both pass;
		// each failure shows its own notice.
		if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
			showToast(R.string.no_network);
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineDialog(getApplicationContext());
		} else {
			isOk = true;
		}
		return isOk;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_BACK:
			// The toast is cancelled, the dialog is shown when items are checked, and the key is
			// still passed to super.
			if (mToast != null) {
				mToast.cancel();
			}
			if (mAdapter.getCheckedPositions().size() > 0) {
				mConfirmDialog.show();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter.isPositionChecked(position)) {
			mAdapter.uncheckPosition(position);
		} else {
			mAdapter.checkPosition(position);
		}
		// Keeps the select-all box in step with the rows, e.g. checking the last of 3 rows ticks
		// it and unchecking any row clears it.
		if (mAdapter.getCheckedCount() == mAdapter.getCount()) {
			mSelectAllBox.setChecked(true);
		} else {
			mSelectAllBox.setChecked(false);
		}
	}

	/**
	 * 全选&取消全选
	 */
	private void toggleAllSelection() {
		// The box state is read after it has changed: a click on the box toggles it itself, and a
		// click on the label toggles it just before this call.
		if (mSelectAllBox.isChecked()) {
			mAdapter.checkAll();
		} else {
			mAdapter.uncheckAll();
		}
	}

	/**
	 * 扫描选择的文件
	 */
	private void scanSelectedFiles() {
		// Selection can change during the 200 ms delay, so the checked count is tested again here.
		if (mAdapter.getCheckedCount() <= 0) {
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(this, getString(R.string.no_selected_files), Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			new Thread(new Runnable() {
				public void run() {
					// Each checked position indexes into the adapter's file list to get the path
					// and display name that are passed to the scan.
					for (int i = 0; i < mAdapter.getCheckedCount(); i++) {
						PlaybackServiceUtil.scanSpecialFile(mAdapter.getFileInfos().get(mAdapter.getCheckedPosition(i))
								.getFilePath(), mAdapter.getFileInfos().get(mAdapter.getCheckedPosition(i))
								.getDisplayName());
					}
					// Both broadcasts go out only after every checked file has been scanned: first
					// the scan-over action, then the count and positions.
					sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
					Intent intent = new Intent("com.zaltatro.android.action.update_scaned_special_file_num");
					intent.putExtra("special_file_num", mAdapter.getCheckedCount());
					intent.putExtra("special_file_list", mAdapter.getCheckedPositions());
					sendBroadcast(intent);
				}
			}).start();
			// The screen finishes right away while the thread keeps reading mAdapter.
			finish();
		}
	}

	private class ScanHandler extends Handler {
		public ScanHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				scanSelectedFiles();
				break;
			}
		}
	}

	/**
	 * Holding the activity weakly keeps pending messages from keeping it alive; messages arriving
	 * after it is gone or finishing are ignored.
	 */
	private static class ResultHandler extends Handler {
		private final WeakReference<ScanSpecialResultFragment> fragmentRef;

		public ResultHandler(ScanSpecialResultFragment fragment) {
			fragmentRef = new WeakReference<ScanSpecialResultFragment>(fragment);
		}

		public void handleMessage(Message msg) {
			ScanSpecialResultFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 1:
				// The result list size drives the loop, and each result i is matched with checked
				// position i; unmatched files are collected into tempData.
				ArrayList<SpecialFileInfo> tempData = new ArrayList<SpecialFileInfo>();
				for (int i = 0; i < fragment.mResultList.size(); i++) {
					SpecialFileInfo info = fragment.mAdapter.getFileInfos().get(
							fragment.mAdapter.getCheckedPositions().get(i));
					// An empty match id or the literal "nil" counts as no match.
					if (TextUtils.isEmpty(fragment.mResultList.get(i).getMatchId())
							|| fragment.mResultList.get(i).getMatchId().equals("nil")) {
						tempData.add(info);
						BackgroundServiceUtil.trace(new TraceTask(fragment, EasyTraceEvent.SCAN_SPECIAL_IDENTIFY_FAIL));
					} else {
						// Matched names become "singer - song", or just the song when the singer
						// is empty, e.g. singer "A" and song "B" give "A - B".
						info.setDisplayName(TextUtils.isEmpty(fragment.mResultList.get(i).getSingerName()) ? fragment.mResultList.get(i).getSongName()
								: fragment.mResultList.get(i).getSingerName()
								+ " - " + fragment.mResultList.get(i).getSongName());
						BackgroundServiceUtil.trace(new TraceTask(fragment, EasyTraceEvent.SCAN_SPECIAL_IDENTIFY_SUCCESS));
					}
				}
				fragment.mAdapter.setMarkedFiles(tempData);
				fragment.mAdapter.notifyDataSetChanged();
				// 全选
				if (fragment.mAdapter.getCheckedCount() == fragment.mAdapter.getCount()) {
					fragment.mSelectAllBox.setChecked(true);
				} else {
					fragment.mSelectAllBox.setChecked(false);
				}
				if (fragment.isProgressDialogShowing()) {
					fragment.dismissProgressDialog();
				}
				break;
			case 2:
				// On failure the progress dialog is closed before the error toast.
				if (fragment.isProgressDialogShowing()) {
					fragment.dismissProgressDialog();
				}
				fragment.showToast("匹配异常");
				break;
			}
		}
	}

	public void onDestroy() {
		// Cancelling the toast here keeps it from showing after the screen is gone.
		if (mToast != null) {
			mToast.cancel();
		}
		super.onDestroy();
	}

}
