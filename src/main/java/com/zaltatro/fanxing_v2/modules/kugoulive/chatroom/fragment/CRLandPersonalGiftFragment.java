/*
 * Hosts a gift panel that opens tabs with showLandscapePanel, with gift choice only and no guest
 * list. It builds its ChatRoomPanelManager with value 1 over the shared gift layout. showGift
 * passes the gift list, selected gift id and count to the panel. It always asks restoreRootPanel
 * with true, then falls back to tab 2. Events with cmd 11 open a tab only while the view is
 * visible.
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

public class CRLandPersonalGiftFragment extends CRBaseGiftFragment
{
    public CRLandPersonalGiftFragment()
    {
        // Nuwa patch support: touches the Hack class when enabled
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fx_kugoulive_chatroom_gift_fragment, container, false);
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

        // Only a visible fragment reacts, so a hidden one does not open tabs the user cannot see.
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
        // Returns before touching the host when no view exists yet.
        if (getView() == null)
            return;

        // The chat panel is marked hidden and this fragment registered as the current gift
        // fragment, even if no gift list has loaded.
        getLiveRoomHost().setChatPanelShown(false);
        getLiveRoomHost().setCurrentGiftFragment(this);
        // The bundle is only built or filled when gifts are loaded; a null bundle stays null
        // otherwise.
        if (giftList != null)
        {
            if (bundle == null)
            {
                bundle = new Bundle();
            }
            // Only the gift selection is passed; no guest id, name or guest list is set here.
            bundle.putParcelableArrayList("gift_list", giftList);
            bundle.putLong("selected_giftid", selectedGiftId);
            bundle.putLong("gift_num", giftNum);
        }

        // fall back to the default tab
        if (!giftPanel.restoreRootPanel(true, bundle))
            giftPanel.showLandscapePanel(2, isOrientationChange, bundle);

    }

}
