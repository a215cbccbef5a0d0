/*
 * Shows one paged, sortable MV category as a list, switching between a loading view, an error view
 * and the list. Loading runs through requestFirstPage once both onActivityCreated and requestLoad
 * have run, and also from the retry button and from sort changes. Each request posts message 1 to
 * MVLoadHandler, which calls MvListProtocol on the work looper for 20 items of the current type,
 * sort and page, then reports back through MVListHandler to onMvsLoaded, showError or
 * onLoadFailed. When scrolling stops at the end of the list, the next page is requested while
 * totalMvCount exceeds the adapter's count. Row taps open MVDetailFragment, and the play icon
 * passes the MV to MVPlayCallback with a source path.
 */
package com.zaltatro.android.netmusic.mv;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.mv.entity.MVInfo;
import com.zaltatro.android.netmusic.mv.entity.MvListResult;
import com.zaltatro.android.netmusic.mv.protocol.MvListProtocol;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint({"ValidFragment"})
public class MVSubFragmentBase extends DelegateFragment
{
  private View errorView;
  private Button retryButton;
  private View loadingView;
  protected ListView listView;
  protected MVListAdapter adapter;
  private ImageLoader imageLoader;
  private TextView titleText;
  private RadioGroup sortGroup;
  // Footer made visible while a further page is fetched and hidden again after each successful
  // load.
  private View loadMoreFooter;
  // Second footer, kept invisible but still counted in the list's item total; it is removed when
  // no page remains or loading fails, and onMvsLoaded adds it back.
  private View emptyFooter;
  private MvPlaybackHelper mvPlayHelper;
  // True from the moment a further page is requested until onMvsLoaded or onLoadFailed runs, so a
  // second scroll stop cannot queue another page.
  private boolean loadingMore;
  // Index just past the last visible item, and the list's item total including footers, both taken
  // from onScroll while the list is visible; loadMoreIfNeeded compares the two to detect the end.
  private int lastVisiblePosition;
  private int listTotalItemCount;
  // Together with loadRequested this gates the first load: whichever of onActivityCreated and
  // requestLoad runs second starts it.
  private boolean activityCreated = false;
  private boolean loadRequested = false;
  // Set by MVLoadHandler to true only when a page returned rows; requestLoad skips loading while
  // it is true.
  private boolean hasData = false;
  // One-based page sent with each request; it is advanced before a further page is requested and
  // rolled back by onLoadFailed.
  protected int currentPage;
  // Total count from the server, updated only by results whose status is 1.
  private int totalMvCount;
  private MVListHandler listHandler;
  private MVLoadHandler loadHandler;
  private MVPlayCallback playCallback;
  private SourcePathProvider sourceProvider;
  // Request type sent to the server: the constructor's type plus one
  protected int mvType;
  // 1 means newest and 2 means hottest, matching the radio buttons; it is sent with each request
  // and compared with the sort type in the result.
  protected int sortType = 1;
  // No header views are added and the footers are not selectable, so the position indexes the
  // adapter directly.
  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      if (MVSubFragmentBase.this.checkNetwork(false))
      {
        BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.CLICK_MV_ITEM));
        MVInfo mv = MVSubFragmentBase.this.adapter.getItem(position);
        Bundle bundle = new Bundle();
        BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.MV_CLICK_VID.withValue(String.valueOf(mv.getVid()))));
        bundle.putInt("vid", mv.getVid());
        bundle.putString("title", mv.getTitle());
        // Stays -1 when the parent fragment or its arguments are missing, or when the key is
        // absent.
        int pageEntry = -1;
        if ((MVSubFragmentBase.this.getParentFragment() != null) &&
          (MVSubFragmentBase.this.getParentFragment().getArguments() != null)) {
          pageEntry = MVSubFragmentBase.this.getParentFragment().getArguments().getInt("mv_page_entry_key", -1);
        }
        bundle.putInt("mv_page_entry_key", pageEntry);
        MVSubFragmentBase.this.getCurrentFragment().startFragment(MVDetailFragment.class, bundle);
      }
    }
  };
  private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
  {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      if ((view.getVisibility() == View.VISIBLE) && (MVSubFragmentBase.this.imageLoader != null))
      {
        // State 0 is SCROLL_STATE_IDLE: images resume and the end-of-list check runs only when
        // scrolling stops, while any moving state pauses image loading.
        if (scrollState == 0)
        {
          MVSubFragmentBase.this.imageLoader.resume();
          MVSubFragmentBase.this.loadMoreIfNeeded();
        }
        else
        {
          MVSubFragmentBase.this.imageLoader.pause();
        }
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      if (view.getVisibility() == View.VISIBLE)
      {
        // For example, with first visible 16 and 6 visible the value is 22; that equals a total of
        // 22 (20 rows plus both footers), which loadMoreIfNeeded reads as the end.
        MVSubFragmentBase.this.lastVisiblePosition = firstVisibleItem + visibleItemCount;
        MVSubFragmentBase.this.listTotalItemCount = totalItemCount;
      }
    }
  };

  // The switches in this class subtract one from mvType to get back this type, expected as 0 to 3.
  protected MVSubFragmentBase(int type, MVPlayCallback playCallback)
  {
    this.mvType = type + 1;
    this.playCallback = playCallback;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    LogUtil.debug("mvtest", "MVSubFragmentBase onCreateView --- type" + this.mvType);
    return inflater.inflate(R.layout.mv_sub_fragment_base, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    LogUtil.debug("mvtest", "MVSubFragmentBase onViewCreated --- type" + this.mvType);
    Fragment fragment = getParentFragment();
    // Only a parent that implements SourcePathProvider is kept; otherwise getSourcePath falls back
    // to the superclass.
    if (fragment instanceof SourcePathProvider) {
      this.sourceProvider = (SourcePathProvider) fragment;
    }
    initViews(view);
  }

  protected void initViews(View view)
  {
    this.errorView = view.findViewById(R.id.mv_sub_fragment_base_error_view);
    this.retryButton = (Button) view.findViewById(R.id.mv_sub_fragment_base_retry_button);
    this.retryButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        MVSubFragmentBase.this.requestFirstPage();
      }
    });
    this.loadingView = view.findViewById(R.id.mv_sub_fragment_base_loading_view);
    this.listView = (ListView) view.findViewById(R.id.mv_sub_fragment_base_list_view);
    this.titleText = (TextView) view.findViewById(R.id.mv_sub_fragment_base_title_text);
    this.sortGroup = (RadioGroup) view.findViewById(R.id.mv_sub_fragment_base_sort_group);
    initTitleAndSort();
    initList();
  }

  private void initTitleAndSort()
  {
    // Types 0 to 3 each get a fixed title; any other type keeps the layout's text.
    int typeIndex = this.mvType - 1;
    switch (typeIndex)
    {
    case 0:
      this.titleText.setText("\u72ec\u5bb6\u7b56\u5212\u4e0d\u4e00\u6837\u7684\u7cbe\u5f69");
      break;
    case 1:
      this.titleText.setText("\u60c5\u611f\u5929\u5730\u54c1\u5473\u4eba\u751f\u767e\u6001");
      break;
    case 2:
      this.titleText.setText("\u660e\u661f\u5a31\u4e50\u6700\u65b0\u9c9c\u6700\u52b2\u7206");
      break;
    case 3:
      this.titleText.setText("\u6765\u4e00\u573a\u975e\u51e1\u7684\u89c6\u89c9\u76db\u5bb4");
      break;
    default:
      break;
    }
    this.sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        // An id other than the two sort buttons leaves this at -1.
        int checkedSortType = -1;
        int type = MVSubFragmentBase.this.mvType - 1;
        if (checkedId == R.id.mv_sub_sort_newest)
        {
          checkedSortType = 1;
          switch (type)
          {
          case 0:
            BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.SORT_NEWEST_EXCLUSIVE));
            break;
          case 1:
            BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.SORT_NEWEST_EMOTION));
            break;
          case 2:
            BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.SORT_NEWEST_STAR));
            break;
          case 3:
            BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.SORT_NEWEST_VISUAL));
            break;
          default:
            break;
          }
        }
        else if (checkedId == R.id.mv_sub_sort_hottest)
        {
          checkedSortType = 2;
          switch (type)
          {
          case 0:
            BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.SORT_HOTTEST_EXCLUSIVE));
            break;
          case 1:
            BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.SORT_HOTTEST_EMOTION));
            break;
          case 2:
            BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.SORT_HOTTEST_STAR));
            break;
          case 3:
            BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.SORT_HOTTEST_VISUAL));
            break;
          default:
            break;
          }
        }
        // Re-checking the previous button below fires this listener again, now with
        // checkedSortType equal to sortType, so that call only records a trace event and does not
        // reload.
        if (checkedSortType != MVSubFragmentBase.this.sortType)
        {
          if (MVSubFragmentBase.this.checkNetwork(false))
          {
            MVSubFragmentBase.this.sortType = checkedSortType;
            MVSubFragmentBase.this.emptyFooter.setVisibility(View.INVISIBLE);
            MVSubFragmentBase.this.refreshList();
          }
          // Without network, restore the previously selected sort button
          else if (MVSubFragmentBase.this.sortType == 1)
          {
            MVSubFragmentBase.this.sortGroup.check(R.id.mv_sub_sort_newest);
          }
          else if (MVSubFragmentBase.this.sortType == 2)
          {
            MVSubFragmentBase.this.sortGroup.check(R.id.mv_sub_sort_hottest);
          }
        }
      }
    });
  }

  private void initList()
  {
    // Each type caches images in its own folder from getFolder; an unknown type passes a null
    // folder.
    this.imageLoader = new ImageLoader(getContext(), getFolder());
    this.adapter = new MVListAdapter(getContext(), this.imageLoader);
    // The play icon requires checkNetwork(true), which also asks for confirmation on mobile
    // networks, unlike a row tap.
    this.adapter.setListener(new MVListAdapter.OnMVItemClickListener()
    {
      @Override
      public void onItemClick(int position)
      {
        if (MVSubFragmentBase.this.checkNetwork(true))
        {
          BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.CLICK_MV_PLAY));
          if (MVSubFragmentBase.this.mvPlayHelper == null) {
            MVSubFragmentBase.this.mvPlayHelper = new MvPlaybackHelper(MVSubFragmentBase.this);
          }
          MVInfo mv = MVSubFragmentBase.this.adapter.getItem(position);
          BackgroundServiceUtil.trace(new TraceTask(MVSubFragmentBase.this.getContext(), EasyTraceEvent.MV_CLICK_VID.withValue(String.valueOf(mv.getVid()))));
          MVSubFragmentBase.this.notifyPlay(mv.getVid(), mv.getTitle());
          ListViewUtil.onItemPlay(MVSubFragmentBase.this.listView);
        }
      }
    });
    this.loadMoreFooter = createFooterView();
    this.emptyFooter = createFooterView();
    // Added before setAdapter, which older platform versions require for footer views.
    this.listView.addFooterView(this.loadMoreFooter, null, false);
    this.listView.addFooterView(this.emptyFooter, null, false);
    this.emptyFooter.setVisibility(View.INVISIBLE);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this.onItemClickListener);
    this.listView.setOnScrollListener(this.onScrollListener);
  }

  private View createFooterView()
  {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.mv_list_footer, null);
    ((TextView) view.findViewById(R.id.mv_list_footer_text)).setText(R.string.mv_list_footer_loading);
    return view;
  }

  private String getFolder()
  {
    String folder = null;
    int typeIndex = this.mvType - 1;
    switch (typeIndex)
    {
    case 0:
      folder = CommonConstants.MV_EXCLUSIVE_IMAGE_FOLDER;
      break;
    case 1:
      folder = CommonConstants.MV_EMOTION_IMAGE_FOLDER;
      break;
    case 2:
      folder = CommonConstants.MV_EMOTION_IMAGE_FOLDER;
      break;
    case 3:
      folder = CommonConstants.MV_VISUAL_IMAGE_FOLDER;
      break;
    default:
      break;
    }
    return folder;
  }

  private String buildSourceCategory()
  {
    // Builds the tab name, a slash and a sort label; sortType 1 picks one label and any other
    // value picks the other.
    StringBuilder category = new StringBuilder();
    Resources resource = getContext().getResources();
    int typeIndex = this.mvType - 1;
    switch (typeIndex)
    {
    case 0:
      category.append(resource.getString(R.string.mv_list_tab_exclusive));
      break;
    case 1:
      category.append(resource.getString(R.string.mv_list_tab_emotion));
      break;
    case 2:
      category.append(resource.getString(R.string.mv_list_tab_star));
      break;
    case 3:
      category.append(resource.getString(R.string.mv_list_tab_visual));
      break;
    default:
      break;
    }
    String sortTypeStr;
    if (this.sortType == 1) {
      sortTypeStr = "\u6700\u65b0";
    } else {
      sortTypeStr = "\u6700\u70ed";
    }
    category.append("/").append(sortTypeStr);
    return category.toString();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    LogUtil.debug("mvtest", "MVSubFragmentBase onActivityCreated --- type" + this.mvType);
    this.activityCreated = true;
    // The handlers exist only from here on, so requestFirstPage must not run earlier; listHandler
    // binds to this thread's looper, loadHandler to the work looper.
    this.listHandler = new MVListHandler(this);
    this.loadHandler = new MVLoadHandler(getWorkLooper(), this);
    // activityCreated was just set, so this starts a load only if requestLoad already ran; unlike
    // requestLoad, it does not check hasData.
    if ((this.activityCreated) && (this.loadRequested)) {
      requestFirstPage();
    }
  }

  private void requestFirstPage()
  {
    if (checkNetwork(false))
    {
      showLoading();
      this.currentPage = 1;
      // Dropping any queued message 1 before posting keeps only one list request pending.
      this.loadHandler.removeMessages(1);
      this.loadHandler.obtainMessage(1).sendToTarget();
    }
    else
    {
      showError();
    }
  }

  // Requests the next page once the list has been scrolled to its last item
  private void loadMoreIfNeeded()
  {
    // For example, a total of 45 with 40 rows loaded passes; at 45 or more rows the invisible
    // footer is removed, as no page remains.
    if (this.totalMvCount > this.adapter.getCount())
    {
      if ((!this.loadingMore) && (this.lastVisiblePosition == this.listTotalItemCount))
      {
        if (checkNetwork(false))
        {
          this.loadingMore = true;
          this.loadMoreFooter.setVisibility(View.VISIBLE);
          LogUtil.debug("mvtest", "MVSubFragmentBase getMore " + (this.currentPage + 1) + " --- type" + this.mvType + " mMVTotal=" + this.totalMvCount
            + "; adapter.size=" + this.adapter.getCount() + "; mCurrentListLastItem=" + this.lastVisiblePosition
            + "; mListTotalItemCount=" + this.listTotalItemCount);
          // Advanced before posting, because the work looper reads currentPage when it builds the
          // request.
          this.currentPage += 1;
          this.loadHandler.removeMessages(1);
          this.loadHandler.obtainMessage(1).sendToTarget();
        }
        else
        {
          // Without network nothing is requested and the page counter is unchanged, so a later
          // scroll stop can try again.
          this.listView.removeFooterView(this.emptyFooter);
        }
      }
    }
    else
    {
      this.listView.removeFooterView(this.emptyFooter);
    }
  }

  private void onMvsLoaded(ArrayList<MVInfo> mvs)
  {
    // When the adapter has no data list, no rows are added and the error view is shown.
    if (this.adapter.getDatas() != null)
    {
      this.adapter.addData(mvs);
      this.adapter.notifyDataSetChanged();
      // One footer left means emptyFooter was removed earlier, so it is added back.
      if (this.listView.getFooterViewsCount() == 1) {
        this.listView.addFooterView(this.emptyFooter, null, false);
      }
      // A first page, whether from the initial load, a retry or a sort change, scrolls back to the
      // top and replaces the loading view with the list.
      if (this.currentPage == 1)
      {
        this.listView.setSelection(0);
        showList();
      }
      this.loadMoreFooter.setVisibility(View.INVISIBLE);
    }
    else
    {
      showError();
    }
    this.loadingMore = false;
  }

  private void refreshList()
  {
    // Before onActivityCreated there is no handler, so nothing is cleared or requested; only
    // sortType may already have changed.
    if (this.loadHandler != null)
    {
      this.currentPage = 1;
      // Clearing before the new request keeps rows of two sort types from mixing in one list.
      this.adapter.clearData();
      this.adapter.notifyDataSetChanged();
      if (checkNetwork(false))
      {
        this.loadHandler.removeMessages(1);
        this.loadHandler.sendEmptyMessage(1);
        showLoading();
      }
      else
      {
        showError();
      }
    }
  }

  private void onLoadFailed()
  {
    // With at least one row already shown, a failure only removes the footer and the list stays
    // up; otherwise the error view replaces it.
    if ((this.adapter != null) && (this.adapter.getDatas() != null) && (this.adapter.getDatas().size() > 0)) {
      this.listView.removeFooterView(this.emptyFooter);
    } else {
      showError();
    }
    // Rolls back the page advanced by loadMoreIfNeeded. For example, page 3 failing leaves
    // currentPage at 2, so the next scroll stop asks for 3 again; a failed first page drops it to
    // 0 until requestFirstPage or refreshList resets it.
    this.currentPage -= 1;
    this.loadingMore = false;
  }

  private void showList()
  {
    // Each of showList, showError and showLoading makes exactly one of the three views visible and
    // hides the other two.
    this.listView.setVisibility(View.VISIBLE);
    this.errorView.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.GONE);
  }

  private void showError()
  {
    this.errorView.setVisibility(View.VISIBLE);
    this.listView.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.GONE);
  }

  private void showLoading()
  {
    this.loadingView.setVisibility(View.VISIBLE);
    this.errorView.setVisibility(View.GONE);
    this.listView.setVisibility(View.GONE);
  }

  private boolean checkNetwork(boolean isPlay)
  {
    // Checks run in order and only the first failure shows its message: the offline-mode tip, then
    // the no-network toast, then the mobile-network dialog, which applies only when isPlay is
    // true. The result is true only when all of them pass.
    boolean available = false;
    if (!EnvManager.isOnline()) {
      NetworkUtils.showOfflineTip(getContext());
    } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
      KGCommonApplication.showMsg(getContext().getString(R.string.no_network));
    } else if ((isPlay) && (NetworkUtils.needMobileNetworkConfirm(getContext()))) {
      NetworkUtils.showMobileNetworkDialog(getContext(), "\u7ee7\u7eed\u64ad\u653e");
    } else {
      available = true;
    }
    return available;
  }

  private void notifyPlay(int vId, String playListName)
  {
    if (this.playCallback != null)
    {
      // For example, source path P with category T/S gives P/T/S.
      StringBuilder source = new StringBuilder(getSourcePath()).append("/").append(buildSourceCategory());
      this.playCallback.onPlay(vId, playListName, source.toString());
    }
  }

  public void requestLoad()
  {
    // Records that a load is wanted; it starts now only if the activity is created and no page
    // with rows has arrived yet.
    this.loadRequested = true;
    if ((this.activityCreated) && (this.loadRequested) && (!this.hasData)) {
      requestFirstPage();
    }
  }

  public void switchOn()
  {
    // Before initList creates the loader, this does nothing; the same holds for switchOff.
    if (this.imageLoader != null)
    {
      LogUtil.debug("mvtest", "MVSubFragmentBase onSwitchOn --- type" + this.mvType);
      this.imageLoader.resume();
    }
  }

  public void switchOff()
  {
    if (this.imageLoader != null)
    {
      LogUtil.debug("mvtest", "MVSubFragmentBase onSwitchOff --- type" + this.mvType);
      this.imageLoader.pause();
    }
  }

  @Override
  public void onFragmentFirstStart()
  {
    super.onFragmentFirstStart();
    LogUtil.debug("mvtest", "MVSubFragmentBase onFragmentFirstStart --- type" + this.mvType);
  }

  @Override
  public void onFragmentResume()
  {
    // On resume, visible rows are rebound and image loading paused in onFragmentPause resumes.
    if (this.adapter != null) {
      this.adapter.notifyDataSetChanged();
    }
    if (this.imageLoader != null) {
      this.imageLoader.resume();
    }
    LogUtil.debug("mvtest", "MVSubFragmentBase onFragmentResume --- type" + this.mvType);
  }

  @Override
  public void onFragmentPause()
  {
    super.onFragmentPause();
    if (this.imageLoader != null) {
      this.imageLoader.pause();
    }
    LogUtil.debug("mvtest", "MVSubFragmentBase onFragmentPause --- type" + this.mvType);
  }

  @Override
  public void onFragmentRestart()
  {
    super.onFragmentRestart();
    LogUtil.debug("mvtest", "MVSubFragmentBase onFragmentRestart --- type" + this.mvType);
  }

  @Override
  public void onFragmentStop()
  {
    super.onFragmentStop();
    LogUtil.debug("mvtest", "MVSubFragmentBase onFragmentStop --- type" + this.mvType);
  }

  @Override
  public void onDestroy()
  {
    LogUtil.debug("mvtest", "MVSubFragmentBase onDestroy --- type" + this.mvType);
    super.onDestroy();
  }

  @Override
  public void onDestroyView()
  {
    LogUtil.debug("mvtest", "MVSubFragmentBase onDestroyView --- type" + this.mvType);
    // Clearing the flag makes a later requestLoad wait for the next onActivityCreated; the loader
    // is released here and a new view builds a new one in initList.
    this.activityCreated = false;
    if (this.imageLoader != null)
    {
      this.imageLoader.cancelAll();
      this.imageLoader.release();
    }
    super.onDestroyView();
  }

  @Override
  public String getSourcePath()
  {
    return this.sourceProvider != null ? this.sourceProvider.getSourcePath() : super.getSourcePath();
  }

  public ListView getListView()
  {
    return this.listView;
  }

  // Holds the fragment weakly and drops messages once it is collected or isAlive is false. Code 1
  // delivers the rows, 2 and 3 show the error view, and 4 runs onLoadFailed.
  private static class MVListHandler
    extends Handler
  {
    private WeakReference<MVSubFragmentBase> weakReference;

    public MVListHandler(MVSubFragmentBase fragment)
    {
      this.weakReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg)
    {
      MVSubFragmentBase fragment = this.weakReference.get();
      if ((fragment != null) && (fragment.isAlive()))
      {
        switch (msg.what)
        {
        case 1:
          ArrayList<MVInfo> mvs = (ArrayList) msg.obj;
          fragment.onMvsLoaded(mvs);
          break;
        case 2:
          fragment.showError();
          break;
        case 3:
          fragment.showError();
          break;
        case 4:
          fragment.onLoadFailed();
          break;
        default:
          break;
        }
      }
    }
  }

  // Runs the list request on the work looper and posts the result to the UI handler
  private static class MVLoadHandler
    extends Handler
  {
    private WeakReference<MVSubFragmentBase> weakReference;

    public MVLoadHandler(Looper looper, MVSubFragmentBase fragment)
    {
      super(looper);
      this.weakReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg)
    {
      MVSubFragmentBase fragment = this.weakReference.get();
      if ((fragment != null) && (fragment.isAlive()))
      {
        switch (msg.what)
        {
        case 1:
          MvListProtocol protocol = new MvListProtocol();
          // Requests 20 items per page, reading the fragment's type, sort and page on the work
          // looper.
          MvListResult mvListEntity = protocol.requestMvList(fragment.mvType, fragment.sortType, fragment.currentPage, 20);
          if (mvListEntity != null)
          {
            // Ignore results of a sort type that is no longer selected
            if (mvListEntity.getSortType() == fragment.sortType)
            {
              ArrayList<MVInfo> mvs = mvListEntity.getMvList();
              // Only status 1 updates totalMvCount; with any other status the rows are still
              // delivered against the previous total.
              if (mvListEntity.getStatus() == 1) {
                fragment.totalMvCount = mvListEntity.getTotal();
              }
              // A null list is handled as a failure (message 4), while an empty list sends message
              // 3, which shows the error view.
              if (mvs == null)
              {
                fragment.hasData = false;
                fragment.listHandler.removeMessages(4);
                fragment.listHandler.obtainMessage(4).sendToTarget();
                break;
              }
              if (mvs.size() > 0)
              {
                fragment.hasData = true;
                // Removing before each post keeps at most one pending message per code.
                fragment.listHandler.removeMessages(1);
                fragment.listHandler.obtainMessage(1, mvs).sendToTarget();
                break;
              }
              fragment.hasData = false;
              fragment.listHandler.removeMessages(3);
              fragment.listHandler.obtainMessage(3).sendToTarget();
            }
            break;
          }
          // A null result from the protocol is handled like a null list: hasData is cleared and
          // onLoadFailed runs.
          fragment.hasData = false;
          fragment.listHandler.removeMessages(4);
          fragment.listHandler.obtainMessage(4).sendToTarget();
          break;
        default:
          break;
        }
      }
    }
  }

  // Receives the vid and title of the tapped MV plus the source path built by notifyPlay.
  public interface MVPlayCallback
  {
    void onPlay(int vid, String mvName, String sourcePath);
  }

  // Implemented by a parent fragment to supply the start of the source path used by notifyPlay.
  public interface SourcePathProvider
  {
    String getSourcePath();
  }
}
