/*
 * Hosts a three-page swipe screen of followed accounts under a title bar with a back button and an
 * edit button, and keeps one edit mode that its child lists share. onViewCreated reads the
 * fragment arguments, builds the three child list fragments, registers itself as their callback
 * and as the page listener, and opens on index 1. Page changes arrive through onPageSelected and
 * go to selectTab. selectTab resets the shared mode to COMPLETE, pushes that mode to the children,
 * commits or refreshes a child that was editing, and decides whether the edit button shows. The
 * edit button toggles the mode and forwards it only to the child on the current page. The children
 * report back through onFollowTypeChanged, onEditModeChanged and setEditVisibility.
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
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate.SwipeDelegatePageListener;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate.TabBuilder;
import com.zaltatro.fanxing.information.myfollower.MyFollowerAdapter.FollowType;
import com.zaltatro.fanxing.information.myfollower.MyFollowerFragment.EditMode;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ColorUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;

/**
 * Acts as the page listener of its own swipe delegate and as the ListCallback of all three
 * children, each of which receives it through setCallback.
 */
public class MyNewFollowerFragment extends DelegateFragment implements SwipeDelegatePageListener, ListCallback {
    
    /**
     * Child pages. Their order in initSwipeTabs makes userFragment index 0, starsFragment index 1
     * and friendsFragment index 2, the indexes that currentTab and selectTab use.
     */
    private MyStarsFragment starsFragment;
    private MyFriendsFragment friendsFragment;
    private MyUserFragment userFragment;
    
    private AlphaImageView backButton;
    /**
     * Taken from EXTRA_TYPE and passed to the user and stars children only; the friends child gets
     * no type.
     */
    private String extraType;
    private TextView editButton;
    private RadioButton starTab;
    private RadioButton friendTab;
    /**
     * Taken from EXTRA_FROM_ACTIVITY. When it is true, the back button finishes the host activity
     * instead of calling finish() on this fragment.
     */
    private boolean fromActivity = false;
    /**
     * Mode of the current page, where COMPLETE means not editing. The button reads 编辑 in COMPLETE
     * and 完成 in EDIT.
     */
    private MyFollowerFragment.EditMode editMode = MyFollowerFragment.EditMode.COMPLETE;
    
    /**
     * Index of the page on screen, kept in step with the swipe delegate by selectTab.
     */
    private int currentTab = 0;
    String starsFragmentClassName = MyStarsFragment.class.getName();
    String friendsFragmentClassName = MyFriendsFragment.class.getName();
    String userFragmentClassName = MyUserFragment.class.getName();
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent view, so the root's layout params in the XML are not resolved
        // against container.
        return inflater.inflate(R.layout.fx_mynewfollower_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstancedState) {
        super.onViewCreated(view, savedInstancedState);
        NetworkUtils.fitStatusBar(view.findViewById(R.id.comm_statusbar)
                .findViewById(R.id.comm_statusbar_view), mActivity, true);
        backButton = (AlphaImageView) view.findViewById(R.id.title_back);
        editButton = (TextView) view.findViewById(R.id.title_edit);
        starTab = (RadioButton) view.findViewById(R.id.title_star);
        friendTab = (RadioButton) view.findViewById(R.id.title_friend);
        
        // Stays hidden until a child reports an editable list or selectTab decides to show it.
        editButton.setVisibility(View.GONE);
        
        starTab.setTextColor(ColorUtil.createTextColorList(getActivity()));
        friendTab.setTextColor(ColorUtil.createTextColorList(getActivity()));
        
        // getArguments must be non-null here. Absent keys give false and null.
        Bundle arguments = getArguments();
        fromActivity = arguments.getBoolean("EXTRA_FROM_ACTIVITY");
        extraType = arguments.getString("EXTRA_TYPE");
        
        // Each child gets this fragment as parent and callback, plus the same arguments bundle. If
        // setArguments throws, the exception is only logged and that child carries on without
        // arguments.
        userFragment = new MyUserFragment();
        userFragment.setParentFragment(this);
        userFragment.setType(extraType);
        userFragment.setCallback(this);
        try {
            userFragment.setArguments(getArguments());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
        starsFragment = new MyStarsFragment();
        starsFragment.setParentFragment(this);
        starsFragment.setType(extraType);
        starsFragment.setCallback(this);
        try {
            starsFragment.setArguments(getArguments());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
        friendsFragment = new MyFriendsFragment();
        friendsFragment.setParentFragment(this);
        friendsFragment.setCallback(this);
        try {
            friendsFragment.setArguments(getArguments());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Set before the first page is chosen. A following onPageSelected(1) therefore returns
        // early in selectTab, and the tab-1 branch there does not run for the opening page; the
        // edit button stays hidden until a child reports.
        currentTab = 1;
        
        bindClickListeners();
        
        enableSwipeDelegate(this);
        initSwipeDelegateDelegates();
        initSwipeTabs();
        // Opens on index 1, the stars page.
        getSwipeDelegate().setCurrentPage(currentTab,true);
        
        // getDelegate can return null, hence the check before sliding of the enclosing pager is
        // disabled.
        ViewPagerFrameworkDelegate delegate = getDelegate();
        if(delegate!=null) {
            delegate.setSlideEnabled(false);
        }
    }


    
    @Override
    public boolean hasMenu() {
        return false;
    }
    
    private void initSwipeTabs() {
        getSwipeDelegate().setOffscreenLimit(3);
        // Add order sets the page indexes: 0 is userFragment, 1 is starsFragment and 2 is
        // friendsFragment.
        TabBuilder builder = new TabBuilder();
        builder.add(userFragment, "全部",userFragmentClassName);
        builder.add(starsFragment, "艺人",starsFragmentClassName);
        builder.add(friendsFragment, "普通用户",friendsFragmentClassName);
        getSwipeDelegate().setTabs(builder);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (fromActivity) {
                    mActivity.finish();
                } else
                    finish();
            }
        });
        
        editButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The mode is flipped first, so the branches below see the new value. For example,
                // a click while in COMPLETE sets EDIT and the label 完成.
                if(editMode == MyFollowerFragment.EditMode.COMPLETE) {
                    editButton.setText("完成");
                    editMode = MyFollowerFragment.EditMode.EDIT;
                }else {
                    editButton.setText("编辑");
                    editMode = MyFollowerFragment.EditMode.COMPLETE;
                }
                                
                // Only the child on the current page gets the new mode. The friends page only
                // receives setListState, with no save step when it leaves EDIT.
                if(currentTab == 0) {
                    if(userFragment!=null) {
                        userFragment.setListMode(editMode);
                        // 如果是从编辑模式切换到完成模式,则刷新下数据,以便于保存状态
                        if(editMode == MyFollowerFragment.EditMode.COMPLETE) {
                            userFragment.refreshList(false);
                        }
                    }
                    
                    if(editMode == MyFollowerFragment.EditMode.EDIT) {
                    }
                }else if(currentTab == 1) {
                    if(starsFragment!=null) {
                        starsFragment.applyListEditMode(editMode);
                        // 如果是从编辑模式切换到完成模式,则刷新下数据,以便于保存状态
                        if(editMode == MyFollowerFragment.EditMode.COMPLETE) {
                            starsFragment.commitEdit(false);
                        }
                    }
                    
                    // A usage event is reported only when entering edit mode, and only on the
                    // stars or friends page.
                    if(editMode == MyFollowerFragment.EditMode.EDIT) {
                        UmsReporter.reportEvent(getActivity(), "fx_myconcern_actortab_edit");
                    }
                }else if(currentTab == 2) {
                    if(friendsFragment!=null) {
                        friendsFragment.setListState(editMode);
                    }
                    
                    if(editMode == MyFollowerFragment.EditMode.EDIT) {
                        UmsReporter.reportEvent(getActivity(), "fx_myconcern_friendstab_edit");
                    }
                }
            }
        });
    }
    
    private void selectTab(int selectIndex) {
        // Ignores indexes outside 0..2 and reselection of the current page, so each real page
        // change runs exactly one branch below.
        if (selectIndex < 0 || selectIndex >= 3 || selectIndex == currentTab) {
            return;
        }
        // currentTab is updated before branching. Every branch then resets editMode to COMPLETE
        // and the label to 编辑.
        currentTab = selectIndex;

        // 头部Tab
        if(currentTab == 0) {
            // The EDIT check must come before editMode is reset on the next line. Otherwise
            // pending star edits would never be committed.
            if(editMode== MyFollowerFragment.EditMode.EDIT && starsFragment!=null) {
                starsFragment.commitEdit(false);
            }
            editMode = MyFollowerFragment.EditMode.COMPLETE;
            editButton.setText("编辑");
            if(starsFragment!=null) {
                starsFragment.applyListEditMode(editMode);
            }
            if(userFragment!=null) {
                userFragment.setListMode(editMode);
            }
            // 刷新当前数据
            if(userFragment!=null) {
                userFragment.refreshData();
                if(userFragment.getListMode()==FollowType.RECOMMENED){
                    editButton.setVisibility(View.GONE);
                }else{
                    editButton.setVisibility(View.VISIBLE);
                }
            }
        }else if(currentTab == 1) {
            // Captured before the reset, because the user page needs refreshList(false) only when
            // it is leaving EDIT. This branch neither commits star edits nor sets the stars list
            // mode.
            boolean wasEditing = editMode == MyFollowerFragment.EditMode.EDIT;
            editMode = MyFollowerFragment.EditMode.COMPLETE;
            editButton.setText("编辑");
            if(userFragment!=null) {
                userFragment.setListMode(editMode);
                if(wasEditing) {
                    userFragment.refreshList(false);
                }
            }
            if(friendsFragment!=null){
                friendsFragment.setListState(editMode);
            }
            // 刷新当前数据
            if(starsFragment!=null) {
                starsFragment.refreshData();
                // initAdapter only returns the star list's type. RECOMMENED hides the edit button.
                if(starsFragment.initAdapter()==FollowType.RECOMMENED){
                    editButton.setVisibility(View.GONE);
                }else{
                    editButton.setVisibility(View.VISIBLE);
                }
            }
            UmsReporter.reportEvent(getActivity(), "fx_click_myconcern_actortab");
            
        }else if(currentTab == 2) {
            if(editMode== MyFollowerFragment.EditMode.EDIT && starsFragment!=null) {
                starsFragment.commitEdit(false);
            }
            editMode = MyFollowerFragment.EditMode.COMPLETE;
            editButton.setText("编辑");
            if(starsFragment!=null) {
                starsFragment.applyListEditMode(editMode);
            }
            
            // The friends page shows the edit button only when its list is non-empty, checked
            // right after refreshData.
            if(friendsFragment!=null) {
                friendsFragment.refreshData();
                if(friendsFragment.isListEmpty())
                    editButton.setVisibility(View.GONE);
                else
                    editButton.setVisibility(View.VISIBLE);
            }
            
            UmsReporter.reportEvent(getActivity(), "fx_click_myconcern_friendstab");
        }
        
    }
    
    @Override
    public void onFollowTypeChanged(FollowType followType) {
        // Called by a child when its list type changes. It follows the same rule as selectTab:
        // RECOMMENED hides the edit button.
        if(followType==FollowType.RECOMMENED){
            editButton.setVisibility(View.GONE);
        }else{
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollEnd(int position) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page selections from the swipe delegate all go through selectTab.
        selectTab(position);
    }

    @Override
    public void onEditModeChanged(EditMode mode) {
        // Logs the mode held before this call, then the mode passed in.
        Logger.verbose("MyNewFollowerFragment","editModeChange editMode = "+editMode);
        Logger.verbose("MyNewFollowerFragment","editModeChange mode = "+mode);
        // The passed mode is stored, then flipped with the same branches as the edit click. For
        // example, mode COMPLETE leaves editMode as EDIT with the label 完成, the label the click
        // handler shows while editing.
        this.editMode = mode;
        if(editMode == MyFollowerFragment.EditMode.COMPLETE) {
            editButton.setText("完成");
            editMode = MyFollowerFragment.EditMode.EDIT;
        }else {
            editButton.setText("编辑");
            editMode = MyFollowerFragment.EditMode.COMPLETE;
        }
    }

    @Override
    public void setEditVisibility(int visiable) {
        // visiable is a View visibility constant (VISIBLE, INVISIBLE or GONE) applied as given.
        editButton.setVisibility(visiable);
    }

    @Override
    public void onDestroyView() {
        Logger.debug("MyNewFollowerFragment","onDestroyView");
        // After super, work happens only if the mode is still EDIT. Star edits are committed with
        // true, which makes the request callbacks skip the progress-bar and refresh updates, and
        // the user page refreshes with true.
        super.onDestroyView();
        if(starsFragment!=null && editMode==EditMode.EDIT)
            starsFragment.commitEdit(true);
        if(userFragment!=null && editMode==EditMode.EDIT){
            userFragment.refreshList(true);
        }
    }
}
