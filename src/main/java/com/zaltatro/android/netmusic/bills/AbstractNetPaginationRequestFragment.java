/*
 * Adds paged loading on top of the base request fragment. PageLoadHandler runs on the work looper:
 * for message 1 it advances currentPage under pageLock, calls loadPage with that page and
 * pageSize, waits for the first start and posts 2 or 3 to the base uiHandler. A failure steps the
 * page back, but only within the same epoch. onDestroyView resets the page to 0 and bumps the
 * epoch, so a load still in flight cannot decrement the reset counter. Subclasses send 1 to
 * getPageLoadHandler().
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;

/**
 * 网络分页请求基础Fragment
 * 提供用于需要分页加载更多网络数据的Fragment的基础操作
 */
public abstract class AbstractNetPaginationRequestFragment extends AbstractNetRequestFragment{

    protected class PageLoadHandler extends Handler {
        public PageLoadHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int page;
                    int epoch;
                    synchronized (pageLock) {
                        // Pre-increment means the first request loads page 1. The epoch is
                        // captured with the page so a later rollback can tell whether a reset
                        // happened in between.
                        page = ++currentPage;
                        epoch = pageEpoch;
                    }
                    try {
                        boolean isloadedData = loadPage(page, pageSize);//从网络获取
                        waitForFragmentFirstStart();
                        if (isloadedData) {
                            uiHandler2.sendEmptyMessage(2);
                        } else {
                            // Same-epoch rollback example: page 3 fails, currentPage returns to 2,
                            // and the next request retries page 3.
                            rollbackPage(epoch);
                            uiHandler2.sendEmptyMessage(3);
                        }
                    } catch (Exception e) {
                        rollbackPage(epoch);
                        // Exceptions are counted as a network error event before failure (3) is
                        // posted.
                        StatisticsManager.send(new NetErrorEvent(getApplicationContext(),2));
                        uiHandler2.sendEmptyMessage(3);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * volatile so getCurrentPage can read it from another thread without taking pageLock.
     */
    private volatile int currentPage = 0;
    private int pageSize = 20;
    private final Object pageLock = new Object();
    private int pageEpoch = 0;

    /**
     * Example: a load starts in epoch 0, the view is destroyed (epoch 1, page 0) and the load then
     * fails. The epochs differ, so the page stays 0 instead of going to -1.
     */
    private void rollbackPage(int epoch) {
        synchronized (pageLock) {
            if (epoch == pageEpoch) {
                currentPage--;
            }
        }
    }

    private Handler uiHandler2;
    private PageLoadHandler loadHandler2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same handler as the base uiHandler, so 2 and 3 reach onLoadSuccess and onLoadFailed.
        uiHandler2 = getUiHandler();
        loadHandler2 = new PageLoadHandler(getWorkLooper());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        synchronized (pageLock) {
            currentPage = 0;
            pageEpoch++;
        }
    }

    @Override
    protected boolean loadNetData() {
        return false;
    }
    /**
     * 加载网络数据
     */
    abstract protected boolean loadPage(int page, int count);


    protected PageLoadHandler getPageLoadHandler(){
        return loadHandler2;
    }

    protected int getCurrentPage(){
        return currentPage;
    }
    protected int getPageSize(){
        return pageSize;
    }
    protected int setPageSize(int pagesize){
        // pageSize is read on each message, so a new size applies from the next page request.
        this.pageSize = pagesize;
        return pagesize;
    }
}
