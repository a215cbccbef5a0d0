/*
 * Shows a pull-to-refresh, paged list of the accounts followed by the user whose id arrives in the
 * "kid" argument, and lets the viewer follow or unfollow each one. Each load takes two requests:
 * GuestFollowListProtocol fetches a page, then loadFollowDetails passes that page to
 * GuestFollowStatusProtocol, and only that second answer fills the adapter. refreshType is set by
 * reload and the pull listeners before requestData runs, and it decides whether the page resets,
 * whether the loading panel shows and whether the adapter is cleared. page, hasMore and
 * followCount decide when pull-up loading is switched off, and the show methods switch between the
 * loading, retry, no-data and list panels.
 */
package com.zaltatro.fanxing.information.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.information.adapter.GuestFollowListAdapter;
import com.zaltatro.fanxing.information.protocol.GuestFollowStatusProtocol;
import com.zaltatro.fanxing.information.protocol.GuestFollowInfo;
import com.zaltatro.fanxing.information.protocol.GuestFollowListProtocol;
import com.zaltatro.fanxing.information.protocol.SGetGuestFollowListModel;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.List;

public class GuestFollowListFragment extends DelegateFragment
{
  private View loadingView;
  private View refreshView;
  private View noDataView;
  private TextView noDataText;
  private ImageViewCompat noDataImage;
  private TextView refreshText;
  private ImageViewCompat refreshImage;
  private PullToRefreshListView listView;
  private GuestFollowListAdapter adapter;
  /**
   * Must be set before each requestData call; both response callbacks read it later, so a new pull
   * can change how an earlier response is handled.
   */
  private ListLoadType refreshType = ListLoadType.NORMAL;
  /**
   * One-based page number; it is reset to 1 for NORMAL and REFRESH and advanced only after a list
   * response that leaves more to load.
   */
  private int page = 1;
  private int pageSize = 20;
  /**
   * Total follow count passed in by the caller; -1 when absent, which makes hasMore false after
   * the first page because -1 is never greater than a row count.
   */
  private int followCount;
  private boolean hasMore;
  private SkinInverseBtn retryButton;
  /**
   * Once set by showNoNetworkView it stays true, so later taps on the refresh panel do nothing;
   * only the retry button reloads from then on.
   */
  private boolean networkErrorShown = false;
  private long kugouId;

  public GuestFollowListFragment()
  {
    // Only touches the Hack class when SupportConfig.hackEnabled is set; it changes no state of
    // the fragment. The same block recurs in each anonymous class below.
    if (SupportConfig.hackEnabled)
      System.out.println(Hack.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fx_infomation_guset_follow_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // kugouId falls back to -1 when the argument is missing, and that value is still sent to the
    // list and follow requests.
    this.kugouId = getArguments().getLong("kid", -1L);
    this.followCount = getArguments().getInt("followCount", -1);
    // Starts true so the first load is not treated as exhausted before any response arrives.
    this.hasMore = true;
    this.adapter = new GuestFollowListAdapter(getActivity());
    initViews(view);
    LogUtil.d("GuestFollowListFragment", "onViewCreated");
    // The adapter and listeners must exist before this call, since requestData reads listView and
    // its callbacks write to adapter.
    reload();
    setListView((AbsListView)this.listView.getRefreshableView());
  }

  private void initViews(View view)
  {
    this.loadingView = view.findViewById(R.id.loading_view);
    this.refreshView = view.findViewById(R.id.refresh_view);
    this.noDataView = view.findViewById(R.id.nodata_view);
    this.noDataText = ((TextView)this.noDataView.findViewById(R.id.fx_common_refresh_text));
    this.noDataImage = ((ImageViewCompat)this.noDataView.findViewById(R.id.fx_common_refresh_img));
    this.refreshText = ((TextView)this.refreshView.findViewById(R.id.fx_common_refresh_text));
    this.refreshImage = ((ImageViewCompat)this.refreshView.findViewById(R.id.fx_common_refresh_img));
    this.retryButton = ((SkinInverseBtn)this.refreshView.findViewById(R.id.login_bt));
    // The button text is set in code here, not in the layout.
    this.retryButton.setText("点击重试");
    this.adapter.setOnFollowClickListener(new GuestFollowListAdapter.OnFollowClickListener()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      @Override
      public void onFollowClick(final long userId, final int isFollow, final String nickName)
      {
        // Reports the click event before the follow request starts, so the click is counted even
        // if the request fails.
        com.zaltatro.fanxing.ums.UmsReporter.onEvent(GuestFollowListFragment.this.getActivity(), "fx_click_otherinfo_focus_focus");
        // Sends the guest's id, the clicked user's id and the status to set; the row is changed
        // only in onSuccess, so a failed request leaves the row as it was.
        new FollowProtocol(GuestFollowListFragment.this.getActivity()).followUser(GuestFollowListFragment.this.kugouId, userId, isFollow, new FollowProtocol.FollowCallback()
        {
          {
            if (SupportConfig.hackEnabled)
              System.out.println(Hack.class);
          }

          @Override
          public void onSuccess()
          {
            LogUtil.d("GuestFollowListFragment", "changeFollowStatu success");
            // isFollow is the follow status being set: 1 means now following, any other value
            // means unfollowed.
            if (isFollow == 1)
              ToastUtils.show(GuestFollowListFragment.this.getActivity(), "谢谢你关注我哦");
            else
              ToastUtils.show(GuestFollowListFragment.this.getActivity(), "你已取消关注" + nickName);
            // Updates just the first row whose userId matches and redraws; if the row has been
            // cleared by a refresh meanwhile, nothing changes.
            for (GuestFollowInfo followInfo : GuestFollowListFragment.this.adapter.getItems())
            {
              if (followInfo.userId == userId)
              {
                followInfo.isFollow = isFollow;
                GuestFollowListFragment.this.adapter.notifyDataSetChanged();
                break;
              }
            }
          }

          @Override
          public void onError(int errorCode, String msg, ProtocolError error)
          {
            LogUtil.d("GuestFollowListFragment", "取消关注失败");
            // Shows the server's message as it was given.
            ToastUtils.show(GuestFollowListFragment.this.getActivity(), msg);
          }
        });
      }
    });
    this.listView = ((PullToRefreshListView)view.findViewById(R.id.list_view));
    this.listView.setMode(PullToRefreshBase.Mode.BOTH);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
        // 2 is AbsListView's SCROLL_STATE_FLING: image loading pauses during a fling and resumes
        // on idle or touch scrolling.
        if (scrollState == 2)
        {
          ImageLoadController.pause();
          return;
        }
        ImageLoadController.resume();
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
      }
    });
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
      }
    });
    this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      // Load-more does no network check of its own; a failure there is handled in the response
      // callbacks without changing the visible panel.
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        GuestFollowListFragment.this.refreshType = ListLoadType.LOADMORE;
        GuestFollowListFragment.this.requestData();
      }

      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // Without a network, the header refresh is ended at once so it does not keep spinning, and
        // no request is sent.
        if (!DensityUtil.checkNetwork(GuestFollowListFragment.this.getActivity()))
        {
          GuestFollowListFragment.this.listView.onRefreshComplete();
          return;
        }
        GuestFollowListFragment.this.refreshType = ListLoadType.REFRESH;
        GuestFollowListFragment.this.requestData();
      }
    });
    this.listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      public void onLastItemVisible()
      {
        // The footer refresh is triggered only when checkNetwork passes.
        if (DensityUtil.checkNetwork(GuestFollowListFragment.this.getActivity()))
          GuestFollowListFragment.this.listView.footerRefreshView();
      }
    });
    this.retryButton.setOnClickListener(new View.OnClickListener()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      @Override
      public void onClick(View view)
      {
        // Tapping retry with no network does nothing; no message is shown.
        if (DensityUtil.checkNetwork(GuestFollowListFragment.this.getActivity()))
          GuestFollowListFragment.this.reload();
      }
    });
    setupRefreshViewClick();
  }

  private void reload()
  {
    this.refreshType = ListLoadType.NORMAL;
    requestData();
  }

  private void requestData()
  {
    // The list's refreshing state is set for every load type, including the first one that sits
    // behind the loading panel.
    this.listView.setRefreshing(true);
    if (this.refreshType == ListLoadType.NORMAL)
      showLoadingView();
    // LOADMORE keeps the page that the last successful response advanced to.
    if ((this.refreshType == ListLoadType.NORMAL) || (this.refreshType == ListLoadType.REFRESH))
      this.page = 1;
    new GuestFollowListProtocol(getActivity()).requestGuestFollowList(this.kugouId, this.page, this.pageSize, new GuestFollowListProtocol.Callback()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      @Override
      public void onSuccess(SGetGuestFollowListModel model)
      {
        // The refresh is ended here, before the status request, so the spinner stops even though
        // rows arrive later.
        GuestFollowListFragment.this.listView.onRefreshComplete();
        // Held as Object and cast to List where used; stays null when the model is null.
        Object followList = null;
        if (model != null)
          followList = model.getGuestFollowsList();
        // An empty or missing page shows the no-data panel only for NORMAL and REFRESH; on
        // LOADMORE the existing rows stay and the empty page still goes to loadFollowDetails.
        if ((GuestFollowListFragment.this.refreshType == ListLoadType.LOADMORE) || ((followList != null) && (((List)followList).size() > 0)))
        {
          LogUtil.d("GuestFollowListFragment", "followList count:" + ((List)followList).size() + ", allFollowCount:" + GuestFollowListFragment.this.followCount);
          GuestFollowListFragment.this.loadFollowDetails((List)followList);
          // Counts the adapter rows before loadFollowDetails delivers this page, because that
          // second request finishes later and only then adds the rows; a first load or refresh
          // clears them, so they count only on load-more.
          int currentCount = ((List)followList).size() + (GuestFollowListFragment.this.refreshType == ListLoadType.LOADMORE ? GuestFollowListFragment.this.adapter.getCount() : 0);
          LogUtil.d("GuestFollowListFragment", "allFollowCount:" + GuestFollowListFragment.this.followCount + ",currentCount：" + currentCount);
          // Example with followCount 45 and pageSize 20: page 1 gives currentCount 20, so hasMore
          // is true and page becomes 2; a load-more with 20 new rows and 20 shown gives 40, page
          // 3; the last 5 give 45, which is not above 45, so loading ends.
          GuestFollowListFragment.this.hasMore = (model != null) && (followList != null) && (GuestFollowListFragment.this.followCount > currentCount);
          if (GuestFollowListFragment.this.hasMore)
          {
            GuestFollowListFragment.this.page++;
            GuestFollowListFragment.this.listView.setMode(PullToRefreshBase.Mode.BOTH);
            return;
          }
          // PULL_FROM_START turns off pull-up, so no further load-more can start until a pull-down
          // or reload switches the mode back to BOTH.
          GuestFollowListFragment.this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
          return;
        }
        GuestFollowListFragment.this.showNoDataView();
      }

      @Override
      public void onFailure(int errorCode, String msg, ProtocolError error)
      {
        GuestFollowListFragment.this.listView.onRefreshComplete();
        // The no-network panel takes priority over the error code and over the load type.
        if (!NetworkUtils.isNetworkAvailable(GuestFollowListFragment.this.getActivity()))
        {
          GuestFollowListFragment.this.showNoNetworkView();
          return;
        }
        // 1100008: the service is under maintenance
        if (errorCode == 1100008)
        {
          GuestFollowListFragment.this.showServiceMaintainView();
          return;
        }
        // Failed refreshes and load-mores leave the current list on screen; page needs no undo
        // because it only advances on success.
        if (GuestFollowListFragment.this.refreshType == ListLoadType.NORMAL)
        {
          GuestFollowListFragment.this.showErrorView();
          LogUtil.d("GuestFollowListFragment", "fail：protocol");
        }
      }
    });
  }

  private void showNoNetworkView()
  {
    this.networkErrorShown = true;
    this.refreshText.setText(R.string.fx_network_error_tips);
    this.refreshImage.setImageResource(R.drawable.fx_live_no_network);
    this.loadingView.setVisibility(View.GONE);
    this.refreshView.setVisibility(View.VISIBLE);
    this.noDataView.setVisibility(View.GONE);
    this.listView.setVisibility(View.GONE);
    this.retryButton.setVisibility(View.VISIBLE);
  }

  private void loadFollowDetails(List<GuestFollowInfo> followList)
  {
    // The callback reads refreshType when it runs, not when the request was sent, so a pull
    // started in between decides whether the rows are cleared or appended.
    new GuestFollowStatusProtocol(getActivity()).requestGuestFollowStatus(followList, new GuestFollowStatusProtocol.Callback()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      @Override
      public void onSuccess(SGetGuestFollowListModel model)
      {
        // NORMAL and REFRESH replace the whole list with this page; LOADMORE appends to it.
        if ((GuestFollowListFragment.this.refreshType == ListLoadType.NORMAL) || (GuestFollowListFragment.this.refreshType == ListLoadType.REFRESH))
          GuestFollowListFragment.this.adapter.clearItems();
        GuestFollowListFragment.this.adapter.appendItems(model.getGuestFollowsList());
        GuestFollowListFragment.this.adapter.notifyDataSetChanged();
        // The list panel is shown even when the appended page is empty.
        GuestFollowListFragment.this.showListView();
      }

      @Override
      public void onFailure(int errorCode, String msg, ProtocolError error)
      {
        // The header spinner was already ended in requestData's onSuccess, so this only ends any
        // later refresh state.
        GuestFollowListFragment.this.listView.onRefreshComplete();
        // The page was advanced for rows that never arrived; the next load-more asks for it again.
        if ((GuestFollowListFragment.this.refreshType == ListLoadType.LOADMORE) && GuestFollowListFragment.this.hasMore)
          GuestFollowListFragment.this.page--;
        // The same maintenance code as the list request leads to the same maintenance panel.
        if (errorCode == 1100008)
        {
          GuestFollowListFragment.this.showServiceMaintainView();
          return;
        }
        // Other failures show the error panel only on a first load, matching the list request's
        // failure handling.
        if ((errorCode != 1100008) && (GuestFollowListFragment.this.refreshType == ListLoadType.NORMAL))
          GuestFollowListFragment.this.showErrorView();
      }
    });
  }

  /**
   * Each show method makes exactly one of the four panels visible and hides the other three.
   */
  private void showLoadingView()
  {
    this.loadingView.setVisibility(View.VISIBLE);
    this.refreshView.setVisibility(View.GONE);
    this.noDataView.setVisibility(View.GONE);
    this.listView.setVisibility(View.GONE);
  }

  private void showNoDataView()
  {
    // No retry button appears here; the no-data panel has its own text and image views.
    this.noDataText.setText(R.string.no_follow_data);
    this.noDataImage.setImageResource(R.drawable.fx_no_data);
    this.loadingView.setVisibility(View.GONE);
    this.refreshView.setVisibility(View.GONE);
    this.noDataView.setVisibility(View.VISIBLE);
    this.listView.setVisibility(View.GONE);
  }

  private void showListView()
  {
    this.loadingView.setVisibility(View.GONE);
    this.refreshView.setVisibility(View.GONE);
    this.noDataView.setVisibility(View.GONE);
    this.listView.setVisibility(View.VISIBLE);
  }

  /**
   * Shares the refresh panel's text and image with the error views, so whichever show method ran
   * last decides what the panel says.
   */
  private void showServiceMaintainView()
  {
    this.refreshText.setText(R.string.fx_no_service);
    this.refreshImage.setImageResource(R.drawable.fx_service_maintain);
    this.loadingView.setVisibility(View.GONE);
    this.refreshView.setVisibility(View.VISIBLE);
    this.noDataView.setVisibility(View.GONE);
    this.listView.setVisibility(View.GONE);
  }

  /**
   * Same text and image as showNoNetworkView, but it leaves networkErrorShown unchanged, so the
   * refresh panel stays tappable.
   */
  private void showErrorView()
  {
    this.refreshText.setText(R.string.fx_network_error_tips);
    this.refreshImage.setImageResource(R.drawable.fx_live_no_network);
    this.loadingView.setVisibility(View.GONE);
    this.refreshView.setVisibility(View.VISIBLE);
    this.noDataView.setVisibility(View.GONE);
    this.listView.setVisibility(View.GONE);
  }

  private void setupRefreshViewClick()
  {
    this.refreshView.setOnClickListener(new View.OnClickListener()
    {
      {
        if (SupportConfig.hackEnabled)
          System.out.println(Hack.class);
      }

      @Override
      public void onClick(View view)
      {
        // A tap reloads only if the no-network panel has never been shown and checkNetwork passes.
        if ((GuestFollowListFragment.this.networkErrorShown) || (!DensityUtil.checkNetwork(GuestFollowListFragment.this.getActivity())))
          return;
        GuestFollowListFragment.this.reload();
      }
    });
  }
}
