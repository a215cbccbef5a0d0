/*
 * Hosts the MV home screen with three tabs, recommended, new and category, each a child fragment
 * committed once into its own container. A tab tap first calls switchFragment, which pauses and
 * hides the old child and resumes and shows the new one, then selectTab, which sends a trace
 * event, moves the indicator, updates currentTab and shows either the error page or the tab.
 * Children report their state through the TabStateCallback methods, which act only for the current
 * tab. The title bar opens the download manager or search, and a title tap scrolls the current
 * list to the top.
 */
package com.zaltatro.android.mv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.netmusic.search.SearchMainFragment;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class MVMainFragment extends DelegateFragment
  implements MVSubFragmentBase.TabStateCallback
{
  /**
   * -1 means no tab yet; selectTab sets it in onActivityCreated, and code indexing tabFragments
   * with it would throw before then.
   */
  private int currentTab = -1;

  /**
   * tabFragments, tabContainerIds, tabContents and tabNeedsReport are parallel arrays: index 0 is
   * recommended, 1 new and 2 category, matching the indicator labels.
   */
  private MVSubFragmentBase[] tabFragments = { new MVTabRecFragment(), new MVNewFragment(), new MVTabCategoryFragment() };

  private View[] tabContents;
  private int[] tabContainerIds = { R.id.mv_rec_fragment_container, R.id.mv_new_fragment_container, R.id.mv_category_main_container };
  private boolean[] tabNeedsReport = { true, true, true };
  private TabPageIndicator tabIndicator;
  private View errorView;
  private Button retryButton;
  private View loadingView;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Started before super.onCreate and ended in onFragmentFirstStart with the same key and
    // argument, so the record spans creation to first start.
    ApmManager.getInstance().startRecord(ApmDataEnum.MV_MAIN, -2L);
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.mv_system_main_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    initTabIndicator(view);
    initTabViews(view);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    Bundle args = getArguments();
    // A missing key reads as 0, and a value outside 0 to 2 falls back to 0; for example 5 opens
    // the recommended tab.
    int startTab = args.getInt("key_mv_main_start_tab");
    if ((startTab < 0) || (startTab > 2)) {
      startTab = 0;
    }
    // Only the category tab receives the arguments, before it is selected.
    if (startTab == 2) {
      this.tabFragments[startTab].onPageArgs(args);
    }
 
    // currentTab is still -1 here, so this passes selectTab's checks and sets the first tab.
    selectTab(startTab);
    
	    enableTitleDelegate();

	    getTitleDelegate().setOnDownloadClickListener(new TitleBackListener.OnDownloadClickListener(){
	        public void onDownloadClick(View view){
	          BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.MV_DOWNLOAD_ENTRY_CLICK));
	          startFragment(MVDownloadManagerFragment.class, null);
	        }
	    });
	    
	    getTitleDelegate().setOnSearchClickListener(new TitleBackListener.OnSearchClickListener(){
	      public void onSearchClick(View view){
	        Bundle bundle = new Bundle();
	        bundle.putBoolean("isFromMV", true);
	        startFragmentFromRecent(SearchMainFragment.class, bundle);
	      }
	    });
	  
	    initDelegates();
	    getTitleDelegate().setTitle(getContext().getString(R.string.mv_main_default_title));
	  
	    getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener()
	    {
	      public void onTitleClick(View view)
	      {
	        if ((tabFragments[currentTab] != null) && (tabFragments[currentTab].getListView() != null))
	          tabFragments[currentTab].getListView().setSelection(0);
	      }
	});
  }

  private void updateDownloadEntry()
  {
    // The tip shows whenever the stored download count is above 0; it is checked again on both
    // resume paths.
    int allCount = ConfigManager.getInstance().getMvDownloadCount();
    if (allCount > 0)
      getTitleDelegate().setDownloadTipVisible(true);
    else
      getTitleDelegate().setDownloadTipVisible(false);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    updateDownloadEntry();
  }

  @Override
  public void onFragmentResume()
  {
    super.onFragmentResume();
    updateDownloadEntry();

    // Only the current child refreshes on resume, while onFragmentPause pauses every child.
    MVSubFragmentBase currentSubFragment = this.tabFragments[this.currentTab];
    if (currentSubFragment != null)
      currentSubFragment.refreshContent();
  }

  @Override
  public void onFragmentFirstStart()
  {
    super.onFragmentFirstStart();
    ApmManager.getInstance().endRecord(ApmDataEnum.MV_MAIN, -2L);
  }

  @Override
  public void onFragmentPause()
  {
    super.onFragmentPause();
    for (int i = 0; i < this.tabFragments.length; i++)
      if (this.tabFragments[i] != null)
        this.tabFragments[i].onFragmentPause();
  }

  private void initTabIndicator(View view)
  {
    this.tabIndicator = ((TabPageIndicator)view.findViewById(R.id.mv_main_tab));
    ArrayList values = new ArrayList();
    values.add(Integer.valueOf(R.string.mv_main_tab_recommend));
    values.add(Integer.valueOf(R.string.mv_main_tab_new));
    values.add(Integer.valueOf(R.string.mv_main_tab_category));
    this.tabIndicator.setTabArrays(values);

    this.tabIndicator.setOnTabSelectedListener(new TabPageIndicator.TabSelectListener()
    {
      @Override
      public void onTabSelected(int index)
      {
        // switchFragment must run first, because it pauses the child at the old currentTab, which
        // selectTab then overwrites with index.
        MVMainFragment.this.switchFragment(index);
        MVMainFragment.this.selectTab(index);
      }
    });
  }

  private void initTabViews(View view)
  {
    // tabContents[i] ends up as the container that holds tabFragments[i].
    this.tabContents = new View[this.tabContainerIds.length];
    for (int i = 0; i < this.tabContainerIds.length; i++)
    {
      this.tabContents[i] = view.findViewById(this.tabContainerIds[i]);
    }
    this.errorView = view.findViewById(R.id.error_page);
    this.loadingView = view.findViewById(R.id.mv_category_loading);
    this.retryButton = ((Button)view.findViewById(R.id.loading_fail_btn));
    this.retryButton.setOnClickListener(new View.OnClickListener()
    {
    @Override
    public void onClick(View v)
      {
        // Reload runs only with a valid current tab and a usable connection; otherwise
        // checkNetworkAvailable shows its own message.
        if ((MVMainFragment.this.currentTab >= 0) && (MVMainFragment.this.currentTab < MVMainFragment.this.tabFragments.length) && (MVMainFragment.this.checkNetworkAvailable()))
          MVMainFragment.this.tabFragments[MVMainFragment.this.currentTab].reload();
     }
    });
    // One transaction places every child in its container, so all three exist from the start and
    // tabs are switched by visibility, not by replacing fragments.
    FragmentTransaction transcation = getChildFragmentManager().beginTransaction();
    for (int i = 0; i < this.tabContainerIds.length; i++)
    {
      if (this.tabFragments[i] != null)
        transcation.replace(this.tabContainerIds[i], this.tabFragments[i]);
    }
    transcation.commit();
  }

  @Override
  public void onTabLoaded(int index)
  {
    // Shows the current container without hiding the others, unlike onTabReady.
    if (index == this.currentTab)
    {
      this.errorView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.GONE);
      this.tabContents[this.currentTab].setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onTabReady(int index)
  {
    if (index == this.currentTab)
    {
      this.errorView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.GONE);
      // Leaves only the current container visible; with currentTab 1 the new tab shows and the
      // other two are GONE.
      for (int i = 0; i < this.tabContents.length; i++)
        this.tabContents[i].setVisibility(i == this.currentTab ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onTabEmpty(int index)
  {
    // With no content the loading view is shown and every container is hidden.
    if (index == this.currentTab)
    {
      this.errorView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.VISIBLE);
      for (int i = 0; i < this.tabContents.length; i++)
        this.tabContents[i].setVisibility(View.GONE);
    }
  }

  @Override
  public void onTabFailed(int index)
  {
    if (index == this.currentTab)
    {
      this.errorView.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.GONE);
      for (int i = 0; i < this.tabContents.length; i++)
        this.tabContents[i].setVisibility(View.GONE);
    }
  }

  private void switchFragment(int index)
  {
    // Out-of-range indexes and the tab already selected are ignored with a warning, so tapping the
    // current tab again does nothing.
    if ((index < 0) || (index >= this.tabFragments.length) || (index == this.currentTab))
    {
      LogUtil.warn("BLUE", "DiscoveryMainFragment switching to a unknown tab");
      return;
    }

    if (index != this.currentTab)
    {
      this.tabFragments[this.currentTab].onFragmentPause();
      this.tabFragments[this.currentTab].onFragmentHide();

      this.tabFragments[index].onFragmentResume();
      this.tabFragments[index].onFragmentShow();
    }
  }

  private void selectTab(int index)
  {
    if ((index < 0) || (index >= this.tabFragments.length) || (index == this.currentTab))
    {
      LogUtil.warn("BLUE", "DiscoveryMainFragment switching to a unknown tab");
      return;
    }

    if (index != this.currentTab)
    {
      reportTabEvent(index);

      this.tabIndicator.setCurrentItem(index);

      this.currentTab = index;

      // Without a network the error page replaces the tab and the child is not told; with one, the
      // tab is shown first and then onTabSelected is called on the child.
      if (!NetworkUtils.isNetworkAvailable(getContext()))
      {
        onTabFailed(index);
      } else {
        onTabReady(index);

        MVSubFragmentBase subFragment = this.tabFragments[index];

        if (subFragment != null)
          subFragment.onTabSelected();
        else
          onTabEmpty(this.currentTab);
      }
    }
  }

  @Override
  public DelegateFragment getDelegateFragment()
  {
    // Hands this fragment to the children through the callback interface.
    return this;
  }

  @Override
  protected void onSkinColorChanged()
  {
    super.onSkinColorChanged();
    if (this.tabIndicator != null) {
      this.tabIndicator.updateSkin(getActivity());
    }
    // Only the current child is told about the skin change.
    this.tabFragments[this.currentTab].onSkinColorChanged();
  }

  protected boolean checkNetworkAvailable() {
    // Two stages: no network gives a toast, while a network with EnvManager reporting offline
    // opens the offline dialog; either returns false.
    if (!NetworkUtils.isNetworkAvailable(getContext())) {
      showToast(R.string.network_error_msg);
      return false;
    }
    if (!EnvManager.isOnline()) {
      NetworkUtils.showOfflineDialog(getContext());
      return false;
    }
    return true;
  }

  private void reportTabEvent(int index)
  {
    // The default keeps the recommended event, and the case order matches the order of
    // tabFragments.
    EasyTraceEvent event = EasyTraceEvent.MV_TAB_RECOMMEND;
    switch (index)
    {
    case 0:
      event = EasyTraceEvent.MV_TAB_RECOMMEND;
      break;
    case 1:
      event = EasyTraceEvent.MV_TAB_NEW;
      break;
    case 2:
      event = EasyTraceEvent.MV_TAB_CATEGORY;
      break;
    default:
      break;
    }

    BackgroundServiceUtil.trace(new TraceTask(getContext(), event));
    this.tabNeedsReport[index] = false;
  }
}
