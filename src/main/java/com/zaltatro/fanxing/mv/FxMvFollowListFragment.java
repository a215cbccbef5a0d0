/*
 * Lists the MVs of artists the logged-in user follows, one row per MV, with pull-to-refresh and
 * paged load-more. The data listener's refresh and loadMore ask the loader for a page, and
 * handler, which the loader is built with, turns result messages into list updates or notices. The
 * page counter, the refreshing flag, mvList and the seen user ids are shared between the listener
 * and handler. A response that arrives with refreshing false clears mvList and the seen ids and
 * resets the page counter to 1.
 */
package com.zaltatro.fanxing.mv;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.base.entity.KGLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.KGSecondPageLoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvFollowEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvFollowListEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvFollowMvEntity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.zaltatro.fanxing.R;

public class FxMvFollowListFragment extends FxMvListBaseFragment {
    MvListDataHelper loader;
    MvFollowAdapter adapter;
    /**
     * Items requested per page. It is also compared with the total and the page counter to decide
     * whether more pages remain.
     */
    int pageSize = 20;
    /**
     * Total count reported by the last data response.
     */
    private int total = 0;
    boolean hasMore = false;
    /**
     * True only after loadMore, and it tells handler to append the response instead of replacing
     * the list.
     */
    boolean refreshing = false;
    /**
     * Account whose follow list is loaded, taken from the logged-in user on each refresh.
     */
    private long accountId = 0;
    ArrayList<FxMvFollowMvEntity> mvList = new ArrayList<FxMvFollowMvEntity>();
    /**
     * User ids already shown, used to drop an artist who appears again on a later page.
     */
    private List<Long> userIds = new ArrayList<Long>();
    /**
     * Every message first ends the pull-to-refresh indicator. Message 1004 carries the list entity
     * in obj, 0 shows the network error, 1005 and 1006 show notices, and other values are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    showNetworkError();
                    break;
                case 1004:
                    listView.setRefreshing(true);
                    listView.onRefreshComplete();
                    FxMvFollowListEntity fxMvFollowListEntity = (FxMvFollowListEntity) msg.obj;
                    total = fxMvFollowListEntity.getTotal();
                    List<FxMvFollowEntity> back = fxMvFollowListEntity.getStarMvList();
                    if (back != null && back.size() > 0) {
                        // A first-page response replaces the list and restarts the seen ids and
                        // the page counter before the paging check.
                        if (!refreshing) {
                            mvList.clear();
                            userIds.clear();
                            page = 1;
                        }
                        // With total 45 and pageSize 20: page 1 gives 45 <= 20 false, so page
                        // becomes 2. Page 2 gives 45 <= 40 false, so page becomes 3. Page 3 gives
                        // 45 <= 60, so load-more turns off.
                        if (total <= pageSize * page) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            page++;
                        }
                        back = filterDuplicates(back);
                        mvList.addAll(toMvList(back));
                        adapter.setData(mvList);
                        adapter.notifyDataSetChanged();
                    } else {
                        showNotice("您关注的艺人还没MV作品哦", getResources().getDrawable(R.drawable.fx_no_data));
                        hasMore = false;
                    }

                    // BOTH enables pulling up at the end to load more; otherwise only pull-down
                    // refresh remains.
                    if (hasMore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    //APM 性能统计表现
                    int sizeFlag = 0;
                    // Reports the filtered entry count to APM, or 0 when the response had no list,
                    // then ends the timing as a success.
                    if (back != null){
                        sizeFlag = back.size();
                    }
                    ApmManager.getInstance().addParam(ApmDataEnum.MV_FOLLOW_LIST, "sf", String.valueOf(sizeFlag));
                    ApmManager.getInstance().setSuccess(ApmDataEnum.MV_FOLLOW_LIST, true);
                    ApmManager.getInstance().end(ApmDataEnum.MV_FOLLOW_LIST, -2L);
                    //APM 性能统计表现
                    break;
                case 1005:
                    showNotice("您关注的艺人还没MV作品哦", getResources().getDrawable(R.drawable.fx_no_data));
                    hasMore = false;
                    break;
                case 1006:
                    showNotice("您还没有关注的艺人", getResources().getDrawable(R.drawable.fx_no_data));
                    break;
                default:
                    break;
            }
        }
    };

    // 过滤重复的艺人
    private List<FxMvFollowEntity> filterDuplicates(List<FxMvFollowEntity> list) {
        // Removes in place each entry whose user id was already seen, on this page or an earlier
        // one, and records new ids in userIds. If page 1 held users 7 and 9 and page 2 holds 9 and
        // 12, page 2 keeps only 12. An exception is printed, and the list is returned filtered
        // only up to that point.
        try {
            if (mvList == null || list == null || list.isEmpty()) {
                return list;
            }

            for (Iterator<FxMvFollowEntity> it = list.iterator(); it.hasNext(); ) {
                FxMvFollowEntity entity = it.next();
                if (userIds.contains(entity.getUserId())) {
                    it.remove();
                    continue;
                }
                userIds.add(entity.getUserId());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Shows the no-network tip with the retry button visible, unlike showNotice, which hides it.
     */
    public void showNetworkError() {
        tipDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
        tipText = getString(ResourceIds.StringIds.fx_network_error_tips);
        clickRefreshBtn.setVisibility(View.VISIBLE);
        showTip();
    }

    /**
     * 将按用户分批的MV展开为单个MV集合
     */
    private List<FxMvFollowMvEntity> toMvList(List<FxMvFollowEntity> mvList) {
        // Each source entry holds one user and that user's MVs, and every MV becomes its own row.
        // Each row carries the user's fields plus mvS, the user's MV count, and mvNum, its index.
        // A user with 3 MVs yields rows with mvNum 0, 1 and 2, each with mvS 3.
        List<FxMvFollowMvEntity> mvs = new ArrayList<FxMvFollowMvEntity>();
        for (FxMvFollowEntity fxMvFollowEntity : mvList) {
            List<FxMvEntity> tmp_mvs = fxMvFollowEntity.getUserMvList();
            for (int i = 0; i < tmp_mvs.size(); i++) {
                FxMvFollowMvEntity tmp_mv = new FxMvFollowMvEntity();
                tmp_mv.userLogo = fxMvFollowEntity.userLogo;
                tmp_mv.nickName = fxMvFollowEntity.nickName;
                tmp_mv.userId = fxMvFollowEntity.userId;
                tmp_mv.status = fxMvFollowEntity.status;
                tmp_mv.mvTotal = fxMvFollowEntity.mvTotal;
                tmp_mv.roomId = fxMvFollowEntity.roomId;

                tmp_mv.mvS = tmp_mvs.size();
                tmp_mv.mvNum = i;
                tmp_mv.mvId = tmp_mvs.get(i).mvId;
                tmp_mv.title = tmp_mvs.get(i).title;
                tmp_mv.actorName = tmp_mvs.get(i).actorName;
                tmp_mv.actorKugouId = tmp_mvs.get(i).actorKugouId;
                tmp_mv.actorUserId = tmp_mvs.get(i).actorUserId;
                tmp_mv.addTime = tmp_mvs.get(i).addTime;
                tmp_mv.duration = tmp_mvs.get(i).duration;
                tmp_mv.coverUrl = tmp_mvs.get(i).coverUrl;
                tmp_mv.playCnt = tmp_mvs.get(i).playCnt;
                tmp_mv.degrees = tmp_mvs.get(i).degrees;
                tmp_mv.directorName = tmp_mvs.get(i).directorName;
                tmp_mv.commentCnt = tmp_mvs.get(i).commentCnt;
                mvs.add(tmp_mv);
            }
        }
        return mvs;
    }

    /**
     * Returns a new listener on each call. It keeps no state of its own, so the login handlers can
     * build one just to call refresh.
     */
    @Override
    public DataLoadListener createDataLogic() {

        return new DataLoadListener() {
            @Override
            public void loadMore(int page) {
                // Marks the next response as an append. It requests the fragment's page field, not
                // the page argument.
                refreshing = true;
                loader.loadFollowMvs(accountId, FxMvFollowListFragment.this.page, pageSize);
            }

            @Override
            public void refresh() {
                // Without a network, shows the error and skips the load.
                if (!UserEnvironment.isNetworkAvailable()) {
                    NetworkUtils.showNoNetworkToast(getActivity());
                    showNetworkError();
                    return;
                }
                // A positive id means the user is logged in: hide the login prompt, clear the
                // append flag and load page 1. Otherwise the not-logged-in notice is shown.
                if (GlobalUser.getKugouId() > 0) {
                    loginHidden = true;
                    accountId = GlobalUser.getKugouId();
                    refreshing = false;
                    showLoading();
                    FxMvFollowListFragment.this.page = 1;
                    loader.loadFollowMvs(accountId, 1, pageSize);
                } else {
                    loginHidden = false;
                    showNotice("您还未登录", getResources().getDrawable(R.drawable.comm_msg_nologin));
                }
            }
        };

    }

    /**
     * On login, refreshes so the list loads for the new account.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            loginHidden = true;
            createDataLogic().refresh();
        }
    }

    /**
     * Reposts the login as a KGSecondPageLoginSuccessEvent on the default bus, then refreshes like
     * the other login event.
     */
    public void onEventMainThread(KGLoginSuccessEvent event) {
        if (event != null) {
            loginHidden = true;
            //做一次中转 发通知
            EventBus.getDefault().post(new KGSecondPageLoginSuccessEvent());
            createDataLogic().refresh();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader is built with handler before the views are created, so it exists before any
        // refresh or loadMore call reaches it.
        loader = new MvListDataHelper(handler, getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Shows a tip with the given text and image and the retry text, with the retry button hidden.
     */
    private void showNotice(String notice, Drawable drawable) {
        tipText = notice;
        tipDrawable = drawable;
        retryText = getString(ResourceIds.StringIds.fx_mv_retry);
        clickRefreshBtn.setVisibility(View.GONE);
        showTip();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built over mvList itself, and handler later passes the same list to
        // setData.
        adapter = new MvFollowAdapter(mvList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        UmsReporter.onEvent(getActivity(), "fx_click_coolmv_concernlist");
        // For a logged-in user, the first refresh is posted 400 ms later on this thread's looper.
        if (GlobalUser.getKugouId() > 0) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshData();

                }
            }, 400);
        }

    }

    /**
     * Pauses image loading while the list flings and resumes it for any other scroll state.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (SCROLL_STATE_FLING == scrollState) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
}
