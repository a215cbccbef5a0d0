/*
 * Gift-sending panel: lets the user pick a gift, a guest and a count, then posts a send-gift event
 * after checking login and coin balance. getContentView inflates and binds the widgets once, and
 * the other methods use those fields, so it must run before onViewAttached or the state hooks.
 * onRestoreState reads the saved gift id, guest id and guest name. onCreateState then restores the
 * gift and guest lists and re-highlights the saved selections, and it requests fresh lists when
 * the last load is over an hour old. onResumeState maps a saved count onto the count tab bar, and
 * onSaveState (called from hide) packs the selection and count into a bundle that is posted as an
 * event. Gift and guest lists loaded later arrive through onEventMainThread.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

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
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.CTLandGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.CTLandGiftGuestAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSuggestChargeEvent;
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
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.NumberFormatUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 
 * 礼物面板
 */
public class GiftPanel extends BasePanel implements View.OnClickListener{

	private TextView guestNameView;
	private TextView coinCountView;
	private TextView rechargeButton;
	
	private CustomViewPager giftPager;
	private CustomViewPager guestPager;
	private TextView sendButton;
	
	private FxNumTabbar giftTabbar;
	private GiftStoreCirclePageIndicator giftIndicator;
	private GiftStoreCirclePageIndicator guestIndicator;
	
	private View selectedGiftView;
	private View selectedGuestView;
	
	private GiftEntity selectedGift;
	private long selectedGuestId = -1;
	private long selectedGiftId = -1;
	private String selectedGuestName = "";
	
	private Context context;
	private LayoutInflater inflater;
	
	private CTLandGiftAdapter giftAdapter;
	private CTLandGiftGuestAdapter guestAdapter;
	
	private long lastGiftUpdate;//如果一个小时礼物没有更新，请求服务器更新
	
	private int giftNum;
	private int tabIndex;
	
	private LinkedList<FxNumTabbar.TabItem> tabs;
	private String allGiftLabel;
	
	public GiftPanel(Context context) {
		// Registers with panel type 6 through the base constructor.
		super(context, 6);
		this.context = context;
		allGiftLabel = context.getResources().getString(R.string.fx_kugoulive_gift_all_in);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		giftAdapter = new CTLandGiftAdapter(context, 3, 2);
		giftAdapter.setSelectListener(giftClickListener);
		guestAdapter = new CTLandGiftGuestAdapter(context, 3, 1);
		guestAdapter.setSelectListener(guestClickListener);
		
		// Count tabs in display order; numeric labels set giftNum directly, and the last label is
		// matched by tabListener to open the extra count picker.
		tabs = new LinkedList<FxNumTabbar.TabItem>();
		FxNumTabbar.TabItem tab1 = new FxNumTabbar.TabItem("1");
		FxNumTabbar.TabItem tab2 = new FxNumTabbar.TabItem("10");
		FxNumTabbar.TabItem tab3 = new FxNumTabbar.TabItem("100");
		FxNumTabbar.TabItem tab4 = new FxNumTabbar.TabItem("1314");
		FxNumTabbar.TabItem tab5 = new FxNumTabbar.TabItem("更多");
		tabs.add(tab1);
		tabs.add(tab2);
		tabs.add(tab3);
		tabs.add(tab4);
		tabs.add(tab5);
	}
	
	@Override
	public Animation getShowAnimation() {
		if(showAnimation ==null){
			showAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_right);
		}
		showAnimation.setDuration(200);
		showAnimation.setStartOffset(50);
		return showAnimation;
	}

	@Override
	public Animation getHideAnimation() {
		if(hideAnimation ==null){
			hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_right);
		}
		hideAnimation.setDuration(200);
		return hideAnimation;
	}
	
	@Override
	public View getContentView() {
		// Inflated and bound only once, so every later call returns the same view and widget
		// fields.
		if(view == null){
			view = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_comm_gift_tab, null);
			guestNameView = (TextView) view.findViewById(R.id.guest_name);
			coinCountView = (TextView) view.findViewById(R.id.star_coin_count);
			rechargeButton = (TextView) view.findViewById(R.id.gift_recharge);
			giftPager = (CustomViewPager) view.findViewById(R.id.gift_list);
			guestPager = (CustomViewPager) view.findViewById(R.id.talkShowGuest);
			sendButton = (TextView) view.findViewById(R.id.send_gift_btn);
			giftTabbar = (FxNumTabbar) view.findViewById(R.id.gift_num_tabbar);
			giftIndicator = (GiftStoreCirclePageIndicator) view.findViewById(R.id.indicator);
			guestIndicator = (GiftStoreCirclePageIndicator) view.findViewById(R.id.guest_indicator);
		}
		return view;
	}
	
	/**
	 * Refreshes the coin balance text whenever user info changes.
	 */
	public void onEventMainThread(UserInfoChangedEvent event)
	{
		if(event != null)
		{
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			coinCountView.setText(NumberFormatUtils.formatNumber((int)userInfo.coin));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Refreshes the coin text only when global user info is present.
		FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
		if(userInfo != null)
			coinCountView.setText(NumberFormatUtils.formatNumber((int)userInfo.coin));
	}
	
	@Override
	public void onEventMainThread(KugouLiveEvent event)
	{
		if(event == null)
		{
			return;
		}
		// The command number selects how the event is cast: 10 is handled as a gift-list load and
		// 18 as a guest-list load.
		switch (event.getCmd()) 
		{
			case 10:
				LoadGiftSuccessEvent giftEvent = (LoadGiftSuccessEvent)event;
				ArrayList<GiftEntity> gifts = giftEvent.getGiftList();
				if(gifts != null && gifts.size() > 0)
				{
					// Adapters are refilled only while the panel is attached; a list that arrives
					// otherwise is dropped.
					if(shown)
					{
						giftAdapter.clearGifts();
						giftAdapter.addGifts(gifts);
						giftAdapter.notifyDataSetChanged();
						
						// Page dots are hidden when all gifts fit on one pager page.
						if(gifts.size()<=giftAdapter.getPageSize())
						{
							giftIndicator.setVisibility(View.INVISIBLE);
						}
						else
						{
							giftIndicator.setVisibility(View.VISIBLE);
						}
					}
					// Set even when the list was dropped because the panel was not shown, so
					// isStale returns false for the next hour either way.
					lastGiftUpdate = System.currentTimeMillis();
				}
				break;
				
			case 18:
				LoadTalkShowGuestSuccessEvent guestEvent = (LoadTalkShowGuestSuccessEvent)event;
				ArrayList<GiftGuestEntity>  gifGuestEntities = guestEvent.getTalkShowGuestList();
				if(gifGuestEntities != null && gifGuestEntities.size() > 0)
				{
					if(shown)
					{
						guestAdapter.clearGuests();
						guestAdapter.addGuests(gifGuestEntities);
						guestAdapter.notifyDataSetChanged();
						
						if(gifGuestEntities.size()<=guestAdapter.getPageSize())
						{
							guestIndicator.setVisibility(View.INVISIBLE);
						}
						else
						{
							guestIndicator.setVisibility(View.VISIBLE);
						}
					}
					// Guest loads reset the same timestamp as gift loads, so either kind of load
					// delays the next request for both.
					lastGiftUpdate = System.currentTimeMillis();
				}
				break;
		}
		
	}
	
	@Override
	public void onViewAttached(View contentView) {
		super.onViewAttached(contentView);
		// Pagers get their adapters here, so lists restored in onCreateState become visible once
		// the panel is attached.
		giftPager.setAdapter(giftAdapter);
		guestPager.setAdapter(guestAdapter);

		giftIndicator.setViewPager(giftPager);
		guestIndicator.setViewPager(guestPager);
		
		giftTabbar.setOnTabBarItemClickListener(tabListener);
		giftTabbar.setItems(tabs);
		// tabIndex may already have been moved by onResumeState, so the restored tab is
		// highlighted again here.
		giftTabbar.setCurrentItem(tabIndex);
		// Must match the tab that was restored; a non-numeric label at tabIndex means all in.
		if (LiveUtils.isNumeric(tabs.get(tabIndex).text))
			giftNum = Integer.parseInt(tabs.get(tabIndex).text);
		else
			giftNum = -1;
		
		sendButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
	}

	/**
	 * Relies on selectedGiftId and selectedGuestId already holding the values read by
	 * onRestoreState; at their defaults of -1 no list item matches.
	 */
	@Override
	public void onCreateState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			ArrayList<GiftEntity> gifts = savedInstanceState.getParcelableArrayList("gift_list");
			if (gifts != null) {
				restoreSelectedGift(gifts);
				giftAdapter.clearGifts();
				giftAdapter.addGifts(gifts);

				// 同步礼物列表中选中项的状态
				if (giftAdapter.getSelectedGiftId() != selectedGiftId) {
					// When the adapter's remembered id differs, the entity and its on-screen view
					// are looked up again by id.
					selectGift(gifts, selectedGiftId);
				}
				giftAdapter.setSelectedGiftId(selectedGiftId);
				giftAdapter.notifyDataSetChanged();

				if (gifts.size() <= giftAdapter.getPageSize()) {
					giftIndicator.setVisibility(View.INVISIBLE);
				} else {
					giftIndicator.setVisibility(View.VISIBLE);
				}
			}
			ArrayList<GiftGuestEntity> guests = savedInstanceState.getParcelableArrayList("talk_gift_guest_list");
			if (guests != null) {
				guestAdapter.clearGuests();
				guestAdapter.addGuests(guests);

				if (guestAdapter.getSelectedKugouId() != selectedGuestId) {
					selectGuest(guests, selectedGuestId);
				}
				guestAdapter.setSelectedKugouId(selectedGuestId);
				guestAdapter.notifyDataSetChanged();
				
				if (guests.size() <= guestAdapter.getPageSize()) {
					guestIndicator.setVisibility(View.INVISIBLE);
				} else {
					guestIndicator.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// lastGiftUpdate starts at 0, so the first call on a new panel always counts as stale and
		// requests both lists.
		if (isStale())
		{
			EventBus.getDefault().post(new RequestGiftEvent());
		}
		if (isStale()) {
			EventBus.getDefault().post(new RequestTalkShowGuestEvent());
		}
		
	}
	
	/**
	 * If no gift has the id, selectedGift keeps its previous value, but the previously highlighted
	 * view is still cleared.
	 */
	public void selectGift(ArrayList<GiftEntity> g, long selectedId) {
		for (GiftEntity gift : g) {
			if (gift.getGiftId() == selectedId) {
				selectedGift = gift;
				break;
			}
		}

		if (selectedGiftView != null)
			selectedGiftView.setSelected(false);
		// Finds the pager child whose tag is "gift" followed by the id, for example "gift42"; the
		// view may not exist if that page is not laid out.
		View giftView = giftPager.findViewWithTag("gift" + selectedId);
		if (giftView != null) {
			selectedGiftView = giftView;
			selectedGiftView.setSelected(true);
		}
	}
	
	/**
	 * The guest name label is updated only when a guest with the id is found in the list.
	 */
	public void selectGuest(ArrayList<GiftGuestEntity> g, long selectedId) {
		for (GiftGuestEntity guest : g) {
			if (guest.getKugouId() == selectedId) {
				selectedGuestId = guest.getKugouId();
				selectedGuestName = guest.getNickName();
				guestNameView.setText(selectedGuestName);
				break;
			}
		}

		// Guests are marked by showing or hiding an indicator view, not by the selected state used
		// for gifts.
		if (selectedGuestView != null)
			selectedGuestView.setVisibility(View.GONE);
		View guestView = guestPager.findViewWithTag("guest" + selectedId);
		if (guestView != null) {
			selectedGuestView = guestView;
			selectedGuestView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets only the gift entity, without touching any view, so sending works even before the pager
	 * has created item views.
	 */
	private void restoreSelectedGift(ArrayList<GiftEntity> g) {
		for (GiftEntity gift : g) {
			if (gift.getGiftId() == selectedGiftId) {
				selectedGift = gift;
				break;
			}
		}
	}
	
	/***
	 * 检查，礼物列表数据是否够新
	 */
	public boolean isStale() {
		// 3600000 ms is 60 × 60 × 1000, one hour.
		return System.currentTimeMillis() - lastGiftUpdate > 3600000;
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		// A logged-out user is shown a balance of "0".
		if (GlobalUser.isLogin()) {
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			if (userInfo != null) {
				coinCountView.setText(NumberFormatUtils.formatNumber((int) userInfo.coin));
			}
		} else {
			coinCountView.setText("0");
		}
		
		if(savedInstanceState!= null)
		{
			// Each key is read only if present, so missing keys keep the current values.
			if (savedInstanceState.containsKey("selected_guestid")) {
				selectedGuestId = savedInstanceState.getLong("selected_guestid");
			}

			if (savedInstanceState.containsKey("selected_giftid")) {
				selectedGiftId = savedInstanceState.getLong("selected_giftid");
			}

			if (savedInstanceState.containsKey("guest_name")) {
				selectedGuestName = savedInstanceState.getString("guest_name");
				guestNameView.setText(selectedGuestName);
			}
		}
	}
	@Override
	public void onResumeState(Bundle intentState) {
		int giftNumFromBundle;
		if(intentState!=null)
		{
			// A missing or non-numeric value becomes 0; no default tab is labelled 0, so 0 is then
			// inserted as a new tab.
			Object numValue = intentState.get("gift_num");
			giftNumFromBundle = numValue instanceof Number ? ((Number) numValue).intValue() : 0;
			giftNum = giftNumFromBundle;
			boolean existTab = false;
			// Scans tabs for one whose number equals the saved count, or for the all-in label when
			// the count is -1.
			for (int i=0;i<tabs.size();i++) {
				String label = tabs.get(i).text;
				
				if(LiveUtils.isNumeric(label))
				{
				
					int num = Integer.parseInt(label);
					if (num == giftNumFromBundle) {
						tabIndex = i;
						giftTabbar.setCurrentItem(tabIndex);
						existTab = true;
						break;
					}
				}
				else
				{
					if (giftNumFromBundle == -1 && allGiftLabel.equals(label)) 
					{
						// The matched all-in tab becomes the selected tab.
						tabIndex = i;
						giftTabbar.setCurrentItem(tabIndex);
						existTab = true;
						break;
					}
				}
			}
			
			
			// 没有对应的标签时，替换倒数第二个标签并插到第二位
			if (!existTab) {
				FxNumTabbar.TabItem tabItem1;
				if (giftNumFromBundle == -1) 
				{
					
					tabItem1 = new FxNumTabbar.TabItem("All in");
				} 
				else 
				{
					tabItem1 = new FxNumTabbar.TabItem(giftNumFromBundle + "");
				}
				// With the default tabs [1, 10, 100, 1314, 更多] and a saved count of 520, "1314" is
				// removed and "520" is inserted, giving [1, 520, 10, 100, 更多] with tab 1 selected.
				tabs.remove(tabs.size()-2);
				tabIndex = 1;
				tabs.add(tabIndex, tabItem1);
				
				giftTabbar.setItems(tabs);
				giftTabbar.setCurrentItem(tabIndex);
			}
		}
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		
		// Checks run in order: login, guest, gift, then balance; the first failure posts an event
		// or shows a toast and stops.
		if (vid == R.id.send_gift_btn)
		{
			if(!GlobalUser.isLogin())
			{
				EventBus.getDefault().post(new LoginInEvent());
				return;
			}
			if(selectedGuestId <= 0)
			{
				ToastUtils.showToast(context, R.string.fx_kugoulive_choose_guest_for_gift);
				return;
			}
			if(selectedGift == null)
			{
				ToastUtils.showToast(context, R.string.fx_kugoulive_choose_gift);
				return;
			}
			
			int num = giftNum;
			// -1 表示全部送出，按余额计算数量
			if(num == -1)
			{
				// The all-in count is the balance divided by the unit price and truncated: a
				// balance of 250 at price 100 gives 2, and a balance of 50 gives 0, which suggests
				// recharging instead of sending.
				num = (int) (GlobalUser.getUserInfo().coin/selectedGift.getGiftPrice());
				if(num == 0)
				{
					EventBus.getDefault().post(new CTSuggestChargeEvent());
					return;
				}
			} 
			else 
			{
				// For a fixed count the total must not exceed the balance; at price 10 with the
				// 1314 tab selected the total is 13140, so a balance of 13000 suggests recharging.
				double totalSpend = selectedGift.getGiftPrice() * giftNum;
				
				if (Double.compare(GlobalUser.getUserInfo().coin , totalSpend) < 0) 
				{
					EventBus.getDefault().post(new CTSuggestChargeEvent());
					return;
				}
			}
			// The computed count is sent, not giftNum, so all-in sends the concrete number, and
			// the panel is then asked to hide.
			EventBus.getDefault().post(new CTSendGiftEvent(selectedGuestId,num,selectedGift.getGiftId()));
			EventBus.getDefault().post(new HideGiftPanelEvent());
			
		}
		else if(vid == R.id.gift_recharge)
		{
			if(!GlobalUser.isLogin())
			{
				EventBus.getDefault().post(new LoginInEvent());
				return;
			}
			EventBus.getDefault().post(new CTChargeEvent());
		}
		
	}
	
	
	
	
	
	@Override
	public void onSaveState() {
		// The saved gift id comes from the selected entity, or -1 when none is selected.
		long svGiftId;
		if (selectedGift != null)
			svGiftId = selectedGift.getGiftId();
		else
			svGiftId = -1;

		long svGuestId;
		// Non-positive guest ids are saved as -1.
		if (selectedGuestId > 0)
			svGuestId = selectedGuestId;
		else {
			svGuestId = -1;
		}
		
		Bundle bundle = new Bundle();
		bundle.putLong("selected_guestid", svGuestId);
		bundle.putLong("selected_giftid", svGiftId);
		bundle.putString("guest_name", selectedGuestName);
		// Stored with putLong; onResumeState accepts an int or a long.
		bundle.putLong("gift_num", giftNum);
		// The bundle is not returned but posted as an event, so whatever receives it decides where
		// it is kept.
		EventBus.getDefault().post(new SaveGiftStateEvent(bundle));
	}
	
	
	/**
	 * Tab clicks update tabIndex and giftNum only for numeric or all-in labels; other labels leave
	 * both unchanged.
	 */
	private FxNumTabbar.ItemClickListener tabListener = new FxNumTabbar.ItemClickListener() {

		@Override
		public void onItemClick(int index, String label) {
			int num;
			if (LiveUtils.isNumeric(label))
			{
				tabIndex = index;
				num = Integer.parseInt(label);
				giftNum = num;
			}
			else if(allGiftLabel.equals(label))
			{
				tabIndex = index;
				giftNum = -1;
			}
			else if ("更多".equals(label)) 
			{
				// The "更多" tab is not kept as the selection: the bar goes back to the previous
				// tab, and the current count is passed along with the request to open the extra
				// picker.
				giftTabbar.setCurrentItem(tabIndex);
				Bundle bundleArgs = new Bundle();
				bundleArgs.putInt("gift_num", giftNum);
				EventBus.getDefault().post(new AddGiftTabEvent(7, true, bundleArgs));
			}
		}
	};
	
	
	private CTLandGiftAdapter.LandGiftSelectListener giftClickListener = new CTLandGiftAdapter.LandGiftSelectListener()
	{
		@Override
		public void onGiftSelected(View v, GiftEntity gift) {
			// The new gift view is marked selected after the old one is cleared, so only one gift
			// is highlighted at a time.
			selectedGift = gift;
			if (selectedGiftView != null)
				selectedGiftView.setSelected(false);
			selectedGiftView = v;
			selectedGiftView.setSelected(true);
		}
	};
	
	private CTLandGiftGuestAdapter.GuestSelectListener guestClickListener = new CTLandGiftGuestAdapter.GuestSelectListener() {

		@Override
		public void onGuestSelected(View v, GiftGuestEntity guest) {
				// Updates the guest id, the guest name label and the marker view together, so the
				// name shown always matches the marked guest.
				selectedGuestId = guest.getKugouId();
				selectedGuestName = guest.getNickName();
				guestNameView.setText(selectedGuestName);

				if (selectedGuestView != null) {
					selectedGuestView.setVisibility(View.GONE);
				}
				selectedGuestView = v;
				selectedGuestView.setVisibility(View.VISIBLE);
		}
	};
}
