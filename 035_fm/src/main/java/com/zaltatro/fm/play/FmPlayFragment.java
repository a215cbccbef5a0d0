/*
 * Runs the radio play screen: a pager of station pages backed by the shared playlist manager, with
 * play, previous and next controls, a station collect toggle, a song-recognition panel, a
 * stream-quality label, sharing and a menu dialog drawn over a blurred background. Broadcasts
 * reach PlayReceiver on the main thread and either update views directly or queue work for
 * WorkerHandler, whose thread reads the playlist, blurs the screen background or looks up
 * favourites and posts the results to UiHandler, which applies them to views. onViewCreated
 * registers the receiver and builds the views, and onActivityCreated then creates both handlers;
 * the layout listener in initViews uses the worker handler, so it relies on that order.
 * currentPage and pageChangeSource record where each page change came from, so that only swipes
 * and the arrow buttons move playback, while loads and wrap-around jumps do not.
 */
package com.zaltatro.fm.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.res.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.FmModuleHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.config.FmConstants;
import com.zaltatro.fm.config.LocationConfig;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.play.adapter.PlayAdater;
import com.zaltatro.fm.play.adapter.PlayItemFragment;
import com.zaltatro.fm.play.adapter.PlayStateController;
import com.zaltatro.fm.play.adapter.TitleBarHelper;
import com.zaltatro.fm.play.manager.RadioPlaylistManager;
import com.zaltatro.fm.play.view.PlayViewPager;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.program.ProgramListDialog;
import com.zaltatro.fm.share.FmPlayShareActivity;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.util.StorageHelper;
import com.zaltatro.fm.views.Panel;

import java.lang.ref.WeakReference;

/**
 * Acts as its own pager, click, touch and player-card listener, so every callback below shares the
 * same fields.
 */
public class FmPlayFragment extends AbsFrameworkFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		View.OnTouchListener, PlayerCard.OnCardChangeListener {

	/**
	 * Set in onViewCreated and cleared in onDestroy, so it is non-null only while a view exists.
	 */
	public static FmPlayFragment currentInstance = null;
	// 当前电台名称
	private String radioName = "";
	private ViewGroup titleBar = null;
	private TextView titleText;
	private ImageButton titleBackButton;
	private boolean isFavorited = false;
	private ImageButton favoriteButton;
	private ImageButton downloadButton;
	private LinearLayout downloadLayout;
	private ImageButton lyricButton;
	private Panel distinguishPanel;
	private Bitmap singerBitmap = null;
	private TextView songDistinguishText;
	private TextView songNameText;
	private Button panelHandle;
	private View panelContent;
	private ImageView singerImage;
	private RelativeLayout distinguishInfoLayout;
	private RelativeLayout songOperateLayout;
	private RelativeLayout reDistinguishLayout;
	private TextView reDistinguishText;
	private TextView reDistinguishEntryText;
	private LinearLayout distinguishLoadingLayout;
	private LinearLayout reDistinguishLoadingLayout;
	private ImageView moreImage;
	/**
	 * Result of the last recognition seen by the receiver; it chooses which re-recognition
	 * statistic is sent and whether a failed poll hides the panel.
	 */
	private boolean distinguishSucceeded = false;
	private UiHandler uiHandler;
	private WorkerHandler workerHandler;
	protected HandlerThread workerThread;
	private ImageLoader imageLoader;
	/**
	 * Position that onPageSelected last accepted; each new position is compared against it to tell
	 * a move forward from a move back.
	 */
	private volatile int currentPage = 0;
	/**
	 * Set when a selection lands on an edge page, so that currentPage keeps its old value until
	 * the delayed wrap-around jump arrives.
	 */
	private boolean ignoreNextSelection = false;
	/**
	 * Holds one of the SELECTION_* values and tells onPageSelected who caused the next selection;
	 * most paths reset it to SELECTION_STATE_SCROLL afterwards.
	 */
	private int pageChangeSource = 0;
	/**
	 * Shared by the play button (500 ms window) and the quality title (1000 ms window), so a click
	 * on one can delay the other.
	 */
	private long lastPlayClickTime = 0;
	private FmPlayMenuDialog playDialog;
	/**
	 * One timestamp for the collect, program-list and share buttons, so all three share a single
	 * 1000 ms window.
	 */
	private long lastActionClickTime = 0;
	/**
	 * Shared by the previous and next buttons, which therefore have one 800 ms window between
	 * them.
	 */
	private long lastSkipClickTime = 0;
	private long lastDistinguishClickTime = 0;
	private long lastDistinguishEntryClickTime = 0;
	/**
	 * Set by a re-recognition click and cleared by the next matching poll broadcast, which shows a
	 * success or failure toast only while it is set.
	 */
	private boolean distinguishRequested = false;
	private final boolean enabled = true;
	private ProgramListDialog programDialog;
	/**
	 * Radio id of the last program-list dialog; the dialog is reused only while the current radio
	 * keeps this id.
	 */
	private long lastRadioId;
	private View controlPane;

	/**
	 * Message codes for WorkerHandler; they may share values with UiHandler codes because each
	 * handler reads only its own queue.
	 */
	private static final int REFRESH_RADIO_NAME = 1;
	/**
	 * Handled by blurring the screen background, not by changing the quality button.
	 */
	private static final int REFRESH_QUALITY_BTN = 2;
	private static final int REFRESH_DISTINGISH = 3;

	/**
	 * UiHandler code for the delayed wrap-around jump; arg1 carries the target page.
	 */
	private static final int SCROLL_TO_SPECIFIC_PLAYLIST = 0x114;

	private static final int UPDATE_RADIO_INFO = 0x115;

	/**
	 * Sources of a page change. UP means the player has already moved, DOWN means an arrow button,
	 * SCROLL means a swipe, and REFRESH and MANUAL mean the page should change without changing
	 * playback.
	 */
	private static final int SELECTION_STATE_UP = 1;
	private static final int SELECTION_STATE_DOWN = 2;
	private static final int SELECTION_STATE_SCROLL = 3;
	private static final int SELECTION_STATE_REFRESH = 4;
	private static final int SELECTION_MANUAL_SELECTED = 5;

	private static final int CHECK_PAGER_SCROLLABLE = 0x10001;

	/**
	 * Static, so the menu dialogs can read it; UiHandler replaces it after each blur, and
	 * onDestroy recycles it and sets it to null.
	 */
	public static Bitmap blurBitmap;

	/**
	 * Requires titleText, so it can only be called after initViews; a null or empty name becomes a
	 * fixed default label, and the text view is written only when the name changes.
	 */
	public void setRadioName(String name) {
		if (TextUtils.isEmpty(name)) {
			name = "直播电台";
		}
		if (!radioName.equals(name)) {
			radioName = name;
			titleText.setText(radioName);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken in onCreate because getActivity() is already attached at that point.
		audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = null;
		// If inflation throws NoSuchFieldError the method returns null, and both onViewCreated and
		// onActivityCreated then skip all setup because they check for a null view.
		try {
			layout = inflater.inflate(R.layout.fm_fragment_play, container,
					false);
		} catch (NoSuchFieldError e) {
			e.printStackTrace();
		}
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (view != null) {
			// Published before the receiver is registered, so any broadcast handled afterwards
			// finds this fragment as the current one.
			currentInstance = this;
			registerPlayReceiver();
			// bindViews must run before initViews, which configures viewPager, playImage and the
			// arrow images.
			bindViews(view);
			initViews(view);
			NetworkUtils.adjustTitleBarHeight(titleBar, this.getActivity(),
					(int) getResources().getDimension(
							R.dimen.fm_player_title_bar_height), 0, 0,
					0, 0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getView() != null) {
			
			// The no-argument Handler constructor binds to the calling thread's looper, and this
			// callback runs on the main thread, so this handler runs view updates there.
			uiHandler = new UiHandler(this);

			// Quits any earlier worker thread before a new one is started, so repeated calls do
			// not leave loopers running.
			if (workerThread != null) {
				workerThread.quit();
			}
			workerThread = new HandlerThread("activity worker:"
					+ this.getClass().getSimpleName());
			workerThread.start();
			workerHandler = new WorkerHandler(workerThread.getLooper(), this);
			// 刷新电台名称

			workerHandler.sendEmptyMessage(REFRESH_RADIO_NAME);

		}
	}

	/**
	 * Reads the activity's "play" extra into autoPlay and registers the receiver only once,
	 * because the field is non-null after the first call; onDestroy unregisters it.
	 */
	private void registerPlayReceiver() {
		Intent intent = getActivity().getIntent();

		autoPlay = intent.getBooleanExtra("play", false);
		if (playReceiver == null) {
			playReceiver = new PlayReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.kugou.fm.poll.newdatas");
			filter.addAction("android.kugou.fm.playdata.complete.refresh");
			filter.addAction("android.kugou.fm.quality.stream.change");
			filter.addAction("android.kugou.fm.playdata.complete.init");
			filter.addAction("com.zaltatro.fm.show.cntroll.pane");
			filter.addAction("com.zaltatro.fm.hide.cntroll.pane");
			filter.addAction("android.kugou.fm.msg.update.fav.btn");
			filter.addAction("android.kugou.fm.msg.update.favd.btn");
			filter.addAction("android.kugou.fm.msg.update.singer.img");
			filter.addAction("com.zaltatro.android.update_fav_btn_state");
			filter.addAction("com.zaltatro.android.cloud_music_delete_success");
			// No handler is passed, so onReceive runs on the main thread and can touch views
			// directly.
			getActivity().registerReceiver(playReceiver, filter);
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private AudioManager audioManager;

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	/**
	 * Pager state; pageCount caches the adapter count and is refreshed only when a new radio list
	 * is loaded.
	 */
	private PlayAdater pagerAdapter = null;
	private PlayViewPager viewPager = null;
	private ViewGroup pagerRoot = null;
	private ImageView playImage = null;
	private PlayStateController playButtonAnimator = null;
	private final PollDataManager pollManager = PollDataManager.getInstance();
	private final RadioPlaylistManager playManager = RadioPlaylistManager.getInstance();
	private boolean autoPlay = false;
	private ImageView playingAnimView;
	private PlayReceiver playReceiver = null;

	private TitleBarHelper collectAnimator = null;

	private ImageView prevImage;
	private ImageView nextImage;
	private int pageCount;
	private View pagerView;
	private ImageView shareButton;

	/**
	 * Looks up the pager and its controls, which initViews and the listeners need before anything
	 * else.
	 */
	private void bindViews(View v) {
		viewPager = (PlayViewPager) v.findViewById(R.id.fm_view_pager);
		pagerRoot = (ViewGroup) v.findViewById(R.id.fm_play_pager_root);
		playImage = (ImageView) v.findViewById(R.id.fm_play_img_id);
		prevImage = (ImageView) v.findViewById(R.id.fm_play_prev);
		nextImage = (ImageView) v.findViewById(R.id.fm_play_next);
	}

	private void initViews(View v) {

		imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
		pagerAdapter = new PlayAdater(getChildFragmentManager(), getActivity(),
				imageLoader);
		// pageCount is read after the radio list is set, and currentPage is seeded from the
		// playlist index, so the first onPageSelected compares against the page that is actually
		// playing.
		pagerAdapter.setRadioList(AppListenerRegistry.getRadioList());
		pageCount = pagerAdapter.getCount();
		currentPage = RadioPlaylistManager.getInstance().getCurrentIndex();
		viewPager.setAdapter(pagerAdapter);

		// Keeps two pages on each side of the current one alive, so nearby station pages stay
		// built during swipes.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.fm_page_margin));
		// The initial position is set without animation before this fragment becomes the page
		// listener, so placing the first page does not start playPrevious or playNext.
		viewPager.setCurrentItem(playManager.getCurrentIndex(), false);
		viewPager.setCanScroll(true);
		viewPager.setOnPageChangeListener(this);
		// Touches on the area around the pages are sent on to the pager through onTouch, so they
		// drag it as well.
		pagerRoot.setOnTouchListener(this);
		playImage.setOnClickListener(this);

		titleBackButton = (ImageButton) v
				.findViewById(R.id.fm_play_title_back_image);
		if (titleBackButton != null) {
			titleBackButton.setOnClickListener(this);
		}
		playingAnimView = (ImageView) v.findViewById(R.id.fm_playing_anim);
		// PlayStateController switches playImage between the pause and play drawables and runs the
		// loading rotation and the playing animation on the views passed in.
		playButtonAnimator = new PlayStateController(playImage,
				getActivity(), R.drawable.fm_item_play_pause,
				R.drawable.fm_item_play_play, 0, 0,
				(ImageView) v.findViewById(R.id.fm_loading),
				R.anim.fm_play_page_loading_rotate, playingAnimView);

		titleBar = (ViewGroup) v.findViewById(R.id.fm_common_title_bar);
		collectAnimator = new TitleBarHelper(getActivity(),
				titleBar);
		if (autoPlay) {
			Log.i("playfragment", "set auto play");
		}
		// Exactly three pages turns off swiping and hides both arrows; the init broadcast applies
		// the same rule again after each reload.
		if (pageCount == 3) {
			viewPager.setCanScroll(false);
			prevImage.setVisibility(View.INVISIBLE);
			nextImage.setVisibility(View.INVISIBLE);
		}
		prevImage.setOnClickListener(this);
		nextImage.setOnClickListener(this);
		titleBar = (ViewGroup) v.findViewById(R.id.fm_common_title_bar);
		titleText = (TextView) titleBar.findViewById(R.id.fm_common_title_txt);
		distinguishPanel = (Panel) v.findViewById(R.id.fm_distinguishSong);
		panelHandle = (Button) v.findViewById(R.id.fm_panelHandle);
		songDistinguishText = (TextView) v
				.findViewById(R.id.fm_play_song_distinguish);
		songNameText = (TextView) v.findViewById(R.id.fm_play_song_name);
		panelContent = (View) v.findViewById(R.id.fm_panelContent);

		downloadButton = (ImageButton) v.findViewById(R.id.fm_download);
		favoriteButton = (ImageButton) v.findViewById(R.id.fm_favorite);
		lyricButton = (ImageButton) v.findViewById(R.id.fm_lyric);
		reDistinguishText = (TextView) v.findViewById(R.id.fm_re_distinguish);
		reDistinguishEntryText = (TextView) v
				.findViewById(R.id.fm_re_distinguish_entry);
		distinguishInfoLayout = (RelativeLayout) v
				.findViewById(R.id.fm_distinguish_song_info);
		songOperateLayout = (RelativeLayout) v
				.findViewById(R.id.fm_play_song_operate);
		reDistinguishLayout = (RelativeLayout) v
				.findViewById(R.id.fm_re_distinguish_layout);
		singerImage = (ImageView) v.findViewById(R.id.fm_play_song_singer);
		distinguishLoadingLayout = (LinearLayout) v
				.findViewById(R.id.fm_distinguish_loading);
		reDistinguishLoadingLayout = (LinearLayout) v
				.findViewById(R.id.fm_re_distinguish_loading);
		moreImage = (ImageView) v.findViewById(R.id.fm_play_more);
		downloadLayout = (LinearLayout) v.findViewById(R.id.fm_download_layout);
		panelContent.setOnClickListener(this);
		panelContent.setClickable(true);
		moreImage.setOnClickListener(this);
		distinguishPanel.setPanelOpen(false, true);
		downloadButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		lyricButton.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		reDistinguishText.setOnClickListener(this);
		reDistinguishEntryText.setOnClickListener(this);
		distinguishInfoLayout.setOnClickListener(this);
		addIgnoredView(distinguishPanel);
		// Allows the recognition panel to open on its own once; the receiver sets this back to
		// false after it schedules the opening.
		UserEnvironment.getInstance().putValue(
				FmConstants.KEY_PANEL_AUTO_OPEN, true);
		
		// 分享按钮
		shareButton = (ImageView) v.findViewById(R.id.fm_play_page_share_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);

		collectView = v.findViewById(R.id.fm_play_collect);
		collectView.setOnClickListener(this);
		collectedIcon = (ImageView) v
				.findViewById(R.id.fm_play_has_collect_icon);
		uncollectedIcon = (ImageView) v
				.findViewById(R.id.fm_play_no_collect_icon);
		controlPane = v.findViewById(R.id.fm_play_controll_pane);

		// Each time the panel opens or closes, a matching statistics event is sent.
		distinguishPanel
				.setBIStatisticListener(new Panel.OnPanelStateListener() {
					@Override
					public void onPanelStateChanged(boolean isPanelOpen) {
						if (isPanelOpen == true) {
							EventBus2.send(new StatisticsEvent(
									FmPlayFragment.this.getActivity(),
									StatisticsKeys.PLAY_PANEL_OPEN));
						} else {
							EventBus2.send(new StatisticsEvent(
									FmPlayFragment.this.getActivity(),
									StatisticsKeys.PLAY_PANEL_CLOSE));
						}
					}
				});
		NetworkUtils.adjustTitleBarParent(titleBar, getActivity(), titleBar.getParent());
		titleButton = (Button) v
				.findViewById(R.id.fm_play_page_custom_title_bar_title);
		titleButton.setOnClickListener(this);
		// Must come after titleButton is found, which happens just above.
		updateQualityText();

		pagerView = v.findViewById(R.id.fm_play_pager_id);
		// Waits for the first layout that gives the pager a non-zero width and height, asks the
		// worker to blur the background, then removes itself so this happens only once.
		// workerHandler exists by then because onActivityCreated runs before the first layout
		// pass.
		pagerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int width = pagerView.getWidth();
						int height = pagerView.getHeight();
						if (height > 0 && width > 0) {
							workerHandler
							.sendEmptyMessage(REFRESH_QUALITY_BTN);
							pagerView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							
						}
					}
				});
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
	}	

	
	/**
	 * A new background needs a new blur, so the blur request is queued again.
	 */
	@Override
	protected void onSkinBgChanged() {
		super.onSkinBgChanged();
		
		// 背景变化后重新生成模糊图
		workerHandler.sendEmptyMessage(REFRESH_QUALITY_BTN);
	}	

	/**
	 * Called by UiHandler with the radio read on the worker thread; it sets the title and shows
	 * exactly one of the two collect icons.
	 */
	private void updateRadioInfo(RadioEntry radioEntry) {
		if (radioEntry == null) {
			return;
		}
		setRadioName(radioEntry.getRadioName());

		if (CollectManager.getInstance().isCollected(radioEntry.getRadioId())) {
			collectedIcon.setVisibility(View.VISIBLE);
			uncollectedIcon.setVisibility(View.INVISIBLE);
		} else {
			collectedIcon.setVisibility(View.INVISIBLE);
			uncollectedIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Helpers used by the static UiHandler, which cannot reach the private fields by name.
	 */
	private void setPagerPosition(int position, Boolean smooth) {
		viewPager.setCurrentItem(position, smooth);
	}

	private Boolean isPagerScrollable() {
		return viewPager.isScrollable();
	}

	private Handler getUiHandler() {
		return uiHandler;
	}

	/**
	 * A new stream quality only takes effect when the play data is loaded again. While playing or
	 * buffering, the code pauses, shows loading, reloads the playlist at the same index and plays
	 * again; otherwise it only reloads the data.
	 */
	private void refreshQualityStream() {

		if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering()) {
			AppListenerRegistry.pause();
			if (playButtonAnimator != null) {
				playButtonAnimator.showLoading();
			}
			AppListenerRegistry.setPlayData(RadioPlaylistManager.getInstance().getPlaylist(),
					RadioPlaylistManager.getInstance().getCurrentIndex());
			
			AppListenerRegistry.play();
		} else {
			AppListenerRegistry.setPlayData(RadioPlaylistManager.getInstance().getPlaylist(),
					RadioPlaylistManager.getInstance().getCurrentIndex());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Any scroll callback marks the next selection as a swipe. A source set just before a
		// programmatic setCurrentItem is still read by onPageSelected, because the selection
		// callback comes before the scroll frames.
		pageChangeSource = SELECTION_STATE_SCROLL;
	}

	private void setPageChangeSource(int state) {
		pageChangeSource = state;
	}

	/**
	 * Closes the panel, cancels any pending open or close task and re-arms auto-open, then acts
	 * only when the position has changed. REFRESH and MANUAL accept the new position without
	 * changing playback. SCROLL sends a swipe statistic, and every source except UP moves the
	 * player one step in the direction of travel.
	 */
	public void onPageSelected(int position) {
		distinguishPanel.setPanelOpen(false, false);
		uiHandler.removeCallbacks(showPanelTask);
		uiHandler.removeCallbacks(hidePanelTask);
		UserEnvironment.getInstance().putValue(
				FmConstants.KEY_PANEL_AUTO_OPEN, true);
		if (currentPage != position) {
			// viewPager's current item is already position at this point, so this reads the newly
			// selected station.
			RadioEntry radioEntry = getCurrentPlayItem().getRadio();
			if (radioEntry != null) {
				setRadioName(radioEntry.getRadioName());
				if (CollectManager.getInstance().isCollected(radioEntry.getRadioId())) {
					collectedIcon.setVisibility(View.VISIBLE);
					uncollectedIcon.setVisibility(View.INVISIBLE);
				} else {
					collectedIcon.setVisibility(View.INVISIBLE);
					uncollectedIcon.setVisibility(View.VISIBLE);
				}
			}
			if (pageChangeSource == SELECTION_STATE_REFRESH) {
				pageChangeSource = SELECTION_STATE_SCROLL;
				currentPage = position;
			} else if (pageChangeSource == SELECTION_MANUAL_SELECTED) {
				pageChangeSource = SELECTION_STATE_SCROLL;
				currentPage = position;
			} else {
				if (pageChangeSource == SELECTION_STATE_SCROLL) {
					if (currentPage > position) {
						// 上一频道
						EventBus2.send(new StatisticsEvent(
								getActivity(), StatisticsKeys.PLAY_SWIPE_PREV));
					} else if (currentPage < position) {
						// 下一频道
						EventBus2.send(new StatisticsEvent(
								getActivity(), StatisticsKeys.PLAY_SWIPE_NEXT));
					}
				}
				if (pageChangeSource != SELECTION_STATE_UP) {
					pageChangeSource = SELECTION_STATE_SCROLL;
					if (currentPage > position) {
						AppListenerRegistry.playPrevious(1);
					} else if (currentPage < position) {
						AppListenerRegistry.playNext(1);
					}
				}
				// Wrap-around: with pageCount 6, moving from page 1 to 0 schedules a jump to page
				// 4 after 600 ms. currentPage stays 1 until then. The jump arrives as MANUAL, so
				// onPageSelected(4) sets currentPage to 4 without calling the player again.
				if (currentPage == 1 && position == 0) {
					ignoreNextSelection = true;
					Message msg = uiHandler.obtainMessage();
					msg.what = SCROLL_TO_SPECIFIC_PLAYLIST;
					msg.arg1 = pageCount - 2;
					uiHandler.removeMessages(SCROLL_TO_SPECIFIC_PLAYLIST);
					uiHandler.sendMessageDelayed(msg, 600);
				}
				// The mirror case: with pageCount 6, moving from page 4 to 5 schedules a jump back
				// to page 1.
				if (currentPage == pageCount - 2
						&& position == pageCount - 1) {
					ignoreNextSelection = true;
					Message msg = uiHandler.obtainMessage();
					msg.what = SCROLL_TO_SPECIFIC_PLAYLIST;
					msg.arg1 = 1;
					uiHandler.removeMessages(SCROLL_TO_SPECIFIC_PLAYLIST);
					uiHandler.sendMessageDelayed(msg, 600);
				}
				// Consumes the flag set above, so the edge page is never stored as currentPage.
				if (ignoreNextSelection) {
					ignoreNextSelection = false;
				} else {
					currentPage = position;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Play toggles only when the playlist is ready, the user is logged in and mobile data is
		// not blocked. A 500 ms window then filters repeat taps; when nothing is playing, a fresh
		// poll is requested before the toggle.
		if (id == R.id.fm_play_img_id) {
			if (RadioPlaylistManager.getInstance().isReady()) {
				if (!UserEnvironment.isLoggedIn()) {
					NetworkUtils.showLoginDialog(getActivity());
				} else if (NetworkUtils.isMobileNetworkBlocked(getActivity())) {
					NetworkUtils.showMobileNetworkDialog(getActivity(), "继续播放");
				} else {

					if (lastPlayClickTime == 0
							|| (System.currentTimeMillis() - lastPlayClickTime) > 500) {
						if (!AppListenerRegistry.isPlaying()) {
							pollManager.refresh();
						}
						playButtonAnimator.togglePlay(this.getActivity());
						lastPlayClickTime = System.currentTimeMillis();
						EventBus2.send(new StatisticsEvent(
								this.getActivity(), StatisticsKeys.PLAY_PAUSE_CLICK));
					}
					disableViewBriefly(v);
				}
			}
		} else if (id == R.id.fm_play_title_back_image) {
			if (isFMPlayerFragmentShowing()) {
				hidePlayerFragmentToRight(true);
			}
			disableViewBriefly(v);
		} else if (id == R.id.fm_play_prev) {
			// DOWN makes onPageSelected call playPrevious without a swipe statistic. Any running
			// scroll is stopped first so the target is currentPage - 1, and moving to page 0
			// triggers the wrap-around logic.
			if (lastSkipClickTime == 0
					|| ((System.currentTimeMillis() - lastSkipClickTime) >= 800)) {

				if (!UserEnvironment.isLoggedIn()) {
					NetworkUtils.showLoginDialog(getActivity());
				} else if (NetworkUtils.isMobileNetworkBlocked(getActivity())) {
					NetworkUtils.showMobileNetworkDialog(getActivity(), "继续播放");
				} else {
					EventBus2.send(new StatisticsEvent(
							this.getActivity(), StatisticsKeys.PLAY_PREV_CLICK));
					lastSkipClickTime = System.currentTimeMillis();
					if (viewPager.isScrollable()) {
						viewPager.stopScroll();
					}

					try {
						// Exceptions from an out-of-range target are dropped, so a bad index does
						// nothing.
						pageChangeSource = SELECTION_STATE_DOWN;
						viewPager.setCurrentItem(currentPage - 1, true);
					} catch (Exception e) {
					}

					disableViewBriefly(v);
				}
			}
		} else if (id == R.id.fm_play_next) {
			if (lastSkipClickTime == 0
					|| ((System.currentTimeMillis() - lastSkipClickTime) >= 800)) {

				if (!UserEnvironment.isLoggedIn()) {
					NetworkUtils.showLoginDialog(getActivity());
				} else if (NetworkUtils.isMobileNetworkBlocked(getActivity())) {
					NetworkUtils.showMobileNetworkDialog(getActivity(), "继续播放");
				} else {
					EventBus2.send(new StatisticsEvent(
							this.getActivity(), StatisticsKeys.PLAY_NEXT_CLICK));
					lastSkipClickTime = System.currentTimeMillis();
					if (viewPager.isScrollable()) {
						viewPager.stopScroll();
					}

					try {
						pageChangeSource = SELECTION_STATE_DOWN;
						viewPager.setCurrentItem(currentPage + 1, true);
					} catch (Exception e) {
					}

					disableViewBriefly(v);
				}
			}
		} else if (id == R.id.fm_panelContent) {
			// 面板内容区域只拦截点击，不做处理
		} else if (id == R.id.fm_play_collect) {
			if (System.currentTimeMillis() - lastActionClickTime >= 1000) {
				lastActionClickTime = System.currentTimeMillis();
				toggleCollect();
				disableViewBriefly(v);
			}
		} else if (id == R.id.fm_play_more) {
			// 点击节目单
			if (System.currentTimeMillis() - lastActionClickTime >= 1000) {
				EventBus2.send(new StatisticsEvent(
						this.getActivity(), StatisticsKeys.PLAY_PROGRAM_LIST_CLICK));
				lastActionClickTime = System.currentTimeMillis();
				RadioEntry mRadioEntry = getCurrentPlayItem().getRadio();
				if (mRadioEntry != null) {

					if (!UserEnvironment.isLoggedIn()) {
						NetworkUtils.showLoginDialog(getActivity());
						return;
					} else {
						if (lastRadioId == mRadioEntry.getRadioId()) {
							if (programDialog != null) {
								programDialog.show();
							} else {
								programDialog = new ProgramListDialog(
										getActivity(), mRadioEntry);
								programDialog.show();
							}
						} else {
							programDialog = new ProgramListDialog(getActivity(),
									mRadioEntry);
							programDialog.show();
						}
						lastRadioId = mRadioEntry.getRadioId();
					}

				}
				disableViewBriefly(v);
			}
		} else if (id == R.id.fm_play_page_share_btn) {
			if (System.currentTimeMillis() - lastActionClickTime >= 1000) {
				lastActionClickTime = System.currentTimeMillis();

				if (!UserEnvironment.isLoggedIn()) {
					NetworkUtils.showLoginDialog(getActivity());
				} else {
					EventBus2.send(new StatisticsEvent(this
							.getActivity(), StatisticsKeys.PLAY_SHARE_CLICK));
					shareAfterDelay(v);
				}
			}
		} else if (id == R.id.fm_download_layout
				|| id == R.id.fm_download) {
			// 歌曲下载
			if (checkNetworkAndLogin()) {
				if (playManager.getCurrentRadio() != null) {
					FmModuleHelper.downloadSong(getActivity(),
							playManager.getCurrentRadio().getSongEntry());
				}
				EventBus2.send(new StatisticsEvent(getActivity(),
						StatisticsKeys.PLAY_DOWNLOAD_CLICK));
				disableViewBriefly(v);
			}

		} else if (id == R.id.fm_lyric) {
			// 歌词
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.fm_no_network, Toast.LENGTH_SHORT).show();
			} else {
				if (playManager.getCurrentRadio() != null) {
					getActivity().sendBroadcast(
							new Intent("fm_play_page_stop_animition_action"));
					FmSongLrcDialog fmSongLrcDialog = new FmSongLrcDialog(
							getActivity(), playManager.getCurrentRadio());
					fmSongLrcDialog.show();
				}

				EventBus2.send(new StatisticsEvent(
						FmPlayFragment.this.getActivity(),
						StatisticsKeys.PLAY_LYRIC_CLICK));
				disableViewBriefly(v);
			}
		} else if (id == R.id.fm_favorite) {
			// 喜欢
			if (playManager.getCurrentRadio() != null) {
				SongEntry songEntry = playManager.getCurrentRadio().getSongEntry();

				isFavorited = FmModuleHelper.isFavorite(
						getActivity(), songEntry);

				if (!isFavorited) {
					FmModuleHelper.addFavorite(getActivity(),
							songEntry);
					EventBus2.send(new StatisticsEvent(getActivity(),
							StatisticsKeys.PLAY_FAVORITE_ADD));
				} else {
					setFavoriteState(false);
					FmModuleHelper.removeFavorite(getActivity(),
							songEntry);
					EventBus2.send(new StatisticsEvent(getActivity(),
							StatisticsKeys.PLAY_FAVORITE_REMOVE));
				}
			}
			disableViewBriefly(v);
		} else if (id == R.id.fm_re_distinguish) {
			if (!RadioPlaylistManager.getInstance().isReady()) {
				return;
			}
			if (checkNetworkAndLogin()) {
				
				if (lastDistinguishClickTime == 0
						|| ((System.currentTimeMillis() - lastDistinguishClickTime) > 1000)) {
					pollManager.refresh();
					lastDistinguishClickTime = System.currentTimeMillis();
					distinguishRequested = true;
					getUiHandler().removeMessages(RE_DISTINGUISH);
					getUiHandler()
							.obtainMessage(RE_DISTINGUISH, 0, 0)
							.sendToTarget();
					EventBus2.send(new StatisticsEvent(
							FmPlayFragment.this.getActivity(),
							StatisticsKeys.PLAY_RE_DISTINGUISH));
					if (distinguishSucceeded) {
						EventBus2.send(new StatisticsEvent(this
								.getActivity(), StatisticsKeys.PLAY_RE_DISTINGUISH_AFTER_SUCCESS));
					} else {
						EventBus2.send(new StatisticsEvent(this
								.getActivity(), StatisticsKeys.PLAY_RE_DISTINGUISH_AFTER_FAIL));
					}
				}
				disableViewBriefly(v);
			}
		} else if (id == R.id.fm_re_distinguish_entry) {
			if (!RadioPlaylistManager.getInstance().isReady()) {
				return;
			}
			if (checkNetworkAndLogin()) {
				if (lastDistinguishEntryClickTime == 0
						|| ((System.currentTimeMillis() - lastDistinguishEntryClickTime) > 1000)) {
					pollManager.refresh();
					lastDistinguishEntryClickTime = System.currentTimeMillis();
					distinguishRequested = true;
					getUiHandler().removeMessages(RE_DISTINGUISH);
					getUiHandler()
							.obtainMessage(RE_DISTINGUISH, 1, 0)
							.sendToTarget();
					EventBus2.send(new StatisticsEvent(
							FmPlayFragment.this.getActivity(),
							StatisticsKeys.PLAY_RE_DISTINGUISH));
					if (distinguishSucceeded) {
						EventBus2.send(new StatisticsEvent(this
								.getActivity(), StatisticsKeys.PLAY_RE_DISTINGUISH_AFTER_SUCCESS));
					} else {
						EventBus2.send(new StatisticsEvent(this
								.getActivity(), StatisticsKeys.PLAY_RE_DISTINGUISH_AFTER_FAIL));
					}
				}
				disableViewBriefly(v);
			}
		} else if (id == R.id.fm_distinguish_song_info) {// 歌曲信息页面
			if (checkNetworkAndLogin() && playManager.getCurrentRadio() != null) {

				FmModuleHelper.showSongInfo(this.getActivity(),
						this.getCurrentFragment(), playManager.getCurrentRadio().getSongEntry());
				EventBus2.send(new StatisticsEvent(
						FmPlayFragment.this.getActivity(),
						StatisticsKeys.PLAY_SONG_INFO_CLICK));
			}
		} else if (id == R.id.fm_play_page_custom_title_bar_title) {
			if (System.currentTimeMillis() - lastPlayClickTime >= 1000) {
				lastPlayClickTime = System.currentTimeMillis();
				getActivity().sendBroadcast(
						new Intent("com.zaltatro.fm.hide.cntroll.pane"));
				FmFlowQualityDialog fmPlayFlowDialog = new FmFlowQualityDialog(
						getActivity());
				fmPlayFlowDialog.show();
				EventBus2.send(new StatisticsEvent(
						this.getActivity(), StatisticsKeys.PLAY_QUALITY_CLICK));
			}
		}
	}

	/**
	 * Returns true only when the network is connected and the user is logged in; otherwise it
	 * shows a toast or the login dialog and returns false.
	 */
	private boolean checkNetworkAndLogin() {
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.fm_no_network, Toast.LENGTH_SHORT).show();
		} else if (!UserEnvironment.isLoggedIn()) {
			NetworkUtils.showLoginDialog(getActivity());
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Disables the view for 400 ms as a second guard against repeated taps, on top of the
	 * timestamp checks in onClick.
	 */
	private void disableViewBriefly(final View view) {
		if (view != null) {
			view.setEnabled(false);
			view.postDelayed(new Runnable() {
				public void run() {
					view.setEnabled(true);
				}

			}, 400);
		}
	}

	private void setFavoriteState(boolean isFavorited) {

		if (isFavorited) {
			favoriteButton
					.setImageResource(R.drawable.fm_distinguish_favorited);
		} else {
			favoriteButton
					.setImageResource(R.drawable.fm_distinguish_favorite);
		}
	}

	/**
	 * Posted to uiHandler with a 1000 ms delay by the receiver; onPageSelected removes it so that
	 * a panel change never applies to the wrong station.
	 */
	Runnable showPanelTask = new Runnable() {
		@Override
		public void run() {
			distinguishPanel.setPanelOpen(true, true);
		}
	};

	Runnable hidePanelTask = new Runnable() {
		@Override
		public void run() {
			distinguishPanel.setPanelOpen(false, true);
		}
	};

	/**
	 * Type 0 updates the panel's re-recognition text and loading view; any other type updates the
	 * entry text and its loading view.
	 */
	private void showDistinguishing(int type) {
		if (type == 0) {
			reDistinguishText.setGravity(Gravity.LEFT);
			reDistinguishText.setText(" 识别中");
			distinguishLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			reDistinguishEntryText.setGravity(Gravity.CENTER_VERTICAL);
			reDistinguishEntryText.setText("   识别中");
			reDistinguishLoadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Side is 41 dp rounded to pixels: at density 2.0, (int)(82 + 0.5) is 82. The bitmap is
	 * scaled, rounded and cut to a circle, then the intermediate bitmaps and the input bitmap are
	 * recycled, so the caller must not use the passed bitmap afterwards.
	 */
	private void setCircleAvatar(Bitmap bitmap) {
		float density = getActivity().getApplicationContext().getResources()
				.getDisplayMetrics().density;
		final int avatarRadius = (int) (41 * density + 0.5f);
		if (!bitmap.isRecycled() && bitmap != null) {
			Bitmap bm = BitmapUtil.zoomBitmap(bitmap, avatarRadius,
					avatarRadius);
			Bitmap scaledBitmap = BitmapUtil.toRoundedCorner(bm, 0.5f, 0, 0);
			Bitmap scaledBitmap2 = BitmapUtil.toCircleBitmap(scaledBitmap, 0, 0,
					avatarRadius, avatarRadius);
			if (!scaledBitmap2.isRecycled()) {
				singerImage.setImageBitmap(scaledBitmap2);
			}
			bm.recycle();
			scaledBitmap.recycle();
			bitmap.recycle();
		}
	}

	/**
	 * The loaded bitmap is kept in singerBitmap; when none is found, the default drawable is shown
	 * instead.
	 */
	private void loadSingerImage(SongEntry songEntry) {
		// 加载歌手图片
		singerBitmap = FmModuleHelper.getSingerBitmap(getActivity().getApplicationContext(), songEntry);

		if (singerBitmap != null) {
			singerImage.setImageBitmap(singerBitmap);
		} else {
			singerImage.setImageBitmap(BitmapUtil.decodeResource(getActivity()
					.getApplicationContext().getResources(),
					R.drawable.fm_distinguish_default_image_normal));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (playButtonAnimator != null) {
			playButtonAnimator.onPause();
		}
		if (collectAnimator != null) {
			collectAnimator.onPause();
		}
	}

	@Override
	public void onResume() {
		// Playback can change while the fragment is paused, so the play button is set from the
		// player's actual state: playing, then buffering, then paused.
		super.onResume();
		if (playButtonAnimator != null) {
			playButtonAnimator.onResume();
			if (AppListenerRegistry.isPlaying()) {
				playButtonAnimator.showPlaying();
			} else if (AppListenerRegistry.isBuffering()) {
				playButtonAnimator.showLoading();
			} else {
				playButtonAnimator.showPaused();
			}
		}
		if (collectAnimator != null) {
			collectAnimator.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering is wrapped in a try block so that a failure there does not stop the rest
		// of the teardown.
		if (playReceiver != null) {
			try {
				getActivity().unregisterReceiver(playReceiver);
			} catch (Exception e) {
			}
			playReceiver = null;
		}

		if (imageLoader != null) {
			imageLoader.c();
			imageLoader.f();
		}
		// Quitting the worker looper ends its thread; any message still queued for it is not
		// delivered.
		if (workerHandler != null && workerHandler.getLooper() != null) {
			workerHandler.getLooper().quit();
		}

		currentInstance = null;
		// The blur is static and shared with the dialogs, so it is recycled and set to null here,
		// and a later menu dialog receives null.
		if (blurBitmap != null) {
			blurBitmap.recycle();
			blurBitmap = null;
		}
		if (playDialog != null) {
			playDialog.dismiss();
		}
	}

	/**
	 * Never returns null. With no pager or an empty adapter it returns a new, detached
	 * PlayItemFragment; otherwise it asks the adapter for the item at the current position,
	 * between startUpdate and finishUpdate as the pager adapter contract requires.
	 */
	private PlayItemFragment getCurrentPlayItem() {
		PlayItemFragment playItemFragment = null;
		if (viewPager == null) {
			playItemFragment = new PlayItemFragment();
		} else {
			if (pagerAdapter.getCount() > 0) {
				pagerAdapter.startUpdate(viewPager);
				playItemFragment = (PlayItemFragment) pagerAdapter
						.instantiateItem(viewPager, viewPager.getCurrentItem());
				pagerAdapter.finishUpdate(viewPager);
			} else {
				playItemFragment = new PlayItemFragment();
			}
		}
		return playItemFragment;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;
		switch (keyCode) {
		// Back always counts as handled: it hides the player if it is showing and dismisses both
		// menu dialogs.
		case KeyEvent.KEYCODE_BACK:
			if (isFMPlayerFragmentShowing()) {
				hidePlayerFragmentToRight(true);
			}
			if (playDialog != null) {
				playDialog.dismiss();
			}
			PlayItemFragment playItemFragment = getCurrentPlayItem();
			if (playItemFragment.getPlayDialog() != null) {
				playItemFragment.getPlayDialog().dismiss();
			}
			break;
		// Both volume keys and menu are consumed here: each press hides the control pane and opens
		// a new menu dialog over the current blur.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU: {
			hideControlPane();
			playDialog = new FmPlayMenuDialog(getActivity(),
					getCurrentPlayItem());
			playDialog.applyBlur(blurBitmap);
			playDialog.show();
			break;
		}
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return viewPager.dispatchTouchEvent(event);
	}

	/**
	 * UiHandler codes; their values may match WorkerHandler codes because each handler reads only
	 * its own queue.
	 */
	private static final int RE_DISTINGUISH = 0x01;

	private static final int UPDATE_BG_BLUR = 0x04;

	private static final int UPDATE_FAVORITE_BUTTON_STATE = 0x05;

	private static final int CHANGE_AVATAR = 0x03;

	private View collectView;

	private ImageView collectedIcon;

	private ImageView uncollectedIcon;

	private Button titleButton;

	/**
	 * Holds the fragment through a weak reference and drops every message once the fragment is
	 * gone or no longer alive, so queued messages do not keep it in memory or touch dead views.
	 */
	static class UiHandler extends Handler {

		private final WeakReference<FmPlayFragment> fragmentRef;

		public UiHandler(FmPlayFragment fragment) {
			super();
			fragmentRef = new WeakReference<FmPlayFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FmPlayFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			switch (msg.what) {
			case UPDATE_FAVORITE_BUTTON_STATE:
				// arg1 is 1 for favourited and anything else for not favourited.
				if (msg.arg1 == 1) {
					fragment.setFavoriteState(true);
				} else {
					fragment.setFavoriteState(false);
				}
				break;
			case CHECK_PAGER_SCROLLABLE:
				if (fragment.isPagerScrollable()) {
				}
				break;
			case UPDATE_RADIO_INFO: {
				RadioEntry mRadioEntry = (RadioEntry) msg.obj;
				fragment.updateRadioInfo(mRadioEntry);
				break;
			}
			// A usable bitmap becomes the shared blur and is applied to both the current item's
			// dialog and this fragment's menu dialog; a null or recycled one clears the shared
			// blur.
			case UPDATE_BG_BLUR:
				Bitmap blurBitmap = (Bitmap) msg.obj;
				if (blurBitmap != null && !blurBitmap.isRecycled()) {
					FmPlayFragment.blurBitmap = blurBitmap;
					FmPlayMenuDialog playDialog = fragment.getCurrentPlayItem()
							.getPlayDialog();
					if (playDialog != null) {
						playDialog.applyBlur(blurBitmap);
					}
					if (fragment.playDialog != null) {
						fragment.playDialog.applyBlur(blurBitmap);
					}
				} else {
					FmPlayFragment.blurBitmap = null;
				}
				break;
			// arg1 is the type passed by onClick, 0 for the panel button and 1 for the entry text.
			case RE_DISTINGUISH:
				int type = msg.arg1;
				fragment.showDistinguishing(type);
				break;
			case CHANGE_AVATAR:
				// setCircleAvatar recycles this bitmap, so the sender must not keep using it.
				Bitmap avatar = (Bitmap) msg.obj;
				fragment.setCircleAvatar(avatar);
				break;
			case SCROLL_TO_SPECIFIC_PLAYLIST:
				// MANUAL is set before the jump, so the resulting onPageSelected only records the
				// position and does not call the player.
				fragment.setPageChangeSource(SELECTION_MANUAL_SELECTED);
				int nextPage = msg.arg1;
				fragment.setPagerPosition(nextPage, false);
				break;
			default:

				break;
			}
		}
	}

	/**
	 * Runs on workerThread's looper; each case reads data off the main thread and hands the result
	 * to the UI handler.
	 */
	static class WorkerHandler extends Handler {

		private final WeakReference<FmPlayFragment> fragmentRef;

		public WorkerHandler(Looper looper, FmPlayFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<FmPlayFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FmPlayFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			switch (msg.what) {
			case REFRESH_RADIO_NAME: {
				RadioEntry radioEntry = RadioPlaylistManager.getInstance().getCurrentRadio();
				if (radioEntry != null) {
					Message msg1 = fragment.getUiHandler().obtainMessage();
					msg1.what = UPDATE_RADIO_INFO;
					msg1.obj = radioEntry;
					// Removes any pending UPDATE_RADIO_INFO first, so only the newest radio is
					// applied to the title.
					fragment.getUiHandler().removeMessages(UPDATE_RADIO_INFO);
					fragment.getUiHandler().sendMessage(msg1);

				}
			}

				break;
			case REFRESH_QUALITY_BTN:
				
				// 模糊处理
				BitmapDrawable bd = (BitmapDrawable) fragment.getActivity()
						.findViewById(R.id.fm_play_layout).getBackground();
				Bitmap bitmap = bd.getBitmap();
				Bitmap blurredBitmap = null;
				if (bitmap != null && !bitmap.isRecycled()) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
							bitmap.getWidth() / 32, bitmap.getHeight() / 32,
							true);
					// The lock is held on the class, so only one blur runs at a time across
					// instances; the blur runs only on SDK 11 or later.
					synchronized (FmPlayFragment.class) {
						try {
							if (Build.VERSION.SDK_INT >= 11) {
								blurredBitmap = BlurUtils.blur(fragment.getActivity(), scaledBitmap,
										3);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError oe) {
							oe.printStackTrace();
						}
					}
				}
				// Any failure leaves blurredBitmap null, and UPDATE_BG_BLUR then clears the shared
				// blur.
				fragment.getUiHandler().removeMessages(UPDATE_BG_BLUR);
				fragment.getUiHandler()
						.obtainMessage(UPDATE_BG_BLUR, blurredBitmap)
						.sendToTarget();
				break;
			// Checks favourite status off the main thread, only for a current song with a
			// non-empty title, and sends 1 or 0 for the button state.
			case REFRESH_DISTINGISH:
				SongEntry songEntry = null;
				if (fragment.playManager.getCurrentRadio() != null) {
					songEntry = fragment.playManager.getCurrentRadio().getSongEntry();
					if (songEntry != null
							&& !TextUtils.isEmpty(songEntry.getTitle())) {
						fragment.isFavorited = FmModuleHelper.isFavorite(
								fragment.getActivity(), songEntry);
						fragment.getUiHandler().removeMessages(UPDATE_FAVORITE_BUTTON_STATE);
						if (fragment.isFavorited) {
							fragment.getUiHandler()
									.obtainMessage(UPDATE_FAVORITE_BUTTON_STATE,
											1, 0).sendToTarget();
						} else {
							fragment.getUiHandler()
									.obtainMessage(UPDATE_FAVORITE_BUTTON_STATE,
											0, 0).sendToTarget();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Flips the collected state of the current page's radio, updates the icons, shows a toast and
	 * sends a KPI report whose last argument differs between the two branches; with no radio it
	 * does nothing.
	 */
	private void toggleCollect() {

		RadioEntry radioEntry = getCurrentPlayItem().getRadio();

		if (radioEntry != null) {
			if (CollectManager.getInstance().isCollected(radioEntry.getRadioId())) {
				CollectManager.getInstance().setCollected(radioEntry, false, 0);
				collectedIcon.setVisibility(View.INVISIBLE);
				uncollectedIcon.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(), R.string.fm_collect_cancel_tip,
						Toast.LENGTH_SHORT).show();
				KpiStatistics.getInstance(getActivity()).report(5, 0, 0, 0, 2);
			} else {
				CollectManager.getInstance().setCollected(radioEntry, true, 0);
				collectedIcon.setVisibility(View.VISIBLE);
				uncollectedIcon.setVisibility(View.INVISIBLE);
				Toast.makeText(getActivity(), R.string.fm_collect_success_tip,
						Toast.LENGTH_SHORT).show();
				KpiStatistics.getInstance(getActivity()).report(5, 0, 0, 0, 1);
			}
			
		}

		
	}

	/**
	 * An inner class, so it reads and writes this fragment's fields directly.
	 */
	private class PlayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// New poll data. When the current page has no program name, the radio from the
			// "pollData" extra is used instead, and the rest applies only if that radio id equals
			// the player's current radio id.
			if ("android.kugou.fm.poll.newdatas".equals(action)) {
				if (getCurrentPlayItem() != null) {
					RadioEntry radioEntry = getCurrentPlayItem().getRadio();

					if (radioEntry == null) {
						return;
					} else {
						if (TextUtils.isEmpty(radioEntry.getProgramName())) {
							radioEntry = intent.getParcelableExtra("pollData");
						}
						if (playManager != null && radioEntry != null
								&& radioEntry.getRadioId() == playManager.getCurrentRadioId()) {
							if (getCurrentPlayItem() != null) {
								PlayItemFragment pif = getCurrentPlayItem();
								if (pif != null) {
									pif.setProgramName(radioEntry.getProgramName());
									pif.setAnchorText(radioEntry.getAnchorName(),
											radioEntry.getProgramName());
								}
							}

							if (playManager.getCurrentRadio() != null) {
								SongEntry songEntry = playManager.getCurrentRadio().getSongEntry();

								// A song with a title counts as a successful recognition: its info
								// and actions are shown, the loading state is cleared, and a
								// success toast appears only after a user request.
								if (songEntry != null
										&& !TextUtils.isEmpty(songEntry.getTitle())) {
									isFavorited = FmModuleHelper
											.isFavorite(getActivity(), songEntry);
									setFavoriteState(isFavorited);
									loadSingerImage(songEntry);
									if (!TextUtils.isEmpty(songEntry.getSubtitle())) {
										songNameText.setText(songEntry.getSubtitle());
									}

									if (!TextUtils.isEmpty(songEntry.getTitle())) {
										songDistinguishText.setText(songEntry
												.getTitle());
									}

									songDistinguishText
											.setTextColor(getResources()
													.getColor(
															R.color.fm_play_page_has_song_text_color));
									songNameText.setTextColor(getResources()
											.getColor(
													R.color.fm_play_page_has_song_text_color));

									reDistinguishText
											.setGravity(Gravity.CENTER);
									reDistinguishText
											.setText(R.string.fm_re_distinguish);
									distinguishLoadingLayout
											.setVisibility(View.GONE);
									distinguishInfoLayout
											.setVisibility(View.VISIBLE);
									songOperateLayout
											.setVisibility(View.VISIBLE);
									reDistinguishLayout
											.setVisibility(View.GONE);

									if (distinguishRequested) {
										Toast.makeText(getActivity(),
												R.string.fm_distinguish_success,
												Toast.LENGTH_SHORT).show();
										distinguishRequested = false;
									}

									distinguishSucceeded = true;

									// Auto-open happens when the key is missing or true, then the
									// key is set to false. onPageSelected sets it back to true, so
									// the panel opens by itself at most once per page visit.
									if (!UserEnvironment.getInstance().containsKey(FmConstants.KEY_PANEL_AUTO_OPEN)
											|| UserEnvironment.getInstance()
													.getValue(FmConstants.KEY_PANEL_AUTO_OPEN)
													.equals(true)) {
										uiHandler
												.removeCallbacks(showPanelTask);
										uiHandler.postDelayed(showPanelTask,
												1000);
										UserEnvironment.getInstance().putValue(
												FmConstants.KEY_PANEL_AUTO_OPEN,
												false);
									}
								} else {

									// No song title counts as a failed recognition: the
									// re-recognition layout is shown. A fail toast appears after a
									// user request; otherwise, if the last recognition had
									// succeeded, the panel closes after 1000 ms.
									reDistinguishEntryText.setGravity(Gravity
											.CENTER);
									reDistinguishEntryText
											.setText(R.string.fm_re_distinguish);

									reDistinguishLoadingLayout
											.setVisibility(View.GONE);
									distinguishInfoLayout
											.setVisibility(View.GONE);
									songOperateLayout
											.setVisibility(View.GONE);
									reDistinguishLayout
											.setVisibility(View.VISIBLE);

									if (distinguishRequested) {
										Toast.makeText(getActivity(),
												R.string.fm_distinguish_fail,
												Toast.LENGTH_SHORT).show();
										distinguishRequested = false;
									} else {
										if (distinguishSucceeded) {
											uiHandler
													.removeCallbacks(hidePanelTask);
											uiHandler.postDelayed(
													hidePanelTask, 1000);
										}
									}

									distinguishSucceeded = false;
								}
							}
						}
					}
				}
			} else if ("android.kugou.fm.playdata.complete.refresh"
					.equals(action)) {
				Log.i("playfragment", "come braodcast refresh");
				
				// fm_from defaults to -1; only 0 and 2 move the pager. They use the UP source
				// because the player is already at that index, so onPageSelected does not step it
				// again.
				int dataSource = intent.getIntExtra("fm_from", -1);
				if (dataSource != 1) {

					if (dataSource == 0 || dataSource == 2) {

						pageChangeSource = SELECTION_STATE_UP;
						viewPager.setCurrentItem(AppListenerRegistry.getPlayIndex(), true);

					}
				}
			} else if ("android.kugou.fm.quality.stream.change"
					.equals(action)) {
				// Reloads the stream so the new quality is used, then updates the label.
				refreshQualityStream();
				updateQualityText();
			} else if ("android.kugou.fm.playdata.complete.init"
					.equals(action)) {
				try {
					// A new radio list replaces the pages. REFRESH stops the resulting selection
					// from changing playback, and pageCount, swiping and the arrows are set again
					// with the three-page rule. Any exception leaves the pager as it was.
					pagerAdapter.clear();
					pagerAdapter.setRadioList(AppListenerRegistry.getRadioList());
					pagerAdapter.notifyDataSetChanged();
					pageChangeSource = SELECTION_STATE_REFRESH;
					pageCount = pagerAdapter.getCount();
					viewPager.setCurrentItem(AppListenerRegistry.getPlayIndex(), true);
					if (pageCount != 3) {
						viewPager.setCanScroll(true);
						prevImage.setVisibility(View.VISIBLE);
						nextImage.setVisibility(View.VISIBLE);
					} else {
						viewPager.setCanScroll(false);
						prevImage.setVisibility(View.INVISIBLE);
						nextImage.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {

				}
			} else if ("com.zaltatro.fm.show.cntroll.pane".equals(action)) {
				// Show and hide act only when the visibility would actually change.
				if (controlPane.getVisibility() == View.GONE) {
					showControlPane();
				}
			} else if ("com.zaltatro.fm.hide.cntroll.pane".equals(action)) {
				if (controlPane.getVisibility() == View.VISIBLE) {
					hideControlPane();
				}
			} else if ("android.kugou.fm.msg.update.fav.btn".equals(action)) {
				setFavoriteState(true);
			} else if ("android.kugou.fm.msg.update.favd.btn".equals(action)) {
				setFavoriteState(false);
			} else if ("android.kugou.fm.msg.update.singer.img".equals(action)) {
				if(playManager.getCurrentRadio() != null){
					loadSingerImage(playManager.getCurrentRadio().getSongEntry());
				}
			} else if ("com.zaltatro.android.update_fav_btn_state".equals(action)) {
				// Sets the collect icons for the current radio, then asks the worker to refresh
				// the favourite button, replacing any queued request.
				RadioEntry entry = getCurrentPlayItem().getRadio();
				if (entry != null && collectedIcon != null
						&& uncollectedIcon != null) {
					if (CollectManager.getInstance()
							.isCollected(getCurrentPlayItem().getRadio().getRadioId())) {
						collectedIcon.setVisibility(View.VISIBLE);
						uncollectedIcon.setVisibility(View.INVISIBLE);
					} else {
						collectedIcon.setVisibility(View.INVISIBLE);
						uncollectedIcon.setVisibility(View.VISIBLE);
					}
				}
				workerHandler.removeMessages(REFRESH_DISTINGISH);
				workerHandler.sendEmptyMessage(REFRESH_DISTINGISH);
			} else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) {
				workerHandler.removeMessages(REFRESH_DISTINGISH);
				workerHandler.sendEmptyMessage(REFRESH_DISTINGISH);
			}
		}
	}

	public void onCardScrolled(PlayerCard v, int prevPosition, float scaleFactor,
			int offsetPixels) {		
	}

	/**
	 * Only settling onto card 1 from card 0 or card 2 resyncs currentPage with the player's index
	 * and sends the statistic.
	 */
	@Override
	public void onCardSettled(PlayerCard v, int prevPosition, int curPosition) {		
		if ((prevPosition == 0 && curPosition == 1) 
				|| (prevPosition == 2 && curPosition == 1)) {
			currentPage = AppListenerRegistry.getPlayIndex();			
			EventBus2.send(new StatisticsEvent(this.getActivity(), StatisticsKeys.PLAY_CARD_SETTLED));
		}
	}

	/**
	 * Treats the next page selection as a swipe and refreshes the title and collect icons; the
	 * statistic is sent only for a move from card 1 to card 0.
	 */
	@Override
	public void onCardSelected(PlayerCard v, int prevPosition, int curPosition) {
		pageChangeSource = SELECTION_STATE_SCROLL;
		RadioEntry radioEntry = getCurrentPlayItem().getRadio();
		if (radioEntry != null) {
			setRadioName(radioEntry.getRadioName());
			if (CollectManager.getInstance().isCollected(radioEntry.getRadioId())) {
				collectedIcon.setVisibility(View.VISIBLE);
				uncollectedIcon.setVisibility(View.INVISIBLE);
			} else {
				collectedIcon.setVisibility(View.INVISIBLE);
				uncollectedIcon.setVisibility(View.VISIBLE);
			}
		}
		
		if (prevPosition == 1 && curPosition == 0) {
			EventBus2.send(new StatisticsEvent(this.getActivity(), StatisticsKeys.PLAY_CARD_SELECTED));
		}		
	}

	@Override
	public void onCardStateChanged(PlayerCard v, int state) {		
	}
	
	
	/**
	 * Runs shareScreenshot 150 ms later on the view's message queue.
	 */
	private void shareAfterDelay(final View v) {
		v.postDelayed(new Runnable() {
			@Override
			public void run() {												
				shareScreenshot();
			}
		}, 150);
	}
	
	/**
	 * Checks network and login again with the application context, saves a screenshot of the
	 * pager, then starts the share activity with the fixed screenshot path constant and the
	 * current radio.
	 */
	private void shareScreenshot(){
		if (!NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext()))
			Toast.makeText(KGCommonApplication.getContext(),
					R.string.comm_no_network,
					Toast.LENGTH_SHORT).show();
		else if (!UserEnvironment.isLoggedIn())
			NetworkUtils
					.showLoginDialog(KGCommonApplication.getContext());
		else {

			StorageHelper.saveScreenshot(getActivity(),
					getActivity().findViewById(R.id.fm_play_pager_id));
			String path = CommonConstants.PLAY_PAGE_SCREENSHOT_PATH;
			RadioEntry raEntry = getCurrentPlayItem().getRadio();
			Intent intent = new Intent(getActivity(), FmPlayShareActivity.class);
			intent.putExtra("from_play_page", true);
			intent.putExtra("play_page_screenshot_path", path);
			intent.putExtra("radioEntry", raEntry);
			startActivity(intent);
		}
	}

	private void showControlPane() {
		controlPane.setVisibility(View.VISIBLE);
	}
	
	private void hideControlPane() {
		controlPane.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the label from the stored quality. Auto resolves by Wi-Fi state at the moment of the
	 * call, so the label can go out of date until the next call, and an unknown value leaves the
	 * text unchanged.
	 */
	private void updateQualityText() {
		String curQuality = LocationConfig.getInstance()
				.getStreamQuality();
		if (curQuality.equals(FmConstants.QUALITY_NORMAL)) {
			titleButton.setText("普通音质");
		} else if (curQuality.equals(FmConstants.QUALITY_HIGH)) {
			titleButton.setText("高音质");
		} else if (curQuality
				.equals(FmConstants.QUALITY_AUTO)) {

			if (NetworkUtils.isWifiConnected(getActivity()))
				titleButton.setText("高音质");
			else
				titleButton.setText("普通音质");
		}

	}
}
