/*
 * A toolbar content view that, when its game-center image is tapped, sends a statistics event,
 * hides the owning FloatToolBar if one is set, and asks a background worker thread to fetch the
 * game's basic info and icon. The worker handler runs handleWorkerMessage on its HandlerThread.
 * That method requests info for the gameId given to setGameInfo, stores the returned game name and
 * loads the icon bitmap. Results and failures go back as messages to a main-thread handler, whose
 * onHandleMessage creates a desktop shortcut from the bitmap and shows a toast. setGameInfo must
 * be called before a tap, because the request and the shortcut read gameId, gameUrl and gameType
 * from the fields it sets.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.R;
import com.zaltatro.game.request.GameBasicInfoRequest;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ImageLoader;
import com.zaltatro.game.util.ShortcutUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.util.FloatToolBar;
import com.zaltatro.android.support.config.SupportConfig;

import java.lang.ref.WeakReference;

/**
 * @Description 自定义内容界面
 * @Package com.zaltatro.game.widgets
 * @FileName ToolBarCustomView.java
 */
public class ToolBarCustomView extends LinearLayout implements View.OnClickListener {
    /**
     * Builds the layout, binds the click listener and starts this view's own worker thread; it is
     * quit when the view is detached from its window and started again when it is reattached.
     */
    public ToolBarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Same setup as the two-argument constructor, for creating the view from code without XML
     * attributes.
     */
    public ToolBarCustomView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private ImageView gameCenterImage;
    private ViewGroup gameCenterLayout;
    private Context context;
    private View rightView, leftView;
    private View rightLine, leftLine;
    /**
     * Replaced by a new handler when the view is reattached after a detach, so a reference kept
     * from before the detach points at a looper that has been quit.
     */
    protected WorkerHandler workerHandler;
    protected HandlerThread workerThread;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that runs
     * initViews, normally the main thread for view construction.
     */
    protected Handler uiHandler;
    /**
     * Set on detach so the next attach knows the worker thread was quit and must be recreated; it
     * is false on the first attach because initViews has already started the thread.
     */
    private boolean workerStopped;
    /**
     * gameId, gameUrl and gameType come from setGameInfo, while gameName is written by the worker
     * thread from the info response and later read on the UI thread for the shortcut.
     */
    private String gameId;
    private int gameType;
    private String gameUrl;
    private String gameName;


    private void initViews() {
        inflate(context, R.layout.game_toolbar_customview, this);
        leftView = findViewById(R.id.kg_view_left);
        rightView = findViewById(R.id.kg_view_right);
        rightLine = findViewById(R.id.kg_view_right_line);
        leftLine = findViewById(R.id.kg_view_left_line);

        gameCenterImage = (ImageView) findViewById(R.id.kg_img_game_center);
        gameCenterLayout = (ViewGroup) findViewById(R.id.kg_game_center_layout);
        bindListeners();

        // getLooper blocks until the started thread has prepared its looper, so the worker handler
        // is never built on a null looper.
        workerThread = new HandlerThread("view worker:" + getClass().getSimpleName());
        workerThread.start();
        workerHandler = new WorkerHandler(this, workerThread.getLooper());
        uiHandler = new UiHandler(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only after a detach, because the first attach reuses the thread started in
        // initViews and recreating it unconditionally would leave that thread running beside the
        // new one.
        if (workerStopped) {
            workerStopped = false;
            workerThread = new HandlerThread("view worker:" + getClass().getSimpleName());
            workerThread.start();
            workerHandler = new WorkerHandler(this, workerThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // quit drops pending worker messages, so an icon request still queued at detach never
        // runs, while one already running finishes and can still post to uiHandler.
        workerThread.quit();
        workerStopped = true;
        super.onDetachedFromWindow();
    }


    // UI线程消息处理函数
    public void onHandleMessage(Message msg) {
        // Runs on the UI thread; for MSG_DOWNLOAD_OK, msg.obj carries the loaded icon bitmap set
        // by the worker.
        switch (msg.what) {
            case UiHandler.MSG_DOWNLOAD_OK:
                //生成桌面快捷方式
                if (ShortcutUtils.createGameShortcut(context, gameName, (Bitmap) msg.obj, gameUrl, gameType)) {
                    ToastUtils.showToastAsync("\u5df2\u751f\u6210\uff0c\u70b9\u51fb\u684c\u9762\u7684\u6e38\u620f\u56fe\u6807\u5373\u53ef\u5feb\u901f\u8fdb\u5165\u6e38\u620f");
                } else {
                    ToastUtils.showToastAsync("\u751f\u6210\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
                break;
            case UiHandler.MSG_NETWORK_ERROR:
                ToastUtils.showToastAsync("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                break;
            default:
                break;
        }
    }


    // WorkerThread线程消息处理函数
    public void handleWorkerMessage(Message msg) {
        // Runs on the worker thread, so the blocking info request and bitmap load stay off the UI
        // thread; results reach the UI only through uiHandler messages.
        switch (msg.what) {
            case WorkerHandler.MSG_GET_ICON:
                try {
                    GameBasicInfoRequest iconRequest = new GameBasicInfoRequest();
                    // A null or not-ok response, or an empty icon URL, ends the request with
                    // nothing sent to the UI; only thrown exceptions and failed or empty loads
                    // report a network error.
                    GameBasicInfoRequest.GameBasicInfoResponse iconResponse = iconRequest.fetchGameBasicInfo(gameId);
                    if (iconResponse != null && iconResponse.isOk()) {
                        gameName = iconResponse.getGameName();
                        String iconUrl = iconResponse.getIconUrl();
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader loader = new ImageLoader();
                            // The cache path is built from the file name in the icon URL, so icons
                            // whose URLs end in the same file name share one path in the image
                            // directory.
                            String savePath = GameDirs.IMAGE_DIR + GameUtils.getFileNameFromUrl(iconUrl);
                            loader.setImageLoadCallback(new ImageLoader.ImageLoadCallback() {
                                {
                                    if (SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onLoadFailed(String message) {
                                    uiHandler.sendEmptyMessage(UiHandler.MSG_NETWORK_ERROR);
                                }
                            });
                            // The bitmap can arrive two ways, as this return value and through
                            // onBitmapLoaded, and each path posts MSG_DOWNLOAD_OK with the bitmap
                            // as msg.obj.
                            Bitmap icon = loader.loadBitmap(context, iconUrl, iconUrl, savePath, new ImageLoader.BitmapLoadCallback() {
                                {
                                    if (SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, String url) {
                                    // A recycled bitmap cannot be used for the shortcut icon, so
                                    // it is treated as a failure, the same as null.
                                    if (bitmap == null || bitmap.isRecycled()) {
                                        uiHandler.sendEmptyMessage(UiHandler.MSG_NETWORK_ERROR);
                                    } else {
                                        Message msg = uiHandler.obtainMessage();
                                        msg.what = UiHandler.MSG_DOWNLOAD_OK;
                                        msg.obj = bitmap;
                                        msg.sendToTarget();
                                    }
                                }
                            });
                            // A null or recycled return value sends nothing here, leaving any
                            // result to the callback.
                            if (icon != null && !icon.isRecycled()) {
                                Message msg1 = uiHandler.obtainMessage();
                                msg1.what = UiHandler.MSG_DOWNLOAD_OK;
                                msg1.obj = icon;
                                msg1.sendToTarget();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the request or the load becomes the same network-error
                    // toast on the UI thread.
                    uiHandler.sendEmptyMessage(UiHandler.MSG_NETWORK_ERROR);
                }
                break;
            default:
                break;
        }
    }


    /**
     * WorkerThread线程消息处理Handler类，不与Activity、Service或Process共生死，不会产生内存泄漏。
     */
    private static class WorkerHandler extends Handler {
        /**
         * Messages that arrive after the view has been garbage-collected are dropped without
         * effect.
         */
        private final WeakReference<ToolBarCustomView> viewRef;
        //添加自己的消息ID  以WorkerHandler.MSG_XXX方式进行访问
        public static final int MSG_GET_ICON = 17;//获取图标

        public WorkerHandler(ToolBarCustomView view, Looper looper) {
            super(looper);
            viewRef = new WeakReference<ToolBarCustomView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef.get() != null) {
                viewRef.get().handleWorkerMessage(msg);
            }
        }
    }


    /**
     * UI线程消息处理Handler类，不与Activity、Service或Process共生死，不会产生内存泄漏。
     */
    private static class UiHandler extends Handler {
        private final WeakReference<ToolBarCustomView> viewRef;

        //添加自己的消息ID  以UiHandler.MSG_XXX方式进行访问
        public static final int MSG_NETWORK_ERROR = 2;//网络异常
        public static final int MSG_DOWNLOAD_OK = 1;    //图标已下载
        public UiHandler(ToolBarCustomView view) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            viewRef = new WeakReference<ToolBarCustomView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef.get() != null) {
                viewRef.get().onHandleMessage(msg);
            }
        }
    }


    private void bindListeners() {
        gameCenterImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The statistics event is sent for every tap, with "0" sent when no game id has been set.
        GcStatisManager.sendStatistics(100, 85, TextUtils.isEmpty(gameId) ? "0" : gameId);
        if (toolBar != null) {
            toolBar.setVisibleAnimated(8, true);
        }
        // 判断控件
        if (view == gameCenterImage) {
            // Only the icon request is queued here; the network work and the shortcut happen later
            // on the worker and UI threads.
            workerHandler.sendEmptyMessage(WorkerHandler.MSG_GET_ICON);
        }
    }

    /**
     * 判断左右样式
     * @param isLeft
     */
    public void setViewStateByPlace(boolean isLeft) {
        // true shows the left line and the right view and hides the other two, and false is the
        // mirror image, so one line and one view stay visible.
        if (isLeft) {
            leftLine.setVisibility(VISIBLE);
            rightLine.setVisibility(GONE);
            leftView.setVisibility(GONE);
            rightView.setVisibility(VISIBLE);
        } else {
            leftLine.setVisibility(GONE);
            rightLine.setVisibility(VISIBLE);
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(GONE);
        }
    }

    private FloatToolBar toolBar;

    public FloatToolBar getToolBar() {
        return toolBar;
    }

    /**
     * 设置所属的{@link FloatToolBar}。
     */
    public void setToolBar(FloatToolBar toolBar) {
        // A tap hides this toolbar; while it is null, a tap leaves any toolbar as it is.
        this.toolBar = toolBar;
    }

    /**
     * gameId feeds the info request and the statistics event, while url and type go into the
     * desktop shortcut.
     */
    public void setGameInfo(String gameId,String url, int type){
        this.gameId = gameId;
        this.gameUrl = url;
        this.gameType = type;
    }
}
