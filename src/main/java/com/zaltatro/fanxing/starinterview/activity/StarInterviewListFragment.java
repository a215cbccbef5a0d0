/*
 * Shows a pull-to-refresh list of interview shows and lets the user pick one to play. The list
 * passed in through newInstance is shown first, minus the show now playing. reload then fetches
 * page 1 from InterviewListProtocol to replace it, and pulling up fetches later pages and appends
 * them. Each response passes through requestList, which drops it if a reload started after the
 * request, then through requestCallback and handleListResult, which share page, hasMore,
 * appendMode and loadingMore. A click checks the show's video limit, login and VIP state, then
 * either posts a VideoChangeEvent or opens a dialog toward login or VIP.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.interview.InterviewListProtocol;
import com.zaltatro.fanxing.pro.imp.interview.SGetInterviewList;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.adapter.ProgramListAdapter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StarInterviewListFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private ProgramListAdapter adapter = null;

    /**
     * Next page to request. It starts at 1, is reset by reload and goes up after each successful
     * response.
     */
    private int page;
    private boolean hasMore;
    /**
     * True while a request is in flight, so a second pull-up doesn't start another loadMore.
     */
    private boolean loadingMore;
    private ListView listView;
    ShowDetail playingShow = null;
    /**
     * When set, handleListResult skips any incoming show whose non-zero showId equals this one's.
     */
    private ShowDetail excludedShow = null;
    private Dialog vipDialog;
    /**
     * Backing list of shows. The arguments fill it, a reload replaces it and loadMore appends to
     * it.
     */
    List<ShowDetail> showList = null;

    /**
     * Copies the list into an ArrayList because the Bundle stores it with putSerializable, under
     * the same key that initViews reads back.
     */
    public static StarInterviewListFragment newInstance(List<ShowDetail> showDetailList, ShowDetail playingShow) {
        StarInterviewListFragment f = new StarInterviewListFragment();
        Bundle args = new Bundle();
        args.putSerializable("STARINTERVIEW_DATA_LIST", new ArrayList<ShowDetail>(showDetailList));
        args.putSerializable("KEY_ROOM_INFO", playingShow);
        f.setArguments(args);
        return f;
    }

    public StarInterviewListFragment() {
        page = 1;
        hasMore = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_star_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first, because reload sets the mode of refreshListView and needs it
        // assigned.
        initViews(view);
        reload();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog that is still open when the view goes away, so it doesn't outlive the
        // screen it was built on.
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }

    private void initViews(View view) {
        if (getArguments() != null) {
            showList = (ArrayList<ShowDetail>) getArguments().getSerializable("STARINTERVIEW_DATA_LIST");
            playingShow = (ShowDetail) getArguments().getSerializable("KEY_ROOM_INFO");
        }

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.program_listview);
        listView = (ListView) refreshListView.getRefreshableView();
        adapter = new ProgramListAdapter(mActivity);
        listView.setAdapter(adapter);
        refreshListView.setOnLastItemVisibleListener(lastItemListener);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // With no network the header is closed at once instead of waiting for a
                        // response that is never requested.
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            refreshListView.onRefreshComplete();
                            return;
                        } else {
                            reload();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Closes the footer indicator after a second even when loadMore doesn't
                        // run, such as when a load is already in flight.
                        scheduleRefresh(1000);

                        if (!loadingMore) {
                            loadingMore = true;
                            loadMore();
                        }

                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    return;
                }
                ShowDetail show = adapter.getItem((int) id);
                // A limit of 1 needs both login and VIP, and any other value plays directly. The
                // login check comes first, so a logged-out user gets code 1108008 even when not
                // VIP.
                if (show.getVideoLimit() == 1) {
                    if (GlobalUser.isLogin()) {
                        if (UserEnvironment.isVip()) {//用户是VIP，又登陆了，可以收看。
                            playShow(show);
                        } else {
                            showVipDialog(1108009, "这个视频只有星河VIP用户才能观看哦。");
                        }
                    } else {
                        showVipDialog(1108008, "这个视频只有星河VIP用户才能观看哦，请先登录。");
                    }
                } else {//没有限制观看视频的条件，可以收看
                    playShow(show);
                }
            }
        });

        // Shows the list passed in right away, before reload's response replaces it.
        applyShowList();
    }

    // 1108008：未登录；1108009：非VIP用户
    private void showVipDialog(final int code, String msg) {
        String confirmText;
        if (code == 1108008) {
            confirmText = "登录";
        } else if (code == 1108009) {
            confirmText = "开通星河VIP";
        } else {
            confirmText = "开通星河VIP";
        }
        vipDialog = DialogUtils.showConfirmDialog(mActivity, msg, confirmText, "取消",
                new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        // Any exception from dismissing or starting the next screen is caught and
                        // ignored here.
                        try {
                            dialog.dismiss();
                            if (code == 1108008) {
                                // Login state is checked again at click time, so a user who logged
                                // in while the dialog was open isn't sent to the login screen.
                                if (!GlobalUser.isLogin())
                                    startActivity(new Intent(mActivity,
                                            KgUserLoginAndRegActivity.class));
                            } else if (code == 1108009) {
                                finish();
                                // 跳转到VIPInfoFragment；
                                openVipInfo();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });

        // Cancelling with the back key ends the same way as the cancel button: dismiss, then
        // finish.
        vipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void openVipInfo() {
        try {
            // Looks the class up by name at run time. If it can't be found, the exception is
            // printed and nothing opens.
            Class<?> vipInfo = Class
                    .forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent intent = new Intent(mActivity, vipInfo);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playShow(ShowDetail show) {
        playingShow = show;
        // Only records the choice and posts the event on the default EventBus; playback is left to
        // whichever subscriber receives it.
        EventBus.getDefault().post(new StarInterviewPlayActivity.VideoChangeEvent(playingShow));
    }

    private void applyShowList() {
        if (showList != null && !showList.isEmpty()) {
            List<ShowDetail> shows = showList;
            // Removes the playing show by matching review URL, and shows with an empty URL on
            // either side are kept. shows is the same list object as showList, so the removal
            // changes showList too.
            if (playingShow != null) {
                Iterator<ShowDetail> iterator = shows.iterator();
                while (iterator.hasNext()) {
                    ShowDetail interview = iterator.next();
                    if (!TextUtils.isEmpty(playingShow.getReviewUrl()) && !TextUtils.isEmpty(interview.getReviewUrl()) &&
                            playingShow.getReviewUrl().equals(interview.getReviewUrl())) {
                        iterator.remove();
                    }
                }
            }
            adapter.replaceItems(shows);
        }
    }

    protected void reload() {
        page = 1;
        hasMore = true;
        // appendMode false makes the response replace the list. loadingMore true blocks pull-up
        // loads until the response arrives.
        appendMode = false;
        loadingMore = true;
        // Raising reloadCount makes requestList drop any response to a request started before this
        // reload.
        reloadCount++;
        // BOTH turns pull-up back on after an earlier empty page switched it off.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestList();
    }

    protected void loadMore() {
        appendMode = true;
        // With no more pages, pull-up is switched off and the call ends without a request.
        if (!hasMore) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            loadingMore = false;
            return;
        }

        requestList();
    }

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Reaching the last item shows the footer and closes it again after a second; it
            // doesn't load a page itself.
            scheduleRefresh(1000);
            refreshListView.footerRefreshView();

        }
    };

    private boolean appendMode = false;
    private int reloadCount;

    private void requestList() {
        // Captures the reload generation. For example, a loadMore sent while reloadCount is 2 and
        // answered after a reload raised it to 3 is ignored, so old pages never land in the fresh
        // list. loadMore leaves reloadCount alone, so its responses count as long as no reload
        // followed.
        final int generation = reloadCount;
        new InterviewListProtocol(getActivity()).getInterviewList(page, new ResultCallback<SGetInterviewList>() {
            @Override
            public void onSuccess(SGetInterviewList data) {
                if (generation == reloadCount) {
                    requestCallback.onSuccess(data);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (generation == reloadCount) {
                    requestCallback.onFail(errorCode, errorMessage);
                }
            }
        });
    }

    private ResultCallback<SGetInterviewList> requestCallback = new ResultCallback<SGetInterviewList>() {
        @Override
        public void onSuccess(SGetInterviewList data) {
            refreshListView.onRefreshComplete();
            // The page goes up on every success, even an empty one. A reload asks for page 1 and
            // sets page to 2, and the next loadMore asks for page 2.
            page++; //请求的页数+1
            List<ShowDetail> newList = data.getShowDetailList();
            // An empty or missing page marks the end, and the mode below then turns pull-up off.
            hasMore = newList != null && newList.size() > 0;
            // appendMode is read when the response arrives, not when the request was sent.
            handleListResult(newList, appendMode);
            loadingMore = false;
            refreshListView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            // A failed pull from the start closes its header too; it spun on without end.
            refreshListView.onRefreshComplete();
            // With hasMore false, the next loadMore turns pull-up off instead of retrying; only a
            // reload sets it back to true.
            hasMore = false;
            loadingMore = false;
        }
    };

    private void handleListResult(List<ShowDetail> lists, boolean appendMode) {
        // An empty or null page leaves both showList and the adapter untouched.
        if (lists == null || lists.isEmpty()) {
            return;
        }
        List<ShowDetail> newShowDetails = new ArrayList<ShowDetail>();
        for (ShowDetail show : lists) {
            // Null shows pass this filter and are kept.
            if (show != null && excludedShow != null) {
                if (show.getShowId() != 0 && excludedShow.getShowId() != 0
                        && show.getShowId() == excludedShow.getShowId()) {
                    continue;
                }
            }
            newShowDetails.add(show);
        }
        // Appending adds to showList and the adapter without dropping the playing show. Only a
        // replace removes it, by the same review-URL match as applyShowList.
        if (appendMode) {
            showList.addAll(newShowDetails);
            adapter.appendItems(newShowDetails);
        } else {
            showList = newShowDetails;
            if (playingShow != null) {
                Iterator<ShowDetail> iterator = newShowDetails.iterator();
                while (iterator.hasNext()) {
                    ShowDetail interview = iterator.next();
                    if (!TextUtils.isEmpty(playingShow.getReviewUrl()) && !TextUtils.isEmpty(interview.getReviewUrl()) &&
                            playingShow.getReviewUrl().equals(interview.getReviewUrl())) {
                        iterator.remove();
                    }
                }
            }
            adapter.replaceItems(newShowDetails);

        }

        adapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 starts a refresh and completes it at once, which closes any
            // pull-to-refresh indicator left open.
            switch (msg.what) {
                case 2:
                    refreshListView.setRefreshing(true);
                    refreshListView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }
    };

    private void scheduleRefresh(int delay) {
        // Only one close is ever pending. Calls at 0 ms and 600 ms with a 1000 ms delay give a
        // single close at 1600 ms, and a delay of 0 or less posts at once.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        if (delay > 0) {
            handler.sendEmptyMessageDelayed(2, delay);
        } else {
            handler.sendEmptyMessage(2);
        }
    }
}
