/*
 * Loads a fragment's data in two stages across two threads. RequestLoadHandler runs on the work
 * looper when it gets message 1: it reads the cache if caching is enabled, otherwise it fetches
 * from the network, and it may also load banner data. It then waits for waitForFragmentFirstStart
 * and posts 2 (success) or 3 (failure) to uiHandler, which calls the subclass hooks onLoadSuccess
 * or onLoadFailed. Subclasses start a load by sending 1 to getLoadHandler(), which exists only
 * after onActivityCreated, and onDestroyView empties both handlers' queues.
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * 网络请求基础Fragment
 * 提供用于从网络加载数据的Fragment的基础操作
 */
public abstract class AbstractNetRequestFragment extends DelegateFragment {

    /**
     * Bound to the work looper, so every load hook called from handleMessage runs off the thread
     * that draws the views; only what == 1 starts a load.
     */
    protected class RequestLoadHandler extends Handler {
        public RequestLoadHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A cache-enabled fragment never checks the network, so a failed cache read
                    // reports failure with no network fallback; e.g. cache on and banner off, with
                    // loadCacheData returning true, posts 2.
                    if(isCacheEnabled()){
                        boolean isloadCacheDataSuccess = loadCacheData();
                        if(hasBannerData()){
                            boolean isloadBannerDataSuccess = loadBannerData();
                            // The result is posted only after waitForFragmentFirstStart returns,
                            // so the success and failure hooks run after that point.
                            waitForFragmentFirstStart();
                            // Both loads must succeed; a good cache read with a failed banner load
                            // still posts 3.
                            if (isloadCacheDataSuccess && isloadBannerDataSuccess) {
                                uiHandler.sendEmptyMessage(2);
                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        }else{
                            waitForFragmentFirstStart();
                            if (isloadCacheDataSuccess) {
                                uiHandler.sendEmptyMessage(2);
                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        }
                    }else if (EnvManager.isConnected()) {
                        boolean isdownloadDataSuccess = loadNetData();//从网络获取
                        if(hasBannerData()){
                            boolean isloadBannerDataSuccess = loadBannerData();
                            waitForFragmentFirstStart();
                            if (isdownloadDataSuccess && isloadBannerDataSuccess) {
                                uiHandler.sendEmptyMessage(2);
                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        }else{
                            waitForFragmentFirstStart();
                            if (isdownloadDataSuccess) {
                                uiHandler.sendEmptyMessage(2);
                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        }
                    }else{
                        uiHandler.sendEmptyMessage(3);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Messages
     * 2 and 3 go to the subclass hooks, 4 shows a fixed toast and closes the page, and 5 shows
     * msg.obj, so a sender of 5 must put a String in obj.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    onLoadSuccess();
                    break;
                case 3:
                    onLoadFailed();
                    break;
                case 4:
                    showToast("修改成功");
                    finish();
                    break;
                case 5:
                    showToast((String)msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    private RequestLoadHandler loadHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than at field init because it needs the work looper;
        // getLoadHandler() returns null before this runs.
        loadHandler = new RequestLoadHandler(getWorkLooper());
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // This removes only queued messages; a handleMessage already running on the work looper
        // finishes and can still post its result.
        loadHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 是否支持读取本地缓存
     */
    protected boolean isCacheEnabled(){
        // The defaults turn off both cache and banner, so a subclass that overrides only the
        // abstract methods gets a network-only load.
        return false;
    }

    /**
     * 加载本地缓存数据
     */
    protected boolean loadCacheData(){
        return false;
    };

    /**
     * 是否需要加载广告图数据
     */
    protected boolean hasBannerData() {
        return false;
    }

    /**
     * 加载广告图数据
     */
    protected boolean loadBannerData(){
        return false;
    };

    /**
     * 加载网络数据
     */
    abstract protected boolean loadNetData();

    /**
     * 成功显示之处理
     */
    abstract protected void onLoadSuccess();

    /**
     * 成功失败之处理
     */
    abstract protected void onLoadFailed();

    protected Handler getUiHandler(){
        return uiHandler;
    }

    /**
     * Sending what 1 to this handler starts a load.
     */
    protected RequestLoadHandler getLoadHandler(){
        return loadHandler;
    }
}
