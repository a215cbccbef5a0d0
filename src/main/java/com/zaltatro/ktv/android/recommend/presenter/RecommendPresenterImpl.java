/*
 * Connects a recommendation view to RecommendRepositoryImpl. View requests become repository
 * loads, and each repository callback is passed to the view only while one is attached. A tab
 * switch shows that tab's cached list when it is non-empty and otherwise starts a first-page load.
 * Explicit first-page and next-page requests always go to the repository. After detachView clears
 * the view, late results are dropped.
 */
package com.zaltatro.ktv.android.recommend.presenter;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.recommend.data.OpusListCallback;
import com.zaltatro.ktv.android.recommend.data.ReferralCallback;
import com.zaltatro.ktv.android.recommend.data.RecommendRepository;
import com.zaltatro.ktv.android.recommend.data.RecommendRepositoryImpl;
import com.zaltatro.ktv.android.recommend.adapter.LBSOpusView;
import com.zaltatro.proto.sing.Rank;

import java.util.List;

public class RecommendPresenterImpl implements RecommendPresenter {

    private LBSOpusView view = null;
    private RecommendRepository repository = null;

    private Bundle arguments = null;
    public RecommendPresenterImpl(Context context, LBSOpusView view, Bundle traceArg)
    {
        this.view = view;
        // Each presenter builds its own repository, so tab caches and page counters are not shared
        // between presenters.
        this.repository = new RecommendRepositoryImpl(context);
        arguments = traceArg;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void selectTab(int tab) {
        dispatchTab(tab);
    }

    @Override
    public void loadFirstPage(int tab)
    {
        fetchFirstPage(tab);
    }

    @Override
    public void loadNextPage(int index)
    {
        fetchNextPage(index);
    }

    /**
     * 加载推荐作品
     */
    @Override
    public void loadReferralOpus() {
        repository.loadReferralOpus(
                new ReferralCallback() {
                    @Override
                    public void onLoaded(List<Rank.ReferralOpus> data) {
                        if (view != null) {
                            view.onReferralLoaded(data);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Referral failures are only logged; the view is not told.
                        LogUtil.log("获取推荐作品失败：" + msg);
                    }
                }
        );
    }

    private void dispatchTab(int pageIndex)
    {
        // Tabs other than 0, 1 and 2 fall through with no load and no view call.
        switch (pageIndex){
            case 0:
                loadGirlTab();
                break;
            case 1:

                loadBoyTab();
                break;
            case 2:
                loadLatestTab();
                break;

        }
    }

    // 加载热门女生
    private void loadGirlTab() {
        List<Rank.LBSOpus> hotGirlList = repository.getOpusList(0);
        // Falls back to a network load when the cache is empty or no view is attached; with no
        // view, the reload still resets paging and replaces the cache, and its result is then
        // dropped.
        if (hotGirlList != null
                && hotGirlList.size() > 0
                && view != null) {
            view.onFirstPageLoaded(0, hotGirlList);
        } else {
            fetchFirstPage(0);
        }
    }

    private void loadBoyTab() {
        List<Rank.LBSOpus> hotBoyList = repository.getOpusList(1);
        if (hotBoyList != null
                && hotBoyList.size() > 0
                && view != null) {
            view.onFirstPageLoaded(1, hotBoyList);
        } else {
            fetchFirstPage(1);
        }
    }

    private void loadLatestTab() {
        List<Rank.LBSOpus> hotLatestList = repository.getOpusList(2);
        if (hotLatestList != null
                && hotLatestList.size() > 0
                && view != null) {

            view.onFirstPageLoaded(2, hotLatestList);
        } else {
            fetchFirstPage(2);
        }
    }


    private void fetchFirstPage(final int index){
        repository.loadFirstPage(index, new OpusListCallback(){

            @Override
            public void onLoaded(List<Rank.LBSOpus> datas) {
                if (view != null) {
                    // datas is the repository's cache list for the tab, the same object that later
                    // tab switches show from the cache.
                    view.onFirstPageLoaded(index, datas);
                }
            }

            @Override
            public void onError(String msg) {
                if(view != null){
                    view.onLoadError(index, msg);
                }
            }
        });
    }

    private void fetchNextPage(final int index){
        repository.loadNextPage(index, new OpusListCallback(){

            @Override
            public void onLoaded(List<Rank.LBSOpus> datas) {
                if (view != null) {
                    // datas holds only the newly fetched page's items, not the whole tab.
                    view.onMoreLoaded(index, datas);
                }
            }

            @Override
            public void onError(String msg) {
                if(view != null){
                    // Unlike a first-page failure, the message is dropped and only the tab index
                    // reaches the view.
                    view.onDataLoadFailed(index);
                }
            }
        });
    }
}
