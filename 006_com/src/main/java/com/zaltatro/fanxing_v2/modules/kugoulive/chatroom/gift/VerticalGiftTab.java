/*
 * Portrait gift panel with a pager of gifts, a horizontal guest list, a quantity tab bar, and send
 * and recharge buttons. createView inflates and caches the views, so it must come before
 * bindViews, restoreState and applyData, which all use them. Gift and guest lists arrive in the
 * applyData bundle or through load events, and a reload is requested when the last successful load
 * is over an hour old. Selected guest, gift and quantity come in through restoreState and
 * updateGiftNum and go out through saveState's SaveGiftStateEvent. Sending checks login, guest,
 * gift and coin balance before it posts CRSendGiftEvent and hides the panel.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.widget.CircleImage;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRVerGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.VerticalGiftGuestAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.ChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.HideGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestTalkShowGuestEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxHorizontalListView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import com.zaltatro.fanxing.R;

public class VerticalGiftTab extends BaseGiftTab implements View.OnClickListener, AdapterView.OnItemClickListener,
        CRVerGiftAdapter.OnGiftSelectListener, VerticalGiftGuestAdapter.VerticalGiftGuestListener {
    private Context context;
    private LayoutInflater inflater;
    private TextView nameText;
    private TextView coinText;
    private TextView rechargeText;
    private CustomViewPager giftPager;
    private FxHorizontalListView guestList;
    private TextView sendButton;
    private FxNumTabbar numTabbar;
    private GiftStoreCirclePageIndicator pageIndicator;

    private CRVerGiftAdapter giftAdapter;
    private VerticalGiftGuestAdapter guestAdapter;
    /**
     * When this label is chosen, selectedNum becomes -1, which onClick treats as spending all
     * coins.
     */
    private String allInLabel;

    /**
     * -1 means no guest is selected. onClick refuses to send while the id is 0 or less.
     */
    private long selectedGuestId = -1L; //选中的嘉宾ID
    private long selectedGiftId = -1L; //选中礼物的ID
    /**
     * This object is what gets sent. selectedGiftId is only the restored id that selectGift and
     * the adapter match against.
     */
    private GiftEntity selectedGift; //选中的礼物
    private String guestName = ""; //选中嘉宾的名字
    private View currentItemView;

    /**
     * Starts as "1", "10", "100", "1314", "更多". updateGiftNum can swap entries but always leaves
     * five items with "更多" last.
     */
    private LinkedList<FxNumTabbar.TabItem> tabItems;
    /**
     * The default 0 selects the "1" tab, so a fresh panel sends one gift.
     */
    private int selectedTabIndex; //选中的数量索引
    private int selectedNum; //当前选中的数量

    /**
     * Both times start at 0, so the first applyData always requests gifts and guests.
     */
    private long lastLoadTime; //上次加载数据的时间
    private long lastGuestLoadTime; //上次加载嘉宾的时间

    public VerticalGiftTab(Context context) {
        super(context, 2);
        this.context = context;
        this.allInLabel = context.getResources().getString(ResourceIds.StringIds.fx_kugoulive_gift_all_in);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        giftAdapter = new CRVerGiftAdapter(context, 4, 1);
        giftAdapter.setOnGiftSelectListener(this);
        guestAdapter = new VerticalGiftGuestAdapter(context);
        guestAdapter.setOnGuestClickListener(this);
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
    public View createView() {
        if(contentView == null) {
            contentView = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_comm_gift_tab, null);
            nameText = (TextView) contentView.findViewById(R.id.guest_name);
            coinText = (TextView) contentView.findViewById(R.id.star_coin_count);
            rechargeText = (TextView) contentView.findViewById(R.id.gift_recharge);
            giftPager = (CustomViewPager) contentView.findViewById(R.id.gift_list);
            guestList = (FxHorizontalListView) contentView.findViewById(R.id.talkShowGuest);
            sendButton = (TextView) contentView.findViewById(R.id.send_gift_btn);
            numTabbar = (FxNumTabbar) contentView.findViewById(R.id.gift_num_tabbar);
            pageIndicator = (GiftStoreCirclePageIndicator) contentView.findViewById(R.id.indicator);
        }
        return contentView;
    }

    public void onEventMainThread(UserInfoChangedEvent event) {
        if(event != null) {
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            if (userInfo != null) {
                // The coin balance is cut down to an int for display, so 12.9 shows as "12".
                coinText.setText("" + (int) userInfo.coin);
            }
        }
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        if(event != null) {
            switch (event.getCmd()) {
                case 10:
                    LoadGiftSuccessEvent giftListEvent = (LoadGiftSuccessEvent) event;
                    ArrayList<GiftEntity> list = giftListEvent.getGiftList();
                    // Only a non-empty list replaces the gifts and resets lastLoadTime. An empty
                    // result keeps the old list and leaves the load stale, so the next applyData
                    // asks again.
                    if(list != null  && list.size() > 0) {
                        giftAdapter.setGifts(list);
                        giftAdapter.notifyDataSetChanged();
                        lastLoadTime = System.currentTimeMillis();
                    }
                    break;
                case 18:
                    LoadTalkShowGuestSuccessEvent guestEvent = (LoadTalkShowGuestSuccessEvent) event;
                    ArrayList<GiftGuestEntity> guestList = guestEvent.getTalkShowGuestList();
                    if(guestList != null && guestList.size() > 0) {
                        guestAdapter.setGuests(guestList);
                        guestAdapter.notifyDataSetChanged();
                        // Guests keep their own timestamp, so loading them does not postpone
                        // the gift reload.
                        lastGuestLoadTime = System.currentTimeMillis();
                    }
                    break;
            }
        }
    }


    @Override
    public void bindViews(View view) {
        giftPager.setAdapter(giftAdapter);
        guestList.setAdapter(guestAdapter);
        guestList.setOnItemClickListener(this);
        pageIndicator.setViewPager(giftPager);
        numTabbar.setOnTabBarItemClickListener(numTabListener);
        numTabbar.setItems(tabItems);
        // Restores the saved tab. The index only ever points at a number or the all-in label,
        // because the "更多" branch never stores its position.
        numTabbar.setCurrentItem(selectedTabIndex);
        FxNumTabbar.TabItem item = tabItems.get(selectedTabIndex);
        // An all-in label maps to -1; any other selected label is parsed as a number.
        selectedNum = allInLabel.equals(item.label) ? -1 : Integer.parseInt(item.label);
        sendButton.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
    }

    @Override
    public void applyData(Bundle data) {
        if (data != null) {
            ArrayList<GiftEntity> giftList = data.getParcelableArrayList("gift_list");
            if(giftList != null) {
                // The restored selectedGiftId is matched before the adapter is updated. If nothing
                // matches, selectedGift keeps its previous value.
                selectGift(giftList);
                giftAdapter.setGifts(giftList);
                giftAdapter.setSelectedGiftId(selectedGiftId);
                giftAdapter.notifyDataSetChanged();
            }

            ArrayList<GiftGuestEntity> guestList = data.getParcelableArrayList("talk_gift_guest_list");
            if(guestList != null) {
                guestAdapter.setGuests(guestList);
                guestAdapter.setSelectedGuestId(selectedGuestId);
                guestAdapter.notifyDataSetChanged();
            }
        }

        // Stale means more than 3,600,000 ms, one hour, since the last non-empty gift load.
        if(isLoadStale()) {
            EventBus.getDefault().post(new RequestGiftEvent());
        }

        // Guests follow the same one-hour rule, using their own timestamp.
        if(System.currentTimeMillis() - lastGuestLoadTime > 3600 * 1000) {
            EventBus.getDefault().post(new RequestTalkShowGuestEvent());
        }

    }

    private void selectGift(ArrayList<GiftEntity> giftList) {
        for(GiftEntity entity : giftList) {
            if(entity.getGiftId() == selectedGiftId) {
                selectedGift = entity;
                break;
            }
        }
    }

    public boolean isLoadStale() {
        return (System.currentTimeMillis() - lastLoadTime > 3600 * 1000);
    }

    @Override
    public void restoreState(Bundle data) {
        // A logged-out user always sees "0", whatever user info is cached.
        if(GlobalUser.isLogin()) {
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            if (userInfo != null) {
                coinText.setText("" + (int) userInfo.coin);
            }
        } else {
            coinText.setText("0");
        }
        if(data != null) {
            // Only keys that are present overwrite fields, so a partial bundle keeps the other
            // selections.
            if(data.containsKey("selected_guestid")) {
                selectedGuestId = data.getLong("selected_guestid");
            }
            if(data.containsKey("selected_giftid")) {
                selectedGiftId = data.getLong("selected_giftid");
            }
            if(data.containsKey("guest_name")) {
                guestName = data.getString("guest_name");
                nameText.setText(guestName);
            }
        }
    }

    @Override
    public void updateGiftNum(Bundle bundle) {
        if(bundle != null) {
            // Reading the raw value accepts both the int written by number tabs and the long
            // written by saveState. A missing key or another type gives 0.
            Object numValue = bundle.get("gift_num");
            final int giftNum = numValue instanceof Number ? ((Number) numValue).intValue() : 0;
            selectedNum = giftNum;
            boolean exist = false;
            // Tries to select an existing tab first: a numeric label equal to giftNum, or the
            // all-in label when giftNum is -1.
            for(int i = 0; i < tabItems.size(); i++) {
                FxNumTabbar.TabItem item = tabItems.get(i);
                String label = item.label;
                if(ErrorHelper.isNumeric(label)) {
                    int num = Integer.parseInt(label);
                    if(num == giftNum) {
                        selectedTabIndex = i;
                        numTabbar.setCurrentItem(selectedTabIndex);
                        exist = true;
                        break;
                    }
                } else if(giftNum == -1 && allInLabel.equals(label)) { //全力赠送
                    selectedTabIndex = i;
                    exist = true;
                    numTabbar.setCurrentItem(selectedTabIndex);
                    break;
                }
            }
            // Example: for 50 the list [1,10,100,1314,更多] drops index 3 and becomes
            // [1,50,10,100,更多], with index 1 selected. The size stays five.
            if(!exist) { //自定义的数字
                FxNumTabbar.TabItem item;
                if(giftNum == -1) {
                    item = new FxNumTabbar.TabItem(allInLabel);
                } else {
                    item = new FxNumTabbar.TabItem("" + giftNum);
                }
                tabItems.remove(tabItems.size() - 2); //移除掉次末尾的项
                tabItems.add(1, item); //将 自定义的数字项插入到第1个位置
                selectedTabIndex = 1;
                numTabbar.setItems(tabItems);
                numTabbar.setCurrentItem(selectedTabIndex);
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
        if(id == R.id.send_gift_btn) { //赠送礼物
            if(!GlobalUser.isLogin()) {
                EventBus.getDefault().post(new LoginInEvent());
                return;
            }
            if(selectedGuestId <= 0) {
                ToastUtils.show(context, "请选送礼嘉宾");
            } else if(selectedGift == null) {
                ToastUtils.show(context, "请选择赠送礼物");
            } else {
                int giftNum = selectedNum;
                // All-in sends as many as the balance covers: 250 coins at price 100 gives 2. A
                // result of 0 suggests recharging instead.
                if(giftNum == -1) { //这是全力赠送
                    double totalCoint = GlobalUser.getUserInfo().coin;
                    giftNum = (int) (totalCoint / selectedGift.getGiftPrice());
                    if(giftNum == 0) { //次数为0，提示充值
                        EventBus.getDefault().post(new CRSuggestChargeEvent());
                        return;
                    }
                } else {
                    // A fixed quantity must be fully affordable. For example, price 10 × 1314
                    // needs 13140 coins, or a recharge is suggested.
                    double cost  = selectedGift.getGiftPrice() * selectedNum;
                    if(Double.compare(GlobalUser.getUserInfo().coin, cost) < 0) {
                        EventBus.getDefault().post(new CRSuggestChargeEvent());
                        return;
                    }
                }

                // The send event carries the guest, the count (already resolved for all-in) and
                // the gift id. The panel is then hidden.
                EventBus.getDefault().post(new CRSendGiftEvent(selectedGuestId, giftNum, selectedGift.getGiftId()));
                EventBus.getDefault().post(new HideGiftPanelEvent());
            }
        } else if(id == R.id.gift_recharge) { //充值
            if(!GlobalUser.isLogin()) {
                EventBus.getDefault().post(new LoginInEvent());
            } else {
                EventBus.getDefault().post(new ChargeEvent());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the border from the previously highlighted guest before highlighting the clicked
        // one. onGuestClick can also change which view is treated as current.
        if(currentItemView != null) {
            setItemHighlight(currentItemView, false);
        }
        currentItemView = view;
        setItemHighlight(currentItemView, true);
        GiftGuestEntity entity = (GiftGuestEntity) guestAdapter.getItem(position);
        guestAdapter.setSelectedGuestId(entity.kugouId);
        if(entity != null) {
            selectedGuestId = entity.getKugouId();
            guestName = entity.getNickName();
            nameText.setText(guestName);
        }
    }

    @Override
    public void onGuestClick(View view) {
        currentItemView = view;
    }

    private void setItemHighlight(View view, boolean enable) {
        CircleImage circleImage = (CircleImage) view.findViewById(R.id.guestPhote);
        if(circleImage != null) {
            circleImage.setEnableBorder(enable);
            circleImage.invalidate();
        }
    }

    /**
     * Numeric and all-in labels update the index and quantity. "更多" puts the bar back on the
     * previous tab and opens tab 3 with the current quantity. Any other label changes nothing.
     */
    private FxNumTabbar.OnTabItemClickListener numTabListener = new FxNumTabbar.OnTabItemClickListener() {
        @Override
        public void onItemClick(int pos, String label) {
            if(ErrorHelper.isNumeric(label)) { //是数字
                selectedTabIndex = pos;
                selectedNum = Integer.parseInt(label);
            } else if(allInLabel.equals(label)){ //-1 全力赠送
                selectedTabIndex = pos;
                selectedNum = -1;
            } else if("更多".equals(label)) {
                numTabbar.setCurrentItem(selectedTabIndex);
                Bundle bundle = new Bundle();
                bundle.putInt("gift_num", selectedNum);
                EventBus.getDefault().post(new AddGiftTabEvent(3, Boolean.TRUE, bundle));
            }
        }
    };

    @Override
    public void saveState() {
        // Unset values are saved as -1. The gift id comes from the selectedGift object, and a
        // guest id is saved only when it is positive.
        long giftId = -1;
        long guestId = -1;
        if(selectedGift != null) {
            giftId = selectedGift.getGiftId();
        }
        if(selectedGuestId > 0) {
            guestId = selectedGuestId;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("selected_guestid", guestId);
        bundle.putLong("selected_giftid", giftId);
        bundle.putString("guest_name", guestName);
        // gift_num is written as a long. updateGiftNum reads it through Number, so the value still
        // works when it comes back.
        bundle.putLong("gift_num", selectedNum);
        EventBus.getDefault().post(new SaveGiftStateEvent(bundle));
    }

}
