/*
 * Hosts three child lists in a ViewPager: comment replies, zans and flowers, in that tab order. A
 * tab indicator is chained to an underline indicator. Children call showTab to show a tip on their
 * tab when they find new items. Selecting tab 1 or 2 saves that child's newest id to
 * AppPreferences as seen and posts message 1 or 3 to clear the tip. The back button first notifies
 * the comment-reply child, then closes the page through message 2 after 300 ms.
 */
package com.zaltatro.game.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.BaseViewPagerAdapter;
import com.zaltatro.game.prefs.AppPreferences;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.delegate.TitleDelegate;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

public class GameMessageFragment extends BaseTitleFragment{
    private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;
	private BaseViewPagerAdapter pagerAdapter;
    private GameZanListFragment zanListFragment;
    private CommentReplyFragment commentReplyFragment;
    private GameFlowerListFragment flowerListFragment;

    public GameMessageFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

	@Override
	protected void initTitle() {
		setTitle("游戏圈子"); //游戏圈子
		getTitleDelegate().setBackClickListener(new TitleDelegate.ClickListener(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
                if (commentReplyFragment != null) {
                    commentReplyFragment.onTitleBackClick();
                }
                // The page is closed in handleUiMessage case 2, 300 ms after the comment-reply
                // child has been told about the back click.
                sendEmptyUiMessageDelayed(2, 300L);
			}});
	}

	@Override
	protected void initViews() {
		setContentLayout(R.layout.game_fragment_message);

        viewPager = findView(R.id.view_pager);
        // A limit of 2 keeps all three pages alive from any position, so switching tabs does not
        // rebuild the children.
        viewPager.setOffscreenPageLimit(2);
		tabIndicator = findView(R.id.tabindicator);
		underlineIndicator = findView(R.id.underlineindicator);
		pagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager());
		ArrayList<Fragment>fragments = new ArrayList<Fragment>();

        zanListFragment = new GameZanListFragment();
        commentReplyFragment = new CommentReplyFragment();
        flowerListFragment = new GameFlowerListFragment();
		
		// This order fixes the page indexes used below (0 comments, 1 zans, 2 flowers), and the
		// titles array must follow the same order.
		fragments.add(commentReplyFragment);
        fragments.add(zanListFragment);
        fragments.add(flowerListFragment);
		pagerAdapter.setFragments(fragments, new String[] {"评论","赞","收到花朵"}); //评论 赞 收到花朵
		
		viewPager.setAdapter(pagerAdapter);
		
		tabIndicator.setTabType(1);
		tabIndicator.setViewPager(viewPager);
		// The tab indicator passes page changes on to the underline indicator, whose listener
		// below handles selection.
		tabIndicator.setOnPageChangeListener(underlineIndicator);
		
		underlineIndicator.setWidth(-1);
		underlineIndicator.setFades(false);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
			}

			@Override
			public void onPageSelected(int index) {
                if (index == 1) {
                    int id = zanListFragment.getLastZanId();
                    // An id of -1 or 0 means the child found nothing new, so nothing is saved and
                    // the tip is left as it is.
                    if (id > 0) {
                        AppPreferences.getInstance().setLastZanId(id);
                        sendEmptyUiMessage(1);
                    }
                } else if (index == 2) {
                    int flowerId = flowerListFragment.getLastZanId();
                    if (flowerId > 0) {
                        AppPreferences.getInstance().setLastFlowerId(flowerId);
                        sendEmptyUiMessage(3);
                    }
                }

			}

			@Override
			public void onPageScrollStateChanged(int state) {	
			}
		});
		
	}

    /**
     * Combines the hidden-keyboard and resize flags in a single setSoftInputMode call on the host
     * activity's window.
     */
    public void onInitSoftInputMode() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1:
                showTab(1, false);
                break;
            case 2:
                finish();
                break;
            case 3:
                showTab(2, false);
                break;
            default:
                break;
        }

    }

    /**
     * index is the tab position and follows the page order set in initViews.
     */
    public void showTab(int index, boolean isShow) {
        tabIndicator.setTipVisible(index, isShow);
    }


}
