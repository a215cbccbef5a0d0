/*
 * Hosts a gift panel that opens tabs with showBottomPanel and lets the user pick a gift and a
 * guest. It builds its ChatRoomPanelManager with value 3 over the shared gift layout. It stores a
 * guest list received as event 18 on the background thread. showGift hands that list, the gift
 * list and the current selection to the panel in a Bundle. Events with cmd 11 open a tab through
 * showBottomPanel only while the view is visible. restoreRootPanel is always asked with true, and
 * tab 3 is the fallback.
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

public class CRVerCommGiftFragment extends CRBaseGiftFragment
{
    /**
     * Written on the background event thread and read on the main thread in showGift, so the
     * reference is volatile.
     */
    private volatile ArrayList<GiftGuestEntity> talkGuests;

    public CRVerCommGiftFragment()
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
        // mActivity must be an FxBaseActivity, or this cast throws.
        ChatRoomPanelManager giftPanel = new ChatRoomPanelManager((FxBaseActivity) mActivity, 3);
        giftPanel.setRootView(giftContainer);
        return giftPanel;
    }

    /**
     * 事件接收方法 只存在后台线程
     */
    @Override
    public void onEventBackgroundThread(KugouLiveEvent event)
    {
        // The base handler runs before this fragment's own case.
        super.onEventBackgroundThread(event);

        switch (event.getCmd())
        {
            case 18:
                // Every cmd 18 event is assumed to be a LoadTalkShowGuestSuccessEvent, otherwise
                // the cast throws.
                LoadTalkShowGuestSuccessEvent temp = (LoadTalkShowGuestSuccessEvent) event;
                // A null list leaves any earlier guest list in place.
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

        // A hidden fragment ignores tab requests meant for the gift panel on screen.
        if (getView().getVisibility() != View.VISIBLE)
        {
            return;
        }

        switch (event.getCmd())
        {
            case 11:
                AddGiftTabEvent temp = (AddGiftTabEvent) event;
                giftPanel.showBottomPanel(temp.getTabId(), temp.isNeedAnim(), temp.getBundle());
                break;
            default:

                break;
        }

    }

    public void showGift(boolean isOrientationChange, Bundle bundle)
    {

        // Nothing, not even host state, changes when the view is not created.
        if (getView() == null)
            return;

        // Registers this fragment with the host as the current gift fragment and hides the chat
        // panel.
        getLiveRoomHost().setChatPanelShown(false);
        getLiveRoomHost().setCurrentGiftFragment(this);

        // Unloaded gifts leave the bundle as given, null included.
        if (giftList != null)
        {
            if (bundle == null)
            {
                bundle = new Bundle();
            }

            bundle.putParcelableArrayList("gift_list", giftList);
            // This can be null before event 18 arrives; the key is then stored with a null value.
            bundle.putParcelableArrayList("talk_gift_guest_list", talkGuests);
            bundle.putLong("selected_giftid", selectedGiftId);
            bundle.putLong("selected_guestid", selectedGuestId);
            bundle.putLong("gift_num", giftNum);
            bundle.putString("guest_name", guestName);
        }

        // fall back to the default tab
        if (!giftPanel.restoreRootPanel(true, bundle))
            giftPanel.showBottomPanel(3, isOrientationChange, bundle);
    }
}
