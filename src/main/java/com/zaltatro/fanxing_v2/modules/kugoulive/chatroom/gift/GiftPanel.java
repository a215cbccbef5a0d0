package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

/**
 * One page of the chat room's gift panel stack (gifts, guests, count tabs, count pad): its view,
 * its animations and the state it keeps while another page is on top.
 */
public interface GiftPanel {

    View getContentView();

    boolean isContentVisible();

    Animation getShowAnimation();

    Animation getHideAnimation();

    /** Before it shows: the data handed to the page. */
    void restoreData(Bundle bundle);

    /** Back on top after the page above it closed. */
    void restoreState(Bundle bundle);

    void onViewAttached(View view);

    int getPanelType();

    /** The page below it in the stack (its parent). */
    int getSelectedIndex();

    void setSelectedIndex(int index);

    void onDestroy();

    /** Taken off the panel container. */
    void detachView();

    void hide();

    /** Shown, or back on top: the tabs pick the bundle's selection (gift_num). */
    void restoreTabs(Bundle bundle);

    void onRefresh();
}
