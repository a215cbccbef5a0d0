/*
 * Shows the songs of one ranking chart as a paged network song list. Chart parameters are read
 * from the fragment arguments in onViewCreated. onActivityCreated then builds the title and
 * header, and either fetches the chart's volumes on a background thread or loads songs at once.
 * The volume thread posts message 1 to the handler, which makes the first volume current and calls
 * loadData; each loadSongs call sends currentVolumeId with the page request. Confirming another
 * volume in the picker posts message 2, which empties the list and reloads from page 0.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.R;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbsRanklistNetSongListFragment;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.playback.shuffle.ShuffleHelper;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.TreeMap;

public class RankingSongListFragment extends AbsRanklistNetSongListFragment {

	private String rankName;
	private String rankDescription;
	private int rankId;
	private int rankType;
	private int dependId;
	private int dependType;
	private int rankIsVol;

	/**
	 * Filled by loadSongs from each response and written into the header by showData.
	 */
	private long updateTime; // 最后更新时间

	public int getThisPage() {
		return 23;
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before onActivityCreated, which relies on rankName, rankIsVol and the other
		// argument fields set here.
		readArguments();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();

		//init header first !!!
		initHeader();

		// rankIsVol defaults to 1 when the argument is absent, so volumes are fetched unless the
		// caller passes 0 or less. With no network, checkNetworkAvailable shows its toast or
		// offline tip and songs load straight away with currentVolumeId still null.
		if (rankIsVol > 0 && checkNetworkAvailable()) {
			new Thread(new LoadVolumesTask()).start();
		} else {
			loadData();
		}
	}

	/** 初始化titlebar */
	private void initTitle() {
		title = rankName;
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setOnBackClickListener(new com.zaltatro.common.module.deletate.TitleDelegate.OnBackClickListener() {
			@Override
			public void onBackClick(View v) {
				finish(true);
			}
		});
		getTitleDelegate().setOnTitleClickListener(new com.zaltatro.common.module.deletate.TitleDelegate.OnTitleClickListener() {
			@Override
			public void onTitleClick(View v) {
				if (getKGPullListDelegate().getListView() != null
						&& getKGPullListDelegate().getListView().getCount() > 0) {
					getKGPullListDelegate().getListView().setSelection(0);
				}
			}
		});
	}

	private void readArguments() {
		rankName = getArguments().getString("rank_name");
		rankId = getArguments().getInt("rank_id");
		rankType = getArguments().getInt("rank_type");
		dependId = getArguments().getInt("depend_id");
		dependType = getArguments().getInt("depend_type");
		// Example: key_identifier "abc" with rank name "Top" gives "abc/Top"; a missing argument
		// becomes the text "null" through string concatenation.
		cacheKey = getArguments().getString("key_identifier") + "/" + rankName; // 格式：key_identifier/榜单名
		listImageUrl = getArguments().getString("list_image_url");
		rankIsVol = getArguments().getInt("rank_is_vol", 1);
		rankDescription = getArguments().getString("rank_description_intro");
		imageUrl= getArguments().getString("detail_image_url");
		title= rankName;
	}

	/**
	 * Returns false and tells the user why: a toast when the device has no network, or the offline
	 * tip when a network exists but EnvManager reports the app offline.
	 */
	private boolean checkNetworkAvailable() {
		boolean available = true;
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			available = false;
			showToast(R.string.no_network__error);
		} else if (! EnvManager.isOnline()) {
			available = false;
			NetworkUtils.showOfflineTip(getContext());
		}
		return available;
	}

	/**
	 * 实现头部UI创建
	 */
	@Override
	protected View createHeaderView() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = mInflater.inflate(R.layout.billdetails_header, null);
		timeView = (TextView) headerView
				.findViewById(R.id.billdetail_header_time);
		infoButton = (ImageView) headerView
				.findViewById(R.id.billdetail_header_info);
		// Made visible only when the arguments carried a non-empty description; otherwise it keeps
		// the visibility set in the layout.
		if(infoButton != null && ! TextUtils.isEmpty(rankDescription) ) {
			infoButton.setVisibility(View.VISIBLE);
		}
		descView = (TextView) headerView
				.findViewById(R.id.billdetail_header_description);

		// 更多功能
		webEntryView = (TextView) headerView.findViewById(R.id.web_entry);

		volTextView = (TextView) headerView.findViewById(R.id.billdetail_vol_picker);
		volTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showVolumePicker();
				BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask(RankingSongListFragment.this.getContext(), com.zaltatro.framework.statistics.easytrace.EasyTraceEvent.RANKING_VOLUME_CLICK));
			}
		});

		//榜单提示按钮
		infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});
		// Tapping anywhere on the header also opens the info dialog, through infoClickListener,
		// which records a page trace first.
		headerView.setOnClickListener(infoClickListener);

		//播放按钮
		headerView.findViewById(R.id.batch_operate_play).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = 0;
						// In RANDOM play mode the starting index comes from ShuffleHelper, using
						// the adapter's songs and songResponse; in any other mode playback starts
						// at index 0.
						if (PlaybackServiceUtil.getPlayMode() == com.zaltatro.framework.player.PlayMode.RANDOM) {
							// 如果是乱序播放模式，则从随机位置开始播放
							int startPos = ShuffleHelper.getStartPosition(adapter
									.getSongs(), songResponse);
							index = startPos;
						}
						playAll(index, v);
						BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask(RankingSongListFragment.this.getContext(),com.zaltatro.framework.statistics.easytrace.EasyTraceEvent.RANKING_PLAY_ALL_CLICK.withSource(RankingSongListFragment.this.getSourcePath())));
					}
				});

		return headerView;
	}

	private TextView volTextView;
	private TextView timeView;
	private TextView descView;
	private ImageView infoButton;
	private TextView webEntryView;

	@Override
	protected View createFooterView() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = mInflater.inflate(R.layout.bills_details_footer_layout, null);
		return footerView;
	}


	/**
	 * Guards against stacking info dialogs; it is set before show and cleared only by the dialog's
	 * dismiss listener.
	 */
	private boolean dialogShowing = false;
	private void showInfoDialog() {
		// No dialog opens while one is showing or when the chart has no description.
		if(dialogShowing || TextUtils.isEmpty(rankDescription))
			return;

		dialogShowing = true;

		Bundle arg = new Bundle();
		arg.putString("path", path);
		arg.putString("mTitle", title);
		arg.putString("imageurl", imageUrl);
		arg.putString("description", rankDescription);
		RankingInfoDialog dialog = new RankingInfoDialog(this, arg);

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogShowing = false;

			}
		});
		dialog.show();
	}

	private OnClickListener infoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.PageTraceTask(getIdentifier(),getSourcePath(), com.zaltatro.framework.statistics.easytrace.EasyTraceEvent.RANKING_INFO_CLICK));
			showInfoDialog();
		}
	};
	private final int pageSize = 20;
	private String cacheKey;
	private String listImageUrl;
	/**
	 * Null until message 1 or 2 sets it; it is sent with every song page request so the list shows
	 * that volume.
	 */
	private String currentVolumeId; // 当前volumeID（历史榜单）
	private RequestTiming netState = null;

	/**
	 * 加载指定页的榜单歌曲
	 * 
	 * @param page
	 */
	@Override
	protected com.zaltatro.framework.netmusic.bills.entity.NetSongResponse loadSongs(int page) throws Exception {
		// A new protocol is built for each page. Besides returning the response, the call stores
		// the request timing for getNetworkState and the chart's update time for showData.
		com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingSongListProtocol protocol = new com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingSongListProtocol(getContext(),
				rankId, rankType, cacheKey);
		com.zaltatro.framework.netmusic.bills.entity.NetSongResponse rankingSongListResponse = protocol.request(page, pageSize , currentVolumeId);
		netState = protocol.getNetworkState();
		updateTime = rankingSongListResponse.getUpdateTime();
		return rankingSongListResponse;
	}

	@Override
	protected RequestTiming getNetworkState() {
		return netState;
	}

	@Override
	protected void showNoData() {
		LogUtil.debug("BLUE", "rankingSongListFragment show no data");
		super.showNoData();
	}

	/**
	 * The header text is the update-time string resource followed by the date formatted by
	 * DateUtil; showData passes the long field, which is boxed into this Long.
	 */
	private void setUpdateTime( Long time) {
		timeView.setText(getContext().getString(com.zaltatro.android.app.R.string.ranking_update_time)
				+ DateUtil.formatDate(time.longValue()));
	}

	private RankingVolumePickerDialog volumePickerDialog;
	/**
	 * Year and volume indexes of the last confirmed pick, starting at the first year and first
	 * volume; they seed the picker only when it is first created.
	 */
	private int[] volPositions = {0, 0};

	private void showVolumePicker() {
		if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
			getEditModeDelegate().exitEditMode();//退出多选模式
		}
		if (!checkNetworkAvailable()) {
			return;
		}
		// Does nothing until volume data with at least one year has arrived.
		if (rankingResponse == null || rankingResponse.getVolumeData() == null 
				|| rankingResponse.getVolumeData().getYearVolumes() == null 
				|| rankingResponse.getVolumeData().getYearVolumes().size() == 0) {
			return;
		}
	
		// The dialog is built once and reused, so later openings keep the wheels where the user
		// left them.
		if (volumePickerDialog == null) {
			volumePickerDialog = new RankingVolumePickerDialog(getContext(), rankingResponse,
					volPositions[0], volPositions[1]);
		}
		if (volumePickerDialog.isShowing()) {
			return;
		}

		volumePickerDialog.setOnConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkNetworkAvailable()) {
					volumePickerDialog.dismissDialog();
					return;
				}
				String[] staging = volumePickerDialog.getSelectedStaging();
				// Entries 2 and 3 of the staging array are the year and volume positions as text.
				// For example, "1" and "2" become volPositions {1, 2}, and getVolumeIdAt(1, 2)
				// yields the id sent to the handler.
				volPositions[0] = Integer.valueOf(staging[2]);
				volPositions[1] = Integer.valueOf(staging[3]);
				String volId = volumePickerDialog.getVolumeIdAt(volPositions[0],
						volPositions[1]);

				Message msg = new Message();
				msg.what = 2;
				msg.obj = staging;
				Bundle data = new Bundle();
				data.putString("volid", volId); // identifier for rankingVol
				msg.setData(data);
				// Dropping an unhandled earlier switch message means only the latest confirmation
				// is processed.
				handler.removeMessages(msg.what);
				handler.sendMessage(msg);
				volumePickerDialog.dismissDialog();
			}
		});
		volumePickerDialog.showDialog();
	}

	/**
	 * Fetches the volume list off the main thread and stores it in rankingResponse. It then hands
	 * control to the handler with message 1, so views are touched on the handler's thread.
	 */
	private class LoadVolumesTask implements Runnable {

		@Override
		public void run() {
			com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingVolumeProtocol protocol = new com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingVolumeProtocol(getContext(),
					rankId, rankType);
			rankingResponse = protocol.request();

			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}
	}

	private RankingVolumeResponse rankingResponse; // 所有榜单信息

	/**
	 * Built without an explicit Looper, so messages are handled on the thread that created the
	 * fragment. Message 1 finishes the volume fetch and message 2 switches volume.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // fetching rank volumes data done.
				// 返回结果为空集时，不显示榜单选项 
				if (rankingResponse == null || rankingResponse.getVolumeData() == null 
							|| rankingResponse.getVolumeData().getYearVolumes() == null
							|| rankingResponse.getVolumeData().getYearVolumes().size() <= 0)
				{
					volTextView.setVisibility(View.GONE);
				}
				else
				{
					//以返回结果第一项作为最新榜单
					String[] years = new String[0];
					// Keys come out in the TreeMap's iteration order, so years[0] is the first key
					// by that map's ordering and its first volume becomes the current one.
					years = rankingResponse.getVolumeData().getYearVolumes().keySet().toArray(years);
					TreeMap<String, ArrayList<RankingVolumeResponse.Volume>> vols 
							= rankingResponse.getVolumeData().getYearVolumes();
					if (years.length >0 && vols.get(years[0]).size() > 0) 
					{
						String staingToShow = vols.get(years[0]).get(0).getName();
						currentVolumeId = vols.get(years[0]).get(0).getId();
						volTextView.setText(staingToShow);
						volTextView.setVisibility(View.VISIBLE);
					}
				}
				// Runs in both branches, so songs load whether or not volumes were found.
				loadData(); //load rank songs.

				break;
			case 2: // switch volume for ranking
				String volid = msg.getData().getString("volid");
				// Selecting the current volume again skips the reload but still updates the label
				// below.
				if (!currentVolumeId.equals(volid))
				{
					// The id is changed before loadData so the next loadSongs requests the new
					// volume. Cancelling, resetting page and load state, and clearing the adapter
					// keep rows from the old volume out of the list.
					cancelLoading();
					currentVolumeId = volid;
					currentPage = 0;
					resetLoadState();
					adapter.clearData();
					notifyDataSetChanged(adapter);
					loadData();
				}
				// do not rebuild if same as before ...
				String[] staging = (String[]) msg.obj;
				// Entry 1 of the staging array is the chosen volume's name.
				if (! TextUtils.isEmpty(staging[1]))
					volTextView.setText(staging[1]);
				break;
			}
		}
	};

	@Override
	protected void showLoading() {
		super.showLoading();
	}


	@Override
	protected void showData() {
		// The header time is set from the last loaded response before the base class shows the
		// rows.
		setUpdateTime(updateTime);
		super.showData();
	}

	@Override
	protected boolean interceptAdd(KGSong[] kgsong) {
		return false;
	}

	@Override
	protected boolean interceptPlay(KGSong[] kgsong, int playPos) {
		return false;
	}

	@Override
	protected com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingWebEntryProtocol.WebEntryInfo loadWebEntryInfo() throws Exception {
		com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingWebEntryProtocol protocol = new com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingWebEntryProtocol(
				getApplicationContext(),
				rankId, "1");
		return protocol.request();
	}

	@Override
	protected void showWebEntry(final com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingWebEntryProtocol.WebEntryInfo info) {
		// The entry stays hidden when the header has no web entry view or the request returned
		// nothing.
		if(webEntryView ==null || info ==null) return;
		webEntryView.setVisibility(View.VISIBLE);
		webEntryView.setText(info.title);
		webEntryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Network and online state are checked again at click time; only when both pass is
				// the click traced and the web page opened with the entry's url and title.
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.no_network__error);
				} else if (! EnvManager.isOnline()) {
					NetworkUtils.showOfflineTip(getContext());
				} else {
					BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask(getContext(),com.zaltatro.framework.statistics.easytrace.EasyTraceEvent.RANKING_WEB_ENTRY_CLICK));
					Bundle bundle = new Bundle();
					bundle.putString("web_url", info.url);
					bundle.putString("web_title", info.title);
					startFragment(KGFelxoWebFragment.class, bundle);
				}
			}
		});
	}
}
