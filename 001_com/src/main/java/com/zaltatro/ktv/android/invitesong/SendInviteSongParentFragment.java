/*
 * Shows a player's sent song invites in two swipeable tabs, "ongoing" and "all". Each tab is a
 * child list fragment, and the title bar's right text opens a credit screen. onViewCreated either
 * looks up the existing children by tag after recreation or builds new ones from the playerId
 * argument. initViews then attaches the children and hands them to a KtvSwipeDelegate, which
 * drives tab switching and calls back into selectTab. The host's lifecycle callbacks are passed on
 * to every child that is alive. An InviteCountEvent with a positive count reveals the hidden
 * achievement banner.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.invite.InviteCountEvent;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页-送出去的点歌
 */
public class SendInviteSongParentFragment extends KtvBaseTitleFragment implements
	View.OnClickListener,
	KtvSwipeDelegate.OnPageChangeListener {

	/**
	 * Created in initViews, so getTab and setTab must not be called before onViewCreated has run.
	 */
	private KtvSwipeDelegate swipeDelegate;
	private List<CharSequence> tabTitles;
	/**
	 * Holds exactly two children, indexed by ONGOING_INDEX and ALL_INDEX; attachFragments does
	 * nothing if the array has any other length.
	 */
	private KtvSwipeBaseFragment[] fragments;
	/**
	 * 成就模块
	 */
    private RelativeLayout achievementLayout;
    private TextView achievementText;
    private Button achievementButton;
    
    private View titleRightView;
    /**
     * Starts on the ongoing tab, is replaced from saved state on recreation, and changes in
     * selectTab only when the chosen child is alive.
     */
    private int currentTab = ONGOING_INDEX;
    
    private static final int ONGOING_INDEX = 0;
    private static final int ALL_INDEX = 1;
    
    /**
     * Each tag is used both to add a child and to find it again after recreation, so its position
     * must match the index constants.
     */
    private static final String TAG_ONGOING = "fragment_invite_ongoing";
    private static final String TAG_ALL = "fragment_invite_all";
    
	private ImageLoader imageLoader = null;
	/**
	 * Read from the arguments (default 0) on a fresh start or from saved state on recreation, then
	 * passed to each child and to the achievement screen.
	 */
	private int playerId = 0;
	
	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "ktv_image");
	}

	/**
	 * Depends on initImageLoader having run in onViewCreated; these two calls pair create and
	 * release with the view's lifetime.
	 */
	private void releaseImageLoader() {
		imageLoader.cancelAll();
		imageLoader.release();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		releaseImageLoader();
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_send_invite_song_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// 初始化image loader
		initImageLoader();
		
		// After recreation, the saved values take priority over the original arguments.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("currentTab");
			playerId = savedInstanceState.getInt("playerId");
			restoreFragments();
		} else {
			createFragments();
		}
		
		initViews(view);
		
		bindClickListeners();
	}
	
	/**
	 * Looks up the children the fragment manager kept by tag; any child that is missing is rebuilt
	 * with the same bundle that createFragments would give it, using the restored playerId.
	 */
	private void restoreFragments() {
		fragments = new KtvSwipeBaseFragment[2];
		
		KtvSwipeBaseFragment fragOnGoing = (KtvSwipeBaseFragment)getChildFragmentManager().findFragmentByTag(
				TAG_ONGOING);
		KtvSwipeBaseFragment fragAll = (KtvSwipeBaseFragment)getChildFragmentManager().findFragmentByTag(
				TAG_ALL);
		fragments[ONGOING_INDEX] = fragOnGoing;
		fragments[ALL_INDEX] = fragAll;
		
		if (fragments[0] == null) {
			fragments[0] = new SendInviteSongChildFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("currentTab", ONGOING_INDEX);
			bundle.putInt("playerId", playerId);
			fragments[0].setArguments(bundle);
		}
		
		if (fragments[1] == null) {
			fragments[1] = new SendInviteSongChildFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("currentTab", ALL_INDEX);
			bundle.putInt("playerId", playerId);
			fragments[1].setArguments(bundle);
		}
	}
	
	private void createFragments() {
		// Requires the fragment's arguments to be set, since the result of getArguments is used
		// directly.
		playerId = getArguments().getInt("playerId", 0);
		fragments = new KtvSwipeBaseFragment[2];
		fragments[ONGOING_INDEX] = new SendInviteSongChildFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("currentTab", ONGOING_INDEX);
		bundle.putInt("playerId", playerId);
		fragments[0].setArguments(bundle);
		
		fragments[ALL_INDEX] = new SendInviteSongChildFragment();
		Bundle bundleWish = new Bundle();
		bundleWish.putInt("currentTab", ALL_INDEX);
		bundleWish.putInt("playerId", playerId);
		fragments[1].setArguments(bundleWish);
	}

	/**
	 * Reuses a child already registered under its tag by attaching it, and adds a new one to the
	 * container otherwise, so a recreated child is not added twice. executePendingTransactions
	 * runs the commit at once, so the children exist before the swipe delegate is set up.
	 */
	private void attachFragments() {
        String[] TAG = new String[] {TAG_ONGOING, TAG_ALL};
        if (fragments == null || fragments.length != 2) { return; }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            String tag = TAG[i];
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                ft.attach(fragment);
            } else {
                fragment = fragments[i];
                ft.add(R.id.ktv_send_invite_song_fragment, fragment, tag);
            }
        }
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Only children that are alive receive the callback, so a child that has not been created
        // yet is skipped.
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onFragmentFirstStart();
                }
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onFragmentResume();
                }
            }
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onPersistentFragmentRestart() {
        if (fragments != null) {
            for (KtvSwipeBaseFragment fragment : fragments) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.onPersistentFragmentRestart();
                }
            }
        }
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onViewCreated.
		outState.putInt("currentTab", currentTab);
		outState.putInt("playerId", playerId);
	}
	
	private void initViews(View v) {
    	initTitleBar();
        getTitleBar().setTitle(getActivity().getString(R.string.ktv_my_home_send_song));
        getTitleBar().showBack();
        getTitleBar().setRightText(getActivity().getString(R.string.ktv_invite_credit_text));
        getTitleBar().showRightText();
        
        achievementLayout = (RelativeLayout) v.findViewById(R.id.ktv_invite_achievement_layout);
        achievementText = (TextView) v.findViewById(R.id.ktv_invite_achievement_text);
        achievementButton = (Button) v.findViewById(R.id.ktv_invite_achievement_btn);
        // The banner stays hidden until an InviteCountEvent reports a positive count.
        achievementLayout.setVisibility(View.GONE);
        
		// Fills in arguments only for a child that has none, using a copy of this fragment's
		// arguments.
		for (int i = 0; i < fragments.length; i++) {

			KtvSwipeBaseFragment f = fragments[i];
			if (f != null && f.getArguments() == null) {
				f.setArguments(new Bundle(getArguments()));
			}
		}
		attachFragments();
		
		tabTitles = new ArrayList<CharSequence>();
		tabTitles.add(getString(R.string.ktv_send_invite_song_tab_ongoing));
		tabTitles.add(getString(R.string.ktv_send_invite_song_tab_all));
		
		// This fragment serves as both the delegate's host and its page listener; the page
		// callbacks below are left empty.
		swipeDelegate = new KtvSwipeDelegate(this, this);
		swipeDelegate.initViews(R.id.ktv_tab, R.id.ktv_send_invite_song_fragment);
		swipeDelegate.setPageCount(fragments.length);
		
		KtvSwipeDelegate.SwipeDelegateInfo delegateInfo = new KtvSwipeDelegate.SwipeDelegateInfo();
		delegateInfo.add(fragments[ONGOING_INDEX], tabTitles.get(ONGOING_INDEX), TAG_ONGOING);
		delegateInfo.add(fragments[ALL_INDEX], tabTitles.get(ALL_INDEX), TAG_ALL);
        swipeDelegate.setDelegateInfo(delegateInfo);
        // Reopens the tab restored from saved state, or the ongoing tab on a fresh start.
        swipeDelegate.setCurrentTab(currentTab, false);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.ktv_common_title_right_text) {
			KtvStatistics.onEvent(context, "ktv_click_iinvitesong_credit", "1");
			// The credit screen opens with no arguments, unlike the achievement screen below,
			// which receives playerId.
			startFragment(InviteCreditFragment.class, null);
			
		} else if(viewId == R.id.ktv_invite_achievement_btn) {
			KtvStatistics.onEvent(context, "ktv_click_iinvitesong_detail");
			Bundle bundle = new Bundle();
			bundle.putInt("playerId", playerId);
			startFragment(InviteAchievementFragment.class, bundle);
		}
	}
	
	private void bindClickListeners() {
		titleRightView = getTitleBar().getRightTextView();
		titleRightView.setOnClickListener(this);
		achievementButton.setOnClickListener(this);
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void selectTab(int position) {
		// Selecting the current tab again does nothing. For example, with currentTab 0 and
		// position 1, the "all" tab event is logged, child 0 is told it lost selection, child 1 is
		// told it gained it, and currentTab becomes 1. If child 1 is not alive, currentTab stays
		// 0.
		if (this.currentTab != position) {
			if (position == ONGOING_INDEX) {
				KtvStatistics.onEvent(context, "ktv_click_iinvitesong_inprogress_tab");
			} else {
				KtvStatistics.onEvent(context, "ktv_click_iinvitesong_all_tab");
			}
			
			for (int i = 0; i < fragments.length; ++i) {
				KtvSwipeBaseFragment f = fragments[i];
				if (f != null && f.isAlive()) {
					if (position == i) {
						f.onSelectedChanged(true);
						this.currentTab = position;
					} else {
						f.onSelectedChanged(false);
					}
				}
			}
		}
	}

	public void onEventMainThread(InviteCountEvent event) {
		// A count of zero or less leaves the banner as it is. For a count of 3, the string "3" is
		// formatted into the banner title.
		if(event.num > 0) {
			this.achievementLayout.setVisibility(View.VISIBLE);
			this.achievementText.setText(context.getString(R.string.ktv_invite_song_achievement_title, new Object[] { String.valueOf(event.num) }));
		}
	}

	@Override
	public int getTab() {
		// Reads the tab from the delegate rather than from currentTab, so the result reflects the
		// delegate's own position.
		return this.swipeDelegate.getCurrentTab();
	}

	@Override
	public void setTab(int tab) {
		this.swipeDelegate.setCurrentTab(tab, false);
	}

}
