/*
 * Turns taps on live-hall entries into screen changes: onClick maps a tapped item's tag to one
 * show method, and each show method reports analytics events through UmsReporter, marks the source
 * as "androidfanxing", and opens a fragment whose class is loaded by name, resetting the source
 * tracker if loading fails. The category entries share showClassifyDetailFragment, which picks an
 * enter-room event id from a numeric type code. Every method works through the held fragment and
 * its activity, so these must be set before any call. A static shared instance, built by
 * getInstance, can be rebound to different fragments.
 */
package com.zaltatro.fanxing.livehall.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.source.SourceTracker;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.bean.FxItemBean;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.userinfo.FxUserInfoActivity;

import java.util.ArrayList;

public class LiveHallClickLogic {
	public static final String EXTRA_ENTER_ROOM_EVENT_ID = "EXTRA_ENTER_ROOM_EVENT_ID";
	protected static final long CLICK_INTERVAL = 1000;// 1000毫秒
	/**
	 * Starts at construction time, so taps in the first second after construction are also
	 * ignored.
	 */
	protected long clickTime = System.currentTimeMillis();// 上次点击时间
	private AbsFrameworkFragment context;
	private ArrayList<FxItemBean> beans;
	/**
	 * The last fragment passed in stays held by the shared instance until another one is passed.
	 */
	private static LiveHallClickLogic INSTANCE;
	/**
	 * Only indexes 2, 3, 4, 5 and 11 are read, as default titles for good voice, girl, boy, new
	 * and music king; reordering this array changes those titles.
	 */
	int[] textIds= new int[]{R.string.fx_live_text_city, R.string.fx_live_text_square,
			R.string.live_anchor_good_sound, R.string.live_anchor_idol, R.string.fx_live_text_boys,
			 R.string.live_anchor_new_sound, R.string.fx_live_text_mv, R.string.fx_live_text_found,
			R.string.fx_live_text_myself, R.string.fx_live_text_ranking, R.string.fx_live_text_search,
			R.string.fx_main_music_king};
	private Activity mActivity;
	public LiveHallClickLogic(AbsFrameworkFragment context, ArrayList<FxItemBean> beans){
		this.context = context;
		this.beans = beans;
		this.mActivity = context.getActivity();
	}

	/**
	 * Later calls rebind the first instance to their argument; it is built with a null list, so
	 * its onClick never does anything.
	 */
	public static LiveHallClickLogic getInstance(AbsFrameworkFragment context){
		// The first caller's fragment builds the instance; later callers only swap in their
		// fragment and its activity.
		if(INSTANCE==null)
			INSTANCE = new LiveHallClickLogic(context,null);
		else if(INSTANCE.context!=context){
			INSTANCE.context = context;
			INSTANCE.mActivity = context.getActivity();
		}
		return INSTANCE;
	}
	
	/**
	 * A null bean list, as on the shared instance, makes every tap a no-op.
	 */
	public void onClick(int position){
		if(beans!=null){
			try {
				// Ignored taps do not move clickTime: with a tap accepted at t=1000, a tap at 1500
				// is dropped and one at 2100 is accepted.
				if (System.currentTimeMillis() - clickTime < CLICK_INTERVAL) {
					// 1秒钟内不能重复点击
					return;
				}
				// Updated before the item lookup, so a tap at a bad position still starts the
				// one-second block; the resulting index error is caught below.
				clickTime = System.currentTimeMillis();
				FxItemBean item = beans.get(position);
				if(item!=null){
					String title = item.getTag();
					// A null tag throws on the switch and is caught below; unknown tags fall
					// through and do nothing. Tags must match these strings exactly, including
					// "goodVice" and "classfy".
					switch (title) {
						case "sameCity"://同城
							jumpSameCity();
							break;
						case "girl"://美女
							showGirl(null);
							break;
						case "boy"://帅哥
							showBoy(null);
							break;
						case "goodVice"://好声音
							goodVoice(null);
							break;
						case "newMember"://新奇
							showNew(null);
							break;
						case "square"://酷派
							onKupaiClick(null);
							break;
						case "search"://查找
							showSearch();
							break;
						case "rank"://榜单
							showRank(null);
							break;
						case "classfy"://分类更多
							showClassiy();
							break;
						case "mine"://我的
							showMine(null);
							break;
						case "mobileLive"://手机直播
							showMobileLive(null);
							break;
						case "musicking"://音乐王
							showMusicKing(null);
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 点击同城
	 */
	public void jumpSameCity(){
		// Reported before navigating, so it is logged even if the fragment class fails to load.
		UmsReporter.report(mActivity, "fx_live_same_city");
		Bundle bundle =new Bundle();
		SourceTracker.forActivity(mActivity).setSource("androidfanxing");
		try {
			bundle.putString(EXTRA_ENTER_ROOM_EVENT_ID, "fx_click_samecitypage_room");
			@SuppressWarnings("rawtypes")
			Class cls=Class.forName("com.zaltatro.fanxing.livehall.fragment.CityLbsLiveFragment");
			context.startFragment(cls, bundle);
		    // Runs only after startFragment returns, so a failed load skips the page-start report.
		    statistic();
		} catch (Exception e) {
			e.printStackTrace();
			SourceTracker.forActivity(mActivity).reset();
		}
	}
	
	void statistic() {
    	UmsReporter.onPageStart(mActivity);
        UmsReporter.report(mActivity, EventIds.EVENT_ID);
	}
	
	/**
	 * 酷派
	 */
	public void onKupaiClick(String title){
		// Both reports happen before showMv; the two events at the end are sent whether or not
		// showMv opened anything.
		statistic();
		staticCommonClick();
		SourceTracker.forActivity(mActivity).setSource("androidfanxing");
		showMv(title);
		UmsReporter.report(mActivity, "fx_click_home_mvrank");
		UmsReporter.report(mActivity, "fx_click_home_artlivemodule");
	}
	
	
	
	/**
	 * 查看视频列表
	 */
	public void showMv(String title) {
		if (checkNetwork()) {
			Bundle bundle = new Bundle();
			SourceTracker.forActivity(mActivity).setSource("androidfanxing");
			try {
				ApmManager.getInstance().record(ApmDataEnum.FX_MV_INDEX, -2L);
				@SuppressWarnings("rawtypes")
				Class cls = Class.forName("com.zaltatro.fanxing.mv.FxMvIndexFragment");
				// With an empty or null title no "title" key is put, so the target fragment gets
				// no title key at all.
				if(!TextUtils.isEmpty(title)){
					bundle.putString("title", title);
				}
				context.startFragment(cls, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				SourceTracker.forActivity(mActivity).reset();
			}
		}
	}

	/**
	 * 发现广场
	 */
	public void showSuqare() {
		// Nothing in onClick calls this; the "square" tag goes to onKupaiClick instead.
		UmsReporter.report(mActivity, "fx_live_suqare");
		if (checkNetwork()) {
			Bundle bundle =new Bundle();
			
			bundle.putString("EXTRA_TYPE_NAME", "广场");
			bundle.putString("EXTRA_TITLE", "广场");
			bundle.putString(EXTRA_ENTER_ROOM_EVENT_ID, "fx_click_squarepage_room");
			SourceTracker.forActivity(mActivity).setSource("androidfanxing");
			try {
				@SuppressWarnings("rawtypes")
				Class cls=Class.forName("com.zaltatro.fanxing.livehall.fragment.squareFragment");
				context.startFragment(cls, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				SourceTracker.forActivity(mActivity).reset();
			}
		}
	}
	
	/**
	 * 网络判断：当前总是返回true
	 */
	public boolean checkNetwork() {
		if(!NetworkUtils.isNetworkConnected(mActivity)){
		}
		return true;
	}

	/**
	 * 好声音
	 */
	public void goodVoice(String title){
		statistic();
		staticCommonClick();
		// An empty title falls back to the string at textIds[2].
		if(TextUtils.isEmpty(title))
			showClassifyDetailFragment(1, context.getResources().getString(textIds[2]));
		else{
			showClassifyDetailFragment(1, title);
		}
		UmsReporter.report(mActivity, "fx_click_home_voice");
		UmsReporter.report(mActivity, "fx_click_home_artlivemodule");
		
	}
	
	private void staticCommonClick() {
		UmsReporter.report(mActivity, "fx_click_home_all_buttons");
	}
	
	/**
	 * 跳转到分类列表
	 * @param type
	 * @param title
	 */
	private void showClassifyDetailFragment(int type,String title) {
		if (checkNetwork()) {
			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_TYPE_ID", type);
			bundle.putString("EXTRA_TYPE_NAME", "精选");
			bundle.putString("EXTRA_TITLE", title);
			String eventId = "";
			// Type codes map to enter-room event ids; any other code leaves the id as an empty
			// string, which is still put in the bundle. For example, showMusicKing(null) sends
			// type 8, event "fx_click_originalpage_room", name "原创" and the title from
			// textIds[11].
			switch (type) {// 精选
			case 1:// 好声音大赛
				eventId = "fx_click_godvoicepage_room";
				break;
			case 2:// 美女
				eventId = "fx_click_goddesspage_room";
				break;
			case 3:// 新奇
				eventId = "fx_click_newguy_room";
				break;
			case 8:// 原唱
				eventId = "fx_click_originalpage_room";
				bundle.putString("EXTRA_TYPE_NAME", "原创");
				break;
			case 9:// 帅哥
				eventId = "fx_click_god_room";
				break;
			default:
				break;
			}
			bundle.putString(EXTRA_ENTER_ROOM_EVENT_ID, eventId);
			SourceTracker.forActivity(mActivity).setSource("androidfanxing");
			try {
				@SuppressWarnings("rawtypes")
				Class cls=Class.forName("com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment");
				context.startFragment(cls, bundle);
			} catch ( ClassNotFoundException e) {
				e.printStackTrace();
				SourceTracker.forActivity(mActivity).reset();
			}
		}
	}
	
	
	/**
	 * 美女
	 * */
	public void showGirl(String title){
		// Unlike goodVoice and showNew, the non-empty title is tested first; the effect is the
		// same.
		statistic();
		staticCommonClick();
		if(!TextUtils.isEmpty(title))
			showClassifyDetailFragment(2, title);
		else
			showClassifyDetailFragment(2, context.getResources().getString(textIds[3]));
		UmsReporter.report(mActivity, "fx_live_goddess");
	}
	
	
	/**
	 * 帅哥
	 * */
	public void showBoy(String title){
		statistic();
		staticCommonClick();
		if(!TextUtils.isEmpty(title))
			showClassifyDetailFragment(9, title);
		else
			showClassifyDetailFragment(9, context.getResources().getString(textIds[4]));
		UmsReporter.report(mActivity, "fx_live_malegods");
	}
	
	/**
	 * 新奇
	 * */
	public void showNew(String title){
		statistic();
		staticCommonClick();
		if(TextUtils.isEmpty(title))
			showClassifyDetailFragment(3, context.getResources().getString(textIds[5]));
		else
			showClassifyDetailFragment(3, title);
		UmsReporter.report(mActivity, "fx_live_rookie");
	}
	
	/**
	 * 我的
	 * @param title
	 */
	public void showMine(String title) {
		statistic();
		staticCommonClick();
		SourceTracker.forActivity(mActivity).setSource("androidfanxing");
		// A failure here resets the source tracker without logging, and "fx_live_my" is still
		// reported afterwards.
		try {
			gotoKanUserInfo(title);
		} catch (Exception e) {
			SourceTracker.forActivity(mActivity).reset();
		}
		UmsReporter.report(mActivity, "fx_live_my");
	}
	
	/**
	 * Opens an activity directly instead of a fragment, passing the current fanxing user id and
	 * fixed false flags for launch origin and messages.
	 */
	private void gotoKanUserInfo(String title) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("EXTRA_FROM_ACTIVITY", false);
		long curId = GlobalUser.getFanxingId();
		bundle.putLong("cur_user_id", curId);
		bundle.putBoolean("hasMsg", false);
		if(!TextUtils.isEmpty(title)){
			bundle.putString("title", title);
		}
		Intent intent =new Intent(mActivity, FxUserInfoActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
	
	/**
	 * 查找
	 */
	private void showSearch(){
		SourceTracker.forActivity(mActivity).setSource("androidfanxing");
		try {
			@SuppressWarnings("rawtypes")
			Class cls=Class.forName("com.zaltatro.fanxing.livehall.fragment.SearchMainFragment");
			// Opened with a null bundle; both reports below are sent whether or not the load
			// succeeded.
			context.startFragment(cls, null);
		} catch ( ClassNotFoundException e) {
			e.printStackTrace();
			SourceTracker.forActivity(mActivity).reset();
		}
		staticCommonClick();
		UmsReporter.report(mActivity, "fx_live_found_search");
	}
	
	/**
	 * 排行榜
	 */
	public void showRank(String title){
		// Does not set the source before loading, yet resets the tracker on failure; the rank
		// event is sent only after startFragment returns.
		Bundle bundle = new Bundle();
		try {
			@SuppressWarnings("rawtypes")
			Class cls=Class.forName("com.zaltatro.fanxing.livehall.fragment.RankFragment");
			if(!TextUtils.isEmpty(title)){
				bundle.putString("title", title);
			}
			context.startFragment(cls, bundle);
			UmsReporter.report(mActivity, "fx_live_rank");
		} catch ( ClassNotFoundException e) {
			e.printStackTrace();
			SourceTracker.forActivity(mActivity).reset();
		}
	}
	
	/**
	 * 分类更多
	 */
	private void showClassiy(){
		// Reports before loading and neither sets nor resets the source tracker.
		try {
			UmsReporter.report(mActivity, "fx_live_category_more");
			Bundle bundle=new Bundle();
			@SuppressWarnings("rawtypes")
			Class cls=Class.forName("com.zaltatro.fanxing.livehall.fragment.ClassifyFragment");
			context.startFragment(cls, bundle);
		} catch ( ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 手机直播
	 * @param title
	 */
	public void showMobileLive(String title) {
		try {
			UmsReporter.report(mActivity, "fx_click_mobilelist_home_btn");
			UmsReporter.report(mActivity, "fx_live_mobilelive");
			SourceTracker.forActivity(mActivity).setSource("androidfanxing");
			@SuppressWarnings("rawtypes")
			Class cls=Class.forName("com.zaltatro.fanxing.mobilelive.square.fragment.MobileLiveHomeFragment");
			Bundle bundle = new Bundle();
			// An empty or null title defaults to "手机直播"; the reports and source marking happen
			// before the class is loaded.
			if (TextUtils.isEmpty(title)) {
				bundle.putString("EXTRA_TITLE", "手机直播");
			}else{
				bundle.putString("EXTRA_TITLE", title);
			}
			context.startFragment(cls, bundle);
		} catch ( ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends no analytics events of its own, unlike the other category entries that share
	 * showClassifyDetailFragment.
	 */
	public void showMusicKing(String title) {
		if(!TextUtils.isEmpty(title))
			showClassifyDetailFragment(8, title);
		else
			showClassifyDetailFragment(8, context.getResources().getString(textIds[11]));
	}
}
