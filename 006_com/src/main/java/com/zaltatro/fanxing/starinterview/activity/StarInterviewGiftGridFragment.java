/*
 * Shows the gifts for a star interview room as a paged grid with a circle indicator. Once the view
 * exists, the pager, adapter and indicator are wired, and then the gift list for
 * LiveRoomState.roomId is requested. The callback hides the loading text and either shows the
 * no-data text or hands the gifts and the selected gift id from GiftService to the adapter.
 * Tapping a cell posts an InterviewGiftSelectedEvent on the default EventBus and marks the same
 * gift in every selection adapter that the page adapter holds.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftService;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.pro.imp.interview.FGift;
import com.zaltatro.fanxing.pro.imp.interview.SGiftList;
import com.zaltatro.fanxing.pro.imp.interview.GiftListProtocol;
import com.zaltatro.fanxing.starinterview.adapter.InterviewGiftViewPageAdapter;
import com.zaltatro.fanxing.starinterview.entity.InterviewGiftSelectedEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.List;
import com.zaltatro.fanxing.R;

public class StarInterviewGiftGridFragment extends BaseFragment {

	private GiftViewPager giftViewPager;
	private InterviewGiftViewPageAdapter giftAdapter;
	private GiftStoreCirclePageIndicator pageIndicator;
	private View noDataView;
	private View loadingView;
	/**
	 * It is -1 until a non-empty list arrives, and each such list overwrites it with the id from
	 * GiftService.
	 */
	private int selectedGiftId = -1;

	public StarInterviewGiftGridFragment() {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout parameters in the layout file are not
		// applied.
		return inflater.inflate(R.layout.fx_starinterview_gift_pageview_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// initViews must run first, because loadGifts uses loadingView and giftAdapter, which
		// initViews assigns.
		loadGifts();
	}

	/**
	 * Both public refresh methods do nothing until onViewCreated has built the adapter.
	 */
	public void refresh() {
		if (giftAdapter != null) {
			giftAdapter.refresh();
		}
	}

	public void refreshSelection(int prevId) {
		if (giftAdapter != null) {
			giftAdapter.updateSelection(prevId);
		}
	}

	private void initViews(View v) {
		this.giftViewPager = (GiftViewPager) v
				.findViewById(R.id.emoticon_viewpager);
		// touchListener is set by a field initializer, so it already exists when this line runs.
		this.giftViewPager.setOnSingleTouchListener(touchListener);
		this.giftAdapter = new InterviewGiftViewPageAdapter(this.mActivity,
				this.giftViewPager);
		this.giftViewPager.setAdapter(giftAdapter);

		this.pageIndicator = (GiftStoreCirclePageIndicator) v
				.findViewById(R.id.emoticon_indicator);
        pageIndicator.setFillColor(SkinResources.getThemeColor(getActivity()));
		this.pageIndicator.setViewPager(this.giftViewPager);
		noDataView = v.findViewById(R.id.gift_nodata_text);
		loadingView = v.findViewById(R.id.gift_loading_text);
	}

	private void loadGifts() {
		try {
			loadingView.setVisibility(View.VISIBLE);
			GiftListProtocol pro = new GiftListProtocol(this.mActivity);
			// The room id is kept as a string and converted here; what a non-numeric id turns into
			// depends on NumberParser.
			pro.request(NumberParser.toInt(LiveRoomState.roomId),
					new ResultCallback<SGiftList>() {

						@Override
						public void onSuccess(SGiftList t) {
							loadingView.setVisibility(View.GONE);
							if (t == null) {
								noDataView.setVisibility(View.VISIBLE);
							} else {
								List<FGift> gifts = t.getGiftListList();
								if (gifts == null || gifts.size() == 0) {
									noDataView.setVisibility(View.VISIBLE);
								} else {
									selectedGiftId = -1;
									selectedGiftId = GiftService.getInstance().getSelectedGiftId();
									System.out.println("--giftstar getGiftList" + selectedGiftId);
									giftAdapter.setGifts(gifts, selectedGiftId);
									giftAdapter.notifyDataSetChanged();
									giftAdapter.updatePages();
									noDataView.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							// On failure only the loading text is hidden; the no-data text and the
							// grid keep whatever state they had.
							loadingView.setVisibility(View.GONE);
						}

					});
		} catch (Exception e) {
			// Catches only failures thrown while building or sending the request, not failures
			// inside the callbacks.
			loadingView.setVisibility(View.GONE);
			Logger.d(e.getMessage());
		}
	}

	private GiftViewPager.OnSingleTouchListener touchListener = new GiftViewPager.OnSingleTouchListener() {

		@Override
		public void onItemClicked(int itemPosition) {
			// Any exception, such as one from an out-of-range position, ends the handling at that
			// point with nothing reported; an event already posted stays posted.
			try {
				EventBus.getDefault().post(new InterviewGiftSelectedEvent(giftAdapter.gifts.get(itemPosition)));
				// Every selection adapter gets the same gift and redraws, so all pages show a
				// single selection.
				for (GiftSelectionAdapter adapter : giftAdapter.selectionAdapters) {
					adapter.setSelectedGift(giftAdapter.gifts.get(itemPosition));
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e){

			}
		}

	};
}
