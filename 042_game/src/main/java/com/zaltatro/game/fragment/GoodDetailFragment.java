/*
 * Shows the detail page of one goods item: its HTML description in a WebView, and a bottom bar
 * with price, remaining stock and either a rush-buy button or a score-exchange button. The
 * arguments from createArguments pick the item and the mode. fetchData posts message 16, and
 * onWorkerMessage runs the request and hands the result back as message 2 or 3 to onHandleMessage.
 * That handler renders everything through updateViews and, for rush-buy items, starts a countdown.
 * Broadcasts caught in onReceive patch the shared goodsInfo and re-render, and refreshAfterLogin
 * and favoriteAfterLogin carry a pending favorite action across a login.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Xml;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.protocol.GoodDetailTask;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.SkinDrawables;
import com.zaltatro.game.util.UrlJumpUtils;
import com.zaltatro.game.widgets.RushBuyButton;
import com.zaltatro.game.widgets.ScoreExchangeButton;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

/**
 * 物品＆活动详情页
 * 
 */
public class GoodDetailFragment extends BaseTitleFragment {
    /**
     * Id sent to GoodDetailTask, also compared with the id in an exchange-failure broadcast and
     * passed along with opened links.
     */
    private int goodsId;
    /**
     * A value of 1 selects rush-buy mode with the favorite heart shown; any other value, including
     * the default 0, selects score-exchange mode.
     */
    private int goodsType;
    private int positionId;
    private TipsLayout tipsLayout;
    private WebView contentWebView;
    private RelativeLayout bottomLayout;
    private RushBuyButton rushBuyButton;
    private ScoreExchangeButton exchangeButton;
    private TextView scoreText, remainText, signText;

    private LinearLayout countDownLayout;
    private TextView leftTimeText;

    private RelativeLayout heartLayout;
    private ImageView heartImage;

    /**
     * Only one timer runs at a time: startCountDown cancels the old one before it makes a new one,
     * and onDestroy stops it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Stays null until the first message 2 arrives; every handler that reads it either checks for
     * null or runs only after a successful load.
     */
    private RushBuyGoodsClassInfo goodsInfo;

    public GoodDetailFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A missing bundle or missing keys leave all three ids at 0, which means exchange mode with id
     * 0.
     */
    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            goodsType = bundle.getInt("key_type", 0);
            goodsId = bundle.getInt("key_id", 0);
            positionId = bundle.getInt("key_positionId", 0);
        }
    }

    @Override
    protected void initTitle() {
        setTitle("物品详情");
    }

    @Override
    protected void initViews() {
        setContentLayout(R.layout.game_activity_good_detail);
        tipsLayout = (TipsLayout) findChildView(R.id.custom_tipslayout);
        contentWebView = (WebView) findChildView(R.id.wv_content);
        signText = (TextView) findChildView(R.id.tv_sign);
        signText.setVisibility(View.GONE);
        // Every link tap in the description goes through LinkWebViewClient rather than being
        // loaded inside the page.
        contentWebView.setWebViewClient(new LinkWebViewClient(context));
        contentWebView.setDrawingCacheEnabled(false);
        WebSettings settings = contentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page is loaded from a string in UTF-8 with caching off, so every load shows the
        // freshly fetched HTML.
        settings.setDefaultTextEncodingName(Xml.Encoding.UTF_8.toString());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        // 底部布局
        bottomLayout = (RelativeLayout) findChildView(R.id.layout_bottom);
        scoreText = (TextView) findChildView(R.id.tv_socre);
        remainText = (TextView) findChildView(R.id.tv_remain);
        rushBuyButton = (RushBuyButton) findChildView(R.id.btn_rush_buy);
        // Both buttons get the same position id that this page passes to its statistics calls.
        rushBuyButton.setPositionId(68);
        exchangeButton = (ScoreExchangeButton) findChildView(R.id.btn_exchange);
        exchangeButton.setPositionId(68);

        countDownLayout = (LinearLayout) findChildView(R.id.layout_count_down);
        leftTimeText = (TextView) findChildView(R.id.tv_left_time);

        heartLayout = (RelativeLayout) findChildView(R.id.layout_heart);
        heartImage = (ImageView) findChildView(R.id.common_title_bar_iv_right);

        heartLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Not logged in: the favorite request is remembered in favoriteAfterLogin and
                // replayed in onHandleMessage once the login-success broadcast has triggered a
                // reload.
                if (!UserEnvironment.isLogin()) {
                    favoriteAfterLogin = true;
                    showToast("登录后可进行收藏操作");
                    LoginGate.startLogin(getActivity(), 68, "3");
                } else {
                    rushBuy();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void fetchData() {
        // Must run before the load so that only the button matching the mode is visible;
        // updateViews then binds data to that same button.
        if (goodsType != 1) {
            rushBuyButton.setVisibility(View.GONE);
            exchangeButton.setVisibility(View.VISIBLE);
        } else {
            rushBuyButton.setVisibility(View.VISIBLE);
            exchangeButton.setVisibility(View.GONE);
        }
        // The request runs in onWorkerMessage, not on this thread; the refresh button in
        // initListeners starts a load through loadData.
        postEmptyMessage(16);
    }

    /** 收藏或取消收藏抢购 **/
    private void rushBuy() {
        // Toggles the favorite according to the hasCare flag as it was last loaded and sends
        // statistics code 41 for a cancel or 40 for an add; nothing happens while the button has
        // no helper.
        if (rushBuyButton.getRushBuyHelper() != null) {
            if (goodsInfo.isHasCare()) {
                // 取消收藏抢购
                rushBuyButton.getRushBuyHelper().cancelFavorite();
                GcStatisManager.sendStatistics(68, 41, goodsInfo.getGoodsClassId() + "");
            } else {
                // 收藏抢购
                rushBuyButton.getRushBuyHelper().addFavorite();
                GcStatisManager.sendStatistics(68, 40, goodsInfo.getGoodsClassId() + "");
            }
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Messages 1 to 4 arrive here from onWorkerMessage or from this class: 1 shows the loading
        // status, 2 carries the loaded item, 3 means failure, and 4 redraws the heart.
        switch (msg.what) {
            case 1:
                tipsLayout.setStatus(1);
                break;
            case 2:
                // Replaces any earlier item; a null item or an empty description is treated as a
                // load failure.
                goodsInfo = (RushBuyGoodsClassInfo) msg.obj;
                if (goodsInfo != null && !TextUtils.isEmpty(goodsInfo.getGoodDetail())) {
                    tipsLayout.hideTips();
                    // Passing null as base URL and "about:blank" as history URL renders the
                    // formatted HTML with no origin of its own.
                    contentWebView.loadDataWithBaseURL(null, goodsInfo.getGoodDetail(), "text/html", Xml.Encoding.UTF_8.toString(), "about:blank");
                    bottomLayout.setVisibility(View.VISIBLE);
                    updateViews();
                    // Items of type 1 announce their fresh data by broadcast; this fragment
                    // registers that action too, so the same object can come back through
                    // onReceive and be re-rendered.
                    if (goodsInfo.getType() == 1) {
                        Intent intent = new Intent("com.zaltatro.game.action_score_purchase_succeed");
                        intent.putExtra("key_update_info", goodsInfo);
                        BroadcastHelper.sendBroadcast(intent);
                    }
                    if (goodsType == 1) {
                        if (heartLayout.getVisibility() != View.VISIBLE) heartLayout.setVisibility(View.VISIBLE);
                        // Redraws the heart through message 4 after the new goodsInfo is set, so
                        // the icon matches the loaded hasCare flag.
                        sendMessage(4);
                        // The top-buyer message is shown only for a logged-in user; it is never
                        // hidden again here once it has been shown.
                        if (goodsInfo.isTop() && UserEnvironment.isLogin() && !TextUtils.isEmpty(goodsInfo.getTopBuyMsg())) {
                            if (signText.getVisibility() != View.VISIBLE) signText.setVisibility(View.VISIBLE);
                            signText.setText(goodsInfo.getTopBuyMsg());
                        }
                    }
                    // Set only by the login-success broadcast: the first successful load after
                    // login clears it and then either replays the pending favorite or just
                    // refreshes the rush-buy state.
                    if (refreshAfterLogin) {
                        refreshAfterLogin = false;
                        // The favorite is added only when the reloaded item is not favorited yet,
                        // so a login does not toggle an existing favorite off.
                        if (favoriteAfterLogin) {
                            favoriteAfterLogin = false;
                            if (!goodsInfo.isHasCare()) {
                                if (rushBuyButton.getRushBuyHelper() != null) {
                                    // 登录之后抢购
                                    rushBuyButton.getRushBuyHelper().addFavorite();
                                    GcStatisManager.sendStatistics(68, 40, goodsInfo.getGoodsClassId() + "");
                                }
                            }
                        } else {
                            if (rushBuyButton != null) rushBuyButton.refreshRushBuyState();
                        }
                    }
                } else {
                    // Both login flags are cleared on failure so that a later ordinary reload does
                    // not replay a stale favorite.
                    refreshAfterLogin = false;
                    favoriteAfterLogin = false;
                    showToast("加载内容失败");
                    tipsLayout.setStatus(2);
                }
                break;
            case 3:
                refreshAfterLogin = false;
                favoriteAfterLogin = false;
                showToast("网络连接失败");
                tipsLayout.setStatus(2);
                break;
            // Solid heart when hasCare is set, white heart otherwise; the null checks cover a
            // message 4 that arrives before any load.
            case 4:
                if (heartImage != null && goodsInfo != null)
                    heartImage.setImageResource(goodsInfo.isHasCare() ? R.drawable.game_img_heart_solid : R.drawable.game_img_heart_white);
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        switch (msg.what) {
            // Runs off the UI thread, so it talks to the views only through messages: 1 before the
            // request, then 2 with the data or 3 on a null response, an unsuccessful response,
            // null data or any exception.
            case 16:
                sendMessage(1);
                try {
                    GoodDetailTask task = new GoodDetailTask();
                    GoodDetailTask.GoodDetailResponse response = task.request(goodsId, goodsType);
                    if (response != null && response.isSuccess()) {
                        RushBuyGoodsClassInfo goodsInfo = response.getData();
                        if (goodsInfo != null) {
                            Message message = obtainMessage();
                            message.what = 2;
                            // The description HTML is formatted here on the worker thread, so
                            // message 2 only has to load the result into the WebView.
                            goodsInfo.setGoodDetail(GameUtils.formatHtml(goodsInfo.getGoodDetail()));
                            message.obj = goodsInfo;
                            message.sendToTarget();
                        } else sendMessage(3);
                    } else sendMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(3);
                }
                break;
        }
    }

    /**
     * Re-renders the bottom bar from goodsInfo; it is safe to call before the first load because
     * it returns early when goodsInfo is null.
     */
    private void updateViews() {
        if (goodsInfo != null) {
            scoreText.setText(formatScore(goodsInfo.getNeedScore()));
            // A negative balance is shown as 0; for example, a balance of -3 shows as remaining 0.
            remainText.setText(formatRemain(Math.max(goodsInfo.getBalance(), 0)));
            if(goodsType != 1){
                exchangeButton.setGoodsClassInfo(goodsInfo);
                exchangeButton.refreshExchangeState();
            } else {
                rushBuyButton.setGoodsClassInfo(goodsInfo);
                rushBuyButton.updateButtonState();
            }
            // Type 1 items show the countdown row with one of three texts: sale ended when balance
            // is 0 or less, a live countdown while leftTime is positive, otherwise how many have
            // already grabbed one.
            if (goodsInfo.getType() == 1) {
                countDownLayout.setVisibility(View.VISIBLE);
                if (goodsInfo.getBalance() <= 0) {
                    leftTimeText.setText("本次抢购已结束");
                } else if (goodsInfo.getLeftTime() > 0) {
                    startCountDown();
                } else {
                    // Grabbed count is total minus balance, clamped at 0: total 100 and balance 30
                    // gives 70, and a balance above the total gives 0.
                    leftTimeText.setText(Html.fromHtml("已有<font color='#ff5b5b'>" + Math.max(goodsInfo.getTotalNum() - goodsInfo.getBalance(),0) + "</font>人抢到"));
                }
            } else {
                countDownLayout.setVisibility(View.GONE);
            }
        }
    }

    /** 开抢倒计时 **/
    private void startCountDown() {
        // Any running timer is cancelled before a new one is made, so repeated updateViews calls
        // never leave two timers writing to the same text.
        if (goodsInfo != null) {
            // 更新到期剩余时间
            if (countDownTimer != null) countDownTimer.cancel();
            // leftTime is in seconds; the long cast keeps the millisecond product from overflowing
            // int, so 90 seconds becomes 90000 ms with a tick every 1000 ms.
            countDownTimer = new CountDownTimer((long) goodsInfo.getLeftTime() * 1000, 1000) {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: 89500 ms left shows as 89 seconds.
                    long leftTime = millisUntilFinished / 1000;
                    StringBuilder sb = new StringBuilder();
                    // When more than 75600 seconds remain the time is plain text; at or below that
                    // it is wrapped in red.
                    if (leftTime > 75600) sb.append("距开抢剩" + GameUtils.formatTime((int) leftTime));
                    else sb.append("距开抢剩<font color='#ff5b5b'>" + GameUtils.formatTime((int) leftTime) + "</font>");
                    leftTimeText.setText(Html.fromHtml(sb.toString()));
                    // The remaining seconds are written back into goodsInfo so the rush-buy
                    // button, which shares the object, can see the countdown when it updates its
                    // state.
                    goodsInfo.setLeftTime((int) leftTime);
                    updateState();
                }

                @Override
                public void onFinish() {
                    // Zeroes leftTime before the button update so the button reads the countdown
                    // as finished.
                    goodsInfo.setLeftTime(0);
                    updateState();
                    leftTimeText.setText("开抢中");
                }

                private void updateState() {
                    rushBuyButton.updateButtonState();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        // Stops ticks that would otherwise keep writing to the views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void registerActions(ArrayList<String> actions) {
        super.registerActions(actions);
        actions.add("com.zaltatro.game.action_score_num_changed");
        actions.add("com.zaltatro.game.action_score_exchange_succeed");
        actions.add("com.zaltatro.game.action_score_purchase_succeed");
        actions.add("com.zaltatro.android.user_login_success");
        actions.add("com.zaltatro.game.action_score_rush_buy_fail");
        actions.add("com.zaltatro.game.action_score_exchange_fail");
        actions.add("com.zaltatro.game.action_app_install");
        actions.add(KgUserLoginAndRegActivity.LOGIN_FAILURE);
    }

    /**
     * Set by the login-success broadcast and cleared by the next message 2 or 3, so only the
     * reload it started acts on a pending favorite.
     */
    private boolean refreshAfterLogin = false;
    /**
     * Set when a logged-out user taps the heart; cleared after it is replayed, on a load failure,
     * or on a login failure.
     */
    private boolean favoriteAfterLogin = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // An exchange failure for this exact item sets the stock to 0, and any exchange failure
        // re-renders the views.
        if (TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_fail")) {
            // 兑换失败刷新状态
            int exchangeId = intent.getIntExtra("key_exchange_goods_id", 0);
            if (exchangeId > 0 && exchangeId == goodsId && goodsInfo != null) {
                // 本物品兑换失败
                goodsInfo.setBalance(0);
            }
            updateViews();
        } else if (TextUtils.equals(action, "com.zaltatro.game.action_score_num_changed")) {
            updateViews();
        } else if ("com.zaltatro.game.action_score_exchange_succeed".equals(action)) {
            GoodsInfo updateInfo = intent.getParcelableExtra("key_good_info");
            // Only the balance and state from the broadcast item are copied, and only when it has
            // the same goods class id.
            if (goodsInfo != null && updateInfo != null && goodsInfo.getGoodsClassId() == updateInfo.getGoodsClassId()) {
                // 更新数据
                goodsInfo.setBalance(updateInfo.getBalance());
                goodsInfo.setStatus(updateInfo.getState());
                updateViews();
            }
        } else if ("com.zaltatro.game.action_score_purchase_succeed".equals(action)) {
            // A purchase update for the same class replaces the whole item, so later renders and
            // the countdown use the new object.
            RushBuyGoodsClassInfo updateInfo = intent.getParcelableExtra("key_update_info");
            if (goodsInfo != null && updateInfo != null && goodsInfo.getGoodsClassId() == updateInfo.getGoodsClassId()) {
                goodsInfo = updateInfo;
                // A hasCare value of -100 leaves the heart as it is; any other value redraws it.
                if(updateInfo.getHasCare() !=-100) sendMessage(4);
                updateViews();
            }
        } else if (TextUtils.equals("com.zaltatro.android.user_login_success", action)) {
            // After a login the item is fetched again, and the flag tells message 2 to finish the
            // login-dependent work.
            refreshAfterLogin = true;
            postEmptyMessage(16);
        } else if (TextUtils.equals(action, "com.zaltatro.game.action_score_rush_buy_fail")) {
            if (rushBuyButton != null) rushBuyButton.updateButtonState();
        } else if (TextUtils.equals(action, "com.zaltatro.game.action_app_install")) {
            String packageName = intent.getStringExtra("packageName");
            // Re-renders only when the installed package belongs to the game linked to this item.
            if (goodsInfo != null && goodsInfo.getGameInfo() != null && TextUtils.equals(goodsInfo.getGameInfo().getPackageName(), packageName)) updateViews();
        } else if (TextUtils.equals(action, KgUserLoginAndRegActivity.LOGIN_FAILURE)) {
            favoriteAfterLogin = false;
        }
    }

    /**
     * Left empty, so this page reports no page duration.
     */
    @Override
    protected void onPageDuration(PageDurationStaticsParams pageDurationStaticsParams) {
    }

    @Override
    protected void onPageStatistics() {
        super.onPageStatistics();
        // The page view is sent with the positionId read from the arguments.
        GcStatisManager.sendPVstatics(68, positionId);
    }

    /**
     * Builds "需" + score + "积分" with the score in red at 25 dp and the two words in the tertiary
     * style; a score of 500 shows a large red 500 between them.
     */
    private Spanned formatScore(final int score) {
        SpannableString content = new SpannableString(score + "");
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5b5b")), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(25, true), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString need = SkinDrawables.createTertiarySpan("需");
        SpannableString unit = SkinDrawables.createTertiarySpan("积分");
        return SkinDrawables.concatSpans(new SpannableString[]{need, content, unit});
    }

    /**
     * Same layout as formatScore but smaller: "（剩余" + count + "件）" with the count in red at 15 dp.
     */
    private Spanned formatRemain(final int remain) {
        SpannableString content = new SpannableString(remain + "");
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5b5b")), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(15, true), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString begin = SkinDrawables.createTertiarySpan("（剩余");
        SpannableString end = SkinDrawables.createTertiarySpan("件）");
        return SkinDrawables.concatSpans(new SpannableString[]{begin, content, end});
    }

    /**
     * Holds its own context, which initViews passes in when it creates this client.
     */
    public class LinkWebViewClient extends WebViewClient {
        private Context context;

        public LinkWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops every link from loading in the WebView; links with a "tel:"
            // part are dropped, and all others open through UrlJumpUtils with this item's id.
            if (!url.toLowerCase().contains("tel:")) UrlJumpUtils.openUrl(context, url, 38, goodsId);
            return true;
        }
    }

    /**
     * Builds the bundle under the same keys that readArguments reads.
     */
    public static Bundle createArguments(int goodsId, int type, int positionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_id", goodsId);
        bundle.putInt("key_type", type);
        bundle.putInt("key_positionId", positionId);
        return bundle;
    }
}
