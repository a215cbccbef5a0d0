/*
 * Drives the vertical gift panel: a paged gift grid, a tab bar of send counts, the coin balance,
 * and the send and recharge buttons. EventBus links it to the rest of the room. Gift-list events
 * fill the adapter, tab events from the count grid return a count that restoreTabs places into the
 * tab bar, and the buttons post send, charge or login events. State lives in fields: the chosen
 * gift, the count and its tab index, and the recipient. saveState writes these fields out, and
 * restoreState and restoreData read them back. getContentView must run before the other methods,
 * because they use the views it finds.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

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
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRVerGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.HideGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing.mobilelive.util.NumberFormatUtils;
import com.zaltatro.fanxing.mobilelive.widget.MarqueeTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 竖版礼物面板
 */
public class PersonalGiftTab extends BaseGiftPanel implements View.OnClickListener {

    private TextView sendLabel;
    private MarqueeTextView guestNameView;
    private TextView coinCountView;
    private TextView rechargeView;
    private CustomViewPager giftPager;
    private TextView sendButton;
    private FxNumTabbar numTabbar;
    private GiftStoreCirclePageIndicator pageIndicator;


    /**
     * -1 means no recipient; saveState also maps every non-positive id to -1.
     */
    private long guestId = -1;
    private String guestName;
    /**
     * A gift id from saved state, kept apart from selectedGift so the matching gift can be found
     * once a list is restored.
     */
    private long selectedGiftId = -1;
    private GiftEntity selectedGift;
    private View selectedGiftView; // 当前被选中的礼物View
    private LayoutInflater inflater;
    private CRVerGiftAdapter giftAdapter;

    private LinkedList<FxNumTabbar.TabItem> tabItems;
    /**
     * The number of gifts to send, where -1 means all in. It always matches the tab at tabIndex,
     * except while "more" is being handled.
     */
    private int giftNumber;
    /**
     * The index in tabItems of the highlighted count tab. It is only ever set to a numeric tab or
     * the all-in tab.
     */
    private int tabIndex;
    private long lastGiftLoadTime; // 最后一次加载礼物列表的时间
    private Context context;
    private String allInLabel;

    private FxNumTabbar.ItemClickListener tabClickListener = new FxNumTabbar.ItemClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(int position, String label) {
            // A numeric label becomes the count, the all-in label sets -1, and the fifth built-in
            // label opens the count grid.
            if (LiveUtils.isNumeric(label)) {
                tabIndex = position;
                giftNumber = Integer.parseInt(label);
            } else if (allInLabel.equals(label)) {
                tabIndex = position;
                giftNumber = -1;
            } else if ("\u66f4\u591a".equals(label)) {
                // The tap moved the highlight onto the fifth tab, so it is put back on the last
                // real count, which stays in effect.
                numTabbar.setCurrentItem(tabIndex);
                Bundle data = new Bundle();
                data.putInt("gift_num", giftNumber);
                // Tab id 4 is the same number GiftNumTab passes to its base constructor. The
                // current count goes along under "gift_num" so that grid can mark it.
                EventBus.getDefault().post(new AddGiftTabEvent(4, true, data));
            }
        }
    };

    private CRVerGiftAdapter.VerGiftListener giftSelectListener = new CRVerGiftAdapter.VerGiftListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onGiftClick(View view, GiftEntity gift) {
            // Only one gift view stays highlighted: the previous one is cleared before the new one
            // is marked.
            selectedGift = gift;
            if (selectedGiftView != null) {
                selectedGiftView.setSelected(false);
            }
            selectedGiftView = view;
            selectedGiftView.setSelected(true);
        }
    };

    /**
     * Instantiates a new Personal gift tab.
     *
     * @param context the context
     */
    public PersonalGiftTab(Context context) {
        super(context, 1);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        allInLabel = context.getResources().getString(R.string.fx_kugoulive_gift_all_in);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        giftAdapter = new CRVerGiftAdapter(context, 4, 2);
        giftAdapter.setListener(giftSelectListener);

        // The starting tabs are four fixed counts plus the fifth entry, which restoreTabs keeps at
        // the end when it swaps counts in.
        tabItems = new LinkedList<>();
        FxNumTabbar.TabItem item1 = new FxNumTabbar.TabItem("1");
        FxNumTabbar.TabItem item2 = new FxNumTabbar.TabItem("10");
        FxNumTabbar.TabItem item3 = new FxNumTabbar.TabItem("100");
        FxNumTabbar.TabItem item4 = new FxNumTabbar.TabItem("1314");
        FxNumTabbar.TabItem item5 = new FxNumTabbar.TabItem("\u66f4\u591a");
        tabItems.add(item1);
        tabItems.add(item2);
        tabItems.add(item3);
        tabItems.add(item4);
        tabItems.add(item5);
    }

    @Override
    public View getContentView() {
        // The views are inflated and looked up once, and later calls return the same tree.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_personal_gift_tab, null);
            sendLabel = (TextView) contentView.findViewById(R.id.send_label);
            guestNameView = (MarqueeTextView) contentView.findViewById(R.id.guest_name);
            coinCountView = (TextView) contentView.findViewById(R.id.star_coin_count);
            rechargeView = (TextView) contentView.findViewById(R.id.gift_recharge);
            giftPager = (CustomViewPager) contentView.findViewById(R.id.gift_list);
            sendButton = (TextView) contentView.findViewById(R.id.send_gift_btn);
            numTabbar = (FxNumTabbar) contentView.findViewById(R.id.gift_num_tabbar);
            pageIndicator = (GiftStoreCirclePageIndicator) contentView.findViewById(R.id.indicator);
        }
        return contentView;
    }

    /**
     * 用户信息发生改变，刷新星币数量
     *
     * @param event the event
     */
    public void onEventMainThread(UserInfoChangedEvent event) {
        if (event != null) {
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            if (userInfo != null) {
                // The balance is cast to int before formatting, so any fractional part is dropped
                // from the display.
                coinCountView.setText(NumberFormatUtils.formatCount((int) userInfo.coin));
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
        if (userInfo != null) {
            coinCountView.setText(NumberFormatUtils.formatCount((int) userInfo.coin));
        }
    }

    /**
     * 礼物载入成功，刷新礼物面板
     *
     * @param event the event
     */
    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        if (event != null) {
            switch (event.getCmd()) {
                // Command 10 is handled as a LoadGiftSuccessEvent, and every other command is
                // ignored.
                case 10:
                    LoadGiftSuccessEvent messageEvent = (LoadGiftSuccessEvent) event;
                    ArrayList<GiftEntity> giftList = messageEvent.getGiftList();

                    if (giftList != null && giftList.size() > 0) {
                        // The adapter is refreshed only while attached, but the load time is
                        // recorded either way. A null or empty list changes neither, so the list
                        // still counts as stale.
                        if (attached) {
                            giftAdapter.clearGifts();
                            giftAdapter.addGifts(giftList);
                            giftAdapter.notifyDataSetChanged();
                            // 如果一页能显示完就不显示indicator
                            if (giftList.size() <= giftAdapter.getPageSize()) {
                                pageIndicator.setVisibility(View.INVISIBLE);
                            } else {
                                pageIndicator.setVisibility(View.VISIBLE);
                            }
                        }
                        lastGiftLoadTime = System.currentTimeMillis();
                    }
                    break;
            }
        }
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // The tab bar is rebuilt from tabItems on every attach, so any tab swaps from restoreTabs
        // carry over.
        giftPager.setAdapter(giftAdapter);
        pageIndicator.setViewPager(giftPager);
        numTabbar.setOnTabBarItemClickListener(tabClickListener);
        numTabbar.setItems(tabItems);
        numTabbar.setCurrentItem(tabIndex);
        String tabText = tabItems.get(tabIndex).text;
        // The count is re-derived from the highlighted tab: for example, the tab "100" gives 100,
        // and the all-in label gives -1.
        giftNumber = LiveUtils.isNumeric(tabText) ? Integer.parseInt(tabText) : -1;
        sendButton.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
    }

    @Override
    public void restoreData(Bundle data) {

        // 恢复礼物列表，过期则重新加载
        if (data != null) {
            ArrayList<GiftEntity> giftList = data.getParcelableArrayList("gift_list");
            if (giftList != null) {
                giftAdapter.clearGifts();
                giftAdapter.addGifts(giftList);
                // The chosen gift is kept only while the restored list still offers it.
                GiftEntity offered = null;
                for (GiftEntity gift : giftList) {
                    if (selectedGift != null && gift.getGiftId() == selectedGift.getGiftId()) offered = gift;
                }
                selectedGift = offered;
                // When the adapter's selection differs from the saved id, selectGift looks for the
                // gift in the list, and the adapter is then told the saved id.
                if (giftAdapter.getSelectedGiftId() != selectedGiftId) {
                    selectGift(giftList, selectedGiftId);
                }
                giftAdapter.setSelectedGiftId(selectedGiftId);
                giftAdapter.notifyDataSetChanged();
                if (giftList.size() <= giftAdapter.getPageSize()) {
                    pageIndicator.setVisibility(View.INVISIBLE);
                } else {
                    pageIndicator.setVisibility(View.VISIBLE);
                }
            }
        }

        // lastGiftLoadTime starts at 0, so the first call always asks for a fresh list.
        if (isGiftListStale()) {
            EventBus.getDefault().post(new RequestGiftEvent()); // 重新请求礼物数据
        }
    }

    /**
     * 选择礼物
     *
     * @param giftList the gift list
     * @param giftId   the gift id
     */
    public void selectGift(ArrayList<GiftEntity> giftList, long giftId) {
        // 通过id遍历来找到该Gift对象
        for (GiftEntity gift : giftList) {
            // Only the first match is used. If no gift matches, selectedGift keeps its earlier
            // value.
            if (gift.getGiftId() == giftId) {
                selectedGift = gift;
                break;
            }
        }

        if (selectedGiftView != null) {
            selectedGiftView.setSelected(false);
        }

        //找到该View对象
        View giftView = giftPager.findViewWithTag("gift" + giftId);
        if (giftView != null) {
            selectedGiftView = giftView;
            selectedGiftView.setSelected(true);
        }
    }

    /**
     * 判断礼物加载时间和当前时间间隔是否大于1小时
     *
     * @return the boolean
     */
    public boolean isGiftListStale() {
        // 60 * 60 * 1000 = 3,600,000 ms, so a list loaded more than an hour ago counts as stale.
        if (System.currentTimeMillis() - lastGiftLoadTime > 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    @Override
    public void restoreState(Bundle data) {
        // 自己刷新剩余星币数量
        if (GlobalUser.isLogin()) {
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            coinCountView.setText(NumberFormatUtils.formatCount((int) userInfo.coin));
        } else {
            coinCountView.setText("0");
        }

        if (data != null) {
            // Each key is read only if present, so a partial bundle leaves the other fields as
            // they were.
            if (data.containsKey("selected_giftid")) {
                selectedGiftId = data.getLong("selected_giftid");
            }
            if (data.containsKey("selected_guestid")) {
                guestId = data.getLong("selected_guestid");
            }
            if (data.containsKey("guest_name")) {
                guestName = data.getString("guest_name");
                if (TextUtils.isEmpty(guestName)) { // 没有接收者名字时隐藏
                    sendLabel.setVisibility(View.GONE);
                    guestNameView.setVisibility(View.GONE);
                } else {
                    sendLabel.setVisibility(View.VISIBLE);
                    guestNameView.setVisibility(View.VISIBLE);
                    guestNameView.setText(guestName);
                }
            }
        }
    }

    @Override
    public void restoreTabs(Bundle data) {
        if (data == null) {
            return;
        }

        // The count arrives as a long, as GiftNumTab writes it. giftNumber takes it even when no
        // tab matches.
        int num = (int) data.getLong("gift_num");
        giftNumber = num;
        boolean inTabs = false;
        for (int i = 0; i < tabItems.size(); i++) {
            String label = tabItems.get(i).text;
            if (LiveUtils.isNumeric(label)) {
                if (Integer.parseInt(label) == num) {
                    tabIndex = i;
                    numTabbar.setCurrentItem(tabIndex);
                    inTabs = true;
                    break;
                }
            } else if (num == -1 && allInLabel.equals(label)) {
                tabIndex = i;
                numTabbar.setCurrentItem(tabIndex);
                inTabs = true;
                break;
            }
        }

        // When no tab matches, the fourth-of-five tab is dropped and the new count goes in at
        // index 1. For example, 520 turns [1, 10, 100, 1314, fifth label] into [1, 520, 10, 100,
        // fifth label], keeping five tabs with the fifth label last.
        if (!inTabs) {
            FxNumTabbar.TabItem newTab;
            if (num == -1) {
                newTab = new FxNumTabbar.TabItem(allInLabel);
            } else {
                newTab = new FxNumTabbar.TabItem("" + num);
            }
            tabItems.remove(tabItems.size() - 2);
            tabItems.add(1, newTab);
            tabIndex = 1;

            numTabbar.setItems(tabItems);
            numTabbar.setCurrentItem(tabIndex);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.send_gift_btn) {
            if (!GlobalUser.isLogin()) {
                EventBus.getDefault().post(new LoginInEvent());
            } else {
                if (selectedGift == null) {
                    ToastUtils.show(context, "请选择赠送礼物");
                    return;
                }

                int sendNum = giftNumber;

                if (giftNumber == -1) { // ALL In
                    // All in sends as many gifts as the balance covers, rounded down. For example,
                    // a balance of 250 at a price of 100 sends 2, and a price above the balance
                    // gives 0 and suggests a top-up.
                    sendNum = (int) (GlobalUser.getUserInfo().coin / selectedGift.getGiftPrice());
                    if (sendNum == 0) {
                        EventBus.getDefault().post(new CRSuggestChargeEvent());
                        return;
                    }
                } else {
                    // For example, 10 gifts at 100 each cost 1000, so a balance of 999 leads to
                    // the top-up suggestion and nothing is sent.
                    double cost = giftNumber * selectedGift.getGiftPrice();
                    if (Double.compare(GlobalUser.getUserInfo().coin, cost) < 0) {
                        EventBus.getDefault().post(new CRSuggestChargeEvent());
                        return;
                    }
                }

                // The resolved count is sent, never -1, and the panel is hidden right after.
                EventBus.getDefault().post(new CRSendGiftEvent(guestId, sendNum, selectedGift.getGiftId()));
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
        // A missing gift or a non-positive recipient is saved as -1. For example, guestId 0 is
        // saved as -1.
        long giftId = selectedGift != null ? selectedGift.getGiftId() : -1;
        long tmpGuestId = guestId > 0 ? guestId : -1;
        Bundle bundle = new Bundle();
        bundle.putLong("selected_guestid", tmpGuestId);
        bundle.putLong("selected_giftid", giftId);
        bundle.putString("guest_name", guestName);
        bundle.putLong("gift_num", giftNumber);
        EventBus.getDefault().post(new SaveGiftStateEvent(bundle));
    }
}
