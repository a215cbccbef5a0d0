/*
 * Hosts the song request screen: it sets up the title bar, puts two tabs into the FragmentTabView
 * (a SongPresetedFragment titled "点歌" and a SongSingedFragment titled "已点"), and then adjusts the
 * status bar.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌界面
 */
public class SongMainActivity extends DelegateSwipeBackActivity {
    private FragmentTabView tabHost;
    /**
     * Holds the tab descriptions in display order; onCreate fills it once and hands it to tabHost.
     */
    private List<FragmentTabView.TabInfo> tabs = new ArrayList<>();

    public SongMainActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_liveroom_song_layout);
        enableTitleDelegate();
        getTitleDelegate().setTitle("点歌");
        getTitleDelegate().setMenuVisible(false);

        // The tab host must be looked up after setContentView; the tabs are added in order, so the
        // request tab comes first and the requested list second.
        tabHost = (FragmentTabView)findViewById(R.id.fx_live_song_tabhost);
        tabs.add(new FragmentTabView.TabInfo(new SongPresetedFragment(), "点歌"));
        tabs.add(new FragmentTabView.TabInfo(new SongSingedFragment(), "已点"));
        tabHost.setTabs(getSupportFragmentManager(), tabs);

        // Runs after the layout is set because it looks up the status bar view inside it.
        NetworkUtils.setStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

}
