/*
 * Drives the live room's gift-sending panel, with a landscape panel and a portrait panel that
 * share one selection state. showPanel resets both panels to the gift grid, loads the gift list
 * from GiftNumResourceHelper's cache or by fetching it, and builds the pager and count adapters
 * for the current orientation once. A gift tapped in a pager comes back through onGiftSelected,
 * which swaps the grid for the count grid and send bar. Count clicks update selectedNum and the
 * price texts, and the send buttons call sendSelectedGift. hidePanel animates the active panel
 * away, and setLandscape hides everything so that the next showPanel uses the new orientation.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ViewAnimationUtil.AnimationCallback;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing_v2.common.base.FxSlidingBaseUIActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveSendConcertGiftProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

import java.util.List;

public class KugouLiveRoomGiftFragment extends BaseFragment implements View.OnClickListener, OnGiftSelectedListener {

    private View rootLayout;
    private View horizontalPanel;
    private View verticalPanel;

    private TextView backText;

    private CustomViewPager verticalGiftPager;
    private GiftStoreCirclePageIndicator verticalIndicator;
    private GridView verticalNumGrid;
    private View giftTip;
    private View verticalSendBar;

    private View sendButton;
    private View rechargeView;
    private TextView verticalStarGold;
    private TextView starName;
    private ImageViewCompat giftImage;
    private TextView verticalPriceText;
    private ImageViewCompat backImage;

    private View horizontalRechargeView;
    private View horizontalSendBar;
    private TextView horizontalStarGold;
    private View horizontalRechargeButton;
    private TextView horizontalStarName;
    private ImageViewCompat horizontalGiftImage;
    private TextView horizontalPriceText;
    private Button horizontalSendButton;
    private CustomViewPager horizontalGiftPager;
    private GiftStoreCirclePageIndicator horizontalIndicator;
    private GridView horizontalNumGrid;

    private GiftSelectNumAdapter verticalNumAdapter;
    private GiftSelectNumAdapter horizontalNumAdapter;


    private String logTag = KugouLiveRoomGiftFragment.class.getSimpleName();

    /**
     * Set by onGiftSelected from an adapter callback. The count grids read its price, and they are
     * only made visible after a gift is chosen.
     */
    private KugouLiveGift selectedGift;
    /**
     * Chooses which panel, animations and adapters are used; it changes only through setLandscape.
     */
    private boolean landscape = false;
    /**
     * Count sent with the gift. It starts at 1 and keeps the last picked count even when another
     * gift is chosen.
     */
    private int selectedNum = 1;
    /**
     * Guards against double sends. It is set before a request, cleared on the request's result,
     * cleared two seconds after the request starts, and cleared on every showPanel.
     */
    boolean sending = false;
    /**
     * Copy of the logged-in user's coin balance shown in both panels; it is 0 when logged out.
     */
    private int userCoin = 0;
    private List<KugouLiveGift> gifts;

    /**
     * Each flag marks that the adapters for that orientation are built, so initAdapters builds
     * them at most once per orientation. Both flags are cleared when the gift list has to be
     * fetched again.
     */
    boolean landscapeLoaded = false;
    boolean portraitLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_kugouliveroom_gift_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is reloaded each time the fragment resumes, which includes coming back from
        // the recharge activity started by openRecharge.
        refreshCoin();
    }

    /**
     * Uses the helper's cached list when it has one. Otherwise it resets both loaded flags and
     * builds the adapters in the callback once the list for LiveRoomState.concertId arrives.
     */
    private void loadGifts() {
        gifts = GiftNumResourceHelper.getInstance().getGifts();
        if (gifts == null || gifts.isEmpty()) {
            landscapeLoaded = false;
            portraitLoaded = false;
            GiftNumResourceHelper.getInstance().loadGifts(mActivity, LiveRoomState.concertId, new GiftNumResourceHelper.GiftListCallback(){
                @Override
                public void onGiftsLoaded(List<KugouLiveGift> GiftList) {
                    gifts = GiftList;
                    initAdapters();
                }
            });
        } else {
            initAdapters();
        }
    }

    /**
     * Only records the orientation and hides all panels at once, cancelling any running animation.
     * Nothing is shown again until showPanel is called.
     */
    public void setLandscape(boolean isLive) {
        landscape = isLive;
        stopAnimation(horizontalPanel);
        stopAnimation(verticalPanel);
        rootLayout.setVisibility(View.INVISIBLE);
        verticalPanel.setVisibility(View.INVISIBLE);
        horizontalPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back closes the panel with the hide animation, and the key is consumed only while the
        // panel is on screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && (rootLayout.isShown())) {
            hidePanel(null);
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Runs from onViewCreated. The other methods here use these views, so they must not run before
     * it.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.root_layout);
        rootLayout.setVisibility(View.INVISIBLE);
        horizontalPanel = view.findViewById(R.id.fx_kugoulive_gift_horizontal);
        verticalPanel = view.findViewById(R.id.fx_kugoulive_gift_vertical);

        backText = (TextView) view.findViewById(R.id.fx_kugoulive_gift_back);
        verticalGiftPager = (CustomViewPager) view.findViewById(R.id.fx_kugoulive_gift_gridview_vertical);
        verticalIndicator = (GiftStoreCirclePageIndicator) view.findViewById(R.id.portIndicator);
        verticalNumGrid = (GridView) view.findViewById(R.id.fx_kugoulive_gift_gridview_num_vertical);
        giftTip = view.findViewById(R.id.fx_kugoulive_gift_tip);
        verticalSendBar = view.findViewById(R.id.fx_kugoulive_gift_vertical_send);
        sendButton = (Button) view.findViewById(R.id.fx_kugoulive_gift_sendbtn);
        rechargeView = view.findViewById(R.id.fx_kugoulive_gift_rechange);
        verticalStarGold = (TextView) view.findViewById(R.id.fx_kugoulive_star_gold);
        starName = (TextView) view.findViewById(R.id.fx_kugoulive_starname);
        giftImage = (ImageViewCompat) view.findViewById(R.id.fx_kugoulive_gift_image);
        verticalPriceText = (TextView) view.findViewById(R.id.fx_kugoulive_gift_price);
        backImage = (ImageViewCompat) view.findViewById(R.id.fx_kugoulive_gift_back_image);

        // Tints the back arrow's drawable with the common blue; a missing drawable is skipped.
        Drawable d = backImage.getDrawable();
        if (d != null) {
            d.setColorFilter(mActivity.getResources().getColor(R.color.fx_kugoulive_common_blue), PorterDuff.Mode.SRC_ATOP);
        }

        horizontalRechargeView = view.findViewById(R.id.fx_kugoulive_gift_horizontal_rechange);
        horizontalSendBar = view.findViewById(R.id.fx_kugoulive_gift_horizontal_send);
        horizontalStarGold = (TextView) view.findViewById(R.id.fx_kugoulive_star_gold_horizontal);
        horizontalRechargeButton = view.findViewById(R.id.fx_kugoulive_gift_rechange_horizontal);
        horizontalStarName = (TextView) view.findViewById(R.id.fx_kugoulive_starname_horizontal);
        horizontalGiftImage = (ImageViewCompat) view.findViewById(R.id.fx_kugoulive_gift_image_horizontal);
        horizontalPriceText = (TextView) view.findViewById(R.id.fx_kugoulive_gift_price_horizontal);
        horizontalSendButton= (Button) view.findViewById(R.id.fx_kugoulive_gift_sendbtn_horizontal);
        horizontalGiftPager = (CustomViewPager) view.findViewById(R.id.fx_kugoulive_gift_gridview_horizontal);
        horizontalIndicator = (GiftStoreCirclePageIndicator) view.findViewById(R.id.landIndicator);
        horizontalNumGrid = (GridView) view.findViewById(R.id.fx_kugoulive_gift_gridview_num_horizontal);

        backText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        horizontalRechargeButton.setOnClickListener(this);
        horizontalSendButton.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        // The bottom area gets this listener too, but its id matches no branch in onClick, so taps
        // on it trigger no action there.
        view.findViewById(R.id.fx_kugoulive_gift_vertical_bottom).setOnClickListener(this);
    }

    @Override
    protected void onReceiveUserInfoChanged() {
        refreshCoin();
    }

    /**
     * The coin value is cast to int before display; logged-out users see 0 in both panels.
     */
    private void refreshCoin() {
        if (GlobalUser.isLogin()) {
            userCoin = (int) GlobalUser.getUserInfo().coin;
            horizontalStarGold.setText("" + userCoin);
            verticalStarGold.setText("" + userCoin);
        } else {
            userCoin = 0;
            horizontalStarGold.setText(String.valueOf(userCoin));
            verticalStarGold.setText(String.valueOf(userCoin));
        }
    }

    @Override
    public void onClick(View view) {
        // In portrait, back from the count grid returns to the gift grid and restores the back
        // label. Back from the gift grid closes the panel.
        if (view.getId() == R.id.fx_kugoulive_gift_back) {
            if (verticalNumGrid.getVisibility() == View.VISIBLE) {
                verticalGiftPager.setVisibility(View.VISIBLE);
                verticalNumGrid.setVisibility(View.GONE);
                giftTip.setVisibility(View.VISIBLE);
                verticalIndicator.setVisibility(View.VISIBLE);
                verticalSendBar.setVisibility(View.GONE);
                backText.setText(getResources().getString(R.string.fx_kugou_liveroom_gift_live));
            } else {
                hidePanel(null);
            }
        } else if (view.getId() == R.id.fx_kugoulive_gift_sendbtn
                || view.getId() == R.id.fx_kugoulive_gift_sendbtn_horizontal) {
            sendSelectedGift();
        } else if (view.getId() == R.id.fx_kugoulive_gift_rechange
                || view.getId() == R.id.fx_kugoulive_gift_rechange_horizontal) {
            openRecharge();
            UmsReporter.report(mActivity, "fx_kglive_click_liveroom_rechargebtn", "1");
        }
    }

    /**
     * Checks run in order: a gift must be chosen, the user must be logged in through
     * isAllLogin(true), room info must exist, and no send may be in flight. Any failed check
     * returns without a request.
     */
    private void sendSelectedGift() {
        if (selectedGift == null) {
            ToastUtils.show(mActivity, "请先选择礼物");
            return;
        }
        boolean isLogin = isAllLogin(true);
        if (!isLogin || selectedGift == null) {
            return;
        }
        if (LiveRoomState.roomInfo == null) {
            return;
        }
        if (sending) {
            return;
        }
        KugouLiveSendConcertGiftProtocol sendProtocol;
        long roomId = Long.valueOf(LiveRoomState.roomId);
        long starUserId = LiveRoomState.roomInfo.starUserId;
        // The flag is set before the request starts, so taps that arrive while it is pending are
        // dropped.
        sending = true;
        sendProtocol = new KugouLiveSendConcertGiftProtocol(mActivity);
        sendProtocol.sendConcertGift(selectedGift.id, starUserId, selectedNum, roomId, LiveRoomState.concertId, new ProtocolCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                Logger.info(logTag, "sendGift->" + result);
                // Success closes the panel and shows a toast. A false result only shows a failure
                // toast and leaves the panel open. Either way the flag clears and the send is
                // reported under a landscape or portrait event with the concert id.
                if (result) {
                    hidePanel(null);

                    ToastUtils.show(mActivity,
                            "赠送礼物成功");
                } else {
                    ToastUtils.show(mActivity, "赠送礼物失败");
                }
                sending = false;
                if (landscape) {
                    UmsReporter.report(mActivity, "fx_kglive_liveroom_landscape_sendgift", LiveRoomState.concertId + "");
                } else {
                    UmsReporter.report(mActivity, "fx_kglive_liveroom_sendgift", LiveRoomState.concertId + "");
                }
            }

            @Override
            public void onFail(int type, String error, ProtocolError protocolError) {
                // Shows the server's error text when there is one, otherwise a generic failure
                // text.
                ToastUtils.show(mActivity, TextUtils.isEmpty(error) ? "赠送礼物失败" : error);
                sending = false;
            }
        });
        // Clears the flag after 2000 ms even if no callback has come back, so a stalled request
        // blocks new sends for at most two seconds.
        sendButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                sending = false;
            }
        }, 2000);
    }

    /**
     * When not logged in, shows the login dialog and returns false. Otherwise it hides the panel
     * at once, without the hide animation, and starts the recharge activity.
     */
    public boolean openRecharge() {
        if (!GlobalUser.isLogin()) {
            showLoginDialog(null);
            return false;
        }
        stopAnimation(horizontalPanel);
        rootLayout.setVisibility(View.GONE);
        horizontalPanel.setVisibility(View.GONE);
        verticalPanel.setVisibility(View.GONE);
        RechargeDialogs.startRechargeActivity(mActivity);
        return true;
    }

    /**
     * Builds the gift pager, its page indicator and the count grid for the current orientation
     * only. The other orientation stays unbuilt until the panel is shown in it.
     */
    private void initAdapters() {
        if (landscape) {
            if (!landscapeLoaded) {
                KugouliveLandGiftAdapter giftAdapter = new KugouliveLandGiftAdapter(mActivity, this);
                giftAdapter.setGifts(gifts);
                horizontalGiftPager.setAdapter(giftAdapter);
                horizontalIndicator.setViewPager(horizontalGiftPager);

                horizontalNumAdapter = new GiftSelectNumAdapter(mActivity, true);
                horizontalNumGrid.setAdapter(horizontalNumAdapter);
                horizontalNumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Takes the count for the tapped cell and writes price times count into
                        // both price texts. For example, price 10 with count 99 shows 10x99, so
                        // both orientations show the same text.
                        selectedNum = horizontalNumAdapter.getNumber(position);
                        Logger.info(logTag, "initGiftDatas->gridViewNumHori->onItemClick selectNum:" + selectedNum);
                        horizontalNumAdapter.setSelectedPosition(position);
                        horizontalNumAdapter.notifyDataSetChanged();
                        verticalPriceText.setText(selectedGift.getPrice() + "x" + selectedNum);
                        horizontalPriceText.setText(selectedGift.getPrice() + "x" + selectedNum);
                    }
                });
                landscapeLoaded = true;
            }
        } else {
            if (!portraitLoaded) {
                KugoulivePortGiftAdapter giftAdapter = new KugoulivePortGiftAdapter(mActivity, this);
                giftAdapter.setGifts(gifts);
                verticalGiftPager.setAdapter(giftAdapter);
                verticalIndicator.setViewPager(verticalGiftPager);


                verticalNumAdapter = new GiftSelectNumAdapter(mActivity, false);
                verticalNumGrid.setAdapter(verticalNumAdapter);
                verticalNumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Same as the landscape handler: the picked count and both price texts
                        // stay in step whichever grid was used.
                        selectedNum = verticalNumAdapter.getNumber(position);
                        Logger.info(logTag, "initGiftDatas->gridViewNumVerti->onItemClick selectNum:" + selectedNum);
                        verticalNumAdapter.setSelectedPosition(position);
                        verticalNumAdapter.notifyDataSetChanged();
                        verticalPriceText.setText(selectedGift.getPrice() + "x" + selectedNum);
                        horizontalPriceText.setText(selectedGift.getPrice() + "x" + selectedNum);
                    }
                });
                portraitLoaded = true;
            }
        }
    }

    /**
     * isShown also needs every ancestor to be visible, so this is false while the fragment's own
     * view is hidden, even if rootLayout is VISIBLE.
     */
    public boolean isPanelShown() {
        return rootLayout.isShown();
    }

    /**
     * Resets both panels to the gift-grid step, clears the send flag and asks GlobalUser to
     * refresh the user info before the gifts are loaded.
     */
    public void showPanel() {
        backText.setText("返回直播");
        sending = false;
        GlobalUser.updateUserInfo(mActivity);
        rootLayout.setVisibility(View.VISIBLE);
        verticalGiftPager.setVisibility(View.VISIBLE);
        verticalNumGrid.setVisibility(View.GONE);
        giftTip.setVisibility(View.VISIBLE);
        verticalIndicator.setVisibility(View.VISIBLE);
        verticalSendBar.setVisibility(View.GONE);

        horizontalGiftPager.setVisibility(View.VISIBLE);
        horizontalNumGrid.setVisibility(View.GONE);
        horizontalRechargeView.setVisibility(View.VISIBLE);
        horizontalIndicator.setVisibility(View.VISIBLE);
        horizontalSendBar.setVisibility(View.GONE);
        // loadGifts may finish later through its callback, but the panel is shown and animated
        // straight away.
        loadGifts();
        Animation anim;
        // Landscape slides in from the right. Portrait slides up from the bottom and registers the
        // portrait panel as a view the sliding activity ignores; hidePanel undoes this.
        if (landscape) {
            horizontalPanel.setVisibility(View.VISIBLE);
            verticalPanel.setVisibility(View.INVISIBLE);
            anim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_right);
            horizontalPanel.startAnimation(anim);
        } else {
            horizontalPanel.setVisibility(View.INVISIBLE);
            verticalPanel.setVisibility(View.VISIBLE);
            anim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
            verticalPanel.startAnimation(anim);
            if (getActivity() instanceof FxSlidingBaseUIActivity) {
                ((FxSlidingBaseUIActivity) getActivity()).addSlidingIgnoredView(verticalPanel);
            }
        }
    }

    /**
     * Animates only the current orientation's panel. All three views go GONE, and the optional
     * callback runs, only when the animation ends.
     */
    public void hidePanel(final AnimationCallback callback) {
        Animation anim;
        if (landscape) {
            stopAnimation(horizontalPanel);
            anim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_right);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootLayout.setVisibility(View.GONE);
                    horizontalPanel.setVisibility(View.GONE);
                    verticalPanel.setVisibility(View.GONE);

                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
            horizontalPanel.startAnimation(anim);
        } else {
            stopAnimation(verticalPanel);
            anim = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootLayout.setVisibility(View.GONE);
                    horizontalPanel.setVisibility(View.GONE);
                    verticalPanel.setVisibility(View.GONE);

                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
            verticalPanel.startAnimation(anim);
            if (getActivity() instanceof FxSlidingBaseUIActivity) {
                ((FxSlidingBaseUIActivity) getActivity()).removeIgnoredView(verticalPanel);
            }
        }
    }

    /**
     * Cancels an initialized animation and then detaches it, so that a new show or hide animation
     * on the view starts from a clean state.
     */
    private void stopAnimation(View view) {
        Animation anim = view.getAnimation();
        if (anim != null && anim.isInitialized()) {
            anim.cancel();
        }
        view.clearAnimation();
    }

    @Override
    public void onGiftSelected(KugouLiveGift gift) {
        selectedGift = gift;
        if (landscape) {
            horizontalGiftPager.setVisibility(View.GONE);
            horizontalNumGrid.setVisibility(View.VISIBLE);
            horizontalRechargeView.setVisibility(View.GONE);
            horizontalIndicator.setVisibility(View.GONE);
            horizontalSendBar.setVisibility(View.VISIBLE);
        } else {
            verticalGiftPager.setVisibility(View.GONE);
            verticalNumGrid.setVisibility(View.VISIBLE);
            backText.setText("选择礼物");
            giftTip.setVisibility(View.GONE);
            verticalIndicator.setVisibility(View.GONE);
            verticalSendBar.setVisibility(View.VISIBLE);

        }
        // A null gift still switches the view, but leaves the images and price texts as they were.
        if (selectedGift != null) {
            ImageLoadController.getInstance().loadImage(ImageUrlUtil.completeUrl(selectedGift.getImageTrans()), giftImage);
            ImageLoadController.getInstance().loadImage(ImageUrlUtil.completeUrl(selectedGift.getImageTrans()), horizontalGiftImage);
            verticalPriceText.setText(selectedGift.getPrice() + "x" + selectedNum);
            horizontalPriceText.setText(selectedGift.getPrice() + "x" + selectedNum);
        }
    }
}
