/*
 * Runs paged network loads on a worker looper: a subclass sends message 1 to the pagination
 * handler, which advances the page counter, calls loadPage, and reports success (2) or failure (3)
 * to the inherited UI handler, where onLoadSuccess or onLoadFailed run. The page counter is shared
 * between the worker handler and onDestroyView, which resets it to 0 and then stops both the
 * pending UI messages and the worker looper.
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.kpi.NetErrorKpiTask;

/**
 * net request paginationFragment
 */
public abstract class AbstractNetPaginationRequestFragment extends AbstractNetRequestFragment {
    private Handler pageHandler;

    private PaginationHandler paginationHandler;
    /**
     * Last page loaded successfully; 0 means none yet, so the first request asks for page 1.
     */
    private int currentPage = 0;
    private int pageSize = 20;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same handler as the base uiHandler, so codes 2 and 3 sent here dispatch to onLoadSuccess
        // and onLoadFailed.
        pageHandler = getUiHandler();
        paginationHandler = new PaginationHandler(getWorkLooper());
    }

    @Override
    protected boolean loadNetData() {
        // Paging goes through loadPage instead; if the base request handler gets message 1 while
        // online and without cache, it therefore reports failure.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        synchronized (this) {
            currentPage = 0;//恢复加载页码的初始值
        }
        cancelTasks();
        releaseHandler(paginationHandler);
    }

    @Override
    public void releaseHandler(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (handler.getLooper() != null) {
                // Quitting the looper stops its thread from handling any later page requests.
                handler.getLooper().quit();
            }
        }
    }

    @Override
    public void cancelTasks() {
        if (pageHandler != null) {
            pageHandler.removeCallbacksAndMessages(null);
        }
    }

    protected PaginationHandler getPaginationHandler() {
        return paginationHandler;
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    protected int getPageSize() {
        return pageSize;
    }

    protected int setPageSize(int pagesize) {
        return this.pageSize = pagesize;
    }

    /**
     * 加载下一页的网络数据,返回true则加载成功
     */
    protected abstract boolean loadPage(int currentPageIndex, int pageSize);

    public class PaginationHandler extends Handler {

        public PaginationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Example: from 0 this asks for page 1 with size 20; a false result rolls
                        // back to 0, so the next message 1 retries the same page.
                        currentPage++;
                        boolean isloadedData = loadPage(currentPage, pageSize);
                        waitForFragmentFirstStart();
                        if (pageHandler != null && isAlive()) {
                            if (isloadedData) {
                                pageHandler.sendEmptyMessage(2);
                            } else {
                                currentPage--;
                                pageHandler.sendEmptyMessage(3);
                            }
                        }
                    } catch (Exception e) {
                        synchronized (AbstractNetPaginationRequestFragment.this) {
                            // Rolls back the failed page but never below 0; the failure is also
                            // recorded as a network-error event and reported to the UI as code 3.
                            if (currentPage > 0) {
                                currentPage--;
                            }
                        }
                        StatisticsManager.onEvent(new NetErrorKpiTask(getApplicationContext(), 2));
                        if (pageHandler != null && isAlive()) {
                            pageHandler.sendEmptyMessage(3);
                        }
                    }

                    break;
            }
        }
    }
}
