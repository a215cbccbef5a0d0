/*
 * Drives a gift panel for one guest: a paged gift grid from CRVerGiftAdapter, a bar of count tabs,
 * the user's coin balance, and send and recharge buttons. restoreState fills in the guest, the
 * preselected gift id and the balance. applyData loads a gift list from its bundle and requests a
 * reload when the last successful load is over an hour old, and the cmd-10 event delivers reloaded
 * lists. The chosen count lives in selectedNum and its tab in selectedIndex; the tab clicks,
 * updateGiftNum and bindViews keep the two in step. Sending checks login, a selected gift and the
 * balance, then posts a send event and hides the panel.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRVerGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.ChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.HideGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import com.zaltatro.fanxing.R;

public class PersonalGiftTab extends BaseGiftTab implements View.OnClickListener, CRVerGiftAdapter.OnGiftSelectedListener {
    private Context context;
    private LayoutInflater inflater;
    private TextView guestNameText;
    private TextView coinCountText;
    private TextView rechargeText;
    private CustomViewPager giftPager;
    private TextView sendGiftButton;
    private FxNumTabbar numTabbar;
    private GiftStoreCirclePageIndicator pageIndicator;
    private CRVerGiftAdapter giftAdapter;
    /**
     * Set by the adapter's callback or by findSelectedGift matching giftId. It is null until
     * either happens, and sending stops with a toast while it is null.
     */
    private GiftEntity selectedGift;
    // 选择的礼物数量
    private int selectedNum;
    /**
     * 选择礼物数量所在位置
     */
    private int selectedIndex;
    /**
     * Count tab labels in display order, starting as 1, 10, 100, 1314 and "更多"; updateGiftNum can
     * put a custom count at index 1. selectedNum is the count to send, or -1 for all-in, and
     * selectedIndex is the tab highlighted for it.
     */
    private LinkedList<FxNumTabbar.TabItem> numTabs;
    private String allInLabel;
    // 请求礼物最后时间
    private long lastLoadTime;
    /**
     * Stays -1 until restoreState reads "selected_guestid"; giftId likewise stays -1 until
     * "selected_giftid" arrives.
     */
    private long guestId = -1;
    private long giftId = -1;
    private String guestName;

    public PersonalGiftTab(Context context) {
        super(context, 1);
        this.context = context;
        allInLabel = context.getResources().getString(ResourceIds.StringIds.fx_kugoulive_gift_all_in);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        giftAdapter = new CRVerGiftAdapter(context, 4, 2);
        // Gift taps in the pager reach this tab through onGiftSelected.
        giftAdapter.setOnGiftSelectedListener(this);
        numTabs = new LinkedList<>();
        FxNumTabbar.TabItem tab1 = new FxNumTabbar.TabItem("1");
        FxNumTabbar.TabItem tab2 = new FxNumTabbar.TabItem("10");
        FxNumTabbar.TabItem tab3 = new FxNumTabbar.TabItem("100");
        FxNumTabbar.TabItem tab4 = new FxNumTabbar.TabItem("1314");
        FxNumTabbar.TabItem tab5 = new FxNumTabbar.TabItem("更多");
        numTabs.add(tab1);
        numTabs.add(tab2);
        numTabs.add(tab3);
        numTabs.add(tab4);
        numTabs.add(tab5);
    }

    @Override
    public View createView() {
        // Inflated once and reused; bindViews relies on the views found here.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_personal_gift_tab, null);
            guestNameText = (TextView) contentView.findViewById(R.id.guest_name);
            coinCountText = (TextView) contentView.findViewById(R.id.star_coin_count);
            rechargeText = (TextView) contentView.findViewById(R.id.gift_recharge);
            giftPager = (CustomViewPager) contentView.findViewById(R.id.gift_list);
            sendGiftButton = (TextView) contentView.findViewById(R.id.send_gift_btn);
            numTabbar = (FxNumTabbar) contentView.findViewById(R.id.gift_num_tabbar);
            pageIndicator = (GiftStoreCirclePageIndicator) contentView.findViewById(R.id.indicator);
        }
        return contentView;
    }

    /**
     * The balance is shown truncated to whole coins, so 12.9 displays as "12".
     */
    public void onEventMainThread(UserInfoChangedEvent event) {
        if (event != null) {
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            coinCountText.setText("" + (int) userInfo.coin);
        }
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        if (event != null) {
            switch (event.getCmd()) {
                // 礼物列表加载成功
                case 10:
                    // Cmd 10 marks the gift-list-loaded event, so the cast holds for it.
                    LoadGiftSuccessEvent giftEvent = (LoadGiftSuccessEvent) event;
                    ArrayList<GiftEntity> giftList = giftEvent.getGiftList();
                    // An empty or missing list keeps the current gifts and leaves lastLoadTime
                    // unchanged, so the next applyData still asks for a reload.
                    if (giftList != null && giftList.size() > 0) {
                        giftAdapter.setGiftList(giftList);
                        giftAdapter.notifyDataSetChanged();
                        lastLoadTime = System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void bindViews(View view) {
        giftPager.setAdapter(giftAdapter);
        pageIndicator.setViewPager(giftPager);
        numTabbar.setOnTabBarItemClickListener(tabClickListener);
        numTabbar.setItems(numTabs);
        // selectedIndex survives rebuilding the view, so the previous choice is highlighted again.
        // It starts at 0, the "1" tab, which sets selectedNum to 1.
        numTabbar.setCurrentItem(selectedIndex);
        // Keeps the count in step with the highlighted tab; a non-numeric (all-in) tab keeps the
        // current count.
        if (ErrorHelper.isNumeric(numTabs.get(selectedIndex).label)) {
            selectedNum = Integer.parseInt(numTabs.get(selectedIndex).label);
        }
        sendGiftButton.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
    }

    private FxNumTabbar.OnTabItemClickListener tabClickListener = new FxNumTabbar.OnTabItemClickListener() {
        @Override
        public void onItemClick(int pos, String label) {
            // 几个固定数字的tab处理
            if (ErrorHelper.isNumeric(label)) {
                // On a numeric tab, the label itself is the count.
                selectedIndex = pos;
                selectedNum = Integer.parseInt(label);
            } else if (allInLabel.equals(label)) { // All in
                selectedIndex = pos;
                // -1 marks all-in; the real count is worked out from the balance at send time.
                selectedNum = -1;
            } else if ("更多".equals(label)) {
                // Puts the highlight back on the current count's tab, because "更多" opens another
                // tab rather than being a count itself.
                numTabbar.setCurrentItem(selectedIndex);
                Bundle bundle = new Bundle();
                // Passes the current count (-1 for all-in) under "gift_num", the key
                // GiftNumGridTab.applyData matches its cells against.
                bundle.putInt("gift_num", selectedNum);
                // 3 is the number GiftNumGridTab passes to its base constructor.
                EventBus.getDefault().post(new AddGiftTabEvent(3, true, bundle));
            }
        }
    };


    @Override
    public void applyData(Bundle data) {
        if (data != null) {
            // The list arrives under "gift_list" as parcelables; a bundle without it leaves the
            // adapter as it is.
            ArrayList<GiftEntity> giftList = data.getParcelableArrayList("gift_list");
            if (giftList != null) {
                // Runs before the list is handed over, so selectedGift becomes the entry in this
                // new list that has the restored giftId.
                findSelectedGift(giftList);
                giftAdapter.setGiftList(giftList);
                giftAdapter.setSelectedGiftId(giftId);
                giftAdapter.notifyDataSetChanged();
            }
        }
        // Checked on every call, whether or not a list came in; a reload ends in the cmd-10 event,
        // which refreshes lastLoadTime.
        if (isDataStale()) {
            EventBus.getDefault().post(new RequestGiftEvent());
        }
    }

    private void findSelectedGift(ArrayList<GiftEntity> giftList) {
        // The first gift with a matching id wins; with no match, selectedGift keeps its earlier
        // value.
        for (GiftEntity giftEntity : giftList) {
            if (giftEntity.getGiftId() == giftId) {
                selectedGift = giftEntity;
                break;
            }
        }
    }


    // 距上次加载超过一小时
    public boolean isDataStale() {
        // lastLoadTime starts at 0, so this is true until a load succeeds; after that it turns
        // true again 3600000 ms, one hour, later.
        return System.currentTimeMillis() - lastLoadTime > 3600000L;
    }

    @Override
    public void restoreState(Bundle data) {
        // When logged out, "0" is shown instead of reading the user info.
        if (GlobalUser.isLogin()) {
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            coinCountText.setText("" + (int) userInfo.coin);
        } else {
            coinCountText.setText("0");
        }
        if (data != null) {
            // Each key overrides its field only when present; missing keys keep the previous
            // guest, gift id and name.
            if (data.containsKey("selected_giftid")) {
                giftId = data.getLong("selected_giftid");
            }
            if (data.containsKey("selected_guestid")) {
                guestId = data.getLong("selected_guestid");
            }
            if (data.containsKey("guest_name")) {
                guestName = data.getString("guest_name");
                guestNameText.setText(guestName);
            }

        }
    }

    @Override
    public void updateGiftNum(Bundle bundle) {
        if (bundle != null) {
            // Read as a generic Number so that both the int put by the grid and keypad tabs and
            // the long written by saveState work; anything else becomes 0.
            Object numValue = bundle.get("gift_num");
            int num = numValue instanceof Number ? ((Number) numValue).intValue() : 0;
            selectedNum = num;
            boolean findTab = false;
            // Looks for an existing tab for the count: a numeric tab with the same value, or the
            // all-in tab when num is -1.
            for (int i = 0; i < numTabs.size(); i++) {
                String label = numTabs.get(i).label;
                if (ErrorHelper.isNumeric(label)) {
                    int tabNum = Integer.parseInt(label);
                    if (tabNum == num) {
                        selectedIndex = i;
                        findTab = true;
                        numTabbar.setCurrentItem(selectedIndex);
                        break;
                    } else {
                        continue;
                    }
                } else if (num == -1 && allInLabel.equals(label)) {
                    // Points selectedIndex at the all-in tab.
                    selectedIndex = i;
                    findTab = true;
                    numTabbar.setCurrentItem(selectedIndex);
                    break;
                }
            }
            if (!findTab) { // 没有找到对应的选中Tab项
                FxNumTabbar.TabItem tabItem;
                if (num == -1) {
                    tabItem = new FxNumTabbar.TabItem("All in");
                } else {
                    tabItem = new FxNumTabbar.TabItem("" + num);
                }
                // Drops the second-to-last tab and puts the new count at index 1, so there are
                // still five tabs with "更多" last. For example, 1, 10, 100, 1314, 更多 with 520
                // becomes 1, 520, 10, 100, 更多, and a later 66 removes 100 to give 1, 66, 520, 10,
                // 更多.
                numTabs.remove(numTabs.size() - 2);
                numTabs.add(1, tabItem);
                selectedIndex = 1;
                // The whole list is handed to the tab bar again so it shows the new label.
                numTabbar.setItems(numTabs);
                numTabbar.setCurrentItem(selectedIndex);
            }
        }
    }

    @Override
    public void onGiftSelected(GiftEntity item) {
        selectedGift = item;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_gift_btn) {// 发送礼物
            // Login is checked first; a logged-out tap only posts a login request.
            if (!GlobalUser.isLogin()) {
                EventBus.getDefault().post(new LoginInEvent());
            } else {
                if (selectedGift == null) {
                    ToastUtils.show(context, "请选择赠送礼物");
                } else {
                    // 送 all in 礼物
                    int giftNum = selectedNum;
                    // For all-in, the count is the whole number of gifts the balance covers: 250
                    // coins at price 30 gives 8. A balance below one gift's price gives 0, which
                    // suggests charging instead of sending.
                    if (giftNum == -1) {
                        double total = GlobalUser.getUserInfo().coin;
                        int num = (int) (total / selectedGift.getGiftPrice());
                        if (num == 0) {
                            EventBus.getDefault().post(new CRSuggestChargeEvent());
                            return;
                        }
                        giftNum = num;
                    } else {
                        // For a fixed count, the full cost must not exceed the balance. Ten gifts
                        // at 30 cost 300, which 250 coins cannot cover, so charging is suggested
                        // and nothing is sent.
                        double total = selectedGift.getGiftPrice() * selectedNum;
                        if (Double.compare(GlobalUser.getUserInfo().coin, total) < 0) {
                            // 提示用户充值
                            EventBus.getDefault().post(new CRSuggestChargeEvent());
                            return;
                        }
                    }
                    // giftNum is either the computed all-in count or the fixed one; the panel is
                    // hidden right after the send event.
                    EventBus.getDefault().post(new CRSendGiftEvent(guestId, giftNum, selectedGift.getGiftId()));
                    EventBus.getDefault().post(new HideGiftPanelEvent());
                }
            }
        } else if (id == R.id.gift_recharge) { // 充值
            // Recharge also needs the user to be logged in first.
            if (!GlobalUser.isLogin()) {
                EventBus.getDefault().post(new LoginInEvent());
            } else {
                EventBus.getDefault().post(new ChargeEvent());
            }
        }
    }

    @Override
    public void saveState() {
        // -1 is saved when no gift is selected or the guest id is not above 0.
        long selectedGiftId = -1;
        long tempGuestId = -1;
        if (selectedGift != null) {
            selectedGiftId = selectedGift.getGiftId();
        }
        if (guestId > 0) {
            tempGuestId = guestId;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("selected_guestid", tempGuestId);
        bundle.putLong("selected_giftid", selectedGiftId);
        bundle.putString("guest_name", guestName);
        // Stored with putLong; updateGiftNum accepts an int or a long.
        bundle.putLong("gift_num", selectedNum);
        // The state leaves this tab only through this event; restoreState and updateGiftNum read
        // the same keys back.
        EventBus.getDefault().post(new SaveGiftStateEvent(bundle));
    }
}
