/*
 * Base fragment for the chat room's drawer gift panel: a subclass builds the ChatRoomPanelManager,
 * and this class drives it from KugouLiveEvent commands. Background-thread events store the gift
 * list and the saved selection; main-thread events show the panel or move between its pages. A
 * FullScreenManager reaches the panel whether it arrives before or after the panel exists.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenAware;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatRoomPanelManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabExceptRootTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseRoomFragment;

import java.util.ArrayList;

/**
 * 直播间抽屉礼物面板基类Fragment
 * 
 */
public abstract class CRBaseGiftFragment extends BaseRoomFragment implements
		FullScreenAware {
	/**
	 * These fields are written on the background event thread and read elsewhere, so they are
	 * volatile to make each write visible.
	 */
	protected volatile ArrayList<GiftEntity> giftList;
	protected volatile long selectedGuestId;
	protected volatile long selectedGiftId;
	protected volatile long giftNum;
	protected volatile String guestName;

	/**
	 * 礼物面板
	 */
	protected ChatRoomPanelManager giftPanel;
	protected FullScreenManager fullScreenManager;

	public CRBaseGiftFragment() {
		super();
		// 引用 Hack 类以支持热修复
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Starting values are -1 for the guest and gift ids, 1 for the count and an empty name;
		// they hold until a saved-state event carries those keys.
		selectedGuestId = -1;
		selectedGiftId = -1;
		giftNum = 1;
		guestName = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The panel is built only once the view exists; a manager stored earlier by
		// setFullScreenManager is handed over here.
		giftPanel = createGiftPanel(view);
		if (fullScreenManager != null) {
			giftPanel.setFullScreenManager(fullScreenManager);
		}
	}

	protected abstract ChatRoomPanelManager createGiftPanel(View view);

	@Override
	public void onDestroy() {
		super.onDestroy();
		giftPanel.onDestroy();
	}

	public void onEventBackgroundThread(KugouLiveEvent event) {
		// Payloads for commands 10 and 34 are cast to LoadGiftSuccessEvent and SaveGiftStateEvent;
		// any other command is ignored on this thread.
		switch (event.getCmd()) {
		case 10:
			LoadGiftSuccessEvent giftEvent = (LoadGiftSuccessEvent) event;
			// A null list is ignored, so the last loaded list stays.
			if (giftEvent.getGiftList() != null) {
				giftList = giftEvent.getGiftList();
			}
			break;
		case 34:
			SaveGiftStateEvent saveGiftStateEvt = (SaveGiftStateEvent) event;
			Bundle giftBundle = saveGiftStateEvt.getBundle();
			// Each key is copied only if present, so a bundle holding only selected_giftid changes
			// the gift id and keeps the guest, name and count.
			if (giftBundle.containsKey("selected_guestid")) {
				selectedGuestId = giftBundle
						.getLong("selected_guestid");
			}
			if (giftBundle.containsKey("selected_giftid")) {
				selectedGiftId = giftBundle.getLong("selected_giftid");
			}
			if (giftBundle.containsKey("guest_name")) {
				guestName = giftBundle.getString("guest_name");
			}
			if (giftBundle.containsKey("gift_num")) {
				giftNum = giftBundle.getLong("gift_num");
			}
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(KugouLiveEvent event) {
		// Events are dropped while the root view is not visible, so a hidden panel does not change
		// its pages.
		if (getView().getVisibility() != View.VISIBLE)
			return;

		switch (event.getCmd()) {
		case 15:
			giftPanel.setShown(true);
			break;
		case 12:
			RemoveGiftTabEvent removeGiftTabEvent = (RemoveGiftTabEvent) event;
			// Tab id 0 closes the top page, back to the page below it, which gets the bundle; any
			// other id closes the pages down to that one.
			if (removeGiftTabEvent.getTabId() == 0) {
				giftPanel.popPanel(removeGiftTabEvent.isNeedAnim(),
						removeGiftTabEvent.getBundle());
			} else {
				giftPanel.switchToPanel(removeGiftTabEvent.getTabId(),
						removeGiftTabEvent.isNeedAnim(),
						removeGiftTabEvent.getBundle());
			}
			break;
		case 19:
			RemoveGiftTabExceptRootTabEvent removeTabEvt = (RemoveGiftTabExceptRootTabEvent) event;
			giftPanel.showMainPanel(removeTabEvt.isNeedAnim(),
					removeTabEvt.getBundle());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isBackHandled() {
		// The panel gets the back press first; the base fragment decides only if the panel cannot
		// take it.
		if (giftPanel.isBackInterceptable()) {
			return true;
		}
		return super.isBackHandled();
	}

	public void setPanelShown(boolean shown) {
		if(this.giftPanel != null){
			this.giftPanel.setShown(shown);
		}
		// The host is told even when the panel does not exist yet, with hidden as the inverse of
		// shown.
		getLiveRoomHost().setPanelHidden(!shown);
	}

	@Override
	public void setFullScreenManager(FullScreenManager fullScreenManager) {
		this.fullScreenManager = fullScreenManager;
		// If the panel does not exist yet, the manager is only stored and is passed on when the
		// panel is created.
		if (giftPanel != null) {
			this.giftPanel.setFullScreenManager(fullScreenManager);
		}
	}

}
