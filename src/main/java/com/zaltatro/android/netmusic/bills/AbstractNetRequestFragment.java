/*
 * Base fragment that loads data on a worker looper and reports results to the UI side. Sending
 * message 1 to the request handler picks the cache or the network, optionally loads banner data
 * too, and posts 2 when every step succeeded or 3 otherwise; uiHandler turns those into
 * onLoadSuccess or onLoadFailed. onDestroyView clears pending UI messages and quits the worker
 * looper, so results after that are not delivered.
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * net request onFragment
 */
public abstract class AbstractNetRequestFragment extends DelegateFragment {
    private RequestHandler requestHandler;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Codes: 2 success, 3 failure, 4 fixed toast then finish, 5 toast of msg.obj, which
     * must be a String.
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
                    showToast((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before any message 1 is sent; before onActivityCreated, getRequestHandler
        // returns null.
        requestHandler = new RequestHandler(getWorkLooper());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending success or failure callbacks are dropped so none runs against a destroyed view.
        cancelTasks();
        releaseHandler(requestHandler);
    }

    public void releaseHandler(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (handler.getLooper() != null) {
                // Quits the looper itself, not just this handler, so anything else posted to the
                // same looper stops too.
                handler.getLooper().quit();
            }
        }
    }

    public void cancelTasks() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    protected abstract boolean loadNetData();

    protected abstract void onLoadSuccess();

    protected abstract void onLoadFailed();

    protected Handler getUiHandler() {
        return uiHandler;
    }

    protected RequestHandler getRequestHandler() {
        return requestHandler;
    }

    /**
     * These defaults send every request down the network path with no banner; subclasses override
     * them to switch on cache or banner loading.
     */
    protected boolean useCache() {
        return false;
    }

    protected boolean loadCacheData() {
        return false;
    }

    protected boolean loadBannerData() {
        return false;
    }

    protected boolean hasBanner() {
        return false;
    }

    public class RequestHandler extends Handler {

        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The cache path does not check connectivity, so it runs even offline.
                    if (useCache()) {
                        boolean isloadCacheDataSuccess = loadCacheData();
                        if (hasBanner()) {
                            boolean isloadBannerDataSuccess = loadBannerData();
                            // The result is posted only if isAlive() is true and uiHandler is set;
                            // otherwise it is dropped. Both loads must succeed, e.g. cache true
                            // and banner false posts 3.
                            waitForFragmentFirstStart();
                            if (isAlive() && uiHandler != null) {
                                if (isloadCacheDataSuccess && isloadBannerDataSuccess) {
                                    uiHandler.sendEmptyMessage(2);
                                } else {
                                    uiHandler.sendEmptyMessage(3);
                                }
                            }
                        } else {
                            waitForFragmentFirstStart();
                            if (isAlive() && uiHandler != null) {
                                if (isloadCacheDataSuccess) {
                                    uiHandler.sendEmptyMessage(2);
                                } else {
                                    uiHandler.sendEmptyMessage(3);
                                }
                            }
                        }
                    } else {
                        // Offline skips all loading, including the banner, and posts failure
                        // without calling waitForFragmentFirstStart.
                        if (EnvManager.isOnline()) {
                            boolean isdownloadDataSuccess = loadNetData();
                            if (hasBanner()) {
                                boolean isloadBannerDataSuccess = loadBannerData();
                                waitForFragmentFirstStart();
                                if (isAlive() && uiHandler != null) {
                                    if (isdownloadDataSuccess && isloadBannerDataSuccess) {
                                        uiHandler.sendEmptyMessage(2);
                                    } else {
                                        uiHandler.sendEmptyMessage(3);
                                    }
                                }
                            } else {
                                waitForFragmentFirstStart();
                                if (isAlive() && uiHandler != null) {
                                    if (isdownloadDataSuccess) {
                                        uiHandler.sendEmptyMessage(2);
                                    } else {
                                        uiHandler.sendEmptyMessage(3);
                                    }
                                }
                            }
                        } else {
                            if (isAlive() && uiHandler != null) {
                                uiHandler.sendEmptyMessage(3);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
