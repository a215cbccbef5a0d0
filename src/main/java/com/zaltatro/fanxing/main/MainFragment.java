/*
 * Home screen fragment: it inflates the main layout, fills six anchor-category tiles, and routes
 * clicks either to MV tabs through MvTabLauncher plus a posted TabEvent, or to the live-hall,
 * category, follow, interview and message fragments. Most click paths first pass ensureLoggedIn,
 * which blocks only when there is no network and no login, and most record an analytics event
 * before calling markViewReady. While resumed, viewerUpdater repeatedly fetches viewer counts and
 * writes them onto the tiles, and each resume also reloads the interview banner. A red-dot event
 * toggles the message box and the hasNewMsg flag that is passed to the message and live-hall
 * screens.
 */
package com.zaltatro.fanxing.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.event.tab.TabTarget;
import com.zaltatro.common.event.tab.entity.TabEvent;
import com.zaltatro.common.service.helper.ActivityServiceHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.MessageReceiver;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.analytics.AnalyticsInit;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.UserMessageFragment;
import com.zaltatro.fanxing.livehall.FxLiveMainFragment;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment;
import com.zaltatro.fanxing.livehall.fragment.ListAboutMeFragment;
import com.zaltatro.fanxing.main.viewer.ViewerNumLoader;
import com.zaltatro.fanxing.pro.imp.info.InterviewIndexApi;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Froom;
import com.zaltatro.proto.show.Fstarlane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends BaseFragment implements OnClickListener {

	/**
	 * Six tiles indexed 0 to 5: all anchors, then good sound, idol, new sound, show and mood; the
	 * same index is used by setAnchorCount and by the category keys "0" to "5" in
	 * updateAnchorCounts.
	 */
	private RelativeLayout anchorLayouts[] = new RelativeLayout[6];
	private ViewerNumLoader viewerFetcher;
	private static final String TAG = "MainFragment";
	
	/**
	 * Delay between viewer-count fetches: 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes.
	 */
	private final int refreshIntervalMs = 30*60*1000;
	/**主播分类**/
	private List<LiveClassifyItem.ItemName> classifyItems;
	/**是否有新消息**/
	private boolean hasNewMsg;
	/**
	 * Message-box entry; onEventMainThread shows or hides it, and a click on it opens the message
	 * page.
	 */
	private View msgBoxLayout;
	/**星乐坊节目信息**/
    private TextView interviewIndexText;
	
	public MainFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before any resume posts viewerUpdater; the MessageReceiver
		// registration below is paired with unregister in onDestroy.
		viewerFetcher = new ViewerNumLoader(getActivity());
		//注册
		MessageReceiver.register();
		//点击主页统计
		reportHomeView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_main_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initViews fills anchorLayouts before its call to bindClickListeners reads
		// them, and classifyItems must exist before any tile click passes it on.
		initClassifyItems();
		initViews(view);
		updateLiveHallVisibility(view);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment that becomes visible again counts as another home view; onCreate reports the
		// first one.
		if(!hidden) {
			//点击主页统计
			reportHomeView();			
		}
	}

	/**
	 * Looks up the six tiles, sets each tile's title and background from resources, then caches
	 * the banner and message-box views and binds click handlers; each tile layout must contain
	 * main_anchor_title_text, main_anchor_bg_image and main_anchor_bg_btn.
	 */
	private void initViews(View view) {
		// 为各个layout赋值
		anchorLayouts[0] = (RelativeLayout) view.findViewById(R.id.main_anchor_all_layout);
		anchorLayouts[1] = (RelativeLayout) view.findViewById(R.id.main_anchor_good_sound_layout);
		anchorLayouts[2] = (RelativeLayout) view.findViewById(R.id.main_anchor_idol_layout);
		anchorLayouts[3] = (RelativeLayout) view.findViewById(R.id.main_anchor_new_sound_layout);
		anchorLayouts[4] = (RelativeLayout) view.findViewById(R.id.main_anchor_show_layout);
		anchorLayouts[5] = (RelativeLayout) view.findViewById(R.id.main_anchor_mood_layout);

		((TextView) anchorLayouts[0].findViewById(R.id.main_anchor_title_text)).setText(R.string.main_anchor_all);
		((ImageView) anchorLayouts[0].findViewById(R.id.main_anchor_bg_image)).setImageResource(R.drawable.fx_main_anchor_all);

		((TextView) anchorLayouts[1].findViewById(R.id.main_anchor_title_text)).setText(R.string.main_anchor_good_sound);
		((ImageView) anchorLayouts[1].findViewById(R.id.main_anchor_bg_image)).setImageResource(R.drawable.fx_main_anchor_good_sound);

		((TextView) anchorLayouts[2].findViewById(R.id.main_anchor_title_text)).setText(R.string.main_anchor_idol);
		((ImageView) anchorLayouts[2].findViewById(R.id.main_anchor_bg_image)).setImageResource(R.drawable.fx_main_anchor_idol);

		((TextView) anchorLayouts[3].findViewById(R.id.main_anchor_title_text)).setText(R.string.main_anchor_new_sound);
		((ImageView) anchorLayouts[3].findViewById(R.id.main_anchor_bg_image)).setImageResource(R.drawable.fx_main_anchor_new_sound);

		((TextView) anchorLayouts[4].findViewById(R.id.main_anchor_title_text)).setText(R.string.main_anchor_show);
		((ImageView) anchorLayouts[4].findViewById(R.id.main_anchor_bg_image)).setImageResource(R.drawable.fx_main_anchor_show);

		((TextView) anchorLayouts[5].findViewById(R.id.main_anchor_title_text)).setText(R.string.main_anchor_mood);
		((ImageView) anchorLayouts[5].findViewById(R.id.main_anchor_bg_image)).setImageResource(R.drawable.fx_main_anchor_mood);
		
		interviewIndexText = (TextView) view.findViewById(R.id.interview_index_text);
		msgBoxLayout = view.findViewById(R.id.msgbox_layout);
		bindClickListeners(view);
	}
	
	/**
	 * Does nothing before initViews has run; otherwise asks InterviewIndexApi for the current
	 * interview for this user's id and shows or hides the banner from the answer.
	 */
	private void loadInterviewIndex() {
		if(interviewIndexText != null) {
			InterviewIndexApi protocol = new InterviewIndexApi(getActivity());
			protocol.fetchInterviewIndex(GlobalUser.getFanxingId(), new DataCallback<Fstarlane.SGetInterviewIndex>() {
				@Override
				public void onFailure(int error, String msg) {
                	// Any failure hides the banner instead of leaving earlier text on screen.
                	interviewIndexText.setVisibility(View.GONE);					
				}

				@Override
				public void onSuccess(
						com.zaltatro.proto.show.Fstarlane.SGetInterviewIndex data) {
					// The fragment may be detached by the time the reply arrives, so resources are
					// read only while getActivity() is non-null; a null reply leaves the banner as
					// it was.
					if(data != null && getActivity() != null) {
						Fstarlane.ShowDetail appointDetail;
						appointDetail = data.getInterview();
						if(appointDetail != null) {
			                Drawable icon = null;
			                // Status 0 picks the appointment icon and 1 the playing icon; any
			                // other status leaves icon null, so the banner is hidden below.
			                if(appointDetail.getStatus() == 0) {
			                	icon = getActivity().getResources().getDrawable(R.drawable.fx_starinterview_appointment);
			                }
			                else if (appointDetail.getStatus() == 1) {
			                	icon = getActivity().getResources().getDrawable(R.drawable.fx_starinterview_playing);
			                }
			                if(icon != null) {
				                // setCompoundDrawables draws with the drawable's own bounds, so
				                // they are set first; without them the icon would have empty
				                // bounds and not appear.
				                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight()); 
				                interviewIndexText.setCompoundDrawables(null, null, icon, null);
								interviewIndexText.setText(appointDetail.getGuest() + " - " + appointDetail.getTitle());
								interviewIndexText.setVisibility(View.VISIBLE);
				            	LogUtil.info(TAG, "星乐坊banner节目状态：" + appointDetail.getStatus());
							}
			                else {
			                	interviewIndexText.setVisibility(View.GONE);
			                }
						}
						else {
							interviewIndexText.setVisibility(View.GONE);
						}						
					}			
				}
			});
		}	//end if
	}
	
	private void updateLiveHallVisibility(View v) {
		// When the SHOW_KAN config flag is false, both the live-hall row and the interview entry
		// row are hidden; nothing is re-shown when it is true.
		if(!ConfigManager.getInstance().getBoolean(ConfigKeys.SHOW_KAN)) {
			v.findViewById(R.id.main_livehall_linearlayout).setVisibility(View.GONE);
			v.findViewById(R.id.main_hello_start_linearlayout).setVisibility(View.GONE);			
		}
	}
	
	public int getFragmentSourceType() {
		return 2;
	}

	/**
	 * 为控件初始化监听器
	 */
	private void bindClickListeners(View view) {
		// These views all share this fragment's onClick, which tells them apart by view id.
		view.findViewById(R.id.main_mv_layout).setOnClickListener(this);
		view.findViewById(R.id.main_chinese_text).setOnClickListener(this);
		view.findViewById(R.id.main_foreign_text).setOnClickListener(this);
		view.findViewById(R.id.main_scene_text).setOnClickListener(this);
		view.findViewById(R.id.main_hot_text).setOnClickListener(this);
		view.findViewById(R.id.main_live_text_layout).setOnClickListener(this);		
		view.findViewById(R.id.main_my_attention_text).setOnClickListener(this);
		view.findViewById(R.id.main_hello_start_linearlayout).setOnClickListener(this);
		view.findViewById(R.id.msgbox_layout).setOnClickListener(this);

		// Tiles get their own listeners instead of this.onClick; each calls openLiveHall or
		// openClassifyDetail with its category id.
		anchorLayouts[0].findViewById(R.id.main_anchor_bg_btn).setOnClickListener(allAnchorClickListener);
		anchorLayouts[1].findViewById(R.id.main_anchor_bg_btn).setOnClickListener(goodSoundClickListener);
		anchorLayouts[2].findViewById(R.id.main_anchor_bg_btn).setOnClickListener(idolClickListener);
		anchorLayouts[3].findViewById(R.id.main_anchor_bg_btn).setOnClickListener(newSoundClickListener);
		anchorLayouts[4].findViewById(R.id.main_anchor_bg_btn).setOnClickListener(showClickListener);
		anchorLayouts[5].findViewById(R.id.main_anchor_bg_btn).setOnClickListener(moodClickListener);
		
		view.findViewById(R.id.main_hello_star_text_layout).setOnClickListener(this);
	}

	/**
	 * 初始化主播分类数据
	 */
	private void initClassifyItems() {
		// Ids 1 to 5 match tiles 1 to 5 and the ids passed to openClassifyDetail; the all-anchors
		// tile has no entry. The list goes to ClassifyDetailFragment as its category list.
		classifyItems = new ArrayList<LiveClassifyItem.ItemName>();
		classifyItems.add(new LiveClassifyItem.ItemName(1,getResources().getString(R.string.main_anchor_good_sound),null));
		classifyItems.add(new LiveClassifyItem.ItemName(2,getResources().getString(R.string.main_anchor_idol),null));
		classifyItems.add(new LiveClassifyItem.ItemName(3,getResources().getString(R.string.main_anchor_new_sound),null));
		classifyItems.add(new LiveClassifyItem.ItemName(4,getResources().getString(R.string.main_anchor_show),null));
		classifyItems.add(new LiveClassifyItem.ItemName(5,getResources().getString(R.string.main_anchor_mood),null));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every branch is skipped when ensureLoggedIn returns false, which in that case has
		// already tried to open network settings.
		if (ensureLoggedIn()) {
			// The five MV entries open MvTabLauncher at tab positions 0 to 4 and also post a
			// TabEvent naming the same target.
			if (id == R.id.main_mv_layout) {
				//MV
				MvTabLauncher.openMvTab(0);
				ActivityServiceHelper.post(new TabEvent(getActivity(),TabTarget.MV));
			} else if (id == R.id.main_chinese_text) {
				//华语
				MvTabLauncher.openMvTab(1);
				ActivityServiceHelper.post(new TabEvent(getActivity(),TabTarget.CHINESE));
			} else if (id == R.id.main_foreign_text) {
				//外语
				MvTabLauncher.openMvTab(2);
				ActivityServiceHelper.post(new TabEvent(getActivity(),TabTarget.FOREIGN));
			} else if (id == R.id.main_scene_text) {
				//现场
				MvTabLauncher.openMvTab(3);
				ActivityServiceHelper.post(new TabEvent(getActivity(),TabTarget.SCENE));
			} else if (id == R.id.main_hot_text) {
				//热播
				MvTabLauncher.openMvTab(4);
				ActivityServiceHelper.post(new TabEvent(getActivity(),TabTarget.HOT));
			} else if (id == R.id.main_live_text_layout) {
				//演艺直播
				FxLog.info("Rinfon", "演艺直播点击事件统计");
				Analytics.onEvent(getActivity(), EventIds.clickArtLive);
				openLiveHall();
				markViewReady();
			} else if (id == R.id.main_my_attention_text) {
				//我关注的
				FxLog.info("Rinfon", "我关注的点击事件统计");
				Analytics.onEvent(getActivity(), EventIds.clickMyFollow);
				markViewReady();
				// isAllLogin(true) is an extra check only for the follow list; markViewReady above
				// has already recorded the event even if this check fails.
				if (isAllLogin(true)) {
					Bundle b = new Bundle();
					b.putString("EXTRA_TITLE",
							getString(R.string.navigation_i_followed));
					b.putString("EXTRA_TYPE", "follow");
					startFragment(ListAboutMeFragment.class, b);
				}
			} else if (id == R.id.main_hello_star_text_layout) {
				//明星访谈
				FxLog.info("Rinfon", "星月坊击事件统计");
				Analytics.onEvent(getActivity(), EventIds.clickInterview);
				Bundle b = new Bundle();
				b.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
				startFragment(StarInterviewHomeFragment.class, b);
				markViewReady();
			} else if (id == R.id.msgbox_layout) {
				//消息
				openMessages();
				markViewReady();
			}
		}
	}
	
	/**
	 * 打开我的消息页面
	 */
	private void openMessages() {
		// The new-message flag is passed under the key hasNewMsg here but under hasMsg in
		// openLiveHall.
		Bundle b = new Bundle();
		b.putBoolean("hasNewMsg", hasNewMsg);
		startFragment(UserMessageFragment.class, b);
	}

	/**
	 * 显示直播间
	 */
	private void openLiveHall() {
		// Checked again because allAnchorClickListener calls this directly, without going through
		// onClick.
		if (ensureLoggedIn()) {
			Bundle b = new Bundle();
			b.putBoolean("hasMsg", hasNewMsg);
			startFragment(FxLiveMainFragment.class, b);
		}
	}
	
	/**
	 * i must be 0 to 5, the anchorLayouts index.
	 */
	public void setAnchorCount(int i, String numberString) {
		((TextView) anchorLayouts[i].findViewById(R.id.main_anchor_count_text)).setText(numberString);
	}
	
	public void updateAnchorCounts(HashMap<String, String> anchors) {

		// Key "0" holds all anchors and keys "1" to "5" the categories; each value gets the 人
		// suffix, e.g. "1200" becomes "1200人".
		setAnchorCount(0, anchors.get("0") + "人");
		setAnchorCount(1, anchors.get("1") + "人");
		setAnchorCount(2, anchors.get("2") + "人");
		setAnchorCount(3, anchors.get("3") + "人");
		setAnchorCount(4, anchors.get("4") + "人");
		setAnchorCount(5, anchors.get("5") + "人");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.info(TAG, "onResume()");
		// Starts the periodic count refresh and reloads the banner; onFragmentResume repeats both
		// when the base class reports the fragment as resumed.
		startViewerUpdates();
		loadInterviewIndex();
	}
	
    @Override
    public void onFragmentResume() {
    	super.onFragmentResume();
		LogUtil.info(TAG, "onFragmentResume()");
		startViewerUpdates();
		loadInterviewIndex();
    }

	@Override
	public void onPause() {
		super.onPause();
		// Removes any pending viewerUpdater run so no fetches are scheduled while paused.
		stopViewerUpdates();
	}

	private void stopViewerUpdates() {
		FxLog.debug(TAG, "stopUpdateAnchorViewer!");
		handler.removeCallbacks(viewerUpdater);
	}

	private void startViewerUpdates() {
		FxLog.debug(TAG, "startUpdateAnchorViewer!");
		// post runs viewerUpdater on the handler's thread right away; the runnable then
		// reschedules itself.
		handler.post(viewerUpdater);
	}

	/**
	 * 跳转到主播分类列表
	 */
	private void openClassifyDetail(int SCategoryId,String tag){
		// The cast to ArrayList holds because initClassifyItems creates an ArrayList.
		if(ensureLoggedIn()){
			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_TYPE_ID",SCategoryId);
			bundle.putString("EXTRA_TYPE_NAME","精选");
			bundle.putParcelableArrayList("EXTRA_LIST_DATA", (ArrayList<? extends Parcelable>) classifyItems);
			//新声驾到不过滤
			if (SCategoryId == 3) {
				// Category 3 (new sound) opens without the filter; ids 1, 2, 4 and 5 get it.
				bundle.putBoolean("EXTRA_HAVE_FILTER", false);
			} else {
				bundle.putBoolean("EXTRA_HAVE_FILTER", true);
			}
			bundle.putBoolean("EXTRA_HAVE_JUMP_BTN", true);
			startFragment(ClassifyDetailFragment.class, bundle);
		}
	}

	/**
	 * 全部主播
	 */
	private OnClickListener allAnchorClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FxLog.info("Rinfon", "全部主播点击事件统计");
			openLiveHall();
			Analytics.onEvent(getActivity(), EventIds.clickAllShow);
			markViewReady();
		}
	};

	/**
	 * 好声音
	 */
	private OnClickListener goodSoundClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FxLog.info("Rinfon", "好声音点击事件统计");
			openClassifyDetail(1,getResources().getString(R.string.main_anchor_good_sound));
			Analytics.onEvent(getActivity(), EventIds.clickRecommendShow);
			markViewReady();
		}
	};

	/**
	 * 女神男神
	 */
	private OnClickListener idolClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FxLog.info("Rinfon", "女神男神点击事件统计");
			openClassifyDetail(2,getResources().getString(R.string.main_anchor_idol));
			Analytics.onEvent(getActivity(), EventIds.clickNewShow);
			markViewReady();
		}
	};

	/**
	 * 新声驾到
	 */
	private OnClickListener newSoundClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FxLog.info("Rinfon", "新声驾到点击事件统计");
			openClassifyDetail(3,getResources().getString(R.string.main_anchor_new_sound));
			Analytics.onEvent(getActivity(), EventIds.clickPopShow);
			markViewReady();
		}
	};

	/**
	 * 才艺秀
	 */
	private OnClickListener showClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FxLog.info("Rinfon", "才艺秀点击事件统计");
			openClassifyDetail(4,getResources().getString(R.string.main_anchor_show));
			Analytics.onEvent(getActivity(), EventIds.clickFanxingShow);
			markViewReady();
		}
	};

	/**
	 * 心情吟唱
	 */
	private OnClickListener moodClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FxLog.info("Rinfon", "心情吟唱点击事件统计");
			openClassifyDetail(5,getResources().getString(R.string.main_anchor_mood));
			Analytics.onEvent(getActivity(), EventIds.clickKtvMasterShow);
			markViewReady();
		}
	};

	/**
	 * 定时更新观众数量
	 */
	Handler handler = new Handler();
	/**
	 * Each run starts an asynchronous count load and then reposts itself 30 minutes later, so the
	 * loop continues until stopViewerUpdates removes it.
	 */
	Runnable viewerUpdater = new Runnable() {
		@Override
		public void run() {
			viewerFetcher.loadViewerNumbers(anchorViewerCallback);//加载观众数量用于界面更新
			handler.postDelayed(this, refreshIntervalMs);
		}
	};

	/**
	 * 观众数量加载回调
	 */
	private ViewerNumLoader.ViewerNumCallback anchorViewerCallback = new ViewerNumLoader.ViewerNumCallback() {

		@Override
		public void onSuccess(Froom.SCategoryViewerNum data) {
			FxLog.debug(TAG,"anchorViewerCallback success! " + data.toString());
			HashMap<String,String> viewers = new HashMap<String,String>();
			// Builds category-to-count string pairs, e.g. category "2" with 350 viewers becomes
			// "2" -> "350"; a repeated category overwrites the earlier entry.
			for (int i = 0; i < data.getSingleViewerNumCount();i++) {
				viewers.put(data.getSingleViewerNum(i).getCategory(), String.valueOf(data.getSingleViewerNum(i).getViewerNum()));
			}
			// An empty reply leaves the tiles unchanged.
			if (viewers.size() > 0) {
				updateAnchorCounts(viewers);
			}
		}

		@Override
		public void onError(int error, String msg, ErrorType type) {
			// Errors are only logged; the next scheduled run tries again.
			FxLog.debug(TAG,"anchorViewerCallback fail! msg:"+msg+"type:"+type.toString());
		}
	};
	/**
	 * 更新是否有新消息
	 */
	public void onEventMainThread(UpdateRedDotEvent event) {
        if(event != null) {
            // Only SHOW_RED_DOT and HIDE_RED_DOT are handled, and other method strings are
            // ignored; each case also updates the tab badge through the delegate and sets
            // hasNewMsg for later message and live-hall launches.
            if(event.method.equals("SHOW_RED_DOT")) {
            	msgBoxLayout.setVisibility(View.VISIBLE);
        		getDelegate().showTabTips();
        		hasNewMsg = true;
            }
            else if (event.method.equals("HIDE_RED_DOT")) {
            	msgBoxLayout.setVisibility(View.GONE);
    			//隐藏Tab消息未读角标
    			getDelegate().refreshTabTips();
            	hasNewMsg = false;
            }
        }
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//反注册
		MessageReceiver.unregister();
	}
	
	void markViewReady() {
		// Initializes analytics before sending the daily-active event; most navigation clicks call
		// this afterwards.
		AnalyticsInit.init(activity);
		FxLog.info("Rinfon", "FX_DAU 事件");
		Analytics.onEvent(activity, EventIds.DAU_EVENT);
	}
	
	void reportHomeView() {
		// Sent from onCreate and again whenever the fragment is shown after being hidden.
		AnalyticsInit.init(activity);
		FxLog.info("Rinfon", "看首页点击事件统计");
		Analytics.onEvent(getActivity(), EventIds.EVENT_HOME_CLICK);
	}
	
	
    /**
     * 确认用户能登录
     * @return 没有网络，并且用户当前是未登录状态，则返回false，否则返回true
     */
    public boolean ensureLoggedIn() {
        // Returns false only when there is no network and no logged-in account; then network
        // settings are opened, and any exception from that is ignored, so the click just does
        // nothing.
        if (NetworkUtils.isNoNetwork(activity) && !AccountManager.isLogin()) {

            try {
                NetworkUtils.openNetworkSettings(activity);
            } catch (Exception e) {

            }
            return false;
        }
        return true;
    }	
}
