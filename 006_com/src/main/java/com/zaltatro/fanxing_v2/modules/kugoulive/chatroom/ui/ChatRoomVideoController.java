/*
 * Overlay controller for the chat-room video player, inflated into itself on construction. Button
 * taps go to an optional VideoControlCallback, and the scale button posts a screen-switch request
 * on the default EventBus. When the base class shows or hides its menu, the top and bottom bars
 * are shown or hidden. Spinner, danmu and play-button visibility is recomputed on every state or
 * screen-mode change, from whether the video is prepared and full screen. setVideoQualities fills
 * the quality spinner with three fixed entries built from a LiveRoomEntity.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoView2;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.SupportMenuControllerView;
import com.zaltatro.fanxing_v2.common.base.widget.DrawableCenterTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.LiveRoomSpinnerAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.widget.FxBottomSimpleSpinner;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.model.StreamQualityItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class ChatRoomVideoController extends SupportMenuControllerView implements View.OnClickListener, FxBottomSimpleSpinner.OnItemSelectedListener {
	private static final String TAG = ChatRoomVideoController.class.getSimpleName();
	/**
	 * Starts true, flips on each danmu button tap, and the new value is reported to the callback.
	 */
	private boolean danmuEnabled=true;
	private View topBar;
	private View bottomBar;
	private TextView verticalLiveName;
	private TextView landLiveName;
	private DrawableCenterTextView landViewerNum;
	private DrawableCenterTextView verViewerNum;
	private View verticalTopContainer;
	private View landTopContainer;
	private View loadingLayout;
	private View preparingLayout;
	private View exitBtn;
	private ImageView playOrPause;
	private ImageView danmuBtn;
	private ImageView scaleBtn;
	private View verShareBtn;
	private View landShareBtn;
	private View backBtn;
	private FxBottomSimpleSpinner qualitySpinner;
	private LiveRoomSpinnerAdapter qualityAdapter;
	/**
	 * May stay null, so every use below checks it before calling.
	 */
	private VideoControlCallback callback;
	
	public ChatRoomVideoController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The adapter must exist before initView, because bindViews hands it to the quality
		// spinner.
		qualityAdapter = new LiveRoomSpinnerAdapter(context);
		initView();
	}
	
	public ChatRoomVideoController(Context context) {
		// Delegates through the two-argument constructor to the three-argument one with defStyle
		// 0, so all constructors share the same setup.
		this(context, null);
	}
	
	public ChatRoomVideoController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initView() {
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout to the controller and returns the
		// controller itself, so the touch listener is set on the whole overlay.
		View view = inflate.inflate(R.layout.fx_kugoulive_chatroom_video_play_controller, this);
		view.setOnTouchListener(touchListener);
		bindViews(view);
	}
	
	private void bindViews(View view) {
		topBar = view.findViewById(R.id.top_bar);
		bottomBar = view.findViewById(R.id.bottom_bar);
		loadingLayout = view.findViewById(R.id.loading_layout);
		preparingLayout = view.findViewById(R.id.preparing_layout);
		exitBtn = view.findViewById(R.id.exit_btn);
		verShareBtn = view.findViewById(R.id.ver_share_btn);
		landShareBtn = view.findViewById(R.id.land_share_btn);
		playOrPause = (ImageView)view.findViewById(R.id.playOrPause);
		qualitySpinner = (FxBottomSimpleSpinner)view.findViewById(R.id.fx_video_spinner);
        verticalLiveName = (TextView)view.findViewById(R.id.vertical_liveName);
        landLiveName = (TextView)view.findViewById(R.id.land_liveName);
        landViewerNum = (DrawableCenterTextView) view.findViewById(R.id.land_viewer_num);
        verViewerNum = (DrawableCenterTextView) view.findViewById(R.id.ver_viewer_num);
        verticalTopContainer = view.findViewById(R.id.vertical_top_container);
        landTopContainer = view.findViewById(R.id.land_top_container);
        playOrPause = (ImageView)view.findViewById(R.id.playOrPause);
        scaleBtn = (ImageView)view.findViewById(R.id.scale_btn);
		danmuBtn = (ImageView) view.findViewById(R.id.danmu_btn);
		landShareBtn = view.findViewById(R.id.land_share_btn);
		verShareBtn = view.findViewById(R.id.ver_share_btn);
		backBtn = view.findViewById(R.id.back_btn);
		qualitySpinner.setAdapter(qualityAdapter);
		qualitySpinner.setOnItemClickListener(this);
		bindClickListeners();
	}
	
	private void bindClickListeners() {
		playOrPause.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		scaleBtn.setOnClickListener(this);
		danmuBtn.setOnClickListener(this);
		landShareBtn.setOnClickListener(this);
		verShareBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}
	
	/**
	 * This field initializer runs right after the super constructor and before the constructor
	 * body, so it is already set when initView installs it.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			Logger.debug(TAG, "==== mBackgroundTouchListener ===");
			// A down touch first collapses an open quality list and otherwise reports a background
			// tap. Returning true claims the gesture, while later events of it return false.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (qualitySpinner.isExpanded()) {
					qualitySpinner.collapse();
				} 
				else {
					if (callback != null) {
						callback.onBackgroundTapped();
					}
				}
				return true;
			}
			return false;
		}
	};
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.back_btn) {
			Logger.debug(TAG, "==== mBackBtnClickListener ===");
			if (callback != null) {
				callback.onBackClicked();
			}
		}
		else if (viewId == R.id.exit_btn) {
			if (callback != null) {
				callback.onExitClicked();
			}
		}
		else if (viewId == R.id.ver_share_btn || viewId == R.id.land_share_btn) {
			Logger.debug(TAG, "==== mShareBtnClickListener ===");
			if (callback != null) {
				callback.onShareClicked();
			}
			// Share, play/pause and danmu taps call showMenu so the controls stay visible after
			// the action.
			showMenu();
		}
		else if (viewId == R.id.playOrPause) {
			startOrPauseVideo();
			showMenu();
		}
		else if (viewId == R.id.danmu_btn) {
			Logger.debug(TAG, "==== mDanmuBtnClickListener ===");
			danmuEnabled = !danmuEnabled;
			updateDanmuButton();
			if (callback != null) {
				callback.onDanmuToggled(danmuEnabled);
			}
			showMenu();
		}
		else if (viewId == R.id.scale_btn){
			// Requests the opposite of the current full-screen mode and leaves the switch itself
			// to the event's receiver. The controls are updated later through onScreenModeChanged.
			EventBus.getDefault().post(new CRSwitchScreenEvent(!isFullScreen()));
		}
	}
	
	/**
	 * 设置直播间观众人数
	 * @param viewer_num
	 */
	public void setViewerNum(long viewer_num) {
		// Both landscape and vertical counters are set because only one top container is visible
		// at a time and either may be shown next.
		landViewerNum.setText(viewer_num + "");
		verViewerNum.setText(viewer_num + "");
	}
	
	/**
	 * 设置直播间标题
	 * @param title
	 */
	public void setTitle(String title) {
		// A null or empty title is ignored, keeping the previous text.
		if (!TextUtils.isEmpty(title)) {
			verticalLiveName.setText(title);
			landLiveName.setText(title);
		}
	}
	
	private void showControls() {
		if (topBar.getVisibility() != View.VISIBLE) {
			topBar.setVisibility(View.VISIBLE);
		}
		if (bottomBar.getVisibility() != View.VISIBLE) {
			bottomBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideControls() {
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}
	
    private void updateScaleButton(boolean isLand) {
    	if (isLand) {
    		scaleBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_scale_land);
    	}
    	else {
    		scaleBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_scale_vertical);
    	}
    }
    
	private void updateDanmuButton() {
		// The danmu button shows only when the video is prepared and full screen. Its icon is
		// updated only in full screen, where it can be seen.
		danmuBtn.setVisibility(mVideoView.isPrepared() && isFullScreen() ? View.VISIBLE : View.GONE);
		if (isFullScreen()) {
			danmuBtn.setImageResource(danmuEnabled ? R.drawable.fx_kugoulive_chatroom_danmu_on : R.drawable.fx_kugoulive_chatroom_danmu_off);
		}
    }

    private void updateQualityVisibility() {
    	// Uses the same prepared-and-full-screen rule as updateDanmuButton, so the two buttons
    	// appear and disappear together.
    	qualitySpinner.setVisibility(mVideoView.isPrepared() && isFullScreen() ? View.VISIBLE : View.GONE);
    	danmuBtn.setVisibility(mVideoView.isPrepared() && isFullScreen() ? View.VISIBLE : View.GONE);
    }
    
    private void updatePlayButtonVisibility() {
    	playOrPause.setVisibility(mVideoView.isPrepared() ? View.VISIBLE : View.GONE);
    }
    
	@Override
	protected void onShowMenu(long timeout) {
		showControls();
		updateQualityVisibility();
	}
	
	@Override
	protected void onHideMenu() {
		// An expanded quality list is collapsed so it does not stay open over a hidden bottom bar.
		if (qualitySpinner.isExpanded()) {
			qualitySpinner.collapse();
		}
		hideControls();
	}
	
    @Override
    public void onPlaying(VideoView2 videoView) {
    super.onPlaying(videoView);
        // The icon shows the available action: pause while playing, play while paused.
        playOrPause.setImageResource(R.drawable.fx_kugoulive_chatroom_video_pause);
    }

    @Override
    public void onPaused(VideoView2 videoView) {
    super.onPaused(videoView);
        playOrPause.setImageResource(R.drawable.fx_kugoulive_chatroom_video_play);
    }
    
    @Override
    public void startVideo() {
        super.startVideo();
        // Sets the icon right away instead of waiting for the onPlaying callback.
        playOrPause.setImageResource(R.drawable.fx_kugoulive_chatroom_video_pause);
    }

    @Override
    public void pauseVideo() {
        super.pauseVideo();
        playOrPause.setImageResource(R.drawable.fx_kugoulive_chatroom_video_play);
    }

    @Override
	protected void onShowLoading() {
		// A current state of 1 shows the preparing layout, and any other state shows the loading
		// layout.
		if (mVideoView.getCurrentState() == 1) {
			preparingLayout.setVisibility(View.VISIBLE);
		}
		else {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onHideLoading() {
		// Both layouts are hidden, whichever one onShowLoading showed.
		preparingLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onScreenModeChanged(boolean isLand) {
		updateQualityVisibility();
		updateScaleButton(isLand);
		updateDanmuButton();
		
		// Only one top container is visible: the landscape one in landscape mode, the vertical one
		// otherwise.
		if (isLand) {
			verticalTopContainer.setVisibility(View.GONE);
			landTopContainer.setVisibility(View.VISIBLE);
		} 
		else {
			verticalTopContainer.setVisibility(View.VISIBLE);
			landTopContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStateChanged(VideoView2 videoView) {
		super.onStateChanged(videoView);
		// Preparedness may have changed, so every visibility that depends on it is recomputed.
		updateQualityVisibility();
		updateDanmuButton();
		updatePlayButtonVisibility();
	}
	
	public interface VideoControlCallback {
		void onQualitySelected(StreamQualityItem quality);
		
		void onDanmuToggled(boolean enabled);
		
		void onBackgroundTapped();
		
		void onExitClicked();
		
		void onBackClicked();
		
		void onShareClicked();
	}
	
	public void setCallBack(VideoControlCallback callBack){
		callback = callBack;
	}
	
	@Override
	public void onItemSelected(FxBottomSimpleSpinner.SpinnerAdapter spinBaseAdapter, View view, int pos, int oldPos, boolean userAction) {
		// Only user-made changes to a different position are forwarded. Moving from position 2 to
		// 2, or a programmatic selection, calls nothing.
		if (userAction && pos != oldPos) {
			StreamQualityItem item = (StreamQualityItem) spinBaseAdapter.getItem(pos);
			if (item != null) {
				if (callback != null) {
					callback.onQualitySelected(item);
				}
			}
		}
	}
	
	public void setVideoQualities(LiveRoomEntity room) {
		// Clearing first means a null room leaves the spinner empty after the refresh below.
		qualityAdapter.clearItems();
		if (room != null) {
			List<StreamQualityItem> itemList = new ArrayList<StreamQualityItem>();
			Resources res = getResources();
			// Three entries are always added, with ids 1, 2 and 3, each flagged by whether its
			// stream name is non-empty. A room with live and HD names but no super name yields
			// (1,true), (2,true), (3,false).
			if (!TextUtils.isEmpty(room.getLiveName())) {
				itemList.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_normal), 1, true));
			}
			else {
				itemList.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_normal), 1, false));
			}
			if (!TextUtils.isEmpty(room.getHdLiveName())) {
				itemList.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_high), 2, true));
			}
			else {
				itemList.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_high), 2, false));
			}
			if (!TextUtils.isEmpty(room.getSuperLiveName())) {
				itemList.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_super), 3, true));
			}
			else {
				itemList.add(new StreamQualityItem(res.getString(ResourceIds.StringIds.fx_video_type_super), 3, false));
			}
			qualityAdapter.addItems(itemList);
		}
		// Refreshes in every case, so the cleared list also shows when room is null.
		qualityAdapter.refresh();
	}
}
