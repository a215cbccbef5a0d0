/*
 * Shows the games that have updates and tracks their downloads. onActivityCreated and every
 * subscribed broadcast post worker message 4098, which reads LocalAppUpdates and sends the list
 * back as message 4099. onHandleMessage then refills the adapter, and refreshVisibility shows
 * either the list or, through message 4097, the empty page. A completed download removes its app
 * from LocalAppUpdates and from the adapter, and progress callbacks edit the matching visible row
 * in place. Becoming visible wires a title bar tap to scroll the list to the top.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.DownloadUpdateAdapter;
import com.zaltatro.game.base.BaseDownloadFragment;
import com.zaltatro.game.base.BaseFragment;
import com.zaltatro.game.delegate.DelegateActivity;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.exchange.LocalAppUpdates;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

public class DownloadUpdateFragment extends BaseDownloadFragment {
	private TipsLayout tipsLayout;
	private View emptyView;
	private DownloadUpdateAdapter adapter;
	private ListView listView;

	public DownloadUpdateFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// The title click is rewired every time the page becomes visible.
			setupTitleScroll();
		}
	}
	
	private void setupTitleScroll() {
		TitleBarDelegate delegate = null;
		// The title delegate comes from a DelegateActivity when the host is one, otherwise from a
		// parent BaseFragment, and it is created first if absent. With neither host, no callback
		// is set.
		if (getActivity() != null && getActivity() instanceof DelegateActivity) {
			DelegateActivity activity = (DelegateActivity) getActivity();
			if (activity != null) {
				if (activity.getTitleDelegate() == null) {
					activity.initTitleDelegate();
				}
				delegate = activity.getTitleDelegate();
			}
		} else if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) getParentFragment();
			if (fragment != null) {
				if (fragment.getDelegate2() == null) {
					fragment.initDelegate();
				}
				delegate = fragment.getDelegate2();
			}
		}

		if (delegate != null) {
			delegate.setClickCallback(new TitleBarDelegate.ClickCallback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onTitleClick(View view) {
					if (listView != null) {
					    listView.setSelection(0);
					}
				}
			});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_fragment_downloading_layout, null);

		// The empty page says every detected game is already up to date.
		emptyView = inflater.inflate(R.layout.game_download_empty_page, null);

		TextView textView = (TextView) emptyView.findViewById(R.id.tv_loading_wrong);
		textView.setText("检测到的游戏均为最新版，无需更新");

		initViews(view);

		return view;
	}

	private void initViews(View view) {

		tipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);

		listView = (ListView) view.findViewById(R.id.app_list);

		adapter = new DownloadUpdateAdapter(getActivity(), listView);

		listView.setAdapter(adapter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts the first load of the update list.
		postEmptyMessage(4098);
	}

	@Override
	public void updateProgress(GameDownloadingInfo info) {

		if (info == null || getActivity() == null) {
			return;
		}
		// Rows are found by the download key, and progress and percent text are read by that same
		// key.
		String key = info.getDownloadKey();
		View view = listView.findViewWithTag(key);
		if (view != null) {
			TextView downloadProgress = (TextView) view.findViewById(R.id.download_progress);

			TextView downloadSpeed = (TextView) view.findViewById(R.id.download_speed);

			TextView downloadRemainTime = (TextView) view.findViewById(R.id.download_remain_time);

			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downloading_progressbar);
			// 显示下载进度
			int progress = DownloadInfoConverter.getProgressByKey(key);

			int virtualProgress = DownloadInfoConverter.getVirtualProgress(info);
			String percent = DownloadInfoConverter.getProgressTextByKey(key);
			downloadProgress.setText(percent + "%");
			downloadSpeed.setText(DownloadInfoConverter.getSpeedText(key));
			progressBar.setProgress(progress);
			progressBar.setSecondaryProgress(virtualProgress);
			downloadRemainTime.setText(DownloadInfoConverter.getRemainTimeText(info));

		}

	}

	@Override
	public void onDownloadStateChanged(GameDownloadingInfo info, int state, int errorCode) {
		// Only completion changes the data: the app is removed from both the stored updates and
		// the adapter. Every state change then rechecks visibility.
		if (state == DownloadState.COMPLETED) {
			LocalAppUpdates.removeApp(info.getPackageName());
			adapter.removeAppByKey(info.getDownloadKey());
		}
		refreshVisibility();

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 4097:
			listView.setVisibility(View.GONE);
			tipsLayout.setCustomView(emptyView);
			tipsLayout.showState(3);
			break;

		case 4099:
			// A null list leaves the adapter unchanged; a non-null list replaces its contents
			// entirely.
			ArrayList<AppInfo> appList = (ArrayList<AppInfo>) msg.obj;
			if (appList != null) {
				adapter.clearAndRefresh();
				LogUtil.debug("devtag", "DownloadUpdateFragment--update size-->" + appList.size());
				adapter.addItems(appList);
			}

			refreshVisibility();
			break;

		default:
			break;
		}
	}

	private void refreshVisibility() {
		if (adapter != null) {
			// A non-empty adapter shows the list and hides the tips. An empty one goes through
			// message 4097, which hides the list and shows emptyView, so the list must be made
			// visible again here.
			if (adapter.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				sendEmptyMessage(4097);
			}
		}

	}

	@Override
	public void onWorkerMessage(Message msg) {
		switch (msg.what) {
		case 4098:
			// Reads the update list and hands it to onHandleMessage as message 4099.
			ArrayList<AppInfo> list = LocalAppUpdates.getUpdates();
			Message eventMessage = new Message();
			eventMessage.obj = list;
			eventMessage.what = 4099;
			sendMessage(eventMessage);
			break;
		default:
			break;
		}
	}

	@Override
	protected void addActions(ArrayList<String> actions) {
		// Each of these actions triggers a full reload through onReceiveBroadcast.
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_download_state_changed");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_app_replace");
		actions.add("com.zaltatro.game.action_app_remove");
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {

		// The list is reloaded whichever action arrived.
		postEmptyMessage(4098);
	}

	@Override
	protected void onStaticsParams(PageDurationStaticsParams mPageParams) {
		mPageParams.setPageType(8);
	}
}
