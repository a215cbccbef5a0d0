/*
 * Shows a paged album list from the music store. A load handler on the work looper fetches one
 * page of 20 at a time, looks up each album's purchase state, and posts the result to a UI handler
 * on the main thread, which appends it to the adapter. Reaching the last row while not all albums
 * are loaded requests the next page, and isLoading keeps fetches one at a time. Once the adapter
 * holds the reported total, the header view is swapped for a footer showing the count. A broadcast
 * receiver marks bought albums and, on login or logout, reloads from page 1 by clicking the retry
 * button.
 */
package com.zaltatro.android.netmusic.musicstore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.musicstore.adapter.AlbumListAdapter;
import com.zaltatro.android.netmusic.musicstore.protocol.AlbumListLoader;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.fees.entity.BuyTypes;
import com.zaltatro.common.fees.protocol.entity.BuyGoods;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class AlbumListFragment extends DelegateFragment {

	/**
	 * Bound to the work looper and created in registerActionReceiver, so requestLoad must not run
	 * before onActivityCreated has built the handlers.
	 */
	private AlbumLoadHandler loadHandler;
	private AlbumUiHandler uiHandler;
	private LinearLayout contentLayout;
	private LinearLayout emptyLayout;
	private AlbumListAdapter adapter;
	private ImageLoader imageLoader;
	/**
	 * Page number for the next fetch: starts at 1, is reset to 1 on reload, and advances only when
	 * a page is actually appended in onAlbumsLoaded.
	 */
	private int pageIndex = 1;

	/**
	 * Set on the work thread when a fetch begins and cleared on the UI thread when its result is
	 * handled; a load message that finds it true is dropped.
	 */
	public boolean isLoading;
	public static final String cacheDir = CommonConstants.IMAGE_CACHE_DIR;
	private String headerImageUrl;
	private ImageView headerImage;
	private View headerView;
	private View footerView;
	private View slideHeaderView;
	private TextView headerTitle;

	/**
	 * Becomes true once a fetch finds the adapter already at totalCount; while true, scrolling no
	 * longer arms further loads.
	 */
	private boolean isAllLoaded = false;
	/**
	 * Total album count reported by the most recent fetch; onAlbumsLoaded compares it with the
	 * adapter size.
	 */
	private int totalCount;
	/**
	 * Armed by onScroll while the last row is visible, and acted on only when scrolling comes to
	 * rest.
	 */
	private boolean shouldLoadMore = false;
	
	//上下拉监听
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Loading only on idle means a fling triggers one request rather than one per
				// scroll callback.
				if (shouldLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					requestLoad();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example, first item 10 with 8 visible and 18 in total means the last row is on
			// screen; the ListView's total includes header rows.
			if(firstVisibleItem + visibleItemCount >= totalItemCount && !isAllLoaded){
				shouldLoadMore = true;
			} else {
				shouldLoadMore = false;
			}
		}
	};
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("action_music_fees_buy_success".equals(action)) {// 购买成功
				if (intent.hasExtra("type")) {
					Serializable type = null;
					try {
						type = intent.getSerializableExtra("type");
					} catch (Exception e) {
					}
					// Any exception while reading the extra leaves type null, so this check fails
					// and nothing is marked.
					if (BuyTypes.Kind.RESOURCE.equals(type)) {
						// 专辑购买成功，标记已购买的专辑
						ArrayList<String> lists = intent.getStringArrayListExtra("RESOURSE_LIST");
						if (lists != null && lists.size() > 0) {
							ArrayList<Integer> ids = new ArrayList<Integer>();
							for (String urlContent : lists) {
								try {
									// Each list entry is a JSON string, and only entries whose
									// type is "album" add their id.
									JSONObject jResult = new JSONObject(urlContent);
									if (jResult.has("type") && "album".equals(jResult.getString("type"))) {
										int id = jResult.getInt("id");
										ids.add(id);
									}
									// ids grows across entries, so each call passes every album id
									// collected so far.
									if (adapter != null) {
										adapter.markPurchased(ids);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} else if (action.equals("com.zaltatro.android.user_login_success") || action.equals(
					"com.zaltatro.android.user_logout")) {
				//用户登录状态变更的情况采用重新拉取数据
				emptyLayout.findViewById(R.id.get_data_failed_btn).performClick();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_discovery_recommend_lists, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerActionReceiver();

		showContent();
		// With no network the retry layout is shown, and its button starts the first load later.
		if(NetworkUtils.isNetworkAvailable(getContext())){
			pageIndex = 1;
			requestLoad();
		}else{
			showEmpty();
		}
	}

	/**
	 * 发送加载消息
	 */
	private void requestLoad() {
		// Removing any queued load first means at most one load request waits in the queue.
		loadHandler.removeMessages(1);
		loadHandler.sendEmptyMessage(1);
	}

	private void initViews(View view) {
		enableDelegates();

		contentLayout = (LinearLayout) view.findViewById(R.id.lists_content_layout);
		emptyLayout = (LinearLayout) view.findViewById(R.id.lists_error_layout);

		View reloadBtn = emptyLayout.findViewById(R.id.get_data_failed_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ListExpandHelper.isNetworkAvailable(getContext())) {
					showContent();
					pageIndex = 1;
					if (headerView != null && getKGPullListDelegate() != null && footerView != null) {
						// After a full load updateListSize put the footer in the header slot, so
						// the original header is restored before the list is refilled.
						if (!isLoading && isAllLoaded) {
							getKGPullListDelegate().removeHeaderView(footerView);
							getKGPullListDelegate().addHeaderView(headerView, null, false);
						}
					}
					// Clearing both flags lets scrolling arm loads again and lets the next load
					// message start a fetch.
					setLoadAll(false);
					isLoading = false;
					if(adapter != null){
						adapter.clear();
					}
					requestLoad();
				} else {
					showEmpty();
				}
			}
		});

		imageLoader = new ImageLoader(getApplicationContext(), cacheDir);
		adapter = new AlbumListAdapter(getContext(), imageLoader);

		// Inflated here but attached only by updateListSize once loading is complete.
		footerView = getContext().getLayoutInflater().inflate(R.layout.text_view, null);
		headerView = createHeaderView();
		getKGPullListDelegate().addHeaderView(headerView, null, false);

		getTitleDelegate().setTitle(R.string.musicstore_albums);
		getTitleDelegate().setBackVisible(true);

		getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.bg_white_rectangle);
		slideHeaderView = createSlideHeader();
		getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.default_toolbar_bg);
		getKGPullListDelegate().getListView().setSlideHeaderView(slideHeaderView);

		getKGPullListDelegate().setAdapter(adapter);

		// The slide header height is two thirds of the screen width, so a 1080 px screen gives
		// 720.
		getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(NetworkUtils.getScreenWidth() * 2 / 3);
		getKGPullListDelegate().getListView().setSlideEnable(false);
		getKGPullListDelegate().getListView().setOnScrollListener(scrollListener);

		getKGPullListDelegate().getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ListExpandHelper.isNetworkAvailable(getApplicationContext())) {
					int headerViewCount = getKGPullListDelegate().getListView().getHeaderViewsCount();
					// Positions count header rows, so with one header a click at position 3 maps
					// to adapter item 2.
					int realPos = position - headerViewCount;
					MusicStoreData.AlbumItem item = (MusicStoreData.AlbumItem) adapter.getItem(realPos);
					if (item != null) {
						Bundle arg = new Bundle();
						arg.putInt("albumid", item.albumId);
						arg.putString("singer", item.singerName);
						arg.putString("description", item.intro);
						arg.putString("mTitle", item.albumName);
						arg.putString("mTitleClass",  item.albumName);
						arg.putInt("singerid", item.singerId);
						arg.putString("imageurl", item.imgUrl);

						startFragment(AlbumDetailFragment.class, arg);
					}
				}
			}
		});
		//set toolbar onclick listener
		getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener(){
			@Override
			public void onTitleClick(View v){
				//如果列表有内容，则回到列表首部
				if(getKGPullListDelegate() != null &&
						getKGPullListDelegate().getListView() != null &&
						getKGPullListDelegate().getListView().getCount() > 0){
					getKGPullListDelegate().getListView().setSelection(0);
				}
			}
		});
	}

	private void enableDelegates() {
		enableKGPullListDelegate(null);
		enableSongSourceDelegate();
		enableTitleDelegate(null);
		enablePlayModeDelegate();
		initDelegates();
	}

	private void registerActionReceiver() {
		//UI handler
		uiHandler = new AlbumUiHandler(this);
		//Load handler
		loadHandler = new AlbumLoadHandler(getWorkLooper(), this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_music_fees_buy_success");
		filter.addAction("com.zaltatro.android.user_login_success");
		filter.addAction("com.zaltatro.android.user_logout");

		registerReceiver(actionReceiver, filter);
	}

	public AlbumUiHandler getUiHandler() {
		return uiHandler;
	}

	private void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	private void showEmpty() {
		contentLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void hideAll() {
		contentLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
	}

	@SuppressLint("InflateParams")
	private View createSlideHeader() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.speical_album_slide_header, null);

		headerImage = (ImageView) view.findViewById(R.id.speical_album_image);
		headerImage.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.striview_default));
		return view;
	}

	private View createHeaderView() {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(getContext()).inflate(R.layout.paticular_header_view, null);

		headerTitle = (TextView) view.findViewById(R.id.singer_album_numbers);
		headerTitle.setText(R.string.singer_paticular);

		return view;
	}

	/**
	 * Update list results
	 */
	private void updateListSize() {
		if(adapter != null && footerView != null && headerView != null){
			TextView listSizeTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
			// The footer text reports the adapter size, and the footer then takes the header's
			// place at the top of the list.
			listSizeTextView.setText("共有" + adapter.getCount() + "张专辑");
			getKGPullListDelegate().removeHeaderView(headerView);
			getKGPullListDelegate().addHeaderView(footerView, null, false);
		}
	}

	private void notifyListChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 专辑分页加载完成
	 * @param albums
	 */
	public void onAlbumsLoaded(ArrayList<MusicStoreData.AlbumItem> albums) {
		if (adapter != null) {
			// A page is appended only while the adapter holds fewer items than totalCount. With
			// total 45, pages bring the adapter to 20, 40 and then 45, and completion is noticed
			// only by the next fetch, whose page is discarded. That fetch shows the footer once
			// and sets isAllLoaded.
			if (adapter.getCount() < totalCount) {
				pageIndex++;
				if (adapter != null) {
					adapter.addAlbums(albums);
					adapter.notifyDataSetChanged();
				}
			}else{
				if(!isAllLoaded){
					updateListSize();
				}
				setLoadAll(true);
			}

			// Runs after every page and uses the header URL from the latest fetch.
			loadHeaderImage();
		}
	}

	/**
	 * 加载专辑头图
	 */
	public void loadHeaderImage() {
		if (headerImage != null && !TextUtils.isEmpty(headerImageUrl)) {
			imageLoader.displayImage(headerImageUrl, headerImage);
		}
	}

	public void setLoadAll(boolean isLoadAll) {
		this.isAllLoaded = isLoadAll;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setHeaderImageUrl(String imgURl) {
		headerImageUrl = imgURl;
	}
	public void setTotalCount(int total) {
		totalCount = total;
	}
	
	protected boolean isFromMusicStore() {
		return true;
	}

    @Override
    public String getSourcePath() {
        // Builds the key_identifier argument, then "/音乐商城/", then the title. It needs non-null
        // arguments whenever the title delegate exists.
        String mSourcePath = getTitleDelegate()!=null?getArguments().getString(
                "key_identifier", "") + "/音乐商城/"
                + getTitleDelegate().getTitle()
                : "未知来源";
        return mSourcePath;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.cancelPendingRequests();
			imageLoader.release();
		}
		unregisterReceiver(actionReceiver);
	}
    
	/**
	 * 专辑数据加载Handler
	 */
	private static class AlbumLoadHandler extends Handler {
		/**
		 * A weak reference, so a queued message does not keep a destroyed fragment reachable;
		 * handleMessage also checks isAlive.
		 */
		private WeakReference<AlbumListFragment> fragmentRef;

		public AlbumLoadHandler(Looper workLooper, AlbumListFragment fragment) {
			super(workLooper);
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlbumListFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				// A message arriving during a fetch is ignored; the next page is requested by
				// scrolling again.
				if (msg.what == 1 && !fragment.isLoading) {
					fragment.isLoading = true;
					AlbumListLoader albumListProtocol = new AlbumListLoader();

					// A blocking network call, which is why it runs on the work looper: page
					// number from the fragment, 20 items per page.
					ArrayList<MusicStoreData.AlbumItem> albums = albumListProtocol.fetchAlbums(fragment.getPageIndex(), 20);
					fragment.setHeaderImageUrl(albumListProtocol.getImageUrl());
					// The header URL and total are stored even when the page itself is null.
					fragment.setTotalCount(albumListProtocol.getTotal());
					if (albums != null) {
						// 获取购买状态
						com.zaltatro.framework.musicfees.MusicFeesEnv musicFeesEnv = new com.zaltatro.framework.musicfees.MusicFeesEnv();
						ArrayList<SingerAlbum> singerAlbums = new ArrayList<SingerAlbum>();
						for (int i = 0; i < albums.size(); i++) {
							singerAlbums.add(albums.get(i).toSingerAlbum());
						}
						com.zaltatro.common.fees.protocol.entity.BuyResult isBuyResult = musicFeesEnv.queryBuyResult(singerAlbums, fragment.getSourcePath());
						MusicFeesUtils.handleAlbums(singerAlbums);
						if (isBuyResult != null) {
							List<BuyGoods> goods = isBuyResult.getGoodsList();
							// Buy states are copied by index only when the goods list matches the
							// albums one-to-one in size; otherwise every album keeps its default
							// state.
							if (goods != null && goods.size() == albums.size()) {
								for (int i = 0; i < goods.size(); i++) {
									if (goods.get(i) != null) {
										albums.get(i).purchaseState = goods.get(i).getBuyState();// 设置购买状态
									}
								}
							}
						}
					}
					// What 1 carries the page to the UI handler, and what 2 reports a failed
					// fetch, which shows the retry layout.
					if (albums != null) {
						Message message = new Message();
						message.obj = albums;
						message.what = 1;
						//确保在Fragment初次创建结束后再进行UI操纵
						fragment.waitForFragmentFirstStart();
						fragment.getUiHandler().removeMessages(1);
						fragment.getUiHandler().sendMessage(message);
					} else {
						//确保在Fragment初次创建结束后再进行UI操纵
						fragment.waitForFragmentFirstStart();
						fragment.getUiHandler().removeMessages(2);
						fragment.getUiHandler().sendEmptyMessage(2);
					}
				}

			}
		}
	}

	/**
	 * UI handler
	 */
	private static class AlbumUiHandler extends Handler {
		WeakReference<AlbumListFragment> fragmentRef;

		public AlbumUiHandler(AlbumListFragment albumListFragment) {
			fragmentRef = new WeakReference<>(albumListFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlbumListFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				int msgWhat = msg.what;
				if (msgWhat == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<MusicStoreData.AlbumItem> albums = (ArrayList<MusicStoreData.AlbumItem>) msg.obj;
					if (albums != null) {
						fragment.onAlbumsLoaded(albums);
					}
					// After any delivered page, both the content and error layouts are hidden.
					fragment.hideAll();
					fragment.isLoading = false;
				} else if (msgWhat == 2) {
					fragment.showEmpty();
					fragment.isLoading = false;
				} else if (msgWhat == 3) {
					fragment.updateListSize();
				} else if (msgWhat == 4) {
					fragment.notifyListChanged();
				}
			}
		}

	}
}
