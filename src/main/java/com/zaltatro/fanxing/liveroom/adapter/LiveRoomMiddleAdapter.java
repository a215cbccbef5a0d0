/*
 * Supplies the four fragments of the live room's middle pager: a chat list in mode 0, the audience
 * list, the contribution list and a "more" page. All four are created in the constructor and kept
 * in a fixed array, so getItem hands back those same instances instead of making new ones. The
 * typed getters check a slot's type and the fragment's isAlive before casting and return null
 * otherwise. Callers therefore reach a page's fragment only while it is live.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomAudienceFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomChatListViewFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomContributionFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomMoreFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomPrivateChatListViewFragment;

/**
 * 直播间内容 fragment adapter
 * 
 */
public class LiveRoomMiddleAdapter extends FragmentStatePagerAdapter {

	/**
	 * Slot indexes match pager positions 0 to 3.
	 */
	private BaseFragment[] fragments = new BaseFragment[4];

	@Override
	public Fragment getItem(int arg0) {
		return getFragmentAt(arg0);
	}

	public LiveRoomMiddleAdapter(FragmentManager fm) {
		super(fm);
		LiveRoomChatListViewFragment chat = new LiveRoomChatListViewFragment();
		// The chat mode is set before the fragment is handed to the pager.
		chat.setChatMode(0);
		fragments[0] = chat;
		fragments[1] = new LiveRoomAudienceFragment();
		fragments[2] = new LiveRoomContributionFragment();
		fragments[3] = new LiveRoomMoreFragment();
	}

	public BaseFragment getFragmentAt(int index) {
		// Out-of-range indexes give null, which getItem passes on unchanged.
		if (index < 0 || index >= fragments.length)
			return null;
		return fragments[index];
	}

	@Override
	public int getCount() {
		// Fixed to match the four slots in the array.
		return 4;
	}

	public LiveRoomChatListViewFragment getChatListFragment() {
		if (fragments[0] instanceof LiveRoomChatListViewFragment
				&& fragments[0].isAlive())
			return (LiveRoomChatListViewFragment) fragments[0];

		return null;
	}

	public LiveRoomPrivateChatListViewFragment getPrivateChatListFragment() {
		// Shares slot 1 with getAudienceFragment; the instanceof check decides which of the two
		// can return non-null.
		if (fragments[1] instanceof LiveRoomPrivateChatListViewFragment
				&& fragments[1].isAlive())
			return (LiveRoomPrivateChatListViewFragment) fragments[1];

		return null;
	}

	public LiveRoomAudienceFragment getAudienceFragment() {
		if (fragments[1] instanceof LiveRoomAudienceFragment
				&& fragments[1].isAlive())
			return (LiveRoomAudienceFragment) fragments[1];

		return null;
	}

	public LiveRoomContributionFragment getContributionFragment() {
		if (fragments[2] instanceof LiveRoomContributionFragment
				&& fragments[2].isAlive())
			return (LiveRoomContributionFragment) fragments[2];

		return null;
	}

	public LiveRoomMoreFragment getMoreFragment() {
		if (fragments[3] instanceof LiveRoomMoreFragment
				&& fragments[3].isAlive())
			return (LiveRoomMoreFragment) fragments[3];

		return null;
	}

}
