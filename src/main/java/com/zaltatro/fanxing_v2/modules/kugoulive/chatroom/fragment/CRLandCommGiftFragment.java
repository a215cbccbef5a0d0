/*
 * Hosts a gift panel that opens tabs with showLandscapePanel and lets the user pick a gift and a
 * guest. It inflates the shared gift layout and builds a ChatRoomPanelManager over it with value
 * 6. A guest list that arrives as event 18 on the background thread is stored. showGift later
 * packs that list, the gift list and the current selection into the Bundle given to the panel.
 * Main-thread events with cmd 11 open a tab only while this fragment's view is visible.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatRoomPanelManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;

import java.util.ArrayList;

public class CRLandCommGiftFragment extends CRBaseGiftFragment
{
    /**
     * Set only from event 18 on the background thread and read in showGift; a null list in that
     * event keeps the previous value. Volatile, as the main thread reads it.
     */
    private volatile ArrayList<GiftGuestEntity> talkGuests;

    public CRLandCommGiftFragment()
    {
        // Nuwa patch support: touches the Hack class when enabled
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState)
    {
        return infalter.inflate(R.layout.fx_kugoulive_chatroom_gift_fragment, container, false);
    }

    @Override
    protected ChatRoomPanelManager createGiftPanel(View giftContainer)
    {
        // mActivity must be an FxBaseActivity or this cast throws; the 6 passed here is also the
        // tab showGift falls back to.
        ChatRoomPanelManager giftPanel = new ChatRoomPanelManager((FxBaseActivity) mActivity, 6);
        giftPanel.setRootView(giftContainer);
        return giftPanel;
    }

    /**
     * 事件接收方法 只存在后台线程
     */
    @Override
    public void onEventBackgroundThread(KugouLiveEvent event)
    {
        // The base handler runs first, so shared event handling happens before this fragment's own
        // case.
        super.onEventBackgroundThread(event);
        switch (event.getCmd())
        {
            case 18:
                // The cast assumes every cmd 18 event is a LoadTalkShowGuestSuccessEvent; any
                // other type with that cmd would throw ClassCastException here.
                LoadTalkShowGuestSuccessEvent temp = (LoadTalkShowGuestSuccessEvent) event;
                if (temp.getTalkShowGuestList() != null)
                {
                    talkGuests = temp.getTalkShowGuestList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否是当前显示的fragment
     *
     */
    @Override
    public void onEventMainThread(KugouLiveEvent event)
    {
        super.onEventMainThread(event);

        // Hidden gift fragments ignore tab requests, so only the one on screen opens the requested
        // tab.
        if (getView().getVisibility() != View.VISIBLE)
            return;

        switch (event.getCmd())
        {
            case 11:
                AddGiftTabEvent temp = (AddGiftTabEvent) event;
                giftPanel.showLandscapePanel(temp.getTabId(), temp.isNeedAnim(), temp.getBundle());
                break;
            default:
                break;
        }

    }

    public void showGift(boolean isOrientationChange, Bundle bundle)
    {

        // Without a view the panel has nothing to draw into, so the host state is left untouched
        // too.
        if (getView() == null)
            return;

        // The host is told the chat panel is hidden and this fragment is the active gift fragment
        // before the panel is shown.
        getLiveRoomHost().setChatPanelShown(false);
        getLiveRoomHost().setCurrentGiftFragment(this);

        // Only a loaded gift list fills the bundle; otherwise the caller's bundle, possibly null,
        // reaches the panel unchanged.
        if (giftList != null)
        {
            if (bundle == null)
            {
                bundle = new Bundle();
            }

            bundle.putParcelableArrayList("gift_list", giftList);
            // talkGuests is still null if event 18 has not come yet, and the key is then stored
            // with a null value.
            bundle.putParcelableArrayList("talk_gift_guest_list", talkGuests);
            bundle.putLong("selected_giftid", selectedGiftId);
            bundle.putLong("selected_guestid", selectedGuestId);
            bundle.putLong("gift_num", giftNum);
            bundle.putString("guest_name", guestName);
        }

        // fall back to the default tab
        if (!giftPanel.restoreRootPanel(isOrientationChange, bundle))
            giftPanel.showLandscapePanel(6, isOrientationChange, bundle);


    }

}
