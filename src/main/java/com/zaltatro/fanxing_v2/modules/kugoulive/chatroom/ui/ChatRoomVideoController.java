/*
 * Draws the control overlay on top of the video player and turns its events into host callbacks.
 * The layout is inflated into the view itself and each widget is bound once. Clicks go to
 * ControllerCallback, except the scale button, which posts a CRSwitchScreenEvent. Show/hide,
 * buffering, binding and full-screen hooks from SupportMenuControllerView turn the bars, loading
 * overlays, danmu button and definition spinner on or off. Portrait and landscape each have their
 * own title and viewer-count views; both copies are kept in step and only one container is visible
 * at a time.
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

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.SupportMenuControllerView;
import com.zaltatro.fanxing_v2.common.base.widget.DrawableCenterTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.SpinnerItemAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.NamedCodeFlag;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxBottomSimpleSpinner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏播放时位于视频之上的控制栏
 */
public class ChatRoomVideoController extends SupportMenuControllerView implements View.OnClickListener,
        FxBottomSimpleSpinner.OnItemClickListener {

    /**
     * Implemented by the host; every call below is guarded, so leaving it unset only silences
     * events.
     */
    public static interface ControllerCallback {

        /**
         * Fired on ACTION_DOWN on the background, but only when the definition spinner is not
         * expanded.
         */
        public void onBackgroundTouched();

        /**
         * 后退按钮的回调
         */
        public void onBackClicked();

        /**
         * 分享按钮的回调
         */
        public void onShareClicked();

        /**
         * 退出按钮的回调
         */
        public void onExitClicked();

        /**
         * 弹幕切换开关的回调。
         *
         */
        public void onDanmuToggled(boolean on);

        /**
         * Receives true from onControllerShow and false from onControllerHide.
         */
        public void onControlsVisibleChanged(boolean visible);

        /**
         * Called only when the spinner is open and a different item was chosen.
         */
        public void onVideoTypeSelected(NamedCodeFlag item);

    }

    private static final String TAG = ChatRoomVideoController.class.getSimpleName();

    private View topBar;            // 顶部条
    private View bottomBar;
    private View exitBtn;           // 退出按钮
    private ImageView playOrPause;  // 播放/暂停切换
    private TextView verLiveName;         // 直播间名称
    private TextView landLiveName;         // 直播间名称
    private DrawableCenterTextView verViewerNum;        // 观众数量
    private DrawableCenterTextView landViewerNum;        // 观众数量
    private FxBottomSimpleSpinner spinner;
    private ImageView danmuBtn;
    private View verShareBtn;           // 分享按钮
    private View landShareBtn;           // 分享按钮
    private ImageView scaleBtn;
    private View loadingLayout;
    private View preparingLayout;
    private View backBtn;

    private View verTopContainer;
    private View landTopContainer;

    /**
     * Starts on; only the danmu button flips it, and the new value goes to the icon and the
     * callback.
     */
    private boolean danmuOn = true;

    private SpinnerItemAdapter adapter;
    private ControllerCallback callback;

    public ChatRoomVideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created before inflateLayout because bindViews passes it to the spinner.
        adapter = new SpinnerItemAdapter(context);
        inflateLayout();
    }

    public ChatRoomVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置观众数量
     *
     * @param viewerNum 观众数量
     */
    public void setViewerNum(long viewerNum) {
        // Both orientation copies are written so a later full-screen switch already shows the
        // current count.
        landViewerNum.setText("" + viewerNum);
        verViewerNum.setText("" + viewerNum);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // A null or empty title is ignored and the old text stays.
        if (!TextUtils.isEmpty(title)) {
            verLiveName.setText(title);
            landLiveName.setText(title);
        }
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root adds the layout's children directly to the controller view; context
        // is the inherited field.
        View view = inflater.inflate(R.layout.fx_kugoulive_chatroom_video_play_controller, this);

        // 背景区域监听器
        view.setOnTouchListener(backgroundTouchListener);

        bindViews(view);
    }

    private void bindViews(View contentView) {
        topBar = contentView.findViewById(R.id.top_bar);
        bottomBar = contentView.findViewById(R.id.bottom_bar);

        loadingLayout = contentView.findViewById(R.id.loading_layout);
        preparingLayout = contentView.findViewById(R.id.preparing_layout);

        spinner = (FxBottomSimpleSpinner) contentView.findViewById(R.id.fx_video_spinner);

        verTopContainer = contentView.findViewById(R.id.vertical_top_container);
        landTopContainer = contentView.findViewById(R.id.land_top_container);
        verLiveName = (TextView) contentView.findViewById(R.id.vertical_liveName);
        landLiveName = (TextView) contentView.findViewById(R.id.land_liveName);

        backBtn = contentView.findViewById(R.id.back_btn);

        playOrPause = (ImageView) contentView.findViewById(R.id.playOrPause);
        scaleBtn = (ImageView) contentView.findViewById(R.id.scale_btn);
        danmuBtn = (ImageView) contentView.findViewById(R.id.danmu_btn);

        verShareBtn = contentView.findViewById(R.id.ver_share_btn);
        landShareBtn = contentView.findViewById(R.id.land_share_btn);

        exitBtn = contentView.findViewById(R.id.exit_btn);
        landViewerNum = (DrawableCenterTextView) contentView.findViewById(R.id.land_viewer_num);
        verViewerNum = (DrawableCenterTextView) contentView.findViewById(R.id.ver_viewer_num);

        // Starts empty; items arrive through setDefinitionSources.
        spinner.setAdapter(adapter);
        spinner.setOnItemClickListener(this);


        setClickListeners();
    }

    private void setClickListeners() {
        playOrPause.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        scaleBtn.setOnClickListener(this);
        danmuBtn.setOnClickListener(this);
        landShareBtn.setOnClickListener(this);
        verShareBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            Logger.log(TAG, "==== mBackBtnClickListener ===");
            if (callback != null) {
                callback.onBackClicked();
            }
            return;
        }

        if (id == R.id.exit_btn) {
            if (callback != null) {
                callback.onExitClicked();
            }
            return;
        }

        // Both share buttons lead to the same callback, then the inherited show() is called.
        if (id == R.id.ver_share_btn || id == R.id.land_share_btn) {
            Logger.log(TAG, "==== mShareBtnClickListener ===");
            if (callback != null) {
                callback.onShareClicked();
            }
            show();
            return;
        }

        if (id == R.id.playOrPause) {
            togglePlay();
            show();
        } else if (id == R.id.danmu_btn) {
            Logger.log(TAG, "==== mDanmuBtnClickListener ===");
            // The flag is flipped first so the icon and the callback both get the new state.
            danmuOn = !danmuOn;
            updateDanmuButton();
            if (callback != null) {
                callback.onDanmuToggled(danmuOn);
            }
            show();
        } else if (id == R.id.scale_btn) {
            // Posts a request with the opposite of the current full-screen state: true when not
            // full screen, false when full screen.
            if (isFullScreen()) {
                EventBus.getDefault().post(new CRSwitchScreenEvent(false));
            } else {
                EventBus.getDefault().post(new CRSwitchScreenEvent(true));
            }

        }
    }

    /************************
     * 显示和隐藏控制UI*
     ************************/

    private void showBars() {
        // Visibility is set only when it is not already VISIBLE.
        if (topBar.getVisibility() != View.VISIBLE) {
            topBar.setVisibility(View.VISIBLE);
        }
        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideBars() {
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /************************
     * 显示和隐藏控制UI*
     ************************/

    @Override
    protected void onControllerShow(long position) {
        showBars();
        // Refreshes the spinner and danmu button in case playback or full-screen state changed
        // while hidden.
        updateDanmuAndSpinner();
        if (callback != null) {
            callback.onControlsVisibleChanged(true);
        }
    }

    @Override
    protected void onControllerHide() {
        // Closes an open dropdown before the bars it belongs to are hidden.
        if (spinner.isExpanded()) {
            spinner.collapse();
        }
        hideBars();
        if (callback != null) {
            callback.onControlsVisibleChanged(false);
        }
    }

    @Override
    public void onPlayerStarted(MediaPlayerView player) {
        super.onPlayerStarted(player);
        playOrPause.setImageResource(R.drawable.fx_kugoulive_chatroom_video_pause);
    }

    @Override
    public void onPlayerCompleted(MediaPlayerView player) {
        super.onPlayerCompleted(player);
        // The icon change is posted through handler instead of being made directly in the
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playOrPause.setImageResource(R.drawable.fx_kugoulive_chatroom_video_play);
            }
        });
    }

    /**
     * Only changes the icon; playback itself is not touched here.
     */
    public void onResume() {
        playOrPause.setImageResource(R.drawable.fx_kugoulive_chatroom_video_pause);
    }

    public void onPause() {
        playOrPause.setImageResource(R.drawable.fx_kugoulive_chatroom_video_play);
    }

    @Override
    protected void onBuffering() {
        // State 1 shows the preparing overlay and any other state shows the loading overlay.
        if (controller.getCurrentState() == 1) {
            preparingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both overlays, so it does not matter which one onBuffering showed.
     */
    @Override
    protected void onBufferingEnd() {
        //loading
        preparingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFullScreenChanged(boolean screenWidthFull) {
        updateDanmuAndSpinner();
        setScaleIcon(screenWidthFull);
        updateDanmuButton();
        // True shows the landscape container and hides the portrait one, and false does the
        // reverse.
        if (screenWidthFull) {
            verTopContainer.setVisibility(GONE);
            landTopContainer.setVisibility(VISIBLE);
        } else {
            verTopContainer.setVisibility(View.VISIBLE);
            landTopContainer.setVisibility(GONE);
        }
    }


    @Override
    public void onPlayerBound(MediaPlayerView player) {
        // After binding, the play state may have changed, so the controls that depend on it are
        // refreshed.
        super.onPlayerBound(player);
        updateDanmuAndSpinner();
        updateDanmuButton();
        updatePlayButton();
    }


    /** A tap on the picture: the menu shows or hides. */
    public void toggleControls() {
        // Goes through the same inherited path a background tap would.
        onBackgroundTouched();
    }

    public void setCallBack(ControllerCallback callback) {
        this.callback = callback;
    }

    /**
     * 根据播放状态和View自身的显示状态更新弹幕和清晰度选择。
     */
    private void updateDanmuAndSpinner() {
        // Both appear only while playing in full screen; in portrait they stay GONE even during
        // playback.
        spinner.setVisibility(controller.isInPlaybackState() && isFullScreen() ? VISIBLE : GONE);
        danmuBtn.setVisibility(controller.isInPlaybackState() && isFullScreen() ? VISIBLE : GONE);
    }

    private void updateDanmuButton() {
        danmuBtn.setVisibility(controller.isInPlaybackState() && isFullScreen() ? VISIBLE : GONE);
        // In portrait the button is already GONE, so only the full-screen icon needs updating.
        if (isFullScreen()) {
            danmuBtn.setImageResource(danmuOn ? R.drawable.fx_kugoulive_chatroom_danmu_on
                            : R.drawable.fx_kugoulive_chatroom_danmu_off);
        }
    }

    private void updatePlayButton() {
        // The play/pause button stays hidden until the controller reaches a playback state.
        playOrPause.setVisibility(controller.isInPlaybackState() ? VISIBLE : GONE);
    }

    private void setScaleIcon(boolean screenWidthFull) {
        if (screenWidthFull) {
            scaleBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_scale_land);
        } else {
            scaleBtn.setImageResource(R.drawable.fx_kugoulive_chatroom_video_scale_vertical);
        }
    }

    @Override
    public void onItemClick(FxBottomSimpleSpinner.SpinnerAdapter parent, View v, int cur, int old,
                            boolean isOpen) {
        // Example: old 0, cur 2 and open passes on the item at index 2; picking the current item
        // again, or a click while closed, does nothing.
        if (isOpen && cur != old) {
            final NamedCodeFlag item = (NamedCodeFlag) parent.getItem(cur);
            if (item != null && callback != null) {
                callback.onVideoTypeSelected(item);
            }
        }
    }

    /**
     * Only ACTION_DOWN is consumed. If the spinner is expanded, the tap only collapses it and the
     * callback is not called. Other actions return false and are not consumed.
     */
    private OnTouchListener backgroundTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.log(TAG, "==== mBackgroundTouchListener ===");
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (spinner.isExpanded()) {
                    spinner.collapse();
                } else if (callback != null) {
                    callback.onBackgroundTouched();
                }
                return true;
            } else {
                return false;
            }
        }
    };


    /**
     * 设置清晰度Spinner的数据源。
     */
    public void setDefinitionSources(final String url1, final String url2,
                             final String url3) {
        // Old entries are removed first, so repeated calls do not pile up items.
        adapter.clearItems();

        // Only the presence of each URL is kept, not the URL itself. Example: url1 set and url2,
        // url3 null gives flags true, false, false.
        final boolean normal = !TextUtils.isEmpty(url1);
        final boolean high = !TextUtils.isEmpty(url2);
        final boolean superDefinition = !TextUtils.isEmpty(url3);

        Resources res = getResources();

        List<NamedCodeFlag> flags = new ArrayList<NamedCodeFlag>();
        // Three entries with codes 1, 2 and 3 are always added, in the order normal, high, super;
        // each boolean records whether that definition is available.
        flags.add(new NamedCodeFlag(res.getString(R.string.fx_video_type_normal), 1,
                normal));
        flags.add(new NamedCodeFlag(res.getString(R.string.fx_video_type_high), 2,
                high));
        flags.add(new NamedCodeFlag(res.getString(R.string.fx_video_type_super), 3,
                superDefinition));

        adapter.addItems(flags);
        // Tells the spinner to redraw with the new list.
        adapter.notifyItemsChanged();
    }

    public boolean isFullScreen() {
        // Simply hands back the superclass value; the danmu and spinner visibility checks depend
        // on it.
        return super.isFullScreen();
    }

}
