/*
 * Shows the week-star reward details screen. onViewCreated binds the views, sets up the title bar
 * and starts loadData. loadData asks WeekStarProtocol.loadDetail for the model. Its callback then
 * calls either showDetail or showError. Exactly one of three panels (loading, content, refresh) is
 * visible at a time, and tapping the refresh panel runs the same load sequence again.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import java.util.List;

public class WeekStarDetailFragment extends FXStatusBarTintDelegateFragment implements View.OnClickListener {
	private View contentView;
	private View refreshView;
	private View loadingView;
	private TextView refreshText;
	private TextView superStarAwardText;
	private NetworkImageView giftImage;
	private TextView giftNameText;
	private TextView weekStarAwardText;
	private TextView giftsText;
	/**
	 * Finishing the activity is posted to a main-looper Handler, so it runs on a later pass of the
	 * main thread instead of inside the click dispatch. getActivity() is read only when the
	 * Runnable runs.
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					getActivity().finish();
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_liveroom_weekstar_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableTitleDelegate();
		getTitleDelegate().setMenuEnabled(false);
		getTitleDelegate().setTitle("周星动态");
		getTitleDelegate().setBackClickListener(backClickListener);
		contentView = view.findViewById(R.id.fx_weekstar_detail_view);
		refreshView = view.findViewById(R.id.fx_weekstar_refresh_view);
		refreshView.setOnClickListener(this);
		refreshText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
		// The refresh panel is only shown on failure, so its text is fixed to the network error
		// string once here.
		refreshText.setText(R.string.fx_net_err);
		loadingView = view.findViewById(R.id.fx_weekstar_loading_view);
		superStarAwardText=(TextView) view.findViewById(R.id.superstar_award);
		giftImage=(NetworkImageView) view.findViewById(R.id.supperstar_gift_img);
		giftNameText=(TextView) view.findViewById(R.id.superstar_gift_name);
		weekStarAwardText=(TextView) view.findViewById(R.id.weekstar_award);
		giftsText=(TextView) view.findViewById(R.id.gifts);
		// The gift name colour is read from the current skin at view creation.
		giftNameText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
		// loadData runs last because it toggles the panels bound just above.
		loadData();
	}

	/**
	 * Each call hides content and refresh and shows loading. It then uses a new protocol object
	 * for the request. The refresh click calls this again, which restarts the same sequence.
	 */
	private void loadData() {
		contentView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		WeekStarProtocol proctol = new WeekStarProtocol(getActivity());
		proctol.loadDetail(new WeekStarProtocol.DetailCallback() {

			@Override
			public void onSuccess(WeekStarDetailModel model) {
				// A successful response with no model is treated the same as a failed request.
				if (model == null) {
					showError();
				} else {
					showDetail(model);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errType) {
				showError();
			}
		});
	}

	private void showDetail(WeekStarDetailModel model) {
		contentView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		// The award value goes through String.valueOf and then toColoredHtml, and the coloured
		// Spanned is appended between two fixed strings. SpannableStringBuilder keeps that span
		// when handed to setText. For example, an award of 5000 puts "5000" in the font colour
		// between the plain text.
		SpannableStringBuilder sbS=new SpannableStringBuilder();
		sbS.append("    只要夺得以下礼物周星榜第一位，即可获得官方送出的\n");
		sbS.append(toColoredHtml(String.valueOf(model.getSuperStarAward())));
		sbS.append("星币额外奖励哦~");
		superStarAwardText.setText(sbS);
		
		// This is the same fixed wording as above, filled with getWeekStarAward instead.
		SpannableStringBuilder sbW=new SpannableStringBuilder();
		sbW.append("    只要夺得以下礼物周星榜第一位，即可获得官方送出的\n");
		sbW.append(toColoredHtml(String.valueOf(model.getWeekStarAward())));
		sbW.append("星币额外奖励哦~");
		weekStarAwardText.setText(sbW);
		List<SuperStarModel> superStarList = model.getSuperStarList();
		// Only the first super-star entry is used. With a null or empty list, or a null first
		// entry, the image and name keep whatever the layout gave them.
		if(superStarList != null && !superStarList.isEmpty()) {
			SuperStarModel star = superStarList.get(0);
			if(star != null) {
				// The icon path is expanded to a full URL before being loaded through the shared
				// image loader.
				giftImage.setImageUrl(ImageUrlUtils.getFullUrl(star.getGiftIcon()), ImageLoadController.getImageLoader());
			}
			if(star != null) {
				giftNameText.setText(star.getGiftName());
			}
		}
		// The week-star list value from the model is passed directly to setText.
		giftsText.setText(model.getWeekStarList());
	}

	private void showError() {
		contentView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the refresh panel is handled; clicks from any other view are ignored.
		int viewId = v.getId();
		if (viewId == R.id.fx_weekstar_refresh_view) {
			loadData();
		}
	}
	/**
	 * The text is placed between the font tags as is, so Html.fromHtml also parses any markup
	 * inside it.
	 */
	public Spanned toColoredHtml(String text) {
		return Html.fromHtml("<font color=\"#ff9600\">"+text+"</font>");
	}
}
