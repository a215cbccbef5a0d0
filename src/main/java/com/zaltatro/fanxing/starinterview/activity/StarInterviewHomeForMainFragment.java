/*
 * Reuses the interview home list as a main tab page. initViews hides the fragment's own status and
 * title bars and adds the playing-bar footer. The tab callbacks either refresh an empty list,
 * scroll it to the top or do nothing.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.MainTabPage;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.homepage.ListFooterUtil;

public class StarInterviewHomeForMainFragment extends StarInterviewHomeFragment implements MainTabPage {
    public StarInterviewHomeForMainFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
        view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
        // Clears any click handler on the root view.
        view.setOnClickListener(null);

        findViews(view);
        bindListeners();
        setListView(interviewListView);
        ListFooterUtil.addPlayingBarFooter(getActivity(), interviewListView, true);
    }

    public void querySubscribeState() {
        // Refreshes only when the adapter exists and holds no items, so a filled list is left as
        // is.
        if (adapter != null && (adapter.getItems() == null || adapter.getItems().isEmpty()))
            scheduleRefresh();
    }

    public void updateStatusView(int status) {

    }

    public void showNetworkError() {

    }

    public void showServiceMaintain() {

    }

    public void updateCountdown() {

    }

    public void requestInterviewList() {
        // Only scrolls the list back to the top; no request is made here.
        interviewListView.smoothScrollToPosition(0);
    }
}
