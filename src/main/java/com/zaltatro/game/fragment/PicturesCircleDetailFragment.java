/*
 * Shows one circle post as a zoomable image pager with a title, page counter, like count and
 * comment count, and can offer a game as an extra page after the last image. start4 puts the zone
 * id and position id into the arguments, and onViewCreated reads them. requestDetail then posts
 * code 16, and onWorkerMessage calls loadCircleDetail, which fetches a CircleInfo through
 * CircleInfoApi and sends a loading code and then a success or failure code back to
 * onHandleMessage, which fills the views in onCircleInfoLoaded. The field circleInfo stays null
 * until the first successful load, and the click, broadcast, like and page handlers all read it.
 * Download callbacks from DownloadHelper update the two MagicButtons only when the file hash
 * matches the tag stored on popGameView.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.BottomSheetDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.PhotoPagerAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.download.DownloadHelper;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.request.CircleInfoApi;
import com.zaltatro.game.request.ZoneQueryService;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.PornImageInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.PopGameView;
import com.zaltatro.game.widgets.TipsLayout;
import com.zaltatro.game.widgets.zoom_image_view.ZoomViewPager;
import com.zaltatro.game.widgets.zoom_image_view.listener.OnViewTapListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PicturesCircleDetailFragment extends BaseWorkerFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, DownloadListener2,PopGameView.GestureListener {

    /**
     * -1 means "not saved yet". saveAndHideArrows fills both values when a gesture starts, and
     * restoreArrowVisibility skips any value still at -1, so a gesture end that comes before any
     * start leaves the arrows alone.
     */
    int leftArrowVisibility = -1, rightArrowVisibility = -1;
    private ZoomViewPager photoPager;
    private View bottomLayout;
    private TextView circleTitleText;
    private TextView zanText;
    private TextView pageIndexText;
    private TextView contentText;
    private TextView commentNumText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView zanIcon;
    private TipsLayout tipsLayout;
    private View zanLayout;
    private ScrollView contentScroll;

    private View titleBackButton;
    private View titleBar;
    private LinearLayout commentLayout;
    private View titleShadow;
    private View titleBarText;

    private Animation zanAnimation;
    private CircleInfo circleInfo;

    private PhotoPagerAdapter photoAdapter;
    private ArrayList<String> imageDescriptions;
    /**
     * Toggled by a tap on an image. While it is true, showLeftArrow and showRightArrow do nothing,
     * so changing pages does not bring the arrows back over a full-screen image.
     */
    private boolean isFullScreen = false;
    /**
     * Read from the arguments and 0 when the key is missing; it is used for the fetch, the local
     * like record, the server like request, broadcasts and statistics.
     */
    private long zoneId;
    /**
     * Created on first use inside showToast and reused for every later message, which only changes
     * its text, gravity and duration.
     */
    private Toast toast;
    /**
     * Read from the arguments and only passed to statistics (page duration and page views).
     */
    private int positionId;
    /**
     * 显示加载中
     */
    private final static int MSG_TO_LOAD_CIRCLE_DETAIL_LOADING = 1;
    /**
     * 圈子详情加载成功
     */
    private final static int MSG_TO_LOAD_CIRCLE_DETAIL_SUCCESS = 2;
    /**
     * 圈子详情加载失败
     */
    private final static int MSG_TO_LOAD_CIRCLE_DETAIL_FAIL = 3;
    /**
     * 获取圈子详情
     */
    private final static int MSG_TO_LOAD_CIRCLE_DETAIL = 16;
    /**
     * 提交点赞
     */
    private final static int MSG_TO_REQUEST_ZONE_QUERY_SERVICE = 17;
    /**
     * 保存图片
     */
    private final static int MSG_TO_DOWN_IMAGE = 18;
    /**
     * 保存图片成功提示
     */
    private final static int MSG_TO_SAVE_IMAGE_SUCC_SHOW_TIP = 4;

    /**
     * 保存图片失败
     */
    private final static int MSG_TO_SAVE_IMAGE_FAIL_SHOW_TIP = 5;
    /**
     * Hidden in initViews and shown only after a successful load; until then tipsLayout shows the
     * loading or error state.
     */
    private View contentLayout;
    /**
     * Built on the first long-press and kept, so later long-presses show the same dialog again.
     */
    private BottomSheetDialog saveImageDialog;
    private PopGameView popGameView;
    private NetworkImageView popGameIcon0;
    private NetworkImageView popGameIcon1;
    private TextView popGameName0;
    private TextView popGameName1;
    private TextView popGameType;
    private TextView popGameSize;
    private TextView popGameDownloadNum;
    private TextView popGameDesc;
    private LinearLayout popOutCenter;
    private MagicButton magicButton0;
    private MagicButton magicButton1;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; between those calls it
     * delivers updateProgress and onDownloadStateChanged to this fragment.
     */
    private DownloadHelper downloadHelper;

    public PicturesCircleDetailFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The two keys must match the ones readArguments reads; if a key is absent, the value falls
     * back to 0 there.
     */
    public static void start4(long zoneId, int positionId) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_zone_id", zoneId);
        bundle.putInt("key_position_id", positionId);
        FragmentLauncher.startFragment(PicturesCircleDetailFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens a timing record under the key -2L. onHandleMessage closes the record with the same
        // key on both the success and the failure codes.
        ApmManager.getInstance().startRecord(ApmDataEnum.CIRCLE_DETAIL, -2L);
        downloadHelper = new DownloadHelper(this);
        downloadHelper.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadHelper.unregister();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root is not attached here; the fragment
        // framework attaches the returned view.
        return inflater.inflate(R.layout.game_activity_porn_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegate();
        getDelegate2().initTitleBar();
        getDelegate2().setBackIconRes(R.drawable.ic_common_title_bar_back);
        getDelegate2().setTitle("圈子详情");

        // initViews must run first because bindListeners uses the views and photoAdapter it
        // creates. readArguments must set zoneId before the posted fetch message reads it in
        // onWorkerMessage.
        initViews();
        loadArgsAndDetail();
        bindListeners();
    }


    private void initViews() {
        initPopGameViews();

        contentLayout = findChildView(R.id.fl_content);
        // Kept hidden until onCircleInfoLoaded gets a non-null result, so an empty page never
        // shows during loading or after a failure.
        contentLayout.setVisibility(View.GONE);
        commentNumText = (TextView) findChildView(R.id.tv_num);
        tipsLayout = (TipsLayout) findChildView(R.id.custom_tipslayout);
        bottomLayout = findChildView(R.id.layout_bottom);
        photoPager = (ZoomViewPager) findChildView(R.id.zvp_photo);
        // 15 dp converted to pixels with the screen density, for example 45 px at density 3.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getActivity().getResources().getDisplayMetrics()));


        circleTitleText = (TextView) findChildView(R.id.tv_title);
        contentText = (TextView) findChildView(R.id.tv_content);
        contentScroll = (ScrollView) findChildView(R.id.layout_content);
        contentScroll.setVisibility(View.GONE);

        zanText = (TextView) findChildView(R.id.tv_zan);
        zanLayout = findChildView(R.id.layout_zan);
        pageIndexText = (TextView) findChildView(R.id.tv_page_index);
        leftArrow = (ImageView) findChildView(R.id.iv_left);
        rightArrow = (ImageView) findChildView(R.id.iv_right);
        zanIcon = (ImageView) findChildView(R.id.iv_zan);

        // The adapter starts empty; onCircleInfoLoaded gives it the image URLs once the detail
        // arrives.
        photoAdapter = new PhotoPagerAdapter(getActivity());
        photoPager.setAdapter(photoAdapter);

        zanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.game_zan_anim);

        titleBar = findChildView(R.id.common_title_bar);
        titleBackButton = findChildView(R.id.common_title_bar_btn_back);
        titleShadow = findChildView(R.id.common_titile_shadow);
        titleBarText = findChildView(R.id.common_title_bar_text);
        commentLayout = (LinearLayout) findChildView(R.id.layout_comment);
        commentLayout.setVisibility(View.VISIBLE);

        // On KitKat and later the tips layout is pushed below the title bar and the status bar.
        // The status bar height starts at 25 dp (75 px at density 3) and is replaced by the
        // platform value when the reflective lookup works.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
            try {
                // Reads the resource id of the internal status_bar_height dimension by reflection.
                // Any failure is printed and the 25 dp fallback is kept.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The field holds an int resource id; it is turned into a String and parsed back
                // to an int before the pixel size is looked up.
                int id = Integer.parseInt(field.get(obj).toString());
                topMargin = getResources().getDimensionPixelSize(id);

            } catch (Exception e) {
                e.printStackTrace();
            }

            FrameLayout.LayoutParams pTipsLayout = (FrameLayout.LayoutParams) tipsLayout.getLayoutParams();
            // The top margin is 45 dp for the title bar plus the status bar height computed above.
            pTipsLayout.topMargin = GameUtils.dpToPx(getActivity(), 45) + topMargin;
        }
        // The background comes from the current skin, not from the layout.
        tipsLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(SkinResources.DEFAULT_BACKGROUND));
    }


    private void initPopGameViews(){
        popGameView = (PopGameView) findChildView(R.id.rl_popgame);
        // popGameView reports gesture start and end and entering or leaving the game page through
        // the GestureListener methods at the end of this class.
        popGameView.setGestureListener(this);
        popOutCenter = (LinearLayout) findChildView(R.id.ll_popout_center);
        popGameIcon0 = (NetworkImageView) findChildView(R.id.iv_popout_game0);
        // NetworkImageView shows this drawable until setImageUrl loads the game icon, and keeps it
        // if no URL is set.
        popGameIcon0.setDefaultImageResId(R.drawable.game_img_default_icon);
        popGameIcon1 = (NetworkImageView) findChildView(R.id.iv_popout_game1);
        popGameIcon1.setDefaultImageResId(R.drawable.game_img_default_icon);
        popGameName0 = (TextView) findChildView(R.id.tv_popout_game_name0);
        popGameName1 = (TextView) findChildView(R.id.tv_popout_game_name1);
        popGameType = (TextView) findChildView(R.id.tv_popout_game_type);
        popGameSize = (TextView) findChildView(R.id.tv_popout_game_size);
        popGameDownloadNum = (TextView) findChildView(R.id.tv_popout_game_downloadnum);
        popGameDesc = (TextView) findChildView(R.id.tv_popout_game_desc);
        magicButton0 = (MagicButton) findChildView(R.id.btn_magic0);
        magicButton1 = (MagicButton) findChildView(R.id.btn_magic1);
    }

    private void loadArgsAndDetail() {
        readArguments();// 读取传入的参数
        requestDetail();// 请求获取圈子详情
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each missing key defaults to 0.
            zoneId = bundle.getLong("key_zone_id", 0);
            positionId = bundle.getInt("key_position_id", 0);
        }
    }


    private void bindListeners() {
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        photoPager.setOnPageChangeListener(this);
        photoPager.setOnPageChangeListener(this);
        commentLayout.setOnClickListener(this);
        // The bottom-right area sends a like and the bottom-left area saves the current image;
        // both are sent to onClick.
        findChildView(R.id.layout_bottom_right).setOnClickListener(this);
        findChildView(R.id.layout_bottom_left).setOnClickListener(this);

        // 点击刷新按钮回调
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Retrying goes through the same worker message, so the loading state is shown
                // again before a new fetch.
                requestDetail();
            }
        });

        // 长按保存图片
        photoAdapter.setOnItemLongClickListener(new View.OnLongClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onLongClick(View view) {
                showSaveImageDialog();
                // Returning true consumes the long-press so it is not also treated as a normal
                // click.
                return true;
            }
        });

        // 点击事件
        photoAdapter.setOnViewTapListener(new OnViewTapListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onViewTap(View view, float x, float y) {
                if (!isFullScreen) {
                    titleBackButton.setVisibility(View.GONE);
                    titleShadow.setVisibility(View.GONE);
                    titleBarText.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    // Makes the title bar fully transparent while in full screen; the hidden
                    // children leave only the images visible.
                    titleBar.setBackgroundColor(0x00000000);
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    isFullScreen = true;
                } else {
                    // Restores the semi-transparent black title bar that onCircleInfoLoaded also
                    // sets.
                    titleBar.setBackgroundColor(Color.parseColor("#a0000000"));
                    titleBackButton.setVisibility(View.VISIBLE);
                    titleShadow.setVisibility(View.VISIBLE);
                    titleBarText.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                    // The arrows come back only where there is a neighbour. The adapter count
                    // holds images only, so on the last image the right arrow stays hidden even
                    // when a game page follows.
                    if (photoPager.getCurrentItem() != 0) {
                        leftArrow.setVisibility(View.VISIBLE);
                    }
                    if (photoPager.getCurrentItem() != photoAdapter.getCount() - 1) {
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    isFullScreen = false;
                }
            }
        });
    }

    private void requestDetail() {
        // Codes 16 to 18 are only handled in onWorkerMessage, and codes 1 to 5 only in
        // onHandleMessage.
        postEmptyMessage(MSG_TO_LOAD_CIRCLE_DETAIL);// 发送获取圈子详情的消息
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TO_LOAD_CIRCLE_DETAIL_LOADING:
                // State 1 is used here for loading and state 2 is used for both failure paths.
                tipsLayout.setState(1);
                break;
            case MSG_TO_LOAD_CIRCLE_DETAIL_SUCCESS:
                // Closes the timing record opened in onCreate before filling the views.
                ApmManager.getInstance().setSuccess(ApmDataEnum.CIRCLE_DETAIL, true);
                ApmManager.getInstance().endRecord(ApmDataEnum.CIRCLE_DETAIL, -2L);
                onCircleInfoLoaded(msg);
                break;
            case MSG_TO_LOAD_CIRCLE_DETAIL_FAIL:
                ApmManager.getInstance().setSuccess(ApmDataEnum.CIRCLE_DETAIL, false);
                ApmManager.getInstance().endRecord(ApmDataEnum.CIRCLE_DETAIL, -2L);
                showToast("网络连接失败");
                tipsLayout.setState(2);
                break;
            case MSG_TO_SAVE_IMAGE_SUCC_SHOW_TIP:// 图片保存成功
                // Shows the picture folder relative to the root folder by removing the root path
                // and its slash. For example, a picture folder of ROOT_DIR + "/img" is shown as
                // "img".
                showToast("图片已保存至" + GameDirs.getPictureDir().replace(GameDirs.ROOT_DIR + "/", "") + "文件夹中");
                break;

            case MSG_TO_SAVE_IMAGE_FAIL_SHOW_TIP:// 图片保存失败
                showToast("图片保存失败");
                break;

            default:
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        // Every message from this fragment is shown at the bottom, 40 dp above the edge.
        showToast(msg, Gravity.BOTTOM, 0, GameUtils.dpToPx(getActivity(), 40));
    }

    private void showToast(final CharSequence str, final int gravity,
                           final int xOffset, final int yOffset) {
        // The toast is built and shown inside runOnUiThread, so showToast can be called from any
        // thread that has the activity.
        getActivity().runOnUiThread(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {

                if (toast == null) {
                    // Uses the application context, so the shared toast does not keep a reference
                    // to the activity.
                    toast = Toast.makeText(getActivity()
                            .getApplicationContext(), "",
                            Toast.LENGTH_SHORT);
                }
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.setText(str);
                toast.show();
            }
        });
    }


    private void onCircleInfoLoaded(Message msg) {
        CircleInfo zoneInfo = (CircleInfo) msg.obj;
        if (zoneInfo != null) {
            // A like state of -1 from the server is replaced by the state stored locally for this
            // user and zone, so a like made earlier on this device still shows.
            if (zoneInfo.getIsZan() == -1) {
                zoneInfo.setIsZan(CircleDao.getInstance().queryZanState(UserEnvironment.getUserId(), zoneId));
            }

            // Stored before the views are filled, because refreshZanState, updatePageIndex and
            // sendZanCommentChangedBroadcast all read circleInfo.
            circleInfo = zoneInfo;
            contentLayout.setVisibility(View.VISIBLE);
            tipsLayout.hideTips();

            // With game info, the pop-out view is filled and two tags are set. The AppInfo on
            // popOutCenter is read back by onClick, and the "popgame-" plus file hash tag on
            // popGameView is what the download callbacks match against.
            if(zoneInfo.getGameInfo()!= null){
                final AppInfo gameInfo = zoneInfo.getGameInfo();
                popOutCenter.setOnClickListener(this);
                popOutCenter.setTag(R.id.tag_item_position,gameInfo);
                popGameView.setPopOutViewVisiable(View.VISIBLE);
                popGameIcon0.setImageUrl(gameInfo.getIconUrl(), KGCommonApplication.getImageLoader());
                popGameIcon1.setImageUrl(gameInfo.getIconUrl(), KGCommonApplication.getImageLoader());
                popGameName0.setText(gameInfo.getAppName());
                // The second name label gets a shortened form of the name.
                setShortGameName(gameInfo.getAppName());
                // An empty class name hides the type label; a non-empty one only sets the text.
                if(TextUtils.isEmpty(gameInfo.getClassName())){
                    popGameType.setVisibility(View.GONE);
                }else{
                    popGameType.setText(gameInfo.getClassName());
                }
                popGameDownloadNum.setText(GameUtils.formatCount(gameInfo.getDownloadNum()) + "人下载");
                popGameSize.setText(GameUtils.formatFileSize(gameInfo.getFileSize()));
                popGameDesc.setText(gameInfo.getSummary());
                // Each MagicButton gets the AppInfo as its tag before refresh, presumably so
                // refresh can show the download state for that game.
                magicButton0.setTag(gameInfo);
                magicButton0.setShowUnionFreeImg(true);
                magicButton0.refresh();
                magicButton1.setTag(gameInfo);
                magicButton1.setShowUnionFreeImg(true);
                magicButton1.refresh();
                popGameView.setTag("popgame-"+gameInfo.getFileHash());
            }else{
                // Without game info the game page is turned off, so the pager holds only the
                // images.
                popGameView.disablePopGame();
            }

            // Null entries are skipped. The URL list and imageDescriptions grow together, so index
            // i in both refers to the same image.
            if (zoneInfo.getImageList() != null && zoneInfo.getImageList().size() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                imageDescriptions = new ArrayList<String>();

                for (int i = 0; i < zoneInfo.getImageList().size(); i++) {
                    if (zoneInfo.getImageList().get(i) != null) {
                        list.add(zoneInfo.getImageList().get(i).getImgUrl());
                        imageDescriptions.add(zoneInfo.getImageList().get(i).getDescription());
                    }
                }

                photoAdapter.setDatas(list);
                photoAdapter.notifyDataSetChanged();
                // Called directly so the arrows and the page counter are set for the first page as
                // soon as the data is loaded.
                onPageChanged(0);
            } else {
                // With no images both arrows are hidden and the page counter is not set.
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            }
            refreshZanState();

            int commentNum = zoneInfo.getCommentNum();
            // A count of zero or less leaves the comment text as the layout defines it.
            if (commentNum > 0) {
                commentNumText.setText(String.valueOf(commentNum));
            }

            if (circleInfo != null) {
                circleInfo.setCommentNum(commentNum);
                if (!TextUtils.isEmpty(circleInfo.getTitle())) {
                    circleTitleText.setText(circleInfo.getTitle());
                }
            }

            titleBar.setBackgroundColor(Color.parseColor("#a0000000"));
            // Sends the like and comment counts out so other listeners can update their copies for
            // this zone.
            sendZanCommentChangedBroadcast();

        } else {
            showToast("加载内容失败");
            tipsLayout.setState(2);
        }
    }

    /**
     * Keeps the first four characters for the short label; for example "ABCDEFG" becomes "ABCD". A
     * name of four or fewer characters, or null, is passed through unchanged.
     */
    private void setShortGameName(String appName){
        String tempName = appName;
        if(appName != null && appName.length() > 4){
            tempName = appName.substring(0, 4);
        }
        if(popGameName1 != null){
            popGameName1.setText(tempName);
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        switch (msg.what) {
            case MSG_TO_LOAD_CIRCLE_DETAIL:
                // The fetch runs here using the zoneId field that readArguments set.
                loadCircleDetail(zoneId);
                break;
            case MSG_TO_REQUEST_ZONE_QUERY_SERVICE:
                try {
                    ZoneQueryService task = new ZoneQueryService();
                    // The like has already been counted and stored locally in onZanClicked; a
                    // failure here is only printed and does not undo that.
                    task.queryZone(UserEnvironment.getUserId(), zoneId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case MSG_TO_DOWN_IMAGE:
                String imgUrl = (String) msg.obj;
                // The URL comes from the message object that onClick or the save dialog set to the
                // current pager item.
                GameUtils.downloadImage(getActivity(), imgUrl);
                break;
            default:
                break;
        }
    }


    private void loadCircleDetail(long zoneId) {
        // The loading state is shown first. Each later path then sends exactly one outcome:
        // success with the CircleInfo in msg.obj, or failure when the response is null, not ok,
        // has no info, or throws.
        sendEmptyMessage(MSG_TO_LOAD_CIRCLE_DETAIL_LOADING);
        try {
            CircleInfoApi task = new CircleInfoApi();
            CircleInfoApi.CircleInfoResult response = task.fetchCircleInfo(zoneId);
            if (response != null && response.isOk()) {
                CircleInfo info = response.getCircleInfo();
                if (info != null) {
                    // This message goes to onHandleMessage, which casts msg.obj back to CircleInfo
                    // in onCircleInfoLoaded.
                    Message message = obtainMessage();
                    message.what = MSG_TO_LOAD_CIRCLE_DETAIL_SUCCESS;
                    message.obj = info;
                    message.sendToTarget();
                } else {
                    sendEmptyMessage(MSG_TO_LOAD_CIRCLE_DETAIL_FAIL);
                }
            } else {
                sendEmptyMessage(MSG_TO_LOAD_CIRCLE_DETAIL_FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendEmptyMessage(MSG_TO_LOAD_CIRCLE_DETAIL_FAIL);
        }
    }

    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // Subscribes to the comment-succeeded action that onReceiveBroadcast handles.
        actions.add("com.zaltatro.game.action_circle_comment_succeed");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zaltatro.game.action_circle_comment_succeed".equals(action)) {
            if (circleInfo != null) {
                // Each broadcast adds one to the local count instead of fetching the detail again.
                // A broadcast that arrives before the detail has loaded is ignored.
                int commentNum = circleInfo.getCommentNum() + 1;
                circleInfo.setCommentNum(commentNum);
                if (commentNum > 0) {
                    commentNumText.setText(String.valueOf(commentNum));
                }
            }
        }
    }

    /**
     * position is 1-based and total is the image count. For example, position 2 with 5 images and
     * a game gives "2/6", with "2" at 18 dp and "/6" at 14 dp. A total of 0 leaves the counter
     * unchanged.
     */
    private void updatePageIndex(int position, int total) {

        if (total > 0) {
            // 当前圈子是游戏时，总数需要加上游戏图片
            if (circleInfo != null && circleInfo.getGameInfo() != null) {
                total = total + 1;
            }

            String startStr = String.valueOf(position);
            String str = startStr + "/" + total;
            SpannableString word = new SpannableString(str);
            // The true flag makes the sizes density-independent pixels, so the current number is
            // drawn larger than the total.
            word.setSpan(new AbsoluteSizeSpan(18, true), 0, startStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            word.setSpan(new AbsoluteSizeSpan(14, true), startStr.length(), str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            pageIndexText.setText(word);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            showPreviousImage();
        } else if (id == R.id.iv_right) {
            showNextImage();
        } else if (id == R.id.layout_bottom_right) { // 点赞
            onZanClicked();
        } else if (id == R.id.layout_comment) { // 评论
            if (circleInfo != null) {
                // Opening comments needs the loaded detail for its class id; before loading
                // finishes, the tap does nothing.
                CircleCommentFragment.launch(zoneId, circleInfo.getClassId());
                GcStatisManager.sendStatistics(38, circleInfo.getClassId(), 68, "" + zoneId);
            }
        } else if (id == R.id.layout_bottom_left) { // 保存图片
            Message downImage = obtainWorkerMessage();
            // The URL of the image on screen is passed to the worker, which downloads it through
            // GameUtils.downloadImage.
            downImage.obj = photoAdapter.getDatas().get(photoPager.getCurrentItem());
            downImage.what = MSG_TO_DOWN_IMAGE;
            postMessage(downImage);
        }else if(id == R.id.ll_popout_center){
            // This tag is set only in onCircleInfoLoaded when game info exists, so a tap without
            // it is ignored.
            if(v.getTag(R.id.tag_item_position) != null){
                AppInfo appInfo = (AppInfo) v.getTag(R.id.tag_item_position);
                //统计弹出下载
                GcStatisManager.sendStatistics(95, 115);
                // Opens the game's detail page, passing page id 95 as the source.
                FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.newArguments(appInfo,95, 0, 0L));
            }
        }

    }

    private void showSaveImageDialog() {
        if (saveImageDialog == null) {
            saveImageDialog = new BottomSheetDialog(getActivity());
            saveImageDialog.setTitleVisible(false);
            saveImageDialog.setNegativeText("取消");
            saveImageDialog.setOptionText("保存图片");
            saveImageDialog.setDialogClickListener(new DialogCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                // The dialog has one option, so position 0 is the save option; it queues the same
                // download as the bottom-left button and closes the dialog.
                public void onOptionClick(DialogOption row) {
                    int position = row.getPosition();
                    if (position == 0) {
                        Message downImage = obtainWorkerMessage();
                        downImage.obj = photoAdapter.getDatas().get(photoPager.getCurrentItem());
                        downImage.what = MSG_TO_DOWN_IMAGE;
                        postMessage(downImage);
                        dismissSaveImageDialog();
                    }
                }

                public void onNegativeClick() {
                    dismissSaveImageDialog();
                }
            });
        }
        saveImageDialog.show();
    }

    private void dismissSaveImageDialog() {
        // Only dismisses a dialog that exists and is showing, so a repeated call does nothing.
        if (saveImageDialog != null && saveImageDialog.isShowing()) {
            saveImageDialog.dismiss();
        }
    }

    /**
     * A user can like a post once. When circleInfo already says liked, only a toast is shown.
     * Otherwise the view, the count and the local record are updated first, then the server
     * request is posted and the broadcasts are sent. The statistics call runs in both cases.
     */
    private void onZanClicked() {
        if (circleInfo != null) {
            if (circleInfo.getIsZan() == 1) {
                showToast("谢谢，赞一个就够啦");
            } else {
                zanText.setSelected(true);
                zanIcon.setSelected(true);
                zanIcon.startAnimation(zanAnimation);
                // Setting the state to 1 before refreshZanState makes the like count and the
                // selected look show at once, and a second tap then takes the "already liked"
                // branch.
                circleInfo.setIsZan(1);
                circleInfo.setZanNum(circleInfo.getZanNum() + 1);
                refreshZanState();
                CircleDao.getInstance().insertZan(UserEnvironment.getUserId(), zoneId);
                postEmptyMessage(MSG_TO_REQUEST_ZONE_QUERY_SERVICE);
                sendZanCommentChangedBroadcast();

                // 任务：赞一次
                Intent in = new Intent("com.zaltatro.game.action_task_done");
                in.putExtra("taskType", 4);
                sendLocalBroadcast(in);
            }
            GcStatisManager.sendStatistics(38, circleInfo.getClassId(), 42, "" + zoneId);
        }
    }

    /**
     * Writes the like count and turns the selected look on when liked. It never turns the look
     * off, so a liked post stays highlighted.
     */
    private void refreshZanState() {
        if (circleInfo != null) {
            zanText.setText("" + circleInfo.getZanNum());
            if (circleInfo.getIsZan() == 1) {
                zanText.setSelected(true);
                zanLayout.setSelected(true);
                zanIcon.setSelected(true);
            }
        }
    }

    protected void sendLocalBroadcast(Intent it) {

        // Skips the broadcast when the fragment is no longer attached to an activity or the intent
        // is null.
        if (getActivity() != null && it != null) {
            BroadcastHelper.sendBroadcast(it);
        }
    }

    // 显示上一张
    private void showPreviousImage() {
        // For example, from item 1 the target is 0, so the left arrow is hidden. The right arrow
        // is shown because a page now follows. onPageSelected then runs onPageChanged, which sets
        // both arrows again.
        int last = photoPager.getCurrentItem() - 1;
        if (last >= 0) {
            if (last == 0) {
                leftArrow.setVisibility(View.GONE);
            }
            showRightArrow();
            photoPager.setCurrentItem(last);
        }
    }

    // 显示下一张
    private void showNextImage() {
        int next = photoPager.getCurrentItem() + 1;
        // The bound comes from the pager's adapter. Moving onto the last index hides the right
        // arrow before the page changes.
        if (next < photoPager.getAdapter().getCount()) {
            if (next == photoPager.getAdapter().getCount() - 1) {
                rightArrow.setVisibility(View.GONE);
            }
            showLeftArrow();
            photoPager.setCurrentItem(next);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Sets the arrows for the first, last or middle page, asks the adapter to preload the
     * neighbouring pages, hides both arrows when there are one or fewer images, and updates the
     * counter with a 1-based position.
     */
    private void onPageChanged(int position) {

        if (position == 0) {
            leftArrow.setVisibility(View.GONE);
            showRightArrow();
        } else if (position == photoAdapter.getCount() - 1) {
            rightArrow.setVisibility(View.GONE);
            showLeftArrow();
        } else {
            showLeftArrow();
            showRightArrow();
        }
        photoAdapter.preloadAdjacent(position);
        // 图片数量为1时，不显示左右箭头
        if (photoAdapter.getCount() <= 1) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        updatePageIndex(position + 1, photoAdapter.getCount());
    }

    private void showLeftArrow() {
        // The guard keeps arrows hidden in full screen; the visibility check avoids setting a
        // value that is already in place.
        if (leftArrow.getVisibility() != View.VISIBLE && !isFullScreen) {
            leftArrow.setVisibility(View.VISIBLE);
        }
    }

    private void showRightArrow() {

        if (rightArrow.getVisibility() != View.VISIBLE && !isFullScreen) {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private void sendZanCommentChangedBroadcast() {
        if (circleInfo != null) {
            Intent it = new Intent("com.zaltatro.game.action_circle_zan_or_comment_changed");
            // Receivers read the counts under the keys "zoneId", "Zan" and "Comment"; the values
            // come from circleInfo after any local changes.
            it.putExtra("zoneId", zoneId);
            it.putExtra("Zan", circleInfo.getZanNum());
            it.putExtra("Comment", circleInfo.getCommentNum());
            BroadcastHelper.sendBroadcast(it);
        }
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        // Page id 95 is the same id used for page views in logResume and as the source in onClick.
        params.setPageId(95);
        params.setPageType(1);
        params.setExtra("" + zoneId);
        params.setPositionId(positionId);
    }

    @Override
    protected void logResume() {
        super.logResume();
        GcStatisManager.sendPVStatistics(95, positionId, "" + zoneId);
    }

    @Override
    public void updateProgress(GameDownloadingInfo file) {

        if (file != null) {
            String key = "popgame-" + file.getFileHash();
            // Only progress for the game on this page counts, matched through the "popgame-" plus
            // hash tag that onCircleInfoLoaded set. Without game info the tag is unset and nothing
            // matches.
            if (key.equals((String) popGameView.getTag())) {
                String progress = DownloadInfoConverter.getProgress(file) + "%";
                // A file the converter reports as completed always shows "100%", whatever
                // percentage it computed.
                if (DownloadInfoConverter.isCompleted(file.getFileHash())) {
                    progress = "100%";
                }

                if (magicButton0 != null) {
                    magicButton0.setText(progress);
                }

                if (magicButton1 != null) {
                    magicButton1.setText(progress);
                }
            }
        }
    }

    @Override
    public void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType) {
        // Both buttons are refreshed for the matching game, so they show the same download state.
        if (magicButton0 != null && file != null) {
            String key = "popgame-" + file.getFileHash();
            if (key.equals((String) popGameView.getTag())) {
                magicButton0.refresh();
            }
        }

        if (magicButton1 != null && file != null) {
            String key = "popgame-" + file.getFileHash();
            if (key.equals((String) popGameView.getTag())) {
                magicButton1.refresh();
            }
        }
    }

    @Override
    public void onEnterGamePage() {
        //进入到游戏界面
        if(photoPager != null &&  photoPager.getCurrentItem() == photoAdapter.getCount()-1 && circleInfo != null && circleInfo.getGameInfo() != null){
            if(popGameView != null){
                popGameView.showPopGame();
            }
            if(photoAdapter != null && pageIndexText != null){
                int count = photoAdapter.getCount();
                if(count > 0){
                    pageIndexText.setText((count+1) +"/" +(count+1) );
                }
            }
        }
    }

    @Override
    public void onExitGamePage() {
        //从游戏界面回到最后一张图片时，恢复页码显示
        if(photoPager!= null && photoAdapter != null && pageIndexText != null){
            // On return from the game page to the last image, the plain counter shows the last
            // image against the total including the game, for example "3/4" for three images.
            if(circleInfo != null && circleInfo.getGameInfo() != null){
                int count = photoAdapter.getCount();
                if(count > 0 && photoPager.getCurrentItem() == count-1){
                    pageIndexText.setText((count) +"/" +(count+1) );
                }
            }
        }
    }

    @Override
    public void onGestureStart() {
        // Hides both arrows while the pop-out gesture runs, after saving how they looked.
        saveAndHideArrows();
    }

    @Override
    public void onGestureEnd() {
        restoreArrowVisibility();
    }

    /**
     * 恢复左右箭头的可见性
     */
    private void restoreArrowVisibility() {
        // Puts back the visibility saved when the gesture started; a value still at -1 is skipped.
        if(leftArrow != null && rightArrow != null){
            if(leftArrowVisibility != -1) {
                leftArrow.setVisibility(leftArrowVisibility);
            }
            if(rightArrowVisibility != -1) {
                rightArrow.setVisibility(rightArrowVisibility);
            }
        }

    }

    /**
     * 保存并隐藏箭头
     */
    private void saveAndHideArrows() {
        if(leftArrow != null && rightArrow != null){
            // The current values are saved before hiding, so onGestureEnd can show exactly the
            // arrows that were visible before.
            leftArrowVisibility = leftArrow.getVisibility();
            rightArrowVisibility = rightArrow.getVisibility();
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
    }
}
