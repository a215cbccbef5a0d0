/*
 * Shows the shop tabs inside a fragment, using the same layout as the shop activity. onViewCreated
 * sets up the title bar, builds the three tab fragments and reads the starting tab from the
 * arguments. It then posts loadTabs to run 50 ms later, which attaches the tabs through the child
 * fragment manager and refreshes user info. mainTab is read only when loadTabs runs, so a
 * setMainTab call made before then still picks the opening tab.
 */
package com.zaltatro.fanxing.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.fragment.RidingFragment;
import com.zaltatro.fanxing.mall.fragment.StarCardFragment;
import com.zaltatro.fanxing.mall.fragment.VipFragment;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends DelegateFragment{
    private static final String TAG = MallFragment.class.getSimpleName();

    private FragmentTabView tabView;
    private int mainTab = 0;
    /**
     * Chooses between showing this fragment's own title bar and hiding it; hasMenu() returns the
     * opposite value.
     */
    private boolean showTitleBar = true;
    private List<FragmentTabView.TabInfo> tabs = new ArrayList<>();

    public MallFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_mall_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar(view);
        setupTabs(view);
        if( null != getArguments() ){
            // getInt returns 0 when the key is absent, so arguments without it open the first tab.
            setMainTab(getArguments().getInt("EXTRA_MALL_MAIN_TAB"));
        }
        // The tabs are attached after a 50 ms delay through the view's message queue, not directly
        // inside onViewCreated.
        view.postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                loadTabs();
            }
        }, 50);
    }

    public void setMainTab(int mainTab) {
        this.mainTab = mainTab;
    }

    @Override
    public boolean hasMenu() {
        return !showTitleBar;
    }

    private void setupTitleBar(View view){
        if( showTitleBar ){
            enableTitleDelegate();
            getTitleDelegate().setTitle("商城");
            if( null != getArguments()) {
                // When the arguments lack EXTRA_FROM_ACTIVITY this passes false. With no arguments
                // at all, setFromActivity is not called.
                getTitleDelegate().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
            }
            getTitleDelegate().setMenuVisible(false);
        }else{
            view.findViewById(R.id.fx_common_title_bar)
                    .setVisibility(View.GONE);
        }
    }

    private void setupTabs(View view){
        tabView = (FragmentTabView)view.findViewById(R.id.fx_mall_tabhost);
        // Clearing first keeps the list at three entries if onViewCreated runs again for a new
        // view on the same fragment instance.
        tabs.clear();
        tabs.add(new FragmentTabView.TabInfo(StarCardFragment.newInstance(false), "星卡"));
        tabs.add(new FragmentTabView.TabInfo(RidingFragment.newInstance(false), "座驾"));
        tabs.add(new FragmentTabView.TabInfo(VipFragment.newInstance(false), "会员"));

        tabView.setCustomClick(new TabBar.OnTabItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(int position, String name) {
                // As in the activity, only the second and third tabs are reported, and position 0
                // sends nothing.
                if (position == 1) {
                    LogUtil.info("Rinfon", "商城-座驾");
                    UmsReporter.onEvent(mActivity, "fx_click_store_tab_ride");

                } else if (position == 2) {
                    LogUtil.info("Rinfon", "商城-会员");
                    UmsReporter.onEvent(mActivity, "fx_click_store_tab_vip");
                }
            }
        });
    }

    private void loadTabs(){
        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment rather than held by the activity.
        tabView.setTabs(getChildFragmentManager(), tabs, mainTab);
        GlobalUser.updateUserInfo(getActivity());
    }
}
