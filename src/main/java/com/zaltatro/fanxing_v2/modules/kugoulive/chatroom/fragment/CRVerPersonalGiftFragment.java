/*
 * Hosts a gift panel that opens tabs with showBottomPanel, with gift choice only and no guests. It
 * builds its ChatRoomPanelManager with value 1 over the shared gift layout. showGift passes the
 * gift list, selected gift id and count to the panel. It always asks restoreRootPanel with true,
 * then falls back to tab 1. Events with cmd 11 open a bottom tab only while the view is visible.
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
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CRVerPersonalGiftFragment extends CRBaseGiftFragment
{
    public CRVerPersonalGiftFragment()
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
        ChatRoomPanelManager giftPanel = new ChatRoomPanelManager((FxBaseActivity) mActivity, 1);
        giftPanel.setRootView(giftContainer);
        return giftPanel;
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event)
    {
        super.onEventMainThread(event);
        // Only the visible gift fragment handles tab requests.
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
        // Without a view the host state is left unchanged.
        if (getView() == null)
            return;
        // Host state is updated even when no gift list has loaded yet.
        getLiveRoomHost().setChatPanelShown(false);
        getLiveRoomHost().setCurrentGiftFragment(this);
        // The bundle is only created or filled once gifts are loaded.
        if (giftList != null)
        {
            if (bundle == null)
            {
                bundle = new Bundle();
            }
            // Only gift list, selected gift id and count are passed; no guest data is set.
            bundle.putParcelableArrayList("gift_list", giftList);
            bundle.putLong("selected_giftid", selectedGiftId);
            bundle.putLong("gift_num", giftNum);
        }

        // fall back to the default tab
        if (!giftPanel.restoreRootPanel(true, bundle))
            giftPanel.showBottomPanel(1, isOrientationChange, bundle);

    }

}
