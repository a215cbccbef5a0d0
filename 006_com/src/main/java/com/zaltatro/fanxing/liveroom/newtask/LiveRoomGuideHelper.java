/*
 * Shows one-off overlay guides inside the live room for the new-user task flow. Each guide
 * inflates its ViewStub on first use and finds the inflated layout. It then sizes spacer views
 * from live-room measurements so the see-through gap lines up with the target UI, and hides itself
 * on tap. The owning activity provides the view lookups, LiveRoomActivity provides sizes and
 * helpers, and the shared Handler times the delayed show and hide steps. onGiftSent pairs the gift
 * guide with opening the gift store.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.TitlebarFragment;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.util.ImageUrlUtils;

public class LiveRoomGuideHelper implements NewTaskActionListener {

	/**
	 * Every stub and guide-layout lookup goes through this activity.
	 */
	private Activity activity;
	private LiveRoomActivity liveRoom;
	/**
	 * Posts the delayed steps: the 500 ms gift-guide reveal and the 2 s auto-hide of the award
	 * tip.
	 */
	private Handler handler;

	public LiveRoomGuideHelper(final Activity activity, final LiveRoomActivity liveRoom, final Handler handler) {
		this.activity = activity;
		this.liveRoom = liveRoom;
		this.handler = handler;
	}

	@Override
	public void showGrabSeatGuide() {// 显示抢座的引导
		// Switches the middle area to tab 1 and scrolls the fans list to its head so the seat row
		// sits under the guide's gap. This step is skipped when the activity has no middle helper.
		LiveRoomMiddleLayoutHelper middleHelper = liveRoom.getMiddleHelper();
		if (middleHelper != null) {
			middleHelper.selectTab(1);
			middleHelper.scrollFansToHead();
		}

		ViewStub grab_seat_guide_viewstub = (ViewStub) activity
				.findViewById(R.id.grab_seat_guide_viewstub);// 抢座的引导viewstub
		// Making a ViewStub visible inflates it and removes the stub from the hierarchy. On later
		// calls this lookup returns null, and the layout inflated the first time is found and
		// reused below.
		if (grab_seat_guide_viewstub != null) {
			grab_seat_guide_viewstub.setVisibility(View.VISIBLE);
		}
		final View grab_seat_guide_layout = activity.findViewById(R.id.grab_seat_guide_layout);// 抢座的引导layout
		grab_seat_guide_layout.setVisibility(View.VISIBLE);

		grab_seat_guide_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);

			}
		});

		View grab_seat_guide_top_view = grab_seat_guide_layout
				.findViewById(R.id.grab_seat_guide_top_view);// 抢座的引导top布局

		int videoHeight;
		videoHeight = liveRoom.applyWindowDim();

		// The top spacer covers the video height plus 35 dp. For example, a 600 px video with
		// dip2px giving 70 px for 35 dp yields 670 px.
		int guide_top_height = videoHeight + NetworkUtils.dip2px(activity, 35.0F);
		RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) grab_seat_guide_top_view.getLayoutParams();
		topLp.height = guide_top_height;
		View grab_seat_guide_middle_view = grab_seat_guide_layout
				.findViewById(R.id.grab_seat_guide_middle_view);// 抢座的引导中间布局

		int guide_middle_height;

		RelativeLayout.LayoutParams middleLp = (RelativeLayout.LayoutParams) grab_seat_guide_middle_view
				.getLayoutParams();
		// The middle spacer takes getFansTotal from the helper. Without a helper it keeps the
		// height it already has.
		guide_middle_height = middleHelper != null ? middleHelper.getFansTotal() : middleLp.height;
		middleLp.height = guide_middle_height;
	}

	@Override
	public void showFollowStarGuide() {
		ViewStub follow_star_guide_viewstub = (ViewStub) activity.findViewById(R.id.follow_star_guide_viewstub);// 关注主播的引导viewstub
		if (follow_star_guide_viewstub != null) {
			follow_star_guide_viewstub.setVisibility(View.VISIBLE);
		}

		final View follow_star_guide_layout = activity.findViewById(R.id.follow_star_guide_layout);// 关注主播的引导layout

		RelativeLayout fx_video = (RelativeLayout) activity.findViewById(R.id.fx_video);
		RelativeLayout.LayoutParams video = (RelativeLayout.LayoutParams) fx_video.getLayoutParams();
		// The video container is resized to the applyWindowDim result before the overlay appears,
		// so both share the same height.
		video.height = liveRoom.applyWindowDim();

		follow_star_guide_layout.setVisibility(View.VISIBLE);
		follow_star_guide_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);

			}
		});
	}

	@Override
	public void showShareStarGuide() {
		// The title bar stays hidden while the share guide is up and is unlocked again when the
		// guide is tapped away.
		final TitlebarFragment titleFra = liveRoom.applyMx3UiFix();
		if (titleFra != null) {
			titleFra.hideTitlebarPermanently();
		}
		ViewStub sharestar_guide_viewstub = (ViewStub) activity.findViewById(R.id.sharestar_guide_viewstub);// 分享主播给好友的引导viewstub
		if (sharestar_guide_viewstub != null) {
			sharestar_guide_viewstub.setVisibility(View.VISIBLE);
		}

		final View sharestar_guide_layout = activity.findViewById(R.id.sharestar_guide_layout);// 分享主播给好友的引导layout
		sharestar_guide_layout.setVisibility(View.VISIBLE);
		sharestar_guide_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				// titleFra is null when applyMx3UiFix returned null.
				if (titleFra != null) {
					titleFra.unlockTitlebarOnly();
				}
			}
		});

	}

	@Override
	public void onGiftSent(int giftType) {
		// The guide is requested first, but its layout only appears 500 ms later. By then
		// showGiftStore has already opened the store beneath it.
		showSendGiftGuide(giftType);
		liveRoom.showGiftStore(giftType);
	}

	@Override
	public void showAwardSuccess(NewTaskAwardsModel awardSucc) {
		// A null model shows nothing.
		if (awardSucc != null) {// 领取奖励提示
			ViewStub awards_success_tis_viewstub = (ViewStub) activity
					.findViewById(R.id.awards_success_tis_viewstub);// 引导的viewstub
			if (awards_success_tis_viewstub != null) {
				awards_success_tis_viewstub.setVisibility(View.VISIBLE);
			}

			final View awards_success_tis_layout = activity.findViewById(R.id.awards_success_tis_layout);// 领取奖励提示的layout
			awards_success_tis_layout.setVisibility(View.VISIBLE);

			com.zaltatro.common.volley.toolbox.NetworkImageView award_pic = (com.zaltatro.common.volley.toolbox.NetworkImageView) awards_success_tis_layout
					.findViewById(R.id.award_pic);// 奖励图片
			TextView tv2 = (TextView) awards_success_tis_layout.findViewById(R.id.tv2);// 奖励提示
			String awardPic = ImageUrlUtils.formatUrl(awardSucc.getAwardPic());
			award_pic.setImageUrl(awardPic, ImageLoadController.getImageLoader());
			// Joins the award name, "x", the count and a prompt. For example, name N and count 5
			// give "Nx5" followed by the prompt.
			tv2.setText(awardSucc.getAwardName() + "x" + awardSucc.getAwardNum() + "，快去送礼物吧！");

			// This tip has no tap handler, so the delayed post is the only thing that hides it,
			// after 2000 ms.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					awards_success_tis_layout.setVisibility(View.GONE);
				}
			}, 1000 * 2);
		}
	}

	public void showSendGiftGuide(int request_code) {// 显示送礼物的引导提示
		ViewStub send_gift_guide_viewstub = (ViewStub) activity.findViewById(R.id.send_gift_guide_viewstub);// 送礼物的引导viewstub
		if (send_gift_guide_viewstub != null) {
			send_gift_guide_viewstub.setVisibility(View.VISIBLE);
		}
		final View send_gift_guide_layout = activity.findViewById(R.id.send_gift_guide_layout);// 送礼物的引导layout
		// The reveal is deferred by 500 ms, while the spacer sizing below runs right away.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				send_gift_guide_layout.setVisibility(View.VISIBLE);
			}
		}, 500L);

		send_gift_guide_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		int[] rootLoc = new int[2];
		ResizeLayoutForLiveroom rootLayout = liveRoom.getResizeLayout();
		rootLayout.getLocationOnScreen(rootLoc);

		View send_gift_v1 = send_gift_guide_layout.findViewById(R.id.send_gift_v1);
		int appHeight = rootLayout.getHeight();
		// The top spacer is the root height minus 361 dp plus 8 px. For example, a 1920 px root
		// with dip2px giving 722 px yields 1206 px.
		int v1Height = appHeight - NetworkUtils.dip2px(activity, 361.0F) + 8;
		RelativeLayout.LayoutParams v1Lp = (RelativeLayout.LayoutParams) send_gift_v1.getLayoutParams();
		v1Lp.height = v1Height;

		View send_gift_v2 = send_gift_guide_layout.findViewById(R.id.send_gift_v2);

		int gridItemWidth = rootLayout.getWidth() / 4;
		// Splits the root width into four grid columns and takes half of the slack left beside a
		// 90 dp item. For example, 1080 / 4 = 270, minus 180 px, divided by 2 = 45 px. Integer
		// division truncates.
		int v2Width = (gridItemWidth - NetworkUtils.dip2px(activity, 90.0F)) / 2;
		RelativeLayout.LayoutParams v2Lp = (RelativeLayout.LayoutParams) send_gift_v2.getLayoutParams();
		v2Lp.width = v2Width;

		TextView send_gift_guide_text = (TextView) send_gift_guide_layout.findViewById(R.id.send_gift_guide_text);
		// NewTaskFragment sends 1 for cover type 3, which shows the rose prompt. It sends 0 for
		// cover type 4, which shows the star prompt. Any other code gets the fallback text.
		if (request_code == 1) {
			send_gift_guide_text.setText("表演那么精彩，送朵玫瑰支持艺人吧。");
		} else if (request_code == 0) {
			send_gift_guide_text.setText("送星星可以为艺人增加人气！");
		} else {
			send_gift_guide_text.setText("星星整合到这里啦！");
		}
	}
}
