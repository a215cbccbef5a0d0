/*
 * Shows the music store recommendation page. A load handler on the work looper fetches the whole
 * page in one call and posts it to a UI handler. The UI handler gives non-null data to
 * MusicStoreRecRenderer to fill recContainer, and shows the retry layout for null. The last
 * rendered data is kept, so login, logout and package-state broadcasts re-render it without a new
 * fetch, and skin changes go to onSkinColorChanged. The handlers and the receiver hold the
 * fragment weakly and do nothing once it is not alive.
 */
package com.zaltatro.android.netmusic.musicstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySubFragmentBase;
import com.zaltatro.android.netmusic.musicstore.protocol.MusicStoreRecLoader;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;

@SuppressWarnings("all")
public class MusicStoreRecFragment extends DelegateFragment implements DiscoverySubFragmentBase.ParentCallback {

	/**
	 * Load(UI)handler
	 */
	private RecLoadHandler loadHandler;
	private RecUiHandler uiHandler;

	private ImageLoader imageLoader;
	public static final String cacheDir = CommonConstants.IMAGE_CACHE_DIR;

	/**
	 * 数据加载显示控件
	 */
	private LinearLayout loadingLayout = null;
	private LinearLayout emptyLayout = null;
	private LinearLayout recContainer;
	private ScrollView scrollView;

	private MusicStoreRecRenderer recRenderer;
	private ActionReceiver actionReceiver;
	/**
	 * The data last passed to showRecData. It stays null until a load succeeds, so a broadcast
	 * before then leads to the error layout.
	 */
	private MusicStoreData recData;

	@Override
	public int getThisPage() {
		return 32;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.musicstore_rec, container, false);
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

		if (NetworkUtils.isNetworkAvailable(getContext())) {
			showLoading();
			requestLoad();
		} else {
			showEmpty();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews(View view) {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle(R.string.musicstore_recommond);
		getTitleDelegate().setBackVisible(true);

		imageLoader = new ImageLoader(getApplicationContext(), cacheDir);

		// The layout with id lists_content_layout serves here as the loading view. showLoading,
		// showEmpty and showRecData toggle it against the error layout.
		loadingLayout = (LinearLayout) view.findViewById(R.id.lists_content_layout);
		emptyLayout = (LinearLayout) view.findViewById(R.id.lists_error_layout);
		recContainer = (LinearLayout) view.findViewById(R.id.musicstore_rec_container);
		scrollView = (ScrollView) view.findViewById(R.id.musicstore_rec_scrollview);

		// The renderer draws into recContainer in showRecData and is stopped in onDestroy.
		recRenderer = new MusicStoreRecRenderer(imageLoader, getContext(), this);

		emptyLayout.findViewById(R.id.get_data_failed_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ListExpandHelper.isNetworkAvailable(getContext())) {
					showLoading();
					requestLoad();
				} else {
					showEmpty();
				}
			}
		});
		//set toolbar listener
		getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener(){
			@Override
			public void onTitleClick(View v){
				if(scrollView != null){
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			}
		});
	}

	private void registerActionReceiver() {
		// Both handlers are created here, ahead of the first requestLoad in onActivityCreated.
		uiHandler = new RecUiHandler(this);
		loadHandler = new RecLoadHandler(getWorkLooper(), this);
		// Unregisters a receiver left by an earlier call, so repeated calls never leave two
		// registered.
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		actionReceiver = new ActionReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.user_login_success");
		filter.addAction("com.zaltatro.android.user_logout");
		filter.addAction("com.zaltatro.android.skin_changed");
		filter.addAction("com.zaltatro.android.action.music_package_state_change");

		registerReceiver(actionReceiver, filter);
	}

	public RecLoadHandler getLoadHandler() {
		return loadHandler;
	}

	public RecUiHandler getUiHandler() {
		return uiHandler;
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	private void showEmpty() {
		loadingLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void showRecData(MusicStoreData musicStoreRecData) {
		loadingLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		// store data for refresh usage
		recData = musicStoreRecData;
		if (recRenderer != null) {
			recRenderer.bindData(recContainer, musicStoreRecData);
		}
	}

	private void requestLoad() {
		// Replacing any queued load keeps at most one pending fetch.
		getLoadHandler().removeMessages(1);
		getLoadHandler().sendEmptyMessage(1);
	}

	private MusicStoreData getRecData() {
		return recData;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.cancelPendingRequests();
			imageLoader.release();
		}
		if (recRenderer != null) {
			// The renderer's automatic cycling is stopped along with the image loader so neither
			// runs after destruction.
			recRenderer.stopAutoRun();
		}
		unregisterReceiver(actionReceiver);
	}

	/**
	 * The ParentCallback page hooks do nothing; visibility here is driven only by the handlers.
	 */
	@Override
	public void showListPage(int pageId) {

	}

	@Override
	public void showLoadingPage(int pageId) {

	}

	@Override
	public void showEmptyPage(int pageId) {

	}

	@Override
	public DelegateFragment getDelegateFragment() {
		return this;
	}

	@Override
	public void downloadMusicWithSelector(KGSong[] mSongs, String mediaType) {
		super.downloadMusicWithSelector(mSongs, mediaType);
	}
	
	protected boolean isFromMusicStore() {
		return true;
	}
	
	@Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

	private static class ActionReceiver extends BroadcastReceiver {
		private WeakReference<MusicStoreRecFragment> fragmentRef;

		public ActionReceiver(MusicStoreRecFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			MusicStoreRecFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				String action = intent.getAction();

				if (action.equals("com.zaltatro.android.user_login_success") || action.equals(
						"com.zaltatro.android.user_logout") || action.equals(
						"com.zaltatro.android.action.music_package_state_change")) {

					// A render is already queued, so a burst of broadcasts produces a single
					// re-render.
					if (fragment.getUiHandler().hasMessages(1)) {
						return;
					}
					Message message = fragment.getUiHandler().obtainMessage();
					message.what = 1;
					// Re-renders the cached data rather than fetching again; null cached data
					// shows the error layout.
					message.obj = fragment.getRecData();
					fragment.getUiHandler().removeMessages(1);
					fragment.getUiHandler().sendMessage(message);

				} else if (action.equals("com.zaltatro.android.skin_changed")) {
					fragment.onSkinColorChanged();
				}
			}
		}
	}

	private static class RecLoadHandler extends Handler {
		private WeakReference<MusicStoreRecFragment> fragmentRef;

		public RecLoadHandler(Looper looper, MusicStoreRecFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MusicStoreRecFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				int msgwhat = msg.what;
				if (msgwhat == 1) {
					MusicStoreRecLoader recLoader = new MusicStoreRecLoader();
					// The result is posted even when null, and the UI handler turns null into the
					// error layout.
					MusicStoreData musicStoreRecData = recLoader.loadMusicStore();
					Message message = fragment.getUiHandler().obtainMessage();
					message.what = 1;
					message.obj = musicStoreRecData;
					// The work thread waits for the fragment's first start before posting, so the
					// render never reaches views that are not ready.
					fragment.waitForFragmentFirstStart();
					fragment.getUiHandler().removeMessages(1);
					fragment.getUiHandler().sendMessage(message);
				}
			}
		}
	}

	private static class RecUiHandler extends Handler {
		WeakReference<MusicStoreRecFragment> fragmentRef;

		public RecUiHandler(MusicStoreRecFragment fragment) {
			fragmentRef = new WeakReference<MusicStoreRecFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MusicStoreRecFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				// Only message 1 is handled: data is rendered, and null shows the retry layout.
				if (msg.what == 1) {
					MusicStoreData musicStoreRecData = (MusicStoreData) msg.obj;

					if (musicStoreRecData != null) {
						fragment.showRecData(musicStoreRecData);
					} else {
						fragment.showEmpty();
					}
				}
			}
		}
	}
}
