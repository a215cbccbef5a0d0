/*
 * Shows the intro tab of a game's detail screen, building headline, screenshot, intro, server,
 * gift, news and similar-game sections from the AppInfo and VideoInfo passed in its arguments, and
 * hiding each section that has no data. Clicking a gift either queues a request Bundle in the
 * parent GameDetailFragment's intro bundle list (when logged out), or sends a worker message whose
 * network result comes back through onHandleMessage as codes 1 to 5. Queued bundles are replayed
 * by onSwipeLeft once the user is logged in. Broadcasts keep gift rows in sync with other screens,
 * and download callbacks refresh the similar-game buttons. The parent must be a
 * GameDetailFragment, because several methods cast to it.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.LastNewsAdapter;
import com.zaltatro.game.adapter.GiftListAdapter;
import com.zaltatro.game.adapter.ScreenshotGridAdapter;
import com.zaltatro.game.adapter.ServerInfoAdapter;
import com.zaltatro.game.adapter.TodayOnlineAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.request.GiftDetailRequest;
import com.zaltatro.game.request.GiftExchangeRequest;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.download.DownloadHelper;
import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.dialog.GiftCodeDialog;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.entity.VideoInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.AutoScrollGridView;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.HorizontalScrollGridView;
import com.zaltatro.game.widgets.InnerListView;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.MarqueeTextView;

import java.util.ArrayList;

/**
 * 游戏简介Fragment
 */
public class GameDetailIntroFragment extends BaseWorkerFragment implements View.OnClickListener, DownloadListener2
{
	private AutoScrollGridView screenshotGridView;
	private TextView gameIntroText;
	private View gameIntroLayout;
	private View headlineLayout;
	private View serversLayout;
	private View moreIntroLayout;
	private View giftLayout;
	private View informationLayout;
	private HomeItemTitleLayoutView giftTitleView;
	private HomeItemTitleLayoutView informationTitleView;
	private HomeItemTitleLayoutView sameGamesTitleView;

	private InnerListView giftListView;
	private InnerListView informationListView;
	private ImageView introArrowView;
	private ScrollView scrollView;

	/**
	 * Game shown by this tab, read from the "appInfo" argument; when it is null, no section is
	 * filled.
	 */
	private AppInfo appInfo;

	private ScreenshotGridAdapter screenshotAdapter;
	/**
	 * Created in fillGifts and then used by the click, message and broadcast handlers; it holds at
	 * most the first two gifts.
	 */
	private GiftListAdapter giftAdapter;

	private MarqueeTextView headlineText;

	private LinearLayout noticeLayout;

	private LinearLayout sameGamesLayout;
	/**
	 * 相似游戏
	 */
	private HorizontalScrollGridView sameGamesGridView;
	private InnerListView serverListView;

	/**
	 * Only created when similar games exist, so callers check it for null.
	 */
	private TodayOnlineAdapter sameGamesAdapter;
	/**
	 * Receives download callbacks through updateProgress and onDownloadStateChanged on this
	 * fragment.
	 */
	private DownloadHelper downloadHelper;
	/**
	 * Optional video that fillScreenshots places in front of the screenshots when it is not null.
	 */
	private VideoInfo videoInfo;

	/**
	 * Shared with the parent fragment and handed to the screenshot adapter.
	 */
	private ImageLoader imageLoader;

	/**
	 * 点击头条，打开资讯详情
	 */
	private View.OnClickListener headlineClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag is the first headline, set by fillHeadlines; it stays null when there are no
			// headlines, so a click then does nothing.
			NewsInfo ni = (NewsInfo) v.getTag();
			if (ni != null)
			{
				InformationDetailFragment.open(ni.getNewsId());
			}
		}
	};

	/**
	 * The argument keys must match the ones read in initData.
	 */
	public static GameDetailIntroFragment newInstance(AppInfo appInfo, VideoInfo videoInfo)
	{
		GameDetailIntroFragment cf = new GameDetailIntroFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("appInfo", appInfo);
		bundle.putParcelable("videoInfo", videoInfo);
		cf.setArguments(bundle);
		return cf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs in onCreate so that downloadHelper and imageLoader exist before onViewCreated
		// registers the helper and fills the screenshots.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		return inflater.inflate(R.layout.game_fragment_game_detail_intro_, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initViews();
		bindListeners();
		// Paired with unregister in onDestroyView.
		downloadHelper.register();
	}

	private void initData()
	{
		// Without arguments, appInfo stays null and fillContent and onSwipeLeft leave every view
		// untouched.
		if (getArguments() != null)
		{
			appInfo = (AppInfo) getArguments().get("appInfo");
			videoInfo = (VideoInfo) getArguments().get("videoInfo");
		}
		// Created here, registered in onViewCreated and unregistered in onDestroyView, so each
		// created view gets one register and one unregister.
		downloadHelper = new DownloadHelper(this);
		// Requires a GameDetailFragment parent; any other parent fails the cast.
		imageLoader = ((GameDetailFragment) getParentFragment()).getImageLoader();
	}

	private void initViews()
	{
		headlineText = (MarqueeTextView) findChildView(R.id.tv_headline_content);
		gameIntroText = (TextView) findChildView(R.id.tv_game_intro);
		gameIntroLayout = findChildView(R.id.layout_game_intro);
		headlineLayout = findChildView(R.id.layout_headline);
		serversLayout = findChildView(R.id.layout_servers);
		serverListView = (InnerListView) findChildView(R.id.lv_server);
		moreIntroLayout = findChildView(R.id.layout_more_intro);
		giftLayout = findChildView(R.id.layout_giftbag);
		giftTitleView = (HomeItemTitleLayoutView) findChildView(R.id.ll_gift_intro);
		informationLayout = findChildView(R.id.layout_information);
		informationTitleView = (HomeItemTitleLayoutView) findChildView(R.id.ll_infomation_title);
		screenshotGridView = (AutoScrollGridView) findChildView(R.id.autoscrollgrideView);
		noticeLayout = (LinearLayout) findChildView(R.id.layout_notice);
		scrollView = (ScrollView) findChildView(R.id.scrollView);
		giftListView = (InnerListView) findChildView(R.id.innerlistview_giftbag);
		informationListView = (InnerListView) findChildView(R.id.innerlistview_information);
		introArrowView = (ImageView) findChildView(R.id.iv_game_intro_arrow);

		sameGamesLayout = (LinearLayout) findChildView(R.id.layout_same_games);
		sameGamesTitleView = (HomeItemTitleLayoutView) findChildView(R.id.ll_same_games_title);
		sameGamesGridView = (HorizontalScrollGridView) findChildView(R.id.gv_same_games);

		int color = SkinManager.getInstance().getColor(SkinColor.NOTICE_BACKGROUND);
		noticeLayout.getBackground().setColorFilter(SkinManager.getInstance().createColorFilter(color));
		screenshotGridView.setDelegateFragment((AbsFrameworkFragment) getParentFragment());
		// Must run after fillContent, because a replayed gift request calls dispatchGiftRequest,
		// which uses the giftAdapter created in fillGifts.
		fillContent();
		onSwipeLeft();
	}

	private void bindListeners()
	{
		headlineText.setOnClickListener(headlineClickListener);
		informationTitleView.setBtnMoreOnClickListener(this);
		giftTitleView.setBtnMoreOnClickListener(this);
		gameIntroText.setOnClickListener(this);
		introArrowView.setOnClickListener(this);
	}

	/**
	 * 登录后继续处理登录前暂存的礼包请求
	 */
	public void onSwipeLeft()
	{
		// Replays a gift request that giftClickListener queued while logged out, with "type" 1 for
		// exchange or 2 for detail. Each call consumes at most the first queued bundle.
		if (appInfo != null)
		{
			ArrayList<GiftInfo> gifts = appInfo.getGiftInfos();
			// 没有礼包 不处理
			if (gifts == null || gifts.size() == 0)
			{
				return;
			}
			GameDetailFragment activity = (GameDetailFragment) getParentFragment();
			// When the user is still logged out, or nothing is queued, the else branch clears the
			// queue, so a login that was abandoned drops the pending requests.
			if (UserEnvironment.isLogin() && activity.getIntroBundles().size() > 0)
			{
				Bundle bundle = activity.getIntroBundles().remove(0);
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				int requestType = bundle.getInt("type");
				for (int i = 0; i < gifts.size(); i++)
				{
					GiftInfo info = gifts.get(i);
					// The bundle is dispatched only if its gift is in this game's full gift list,
					// not just in the two rows shown.
					if (giftInfo.getGiftId() == info.getGiftId())
					{
						dispatchGiftRequest(requestType, bundle);
					}
				}
			}
			else
			{
				activity.getIntroBundles().clear();
			}
		}
	}

	/**
	 * 填充界面数据
	 */
	private void fillContent()
	{
		if (appInfo != null)
		{
			fillHeadlines();
			fillScreenshots();
			fillIntro();
			fillServers();
			fillGifts();
			fillInformation();
			fillSameGames();
			// Scrolls back to the top 200 ms later, after the newly filled sections have had time
			// to lay out.
			scrollView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					scrollView.smoothScrollTo(0, 0);
				}
			}, 200);
		}
	}

	private void fillHeadlines()
	{
		ArrayList<NewsInfo> headLines = appInfo.getHeadLines();
		if (headLines != null && headLines.size() > 0)
		{
			// Only the first headline is shown; it also becomes the click listener's tag.
			headlineText.setData(headLines.get(0).getTitle());
			headlineText.setTag(headLines.get(0));
		}
		else
		{
			headlineLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 填充开服信息
	 */
	private void fillServers()
	{
		ArrayList<ServerInfo> serverInfos = appInfo.getServerInfos();
		// An empty or null server list hides the whole section.
		if (serverInfos != null && serverInfos.size() != 0)
		{
			serversLayout.setVisibility(View.VISIBLE);
			ServerInfoAdapter serverListAdapter = new ServerInfoAdapter(getActivity());
			serverListAdapter.setData(serverInfos);
			serverListView.setAdapter(serverListAdapter);
		}
		else
		{
			serversLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 填充相似游戏
	 */
	private void fillSameGames()
	{
		// A null or empty list hides the section before any listener or adapter is set up, so
		// sameGamesAdapter stays null.
		if (appInfo.getSameGames() == null || appInfo.getSameGames().size() <= 0)
		{
			sameGamesLayout.setVisibility(View.GONE);
			return;
		}
		sameGamesLayout.setVisibility(View.VISIBLE);
		// "More" switches the parent to its tab found by the game list fragment's simple class
		// name.
		sameGamesTitleView.setBtnMoreOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Fragment activity = getParentFragment();
				if (activity != null && activity instanceof GameDetailFragment)
				{
					((GameDetailFragment) activity)
							.showTabByName(GameDetailGameListFragment.class.getSimpleName());
				}
			}
		});
		sameGamesAdapter = new TodayOnlineAdapter(getActivity(), sameGamesGridView);
		sameGamesAdapter.setData(appInfo.getSameGames());
		sameGamesGridView.setDelegateFragment((AbsFrameworkFragment) getParentFragment());
		// Converts 98 dp to pixels; for example, at density 3.0 each column is 294 px wide.
		sameGamesGridView.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98,
				getResources().getDisplayMetrics()));
		sameGamesGridView.setAdapter(sameGamesAdapter);
		sameGamesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AppInfo sameGame = sameGamesAdapter.getItem(position);
				// Reports the source game and the clicked game's id, sending "0" for the latter
				// when the adapter returns no item.
				GcStatisManager.sendStatistics(123, 0, 103, appInfo.getAppId() + "", sameGame != null ? sameGame.getAppId()
						+ "" : "0", "0", "0", 0);
				FragmentLauncher
						.startFragment(GameDetailFragment.class,
								GameDetailFragment.newArguments(sameGame, sameGame.getPositionFrom(), 0, 0l));
			}
		});

	}

	private void fillInformation()
	{
		ArrayList<NewsInfo> lastNews = appInfo.getLastNews();
		if (lastNews != null && lastNews.size() != 0)
		{
			informationLayout.setVisibility(View.VISIBLE);
			// "More" appears only when there are more than three news items, and the list is cut
			// to three; 5 items give 3 rows. The copy leaves appInfo's own list untouched.
			informationTitleView.setMoreVisible(lastNews.size() > 3);
			if (lastNews.size() > 3)
			{
				lastNews = new ArrayList<NewsInfo>(lastNews.subList(0, 3));
			}
		}
		else
		{
			informationLayout.setVisibility(View.GONE);
		}
		// The adapter is set even when the section is hidden, in which case it receives null or an
		// empty list.
		LastNewsAdapter adapter = new LastNewsAdapter(getActivity(), informationListView);
		informationListView.setAdapter(adapter);
		adapter.setData(lastNews);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 礼包
	 */
	private void fillGifts()
	{
		ArrayList<GiftInfo> gifts = appInfo.getGiftInfos();
		if (gifts != null && gifts.size() != 0)
		{
			giftLayout.setVisibility(View.VISIBLE);
			// Same rule with a limit of two: 3 gifts give 2 rows and a visible "more".
			giftTitleView.setMoreVisible(gifts.size() > 2);
			if (gifts.size() > 2)
			{
				gifts = new ArrayList<GiftInfo>(gifts.subList(0, 2));
			}
		}
		else
		{
			giftLayout.setVisibility(View.GONE);
		}
		giftAdapter = new GiftListAdapter(getActivity(), giftListView);
		giftListView.setAdapter(giftAdapter);
		giftAdapter.setOnItemClickListener(giftClickListener);
		giftAdapter.setData(gifts);
		giftAdapter.notifyDataSetChanged();
	}

	/**
	 * Expects the clicked view's tag to be a Bundle holding a "giftInfo" entry. State 1 leads to
	 * an exchange (request type 1), state 4 to a detail fetch (request type 2), and state 2 copies
	 * the card number. Any other state is ignored.
	 */
	View.OnClickListener giftClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Bundle bundle = (Bundle) v.getTag();
			if (bundle != null)
			{
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				if (giftInfo != null)
				{
					GameDetailFragment gameDetailFragment = (GameDetailFragment) getParentFragment();
					switch (giftInfo.getState())
					{
					case 1:
						if (!UserEnvironment.isLogin())
						{
							if (gameDetailFragment != null)
							{
								// Stores the request type so onSwipeLeft can replay this bundle
								// after login.
								bundle.putInt("type", 1);
								gameDetailFragment.getIntroBundles().add(bundle);
							}
							showToast("登录领取礼包");
							// A failure to open the login page only shows a toast; the bundle
							// stays queued.
							try
							{
								LoginGate.startLogin(getActivity(), 2, "5");
							}
							catch (Exception e1)
							{
								showToast("打开登录页面失败");
							}

						}
						else
						{
							dispatchGiftRequest(1, bundle);
						}
						break;
					case 4:
						if (!UserEnvironment.isLogin())
						{
							if (gameDetailFragment != null)
							{
								bundle.putInt("type", 2);
								gameDetailFragment.getIntroBundles().add(bundle);
							}
							showToast("登录马上淘号");

							try
							{
								LoginGate.startLogin(getActivity(), 2);
							}
							catch (Exception e1)
							{
								showToast("打开登录页面失败");
							}
						}
						else
						{
							dispatchGiftRequest(2, bundle);
						}
						break;
					case 2:
						GameUtils.copyToClipboard(giftInfo.getCardNum());
						ToastUtils.showToastWithIcon(getActivity(), "兑换码复制成功");
						break;
					default:
						break;
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		// An END ellipsize means the text is collapsed: clearing it and lifting the line limit
		// expands the text, and otherwise the text collapses back to four lines.
		if (v == gameIntroText || v == introArrowView)
		{
			if (gameIntroText.getEllipsize() == TextUtils.TruncateAt.END)
			{
				gameIntroText.setEllipsize(null);
				gameIntroText.setMaxLines(Integer.MAX_VALUE);
				introArrowView.setImageResource(R.drawable.game_icon_expand_up);
			}
			else
			{
				gameIntroText.setMaxLines(4);
				gameIntroText.setEllipsize(TextUtils.TruncateAt.END);
				introArrowView.setImageResource(R.drawable.game_icon_expand_down);
			}
		}
		else if (v == informationTitleView.getVMore())
		{
			Fragment activity = getParentFragment();
			if (activity != null && activity instanceof GameDetailFragment)
			{
				((GameDetailFragment) activity).showTabByName(GameDetailInfoListFragment.class.getSimpleName());
			}
		}
		else if (v == giftTitleView.getVMore())
		{
			Fragment activity = getParentFragment();
			if (activity != null && activity instanceof GameDetailFragment)
			{
				((GameDetailFragment) activity).showTabByName(GameDetailGiftListFragment.class.getSimpleName());
			}
		}
	}

	private void fillIntro()
	{
		// An empty detail hides the whole intro block, so the arrow never appears.
		if (TextUtils.isEmpty(appInfo.getDetail()))
		{
			gameIntroLayout.setVisibility(View.GONE);
		}
		else
		{
			gameIntroText.setText(appInfo.getDetail());
			// Delayed by 200 ms so the TextView has a chance to lay out before its line count is
			// read.
			gameIntroText.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The delayed task may run after the activity has gone, so it stops there.
					if (getActivity() == null || getActivity().isFinishing())
					{
						return;
					}
					int maxLines = gameIntroText.getLineCount();
					if (maxLines > 4)
					{
						introArrowView.setVisibility(View.VISIBLE);
						gameIntroText.setLines(4);
						introArrowView.setImageResource(R.drawable.game_icon_expand_down);
					}
					else
					{
						// 行数尚未布局时按文字宽度估算行数
						TextPaint pFont = gameIntroText.getPaint();
						String tvStr = appInfo.getDetail();
						int strwid = (int) Layout.getDesiredWidth(tvStr, 0, tvStr.length(), pFont);
						int padding = GameUtils.dpToPx(getActivity(), 30.0F);
						int displayW = getResources().getDisplayMetrics().widthPixels;
						// Ceiling division of the text width by the usable screen width. For
						// example, a width of 2500 px on a 1080 px screen with 90 px of padding
						// (30 dp at 3x) gives 2500/990 = 2 with a remainder of 520, so 3 lines and
						// no arrow.
						int lines = (strwid / (displayW - padding)) + ((strwid % (displayW - padding)) == 0 ? 0 : 1);
						if (lines > 4)
						{
							introArrowView.setVisibility(View.VISIBLE);
							gameIntroText.setLines(4);
							introArrowView.setImageResource(R.drawable.game_icon_expand_down);
						}
						else
						{
							introArrowView.setVisibility(View.GONE);
							introArrowView.setImageResource(R.drawable.game_icon_expand_up);
						}
					}
				}
			}, 200);
		}
	}

	/**
	 * 填充截图
	 */
	private void fillScreenshots()
	{
		ArrayList<ScreenshotInfo> screenshots = appInfo.getScreenShots();
		if (screenshots != null && screenshots.size() != 0)
		{
			// The list is copied so that adding the video item does not change appInfo's list. The
			// video becomes item 0, with type 1 and rotate 1.
			if (videoInfo != null)
			{
				screenshots = new ArrayList<ScreenshotInfo>(screenshots);
				ScreenshotInfo screenshotInfo = new ScreenshotInfo();
				screenshotInfo.setPicUrl(videoInfo.getThumbUrl());
				screenshotInfo.setDetailUrl(videoInfo.getVideoUrl());
				screenshotInfo.setType(1);
				screenshotInfo.setRotate(1);
				screenshots.add(0, screenshotInfo);
			}
			screenshotAdapter = new ScreenshotGridAdapter(getActivity(), screenshotGridView, imageLoader);
			screenshotAdapter.setData(screenshots);
			screenshotGridView.setGridViewAdapter(screenshotAdapter);
			// Every item gets its own column. A page shows 1 column when the first item's rotate
			// is 0 and 2 otherwise, so with a video in front a page always holds 2.
			screenshotGridView.setGridViewNumColumns(screenshots.size());
			if (screenshots.get(0).getRotate() == 0)
			{
				screenshotGridView.setNumcolumnsInOnePage(1);
			}
			else
			{
				screenshotGridView.setNumcolumnsInOnePage(2);
			}
			screenshotGridView.updateLayout();
			screenshotAdapter.notifyDataSetChanged();
		}
		else
		{
			screenshotGridView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView()
	{

		// Detaches the screenshot adapter, releases the adapters and unregisters the download
		// helper that onViewCreated registered.
		super.onDestroyView();
		if (screenshotGridView != null)
		{
			screenshotGridView.setGridViewAdapter(null);
		}
		if (giftAdapter != null)
		{
			giftAdapter.release();
		}
		if (screenshotGridView != null)
		{
			screenshotGridView.notifyDataChanged();
		}
		if (giftAdapter != null)
		{
			giftAdapter.release();
		}
		if (sameGamesAdapter != null)
		{
			sameGamesAdapter.release();
		}
		if (downloadHelper != null)
		{
			downloadHelper.unregister();
		}
	}

	@Override
	public void onHandleMessage(Message msg)
	{
		super.onHandleMessage(msg);
		// A result may arrive after the view or activity is gone, and then it is dropped.
		if (getActivity() == null || isDetached() || getView() == null)
		{
			return;
		}
		switch (msg.what)
		{
		// Code 1 means an exchange returned a gift, 2 an exchange without a gift, 3 a detail fetch
		// returned a gift, 4 a detail fetch without a gift, and 5 a failed or thrown request.
		case 1:
			Bundle bundle = (Bundle) msg.obj;
			if (bundle != null)
			{
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				int position = bundle.getInt("position");
				// "position" comes from the original click bundle, which onWorkerMessage reuses,
				// so the row that was clicked is the one updated.
				giftAdapter.updateGift(position, giftInfo);
				giftAdapter.notifyDataSetChanged();
				GiftCodeDialog dialog = new GiftCodeDialog(getActivity(), appInfo, false, giftInfo.getCardNum(),
						giftInfo.getUseIntro());
				dialog.show();
				// The sender's class name goes with the broadcast, so this fragment's
				// onReceiveBroadcast skips its own update and applies only those from other
				// screens.
				Intent intent = new Intent("com.zaltatro.game.action_notify_mygift_refresh");
				intent.putExtra("className", getClass().getSimpleName());
				intent.putExtra("giftInfo", giftInfo);
				BroadcastHelper.sendBroadcast(intent);
			}
			break;
		case 2:
			showMessageDialog("领取礼包失败");
			break;
		case 3:
			bundle = (Bundle) msg.obj;
			if (bundle != null)
			{
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				int position = bundle.getInt("position");
				giftAdapter.updateGift(position, giftInfo);
				giftAdapter.notifyDataSetChanged();
				// Same as code 1 except that the dialog gets true, for the detail fetch.
				GiftCodeDialog dialog = new GiftCodeDialog(getActivity(), appInfo, true, giftInfo.getCardNum(),
						giftInfo.getUseIntro());
				dialog.show();
				Intent intent = new Intent("com.zaltatro.game.action_notify_mygift_refresh");
				intent.putExtra("className", getClass().getSimpleName());
				intent.putExtra("giftInfo", giftInfo);
				BroadcastHelper.sendBroadcast(intent);
			}
			break;

		case 4:
			showMessageDialog("淘号失败");
			break;
		case 5:
			// 网络异常
			showMessageDialog("网络异常，请稍候重试");
			break;
		default:
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message msg)
	{
		super.onWorkerMessage(msg);
		// The codes match the request types set by dispatchGiftRequest: 1 runs the exchange
		// request and 2 the detail request.
		switch (msg.what)
		{
		case 1:
			Bundle bundle = (Bundle) msg.obj;
			if (bundle != null)
			{
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				try
				{
					GiftExchangeRequest task = new GiftExchangeRequest();
					GiftExchangeRequest.GiftExchangeResponse response = task.exchangeGift(UserEnvironment.getUserId(),
							giftInfo.getGiftId());
					// A null or failed response is treated like an exception and reported as code
					// 5.
					if (response == null || !response.isOk())
					{
						sendEmptyMessage(5);
					}
					else
					{
						if (response.getGiftInfo() != null)
						{
							Message message = obtainMessage();
							message.what = 1;
							// The click bundle is reused so that its "position" reaches
							// onHandleMessage along with the returned gift.
							bundle.putParcelable("giftInfo", response.getGiftInfo());
							message.obj = bundle;
							message.sendToTarget();
						}
						else
						{
							sendEmptyMessage(2);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					sendEmptyMessage(5);
				}
			}
			break;
		case 2:
			bundle = (Bundle) msg.obj;
			if (bundle != null)
			{
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				try
				{
					GiftDetailRequest task = new GiftDetailRequest();
					// The detail request returns the same response type as the exchange, so the
					// success and failure handling mirrors case 1, with codes 3 and 4.
					GiftExchangeRequest.GiftExchangeResponse response = task.fetchGiftDetail(
							UserEnvironment.getUserId(), giftInfo.getGiftId());
					if (response == null || !response.isOk())
					{
						sendEmptyMessage(5);
					}
					else
					{
						if (response.getGiftInfo() != null)
						{
							Message message = obtainMessage();
							message.what = 3;
							bundle.putParcelable("giftInfo", response.getGiftInfo());
							message.obj = bundle;
							message.sendToTarget();
						}
						else
						{
							sendEmptyMessage(4);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					sendEmptyMessage(5);
				}
			}

			break;

		default:
			break;
		}
	}

	private void dispatchGiftRequest(int requestType, Bundle bundle)
	{
		// Sends the request first, then rewrites the gift's state (100 for an exchange, 101 for a
		// detail fetch) and refreshes its row. That state lasts until onHandleMessage applies the
		// GiftInfo returned by the server.
		Message message = obtainWorkerMessage();
		message.what = requestType;
		message.obj = bundle;
		message.sendToTarget();
		if (requestType == 1)
		{
			GiftInfo giftInfo = bundle.getParcelable("giftInfo");
			giftInfo.setState(100);
			giftAdapter.updateGift(-1, giftInfo);
			giftAdapter.notifyDataSetChanged();
		}
		if (requestType == 2)
		{
			GiftInfo giftInfo = bundle.getParcelable("giftInfo");
			giftInfo.setState(101);
			giftAdapter.updateGift(-1, giftInfo);
			giftAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void addActions(ArrayList<String> actions)
	{
		super.addActions(actions);
		// These are the actions handled in onReceiveBroadcast.
		actions.add("com.zaltatro.game.action_notify_mygift_refresh");
		actions.add(KgUserLoginAndRegActivity.ACTION_LOGIN_SUCCESS);
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_app_remove");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent)
	{
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.game.action_notify_mygift_refresh".equals(action))
		{
			final GiftInfo giftInfo = intent.getParcelableExtra("giftInfo");
			// Skips broadcasts whose className is this class, which come from this fragment's own
			// onHandleMessage, and applies gift updates sent by other screens.
			if (!getClass().getSimpleName().equals(intent.getStringExtra("className")) && giftAdapter != null
					&& giftInfo != null)
			{
				giftAdapter.updateGift(-1, giftInfo);
				giftAdapter.notifyDataSetChanged();
			}
		}
		else if (TextUtils.equals(action, KgUserLoginAndRegActivity.ACTION_LOGIN_SUCCESS))
		{
			if (giftAdapter != null)
			{
				// Redraws the gift rows after login, without reloading the gifts.
				giftAdapter.notifyDataSetChanged();
			}
		}
		else if ("com.zaltatro.game.action_app_install".equals(action)
				|| "com.zaltatro.game.action_app_remove".equals(action)
				|| "com.zaltatro.game.action_install_state_changed".equals(action))
		{
			// A change in install state refreshes the similar-game items.
			refreshSameGames();
		}
	}

	/**
	 * 刷新相似游戏
	 */
	protected void refreshSameGames()
	{
		if (sameGamesAdapter != null)
		{
			sameGamesAdapter.notifyDataSetChanged();
		}
	}

	private void showMessageDialog(String msg)
	{
		CommonDialog dialog = new CommonDialog(getActivity());
		// The dialog has a single acknowledge button and no title.
		dialog.setButtonMode(1);
		dialog.setTitleVisible(false);
		dialog.setPositiveHint("知道了");
		dialog.setMessage(msg);
		dialog.show();
	}

	@Override
	public void updateProgress(GameDownloadingInfo file)
	{
		if (sameGamesGridView != null && file != null)
		{
			String key = file.getKey();
			// Finds the similar-game item view tagged with the download key; if that item has no
			// view in the grid, nothing is refreshed.
			View view = sameGamesGridView.findViewWithTag(key);
			if (view != null)
			{
				MagicButton magicButton = (MagicButton) view.findViewById(R.id.btn_magic);
				if (magicButton != null)
				{
					magicButton.refresh();
				}
			}
		}
	}

	@Override
	public void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType)
	{
		// Refreshes the whole similar-game adapter rather than a single item.
		refreshSameGames();
	}

}
