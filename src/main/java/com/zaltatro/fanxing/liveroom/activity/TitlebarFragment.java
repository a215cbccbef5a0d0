/*
 * Drives the live room title bar: the star's name, level and room number, a back button, a
 * contribution entry, and panels for an MV director and an outline MV. bindViews runs from
 * onViewCreated and must come before any method that touches views. The star info bar is shown and
 * hidden through runnables posted on the bar view itself, and showing schedules a hide 3 s later.
 * barHidden decides whether the animated show and hide act at all. The director panel auto-hides
 * after 5 minutes through a caller-supplied Handler, so the same Handler must be passed to the
 * hide methods to cancel it.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvControllerHideEvent;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.UserLevelUtil;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.Queue;

public class TitlebarFragment extends BaseFragment {
	/**
	 * True from start to end of an animated hide; showBarAndCancelHide treats a bar in this state
	 * as needing to be shown again.
	 */
	private boolean animating = false;
	/**
	 * Set to 0 by the animated hide and to 1 by showBarAndCancelHide.
	 */
	private int state = 0;
	private View rootLayout;
	private TextView starNameText;
	private TextView roomIdText;
	private ImageViewCompat starLevelImage;
	private View backButton;
	private int titleHeight;
	private String title;
	private long sequence;
	private int mode;
	private Activity activity;
	private View outlineMvInfoLayout;
	private NetworkImageView outlineMvHeadImage;
	private TextView outlineMvTimeText;
	private View starInfoLayout;
	private View mvDirectorLayout;
	View starLayout;
	private NetworkImageView mvDirectorImage;
	private TextView mvDirectorNameText;
	Drawable viewersIcon;
	boolean debugFlag = false;
	int retryCount = 0;
	private Queue<String> pendingQueue = new LinkedList<String>();
	boolean disabled = false;
	protected long startTime = System.currentTimeMillis();
	/**
	 * Limit compared against measureNameWidth's result, in the units that method returns.
	 */
	private int maxNameWidth = 69;
	private TitlebarListener listener;
	Drawable starIcon;
	View contributionView;

	public TitlebarFragment() {
		// Prints the Hack class only when SupportConfig.hackEnabled is set; the same block recurs
		// in the listeners and runnables below.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fx_liveroom_titlebar_fragment,
				null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fields stay null until this runs, so methods touching views need the view created first.
		bindViews(view);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used to load animations and resources and for the back action; methods reading it need
		// the fragment attached.
		this.activity = activity;
	}

	/**
	 * Hides at once without animation; barHidden then stops the animated show and hide from acting
	 * until showBar clears it.
	 */
	public void hideBar() {
		barHidden = true;
		starInfoLayout.setVisibility(View.GONE);
	}

	public void showBar() {
		barHidden = false;
		starInfoLayout.setVisibility(View.VISIBLE);
		// Cancels a pending quick hide and schedules the animated one 3 s later.
		starInfoLayout.removeCallbacks(hideBarQuickRunnable);
		starInfoLayout.postDelayed(hideBarRunnable, 3000);
	}

	public interface TitlebarCallback {
	}

	private void bindViews(View rootView) {
		this.rootLayout = rootView.findViewById(R.id.root_layout);
		this.starNameText = (TextView) rootView.findViewById(R.id.starname_text);
		this.roomIdText = (TextView) rootView.findViewById(R.id.roomid_text);
		this.starLevelImage = (ImageViewCompat) rootView.findViewById(R.id.starlevel_imageview);
		starInfoLayout = rootView.findViewById(R.id.liveroom_star_info_layout);
		starLayout = rootView.findViewById(R.id.star_layout);
		backButton = rootView.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				DensityUtil.hideSoftInput(activity);
				activity.onBackPressed();
			}
		});

		// Bounds are set to the minimum size, since a Drawable needs bounds before it can be
		// drawn.
		viewersIcon = getResources().getDrawable(
				R.drawable.fx_liveroom_viewers);
		viewersIcon.setBounds(0, 0, viewersIcon.getMinimumWidth(),
				viewersIcon.getMinimumHeight());

		starIcon = getResources().getDrawable(
				R.drawable.fx_liveroom_icon_star);
		starIcon.setBounds(0, 0, starIcon.getMinimumWidth(),
				starIcon.getMinimumHeight());

		outlineMvInfoLayout = rootView
				.findViewById(R.id.fx_outlinemv_info_layout);
		outlineMvHeadImage = (NetworkImageView) rootView
				.findViewById(R.id.fx_outlinemv_info_head);
		outlineMvTimeText = (TextView) rootView
				.findViewById(R.id.fx_outlinemv_info_time);
		mvDirectorLayout = rootView.findViewById(R.id.fx_mv_director_outer);
		mvDirectorImage = (NetworkImageView) rootView.findViewById(R.id.fx_mv_director_image);
		mvDirectorNameText = (TextView) rootView.findViewById(R.id.mv_director_name);
		contributionView = rootView.findViewById(R.id.contribution);
		contributionView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Skipped when detached; the host is cast to LiveRoomActivity, so the fragment
				// must be hosted by one for this click to work.
				if (getActivity() != null) {
					((LiveRoomActivity) getActivity()).showRankingDialog();
					UmsReporter.onEvent(getActivity(), "fx_liveroom_songs");
				}
			}
		});

	}

	private String customRvId;
	private String customDirectorId;

	public void showDirector(FxRecordMv mvData, Handler handler){
		mvDirectorLayout.setVisibility(View.VISIBLE);
		mvDirectorImage.setImageUrl(mvData.getDirectorLogo(), ImageLoadController.getImageLoader());
		mvDirectorImage.setImageRound(true);
		String directorName = mvData.getDirectorName();
		mvDirectorNameText.setText(directorName);

		// measureNameWidth divides pixels by density, so at density 3 a 240 px name gives 80, over
		// 69, and a name longer than 5 characters such as "ABCDEFGH" becomes "ABCDE...".
		if (measureNameWidth(mvDirectorNameText, directorName) > maxNameWidth && directorName.length() > 5) {
			directorName = directorName.substring(0, 5) + "...";
		}
		mvDirectorNameText.setText(directorName);

		// Ids are kept as strings so hideDirectorIfMatch can compare them with incoming ids.
		customRvId = String.valueOf(mvData.getMvId());
		customDirectorId = String.valueOf(mvData.getDirectorUserId());
		// Removing first leaves only the latest timer, so each showDirector restarts the 300000 ms
		// (5 minute) auto-hide.
		handler.removeCallbacks(hideDirectorRunnable);
		handler.postDelayed(hideDirectorRunnable, 300000);
	}

	public void hideDirectorIfMatch(String rvId, String directorId,Handler handler){
	    Logger.debug("devtag","rvId = "+rvId+" customRvId = "+customRvId+" directorId = "+directorId+" customDirectorId = "+customDirectorId);
		// Both ids must match the director last shown; otherwise the panel and its timer are left
		// alone.
		if (rvId.equals(customRvId)
				&& directorId.equals(customDirectorId)) {
			mvDirectorLayout.setVisibility(View.GONE);
			handler.removeCallbacks(hideDirectorRunnable);
		}
	}

	public void hideDirector(Handler handler){
		mvDirectorLayout.setVisibility(View.GONE);
		handler.removeCallbacks(hideDirectorRunnable);
	}

	public Boolean isDirectorVisible() {
		if (mvDirectorLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Measures the glyph bounds in pixels with the view's own paint, then passes the width through
	 * dpToPx.
	 */
	public int measureNameWidth(TextView textView, String text) {
		Rect bounds = new Rect();
		TextPaint textPaint = textView.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int width = bounds.width();
		return dpToPx(getActivity(), width);
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Divides by density and rounds half up: 138 px at density 2.0 gives 69.5, truncated to
		// 69.
		return (int) (dp / scale + 0.5f);
	}

	public void resetBar() {
		if (barHidden == true) {
		}
	}

	public int getTitleHeight() {
		return this.titleHeight;
	}

	/**
	 * Posted on the caller's Handler by showDirector, not on a view.
	 */
	Runnable hideDirectorRunnable = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			Logger.debug("devtag","into run");
			mvDirectorLayout.setVisibility(View.GONE);
		}
	};

	final Runnable hideBarRunnable = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void run() {
			hideBarWithAnimation();
		}
	};

	final Runnable hideBarQuickRunnable = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void run() {
			hideBarQuick();
		}
	};

	public void hideBarWithAnimation() {
		// Only acts when the bar is not flagged hidden.
		if (barHidden == false) {
			state = 0;
			// Clears any other queued animated hide so it does not fire again after this one.
			starInfoLayout.removeCallbacks(hideBarRunnable);
			Animation hideAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.fx_hide_to_top);
			hideAnimation.setDuration(500);
			// The bar stays VISIBLE while it slides away; GONE is set only when the animation
			// ends, and animating marks that window.
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onAnimationStart(Animation animation) {
					animating = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					starInfoLayout.setVisibility(View.GONE);
					animating = false;
				}
			});

			starInfoLayout.startAnimation(hideAnimation);
			// The same Animation instance runs on both views, so they move together.
			starLayout.startAnimation(hideAnimation);

			// With no room info or an empty live name, an OutlinemvControllerHideEvent is posted
			// on the default EventBus alongside the bar hide.
			if (LiveRoomState.enterRoomInfo == null
					|| TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData()
							.getLiveName())) {
				EventBus.getDefault().post(new OutlinemvControllerHideEvent());
			}
		}
	}

	/**
	 * Unlike hideBarWithAnimation it ignores barHidden and animates only starInfoLayout;
	 * showBarAndScheduleHide schedules it.
	 */
	public void hideBarQuick() {
		starInfoLayout.removeCallbacks(hideBarQuickRunnable);
		Animation hideAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.fx_hide_to_top);
		hideAnimation.setDuration(500);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				starInfoLayout.setVisibility(View.GONE);
			}
		});
		starInfoLayout.startAnimation(hideAnimation);
	}

	public void showBarWithAnimation(boolean animate) {
		// Text is refreshed even when barHidden keeps the bar from showing.
		updateStarInfo();
		if (barHidden == false) {
			starInfoLayout.setVisibility(View.VISIBLE);
			if (animate) {
				Animation hideAnimation = AnimationUtils.loadAnimation(
						activity, R.anim.fx_show_from_top);
				hideAnimation.setDuration(500);
				starInfoLayout.startAnimation(hideAnimation);
				starLayout.startAnimation(hideAnimation);
			}
			// Re-arming makes the bar hide 3 s after the latest show.
			starInfoLayout.removeCallbacks(hideBarRunnable);
			starInfoLayout.postDelayed(hideBarRunnable, 3000);
		}
	}

	public void showBarAndScheduleHide() {
		starInfoLayout.setVisibility(View.VISIBLE);
		Animation hideAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.fx_show_from_top);
		hideAnimation.setDuration(500);
		starInfoLayout.startAnimation(hideAnimation);
		starInfoLayout.removeCallbacks(hideBarQuickRunnable);
		// Shows regardless of barHidden and pairs with the quick hide rather than the animated
		// one.
		starInfoLayout.postDelayed(hideBarQuickRunnable, 3000);
	}

	/**
	 * Shows the bar if needed and keeps it visible without the automatic hide.
	 */
	public void showBarAndCancelHide() {
		state = 1;
		// A bar still mid-hide is VISIBLE, so animating is checked too; without it the running
		// hide would finish and remove the bar.
		if (animating || !isBarVisible()) {
			showBarWithAnimation(true);
		}
		// Must follow showBarWithAnimation, which posts a hide; removing it afterwards keeps the
		// bar up until something else hides it.
		starInfoLayout.removeCallbacks(hideBarRunnable);
	}

	public boolean isBarVisible() {
		return starInfoLayout != null
				&& starInfoLayout.getVisibility() == View.VISIBLE;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
		if (debugFlag) {
		}
	}

	public void incrementSequence() {
		// setSequence stores the incremented value again.
		this.sequence++;
		setSequence(this.sequence);
	}

	public void setRoomNumber(int roomNumber) {
		if (roomIdText != null) {
			// roomIdText is null before bindViews, so earlier calls are dropped.
			roomIdText.setText("(房号: " + roomNumber + ")");
		}
	}

	public void updateStarInfo() {
		refreshStarInfo();
	}

	private void refreshStarInfo() {
		try {
			// Reads shared LiveRoomState; if enterRoomInfo or its star info is absent, the
			// exception is logged by message and the name and level keep their old values.
			String displayText = LiveRoomState.enterRoomInfo.getMmInfo()
					.getNickName();
			LogUtil.debug("LiveRoomActivity", "refreshStarInfo displayText ="
					+ displayText);
			starNameText.setText(displayText);
			starLevelImage.setImageResource(UserLevelUtil.getStarLevelResId(activity,
					LiveRoomState.enterRoomInfo.getMmInfo().getStarLevel()));

		} catch (Exception e) {
			Logger.error(e.getMessage());
		} catch (OutOfMemoryError error) {
			// An OutOfMemoryError raised here is swallowed after requesting garbage collection.
			System.gc();
		}
	}

	public void refresh() {
		updateStarInfo();
	}

	/**
	 * Read by the animated show and hide; hideBar and showBar set it.
	 */
	public boolean barHidden = false;

	public interface TitlebarListener {
		void onSelected(int mode);

		void onSelectedChanged(int mode, boolean old);

		boolean canSelect();
	}

	public void setListener(TitlebarListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void resetAndHide() {
		resetBar();
		starInfoLayout.removeCallbacks(hideBarRunnable);
		// Hides immediately without animation and leaves barHidden unchanged.
		starInfoLayout.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBarHeight() {
		// Returns the declared layout height, which for match_parent or wrap_content is a negative
		// constant rather than a measured size.
		return starInfoLayout.getLayoutParams().height;
	}

	public void showOutlineMv(String headUrl, String beginTime) {
		outlineMvInfoLayout.setVisibility(View.VISIBLE);
		outlineMvHeadImage.setImageRound(true);
		headUrl = ImageUrlUtil.formatUrl(headUrl);
		outlineMvHeadImage.setImageUrl(headUrl, ImageLoadController.getImageLoader());
		outlineMvTimeText.setText(beginTime);
	}

	public void setContributionMargin(boolean isGushiMode) {

		// Returns early before bindViews or onAttach have run.
		if (contributionView == null || activity == null) {
			return;

		}

		ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) contributionView
				.getLayoutParams();
		Resources resources = activity.getResources();
		int margin1 = resources
				.getDimensionPixelOffset(R.dimen.fx_contribution_margin_top1);
		int margin2 = resources
				.getDimensionPixelOffset(R.dimen.fx_contribution_margin_top2);

		// Gushi mode takes the first top margin dimension, any other mode the second; the params
		// object is changed in place.
		if (isGushiMode) {
			marginLp.setMargins(0, margin1, 0, 0);
		} else {
			marginLp.setMargins(0, margin2, 0, 0);
		}

		if (starLayout != null) {
			// Changing margins in place does not relayout by itself, so a layout pass is requested
			// on starLayout.
			starLayout.requestLayout();
		}

	}
}
