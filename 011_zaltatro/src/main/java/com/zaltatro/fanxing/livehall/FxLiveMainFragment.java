/*
 * Hosts the live section's main page: a title, a message icon whose visibility follows a start
 * argument and later red-dot events, and three child tabs for live hall, classify and rank.
 * setupTabs builds the tabs fresh each time the view is created and starts on the tab index passed
 * in the arguments, 0 by default. When this page resumes while the third tab is current, the
 * resume is forwarded to the rank fragment.
 */
package com.zaltatro.fanxing.livehall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.livehall.fragment.ClassifyFragment;
import com.zaltatro.fanxing.livehall.fragment.LiveHallFragment;
import com.zaltatro.fanxing.livehall.fragment.RankFragment;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 演艺页面主页
 */
public class FxLiveMainFragment extends DelegateFragment {

    private int initialTab = 0;
    //tab列表
    private List<FragmentTabView.Tab> tabs = new ArrayList<FragmentTabView.Tab>();
    private FragmentTabView tabView;//tab切换控件
    private ImageView messageImage;//系统消息按钮
    private boolean hasMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_livemain_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hasMessage is false unless the arguments carry hasMsg set to true.
        if (getArguments() != null && getArguments().containsKey("hasMsg")) {
            hasMessage = getArguments().getBoolean("hasMsg");
        } else {
            hasMessage = false;
        }
        bindViews(view);
        initViews();
        setupTabs();
    }

    private void bindViews(View view) {
        tabView = (FragmentTabView) view.findViewById(R.id.fx_livemain_tabhost);
        messageImage = (ImageView) view.findViewById(R.id.system_message_img);
        // Only makes the icon visible; a false flag leaves it as inflated.
        if (hasMessage) {
            messageImage.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {

        markViewReady();
    }

    private void setupTabs() {
        getTitleBar().setTitle("演艺直播");
        ClassifyFragment classifyFragment = new ClassifyFragment();
        RankFragment rankFragment = new RankFragment();

        // The classify and rank children get this fragment as host; the live hall tab does not.
        classifyFragment.setHostFragment(this);
        rankFragment.setHostFragment(this);

        Bundle args = getArguments();
        initialTab = args != null ? args.getInt("EXTRA_LIVE_MAIN_TAB_INDEX", 0) : 0;

        // Clearing first keeps exactly three tabs when the view is created again.
        tabs.clear();
        tabs.add(new FragmentTabView.Tab(new LiveHallFragment(), "直播"));
        tabs.add(new FragmentTabView.Tab(classifyFragment, "分类"));
        tabs.add(new FragmentTabView.Tab(rankFragment, "榜单"));

        tabView.setup(getChildFragmentManager(), tabs, initialTab);
    }

    /**
     * Event methods other than SHOW_RED_DOT and HIDE_RED_DOT are ignored.
     */
    public void onEventMainThread(UpdateRedDotEvent event) {

        if (null == event) {
            return;
        }

        if (event.method.equals("SHOW_RED_DOT")) {
            //显示消息红点
            messageImage.setVisibility(View.VISIBLE);

        } else if (event.method.equals("HIDE_RED_DOT")) {
            //隐藏消息红点
            messageImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Index 2 is the rank tab, the third one added in setupTabs.
        if (isRankTabSelected()) {
            ((RankFragment)tabs.get(2).fragment).onFragmentResume();
        }
    }

    private boolean isRankTabSelected() {
        return tabs.size() > 1 && tabs.get(2) != null && tabView.getCurrentTabIndex() == 2;
    }
    
}
