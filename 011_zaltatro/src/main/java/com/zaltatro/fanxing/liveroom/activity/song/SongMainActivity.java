/*
 * Builds the song-request screen: it inflates the layout, titles the bar and hides its right
 * button, then hands two fragment tabs to a FragmentTabView.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播点歌页
 */

public class SongMainActivity extends DelegateSwipeBackActivity {
    private List<FragmentTabView.TabItem> tabItems = new ArrayList<>();
    private FragmentTabView tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_liveroom_song_layout);
        initTitleBar();
        getTitleBar().setTitle("点歌");
        getTitleBar().setRightButtonVisible(false);

        tabView = (FragmentTabView) findViewById(R.id.fx_live_song_tabhost);
        tabItems.add(new FragmentTabView.TabItem(new SongPresetedFragment(), "点歌"));
        tabItems.add(new FragmentTabView.TabItem(new SongSingedFragment(), "已点"));
        // The list must be filled before setup, and the order of the adds gives the tab order, so
        // the song-picking tab comes first.
        tabView.setup(getSupportFragmentManager(), tabItems);
    }
}
