/*
 * Bottom-sheet gift picker that pages gifts with SelectGiftPageAdapter and a circle indicator, and
 * also shows the user's balance and a recharge button. show() keeps one dialog in the static
 * instance, dismissing the previous one first. The gift list is also static, so a list set once is
 * reused by later dialogs when they show. Picking a gift opens a SendGiftDialog over this one,
 * sized to this dialog's height. Each time content is shown, the balance is queried and either the
 * cached gifts are bound or the loading view stays until setGifts or checkEmptyState runs.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.emotion.CirclePageIndicator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PropertyProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.sendgift.widget.WrapContentHeightViewPager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

public class SelectGiftDialog extends BottomSheetDialog {
    private WrapContentHeightViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private TextView myPropertyButton;
    private TextView myPropertyText;
    private TextView titleText;
    private Activity activity;
    private SelectGiftPageAdapter pageAdapter;
    /**
     * Holds the dialog made by the latest show() call; each call replaces it instead of reusing
     * it.
     */
    public static SelectGiftDialog instance = null;
    private static Object lock = new Object();
    /**
     * Static, so it outlives any one dialog, and onShowContent binds it straight away when it is
     * not empty.
     */
    private static List<Gift> giftList;
    private SelectGiftPageAdapter.OnGiftClickListener giftItemListener;
    private SendGiftDialog giftSendDialog;
    private SendGiftDialog.OnSendGiftListener sendGiftListener;
    private KtvEmptyView emptyView;
    private ImageLoader imageLoader;

    public static SelectGiftDialog show(Activity context,
                                        ImageLoader kgImageLoader) {
        if (instance != null) {
            // This goes through the overridden dismiss, so if the old dialog's SendGiftDialog is
            // showing, only that one closes.
            instance.dismiss();
            instance = null;
        }
        // Only construction runs inside the lock; the check and dismiss above run outside it.
        synchronized (lock) {
            instance = new SelectGiftDialog(context, kgImageLoader);
            return instance;
        }
    }

    private SelectGiftDialog(Activity context, ImageLoader kgImageLoader) {
        super(context);
        // dialogContext is inherited, and it has to be set before initViews, which passes it to
        // SelectGiftPageAdapter.
        this.dialogContext = context;
        this.activity = context;
        this.imageLoader = kgImageLoader;
        // Built before initViews because the adapter takes this listener in its constructor.
        // sendGiftListener is read at click time, so setSendGiftListener may be called after
        // construction.
        this.giftItemListener = new SelectGiftPageAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(Gift gift) {
                giftSendDialog = SendGiftDialog.create(activity, imageLoader);
                giftSendDialog.setSendGiftListener(sendGiftListener);
                giftSendDialog.setDialogHeight(getDialogHeight());
                giftSendDialog.bindGift(gift);
                Window window = giftSendDialog.getWindow();
                // FLAG_NOT_TOUCH_MODAL lets touches outside the send dialog pass through to the
                // windows behind it.
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                giftSendDialog.showDialog();
                KtvStatistics.onEvent(dialogContext, "ktv_click_giftlist_select_gift", gift.getId() + "");
            }
        };
        initViews();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_select_gift, null);
    }

    @Override
    protected void onShowContent() {
        super.onShowContent();
        loadMyProperty();
        if (hasGifts()) {
            emptyView.hideAllView();
            // A cached list is bound without waiting; otherwise the loading view stays until
            // setGifts or checkEmptyState changes it.
            pageAdapter.setGifts(giftList);
        } else {
            emptyView.showLoading();
        }
    }

    public void setFreeGiftCount(FreeGiftNumList freeGiftCount) {
        pageAdapter.setFreeGiftNum(freeGiftCount);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.dialog_title_text);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.share_viewpager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.share_indicator);
        myPropertyButton = (TextView) findViewById(R.id.ktv_my_property_btn);
        myPropertyText = (TextView) findViewById(R.id.ktv_gift_my_property);
        pageAdapter = new SelectGiftPageAdapter(dialogContext, imageLoader, giftItemListener);
        viewPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(viewPager);
        emptyView = (KtvEmptyView) findViewById(R.id.ktv_empty_view);
        myPropertyButton.setOnClickListener(myPropertyClickListener);
        emptyView.showLoading();
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view shows loading again and reports onCancel to the send
                // listener; the view stays loading until a list is supplied.
                emptyView.showLoading();
                if (sendGiftListener != null) {
                    sendGiftListener.onCancel();
                }
            }
        });
    }

    public void setSendGiftListener(SendGiftDialog.OnSendGiftListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }

    public boolean hasGifts() {
        return !ListUtils.isEmpty(giftList);
    }

    public void setGifts(List<Gift> giftList) {
        // A null or empty list is ignored, leaving the static cache and the empty view as they
        // were.
        if (!ListUtils.isEmpty(giftList)) {
            SelectGiftDialog.giftList = giftList;
            emptyView.hideAllView();
            pageAdapter.setGifts(giftList);
        }
    }

    public void checkEmptyState() {
        // Shows the error view only when the adapter holds no gifts; otherwise the view is left
        // unchanged.
        if (pageAdapter.getGiftSize() == 0) {
            emptyView.showError();
        }
    }

    @Override
    public void dismiss() {
        // With a SendGiftDialog showing, only that one closes, so a single dismiss steps back to
        // the gift list. Any exception is printed and swallowed.
        try {
            if (giftSendDialog != null && giftSendDialog.isShowing()) {
                giftSendDialog.dismiss();
            } else if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissAll() {
        // Closes both levels, calling the base dismiss so it bypasses the one-level behaviour of
        // the override above.
        if (isShowing()) {
            super.dismiss();
        }
        if (giftSendDialog != null && giftSendDialog.isShowing()) {
            giftSendDialog.dismiss();
        }
    }

    public void loadMyProperty() {
        PropertyProtocol protocl = new PropertyProtocol(dialogContext);
        protocl.queryProperty(UserSession.getUserId(),
                new PropertyProtocol.PropertyCallback() {

                    @Override
                    public void onSuccess(MyProperty object) {
                        // A null result shows 0, by substituting an empty MyProperty whose totalKb
                        // is 0.
                        if (object == null) {
                            object = new MyProperty();
                            object.setTotalKb(0L);
                        }
                        SelectGiftDialog.this.myPropertyText.setText(object.getTotalKb() + "");
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        // An empty failure message still shows a toast, with empty text.
                        ToastUtils.show(dialogContext, TextUtils.isEmpty(msg) ? ""
                                : msg);
                    }
                });
    }

    private View.OnClickListener myPropertyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Opens recharge, records the event, then closes this dialog and any send dialog on
            // top of it.
            if (id == R.id.ktv_my_property_btn) {
                RechargeUtil.gotoRecharge(dialogContext, "1");
                KtvStatistics.onEvent(dialogContext, "ktv_recharge_enter_kcoin", "2");
                dismissAll();
            }
        }
    };

}
