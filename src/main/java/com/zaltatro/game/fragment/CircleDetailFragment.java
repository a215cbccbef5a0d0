/*
 * Fragment that shows one circle's detail page and its like, comment, share and flower actions.
 * fetchData shows a loading state and, after 500 ms, posts worker message 16, which requests the
 * circle by zoneId. The worker answers with UI message 2 on success or 3 on failure. Message 2
 * stores the result in circleInfo, loads its detail URL into the WebView and fills in the like and
 * comment counters. A like updates the screen at once, is recorded in CircleDao, reported through
 * worker message 17 and broadcast. Long-pressing an image offers to save it through worker message
 * 18.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.BottomSheetDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.core.GameWebViewClient;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.request.CircleInfoRequest;
import com.zaltatro.game.request.ZoneQueryService;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.FlowerWorker;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.ViewUtils;

import java.util.ArrayList;


public class CircleDetailFragment extends BaseTitleFragment implements View.OnClickListener, FlowerWorker.FlowerListener {
    private WebView webView;
    private LinearLayout zanCircleLayout;
    private View zanLayout;
    private ImageView zanIcon, commentIcon;
    private ImageView bottomBgView, circleIcon;
    private TextView zanNumText, commentNumText;
    private Animation zanAnimation;
    /**
     * Stays null until message 2 delivers a record with a non-empty detail URL; the click and
     * broadcast handlers skip their work while it is null.
     */
    private CircleInfo circleInfo;
    /**
     * Read from the arguments and 0 when absent; used as the request key, the CircleDao key, the
     * statistics extra and the broadcast extra.
     */
    private long zoneId;
    private RelativeLayout shareLayout;
    private RelativeLayout commentInfoLayout;
    private LinearLayout flowerLayout;
    /**
     * Created lazily by initTipsLayout, so read it through that method rather than directly.
     */
    private FlowerWorker shareHelper;
    private BottomSheetDialog optionDialog;
    private int positionId;

    public CircleDetailFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates the FlowerWorker once and registers this fragment as its listener, so onFlowerSent
     * is called after a flower goes out; later calls return the same instance.
     */
    private FlowerWorker initTipsLayout() {
    	if(shareHelper == null) {
    		shareHelper = new FlowerWorker(getActivity());
    		shareHelper.setFlowerListener(this);
    	}
        return shareHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts APM timing for the cd entry; message 2 or 3 finishes and resets it.
        ApmManager.getInstance().start(ApmDataEnum.cd, -2L);
    }

    @Override
    protected void onReadArguments(Bundle args) {
        super.onReadArguments(args);
        if (args != null) {
            zoneId = args.getLong("key_zone_id", 0L);
            positionId = args.getInt("key_position_id" ,0);
        }
    }

    @Override
    protected void configureTitleBar() {
        setTitle((CharSequence) "圈子详情");
        // onContentReady and onTitleBarReady both dereference shareLayout, so this lookup must
        // already have run by then.
        shareLayout = (RelativeLayout) findChildView(R.id.layout_share);
    }

    @Override
    protected void onContentReady() {
        setContentLayoutRes(R.layout.game_activity_circle_detail);
        circleIcon = (ImageView) findChildView(R.id.iv_circle);
        DrawableStyles.tintImage(circleIcon, SkinColor.SKIN_BG);
        zanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.game_zan_anim);
        zanLayout = findChildView(R.id.layout_zan);
        zanCircleLayout = (LinearLayout) findChildView(R.id.layout_zan_circle);
        bottomBgView = (ImageView) findChildView(R.id.v_bottom_bg);
        DrawableStyles.tintImage(bottomBgView, SkinColor.SKIN_BG);
        zanIcon = (ImageView) findChildView(R.id.iv_zan_icon);
        DrawableStyles.tintImage(zanIcon, SkinColor.SKIN_ICON);
        commentIcon = (ImageView) findChildView(R.id.iv_comment_icon);
        DrawableStyles.tintImage(commentIcon, SkinColor.SKIN_ICON);
        zanNumText = (TextView) findChildView(R.id.tv_zan_num);
        commentNumText = (TextView) findChildView(R.id.tv_comment_num);
        
        shareLayout.setVisibility(View.VISIBLE);
        commentInfoLayout = (RelativeLayout) findChildView(R.id.layout_comment_info);
        commentInfoLayout.setOnClickListener(this);
        flowerLayout = (LinearLayout) findChildView(R.id.layout_flower);
        flowerLayout.setOnClickListener(this);
        // initViews creates webView, so the context-menu registration below must come after it.
        initViews();

        registerForContextMenu(webView);
        // Gives the flower worker page id 38 and the zone id as a string key.
        initTipsLayout().setPosition(38, "" + zoneId);
    }

    private void initViews() {
        webView = (WebView) findChildView(R.id.wv_content);
        webView.setWebViewClient(new GameWebViewClient(38, zoneId));
        webView.setDrawingCacheEnabled(false);
        // Exposes JavaWebExternal to page scripts under the name "android", so the page can call
        // android.goUserInfoPage, android.startFlower and android.goFlowerRanking.
        webView.addJavascriptInterface(new JavaWebExternal(), "android");
        ViewUtils.configureWebSettings(webView.getSettings(), true);
    }
    
    @Override
    public void onFlowerSent(String circleId, final int flowerNum) {
    	if(webView != null) {
    		webView.post(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					// For flowerNum 3 this loads "javascript:addFlower(3);".
					webView.loadUrl("javascript:addFlower(" + flowerNum + ");");
				}
			});
    	}
    }

    @Override
    protected void onTitleBarReady() {
        super.onTitleBarReady();
        shareLayout.setOnClickListener(this);
        zanCircleLayout.setOnClickListener(this);
        findChildView(R.id.layout_share).setOnClickListener(this);
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        showLoading();
        // The loading view appears at once, and the request itself runs in worker message 16 after
        // 500 ms.
        postEmptyMessageDelayed(16, 500L);
    }

    @Override
    protected void onSwipeLeft() {
        super.onSwipeLeft();
        // A left swipe reloads the circle through the same delayed request.
        fetchData();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.layout_zan_circle) {
            if (circleInfo != null) {
                // isZan 1 means already liked and only shows a toast, and 0 performs the like. Any
                // other value does nothing here, but the statistic below is still sent.
                if (circleInfo.getIsZan() == 1) {
                    showToast("谢谢，赞一个就够啦");
                } else if (circleInfo.getIsZan() == 0) {
                    // The screen updates before the server is told. showZanState writes the old
                    // count, which the line below replaces with the incremented one; for example,
                    // zanNum 5 becomes "被赞6次".
                    showZanState();
                    zanIcon.startAnimation(zanAnimation);
                    circleInfo.setIsZan(1);
                    circleInfo.setZanNum(circleInfo.getZanNum()+1);
                    zanNumText.setText("被赞" + String.valueOf(circleInfo.getZanNum()) + "次");

                    // Storing the like locally lets a later load whose isZan is -1 resolve to
                    // liked.
                    CircleDao.getInstance().setZan(UserEnvironment.getUserId(), zoneId);
                    // Message 17 reports the like on the worker thread, using the same circleInfo
                    // object.
                    Message message = obtainWorkerMessage();
                    message.what = 17;
                    message.obj = circleInfo;
                    message.sendToTarget();
                    broadcastZanChange();

                    // Also announces a finished task of type 4.
                    Intent in = new Intent("com.zaltatro.game.action_task_done");
					in.putExtra("taskType", 4);
					BroadcastHelper.send(in);
                }
                // Sent whether or not a like was added, as long as circleInfo is loaded.
                GcStatisManager.sendStatistics(38, circleInfo.getClassId(),42,""+zoneId);
            }
        } else if (viewId == R.id.layout_comment_info) {
            if (circleInfo != null) {
                CircleCommentFragment.launch(zoneId, circleInfo.getClassId());
                GcStatisManager.sendStatistics(38, circleInfo.getClassId(),68,""+zoneId);
            }
        } else if (viewId == R.id.layout_share) {
        	share();
        }else if(viewId == R.id.layout_flower){
        	GcStatisManager.sendStatisticsWithId(38,  117, ""+zoneId);
        	sendFlower();
        }
    }
    
    private void sendFlower(){
    	// The target is set before sending: the circle author, type 1 and the circle id as a
    	// string.
    	initTipsLayout().setTarget(circleInfo.getAuthor(), 1, "" + circleInfo.getCircleId());
		initTipsLayout().sendFlower();
    }
    
    private void share(){
    	// Does nothing until the circle has loaded.
    	if(circleInfo != null) {
    		GcStatisManager.sendStatistics(38,88);
            FragmentLauncher.share(getActivity(), circleInfo.getShareInfo());
    	}
    }

    /**
     * Switches the like icon to its filled image with the accent tint and recolours the counter
     * text.
     */
    private void showZanState() {
        zanIcon.setImageResource(R.drawable.game_img_circle_detail_zan_full);
        DrawableStyles.tintImage(zanIcon, SkinColor.SKIN_ACCENT);
        zanNumText.setTextColor(SkinManager.getInstance().getColor(SkinColor.SKIN_TEXT));
        zanNumText.setText("被赞" + circleInfo.getZanNum() + "次");
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        switch (msg.what) {
            case 2:// 加载小组圈子详情结束
                ApmManager.getInstance().finish(ApmDataEnum.cd, true);
                ApmManager.getInstance().reset(ApmDataEnum.cd, -2L);

                CircleInfo zoneInfo1 = (CircleInfo)msg.obj;

                // The worker only rejects a null URL, so a record with an empty URL ends up here
                // and is shown as a failure.
                if (webView != null && zoneInfo1 != null && !TextUtils.isEmpty(zoneInfo1.getDetailUrl())) {
                    // -1 means the response gave no like state, so the state is read from
                    // CircleDao for this user and circle.
                    if (zoneInfo1.getIsZan() == -1) {
                        zoneInfo1.setIsZan(CircleDao.getInstance().getZanState(UserEnvironment.getUserId(), zoneInfo1.getCircleId()));
                    }
                    circleInfo = zoneInfo1;
                    // Broadcasts the loaded counts so other screens can show the same numbers.
                    broadcastZanChange();
                    showContent();

                    webView.loadUrl(zoneInfo1.getDetailUrl());

                    zanLayout.setVisibility(View.VISIBLE);
                    zanNumText.setText("被赞" + String.valueOf(circleInfo.getZanNum()) + "次");

                    if (circleInfo != null &&circleInfo.getIsZan() == 1) {
                        showZanState();
                    }

                    int commentCount = zoneInfo1.getCommentNum();
                    // A count of zero or less hides the counter.
                    if (commentCount > 0) {
                        commentNumText.setVisibility(View.VISIBLE);
                        commentNumText.setText(String.valueOf(commentCount));
                    } else {
                        commentNumText.setVisibility(View.GONE);
                    }
                    if (circleInfo != null) {
                        circleInfo.setCommentNum(commentCount);
                    }
                } else {
                    showToast("加载内容失败");
                    showFailure();
                }
                break;
            case 3:// 加载小组圈子详情失败
                ApmManager.getInstance().finish(ApmDataEnum.cd, false);
                ApmManager.getInstance().reset(ApmDataEnum.cd, -2L);
                showToast("网络连接失败");
                showFailure();
                break;
        }
    }

    private void broadcastZanChange() {
        if (circleInfo != null) {
            // The receiver gets the zone id plus the current like and comment counts in the extras
            // "Zan" and "Comment".
            Intent it = new Intent("com.zaltatro.game.action_circle_zan_or_comment_changed");
            it.putExtra("zoneId", zoneId);
            it.putExtra("Zan", circleInfo.getZanNum());
            it.putExtra("Comment", circleInfo.getCommentNum());
            BroadcastHelper.send(it);
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);

        switch (msg.what) {
            case 16:// 加载小组圈子详情
                // Runs on the worker thread. A thrown exception or a response that is not ok
                // becomes message 3, so the UI always leaves the loading state.
                try {
                    CircleInfoRequest task = new CircleInfoRequest();
                    CircleInfoRequest.CircleInfoResponse response = task.requestCircleInfo(zoneId);
                    if (response != null && response.isOk()) {
                        Message message = obtainMessage();
                        message.what = 2;
                        CircleInfo zonInfo = response.getCircleInfo();

                        // A missing record or a null detail URL is treated as a load failure.
                        if (zonInfo != null && zonInfo.getDetailUrl() != null) {
                            message.obj = zonInfo;
                            message.sendToTarget();
                        } else {
                            sendEmptyMessage(3);
                        }
                    } else {
                        sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEmptyMessage(3);
                }
                break;
            case 17:// 上报某某人给小组圈子进行了赞
                try {
                    ZoneQueryService task = new ZoneQueryService();
                    // The result is ignored and errors are only printed; the local like state has
                    // already been updated.
                    task.queryZone(UserEnvironment.getUserId(), zoneId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 18:
	        	String imageUrl = (String)msg.obj;
	        	// The URL comes from the save-image option in showImageMenu.
	        	GameUtils.downloadImage(getActivity(), imageUrl);
	        	break;
        }
    }

    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // These two actions are routed to onReceiveBroadcast.
        actions.add("com.zaltatro.game.action_circle_comment_succeed");
        actions.add("com.zaltatro.android.user_login_success");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();

        if ("com.zaltatro.game.action_circle_comment_succeed".equals(action)) {
            if (circleInfo != null) {
                // Each comment-success broadcast adds one to the local count, so 4 becomes 5 and
                // the counter shows "5".
                int costNameCount = circleInfo.getCommentNum()+1;
                circleInfo.setCommentNum(costNameCount);
                if (costNameCount > 0) {
                    commentNumText.setVisibility(View.VISIBLE);
                    commentNumText.setText(String.valueOf(costNameCount));
                }
            }
        }else if(TextUtils.equals(action, "com.zaltatro.android.user_login_success")){
			// After a login, the flower worker's resendIfExpired is called.
			initTipsLayout().resendIfExpired();

		}
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams staticsParams) {
        // Page-duration statistics use page 38 and type 1, with the zone id as the extra.
        staticsParams.setPageId(38);
        staticsParams.setPageType(1);
        staticsParams.setExtra(zoneId+"");
        staticsParams.setPositionId(positionId);
    }

    @Override
    protected void logResume() {
        super.logResume();
        GcStatisManager.sendPVStatistics(38,
        		positionId, zoneId+"");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Its methods are called from the page's JavaScript through the "android" bridge, on a WebView
     * thread rather than the main thread.
     */
    public class JavaWebExternal {
        public JavaWebExternal() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @JavascriptInterface
        public void goUserInfoPage(String userId, String nickName){
            // The user's own id is compared as a string. A match opens launch target 4, and any
            // other id is parsed as an int to open that friend's profile from page 38.
            if (userId != null && userId.equals(UserEnvironment.getUserId()+"")) {
                com.zaltatro.common.base.FragmentLauncher.launch(4, true, true, false);
            } else {
                JumpHelper.openFriendInfo(Integer.parseInt(userId), nickName, 38);
            }
        }
         
        @JavascriptInterface
        public void startFlower(String circleId, String circleAuthor){        
            // Both arguments are ignored; the target comes from the loaded circleInfo.
            sendFlower();
        }
        
        @JavascriptInterface
        public void goFlowerRanking(String circleId){
        	Bundle datas = new Bundle();
        	// The ranking screen receives the fragment's zoneId, not the circleId passed by the
        	// page, and the author from circleInfo.
        	datas.putString("arg_circle_id", "" + zoneId);
        	datas.putString("arg_circle_author", circleInfo.getAuthor());
        	startFragment(FlowerRankingListFragment.class, datas);
        	
        }
       
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (v instanceof WebView) {
            WebView webView = (WebView)v;
            android.webkit.WebView.HitTestResult result = webView.getHitTestResult();

            if (result != null) {
                int type = result.getType();

                // Only plain images and images inside links open the save menu.
                if (type == android.webkit.WebView.HitTestResult.IMAGE_TYPE || type == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String imgUrl = result.getExtra();
                    showImageMenu(imgUrl);
                }
            }
        }
    }

    private void showImageMenu(final String imgurl) {
        // The dialog is built once and reused, but its listener is replaced on every call so it
        // captures the current image URL.
        if(optionDialog == null) {
            optionDialog = new BottomSheetDialog(getActivity());
            optionDialog.setCancelable(false);
            optionDialog.setNegativeButton("取消");
            optionDialog.addOption("保存图片");
        }
        optionDialog.setClickListener(new DialogCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onOptionClick(DialogOption row) {
                int position = row.getPosition();

                // Option 0 is the single added option "保存图片"; it hands the URL to worker message
                // 18 and closes the dialog.
                if (position == 0) {
                    Message message = obtainWorkerMessage();
                    message.what = 18;
                    message.obj = imgurl;
                    postMessage(message);
                    dismissOptionDialog();
                }
            }

            @Override
            public void onNegativeClick() {
                dismissOptionDialog();
            }
        });
        optionDialog.show();
    }

    private void dismissOptionDialog() {
        if(optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
    }

    /**
     * Builds the arguments under the same keys that onReadArguments reads.
     */
    public static void start(long zoneId, int positionId) {
		Bundle args = new Bundle();
		args.putLong("key_zone_id", zoneId);
        args.putInt("key_position_id", positionId);
		FragmentLauncher.launch(CircleDetailFragment.class, args);
	}
}
