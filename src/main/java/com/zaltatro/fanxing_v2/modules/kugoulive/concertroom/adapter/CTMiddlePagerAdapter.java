/*
 * Supplies the chat, guest and rank tabs to a ViewPager as fragments and keeps a reference to
 * each, so setActiveTab can activate the shown tab and deactivate the others. A slot is filled
 * whenever the pager creates or reattaches that position's fragment.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment.CTChatFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment.CTGuestFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment.CTRankFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.AbsRoomTabFragment;

public class CTMiddlePagerAdapter extends FragmentPagerAdapter {

	/**
	 * One slot per tab position; the array length is also the page count.
	 */
	private AbsRoomTabFragment[] mFragments;

	public CTMiddlePagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new AbsRoomTabFragment[3];
	}

	@Override
	public Fragment getItem(int pos) {
		AbsRoomTabFragment fragment;
		switch (pos) {
		case 0:
			fragment = new CTChatFragment();
			break;
		case 1:
			fragment = new CTGuestFragment();
			break;
		case 2:
			fragment = new CTRankFragment();
			break;
		default:
			fragment = new CTChatFragment();
			break;
		}

		// The slot stays null until the pager asks for that page; if the manager restores a
		// fragment, getItem is not called and instantiateItem fills the slot instead.
		mFragments[pos] = fragment;
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		if (item instanceof AbsRoomTabFragment) {
			mFragments[position] = (AbsRoomTabFragment) item;
		}
		return item;
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.length;
	}

	/**
	 * Slots still null, for tabs the pager has not yet instantiated, are skipped and get neither
	 * call. For example, setActiveTab(1) activates the guest tab and deactivates chat and rank if
	 * they exist.
	 */
	public void setActiveTab(int pos) {
		int size = mFragments == null ? 0 : mFragments.length;
		for (int i = 0; i < size; i++) {
			if (mFragments[i] == null) {
				continue;
			}

			if (i == pos) {
				mFragments[i].activate();
			} else {
				mFragments[i].deactivate();
			}
		}
	}

}
