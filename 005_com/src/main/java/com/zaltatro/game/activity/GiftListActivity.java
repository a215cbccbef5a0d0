/*
 * Shows a titled screen with two swipeable pages of gift fragments, the full list first and the
 * claimed list second, under a tab strip and an underline indicator. onCreate applies the
 * indicator theme and then builds the views. The pager, adapter and both indicators are wired once
 * in initViews, and each return to the foreground sends a page-view statistic.
 */
package com.zaltatro.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseFragmentActivity;
import com.zaltatro.game.fragment.AllGiftFragment;
import com.zaltatro.game.fragment.MyGiftFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

public class GiftListActivity extends BaseFragmentActivity {
    private UnderlinePageIndicatorEx underlineIndicator;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

	public GiftListActivity() {
		System.out.println(Hack.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before initViews inflates the layout, because a theme set after
		// setContentView does not reach views that are already inflated.
		setTheme(R.style.StyledIndicators);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		GcStatisManager.sendPVstatics(3);
	}

	private void initViews() {
		setContentView(R.layout.game_activity_gift_list);
		setupActionBar();
		getTitleBar().showLeftButton();
		getTitleBar().setLeftIcon(R.drawable.ic_common_title_bar_back);
		getTitleBar().setTitle("礼包");

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underlineindicator);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(AllGiftFragment.newInstance());
        fragments.add(MyGiftFragment.newInstance());
        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getSupportFragmentManager());
        // Titles pair with fragments by index, so the array must keep the same order and length as
        // the list.
        adapter.setData(fragments, new String[]{"全部", "已领"});
        
        viewPager.setAdapter(adapter);
        // With a limit of 1 and only two pages, the page not on screen is kept rather than
        // destroyed when the user swipes.
        viewPager.setOffscreenPageLimit(1);

        tabIndicator.setViewPager(viewPager);
        
        // The tab indicator stays bound to the pager and forwards page changes to the underline
        // indicator, so both track the same position.
        tabIndicator.setOnPageChangeListener(this.underlineIndicator);
        
        this.underlineIndicator.setWidth(-1);
        this.underlineIndicator.setViewPager(viewPager);
        this.underlineIndicator.setFades(false);
	}

	private void initData() {
	}

	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, GiftListActivity.class);
		return intent;
	}

}
