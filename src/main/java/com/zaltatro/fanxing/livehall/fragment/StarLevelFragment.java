/*
 * Hosts four star-level list pages as swipeable tabs under one title bar. onViewCreated builds the
 * title view, gives the swipe delegate one BaseStarLevelFragment per tab, each with a type id from
 * 1 to 4, its own title and an enter-room event id, and opens the default tab. Selecting a page
 * updates currentIndex and the title, and the title bar's sort menu sends the chosen sort to the
 * page at currentIndex.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;
import com.zaltatro.fanxing.base.TitleBarHelper;

public class StarLevelFragment extends DelegateFragment
      implements SwipeDelegate.SwipeDelegatePageListener {
   private LayoutInflater layoutInflater;
   /**
    * -1 until initViews sets it to defaultIndex; it indexes pages, so the sort callback relies on
    * it being set.
    */
   private int currentIndex;
   private int defaultIndex;
   /**
    * Filled by createStarPage in tab order, so an index here equals a tab position.
    */
   private BaseStarLevelFragment[] pages;
   private int[] titleResIds;
   /**
    * Parallel to titleResIds; each entry is passed to the tab builder alongside the tab's title.
    */
   private final String[] eventNames;

   public StarLevelFragment() {
      this.currentIndex = -1;
      this.defaultIndex = 0;
      this.pages = new BaseStarLevelFragment[4];
      this.titleResIds = new int[]{R.string.fx_star_new, R.string.fx_star_hot, R.string.fx_star_big, R.string.fx_star_super};
      this.eventNames = new String[]{"fx_star_new", "fx_star_hot", "fx_star_big", "fx_star_super"};
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.layoutInflater = inflater;
      return inflater.inflate(R.layout.fx_star_level_fragment, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // initViews enables the title delegate and sets currentIndex, and setupTitleBar's calls and
      // its sort callback use both.
      this.initViews(view);
      this.setupTitleBar();
   }

   private void initViews(View view) {
      LinearLayout mTopContainer = (LinearLayout)view.findViewById(R.id.fx_live_classify_top_container);
      ImageView statusBarView = (ImageView)view.findViewById(R.id.comm_statusbar_view);
      View titleView = this.createTitleView();
      // createTitleView is protected; an override that returns null hides both the top container
      // and the status bar view.
      if(titleView != null) {
         mTopContainer.setVisibility(View.VISIBLE);
         mTopContainer.addView(titleView);
         statusBarView.setVisibility(View.VISIBLE);
         NetworkUtils.setupStatusBar(view.findViewById(R.id.comm_statusbar_view), this.getActivity(), true);
      } else {
         statusBarView.setVisibility(View.GONE);
         mTopContainer.setVisibility(View.GONE);
      }

      this.enableTitleDelegate();
      this.getTitleDelegate().setTitle("星级");
      String title;
      // A non-empty "title" argument replaces the default title set just above.
      if(this.getArguments() != null) {
         title = this.getArguments().getString("title");
         if(!TextUtils.isEmpty(title)) {
            this.getTitleDelegate().setTitle(title);
         }
      }

      this.getTitleDelegate().setMoreVisible(false);
      this.getTitleDelegate().setMsgCenterVisible(true);
      this.enableSwipeDelegate(this);
      this.initSwipeDelegateDelegates();
      this.setupSwipeTabs();
      // currentIndex is set before setCurrentPage, so if the delegate reports this same position
      // back through onPageSelected, onTabSelected treats it as no change.
      this.currentIndex = this.defaultIndex;
      this.getSwipeDelegate().setCurrentPage(this.currentIndex, true);
   }

   private void setupSwipeTabs() {
      // The offscreen limit is the number of tabs, 4.
      this.getSwipeDelegate().setOffscreenLimit(this.titleResIds.length);
      SwipeDelegate.TabBuilder builder = new SwipeDelegate.TabBuilder();
      builder.add(this.createStarPage(0, 1, "新星", "fx_click_newstarpage_room"), this.getString(this.titleResIds[0]), this.eventNames[0]);
      builder.add(this.createStarPage(1, 2, "红星", "fx_click_hotstarpage_room"), this.getString(this.titleResIds[1]), this.eventNames[1]);
      builder.add(this.createStarPage(2, 3, "巨星", "fx_click_hugestarpage_room"), this.getString(this.titleResIds[2]), this.eventNames[2]);
      builder.add(this.createStarPage(3, 4, "超星", "fx_click_superstarpage_room"), this.getString(this.titleResIds[3]), this.eventNames[3]);
      this.getSwipeDelegate().setTabs(builder);
   }

   /**
    * Stores the page in pages[index] and gives it its arguments. setupSwipeTabs passes typeId 1 to
    * 4 in tab order, along with the page title, the enter-room event id and a filter flag.
    */
   private BaseStarLevelFragment createStarPage(int index, int typeId, String title, String eventId) {
      this.pages[index] = new BaseStarLevelFragment();
      Bundle args = new Bundle();
      args.putString("EXTRA_TYPE_NAME", "星级");
      args.putInt("EXTRA_TYPE_ID", typeId);
      args.putString("title", title);
      args.putString("EXTRA_ENTER_ROOM_EVENT_ID", eventId);
      args.putBoolean("EXTRA_HAVE_FILTER", true);
      this.pages[index].setArguments(args);
      return this.pages[index];
   }

   public void setupTitleBar() {
      int drawableRes = R.drawable.fx_recomend_white;
      this.getTitleDelegate().setMoreVisible(false);
      this.getTitleDelegate().setMsgCenterVisible(true);
      this.getTitleDelegate().setSortOutMenu(this.getActivity(), drawableRes, new TitleBarHelper.OnSortSelectListener() {
         @Override
         public void onSortSelected(int which) {
            // Forwards the chosen sort to the page on screen; after initViews, currentIndex is
            // always 0 to 3 here.
            StarLevelFragment.this.pages[StarLevelFragment.this.currentIndex].onPageChanged(which);
         }
      });
   }

   private void onTabSelected(int position) {
      // A position out of range or equal to the current tab goes to the log branch and leaves
      // state unchanged.
      if(position >= 0 && position < this.pages.length && position != this.currentIndex) {
         this.currentIndex = position;
         BaseStarLevelFragment starPage = this.pages[position];
         // The title comes from the "title" argument set in createStarPage, so switching to
         // position 1 shows that page's title and replaces any title from this fragment's own
         // arguments.
         this.getTitleDelegate().setTitle(starPage.getArguments().getString("title"));
      } else {
         LogUtil.d("zhangsan", "Fragment switching to a unknown tab");
      }

   }

   protected View createTitleView() {
      return this.layoutInflater.inflate(R.layout.fx_common_title, null);
   }

   @Override
   public void onPageSelected(int position) {
      this.onTabSelected(position);
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageStateChanged(int state) {
      // Tab switching is driven from onPageSelected; the state value is not a page position.
   }

   @Override
   public void onPageScrollEnd(int position) {
   }
}
