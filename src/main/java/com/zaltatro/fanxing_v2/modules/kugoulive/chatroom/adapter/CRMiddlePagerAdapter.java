/*
 * Supplies three tab fragments for the room's middle pager, where positions 0, 1 and 2 are chat,
 * guests and ranking. Each fragment the pager creates or restores is kept in a fixed array by
 * position. setSelectedPage uses that array to activate the chosen tab and deactivate the others.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRChatFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRGuestFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRRankFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.AbsRoomTabFragment;

/**
 * 直播间内容阅读区域adapter
 */
public class CRMiddlePagerAdapter extends FragmentPagerAdapter {

    // 所有子fragment
    private AbsRoomTabFragment[] fragments;

    /**
     * 构造函数
     */
    public CRMiddlePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new AbsRoomTabFragment[3];
    }

    /**
     * 获得position对应的fragment
     *
     * @param position 0-聊天;1-嘉宾;2-榜单
     * @return
     */
    @Override
    public Fragment getItem(int position) {
        // The pager's FragmentPagerAdapter calls this only when it has no fragment for the
        // position yet. The array slot is filled here and again in instantiateItem.
        AbsRoomTabFragment newFragment = null;
        switch (position) {
            case 0:
                newFragment = new CRChatFragment();
                break;
            case 1:
                newFragment = new CRGuestFragment();
                break;
            case 2:
                newFragment = new CRRankFragment();
                break;
            default:
                newFragment = new CRChatFragment();
                break;
        }

        fragments[position] = newFragment;

        return newFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Also records fragments restored by the fragment manager, which skips getItem.
        Object item = super.instantiateItem(container, position);
        fragments[position] = (AbsRoomTabFragment) item;
        return item;
    }

    /**
     * 获得Fragment个数
     *
     * @return
     */
    @Override
    public int getCount() {
        // The array is created in the constructor, so this is always 3.
        return fragments == null ? 0 : fragments.length;
    }

    /**
     * 设置激活状态，通知Fragment各自的状态
     *
     * @param selectedPage
     */
    public void setSelectedPage(int selectedPage) {
        // Slots for tabs the pager has not created yet are still null and are skipped. Such a tab
        // gets no activate or deactivate call until a later setSelectedPage.
        int count = fragments == null ? 0 : fragments.length;

        for (int i = 0; i < count; i++) {
            if (fragments[i] == null) {
                continue;
            }

            if (i == selectedPage) {
                fragments[i].activate(); // 启用
            } else {
                fragments[i].deactivate(); // 禁用
            }
        }
    }

}
