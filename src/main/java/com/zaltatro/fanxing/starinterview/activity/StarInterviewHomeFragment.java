/*
 * Runs a screen that shows one featured interview show in a list header, with a paged list of
 * other shows below it. initViews wires the views and posts message 1, which calls loadData 400 ms
 * later. loadData sends the header index request and the first list page at the same time, and
 * their callbacks fill the header (updateHeadViews) and the list (appendShows). The shared
 * interviewStatus field decides what header clicks do: book through the notice protocols, open the
 * live room, or start playback. While the show is ahead, a per-second Timer or a per-minute
 * runnable updates the header countdown. reportLoadResult merges both request outcomes into the
 * APM record opened in onCreate.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.RoomType;
import com.zaltatro.fanxing.pro.imp.interview.InterviewIndexProtocol;
import com.zaltatro.fanxing.pro.imp.interview.InterviewListProtocol;
import com.zaltatro.fanxing.pro.imp.interview.SGetInterviewIndex;
import com.zaltatro.fanxing.pro.imp.interview.SGetInterviewList;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.pro.imp.notice.NoticeStatusProtocol;
import com.zaltatro.fanxing.starinterview.adapter.ProgramListAdapter;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class StarInterviewHomeFragment
  extends FXStatusBarTintDelegateFragment
{
  private static final String TAG = StarInterviewHomeFragment.class.getSimpleName();
  private TextView beginTimeText;
  private boolean bookClicked;
  private View bookLayout;
  private TextView bookText;
  private ArrayList<BitmapDrawable> bitmapDrawables = null;
  /**
   * Show from the latest index response, used for the header, the countdown, booking and entering
   * the room; its id is filtered out of the list. It stays null until the first index success.
   * querySubscribeState does not check it, since it is reached only through updateHeadViews after
   * this field is set.
   */
  private ShowDetail currentShow;
  ProgramListAdapter adapter = null;
  /**
   * Countdown used when the show is more than an hour away. Each run refreshes the day/hour/minute
   * texts through updateCountdown and reposts itself 60000 ms later until updateCountdown returns
   * false. An exception is caught and printed, which ends the chain without a repost.
   */
  Runnable countdownRunnable = new Runnable()
  {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    public void run()
    {
      try
      {
        if (StarInterviewHomeFragment.this.currentShow != null) {
          if (StarInterviewHomeFragment.this.updateCountdown()) {
            StarInterviewHomeFragment.this.countdownHandler.postDelayed(this, 60000L);
          } else {
            StarInterviewHomeFragment.this.countdownHandler.removeCallbacks(StarInterviewHomeFragment.this.countdownRunnable);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  };
  /**
   * Posts countdownRunnable. updateHeadViews removes pending callbacks before posting again, so
   * only one minute chain is queued at a time; onDestroyView removes it.
   */
  Handler countdownHandler = new Handler();
  private TimerTask countdownTask;
  private Timer countdownTimer;
  private TextView dayText;
  private Dialog dialog;
  private View emptyView;
  private TextView guestNameText;
  private View headView = null;
  private boolean hasMore;
  private TextView hourText;
  ListView interviewListView;
  private LayoutInflater inflater;
  /**
   * Header state read by the click handlers: 0 allows booking, 2 makes enterLiveRoom open the live
   * room, and 1 makes it start playback. updateHeadViews maps the server status to it (0→0, 1→2,
   * 2→1), and either countdown sets it to 2 when it reaches zero.
   */
  private int interviewStatus = 0;
  /**
   * True while the pending list request is a next page, so listCallback appends instead of
   * replacing. loadData resets it to false for page 1.
   */
  private boolean loadingMore = false;
  /**
   * Page to request next. loadData sets it to 1 and each list success increments it, so after page
   * 1 arrives, loadMore asks for page 2.
   */
  private int pageIndex;
  private TextView minuteText;
  private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener;
  private ResultCallback<SGetInterviewList> listCallback = new ResultCallback<SGetInterviewList>()
  {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    // A missing or empty page ends paging: hasMore becomes false and the mode drops to
    // PULL_FROM_START, which disables pull-up until loadData sets BOTH again. loading is cleared
    // so a later pull-up can start a request.
    public void onSuccess(SGetInterviewList interviewList)
    {
      Logger.info("Vorlen", "星乐坊精彩回顾列表加载成功统计");
      EventReporter.reportSuccess(StarInterviewHomeFragment.this.getActivity(), 100116);
      StarInterviewHomeFragment.this.pageIndex++;
      List<ShowDetail> showDetailList = interviewList.getShowDetailList();
      StarInterviewHomeFragment.this.hasMore = (showDetailList != null) && (showDetailList.size() > 0);
      StarInterviewHomeFragment.this.appendShows(showDetailList, StarInterviewHomeFragment.this.loadingMore);
      StarInterviewHomeFragment.this.loading = false;
      StarInterviewHomeFragment.this.pullRefreshListView.onRefreshComplete();
      StarInterviewHomeFragment.this.pullRefreshListView.setMode(StarInterviewHomeFragment.this.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
      // The count feeds the APM total; for example, a page of 10 shows adds 10.
      int count = showDetailList != null ? showDetailList.size() : 0;
      StarInterviewHomeFragment.this.reportLoadResult(2, true, count);
    }

    // A failure stops paging and fills the view that was set as the list's empty view. Error code
    // 1100008 picks the maintenance message; any other code picks the network message with its
    // retry button.
    public void onFail(int errorCode, String message)
    {
      Logger.info("Vorlen", "星乐坊精彩回顾列表加载失败统计");
      EventReporter.reportFailure(StarInterviewHomeFragment.this.getActivity(), 100116);
      StarInterviewHomeFragment.this.hasMore = false;
      StarInterviewHomeFragment.this.loading = false;
      StarInterviewHomeFragment.this.pullRefreshListView.onRefreshComplete();
      if (errorCode != 1100008) {
        StarInterviewHomeFragment.this.showNetworkError();
      } else {
        StarInterviewHomeFragment.this.showServiceMaintain();
      }
      StarInterviewHomeFragment.this.reportLoadState(2, false);
    }
  };

  /**
   * Message 1 is the deferred first load from scheduleRefresh. Message 2 closes the pull indicator
   * for scheduleRefreshComplete. onDestroyView drops both kinds.
   */
  @SuppressLint("HandlerLeak")
  private Handler messageHandler = new Handler()
  {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 1: 
        StarInterviewHomeFragment.this.loadData();
        break;
      case 2: 
        StarInterviewHomeFragment.this.pullRefreshListView.onRefreshComplete();
        break;
      default: 
        break;
      }
    }
  };
  private boolean loading;
  private View refreshTextLayout;
  private ImageViewCompat refreshImage;
  private TextView refreshText;
  private PullToRefreshListView pullRefreshListView;
  private TextView roomNameText;
  private AnimationDrawable liveAnimation = null;
  private View liveStateLayout;
  private ImageViewCompat liveStatusImage;
  private View loadingView;
  private TextView clickRefreshButton;
  private NetworkImageView posterImage;
  private View playButton;
  /**
   * Mirror of the adapter items, passed whole to the play activity. appendShows and
   * updateHeadViews change it together with the adapter so the two stay in step.
   */
  private ArrayList<ShowDetail> showList = new ArrayList<>();
  /**
   * Target time in ms for the per-second Timer. startCountdown overwrites it even while the timer
   * runs, and the task reads it again on each tick.
   */
  private long showTimeMillis;
  private boolean subscribed;
  /**
   * True between startCountdown creating a Timer and stopCountdown cancelling it; it keeps a
   * second Timer from being started.
   */
  private boolean timerRunning;
  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    public void onClick(View view)
    {
      // The countdown and time layouts share this listener, but their taps fall through with no
      // effect. A poster tap is reported to UmsReporter after the room is entered, and not when
      // the network check returns early.
      int id = view.getId();
      if ((id != R.id.fx_ly_countdown) && (id != R.id.fx_ly_time))
      {
        // bookClicked is set once the server confirms a booking change, so the next
        // updateSubscribeText shows a toast; state loaded in the background stays silent.
        // Booking only applies in the preview state; in any other state, tapping the book layout
        // enters the room like the poster does.
        if ((id == R.id.star_itv_book_layout) && (StarInterviewHomeFragment.this.interviewStatus == 0))
        {
          if (StarInterviewHomeFragment.this.isAllLogin(true)) {
            StarInterviewHomeFragment.this.onSubscribeClick();
          }
        }
        else
        {
          if (!NetworkUtil.isNetworkAvailable(StarInterviewHomeFragment.this.getActivity())) {
            return;
          }
          StarInterviewHomeFragment.this.enterLiveRoom();
        }
        if (id == R.id.poster_image) {
          UmsReporter.report(StarInterviewHomeFragment.this.getActivity(), EventIds.POSTER_CLICK);
        }
      }
    }
  };
  private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
  {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    // With no network the indicator is closed at once so it does not keep spinning; otherwise a
    // full reload from page 1 runs.
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
      if (!NetworkUtil.isNetworkAvailable(StarInterviewHomeFragment.this.getActivity()))
      {
        StarInterviewHomeFragment.this.pullRefreshListView.onRefreshComplete();
        return;
      }
      StarInterviewHomeFragment.this.loadData();
    }
    
    // The footer indicator is closed after 1000 ms whatever the request does. The loading flag
    // stops a second page request from starting while one is in flight; listCallback or loadMore
    // clears it.
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
      StarInterviewHomeFragment.this.scheduleRefreshComplete(1000);
      if (!StarInterviewHomeFragment.this.loading)
      {
        StarInterviewHomeFragment.this.loading = true;
        StarInterviewHomeFragment.this.loadMore();
      }
    }
  };
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
  {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // With no network the tap does nothing.
      if (!NetworkUtil.isNetworkAvailable(StarInterviewHomeFragment.this.getActivity())) {
        return;
      }
      try
      {
        // Items with video limit 1 go through the login and VIP checks in checkAndPlay. Any other
        // item, including a null lookup result, goes straight to startPlayActivity. Exceptions
        // from the lookup or the launch are caught and printed.
        ShowDetail item = StarInterviewHomeFragment.this.adapter.getItem((int)id);
        if ((item != null) && (item.getVideoLimit() == 1)) {
          StarInterviewHomeFragment.this.checkAndPlay(item);
        } else {
          StarInterviewHomeFragment.this.startPlayActivity(item);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  };
  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
  {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      // State 2 is AbsListView's SCROLL_STATE_FLING. Image loading pauses during a fling and
      // resumes when the list goes idle or is scrolled by touch.
      if (scrollState == 2)
      {
        ImageLoadController.pause();
        return;
      }
      ImageLoadController.resume();
    }
  };
  private View.OnClickListener retryListener = new View.OnClickListener()
  {
    {
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
    }

    public void onClick(View view)
    {
      // While offline a tap leaves the error view in place. Otherwise the error view is swapped
      // for the loading view and the list reloads from page 1.
      if (NetworkUtil.isNetworkAvailable(StarInterviewHomeFragment.this.getActivity()))
      {
        StarInterviewHomeFragment.this.refreshTextLayout.setVisibility(View.GONE);
        StarInterviewHomeFragment.this.loadingView.setVisibility(View.VISIBLE);
        StarInterviewHomeFragment.this.loadData();
      }
    }
  };
  /**
   * APM bookkeeping for reportLoadResult. Each flag is 0 until its request reports, then 1 on
   * success or 2 on failure; totalLoadCount sums the item counts of successful reports.
   */
  private int listLoadFlag = 0;
  private int detailLoadFlag = 0;
  private int totalLoadCount = 0;

  public StarInterviewHomeFragment()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
    // When the last list item becomes visible, the footer refresh view of the pull-to-refresh list
    // is triggered.
    this.lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
    {
      {
        if (SupportConfig.hackEnabled) {
          System.out.println(Hack.class);
        }
      }

      public void onLastItemVisible()
      {
        StarInterviewHomeFragment.this.pullRefreshListView.footerRefreshView();
      }
    };
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Opens the STAR_INTERVIEW_HOME APM record. reportLoadResult finishes it once both the header
    // request and the list request have succeeded.
    ApmManager.getInstance().put(ApmDataEnum.STAR_INTERVIEW_HOME, -2L);
  }
  
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle)
  {
    this.inflater = layoutInflater;
    // The empty view is inflated here, before findViews runs, so findViews can look up its
    // children and attach it as the list's empty view.
    this.emptyView = layoutInflater.inflate(R.layout.fx_livehall_refresh_layout, null);
    return layoutInflater.inflate(R.layout.fx_star_interview_home_fragment, container, false);
  }
  
  public void onActivityCreated(Bundle bundle)
  {
    super.onActivityCreated(bundle);
  }
  
  public void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    initViews(view);
  }
  
  protected void initViews(View view)
  {
    view.setOnClickListener(null);
    updateTitleBar(view);
    // findViews must run before bindListeners, which attaches listeners to the fields it sets.
    // scheduleRefresh only posts the first load 400 ms later, so every view exists by the time
    // loadData runs.
    findViews(view);
    bindListeners();
    scheduleRefresh();
    setListView(this.interviewListView);
  }
  
  public void onDetach()
  {
    super.onDetach();
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // Stops every source of later header updates: the minute runnable, queued handler messages (a
    // pending first load or refresh-complete) and the per-second Timer. Any open dialog is also
    // closed, so nothing touches the views after they are gone.
    this.countdownHandler.removeCallbacks(this.countdownRunnable);
    this.messageHandler.removeCallbacksAndMessages(null);
    stopCountdown();
    if ((this.dialog != null) && (this.dialog.isShowing())) {
      this.dialog.dismiss();
    }
  }
  
  private void updateTitleBar(View view)
  {
    // The title bar is shown only when the EXTRA_TITLE argument equals "EXTRA_TITLE_VALUE". In
    // every other case the title bar and status bar views are hidden.
    if ((getArguments() != null) && ("EXTRA_TITLE_VALUE".equals(getArguments().getString("EXTRA_TITLE"))))
    {
      enableTitleDelegate();
      getTitleDelegate().setTitle(getString(R.string.interview_home_title_new));
      getTitleDelegate().setMenuVisible(false);
      getTitleDelegate().setBackVisible(true);
      return;
    }
    view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
    view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
  }
  
  void findViews(View view)
  {
    this.pullRefreshListView = ((PullToRefreshListView)view.findViewById(R.id.fx_star_interview_listview));
    this.interviewListView = ((ListView)this.pullRefreshListView.getRefreshableView());
    this.headView = this.inflater.inflate(R.layout.fx_star_interview_home_head_fragment, null);
    // The header is added before setAdapter so it sits above the show items; older ListView
    // versions also require that order.
    this.interviewListView.addHeaderView(this.headView);
    this.liveStateLayout = this.headView.findViewById(R.id.live_state_layout);
    this.posterImage = ((NetworkImageView)this.headView.findViewById(R.id.poster_image));
    this.playButton = this.headView.findViewById(R.id.play_btn);
    this.liveStatusImage = ((ImageViewCompat)this.headView.findViewById(R.id.live_status));
    this.roomNameText = ((TextView)this.headView.findViewById(R.id.star_itv_room_name));
    this.guestNameText = ((TextView)this.headView.findViewById(R.id.star_itv_name));
    this.beginTimeText = ((TextView)this.headView.findViewById(R.id.star_itv_begin_time));
    this.bookLayout = this.headView.findViewById(R.id.star_itv_book_layout);
    this.bookText = ((TextView)this.bookLayout.findViewById(R.id.star_itv_book_txt));
    this.dayText = ((TextView)this.headView.findViewById(R.id.fx_txtday));
    this.hourText = ((TextView)this.headView.findViewById(R.id.fx_txthour));
    this.minuteText = ((TextView)this.headView.findViewById(R.id.fx_txtmin));
    int j = DensityUtil.getScreenWidth(KGCommonApplication.getContext());
    // 16:9 poster area
    int i = j * 9 / 16;
    // For example, a screen 1080 px wide gives a height of 1080*9/16 = 607 px, because integer
    // division drops the fraction.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(j, i);
    this.liveStateLayout.setLayoutParams(params);
    this.adapter = new ProgramListAdapter(getActivity());
    this.pullRefreshListView.setAdapter(this.adapter);
    this.pullRefreshListView.setEmptyView(this.emptyView);
    this.refreshTextLayout = this.emptyView.findViewById(R.id.fx_livehall_refresh_text);
    this.refreshText = ((TextView)this.refreshTextLayout.findViewById(R.id.fx_common_refresh_text));
    this.refreshImage = ((ImageViewCompat)this.refreshTextLayout.findViewById(R.id.fx_common_refresh_img));
    this.clickRefreshButton = ((TextView)this.refreshTextLayout.findViewById(R.id.fx_click_refresh_btn));
    this.loadingView = this.emptyView.findViewById(R.id.fx_livehall_loading_view);
    // The empty view starts in its loading state. showNetworkError or showServiceMaintain later
    // swap it for the message layout.
    this.refreshTextLayout.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.VISIBLE);
  }
  
  void bindListeners()
  {
    this.posterImage.setOnClickListener(this.clickListener);
    this.bookLayout.setOnClickListener(this.clickListener);
    this.headView.findViewById(R.id.fx_ly_countdown).setOnClickListener(this.clickListener);
    this.headView.findViewById(R.id.fx_ly_time).setOnClickListener(this.clickListener);
    this.headView.findViewById(R.id.fx_btn_interview).setOnClickListener(this.clickListener);
    this.pullRefreshListView.setOnRefreshListener(this.refreshListener);
    this.interviewListView.setOnItemClickListener(this.itemClickListener);
    this.clickRefreshButton.setOnClickListener(this.retryListener);
    ((ListView)this.pullRefreshListView.getRefreshableView()).setOnScrollListener(this.scrollListener);
    this.pullRefreshListView.setOnLastItemVisibleListener(this.lastItemVisibleListener);
  }
  
  void scheduleRefresh()
  {
    this.messageHandler.sendEmptyMessageDelayed(1, 400L);
  }
  
  protected void loadData()
  {
    // A full reload starts again from page 1 and turns pull-up back on. With loadingMore false,
    // the result replaces the list instead of being appended to it.
    this.pageIndex = 1;
    this.hasMore = true;
    this.loadingMore = false;
    this.pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    // The index request and the first list page go out together without waiting on each other, so
    // their callbacks may arrive in either order. updateHeadViews and appendShows each remove the
    // header show from the list, which covers both orders.
    new InterviewIndexProtocol(getActivity()).getInterviewIndex(GlobalUser.getFanxingId(), new ResultCallback<SGetInterviewIndex>()
    {
      {
        if (SupportConfig.hackEnabled) {
          System.out.println(Hack.class);
        }
      }

      public void onSuccess(SGetInterviewIndex interviewIndex)
      {
        if (interviewIndex != null)
        {
          StarInterviewHomeFragment.this.currentShow = interviewIndex.getInterview();
          StarInterviewHomeFragment.this.updateHeadViews(StarInterviewHomeFragment.this.currentShow);
          // A non-null index counts as one loaded item. A null index reports nothing, so the
          // header APM flag keeps its earlier value.
          StarInterviewHomeFragment.this.reportLoadResult(1, true, 1);
        }
      }
      
      public void onFail(int errorCode, String message)
      {
        StarInterviewHomeFragment.this.reportLoadState(1, false);
      }
    });
    requestInterviewList();
  }
  
  private void querySubscribeState()
  {
    if (GlobalUser.isLogin()) {
      // Runs only for logged-in users. The show id is narrowed to int for the protocol.
      new NoticeStatusProtocol(getActivity()).requestNoticeStatus((int)this.currentShow.getShowId(), RoomType.INTERVIEW, new ResultCallback<Integer>()
      {
        {
          if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
          }
        }

        public void onSuccess(Integer state)
        {
          // Server state 1 means booked; any other value means not booked. bookClicked stays false
          // on this path, so the refreshed label shows no toast.
          StarInterviewHomeFragment.this.subscribed = state.intValue() == 1;
          StarInterviewHomeFragment.this.updateSubscribeText();
        }
        
        public void onFail(int errorCode, String message)
        {
          LogUtil.error("GetSubscribeStateProtocal error");
          StarInterviewHomeFragment.this.subscribed = false;
          // Error 1100008 goes to the login-expiry handling and leaves the label unchanged. Any
          // other error redraws the label as not booked.
          if (errorCode != 1100008)
          {
            StarInterviewHomeFragment.this.updateSubscribeText();
            return;
          }
          NetworkUtil.handleLoginExpired(StarInterviewHomeFragment.this.getActivity());
        }
      });
    }
  }
  
  protected void loadMore()
  {
    // loadingMore is set before the hasMore check so that a later success appends. With no more
    // pages, pull-up is removed and loading is released here, because no callback will clear it.
    this.loadingMore = true;
    if (!this.hasMore)
    {
      this.pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      this.loading = false;
      return;
    }
    requestInterviewList();
  }
  
  private void requestInterviewList()
  {
    new InterviewListProtocol(getActivity()).getInterviewList(this.pageIndex, this.listCallback);
  }
  
  private void showNetworkError()
  {
    this.refreshImage.setImageResource(R.drawable.fx_live_no_network);
    this.refreshText.setVisibility(View.VISIBLE);
    this.refreshText.setText(R.string.fx_network_error_tips);
    this.clickRefreshButton.setVisibility(View.VISIBLE);
    this.loadingView.setVisibility(View.GONE);
    this.refreshTextLayout.setVisibility(View.VISIBLE);
  }
  
  private void showServiceMaintain()
  {
    this.refreshImage.setImageResource(R.drawable.fx_service_maintain);
    this.refreshText.setText(R.string.fx_no_service);
    this.loadingView.setVisibility(View.GONE);
    this.refreshTextLayout.setVisibility(View.VISIBLE);
  }
  
  private void updateHeadViews(ShowDetail showDetail)
  {
    Logger.info(TAG, "updateTopHeadViews onSuccess topInfo: " + showDetail);
    if (showDetail != null)
    {
      // The time is turned into ms by appending "000" to its text; for example, 1500000000 becomes
      // 1500000000000. If parsing fails, showTime stays 0, the remaining time is negative, and no
      // countdown starts.
      long showTime = 0L;
      try
      {
        // show time is given in seconds
        showTime = Long.parseLong(showDetail.getShowTime() + "000");
      }
      catch (Exception e) {}
      Date date = new Date(showTime);
      String timeText = new SimpleDateFormat("MM月dd号 - HH:mm", Locale.CHINA).format(date);
      this.roomNameText.setText("" + showDetail.getTitle());
      if (!TextUtils.isEmpty(showDetail.getGuest())) {
        this.guestNameText.setText(showDetail.getGuest() + " / ");
      }
      this.beginTimeText.setText("" + timeText);
      long remaining = showTime - System.currentTimeMillis();
      // Only server status 0 counts down. With less than an hour left (for example 1,800,000 ms)
      // the per-second Timer starts; with more than an hour the per-minute runnable is posted
      // after 10 ms; otherwise both are stopped. The runnable is removed first so two minute
      // chains never run at once.
      if (showDetail.getStatus() == 0)
      {
        this.countdownHandler.removeCallbacks(this.countdownRunnable);
        if ((remaining >= 0L) && (remaining < 3600000L))
        {
          startCountdown(showTime);
        }
        else if (remaining > 3600000L)
        {
          stopCountdown();
          this.countdownHandler.postDelayed(this.countdownRunnable, 10L);
        }
        else
        {
          stopCountdown();
        }
      }
      String cover = !TextUtils.isEmpty(showDetail.getMobileCover()) ? showDetail.getMobileCover() : "";
      this.posterImage.setDefaultImageResId(R.drawable.fx_star_itv_home_program_default1);
      this.posterImage.setImageUrl(ImageUrlUtil.toImageUrl(cover), ImageLoadController.getDefaultOptions());
      // If the list arrived first and its first item is the header show, that item is dropped here
      // from both the adapter and showList. Only position 0 is checked.
      if ((this.adapter.getCount() > 0) && (this.adapter.getItem(0).getShowId() == showDetail.getShowId()))
      {
        this.adapter.removeItemAt(0);
        if (!this.showList.isEmpty()) {
          this.showList.remove(0);
        }
        this.adapter.notifyDataSetChanged();
        Logger.debug(TAG, "remove 0");
      }
      // Maps the server status to the view state: 1→2, 0→0, 2→1. Any other status leaves both the
      // view and interviewStatus as they were.
      if (1 == showDetail.getStatus())
      {
        updateStatusView(2);
        this.interviewStatus = 2;
      }
      else if (showDetail.getStatus() == 0)
      {
        updateStatusView(0);
        this.interviewStatus = 0;
      }
      else if (2 == showDetail.getStatus())
      {
        updateStatusView(1);
        this.interviewStatus = 1;
      }
      // Status 0 with time still left shows the countdown. Status 0 past its time, and status 1,
      // show the enter button. Any other status hides the countdown, the button and the time
      // layout.
      if (showDetail.getStatus() == 0)
      {
        if (remaining > 0L)
        {
          this.headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.VISIBLE);
          this.headView.findViewById(R.id.fx_btn_interview).setVisibility(View.GONE);
        }
        else
        {
          this.headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
          this.headView.findViewById(R.id.fx_btn_interview).setVisibility(View.VISIBLE);
        }
      }
      else if (showDetail.getStatus() == 1)
      {
        this.headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
        this.headView.findViewById(R.id.fx_btn_interview).setVisibility(View.VISIBLE);
      }
      else
      {
        this.headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
        this.headView.findViewById(R.id.fx_btn_interview).setVisibility(View.GONE);
        this.headView.findViewById(R.id.fx_ly_time).setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Writes the day/hour/minute texts from the gap between now and the show time. Returns true
   * while counting should continue, which makes countdownRunnable repost itself a minute later.
   */
  private boolean updateCountdown()
  {
    boolean keepCounting = false;
    if (this.currentShow != null)
    {
      // Seconds are turned into ms by multiplying by 1000L, which keeps the arithmetic in long.
      Date showDate = new Date(this.currentShow.getShowTime() * 1000L);
      Date nowDate = new Date();
      Log.v(TAG, "stime=" + DateUtils.formatDate(showDate, "yyyy-MM-dd HH:mm:ss") + ";nowtime=" + DateUtils.formatDate(nowDate, "yyyy-MM-dd HH:mm:ss"));
      // day, hour, minute, second
      String[] parts = DateUtils.getTimeDifference(nowDate, showDate);
      Log.v(TAG, "d=" + parts[0] + ";h=" + parts[1] + ";m=" + parts[2] + ";s=" + parts[3]);
      // i is the minutes plus one, so any minute value of 0 or more passes the check below; k is
      // not read afterwards.
      int i = NumberUtils.parseInt(parts[2]) + 1;
      int k = NumberUtils.parseInt(parts[3]);
      if (i >= 1)
      {
        this.dayText.setText("" + parts[0]);
        this.hourText.setText("" + parts[1]);
        this.minuteText.setText("" + parts[2]);
      }
      // Counting stops when days, hours and minutes are all zero, or when the show time has been
      // reached. The header then switches to the enter button and interviewStatus becomes 2, so a
      // click opens the live room.
      if (((NumberUtils.parseInt(parts[0]) == 0) && (NumberUtils.parseInt(parts[1]) == 0) && (NumberUtils.parseInt(parts[2]) == 0)) || (showDate.getTime() <= nowDate.getTime()))
      {
        this.headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
        this.headView.findViewById(R.id.fx_btn_interview).setVisibility(View.VISIBLE);
        this.countdownHandler.removeCallbacks(this.countdownRunnable);
        this.interviewStatus = 2;
      }
      else
      {
        keepCounting = true;
      }
    }
    return keepCounting;
  }
  
  /**
   * Skips any show whose positive id equals the header show's id; shows with an id of 0 or less
   * are never skipped. Then it either appends (next page) or replaces (page 1) in both the adapter
   * and showList. A null list changes nothing, while an empty list passed for page 1 clears both.
   */
  private void appendShows(List<ShowDetail> shows, boolean append)
  {
    if (shows != null)
    {
      List<ShowDetail> filtered = new ArrayList<>();
      for (ShowDetail showDetail : shows)
      {
        if ((this.currentShow != null) && (showDetail.getShowId() > 0L) && (showDetail.getShowId() == this.currentShow.getShowId()))
        {
          Logger.debug(TAG, "the same");
          continue;
        }
        filtered.add(showDetail);
      }
      if (append)
      {
        this.adapter.appendItems(filtered);
        if (this.showList != null) {
          this.showList.addAll(filtered);
        }
      }
      else
      {
        this.showList.clear();
        this.showList.addAll(filtered);
        this.adapter.replaceItems(filtered);
      }
      this.adapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Draws the book/status area for a view state. 0 shows the booking button and asks the server
   * for the booked state; 1 shows a plain label without the booking image; any other value hides
   * the label. A running live animation is stopped for 0 and 1 only.
   */
  private void updateStatusView(int status)
  {
    this.bookText.setVisibility(View.VISIBLE);
    if (status == 0)
    {
      if ((this.liveAnimation != null) && (this.liveAnimation.isRunning())) {
        this.liveAnimation.stop();
      }
      this.liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_preview);
      this.bookLayout.setBackgroundResource(R.drawable.fx_star_itv_home_status_btn_selector);
      this.bookText.setText(R.string.interview_subscribe);
      this.bookText.setTextColor(KGCommonApplication.getContext().getResources().getColor(R.color.white));
      this.bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.VISIBLE);
      updateSubscribeText();
      querySubscribeState();
      return;
    }
    if (status == 1)
    {
      if ((this.liveAnimation != null) && (this.liveAnimation.isRunning())) {
        this.liveAnimation.stop();
      }
      this.liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_review);
      this.bookLayout.setBackgroundDrawable(null);
      this.bookText.setText(R.string.interview_review);
      this.bookText.setTextColor(KGCommonApplication.getContext().getResources().getColor(R.color.star_interview_status));
      this.bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.GONE);
      return;
    }
    this.liveStatusImage.setImageResource(R.drawable.fx_star_itv_home_play);
    this.bookLayout.setBackgroundDrawable(null);
    this.bookText.setText(R.string.interview_enter_studio);
    this.bookText.setTextColor(KGCommonApplication.getContext().getResources().getColor(R.color.star_interview_status));
    this.bookLayout.findViewById(R.id.star_itv_book_image).setVisibility(View.GONE);
    this.bookText.setVisibility(View.GONE);
  }
  
  /**
   * Starts a java.util.Timer that fires after 1000 ms and then every 1000 ms on its own thread.
   * Each tick posts its label changes to the UI thread through beginTimeText.post, because views
   * may only be touched there. If a timer already runs, only the target time is replaced.
   */
  private void startCountdown(long showTime)
  {
    this.showTimeMillis = showTime;
    if (!this.timerRunning)
    {
      this.countdownTask = new TimerTask()
      {
        {
          if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
          }
        }

        public void run()
        {
          if (StarInterviewHomeFragment.this.showTimeMillis > 0L)
          {
            long remaining = StarInterviewHomeFragment.this.showTimeMillis - System.currentTimeMillis();
            if (remaining >= 0L)
            {
              // For example, 125,000 ms left gives minutes 2 and seconds 5, shown zero-padded as
              // 02 and 05. The minute text shows 3, because one is added below.
              final long minutes = remaining / 1000L / 60L;
              final long seconds = remaining / 1000L % 60L;
              StarInterviewHomeFragment.this.beginTimeText.post(new Runnable()
              {
                {
                  if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                  }
                }

                public void run()
                {
                  String str = String.format("倒计时：%02d分%02d秒", new Object[] { Long.valueOf(minutes), Long.valueOf(seconds) });
                  StarInterviewHomeFragment.this.beginTimeText.setText(str);
                  // At 0:00 the header switches to the enter button and the state becomes 2. The
                  // Timer keeps running until stopCountdown, but once the remaining time is
                  // negative the task posts nothing.
                  if ((minutes == 0L) && (seconds == 0L))
                  {
                    StarInterviewHomeFragment.this.headView.findViewById(R.id.fx_ly_countdown).setVisibility(View.GONE);
                    StarInterviewHomeFragment.this.headView.findViewById(R.id.fx_btn_interview).setVisibility(View.VISIBLE);
                    StarInterviewHomeFragment.this.countdownHandler.removeCallbacks(StarInterviewHomeFragment.this.countdownRunnable);
                    StarInterviewHomeFragment.this.interviewStatus = 2;
                  }
                  long shownMinutes = minutes + 1L;
                  if (shownMinutes >= 1L)
                  {
                    StarInterviewHomeFragment.this.dayText.setText("0");
                    StarInterviewHomeFragment.this.hourText.setText("0");
                    StarInterviewHomeFragment.this.minuteText.setText("" + shownMinutes);
                  }
                }
              });
            }
          }
        }
      };
      this.countdownTimer = new Timer();
      this.countdownTimer.schedule(this.countdownTask, 1000L, 1000L);
      this.timerRunning = true;
    }
  }
  
  /**
   * A cancelled Timer cannot be scheduled again, so the reference is dropped and timerRunning is
   * cleared, and the next startCountdown builds a new one. With no timer, the call does nothing.
   */
  private void stopCountdown()
  {
    if (this.countdownTimer != null)
    {
      this.countdownTimer.cancel();
      this.countdownTimer = null;
      this.timerRunning = false;
    }
  }
  
  private void updateSubscribeText()
  {
    // The label changes only in the preview state. The toast shows once per confirmed server
    // change, because bookClicked is reset right after it.
    if (this.interviewStatus == 0)
    {
      int i = R.string.interview_subscribe;
      if (this.subscribed) {
        i = R.string.interview_cancel_subscribe;
      }
      this.bookText.setText(i);
      if (this.bookClicked)
      {
        ToastUtils.show(this.mActivity, this.subscribed ? "预约成功！\n直播开始时，我们将给你推送消息" : "已取消预约");
        this.bookClicked = false;
      }
    }
  }
  
  /**
   * Keeps at most one refresh-complete message pending: any earlier one is removed, then a new one
   * is sent after delay ms, or at once when delay is zero or negative.
   */
  private void scheduleRefreshComplete(int delay)
  {
    this.messageHandler.removeMessages(2);
    if (delay > 0)
    {
      this.messageHandler.sendEmptyMessageDelayed(2, delay);
      return;
    }
    this.messageHandler.sendEmptyMessage(2);
  }
  
  private void enterLiveRoom()
  {
    // Does nothing with no show or a show id of 0. State 2 opens the live room with the room id
    // and title as strings. Any other state opens the play activity for the header show with
    // video_type 1 and the whole showList; list items use video_type 0 in startPlayActivity.
    if ((this.currentShow == null) || (this.currentShow.getShowId() == 0L)) {
      return;
    }
    if (this.interviewStatus == 2)
    {
      Intent intent = new Intent(this.mActivity, StarInterviewLiveRoomActivity.class);
      intent.putExtra("KEY_ROOMID", String.valueOf(this.currentShow.getRoomId()));
      intent.putExtra("EXTRA_INTERVIEWNAME", String.valueOf(this.currentShow.getTitle()));
      this.mActivity.startActivity(intent);
      UmsReporter.report(getActivity(), EventIds.ENTER_LIVE_ROOM);
      return;
    }
    Intent intent = new Intent(KGCommonApplication.getContext(), StarInterviewPlayActivity.class);
    intent.putExtra("KEY_ROOM_INFO", this.currentShow);
    intent.putExtra("STARINTERVIEW_DATA_LIST", this.showList);
    intent.putExtra("video_type", 1);
    Logger.debug("VIDEO_TYPE", "video_type = 1");
    this.mActivity.startActivity(intent);
  }
  
  private void onSubscribeClick()
  {
    // Booking happens at once, but removing a booking asks first. In the dialog the first button
    // keeps the booking and only the second one calls subscribe(false).
    if (this.subscribed)
    {
      this.dialog = DialogUtils.showDialog(getActivity(), "取消预约后将不能收到开播通知哦", "继续预约", "不再预约", new DialogUtils.DialogClickListener()
      {
        {
          if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
          }
        }

        public void onOKClick(Dialog dialog)
        {
          dialog.dismiss();
        }
        
        public void onCancelClick(Dialog dialog)
        {
          StarInterviewHomeFragment.this.subscribe(false);
          dialog.dismiss();
        }
      });
      return;
    }
    subscribe(true);
  }
  
  private void subscribe(final boolean add)
  {
    // Sends a list holding one id, with flag 1 to book or 0 to remove. The new state is stored
    // only after the server confirms, and bookClicked then makes updateSubscribeText show the
    // result toast.
    Logger.debug(TAG, "addNotice: " + add);
    if (this.currentShow == null) {
      return;
    }
    ArrayList<Integer> showIds = new ArrayList<Integer>()
    {
      {
        if (SupportConfig.hackEnabled) {
          System.out.println(Hack.class);
        }
        add(Integer.valueOf((int)StarInterviewHomeFragment.this.currentShow.getShowId()));
      }
    };
    new NoticeSetProtocol(getActivity()).setNoticeForUsers(showIds, add ? 1 : 0, RoomType.INTERVIEW, new NoticeSetProtocol.NoticeSetCallback<Boolean>()
    {
      {
        if (SupportConfig.hackEnabled) {
          System.out.println(Hack.class);
        }
      }

      public void onNoticeSetSuccess(Boolean result)
      {
        StarInterviewHomeFragment.this.subscribed = add;
        StarInterviewHomeFragment.this.bookClicked = true;
        StarInterviewHomeFragment.this.updateSubscribeText();
        UmsReporter.onEvent(StarInterviewHomeFragment.this.getActivity(), EventIds.SUBSCRIBE_RESULT, "1");
      }
      
      public void onNoticeSetFailed(int errorCode, String message, ProtocolError error)
      {
        Logger.debug(StarInterviewHomeFragment.TAG, "onFail: " + message);
        // Error 1100008 goes to the login-expiry handling, and message-type errors show the server
        // message in a dialog. In every case the failure is reported with "0" and a toast says
        // whether booking or cancelling failed.
        if (errorCode == 1100008) {
          NetworkUtil.handleLoginExpired(StarInterviewHomeFragment.this.getActivity());
        } else if (ErrorCodes.isMessageError(errorCode)) {
          StarInterviewHomeFragment.this.showFailDialog(message);
        }
        Logger.debug(StarInterviewHomeFragment.TAG, "onFail getActivity(): " + String.valueOf(StarInterviewHomeFragment.this.getActivity()));
        UmsReporter.onEvent(StarInterviewHomeFragment.this.getActivity(), EventIds.SUBSCRIBE_RESULT, "0");
        if (add)
        {
          ToastUtils.show(StarInterviewHomeFragment.this.getActivity(), "订阅失败！");
          return;
        }
        ToastUtils.show(StarInterviewHomeFragment.this.getActivity(), "取消订阅失败！");
      }
    });
  }
  
  private void showFailDialog(String message)
  {
    // A single-button dialog; confirming it dismisses the dialog and calls finish().
    String okText = this.mActivity.getString(R.string.know);
    this.dialog = DialogUtils.showDialog(this.mActivity, message, okText, null, new DialogUtils.DialogClickListener()
    {
      {
        if (SupportConfig.hackEnabled) {
          System.out.println(Hack.class);
        }
      }

      public void onOKClick(Dialog dialog)
      {
        dialog.dismiss();
        StarInterviewHomeFragment.this.finish();
      }
      
      public void onCancelClick(Dialog dialog)
      {
        dialog.dismiss();
      }
    });
  }
  
  private void checkAndPlay(final ShowDetail showDetail)
  {
    // Logged in: a VIP user plays, and anyone else gets the VIP dialog (code 1108009). Not logged
    // in with a first account id of zero or less: the login dialog (code 1108008) opens. If that
    // id is positive but the second id is not, tryLogin runs and its callback repeats the login
    // and VIP checks.
    if (GlobalUser.isLogin())
    {
      if (UserEnvironment.isVip())
      {
        startPlayActivity(showDetail);
        return;
      }
      showLoginDialog(1108009, "这个视频只有悦音VIP用户才能观看哦。");
      return;
    }
    if (GlobalUser.getKugouId() <= 0)
    {
      showLoginDialog(1108008, "这个视频只有悦音VIP用户才能观看哦，请先登录。");
      return;
    }
    if (GlobalUser.getFanxingId() <= 0) {
      GlobalUser.tryLogin(getActivity(), new Runnable()
      {
        public void run()
        {
          if (GlobalUser.isLogin())
          {
            if (UserEnvironment.isVip())
            {
              StarInterviewHomeFragment.this.startPlayActivity(showDetail);
              return;
            }
            StarInterviewHomeFragment.this.showLoginDialog(1108009, "这个视频只有悦音VIP用户才能观看哦。");
            return;
          }
          StarInterviewHomeFragment.this.showLoginDialog(1108008, "这个视频只有悦音VIP用户才能观看哦，请先登录。");
        }
      });
    }
  }
  
  private void showLoginDialog(final int code, String message)
  {
    // The confirm label depends on the code: 1108008 gets the login text, and every other code
    // gets the VIP text.
    String str = "开通悦音VIP";
    if (code == 1108008) {
      str = "登录";
    } else if (code == 1108009) {
      str = "开通悦音VIP";
    }
    this.dialog = DialogUtils.showDialog(this.mActivity, message, str, "取消", new DialogUtils.DialogClickListener()
    {
      {
        if (SupportConfig.hackEnabled) {
          System.out.println(Hack.class);
        }
      }

      public void onOKClick(Dialog dialog)
      {
        try
        {
          dialog.dismiss();
          if (code == 1108008)
          {
            // The login screen opens only if the user is still not logged in when the button is
            // pressed. Exceptions from the launch are swallowed.
            if (!GlobalUser.isLogin()) {
              StarInterviewHomeFragment.this.startActivity(new Intent(StarInterviewHomeFragment.this.mActivity, KgUserLoginAndRegActivity.class));
            }
          }
          else if (code == 1108009) {
            StarInterviewHomeFragment.this.openVipInfo();
          }
        }
        catch (Exception e) {}
      }
      
      public void onCancelClick(Dialog dialog)
      {
        dialog.dismiss();
      }
    });
    // Cancelling the dialog through its OnCancelListener also calls finish(), unlike the second
    // button, which only dismisses.
    this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      {
        if (SupportConfig.hackEnabled) {
          System.out.println(Hack.class);
        }
      }

      public void onCancel(DialogInterface dialogInterface)
      {
        dialogInterface.dismiss();
        StarInterviewHomeFragment.this.finish();
      }
    });
  }
  
  private void openVipInfo()
  {
    try
    {
      // The target class is loaded by name at run time. If it cannot be loaded or started, the
      // exception is printed and nothing opens.
      Class vipInfoClass = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
      Intent intent = new Intent(this.mActivity, vipInfoClass);
      intent.putExtra("from_type", 0);
      startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void startPlayActivity(ShowDetail showDetail)
  {
    // Opens playback for a list item with video_type 0 and passes the full showList along with the
    // chosen show.
    Intent intent = new Intent(this.mActivity, StarInterviewPlayActivity.class);
    intent.putExtra("STARINTERVIEW_DATA_LIST", this.showList);
    intent.putExtra("KEY_ROOM_INFO", showDetail);
    intent.putExtra("video_type", 0);
    Logger.debug("VIDEO_TYPE", "video_type = 0");
    this.mActivity.startActivity(intent);
  }
  
  private void reportLoadState(int type, boolean success)
  {
    reportLoadResult(type, success, 0);
  }
  
  /**
   * Type 1 comes from the header index request and sets listLoadFlag; type 2 comes from the list
   * request and sets detailLoadFlag. When both are 1, the total is stored under "sf" and the
   * record is finished; for example, an index success (1) plus a 10-show page gives 11. The flags
   * and the total are never reset, so later successful loads add on and reach the finish calls
   * again.
   */
  private void reportLoadResult(int type, boolean success, int count)
  {
    // 1 = loaded, 2 = failed
    if (type == 1) {
      this.listLoadFlag = success ? 1 : 2;
    } else if (type == 2) {
      this.detailLoadFlag = success ? 1 : 2;
    }
    if (success) {
      this.totalLoadCount += count;
    }
    if ((this.listLoadFlag == 1) && (this.detailLoadFlag == 1))
    {
      ApmManager.getInstance().put(ApmDataEnum.STAR_INTERVIEW_HOME, "sf", String.valueOf(this.totalLoadCount));
      ApmManager.getInstance().put(ApmDataEnum.STAR_INTERVIEW_HOME, true);
      ApmManager.getInstance().finish(ApmDataEnum.STAR_INTERVIEW_HOME, -2L);
    }
  }
}
