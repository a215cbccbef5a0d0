/*
 * Offers the manual-add choices: scan everything, scan chosen folders, open scan settings, or
 * toggle the filter setting. A full scan is refused while ScanUtil reports a scan running;
 * otherwise the caller is traced, the special-file list is cleared, and ScanFragment is started
 * with the filter flag, type 0, from_type and a start time. The from_type extra decides whether
 * menu-specific trace events fire. A receiver for ACTION_FINISH, registered in onCreate and
 * unregistered in onDestroy, lets other screens close this one.
 */
package com.zaltatro.android.scan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.scan.widget.ScanningView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.PinyinUtils;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

/**
 * 扫描类型
 */
public class ScanTypeFragment extends KGSwipeBackActivity implements View.OnClickListener {

	/**
	 * Any sender of a broadcast with this action closes this screen through mReceiver.
	 */
	public static final String ACTION_FINISH = "ScanTypeFragment.finsh";
	public static final int FROM_MENU = 1;

	private static final String TAG = ScanTypeFragment.class.getSimpleName();

	ImageView mFilterIcon;
	View mFilterLayout;
	private View mScanAll;

	/**
	 * 0 unless the intent says otherwise; FROM_MENU enables the menu-only trace events and is
	 * passed on to ScanFragment and the settings screen.
	 */
	private int mFromType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_type_layout);
		enableDelegates();
		getTitleDelegate().setTitleResource(R.string.manual_add);
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setSearchButtonVisible(false);
		mScanAll = findViewById(R.id.scan_all);
		findViewById(R.id.setting).setOnClickListener(this);
		mScanAll.setOnClickListener(this);
		findViewById(R.id.scan_by_folder).setOnClickListener(this);
		mFilterIcon = (ImageView) findViewById(R.id.filter_chk_icon);
		// The icon shows the stored filter setting at creation; onClick keeps the two in step
		// afterwards.
		mFilterIcon.setImageResource(CommonSettings.getInstance().isFilterEnabled() ? R.drawable.scan_yes
				: R.drawable.scan_no);
		mFilterLayout = findViewById(R.id.filter_chk_layout);
		mFilterLayout.setOnClickListener(this);

		// 注册广播接收，收到后关闭页面
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FINISH);
		// This registration must stay paired with the unregister in onDestroy.
		registerReceiver(mReceiver, filter);

		// 处理FromType 逻辑
		mFromType = getIntent().getIntExtra("from_type", 0);

		// 在后台线程初始化拼音库
		new Thread(new Runnable() {
			public void run() {
				PinyinUtils.getPinyin("初始拼音");
			}
		}).start();

		if (mFromType == FROM_MENU) {
			BackgroundServiceUtil.trace(new TraceTask(this, EasyTraceEvent.SCAN_TYPE_FROM_MENU));
		}

		// Paired with releaseAnimations in onDestroy.
		ScanningView.ensureCompatible(getActivity());
	}

	private void enableDelegates() {
		enableTitleDelegate(null);
		initDelegates();
	}

	/**
	 * 点击按钮
	 */
	public void onClick(View v) {
		int id = v.getId();
		// 扫描本地音乐
		if (id == R.id.scan_all) {
			// 如果正在扫描，弹出内容为正在扫描的toast
			if (ScanUtil.getInstance(getApplicationContext()).isScanning()) {
				showToast(getString(R.string.alread_scanning));
			} else {
				if (mFromType == FROM_MENU) {
					// 音乐菜单-->添加-->扫描全部音乐
					BackgroundServiceUtil.trace(new TraceTask(this, EasyTraceEvent.SCAN_ALL_FROM_MENU));
				}
				// 处理扫描状态统计
				Intent tempIntent = getIntent();
				if (tempIntent != null) {
					// "from" is a separate extra from "from_type"; it defaults to -1 and only
					// values 2 and 3 produce a trace.
					int from = tempIntent.getIntExtra("from", -1);
					if (from == 2) { // 本地音乐扫描本地歌曲
						BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
								EasyTraceEvent.SCAN_FROM_LOCAL_MUSIC.withPath("/本地音乐/扫描本地歌曲")));
					} else if (from == 3) {// 导航条菜单-->扫描全部音乐
						BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
								EasyTraceEvent.SCAN_FROM_NAV_MENU.withPath("/本地音乐/导航条菜单/扫描本地歌曲")));
					}
				}
				// 清空特殊歌曲
				PlaybackServiceUtil.clearSpecialFileList();

				// 开始扫描
				long startTime = SystemClock.elapsedRealtime();

				Intent intent = new Intent(this, ScanFragment.class);
				intent.putExtra("use_filter", CommonSettings.getInstance().isFilterEnabled());
				intent.putExtra("type", 0);
				intent.putExtra("from_type", mFromType);
				intent.putExtra("startTime", startTime);
				startActivity(intent);
				LogUtil.e("555", "startFragment ScanFragment");
			}
		} else if (id == R.id.scan_by_folder) {
			Intent intent = new Intent(this, ScanSelectFoldersFragment.class);
			startActivity(intent);
			if (mFromType == FROM_MENU) {
				// 音乐菜单-->添加-->选择文件夹添加
				BackgroundServiceUtil.trace(new TraceTask(this, EasyTraceEvent.SCAN_FOLDER_FROM_MENU));
			}
		} else if (id == R.id.setting) { // 设置按钮
			Intent intent = new Intent(this, ScanSettingFragment.class);
			intent.putExtra("from_type", mFromType);
			startActivity(intent);
			BackgroundServiceUtil.trace(new TraceTask(this, EasyTraceEvent.SCAN_SETTING));
		} else if (id == R.id.filter_chk_layout) {// 过滤按钮
			// Each click flips the stored setting and the icon together; turning it off is traced
			// only from the menu, turning it on is always traced.
			if (CommonSettings.getInstance().isFilterEnabled()) {
				CommonSettings.getInstance().setFilterEnabled(false);
				mFilterIcon.setImageResource(R.drawable.scan_no);
				if (mFromType == FROM_MENU) {
					// 音乐菜单-->添加-->不过滤录音
					BackgroundServiceUtil.trace(new TraceTask(this, EasyTraceEvent.SCAN_FILTER_OFF_FROM_MENU));
				}
			} else {
				CommonSettings.getInstance().setFilterEnabled(true);
				mFilterIcon.setImageResource(R.drawable.scan_yes);
				// 过滤录音
				BackgroundServiceUtil.trace(new TraceTask(this, EasyTraceEvent.SCAN_FILTER_ON));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering balances the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		ScanningView.releaseAnimations();
	}

	protected boolean isShowTitleMenuButton() {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key is consumed so no menu opens.
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean hasPlayingBar() {
		return false;
	}

	public boolean hasMenu() {
		return false;
	}

	/**
	 * 关闭整个activity
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the ACTION_FINISH action closes the screen; a null intent or any other action
			// is ignored.
			if (intent != null) {
				if (TextUtils.equals(ACTION_FINISH, intent.getAction())) {
					finish();
				}
			}
		}
	};

}
