/*
 * Runs a gift panel shown as a dialog in a live room. GiftListLoader fetches the gift catalogue
 * and hands it to GiftPager, and GiftStoreAdapter renders each page as a GridLayout inside a
 * ViewPager, reusing page and item views from weak-reference stacks. The user picks a gift, which
 * sets selectedGift, selectedView and selectedGiftId, and a count from a tab bar of recent and
 * default counts; -1 in giftCount, or 0 passed to sendGift, means "All in". A send checks login
 * and balance, calls SendGiftProtocol, and on success refreshes the coin balance, posts a fly
 * animation and a GiftSendRecord event, and stores the count and gift id for the next opening.
 * Views are built lazily, by the first showGiftDialog or by the first successful load, whichever
 * comes first.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mobilelive.util.NumberUtil;
import com.zaltatro.fanxing.mobilelive.viewer.helper.GiftPager;
import com.zaltatro.fanxing.mobilelive.viewer.event.BooleanFlag;
import com.zaltatro.fanxing.mobilelive.viewer.event.BooleanState;
import com.zaltatro.fanxing.mobilelive.viewer.event.GiftSendRecord;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftEntity2;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftListInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftTargetEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.StarCoinInfo;
import com.zaltatro.fanxing.mobilelive.viewer.state.RecentGiftStore;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.liveroom.widget.GiftNumTabbar;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.GiftListProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.GiftPanelProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.SendGiftProtocol;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Uses the activity, dialog, showDialog, message sending and fade helpers inherited from
 * LiveDialogPanel.
 */
public class GiftStoreDialogDelegate extends LiveDialogPanel {
    private View contentView2;
    private View viewPagerLayout;
    private ViewPager viewPager;
    private TextView balanceText;
    private View loadingLayout;
    private View refreshLayout;
    private GiftPager giftDataSource;
    private GiftStoreAdapter giftAdapter;
    private LayoutInflater inflater;
    private GiftNumTabbar giftNumTabbar;
    private GiftNumberDialog numberDialog;
    private NumberInputDialog customNumberDialog;
    /**
     * Rebuilt by refreshTabs on every change: "1" first, up to three recent or default counts,
     * then the "更多" entry last.
     */
    private LinkedList<GiftNumTabbar.TabBarItem> tabItems = new LinkedList<>();//存放tab
    /**
     * Index the tab bar is set back to when a tap on "更多" must not leave that entry highlighted.
     */
    private int tabIndex;
    private GiftListLoader giftLoader;
    private GiftTargetEntity giftTarget;
    private boolean isHostRoom;//是否主播
    protected UserRecharegeState rechargeState;
    /**
     * The y passed to showGiftDialog, reused as the height for the number picker opened from the
     * "更多" tab.
     */
    private int dialogHeight;
    private Toast toast;
    /**
     * Pages removed by the adapter are pushed here; because the references are weak, obtainPage
     * inflates a fresh page when the popped reference has been cleared.
     */
    private Stack<WeakReference<View>> pagePool;//礼物页池
    private Stack<WeakReference<View>> itemPool;//礼物池
    /**
     * Read when the request is built: 2 is sent as the all-in flag instead of 0, and saveGiftCount
     * stores -1 so an "All in" tab appears next time.
     */
    private boolean allIn;//All in的状态
    /**
     * 0 means no gift is selected; bind and refreshSelectedState compare item ids against it to
     * set the selected look.
     */
    private int selectedGiftId;//最近一次选中的礼物id
    private GiftListInfo.GiftList selectedGift;//选中的礼物
    private View selectedView;//选中的itemView
    /**
     * Set when the recharge screen is opened, so the next onResume fetches the balance once and
     * clears the flag.
     */
    private boolean pendingCoinRefresh = false;
    /**
     * Count chosen in the tab bar or picker; 1 by default, and -1 stands for all-in, which is
     * turned into a concrete count only at send time by resolveGiftCount.
     */
    private int giftCount = 1;

    /**
     * Tag key that stores the bound gift entity on each item view, separate from the plain tag
     * that holds the view's holder.
     */
    static final int gridLayoutTagKey = R.id.gridlayout;

    private RechargeManager rechargeManager;

    /**
     * Creates the data source and loader only; views are inflated later by initContentView, so no
     * view field may be used before that runs.
     */
    public GiftStoreDialogDelegate(Activity activity, boolean isHostRoom) {
        super(activity);
        this.isHostRoom = isHostRoom;
        if (giftDataSource == null) {
            giftDataSource = new GiftPager();
        }
        giftLoader = new GiftListLoader(this.activity);
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    protected final View resetViewAnimation() {
        return contentView2;
    }

    /**
     * Inflates the panel and wires the recharge button, the send button, the pager and the count
     * tab bar; the tab bar must exist before refreshTabs runs.
     */
    private void initContentView() {
        contentView2 = inflater.inflate(R.layout.fx_mobile_live_gift_store_layout, null);
        balanceText = (TextView) contentView2.findViewById(R.id.account_total_balance_text);
        contentView2.findViewById(R.id.account_recharge_text).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // At most one tap per second opens recharge; the flag makes onResume
                        // reload the balance after the user returns.
                        if (ClickThrottle.tryAcquire1s()) {
                            pendingCoinRefresh = true;
                            openRecharge();
                        }
                    }
                });
        contentView2.findViewById(R.id.account_send_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 500 ms throttle keeps rapid taps from sending the same gift twice.
                if (ClickThrottle.tryAcquire500ms()) {
                    sendSelectedGift();
                }
            }
        });
        initViewPager();

        giftNumTabbar = (GiftNumTabbar) contentView2.findViewById(R.id.gift_num_tabbar);
        giftNumTabbar.setOnTabBarItemClickListener(tabClickListener);
    }

    private void initViewPager() {
        viewPager = (ViewPager) contentView2.findViewById(R.id.gift_viewpager);
        giftAdapter = new GiftStoreAdapter();
        viewPager.setAdapter(giftAdapter);
        viewPagerLayout = contentView2.findViewById(R.id.gift_viewpager_layout);
        loadingLayout = contentView2.findViewById(R.id.fx_common_loading_layout);
        refreshLayout = contentView2.findViewById(R.id.fx_common_refresh_layout);
        refreshLayout.setVisibility(View.GONE);
        // Pages are sized from the container's width and height, which are zero before the first
        // layout; refreshing once on the first pre-draw rebuilds every page at its real size,
        // since getItemPosition returns POSITION_NONE. The listener removes itself so it runs only
        // once, and returning false cancels that one frame.
        contentView2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentView2.getViewTreeObserver().removeOnPreDrawListener(this);
                giftAdapter.notifyDataSetChanged();
                return false;
            }
        });
        // Registers the callback on the shared RechargeManager only once; it keeps the latest
        // state in rechargeState, and destroy unregisters it.
        if (rechargeManager == null) {
            rechargeManager = RechargeManager.getInstance(KGCommonApplication.getContext());
            rechargeManager.setCallback(new RechargeManager.Callback() {
                @Override
                public void onStateChanged(UserRecharegeState state) {
                    rechargeState = state;
                }
            });
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        clearPools();
        if (toast != null) {
            toast.cancel();
        }
        if (customNumberDialog != null) {
            customNumberDialog.release();
        }
        if (numberDialog != null) {
            numberDialog.unregisterEvents();
        }
        if (giftDataSource != null) {
            giftDataSource.clear();
        }
        if (tabItems != null) {
            tabItems.clear();
        }
        if (selectedGift != null) {
            selectedGift = null;
        }
        if (rechargeManager != null) {
            rechargeManager.setCallback(null);
        }
        if (tabClickListener != null) {
            tabClickListener = null;
        }
    }

    private void clearPools() {
        if (pagePool != null) {
            pagePool.clear();
        }
        if (itemPool != null) {
            itemPool.clear();
        }
    }

    @Override
    public void onCommand(int what) {
        if (what == 10) {
            clearPools();
        }
    }

    private void openRecharge() {
        if (!GlobalUser.isLogin()) {
            gotoLogin();
        } else {
            RechargeDialogs.startRechargeActivity(activity);
        }
    }

    /**
     * Guards showContent so viewPagerLayout is made visible only the first time.
     */
    private int contentState = 0; // 0 - 未显示, 1 - 已显示

    private void showContent() {
        if (contentState != 1) {
            contentState = 1;
            viewPagerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cached coin count of the logged-in user, or "0" when logged out; the server value
     * comes through refreshCoinCount.
     */
    private void updateBalance() {
        if (balanceText != null) {
            if (GlobalUser.isLogin()) {
                balanceText.setText(NumberUtil.formatNumber(GlobalUser.getUserInfo().coin));
            } else {
                balanceText.setText("0");
            }
        }
    }


    /**
     * When no target is set, the gift goes to the room owner read from RoomState. A count of 0
     * means all-in and is replaced by the affordable count. The balance check multiplies with
     * BigDecimal, so a large count times a price cannot overflow: price 520 × count 10 needs 5200,
     * so a balance of 5000 opens the insufficient-coins dialog and sends nothing.
     */
    private void sendGiftInternal(GiftListInfo.GiftList gift, int giftCount, boolean hideAfterSend) {
        if (giftTarget == null) {
            giftTarget = new GiftTargetEntity(RoomState.getLiveRoomInfo().getRoomInfo().getKugouId(), RoomState
                    .getLiveRoomInfo().getRoomInfo().getNickName());
        }
        // Local final copy, used for the rest of the send.
        final GiftTargetEntity giftTarget = GiftStoreDialogDelegate.this.giftTarget;
        if (!GlobalUser.isLogin()) {
            gotoLogin();
            return;
        }

        // 如果选择的是All in，则计算能发出的最大数量
        if (giftCount == 0) {
            allIn = true;
            // calcAffordableCount returns -1 when the count cannot be worked out, so that case and
            // zero both lead to the recharge prompt.
            giftCount = calcAffordableCount(gift);
            if (giftCount <= 0) {
                openRechargeForCoins();
                return;
            }
        }
        // 检查余额，不足则提示充值
        BigDecimal need = new BigDecimal(giftCount).multiply(new BigDecimal(gift.price));
        BigDecimal has = new BigDecimal(GlobalUser.getUserInfo().coin);
        if (has.compareTo(need) < 0) {
            openRechargeForCoins();
            return;
        }

        sendGiftRequest(giftTarget, gift, giftCount);
        // Only the send button passes true; the public sendGift keeps the panel open.
        if (hideAfterSend) {
            hideDialog();
        }
    }

    /**
     * Public entry that keeps the dialog open; a count of 0 sends the largest affordable number.
     */
    public void sendGift(GiftListInfo.GiftList gift, int giftCount) {
        sendGiftInternal(gift, giftCount, false);
    }

    /**
     * Does nothing until showGiftDialog has set a target. A count of -1 is resolved from the
     * balance; a result of 0 or less opens recharge only in all-in mode and otherwise returns
     * quietly.
     */
    private void sendSelectedGift() {
        if (giftTarget != null) {
            GiftListInfo.GiftList gift = selectedGift;
            if (gift == null) {
                showToast("请先选择礼物哦~");
                return;
            }
            int count = resolveGiftCount();
            if (count <= 0) {
                if (allIn) {
                    openRechargeForCoins();
                }
                return;
            }
            sendGiftInternal(gift, count, true);
        }
    }

    /**
     * Floor of coins divided by price, capped at Integer.MAX_VALUE: 1000 coins at price 300 gives
     * 3.33, which becomes 3. Returns -1 when there is no user info, no gift, no coins or a
     * non-positive price.
     */
    private int calcAffordableCount(GiftListInfo.GiftList gift) {
        int affordable = -1;
        if (GlobalUser.getUserInfo() != null) {
            double remaining = GlobalUser.getUserInfo().coin;
            if (gift != null && remaining > 0 && gift.price > 0) {
                double ratio = remaining / gift.price;
                if (ratio > Integer.MAX_VALUE) {
                    affordable = Integer.MAX_VALUE;
                } else {
                    affordable = (int) ratio;
                }
            }
        }
        return affordable;
    }

    /**
     * Same division as calcAffordableCount, but it writes the result into giftCount and leaves
     * that field unchanged when the count cannot be worked out.
     */
    private void updateGiftCount(GiftListInfo.GiftList gift) {
        if (GlobalUser.getUserInfo() != null) {
            double remaining = GlobalUser.getUserInfo().coin;
            if (gift != null && remaining > 0 && gift.price > 0) {
                double ratio = remaining / gift.price;
                if (ratio > Integer.MAX_VALUE) {
                    this.giftCount = Integer.MAX_VALUE;
                } else {
                    this.giftCount = (int) ratio;
                }
            }
        }
    }

    /**
     * Turns the all-in marker -1 into the affordable count for the selected gift; any other count
     * is returned as it is.
     */
    private int resolveGiftCount() {
        if (giftCount == -1) {
            return calcAffordableCount(selectedGift);
        }
        return giftCount;
    }

    private void openRechargeForCoins() {
        RechargeDialogs.showInsufficientCoinsDialog(activity);
    }

    /**
     * Posts message 601 with arg1 0 before showing, and onDialogDismissed posts 601 with arg1 1.
     * The first call builds the view. Count state is reset before the dialog appears, so tabs and
     * selection start fresh each time, and the server balance is fetched after the cached one is
     * shown.
     */
    public void showGiftDialog(GiftTargetEntity target, int x, int y) {
        sendMessage(obtainMessage(601, 0, 0));

        if (contentView2 == null) {
            initContentView();
            showContent();
        }
        dialogHeight = y;
        // Needs giftNumTabbar and viewPager, so it must follow initContentView.
        resetCountState();
        Dialog dialog = showDialog(x, y, false, true);
        this.giftTarget = target;
        updateBalance();
        dialog.show();
        refreshCoinCount();
    }

    /**
     * Clears the selection so the next opening starts from selectInitialGift again.
     */
    private void resetSelection() {
        selectedGiftId = 0;
        selectedGift = null;
        selectedView = null;
    }

    @Override
    public void hideDialog() {
        super.hideDialog();
        onDialogDismissed();
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        resetSelection();

        sendMessage(obtainMessage(601, 1, 0));
    }

    /**
     * The picker and the custom-number keypad are each created once and reused. Values -2
     * (custom), -1 (all-in) and -3 (recharge) are control codes, and every other value is a count.
     * The panel fades out while the picker is shown.
     */
    private void showNumberPicker(int width, int height) {
        if (numberDialog == null) {
            numberDialog = new GiftNumberDialog(activity);
            numberDialog.setListener(new GiftNumberDialog.OnNumberSelectedListener() {

                @Override
                public void onNumberSelected(int value) {
                    // Every choice first clears all-in, so only the -1 branch turns it back on.
                    allIn = false;
                    if (value == -2) {
                        UmsReporter.report(activity, "fx_click_mobileroom_gift_custombtn");
                        //自定义
                        if (customNumberDialog == null) {
                            customNumberDialog = new NumberInputDialog(getActivity());
                            customNumberDialog.setInputListener(new GiftNumberDialog.OnNumberSelectedListener() {
                                @Override
                                public void onNumberSelected(int value) {
                                    if (numberDialog != null) {
                                        numberDialog.dismissDialog();
                                    }
                                    // A keypad entry closes the picker too, then rebuilds the tabs
                                    // around the typed value.
                                    sendCount(value);
                                }
                            });
                        }
                        customNumberDialog.showKeypad(width, height, true);
                    } else if (value == -1) {
                        // ALL IN
                        UmsReporter.report(activity, "fx_click_mobileroom_gift_allinbtn");
                        allIn = true;
                        sendCount(-1);
                    } else if (value == -3) {
                        //充值
                        openRecharge();
                    } else {
                        sendCount(value);
                    }
                }
            });
        }
        // The picker receives a concrete count; in all-in mode resolveGiftCount turns -1 into the
        // affordable number.
        numberDialog.show(resolveGiftCount(), width, height, true);
        numberDialog.refreshBalance();
        fadeOut();
    }

    @Override
    protected View getAnimatedView() {
        return resetViewAnimation();
    }


    /**
     * All-in is saved as -1 so a later refreshTabs shows an "All in" tab; 1 is not saved because
     * "1" is always the first tab.
     */
    private void saveGiftCount(Integer giftCount) {
        if (allIn) {
            giftCount = -1;
        }

        if (giftCount == 1) {
            return;
        }
        RecentGiftStore.getInstance().addRecentGift(giftCount);
    }

    /**
     * Sends nothing; it stores the count and rebuilds the tabs so this value gets its own
     * highlighted tab, and -1 matches the "All in" tab.
     */
    private void sendCount(int count) {
        this.giftCount = count;
        refreshTabs(String.valueOf(count), "更多");
    }

    /**
     * Restores the default count of 1 and reselects the last sent gift, or the first gift when
     * that one is gone.
     */
    private void resetCountState() {
        allIn = false;
        selectedGiftId = selectInitialGift();
        this.giftCount = 1;
        refreshTabs(String.valueOf(1), "更多");
    }

    /**
     * Looks through the pages for the last sent gift id from RecentGiftStore; on a match it
     * selects that gift and turns the pager to its page. Otherwise it falls back to the first gift
     * on page 0. Returns the chosen id, or 0 when there are no pages. selectedView is not set
     * here; bind sets it when the matching item is drawn.
     */
    public int selectInitialGift() {
        int selectedGiftId = RecentGiftStore.getInstance().getLastGiftId();
        int validGiftId = 0;
        if (giftDataSource != null) {
            int giftPageCount = giftDataSource.getPageCount();
            boolean alreadyFound = false;
            for (int i = 0; i < giftPageCount; i++) {
                if (!alreadyFound) {
                    List<GiftListInfo.GiftList> giftList = giftDataSource.getPage(i);
                    for (GiftListInfo.GiftList gift : giftList) {
                        if (gift.id == selectedGiftId) {
                            selectedGift = gift;
                            viewPager.setCurrentItem(i);
                            alreadyFound = true;
                            validGiftId = selectedGiftId;
                            break;
                        }
                    }
                }
            }
            // Also covers a stored id of 0 or less, which no lookup can match.
            if ((validGiftId <= 0) && (giftPageCount > 0)) {
                List<GiftListInfo.GiftList> page = giftDataSource.getPage(0);
                if (page != null && !page.isEmpty()) {
                    selectedGift = page.get(0);
                    validGiftId = selectedGift.id;
                }
                viewPager.setCurrentItem(0);
            }
        }
        return validGiftId;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingCoinRefresh) {
            pendingCoinRefresh = false;
            refreshCoinCount();
        }

    }

    /**
     * Pages come from the pool and are rebound on every instantiate; removed pages go back to the
     * pool.
     */
    public class GiftStoreAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return giftDataSource.getPageCount();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            cancelViewAnimations(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = obtainPage();
            GiftPageHolder holder = (GiftPageHolder) view.getTag();
            holder.bindPage(giftDataSource.getPage(position), container.getWidth(), container.getHeight());
            container.addView(view);
            return view;
        }

        /**
         * Marks every page as changed, so notifyDataSetChanged destroys and rebuilds them all with
         * fresh data and sizes.
         */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * The inflated page view is itself the GridLayout that holds the gift items.
     */
    private class GiftPageHolder {
        private GridLayout gridLayout;

        public GiftPageHolder(View view) {
            gridLayout = (GridLayout) view;
        }

        /**
         * Returns the previous items to the pool before adding new ones. Each cell is a fifth of
         * the width and half the height, with any remainder dropped: a 1080 × 400 container gives
         * 216 × 200 items.
         */
        public void bindPage(List<GiftListInfo.GiftList> gifts, int itemWidthTotal, int itemHeightTotal) {
            recycleItems(gridLayout);
            int itemWidth = itemWidthTotal / 5;
            int itemHeight = itemHeightTotal / 2;
            for (int i = 0; i < gifts.size(); i++) {
                GiftListInfo.GiftList gift = gifts.get(i);
                View itemView = obtainItem(gift.id);
                GiftBinder holder = (GiftBinder) itemView.getTag();
                holder.bind(gift);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
                gridLayout.addView(itemView, params);
            }

        }
    }

    /**
     * Kept as the plain tag of an item view so that view can be rebound when it is taken from the
     * pool.
     */
    private class GiftItemHolder implements GiftBinder {
        private View itemView;
        private ImageView iconView;
        private TextView nameView;
        private TextView priceView;
        public GiftListInfo.GiftList gift;

        public GiftItemHolder(View itemView) {
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.gift_image);
            nameView = (TextView) itemView.findViewById(R.id.gift_name);
            priceView = (TextView) itemView.findViewById(R.id.gift_coin);
        }

        @Override
        public void bind(GiftListInfo.GiftList giftListBean) {
            gift = giftListBean;
            nameView.setText(gift.name);
            priceView.setText(String.valueOf(gift.price));
            String imageUrl = ImageUrlUtil.getImageUrl(gift.imageTrans);
            getImageLoader().displayImage(imageUrl, iconView);
            // Read back by giftClickListener and refreshSelectedState.
            itemView.setTag(gridLayoutTagKey, gift);
            if (selectedGiftId != 0 && (gift.id == GiftStoreDialogDelegate.this.selectedGiftId)) {
                itemView.setSelected(true);
                selectedGift = gift;
                selectedView = itemView;
                selectedGiftId = gift.id;
            } else {
                itemView.setSelected(false);
            }
        }

    }

    /**
     * Without both a selected gift and its view, the tap shows a hint, snaps back to the "1" tab
     * and clears all-in. A digit tab sets the count. "更多" restores the highlighted tab and opens
     * the picker. "All in" stores -1 only for a logged-in user.
     */
    private GiftNumTabbar.OnTabBarItemClickListener tabClickListener = new GiftNumTabbar.OnTabBarItemClickListener() {

        @Override
        public void onItemClick(int selectedIndex, String selectedText) {
            if ((selectedGift == null) || selectedView == null) {
                ToastUtils.show(activity, R.string.fx_liveroom_gift_send_gift_tips);
                tabIndex = 0;
                giftNumTabbar.setCurrentItem(tabIndex);
                allIn = false;
                return;
            }
            allIn = false;
            if (TextUtils.isDigitsOnly(selectedText)) {
                giftCount = Integer.parseInt(selectedText);
            } else if ("更多".equals(selectedText)) {
                //更多
                UmsReporter.report(activity, "fx_click_mobileroom_gift_morebtn");
                // Keeps the real count's tab highlighted while the picker decides the value.
                giftNumTabbar.setCurrentItem(tabIndex);
                showNumberPicker(activity.getResources().getDisplayMetrics().widthPixels, dialogHeight);
            } else if ("All in".equals(selectedText)) {
                UmsReporter.report(activity, "fx_click_mobileroom_gift_allinbtn");
                //All In
                if (GlobalUser.isLogin()) {
                    allIn = true;
                    giftCount = -1;
                }
            }
        }
    };

    /**
     * Tapping the gift that is already selected does nothing; a new gift updates all three
     * selection fields and repaints the attached pages.
     */
    private View.OnClickListener giftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GiftListInfo.GiftList g = (GiftListInfo.GiftList) v.getTag(gridLayoutTagKey);
            if (g != null) {
                if (selectedGift == null || selectedGift.id != g.id) {
                    selectedGift = g;
                    selectedView = v;
                    selectedGiftId = g.id;
                    refreshSelectedState();
                }
            }
        }
    };

    /**
     * Pops one pool entry; if that reference has been cleared, a new page is inflated and tagged
     * with its holder.
     */
    private View obtainPage() {
        WeakReference<View> page = null;
        if (pagePool != null && !pagePool.isEmpty()) {
            page = pagePool.pop();
        }
        View pageView = null;
        if (page != null) {
            pageView = page.get();
        }
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.fx_mobile_live_gift_store_page_layout, null);
            GiftPageHolder holder = new GiftPageHolder(pageView);
            pageView.setTag(holder);
        }
        return pageView;
    }

    /**
     * Pushes the removed page onto pagePool, creating the stack on first use.
     */
    private void cancelViewAnimations(View view) {
        if (pagePool == null) {
            pagePool = new Stack<WeakReference<View>>();
        }
        pagePool.push(new WeakReference<View>(view));
    }

    /**
     * Pops an item view or inflates a new one, then sets the click listener again, because
     * recycleItems clears it.
     */
    private View obtainItem(int giftId) {
        WeakReference<View> item = null;
        if (itemPool != null && !itemPool.isEmpty()) {
            item = itemPool.pop();
        }
        View itemView = null;
        if (item != null) {
            itemView = item.get();
        }
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.fx_mobile_live_gift_store_page_item, null);
            GiftItemHolder holder = new GiftItemHolder(itemView);
            itemView.setTag(holder);
        }
        itemView.setOnClickListener(giftClickListener);
        return itemView;
    }

    /**
     * Only views holding a GiftItemHolder are pooled. All children are removed after the loop,
     * because removing them inside it would shift the indices being read.
     */
    private void recycleItems(GridLayout grid) {
        if (itemPool == null) {
            itemPool = new Stack<WeakReference<View>>();
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            item.setOnClickListener(null);
            if (item.getTag() instanceof GiftItemHolder) {
                itemPool.push(new WeakReference<View>(item));
            }
        }
        grid.removeAllViews();
    }

    /**
     * Works on a copy of the recent counts, so padding does not change the store. It walks from
     * the last entry back and takes at most three, then adds "1" in front and "更多" at the end.
     * selectionIndex = size - i already allows for the "1" added in front: with [100,10,7] and
     * "7", i=2 gives index 1. A selection that matches nothing leaves index 0, the "1" tab.
     */
    private void refreshTabs(String lastRealSelection,String moreTitle) {
        tabItems.clear();
        int tabLimit = 3;
        int selectionIndex = 0;
        LinkedList<Integer> giftCountList = RecentGiftStore.getInstance().getRecentGifts();
        LinkedList<Integer> suggestList = new LinkedList<>();
        suggestList.addAll(giftCountList);
        ensureCountOptions(suggestList, lastRealSelection);
        for (int i = suggestList.size() - 1; i >= 0; i--) {
            int giftCount = suggestList.get(i);
            GiftNumTabbar.TabBarItem item = null;
            if (tabItems.size() < tabLimit) {
                if (giftCount == -1) {
                    item = new GiftNumTabbar.TabBarItem("All in");
                } else {
                    item = new GiftNumTabbar.TabBarItem("" + giftCount);
                }
                tabItems.add(item);
                if (lastRealSelection.equals(String.valueOf(giftCount))) {
                    selectionIndex = suggestList.size() - i;
                }
            }
        }
        GiftNumTabbar.TabBarItem first = new GiftNumTabbar.TabBarItem("1");
        tabItems.addFirst(first);
        GiftNumTabbar.TabBarItem more = new GiftNumTabbar.TabBarItem(moreTitle);
        tabItems.addLast(more);
        giftNumTabbar.setItems(tabItems);
        tabIndex = selectionIndex;
        giftNumTabbar.setCurrentItem(selectionIndex);
    }

    /**
     * Pads the list to three entries from 10, 100 and 1314, adding one missing default to the
     * front on each pass: an empty list becomes [1314,100,10], shown as 10, 100, 1314. A selection
     * that is not listed and not 1 replaces the first entry and goes at the end, so it is taken
     * first: "7" turns [1314,100,10] into [100,10,7].
     */
    private void ensureCountOptions(LinkedList<Integer> giftCountList, String lastRealSelection) {
        int[] defaultCount = new int[] { 10, 100, 1314 };
        if (giftCountList.size() < 3) {
            while (giftCountList.size() < 3) {
                for (int count : defaultCount) {
                    if (!giftCountList.contains(count)) {
                        giftCountList.addFirst(count);
                        break;
                    }
                }
            }
        }
        // Text that is not a number leaves lastCount at 1, so no entry is added.
        int lastCount = 1;
        try {
            lastCount = Integer.parseInt(lastRealSelection);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(lastRealSelection) && !lastRealSelection.equals("1") && !giftCountList.contains(lastCount) && lastCount != 1) {
            giftCountList.removeFirst();
            giftCountList.add(lastCount);
        }
    }

    // 按selectedGiftId刷新已加载页面中各礼物项的选中状态
    private void refreshSelectedState() {
        // Only pages attached to the pager are visited, and each child is cast to GridLayout;
        // pooled pages are updated when bind runs again.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            GridLayout grid = (GridLayout) viewPager.getChildAt(i);
            for (int j = 0; j < grid.getChildCount(); j++) {
                View item = grid.getChildAt(j);
                GiftListInfo.GiftList gift = (GiftListInfo.GiftList) item.getTag(gridLayoutTagKey);
                if (selectedGiftId != 0 && gift != null && gift.id == selectedGiftId) {
                    Logger.debug("GiftStoreDialogDelegate", String.format(Locale.getDefault(),
                            "true index-> %d name-> %s id->%s", j, gift.name, gift.id));
                    item.setSelected(true);
                } else {
                    if (gift != null) {
                        Logger.debug("GiftStoreDialogDelegate", String.format(Locale.getDefault(),
                                "false index-> %d name-> %s id->%s", j, gift.name, gift.id));
                    }
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * Lets the pager code fill an item view from a gift entity without depending on
     * GiftItemHolder.
     */
    private interface GiftBinder {
        public void bind(GiftListInfo.GiftList giftListBean);
    }

    /**
     * Requests one page of up to 100 gifts with list type 1; pageIndex stays at 1.
     */
    private class GiftListLoader {
        private String loadFailText;
        private String emptyListText;
        private int pageIndex = 1;

        public GiftListLoader(Activity context) {
            loadFailText = context.getString(R.string.fx_send_gift_loading_fail);
            emptyListText = "当前列表为空哦~";
        }

        protected void load(boolean isLoadMore) {
            // In a viewer room with no room info loaded, it shows the refresh layout instead of a
            // request and clears requesting so a later refreshGifts can retry.
            if (!isHostRoom && RoomState.isRoomInfoEmpty()) {
                requesting = false;

                if (refreshLayout == null) {
                    initContentView();
                }

                refreshLayout.setVisibility(View.VISIBLE);
                return;
            }

            requestPage(isLoadMore, 1, pageIndex, 100);
        }

        /**
         * Records the request in APM under GIFT_LIST; an error reports E3 for network errors and
         * E2 for others, with the error code.
         */
        private void requestPage(final boolean isLoadMore, int listType, final int pageIndex, int pageSize) {
            ApmManager.getInstance().begin(ApmDataEnum.GIFT_LIST, -2L);

            new GiftPanelProtocol(activity).requestGiftPanel(isLoadMore, listType, pageIndex, pageSize, new JsonCallback<GiftListInfo>(
                    GiftListInfo.class) {

                @Override
                public void onError(int errorCode, String e, ProtocolError error) {
                    if(error == ProtocolError.NETWORK)
                    {
                        ApmManager.getInstance().setValue(ApmDataEnum.GIFT_LIST, "te", "E3");
                    }
                    else
                    {
                        ApmManager.getInstance().setValue(ApmDataEnum.GIFT_LIST, "te", "E2");
                    }

                    ApmManager.getInstance().setValue(ApmDataEnum.GIFT_LIST, "position", "01");

                    ApmManager.getInstance().setValue(ApmDataEnum.GIFT_LIST, "fs", String.valueOf(errorCode));

                    ApmManager.getInstance().setValue(ApmDataEnum.GIFT_LIST, "sf", "0");

                    ApmManager.getInstance().setValue(ApmDataEnum.GIFT_LIST, "tab", "2");
                    ApmManager.getInstance().setResult(ApmDataEnum.GIFT_LIST, false);

                    ApmManager.getInstance().end(ApmDataEnum.GIFT_LIST, -2L);

                    requesting = false;
                    // Failure text is shown only for load-more requests; an initial load fails
                    // without a toast.
                    if (isLoadMore && !TextUtils.isEmpty(e)) {
                        showToast(e);
                    }
                }

                @Override
                public void onSuccess(GiftListInfo result, long requestTime) {
                    // Clears requesting before the empty-result check, so refreshGifts can retry.
                    requesting = false;
                    if (result == null || result.mobileLiveGiftList == null) {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // The gifts go into giftDataSource, which the adapter reads for page count and
                    // content.
                    giftDataSource.splitIntoPages(result.mobileLiveGiftList);
                    // A load can finish before the dialog was ever shown, so the view may have to
                    // be built here.
                    if (contentView2 == null) {
                        initContentView();
                        showContent();
                    }
                    if (giftAdapter != null) {
                        giftAdapter.notifyDataSetChanged();
                    }
                    loadingLayout.setVisibility(View.GONE);

                    ApmManager.getInstance().setValue(ApmDataEnum.GIFT_LIST, "sf", "" + result.mobileLiveGiftList.size());
                    ApmManager.getInstance().setValue(ApmDataEnum.GIFT_LIST, "tab", "2");
                    ApmManager.getInstance().setResult(ApmDataEnum.GIFT_LIST, true);

                    ApmManager.getInstance().end(ApmDataEnum.GIFT_LIST, -2L);
                }

            });
        }
    }

    private void markGiftSent(int id) {
    }

    /**
     * The fly-animation data is captured before the request, because the send button hides the
     * dialog right after this returns, and that clears selectedView and selectedGift.
     */
    private void sendGiftRequest(final GiftTargetEntity target, final GiftListInfo.GiftList gift, final int count) {
        final ImageInfo info = buildFlyInfo();

        ApmManager.getInstance().begin(ApmDataEnum.SEND_GIFT, -2L);

        new SendGiftProtocol(activity).sendGift(
                target.getUserId(),//接收者userid
                gift.id,//礼物id
                count,//数量
                RoomState.getRoomId2(),//room id
                null,
                allIn ? 2 : 0,//发送的是否为allIn(0-非allin,2-allin)
                new JsonCallback<String>(String.class) {

                    @Override
                    public void onSuccess(String json, long requestTime) {
                        ApmManager.getInstance().setValue(ApmDataEnum.SEND_GIFT, "sf", "1");

                        ApmManager.getInstance().setValue(ApmDataEnum.SEND_GIFT, "tab", "2");

                        ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, true);

                        ApmManager.getInstance().end(ApmDataEnum.SEND_GIFT, -2L);

                        // Reloads the balance and runs the fly animation only when a view position
                        // was captured.
                        markGiftSent(gift.id);
                        refreshCoinCount();

                        if (info != null) {
                            playFlyAnimation(info);
                        }

                        // Saves the count and gift id, which shape the tabs and initial selection
                        // the next time the panel opens.
                        saveGiftCount(count);
                        saveSelectedId(gift.id);

                        EventBus.getDefault().post(new GiftSendRecord(target, gift, count, isHostRoom));

                        // When price × count reaches the stored threshold, a message 2500 is
                        // posted, except for gift id 100000000.
                        if ((gift.price * count >= FxStorage.getThreshold()) && (gift.id != 100000000)) {
                            sendGiftMessage(gift, count, allIn ? 2 : 0);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String e, ProtocolError error) {
                        // Errors that arrive after the activity is finishing are ignored before
                        // any APM or toast work.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if(error == ProtocolError.NETWORK)
                        {
                            ApmManager.getInstance().setValue(ApmDataEnum.SEND_GIFT, "te", "E3");
                        }
                        else
                        {
                            ApmManager.getInstance().setValue(ApmDataEnum.SEND_GIFT, "te", "E2");
                        }

                        ApmManager.getInstance().setValue(ApmDataEnum.SEND_GIFT, "position", "01");

                        ApmManager.getInstance().setValue(ApmDataEnum.SEND_GIFT, "fs", String.valueOf(errorCode));

                        ApmManager.getInstance().setValue(ApmDataEnum.SEND_GIFT, "sf", "1");

                        ApmManager.getInstance().setValue(ApmDataEnum.SEND_GIFT, "tab", "2");

                        ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, false);

                        ApmManager.getInstance().end(ApmDataEnum.SEND_GIFT, -2L);

                        String errorMsg = null;
                        // Only these two error codes show the server's message; every other error,
                        // or an empty message, shows the generic failure text.
                        if (errorCode == 1100008
                                || errorCode == 1110027) {
                            errorMsg = e;
                        }
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "礼物没送成功喔";
                        }
                        showToast(errorMsg);
                        // showToast has created toast by now, so it is never null here.
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                });
    }

    /**
     * Packs the gift id, count and all-in flag into a GiftEntity2 under message 2500.
     */
    private void sendGiftMessage(final GiftListInfo.GiftList gift, final int count, int allIn) {
        Message msg = obtainMessage(2500);
        msg.obj = new GiftEntity2(gift.id, count, allIn, false);
        sendMessage(msg);
    }

    /**
     * Updates the in-memory id used by bind and the stored id read by selectInitialGift.
     */
    private void saveSelectedId(int currentSendId) {
        selectedGiftId = currentSendId;
        RecentGiftStore.getInstance().setLastGiftId(currentSendId);
    }

    /**
     * One Toast is reused; while it is on screen only its text changes, so quick repeat messages
     * replace each other instead of queueing.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (!toast.getView().isShown()) {
                toast.setText(text);
                toast.show();
            } else {
                toast.setText(text);
            }
        }
    }

    /**
     * Captures the on-screen position and size of the selected gift's icon, with x held to the
     * range from 0 to the screen width: -20 becomes 0. Returns null when nothing is selected, and
     * then no animation plays.
     */
    private ImageInfo buildFlyInfo() {
        ImageInfo info = null;
        int[] giftImageLocation = new int[2];
        if (selectedView != null && selectedGift != null) {
            String url = selectedGift.imageTrans;
            View image = selectedView.findViewById(R.id.gift_image);
            image.getLocationOnScreen(giftImageLocation);
            if (giftImageLocation[0] < 0) {
                giftImageLocation[0] = 0;
            } else if (giftImageLocation[0] > DensityUtil.getScreenWidth(getActivity())) {
                giftImageLocation[0] = DensityUtil.getScreenWidth(getActivity());
            }
            info = new ImageInfo(url, giftImageLocation[0], giftImageLocation[1], image.getWidth(), image.getHeight());
        }
        return info;
    }

    /**
     * Passes the image URL, start position and size in a Bundle with message 401.
     */
    private void playFlyAnimation(ImageInfo info) {
        Bundle data = new Bundle();
        data.putString("image", info.imageUrl);
        data.putInt("fromXDelta", info.fromXDelta);
        data.putInt("fromYDelta", info.fromYDelta);
        data.putInt("rawWidth", info.rawWidth);
        data.putInt("rawHeight", info.rawHeight);

        sendMessage(obtainMessage(401, data));
    }

    /**
     * Applies the server balance only if the same user is still logged in when the reply arrives,
     * then updates the label and posts UserInfoChangedEvent. Errors are ignored and the cached
     * value stays.
     */
    private void refreshCoinCount() {
        if (GlobalUser.isLogin()) {
            new GiftListProtocol(activity).requestGiftList(new JsonCallback<StarCoinInfo>(StarCoinInfo.class) {
                @Override
                public void onSuccess(StarCoinInfo result, long requestTime) {
                    if (GlobalUser.isLogin() && result != null &&
                            GlobalUser.getUserInfo().kugouId == result.kugouId) {
                        GlobalUser.getUserInfo().coin = result.userCoinCount;
                        updateBalance();
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                    }
                }

                @Override
                public void onError(int errorCode, String e, ProtocolError error) {

                }
            });
        }
    }

    /**
     * Set by refreshGifts and cleared by the loader on every error, empty result, success and
     * skipped-request path.
     */
    private boolean requesting;//是否正在加载礼物列表

    /**
     * Skips the call while a load is running, so overlapping requests cannot load pages twice.
     */
    public void refreshGifts(boolean isLoadMore) {
        if (!requesting) {
            requesting = true;
            giftLoader.load(isLoadMore);
        }
    }

    /**
     * Screen position and size of a gift icon, the start point of the fly animation.
     */
    public static class ImageInfo {
        public String imageUrl;
        public int fromXDelta;
        public int fromYDelta;
        public int rawWidth;
        public int rawHeight;

        public ImageInfo(String imageUrl, int fromXDelta, int fromYDelta, int rawWidth, int rawHeight) {
            this.imageUrl = imageUrl;
            this.fromXDelta = fromXDelta;
            this.fromYDelta = fromYDelta;
            this.rawWidth = rawWidth;
            this.rawHeight = rawHeight;
        }
    }

    public void onEventMainThread(RechargeEvent event) {
    }

    /**
     * A true flag closes the dialog if it is showing.
     */
    public void onEventMainThread(BooleanFlag event) {
        if (event != null && event.value) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * True fades the panel out and false fades it back in; nothing happens before the dialog
     * exists.
     */
    public void onEventMainThread(BooleanState event) {
        if (event != null && dialog != null) {
            if (event.value) {
                fadeOut();
            } else {
                fadeIn();
            }
        }
    }
}
