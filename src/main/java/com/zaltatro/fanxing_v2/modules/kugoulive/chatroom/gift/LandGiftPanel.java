/*
 * Landscape gift panel for a chat room, where the user picks a guest, a gift and a count and then
 * sends. The view is inflated on first use in getContentView, and onViewAttached and the restore
 * methods need that to have run, since they use the child views it finds. Gift and guest lists
 * arrive on the EventBus as commands 10 and 18, or from a restored bundle, and fill two paged
 * adapters. saveState posts the selections as a SaveGiftStateEvent, and restoreState, restoreTabs
 * and restoreData read them back. Sending, recharging and login prompts are posted as events.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRLandGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRLandGiftGuestAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.HideGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestTalkShowGuestEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing.mobilelive.util.NumberFormatUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

public class LandGiftPanel extends BaseGiftPanel implements View.OnClickListener {

	private CRLandGiftAdapter giftAdapter;

	private CRLandGiftGuestAdapter guestAdapter;

	/**
	 * Gift used when sending; restoreData may swap it for the matching entry of a new list.
	 */
	private GiftEntity selectedGift;

	/**
	 * Id read from saved state; stays -1 until restoreState finds one.
	 */
	private long selectedGiftId = -1;

	/**
	 * Guest who receives the gift; onClick treats zero or below as no guest chosen.
	 */
	private long selectedGuestId = -1;

	private String guestName = "";

	/**
	 * Times of the last non-empty list loads, in milliseconds. They start at zero, so until a load
	 * arrives restoreData requests both lists.
	 */
	private long lastGiftLoadTime;
	private long lastGuestLoadTime;

	private Context context2;

	private LayoutInflater inflater;

	private CustomViewPager guestPager;

	private CustomViewPager giftPager;

	private GiftStoreCirclePageIndicator giftIndicator;

	private GiftStoreCirclePageIndicator guestIndicator;

	/**
	 * The gift view is marked with setSelected, while the guest view is marked by switching its
	 * visibility between VISIBLE and GONE.
	 */
	private View selectedGiftView;

	private View selectedGuestView;

	private FxNumTabbar giftTabbar;

	/**
	 * Labels of the count bar; it starts as 1, 10, 100, 1314 and 更多, and restoreTabs may put a
	 * restored count in.
	 */
	private LinkedList<FxNumTabbar.TabItem> tabItems;

	/**
	 * Index into tabItems of the chosen count; it starts at 0, the "1" tab.
	 */
	private int selectedTabIndex;

	private TextView guestNameView;

	private TextView coinView;

	private TextView rechargeView;

	private TextView sendButton;

	// -1 stands for "all in"
	private int giftNum;

	private String allInLabel;

	/**
	 * A numeric label sets the count and the all-in label sets -1; 更多 leaves count and index
	 * unchanged.
	 */
	private FxNumTabbar.ItemClickListener tabClickListener = new FxNumTabbar.ItemClickListener() {

		@Override
		public void onItemClick(int pos, String text) {
			if (LiveUtils.isNumeric(text)) {
				selectedTabIndex = pos;
				giftNum = Integer.parseInt(text);
			} else if (allInLabel.equals(text)) {
				selectedTabIndex = pos;
				giftNum = -1;
			} else {
				if ("更多".equals(text)) {
					// Puts the highlight back on the last count tab, since 更多 is not a count
					// itself; the event carries the current count.
					giftTabbar.setCurrentItem(selectedTabIndex);
					Bundle args = new Bundle();
					args.putInt("gift_num", giftNum);
					EventBus.getDefault().post(
							new AddGiftTabEvent(7, true, args));
				}
			}
		}
	};

	private CRLandGiftAdapter.LandGiftListener giftClickListener = new CRLandGiftAdapter.LandGiftListener() {

		@Override
		public void onGiftClick(View view, GiftEntity gift) {
			selectedGift = gift;
			if (selectedGiftView != null) {
				selectedGiftView.setSelected(false);
			}
			selectedGiftView = view;
			view.setSelected(true);
		}
	};

	private CRLandGiftGuestAdapter.GuestGiftListener guestClickListener = new CRLandGiftGuestAdapter.GuestGiftListener() {

		@Override
		public void onGuestClick(View view, GiftGuestEntity guest) {
			selectedGuestId = guest.getKugouId();
			guestName = guest.getNickName();
			guestNameView.setText(guestName);
			if (selectedGuestView != null) {
				selectedGuestView.setVisibility(View.GONE);
			}
			selectedGuestView = view;
			view.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Panel type 6. No views are built here; getContentView inflates them on first use.
	 */
	public LandGiftPanel(Context context) {
		super(context, 6);
		context2 = context;
		allInLabel = context.getResources().getString(
				R.string.fx_kugoulive_gift_all_in);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		giftAdapter = new CRLandGiftAdapter(context, 3, 2);
		giftAdapter.setListener(giftClickListener);

		guestAdapter = new CRLandGiftGuestAdapter(context, 3, 1);
		guestAdapter.setListener(guestClickListener);

		tabItems = new LinkedList<FxNumTabbar.TabItem>();
		FxNumTabbar.TabItem item1 = new FxNumTabbar.TabItem("1");
		FxNumTabbar.TabItem item2 = new FxNumTabbar.TabItem("10");
		FxNumTabbar.TabItem item3 = new FxNumTabbar.TabItem("100");
		FxNumTabbar.TabItem item4 = new FxNumTabbar.TabItem("1314");
		FxNumTabbar.TabItem item5 = new FxNumTabbar.TabItem("更多");
		tabItems.add(item1);
		tabItems.add(item2);
		tabItems.add(item3);
		tabItems.add(item4);
		tabItems.add(item5);
	}

	@Override
	public Animation getShowAnimation() {
		if (showAnimation == null) {
			showAnimation = AnimationUtils.loadAnimation(context2, R.anim.fx_show_from_right);
		}
		showAnimation.setDuration(200);
		showAnimation.setStartOffset(50);
		return showAnimation;
	}

	@Override
	public Animation getHideAnimation() {
		if (hideAnimation == null) {
			hideAnimation = AnimationUtils.loadAnimation(context2, R.anim.fx_hide_to_right);
		}
		hideAnimation.setDuration(200);
		return hideAnimation;
	}

	@Override
	public View getContentView() {
		// Inflates once with no parent and keeps the child lookups in fields that the other
		// methods rely on.
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.fx_kugoulive_chatroom_land_comm_gift_tab, null);
			guestNameView = (TextView) contentView.findViewById(R.id.guest_name);
			coinView = (TextView) contentView.findViewById(R.id.star_coin_count);
			rechargeView = (TextView) contentView.findViewById(R.id.gift_recharge);
			giftPager = (CustomViewPager) contentView.findViewById(R.id.gift_list);
			guestPager = (CustomViewPager) contentView.findViewById(R.id.talkShowGuest);
			sendButton = (TextView) contentView.findViewById(R.id.send_gift_btn);
			giftTabbar = (FxNumTabbar) contentView.findViewById(R.id.gift_num_tabbar);
			giftIndicator = (GiftStoreCirclePageIndicator) contentView.findViewById(R.id.indicator);
			guestIndicator = (GiftStoreCirclePageIndicator) contentView.findViewById(R.id.guest_indicator);
		}
		return contentView;
	}

	public void onEventMainThread(UserInfoChangedEvent event) {
		if (event != null) {
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			// No user info (e.g. after logout) leaves the count as it is. The coin value is cut to
			// int before it is formatted.
			if (userInfo != null) {
				coinView.setText(NumberFormatUtils.formatCount((int) userInfo.coin));
			}
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
		if (userInfo != null) {
			coinView.setText(NumberFormatUtils.formatCount((int) userInfo.coin));
		}
	}

	@Override
	public void onEventMainThread(KugouLiveEvent event) {
		if (event != null) {
			switch (event.getCmd()) {
			case 10:
				LoadGiftSuccessEvent giftEvent = (LoadGiftSuccessEvent) event;
				ArrayList<GiftEntity> giftList = giftEvent.getGiftList();
				if (giftList != null && giftList.size() > 0) {
					// A list that arrives while detached is not shown, yet its load time is still
					// stamped, which stops restoreData from asking for it again within the hour.
					// An empty list is neither shown nor stamped.
					if (attached) {
						giftAdapter.clearGifts();
						giftAdapter.addGifts(giftList);
						giftAdapter.notifyDataSetChanged();
						// The indicator is hidden when everything fits one page: if getPageSize
						// returned 6, six gifts hide it and seven show it.
						if (giftList.size() <= giftAdapter.getPageSize()) {
							giftIndicator.setVisibility(View.INVISIBLE);
						} else {
							giftIndicator.setVisibility(View.VISIBLE);
						}
					}
					lastGiftLoadTime = System.currentTimeMillis();
				}
				break;
			case 18:
				LoadTalkShowGuestSuccessEvent guestEvent = (LoadTalkShowGuestSuccessEvent) event;
				ArrayList<GiftGuestEntity> guestList = guestEvent.getTalkShowGuestList();
				if (guestList != null && guestList.size() > 0) {
					if (attached) {
						guestAdapter.clearGuests();
						guestAdapter.addGuests(guestList);
						guestAdapter.notifyDataSetChanged();
						if (guestList.size() <= guestAdapter.getPageSize()) {
							guestIndicator.setVisibility(View.INVISIBLE);
						} else {
							guestIndicator.setVisibility(View.VISIBLE);
						}
					}
					lastGuestLoadTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onViewAttached(View view) {
		super.onViewAttached(view);
		giftPager.setAdapter(giftAdapter);
		guestPager.setAdapter(guestAdapter);
		giftIndicator.setViewPager(giftPager);
		guestIndicator.setViewPager(guestPager);
		giftTabbar.setOnTabBarItemClickListener(tabClickListener);
		giftTabbar.setItems(tabItems);
		giftTabbar.setCurrentItem(selectedTabIndex);
		// A numeric tab gives its count; the all-in tab at this index gives -1.
		String tabText = tabItems.get(selectedTabIndex).text;
		giftNum = LiveUtils.isNumeric(tabText) ? Integer.parseInt(tabText) : -1;
		sendButton.setOnClickListener(this);
		rechargeView.setOnClickListener(this);
	}

	@Override
	public void restoreData(Bundle bundle) {
		if (bundle != null) {
			ArrayList<GiftEntity> giftList = bundle.getParcelableArrayList("gift_list");
			if (giftList != null) {
				// This runs before the adapter is refilled, so selectedGift points at the new
				// list's entry with the saved id. If no entry matches, the previous selectedGift
				// is kept only while the new list still offers it.
				findSelectedGift(giftList);
				giftAdapter.clearGifts();
				giftAdapter.addGifts(giftList);
				// Marks the saved gift only when the adapter holds another id; selectGift can mark
				// only views the pager has already built.
				if (giftAdapter.getSelectedGiftId() != selectedGiftId) {
					selectGift(giftList, selectedGiftId);
				}
				giftAdapter.setSelectedGiftId(selectedGiftId);
				giftAdapter.notifyDataSetChanged();
				if (giftList.size() <= giftAdapter.getPageSize()) {
					giftIndicator.setVisibility(View.INVISIBLE);
				} else {
					giftIndicator.setVisibility(View.VISIBLE);
				}
			}
			ArrayList<GiftGuestEntity> guestList = bundle
					.getParcelableArrayList("talk_gift_guest_list");
			if (guestList != null) {
				guestAdapter.clearGuests();
				guestAdapter.addGuests(guestList);
				// Same check for the guest; a name is shown only when a guest with the saved id is
				// in the list.
				if (guestAdapter.getSelectedKugouId() != selectedGuestId) {
					selectGuest(guestList, selectedGuestId);
				}
				guestAdapter.setSelectedKugouId(selectedGuestId);
				guestAdapter.notifyDataSetChanged();
				if (guestList.size() <= guestAdapter.getPageSize()) {
					guestIndicator.setVisibility(View.INVISIBLE);
				} else {
					guestIndicator.setVisibility(View.VISIBLE);
				}
			}
		}
		// Each list is requested again when its own load is older than one hour.
		if (isGiftListStale()) {
			RequestGiftEvent giftEvent = new RequestGiftEvent();
			EventBus.getDefault().post(giftEvent);
		}
		// Same one-hour check as isGiftListStale, using the guest load time.
		if (System.currentTimeMillis() - lastGuestLoadTime > 60 * 1000 * 60) {
			RequestTalkShowGuestEvent guestEvent = new RequestTalkShowGuestEvent();
			EventBus.getDefault().post(guestEvent);
		}
	}

	/**
	 * A missing id leaves selectedGift unchanged. The old view is always unmarked, and a new one
	 * is marked only if the pager holds a view tagged "gift" plus the id, for example "gift42".
	 */
	public void selectGift(ArrayList<GiftEntity> giftList, long giftId) {
		for (GiftEntity gift : giftList) {
			if (gift.getGiftId() == giftId) {
				selectedGift = gift;
				break;
			}
		}
		if (selectedGiftView != null) {
			selectedGiftView.setSelected(false);
		}
		View giftView = giftPager.findViewWithTag("gift" + giftId);
		if (giftView != null) {
			selectedGiftView = giftView;
			selectedGiftView.setSelected(true);
		}
	}

	/**
	 * Works like selectGift with the tag "guest" plus the id; the name view changes only when the
	 * id matches.
	 */
	public void selectGuest(ArrayList<GiftGuestEntity> guestList, long guestId) {
		for (GiftGuestEntity guest : guestList) {
			if (guest.getKugouId() == guestId) {
				selectedGuestId = guest.getKugouId();
				guestName = guest.getNickName();
				guestNameView.setText(guestName);
				break;
			}
		}
		if (selectedGuestView != null) {
			selectedGuestView.setVisibility(View.GONE);
		}
		View guestView = guestPager.findViewWithTag("guest" + guestId);
		if (guestView != null) {
			selectedGuestView = guestView;
			selectedGuestView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: with saved id 5 and a list that holds 5, that entry wins at once. With no 5 but the
	 * old gift's id 3 present, the last entry with id 3 is kept; with neither, selectedGift
	 * becomes null.
	 */
	private void findSelectedGift(ArrayList<GiftEntity> giftList) {
		GiftEntity offered = null;
		for (GiftEntity gift : giftList) {
			if (gift.getGiftId() == selectedGiftId) {
				selectedGift = gift;
				return;
			}
			if (selectedGift != null && gift.getGiftId() == selectedGift.getGiftId()) {
				offered = gift;
			}
		}
		selectedGift = offered;
	}

	// Lists are reloaded when the last load is older than one hour
	public boolean isGiftListStale() {
		return System.currentTimeMillis() - lastGiftLoadTime > 60 * 1000 * 60;
	}

	@Override
	public void restoreState(Bundle bundle) {
		if (GlobalUser.isLogin()) {
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			if (userInfo != null) {
				coinView.setText(NumberFormatUtils.formatCount((int) userInfo.coin));
			}
		} else {
			coinView.setText("0");
		}
		if (bundle != null) {
			if (bundle.containsKey("selected_guestid")) {
				selectedGuestId = bundle.getLong("selected_guestid");
			}

			if (bundle.containsKey("selected_giftid")) {
				selectedGiftId = bundle.getLong("selected_giftid");
			}

			if (bundle.containsKey("guest_name")) {
				guestName = bundle.getString("guest_name");
				guestNameView.setText(guestName);
			}
		}
	}

	@Override
	public void restoreTabs(Bundle bundle) {
		if (bundle != null) {
			boolean find = false;
			// saveState stores the count as a long, so it is narrowed back to int here.
			giftNum = (int) bundle.getLong("gift_num");
			// Looks for a tab that matches the count: numeric labels are compared by value, and -1
			// matches only the all-in label.
			for (int i = 0; i < tabItems.size(); i++) {
				String num = tabItems.get(i).text;
				if (LiveUtils.isNumeric(num)) {
					if (Integer.parseInt(num) == giftNum) {
						selectedTabIndex = i;
						giftTabbar.setCurrentItem(selectedTabIndex);
						find = true;
						break;
					}
				} else {
					if (giftNum == -1 && allInLabel.equals(num)) {
						selectedTabIndex = i;
						giftTabbar.setCurrentItem(selectedTabIndex);
						find = true;
						break;
					}
				}
			}
			if (!find) {
				FxNumTabbar.TabItem item = null;
				if (giftNum == -1) {
					item = new FxNumTabbar.TabItem(allInLabel);
				} else {
					item = new FxNumTabbar.TabItem("" + giftNum);
				}
				// With the default tabs this drops index 3 (1314) and inserts the count at index
				// 1, so 520 gives 1, 520, 10, 100, 更多, and 更多 stays last.
				tabItems.remove(tabItems.size() - 2);
				tabItems.add(1, item);
				selectedTabIndex = 1;
				giftTabbar.setItems(tabItems);
				giftTabbar.setCurrentItem(selectedTabIndex);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.send_gift_btn) {
			if (!GlobalUser.isLogin()) {
				EventBus.getDefault().post(new LoginInEvent());
			} else if (selectedGuestId <= 0) {
				ToastUtils.showToast(context2, R.string.fx_kugoulive_choose_guest_for_gift);
			} else if (selectedGift == null) {
				ToastUtils.showToast(context2, R.string.fx_kugoulive_choose_gift);
			} else {
				boolean enough = true;
				int giftNum2 = 1;
				if (giftNum == -1) {
					// All in sends as many as the coins buy, rounded down: 250 coins at price 100
					// gives 2, and below one gift's price it suggests charging instead.
					giftNum2 = (int) (GlobalUser.getUserInfo().coin / selectedGift.getGiftPrice());
					if (giftNum2 == 0) {
						EventBus.getDefault().post(new CRSuggestChargeEvent());
						return;
					}
				} else {
					// Example: 100 of a gift priced 10 need at least 1000 coins.
					enough = Double.compare(GlobalUser.getUserInfo().coin, selectedGift.getGiftPrice()
							* giftNum) >= 0;
					giftNum2 = giftNum;
					if (!enough) {
						EventBus.getDefault().post(new CRSuggestChargeEvent());
						return;
					}
				}
				CRSendGiftEvent sendEvent = new CRSendGiftEvent(selectedGuestId, giftNum2,
						selectedGift.getGiftId());
				EventBus.getDefault().post(sendEvent);
				// After the send event is posted, the panel asks to be hidden.
				EventBus.getDefault().post(new HideGiftPanelEvent());
			}
		} else if (id == R.id.gift_recharge) {
			if (!GlobalUser.isLogin()) {
				EventBus.getDefault().post(new LoginInEvent());
			} else {
				EventBus.getDefault().post(new CRChargeEvent());
			}
		}
	}

	@Override
	public void saveState() {
		long giftId = -1;
		if (selectedGift != null) {
			giftId = selectedGift.getGiftId();
		}
		long guestId = selectedGuestId > 0 ? selectedGuestId : -1;
		Bundle bundle = new Bundle();
		bundle.putLong("selected_guestid", guestId);
		bundle.putLong("selected_giftid", giftId);
		bundle.putString("guest_name", guestName);
		bundle.putLong("gift_num", giftNum);

		SaveGiftStateEvent shareEvent = new SaveGiftStateEvent(bundle);
		// The panel keeps no bundle of its own; whoever handles this event holds it and passes it
		// back to the restore methods.
		EventBus.getDefault().post(shareEvent);
	}

}
