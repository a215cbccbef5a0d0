/*
 * Adds page tracking to the list presenter and turns on both pull directions. Pull-down resets to
 * page 0 and turns pull-up back on, while pull-up asks for the current pageIndex. onLoadFinished
 * moves pageIndex forward only when a page returned items; an empty page turns off pull-up and
 * shows a last-page toast. Example: after pages 0 and 1 return items pageIndex is 2, the next
 * pull-up asks for page 2, and if that returns 0 items pull-up is turned off and pageIndex stays
 * 2.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public abstract class PagedListController extends ListViewController {
    private int pageIndex;

    public PagedListController(FxBaseActivity activity) {
        super(activity);

        lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(NetworkChecker.isNetworkAvailable(getActivity())) {
                    listView.footerRefreshView();
                }
            }
        };
        pageIndex = 0;
    }

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener;

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        //下拉刷新，上拉加载
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onPullDown(PullToRefreshBase<ListView> refreshView) {
        // The superclass shows loading only if canRefresh allows it, but the page reset and load
        // below run either way.
        super.onPullDown(refreshView);
        // Reset before loadPage so page 0 is asked for; setting BOTH turns pull-up back on after
        // an empty page turned it off.
        pageIndex = 0;
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        loadPage(refreshView, pageIndex);
    }

    @Override
    public void onPullUp(PullToRefreshBase<ListView> refreshView) {
        super.onPullUp(refreshView);
        // pageIndex is not advanced here but only in onLoadFinished, so a second pull-up before
        // the load finishes asks for the same page.
        loadPage(refreshView, pageIndex);
    }

    /**
     * 加载数据
     */
    public void loadPage(PullToRefreshBase<ListView> refreshView, int pageIndex){
        //接口加载数据
    }

    /**
     * 加载完成
     */
    public void onLoadFinished(int count){
        // Zero or negative counts both count as past the last page.
        if(count <= 0){
            //禁止上拉刷新
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ToastUtils.c(activity, "最后一页了");
        } else{
            pageIndex++;
        }
        // Both branches end by showing the list and closing the refresh indicator.
        super.showContent();
    }
}
