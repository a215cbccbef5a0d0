/*
 * Follower screen with a three-tab bar. The tabs switch among three child fragments (user at 0,
 * stars at 1, friends at 2), which live in myfollower_container and are managed by the activity's
 * support fragment manager. A single edit button toggles the shared editMode and applies it to the
 * child for currentTab. The children call back through ListCallback to show or hide that button.
 * onViewCreated must run first: it builds the children, shows the user list, then wires listeners
 * and tabs. When the view is destroyed, an edit that is still open is committed.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintBaseFragment;
import com.zaltatro.fanxing.mv.FxMvSkinTabBar;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ColorUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;

import java.util.ArrayList;
import java.util.List;

public class MyFollowerFragment extends FXStatusBarTintBaseFragment implements ListCallback
		 {
	private TextView editButton;
	private RadioGroup tagGroup;

	private MyStarsFragment starsFragment;
	private MyFriendsFragment friendsFragment;
	private MyUserFragment userFragment;

	/**
	 * Read from EXTRA_TYPE and passed to the user and stars children only; the friends child never
	 * receives it.
	 */
	private String listType;
	private AlphaImageView backButton;
	private RadioButton starsRadio;
	private RadioButton friendsRadio;
	/**
	 * True when the host activity added this fragment; back then finishes the whole activity
	 * instead of calling finish() on this fragment.
	 */
	private boolean fromActivity = false;
	/**
	 * Shared by all three tabs: each tab click resets it to COMPLETE, and only the edit button
	 * flips it.
	 */
	private EditMode editMode = EditMode.COMPLETE;

	private FxMvSkinTabBar tabBar;
	/**
	 * Tab index 0 to 2, matching the names order in setupTabs; it picks which child the edit
	 * button acts on.
	 */
	private int currentTab = 0;

	public MyFollowerFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout_ attributes on the layout's root are not applied; the
		// fragment framework attaches the view itself.
		View contentView = inflater.inflate(R.layout.fx_myfollower_fragment_layout, null);

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		tagGroup = (RadioGroup)view.findViewById(R.id.title_tag_rg);
		backButton = (AlphaImageView) view.findViewById(R.id.title_back);
		editButton = (TextView) view.findViewById(R.id.title_edit);
		starsRadio = (RadioButton) view.findViewById(R.id.title_star);
		friendsRadio = (RadioButton) view.findViewById(R.id.title_friend);
		
		tabBar = (FxMvSkinTabBar)view.findViewById(R.id.myfollower_tab);
		
		// Starts hidden and only appears after a tab click or a child callback such as
		// onFollowTypeChanged or setEditVisibility reports it should.
		editButton.setVisibility(View.GONE);
		
		starsRadio.setTextColor(ColorUtil.createTextColorList(getActivity()));
		friendsRadio.setTextColor(ColorUtil.createTextColorList(getActivity()));
		
		Bundle bundle = this.getArguments();
		
		// getArguments must be non-null here; the host is expected to supply EXTRA_FROM_ACTIVITY
		// and EXTRA_TYPE.
		fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY");
		listType = bundle.getString("EXTRA_TYPE");
		
		String TAG_MY_STARS = MyStarsFragment.class.getName();
		String TAG_MY_FRIENDS = MyFriendsFragment.class.getName();
		String TAG_MY_USER = MyUserFragment.class.getName();
		userFragment = new MyUserFragment();
		userFragment.setParentFragment(this);
		userFragment.setType(listType);
		userFragment.setCallback(this);
		// All three children share this same arguments Bundle; setArguments can throw
		// IllegalStateException once a fragment's state is saved, which is printed and ignored.
		try{			
			userFragment.setArguments(getArguments());
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		
		// Built now but only added the first time tab 1 is clicked; hideFragment skips it until
		// then because isAdded is false.
		starsFragment = new MyStarsFragment();
		starsFragment.setParentFragment(this);
		starsFragment.setType(listType);
		starsFragment.setCallback(this);
		try{			
			starsFragment.setArguments(getArguments());
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		
		friendsFragment = new MyFriendsFragment();
		friendsFragment.setParentFragment(this);
		friendsFragment.setCallback(this);
		try{			
			friendsFragment.setArguments(getArguments());
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		
		// Adds both friends and user fragments first, so user ends up shown on top of friends
		// until a tab is picked; starsFragment is added lazily.
		switchFragment(friendsFragment, TAG_MY_FRIENDS);
		switchFragment(userFragment, TAG_MY_USER);
		setupListeners();
		setupTabs();
		
		tagGroup.setVisibility(View.GONE);
		
		currentTab = 0;
	}
	
	private void setupTabs() {
		// The order fixes the mapping that onTabClick relies on: index 0 shows userFragment, 1
		// shows starsFragment and 2 shows friendsFragment.
		String[] names = new String[] {"全部", "艺人", "普通用户"};
		List<FxMvSkinTabBar.Tab> tabs = new ArrayList<FxMvSkinTabBar.Tab>();
        for (int i = 0; i < names.length; i++) {
            tabs.add(new FxMvSkinTabBar.Tab(names[i]));
        }
        tabBar.setTabs(tabs, currentTab);
        tabBar.setOnTabBarItemClickListener(new FxMvSkinTabBar.TabClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onTabClick(int tabIndex, String tabName) {
				currentTab = tabIndex;
				// Leaving stars while editing commits that edit with false; then the mode resets
				// to COMPLETE and is pushed to both lists. The edit button stays hidden while the
				// user list is in RECOMMENED mode.
				if(tabIndex == 0) {
					switchFragment(userFragment, MyUserFragment.class.getName());
					if (editMode == EditMode.EDIT && starsFragment != null) {
						starsFragment.commitEdit(false);
					}
					editMode = EditMode.COMPLETE;
					editButton.setText("编辑");
					
					if(userFragment != null) {
						userFragment.setListMode(editMode);
					}
					if (starsFragment != null) {
						starsFragment.applyListEditMode(editMode);
					}
					if(userFragment != null) {
						MyFollowerAdapter.FollowType followtype = userFragment.getListMode();
						if(followtype == MyFollowerAdapter.FollowType.RECOMMENED){
			    			editButton.setVisibility(View.GONE);
			    		}else{
			    			editButton.setVisibility(View.VISIBLE);
			    		}
					}
				}else if (tabIndex == 1) {
					// No commitEdit here, unlike tabs 0 and 2; the mode resets and the friends
					// list is set to COMPLETE.
					switchFragment(starsFragment, MyStarsFragment.class.getName());
					
					editMode = EditMode.COMPLETE;
					editButton.setText("编辑");
					
					if (friendsFragment != null) {
						friendsFragment.setListState(editMode);
					}
					
					if(starsFragment != null) {
						MyFollowerAdapter.FollowType followtype = starsFragment.getListMode();
						if(followtype == MyFollowerAdapter.FollowType.RECOMMENED){
			    			editButton.setVisibility(View.GONE);
			    		}else{
			    			editButton.setVisibility(View.VISIBLE);
			    		}
					}
					
					UmsReporter.report(getActivity(),
							"fx_click_myconcern_actortab");
				}else if (tabIndex == 2) {
					// Visibility is decided from the friends list's emptiness before switching;
					// for example, with no friends the button is GONE.
					if(friendsFragment != null) {
						if(friendsFragment.isListEmpty()) {
							editButton.setVisibility(View.GONE);
						}else {
							editButton.setVisibility(View.VISIBLE);
						}
					}	
					switchFragment(friendsFragment, MyFriendsFragment.class.getName());
					if (editMode == EditMode.EDIT && starsFragment != null) {
						starsFragment.commitEdit(false);
					}
					editMode = EditMode.COMPLETE;
					editButton.setText("编辑");
					
					if (starsFragment != null) {
						starsFragment.applyListEditMode(editMode);
					}
					if (friendsFragment != null) {
						friendsFragment.showFragment();
					}
					
					UmsReporter.report(getActivity(),
							"fx_click_myconcern_friendstab");
					
				}
				
			}
		});
	}
	
	private void setupListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if(fromActivity){
					mActivity.finish();
				}else{
					finish();
				}
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// 处理编辑状态
				if (editMode == EditMode.COMPLETE) {
					editButton.setText("完成");
					editMode = EditMode.EDIT;
				} else {
					editButton.setText("编辑");
					editMode = EditMode.COMPLETE;
				}

				if (currentTab == 0) {
					if (userFragment != null) {
						userFragment.setListMode(editMode);
						// Leaving edit on the user tab refreshes its list with false; entering
						// edit only changes the list mode.
						if (editMode == EditMode.COMPLETE) {
							userFragment.refreshList(false);
						}
					}
					if (editMode == EditMode.EDIT) {
					}
				}else if (currentTab == 1) {
					if (starsFragment != null) {
						starsFragment.applyListEditMode(editMode);

						if (editMode == EditMode.COMPLETE) {
							starsFragment.commitEdit(false);
						}
					}
					if (editMode == EditMode.EDIT) {
						UmsReporter.report(getActivity(),
								"fx_myconcern_actortab_edit");
					}
				}else if (currentTab == 2) {
					if (friendsFragment != null) {
						friendsFragment.setListState(editMode);
					}
					if (editMode == EditMode.EDIT) {
						UmsReporter.report(getActivity(),
								"fx_myconcern_friendstab_edit");
					}
				}
			}
		});
	}

	private void switchFragment(Fragment fragment, String tag) {
		try {
			// mActivity must be a FragmentActivity. The transaction goes to the activity's
			// manager, not getChildFragmentManager(), so the children sit beside this fragment in
			// that manager.
			FragmentTransaction tx = ((FragmentActivity) mActivity).getSupportFragmentManager()
					.beginTransaction();
			// Hides the two siblings of the target; hideFragment ignores siblings that are null or
			// not yet added.
			if (fragment instanceof MyFriendsFragment) {
				hideFragment(tx, userFragment);
				hideFragment(tx, starsFragment);
			} else if (fragment instanceof MyStarsFragment) {
				hideFragment(tx, userFragment);
				hideFragment(tx, friendsFragment);
			} else {
				hideFragment(tx, starsFragment);
				hideFragment(tx, friendsFragment);
			}
			// Set after the hides were queued, so only the add or show below gets the fade
			// animations.
			tx.setCustomAnimations(R.anim.fx_fade_in, R.anim.fx_fade_out);
			if (!fragment.isAdded()) {
				tx.add(R.id.myfollower_container, fragment, tag);
			} else {
				tx.show(fragment);
			}
			tx.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			Logger.error("MyFollowerFragment", "fail to add fragment " + e.getMessage());
		}
	}

	private void hideFragment(FragmentTransaction tx, Fragment fragment) {
		if (fragment != null && fragment.isAdded()) {
			tx.hide(fragment);
		}
	}
	
	public enum EditMode {EDIT, COMPLETE}

	@Override
	public void onFollowTypeChanged(MyFollowerAdapter.FollowType type) {
		// Children report their list mode here; the button is hidden for RECOMMENED and shown for
		// every other type.
		if(type == MyFollowerAdapter.FollowType.RECOMMENED){
			editButton.setVisibility(View.GONE);
		}else{
			editButton.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onEditModeChanged(EditMode editMode) {
		Logger.error("MyFollowerFragment", "editModeChange editMode = " + this.editMode);
		Logger.error("MyFollowerFragment", "editModeChange mode = " + editMode);
		this.editMode = editMode;
		if(this.editMode == EditMode.COMPLETE){
			editButton.setText("完成");
			this.editMode = EditMode.EDIT;
		}else{
			editButton.setText("编辑");
			this.editMode = EditMode.COMPLETE;
		}
	}

	@Override
	public void setEditVisibility(int visibility) {
		// Lets a child set the button directly with a View visibility constant such as View.GONE.
		editButton.setVisibility(visibility);
	}
	
	@Override
	public void onDestroyView() {
		Logger.debug("MyFollowerFragment", "onDestroyView");
		super.onDestroyView();
		// An edit still open when the view goes away is finished with true, unlike the false
		// passed on tab switches and edit-button clicks.
		if(starsFragment != null && editMode == EditMode.EDIT) {
			starsFragment.commitEdit(true);
		}
		if(userFragment != null && editMode == EditMode.EDIT) {
			userFragment.refreshList(true);
		}
	}
}
