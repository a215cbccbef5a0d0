/*
 * Bottom section of a star interview playback screen, with two tabs (intro and more shows) over a
 * two-page ViewPager. newInstance puts a ShowDetail and an optional show list into the arguments,
 * and onViewCreated reads them back. They are handed to two child fragments that are created once,
 * when the adapter is built. Tab clicks move the pager, and page changes reselect the tab, which
 * keeps the two in step.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.mv.FxMvSkinTabBar;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;

import java.util.ArrayList;
import java.util.List;

public class StarInterviewPlayBottonFragment extends BaseFragment {


    /**
     * 传入ShowDetail,构建Fragment
     */
    public static StarInterviewPlayBottonFragment newInstance(ShowDetail entity) {
        StarInterviewPlayBottonFragment fragment = new StarInterviewPlayBottonFragment();
        Bundle bundle = new Bundle();
        // The keys must match those read in onViewCreated. This overload stores no list, so
        // dataList stays null and the list fragment is built with null.
        bundle.putSerializable("KEY_ROOM_INFO", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 传入ShowDetail及节目列表,构建Fragment
     */
    public static StarInterviewPlayBottonFragment newInstance(ShowDetail entity, ArrayList<ShowDetail> dataList) {
        StarInterviewPlayBottonFragment fragment = new StarInterviewPlayBottonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(("KEY_ROOM_INFO"), entity);
        bundle.putSerializable("STARINTERVIEW_DATA_LIST", dataList);
        fragment.setArguments(bundle);
        return fragment;
    }

    ShowDetail detail;
    private ArrayList<ShowDetail> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_star_interview_play_botton_fragment, container, false);
    }

    ViewPager pager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, both detail and dataList stay null and are passed on as null.
        if (getArguments() != null) {
            detail = (ShowDetail) getArguments().getSerializable("KEY_ROOM_INFO");
            dataList = (ArrayList<ShowDetail>) getArguments().getSerializable("STARINTERVIEW_DATA_LIST");
        }
        initViews(view);
    }

    private FxMvSkinTabBar tabBar;
    private FragmentPagerAdapter pagerAdapter;
    private List<FxMvSkinTabBar.Tab> tabItems = new ArrayList<>();
    int selectedIndex = 0;
    /**
     * Used by both setOffscreenPageLimit and getCount. It must equal the number of tab titles and
     * the number of cases in getItem.
     */
    private final int pageCount = 2;
    private void initViews(View view) {
        tabBar = (FxMvSkinTabBar) view.findViewById(R.id.star_interview_tab);
        // initTabs runs before pager is assigned. Its click listener reads pager only when a tab
        // is tapped, and by then initViews has set it.
        initTabs();
        pager = (ViewPager) view.findViewById(R.id.pager);
        // With two pages, this limit keeps both child fragments alive while the user switches
        // between them.
        pager.setOffscreenPageLimit(pageCount);
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the same tabItems list with the new position selected, so swiping also
                // moves the highlight.
                tabBar.setTabs(tabItems, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabs() {
        String[] titles = new String[]{"简介", "更多节目"};
        tabItems.clear();
        for (int i = 0; i < titles.length; i++) {
            tabItems.add(new FxMvSkinTabBar.Tab(titles[i]));
        }
        tabBar.setTabs(tabItems, 0);
        tabBar.setOnTabBarItemClickListener(new FxMvSkinTabBar.TabClickListener() {
            @Override
            public void onTabClick(int position, String title) {
                pager.setCurrentItem(position, true);
            }
        });
    }

    StarInfoFragment infoFragment;
    StarInterviewListFragment listFragment;
    private FragmentPagerAdapter createPagerAdapter() {
        // Both child fragments are built once here. getItem returns these same instances, and any
        // position other than 0 or 1 gets null.
        infoFragment = StarInfoFragment.newInstance(detail);
        listFragment = StarInterviewListFragment.newInstance(dataList, detail);
        return new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment result = null;
                switch (position) {
                    case 0:
                        result = infoFragment;
                        break;
                    case 1:
                        result = listFragment;
                        break;
                }
                return result;
            }
            @Override
            public int getCount() {
                return pageCount;
            }
        };
    }
}
