/*
 * Draws the control overlay of the concert-room video player. It inflates its own layout, wires
 * the buttons and a quality spinner, and forwards user actions to a ControllerCallback. The scale
 * button is the exception: it posts a CTSwitchScreenEvent on the EventBus instead. The base class
 * drives the overlay through showMenu/hideMenu, onStart/onStop, showLoading/hideLoading,
 * onPrepared and onScreenModeChanged. Each of these recomputes which bars, star ticket, spinner,
 * danmu and play buttons are visible from player.isLogin() and isLandscape(). danmuOn is local
 * state that the danmu button flips and reports; setVideoTypes fills the spinner with three fixed
 * quality entries.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.SupportMenuControllerView;
import com.zaltatro.fanxing_v2.common.base.widget.DrawableCenterTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.TextSpinnerAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSwitchScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.NamedCodeFlag;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxBottomSimpleSpinner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * This one instance is the click listener for every button and the item listener for the quality
 * spinner, so both dispatch paths land in this class.
 */
public class ConcertRoomVideoController extends SupportMenuControllerView implements View.OnClickListener, FxBottomSimpleSpinner.OnItemClickListener {
	
	private static final String TAG = ConcertRoomVideoController.class.getSimpleName();
	
	private View topBar;
	private View bottomBar;
    //竖屏头
    private View verticalTopContainer;
    //横屏头
	private View landTopContainer;
	
	private View loadingLayout;
	private View preparingLayout;
	
    /**
     * Starts on. It is flipped only by the danmu button and decides which icon updateDanmuButton
     * shows in landscape.
     */
    private boolean danmuOn = true;
    
    /**
     * Created in the constructor before initView, because findViews attaches it to the spinner.
     */
    private TextSpinnerAdapter qualityAdapter;

    //竖屏
    private TextView verticalLiveName;
    private TextView landLiveName;

	private DrawableCenterTextView viewerNum;
	
	private View verShareBtn;
    //返回按钮
	private View backBtn;
	//分享按钮
	private View landShareBtn;
	//退出按钮
	private View exitBtn;
	
	private ImageView playOrPauseBtn;
	//弹幕开关
	private ImageView danmuBtn;
	//窗口模式
	private ImageView scaleBtn;

    private TextView ticketNum;
    private View starTicket;

    private FxBottomSimpleSpinner videoSpinner;
    
    /**
     * Null until setCallBack is called; every use checks for null, so earlier actions only update
     * local UI.
     */
    private ControllerCallback callback;
    
    public ConcertRoomVideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The adapter must exist before initView runs, since findViews hands it to videoSpinner.
        qualityAdapter = new TextSpinnerAdapter(context);
        setShowMenuTimeOut(0);
        initView();
    }
    
    public ConcertRoomVideoController(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    
    private void initView() {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fx_kugoulive_concertroom_video_play_controller, this);
        // Touches on the inflated root that no child consumes go to backgroundTouchListener.
        view.setOnTouchListener(backgroundTouchListener);
        findViews(view);
    }
    
    private void findViews(View view) {
        starTicket = view.findViewById(R.id.star_ticket);
        ticketNum = (TextView) view.findViewById(R.id.ticketNum);
    	topBar = view.findViewById(R.id.top_bar);
    	bottomBar = view.findViewById(R.id.bottom_bar);
    	loadingLayout = view.findViewById(R.id.loading_layout);
    	preparingLayout = view.findViewById(R.id.preparing_layout);
    	exitBtn = view.findViewById(R.id.exit_btn);
    	
    	verShareBtn = view.findViewById(R.id.ver_share_btn);
        landShareBtn = view.findViewById(R.id.land_share_btn);

        playOrPauseBtn = (ImageView) view.findViewById(R.id.playOrPause);
        videoSpinner = (FxBottomSimpleSpinner) view.findViewById(R.id.fx_video_spinner);
        
        verticalLiveName = (TextView) view.findViewById(R.id.vertical_liveName);
        landLiveName = (TextView) view.findViewById(R.id.land_liveName);
        
        viewerNum = (DrawableCenterTextView) view.findViewById(R.id.viewer_num);
        
        verticalTopContainer = view.findViewById(R.id.vertical_top_container);
        landTopContainer = view.findViewById(R.id.land_top_container);
        playOrPauseBtn = (ImageView) view.findViewById(R.id.playOrPause);
        scaleBtn = (ImageView) view.findViewById(R.id.scale_btn);
        danmuBtn = (ImageView) view.findViewById(R.id.danmu_btn);
        landShareBtn = view.findViewById(R.id.land_share_btn);
        verShareBtn = view.findViewById(R.id.ver_share_btn);
        backBtn = view.findViewById(R.id.back_btn);
        
        // Quality choices come back through onItemClick on this instance.
        videoSpinner.setAdapter(qualityAdapter);
        videoSpinner.setOnItemClickListener(this);
        setClickListeners();
    }
    
    private void setClickListeners() {
        playOrPauseBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        scaleBtn.setOnClickListener(this);
        danmuBtn.setOnClickListener(this);
       
        landShareBtn.setOnClickListener(this);
        verShareBtn.setOnClickListener(this);
        
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	// Buttons are told apart by view id because one listener serves them all.
    	final int id = v.getId();
    	if(id == R.id.back_btn) {
    		Logger.debug(TAG, "==== mBackBtnClickListener ===");
    		if(callback != null) {
				callback.onBackClicked();
			}
    	} else if(id == R.id.exit_btn) {
    		if(callback != null) {
    			callback.onExitClicked();
    		}
    	} else if(id == R.id.ver_share_btn || id == R.id.land_share_btn) {
    		Logger.debug(TAG, "==== mShareBtnClickListener ===");
    		if(callback != null) {
    			callback.onShareClicked();
    		}
    		// Share, play/pause and danmu clicks restart the menu timer; back, exit and scale
    		// clicks do not.
    		resetMenuTimer();
    	} else if(id == R.id.playOrPause){
    		togglePlayPause();
    		resetMenuTimer();
    	} else if(id == R.id.danmu_btn) {
    		Logger.debug(TAG, "==== mDanmuBtnClickListener ===");
    		// The flag is flipped before updateDanmuButton so the icon and the value passed to
    		// onDanmuToggled both reflect the new state.
    		danmuOn = !danmuOn;
            updateDanmuButton();

            if(callback != null) {
				callback.onDanmuToggled(danmuOn);
			}
			resetMenuTimer();
    	} else if(id == R.id.scale_btn) {
    		// The event asks for the opposite orientation: in portrait isLandscape() is false, so
    		// true is posted. The resulting change arrives back through onScreenModeChanged.
    		boolean land = !isLandscape();
            //点击后发送了横竖屏切换事件
    		EventBus.getDefault().post(new CTSwitchScreenEvent(land));
    	}
    }
    
    public void setViewerNum(long num) {
    	// Plain concatenation with no formatting; 1234 is shown as "1234".
    	viewerNum.setText(num + "");
    }
    
    public void setTitle(String title) {
    	// A null or empty title leaves both the portrait and landscape labels unchanged.
    	if(!TextUtils.isEmpty(title)) {
    		verticalLiveName.setText(title);
    		landLiveName.setText(title);
    	}
    }
    
    private void showControls() {
    	// Visibility is only set when the bar is not already visible.
    	if(topBar.getVisibility() != View.VISIBLE) {
    		topBar.setVisibility(View.VISIBLE);
    	}
    	
    	if(bottomBar.getVisibility() != View.VISIBLE) {
    		bottomBar.setVisibility(View.VISIBLE);
    	}
    }

    private void hideControls() {
    	topBar.setVisibility(View.GONE);
    	bottomBar.setVisibility(View.GONE);
    }
    
    private void updateScaleButton(boolean land) {
    	if (land) {
    		scaleBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_scale_land);
    	} else {
    		scaleBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_scale_vertical);
    	}
    }

    private void updateDanmuButton() {
        // The danmu button is visible only when logged in and in landscape. The icon is refreshed
        // only in landscape, so in portrait it keeps its last image while hidden.
        boolean login = player.isLogin();
    	danmuBtn.setVisibility(login && isLandscape() ? View.VISIBLE : View.GONE);
        if (isLandscape()) {
			danmuBtn.setImageResource(danmuOn ? R.drawable.fx_kugoulive_chatroom_danmu_on: R.drawable.fx_kugoulive_chatroom_danmu_off);
        }
    }
    
    /**
     * The spinner and danmu button follow the same rule: visible only when the player reports a
     * login and the screen is landscape.
     */
    private void updateQualityViews() {
        boolean login = player.isLogin();
        videoSpinner.setVisibility( login && isLandscape() ? View.VISIBLE : View.GONE);
        danmuBtn.setVisibility(login && isLandscape() ? View.VISIBLE : View.GONE);
    }
    
    private void updatePlayButton() {
        boolean login = player.isLogin();
        // The play/pause button depends on login alone, not on orientation.
        playOrPauseBtn.setVisibility(login ? View.VISIBLE : View.GONE);
    }
    
    /**
     * The time argument is not used. Hiding the bars shows the star ticket and reapplies the
     * quality/danmu visibility; the callback gets true here and false from showMenu.
     */
    @Override
	protected void hideMenu(long time) {
    	hideControls();
        setStarTicketVisible(true);
    	updateQualityViews();
		if (callback != null) {
			callback.onControlsVisibilityChanged(true);
		}
	}
    
    @Override
	protected void showMenu() {
    	// An expanded quality list is collapsed before the bars reappear.
    	if (videoSpinner.isExpanded()) {
    		videoSpinner.collapse();
    	}
		showControls();
        setStarTicketVisible(false);
        if (callback != null) {
			callback.onControlsVisibilityChanged(false);
		}
	}

    private void setStarTicketVisible(boolean visible) {
        starTicket.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    @Override
	public void onStart(MediaPlayerView videoView) {
		super.onStart(videoView);
		playOrPauseBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_pause);
	}
    
    @Override
	public void onStop(MediaPlayerView videoView) {
		super.onStop(videoView);
		// The icon change is posted to the inherited handler and runs later rather than inline.
		handler.post(new Runnable() {
			@Override
			public void run() {
				playOrPauseBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_play);	
			}
		});
	}
    
    @Override
    public void play() {
    	super.play();
    	playOrPauseBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_pause);
    }
    
    @Override
    public void pause() {
    	super.pause();
    	playOrPauseBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_play);
    }
    
    @Override
	protected void showLoading() {
		// Only player state 1 uses preparingLayout; every other state uses loadingLayout.
		// hideLoading hides both, so either choice is cleared.
		if(player.getCurrentState() == 1){ //视频正在加载
			preparingLayout.setVisibility(View.VISIBLE);
		}else{
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
    
    @Override
	protected void hideLoading() {
 		preparingLayout.setVisibility(View.GONE);
 		loadingLayout.setVisibility(View.GONE);
	}
    
    /**
     * Quality, scale and danmu controls are refreshed first, then exactly one of the two top
     * containers is shown: landscape when land is true, portrait otherwise.
     */
    @Override
    public void onScreenModeChanged(boolean land) {
    	updateQualityViews();
    	updateScaleButton(land);
    	updateDanmuButton();
    	if(land) {
    		verticalTopContainer.setVisibility(View.GONE);
    		landTopContainer.setVisibility(View.VISIBLE);
    	} else{
    		verticalTopContainer.setVisibility(View.VISIBLE);
    		landTopContainer.setVisibility(View.GONE);
    	}
    }
    
	@Override
	public void onPrepared(MediaPlayerView videoView) {
		// After preparation the login status is read again to set spinner, danmu and play-button
		// visibility.
		super.onPrepared(videoView);
		updateQualityViews();
        updateDanmuButton();
		updatePlayButton();
	}

	public void setCallBack (ControllerCallback callback) {
		this.callback = callback;
	}
	
	@Override
    public void onItemClick(
            FxBottomSimpleSpinner.SpinnerAdapter parent,
            View view, int position, int id, boolean fromUser) {
        // Only user clicks whose position differs from id are forwarded; position 2 with id 2 does
        // nothing. The cast assumes the NamedCodeFlag items that setVideoTypes adds, and a null
        // item is ignored.
        if (fromUser && position != id) {
            NamedCodeFlag item = (NamedCodeFlag) parent.getItem(position);
            if(item == null){
                return;
            }
            if(null != callback){
                callback.onVideoTypeSelected(item);
            }
        }
    }
	
	/**
	 * Always builds three entries in the order normal, high, super with codes 1, 2 and 3. A null
	 * or empty string only marks its entry unavailable: setVideoTypes("x", null, null) gives flags
	 * true, false, false.
	 */
	public void setVideoTypes(String defNormal, String defHigh, String defSuper) {
        // Clearing first makes repeated calls replace the list instead of appending to it.
        qualityAdapter.clearItems();
        boolean isAvailable0 = !TextUtils.isEmpty(defNormal);
        boolean isAvailable1 = !TextUtils.isEmpty(defHigh);
        boolean isAvailable2 = !TextUtils.isEmpty(defSuper);
        
		Resources res = getResources();
		List<NamedCodeFlag> qualities = new ArrayList<NamedCodeFlag>();
		qualities.add(new NamedCodeFlag(res.getString(R.string.fx_video_type_normal), 1, isAvailable0));
		qualities.add(new NamedCodeFlag(res.getString(R.string.fx_video_type_high), 2, isAvailable1));
		qualities.add(new NamedCodeFlag(res.getString(R.string.fx_video_type_super), 3, isAvailable2));
		qualityAdapter.addItems(qualities);
		qualityAdapter.refresh();
    }
    
    /**
     * On ACTION_DOWN an expanded spinner is collapsed without telling the callback; otherwise
     * onBackgroundTouched fires. Only ACTION_DOWN returns true, and every other action returns
     * false.
     */
    private OnTouchListener backgroundTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	Logger.debug(TAG, "==== mBackgroundTouchListener ===");
            boolean result = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (videoSpinner.isExpanded()) {
                	videoSpinner.collapse();
                } else {
                	if(callback != null) {
                		callback.onBackgroundTouched();
                	}
                }

                result = true;
            }

            return result;
        }
    };
    
    public boolean isMenuShowing() {
        // menuShowing is inherited state kept by the base class.
        return menuShowing;
    }
    
    public void setStarTicketNum(String num){
	    // Null is checked before setting the ticket text.
	    if(ticketNum != null) {
			ticketNum.setText(num);
		}
	}
    
    /**
     * Implemented by the host to receive this overlay's user actions; every method is invoked only
     * after a null check on the registered callback.
     */
    public interface ControllerCallback {
    	/**
    	 * 视频清晰度点击回调
    	 * @param videoFlag
    	 */
    	public void onVideoTypeSelected(NamedCodeFlag videoFlag);
    	/**
    	 * 弹幕按钮点击回调
    	 * @param on true表示弹幕打开，false表示弹幕关闭状态
    	 */
    	public void onDanmuToggled(boolean on);
    	/**
    	 * 自定义控制视图显示状态发生变化时的回调
    	 * */
    	public void onControlsVisibilityChanged(boolean shown);
    	/**
    	 * 控制视图的背景点击回调
    	 */
    	public void onBackgroundTouched();
    	/**
    	 * 退出按钮点击回调
    	 */
    	public void onExitClicked();
    	/**
    	 * 返回按钮点击回调
    	 */
    	public void onBackClicked();
    	
    	/**
    	 * Fired for both the portrait and the landscape share button.
    	 */
    	public void onShareClicked();
    }
}
