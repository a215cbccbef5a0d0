/*
 * Shows the thirty-day contribution ranking in a list and keeps it up to date from two sources.
 * bindViews wires the views, reads starId from the host activity's intent and calls loadData.
 * loadData either shows a no-network notice or fetches the ranking with ThirtyDayRankProtocol.
 * Socket events with cmd 1706 are parsed on a background scheduler and applied on the main thread.
 * Either path refills rankList, which the adapter reads, or shows a no-data notice when the list
 * it receives is null or empty.
 */
package com.zaltatro.fanxing.mobilelive.contributionlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.mobilelive.contributionlist.protocol.ThirtyDayRankProtocol;
import com.zaltatro.fanxing.mobilelive.contributionlist.entity.ContributionRankMsg;
import com.zaltatro.fanxing.mobilelive.contributionlist.entity.ContributionResponse;
import com.zaltatro.fanxing.mobilelive.contributionlist.entity.LiveroomContributionEntity;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FxThirtyDayContributionFragment extends DelegateFragment {

    /**
     * Shared with the adapter by reference, so every update clears and refills this instance and
     * then calls notifyDataSetChanged; replacing the field would disconnect the list from the
     * adapter.
     */
    private List<LiveroomContributionEntity> rankList = new ArrayList<>();
    private PullToRefreshListView listView;
    private ContributionListAdapter adapter;
    private TextView noticeText;
    private View noticeView, loadingView, retryButton;
    private ImageView noticeImage;
    /**
     * Left at 0 if the activity has no intent or the intent lacks a starId extra.
     */
    private long starId;

    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is set; otherwise construction
     * does nothing.
     */
    public FxThirtyDayContributionFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_30_day_contribution_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log("ThirtyDayContribution", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    void bindViews(View view) {
        listView = view.findViewById(R.id.fx_liveroom_listview);
        noticeText = view.findViewById(R.id.fx_liveroom_notice_txt);
        noticeView = view.findViewById(R.id.fx_liveroom_notice);
        retryButton = view.findViewById(R.id.fx_retry_btn);
        noticeImage = view.findViewById(R.id.fx_liveroom_notice_image);
        // Created before loadData is called, because both callbacks notify this adapter.
        adapter = new ContributionListAdapter(getActivity(), rankList);
        listView.setAdapter(adapter);
        loadingView = view.findViewById(R.id.loading_view);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            starId = intent.getLongExtra("starId", 0);
        }

        // Placed after starId is read, so the fetch uses the value from the intent.
        loadData();

        retryButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Reloads only when connected, so a click while offline leaves the current notice
                // showing.
                if (NetworkUtil.isConnected(mActivity)) {
                    loadData();
                }
            }
        });
    }

    private void loadData() {

        // When offline, no fetch is started; the no-network text and image are shown, and the
        // retry button is made visible.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            retryButton.setVisibility(View.VISIBLE);
            noticeText.setText(R.string.no_network_tip_toast);
            noticeImage.setImageResource(R.drawable.fx_live_no_network);
            loadingView.setVisibility(View.GONE);
            noticeView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            ThirtyDayRankProtocol currentRankProtocol = new ThirtyDayRankProtocol(getActivity());
            currentRankProtocol.fetch(starId, new JsonCallback<ContributionResponse>(ContributionResponse.class) {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onFailure(int code, String message, ProtocolError error) {
                    // A failure shows the no-data notice, and any rows already in rankList are
                    // kept.
                    loadingView.setVisibility(View.GONE);
                    noticeView.setVisibility(View.VISIBLE);
                    noticeText.setText("暂无数据");
                    noticeImage.setImageResource(R.drawable.fx_no_data);
                }

                @Override
                public void onSuccess(ContributionResponse response, long elapsedRealtime) {
                    List<LiveroomContributionEntity> rankVOList = response.getRankVOList();

                    loadingView.setVisibility(View.GONE);

                    // An empty or null list shows the notice but does not clear rankList, so
                    // earlier rows remain under it.
                    if (rankVOList == null || rankVOList.size() <= 0) {
                        noticeView.setVisibility(View.VISIBLE);
                        noticeText.setText("暂无数据");
                        noticeImage.setImageResource(R.drawable.fx_no_data);
                    } else {
                        rankList.clear();
                        rankList.addAll(rankVOList);
                        adapter.notifyDataSetChanged();
                        noticeView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onEventBackgroundThread(final SocketMessageEvent event) {
        // Events with any other cmd are ignored and never reach the base class handler.
        if (event.cmd == 1706) {
            // Parsing happens on the computation scheduler, and the view updates are moved to the
            // main thread.
            Observable.just(event.msg)
                    .observeOn(Schedulers.computation())
                    .map(new Func1<String, ContributionRankMsg>() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public ContributionRankMsg call(String s) {
                            return JsonParser.fromJson(s, ContributionRankMsg.class);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ContributionRankMsg>() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call(ContributionRankMsg contributionRankMsg) {
                            // Takes only thirtyList from the message content.
                            List<LiveroomContributionEntity> thirtyList = contributionRankMsg.content.thirtyList;
                            loadingView.setVisibility(View.GONE);
                            if (thirtyList == null || thirtyList.size() <= 0) {
                                noticeView.setVisibility(View.VISIBLE);
                                noticeText.setText("暂无数据");
                                noticeImage.setImageResource(R.drawable.fx_no_data);
                            } else {
                                rankList.clear();
                                rankList.addAll(thirtyList);
                                adapter.notifyDataSetChanged();
                                noticeView.setVisibility(View.GONE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        // Errors from parsing or from the update step land here and are dropped,
                        // so the screen keeps its previous state.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });

            // Runs only for cmd 1706 events, after the subscription has been set up.
            super.onEventBackgroundThread(event);
        }


    }
}
