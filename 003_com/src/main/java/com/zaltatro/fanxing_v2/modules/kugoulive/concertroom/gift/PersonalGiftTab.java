/*
 * Runs the panel where a user picks a gift and a count and sends it to a guest. The gift pager is
 * fed by LoadGiftSuccessEvent or by the gift_list passed to onCreateState, and a tab bar of counts
 * sets giftNum, where -1 means all in. onRestoreState and onSaveState carry the selected gift,
 * guest id, guest name and count through Bundles. onResumeState maps a returned count back onto a
 * tab, inserting one if needed. Sending checks login, selection and coin balance before posting
 * CTSendGiftEvent and HideGiftPanelEvent. getContentView must run first because it assigns every
 * view field.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.CTVerGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.HideGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing.mobilelive.util.NumberFormatUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing.mobilelive.widget.MarqueeTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

public class PersonalGiftTab extends BasePanel implements View.OnClickListener {

	private TextView sendLabel;
	private MarqueeTextView guestNameView;
	private TextView coinCount;
	private TextView rechargeButton;
	private CustomViewPager giftPager;
	private TextView sendButton;
	private FxNumTabbar tabbar;
	private GiftStoreCirclePageIndicator pageIndicator;
	private Context context;
	private LayoutInflater inflater;

	private CTVerGiftAdapter adapter;
	/**
	 * Count tabs in display order. The list always holds five items with 更多 last, because
	 * onResumeState removes one tab before it inserts one.
	 */
	private LinkedList<FxNumTabbar.TabItem> tabs;
	private String allInLabel;

	/**
	 * Milliseconds of the last non-empty gift load. It is 0 until then, so isGiftListStale is true
	 * on first use.
	 */
	private long lastLoadTime;

	private GiftEntity selectedGift;
	private View selectedView;

	/**
	 * selectedTabIndex and giftNum describe the current count choice; giftNum is a count parsed
	 * from a numeric tab, or -1 for all in.
	 */
	private int selectedTabIndex;
	private int giftNum;

	/**
	 * -1 means no guest id has been restored; giftId below uses the same value.
	 */
	private long guestId = -1L;
	private String guestName;

	private long giftId = -1L;

	private FxNumTabbar.ItemClickListener tabListener = new FxNumTabbar.ItemClickListener()
	{
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(int position, String text) {
			// Numeric tabs set the count directly, so tapping 100 makes giftNum 100.
			if (LiveUtils.isNumeric(text)) {
				PersonalGiftTab.this.selectedTabIndex = position;
				PersonalGiftTab.this.giftNum = Integer.parseInt(text);
			} else if (PersonalGiftTab.this.allInLabel.equals(text)) {
				PersonalGiftTab.this.selectedTabIndex = position;
				PersonalGiftTab.this.giftNum = -1;
			} else {
				if (!("更多".equals(text)))
					return;

				// The bar goes back to the previous tab so 更多 never stays selected. The current
				// count goes with AddGiftTabEvent id 4, the same value GiftNumTab passes to
				// BasePanel.
				PersonalGiftTab.this.tabbar
						.setCurrentItem(PersonalGiftTab.this.selectedTabIndex);
				Bundle params = new Bundle();
				params.putInt("gift_num", PersonalGiftTab.this.giftNum);
				EventBus.getDefault()
						.post(new AddGiftTabEvent(4, true, params));
			}
		}
	};

	private CTVerGiftAdapter.VerGiftSelectListener giftSelectListener = new CTVerGiftAdapter.VerGiftSelectListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onGiftSelected(View itemView, GiftEntity gift) {
			// Only one item view stays selected: the previous one is cleared before the new one is
			// marked.
			PersonalGiftTab.this.selectedGift = gift;

			if (PersonalGiftTab.this.selectedView != null) {
				PersonalGiftTab.this.selectedView.setSelected(false);
			}

			PersonalGiftTab.this.selectedView = itemView;
			itemView.setSelected(true);
		}
	};

	public PersonalGiftTab(Context context) {
		super(context, 1);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		this.allInLabel = context.getResources().getString(
				R.string.fx_kugoulive_gift_all_in);
		this.inflater = (LayoutInflater) this.context
				.getSystemService("layout_inflater");
		this.adapter = new CTVerGiftAdapter(this.context,
				4, 2);
		this.adapter.setSelectListener(this.giftSelectListener);
		this.tabs = new LinkedList<FxNumTabbar.TabItem>();

		FxNumTabbar.TabItem tab1 = new FxNumTabbar.TabItem("1");
		FxNumTabbar.TabItem tab10 = new FxNumTabbar.TabItem("10");
		FxNumTabbar.TabItem tab100 = new FxNumTabbar.TabItem("100");
		FxNumTabbar.TabItem tab1314 = new FxNumTabbar.TabItem("1314");
		FxNumTabbar.TabItem tabMore = new FxNumTabbar.TabItem("更多");
		this.tabs.add(tab1);
		this.tabs.add(tab10);
		this.tabs.add(tab100);
		this.tabs.add(tab1314);
		this.tabs.add(tabMore);
	}

	@Override
	public View getContentView() {
		// Inflates once and caches the result in the inherited view field.
		if (this.view == null) {
			this.view = this.inflater
					.inflate(R.layout.fx_kugoulive_chatroom_vertical_personal_gift_tab, null);
			this.sendLabel = ((TextView) this.view
					.findViewById(R.id.send_label));
			this.guestNameView = ((MarqueeTextView) this.view
					.findViewById(R.id.guest_name));
			this.coinCount = ((TextView) this.view
					.findViewById(R.id.star_coin_count));
			this.rechargeButton = ((TextView) this.view
					.findViewById(R.id.gift_recharge));
			this.giftPager = ((CustomViewPager) this.view
					.findViewById(R.id.gift_list));
			this.sendButton = ((TextView) this.view
					.findViewById(R.id.send_gift_btn));
			this.tabbar = ((FxNumTabbar) this.view
					.findViewById(R.id.gift_num_tabbar));
			this.pageIndicator = ((GiftStoreCirclePageIndicator) this.view
					.findViewById(R.id.indicator));
		}

		return this.view;
	}

	/**
	 * Refreshes the balance on a user info change, and does nothing when no user info is
	 * available.
	 */
	public void onEventMainThread(UserInfoChangedEvent event) {
		if (event != null) {
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			if (userInfo != null)
				this.coinCount.setText(CoinUtils
						.formatCoins((int) userInfo.coin));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FxUserInfoEntity userInfo = GlobalUser.getUserInfo();

		if (userInfo != null)
			this.coinCount.setText(CoinUtils
					.formatCoins((int) userInfo.coin));
	}

	@Override
	public void onEventMainThread(KugouLiveEvent event) {
		if (event == null)
			return;

		// Only command 10 is handled, and its event is cast to LoadGiftSuccessEvent.
		switch (event.getCmd()) {
		case 10:
			LoadGiftSuccessEvent evt = (LoadGiftSuccessEvent) event;
			ArrayList<GiftEntity> list = evt.getGiftList();

			if ((list != null) && (list.size() > 0)) {
				// While hidden the adapter is left unchanged, but the load time is still recorded
				// below.
				if (this.shown) {
					this.adapter.clearGifts();
					this.adapter.addGifts(list);
					this.adapter.notifyDataSetChanged();

					// The indicator is set INVISIBLE (4) when every gift fits on one page and
					// VISIBLE (0) otherwise.
					if (list.size() <= this.adapter.getPageSize())
						this.pageIndicator.setVisibility(4);
					else {
						this.pageIndicator.setVisibility(0);
					}

				}

				this.lastLoadTime = System.currentTimeMillis();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onViewAttached(View view) {
		super.onViewAttached(view);
		this.giftPager.setAdapter(this.adapter);
		this.pageIndicator.setViewPager(this.giftPager);
		this.tabbar.setOnTabBarItemClickListener(this.tabListener);
		this.tabbar.setItems(this.tabs);
		// Restores the bar to the last chosen tab, whose text may have been inserted by
		// onResumeState.
		this.tabbar.setCurrentItem(this.selectedTabIndex);
		// A numeric tab at selectedTabIndex is parsed; an all-in tab there maps to -1.
		String selectedText = this.tabs.get(this.selectedTabIndex).text;
		this.giftNum = LiveUtils.isNumeric(selectedText) ? Integer
				.parseInt(selectedText) : -1;

		this.sendButton.setOnClickListener(this);
		this.rechargeButton.setOnClickListener(this);
	}

	@Override
	public void onCreateState(Bundle params) {
		if (params != null) {
			ArrayList giftList = params.getParcelableArrayList("gift_list");
			if (giftList != null) {
				this.adapter.clearGifts();
				this.adapter.addGifts(giftList);

				// When the adapter's selected id differs from the restored giftId, selectedGift
				// and the highlighted view move to that gift before the adapter is given the id.
				if (this.adapter.getSelectedGiftId() != this.giftId) {
					selectGiftById(giftList, this.giftId);
				}

				this.adapter.setSelectedGiftId(this.giftId);
				this.adapter.notifyDataSetChanged();

				if (giftList.size() <= this.adapter.getPageSize())
					this.pageIndicator.setVisibility(4);
				else {
					this.pageIndicator.setVisibility(0);
				}
			}
		}

		// Runs even when params is null. Before any load lastLoadTime is 0, so the first call
		// always posts RequestGiftEvent.
		if (isGiftListStale())
			EventBus.getDefault().post(new RequestGiftEvent());
	}

	/**
	 * Sets selectedGift to the first gift with this id and keeps the old value if none matches. A
	 * view is highlighted only if the pager already holds a child tagged gift plus the id.
	 */
	public void selectGiftById(ArrayList<GiftEntity> giftList,
			long giftId) {
		for (GiftEntity entity : giftList) {
			if (entity.getGiftId() == giftId) {
				this.selectedGift = entity;
				break;
			}
		}

		if (this.selectedView != null) {
			this.selectedView.setSelected(false);
		}

		View itemView = this.giftPager
				.findViewWithTag("gift" + giftId);
		if (itemView != null) {
			this.selectedView = itemView;
			this.selectedView.setSelected(true);
		}
	}

	// the gift list is reloaded when it is older than one hour
	public boolean isGiftListStale() {
		// A list loaded 3,600,001 ms ago is stale, while one loaded exactly 3,600,000 ms ago is
		// not.
		long dur = System.currentTimeMillis() - this.lastLoadTime;
		return (dur > 3600000L);
	}

	@Override
	public void onRestoreState(Bundle params) {
		// A logged-out user sees a balance of 0.
		if (GlobalUser.isLogin()) {
			FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
			this.coinCount.setText(CoinUtils
					.formatCoins((int) userInfo.coin));
		} else {
			this.coinCount.setText("0");
		}

		if (params != null) {
			// Each key is applied only when present, so a Bundle without a key keeps the current
			// value.
			if (params.containsKey("selected_giftid")) {
				this.giftId = params.getLong("selected_giftid");
			}

			if (params.containsKey("selected_guestid")) {
				this.guestId = params.getLong("selected_guestid");
			}
			if (params.containsKey("guest_name")) {
				this.guestName = params.getString("guest_name");
				// A null or empty name hides both the label and the name (GONE, 8).
				if (TextUtils.isEmpty(this.guestName)) {
					this.sendLabel.setVisibility(8);
					this.guestNameView.setVisibility(8);
				} else {
					this.sendLabel.setVisibility(0);
					this.guestNameView.setVisibility(0);
					this.guestNameView.setText(this.guestName);
				}
			}
		}
	}

	@Override
	public void onResumeState(Bundle params) {
		if (params != null) {
			boolean foundItem = false;
			Object numValue = params.get("gift_num");
			// Reading as Number accepts a count stored with putInt, as the 更多 tab does, or with
			// putLong, as onSaveState does; any other type gives 0.
			int giftNum = numValue instanceof Number ? ((Number) numValue).intValue() : 0;
			this.giftNum = giftNum;

			for (int i = 0; i < this.tabs.size(); ++i) {
				String text = this.tabs.get(i).text;
				if (LiveUtils.isNumeric(text)) {
					if (Integer.parseInt(text) == giftNum) {
						this.selectedTabIndex = i;
						this.tabbar.setCurrentItem(this.selectedTabIndex);
						foundItem = true;
						break;
					}

				} else if ((giftNum == -1) && (this.allInLabel.equals(text))) {
					this.selectedTabIndex = i;
					this.tabbar.setCurrentItem(this.selectedTabIndex);
					foundItem = true;
					break;
				}
			}

			// no tab holds this count yet: insert it as the second tab
			if (!(foundItem)) {
				FxNumTabbar.TabItem item = null;

				if (giftNum == -1)
					item = new FxNumTabbar.TabItem(this.allInLabel);
				else {
					item = new FxNumTabbar.TabItem("" + giftNum);
				}

				// Removing the second-to-last tab keeps five tabs with 更多 last. For example
				// 1,10,100,1314,更多 with count 520 becomes 1,520,10,100,更多, and a later 66 gives
				// 1,66,520,10,更多.
				this.tabs.remove(this.tabs.size() - 2);
				this.tabs.add(1, item);
				this.selectedTabIndex = 1;
				this.tabbar.setItems(this.tabs);
				this.tabbar.setCurrentItem(this.selectedTabIndex);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.send_gift_btn) {
			if (!(GlobalUser.isLogin()))
				EventBus.getDefault().post(new LoginInEvent());
			else if (this.selectedGift == null) {
				ToastUtils.show(this.context, "请选择赠送礼物");
			} else {
				int num = this.giftNum;

				// -1 means "all in": send as many as the coins allow
				if (num == -1) {
					FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
					// Integer division counts whole gifts, so 250 coins at price 100 sends 2. A
					// balance below one gift gives 0, which asks for a recharge instead.
					num = (int) (userInfo.coin / this.selectedGift
							.getGiftPrice());

					if (num == 0) {
						EventBus.getDefault().post(
								new CTSuggestChargeEvent());
						return;
					}
				} else {
					// Total cost is price times count, so price 10 and count 100 needs 1000 coins.
					// A smaller balance asks for a recharge and nothing is sent.
					double coin = this.selectedGift.getGiftPrice()
							* this.giftNum;
					FxUserInfoEntity userInfo = GlobalUser.getUserInfo();

					int result = Double.compare(userInfo.coin, coin);

					if (result < 0) {
						EventBus.getDefault().post(
								new CTSuggestChargeEvent());
						return;
					}
				}

				// The event carries num, which for all in is the computed count and not -1.
				EventBus.getDefault().post(
						new CTSendGiftEvent(this.guestId, num, this.selectedGift
								.getGiftId()));
				EventBus.getDefault().post(new HideGiftPanelEvent());
			}
		} else if (id == R.id.gift_recharge)
			if (!(GlobalUser.isLogin()))
				EventBus.getDefault().post(new LoginInEvent());
			else
				EventBus.getDefault().post(new CTChargeEvent());
	}

	@Override
	public void onSaveState() {
		// Without a selected gift -1 is saved, and a guest id of 0 or less is also saved as -1.
		long gid = (this.selectedGift) != null ? this.selectedGift
				.getGiftId() : -1L;
		long godId = (this.guestId > 0L) ? this.guestId : -1L;
		Bundle bundle = new Bundle();
		bundle.putLong("selected_guestid", godId);
		bundle.putLong("selected_giftid", gid);
		bundle.putString("guest_name", this.guestName);
		// The count is saved with putLong, which onResumeState reads back through Number.
		bundle.putLong("gift_num", this.giftNum);
		EventBus.getDefault()
				.post(new SaveGiftStateEvent(bundle));
	}
}
