/*
 * Shows the interview room's gift list as swipeable pages of grids with a dot indicator, and
 * broadcasts the gift the user taps. onViewCreated first wires the pager, adapter and indicator,
 * then requests the list for the room in LiveRoomState.roomCode. The callback fills the adapter
 * and restores the selection kept by GiftManager. Taps go through touchListener, which posts an
 * InterviewGiftSelectedEvent on the default EventBus and marks the same gift in every grid page.
 * refreshAdapter and setSelectedGift let the host clear or move the selection once the adapter
 * exists.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.interview.FGift;
import com.zaltatro.fanxing.pro.imp.interview.SGiftList;
import com.zaltatro.fanxing.pro.imp.interview.GiftListProtocol;
import com.zaltatro.fanxing.starinterview.adapter.InterviewGiftViewPageAdapter;
import com.zaltatro.fanxing.starinterview.entity.InterviewGiftSelectedEvent;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StarInterviewGiftGridFragment extends BaseFragment {

    private GiftViewPager giftViewPager;
    private GiftStoreCirclePageIndicator indicator;

    private InterviewGiftViewPageAdapter adapter;

    private View noDataView;
    private View loadingView;

    /**
     * Filled from GiftManager when the list arrives; -1 means no gift chosen.
     */
    private int selectedGiftIndex = -1;

    public StarInterviewGiftGridFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fx_starinterview_gift_pageview_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because loadGifts uses loadingView and adapter, which initViews
        // creates.
        initViews(view);
        loadGifts();
    }

    public void refreshAdapter() {
        // Both public methods do nothing until initViews has created the adapter.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    public void setSelectedGift(int index) {
        if (adapter != null) {
            adapter.locatePrevGift(index);
        }
    }

    private GiftViewPager.OnSingleTouchListener touchListener = new GiftViewPager.OnSingleTouchListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClicked(int position) {
            try {
                //礼物星加勾选
                EventBus.getDefault().post(new InterviewGiftSelectedEvent(adapter.gifts.get(position)));
                // The loop variable shadows the field, so the gift is read through
                // StarInterviewGiftGridFragment.this.adapter. Each grid page is redrawn so only
                // the tapped gift shows as selected.
                for (GiftGridAdapter adapter : adapter.gridAdapters) {
                    adapter.setSelectedGift(StarInterviewGiftGridFragment.this.adapter.gifts.get(position));
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    };

    private void initViews(View view) {
        giftViewPager = (GiftViewPager) view.findViewById(R.id.emoticon_viewpager);
        giftViewPager.setOnSingleTouchListener(touchListener);

        adapter = new InterviewGiftViewPageAdapter(mActivity, giftViewPager);
        giftViewPager.setAdapter(adapter);

        indicator = (GiftStoreCirclePageIndicator) view.findViewById(R.id.emoticon_indicator);
        // The indicator's fill colour follows the current skin.
        indicator.setFillColor(SkinResources.getColor(getActivity()));
        indicator.setViewPager(giftViewPager);

        noDataView = view.findViewById(R.id.gift_nodata_text);
        loadingView = view.findViewById(R.id.gift_loading_text);
    }

    private void loadGifts() {
        try {
            // The loading view is hidden again on success, on failure and when the request cannot
            // be started.
            loadingView.setVisibility(View.VISIBLE);

            new GiftListProtocol(mActivity).getGiftList(NumberUtils.parseInt(LiveRoomState.roomCode), new ResultCallback<SGiftList>() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(SGiftList result) {
                    loadingView.setVisibility(View.GONE);
                    // A null result and an empty list both show the no-data view.
                    if (result == null) {
                        noDataView.setVisibility(View.VISIBLE);
                        return;
                    }
                    List<FGift> gifts = result.getGiftListList();
                    if (gifts == null || gifts.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        selectedGiftIndex = -1;
                        selectedGiftIndex = GiftManager.getInstance().getSelectedGiftIndex();
                        System.out.println("--giftstar getGiftList" + selectedGiftIndex);
                        // The adapter gets the list together with the GiftManager index, so the
                        // gift chosen earlier is highlighted again.
                        adapter.setGifts(gifts, selectedGiftIndex);
                        adapter.notifyDataSetChanged();
                        adapter.notifyPrevSelected();
                        noDataView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // A failed request hides only the loading view; the no-data view is not shown.
                    loadingView.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            loadingView.setVisibility(View.GONE);
            Logger.d(e.getMessage());
        }
    }
}
