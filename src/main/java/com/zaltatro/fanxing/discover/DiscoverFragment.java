/*
 * Shows the discovery screen: it inflates its layout, binds six entry views with itself as their
 * click listener, and sets the title through the title delegate. A click is dispatched by view id
 * and opens a ranking, category, star interview or listening fragment, the mall activity or a live
 * room. Each branch also reports an event through UmsReporter. The star interview entry and its
 * red marker start hidden, and a click on that entry stores a flag in PrefsManager and hides the
 * marker.
 */
package com.zaltatro.fanxing.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.discover.listen.ListenLiveFragment;
import com.zaltatro.fanxing.livehall.fragment.ClassifyFragment;
import com.zaltatro.fanxing.livehall.fragment.RankFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

/**
 * 发现Fragment
 */
public class DiscoverFragment extends FXStatusBarTintDelegateFragment implements View.OnClickListener {
	/**
	 * Preference keys assigned in the constructor. Of the three, only showClickKey is read in this
	 * class, by the star interview click.
	 */
	private String showIdKey;
	private String showStatusKey;
	private String showClickKey;
	private static final String TAG = DiscoverFragment.class.getName();
	private View classifyView;
	private View rankView;
	private View mallView;
	private View starInterviewView;
	private View fxTingView;
	private View encounterView;
	private TextView interviewTitle;
	private ImageViewCompat interviewRedIcon;
	private ImageViewCompat interviewMore;
	private ImageViewCompat interviewLiveImg;
	private TextView interviewContent;

	public DiscoverFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		showIdKey = "interview_showid";
		showStatusKey = "interview_showstatus";
		showClickKey = "interview_showclick";
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the layout's root element are not
		// applied; the lint warning for that is suppressed.
		return inflater.inflate(R.layout.fx_discover_fragment_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rankView = view.findViewById(R.id.rank_view);
		mallView = view.findViewById(R.id.mall_view);
		starInterviewView = view.findViewById(R.id.starinterview_view);
		fxTingView = view.findViewById(R.id.fx_ting_view);
		encounterView = view.findViewById(R.id.encounter_view);
		classifyView=view.findViewById(R.id.classify_view);

		rankView.setOnClickListener(this);
		mallView.setOnClickListener(this);
		starInterviewView.setOnClickListener(this);
		fxTingView.setOnClickListener(this);
		encounterView.setOnClickListener(this);
		classifyView.setOnClickListener(this);
		
		interviewTitle = (TextView) view.findViewById(R.id.interview_title);
		interviewRedIcon = (ImageViewCompat) view.findViewById(R.id.interview_red_icon);
		// The marker starts hidden and nothing in this class shows it; only the star interview
		// click hides it again.
		interviewRedIcon.setVisibility(View.GONE);
		interviewMore = (ImageViewCompat) view.findViewById(R.id.interview_more);
		interviewLiveImg= (ImageViewCompat) view.findViewById(R.id.interview_live_img);
		interviewContent= (TextView) view.findViewById(R.id.interview_content);
		
		setupTitleDelegate();
		setTitleText();
		// Hidden right after its click listener was set, and no code in this class makes it
		// visible again.
		starInterviewView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		Logger.debug(TAG, "onFragmentResume");
	}

	private void setupTitleDelegate() {
		enableTitleDelegate();
	}

	private void setTitleText() {
		getTitleDelegate().setTitle("发现");
	}
	
	
	@Override
	public void onClick(View v) {
		// Compared by id because one listener serves all six entry views; an id that matches no
		// branch does nothing.
		int resId = v.getId();
		if (resId == R.id.rank_view) {
			startFragment(RankFragment.class, new Bundle());
			UmsReporter.report(mActivity, "fx_click_home_found_rank");
		} else if(resId==R.id.classify_view){
			startFragment(ClassifyFragment.class, new Bundle());
			UmsReporter.report(getActivity(),"fx_click_home_found_category");

		}else if (resId == R.id.mall_view) {
			Intent it = new Intent(mActivity, MallActivity.class);
			// Marks the mall intent with a boolean extra saying it was started from an activity.
			it.putExtra("EXTRA_FROM_ACTIVITY", true);
			startActivity(it);
			LogUtil.log("Kavren", "侧边栏-商城");
			UmsReporter.report(mActivity, "fx_click_home_found_store");
		} else if (resId == R.id.starinterview_view) {
			LogUtil.log("Kavren", "星月坊击事件统计");
			UmsReporter.report(getActivity(), "fx_click_home_found_starlive");
			Bundle bundle = new Bundle();
			bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
			startFragment(StarInterviewHomeFragment.class, bundle);
			// Stores in PrefsManager, under showClickKey, that the entry was clicked, and then
			// hides the marker.
			PrefsManager.getInstance().putBoolean(showClickKey, true);
			interviewRedIcon.setVisibility(View.GONE);
		} else if (resId == R.id.fx_ting_view) {
			LogUtil.log("Kavren", "星月坊击事件统计");
			// An empty bundle, so the listening fragment opens without arguments.
			final Bundle bundle = new Bundle();
			startFragment(ListenLiveFragment.class, bundle);
			UmsReporter.report(getActivity(),"fx_click_home_found_listennice");
		} else if (resId == R.id.encounter_view) {
			Intent intent = new Intent(mActivity,LiveRoomActivity.class);
			// Opens LiveRoomActivity with only the TYPE extra and no room id.
			intent.putExtra("TYPE", 112);
			startActivity(intent);
			UmsReporter.report(getActivity(),"fx_kan_main_random");
		}
	}
}
