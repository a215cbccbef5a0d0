/*
 * Shows one MV's details: a header with cover, play count and an expandable intro, above a
 * playable list of related MVs. onViewCreated reads the MV id and title and builds the views.
 * onActivityCreated shows loading and posts message 1 to LoadHandler on the work looper. That
 * handler checks the network, requests the detail and posts the result to DetailHandler.
 * DetailHandler shows the detail or the error view. A message 2, sent 100 ms after showDetail,
 * hides the loading view. Retry repeats the load, and list taps and the header play icon both go
 * through playVideo.
 */
package com.zaltatro.android.netmusic.mv;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.mv.util.PublishTimeFormatter;
import com.zaltatro.android.netmusic.mv.entity.MvDetail;
import com.zaltatro.android.netmusic.mv.entity.MvDetailItem;
import com.zaltatro.android.netmusic.mv.protocol.MvDetailProtocol;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MVDetailFragment extends DelegateFragment implements View.OnClickListener {
	
	private View loadingView;
	private View errorView;
	private Button retryButton;
	private LoadHandler loadHandler;
	private DetailHandler detailHandler;
	
	/**
	 * Read from the "vid" argument; it stays 0 without arguments and is the id sent to
	 * MvDetailProtocol.
	 */
	private int mvId;
	private ImageLoader imageLoader;
	private KGImageView coverImage;
	private TextView playCountView;
	private ExpandableTextView introView;
	private ImageView expandIcon;
	private ListView listView;
	private MVSmallListAdapter adapter;
	private PublishTimeFormatter numberFormatter;
	private String mvTitle;
	private Drawable placeholderDrawable;
	
	private View headerView;
	
	private RotateAnimation rotateAnimation;
	private RotateAnimation reverseRotateAnimation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug("arvintest", "MVDetailFragment onCreateView");
		return inflater.inflate(R.layout.mv_detail_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.debug("arvintest", "MVDetailFragment onViewCreated");
		Bundle args = getArguments();
		if (args != null) {
			// Arguments are read before initViews because initViews puts mvTitle into the title
			// bar.
			mvId = args.getInt("vid");
			mvTitle = args.getString("title");
		}
		initViews(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.debug("arvintest", "MVDetailFragment onActivityCreated");
		
		// showLoading uses views found in initViews, so onViewCreated must have run first.
		showLoading();
		
		numberFormatter = new PublishTimeFormatter();

		// The request runs on the work looper, off this thread. DetailHandler uses the no-looper
		// constructor, so it is bound to the looper of the thread calling here, and view updates
		// run there.
		loadHandler = new LoadHandler(getWorkLooper(), this);
		detailHandler = new DetailHandler(this);
		
		// Removing any queued load first leaves at most one pending request, so repeated triggers
		// do not pile up.
		loadHandler.removeMessages(1);
		loadHandler.obtainMessage(1).sendToTarget();
	}
	
	private void initViews(View view) {
		enableTitleDelegate();
		initDelegates();
		
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setTitle(mvTitle);
		
		placeholderDrawable = getContext().getResources().getDrawable(
				R.drawable.mv_default_cover);
		
		loadingView = view.findViewById(R.id.loading_progress);
		errorView = view.findViewById(R.id.mv_detail_error);
		
		retryButton = (Button) view.findViewById(R.id.retry_btn);
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoading();
				// Same reset-then-post as onActivityCreated: a tap while a load is queued replaces
				// it.
				loadHandler.removeMessages(1);
				loadHandler.obtainMessage(1).sendToTarget();
			}
		});
		
		// The header is inflated without a parent and added to the list as a non-selectable
		// header, so list positions are shifted by the header count.
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.mv_detail_header, null);
		coverImage = (KGImageView) headerView.findViewById(R.id.cover_image);
		expandIcon = (ImageView) headerView.findViewById(R.id.icon_expand);
		expandIcon.setOnClickListener(this);
		playCountView = (TextView) headerView.findViewById(R.id.play_count);
		introView = (ExpandableTextView) headerView.findViewById(R.id.intro);
		introView.setOnExpandStateChangeListener(expandStateListener);
		
		listView = (ListView) view.findViewById(R.id.mv_list);
		listView.addHeaderView(headerView, null, false);
		
		imageLoader = new ImageLoader(getContext(), CommonConstants.IMAGE_CACHE_DIR);
		
		adapter = new MVSmallListAdapter(getContext(), imageLoader);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemClickListener);
		
		getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
			@Override
			public void onTitleClick(View v) {
				// Tapping the title scrolls the list, header included, back to the top; nothing
				// happens while the list is empty.
				if (listView != null && listView.getCount() > 0) {
					listView.setSelection(0);
				}
			}
		});
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
			// 继续播放 of the data-use question plays the MV tapped
			if (canPlay(true, new View.OnClickListener() {
				// The traffic tip's continue button calls onItemClick again with the same
				// arguments, so every check runs once more.
				public void onClick(View v) {
					onItemClick(arg0, arg1, arg2, arg3);
				}
			})) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.MV_DETAIL_ITEM_CLICK));
				// Subtracting the header count turns a list position into an adapter index: with
				// one header, position 3 plays item 2.
				playVideo(arg2 - listView.getHeaderViewsCount(), true);
			}
		}
	};
	
	private ExpandableTextView.OnExpandStateChangeListener expandStateListener = new ExpandableTextView.OnExpandStateChangeListener() {
		
		@Override
		public void onExpand(View anchor) {
			// Both callbacks only send a trace event; ExpandableTextView itself does the expanding
			// and collapsing.
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.MV_DETAIL_INTRO_EXPAND));
		}
		
		@Override
		public void onCollapse(View anchor) {
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.MV_DETAIL_INTRO_COLLAPSE));
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.icon_expand:
			BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.MV_DETAIL_PLAY_CLICK));
			// The header play icon plays from the first item of the related list.
			playVideo(0, true);
			break;
		
		default:
			break;
		}
	}
	
	private void playVideo(int pos, boolean playRightNow) {
		// Negative positions are ignored. The whole adapter list goes to MvPlaybackHelper with the
		// start position, and the page entry argument defaults to -1.
		if (pos >= 0) {
			MvPlaybackHelper mvOperator = new MvPlaybackHelper(this);
			int pageEntry = -1;
			if (getArguments() != null) {
				pageEntry = getArguments().getInt("mv_page_entry_key", -1);
			}
			mvOperator.playDetailItems(adapter.getData(), getSourcePath() + "/MV", pos, playRightNow, true, mvTitle, pageEntry);
		}
	}
	
	/**
	 * Returns true only when online, the network is usable and, if isPlay, no traffic tip is
	 * needed. Otherwise it shows a message and returns false; the traffic tip's continue runs onContinue.
	 */
	private boolean canPlay(boolean isPlay, View.OnClickListener onContinue) {
		// Checks run in order, and only the first one that fails shows its message.
		if (!EnvManager.isOnline()) {
			NetworkUtils.showNoNetworkToast(getContext());
		} else if (!NetworkUtils.isNetworkUsable(getContext())) {
			KGCommonApplication.showMsg(getContext().getString(R.string.no_network));
		} else if (isPlay && NetworkUtils.shouldShowTrafficTip(getContext())) {
			NetworkUtils.showMobileNetworkConfirm(getContext(), "继续播放", onContinue);
		} else {
			return true;
		}
		return false;
	}
	
	private static class LoadHandler extends Handler {
		/**
		 * Weak references let the fragment be collected while a message waits; each handler checks
		 * it is present and alive before touching it.
		 */
		private WeakReference<MVDetailFragment> fragmentRef;
		
		public LoadHandler(Looper looper, MVDetailFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<MVDetailFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MVDetailFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
				
				case 1:
					// When the network check fails, a null result is posted to detailHandler.
					if (!fragment.canPlay(false, null)) {
						fragment.waitForFragmentFirstStart();
						fragment.detailHandler.removeMessages(1);
						fragment.detailHandler.obtainMessage(1, null).sendToTarget();
						break;
					}
					// requestMvDetail returns its result directly on this work thread; the result,
					// null included, is then posted to detailHandler, whose thread updates the
					// views.
					MvDetailProtocol protocol = new MvDetailProtocol();
					MvDetail mvDetail = protocol.requestMvDetail(fragment.mvId);
					
					// Both paths call waitForFragmentFirstStart before posting, so the result is
					// sent only after that call returns.
					fragment.waitForFragmentFirstStart();
					fragment.detailHandler.removeMessages(1);
					fragment.detailHandler.obtainMessage(1, mvDetail).sendToTarget();
					break;
					
				default:
					break;
				}
			}
		}
	}
	
	private static class DetailHandler extends Handler {
		private WeakReference<MVDetailFragment> fragmentRef;
		
		public DetailHandler(MVDetailFragment fragment) {
			fragmentRef = new WeakReference<MVDetailFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MVDetailFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
				
				case 1:
					MvDetail mvDetail = (MvDetail) msg.obj;
					// A null result, any status other than 1, or no items, shows the error view.
					if (mvDetail == null || mvDetail.getStatus() != 1|| mvDetail.getTotal() <= 0) {
						fragment.showError();
					} else {
						fragment.showDetail(mvDetail);
					}
					break;
					
				case 2:
					// showContent leaves the loading view visible, so loading and list are both
					// shown until this message hides it.
					fragment.loadingView.setVisibility(View.GONE);
					break;
					
				default:
					break;
				}
			}
		}
	}
	
	private void showDetail(MvDetail mvDetail) {
		// The play count is formatted by PublishTimeFormatter.formatCount.
		playCountView.setText(numberFormatter.formatCount(mvDetail.getPlayCount()));
		introView.setText(mvDetail.getIntro());
		
		if (placeholderDrawable == null) {
			getContext().getResources().getDrawable(R.drawable.mv_default_cover);
		}
		if (imageLoader != null) {
			imageLoader.loadImage(mvDetail.getImageUrl(), coverImage, placeholderDrawable);
		}
		
		ArrayList<MvDetailItem> mvs = mvDetail.getMvList();
		// A null or empty list leaves the adapter's earlier data in place.
		if (mvs != null && mvs.size() > 0) {
			adapter.setData(mvs);
			adapter.notifyDataSetChanged();
		}
		showContent();
		
		// Removing a pending message 2 first keeps just one delayed hide, 100 ms after the latest
		// showDetail.
		detailHandler.removeMessages(2);
		Message msg = detailHandler.obtainMessage(2);
		detailHandler.sendMessageDelayed(msg, 100);
	}
	
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}
	
	private void showError() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}
	
	private void showContent() {
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}
	
	@Override
	public void onFragmentResume() {
		LogUtil.debug("arvintest", "MVDetailFragment onFragmentResume");
		// Resume refreshes the rows and restarts image loading, which onFragmentPause paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (imageLoader != null) {
			imageLoader.resume();
		}
		super.onFragmentResume();
	}
	
	@Override
	public void onFragmentPause() {
		LogUtil.debug("arvintest", "MVDetailFragment onFragmentPause");
		if (imageLoader != null) {
			imageLoader.pause();
		}
		super.onFragmentPause();
	}
	
	@Override
	public void onDestroyView() {
		LogUtil.debug("arvintest", "MVDetailFragment onFragmentPause");
		// When the view is destroyed, the image loader is stopped and then released.
		if (imageLoader != null) {
			imageLoader.stop();
			imageLoader.release();
		}
		
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation = null;
		}
		
		if (reverseRotateAnimation != null) {
			reverseRotateAnimation.cancel();
			reverseRotateAnimation = null;
		}
		
		super.onDestroyView();
	}

}
