/*
 * Drives the header of the match screen. It looks up the header's child views once, routes their
 * clicks to fragments, the login flow or web pages, and repaints itself whenever the owner passes
 * new match, user, banner or matching data. updateMatchInfo is the central step: it picks one of
 * four states from the running flag, the remaining places and immunity, and in the open state it
 * starts a countdown. When that countdown finishes it re-enters updateMatchInfo as the closed
 * state and tells the registered listener. Banners run in an auto-scrolling pager wrapped in an
 * infinite-loop adapter, which is built on the first non-null banner list and refreshed
 * afterwards.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.common.widget.TopCropImageView;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.dto.sing.match.MatchBanner;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.H5WebEntrance;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.TextMutateDrawable;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinTextWithDrawable;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.match.adapter.BannerPagerAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.MatchTimeConfigProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class MatchHeaderView implements View.OnClickListener {
	private Activity activity;

	private MatchInfo matchInfo;
	private TextView opusNumText;
	/**
	 * Captured before any change so updateMatchInfo can restore the original look after using the
	 * highlight.
	 */
	private ColorStateList opusNumDefaultColors;
	private Typeface opusNumDefaultTypeface;
	private TextView remainDayText;
	private TopCropImageView bannerDefaultImage;
	private AutoRunViewPager bannerViewPager;
	private CircleFlowIndicator bannerIndicator;
	private InfiniteLoopViewPagerAdapter infiniteLoopAdapter;
	private BannerPagerAdapter bannerAdapter;

	private View userLogoutLayout;
	private SkinCommonWidgetCornerButton loginButton;
	private View userLoginLayout;
	private View myCourseLayout;
	private View myJudgesLayout;
	private TextView levelText;
	private KtvRatingBar ratingBar;
	private TextView myVoteRateText;

	private MatchResultView matchingView;

	private View songPushTitleLayout;
	private View songPushTitle;
	private TextView songTitleMsgText;

	private TextMutateDrawable ruleDrawable;
	private TextView goJudgesButton;
	private TextView dataUpdatingText;
	private TextView totalJudgesNumText;

	private  View privilegeLayout;
	private  SkinTextWithDrawable immunityDayText;
	private View placeFullView;
	private TextView timeOutTitleText;
	private TextView timeOutDescText;
	private TextView gotoJudgeText;
	/**
	 * At most one live timer; updateMatchInfo cancels the previous one before deciding whether to
	 * start another.
	 */
	private CountDownTimer countDownTimer;
	
	private UserMatchInfo userMatchInfo;
	/**
	 * Replaced by updateBanners, and the adapter is given the same list object.
	 */
	private List<MatchBanner> banners = new ArrayList<MatchBanner>();
	
	private KtvBaseFragment fragment;
	private ImageLoader imageLoader;

	/**
	 * Views must be looked up before listeners are bound, so initViews runs first; the activity is
	 * taken from the fragment here, so the fragment must be attached for it to be non-null.
	 */
	public MatchHeaderView(KtvBaseFragment mFragment, View headerView, ImageLoader _imageLoader) {
		fragment = mFragment;
		this.activity = mFragment.getActivity();
		this.imageLoader = _imageLoader;
		initViews(headerView);
		bindListeners();
	}

	/**
	 * Only looks up views and sets their starting visibility: the banner indicator, privilege
	 * layout, status title and full panel all start hidden.
	 */
	private void initViews(View headerView) {
		opusNumText = (TextView) headerView.findViewById(R.id.ktv_match_opus_num);
		opusNumDefaultColors = opusNumText.getTextColors();
		opusNumDefaultTypeface = opusNumText.getTypeface();
		remainDayText = (TextView) headerView.findViewById(R.id.ktv_match_remain_day);
		bannerDefaultImage = (TopCropImageView) headerView.findViewById(R.id.ktv_match_banner_default_img);
		bannerDefaultImage.setDefaultImageResId(R.drawable.ktv_match_banner_default);
		bannerViewPager = (AutoRunViewPager) headerView.findViewById(R.id.ktv_match_banner_view);
		// The default image stays visible until updateBanners shows the pager.
		bannerDefaultImage.setVisibility(View.VISIBLE);
		
		userLogoutLayout = headerView.findViewById(R.id.ktv_match_user_logout_layout);
		loginButton = (SkinCommonWidgetCornerButton) headerView.findViewById(R.id.ktv_match_login_btn);
		userLoginLayout = headerView.findViewById(R.id.ktv_match_user_login_layout);
		myCourseLayout = headerView.findViewById(R.id.ktv_match_head_my_course_layout);
		myJudgesLayout = headerView.findViewById(R.id.ktv_match_head_my_judges_layout);
		levelText = (TextView) headerView.findViewById(R.id.ktv_match_level_tv);
		ratingBar = (KtvRatingBar) headerView.findViewById(R.id.ktv_match_rating_bar);
		myVoteRateText = (TextView) headerView.findViewById(R.id.ktv_match_my_vote_rate);
		// The initial layout follows the session at construction; updateUserInfo later forces the
		// logged-in layout.
		setLoginState(UserSession.isLoggedIn());

		// The matching section is a separate MatchResultView built on the same header; its wait
		// display is switched by the state logic in updateMatchInfo.
		matchingView = new MatchResultView(fragment, headerView, imageLoader);

		songPushTitleLayout = headerView.findViewById(R.id.ktv_match_song_push_title_layout);
		songPushTitle = headerView.findViewById(R.id.ktv_match_song_push_title);
		songTitleMsgText = (TextView) headerView.findViewById(R.id.ktv_match_song_title_msg);

		ruleDrawable = (TextMutateDrawable) headerView.findViewById(R.id.ktv_match_rule);
		goJudgesButton = (TextView) headerView.findViewById(R.id.ktv_match_go_judges_btn);
		totalJudgesNumText = (TextView) headerView.findViewById(R.id.ktv_match_total_judges_num);
		privilegeLayout = headerView.findViewById(R.id.ktv_match_privilege_layout);
		immunityDayText = (SkinTextWithDrawable) headerView.findViewById(R.id.ktv_match_immunity_day_text);
		privilegeLayout.setVisibility(View.GONE);

		songPushTitleLayout.setVisibility(View.GONE);
		placeFullView = headerView.findViewById(R.id.ktv_match_place_full);
		timeOutTitleText = (TextView) headerView.findViewById(R.id.ktv_match_time_out_title);
		timeOutDescText = (TextView) headerView.findViewById(R.id.ktv_match_time_out_desc);
		gotoJudgeText = (TextView) headerView.findViewById(R.id.ktv_match_goto_judge);
		placeFullView.setVisibility(View.GONE);
		dataUpdatingText = (TextView) headerView.findViewById(R.id.ktv_match_data_updating);
		
		// Auto-scroll advances only while the fragment's menu is closed and the fragment is not
		// paused.
		bannerViewPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
			@Override
			public boolean canChangeNextPage() {
				return !MatchHeaderView.this.fragment.isMenuOpen() && !MatchHeaderView.this.fragment.paused;
			}
		});
		
		bannerIndicator = (CircleFlowIndicator) headerView.findViewById(R.id.ktv_match_banner_indicator);
		bannerIndicator.setVisibility(View.GONE);
		bannerIndicator.setIndicatorPadding(14F);
		// If decoding the indicator bitmaps runs out of memory, the error is only printed and
		// setup continues.
		try {
			bannerIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ktv_main_banner_indicator_not_selected));
	        bannerIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ktv_main_banner_indicator_selected));
        } catch (OutOfMemoryError e) {
	        e.printStackTrace();
        }
	}
	
	private void bindListeners() {
		ruleDrawable.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		gotoJudgeText.setOnClickListener(this);
		goJudgesButton.setOnClickListener(this);
		myCourseLayout.setOnClickListener(this);
		myJudgesLayout.setOnClickListener(this);
		privilegeLayout.setOnClickListener(this);
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// getRealPos maps the looping pager's position back to a banner index, so the dot
				// follows the real banner.
				if (bannerIndicator != null && bannerViewPager != null) {
					bannerIndicator.setIndicatorOffset(bannerViewPager.getRealPos());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (bannerIndicator != null && bannerViewPager != null) {
					bannerIndicator.setIndicatorOffset(bannerViewPager.getRealPos());
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		bannerViewPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Any non-null banner opens the match rule page; the banner itself only decides
				// whether anything opens.
				MatchBanner selectedBanner = bannerAdapter.getBanner(position);
				if (selectedBanner != null) {
					String url = ConfigUrls.getUrl(ConfigKeys.KTV_MATCH_RULE);
					H5WebEntrance.openH5Page(url);
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_match_login_btn) {
			// Login is offered only when a network is available; otherwise a toast is shown.
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ToastUtils.showToast(activity, R.string.comm_no_network);
			} else {
				LoginHelper.openLogin(activity);
			}
		} else if (id == R.id.ktv_match_goto_judge) {
			Bundle bundle = new Bundle();
			// matchInfo is dereferenced without a check, so updateMatchInfo must have run before
			// this click. The song id is passed only in the running state with a wait time;
			// otherwise the bundle is empty.
			if (matchInfo.getIsRunning() == 1 && !TextUtils.isEmpty(matchInfo.getWaitTime())) {
				int songId = matchInfo.getSongId();
				bundle.putInt(KtvIntent.KEY_SOURCE_ID, songId);
			}
			fragment.startFragmentFromRecent(JudgesMainFragment.class, bundle);
		} else if (id == R.id.ktv_match_go_judges_btn) {
			KtvStatistics.onEvent(activity, "ktv_click_pk_gojudge");
			fragment.startFragmentFromRecent(JudgesMainFragment.class, null);
		} else if (id == R.id.ktv_match_head_my_course_layout) {
			// Ignored until updateUserInfo has supplied data.
			if (userMatchInfo != null) {
				LoginHelper.runIfLoggedIn(activity, new Runnable() {
					@Override
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putParcelable("user_match_info", userMatchInfo);
						fragment.startFragment(MatchResultListFragment.class, bundle);
					}
				});
			}
		} else if (id == R.id.ktv_match_head_my_judges_layout) {
			LoginHelper.runIfLoggedIn(activity, new Runnable() {
				@Override
				public void run() {
					fragment.startFragment(JudgesCourseFragment.class, null);
				}
			});
		} else if(R.id.ktv_match_privilege_layout == id){
			// Fast repeat taps, and a zero or missing immunity, show nothing.
			if (!ClickThrottle.isFastClick() && matchInfo != null && matchInfo.getImmunity() > 0) {
				showImmunityTips(matchInfo.getImmunity());
			}
		} else if(R.id.ktv_match_rule == id){
			String url = ConfigUrls.getUrl(ConfigKeys.KTV_MATCH_RULE);
			H5WebEntrance.openH5Page(url);
		} 
	}

	public void updateMatchInfo(MatchInfo matchInfo) {
		this.matchInfo = matchInfo;
		// Remaining places are allowed minus joined, clamped at zero: allowNum 100 and joinNum 120
		// give 0, while 500 and 450 give 50, which is below 100 and so gets the highlight.
		int remainNum = matchInfo.getAllowNum() - matchInfo.getJoinNum();
		if(remainNum < 0){
			remainNum = 0;
		}
		// The highlight colour and bold face are set below 100 remaining and restored to the
		// original look otherwise.
		if (remainNum < 100) { // 剩余名额少于100时字体变色加粗
			opusNumText.setTextColor(Color.parseColor("#ff931f"));
			opusNumText.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			opusNumText.setTextColor(opusNumDefaultColors);
			opusNumText.setTypeface(opusNumDefaultTypeface);
		}
		opusNumText.setText(String.valueOf(remainNum));
		// The total vote text is passed through Html.fromHtml, so the formatted string resource
		// may carry markup.
		String totalVoteNum = fragment.getString(R.string.ktv_match_total_judges_num, matchInfo.getTotalVoteNum());
		totalJudgesNumText.setText(Html.fromHtml(totalVoteNum));
		String remainTime = matchInfo.getRemainDay();

		// A remaining time that contains 结束 uses the under-one-hour string, and any other uses the
		// day string; a null value leaves the previous text.
		if (remainTime != null) {
			if (remainTime.contains("结束")) {
				remainDayText.setText(fragment.getString(R.string.ktv_match_remain_time_less_one_hour, remainTime));
			} else {
				remainDayText.setText(fragment.getString(R.string.ktv_match_remain_day, remainTime));
			}
		}
		// The vote rate is only written for a logged-in user, so a logged-out view keeps whatever
		// text it had.
		if (UserSession.isLoggedIn()) {
			myVoteRateText.setText(fragment.getString(R.string.ktv_match_my_vote_rate, matchInfo.getMyVoteRate()));
		}
		
		// Cancelled on every update so that only the branch chosen below can start a new timer.
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		// Final copy of the clamped count for the timer's tick callback.
		final int pkNum = remainNum;
		
		if (matchInfo.getImmunity()>0) {
			privilegeLayout.setVisibility(View.VISIBLE);
			immunityDayText.setText(activity.getString(R.string.ktv_match_song_title_immunity, matchInfo.getImmunity()));
		} else {
			privilegeLayout.setVisibility(View.GONE);
		}
		// State order matters: the running flag is tested before the place count, so a flag of 1
		// or 2 wins even when places are full. The countdown runs only when the flag is neither
		// value and either places remain or immunity is nonzero.
		if (matchInfo.getIsRunning() == 1) {
			songTitleMsgText.setText(activity.getString(R.string.ktv_match_song_title_msg2));
			songPushTitleLayout.setVisibility(View.VISIBLE);
			placeFullView.setVisibility(View.GONE);
			if (matchingView != null) {
				matchingView.setWaitVisibility(View.VISIBLE);
				matchingView.setWaitInfo(matchInfo.getSongName(), matchInfo.getWaitTime());
			}
		} else if (matchInfo.getIsRunning() == 2) {
			songTitleMsgText.setText(activity.getString(R.string.ktv_match_song_title_msg4));
			
			// Uses the stored rest times when they are available; otherwise it requests them, and
			// loadMatchTimeConfig fills in the title asynchronously.
			MatchTimeConfigure matchTimeConfigure = MatchTimeConfigLoader.loadMatchTimeConfigure();
			if(matchTimeConfigure != null){
				timeOutTitleText.setText(activity.getString(R.string.ktv_match_time_out_title_config,matchTimeConfigure.getRestStart(),matchTimeConfigure.getRestEnd()));
			}else{
				loadMatchTimeConfig();
			}
			timeOutDescText.setText(activity.getString(R.string.ktv_match_time_out_desc));
			songPushTitleLayout.setVisibility(View.VISIBLE);

			if (matchingView != null) {
				matchingView.setWaitVisibility(View.GONE);
			}
			placeFullView.setVisibility(View.VISIBLE);
		}else if(remainNum <= 0 && matchInfo.getImmunity() == 0){
			songTitleMsgText.setText(activity.getString(R.string.ktv_match_song_title_msg3));
			timeOutTitleText.setText(activity.getString(R.string.ktv_match_num_full_title));
			timeOutDescText.setText(activity.getString(R.string.ktv_match_num_full_desc));
			songPushTitleLayout.setVisibility(View.VISIBLE);

			if (matchingView != null) {
				matchingView.setWaitVisibility(View.GONE);
			}
			placeFullView.setVisibility(View.VISIBLE);
		} else {
			if(countDownTimer == null){
				// getDeadline is read as seconds: a deadline of 90 gives a 90000 ms timer that
				// ticks each second, and each tick shows the remaining whole seconds as formatted
				// by TimeUtil.
				countDownTimer = new CountDownTimer(matchInfo.getDeadline() * 1000L, 1000L){
					@Override
					public void onTick(long millisUntilFinished) {
						String time = TimeUtil.formatSecondsClock(millisUntilFinished / 1000L);
						// The immunity message replaces the places message while immunity lasts;
						// pkNum is the count from the update that created this timer.
						if (matchInfo.getImmunity()>0){
							songTitleMsgText.setText(activity.getString(R.string.ktv_match_song_title_msg5, time));
						}else{
							songTitleMsgText.setText(activity.getString(R.string.ktv_match_song_title_msg1, String.valueOf(pkNum), time));
						}
					}
	
					@Override
					public void onFinish() {
						// Switching the flag to 2 and re-running the update shows the rest-period
						// panel before the listener hears of the finish.
						matchInfo.setIsRunning(2);
						updateMatchInfo(matchInfo);
						if(onFinishListener != null){
							onFinishListener.onCountDownFinish();
						}
					}
				};
				countDownTimer.start();
			}
			songPushTitleLayout.setVisibility(View.VISIBLE);
			if (matchingView != null) {
				matchingView.setWaitVisibility(View.GONE);
			}
			placeFullView.setVisibility(View.GONE);
		}
		// Outside the running state the stored PK scores are reset to zero.
		if (matchInfo.getIsRunning() != 1) {
			PreferenceUtils.putInt("keyPkResultMyScore", 0);
			PreferenceUtils.putInt("keyPkResultOpponentScore", 0);
		}
	}

	/**
	 * Hides every status panel behind an updating notice; nothing in this class hides the notice
	 * again.
	 */
	public void showDataUpdating() {
		dataUpdatingText.setVisibility(View.VISIBLE);
		songPushTitleLayout.setVisibility(View.GONE);
		if (matchingView != null) {
			matchingView.setWaitVisibility(View.GONE);
		}
		placeFullView.setVisibility(View.GONE);
	}
	
	/**
	 * Receiving user data switches to the logged-in layout regardless of the session.
	 */
	public void updateUserInfo(UserMatchInfo userMatchInfo) {
		this.userMatchInfo = userMatchInfo;
		setLoginState(true);
		// MatchGradeUtil splits the star count into a level for the LV. label and a remainder for
		// the rating bar.
		int starNum = userMatchInfo.getStarNum();
		int starLevel = MatchGradeUtil.getStarLevel(starNum);
		int starRemainder = MatchGradeUtil.getStarRemainder(starNum);
		levelText.setText("LV." + starLevel);
		ratingBar.setStarTotalCount(starRemainder);
	}

	public void updateBanners(List<MatchBanner> mBanners) {
		banners = mBanners;
		// Adapters are built once, on the first non-null list; later calls only go through the
		// refresh block below.
		if (mBanners != null && infiniteLoopAdapter == null) {
			if (mBanners.size() == 0) {
				// An empty list gets a blank banner added to the caller's own list, so the pager
				// has one page.
				MatchBanner initBanner = new MatchBanner();
				mBanners.add(initBanner);
				bannerAdapter = new BannerPagerAdapter(activity, mBanners, imageLoader);
				bannerIndicator.setCount(0);
			} else {
				bannerAdapter = new BannerPagerAdapter(activity, mBanners, imageLoader);
				// The indicator count is 0 for a single banner and the banner count otherwise, so
				// 3 banners give 3.
				bannerIndicator.setCount(mBanners.size() == 1 ? 0 : mBanners.size());
			}
			infiniteLoopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
			infiniteLoopAdapter.setMaxCount(200);
			bannerViewPager.setAdapter(infiniteLoopAdapter);
			bannerIndicator.requestLayout();
		}
		// Also runs right after the first build. It dereferences mBanners, so once the adapter
		// exists a null list must not be passed.
		if (infiniteLoopAdapter != null) {
			bannerAdapter.setBanners(mBanners);
			bannerIndicator.setCount(mBanners.size() == 1 ? 0 : mBanners.size());
			bannerIndicator.requestLayout();
			infiniteLoopAdapter.notifyDataSetChanged();
			bannerIndicator.setVisibility(View.VISIBLE);
			bannerViewPager.setVisibility(View.VISIBLE);
			
			// The default image is hidden 300 ms after the pager becomes visible, or at once when
			// the fragment has no handler.
			if (fragment.getHandler() != null) {
				fragment.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bannerDefaultImage.setVisibility(View.GONE);
					}
				}, 300);
			} else {
				bannerDefaultImage.setVisibility(View.GONE);
			}
		}
	}

	public void updateMatching(MatchMatchingEntity matchMatchingEntity) {
		if (matchingView != null) {
			matchingView.showMatchEntity(matchMatchingEntity);
		}
	}

	private void showImmunityTips(int day) {
		String tips = activity.getString(R.string.ktv_match_song_title_immunity_tips,day);
		View contentView = activity.getLayoutInflater().inflate(R.layout.ktv_lbs_same_city_opus_list_tips, null);
		TextView text = (TextView) contentView.findViewById(R.id.tips_text);
		// With skin tinting on, the background is tinted with the skin's common widget colour;
		// otherwise the plain drawable is used.
		if(SkinUtil.shouldTintWithSkin()){
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ktv_popup_showdow_immunity_bg_1);
			int color = SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET);
	    	ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(color);
	    	if (drawable != null){
	    		drawable.setColorFilter(colorFilter);
	    		contentView.setBackgroundDrawable(drawable);
	    	}
		}else{
			contentView.setBackgroundResource(R.drawable.ktv_popup_showdow_immunity_bg_1);
		}
		text.setText(tips);
		PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the focusable popup,
		// which PopupWindow needs for that on older Android versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Anchored below the privilege layout that was tapped.
		mPopupWindow.showAsDropDown(privilegeLayout);
	}
	
	public void setLoginState(boolean isLogin) {
		userLogoutLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
		userLoginLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * Fetches the rest-period times. On success each non-empty field is cached in preferences, and
	 * the title changes only when both start and end are present.
	 */
	private void loadMatchTimeConfig(){
		MatchTimeConfigProtocol protocol = new MatchTimeConfigProtocol(activity);
		protocol.request(new MatchTimeConfigProtocol.Callback() {
			@Override
			public void onSuccess(MatchTimeConfigure object) {
				if(object != null){
					if(!TextUtils.isEmpty(object.getRestStart())){
						PreferenceUtils.putString("keyKtvMatchRestStartTime", object.getRestStart());
					}
					if(!TextUtils.isEmpty(object.getRestEnd())){
						PreferenceUtils.putString("keyKtvMatchRestEndTime", object.getRestEnd());
					}
					if(!TextUtils.isEmpty(object.getResultTime())){
						PreferenceUtils.putString("keyKtvMatchResultTime", object.getResultTime());
					}
					if(!TextUtils.isEmpty(object.getRestStart()) && !TextUtils.isEmpty(object.getRestEnd())){
						timeOutTitleText.setText(activity.getString(R.string.ktv_match_time_out_title_config,object.getRestStart(),object.getRestEnd()));
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// On failure the last cached times are used, falling back to 21:00 and 22:00 when
				// none were ever stored.
				String restStartTime = PreferenceUtils.getString("keyKtvMatchRestStartTime", "21:00");
				String restEndTime = PreferenceUtils.getString("keyKtvMatchRestEndTime", "22:00");
				timeOutTitleText.setText(activity.getString(R.string.ktv_match_time_out_title_config,restStartTime,restEndTime));
			}
		});
	}
	
	
	/**
	 * Stops auto-scroll and cancels the countdown. The timer reference stays set, and the next
	 * updateMatchInfo cancels it again and may start a new one.
	 */
	public void stopBannerRunning(){
		if (bannerViewPager != null) {
			bannerViewPager.stopRunning();
		}
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
	}
	
	/**
	 * Told after the countdown finishes and the header has switched to the closed state; may be
	 * null.
	 */
	private CountDownFinishListener onFinishListener;
	public void setOnFinishListener(CountDownFinishListener listener){
		onFinishListener = listener;
	}
	
	public interface CountDownFinishListener{
		void onCountDownFinish();
	}

}
