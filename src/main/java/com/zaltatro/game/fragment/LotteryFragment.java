/*
 * Runs a lottery page in two handler stages: fetchData shows loading and posts message 3 to
 * onWorkerMessage, which calls LotteryApi.fetchLotteryData and sends the response as message 2 to
 * onHandleMessage, where applyLotteryResponse fills in the page or shows failure. A draw started
 * from LotteryLayout follows the same route: worker message 1 fetches results for the requested
 * count, and handler message 1 passes them back to the layout to animate. The layout also owns the
 * broadcast reactions for login, logout, score and draw-count changes. Worker and handler messages
 * reuse the same numbers with different meanings, so code 1 or 2 means something different in each
 * switch.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.request.LotteryApi;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.LotteryLayout;

import java.util.ArrayList;

public class LotteryFragment extends BaseTitleFragment {

    /**
     * 抽奖布局
     */
    private LotteryLayout lotteryLayout;

    /**
     * 顶部背景图
     */
    private NetworkImageView topBgImage;

    /**
     * 活动介绍正文
     */
    private TextView introduceText;

    /**
     * 活动介绍标题
     */
    private TextView introduceTitle;

    /**
     * 统计用的入口位置
     */
    private int positionId;


    /**
     * Leaves positionId at 0 when there are no arguments or the key is absent; the value is used
     * only for the page-view statistic in logResume.
     */
    @Override
    protected void onReadArguments(Bundle args) {
        super.onReadArguments(args);
        if (args != null) {
            positionId = args.getInt("key_position_id", 0);
        }
    }

    @Override
    protected void configureTitleBar() {
        // This placeholder stays until applyLotteryResponse finds a non-empty title in a full
        // response.
        setTitle("加载中");
    }

    @Override
    protected void onContentReady() {
        // onTitleBarReady and applyLotteryResponse use these views without checking lotteryLayout
        // for null there, so these lookups must come first.
        setContentLayoutRes(R.layout.game_fragment_lottery);
        lotteryLayout = (LotteryLayout) findChildView(R.id.ll_lottery);
        topBgImage = (NetworkImageView) findChildView(R.id.iv_top_bg);
        introduceText = (TextView) findChildView(R.id.tv_introduce);
        introduceTitle = (TextView) findChildView(R.id.tv_introduce_title);

        introduceText.setDrawingCacheEnabled(false);
    }

    @Override
    protected void onTitleBarReady() {
        super.onTitleBarReady();
        // A draw of count entries becomes worker message 1 with the count in arg1; a failed draw
        // becomes worker message 2, which opens login.
        lotteryLayout.setLotteryListener(new LotteryLayout.LotteryListener() {
            @Override
            public void onDrawStart(int count) {
                Message msg = obtainWorkerMessage();
                msg.what = 1;
                msg.arg1 = count;
                msg.sendToTarget();
            }

            @Override
            public void onDrawFailed() {
                Message msg = obtainWorkerMessage();
                msg.what = 2;
                msg.sendToTarget();
            }
        });
    }

    /**
     * A left swipe reloads the whole page, including rules, goods and colours.
     */
    @Override
    protected void onSwipeLeft() {
        fetchData();
    }

    @Override
    protected void fetchData() {
        // The loading state lasts until applyLotteryResponse calls showContent or showFailure.
        showLoading();
        postEmptyMessage(3);
    }

    @Override
    protected void addActions(ArrayList<String> actionList) {
        // Keeps the parent's actions and adds four more; all of them reach lotteryLayout through
        // onReceiveBroadcast.
        super.addActions(actionList);
        if (actionList != null) {
            actionList.add("com.zaltatro.android.user_login_success");
            actionList.add("com.zaltatro.android.user_logout");
            actionList.add("com.zaltatro.game.action_score_num_changed");
            actionList.add("com.zaltatro.game.action_lottery_draw_num_changed");
        }
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        // Guards against a broadcast that arrives before onContentReady has assigned the layout.
        if (lotteryLayout != null) {
            lotteryLayout.onActionReceived(context, intent);
        }
    }

    @Override
    public void onWorkerMessage(final Message workerMessage) {
        super.onWorkerMessage(workerMessage);
        switch (workerMessage.what) {
            // The result list may be null and is passed on as it is; if the layout is missing, no
            // message is sent and no animation starts.
            case 1: //请求一次抽奖并返回响应的商品数据
                if (lotteryLayout != null) {
                    ArrayList<GoodsInfo> goodsList = lotteryLayout.fetchLotteryResult(workerMessage.arg1);
                    Message msg = obtainMessage();
                    msg.what = 1;
                    msg.obj = goodsList;
                    msg.sendToTarget();
                }
                break;
            case 3:
                initTipsLayout();
                break;
            case 2:
                // Reached only from onDrawFailed in the lottery listener.
                LoginGate.startLogin(getActivity());
                break;
        }
    }

    /**
     * If the request throws, obj stays null but the message is still sent, so applyLotteryResponse
     * shows failure and the loading state always ends.
     */
    private void initTipsLayout() {
        LotteryApi task = new LotteryApi();
        Message msg = obtainMessage();
        msg.what = 2;
        try {
            msg.obj = task.fetchLotteryData();
        }catch (Exception e) {
            e.printStackTrace();
        }
        msg.sendToTarget();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Both branches hand the result to startLottery; a null obj reaches the layout as
            // null, so a failed fetch is handled there.
            case 1:
                if (msg.obj != null)
                    lotteryLayout.startLottery((ArrayList<GoodsInfo>) msg.obj);
                else {
                    lotteryLayout.startLottery(null);
                }
                break;
            case 2:
                applyLotteryResponse(msg);
                break;
        }
    }

    /**
     * A null or not-ok response shows failure. An ok response always shows content and rules, but
     * the goods, ads, title, banner and colours are applied only when both the goods list and the
     * rolling-ad list are non-empty.
     */
    private void applyLotteryResponse(Message msg) {
        if (msg.obj != null) {
            LotteryApi.LotteryResponse response = (LotteryApi.LotteryResponse) msg.obj;
            if (response.isOk()) {
                showContent();
                if (lotteryLayout != null) {
                    lotteryLayout.setLotteryRules(response.getLotteryRules());

                    //更新抽奖的主数据
                    if (GameUtils.isNotEmpty(response.getLotteryGoodsList())
                            && GameUtils.isNotEmpty(response.getRollAdList())) {
                        lotteryLayout.setFlipperData(response.getRollAdList());
                        lotteryLayout.updateLotteryData(response.getLotteryCostOne(),
                                response.getLotteryCostTen(), response.getLotteryGoodsList());

                        if (!TextUtils.isEmpty(response.getTitle())) {
                            setTitle(response.getTitle());
                        }

                        // NetworkImageView shows this drawable while the banner loads or when the
                        // URL is empty.
                        topBgImage.setDefaultImageResId(R.drawable.game_default_image);
                        topBgImage.setImageUrl(response.getBanner(), KGCommonApplication.getImageLoader());
                        // parseColor throws on a missing or malformed colour string, so each of
                        // these two calls is caught on its own and a bad value only leaves that
                        // colour unset.
                        try {
                            introduceTitle.setTextColor(Color.parseColor(response.getLabelColor()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The explanation text is set even if the title colour above failed to
                        // parse.
                        introduceText.setText(response.getExplain());

                        try {
                            findChildView(R.id.ll_introduce).setBackgroundColor(
                                    Color.parseColor(response.getExplainBackground())
                            );
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // These three colours share one try, so a bad background string also skips
                        // the title and button colours; Error is caught as well.
                        try {
                            lotteryLayout.setBackgroundColor(Color.parseColor(response.getBackground()));
                            // The label colour is used for both the introduction title and the
                            // lottery title.
                            lotteryLayout.setTitleColor(Color.parseColor(response.getLabelColor()));
                            lotteryLayout.setLotteryButtonColor(Color.parseColor(response.getBtnColor()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } catch (Error err) {
                            err.printStackTrace();
                        }
                    }
                }
            } else {
                showFailure();
            }
        } else {
            showFailure();
        }
    }

    @Override
    protected void logResume() {
        super.logResume();
        // Sends the page-view record with the entry position given to openLottery, or 0 if none
        // was given.
        GcStatisManager.sendPVstatics(136,  positionId);
    }

    /**
     * Stores position under the key that onReadArguments reads back before the fragment starts.
     */
    public static void openLottery(int position) {
        Bundle args = new Bundle();
        args.putInt("key_position_id", position);
        FragmentLauncher.startFragment(LotteryFragment.class, args);
    }

}
