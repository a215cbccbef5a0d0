/*
 * Connects a tabbed view to an OpusListRepositoryImpl that it creates and owns, and forwards each
 * result to view callbacks keyed by tab index. Selecting a tab shows the cached list when there is
 * one, and otherwise requests page 1. Paging and prefetching go through the repository's load-more
 * and reload paths. Detaching sets view to null, and every callback checks for null, so responses
 * that arrive later are dropped while the repository still stores them. Tab 0 loads also report
 * their outcome to ApmManager.
 */
package com.zaltatro.ktv.android.recommend.presenter;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.ktv.android.recommend.model.OpusListCallback;
import com.zaltatro.ktv.android.recommend.model.OpusListRepository;
import com.zaltatro.ktv.android.recommend.model.OpusListRepositoryImpl;

import java.util.List;

public class OpusListPresenterImpl implements OpusListPresenter {

    /**
     * Set to null by detach. Every callback checks it before use.
     */
    private com.zaltatro.ktv.android.recommend.lbs.OpusListCallback view = null;
    private OpusListRepository repository = null;
    private Bundle arguments = null;

    public OpusListPresenterImpl(Context context, com.zaltatro.ktv.android.recommend.lbs.OpusListCallback view, Bundle bundle) {
        this.view = view;
        // Each presenter has its own repository, so cached lists live only as long as this
        // presenter.
        repository = new OpusListRepositoryImpl(context);
        this.arguments = bundle;

    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onTabSelected(int position) {
        selectTab(position);
    }

    @Override
    public void loadTab(int position) {
        requestTab(position);
    }

    /**
     * Reloads page 1 when the tab has no data, or when no view is attached. In that case the
     * result still fills the repository list, so a later selectTab can show it without a request.
     * Failures are ignored. Success goes to view.onLoadMoreLoaded.
     */
    @Override
    public void prefetchTab(final int tab) {
        final List<LBSOpus> opusList = repository.getOpusList(tab);
        if (opusList == null || opusList.size() <= 0 || view == null) {
            repository.reloadOpusList(tab, new com.zaltatro.ktv.android.recommend.model.OpusListCallback() {
                @Override
                public void onSuccess(List<LBSOpus> lbsOpus) {
                    if (view != null) {
                        view.onLoadMoreLoaded(tab, lbsOpus);
                    }
                }

                @Override
                public void onFailure(String reasonStr) {

                }
            });
        }

    }

    @Override
    public void loadMoreTab(int position) {
        requestMoreTab(position);
    }

    /**
     * Positions other than 0, 1 and 2 do nothing.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                showTabZero();
                break;
            case 1:
                showTabOne();
                break;
            case 2:
                showTabTwo();
                break;
            default:
                break;
        }
    }

    /**
     * If the list is cached but no view is attached, a request is still made.
     */
    private void showTabOne() {
        List<LBSOpus> dataList = repository.getOpusList(1);
        if (dataList != null && dataList.size() > 0 && view != null) {
            view.onLoaded(1, dataList);
        } else {
            requestTab(1);
        }
    }

    /**
     * Same rule as showTabOne, for tab 0.
     */
    private void showTabZero() {
        List<LBSOpus> dataList = repository.getOpusList(0);
        if (dataList != null && dataList.size() > 0 && view != null) {
            view.onLoaded(0, dataList);
        } else {
            requestTab(0);
        }
    }

    /**
     * Same rule as showTabOne, for tab 2.
     */
    private void showTabTwo() {
        List<LBSOpus> dataList = repository.getOpusList(2);
        if (dataList != null && dataList.size() > 0 && view != null) {
            view.onLoaded(2, dataList);
        } else {
            requestTab(2);
        }
    }

    /**
     * Loads page 1 through requestOpusList, which needs a known location, and passes the whole
     * replaced list to view.onLoaded.
     */
    private void requestTab(final int tab) {
        repository.requestOpusList(tab, new OpusListCallback() {
            @Override
            public void onSuccess(List<LBSOpus> opusList) {
                if (view != null) {
                    view.onLoaded(tab, opusList);
                }
                // Only tab 0 reports to ApmDataEnum.NEARBY_OPUS_LOAD. The failure path also
                // records the reason under "fs" before finishing.
                if (tab == 0) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.NEARBY_OPUS_LOAD, true);
                    ApmManager.getInstance().finish(ApmDataEnum.NEARBY_OPUS_LOAD, -2L);

                }
            }

            @Override
            public void onFailure(String reasonStr) {
                if (view != null) {
                    view.onError(tab, reasonStr);
                }
                if (tab == 0) {
                    ApmManager.getInstance().addParam(ApmDataEnum.NEARBY_OPUS_LOAD, "fs", reasonStr);
                    ApmManager.getInstance().setSuccess(ApmDataEnum.NEARBY_OPUS_LOAD, false);
                    ApmManager.getInstance().finish(ApmDataEnum.NEARBY_OPUS_LOAD, -2L);
                }
            }
        });
    }

    /**
     * Success passes only the newly fetched page to view.onRefreshLoaded. On failure the
     * repository has already rolled back the page counter, and view.onStart is called with the
     * tab.
     */
    private void requestMoreTab(final int tab) {
        repository.loadMoreOpusList(tab, new OpusListCallback() {
            @Override
            public void onSuccess(List<LBSOpus> opusList) {
                if (view != null) {
                    view.onRefreshLoaded(tab, opusList);
                }
            }

            @Override
            public void onFailure(String reasonStr) {
                if (view != null) {
                    view.onStart(tab);
                }
            }
        });
    }

    /**
     * Clearing tab 0 makes the next selection of that tab miss the cache and request page 1 again
     * with the new zone.
     */
    @Override
    public void setZone(int zone) {
        repository.setZone(zone);
        //切换分区后清空0号列表
        repository.clearOpusList(0);
    }

    @Override
    public int getZone() {
        return repository.getZone();
    }

}
