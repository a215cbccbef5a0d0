/*
 * Provides the gift-sending panel. It has paged gift and guest lists, a row of count tabs, the
 * user's coin balance, and send and recharge actions. Adapter listeners record the chosen gift and
 * guest and highlight their views, and the tab bar sets giftNum, where -1 means "as many as the
 * balance buys". Sending checks login, guest, gift and balance, then posts CRSendGiftEvent and
 * HideGiftPanelEvent. State moves through Bundles: saveState posts the selected ids, guest name
 * and count. restoreState reads the ids back, restoreData reloads both lists and reapplies the
 * selection by those ids, and restoreTabs maps the count onto a tab. getContentView must run
 * before any method that touches the view fields.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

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
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRVerGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRVerGiftGuestAdapter;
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
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar.TabItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 礼物面板选择礼物的tab
 * 
 */
public class GiftTabPanel extends BaseGiftPanel implements View.OnClickListener{

    private TextView sendGiftButton;

    private CRVerGiftGuestAdapter guestAdapter;
    private CRVerGiftAdapter giftAdapter;

    private CustomViewPager guestPager;
    private CustomViewPager giftPager;

    /**
     * Backs the tab bar and is indexed by numTabIndex. It starts as 1, 10, 100, 1314 and 更多.
     * restoreTabs can replace an entry, and that is the only place where a tab labelled allLabel
     * is added.
     */
    private LinkedList<TabItem> numTabs;
    private FxNumTabbar numTabbar;

    private GiftStoreCirclePageIndicator guestIndicator;
    private GiftStoreCirclePageIndicator giftIndicator;

    private TextView coinCountView;
    private TextView rechargeView;
    private MarqueeTextView guestNameView;

    /**
     * Index into numTabs of the highlighted count tab. It stays unchanged when 更多 is tapped, so
     * the previous choice remains selected.
     */
    private int numTabIndex;
    private LayoutInflater inflater;

    private View selectedGiftView;
    private GiftEntity selectedGift;
    private String guestName = "";
    /**
     * Label of the tab whose count is -1, meaning the whole balance.
     */
    private String allLabel;

    //存下选中的giftId和guestId，这两个列表刷新时用得着
    private long selectedGiftId = -1;
    private long selectedGuestId = -1;

    /**
     * Millisecond timestamps of the last non-empty load. They start at 0, so the first restoreData
     * call finds both lists more than an hour old and requests them.
     */
    private long lastGiftLoadTime;
    private long lastGuestLoadTime;
    /**
     * Count to send: a tab's number, a restored value, or -1 for the whole balance.
     */
    private int giftNum;

    private View selectedGuestView;

    private Context context;

    /**
     * Builds both adapters and wires their selection listeners before any view exists, so the
     * lists can be filled in restoreData before attachment.
     */
    public GiftTabPanel(Context context) {
        super(context, 3);

        this.context = context;
        allLabel = context.getResources().getString(R.string.fx_kugoulive_gift_all_in);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        giftAdapter = new CRVerGiftAdapter(context, 4, 1);
        giftAdapter.setListener(giftClickListener);

        guestAdapter = new CRVerGiftGuestAdapter(context, 4,1);
        guestAdapter.setOnGuestSelectedListener(guestClickListener);
        
        numTabs = new LinkedList<TabItem>();
        TabItem tab1 = new TabItem("1");
        TabItem tab2 = new TabItem("10");
        TabItem tab3 = new TabItem("100");
        TabItem tab4 = new TabItem("1314");
        TabItem tab5 = new TabItem("更多");
        numTabs.add(tab1);
        numTabs.add(tab2);
        numTabs.add(tab3);
        numTabs.add(tab4);
        numTabs.add(tab5);
    }

    /**
     * A numeric label sets the count directly, allLabel sets -1, and 更多 opens the keypad; any
     * other label is ignored.
     */
    private FxNumTabbar.ItemClickListener numTabListener = new FxNumTabbar.ItemClickListener() {
        @Override
        public void onItemClick(int index, String label) {
            if(LiveUtils.isNumeric(label)){
                numTabIndex = index;
                giftNum = Integer.parseInt(label);
            }else if(allLabel.equals(label)){
                numTabIndex = index;
                giftNum = -1;
            }else if("更多".equals(label)){
                //保持原来的选中项，再打开数字键盘
                numTabbar.setCurrentItem(numTabIndex);
                // Carries the current count as an int under "gift_num" in the AddGiftTabEvent.
                Bundle bundle = new Bundle();
                bundle.putInt("gift_num", giftNum);
                EventBus.getDefault().post(new AddGiftTabEvent(4, true, bundle));
            }
        }
    };

    /**
     * Keeps exactly one gift view marked selected by clearing the previous view before marking the
     * tapped one.
     */
    private CRVerGiftAdapter.VerGiftListener giftClickListener = new CRVerGiftAdapter.VerGiftListener() {
        @Override
        public void onGiftClick(View item, GiftEntity gift) {
            selectedGift = gift;
            if(selectedGiftView != null){
                selectedGiftView.setSelected(false);
            }
            selectedGiftView = item;
            selectedGiftView.setSelected(true);
        }
    };

    /**
     * The guest selection is shown by making the tapped item's view visible and hiding the
     * previous one, not through setSelected.
     */
    private CRVerGiftGuestAdapter.OnGuestSelectedListener guestClickListener = new CRVerGiftGuestAdapter.OnGuestSelectedListener() {
        @Override
        public void onGuestSelected(View view, GiftGuestEntity guest) {
            selectedGuestId = guest.getKugouId();
            guestName = guest.getNickName();
            guestNameView.setText(guestName);
            if(selectedGuestView != null){
                selectedGuestView.setVisibility(View.GONE);
            }
            selectedGuestView = view;
            selectedGuestView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public View getContentView() {
        // Inflates once, then reuses the cached contentView and child views.
        if(contentView == null){
            contentView = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_comm_gift_tab, null);
            guestNameView = (MarqueeTextView) contentView.findViewById(R.id.guest_name);
            coinCountView = (TextView) contentView.findViewById(R.id.star_coin_count);
            rechargeView = (TextView) contentView.findViewById(R.id.gift_recharge);
            giftPager = (CustomViewPager) contentView.findViewById(R.id.gift_list);
            guestPager = (CustomViewPager) contentView.findViewById(R.id.talkShowGuest);
            sendGiftButton = (TextView) contentView.findViewById(R.id.send_gift_btn);
            numTabbar = (FxNumTabbar) contentView.findViewById(R.id.gift_num_tabbar);
            giftIndicator = (GiftStoreCirclePageIndicator) contentView.findViewById(R.id.indicator);
            guestIndicator = (GiftStoreCirclePageIndicator) contentView.findViewById(R.id.guest_indicator);
        }
        return contentView;
    }

    /**
     * No user info (e.g. after logout) leaves the count as it is. The coin value is cast to int
     * before formatting.
     */
    public void onEventMainThread(UserInfoChangedEvent event) {
        if(event != null){
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            if(userInfo != null){
                coinCountView.setText(NumberFormatUtils.formatCount((int)userInfo.coin));
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // When there is no user info, the last shown balance stays on screen.
        FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
        if(userInfo != null){
            coinCountView.setText(NumberFormatUtils.formatCount((int)userInfo.coin));
        }
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        if(event != null){
            int cmd = event.getCmd();
            // Cmd 10 carries a gift list and cmd 18 a guest list; other cmds are ignored. A null
            // or empty list changes nothing, so the timestamp stays old and the refresh remains
            // due.
            switch (cmd){
                case 10:
                    LoadGiftSuccessEvent loadGiftEvent = (LoadGiftSuccessEvent)event;
                    ArrayList<GiftEntity> giftList = loadGiftEvent.getGiftList();
                    if (giftList != null && giftList.size() > 0) {
                        // When the panel is not attached, the adapter is not updated, but the
                        // timestamp below is still set.
                        if(this.attached){
                            giftAdapter.clearGifts();
                            giftAdapter.addGifts(giftList);
                            giftAdapter.notifyDataSetChanged();
                            // The page dots are hidden when everything fits on one page. For
                            // example, with a page size of 8, 8 gifts give an invisible indicator
                            // and 9 give a visible one.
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
                    LoadTalkShowGuestSuccessEvent tsGuestEvent = (LoadTalkShowGuestSuccessEvent)event;
                    ArrayList<GiftGuestEntity> guestList = tsGuestEvent.getTalkShowGuestList();
                    if (guestList != null && guestList.size() > 0) {
                        if(this.attached) {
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
            }
        }
    }

    @Override
    public void onViewAttached(View contentView) {
        // Adapters, indicators and the tab listener are bound on every attach, because the view
        // may have been inflated only just now.
        super.onViewAttached(contentView);

        giftPager.setAdapter(giftAdapter);
        guestPager.setAdapter(guestAdapter);
        giftIndicator.setViewPager(giftPager);
        guestIndicator.setViewPager(guestPager);

        numTabbar.setOnTabBarItemClickListener(numTabListener);
        numTabbar.setItems(numTabs);
        numTabbar.setCurrentItem(numTabIndex);
        // A numeric tab gives its count; the "all" tab gives -1.
        String tabText = numTabs.get(numTabIndex).text;
        // Recomputes the count from the highlighted tab. A count restored earlier but not matching
        // a tab is replaced here, for example by -1 when the tab is 更多.
        giftNum = LiveUtils.isNumeric(tabText) ? Integer.parseInt(tabText) : -1;

        sendGiftButton.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
    }

    @Override
    public void restoreData(Bundle bundle) {
        if (bundle != null) {
            // Lists come only from the Bundle here. When a key is absent, the adapter keeps its
            // old contents.
            ArrayList<GiftEntity> giftList = bundle.getParcelableArrayList("gift_list");
            if (giftList != null) {
                //如果存下了礼物列表，各方面数据都在，直接刷新
                giftAdapter.clearGifts();
                giftAdapter.addGifts(giftList);
                // The chosen gift is kept only while the restored list still offers it.
                GiftEntity offered = null;
                // Looks up the current selectedGift by id in the new list. If it is not found,
                // selectedGift becomes null, so send asks for a gift again.
                for(GiftEntity entity : giftList){
                    if(selectedGift != null && entity.getGiftId() == selectedGift.getGiftId()) offered = entity;
                }
                selectedGift = offered;
                // Reapplies the selection only when the adapter holds a different id from
                // selectedGiftId, which restoreState sets beforehand.
                if(giftAdapter.getSelectedGiftId() != selectedGiftId){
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

            ArrayList<GiftGuestEntity> guestList = bundle.getParcelableArrayList("talk_gift_guest_list");
            if (guestList != null) {
                guestAdapter.clearGuests();
                guestAdapter.addGuests(guestList);
                if(guestAdapter.getSelectedKugouId() != selectedGuestId){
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
        if(isGiftRefreshDue()){
            EventBus.getDefault().post(new RequestGiftEvent());
        }

        // One hour is 1000 × 60 × 60 = 3,600,000 ms, the same threshold that isGiftRefreshDue uses
        // for gifts.
        if(System.currentTimeMillis() - lastGuestLoadTime > 1000L * 60 * 60){
            EventBus.getDefault().post(new RequestTalkShowGuestEvent());
        }
    }

    /**
     * If no entity matches, selectedGift keeps its old value. The view is found by the tag "gift"
     * + id. If that view is not currently created, the old highlight is cleared and nothing new is
     * highlighted.
     */
    public void selectGift(ArrayList<GiftEntity> gifts, long giftId){
        for(GiftEntity entity : gifts){
            if(entity.getGiftId() == giftId){
                selectedGift = entity;
                break;
            }
        }

        if(selectedGiftView != null){
            selectedGiftView.setSelected(false);
        }

        View view = giftPager.findViewWithTag("gift" + giftId);
        if(view != null){
            selectedGiftView = view;
            selectedGiftView.setSelected(true);
        }
    }

    /**
     * The id and name change only on a match. The marker view is found by the tag "guest" + id,
     * and the old marker is hidden even when no new one is found.
     */
    public void selectGuest(ArrayList<GiftGuestEntity> guests, long kugouId){
        for(GiftGuestEntity entity : guests){
            if(entity.getKugouId() == kugouId){
                selectedGuestId = entity.getKugouId();
                guestName = entity.getNickName();
                guestNameView.setText(guestName);
                break;
            }
        }

        if(selectedGuestView != null){
            selectedGuestView.setVisibility(View.GONE);
        }
        View view = guestPager.findViewWithTag("guest" + kugouId);
        if(view != null){
            selectedGuestView = view;
            selectedGuestView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isGiftRefreshDue(){
        // The comparison is strict, so a load exactly one hour old is not yet due.
        return System.currentTimeMillis() - lastGiftLoadTime> 1000L * 60 * 60;
    }

    /**
     * Shows "0" coins when the user is logged out. Each id or name is applied only when its key is
     * present, so missing keys leave the current values.
     */
    @Override
    public void restoreState(Bundle bundle) {
        //刷新用户星币
        if(GlobalUser.isLogin()){
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            if(userInfo != null){
                coinCountView.setText(NumberFormatUtils.formatCount((int)userInfo.coin));
            }
        }else{
            coinCountView.setText("0");
        }

        if(bundle != null){
            if(bundle.containsKey("selected_guestid")){
                selectedGuestId = bundle.getLong("selected_guestid");
            }
            if(bundle.containsKey("selected_giftid")){
                selectedGiftId = bundle.getLong("selected_giftid");
            }
            if(bundle.containsKey("guest_name")){
                guestName = bundle.getString("guest_name");
                guestNameView.setText(guestName);
            }
        }
    }

    @Override
    public void restoreTabs(Bundle bundle) {
        if(bundle != null){
            // The count is saved as a long and narrowed to int. A missing key yields 0, which
            // matches no tab.
            int recovedGiftNum = (int) bundle.getLong("gift_num");
            giftNum = recovedGiftNum;
            boolean hasTab = false;
            // Selects the first numeric tab equal to the count, or the allLabel tab when the count
            // is -1.
            for(int i = 0; i < numTabs.size(); i++){
                String text = numTabs.get(i).text;
                if(LiveUtils.isNumeric(text)){
                    int num = Integer.parseInt(text);
                    if(num == recovedGiftNum){
                        numTabIndex = i;
                        numTabbar.setCurrentItem(numTabIndex);
                        hasTab = true;
                        break;
                    }
                }else if(recovedGiftNum == -1 && allLabel.equals(text)){
                    //先判断有无对应数量的选项，如果没有，添加一个并选中；如果有，选中它
                    numTabIndex = i;
                    numTabbar.setCurrentItem(numTabIndex);
                    hasTab = true;
                    break;
                }
            }
            // When no tab matches, the second-to-last tab is removed and a new one is put at index
            // 1. For example, a count of 50 turns [1, 10, 100, 1314, 更多] into [1, 50, 10, 100,
            // 更多], with 50 selected. The list length stays the same and 更多 stays last.
            if(!hasTab){
                TabItem tab = recovedGiftNum == -1 ? new TabItem(allLabel) : new TabItem(recovedGiftNum + "");
                numTabs.remove(numTabs.size() - 2);
                numTabs.add(1, tab);
                numTabIndex = 1;
                numTabbar.setItems(numTabs);
                numTabbar.setCurrentItem(numTabIndex);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Send checks in this order: login, guest, gift, then balance. The first failure posts an
        // event or shows a toast and stops.
        int id = view.getId();
        if(id == R.id.send_gift_btn){
            if(!GlobalUser.isLogin()){
                EventBus.getDefault().post(new LoginInEvent());
                return;
            }
            if(selectedGuestId <= 0){
                ToastUtils.showToast(context, R.string.fx_kugoulive_choose_guest_for_gift);
                return;
            }
            if(selectedGift == null){
                ToastUtils.showToast(context, R.string.fx_kugoulive_choose_gift);
                return;
            }
            int num = giftNum;
            // "All" sends as many as the balance covers. For example, 250 coins at price 100 gives
            // 2, while 50 coins gives 0 and suggests recharging.
            if(num == -1){
                num = (int)(GlobalUser.getUserInfo().coin / selectedGift.getGiftPrice());
                if(num == 0){
                    EventBus.getDefault().post(new CRSuggestChargeEvent());
                    return;
                }
            }else{
                // The price times the count is compared in double arithmetic. For example, price
                // 100 times 10 is 1000, which needs a balance of at least 1000.
                double cost = selectedGift.getGiftPrice() * giftNum;
                //余额不足
                if(Double.compare(GlobalUser.getUserInfo().coin, cost) < 0){
                    EventBus.getDefault().post(new CRSuggestChargeEvent());
                    return;
                }
            }
            // The panel is hidden only after the send event has been posted.
            EventBus.getDefault().post(new CRSendGiftEvent(selectedGuestId, num, selectedGift.getGiftId()));
            EventBus.getDefault().post(new HideGiftPanelEvent());
        }else if(id == R.id.gift_recharge){
            if(!GlobalUser.isLogin()){
                EventBus.getDefault().post(new LoginInEvent());
                return;
            }
            // Recharge requires login, like send does.
            EventBus.getDefault().post(new CRChargeEvent());
        }
    }

    @Override
    public void saveState() {
        // A missing gift, or a guest id of zero or less, is saved as -1. The Bundle is posted in
        // SaveGiftStateEvent rather than returned.
        long giftId = selectedGift != null ? selectedGift.getGiftId() : -1 ;
        long guestId = selectedGuestId > 0 ? selectedGuestId : -1 ;
        Bundle bundle = new Bundle();
        bundle.putLong("selected_guestid", guestId);
        bundle.putLong("selected_giftid", giftId);
        bundle.putString("guest_name", guestName);
        bundle.putLong("gift_num", giftNum);
        SaveGiftStateEvent event = new SaveGiftStateEvent(bundle);
        EventBus.getDefault().post(event);
    }
}
