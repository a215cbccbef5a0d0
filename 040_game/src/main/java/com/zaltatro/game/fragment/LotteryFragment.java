/*
 * Runs a lottery page: a goods roulette in LotteryLayout, plus an intro block and colours from the
 * server. Loading posts background message 3, which runs LotteryTask and hands the response, or
 * null on failure, to the UI handler as message 2. There bindLotteryInfo chooses the content or
 * error view and binds rules, goods, title, image and colours. A spin posts background message 1,
 * which builds the roulette result off the UI thread and returns it as UI message 1. Background
 * message 2, sent when a spin ends, refreshes score info. Login, logout, score and draw-count
 * broadcasts are forwarded to the layout.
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
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.core.GameCore2;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.request.LotteryTask;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.widgets.LotteryLayout;

import java.util.ArrayList;

public class LotteryFragment extends BaseTitleFragment {
    private NetworkImageView topBgImage;
    private TextView introTitleView;
    private LotteryLayout lotteryLayout;
    private TextView introTextView;
    /**
     * Read from "key_position_id", 0 when absent, and sent with the page-view statistic on each
     * resume.
     */
    private int positionId; // 统计id

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            positionId = bundle.getInt("key_position_id", 0);
        }
    }

    @Override
    protected void setupTitle() {
        // Placeholder title, replaced in bindLotteryInfo when the server sends a non-empty title.
        setTitle((CharSequence) "加载中");
    }

    @Override
    protected void initViews() {
        setContentLayout(R.layout.game_fragment_lottery);

        lotteryLayout = (LotteryLayout) findView(R.id.ll_lottery);
        topBgImage = (NetworkImageView) findView(R.id.iv_top_bg);
        introTextView = (TextView) findView(R.id.tv_introduce);
        introTitleView = (TextView) findView(R.id.tv_introduce_title);

        introTextView.setDrawingCacheEnabled(false);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        lotteryLayout.setLotteryListener(new LotteryLayout.LotteryListener() {
            @Override
            public void onLottery(int lotteryTime) {
                // lotteryTime travels in arg1 to buildRouletteGoods on the background thread.
                Message message = obtainBackgroundMessage();
                message.what = 1;
                message.arg1 = lotteryTime;
                message.sendToTarget();
            }

            @Override
            public void onLotteryEnd() {
                Message message = obtainBackgroundMessage();
                message.what = 2;
                message.sendToTarget();
            }
        });
    }

    @Override
    protected void startLoading() {
        refreshLottery();
    }

    @Override
    protected void refreshLottery() {
        showLoadingView();
        // The loading view is shown first and the fetch runs on the background thread.
        // bindLotteryInfo later swaps in the content or error view.
        sendEmptyBackgroundMessage(3);
    }

    @Override
    protected void registerActions(ArrayList<String> filterActions) {
        super.registerActions(filterActions);
        // The four action strings are added only when a list is passed in. onReceive hands every
        // intent it gets to lotteryLayout after the base handling.
        if (filterActions != null) {
            filterActions.add("com.zaltatro.android.user_login_success");
            filterActions.add("com.zaltatro.android.user_logout");
            filterActions.add("com.zaltatro.game.action_score_num_changed");
            filterActions.add("com.zaltatro.game.action_lottery_draw_num_changed");
        }
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (lotteryLayout != null) {
            lotteryLayout.onReceive(context, intent);
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Background and UI codes are separate number spaces. Background 1 builds the roulette, 2
        // refreshes scores and 3 fetches page data. UI 1 delivers the roulette result and UI 2
        // delivers the page data.
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1:
                if (lotteryLayout != null) {

                    // When lotteryLayout is null, no UI message is sent for that spin.
                    ArrayList<GoodsInfo> rouletteGoodsList = lotteryLayout.buildRouletteGoods(msg.arg1);
                    Message message = obtainUiMessage();
                    message.what = 1;
                    message.obj = rouletteGoodsList;
                    message.sendToTarget();
                }
                break;
            case 2:
                GameCore2.refreshScoreInfo();
                break;
            case 3:
                fetchLotteryInfo();
                break;
            default:
                break;
        }
    }

    private void fetchLotteryInfo() {
        LotteryTask task = new LotteryTask();
        LotteryTask.LotteryResponse response;
        // Message 2 is sent even when the request throws, with obj left null, so bindLotteryInfo
        // still runs and shows the error view.
        Message message = obtainUiMessage();
        message.what = 2;
        try {
            response = task.request();
            message.obj = response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.sendToTarget();
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    // A null result is passed on as null, leaving it to the layout to handle a
                    // spin without goods.
                    lotteryLayout.setRouletteResult((ArrayList<GoodsInfo>) msg.obj);
                } else {
                    lotteryLayout.setRouletteResult(null);
                }
                break;
            case 2:
                bindLotteryInfo(msg);
                break;
            default:
                break;
        }
    }

    private void bindLotteryInfo(Message msg) {
        if (msg.obj != null) {
            LotteryTask.LotteryResponse response = (LotteryTask.LotteryResponse) msg.obj;
            // An unsuccessful response and a null obj both lead to the error view.
            if (response.isSuccess()) {
                showContentView();
                if (lotteryLayout != null) {
                    lotteryLayout.setLotteryRules(response.getLotteryRules());
                    // Both the goods list and the flipper list must be non-empty. Otherwise the
                    // content view shows with only the rules bound, and the title, image, intro
                    // and colours stay as they were.
                    if (AppUtils.isNotEmpty(response.getGoodsList()) && AppUtils.isNotEmpty(response.getFlipperList())) {
                        lotteryLayout.setFlipperData(response.getFlipperList());
                        lotteryLayout.bindData(response.getDrawNum(), response.getScoreNum(), response.getGoodsList());
                        if (!TextUtils.isEmpty(response.getTitle())) {
                            setTitle((CharSequence) response.getTitle());
                        }
                        topBgImage.setDefaultImageResId(R.drawable.game_default_image);
                        topBgImage.setImageUrl(response.getTopImageUrl(), KGCommonApplication.getImageLoader());
                        // Color.parseColor throws on a null or malformed string; each of these two
                        // calls is caught on its own, so a bad value only leaves that colour unset.
                        try {
                            introTitleView.setTextColor(Color.parseColor(response.getTitleColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        introTextView.setText(response.getIntroduce());

                        try {
                            findView(R.id.ll_introduce).setBackgroundColor(Color.parseColor(response.getIntroduceBgColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These three colours share one try block, so the first bad value stops
                        // the rest. For example, an unparsable background colour leaves the
                        // layout's title and button colours unset too. Errors are caught here as
                        // well as exceptions.
                        try {
                            lotteryLayout.setBackgroundColor(Color.parseColor(response.getBgColor()));
                            lotteryLayout.setTitleColor(Color.parseColor(response.getTitleColor()));
                            lotteryLayout.setLotteryButtonColor(Color.parseColor(response.getButtonColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                showErrorView();
            }
        } else {
            showErrorView();
        }
    }

    @Override
    protected void onResumeStats() {
        super.onResumeStats();
        // positionId is 0 when the page was opened without one.
        GcStatisManager.sendPVstatics(136, positionId);
    }

    public static void start(int positionId) {
        // Stored under the key that readArguments reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("key_position_id", positionId);
        FragmentLauncher.startFragment(LotteryFragment.class, bundle);
    }

}
