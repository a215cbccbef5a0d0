/*
 * Shows the basic-information tab of a game detail screen, filling the headline, open-server,
 * intro, screenshot, news and gift sections from an AppInfo passed in the arguments and hiding
 * each section whose data is empty. Claiming a gift runs in stages. A click on a gift either
 * queues its Bundle on the parent GameDetailFragment while the user logs in, or posts it to the
 * worker thread. onWorkerMessage then calls GiftExchangeRequest, and onHandleMessage updates the
 * adapter, shows the code dialog and broadcasts the refreshed gift. The parent's shown-bundle list
 * is the shared state that lets resumeGiftRequest finish a claim begun before login.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.GridItemAdapter;
import com.zaltatro.game.adapter.GiftListAdapter;
import com.zaltatro.game.adapter.NewsItemAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.request.GiftExchangeRequest;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.helper.ApkInstaller;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.AutoScrollGridView;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.InnerListView;
import com.zaltatro.game.widgets.MarqueeTextView;

import java.util.ArrayList;

/**
 * 游戏详情-基本信息
 */
public class GameDetailInfoFragment extends BaseWorkerFragment implements View.OnClickListener {
	/**
	 * 整个界面滚动scrollView
	 */
	private ScrollView scrollView;
	/**
	 * 头条
	 */
	private MarqueeTextView headlineContent;
	/**
	 * Hold the first two entries of the server list; the name backgrounds are tinted with the
	 * skin's primary colour in initViews.
	 */
	private TextView serverName1;
	private TextView serverName2;
	private TextView server1Time;
	private TextView server2Time;
	private TextView gameIntro;
	private LinearLayout noticeLayout;
	private View headlineLayout;
	private View serversLayout;
	/**
	 * 开服1区
	 */
	private View server1Layout;
	/**
	 * 开服2区
	 */
	private View server2Layout;
	/**
	 * 游戏介绍
	 */
	private View gameIntroLayout;
	private View moreIntroLayout;
	/**
	 * 最新资讯布局
	 */
	private View informationLayout;
	/**
	 * 礼包布局
	 */
	private View giftbagLayout;
	/**
	 * Read from the "appInfo" argument in onCreate; while null, bindHeaderData binds nothing and
	 * resumeGiftRequest does nothing.
	 */
	private AppInfo appInfo;
	/**
	 * 游戏截图自动轮播
	 */
	private AutoScrollGridView autoscrollgrideView;
	/**
	 * 最新资讯显示
	 */
	private HomeItemTitleLayoutView informationTitle;
	/**
	 * 最新资讯列表
	 */
	private InnerListView informationList;
	/**
	 * 礼包中心显示
	 */
	private HomeItemTitleLayoutView giftIntroTitle;
	/**
	 * 礼包列表
	 */
	private InnerListView giftList;
	/**
	 * Toggles the intro together with gameIntro; its image shows which way the next click will go.
	 */
	private ImageView introArrow;

	/**
	 * Created only when screenshots exist; it is released in both onDetach and onDestroy, so each
	 * release path checks for null and nulls it afterwards.
	 */
	private GridItemAdapter screenshotAdapter;

	/**
	 * Created in bindGifts even when there are no gifts. The message and broadcast handlers can
	 * therefore call it once initViews has run.
	 */
	private GiftListAdapter giftAdapter;

	/**
	 * Stores the AppInfo as a parcelable under "appInfo", which loadArguments reads back in
	 * onCreate.
	 */
	public static GameDetailInfoFragment newInstance(AppInfo appInfo) {
		GameDetailInfoFragment fragment = new GameDetailInfoFragment();
		Bundle args = new Bundle();
		args.putParcelable("appInfo", appInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout parameters of the XML root are not applied.
		return inflater.inflate(R.layout.game_detail_view_screenshot, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initViews must run before bindListeners, because the listeners are set on the view
		// fields it fills; it also binds the data and resumes any queued gift claim.
		initViews();
		bindListeners();
	}

	private void loadArguments() {
		if (getArguments() != null) {
			appInfo = (AppInfo) getArguments().get("appInfo");
		}
	}

	private void initViews() {
		headlineContent = (MarqueeTextView) findChildView(R.id.tv_headline_content);
		serverName1 = (TextView) findChildView(R.id.tv_server_name1);
		serverName2 = (TextView) findChildView(R.id.tv_server_name2);
		server1Time = (TextView) findChildView(R.id.tv_server1_time);
		server2Time = (TextView) findChildView(R.id.tv_server2_time);
		gameIntro = (TextView) findChildView(R.id.tv_game_intro);

		gameIntroLayout = findChildView(R.id.layout_game_intro);
		headlineLayout = findChildView(R.id.layout_headline);
		serversLayout = findChildView(R.id.layout_servers);
		server1Layout = findChildView(R.id.layout_server1);
		server2Layout = findChildView(R.id.layout_server2);
		moreIntroLayout = findChildView(R.id.layout_more_intro);
		giftbagLayout = findChildView(R.id.layout_giftbag);
		giftIntroTitle = (HomeItemTitleLayoutView) findChildView(R.id.ll_gift_intro);
		informationLayout = findChildView(R.id.layout_information);
		informationTitle = (HomeItemTitleLayoutView) findChildView(R.id.ll_infomation_title);
		autoscrollgrideView = (AutoScrollGridView) findChildView(R.id.autoscrollgrideView);

		noticeLayout = (LinearLayout) findChildView(R.id.layout_notice);
		scrollView = (ScrollView) findChildView(R.id.scrollView);
		giftList = (InnerListView) findChildView(R.id.innerlistview_giftbag);
		informationList = (InnerListView) findChildView(R.id.innerlistview_information);
		introArrow = (ImageView) findChildView(R.id.iv_game_intro_arrow);
		// One colour filter built from the skin's primary colour tints three backgrounds. Each of
		// these views needs a background in the layout, or getBackground() returns null.
		int color = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
		noticeLayout.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(color));
		serverName1.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(color));
		serverName2.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(color));
		// The cast assumes the parent fragment is an AbsFrameworkFragment; any other parent throws
		// ClassCastException here.
		autoscrollgrideView.setDelegateFragment((AbsFrameworkFragment) getParentFragment());

		bindHeaderData();

		// Must follow bindHeaderData, since sendGiftResult uses the giftAdapter that bindGifts
		// creates.
		resumeGiftRequest();
	}

	private void bindListeners() {
		headlineContent.setOnClickListener(headlineClickListener);
		informationTitle.setBtnMoreOnClickListener(this);
		giftIntroTitle.setBtnMoreOnClickListener(this);
		gameIntro.setOnClickListener(this);
		introArrow.setOnClickListener(this);
	}

	/**
	 * Takes the oldest Bundle that the parent queued when a logged-out user clicked a gift. If the
	 * user is now logged in and the gift belongs to this game, it is sent again as a claim of its
	 * stored "type". If the user is not logged in, the whole queue is cleared, so a claim started
	 * before a cancelled login is dropped.
	 */
	public void resumeGiftRequest() {
		if (appInfo != null) {
			ArrayList<GiftInfo> appGifts = appInfo.getGiftInfos();
			if (appGifts == null || appGifts.size() == 0) {
				return;
			}
			// The cast assumes a GameDetailFragment parent; unlike onClick, this path makes no
			// instanceof check.
			GameDetailFragment activity = (GameDetailFragment) getParentFragment();
			if (UserEnvironment.isLogin() && activity.getShownBundles().size() > 0) {
				// Only the first queued Bundle is handled per call; any later ones stay in the
				// list.
				Bundle bundle = activity.getShownBundles().remove(0);
				GiftInfo gift = bundle.getParcelable("giftInfo");
				int type = bundle.getInt("type");
				// Matching is by gift id. A queued Bundle whose gift is not in this game's list is
				// removed without sending any request.
				for (int i = 0; i < appGifts.size(); i++) {
					GiftInfo appGift = appGifts.get(i);
					if (gift.getGiftId() == appGift.getGiftId()) {
						sendGiftResult(type, bundle);
					}
				}
			} else {
				activity.getShownBundles().clear();
			}
		}
	}

	private void bindHeaderData() {
		if (appInfo != null) {
			bindIntro();

			/**
			 * 填充游戏截图
			 */
			bindScreenshots();
			/**
			 * 最新资讯显示
			 */
			bindInformation();
			/**
			 * 礼包显示
			 */
			bindGifts();

			// Only the first headline is shown; its NewsInfo is kept as the view's tag so
			// headlineClickListener can open it.
			ArrayList<NewsInfo> top = appInfo.getHeadLines();
			if (top != null && top.size() > 0) {
				headlineContent.setData(top.get(0).getTitle());
				headlineContent.setTag(top.get(0));
			} else {
				headlineLayout.setVisibility(View.GONE);
			}

				ArrayList<ServerInfo> serverInfos = appInfo.getServerInfos();
				if (serverInfos != null && serverInfos.size() != 0) {
							// With one server, its bare name fills the first row and the second
							// row is hidden. With two or more, both names get the "开服：" prefix and
							// entries past the second are ignored; for example, three servers show
							// only the first two.
							if (serverInfos.size() == 1) {
								server2Layout.setVisibility(View.GONE);
								serverName1.setText(serverInfos.get(0).getServerName());
								server1Time.setText(serverInfos.get(0).getServerDate());
							} else {
								serverName1.setText("开服：" + serverInfos.get(0).getServerName());
								serverName2.setText("开服：" + serverInfos.get(1).getServerName());
								server1Time.setText(serverInfos.get(0).getServerDate());
								server2Time.setText(serverInfos.get(1).getServerDate());
							}
				}else{
					serversLayout.setVisibility(View.GONE);
				}
			/**
			 * ScrollView滚动顶端
			 */
			scrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Posted with a 200 ms delay so the scroll to the top runs after the sections
					// bound above have been laid out.
					scrollView.smoothScrollTo(0, 0);
				}
			}, 200);
		}
	}

	/**
	 * Shows up to three news items. With more than three, the title's More button is shown and the
	 * list is cut; for example, five items show three with More visible. When the list is empty
	 * the section is hidden, but the adapter is still set with that null or empty list.
	 */
	private void bindInformation() {
		ArrayList<NewsInfo> infos = appInfo.getLastNews();
		if (infos == null || infos.size() == 0) {
			informationLayout.setVisibility(View.GONE);
		} else {
			informationLayout.setVisibility(View.VISIBLE);
			informationTitle.setMoreVisible(infos.size() > 3);
			if (infos.size() > 3) {
				// subList returns a view backed by AppInfo's list; wrapping it in a new ArrayList
				// gives the adapter its own list.
				infos = new ArrayList<NewsInfo>(infos.subList(0, 3));
			}
		}
		NewsItemAdapter infoAdapter = new NewsItemAdapter(getActivity(), informationList);
		informationList.setAdapter(infoAdapter);
		infoAdapter.setData(infos);
		infoAdapter.notifyDataSetChanged();
	}

	/**
	 * Same pattern as bindInformation but with a limit of two. For example, three gifts show two
	 * with More visible; exactly two show both without More.
	 */
	private void bindGifts() {
		ArrayList<GiftInfo> gifts = appInfo.getGiftInfos();
		if (gifts == null || gifts.size() == 0) {
			giftbagLayout.setVisibility(View.GONE);
		} else {
			giftbagLayout.setVisibility(View.VISIBLE);
			giftIntroTitle.setMoreVisible(gifts.size() > 2);
			if (gifts.size() > 2) {
				gifts = new ArrayList<GiftInfo>(gifts.subList(0, 2));
			}
		}
		this.giftAdapter = new GiftListAdapter(getActivity(), giftList);
		giftList.setAdapter(giftAdapter);
		// The listener reads a Bundle from the clicked view's tag, so each clickable gift view
		// must carry one holding "giftInfo" and, for the result handlers, "position".
		giftAdapter.setOnGiftClickListener(giftClickListener);
		giftAdapter.setData(gifts);
		giftAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the summary, then after a 200 ms delay decides whether to clamp the text to four lines
	 * and which arrow to show. An empty summary hides the whole section.
	 */
	private void bindIntro() {
		if (TextUtils.isEmpty(appInfo.getSummary())) {
			gameIntroLayout.setVisibility(View.GONE);
		} else {
			gameIntro.setText(appInfo.getSummary());
			gameIntro.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The delayed runnable can run after the activity is gone; continuing would
					// call getResources and getActivity on a detached fragment.
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					// getLineCount can still be 0 before the text has been laid out. The else
					// branch therefore estimates the line count from the text width as a fallback.
					int lineCount = gameIntro.getLineCount();
					if (lineCount > 4) {
						// setLines only sets the height. onClick decides between expanded and
						// collapsed from the ellipsize setting, not from this call.
						gameIntro.setLines(4);
						introArrow.setImageResource(R.drawable.game_icon_expand_down);
					} else {
						TextPaint pFont = gameIntro.getPaint();
						String str = appInfo.getSummary();
						int strwid = (int) Layout.getDesiredWidth(str, 0, str.length(), pFont);
						int padding = GameUtils.dpToPx(getActivity(), 30.0f);
						int w = getResources().getDisplayMetrics().widthPixels;

						// Ceiling division of text width by usable line width. For example, strwid
						// 2500, screen 1080 and 30dp padding at density 3 (90px) give a usable
						// width of 990; 2500/990 is 2 with remainder 520, so 3 lines, and the text
						// is not clamped. Line breaks inside the text are not counted.
						int checkLineCount = strwid / (w - padding) + (strwid % (w - padding) != 0 ? 1 : 0);
						if (checkLineCount > 4) {
							gameIntro.setLines(4);
							introArrow.setImageResource(R.drawable.game_icon_expand_down);
						} else {
							introArrow.setImageResource(R.drawable.game_icon_expand_up);
						}
					}
				}
			}, 200);
		}
	}

	@Override
	public void onClick(View v) {
		// The expanded state is detected by the ellipsize being END. Expanding clears the
		// ellipsize and lifts the line limit; collapsing restores four lines with an end ellipsis.
		if (v == gameIntro || v == introArrow) {
			if (gameIntro.getEllipsize() == TextUtils.TruncateAt.END) {
				gameIntro.setEllipsize(null);
				gameIntro.setMaxLines(Integer.MAX_VALUE);
				introArrow.setImageResource(R.drawable.game_icon_expand_up);
			} else {
				gameIntro.setMaxLines(4);
				gameIntro.setEllipsize(TextUtils.TruncateAt.END);
				introArrow.setImageResource(R.drawable.game_icon_expand_down);
			}
		} else if (v == informationTitle.getVMore()) {// 点击最新资讯标题栏的更多，进入最新资讯页
			// The More buttons switch the parent's tab by the target fragment's simple class name;
			// nothing happens if the parent is not a GameDetailFragment.
			Fragment parent = getParentFragment();
			if (parent != null && parent instanceof GameDetailFragment) {
				((GameDetailFragment) parent).selectTabByName(GameDetailInfomationListFragment.class.getSimpleName());
			}
		} else if (v == giftIntroTitle.getVMore()) {// 点击礼包标题栏的更多，进入礼包中心
			Fragment parent = getParentFragment();
			if (parent != null && parent instanceof GameDetailFragment) {
				((GameDetailFragment) parent).selectTabByName(GameDetailGiftListFragment.class.getSimpleName());
			}
		}
	}

	/**
	 * Uses one grid column per screenshot. A page shows one column when the first screenshot's
	 * rotate is 0 and two otherwise; only the first screenshot decides this. updateLayout runs
	 * after the column counts are set.
	 */
	private void bindScreenshots() {
		ArrayList<ScreenshotInfo> screenshots = appInfo.getScreenShots();
		if (screenshots != null && screenshots.size() != 0) {
			this.screenshotAdapter = new GridItemAdapter(getActivity(), autoscrollgrideView);
			this.screenshotAdapter.setData(screenshots);
			autoscrollgrideView.setGridViewAdapter(screenshotAdapter);
			autoscrollgrideView.setGridViewNumColumns(screenshots.size());
			if (screenshots.get(0).getRotate() == 0) {
				autoscrollgrideView.setNumcolumnsInOnePage(1);
			} else {
				autoscrollgrideView.setNumcolumnsInOnePage(2);
			}
			autoscrollgrideView.updateLayout();
			screenshotAdapter.notifyDataSetChanged();
		} else {
			autoscrollgrideView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unhooking the adapter before release stops the grid from using a released adapter.
		// onDestroy repeats these steps, and whichever runs second finds screenshotAdapter already
		// null.
		if (autoscrollgrideView != null) {
			autoscrollgrideView.setGridViewAdapter(null);
		}
		if (screenshotAdapter != null) {
			screenshotAdapter.release();
			screenshotAdapter = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// autoscrollgrideView is null if the view was never created; the resulting exception is
		// swallowed so the adapter release below still runs.
		try {
			autoscrollgrideView.setGridViewAdapter(null);
			autoscrollgrideView = null;
		} catch (Exception e) {
		}
		if (screenshotAdapter != null) {
			screenshotAdapter.release();
			screenshotAdapter = null;
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Results posted by the worker can arrive after the view is gone. They are dropped then,
		// because the handlers touch giftAdapter and show dialogs.
		if (getActivity() == null || isDetached() || getView() == null) {
			return;
		}
		switch (msg.what) {
		// what 1 is a successful claim (isTryGet false) and 3 is a success on the second path
		// (isTryGet true). 2 and 4 mean the reply carried no gift, and 5 means a failed or thrown
		// request.
		case 1:
			Bundle b1 = (Bundle) msg.obj;
			if (b1 != null) {
				GiftInfo gift = b1.getParcelable("giftInfo");
				int position = b1.getInt("position");
				// "position" comes back unchanged inside the Bundle. The broadcast carries this
				// class's simple name so this fragment's own receiver skips it.
				giftAdapter.updateItem(position, gift);
				giftAdapter.notifyDataSetChanged();
				showGiftDialog(false, appInfo, gift.getCardNum(), gift.getUseIntro());
				Intent intent = new Intent("com.zaltatro.game.action_notify_mygift_refresh");
				intent.putExtra("className", getClass().getSimpleName());
				intent.putExtra("giftInfo", gift);
				BroadcastHelper.sendBroadcast(intent);
			}
			break;
		case 2:
			showTip("领取礼包失败");
			break;
		case 3:
			Bundle b2 = (Bundle) msg.obj;
			if (b2 != null) {
				GiftInfo gift = b2.getParcelable("giftInfo");
				int position = b2.getInt("position");
				giftAdapter.updateItem(position, gift);
				giftAdapter.notifyDataSetChanged();
				showGiftDialog(true, appInfo, gift.getCardNum(), gift.getUseIntro());
				Intent intent = new Intent("com.zaltatro.game.action_notify_mygift_refresh");
				intent.putExtra("className", getClass().getSimpleName());
				intent.putExtra("giftInfo", gift);
				BroadcastHelper.sendBroadcast(intent);
			}
			break;
		case 4:
			showTip("淘号失败");
			break;
		case 5:
			showTip("网络异常，请稍候重试");
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		// Runs the blocking exchange request off the UI thread. Both cases send the same request
		// and differ only in the reply codes they post: 1 leads to 1 or 2, 2 leads to 3 or 4, and
		// a failed response or any exception leads to 5.
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 1:
			Bundle b1 = (Bundle) msg.obj;
			if (b1 != null) {
				GiftInfo gift = b1.getParcelable("giftInfo");
				try {
					GiftExchangeRequest task = new GiftExchangeRequest();
					GiftExchangeRequest.GiftExchangeResponse rsp = task.exchangeGift(UserEnvironment.getUserId(), gift.getGiftId());
					if (rsp != null && rsp.isOk()) {
						gift = rsp.getGiftInfo();
						if (gift != null) {
							Message m = obtainMessage();
							m.what = 1;
							// The returned gift replaces the one in the same Bundle, so "position"
							// reaches onHandleMessage unchanged.
							b1.putParcelable("giftInfo", gift);
							m.obj = b1;
							m.sendToTarget();
						} else {
							sendEmptyMessage(2);
						}
					} else {
						sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(5);
				}
			}
			break;
		case 2:
			Bundle b2 = (Bundle) msg.obj;
			if (b2 != null) {
				GiftInfo gift = b2.getParcelable("giftInfo");
				try {
					GiftExchangeRequest task = new GiftExchangeRequest();
					GiftExchangeRequest.GiftExchangeResponse rsp = task.exchangeGift(UserEnvironment.getUserId(), gift.getGiftId());
					if (rsp != null && rsp.isOk()) {
						gift = rsp.getGiftInfo();
						if (gift != null) {
							Message m = obtainMessage();
							m.what = 3;
							b2.putParcelable("giftInfo", gift);
							m.obj = b2;
							m.sendToTarget();
						} else {
							sendEmptyMessage(4);
						}
					} else {
						sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(5);
				}
			}
			break;
		}
	}

	/**
	 * Posts the Bundle to the worker with what set to the claim type. Before the network reply
	 * arrives, it marks the gift as state 100 for type 1 or 101 for type 2 and updates the adapter
	 * with position -1.
	 */
	private void sendGiftResult(int type, Bundle bundle) {
		Message m = obtainWorkerMessage();
		m.what = type;
		m.obj = bundle;
		m.sendToTarget();
		if (type == 1) {
			GiftInfo gift = bundle.getParcelable("giftInfo");
			gift.setState(100);
			giftAdapter.updateItem(-1, gift);
			giftAdapter.notifyDataSetChanged();
		}
		if (type == 2) {
			GiftInfo gift = bundle.getParcelable("giftInfo");
			gift.setState(101);
			giftAdapter.updateItem(-1, gift);
			giftAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the redeem code with a copy button and tip text chosen by isTryGet. The positive
	 * button follows the game's state, checked in order: installed launches it, a downloaded file
	 * installs it, otherwise it downloads. An installed game therefore wins over a downloaded
	 * file.
	 */
	private void showGiftDialog(boolean isTryGet, final AppInfo appInfo, final String carNum, String useIntro) {
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.game_view_dialgo_gift, null);
		TextView tvCarNum = (TextView) view.findViewById(R.id.tv_gift_dialog_car_num_text);
		Button btnCopy = (Button) view.findViewById(R.id.btn_gift_dialog_copy);
		TextView tvTips = (TextView) view.findViewById(R.id.tv_gift_dialog_tips);
		TextView tvUseIntro = (TextView) view.findViewById(R.id.tv_use_intro);

		tvCarNum.setText(carNum);
		tvUseIntro.setText(useIntro);

		if (isTryGet) {
			tvTips.setText("淘号的兑换码不一定能使用，请尽快下载游戏兑换礼包");
		} else {
			tvTips.setText("请尽快使用，否则礼包会进入淘号");
		}

		btnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUtils.copyToClipboard(carNum);
				ToastUtils.showToast(getActivity(), "兑换码复制成功");
			}
		});
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setBodyView(view);
		dialog.setButtonMode(2);
		dialog.setNegativeHint("关闭");
		dialog.setTitleVisible(false);
		int gameState = 0;
		if (GameUtils.isAppInstalled(getActivity(), appInfo.getPackageName())) {
			gameState = 1;
		} else if (DownloadInfoConverter.isDownloaded(appInfo.getFileHash())) {
			gameState = 2;
		} else {
			gameState = 3;
		}
		switch (gameState) {
		case 1:
			dialog.setPositiveHint("启动游戏");
			dialog.setOnDialogClickListener(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					if (appInfo != null && appInfo.getPackageName() != null) {
						GameUtils.launchApp(appInfo.getPackageName());
					}
				}

				@Override
				public void onOptionClick(DialogOption row) {
				}

				@Override
				public void onNegativeClick() {
				}
			});
			break;
		case 2:
			dialog.setPositiveHint("安装游戏");
			dialog.setOnDialogClickListener(new DialogCallback() {

				@Override
				public void onPositiveClick() {
					// The install path is looked up by file hash at click time; if no download
					// record is found, the click does nothing.
					GameDownloadingInfo info = DownloadManager.getDownloadingInfo(appInfo.getFileHash());
					if (info != null) {
						ApkInstaller.getInstance().enqueueInstall(info.getFilePath());
					}
				}

				@Override
				public void onOptionClick(DialogOption row) {
				}

				@Override
				public void onNegativeClick() {
				}
			});
			break;
		case 3:
			dialog.setPositiveHint("下载游戏");
			dialog.setOnDialogClickListener(new DialogCallback() {
				@Override
				public void onPositiveClick() {
					String tip;
					// A new download starts only if the game is neither downloading nor waiting; a
					// toast is shown in both cases.
					if (!DownloadInfoConverter.isDownloading(appInfo.getFileHash()) && !DownloadInfoConverter.isWaiting(appInfo.getFileHash())) {
						GameUtils.downloadApp(getActivity(), appInfo, null);
						tip = "游戏开始下载";
					} else {
						tip = "当前游戏正在下载";
					}

					showToast(tip);
				}

				@Override
				public void onOptionClick(DialogOption row) {
				}

				@Override
				public void onNegativeClick() {

				}
			});
			break;
		}
		dialog.show();

	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		// This fragment subscribes to its own gift-refresh action and to the login action.
		actions.add("com.zaltatro.game.action_notify_mygift_refresh");
		actions.add(KgUserLoginAndRegActivity.LOGIN_ACTION);
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);

		String action = intent.getAction();
		if ("com.zaltatro.game.action_notify_mygift_refresh".equals(action)) {
			GiftInfo gift = intent.getParcelableExtra("giftInfo");
			String className = intent.getStringExtra("className");
			// Skips broadcasts from this same class, whose result handler has already updated its
			// adapter. Claims made on other screens update the matching item through position -1.
			if (!getClass().getSimpleName().equals(className)) {
				if (giftAdapter != null && gift != null) {
					giftAdapter.updateItem(-1, gift);
					giftAdapter.notifyDataSetChanged();
				}
			}
		} else if (TextUtils.equals(action, KgUserLoginAndRegActivity.LOGIN_ACTION)) {
			if (giftAdapter != null) {
				// Login only triggers a redraw of the gift list here.
				giftAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * A single-button dialog, used for the failure codes in onHandleMessage.
	 */
	private void showTip(String message) {
		CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setButtonMode(1);
		dialog.setTitleVisible(false);
		dialog.setPositiveHint("知道了");
		dialog.setMessage(message);
		dialog.show();
	}

	private View.OnClickListener headlineClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is the NewsInfo stored in bindHeaderData; with no headline, the tag stays
			// null and the click is ignored.
			NewsInfo news = (NewsInfo) view.getTag();
			if (news != null) {
				InformationDetailFragment.open(news.getNewsId());
			}
		}
	};

	View.OnClickListener giftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Gift state 1 starts a claim of type 1, state 4 a claim of type 2, and state 2 copies
			// the code; other states do nothing. When logged out, the Bundle is queued on the
			// parent with its type for resumeGiftRequest and login is started; with no parent,
			// nothing is queued.
			Bundle b = (Bundle) view.getTag();
			if (b != null) {
				GiftInfo gift = b.getParcelable("giftInfo");
				if (gift == null) {
					return;
				}
				GameDetailFragment gPteParent = (GameDetailFragment) getParentFragment();
				switch (gift.getState()) {
				case 1: {
					if (!UserEnvironment.isLogin()) {
						if (gPteParent != null) {
							b.putInt("type", 1);
							gPteParent.getShownBundles().add(b);
						}
						showToast("登录领取礼包");
						try {
							LoginGate.startLogin(getActivity(), 2, "5");
						} catch (Exception e) {
							showToast("打开登录页面失败");
						}
					} else {
						sendGiftResult(1, b);
					}
				}
					break;
				case 4: {
					if (!UserEnvironment.isLogin()) {
						if (gPteParent != null) {
							b.putInt("type", 2);
							gPteParent.getShownBundles().add(b);
						}
						showToast("登录马上淘号");
						try {
							LoginGate.startLogin(getActivity(), 2);
						} catch (Exception e) {
							showToast("打开登录页面失败");
						}
					} else {
						sendGiftResult(2, b);
					}
				}
					break;
				case 2: {
					// Copies the gift's existing code without any network request.
					GameUtils.copyToClipboard(gift.getCardNum());
					ToastUtils.showToast(getActivity(), "兑换码复制成功");
				}
					break;
				}
			}
		}
	};
}
