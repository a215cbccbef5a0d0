/*
 * Routes a tap on a live-hall grid entry to the screen that entry stands for. The constructor
 * keeps the host fragment, its activity and the entry list. onClick allows one tap per second,
 * reads the tapped item's tag and calls one private open method per known tag; a tag not in the
 * switch does nothing. Most open methods report analytics events, show a loading dialog and start
 * a target fragment by loading its class by name, dismissing the dialog when that throws. The
 * classified entries share openClassifyDetail, which turns a numeric type id into bundle extras.
 */
package com.zaltatro.fanxing.livehall.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog.DialogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.bean.FxItemBean;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.ums.UmsSession;
import com.zaltatro.fanxing.userinfo.FxUserInfoActivity;

import java.util.ArrayList;

public class LiveHallItemClickHandler {

	private AbsFrameworkFragment fragment;
	private ArrayList<FxItemBean> items;
	private Activity activity;
	/**
	 * Starts at construction time, so a tap within the first second after the handler is built is
	 * also ignored; for example a tap 400 ms in gives 400 < 1000 and returns without action.
	 */
	protected long lastClickTime = System.currentTimeMillis();
	/**
	 * Titles looked up by index: openGoodVoice uses 2, openGoddess 3, openMaleGods 4,
	 * openNewMember 5 and openMusicKing 11; this class reads no other entry.
	 */
	int[] titleResIds = new int[] { StringIds.fx_live_text_city, StringIds.fx_live_text_square, StringIds.live_anchor_good_sound,
							StringIds.live_anchor_idol,StringIds.fx_live_text_boys,
							StringIds.live_anchor_new_sound,  StringIds.fx_live_text_mv , StringIds.fx_live_text_found,
				StringIds.fx_live_text_myself, StringIds.fx_live_text_ranking, StringIds.fx_live_text_search, StringIds.fx_main_music_king };

	public LiveHallItemClickHandler(AbsFrameworkFragment fragment, ArrayList<FxItemBean> items) {
		this.fragment = fragment;
		this.items = items;
		// Captured once, so every later call uses the activity the fragment had at construction
		// rather than looking it up on each tap.
		this.activity = fragment.getActivity();
	}

	public void onClick(final int position) {
		if (items == null) {
			return;
		}
		try {
			// The timestamp is updated before the item lookup, so a tap with a bad position, or on
			// an item whose tag matches no case, still uses up the one-second window.
			if (System.currentTimeMillis() - lastClickTime >= 1000) {
				lastClickTime = System.currentTimeMillis();

				// An out-of-range position throws here and is swallowed by the catch below, as is
				// a null tag reaching the string switch.
				FxItemBean item = items.get(position);

				if (item == null) {
					return;
				}
				final String tag = item.getTag();
				switch (tag) {
					case "sameCity": {// 同城
						openSameCity();
						break;
					}
					case "square": {// 广场
						openSquare();
						break;
					}
					case "newMember": {// 新人
						openNewMember();
						break;
					}
					case "girl": {// 女神
						openGoddess();
						break;
					}
					case "musicking": {// 音乐王者
						openMusicKing();
						break;
					}
					case "boy": {// 男神
						openMaleGods();
						break;
					}
					case "mine": {// 我的繁星
						openMine();
						break;
					}
					case "search": {// 搜索
						openSearch();
						break;
					}
					case "rank": {// 排行榜
						openRank();
						break;
					}
					case "goodVice": {// 好声音
						openGoodVoice();
						break;
					}
					case "mobileLive": {// 手机直播
						openMobileLive();
						break;
					}
					case "classfy": {// 分类
						openClassify();
						break;
					}
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同城主播按钮
	 */
	private void openSameCity() {
		UmsReporter.reportEvent(activity, "fx_live_same_city");
		Bundle bundle = new Bundle();
		// This method dismisses the dialog only when loading the class or starting the fragment
		// throws.
		DialogUtils.get(activity).showLoading("androidfanxing");
		try {
			// Same extra key that openClassifyDetail fills per type id.
			bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID", "fx_click_samecitypage_room");// 同城
			Class<?> class1 = Class.forName("com.zaltatro.fanxing.livehall.fragment.CityLbsLiveFragment");
			fragment.startFragment(class1, bundle);
			// Reached only if startFragment returned without throwing, so a failed open reports no
			// home entry, unlike the other open methods, which report before opening.
			reportHomeEntry();
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.get(activity).dismiss();
		}
	}

	/**
	 * 上报首页入口统计
	 */
	void reportHomeEntry() {
		// The session is started before the source event is reported, so that event is sent after
		// the session start.
		UmsSession.start(activity);
		UmsReporter.reportEvent(activity, ConfigKeys.UMS_SOURCE_ID);
	}

	private void openSquare() {
		// Reports before opening, so these events are sent even if the MV screen fails to open;
		// the two module events follow the attempt either way.
		reportHomeEntry();
		reportAllButtons();
		DialogUtils.get(activity).showLoading("androidfanxing");
		openMvIndex();
		UmsReporter.reportEvent(activity, "fx_click_home_mvrank");
		UmsReporter.reportEvent(activity, "fx_click_home_artlivemodule");
	}

	/**
	 * 启动MV首页
	 */
	public void openMvIndex() {
		if (checkNetwork()) {
			Bundle bundle = new Bundle();
			DialogUtils.get(activity).showLoading("androidfanxing");
			try {
				// Recorded before the class is loaded, so the entry is written even when the start
				// fails.
				ApmManager.getInstance().record(ApmDataEnum.FX_MV_INDEX_ENTER, -2L);
				Class<?> class1 = Class.forName("com.zaltatro.fanxing.mv.FxMvIndexFragment");
				fragment.startFragment(class1, bundle);
			} catch (final Exception e) {
				e.printStackTrace();
				DialogUtils.get(activity).dismiss();
			}
		}
	}

	/**
	 * 检测网络
	 */
	public boolean checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			return true;
		}
		return true;
	}

	private void openGoodVoice() {
		reportHomeEntry();
		reportAllButtons();
		openClassifyDetail(1, fragment.getResources().getString(titleResIds[2]));
		UmsReporter.reportEvent(activity, "fx_click_home_voice");
		UmsReporter.reportEvent(activity, "fx_click_home_artlivemodule");
	}

	private void reportAllButtons() {
		UmsReporter.reportEvent(activity, "fx_click_home_all_buttons");
	}

	private void openClassifyDetail(int typeId, String titleStr) {
		// Fills the type id, a default type name and the given title, then picks the room-enter
		// event id by type: 2, 9, 3, 1 and 8 each map to their own id and any other id leaves it
		// empty. For example openGoddess passes 2, so the bundle carries
		// fx_click_goddesspage_room. Only ClassNotFoundException is caught, so other failures from
		// startFragment reach the catch in onClick.
		if (checkNetwork()) {
			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_TYPE_ID", typeId);
			bundle.putString("EXTRA_TYPE_NAME", "精选");
			bundle.putString("EXTRA_TITLE", titleStr);
			String enterRoomEventId = "";
			switch (typeId) {
				case 2:
					enterRoomEventId = "fx_click_goddesspage_room";// 女神
					break;
				case 9:
					enterRoomEventId = "fx_click_god_room";// 男神
					break;
				case 3:
					enterRoomEventId = "fx_click_newguy_room";// 新人
					break;
				case 1:
					enterRoomEventId = "fx_click_godvoicepage_room";// 好声音
					break;
				case 8:
					enterRoomEventId = "fx_click_originalpage_room";// 原创
					// Type 8 replaces the default type name set above with its own; openMusicKing
					// is its caller.
					bundle.putString("EXTRA_TYPE_NAME", "原创");
				default:
					break;
			}
			bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID", enterRoomEventId);
			DialogUtils.get(activity).showLoading("androidfanxing");
			try {
				Class<?> class1 = Class.forName("com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment");
				fragment.startFragment(class1, bundle);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				DialogUtils.get(activity).dismiss();
			}
		}

	}

	private void openGoddess() {
		reportHomeEntry();
		reportAllButtons();
		openClassifyDetail(2, fragment.getResources().getString(titleResIds[3]));
		UmsReporter.reportEvent(activity, "fx_live_goddess");
	}

	private void openMaleGods() {
		reportHomeEntry();
		reportAllButtons();
		openClassifyDetail(9, fragment.getResources().getString(titleResIds[4]));
		UmsReporter.reportEvent(activity, "fx_live_malegods");
	}

	private void openNewMember() {
		reportHomeEntry();
		reportAllButtons();
		openClassifyDetail(3, fragment.getResources().getString(titleResIds[5]));
		UmsReporter.reportEvent(activity, "fx_live_rookie");
	}

	/*
	 * 进入我的个人信息
	 */
	private void openMine() {
		reportHomeEntry();
		reportAllButtons();

		DialogUtils.get(activity).showLoading("androidfanxing");
		try {
			// Any exception from building or starting the intent only dismisses the dialog;
			// fx_live_my is reported after either outcome.
			openUserInfo();
		} catch (Exception e) {
			DialogUtils.get(activity).dismiss();
		}
		UmsReporter.reportEvent(activity, "fx_live_my");
	}

	private void openUserInfo() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("EXTRA_FROM_ACTIVITY", false);
		// Passes the logged-in user's own id, so the profile screen opens on the current user.
		bundle.putLong("cur_user_id", GlobalUser.getFanxingId());
		bundle.putBoolean("hasMsg", false);

		Intent intent = new Intent(activity, FxUserInfoActivity.class);
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	private void openSearch() {
		DialogUtils.get(activity).showLoading("androidfanxing");
		try {
			Class<?> class1 = Class.forName("com.zaltatro.fanxing.livehall.fragment.SearchMainFragment");
			// Started with no bundle, unlike the other fragments here.
			fragment.startFragment(class1, null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			DialogUtils.get(activity).dismiss();
		}
		reportAllButtons();
		UmsReporter.reportEvent(activity, "fx_live_found_search");
	}

	private void openRank() {
		Bundle bundle = new Bundle();
		try {
			Class<?> class1 = Class.forName("com.zaltatro.fanxing.livehall.fragment.RankFragment");
			fragment.startFragment(class1, bundle);
			UmsReporter.reportEvent(activity, "fx_live_rank");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			DialogUtils.get(activity).dismiss();
		}
	}

	private void openClassify() {
		try {
			// Reported before the class lookup, so the event is sent even when the fragment cannot
			// be found.
			UmsReporter.reportEvent(activity, "fx_live_category_more");
			Bundle bundle = new Bundle();
			Class<?> cls = Class.forName("com.zaltatro.fanxing.livehall.fragment.ClassifyFragment");
			fragment.startFragment(cls, bundle);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void openMobileLive() {
		try {
			UmsReporter.reportEvent(activity, "fx_live_mobilelive");
			DialogUtils.get(activity).showLoading("androidfanxing");
			Bundle bundle = new Bundle();
			bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
			Class<?> class1 = Class.forName("com.zaltatro.fanxing.mobilelive.square.fragment.MobileLiveHomeFragment");
			fragment.startFragment(class1, bundle);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void openMusicKing() {
		// Unlike the other classified entries it reports no analytics events, since
		// openClassifyDetail sends none itself.
		openClassifyDetail(8, fragment.getResources().getString(titleResIds[11]));
	}
}
