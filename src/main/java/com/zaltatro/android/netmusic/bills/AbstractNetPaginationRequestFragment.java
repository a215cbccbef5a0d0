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

    /**
     * Runs on the work looper, so loadPage performs blocking network I/O off the main thread;
     * results go to uiHandler2 as 2 (success) or 3 (failure).
     */
    protected class PageLoadHandler extends Handler {
        public PageLoadHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // The page number is advanced before the request and rolled back on
                        // failure or exception, so currentPage only stays advanced for pages that
                        // actually loaded.
                        currentPage++;
                        boolean isloadedData = loadPage(currentPage, pageSize);//从网络获取
                        // Waits for the fragment's first start before posting, so the UI callbacks
                        // never run ahead of it.
                        waitForFragmentFirstStart();
                        if (isloadedData) {
                            uiHandler2.sendEmptyMessage(2);
                        } else {
                            currentPage--;
                            uiHandler2.sendEmptyMessage(3);
                        }
                    } catch (Exception e) {
                        currentPage--;
                        // An exception counts as a network error for statistics; a plain false
                        // return from loadPage does not.
                        StatisticsManager.send(new NetErrorEvent(getApplicationContext(),2));
                        uiHandler2.sendEmptyMessage(3);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private int currentPage = 0;
    private int pageSize = 20;

    private Handler uiHandler2;
    private PageLoadHandler loadHandler2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the parent's uiHandler, so pagination results reach the same onLoadSuccess and
        // onLoadFailed as the first load.
        uiHandler2 = getUiHandler();
        loadHandler2 = new PageLoadHandler(getWorkLooper());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets paging so a recreated view starts again from page 1.
        currentPage = 0;
    }

    @Override
    protected boolean loadNetData() {
        // Whole-list loading is switched off here; data arrives only through loadPage.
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
        this.pageSize = pagesize;
        return pagesize;
    }
}
