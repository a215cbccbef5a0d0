/*
 * Shows a two-tab audience panel for the live room. initTabs builds two KugouliveAudienceFragment
 * instances, with arguments 0 and 1, and installs them in a FragmentTabView through the child
 * fragment manager, opening on selectedIndex. When message 1020 arrives and LiveRoomState.roomId
 * is not empty, each tab whose view already exists is asked to refresh, and a tab without a view
 * is skipped. Exceptions in that handler are printed rather than propagated.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;

import java.util.ArrayList;
import java.util.List;

public class KugouLiveRoomFansFragment extends BaseFragment implements View.OnClickListener, MessageReceiver {

  private String tag = "KugouLiveRoomFansFragment";
  FragmentTabView tabs;

  private List<FragmentTabView.TabInfo> tabList = new ArrayList<FragmentTabView.TabInfo>();
  private int selectedIndex=0;
  private KugouliveAudienceFragment crowdFragment=null;
  private KugouliveAudienceFragment rankFragment=null;
  public KugouLiveRoomFansFragment() {
    super();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fx_kugoulive_fans_index, container, false);
    Logger.debug(tag,"onCreateView->");
    return view;
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    initTabs(view);
    Logger.debug(tag,"onViewCreated->");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.debug(tag,"onDestroy->");
  }

  private void initTabs(View parent) {
    crowdFragment = new KugouliveAudienceFragment(0);
    rankFragment = new KugouliveAudienceFragment(1);
    tabs = (FragmentTabView) parent.findViewById(R.id.fx_livemain_tabhost);
    // Clearing first keeps a recreated view from adding the two tabs again on top of the old
    // entries.
    tabList.clear();
    tabList.add(new FragmentTabView.TabInfo(crowdFragment, "现场观众"));
    tabList.add(new FragmentTabView.TabInfo(rankFragment, "本场贡献榜"));
    // Uses the child fragment manager so the tab fragments are nested in this fragment's
    // lifecycle.
    tabs.setTabs(getChildFragmentManager(), tabList, selectedIndex);

  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onMessageReceived(Message msg) {
    try {
      switch (msg.what) {
        case 1020:
          Logger.debug(tag,"onMessageReceived->");
          if(!TextUtils.isEmpty(LiveRoomState.roomId)){
            if(crowdFragment!=null && crowdFragment.isViewCreated()){
              crowdFragment.requestRefresh();
            }
            if(rankFragment!=null && rankFragment.isViewCreated()){
              rankFragment.requestRefresh();
            }
          }
          break;
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
}
