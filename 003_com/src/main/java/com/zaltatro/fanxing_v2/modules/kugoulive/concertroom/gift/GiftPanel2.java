/*
 * Drives the landscape concert-room gift panel: it inflates the gift grid, the count tab bar and
 * the send and recharge buttons, and turns taps into bus events. Gift lists arrive as a
 * KugouLiveEvent and are copied into a paged adapter. The chosen gift and the chosen count live in
 * fields that the click handler reads when sending. State passes between panel lifecycles in
 * bundles: onSaveState posts a SaveGiftStateEvent bundle, and onRestoreState, onResumeState and
 * onCreateState read the same keys back. getContentView must run before the lifecycle and event
 * methods, since they use the view fields it fills.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.CTLandGiftAdapter;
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
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.FormatUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing.mobilelive.widget.MarqueeTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

public class GiftPanel2 extends BasePanel implements View.OnClickListener
{
    private CustomViewPager giftList;
    private FxNumTabbar giftNumTabbar;
    private GiftStoreCirclePageIndicator pageIndicator;
    private TextView giftRecharge;
    private Context context1;
    private TextView sendGiftButton;
    /**
     * Pages the gifts; its selection callback is giftClickListener, set in the constructor.
     */
    private CTLandGiftAdapter giftAdapter;
    /**
     * Gift the send button uses; while null, tapping send shows a choose-gift toast instead of
     * sending.
     */
    private GiftEntity selectedGift;
    private LayoutInflater inflater;
    /**
     * Cell view currently marked selected, kept so that the next selection can clear its selected
     * state.
     */
    private View selectedView;
    /**
     * Count tab labels in display order; onResumeState may swap one entry for a custom count, so
     * the index of a given count can shift.
     */
    private LinkedList<FxNumTabbar.TabItem> tabs;
    /**
     * Count to send; -1 means all in, which the send handler turns into as many gifts as the coin
     * balance buys.
     */
    private int giftNum;

    /** 分页已选项 **/
    private int selectedTabIndex;
    private TextView sendLabel;

    private MarqueeTextView guestName;

    private TextView starCoinCount;
    /**
     * Time in ms of the last non-empty gift list; it is 0 at start, so the list counts as stale
     * until the first load.
     */
    private long lastGiftLoadTime;

    /** 保存的主播id **/
    private long guestId = -1;

    /** 本地送礼保存的礼物ID **/
    private long selectedGiftId = -1;

    /**
     * Recipient name taken from the restored bundle and written back in onSaveState.
     */
    private String guestNameText;

    /**
     * Localized label of the all-in tab, compared with tab text to recognise that tab.
     */
    private String allInText;

    @SuppressLint({ "InflateParams", "WrongConstant" })
    public GiftPanel2(Context context)
    {
        super(context, 1);
        // 热修复（Nuwa）防预校验占位
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
        this.context1 = context;
        this.allInText = context
                .getResources()
                .getString(R.string.fx_kugoulive_gift_all_in);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Adapter and tab list are built here, before any view exists, so onViewAttached can bind
        // them once getContentView has inflated the layout.
        giftAdapter = new CTLandGiftAdapter(context, 3, 3);
        giftAdapter.setSelectListener(giftClickListener);
        tabs = new LinkedList<FxNumTabbar.TabItem>();
        // Four numeric counts followed by the 更多 tab, which tabListener handles by asking for a
        // custom count rather than selecting it.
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

    @SuppressLint("InflateParams")
    @Override
    public View getContentView()
    {
        // Inflated once and cached; every view field below stays null until the first call.
        if (view == null)
        {
            view = inflater
                    .inflate(
                            R.layout.fx_kugoulive_chatroom_land_personal_gift_tab,
                            null);
            sendLabel = (TextView) view
                    .findViewById(R.id.send_label);
            guestName = (MarqueeTextView) view
                    .findViewById(R.id.guest_name);
            starCoinCount = (TextView) view
                    .findViewById(R.id.star_coin_count);
            giftRecharge = (TextView) view
                    .findViewById(R.id.gift_recharge);
            giftList = (CustomViewPager) view
                    .findViewById(R.id.gift_list);
            sendGiftButton = (TextView) view
                    .findViewById(R.id.send_gift_btn);
            giftNumTabbar = (FxNumTabbar) view
                    .findViewById(R.id.gift_num_tabbar);
            pageIndicator = (GiftStoreCirclePageIndicator) view
                    .findViewById(R.id.indicator);
        }
        return view;
    }

    @Override
    public Animation getShowAnimation()
    {
        if (showAnimation == null)
        {
            showAnimation = AnimationUtils.loadAnimation(context1,
                    R.anim.fx_show_from_right);
        }
        // Duration and offset are set on each call, so they apply to a cached animation as well as
        // a freshly loaded one.
        showAnimation.setDuration(200);
        showAnimation.setStartOffset(50);
        return showAnimation;
    }

    @Override
    public Animation getHideAnimation()
    {
        if (hideAnimation == null)
        {
            hideAnimation = AnimationUtils.loadAnimation(context1,
                    R.anim.fx_hide_to_right);
        }
        hideAnimation.setDuration(200);
        return hideAnimation;
    }

    public void onEventMainThread(UserInfoChangedEvent event)
    {
        // The balance is read from GlobalUser rather than from the event, and the cast to int
        // drops fractions of a coin.
        if (event != null)
        {
            // 更新星币
            final FxUserInfoEntity info = GlobalUser.getUserInfo();
            starCoinCount.setText(FormatUtils.formatNumber((int) info.coin));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        FxUserInfoEntity info = GlobalUser.getUserInfo();
        if (info != null)
        {
            starCoinCount.setText(FormatUtils.formatNumber((int) info.coin));
        }
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event)
    {
        if (event == null)
        {
            return;
        }
        switch (event.getCmd())
        {
        // A cmd of 10 is treated as a LoadGiftSuccessEvent by the cast below. The adapter is
        // refilled only while the panel is shown, but the load time is stamped either way, so a
        // list that arrives while hidden still resets the one-hour staleness timer.
        case 10:
            ArrayList<GiftEntity> list = ((LoadGiftSuccessEvent) event)
                    .getGiftList();
            if (list != null && list.size() > 0)
            {
                if (shown)
                {
                    giftAdapter.clearGifts();
                    giftAdapter.addGifts(list);
                    giftAdapter.notifyDataSetChanged();
                    // The page indicator is hidden when every gift fits on one adapter page.
                    if (list.size() <= giftAdapter.getPageSize())
                    {
                        pageIndicator.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        pageIndicator.setVisibility(View.VISIBLE);
                    }
                }
                lastGiftLoadTime = System.currentTimeMillis();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onViewAttached(View view)
    {
        super.onViewAttached(view);
        // Binds the adapter, indicator and tabs to the views from getContentView; selectedTabIndex
        // may already have been set by an earlier onResumeState or tab tap.
        giftList.setAdapter(giftAdapter);
        pageIndicator.setViewPager(giftList);
        giftNumTabbar.setOnTabBarItemClickListener(tabListener);
        giftNumTabbar.setItems(tabs);
        giftNumTabbar.setCurrentItem(selectedTabIndex);
        // A numeric tab gives its count; any other selectable tab is the "all in" tab (-1).
        String selectedText = tabs.get(selectedTabIndex).text;
        giftNum = LiveUtils.isNumeric(selectedText) ? Integer.parseInt(selectedText) : -1;

        sendGiftButton.setOnClickListener(this);
        giftRecharge.setOnClickListener(this);
    }

    @Override
    public void onCreateState(Bundle savedInstanceState)
    {
        // Gifts from the bundle replace the adapter contents, and the gift whose id is in
        // selectedGiftId (set by onRestoreState) is marked selected again.
        if (savedInstanceState != null)
        {
            ArrayList<GiftEntity> gifts = savedInstanceState
                    .getParcelableArrayList("gift_list");
            if (gifts != null)
            {
                giftAdapter.clearGifts();
                giftAdapter.addGifts(gifts);
                if (giftAdapter.getSelectedGiftId() != selectedGiftId)
                {
                    selectGift(gifts, selectedGiftId);
                }
                giftAdapter.setSelectedGiftId(selectedGiftId);
                giftAdapter.notifyDataSetChanged();
                if (gifts.size() <= giftAdapter.getPageSize())
                {
                    pageIndicator.setVisibility(View.INVISIBLE);
                }
                else
                {
                    pageIndicator.setVisibility(View.VISIBLE);
                }
            }
        }
        // Asks for a fresh list when none has loaded in the past hour, whether or not the bundle
        // held gifts.
        if (isGiftListStale())
        {
            EventBus.getDefault().post(new RequestGiftEvent());
        }
    }

    /**
     * Looks up the gift by id and the cell view tagged "gift" plus the id, e.g. "gift42" for id
     * 42. If no gift matches, selectedGift keeps its old value. If no cell with that tag is in the
     * pager, the old cell is still deselected but selectedView keeps pointing at it.
     */
    public void selectGift(ArrayList<GiftEntity> gifts, long giftId)
    {
        for (GiftEntity gift : gifts)
        {
            if (gift.getGiftId() == giftId)
            {
                selectedGift = gift;
                break;
            }
        }
        if (selectedView != null)
        {
            selectedView.setSelected(false);
        }
        View toSelectView = giftList.findViewWithTag("gift" + giftId);
        if (toSelectView != null)
        {
            selectedView = toSelectView;
            selectedView.setSelected(true);
        }
    }

    public boolean isGiftListStale()
    {
        long diff = System.currentTimeMillis() - lastGiftLoadTime;
        // 1000 * 60 * 60 = 3,600,000 ms, one hour; while lastGiftLoadTime is 0 the difference is
        // the whole current epoch time, so this is true before the first load.
        return diff > 1000 * 60 * 60;
    }

    @Override
    public void onRestoreState(Bundle data)
    {
        // Shows the balance of a logged-in user, truncated to int, or 0 when logged out.
        if (GlobalUser.isLogin())
        {
            FxUserInfoEntity info = GlobalUser.getUserInfo();
            starCoinCount.setText(FormatUtils.formatNumber((int) info.coin));
        }
        else
        {
            starCoinCount.setText("0");
        }
        if (data != null)
        {
            // Each key is read only if present, so a bundle without it leaves the current field
            // value.
            if (data.containsKey("selected_giftid"))
            {
                selectedGiftId = data.getLong("selected_giftid");
            }
            if (data.containsKey("selected_guestid"))
            {
                guestId = data.getLong("selected_guestid");
            }
            if (data.containsKey("guest_name"))
            {
                guestNameText = data.getString("guest_name");
                // A null or empty name shows the plain send-gift label with the name view gone;
                // otherwise the send-to label comes before the scrolling name.
                if (TextUtils.isEmpty(guestNameText))
                {
                    sendLabel
                            .setText(R.string.fx_kugoulive_send_gift);
                    guestName.setVisibility(View.GONE);
                }
                else
                {
                    sendLabel
                            .setText(R.string.fx_kugoulive_send_to);
                    guestName.setVisibility(View.VISIBLE);
                    guestName.setText(guestNameText);
                }
            }
        }
    }

    @Override
    public void onResumeState(Bundle data)
    {
        if (data != null)
        {
            boolean found = false;
            // Missing key gives 0. gift_num may be stored as an int or as a long (onSaveState
            // uses putLong), so either is accepted.
            Object numValue = data.get("gift_num");
            int num = numValue instanceof Number ? ((Number) numValue).intValue() : 0;
            this.giftNum = num;
            // Finds the first tab whose count equals num; numeric tabs are compared by value, so
            // "10" matches 10.
            for (int i = 0; i < tabs.size(); i++)
            {
                FxNumTabbar.TabItem item = tabs.get(i);
                String numStr = item.text;
                if (LiveUtils.isNumeric(numStr))
                {
                    int tabNum = Integer.parseInt(numStr);
                    if (tabNum == num)
                    {
                        found = true;
                        selectedTabIndex = i;
                        giftNumTabbar.setCurrentItem(selectedTabIndex);
                        break;
                    }
                }
                else
                {
                    // A count of -1 means "all in"; it matches only a tab whose text equals
                    // allInText, and that tab becomes the selected index.
                    if (num == -1)
                    {
                        if (allInText.equals(numStr))
                        {
                            found = true;
                            selectedTabIndex = i;
                            giftNumTabbar.setCurrentItem(selectedTabIndex);
                            break;
                        }
                    }
                }
            }
            // When no tab matched, the second-to-last tab is dropped, the new count goes in at
            // index 1 and is selected. With the starting tabs [1, 10, 100, 1314, 更多] and num 50,
            // index 3 (1314) is removed, giving [1, 50, 10, 100, 更多]; the list stays five long and
            // 更多 stays last.
            if (!found)
            {
                FxNumTabbar.TabItem newItem = null;
                if (num == -1)
                {
                    newItem = new FxNumTabbar.TabItem("All in");
                }
                else
                {
                    newItem = new FxNumTabbar.TabItem("" + num);
                }
                tabs.remove(tabs.size() - 2);
                tabs.add(1, newItem);
                selectedTabIndex = 1;
                giftNumTabbar.setItems(tabs);
                giftNumTabbar.setCurrentItem(selectedTabIndex);
            }
        }
    }

    private FxNumTabbar.ItemClickListener tabListener = new FxNumTabbar.ItemClickListener()
    {
        {
            if (SupportConfig.hackEnabled)
            {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(int position, String text)
        {
            // A numeric tab sets both the index and the count; the all-in tab sets the count to
            // -1.
            if (LiveUtils.isNumeric(text))
            {
                selectedTabIndex = position;
                giftNum = Integer.parseInt(text);
            }
            else if (allInText.equals(text))
            {
                selectedTabIndex = position;
                giftNum = -1;
            }
            else if ("更多".equals(text))
            {
                // The bar is set back to the previously chosen tab, so 更多 never stays selected,
                // and the current count goes out in the event bundle under gift_num.
                giftNumTabbar.setCurrentItem(selectedTabIndex);
                Bundle params = new Bundle();
                params.putInt("gift_num", giftNum);
                EventBus.getDefault().post(
                        new AddGiftTabEvent(
                                7, true,
                                params));
            }
        }
    };

    private CTLandGiftAdapter.LandGiftSelectListener giftClickListener = new CTLandGiftAdapter.LandGiftSelectListener()
    {
        {
            if (SupportConfig.hackEnabled)
            {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onGiftSelected(View view, GiftEntity gift)
        {
            // Called by the adapter when a cell is tapped; the previous cell is cleared first so
            // only one cell shows as selected.
            selectedGift = gift;
            if (selectedView != null)
            {
                selectedView.setSelected(false);
            }
            selectedView = view;
            selectedView.setSelected(true);
        }
    };

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.send_gift_btn)
        {
            // A logged-out user gets a login request instead of a send.
            if (!GlobalUser.isLogin())
            {
                EventBus.getDefault().post(new LoginInEvent());
            }
            else
            {
                if (selectedGift == null)
                {
                    // 未选择礼物
                    ToastUtils
                            .show(context1,
                                    R.string.fx_kugoulive_choose_gift);
                }
                else
                {
                    int num = giftNum;
                    if (num == -1)// all in
                    {
                        // All in sends as many gifts as the balance buys, truncated: a balance of
                        // 250 at price 100 gives 2. A price above the balance gives 0, which
                        // brings a charge suggestion instead of a send.
                        num = (int) (GlobalUser.getUserInfo().coin / selectedGift
                                .getGiftPrice());
                        if (num == 0)
                        {
                            EventBus.getDefault()
                                    .post(new CTSuggestChargeEvent());
                            return;
                        }
                    }
                    else
                    {
                        // A fixed count needs price × count coins: 100 gifts at price 10 need
                        // 1000, and any lower balance brings a charge suggestion instead of a
                        // send.
                        double total = selectedGift.getGiftPrice() * num;
                        if (Double.compare(GlobalUser.getUserInfo().coin,
                                total) < 0)
                        {
                            EventBus.getDefault()
                                    .post(new CTSuggestChargeEvent());
                            return;
                        }
                    }
                    // Sends to the saved guestId (-1 when none was restored), then asks for the
                    // panel to close.
                    EventBus.getDefault().post(
                            new CTSendGiftEvent(guestId, num,
                                    selectedGift.getGiftId()));
                    EventBus.getDefault().post(new HideGiftPanelEvent());
                }
            }
        }
        else if (id == R.id.gift_recharge)
        {
            // Recharge also needs a login first; otherwise the charge request is posted.
            if (!GlobalUser.isLogin())
            {
                EventBus.getDefault().post(new LoginInEvent());
            }
            else
            {
                EventBus.getDefault().post(new CTChargeEvent());
            }
        }
    }

    /**
     * 本地保存状态
     */
    @Override
    public void onSaveState()
    {
        // A missing selection is saved as gift id -1, and any guest id that is not positive is
        // saved as -1.
        final long selectedGiftId = selectedGift != null ? selectedGift
                .getGiftId() : -1;
        final long guestId = this.guestId > 0 ? this.guestId : -1;

        Bundle localSelectedData = new Bundle();
        localSelectedData.putLong("selected_guestid", guestId);
        localSelectedData.putLong("selected_giftid", selectedGiftId);
        localSelectedData.putString("guest_name", guestNameText);
        // Saved as a long; onResumeState accepts "gift_num" as an int or a long.
        localSelectedData.putLong("gift_num", giftNum);
        // The state leaves as an event rather than being kept here; onRestoreState and
        // onResumeState read these same keys.
        EventBus.getDefault().post(new SaveGiftStateEvent(localSelectedData));
    }
}
