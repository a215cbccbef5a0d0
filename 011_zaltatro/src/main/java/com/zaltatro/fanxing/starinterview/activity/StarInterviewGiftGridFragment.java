/*
 * Shows the room's gift list as a paged grid and broadcasts the gift a user taps. onViewCreated
 * builds the pager, adapter, indicator and status views, then requests the list, whose callback
 * fills the adapter or shows the empty view. Taps post an InterviewGiftSelectedEvent on EventBus
 * and mark that gift selected in every grid adapter.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.pro.imp.info.GiftListApi;
import com.zaltatro.fanxing.starinterview.adapter.InterviewGiftViewPageAdapter;
import com.zaltatro.fanxing.starinterview.entity.InterviewGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.proto.show.Fgift;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 礼物
 */
public class StarInterviewGiftGridFragment extends BaseFragment {
    private GiftViewPager giftPager;
    private GiftStoreCirclePageIndicator pageIndicator;
    private InterviewGiftViewPageAdapter pagerAdapter;
    private ImageLoader imageLoader;
    private View noDataView, loadingView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied.
        return inflater.inflate(R.layout.fx_liveroom_gift_pageview_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before the request starts, as its callbacks touch loadingView,
        // noDataView and pagerAdapter.
        initViews(view);
        markViewReady();
    }


    public void onDestroyView() {
        super.onDestroyView();
        if (imageLoader != null) {
        	// Paused, then released; initViews makes a fresh loader for each new view.
        	imageLoader.pause();
        	imageLoader.release();
        }
    }
    


	private void initViews(View v) {
        giftPager = (GiftViewPager) v.findViewById(R.id.emoticon_viewpager);
        giftPager.setOnSingleTouchListener(touchListener);
        // One loader per view, shared with the pager adapter for gift images.
        imageLoader = new ImageLoader(activity, "fanxing");
        pagerAdapter = new InterviewGiftViewPageAdapter(activity, imageLoader);
        giftPager.setAdapter(pagerAdapter);
        pageIndicator = (GiftStoreCirclePageIndicator) v
                .findViewById(R.id.emoticon_indicator);
        pageIndicator.setFillColor(SkinResources.getThemeColor(getActivity()));
        pageIndicator.setViewPager(giftPager);
        noDataView = v.findViewById(R.id.gift_nodata_text);
        loadingView = v.findViewById(R.id.gift_loading_text);
    }
	
	private GiftViewPager.OnSingleTouchListener touchListener = new GiftViewPager.OnSingleTouchListener() {
        @Override
        public void onItemClicked(int itemPosition) {
            try {
                // itemPosition indexes pagerAdapter.gifts directly; a bad index throws and the
                // catch drops the tap silently.
                EventBus.getDefault().post(
                        new InterviewGiftSelectedEvent(pagerAdapter.gifts
                                .get(itemPosition)));
                // Every grid page is told the selection, so each page's highlight reflects the
                // same gift.
                for (GiftGridAdapter adapter : pagerAdapter.gridAdapters) {
                    adapter.setSelectedGift(pagerAdapter.gifts.get(itemPosition));
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    };


    
	private void markViewReady() {		
		try {
			loadingView.setVisibility(View.VISIBLE);
			GiftListApi protocol = new GiftListApi(activity);
			// The room id comes from the shared LiveRoomInfo.roomIdString, parsed to an int.
			protocol.fetchGiftList(NumberParser.parseInt(LiveRoomInfo.roomIdString), new DataCallback<Fgift.SGiftList>() {
				@Override
				public void onSuccess(Fgift.SGiftList result) {
					loadingView.setVisibility(View.GONE);
					// A null result and an empty list both show the no-data view.
					if (result == null) {
						noDataView.setVisibility(View.VISIBLE);
					} else {
						List<Fgift.FGift> gifts = result.getGiftListList();
						if (gifts == null || gifts.size() == 0) {
							noDataView.setVisibility(View.VISIBLE);
						} else {
							pagerAdapter.setGifts(gifts);
							pagerAdapter.notifyDataSetChanged();
							noDataView.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailure(int status, String errorMsg) {
					// Failure only hides the loading view; the no-data view keeps its current
					// visibility.
					loadingView.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			// Setup errors also hide the loading view and are logged.
			loadingView.setVisibility(View.GONE);
			FxLog.error(e.getMessage());
		}
	}
    
}
