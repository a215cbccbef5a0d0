/*
 * Builds a friend's profile page from a friend id, a name and a source position, and titles it
 * with the name or a generic fallback. The content area hosts a FriendInfoListFragment, which gets
 * the same arguments. The bottom area holds a GuestPageBottomBar built for the friend id on the
 * worker handler's looper and passed to that list fragment. The bar is released when the view is
 * destroyed, and each resume records a page view statistic with the source position.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zaltatro.common.userCenter.GuestPageBottomBar;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;

/**
 * 好友个人信息Fragment
 * 
 */
public class FriendInfoFragment extends BaseTitleFragment {

    // UI
    private GuestPageBottomBar mGuestPageBottomBar;

    private int friendUserId;
    private String friendName;
    private Bundle mArguments;
    /**
     * Source position sent with the page view statistic in logResume; 0 when not given.
     */
    private int mPositionFrom=0;

    public FriendInfoFragment() {
    }

    @Override
    protected void onReadArguments(Bundle savedInstanceState) {
        super.onReadArguments(savedInstanceState);

        mArguments = getArguments();
        if (mArguments != null) {
            friendUserId = savedInstanceState.getInt("friend_user_id");
            friendName = savedInstanceState.getString("key_friend_user_name");
            mPositionFrom = savedInstanceState.getInt("key_position_from",0);
        }
    }

    @Override
    protected void configureTitleBar() {
        if (TextUtils.isEmpty(friendName)) {
            setTitle("TA的主页");
        } else {
            setTitle(friendName);
        }
    }

    @Override
    protected void onContentReady() {
        setContentLayoutRes(R.layout.game_fragment_friend_info);
        // The list fragment receives this fragment's arguments and is handed the bottom bar once
        // it has been created below.
        FriendInfoListFragment fragment = FriendInfoListFragment.newInstance(getArguments());
        replaceContent(fragment, R.id.fl_ta);
        mGuestPageBottomBar = GuestPageBottomBar.create(friendUserId, 4, this,
                workerHandler.getLooper());
        mGuestPageBottomBar.setmNickName(friendName);
        mGuestPageBottomBar.setShowKsong(false);
        FrameLayout mFlTA = (FrameLayout) findChildView(R.id.fl_bottom);
        mFlTA.addView(mGuestPageBottomBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        fragment.setBottomBar(mGuestPageBottomBar);
    }

    @Override
    protected void logResume() {
        super.logResume();
        GcStatisManager.sendPVstatics(87,mPositionFrom);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check covers a view destroyed before onContentReady created the bar; clearing
        // it drops the reference along with the view.
        if (null != mGuestPageBottomBar) {
            mGuestPageBottomBar.release();
            mGuestPageBottomBar = null;
        }
    }
}
