/*
 * Hosts three follow-list pages in a swipe pager, labelled "全部" (All), "艺人" (Artists) and "普通用户"
 * (Ordinary users), and drives one edit button for whichever page is showing. onViewCreated builds
 * the three child fragments with this fragment as their parent and edit-mode listener, gives each
 * this fragment's arguments, and registers them as tabs. Page changes come back through
 * onPageSelected into selectTab. editMode and currentTab are shared state: the edit button toggles
 * editMode and pushes it to the current tab's child, while a tab change resets it to COMPLETE and
 * sets the button's visibility from the child's data. When editing ends, or the view is destroyed
 * while editing, the user and stars children commit their pending follow changes.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ColorUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;
import com.zaltatro.fanxing.R;

public class MyNewFollowerFragment extends DelegateFragment implements SwipeDelegate.SwipeDelegateListener, EditModeListener {
    /**
     * Pager index of the visible tab: 0 is all users, 1 is stars and 2 is ordinary users, matching
     * the addTab order in setupSwipeDelegates. The edit handler and selectTab both branch on it.
     */
    private int currentTab;
    /**
     * Edit state of the visible tab, where COMPLETE means not editing. Every real tab change in
     * selectTab sets it back to COMPLETE.
     */
    private MyFollowerFragment.EditMode editMode;
    /**
     * Read from EXTRA_FROM_ACTIVITY. It decides whether the back button finishes the host activity
     * or only this fragment.
     */
    private boolean fromActivity;
    private AlphaImageView backButton;
    private TextView editButton;
    private RadioButton starTab;
    private RadioButton friendTab;
    private MyStarsFragment starsFragment;
    private MyFriendsFragment friendsFragment;
    private MyUserFragment userFragment;
    private String type;
    /**
     * The child classes' names are used as tab tags in SwipeInfo.
     */
    String starsFragmentTag;
    String friendsFragmentTag;
    String userFragmentTag;

    public MyNewFollowerFragment() {
        this.fromActivity = false;
        this.editMode = MyFollowerFragment.EditMode.COMPLETE;
        this.currentTab = 0;
        this.starsFragmentTag = MyStarsFragment.class.getName();
        this.friendsFragmentTag = MyFriendsFragment.class.getName();
        this.userFragmentTag = MyUserFragment.class.getName();
    }

    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_mynewfollower_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NetworkUtils.applyStatusBar(view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), this.mActivity, true);
        this.backButton = (AlphaImageView) view.findViewById(R.id.title_back);
        this.editButton = (TextView) view.findViewById(R.id.title_edit);
        this.starTab = (RadioButton) view.findViewById(R.id.title_star);
        this.friendTab = (RadioButton) view.findViewById(R.id.title_friend);
        // Stays hidden until a tab change or a child callback (onDataTypeChanged,
        // setEditButtonVisibility) decides otherwise.
        this.editButton.setVisibility(View.GONE);
        this.starTab.setTextColor(ColorUtils.getTitleTextColor(getActivity()));
        this.friendTab.setTextColor(ColorUtils.getTitleTextColor(getActivity()));
        // The arguments are read without a null check, so this fragment must be created with an
        // arguments bundle.
        Bundle bundle = getArguments();
        this.fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY");
        this.type = bundle.getString("EXTRA_TYPE");
        this.userFragment = new MyUserFragment();
        this.userFragment.setParentFragment((BaseFragment) this);
        this.userFragment.setType(this.type);
        this.userFragment.setEditModeListener((EditModeListener) this);
        // setArguments can throw IllegalStateException once a fragment's state is fixed. The
        // exception is caught and printed so the remaining tabs are still built.
        try {
            this.userFragment.setArguments(getArguments());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        this.starsFragment = new MyStarsFragment();
        this.starsFragment.setParentFragment((BaseFragment) this);
        this.starsFragment.setType(this.type);
        this.starsFragment.setEditModeListener((EditModeListener) this);
        try {
            this.starsFragment.setArguments(getArguments());
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
        // Unlike the other two children, this one receives no setType call.
        this.friendsFragment = new MyFriendsFragment();
        this.friendsFragment.setParentFragment((BaseFragment) this);
        this.friendsFragment.setEditModeListener((EditModeListener) this);
        try {
            this.friendsFragment.setArguments(getArguments());
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        }
        // The first shown page is the stars tab. Because currentTab is already 1, an
        // onPageSelected(1) that results from setCurrentItem stops at selectTab's guard and does
        // no refresh.
        this.currentTab = 1;
        bindClickListeners();
        // Order matters: the swipe delegate is enabled and initialised, then the tabs are
        // registered, and only then is index 1 selected, so that tab exists when it is chosen.
        enableSwipeDelegate(this);
        initSwipeDelegateDelegates();
        setupSwipeDelegates();
        getSwipeDelegate().setCurrentItem(this.currentTab, true);
        ViewPagerFrameworkDelegate delegate = getDelegate();
        // When an enclosing framework delegate exists, its swiping is switched off while this page
        // is shown.
        if (delegate != null) {
            delegate.setSwipeEnabled(false);
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void setupSwipeDelegates() {
        // The count of 3 matches the three addTab calls and the 0..2 range that selectTab accepts.
        getSwipeDelegate().setTabCount(3);
        SwipeDelegate.SwipeInfo swipeDelegateInfo = new SwipeDelegate.SwipeInfo();
        swipeDelegateInfo.addTab(this.userFragment, "全部", this.userFragmentTag);
        swipeDelegateInfo.addTab(this.starsFragment, "艺人", this.starsFragmentTag);
        swipeDelegateInfo.addTab(this.friendsFragment, "普通用户", this.friendsFragmentTag);
        getSwipeDelegate().setTabs(swipeDelegateInfo);
    }

    private void bindClickListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyNewFollowerFragment.this.fromActivity) {
                    MyNewFollowerFragment.this.mActivity.finish();
                } else {
                    MyNewFollowerFragment.this.finish();
                }
            }
        });
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the mode: from COMPLETE the label becomes "完成" (Done) and the mode EDIT;
                // from EDIT it becomes "编辑" (Edit) and COMPLETE.
                if (MyNewFollowerFragment.this.editMode == MyFollowerFragment.EditMode.COMPLETE) {
                    MyNewFollowerFragment.this.editButton.setText("完成");
                    MyNewFollowerFragment.this.editMode = MyFollowerFragment.EditMode.EDIT;
                } else {
                    MyNewFollowerFragment.this.editButton.setText("编辑");
                    MyNewFollowerFragment.this.editMode = MyFollowerFragment.EditMode.COMPLETE;
                }
                // Only the visible tab's child receives the new mode. Leaving edit on tabs 0 and 1
                // commits pending changes with destroy=false, so the child still updates its UI
                // when the request returns. Tab 2 only has its mode set.
                if (MyNewFollowerFragment.this.currentTab == 0) {
                    if (MyNewFollowerFragment.this.userFragment != null) {
                        MyNewFollowerFragment.this.userFragment.setEditMode(MyNewFollowerFragment.this.editMode);
                        if (MyNewFollowerFragment.this.editMode == MyFollowerFragment.EditMode.COMPLETE) {
                            MyNewFollowerFragment.this.userFragment.commitPendingChanges(false);
                        }
                    }
                    if (MyNewFollowerFragment.this.editMode == MyFollowerFragment.EditMode.EDIT) {
                        // no event is reported for this tab
                    }
                } else if (MyNewFollowerFragment.this.currentTab == 1) {
                    if (MyNewFollowerFragment.this.starsFragment != null) {
                        MyNewFollowerFragment.this.starsFragment.setEditMode(MyNewFollowerFragment.this.editMode);
                        if (MyNewFollowerFragment.this.editMode == MyFollowerFragment.EditMode.COMPLETE) {
                            MyNewFollowerFragment.this.starsFragment.commitPendingChanges(false);
                        }
                    }
                    if (MyNewFollowerFragment.this.editMode == MyFollowerFragment.EditMode.EDIT) {
                        UmsReporter.onEvent(MyNewFollowerFragment.this.getActivity(), "fx_myconcern_actortab_edit");
                    }
                } else if (MyNewFollowerFragment.this.currentTab == 2) {
                    if (MyNewFollowerFragment.this.friendsFragment != null) {
                        MyNewFollowerFragment.this.friendsFragment.setEditMode(MyNewFollowerFragment.this.editMode);
                    }
                    if (MyNewFollowerFragment.this.editMode == MyFollowerFragment.EditMode.EDIT) {
                        UmsReporter.onEvent(MyNewFollowerFragment.this.getActivity(), "fx_myconcern_friendstab_edit");
                    }
                }
            }
        });
    }

    private void selectTab(int tab) {
        // Ignores indexes outside 0..2 and re-selection of the current tab. For example, a second
        // onPageSelected(2) while on tab 2 does not reload the friends list.
        if (tab >= 0 && tab < 3 && tab != this.currentTab) {
            this.currentTab = tab;
            if (this.currentTab == 0) {
                // Entering any tab drops edit mode and restores the "编辑" label.
                this.editMode = MyFollowerFragment.EditMode.COMPLETE;
                this.editButton.setText("编辑");
                if (this.userFragment != null) {
                    this.userFragment.setEditMode(this.editMode);
                }
                if (this.userFragment != null) {
                    this.userFragment.refreshData();
                    // initAdapter gives the adapter's data type, or listType when there is no
                    // adapter yet. RECOMMENED hides the edit button, and any other type shows it.
                    if (this.userFragment.initAdapter() == FollowList.DataType.RECOMMENED) {
                        this.editButton.setVisibility(View.GONE);
                    } else {
                        this.editButton.setVisibility(View.VISIBLE);
                    }
                }
            } else if (this.currentTab == 1) {
                this.editMode = MyFollowerFragment.EditMode.COMPLETE;
                this.editButton.setText("编辑");
                if (this.friendsFragment != null) {
                    this.friendsFragment.setEditMode(this.editMode);
                }
                if (this.starsFragment != null) {
                    this.starsFragment.refreshData();
                    if (this.starsFragment.initAdapter() == FollowList.DataType.RECOMMENED) {
                        this.editButton.setVisibility(View.GONE);
                    } else {
                        this.editButton.setVisibility(View.VISIBLE);
                    }
                }
                UmsReporter.onEvent(getActivity(), "fx_click_myconcern_actortab");
            } else if (this.currentTab == 2) {
                // When leaving for tab 2 while still editing, the stars changes are committed
                // first. After the reset on the next line the EDIT check could no longer be made.
                if (this.editMode == MyFollowerFragment.EditMode.EDIT && this.starsFragment != null) {
                    this.starsFragment.commitPendingChanges(false);
                }
                this.editMode = MyFollowerFragment.EditMode.COMPLETE;
                this.editButton.setText("编辑");
                if (this.starsFragment != null) {
                    this.starsFragment.setEditMode(this.editMode);
                }
                if (this.friendsFragment != null) {
                    // Visibility here comes from isEmptyList after the reload, not from a data
                    // type.
                    this.friendsFragment.reload();
                    if (this.friendsFragment.isEmptyList()) {
                        this.editButton.setVisibility(View.GONE);
                    } else {
                        this.editButton.setVisibility(View.VISIBLE);
                    }
                }
                UmsReporter.onEvent(getActivity(), "fx_click_myconcern_friendstab");
            }
        }
    }

    @Override
    public void onDataTypeChanged(FollowList.DataType dataType) {
        // Children call this when their data type changes, with the same rule as selectTab:
        // RECOMMENED hides the button.
        if (dataType == FollowList.DataType.RECOMMENED) {
            this.editButton.setVisibility(View.GONE);
        } else {
            this.editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEditModeChanged(MyFollowerFragment.EditMode mode) {
        Logger.debug("MyNewFollowerFragment", "editModeChange editMode = " + this.editMode);
        Logger.debug("MyNewFollowerFragment", "editModeChange mode = " + mode);
        // Stores the reported mode and then flips it. A reported COMPLETE leaves editMode EDIT
        // with the label "完成". A reported EDIT leaves editMode COMPLETE with "编辑".
        this.editMode = mode;
        if (this.editMode == MyFollowerFragment.EditMode.COMPLETE) {
            this.editButton.setText("完成");
            this.editMode = MyFollowerFragment.EditMode.EDIT;
            return;
        }
        this.editButton.setText("编辑");
        this.editMode = MyFollowerFragment.EditMode.COMPLETE;
    }

    @Override
    public void setEditButtonVisibility(int visibility) {
        this.editButton.setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        Logger.info("MyNewFollowerFragment", "onDestroyView");
        super.onDestroyView();
        // If the view is destroyed while editing, the stars and user children commit with
        // destroy=true. In MyStarsFragment that flag makes the request callbacks skip their
        // progress and refresh UI work.
        if (this.starsFragment != null && this.editMode == MyFollowerFragment.EditMode.EDIT) {
            this.starsFragment.commitPendingChanges(true);
        }
        if (this.userFragment != null && this.editMode == MyFollowerFragment.EditMode.EDIT) {
            this.userFragment.commitPendingChanges(true);
        }
    }

    @Override
    public void onPagePreselect(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Of the pager callbacks, only page selection is acted on; the others are empty.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
