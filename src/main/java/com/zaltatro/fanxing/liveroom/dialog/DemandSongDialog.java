/*
 * Hosts a song-request dialog with a tab bar over a two-page ViewPager: page 0 is a
 * PresetSongPanel with search, and page 1 is a SingedSongListView. show3 builds the views once,
 * sets the window to resize for the keyboard and shows the dialog. Tab clicks move the pager and
 * swipes move the tab, keeping both on the same index. The search button hides the tabs and
 * focuses search on page 0; a DemondSongActionEvent with action 12288 or a dismiss shows them
 * again, and dismissing also returns to page 0 and leaves search.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.liveroom.activity.PresetSongPanel;
import com.zaltatro.fanxing.liveroom.activity.SingedSongListView;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.event.DemondSongActionEvent;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

public class DemandSongDialog extends BaseRoomDialog implements View.OnClickListener {
    private TabBar tabBar;
    private ViewPager viewPager;
    private View container;
    private View searchView;
    private View tabLayout;

    private PresetSongPanel songListPage;

    private SingedSongListView contributionPage;

    private FragmentManager fragmentManager;
    private SongPagerAdapter pagerAdapter;

    public DemandSongDialog(Activity context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the layout and registers it with setView, which makes getView non-null, so show3
     * skips this on later shows.
     */
    private void initViews() {
        if (isActivityFinished()) {
            return;
        }
        Activity context = getActivity2();
        View parent = View.inflate(context, R.layout.fx_liveroom_demond_song_layout, null);
        setView(parent);
        container = parent.findViewById(R.id.fx_demond_song_content);
        tabLayout = container.findViewById(R.id.fx_demond_song_tab_layout);
        searchView = parent.findViewById(R.id.fx_demond_song_search);
        tabBar = (TabBar) container.findViewById(R.id.tab_group);
        parent.findViewById(R.id.fx_song_contribution_back_btn).setOnClickListener(this);

        List<TabBar.TabItem> tabs = new ArrayList<>();

        // One tab per string in the array resource; tab positions map directly onto pager
        // positions.
        for (String s : context.getResources().getStringArray(R.array.fx_liveroom_song_tab)) {
            tabs.add(new TabBar.TabItem(s));
        }
        tabBar.setItems(tabs);

        pagerAdapter = new SongPagerAdapter();
        viewPager = (ViewPager) container.findViewById(R.id.fx_demond_song_viewpager);
        viewPager.setAdapter(pagerAdapter);

        tabBar.setOnTabBarItemClickListener(new TabBar.OnTabItemClickListener() {
            @Override
            public void onItemClick(int postion, String label) {
                DensityUtil.hideSoftInput(DemandSongDialog.this.getActivity2());
                // The keyboard is hidden first so it does not stay over the new page; false
                // switches pages without the scroll animation.
                DemandSongDialog.this.viewPager.setCurrentItem(postion, false);
                // Position 0 reports the choose event, and any other position reports the chosen
                // event.
                if(postion == 0){
                    UmsReporter.onEvent(DemandSongDialog.this.getActivity2(), "fx_liveroom_songsheet_song_chose");
                }else{
                    UmsReporter.onEvent(DemandSongDialog.this.getActivity2(), "fx_liveroom_songsheet_song_chosen");
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                // Keeps the tab highlight in step when the user swipes between pages.
                tabBar.setCurrentItem(postion);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        container.setOnClickListener(this);
        searchView.setOnClickListener(this);
        updateBackground();
    }

    public void show3(int x, int y) {
        if (isActivityFinished()) {
            return;
        }
        if (getView() == null) {
            initViews();
        }
        // Applied to the host activity's window on every show, not only on the first build.
        getActivity2().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showDialog(x, y, true, false).show();
    }

    @Override
    protected View createContentView() {
        return getView();
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // Page 0 exists only after the pager has instantiated it, so the first show can skip this
        // reload.
        if (songListPage != null) {
            songListPage.loadPresetSongs(true);
        }
    }


    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // Puts the dialog back on page 0 with tabs visible, so the next show starts from the
        // default view even if it was dismissed during search.
        viewPager.setCurrentItem(0);
        tabLayout.setVisibility(View.VISIBLE);
        if (songListPage != null) {
            songListPage.exitSearch();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within one second of the last accepted one are dropped.
        if (!ClickThrottle.tryAcquire1s())
            return;

        int id = v.getId();
        if (id == R.id.fx_demond_song_search) {
            tabLayout.setVisibility(View.GONE);
            // Search lives on page 0, so the pager moves there before the box is focused.
            viewPager.setCurrentItem(0);
            songListPage.focusSearchBox();
            UmsReporter.onEvent(getActivity2(), "fx_liveroom_songsheet_song_search");
        } else if (id == R.id.fx_song_contribution_back_btn) {
            if (isDialogShowing()) {
                dismissDialog();
            }
        }
    }

    public void onEventMainThread(DemondSongActionEvent event) {
        if (event == null)
            return;
        switch (event.action) {
            // Only this action changes the view; every other action is ignored.
            case 12288:
                tabLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void updateBackground() {
        if (getView() != null) {
            tabLayout.setBackgroundResource(R.color.fx_white);
        }
    }

    /**
     * Fixed two-page adapter. Each page's view is the key returned by instantiateItem, so
     * isViewFromObject is an identity check.
     */
    private class SongPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPage(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the panel objects stay cached in the dialog's fields.
            container.removeView((View) object);
        }
    }

    /**
     * Each panel is created on the first request and reused after that, with createView called
     * every time the pager instantiates the page. The user id from getMmInfo is cast to int; when
     * the room info or its getMmInfo is missing, -1 and star level 0 are passed instead.
     */
    private View createPage(int position) {
        View view;
        if (position == 0) {
            if (songListPage == null) {
                if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
                    songListPage = new PresetSongPanel(getMessageHandler().getActivity(), (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId(), LiveRoomState.enterRoomInfo.getMmInfo().getStarLevel());
                } else {
                    songListPage = new PresetSongPanel(getMessageHandler().getActivity(), -1, 0);
                }
            }
            view = songListPage.createView();
        } else {
            if (contributionPage == null) {
                if (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null) {
                    contributionPage = new SingedSongListView(getMessageHandler().getActivity(), (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId());
                } else {
                    contributionPage = new SingedSongListView(getMessageHandler().getActivity(), -1);
                }
            }
            view = contributionPage.createView();
        }
        return view;
    }
}
