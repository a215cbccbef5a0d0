/*
 * Shows one album's songs in a pull-to-refresh list, with a header holding the description, a
 * singer link, play-all, download-all and a buy button, plus an optional ad footer. initArguments
 * copies the fragment arguments into fields and into a SingerAlbum before the base setup runs. The
 * loadSongList and loadAlbumData overrides fetch the songs and the album data. Charge, purchase
 * and ad data are fetched on worker threads that post codes 1, 2 or 3 to messageHandler, so view
 * changes happen on the handler's thread. A broadcast receiver, registered in onActivityCreated
 * and unregistered in onDestroyView, reacts to purchase, login and logout events.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbstractNetSongPullListFragment;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.android.netmusic.bills.classfication.protocol.Protocol;
import com.zaltatro.android.netmusic.discovery.advertise.entity.AlbumBottomAdInfo;
import com.zaltatro.android.netmusic.discovery.advertise.protocol.AlbumBottomAdProtocol;
import com.zaltatro.android.netmusic.discovery.advertise.widget.AlbumBottomLayout;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.fees.buy.entity.BuyResult;
import com.zaltatro.common.fees.buy.entity.GoodsInfo;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.album.protocol.AlbumDataProtocol;
import com.zaltatro.framework.common.utils.PlayPositionUtil;
import com.zaltatro.framework.musicfees.MusicFeesEnv;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.protocol.AlbumInfoProtocol;
import com.zaltatro.framework.netmusic.bills.protocol.SongListResult;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailFragment extends AbstractNetSongPullListFragment implements View.OnClickListener {
	
	public static String KEY_IS_FOR_LOCAL = "is_for_local";
	
	private boolean autoPlay = false;
	private boolean showShareButton = false;
	/**
	 * Cleared by the ad's close callback, so a later fee-album argument set arriving through
	 * onNewBundle does not rebuild the footer.
	 */
	private boolean showBottomAd = true; //是否显示底部的广告位默认会显示的
	
	private TextView descriptionView;
	
	private String albumTime;
	
	private ImageButton buyButton;
	private TextView soldCountView;
	/**clickLocked == true 表示当前正处于弹窗状态; false反之**/
	private boolean clickLocked=false;

	private TextView singerView;
	
	/**
	 * Chooses the path in initViews: check the purchase directly, or fetch the full album info
	 * first.
	 */
	private boolean isFeeAlbum = false;
	/**
	 * Written by worker threads and by the receiver, and read by updateBuyButton when message 1 is
	 * handled.
	 */
	private boolean hasBought = false;
	private int albumCharge;
	/**
	 * Built from the arguments, then replaced as a whole by loadAlbumInfo with the fetched record;
	 * refreshChargeState skips the update when that record is null.
	 */
	private SingerAlbum albumInfo;
	private int fromList = 0;
	private String sourcePath;
	/**
	 * Timing of the last song-list fetch, returned by getNetworkDelayInfo; it stays null until a
	 * fetch returns a result.
	 */
	private RequestTiming networkTask = null;	
	
	private AlbumBottomLayout bottomAdLayout;
	
	private AlbumBottomLayout.AlbumBottomAdListener bottomAdListener =new AlbumBottomLayout.AlbumBottomAdListener() {
		
		@Override
		public void onClose() {
			showBottomAd = false;
			removeBottomAd();
		}

		@Override
		public void onAdClick() {
		}
	};
	
	/**
	 * clickLocked keeps one info dialog open at a time: it is set on the first click and cleared
	 * only by the dialog's dismiss listener, so later header taps are ignored until then.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!clickLocked){
				clickLocked=true;
				Bundle arg = new Bundle();
				arg.putString("path", filePath);
				arg.putString("imageurl", imageUrl);
				arg.putString("singer", singerName);
				arg.putString("description", description);
				arg.putString("time", albumTime);
				arg.putString("mTitle", albumTitle);
				// A fromList value of 1 opens the dialog in fee mode; any other value, including
				// the default 0, opens it in normal mode.
				if(1==fromList){
					arg.putInt("type", SingerInfoDialog.TYPE_FEE);
				}else{
					arg.putInt("type", SingerInfoDialog.TYPE_NORMAL);
				}
				SingerInfoDialog dialog = new SingerInfoDialog(AlbumDetailFragment.this, arg, getSourcePath());
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface arg0) {
						clickLocked=false;
					}
				});
				dialog.show();
				BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.ALBUM_MORE.withPath(getSourcePath())));
			}
		}};

	public int getThisPage() {
		return 24;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Arguments are read before the base setup so the album fields are already filled when
		// that setup runs.
		initArguments();
		super.onActivityCreated(savedInstanceState);
		sourcePath = getSourcePath();
		fromList = getArguments().getInt("fromList", 0);	
		
		// initViews dereferences descriptionView and soldCountView, which createHeaderView
		// assigns, so the header must already exist at this point.
		initViews();
		registerReceivers();
		
		startLoading();
	}	

	
	/**
	 * The fragment is reused with new arguments: fields are re-read, the title is reset and old
	 * songs are cleared, but views and receivers are not set up again.
	 */
	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		initArguments();
		getTitleDelegate().setTitle(titleClass + "");
		songAdapter.clear();
		sourcePath = getSourcePath();
		fromList = getArguments().getInt("fromList", 0);	
		
		findViewById(R.id.title_right_second_view).performClick();
	}

	/**
	 * A fresh SingerAlbum is built on every call. A missing album or singer id becomes
	 * Integer.MIN_VALUE, the value that loadSongList, loadAlbumData and onShareClick treat as
	 * having no id.
	 */
	private void initArguments() {
		albumInfo = new SingerAlbum();
		isForLocal = getArguments().getBoolean(KEY_IS_FOR_LOCAL);		
		albumId = getArguments().getInt("albumid", Integer.MIN_VALUE);
		albumInfo.setAlbumId((long) albumId);
		
		singerId = getArguments().getInt("singerid", Integer.MIN_VALUE);
		albumInfo.setSingerId(singerId);
	
		filePath = getArguments().getString("path");
		
		singerName = getArguments().getString("singer");
		albumInfo.setSingerName(singerName);
		
		description = getArguments().getString("description");
		albumInfo.setIntro(description);
		
		imageUrl = getArguments().getString("imageurl");
		// A null URL becomes an empty string. Any other URL is rebuilt with arguments 1 and true,
		// and onShareClick rebuilds it again with 2 and false.
		imageUrl = imageUrl == null ? "" : NetworkUtils.buildImageUrl(getContext(), imageUrl, 1, true);
		
		albumInfo.setImgUrl(imageUrl);
		
		albumTitle = getArguments().getString("mTitle");
		albumInfo.setAlbumName(albumTitle);
		
		titleClass = getArguments().getString("mTitleClass");
		
		albumTime = getArguments().getString("time");
		albumInfo.setPublishTime(albumTime);
		
		// A missing count reads as 0, which keeps the sold label hidden in initViews.
		albumInfo.setBuyCount(getArguments().getInt("album_count"));
		
		autoPlay = getArguments().getBoolean("isauto_play", false);
		
		// The share button defaults to visible when the argument is absent.
		showShareButton = getArguments().getBoolean("isshow_sharebillsbtn", true);
		// Charge is considered only when the key is present; otherwise isFeeAlbum keeps its
		// previous value, which is false on the first call.
		if (getArguments().containsKey("album_charge")) {
			albumCharge = getArguments().getInt("album_charge", 0);
			albumInfo.setCharge(albumCharge);
			
			// The value 2 bit of the flags marks a fee album: charge 3 gives 3 & 2 = 2, so it is a
			// fee album; charge 1 gives 0, so it is not.
			if (((albumCharge & 2) == 2)) {
				isFeeAlbum = true;
				if (showBottomAd) {
					// On a repeat call through onNewBundle, the old footer is removed before a new
					// layout is built, so the list never carries two.
					if (bottomAdLayout != null) {
						removeBottomAd();
					}
					initBottomAd();
				}
			} else {
				isFeeAlbum = false;
			}
		}
		openFromPlayer = getArguments().getBoolean("open_from_player", false);
	}

	/**
	 * 初始化底部广告
	 */
	private void initBottomAd() {
		
		// The layout is built on the calling thread, but it is attached to the list only after the
		// worker's data arrives as message 3.
		ImageLoader mAdImageLoader = new ImageLoader(getContext(), CommonConstants.IMAGE_CACHE_DIR);
		bottomAdLayout =new AlbumBottomLayout(getContext());
		bottomAdLayout.setLayoutBackgroudColor(0);
		bottomAdLayout.setImageLoader(mAdImageLoader);
		bottomAdLayout.setAlbumBottomAdListener(bottomAdListener);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				loadBottomAdData();
			}
		}).start();
	}



	private void initViews() {
		getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(NetworkUtils.getSlideHeight());
		getTitleDelegate().setTitleResource(R.string.sing_history);
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setShareButtonVisible(isShareButtonVisible());
		descriptionView.setText(description);
		// For example, a count of 120 shows "已售120张"; a count of zero or less leaves the label as
		// the layout set it.
		if(albumInfo.getBuyCount() > 0) {
			soldCountView.setText("已售" + albumInfo.getBuyCount() + "张");
			soldCountView.setVisibility(View.VISIBLE);
		}
		// A fee album draws the button with hasBought still false, then checks the purchase. Other
		// albums fetch the full album info, which later posts both the refresh and the purchase
		// check.
		if (isFeeAlbum) {
			updateBuyButton();
			checkBoughtFromNet();
		} else {
			loadAlbumInfo();
		}
		
		// Tapping the title scrolls the list back to the first row.
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
			
			@Override
			public void onTitleClick(View v) {
				if (getKGPullListDelegate().getListView() != null) {
					getKGPullListDelegate().getListView().setSelection(0);
				}
			}
		});
		
	}
	
	/**
	 * Each registration here must be matched by the unregisterReceiver call in onDestroyView.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action.album_has_bought");
		filter.addAction("action_music_fees_buy_success");
		filter.addAction("com.zaltatro.android.action.finish_login");
		filter.addAction("com.zaltatro.android.user_logout");
		registerReceiver(receiver, filter);
	}

	/**
	 * A Handler built without a Looper binds to the creating thread's looper. Code 1 redraws the
	 * charge state, code 2 checks the purchase again, and code 3 attaches the ad list carried in
	 * obj.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				refreshChargeState();
				break;
			case 2:
				checkBoughtFromNet();
				break;
			case 3:
				showBottomAd((ArrayList<AlbumBottomAdInfo>) message.obj);
				break;
			}
		}
	};
	

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.action.album_has_bought".equals(action)) {
				// The extra's key comes from a string resource and defaults to 0 when the extra is
				// absent; the int field albumId is widened to long for the comparison.
				long albumId = Long.valueOf(intent.getLongExtra(getString(R.string.album_id), 0L));
				if (albumId == AlbumDetailFragment.this.albumId) {
					// 成功购买本专辑歌曲
					hasBought = true;
					messageHandler.sendEmptyMessage(1);
				}

			} else if ("com.zaltatro.android.action.finish_login".equals(action) || "com.zaltatro.android.user_logout".equals(action)) {
				loadAlbumInfo();
			} else if ("action_music_fees_buy_success".equals(action) && intent.hasExtra("type")) {
				try {
					intent.getSerializableExtra("type");
				} catch (Exception e) {
				}
				// Each entry is a JSON string. Entries without a type are skipped and malformed
				// ones are logged and skipped. The first album entry whose id equals albumId marks
				// the album bought and ends the loop.
				ArrayList<String> list = intent.getStringArrayListExtra("RESOURSE_LIST");
				if (list != null && list.size() > 0) {
					for(String result : list) {
						JSONObject jResult = null;
						try {							
							jResult = new JSONObject(result);
							if (!jResult.has("type")) continue;

							if ("album".equals(jResult.getString("type"))) {
								int id = jResult.getInt("id");

								if (id == AlbumDetailFragment.this.albumId) {
									hasBought = true;
									messageHandler.sendEmptyMessage(1);
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// On the first id that matches, a false or absent isDataFree extra shows a toast
				// and hides both the buy button and the sold count; the method then returns.
				int[] albumIds = intent.getIntArrayExtra("albums");

				if (albumIds != null) {
					for(int albumId : albumIds) {
						if (albumId == AlbumDetailFragment.this.albumId) {
							boolean isFree = !intent.getBooleanExtra("isDataFree", false);
							if (isFree) {
								ToastUtils.show(getActivity(), "本专辑免费");
								buyButton.setVisibility(View.GONE);
								soldCountView.setVisibility(View.GONE);
							}
							return;
						}
					}
				}
			}
		}

	};
	

	@Override
	protected SongListResult loadSongList() throws Exception {
		SongListResult result = null;
		if (albumId != Integer.MIN_VALUE) {
			String fo="4";
			if(getArguments()!=null && getArguments().getBoolean("statis_from_search_key")){
				fo="9";
			}
			Protocol protocol = new Protocol(getContext());
			result = protocol.fetch(Protocol.SortType.album, albumId, -1, 1, sourcePath,fo);
			if (result != null)
				networkTask = result.getNetworkInfo();

			// A null result yields no songs. getSongs() must return a list whenever fetch returns
			// a result.
			ArrayList<KGSong> songs = result != null ? result.getSongs() : new ArrayList<KGSong>();
			for (int i = 0; i < songs.size(); i++) {
				KGSong song = songs.get(i);
				if (song != null)
					song.setSourceFlag(1);
			}
		}
		return result;
	}

	@Override
	protected AlbumDataProtocol.AlbumData loadAlbumData() throws Exception {
		AlbumDataProtocol albumProtocol = null;
		if (albumId != Integer.MIN_VALUE) {
			albumProtocol = new AlbumDataProtocol(getApplicationContext());
		}
		return albumProtocol == null ? null : albumProtocol.fetch(albumId);
	}

	@Override
	protected RequestTiming getNetworkDelayInfo() {
		return networkTask;
	}

	@Override
	protected void onDataLoaded() {
		playSongs(songAdapter.getSongArray());
		
		if(getArguments().getBoolean("from_html5",false) && songAdapter.getCount() > 0)
		{
			playAllButton.performClick();			
		}
		
	}

	@Override
	protected String getStatTag() {
		return "ktv_ting_yueku_albums_gorecord";
	}

	/**
	 * autoPlay is cleared after the first call, so later reloads do not restart playback; playback
	 * starts at index 0.
	 */
	private void playSongs(KGSong[] kgsongs) {
		if (autoPlay) {
			PlaybackServiceUtil.playAll(getApplicationContext(), kgsongs, 0, -3L, getPagePath());
			autoPlay = false;
		}
	}

	
	/**
	 * Runs on a worker thread. A first goods entry with state 1 marks the album bought, and any
	 * other state marks it not bought. Message 1 is posted only when such an entry exists, so a
	 * null result or an empty list leaves the state unchanged.
	 */
	private void checkBoughtFromNet() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MusicFeesEnv musicFeesEnv = new MusicFeesEnv();
				ArrayList<SingerAlbum> singerAlbums = new ArrayList<SingerAlbum>();
				singerAlbums.add(albumInfo);
				BuyResult isBuyResult = musicFeesEnv.getBuyResult(singerAlbums, getSourcePath());
				if (isBuyResult != null) {
					List<GoodsInfo> goods = isBuyResult.getGoodsList();
					if (goods != null && goods.size() > 0 && goods.get(0) != null) {
						hasBought = goods.get(0).getState()== 1 ? true : false;
						messageHandler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}
	
	@Override
	protected boolean isHeaderEnabled() {
		return true;
	}

	@Override
	protected boolean isItemEnabled(int position) {
		return true;
	}

	@Override
	protected boolean isShareButtonVisible() {
		return showShareButton;
	}

	@Override
	protected View createHeaderView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.kg_album_head_view, null);
		descriptionView = (TextView) view.findViewById(R.id.album_describe);
		buyButton = (ImageButton) view.findViewById(R.id.buy_ablum);
		soldCountView = (TextView) view.findViewById(R.id.sold_conunt);
		view.setOnClickListener(clickListener);
		singerView = (TextView) view.findViewById(R.id.singer_name);
		// The singer name is underlined through HTML markup to show that it is a link.
		singerView.setText(Html.fromHtml("<u>" + singerName + "</u>"));
		view.findViewById(R.id.album_singer).setOnClickListener(this);
		view.findViewById(R.id.song_play_all).setOnClickListener(this);
		view.findViewById(R.id.download_all).setOnClickListener(this);
		return view;
	}
	
	@Override
	protected void onShareClick(View v) {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.network_exception);
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.openNetworkSettings(getContext());
		} else {
			if (albumId != Integer.MIN_VALUE) {
				// The field itself is overwritten, so later uses of imageUrl see the size-2 form.
				imageUrl = NetworkUtils.buildImageUrl(getContext(), imageUrl, 2, false);
				ShareUtils.shareAlbum(getContext(), albumId, albumTitle, imageUrl, filePath, singerName, getSourcePath());
			}
			BackgroundServiceUtil.trace(new EasyTraceTasks(getApplicationContext(), EasyTraceIds.ALBUM_PLAY
					.withPath(getSourcePath())));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.album_singer){
			// When fromType is 4 the singer link does nothing, and onTitleRefresh draws the name
			// without an underline in the same case.
			if(fromType != 4)
			{
				Bundle bundle = new Bundle();
				bundle.putString("singer_search", singerName);
				bundle.putInt("singer_id_search", singerId);
				// This writes into the fragment's own arguments before the singer page is opened.
				getArguments().putString("key_custom_identifier", "歌手");
				startFragment(SingerDetailFragment.class, bundle);
			}
		}else if(id == R.id.song_play_all){
			// In ORDER mode, play starts at the adapter position whose hash matches the playing
			// song; in any other mode it starts at 0.
			PlayMode playMode = PlaybackServiceUtil.getPlayMode(); 
			int playPos = 0;
			if(playMode == PlayMode.ORDER){
				playPos = PlayPositionUtil.findPosition(songAdapter.getSongHashes(), playingIndex);
			}
			onTabSelected(playPos, v);

			BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.ALBUM_PLAY
					.withPath(getSourcePath())));
		}else if(id == R.id.buy_ablum){
			// A purchase starts only when fee prompts are not blocked and the device is online; it
			// runs on a new thread, away from the caller's thread.
			if(!MusicFeesUtils.isFeeBlocked())
			{// 未屏蔽收费提示
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.network_exception);
				} else if (!EnvManager.isOnline()) {
					NetworkUtils.openNetworkSettings(getContext());
				} else {
					new Thread() {
						@Override
						public void run() {
							PlaybackServiceUtil.startAlbumFeesBuy(new SingerAlbum[] { albumInfo });
						}
					}.start();
				}
			}
		}else if(id == R.id.download_all){
			if(!MusicFeesUtils.isFeeBlocked()){
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.network_exception);
				} else {// 调用下载器下载
					
					// The adapter's songs are copied into an array and saved under the default
					// download folder; the trace is recorded even when the list is empty.
					if (songAdapter != null && songAdapter.getSongList() != null && songAdapter.getSongList().size() > 0) {
						String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
						int count = songAdapter.getSongList().size();
						KGSong[] kgsongs = new KGSong[count];
						for (int i = 0; i < count; i++) {
							kgsongs[i] = songAdapter.getSongList().get(i);
						}
						downloadMusicWithSelector(kgsongs, saveDir);
					}
					BackgroundServiceUtil.trace(new EasyTraceTasks(KGCommonApplication.getAppContext(), EasyTraceIds.ALBUM_DOWNLOAD
							.withPath(getSourcePath())));
				}
			}
		}
	}

	@Override
	public void favoriteAlbum() {
		SongListAdapter adapter = getAdapter();
		if (adapter!=null && (adapter!=null && adapter.getCount() > 0)) {
			CloudMusicUtil.getInstance().favoritePlayListByAlbumKgSong(singerName, singerId, albumTitle, albumId, getContext(),
					adapter.getSongList());
		}
		else
			this.showToast(R.string.common_add_favorite_list_faile_msg);
		
	}
	
	@Override
	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
		this.refreshPage();
		this.loadPage();
	}

	@Override
	public boolean isPlayable() {
		return playlistId > 0 && UserEnvironment.getUserId() > 0;
	}
	

	/**
	 * 为统计提供播放来源参数
	 */
	@Override
	public String getSourcePath() {

		// For example, identifier "A" and title "B" give "A/专辑/B". A missing identifier gives
		// "/专辑/B", and no title delegate gives "未知来源".
		return getTitleDelegate() != null ? (getArguments().getString("key_identifier") == null ? "" : getArguments().getString(
				"key_identifier")) + "/专辑/"
				+ getTitleDelegate().getTitle() : "未知来源";
	}
	
	/**
	 * 加载专辑底部的广告位数据。
	 * 
	 */
	private void loadBottomAdData(){

		// Runs on the worker thread started by initBottomAd; message 3 is posted only when at
		// least one ad came back.
		AlbumBottomAdProtocol mAlbumBottomAdProtocol =new AlbumBottomAdProtocol(getContext());
		ArrayList<AlbumBottomAdInfo> bottomAdInfos = mAlbumBottomAdProtocol.fetchAlbumAds(albumInfo.getAlbumId());
		if(bottomAdInfos.size() > 0){
			LogUtil.debug("hch-banner", "bottomAdInfos.size() > 0 going to show banner");
			Message msg = messageHandler.obtainMessage(3, bottomAdInfos);
			messageHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 显示底部的广告位
	 */
	private void showBottomAd(ArrayList<AlbumBottomAdInfo> bottomAdInfos){
		
		// Runs when message 3 is handled: the data is set first, then the layout is added as a
		// list footer.
		bottomAdLayout.setAdData(bottomAdInfos);
		getListDelegate().getListView().addFooterView(bottomAdLayout);
	}
	/**
	 * 移除底部的广告位
	 */
	private void removeBottomAd(){
		getListDelegate().getListView().removeFooterView(bottomAdLayout);
	}
	
	/**
	 * 获取专辑收费详情
	 */
	public void loadAlbumInfo() {
		// Called from initViews for non-fee albums, on login or logout, in onResume and in
		// onRetry. hasBought is reset, albumInfo is replaced, then message 1 redraws the button
		// and message 2 queries the purchase, which may post 1 again.
		new Thread(new Runnable() {

			@Override
			public void run() {
				hasBought = false;
				AlbumInfoProtocol protocol = new AlbumInfoProtocol(getContext());
				albumInfo = protocol.fetch(albumId);
				messageHandler.sendEmptyMessage(1);
				// 再次检测收费信息
				messageHandler.sendEmptyMessage(2);
			}
		}).start();
	}
	
	/**
	 * 更新收费信息，和更新按钮
	 */
	public void refreshChargeState() {
		// Skipped when the fetch returned null. Otherwise the charge comes from the fetched
		// record, and updateBuyButton decides whether anything is shown.
		if (albumInfo != null) {
			albumCharge = albumInfo.getCharge();
			isFeeAlbum = true;
			updateBuyButton();
		}
	}
	
	/**
	 * 针对是否屏蔽收费功能来进行更新收费按钮显示
	 */
	private void updateBuyButton() {
		// Shown only when the value 2 bit is set and fees are enabled. An unbought album gets the
		// buy icon and a click listener, while a bought one gets the completed icon and stops
		// taking clicks. Otherwise the button and the sold count are both hidden.
		if ((albumCharge & 2) == 2
				&& MusicFeesUtils.isFeeEnabled()) {
			if (!hasBought) {
				buyButton.setOnClickListener(this);
				buyButton.setImageResource(R.drawable.kg_bofang_icon_goumai);
			} else {
				buyButton.setImageResource(R.drawable.kg_buy_completed);
				buyButton.setClickable(false);
			}
			buyButton.setVisibility(View.VISIBLE);
		} else {
			buyButton.setVisibility(View.GONE);
			soldCountView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Charge info is fetched again on every resume, so a purchase made on another screen shows
		// up when the user returns.
		loadAlbumInfo();
	}
	 
	@Override
	protected void onTitleRefresh() {
		// Text is updated only when the view exists and the value is non-empty, so an empty
		// argument keeps whatever the header already shows.
		if(descriptionView != null && !TextUtils.isEmpty(description)){
			descriptionView.setText(description);
		}
		
		if(singerView != null && !TextUtils.isEmpty(singerName)){
			if (fromType == 4) {
				singerView.setText(singerName);
				singerView.setTextColor(getResources().getColor(R.color.singer_item_text_color));
			}
			else
				singerView.setText(Html.fromHtml("<u>" + singerName + "</u>"));
		}
	}
	/**
	 * 重试
	 */
	@Override
	protected void onRetry() {
		// A retry fetches only the album charge info again.
		loadAlbumInfo();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceivers, which is called from onActivityCreated.
		unregisterReceiver(receiver);
	};
	
}
