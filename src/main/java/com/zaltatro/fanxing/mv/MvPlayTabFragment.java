/*
 * Hosts two pages in a ViewPager: position 0 holds an MvPlayDetailFragment and position 1 holds an
 * MvPlayCommentFragment. The tab bar and the pager drive each other, and selectedTab records the
 * current page either way. Comment counts from the comment fragment's listener and from
 * MvAddCommentSuccEvent are written into the second tab title, which rebuilds the tab list.
 * setMvId forwards a new id to both children.
 */
package com.zaltatro.fanxing.mv;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.mv.FxMvSkinTabBar.Tab;
import com.zaltatro.fanxing.mv.FxMvSkinTabBar.TabClickListener;
import com.zaltatro.fanxing.mv.MvPlayCommentFragment.CommentCountListener;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class MvPlayTabFragment extends BaseFragment {

    public static MvPlayTabFragment newInstance(long mvId) {
        MvPlayTabFragment fragment = new MvPlayTabFragment();
        Bundle args = new Bundle();
        args.putLong("mv_id", mvId);
        fragment.setArguments(args);
        return fragment;
    }

    public MvPlayTabFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_mv_play_tab_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The fragment must be created through newInstance, because getArguments() is null
        // otherwise.
        mvId = getArguments().getLong("mv_id");
        initViews(view);
    }

    private void initViews(View view) {
        tabBar = (FxMvSkinTabBar) view.findViewById(R.id.mv_play_tab);
        initTabs();
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit equal to tabCount keeps both pages created while either one is shown, so the
        // comment page keeps loading and reporting counts while the detail page is visible.
        viewPager.setOffscreenPageLimit(tabCount);
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {

                // Redraws the tab highlight after a swipe. Clicks and swipes both leave
                // selectedTab equal to the shown page.
                tabBar.setTabs(tabItems, position);
                selectedTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A callback given through setDetailCallback reaches the detail fragment only if it was
        // set before the view was created; later calls just store it.
        if (detailFragment != null) {
            detailFragment.setShareCallback(callback);
        }
    }

    /**
     * Rebuilds the Tab list from tabTitles each time, keeping selectedTab highlighted and setting
     * the click listener again.
     */
    private void initTabs() {
        tabItems.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new Tab(tabTitles[i]));
        }
        tabBar.setTabs(tabItems, selectedTab);
        tabBar.setOnTabBarItemClickListener(new TabClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTabClick(int index, String title) {

                viewPager.setCurrentItem(index, true);
                selectedTab = index;
                // Index 0 reports the detail-tab event and any other index reports the comment-tab
                // event.
                UmsReporter.onEvent(getActivity(), (index == 0 ? "fx_click_mvpage_detailtab" : "fx_click_mvpage_commenttab"));
            }
        });
    }

    private FragmentPagerAdapter createPagerAdapter() {

        // Both child fragments are taken from the child fragment manager when it already holds them,
        // otherwise created here, so the listeners and callbacks set on them reach the instances on screen.
        Fragment existingDetail = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        Fragment existingComment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        detailFragment = existingDetail instanceof MvPlayDetailFragment
                ? (MvPlayDetailFragment) existingDetail : MvPlayDetailFragment.newInstance(mvId);
        commentFragment = existingComment instanceof MvPlayCommentFragment
                ? (MvPlayCommentFragment) existingComment : MvPlayCommentFragment.newInstance(mvId);
        // Each reported total is stored on the comment fragment and shown in the tab title, so
        // later increments start from the server value.
        commentFragment.setCountListener(new CommentCountListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCommentCountChanged(int count) {
                commentFragment.setCommentCount(count);
                updateCommentTabTitle(count);
            }
        });
        return new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return tabCount;
            }

            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = detailFragment;
                        break;
                    case 1:
                        fragment = commentFragment;
                        break;
                    default:
                        break;
                }
                return fragment;
            }

        };
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MvAddCommentSuccEvent event) {
        if (event != null) {
            if (commentFragment != null) {
                commentFragment.setCommentCount(commentFragment.getCommentCount() + 1);
                updateCommentTabTitle(commentFragment.getCommentCount());
            }
            if (selectedTab == 0) {
                selectedTab = 1;
                setCurrentTab(selectedTab);
            }
            if (commentFragment != null) {

            }
        }
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position, true);
    }

    /**
     * The formatted count is written into tabTitles[1], so later initTabs calls keep it. Before
     * initViews, tabBar is null and the count is dropped.
     */
    public void updateCommentTabTitle(int count) {
        if (tabBar != null) {
            String commentTitle = "弹幕(" + NumberUtils.formatCount(count) + ")";
            tabTitles[1] = commentTitle;
            initTabs();
        }
    }

    /**
     * The comment fragment only records the id and scrolls to the top; it does not fetch comments
     * for the new id here.
     */
    public void setMvId(long mvId) {
        this.mvId = mvId;
        if (detailFragment != null) {
            detailFragment.changeMv(this.mvId);
        }
        if (commentFragment != null) {
            commentFragment.setMvIdAndReload(this.mvId);
        }
    }

    public void refreshDetail() {
        if (detailFragment != null) {
            detailFragment.initData();
        }
    }

    public void setDetailCallback(DetailCallback callback) {
        this.callback = callback;
    }

    public MvPlayDetailFragment getDetailFragment() {
        return detailFragment;
    }

    private FxMvSkinTabBar tabBar;

    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    private MvPlayDetailFragment detailFragment;

    private MvPlayCommentFragment commentFragment;

    private List<Tab> tabItems = new ArrayList<Tab>();

    private int selectedTab = 0;

    /**
     * Must match the length of tabTitles and the cases in getItem.
     */
    private final int tabCount = 2;

    private long mvId = 0;

    private String[] tabTitles = {"详情", "弹幕"};

    private DetailCallback callback = null;

    Handler handler = new Handler();

}
