/*
 * Runs the lottery panel: it shows the prize view, two draw buttons (single and ten), a scrolling
 * banner of recent winners, and the dialogs that follow a draw. A button click runs doLottery,
 * which checks network, login, account state and score, deducts the cost on the client, starts the
 * LotteryView animation and tells the LotteryListener which draw size to request. Callers pass the
 * prize list from fetchLotteryResult to startLottery, and LotteryView's callback routes it to
 * handleDrawResult, which opens a result dialog. The draw costs, the lazily built dialogs and
 * AccountManager's score are shared by these steps, and refreshDrawButtons redraws the buttons
 * whenever any of them changes.
 */
package com.zaltatro.game.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.GoodsReceiptAddressActivity;
import com.zaltatro.game.request.LotteryRequest;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.dialog.RulesDialog;
import com.zaltatro.game.entity.BoxRollAdInfo;
import com.zaltatro.game.entity.GoodsClassInfo2;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.fragment.ExchangeRecordFragment;
import com.zaltatro.game.statictics.GcStatisManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both constructors need an Activity, because dialogs, liveness checks and startActivity all go
 * through it; the XML constructor casts its Context, so any other Context type throws
 * ClassCastException.
 */
public class LotteryLayout extends LinearLayout implements View.OnClickListener {

    private LotteryView lotteryView;
    private LinearLayout oneTimeButton;
    private LinearLayout tenTimeButton;
    private TextView oneTimeTag;
    private TextView oneTimeCost;
    private TextView tenTimeTag;
    private TextView tenTimeCost;
    private LinearLayout resultContainer;
    /**
     * Each dialog field is built on first use and reused by later draws, so every show has to
     * reset any text or listener that differs between prizes.
     */
    private CommonDialog oneDrawDialog;
    private CommonDialog tenDrawDialog;
    private CommonDialog networkErrorDialog;
    private LinearLayout announcementLayout;
    private RulesDialog rulesDialog;
    private ViewFlipper flipper;
    /**
     * Both costs stay 0 until updateLotteryData supplies them, so score checks and button labels
     * before that compare against zero.
     */
    private int drawOneCost;
    private int drawTenCost;
    private LotteryListener lotteryListener;
    /**
     * Starts empty so the rules dialog shows no rules text until setLotteryRules supplies some.
     */
    private String lotteryRules = "";

    private Activity activity;

    /**
     * onDrawStart receives LotteryRequest.ONE_DRAW or LotteryRequest.TEN_DRAW. onDrawFailed fires
     * only when the account data is not in its loaded state.
     */
    public interface LotteryListener {
        void onDrawStart(int lotteryTime);
        void onDrawFailed();
    }

    public LotteryLayout(Activity context) {
        super(context);
        activity = context;
        inflate(getContext(), R.layout.game_view_lottery_layout, this);
        initViews();
    }

    /** The form the lottery page's layout inflates it with. */
    public LotteryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        inflate(getContext(), R.layout.game_view_lottery_layout, this);
        initViews();
    }

    /**
     * Runs from both constructors after inflation, so the views it looks up come from
     * game_view_lottery_layout.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        announcementLayout = (LinearLayout) findViewById(R.id.layout_announcement);
        flipper = (ViewFlipper) findViewById(R.id.vf_flipper);
        // The push-up animations play on every flip of the winner banner that setFlipperData
        // fills.
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.game_push_up_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.game_push_up_out);
        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);
        lotteryView = (LotteryView) findViewById(R.id.view_lottery);
        oneTimeButton = (LinearLayout) findViewById(R.id.btn_lottery_one_time);
        tenTimeButton = (LinearLayout) findViewById(R.id.btn_lottery_ten_time);
        oneTimeTag = (TextView) findViewById(R.id.tv_draw_one_tag);
        oneTimeCost = (TextView) findViewById(R.id.tv_draw_one_cost);
        tenTimeTag = (TextView) findViewById(R.id.tv_draw_ten_tag);
        tenTimeCost = (TextView) findViewById(R.id.tv_draw_ten_cost);
        // This view is the single click listener for the help icon and both draw buttons, and
        // onClick tells them apart by view id.
        findViewById(R.id.iv_help).setOnClickListener(this);
        oneTimeButton.setOnClickListener(this);
        tenTimeButton.setOnClickListener(this);
        // The costs are still 0 here. A guest therefore sees the free label on the single button
        // and "(0积分)" on the ten button until updateLotteryData runs.
        refreshDrawButtons();
    }

    /**
     * Uses ToastUtils' async variant with no Context, while the dialog buttons below call
     * showToast with the activity.
     */
    private void showToast(String message) {
        ToastUtils.showToastAsync(message);
    }

    private void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Chooses the dialog by list size: exactly one prize opens the single dialog, any larger count
     * opens the multi-prize list, and null or empty opens the network error dialog. For a list of
     * 10, showTenResultDialog runs and addExchangeRecord(10) follows. An empty result still calls
     * addExchangeRecord, with 0.
     */
    private void handleDrawResult(ArrayList<GoodsInfo> goodList) {
        if (!GameUtils.isActivityAlive(activity)) {
            return;
        }
        int recordNum = 0;
        if (goodList != null && goodList.size() > 0) {
            if (goodList.size() == 1) {
                GoodsInfo goodInfo = goodList.get(0);
                showSingleResultDialog(goodInfo);
            } else {
                showTenResultDialog(goodList);
            }
            recordNum = goodList.size();
        } else {
            showNetworkErrorDialog();
        }
        GameUtils.addExchangeRecord(recordNum);
    }

    /**
     * The dialog shell is created once. Each call then sets the title, message, positive button
     * and click listener for the prize's tag, overwriting what the previous prize set.
     */
    private void showSingleResultDialog(final GoodsInfo goodInfo) {
        if (!GameUtils.isActivityAlive(activity) || goodInfo == null) {
            return;
        }
        if (oneDrawDialog == null) {
            // The inflated view is never used. The dialog is built from CommonDialog alone.
            inflate(getContext(), R.layout.game_view_draw_lottery_dialog_one, null);
            oneDrawDialog = new CommonDialog(activity);
            oneDrawDialog.setStyle(2);
            oneDrawDialog.setNegativeButton("关闭");
            oneDrawDialog.setCanceledOnTouchOutside(false);
        }

        // Tags as the cases handle them: 1 adds points to the score from ext1, 2 shows a code from
        // ext1 that can be copied, 3 shows a serial and password packed into ext1, and 4 asks for
        // a shipping address for getGoodsId().
        switch (goodInfo.getTag()) {
            case 1:
                oneDrawDialog.setTitle("恭喜您获得" + goodInfo.getExt1() + "积分。");
                HashMap<String, Integer> images = new HashMap<String, Integer>();
                images.put(":img1", R.drawable.game_icon_title_prize);
                oneDrawDialog.setMessage(GameUtils.buildSpannableWithImages(activity, images, "已添加到您的帐号,可在“:img1”查看。"));
                // ext1 must hold a decimal integer for this tag, because parseInt throws
                // NumberFormatException otherwise. The score rises locally as soon as the dialog
                // is prepared, before any button is pressed.
                AccountManager.getInstance().addScore(Integer.parseInt(goodInfo.getExt1()));
                oneDrawDialog.setPositiveButton("查看详情");
                // Both the detail and close buttons call resetResult, so the prize view leaves its
                // result state however the user closes the dialog.
                oneDrawDialog.setDialogClickListener(new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        FragmentLauncher.open(ExchangeRecordFragment.class, null);
                        if (lotteryView != null) {
                            lotteryView.resetResult();
                        }
                    }

                    @Override
                    public void onOptionClick(DialogOption row) {
                    }

                    @Override
                    public void onNegativeClick() {
                        if (lotteryView != null) {
                            lotteryView.resetResult();
                        }
                    }
                });
                break;
            case 2:
                oneDrawDialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");
                // Html.fromHtml is needed so that the <br/> becomes a line break and the record
                // label renders in the font color.
                oneDrawDialog.setMessage(Html.fromHtml("兑换码：" + goodInfo.getExt1() + "<br/>可在积分兑换页右上角\"<font color=\"#ff00a3f8\">奖品记录</font>\"中查看"));
                oneDrawDialog.setPositiveButton("复制");
                oneDrawDialog.setDialogClickListener(new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // Copies the raw ext1 value, which is the same code shown in the message.
                        GameUtils.copyToClipboard(goodInfo.getExt1());
                        ToastUtils.showToast(activity, "复制成功");
                        if (lotteryView != null) {
                            lotteryView.resetResult();
                        }
                    }

                    @Override
                    public void onOptionClick(DialogOption row) {
                    }

                    @Override
                    public void onNegativeClick() {
                        if (lotteryView != null) {
                            lotteryView.resetResult();
                        }
                    }
                });
                break;
            case 3:
                oneDrawDialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");
                String str = goodInfo.getExt1();
                // Splits at the first '|'. For example, "AB12|99|88" gives the serial "AB12" and
                // the password "99|88". The message is set only when a '|' is present.
                if (str != null && str.contains("|")) {
                    int index = str.indexOf("|");
                    oneDrawDialog.setMessage("序列号：" + str.substring(0, index) + "\n密码：" + str.substring(index + 1, str.length()));
                }
                oneDrawDialog.setPositiveButton("查看详情");
                oneDrawDialog.setDialogClickListener(new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        FragmentLauncher.open(ExchangeRecordFragment.class, null);
                        if (lotteryView != null) {
                            lotteryView.resetResult();
                        }
                    }

                    @Override
                    public void onOptionClick(DialogOption row) {

                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
                break;
            case 4:
                oneDrawDialog.setTitle("恭喜您获得“" + goodInfo.getName() + "”。");
                oneDrawDialog.setMessage(" 请尽快填写收货资料。\n（奖品会在15个工作日内寄出）");
                oneDrawDialog.setPositiveButton("立即填写");
                oneDrawDialog.setDialogClickListener(new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // The address page is opened for this prize's goods id, and the prize view
                        // is reset as it launches.
                        startIntent(GoodsReceiptAddressActivity.createIntent(activity, goodInfo.getGoodsId()));
                        if (lotteryView != null) {
                            lotteryView.resetResult();
                        }
                    }

                    @Override
                    public void onOptionClick(DialogOption row) {

                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
                break;
        }
        // Shown only after the switch, so the content and listener for this prize are in place
        // first.
        oneDrawDialog.show();
    }

    /**
     * The title, buttons and listener are built only on first use. The prize rows in
     * resultContainer are rebuilt on every call.
     */
    private void showTenResultDialog(ArrayList<GoodsInfo> goodList) {
        if (!GameUtils.isActivityAlive(activity)) {
            return;
        }
        if (tenDrawDialog == null) {

            View vRoot = inflate(getContext(), R.layout.game_view_draw_lottery_dialog_ten, null);
            HashMap<String, Integer> images = new HashMap<String, Integer>();
            images.put(":img1", R.drawable.game_icon_title_prize);
            String text = "恭喜您抽中以下奖品\n可在“:img1”查看中奖详情";
            Spannable spannableString = GameUtils.buildSpannableWithImages(activity, images, text);
            tenDrawDialog = new CommonDialog(activity);
            tenDrawDialog.setStyle(2);
            tenDrawDialog.setTitle(spannableString);
            tenDrawDialog.setBodyView(vRoot);
            // resultContainer is set only inside this first-build block. The row code below
            // depends on the block having run at least once.
            resultContainer = (LinearLayout) vRoot.findViewById(R.id.layout_content);
            tenDrawDialog.setCanceledOnTouchOutside(false);
            tenDrawDialog.setNegativeButton("关闭");
            tenDrawDialog.setPositiveButton("查看详情");
            tenDrawDialog.setDialogClickListener(new DialogCallback() {
                @Override
                public void onPositiveClick() {
                    FragmentLauncher.open(ExchangeRecordFragment.class, null);
                    if (lotteryView != null) {
                        lotteryView.resetResult();
                    }
                }

                @Override
                public void onOptionClick(DialogOption row) {
                }

                @Override
                public void onNegativeClick() {
                    if (lotteryView != null) {
                        lotteryView.resetResult();
                    }
                }
            });
        }
        // Clears the rows from the previous draw, so that repeated draws don't stack old prizes
        // under new ones.
        if (resultContainer.getChildCount() > 0) {
            resultContainer.removeAllViews();
        }

        // Adds one row per prize. Tag 1 credits points with no button, tag 2 adds a copy button,
        // tag 4 adds an address button, and other tags get no button setup in this code.
        for (final GoodsInfo goodInfo : goodList) {
            View itemView = inflate(getContext(), R.layout.game_view_draw_lottery_dialog_item, null);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            Button btnJump = (Button) itemView.findViewById(R.id.btn_jump);
            tvTitle.setText("你抽中" + goodInfo.getName());
            switch (goodInfo.getTag()) {
                case 1:
                    // Same point crediting as the single dialog: ext1 has to parse as an int, and
                    // each point prize in the list is added separately.
                    AccountManager.getInstance().addScore(Integer.parseInt(goodInfo.getExt1()));
                    break;
                case 2:
                    btnJump.setVisibility(View.VISIBLE);
                    btnJump.setText("复制串码");
                    btnJump.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameUtils.copyToClipboard(goodInfo.getExt1());
                            ToastUtils.showToast(activity, "复制成功");
                        }
                    });
                    break;
                case 4:
                    btnJump.setVisibility(View.VISIBLE);
                    btnJump.setText("收货资料");
                    btnJump.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startIntent(GoodsReceiptAddressActivity.createIntent(activity, goodInfo.getGoodsId()));
                            // Closes the list dialog once the address page has been launched for
                            // this row's goods id.
                            tenDrawDialog.dismiss();
                        }
                    });
                    break;
            }
            resultContainer.addView(itemView);
        }
        tenDrawDialog.show();
    }

    /**
     * Built once. Neither the back key nor an outside touch can cancel it, so the positive button
     * is the only way out, and that button resets the prize view.
     */
    private void showNetworkErrorDialog() {
        if (!GameUtils.isActivityAlive(activity)) {
            return;
        }
        if (networkErrorDialog == null) {
            networkErrorDialog = new CommonDialog(activity);
            networkErrorDialog.setStyle(1);
            networkErrorDialog.setBackCancelable(false);
            HashMap<String, Integer> images = new HashMap<String, Integer>();
            images.put(":img1", R.drawable.game_icon_title_prize);
            networkErrorDialog.setMessage(GameUtils.buildSpannableWithImages(activity, images, "网络不稳定。\n请稍后到“:img1”查看您的中奖信息。"));
            networkErrorDialog.setPositiveButton("知道了");
            networkErrorDialog.setDialogClickListener(new DialogCallback() {
                @Override
                public void onPositiveClick() {
                    if (lotteryView != null) {
                        lotteryView.resetResult();
                    }
                }

                @Override
                public void onOptionClick(DialogOption row) {
                }

                @Override
                public void onNegativeClick() {
                }
            });
            networkErrorDialog.setCanceledOnTouchOutside(false);
        }
        networkErrorDialog.show();
    }

    /**
     * The pressed drawable serves as the "can't afford" look. Example: logged in with a draw count
     * of 1, score 80 and costs 100/900 gives the single button the pressed look (not free, 80 <
     * 100) and the ten button the pressed look. Guests always get the normal selector on both
     * buttons.
     */
    private void refreshDrawButtons() {
        int scoreNum = AccountManager.getInstance().getScore();

        if (!isLoggedIn()) {
            setOneTimeBackground(R.drawable.game_selector_btn_lottery);
            setTenTimeBackground(R.drawable.game_selector_btn_lottery);
        } else {
            if (!isFirstDrawFree() && scoreNum < drawOneCost) {
                setOneTimeBackground(R.drawable.game_img_btn_lottery_pressed);
            } else {
                setOneTimeBackground(R.drawable.game_selector_btn_lottery);
            }

            // The ten draw never takes the free-draw rule into account, so only the score decides
            // its look.
            if (scoreNum < drawTenCost) {
                setTenTimeBackground(R.drawable.game_img_btn_lottery_pressed);
            } else {
                setTenTimeBackground(R.drawable.game_selector_btn_lottery);
            }
        }

        // Rewriting both tags here also replaces the in-progress text that doLottery puts on the
        // button that was clicked.
        ViewUtils.setText(oneTimeTag, "抽一次");
        ViewUtils.setText(tenTimeTag, "十连抽");
        if (isFirstDrawFree()) {
            ViewUtils.setText(oneTimeCost, "(首次免积分)");
        } else {
            ViewUtils.setText(oneTimeCost, "(" + drawOneCost + "积分)");
        }
        ViewUtils.setText(tenTimeCost, "(" + drawTenCost + "积分)");
    }

    /**
     * The null guard matters because refreshDrawButtons can run from broadcasts or data updates on
     * any instance.
     */
    private void setOneTimeBackground(int resId) {
        if (oneTimeButton != null) {
            oneTimeButton.setBackgroundResource(resId);
        }
    }

    private void setTenTimeBackground(int resId) {
        if (tenTimeButton != null) {
            tenTimeButton.setBackgroundResource(resId);
        }
    }

    // Guests, and logged-in users with a free-draw count below one, get the single draw free
    private boolean isFirstDrawFree() {
        return (isLoggedIn() && AccountManager.getInstance().getDrawNum() < 1) || !isLoggedIn();
    }

    /**
     * A user id of 0 counts as logged out. Both the free-draw rule and the login gate in doLottery
     * depend on this.
     */
    private boolean isLoggedIn() {
        return UserEnvironment.getUserId() != 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_lottery_one_time) {
            doLottery(true);
        } else if (id == R.id.btn_lottery_ten_time) {
            doLottery(false);
        } else if (id == R.id.iv_help) {
            showRulesDialog();
        }
    }

    /**
     * If lotteryRules is empty, the cached dialog keeps whatever tip an earlier call gave it.
     */
    private void showRulesDialog() {
        if (!GameUtils.isActivityAlive(activity)) {
            return;
        }
        if (rulesDialog == null) {
            rulesDialog = new RulesDialog(activity);
            rulesDialog.setTitle("抽奖规则");
        }
        if (!TextUtils.isEmpty(lotteryRules)) {
            rulesDialog.setScrollableTip(lotteryRules, true);
        }
        rulesDialog.show();
    }

    /**
     * The checks run in a fixed order (activity, network, running animation, login, account load
     * state, score), and each one returns before any score is deducted. The running-animation
     * check stops a second tap from starting an overlapping draw.
     */
    private void doLottery(boolean isOneTime) {
        if (activity == null) {
            return;
        }

        if(!NetworkUtils.isNetworkConnected(activity)) {
            showToast("网络异常，请检查网络");
            return;
        }

        if (lotteryView == null || lotteryView.isAnimating()) {
            return;
        }

        // LoginGate.startLogin may throw. The toast then says the login page failed to open, and no draw
        // starts either way.
        if (!isLoggedIn()) {
            try {
                LoginGate.startLogin(activity, 29, "8");
                showToast("登录账号立即抽奖");
            } catch (Exception e) {
                showToast("打开登录页面失败");
            }
            return;
        }

        // State 2 is treated as the account data being loaded. This is the only path that calls
        // onDrawFailed.
        if (AccountManager.getInstance().getLoadAccountState() != 2) {
            showToast("网络异常，请检查网络");
            if (lotteryListener != null) {
                lotteryListener.onDrawFailed();
            }
            return;
        }

        int scoreNum = AccountManager.getInstance().getScore();
        int consumeNum;
        if (isOneTime) {
            consumeNum = drawOneCost;
            // Example: cost 100, score 30, logged in with draw count 0. The user counts as free,
            // so the check passes and no score is taken below.
            if (scoreNum < consumeNum && !isFirstDrawFree()) {
                showToast("积分不足无法抽奖，快去做任务赚积分吧");
                return;
            }
        } else {
            consumeNum = drawTenCost;
            if (scoreNum < consumeNum) {
                showToast("积分不足无法抽奖，快去做任务赚积分吧");
                return;
            }
        }

        // The free check is read again here, after the cost checks. A logged-in user whose
        // free-draw count is below one pays nothing for the single draw, while a ten draw always
        // deducts its cost.
        if (!isOneTime || !isFirstDrawFree()) {
            // Score is deducted on the client before the server result arrives.
            // AccountManager.loadSignInfo in startLottery later replaces it with the server value.
            AccountManager.getInstance().reduceScore(consumeNum);
        }
        // Once the score is settled, the order is: animation, toast, button label, listener
        // callback, then statistics.
        lotteryView.startAnimation();
        showToast("抽奖开始");
        if (isOneTime) {
            // The label stays on the in-progress text until the next refreshDrawButtons, which
            // startLottery's result callback triggers.
            oneTimeTag.setText("抽奖中");
        } else {
            tenTimeTag.setText("抽奖中");
        }
        if (lotteryListener != null) {
            // The listener receives the request constant rather than a boolean, so it can be
            // passed straight to fetchLotteryResult.
            lotteryListener.onDrawStart(isOneTime ? LotteryRequest.ONE_DRAW : LotteryRequest.TEN_DRAW);
        }
        reportDrawStatistics(isOneTime);
    }

    /**
     * Every field except the item id is fixed. The item id is 72 for a free single draw, 50 for a
     * paid single draw and 51 for a ten draw. isFirstDrawFree is evaluated again at report time,
     * after the score deduction.
     */
    private void reportDrawStatistics(boolean isOneTime) {
        int itemid;
        int positionid = 29;
        int positionid2 = 0;
        String appid = "0";
        String appid2 = "0";
        String stattype = "0";
        String statvalue = "0";
        int errorcode = 0;
        if (isOneTime) {
            if (isFirstDrawFree()) {
                itemid = 72;
            } else {
                itemid = 50;
            }
        } else {
            itemid = 51;
        }

        GcStatisManager.sendStatistics(positionid, positionid2, itemid, appid, appid2,
                stattype, statvalue, errorcode);

    }

    /**
     * Login, logout, score changes and draw-count changes all lead to the same refresh, because
     * each one can change the free status or whether a button is affordable. Other actions are
     * ignored.
     */
    public void onActionReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.zaltatro.android.user_login_success")) {
            refreshDrawButtons();
        } else if (action.equals("com.zaltatro.game.action_score_num_changed")) {
            refreshDrawButtons();
        } else if (TextUtils.equals(action, "com.zaltatro.game.action_lottery_draw_num_changed")) {
            refreshDrawButtons();
        } else if (TextUtils.equals(action, "com.zaltatro.android.user_logout")) {
            refreshDrawButtons();
        }
    }

    /**
     * Does nothing when there is no prize view. In the callback, the result dialog comes first,
     * then the buttons are refreshed against the locally adjusted score, then
     * AccountManager.loadSignInfo runs.
     */
    public void startLottery(ArrayList<GoodsInfo> goodList) {
        if (lotteryView != null) {
            lotteryView.startDraw(goodList, new LotteryView.DrawResultListener() {

                @Override
                public void onDrawResult(ArrayList<GoodsInfo> goods) {
                    handleDrawResult(goods);
                    refreshDrawButtons();
                    AccountManager.loadSignInfo();
                }

            });
        }
    }

    /**
     * The costs are stored before refreshDrawButtons, so the labels and affordable looks use the
     * new values at once.
     */
    public void updateLotteryData(int drawOneCost, int drawTenCost, ArrayList<? extends GoodsClassInfo2> lotteryInfos) {
        if (lotteryView != null) {
            lotteryView.setLotteryData(lotteryInfos);
        }
        this.drawOneCost = drawOneCost;
        this.drawTenCost = drawTenCost;
        refreshDrawButtons();
    }

    /**
     * Makes a blocking request with the current user id. The result is null on any exception, on a
     * response that is not OK, or on an empty prize list. A null list that reaches
     * handleDrawResult opens the network error dialog.
     */
    public ArrayList<GoodsInfo> fetchLotteryResult(int lotteryTime) {
        ArrayList<GoodsInfo> goodsList = null;
        try {
            LotteryRequest task = new LotteryRequest();
            LotteryRequest.LotteryResponse response = task.requestLottery(UserEnvironment.getUserId(), lotteryTime);
            if (response != null && response.isOk() && response.getGoodsList() != null && response.getGoodsList().size() > 0) {
                goodsList = response.getGoodsList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goodsList;
    }

    /**
     * A null or empty list hides the banner. Otherwise every old entry is removed and one
     * single-line, end-ellipsized text is added per winner, in the form user name + "抽到了" + prize
     * name.
     */
    public void setFlipperData(ArrayList<BoxRollAdInfo> nameList) {
        if (activity == null) {
            return;
        }
        if (nameList == null || nameList.size() == 0) {
            announcementLayout.setVisibility(View.GONE);
        } else {
            announcementLayout.setVisibility(View.VISIBLE);
            // Removing the old views first means that repeated calls replace the winner list
            // instead of appending to it.
            flipper.removeAllViews();
            int num = nameList.size();
            for (int i = 0; i < num; i++) {
                TextView tv = new TextView(activity);
                tv.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setTextColor(activity.getResources().getColorStateList(R.color.white_b2ffffff));
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(nameList.get(i).getUserName() + "抽到了" + nameList.get(i).getPrizeName());
                flipper.addView(tv);
            }
            flipper.startFlipping();
        }
    }

    public void setLotteryListener(LotteryListener lotteryListener) {
        this.lotteryListener = lotteryListener;
    }

    /**
     * Only the two tag texts change color. The cost texts keep their own color.
     */
    public void setTitleColor(int color) {
        oneTimeTag.setTextColor(color);
        tenTimeTag.setTextColor(color);
    }

    /**
     * This replaces the drawable that refreshDrawButtons sets, and stays in place until the next
     * refresh resets the backgrounds.
     */
    public void setLotteryButtonColor(int color) {
        oneTimeButton.setBackgroundColor(color);
        tenTimeButton.setBackgroundColor(color);
    }

    /**
     * Calls LotteryView.isRunning, while doLottery guards with LotteryView.isAnimating. The two
     * are separate methods of the view.
     */
    public boolean isAnimating() {
        return lotteryView != null && lotteryView.isRunning();
    }

    public String getLotteryRules() {
        return lotteryRules;
    }

    /**
     * Takes effect the next time the help icon opens the rules dialog.
     */
    public void setLotteryRules(String lotteryRules) {
        this.lotteryRules = lotteryRules;
    }

    /**
     * After release, doLottery no longer notifies anyone, because lotteryListener is null until
     * setLotteryListener is called again.
     */
    public void release() {
        if (lotteryView != null) {
            lotteryView.release();
        }
        lotteryListener = null;
    }
}
