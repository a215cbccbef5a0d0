/*
 * Shows one goods item: its HTML description in a WebView, the score it costs, the stock left and,
 * for flash-sale items, a countdown or a taken count, plus an exchange button and, for type 1, a
 * favorite icon. Loading is a message round trip: requestGoodsInfo posts 16 to the worker,
 * handleWorkerMessage fetches through GoodsClassTask and posts 1, 2 or 3 back to handleUiMessage,
 * which fills the views. The loaded goodsInfo is shared state that the UI handler, the countdown
 * timer, the exchange button tag and the broadcast handlers all read and change. Broadcasts for
 * exchange, purchase and login keep the screen in step with actions taken elsewhere.
 */
package com.zaltatro.game.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.request.GoodsClassTask;
import com.zaltatro.game.request.GoodsClassTask.GoodsClassResponse;
import com.zaltatro.game.base.BaseWorkerFragmentActivity;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.ToastHandler;
import com.zaltatro.game.core.ExchangeHelper;
import com.zaltatro.game.core.ExchangeHelper.ExchangeCallback;
import com.zaltatro.game.entity.GoodsClassInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.ExchangeButton;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

public class GoodDetailActivity extends BaseWorkerFragmentActivity {
	private WebView webView;
    private RelativeLayout bottomLayout;
    private TextView scoreText;
    private TextView remainText;
    private ExchangeButton exchangeButton;
    private LinearLayout countDownLayout;
    private TextView leftTimeText;
    private TipsLayout tipsLayout;
    
    /**
     * Read from the key_type extra (0 when absent), sent with every fetch and checked in
     * initFavoriteButton.
     */
    private int type;
    /**
     * Read from key_id; it is 0 when the extra is missing and is still sent to the worker.
     */
    private int goodsId;
    
    /**
     * Replaced on each successful load and changed in place by the timer and the broadcast
     * handlers; null until the first load succeeds.
     */
    private GoodsClassInfo goodsInfo;
    private CountDownTimer countDownTimer;
    
    private ImageView favoriteIcon;
    
    /**
     * Set true right after ExchangeHelper.exchange is called and cleared in its callback, so
     * repeated taps before the result start no second exchange.
     */
    private boolean isExchanging = false;//是否正在兑换物品

    public GoodDetailActivity() {
        System.out.println(Hack.class);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initRefreshListener();
        loadIntentData();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    private void initViews() {
        setContentView(R.layout.game_activity_good_detail);
        setupActionBar();
        getTitleBar().showLeftButton();
        getTitleBar().setLeftIcon(R.drawable.ic_common_title_bar_back);
        getTitleBar().setTitle("物品详情");

        tipsLayout = (TipsLayout)findViewById(R.id.custom_tipslayout);
        
        webView = (WebView) findViewById(R.id.wv_content);
        // Link taps go through LocalWebViewClient, which opens them in another activity instead of
        // inside this WebView.
        webView.setWebViewClient(new LocalWebViewClient(this));
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setDrawingCacheEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName(Xml.Encoding.UTF_8.toString());
        // With no cache, each load shows the content just fetched from the server.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        scoreText = (TextView) findViewById(R.id.tv_socre);
        remainText = (TextView) findViewById(R.id.tv_remain);
        exchangeButton = (ExchangeButton) findViewById(R.id.btn_exchange);
        exchangeButton.setPositionId(68);
        countDownLayout = (LinearLayout) findViewById(R.id.layout_count_down);
        leftTimeText = (TextView) findViewById(R.id.tv_left_time);
    }

    private void initFavoriteButton() {
        // Only type 1 gets the favorite icon. Because this runs after every successful load, the
        // click listener is replaced each time and message 4 redraws the heart.
        if(type==1) {
            favoriteIcon = (ImageView)findViewById(R.id.common_title_bar_iv_right);
            favoriteIcon.setVisibility(View.VISIBLE);
            sendUiMessage(4);
            favoriteIcon.setOnClickListener(new OnClickListener() {
                {
                    System.out.println(Hack.class);
                }

                @Override
                public void onClick(View v) {
                    // A user id of 0 or below counts as logged out. The login screen opens, and a
                    // later login broadcast triggers a reload.
                    if (UserEnvironment.getUserId() <= 0) {
                        showMessage("登录后可进行关注操作");
                        try {
                            CommonUtils.openLogin(getActivity(), 68, "3");
                        }catch(Exception e1) {
                            showMessage("打开登录页面失败");
                        }
                        
                    } else {
                        if (isExchanging) {
                            ToastHandler.showToast("正在进行操作，请稍候…");
                        } else {
                            exchangeGoods();
                        }
                    }
                }
            });
        }
    }
    
    private void exchangeGoods() {
        // There are two paths. If the item is already a favorite, ExchangeHelper asks for
        // confirmation first and exchanges with -1 only on confirm; otherwise it exchanges at once
        // with 1. Both paths send a statistic, even when an exchange is already running and none
        // is started.
        if(goodsInfo.isFavorite()) {
            ExchangeHelper.confirmExchange(this, new OnClickListener() {
                {
                    System.out.println(Hack.class);
                }

                @Override
                public void onClick(View v) {
                    if(!isExchanging) {
                        ExchangeHelper.exchange(GoodDetailActivity.this, goodsInfo, -1, new ExchangeCallback() {
                            {
                                System.out.println(Hack.class);
                            }

                            @Override
                            public void onResult(int state) {
                                isExchanging = false;
                            }
                        });
                        // Set after the exchange starts and cleared by onResult whatever state
                        // value it gets.
                        isExchanging = true;
                    }
                }
            });
            
            GcStatisManager.sendStatistics(68, 41, goodsInfo.getClassId()+"");
        } else {
            if(!isExchanging) {
                ExchangeHelper.exchange(this, goodsInfo, 1, new ExchangeCallback() {
                    {
                        System.out.println(Hack.class);
                    }

                    @Override
                    public void onResult(int state) {
                        isExchanging = false;
                    }
                });
                isExchanging = true;
            }
            
            GcStatisManager.sendStatistics(68, 40, goodsInfo.getClassId()+"");
        }
    }
    
    private void initRefreshListener() {
        tipsLayout.setOnRefreshButtonClickListener(new OnClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onClick(View v) {
                requestGoodsInfo();
            }
        });
    }
    
    private void loadIntentData() {
        type = getIntent().getIntExtra("key_type", 0);
        goodsId = getIntent().getIntExtra("key_id", 0);
        requestGoodsInfo();
    }

    private void requestGoodsInfo() {
        // With no network nothing is sent, and the tips layout keeps whatever state it had.
        if (CommonUtils.checkNetwork(this)) {
            Message message = obtainWorkerMessage();
            message.what = 16;
            // The goods id travels in arg1; the worker reads the type field directly.
            message.arg1 = goodsId;
            message.sendToTarget();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        // Codes posted by the worker: 1 shows the loading state, 2 carries a loaded
        // GoodsClassInfo, and 3 shows the error state. Code 4 redraws the heart from isFavorite.
        switch (msg.what) {
            case 1:
                tipsLayout.showState(1);
                break;
            case 2:
                goodsInfo = (GoodsClassInfo) msg.obj;
                // An item with empty content counts as a failure, so a valid response without HTML
                // still shows the error state.
                if (goodsInfo != null && !TextUtils.isEmpty(goodsInfo.getContent())) {
                    tipsLayout.showContent();
                    // The formatted HTML is rendered directly as UTF-8 text rather than loaded
                    // from a URL.
                    webView.loadDataWithBaseURL(null, goodsInfo.getContent(), "text/html", Xml.Encoding.UTF_8.toString(), "about:blank");
                    bottomLayout.setVisibility(View.VISIBLE);
                    updateGoodsView();
                    
                    // For flash-sale items, the fresh counts and left time are broadcast under the
                    // purchase action, which addActions also lists for this activity, so screens
                    // showing the same class id can sync. The class num extra carries
                    // getRemainNum.
                    if(goodsInfo.getPurchaseType() == 1) {
                        Intent intent = new Intent("com.zaltatro.game.action_score_purchase_succeed");
                        intent.putExtra("goods_class_id", goodsInfo.getClassId());
                        intent.putExtra("goods_total_num", goodsInfo.getTotalNum());
                        intent.putExtra("goods_class_num", goodsInfo.getRemainNum());
                        intent.putExtra("goods_left_time", goodsInfo.getLeftTime());
                        sendBroadcast(intent);
                    }
                    
                    initFavoriteButton();
                } else {
                    showMessage("加载内容失败");
                    tipsLayout.showState(2);
                }
                break;
            case 3:
                showMessage("网络连接失败");
                tipsLayout.showState(2);
                break;
            case 4:
                if(favoriteIcon!=null) {
                    // goodsInfo is non-null here because favoriteIcon is assigned only in
                    // initFavoriteButton, which runs after a successful load.
                    favoriteIcon.setImageResource(goodsInfo.isFavorite()?R.drawable.game_img_heart_red:R.drawable.game_img_heart_white);
                }
                break;
        }
    }
    
    @Override
    public void handleWorkerMessage(Message msg) {
        super.handleWorkerMessage(msg);

        switch (msg.what) {
            case 16:
                // The loading state is posted before the blocking request, so progress shows while
                // the task runs.
                sendUiMessage(1);
                try {
                    GoodsClassTask task = new GoodsClassTask();
                    // An exception, a null or failed response, or a missing goods object all end
                    // in message 3.
                    GoodsClassResponse response = task.execute(msg.arg1, type);
                    if(response!=null&&response.isOk()) {
                        GoodsClassInfo goodsInfo = response.getGoodsInfo();
                        if(goodsInfo!=null) {
                            Message message = obtainUiMessage();
                            message.what = 2;
                            // The HTML is formatted here in the worker, before the object is
                            // handed to the UI handler.
                            goodsInfo.setContent(CommonUtils.formatHtml(goodsInfo.getContent()));
                            message.obj = goodsInfo;
                            message.sendToTarget();
                        } else {
                            sendUiMessage(3);
                        }
                    } else {
                        sendUiMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendUiMessage(3);
                }
                break;
        }
    }
    
    /**
     * Runs after each load and each matching broadcast, and redraws the price, stock and
     * flash-sale line from goodsInfo; remain is clamped at 0, so -2 shows as 0.
     */
    private void updateGoodsView() {
        if (goodsInfo != null) {
            //积分
            scoreText.setText(Html.fromHtml("需<font color='#FF0000'>"+ goodsInfo.getScore() +"</font>积分"));
            
            //剩余件数
            remainText.setText(Html.fromHtml("(剩余<font color='#FF0000'>"+Math.max(goodsInfo.getRemainNum(), 0)+"</font>件)"));
            
            //更新到Button上，以便于同步状态
            exchangeButton.setTag(goodsInfo);
            // The button gets goodsInfo as its tag first, so updateState reads the current item;
            // the timer later changes that same object and calls updateState again.
            exchangeButton.updateState();
            exchangeButton.setPositionId(68);
            
            //倒计时
            
            if(goodsInfo.getPurchaseType()==1) {
                //抢购商品
                countDownLayout.setVisibility(View.VISIBLE);
                // Sold out wins over the countdown: with remain 0 and left time 120, the line says
                // the sale has ended and no timer starts.
                if(goodsInfo.getRemainNum() <= 0) {
                    leftTimeText.setText("本次抢购已结束");
                } else if(goodsInfo.getLeftTime()>0) {
                    //起抢前
                    startCountDown();
                } else {//起抢后
                    // After the start, the taken count is total minus remain, clamped at 0; for
                    // example, total 100 and remain 30 shows 70.
                    leftTimeText.setText(Html.fromHtml("已有<font color='#FF0000'>"+Math.max(goodsInfo.getTotalNum() - goodsInfo.getRemainNum(),0)+"</font>人抢到"));
                }
            } else {
                countDownLayout.setVisibility(View.GONE);
            }
        }
    }
    
    private void startCountDown() {
        if(goodsInfo!=null) {
            // Any earlier timer is cancelled first, since updateGoodsView can run again on
            // broadcasts and two timers would write the same text.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Left time is in seconds; multiplying by 1000L makes the product a long, so large
            // values do not overflow int.
            countDownTimer = new CountDownTimer(goodsInfo.getLeftTime() * 1000L, 1000L) {
                {
                    System.out.println(Hack.class);
                }
                
                @Override
                public void onFinish() {
                    // Left time is forced to 0 so goodsInfo matches the finished countdown before
                    // the button refreshes.
                    goodsInfo.setLeftTime(0);
                    exchangeButton.updateState();
                    leftTimeText.setText("开抢中");
                }
                
                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    StringBuilder builder = new StringBuilder();
                    // At a day or more (86400 seconds) the remaining time is shown in the default
                    // colour; under a day it is shown in red.
                    if(seconds>=86400) {
                        builder.append("距开抢剩"+CommonUtils.formatTime((int)seconds));
                    } else {
                        builder.append("距开抢剩<font color='#FF0000'>"+CommonUtils.formatTime((int)seconds)+"</font>");
                    }
                    leftTimeText.setText(Html.fromHtml(builder.toString()));
                    // Writing the remaining seconds back keeps goodsInfo in step with the display,
                    // so the button refresh and any later redraw use the current value.
                    goodsInfo.setLeftTime((int)seconds);
                    exchangeButton.updateState();
                }
            };
            countDownTimer.start();
        }
    }
    
    
    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        actions.add("com.zaltatro.game.action_score_exchange_succeed");
        actions.add("com.zaltatro.game.action_score_purchase_succeed");
        actions.add("com.zaltatro.android.user_login_success");
    }
    
    @Override
    public void onActionReceived(Context context, Intent intent) {
        super.onActionReceived(context, intent);
        String action = intent.getAction();
        // Updates happen only when the broadcast's class id matches the loaded item; other items,
        // and broadcasts that arrive before the first load, are ignored.
        if("com.zaltatro.game.action_score_exchange_succeed".equals(action)) {//兑换成功
            int goodsId = intent.getIntExtra("goods_class_id", 0);
            int goodsNum = intent.getIntExtra("goods_class_num", 0);
            int status = intent.getIntExtra("goods_status", 0);
            
            if(goodsInfo!=null&&goodsInfo.getClassId() == goodsId) {
                goodsInfo.setClassNum(goodsNum);
                goodsInfo.setStatus(status);
                updateGoodsView();
            }
        } else if("com.zaltatro.game.action_score_purchase_succeed".equals(action)) {//抢购成功
            int goodsId = intent.getIntExtra("goods_class_id", 0);
            int totalNum = intent.getIntExtra("goods_total_num", 0);
            int goodsNum = intent.getIntExtra("goods_class_num", 0);
            int leftTime = intent.getIntExtra("goods_left_time", 0);
            // -100 marks an absent extra, so the favorite state changes and the heart redraws only
            // when the sender included it. The broadcast sent from handleUiMessage omits it.
            int hasCare = intent.getIntExtra("goods_has_care", -100);
            
            if(goodsInfo!=null&&goodsInfo.getClassId() == goodsId) {
                goodsInfo.setTotalNum(totalNum);
                goodsInfo.setClassNum(goodsNum);
                goodsInfo.setLeftTime(leftTime);
                if(hasCare != -100) {
                    goodsInfo.setHasCare(hasCare);
                    sendUiMessage(4);
                }
                updateGoodsView();
            }
        } else if(TextUtils.equals("com.zaltatro.android.user_login_success", action)) {
            //登录成功刷新视图
            requestGoodsInfo();
        }
    }
    
    @Override
    protected void onBackAction() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops any further tick from touching views or goodsInfo after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void fillPageParams(PageDurationStaticsParams params) {
        
    }
    
    /**
     * Does nothing for a null context; the id and type arrive in loadIntentData under key_id and
     * key_type.
     */
    public static void start(Context context,int id,int type) {
        if(context!=null) {
            Intent it = new Intent(context, GoodDetailActivity.class);
            it.putExtra("key_id", id);
            it.putExtra("key_type", type);
            context.startActivity(it); 
        }
    }
    
    /**
     * Opens every link that does not contain tel: in LocalWebActivity. Returning true in every
     * case keeps the WebView itself from navigating, so tel: links are dropped.
     */
    public class LocalWebViewClient extends WebViewClient {

        private Context context;

        public LocalWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.toLowerCase().contains("tel:")) {
                Intent in = new Intent(GoodDetailActivity.this,LocalWebActivity.class);
                in.putExtra("web_url", url);
                startActivity(in);
            }
            return true;
        }
    }
    
}
