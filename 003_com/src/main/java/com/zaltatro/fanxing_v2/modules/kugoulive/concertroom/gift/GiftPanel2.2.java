/*
 * A gift-sending panel where the user picks a guest from one pager, a gift from another and a
 * count from a five-tab bar, then sends. The gift and guest lists arrive through onEventMainThread
 * and through saved Bundles; onCreateState refills both adapters and posts reload requests when a
 * list is more than an hour old. The chosen count lives in giftNum: a parsed tab number, -1 for
 * the all-in label, or a value brought back from the custom keypad through onResumeState, which
 * may splice a new tab into the bar. The "更多" tab opens that keypad through AddGiftTabEvent, and
 * onSaveState publishes the current selection as a SaveGiftStateEvent.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.widget.MarqueeTextView;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.CTVerGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.CTVerGiftGuestAdapter;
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

public class GiftPanel2 extends BasePanel implements View.OnClickListener {

	private TextView guestNameText;
	private TextView starCoinCount;
	private TextView giftRecharge;
	private CustomViewPager giftList;
	private CustomViewPager guestList; // 接受礼物的嘉宾
	private TextView sendGiftButton;
	private FxNumTabbar giftNumTabbar;
	private GiftStoreCirclePageIndicator giftPageIndicator;
	private GiftStoreCirclePageIndicator guestPageIndicator;

	/**
	 * -1 means no guest is chosen; sending requires a value above zero.
	 */
	private long selectedGuestId = -1;
	/**
	 * Loaded from saved state in onRestoreState and used by onCreateState to reselect a gift;
	 * tapping a gift updates selectedGift, not this field.
	 */
	private long selectedGiftId = -1;
	private String guestName = "";

	private GiftEntity selectedGift; // 选中的礼物
	private CTVerGiftAdapter giftAdapter;
	private CTVerGiftGuestAdapter guestAdapter;

	/**
	 * Index into tabs; starts at 0, the "1" tab.
	 */
	private int selectedTabIndex; // 最后选中的数量tab的下标
	/**
	 * -1 stands for all-in, whose real count is worked out from the balance at send time.
	 */
	private int giftNum; // 计算后的送礼数量
	/**
	 * Order matters: onResumeState removes the entry second from the end and inserts at index 1,
	 * which keeps "更多" last and the size at five.
	 */
	private LinkedList<FxNumTabbar.TabItem> tabs; // 5个tab
	/**
	 * Set when the gift list loads; the guest list keeps its own time.
	 */
	private long lastGiftLoadTime; // 上一次礼物加载的时间
	/**
	 * Stays 0 until the first guest load, so the first staleness check always reports the guest
	 * list as stale.
	 */
	private long lastGuestLoadTime;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The gift cell currently marked selected; it is unmarked before another cell is marked.
	 */
	private View selectedView;
	/**
	 * The guest marker view currently visible; it is hidden before another guest's marker is
	 * shown.
	 */
	private View selectedGuestView;
	private String allInText;

	public GiftPanel2(Context context) {
		super(context, 3);
		this.context = context;
		allInText = context.getResources().getString(R.string.fx_kugoulive_gift_all_in);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.giftAdapter = new CTVerGiftAdapter(context, 4, 1);
		this.giftAdapter.setOnGiftSelectListener(giftClickListener);
		this.guestAdapter = new CTVerGiftGuestAdapter(context, 4, 1);
		this.guestAdapter.setOnGuestSelectListener(guestClickListener);
		this.tabs = new LinkedList<FxNumTabbar.TabItem>();
		FxNumTabbar.TabItem item1 = new FxNumTabbar.TabItem("1");
		FxNumTabbar.TabItem item2 = new FxNumTabbar.TabItem("10");
		FxNumTabbar.TabItem item3 = new FxNumTabbar.TabItem("100");
		FxNumTabbar.TabItem item4 = new FxNumTabbar.TabItem("1314");
		FxNumTabbar.TabItem item5 = new FxNumTabbar.TabItem("更多");
		tabs.add(item1);
		tabs.add(item2);
		tabs.add(item3);
		tabs.add(item4);
		tabs.add(item5);
	}

	@Override
	public View getContentView() {
		// Inflated once into the inherited view field, then reused on later calls.
		if (this.view == null) {
			this.view = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_comm_gift_tab, null);
			guestNameText = (MarqueeTextView) view.findViewById(R.id.guest_name);
			starCoinCount = (TextView) view.findViewById(R.id.star_coin_count);
			giftRecharge = (TextView) view.findViewById(R.id.gift_recharge);
			giftList = (CustomViewPager) view.findViewById(R.id.gift_list);
			guestList = (CustomViewPager) view.findViewById(R.id.talkShowGuest);
			sendGiftButton = (TextView) view.findViewById(R.id.send_gift_btn);
			giftNumTabbar = (FxNumTabbar) view.findViewById(R.id.gift_num_tabbar);
			giftPageIndicator = (GiftStoreCirclePageIndicator) view.findViewById(R.id.indicator);
			guestPageIndicator = (GiftStoreCirclePageIndicator) view.findViewById(R.id.guest_indicator);
		}
		return this.view;
	}



	/**
	 * Reads the balance from GlobalUser rather than from the event; the (int) cast drops any
	 * fractional coins.
	 */
	public void onEventMainThread(UserInfoChangedEvent event) {
		if (event != null) { // 设置用户的萤光币
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			starCoinCount.setText(NumberFormatUtils.formatCoin((int) userInfo.coin));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
		if (null != userInfo) // 设置萤光币
			starCoinCount.setText(NumberFormatUtils.formatCoin((int) userInfo.coin));
	}
	
	@Override
	public void onEventMainThread(KugouLiveEvent event) {
		if (event == null)
			return;
		// The command number picks the event subtype, and each case casts to the matching class.
		switch (event.getCmd()) {
		case 10: { // 加载礼物成功
			LoadGiftSuccessEvent successEvent = (LoadGiftSuccessEvent) event;
			ArrayList<GiftEntity> giftList = successEvent.getGiftList();
			if (giftList != null && giftList.size() > 0) {
				// While the panel is hidden the list is dropped, yet the load time below is still
				// set, so no reload is requested within the next hour.
				if (shown) { // 显示的时候才会更新礼物版面
					giftAdapter.clearData();
					giftAdapter.addData(giftList);
					giftAdapter.notifyDataSetChanged();
					// With a page size of 8, for example, 8 gifts fit on one page and hide the
					// indicator, while 9 show it.
					if (giftList.size() <= giftAdapter.getPageSize()) { // 不足一页时隐藏分页指示器
						giftPageIndicator.setVisibility(View.INVISIBLE);
					} else {
						giftPageIndicator.setVisibility(View.VISIBLE);
					}
				}
				lastGiftLoadTime = System.currentTimeMillis();
			}
		}
		break;
		case 18: { // 加载访谈嘉宾成功
			LoadTalkShowGuestSuccessEvent successEvent = (LoadTalkShowGuestSuccessEvent) event;
			ArrayList<GiftGuestEntity> talkShowGuestList = successEvent.getTalkShowGuestList();
			if (talkShowGuestList != null && talkShowGuestList.size() > 0) {
				if (shown) { // 显示的时候才会更新礼物版面
					guestAdapter.clearData();
					guestAdapter.addData(talkShowGuestList);
					guestAdapter.notifyDataSetChanged();
					if (talkShowGuestList.size() <= guestAdapter.getPageSize()) { // 不足一页时隐藏分页指示器
						guestPageIndicator.setVisibility(View.INVISIBLE);
					} else {
						guestPageIndicator.setVisibility(View.VISIBLE);
					}
				}
				lastGuestLoadTime = System.currentTimeMillis();
			}
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onViewAttached(View view) {
		super.onViewAttached(view);
		giftList.setAdapter(giftAdapter);
		guestList.setAdapter(guestAdapter);
		// Each indicator is bound after its pager has an adapter, so it can read the page count.
		giftPageIndicator.setViewPager(giftList);
		guestPageIndicator.setViewPager(guestList);
		giftNumTabbar.setOnTabBarItemClickListener(tabListener);
		giftNumTabbar.setItems(tabs);
		// Restores the highlight on the last chosen tab when the view is attached again.
		giftNumTabbar.setCurrentItem(selectedTabIndex);
		// The all-in label maps to -1; other tabs are parsed as counts.
		giftNum = allInText.equals(tabs.get(selectedTabIndex).text) ? -1 : Integer.parseInt(tabs.get(selectedTabIndex).text);
		sendGiftButton.setOnClickListener(this);
		giftRecharge.setOnClickListener(this);
	}

	@Override
	public void onCreateState(Bundle state) {
		if (state != null) { // 更新礼物版面
			ArrayList<GiftEntity> giftList = state.getParcelableArrayList(SAVE_KEY_GIFT_LIST);
			if (giftList != null) {
				giftAdapter.clearData();
				giftAdapter.addData(giftList);
				// selectGift runs before setSelectedId so that selectedGift points at the restored
				// entity and its cell is marked if already created.
				if (giftAdapter.getSelectedId() != selectedGiftId) {
					selectGift(giftList, selectedGiftId);
				}
				giftAdapter.setSelectedId(selectedGiftId);
				giftAdapter.notifyDataSetChanged();
				if (giftList.size() <= giftAdapter.getPageSize()) {
					giftPageIndicator.setVisibility(View.INVISIBLE);
				} else {
					giftPageIndicator.setVisibility(View.VISIBLE);
				}
			}
			
			ArrayList<GiftGuestEntity> talkShowGuestList = state.getParcelableArrayList(SAVE_KEY_TALK_GIFT_GUEST_LIST);
			if (talkShowGuestList != null) {
				guestAdapter.clearData();
				guestAdapter.addData(talkShowGuestList);
				// Same order as for gifts: selectGuest updates the name and marker before the
				// adapter learns the id.
				if (guestAdapter.getSelectedId() != selectedGuestId) {
					selectGuest(talkShowGuestList, selectedGuestId);
				}
				guestAdapter.setSelectedId(selectedGuestId);
				guestAdapter.notifyDataSetChanged();
				if (talkShowGuestList.size() <= guestAdapter.getPageSize()) {
					guestPageIndicator.setVisibility(View.INVISIBLE);
				} else {
					guestPageIndicator.setVisibility(View.VISIBLE);
				}
			}
		}

		// 如果数据超过1小时，需要重新加载
		if (isGiftListStale()) {
			EventBus.getDefault().post(new RequestGiftEvent());
		}

		// 如果数据超过1小时，需要重新加载
		if (isGuestListStale()) {
			EventBus.getDefault().post(new RequestTalkShowGuestEvent());
		}
	}

	/**
	 * If no entity matches, selectedGift keeps its old value; the tag lookup only finds cells the
	 * pager has already built.
	 */
	public void selectGift(ArrayList<GiftEntity> giftList, long giftId) {
		for (GiftEntity entity : giftList) { // 更新选中的礼物
			if (entity.getGiftId() == giftId) {
				selectedGift = entity;
				break;
			}
		}
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		// This local shadows the field; the field changes only when a cell with the tag "gift"
		// plus the id exists.
		View selectedView = this.giftList.findViewWithTag("gift" + giftId);
		if (selectedView != null) {
			this.selectedView = selectedView;
			selectedView.setSelected(true);
		}
	}

	public void selectGuest(ArrayList<GiftGuestEntity> guestList, long guestId) {
		for (GiftGuestEntity entity : guestList) {
			if (entity.getKugouId() == guestId) { // 更新嘉宾名
				selectedGuestId = entity.getKugouId();
				guestName = entity.getNickName();
				guestNameText.setText(guestName);
				break;
			}
		}
		// The previous marker is hidden even if the new guest's cell is not found below.
		if (selectedGuestView != null) {
			selectedGuestView.setVisibility(View.GONE);
		}

		View guestView = this.guestList.findViewWithTag("guest" + guestId);
		if (guestView != null) {
			selectedGuestView = guestView;
			guestView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isGiftListStale() {
		// 1000 * 60 * 60 is 3,600,000 ms, one hour, and fits easily in int arithmetic.
		return (System.currentTimeMillis() - lastGiftLoadTime) > 1000 * 60 * 60;
	}

	private boolean isGuestListStale() {
		return (System.currentTimeMillis() - lastGuestLoadTime) > 1000 * 60 * 60;
	}

	/**
	 * Keys under which onCreateState looks for the saved gift and guest lists.
	 */
	static final String SAVE_KEY_GIFT_LIST = "gift_list";
	static final String SAVE_KEY_TALK_GIFT_GUEST_LIST = "talk_gift_guest_list";

	@Override
	public void onRestoreState(Bundle savedState) {
		// Logged-out users see a balance of "0"; logged-in users see their coins, truncated to
		// int.
		if (GlobalUser.isLogin()) {
			// 登录用户设置登录用户信息
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			if (null != userInfo)
				starCoinCount.setText(NumberFormatUtils.formatCoin((int) userInfo.coin));
		} else {
			// 没有登录用户设置未登录用户信息
			starCoinCount.setText("0");
		}
		if (savedState != null) {
			// Each containsKey check leaves the current value in place when that key is absent.
			if (savedState.containsKey("selected_guestid")) {
				selectedGuestId = savedState.getLong("selected_guestid");
			}
			if (savedState.containsKey("selected_giftid")) {
				selectedGiftId = savedState.getLong("selected_giftid");
			}
			if (savedState.containsKey("guest_name")) {
				guestName = savedState.getString("guest_name");
				guestNameText.setText(guestName);
			}
		}
	}

	@Override
	public void onResumeState(Bundle params) {
		if (params != null) {
			boolean matchesNum = false; // 数量匹配,用以回显数量
			// Missing key gives 0. gift_num may be stored as an int or as a long (onSaveState
			// uses putLong), so either is accepted.
			Object numValue = params.get("gift_num");
			int gift_num = numValue instanceof Number ? ((Number) numValue).intValue() : 0;
			giftNum = gift_num; // 更新giftNum
			// Numeric labels match when equal to gift_num; a non-numeric label matches only when
			// gift_num is -1 and the label is the all-in text, so "更多" never matches.
			for (int i = 0; i < tabs.size(); i++) {
				String tabText = tabs.get(i).text;
				if (LiveUtils.isNumeric(tabText)) {
					int num = Integer.parseInt(tabText);
					if (num == gift_num) { // 数量相等则回显数量
						selectedTabIndex = i;
						giftNumTabbar.setCurrentItem(selectedTabIndex);
						matchesNum = true;
						break;
					}
				} else {
					if (gift_num == -1 && allInText.equals(tabText)) {
						// -1表示全部，回显全部
						selectedTabIndex = i;
						giftNumTabbar.setCurrentItem(selectedTabIndex);
						matchesNum = true;
						break;
					}
				}
			}
			// Example: a keypad count of 66 on tabs [1, 10, 100, 1314, 更多] removes "1314" and
			// inserts at 1, giving [1, 66, 10, 100, 更多] with index 1 selected; a later 520 removes
			// "100" and gives [1, 520, 66, 10, 更多].
			if (!matchesNum) { // 数量不匹配,需要手动添加
				FxNumTabbar.TabItem item = null;
				if (gift_num == -1) {
					item = new FxNumTabbar.TabItem(allInText);
				} else {
					item = new FxNumTabbar.TabItem(gift_num + "");
				}
				tabs.remove(tabs.size() - 2); // 去掉“更多”前面的tab
				tabs.add(1, item);
				selectedTabIndex = 1;
				giftNumTabbar.setItems(tabs);
				giftNumTabbar.setCurrentItem(selectedTabIndex);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Checks run in order: login, then a chosen guest, then a chosen gift, then the balance;
		// each failure stops with a prompt.
		if (id == R.id.send_gift_btn) { // 赠送礼物
			if (!GlobalUser.isLogin()) { // 未登录
				// 唤起登录界面
				EventBus.getDefault().post(new LoginInEvent());
			} else { // 已登录
				if (this.selectedGuestId <= 0) {
					// 显示请选择嘉宾
					ToastUtils.showToast(context, R.string.fx_kugoulive_choose_guest_for_gift);
				} else {
					if (this.selectedGift == null) {
						// 显示请选择礼物
						ToastUtils.showToast(context, R.string.fx_kugoulive_choose_gift);
					} else {
						// 送礼
						int num = giftNum; // 算上全送数量全部送出
						if (num == -1) { // 全送的数量为余额可以购买的数量
							// The cast truncates, so a balance of 250 at price 100 sends 2 gifts;
							// a balance below one gift's price gives 0 and prompts a top-up.
							num = (int) (GlobalUser.getUserInfo().coin / selectedGift.getGiftPrice());
							if (num == 0) {
								// 萤光币不足，提示充值
								EventBus.getDefault().post(new CTSuggestChargeEvent());
								return;
							}
						} else {
							// Example: price 100 times 10 needs 1000 coins; a balance of 999
							// compares below it, so the charge prompt is posted and nothing is
							// sent.
							double needCoin = selectedGift.getGiftPrice() * num;
							if (Double.compare(GlobalUser.getUserInfo().coin, needCoin) < 0) {
								// 萤光币不足，提示充值
								EventBus.getDefault().post(new CTSuggestChargeEvent());
								return;
							}
						}
						
						
						// The panel is hidden only after the send event is posted; every failed
						// check above returns without hiding it.
						EventBus.getDefault().post(new CTSendGiftEvent(selectedGuestId, num, this.selectedGift.getGiftId()));
						EventBus.getDefault().post(new HideGiftPanelEvent());
					}
				}
			}
		}else if(id==R.id.gift_recharge){ //充值
			// Recharging also requires login; a logged-out user is sent to the login screen first.
			if(!GlobalUser.isLogin()){
				// 未登录，登录
				EventBus.getDefault().post(new LoginInEvent());
			}else{
				//充值
				EventBus.getDefault().post(new CTChargeEvent());
			}
		}
	}
	

	// 5个数量选择tab的响应监听
	private FxNumTabbar.ItemClickListener tabListener = new FxNumTabbar.ItemClickListener() {

		@Override
		public void onItemClick(int index, String text) {
			// Numeric tabs set the count directly; only labels LiveUtils treats as numeric reach
			// Integer.parseInt.
			if (LiveUtils.isNumeric(text)) {
				selectedTabIndex = index;
				giftNum = Integer.parseInt(text);
			} else {
				if (allInText.equals(text)) {

					selectedTabIndex = index;
					giftNum = -1;
				}else if("更多".equals(text)){
					// 更多，需要重置index
					giftNumTabbar.setCurrentItem(selectedTabIndex);
					// 弹出自定义输入数量选项卡
					Bundle bundle = new Bundle();
					// Passes the current count to the keypad tab; -1 is sent as is when all-in is
					// chosen.
					bundle.putInt("gift_num", giftNum);
					EventBus.getDefault().post(new AddGiftTabEvent(4, true, bundle));
				}
			}
		}
	};

	// 礼物选中的响应监听
	private CTVerGiftAdapter.VerGiftSelectListener giftClickListener = new CTVerGiftAdapter.VerGiftSelectListener() {

		@Override
		public void onGiftSelected(View view, GiftEntity entity) {
			// 记录选中对象
			selectedGift = entity;
			// 更新view的选中状态，view选中状态需要清除
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			selectedView = view;
			selectedView.setSelected(true);
		}
	};

	// 接受礼物嘉宾的监听
	private CTVerGiftGuestAdapter.GuestSelectListener guestClickListener = new CTVerGiftGuestAdapter.GuestSelectListener() {

		@Override
		public void onGuestSelected(View view, GiftGuestEntity entity) {
			// 记录选中对象
			selectedGuestId = entity.getKugouId();
			guestName = entity.getNickName();
			guestNameText.setText(guestName);
			// 更新view的选中状态，view选中状态需要清除
			if (selectedGuestView != null) {
				selectedGuestView.setVisibility(View.GONE);
			}
			selectedGuestView = view;
			selectedGuestView.setVisibility(View.VISIBLE);
		}
	};

	
	@Override
	public void onSaveState() {
		// 保存当前状态
		long giftId = -1;
		if (this.selectedGift != null) {
			giftId = this.selectedGift.getGiftId();
		}
		
		long guestId = -1;
		if (this.selectedGuestId > 0){
			guestId = this.selectedGuestId;
		}
		
		Bundle bundle = new Bundle();
		bundle.putLong("selected_guestid", guestId);
		bundle.putLong("selected_giftid", giftId);
		// These keys are the ones onRestoreState and onResumeState read back when the panel is
		// restored.
		bundle.putString("guest_name", guestName);
		bundle.putLong("gift_num", giftNum);
		// 保存礼物，供自定义送礼数量板块使用
		EventBus.getDefault().post(new SaveGiftStateEvent(bundle));
	}
}
