/*
 * Shows the detail page for one MV: a header view with the actor's avatar, name, counts, daily
 * rank, follow and like controls, and below it a pull-to-refresh list of the same actor's MVs.
 * onViewCreated reads mvId from the arguments, builds the views and calls initData, which posts
 * MSG_REFRESH_DATA; the handler then calls reloadMvDetail. A successful detail fill goes through
 * updateMvDetailData and then resetAndLoadList, which requests page 1 of the actor's list at 20
 * items per page. Network callbacks report back through the main-thread handler, which appends
 * rows or shows a placeholder row. Follow and like first ask the server for the current status and
 * only act when called with bDeal true; mvDetail, mvId, page, hasMorePage and refreshMode are the
 * state these paths share.
 */
package com.zaltatro.fanxing.mv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnLastItemVisibleListener;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.information.myfollower.FriendFollowEvent;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;
import com.zaltatro.fanxing.liveroom.activity.RoomEvent;
import com.zaltatro.fanxing.mv.MvActionRequest.MvActionCallback;
import com.zaltatro.fanxing.mv.MvDetailRequest.MvDetailCallback;
import com.zaltatro.fanxing.mv.MvPraiseStatusRequest.MvPraiseStatusCallback;
import com.zaltatro.fanxing.mv.adapter.MvListAdapter;
import com.zaltatro.fanxing.mv.entity.VideoChangeEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.common.ErrorUtils;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.FollowProtocol.FollowCallback;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol.FollowStateCallback;
import com.zaltatro.fanxing.pro.imp.SGetIsFollow;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import com.zaltatro.fanxing.pro.imp.mv.MvListProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.animation.AnimationEndListener;
import com.zaltatro.fanxing.widget.ConfirmDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * MV相关作品播放界面
 *
 */
public class MvPlayDetailFragment extends BaseFragment implements OnClickListener {
    /**
     * Host callback used by the share click and by the like animation; while it is null, a share
     * click does nothing and no fly animation plays.
     */
    private MvPlayTabCallback sharedListener;

    public void setOnSharedListener(MvPlayTabCallback mvOnSharedListener) {
        this.sharedListener = mvOnSharedListener;
    }

    /**
     * PullDown makes appendMvList clear the adapter and mvList before adding rows; PullUp appends
     * to what is already shown.
     */
    private enum RefreshMode {
        PullDown, PullUp
    }

    /**
     * Inflated on its own in onCreateView and added as the ListView header, so it scrolls with the
     * list and takes list position 0.
     */
    private View infoHeaderView;// 作品信息head layout
    private PullToRefreshListView listView;// 作品列表

    private View likeLayout;// 赞
    private View shareLayout;// 分享

    // -------------- about myInfo view ---------------
    private View actorInfoView;
    private View userInfoView;// 头像下面说明区域
    private NetworkImageView avatarImage;// 头像
    private TextView userNameText;// 昵称
    private TextView roomIdText;// 用户ID（房间ID）
    private TextView descriptionText;// 作品描述
    private TextView playNumText;// 观看数
    private TextView likeText;// 赞
    private TextView shareText;// 分享

    /**
     * Kept separately from mvDetail so incrementShareCount can raise the shown number without
     * fetching the detail again.
     */
    private int shareCount = 0;// 分享数

    private TextView directorText;// 导演
    private TextView makeRankText;
    private TextView makeRankValueText;
    private TextView praiseShareText;// 赞分享
    private View rankLayout;

    // 视频详细信息
    private TextView releaseTimeText;// 发布时间
    private TextView titleText;// 标题

    private TextView addText;


    // 视频内容
    private View contentView;
    private View mvListRefreshView;
    private View refreshView;
    private View loadingView;
    private ImageViewCompat refreshImage;
    private TextView refreshText;
    private MvListAdapter adapter;
    /**
     * Set back to PullDown only by resetAndLoadList; a pull-up sets PullUp and it stays that way
     * until the next full reset.
     */
    private RefreshMode refreshMode = RefreshMode.PullDown;
    /**
     * The next page to request, starting at 1; appendMvList advances it after each full page.
     */
    private int page = 1;
    /**
     * True while the last page received held a full 20 items; the pull-up listener checks it
     * before asking for more.
     */
    protected boolean hasMorePage = true;
    /**
     * No code here changes it, so the OK button of showErrorDialog finishes the host Activity.
     */
    private boolean finishHostActivity = true;// 请求数据错误的时候finish当前Activity还是Fragment

    private ImageViewCompat switchIcon;// 切换按钮
    /**
     * Toggled only by the switch icon click, which also shows or hides contentView.
     */
    private int switchState = 0;// 切换状态，0=内容隐藏，1=内容显示

    private TextView moveMvTitleText;// 滚动MV标题

    /**
     * 0 means no MV is selected; reloadMvDetail does nothing in that case and getNextMvId then
     * returns the first list item.
     */
    private long mvId = 0; // 当前视频id
    private MvDetailModel mvDetail;// 视频详情信息
    /**
     * Mirrors the rows given to the adapter and is what getNextMvId walks; showEmptyList can
     * replace it with a new list holding only a placeholder entry.
     */
    private List<FxMvEntity> mvList = new ArrayList<FxMvEntity>();

    private View followLayout = null;// 关注布局
    private View fansLayout = null;// 已关注布局
    private TextView followTitleText;// 标题
    private TextView followNumberView1;// 粉丝
    private TextView followNumberView2;// 粉丝

    private Toast toast;
    private Dialog loadingDialog;

    /**
     * These three colors are read once, when the fragment object is constructed.
     */
    private int themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
    private int highlightColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
    private int normalTextColor = SkinManager.getInstance().getColor(SkinColor.NORMAL_TEXT);

    /**
     * mvId goes into the argument Bundle so the system can recreate the fragment with it;
     * onViewCreated reads it back under the same key.
     */
    public static MvPlayDetailFragment newInstance(long mvId) {
        MvPlayDetailFragment detailFragm = new MvPlayDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("", mvId);
        detailFragm.setArguments(bundle);
        return detailFragm;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("MvPlayDetailFragment", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("MvPlayDetailFragment", "onCreate");
    }

    /**
     * The header is inflated with a null parent because it is attached later through addHeaderView
     * and not to the container; the lint suppression is for that null parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("MvPlayDetailFragment", "onCreateView");


        infoHeaderView = inflater.inflate(R.layout.fx_mv_play_detail_info, null);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fx_mv_play_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("MvPlayDetailFragment", "onViewCreated");
        // getArguments is only non-null when the fragment was made through newInstance or given
        // arguments some other way.
        mvId = getArguments().getLong("");
        initView(view);
        bindListeners();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("MvPlayDetailFragment", "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("MvPlayDetailFragment", "onStart");
    }

    /**
     * Ends any refresh indicator still showing from before the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("MvPlayDetailFragment", "onResume");
        listView.onRefreshComplete();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("MvPlayDetailFragment", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("MvPlayDetailFragment", "onStop");
    }

    /**
     * The toast and loading dialog are stored in fields so they can be cancelled here and do not
     * stay on screen after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("MvPlayDetailFragment", "onDestroyView");
        if (toast != null) {
            toast.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("MvPlayDetailFragment", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("MvPlayDetailFragment", "onDetach");
    }

    /**
     * Every view except the list comes from infoHeaderView and not from the fragment's root view,
     * so infoHeaderView must already exist, which onCreateView ensures.
     */
    private void initView(View view) {
        Logger.debug("MvPlayDetailFragment", "initView");

        likeLayout = infoHeaderView.findViewById(R.id.like_layout);
        shareLayout = infoHeaderView.findViewById(R.id.share_layout);
        EditTextSkinner.apply(likeLayout,mActivity, themeColor);
        EditTextSkinner.apply(shareLayout,mActivity, themeColor);
        // 头像，昵称etc
        actorInfoView = infoHeaderView.findViewById(R.id.actor_info_view);
        avatarImage = (NetworkImageView) infoHeaderView.findViewById(R.id.head);
        userInfoView = infoHeaderView.findViewById(R.id.user_info_view);
        userNameText = (TextView) infoHeaderView.findViewById(R.id.user_name);
        roomIdText = (TextView) infoHeaderView.findViewById(R.id.txt_roomid);
        likeText = (TextView) infoHeaderView.findViewById(R.id.like);
        shareText = (TextView) infoHeaderView.findViewById(R.id.share);

        // 描述内容
        switchIcon = (ImageViewCompat) infoHeaderView.findViewById(R.id.switch_icon);
        titleText = (TextView) infoHeaderView.findViewById(R.id.title);
        directorText = (TextView) infoHeaderView.findViewById(R.id.director);
        directorText.setOnClickListener(this);
        releaseTimeText = (TextView) infoHeaderView.findViewById(R.id.release_time);
        releaseTimeText.setText("");
        descriptionText = (TextView) infoHeaderView.findViewById(R.id.description);
        addText = (TextView) infoHeaderView.findViewById(R.id.add_1);
        playNumText = (TextView) infoHeaderView.findViewById(R.id.paly_num);
        moveMvTitleText = (TextView) infoHeaderView.findViewById(R.id.move_mv_title);
        // 视频内容
        contentView = infoHeaderView.findViewById(R.id.content_view);
        mvListRefreshView = infoHeaderView.findViewById(R.id.mv_list_refresh_view);
        refreshView = infoHeaderView.findViewById(R.id.refresh_view);
        loadingView = infoHeaderView.findViewById(R.id.loading_view);
        refreshImage = (ImageViewCompat) infoHeaderView.findViewById(R.id.fx_common_refresh_img);
        refreshText = (TextView) infoHeaderView.findViewById(R.id.fx_common_refresh_text);

        // 设置监听事件
        switchIcon.setOnClickListener(this);
        shareText.setOnClickListener(this);
        likeText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        userInfoView.setOnClickListener(this);

        listView = (PullToRefreshListView) view.findViewById(R.id.mv_detail_listview);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("");

        ((ListView) listView.getRefreshableView()).addHeaderView(infoHeaderView);
        adapter = new MvListAdapter(mActivity, mvList);
        listView.setAdapter(adapter);// 设置适配器
        // The MV content area and the list refresh area start hidden; the switch icon click
        // reveals contentView later.
        mvListRefreshView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        addText.setVisibility(View.GONE);


        // 关注相对控件
        followLayout = infoHeaderView.findViewById(R.id.fx_follow_layout);
        // The stroke and fill share the theme color, so the border does not show against the fill;
        // both sizes are raw pixels, not scaled by density.
        int strokeWidth = 4; // 4px not dp
        int roundRadius = 4; // 4px not dp
        int fillColor = SkinManager.getInstance().getColor(SkinColor.THEME);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, fillColor);
        followLayout.setBackgroundDrawable(gd);
        fansLayout = infoHeaderView.findViewById(R.id.fx_fans_layout);
        followTitleText = (TextView) infoHeaderView.findViewById(R.id.follow_title);
        followNumberView1 = (TextView) infoHeaderView.findViewById(R.id.follow_number1);
        followNumberView2 = (TextView) infoHeaderView.findViewById(R.id.follow_number2);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        makeRankText = (TextView) infoHeaderView.findViewById(R.id.fx_mv_makerank_tv);
        makeRankValueText = (TextView) infoHeaderView.findViewById(R.id.fx_mv_makerank_rank_tv);
        praiseShareText = (TextView) infoHeaderView.findViewById(R.id.fx_mv_makerank_praise_share_tv);
        rankLayout = infoHeaderView.findViewById(R.id.fx_mv_makerank_rank_tv_ll);

        // Shown only while the actor is live; see updateMvDetailData.
        livingIcon = infoHeaderView.findViewById(R.id.isliving_IV);

    }

    /**
     * Removing any pending MSG_REFRESH_DATA first collapses repeated calls into one reload, run
     * 100 ms after the last call.
     */
    public void initData() {
        Logger.debug("MvPlayDetailFragment", "initData");
        Logger.debug("MvPlayDetailFragment", "initData MSG_REFRESH_DATA");
        handler.removeMessages(MSG_REFRESH_DATA);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 100);

    }

    /**
     * Used to switch the page to another MV; change=true makes updateMvDetailData post a
     * VideoChangeEvent, and the list is not reloaded, only its highlighted row changes.
     */
    public void loadMv(long mvId) {
        this.mvId = mvId;
        loadMvDetail(true);
    }

    /**
     * Fetches the detail for the current mvId; on failure it shows a toast and sends either the
     * network-error message or the empty-list message to the handler.
     */
    private void loadMvDetail(final boolean change) {
        MvDetailRequest protocol = new MvDetailRequest(getActivity());
        protocol.requestDetail(mvId, new MvDetailCallback() {

            @Override
            public void onError(int code, String msg, ProtocolError errType) {
                Logger.debug("MvPlayDetailFragment", "initData fail code = " + code + " msg = " + msg + " errorType = " + errType);
                final String text;
                if (TextUtils.isEmpty(msg)) {
                    text = "";
                } else {
                    text = msg;
                }
                toast = ToastUtils.show(getActivity(), text);

                // Only the code 1100008 goes to MSG_NET_WORK_ERROR; every other failure code shows
                // the placeholder list.
                if (code != 1100008) {
                    handler.sendEmptyMessage(MSG_LIST_ABOUTME_SHOW_EMPTY);
                } else {
                    handler.sendEmptyMessage(MSG_NET_WORK_ERROR);
                }

                // For codes ErrorUtils.shouldShow accepts, a message is posted whose what is the
                // error code itself and whose obj is the toast text.
                if (ErrorUtils.shouldShow(code)) {
                    Message m = handler.obtainMessage();
                    m.what = code;
                    m.obj = text;
                    handler.sendMessage(m);
                }
            }

            @Override
            public void onSuccess(MvDetailModel detail) {
                Logger.debug("MvPlayDetailFragment", "initData success");
                Logger.info("MvPlayDetailFragment", "--getActorName getShareCnt getDailyRank--" + detail.getActorName() + detail.getShareCnt() + detail.getDailyRank());
                updateMvDetailData(detail, change);
                // selectedMvId lets the adapter mark the row of the MV now shown.
                if (adapter != null) {
                    adapter.selectedMvId = mvId;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same detail request as loadMvDetail, but a success also restarts the list from page 1; it is
     * the path for the first load and for pull-down, and it does nothing while mvId is 0.
     */
    private void reloadMvDetail(final boolean change) {
        if (mvId != 0) {
            MvDetailRequest protocol = new MvDetailRequest(getActivity());
            protocol.requestDetail(mvId, new MvDetailCallback() {

                @Override
                public void onError(int code, String msg, ProtocolError errType) {
                    Logger.debug("MvPlayDetailFragment", "initData fail code = " + code + " msg = " + msg + " errorType = " + errType);
                    final String text;
                    if (TextUtils.isEmpty(msg)) {
                        text = "";
                    } else {
                        text = msg;
                    }
                    toast = ToastUtils.show(getActivity(), text);

                    if (code != 1100008) {
                        handler.sendEmptyMessage(MSG_LIST_ABOUTME_SHOW_EMPTY);
                    } else {
                        handler.sendEmptyMessage(MSG_NET_WORK_ERROR);
                    }

                    if (ErrorUtils.shouldShow(code)) {
                        Message m = handler.obtainMessage();
                        m.what = code;
                        m.obj = text;
                        handler.sendMessage(m);
                    }
                }

                @Override
                public void onSuccess(MvDetailModel detail) {
                    Logger.debug("MvPlayDetailFragment", "initData success");
                    Logger.info("MvPlayDetailFragment", "--getActorName getShareCnt getDailyRank--" + detail.getActorName() + detail.getShareCnt() + detail.getDailyRank());
                    updateMvDetailData(detail, change);
                    resetAndLoadList();
                }
            });
        }
    }


    /**
     * Must run after initView, because listView is assigned there.
     */
    private void bindListeners() {
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
        ((ListView) listView.getRefreshableView()).setOnItemClickListener(itemClickListener);
    }// ------------------> bindListeners

    /**
     * A null detail is ignored and the previous one stays; otherwise the model replaces mvDetail
     * and every header field is rewritten from it.
     */
    private void updateMvDetailData(MvDetailModel mvDetail, boolean change) {
        if (mvDetail != null) {
            this.mvDetail = mvDetail;
            Logger.debug("MvPlayDetailFragment", "updateMvDetailData mvDetail != null");

            // Both branches copy the same five fields; with change true the data is wrapped in a
            // VideoChangeEvent, otherwise the FxMvGetDetailDataSuccEvent itself is posted.
            if (change) {
                FxMvGetDetailDataSuccEvent detailInfo = new FxMvGetDetailDataSuccEvent();
                detailInfo.mvId = mvDetail.getMvId();
                detailInfo.playUrl = mvDetail.getPlayUrl();
                detailInfo.actorName = mvDetail.getActorName();
                detailInfo.commentCnt = mvDetail.getCommentCnt();
                detailInfo.title = mvDetail.getTitle();
                VideoChangeEvent event = new VideoChangeEvent(detailInfo);
                EventBus.getDefault().post(event);
            } else {
                FxMvGetDetailDataSuccEvent event = new FxMvGetDetailDataSuccEvent();
                event.mvId = mvDetail.getMvId();
                event.playUrl = mvDetail.getPlayUrl();
                event.actorName = mvDetail.getActorName();
                event.commentCnt = mvDetail.getCommentCnt();
                event.title = mvDetail.getTitle();
                EventBus.getDefault().post(event);
            }

            avatarImage.setImageRound(true);
            // When the formatted avatar URL equals this one fixed URL, actorImgUrl is cleared on
            // the model before the image is loaded.
            if (ImageUrlUtils.formatUrl(mvDetail.getActorImgUrl()).equals("http://s3.cdn.example/fxusercmdavata/system.gif")) {
                mvDetail.actorImgUrl = "";
            }
            avatarImage.setImageUrl(ImageUrlUtils.formatUrl(mvDetail.getActorImgUrl()), ImageLoadController.getOptions());

            Logger.info("MvPlayDetailFragment", "--updateMvDetailData fans--" + mvDetail.getActorFansCnt());
            // A live actor gets a narrower name width of 5 ems so the living icon fits beside it;
            // otherwise the name may use 15 ems.
            if (1 == mvDetail.getIsLive()) {
                userNameText.setMaxEms(5);
                livingIcon.setVisibility(View.VISIBLE);
            } else {
                livingIcon.setVisibility(View.GONE);
                userNameText.setMaxEms(15);
            }
            // Both fan count views get the same number because only one of followLayout and
            // fansLayout is visible at a time.
            followNumberView2.setText(String.valueOf(mvDetail.getActorFansCnt()));
            followNumberView1.setText(String.valueOf(mvDetail.getActorFansCnt()));
            userNameText.setText(mvDetail.getActorName());
            roomIdText.setText("" + mvDetail.getRoomId());
            titleText.setText(mvDetail.getTitle());

            playNumText.setText("" + NumberParser.format(mvDetail.getPlayCnt()));
            likeText.setText(NumberParser.format(mvDetail.getLikeCnt()));

            shareCount = mvDetail.getShareCnt();
            Logger.info("MvPlayDetailFragment", "--shareCnt--mvDetail.getShareCnt()" + shareCount + mvDetail.getShareCnt());
            // A share count of 0 leaves the share label without a number; for example 0 shows
            // nothing, 12 shows the formatted 12.
            if (shareCount != 0) {
                shareText.setText(NumberParser.format(shareCount));
            } else {
                shareText.setText("");
            }

            int dailyRank = mvDetail.getDailyRank();
            Logger.info("MvPlayDetailFragment", "--dailyRank--" + dailyRank);

            // A daily rank of 0 hides the rank row and shows the prompt asking users to like and
            // share; for example a rank of 3 hides the prompt and shows "3".
            if (dailyRank == 0) {
                praiseShareText.setText("喜欢就点赞、分享帮艺人打榜吧");
                makeRankText.setVisibility(View.GONE);
                makeRankValueText.setVisibility(View.GONE);
                praiseShareText.setVisibility(View.VISIBLE);
                rankLayout.setVisibility(View.GONE);
            } else {
                rankLayout.setVisibility(View.VISIBLE);
                makeRankValueText.setText(String.valueOf(dailyRank));
                makeRankText.setVisibility(View.VISIBLE);
                makeRankValueText.setVisibility(View.VISIBLE);
                praiseShareText.setVisibility(View.GONE);
            }

            // The director's name is drawn in the highlight color when the director is the
            // logged-in user.
            if (mvDetail.getDirectorUserId() == GlobalUser.getFanxingId()) {
                directorText.setTextColor(highlightColor);
            } else {
                directorText.setTextColor(normalTextColor);
            }
            directorText.setText(mvDetail.getDirectorName());

            // addTime is turned into a string before DateUtils.formatTime parses it.
            releaseTimeText.setText(DateUtils.formatTime(String.valueOf(mvDetail.getAddTime()), ""));
            descriptionText.setText(mvDetail.getDescription());

            // 检查是否已经关注
            checkFollowState(false);
            // 检查是否赞过
            checkPraiseStatus(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click registered in initView comes here and is dispatched by view id.
        int id = v.getId();
        if (id == R.id.switch_icon) {
            // 切换显示名称
            if (switchState == 0) {
                switchIcon.setImageResource(R.drawable.fx_mv_detail_switch_on);
                int normalColor = SkinManager.getInstance().getColor(SkinColor.THEME);
                ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
                switchIcon.setColorFilter(mNormalColorFilter);
                contentView.setVisibility(View.VISIBLE);
                switchState = 1;
            } else {
                switchIcon.setImageResource(R.drawable.fx_mv_detail_switch_off);
                int normalColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
                ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
                switchIcon.setColorFilter(mNormalColorFilter);
                contentView.setVisibility(View.GONE);
                switchState = 0;
            }
        } else if (id == R.id.share) {
            Logger.info("MvPlayDetailFragment", "onClick->share->mvOnSharedListener=" + sharedListener);
            // Without a loaded detail there is nothing to share, so only a toast appears.
            if (mvDetail == null) {
                ToastUtils.show(mActivity, "");
            } else {
                if (null != sharedListener) {
                    UmsReporter.report(getActivity(), "fx_click_mvpage_share");
                    sharedListener.share(mvDetail);
                    // The fly animation starts from the share label's position in the window;
                    // false marks it as the share animation, while the like path passes true.
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    sharedListener.playFlyAnimation(location[0], location[1], false);
                }
            }
        } else if (id == R.id.like) {

            // Even when isLiked is false, checkPraiseStatus(true) asks the server first and sends
            // the like only if the server says the MV is not yet liked.
            if (!isLiked) {
                checkPraiseStatus(true);
                UmsReporter.report(getActivity(), "fx_click_mvpage_like");
            } else {
                ToastUtils.show(mActivity, "你已点过赞！");
            }


        } else if (id == R.id.fx_follow_layout) {
            // 关注作者
            if (!isFollowed) {
                checkFollowState(true);
            }
        } else if (id == R.id.fx_fans_layout) {
            // The unfollow request is sent from onCancelClick; onOKClick only closes the dialog.
            if (isFollowed) {
                DialogUtils.showConfirmDialog(getActivity(), getActivity().getString(ResourceIds.StringIds.fx_unfollow_confirm), "", "", new DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        cancelFollow();
                    }
                });
            }
        } else if (id == R.id.user_info_view || id == R.id.head) {
            if (mvDetail != null) {
                if (1 == mvDetail.isLive) {
                    LiveRoomFilter.enterLiveRoom(mActivity, String.valueOf(mvDetail.getRoomId()));
                } else {
                    if (mvDetail.actorUserId != GlobalUser.getFanxingId()) {
                        Logger.info("MvPlayDetailFragment", "------------------eventFinish--------");
                        // An event flagged isInformationMyInfoActivityFinish is posted before the
                        // new profile Activity starts.
                        FxMvGetDetailDataSuccEvent eventFinish = new FxMvGetDetailDataSuccEvent();
                        eventFinish.isInformationMyInfoActivityFinish = true;
                        EventBus.getDefault().post(eventFinish);
                        Intent intent = new Intent(getActivity(), InformationMyInfoActivity.class);
                        intent.putExtra("flag_has_menu", false);
                        intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                        intent.putExtra("target_user_id", mvDetail.getActorUserId());
                        getActivity().startActivity(intent);
                    }
                }
            }
        } else if (id == R.id.director) {// 点击进入个人详情
            if (mvDetail != null) {
                if (mvDetail.directorUserId != GlobalUser.getFanxingId()) {
                    Logger.info("MvPlayDetailFragment", "------------------eventFinish--------");
                    FxMvGetDetailDataSuccEvent eventFinish = new FxMvGetDetailDataSuccEvent();
                    eventFinish.isInformationMyInfoActivityFinish = true;
                    EventBus.getDefault().post(eventFinish);
                    Intent intent = new Intent(getActivity(), InformationMyInfoActivity.class);
                    intent.putExtra("flag_has_menu", false);
                    intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                    intent.putExtra("target_user_id", mvDetail.getDirectorUserId());
                    getActivity().startActivity(intent);
                }
                UmsReporter.report(getActivity(), "fx_click_mvpage_directorname");
            }
        }
    }

    /**
     * 刷新List
     */
    private void resetAndLoadList() {
        hasMorePage = true;
        refreshMode = RefreshMode.PullDown;
        page = 1;
        loadMvList(page);
    }

    /**
     * Used for pull-up; page was already moved forward by appendMvList after the previous full
     * page.
     */
    private void refreshListLoad() {
        listView.setRefreshing(true);
        loadMvList(page);
    }

    /**
     * Requests one page of 20 MVs by mvDetail's actor, so nothing happens before the detail has
     * loaded; isSelf tells the protocol whether the list belongs to the logged-in user.
     */
    private void loadMvList(int page) {
        if (mvDetail != null) {
            long actorUserId = mvDetail.getActorUserId();
            boolean isSelf = GlobalUser.getFanxingId() == actorUserId;
            MvListProtocol mvListProtocol = new MvListProtocol(mActivity);
            mvListProtocol.requestMvList((int) actorUserId, page, 20, isSelf,
                    new ResultCallback<FxMvListEntity>() {

                        @Override
                        public void onError(int code, String msg) {
                            // Same routing as the detail request: code 1100008 goes to
                            // MSG_NET_WORK_ERROR, every other code shows the placeholder list.
                            if (code != 1100008) {
                                handler.sendEmptyMessage(MSG_LIST_ABOUTME_SHOW_EMPTY);
                            } else {
                                handler.sendEmptyMessage(MSG_NET_WORK_ERROR);
                            }

                            if (ErrorUtils.shouldShow(code)) {
                                Message m = handler.obtainMessage();
                                m.what = code;
                                m.obj = msg;
                                handler.sendMessage(m);
                            }
                        }

                        @Override
                        public void onSuccess(FxMvListEntity result) {
                            // Results travel to the main-thread handler; a null result, and later
                            // an empty or null list inside it, both end in showEmptyList.
                            if (result == null) {
                                handler.sendEmptyMessage(MSG_LIST_ABOUTME_SHOW_EMPTY);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_LIST_ABOUTME_REQUEST_SUCCESS;
                                msg.obj = result.getMvList();
                                handler.sendMessage(msg);
                            }
                        }
                    });
        }
    }


    /**
     * Runs on the main thread from the handler, which only passes non-empty lists here.
     */
    private void appendMvList(List<FxMvEntity> list) {
        if (refreshMode == RefreshMode.PullDown) {
            adapter.clear();
            mvList.clear();
        }
        // In PullDown mode an empty result has already cleared the old rows; PullUp leaves them in
        // place.
        if (list == null || list.size() == 0) {
            if (refreshMode == RefreshMode.PullDown) {
                handleEmptyRefresh();
            }
        } else {
            adapter.appendData(list);
            // A page is full at 20 items or more. For example, page 1 with 20 rows sets page to 2
            // and allows pulling both ways; a next page of 7 rows leaves page at 2 and allows only
            // pull-down.
            hasMorePage = isFullPage(list);
            Logger.debug("MvPlayDetailFragment", "hasMorePage = " + hasMorePage);
            mvList.addAll(list);
            if (hasMorePage) {
                page++;
                listView.setMode(Mode.BOTH);
            } else {
                listView.setMode(Mode.PULL_FROM_START);
            }
        }

        updateAdapter();
    }

    /**
     * 20 matches the page size passed to requestMvList in loadMvList.
     */
    private boolean isFullPage(List<FxMvEntity> mvList) {
        return mvList.size() >= 20;
    }

    /**
     * If the adapter holds exactly (page - 1) * 20 rows, it treats more pages as possible and
     * allows pull-up again. For example, after two full pages page is 3 and the count is 40, which
     * matches 2 * 20, so Mode.BOTH stays on; page only advances here when hasMorePage was false.
     */
    private void updateAdapter() {
        Logger.debug("MvPlayDetailFragment", "updateAdapter");
        int realCurPageIndex = page - 1;
        Logger.debug("MvPlayDetailFragment", "hasMorePage = " + hasMorePage + "; mvList size = " + adapter.getCount() + ";page * size : " + realCurPageIndex * 20 + "; realCurPageIndex=" + realCurPageIndex);
        if (adapter.getCount() == realCurPageIndex * 20) {
            if (!hasMorePage) {
                page++;
            }
            hasMorePage = true;
            listView.setMode(Mode.BOTH);
        }
        // Re-marks the current MV every time rows change, because the adapter's selection is not
        // tied to row positions.
        adapter.selectedMvId = mvId;
        adapter.notifyDataSetChanged();
    }

    /**
     * With no rows it adds one placeholder entity whose mvId is 0; item clicks skip mvId 0, and
     * getNextMvId can then return 0. Pulling is disabled in both cases until a later load sets a
     * mode again.
     */
    private void showEmptyList() {
        if (mvList == null || mvList.isEmpty()) {
            mvList = new ArrayList<FxMvEntity>();
            FxMvEntity mv = new FxMvEntity();
            mv.mvId = 0;
            mvList.add(mv);
            adapter.appendData(mvList);
        }
        adapter.notifyDataSetChanged();
        listView.setMode(Mode.DISABLED);
    }

    private void handleEmptyRefresh() {
    }

    private void handleEmptyRetry() {
    }

    /**
     * OK finishes the host Activity when finishHostActivity is true, otherwise the fragment
     * itself; cancel only closes the dialog.
     */
    private void showErrorDialog(String msg) {
        String okTxt = mActivity.getString(ResourceIds.StringIds.know);
        DialogUtils.showConfirmDialog(mActivity, msg, okTxt, null, new DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                if (finishHostActivity) {
                    mActivity.finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

        });
    }

    /**
     * After a login both states are fetched again with bDeal false so the buttons match the new
     * user.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            checkFollowState(false);
            checkPraiseStatus(false);
        }
    }

    /**
     * 点击关注按钮，获取是否已关注
     *
     * @param bDeal 1:关注主播/播放赞动画 0:刷新关注按钮/赞按钮
     */
    private void checkFollowState(final boolean bDeal) {
        Logger.info("MvPlayDetailFragment", "--followStateCheck fans--");
        if (mvDetail != null) {
            // Not logged in with bDeal false only resets the button; with bDeal true
            // isAllLogin(true) is also called before returning.
            if (!GlobalUser.isLogin() && !bDeal) {
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                setFollowRequesting(false);
                return;
            } else if (!GlobalUser.isLogin()) {
                setFollowRequesting(false);
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                isAllLogin(true);
                return;
            }

            // The loading dialog appears only for a user action and only when one is not already
            // showing.
            if ((loadingDialog == null || !loadingDialog.isShowing()) && bDeal) {
                handler.sendEmptyMessage(MSG_SHOW_LOADING_DIALOG);
            }

            // 请求关注状态
            FollowStateProtocol followState = new FollowStateProtocol(getActivity());
            followState.requestFollowState(GlobalUser.getFanxingId(), mvDetail.getActorUserId(), new FollowStateCallback() {

                @Override
                public void onError(int code, String msg, ProtocolError errType) {
                    handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                    if (msg != null) {
                        Logger.debug("MvPlayDetailFragment", msg + "-" + code);
                        toast = ToastUtils.show(getActivity(), msg);
                    }
                }

                @Override
                public void onSuccess(SGetIsFollow result) {
                    // A value of 1 means followed: the follow button is disabled and the swap to
                    // the fans layout plays. Any other value re-enables it, and with bDeal the
                    // confirmation dialog follows, which dismisses the loading dialog itself.
                    int follow = result.getIsFollow();
                    if (1 == follow) {
                        setFollowRequesting(true);
                        setFollowed(true);
                        handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                    } else {
                        // 未关注主播
                        setFollowRequesting(false);
                        setFollowed(false);
                        if (bDeal) {
                            confirmFollowWithoutRoom();
                        } else {
                            handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                        }
                    }
                }
            });
        }
    }

    /**
     * true disables the follow button; it is also used to keep the button disabled once the actor
     * is followed, not only while a request runs.
     */
    private void setFollowRequesting(boolean requesting) {
        if (requesting) {
            followLayout.setClickable(false);
            followLayout.setEnabled(false);
        } else {
            followLayout.setClickable(true);
            followLayout.setEnabled(true);
        }
    }

    /**
     * Changed only through setFollowed; the follow and fans click branches check it.
     */
    private boolean isFollowed = false;// 是否已关注

    /**
     * Each call with true plays the follow-to-fans animation again, including status refreshes
     * where the actor was already followed.
     */
    private void setFollowed(boolean isFollow) {
        isFollowed = isFollow;
        if (isFollow) {
            animateFollowButton(true);
        } else {
            showFansButton();
        }
    }


    /**
     * An actor with no room (roomId 0 or less) gets a plain confirmation and the friend follow
     * request; an actor with a room gets the double confirmation with the notify option.
     */
    private void confirmFollowWithoutRoom() {
        if (mvDetail == null) {
            handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
        } else if (mvDetail.getRoomId() <= 0) {
            DialogUtils.showConfirmDialog(mActivity, "" + mvDetail.getActorName() + "", "", "", new DialogClickListener() {
                @Override
                public void onOKClick(Dialog dialog) {
                    dialog.dismiss();
                    requestFollowFriend();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                    setFollowRequesting(false);
                }
            });
        } else {
            showDoubleConfirm();
        }
    }


    // 关注好友发出消息请求（房间外）
    private void requestFollowFriend() {
        final long friendId = mvDetail.getActorUserId();

        FollowProtocol protocol = new FollowProtocol(getActivity());
        protocol.setFollow(GlobalUser.getFanxingId(), friendId, 1, new FollowCallback() {

            @Override
            public void onSuccess() {
                LogUtil.log("MvPlayDetailFragment", "请求关注好友成功");
                onFollowSuccess(true);
                setFollowed(true);
                // 已关注好友状态更新
                FriendFollowEvent event = new FriendFollowEvent(true, (int) friendId);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                LogUtil.log("MvPlayDetailFragment", "" + code);
                // 关注好友，取消关注
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                if (code != 1100008) {
                    toast = ToastUtils.show(getActivity(), msg);
                } else {
                    NetworkChecker.showNetworkError(getActivity());
                }
                // Re-enabling the button lets the user try the follow again after a failure.
                setFollowRequesting(false);
            }

        });
    }

    /**
     * Checkbox state of the double confirmation, true at start; it is never reset, so the last
     * choice carries over to later dialogs in this fragment.
     */
    private boolean notifyRss = true;


    /**
     * Names longer than 6 characters are cut to 6 plus "..."; for example an 8-character name
     * keeps its first 6. The fan count shown is the current count plus one, the count after
     * following.
     */
    private void showDoubleConfirm() {
        String nickName = mvDetail.getActorName();
        if (nickName != null && nickName.length() > 6) {
            nickName = nickName.substring(0, 6) + "...";
        }
        String contentTx = "" + nickName + ""
                + (mvDetail.getActorFansCnt() + 1) + "";
        ConfirmDialogs.show(mActivity, contentTx, "", "",
                new DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        requestFollowAnchor(notifyRss);
                        if (notifyRss) {
                            UmsReporter.report(getActivity(), "fx_click_double_concerncheck_confirm_rss");
                        } else {
                            UmsReporter.report(getActivity(), "fx_click_double_concerncheck_confirm_norss");
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                        setFollowRequesting(false);
                        UmsReporter.report(getActivity(), "fx_click_double_concerncheck_cancel");
                    }
                }, new OnCheckedChangeListener() {

                    // checkBox的 选择状态改变时调用
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        notifyRss = isChecked;
                    }
                });

        // The loading dialog is dismissed right after the confirmation opens, so the two are not
        // shown together.
        handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
    }


    /**
     * Sends the follow with notify flag 1 or 0 from the checkbox state; rmId is the room id, or 0
     * when there is no detail or the id is not positive.
     */
    private void requestFollowAnchor(final boolean isChecked) {
        int isNotify;
        if (isChecked) {
            isNotify = 1;
        } else {
            isNotify = 0;
        }
        long roomId = mvDetail == null ? 0 : (mvDetail.roomId > 0 ? mvDetail.roomId : 0);
        final long rmId = roomId;
        FollowProtocol protocol = new FollowProtocol(mActivity);
        protocol.setNotify(mvDetail.getActorUserId(), isNotify, new FollowCallback() {

            @Override
            public void onSuccess() {
                LogUtil.log("MvPlayDetailFragment", "请求关注主播成功");
                onFollowSuccess(isChecked);
                setFollowRequesting(true);
                setFollowed(true);
                // The notify choice is saved in CacheManager under "notify_checked" after a
                // successful follow.
                CacheManager.getInstance().putBoolean("notify_checked", isChecked);
                // 单个播放间联动
                RoomEvent follEvent = new RoomEvent(1, Integer.valueOf(1));
                EventBus.getDefault().post(follEvent);
                // The AboutMeEvent also reaches this fragment's own handler, which raises the fan
                // count by one.
                AboutMeEvent event = new AboutMeEvent(true, (int) rmId);
                EventBus.getDefault().post(event);

                UmsReporter.report(getActivity(), "fx_click_mvpage_focus");
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                LogUtil.log("MvPlayDetailFragment", "" + code);
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                if (code != 1100008) {
                    toast = ToastUtils.show(getActivity(), msg);
                } else {
                    NetworkChecker.showNetworkError(getActivity());
                }
                setFollowRequesting(false);
            }

        });
    }

    /**
     * Sends setFollow with 0 for the actor; it does nothing without a detail or when the actor id
     * is 0.
     */
    public void cancelFollow() {
        if (mvDetail != null) {
            final long followUserId = mvDetail.getActorUserId();
            final long roomId = mvDetail == null ? 0 : mvDetail.roomId > 0 ? mvDetail.roomId : 0;
            final long rmId = roomId;
            if (followUserId != 0) {
                FollowProtocol protocol = new FollowProtocol(mActivity);
                protocol.setFollow(GlobalUser.getFanxingId(), followUserId, 0, new FollowCallback() {

                    @Override
                    public void onSuccess() {

                        // The success toast is built inside try because getResources can throw
                        // once the fragment is detached; the exception is only printed.
                        try {
                            ToastUtils.show(mActivity, getResources().getString(ResourceIds.StringIds.liveroom_cancel_follow_success) + mvDetail.actorName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 单个播放间联动
                        RoomEvent follEvent = new RoomEvent(1, Integer.valueOf(0));
                        EventBus.getDefault().post(follEvent);

                        // The fragment's own AboutMeEvent handler lowers the fan count by one and
                        // shows the follow button again.
                        AboutMeEvent event = new AboutMeEvent(false, (int) rmId);
                        EventBus.getDefault().post(event);
                        GlobalUser.updateUserInfo(getActivity());

                        UmsReporter.report(getActivity(), "fx_click_mvpage_cancelconcern");

                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError errType) {
                        ToastUtils.show(mActivity, "");
                    }

                });
            }
        }
    }


    /**
     * Dismisses the loading dialog, shows a success toast and refreshes user info. A roomId of
     * exactly 0 always uses the plain success text; other ids use the notice text when
     * isNoticeStar is true.
     */
    private void onFollowSuccess(boolean isNoticeStar) {
        handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
        if (mvDetail != null) {
            if (mvDetail.getRoomId() == 0) {
                toast = ToastUtils.show(getActivity(), getResources().getString(ResourceIds.StringIds.liveroom_follow_success));
            } else {
                int titleRes = isNoticeStar ? ResourceIds.StringIds.liveroom_follow_notice_success : ResourceIds.StringIds.liveroom_follow_success;
                toast = ToastUtils.show(getActivity(), getResources().getString(titleRes));
            }
        }

        GlobalUser.updateUserInfo(getActivity());
    }

    /**
     * 我关注的主播Event
     */
    public void onEventMainThread(AboutMeEvent event) {
        Logger.debug("MvPlayDetailFragment", "onEventMainThread(AboutMeEvent event)");
        if (event != null) {
            if (mvDetail != null) {
                if (event.isAboutme) {
                    int actorFansCnt = mvDetail.getActorFansCnt() + 1;
                    updateFansCount(actorFansCnt);
                    mvDetail.actorFansCnt = actorFansCnt;
                    setFollowed(true);
                    setFollowRequesting(true);
                } else {
                    int actorFansCnt = mvDetail.getActorFansCnt() - 1;
                    updateFansCount(actorFansCnt);
                    mvDetail.actorFansCnt = actorFansCnt;
                    setFollowed(false);
                    setFollowRequesting(false);
                }
            }

        }
    }

    /**
     * 我关注的好友Event
     */
    public void onEventMainThread(FriendFollowEvent event) {
        Logger.debug("MvPlayDetailFragment", "onEventMainThread(FriendFollowEvent event)");
        if (event != null) {
            if (mvDetail != null) {
                if (event.isFollowed) {
                    int actorFansCnt = mvDetail.getActorFansCnt() + 1;
                    updateFansCount(actorFansCnt);
                    mvDetail.actorFansCnt = actorFansCnt;
                    setFollowed(true);
                    setFollowRequesting(true);
                } else {
                    int actorFansCnt = mvDetail.getActorFansCnt() - 1;
                    updateFansCount(actorFansCnt);
                    mvDetail.actorFansCnt = actorFansCnt;
                    setFollowed(false);
                    setFollowRequesting(false);
                }
            }

        }
    }

    /**
     * Updates both fan count views; mvDetail is updated by the callers.
     */
    private void updateFansCount(int actorFansCnt) {
        Logger.info("MvPlayDetailFragment", "--updateFollowNum fans--" + actorFansCnt);
        followNumberView2.setText(String.valueOf(actorFansCnt));
        followNumberView1.setText(String.valueOf(actorFansCnt));
    }

    /**
     * Set only by updatePraiseIcon from a praise status of 1.
     */
    private boolean isLiked = false;// 是否赞过

    /**
     * 获取是否点赞
     *
     * @param bDeal 1:关注主播/播放赞动画 0:刷新关注按钮/赞按钮
     */
    private void checkPraiseStatus(final boolean bDeal) {
        if (mvDetail != null) {

            if (!GlobalUser.isLogin() && !bDeal) {
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                return;
            } else if (!GlobalUser.isLogin()) {
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                isAllLogin(true);
                return;
            }

            MvPraiseStatusRequest protocol = new MvPraiseStatusRequest(getActivity());
            protocol.requestPraiseStatus(mvDetail.getMvId(), new MvPraiseStatusCallback() {

                @Override
                public void onError(int code, String msg, ProtocolError errType) {
                    // Error toasts are shown only for user actions; background refreshes fail
                    // quietly.
                    handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                    if (bDeal) {
                        Logger.debug("MvPlayDetailFragment", msg + "-" + code);
                        String hint = TextUtils.isEmpty(msg) ? "" : msg;
                        toast = ToastUtils.show(getActivity(), hint);
                    }
                }

                @Override
                public void onSuccess(FxMvPraiseStatusModel result) {
                    if (result == null) {
                        handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                    } else {
                        int praiseStatus = result.getPraiseStatus();
                        updatePraiseIcon(praiseStatus);
                        if (praiseStatus == 1) {
                            // 已经赞过
                            handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                        } else {
                            if (bDeal) {
                                requestPraise();
                            } else {
                                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Both states load a drawable, set its bounds to its own size and tint it with the theme
     * color; setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without
     * bounds.
     */
    private void updatePraiseIcon(int praiseStatus) {
        isLiked = praiseStatus == 1;
        if (praiseStatus == 1) {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.fx_mv_detail_to_like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int normalColor = SkinManager.getInstance().getColor(SkinColor.THEME);
            ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
            drawable.setColorFilter(mNormalColorFilter);
            // Drawable不进行对齐调整
            likeText.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.fx_mv_detail_liked);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int normalColor = SkinManager.getInstance().getColor(SkinColor.THEME);
            ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
            drawable.setColorFilter(mNormalColorFilter);
            // Drawable不进行对齐调整
            likeText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * On success the label shows the model's like count plus one; mvDetail's count itself is not
     * changed.
     */
    private void requestPraise() {
        if (mvDetail != null) {
            MvActionRequest praiseProtocal = new MvActionRequest(mActivity);
            praiseProtocal.requestAction(mvDetail.getMvId(), new MvActionCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.log("MvPlayDetailFragment", "");
                    handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                    updatePraiseIcon(1);
                    playPraiseAnimation();
                    likeText.setText(NumberParser.format(mvDetail.getLikeCnt() + 1));
                }

                @Override
                public void onError(int code, String msg, ProtocolError errType) {
                    LogUtil.log("MvPlayDetailFragment", "" + code);
                    handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                    if (code != 1100008) {
                        toast = ToastUtils.show(getActivity(), msg);
                    } else {
                        NetworkChecker.showNetworkError(getActivity());
                    }
                }

            });
        }
    }

    /**
     * true marks the like animation for the host, which starts it at the like label's window
     * position.
     */
    private void playPraiseAnimation() {
        if (null != sharedListener) {
            int[] location = new int[2];
            likeText.getLocationInWindow(location);
            sharedListener.playFlyAnimation(location[0], location[1], true);
        }
    }

    /**
     * With animate true the title grows to 1.2 times its size over 200 ms; when that ends both
     * layouts are shown, the follow layout shrinks upward to its top edge and the fans layout
     * grows from its bottom edge, both over 500 ms. When the fans animation ends the follow layout
     * becomes INVISIBLE, so it keeps its space.
     */
    private void animateFollowButton(boolean animate) {
        if (animate) {
            ScaleAnimation animationFollow = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            ScaleAnimation animationFans = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            animationFollow.setDuration(500);
            animationFans.setDuration(500);
            animationFans.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (followLayout != null) {
                        // The visibility changes are posted to the view's queue instead of being
                        // made inside the animation callback.
                        followLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                followLayout.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            });
            ScaleAnimation animationText = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
            animationText.setInterpolator(new DecelerateInterpolator(1.5f));
            animationText.setDuration(200);
            animationText.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (followLayout != null) {
                        followLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                followLayout.setVisibility(View.VISIBLE);
                                fansLayout.setVisibility(View.VISIBLE);
                                followLayout.startAnimation(animationFollow);
                                fansLayout.startAnimation(animationFans);
                            }
                        });
                    }
                }
            });

            followTitleText.startAnimation(animationText);
        } else {
            // Without animation the end state is set at once: follow hidden but keeping its space,
            // fans shown.
            followLayout.setVisibility(View.INVISIBLE);
            fansLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fans goes GONE and follow VISIBLE, the reverse of the animated swap.
     */
    private void showFansButton() {
        fansLayout.setVisibility(View.GONE);
        followLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 列表item点击事件
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header view, so list rows start at position 1 and the index is
            // moved back by one for the adapter. Rows with mvId 0, such as the empty placeholder,
            // post nothing.
            if (position != 0 && adapter != null) {
                position = position - 1;
                FxMvEntity mvEntity = (FxMvEntity) adapter.getItem(position);

                if (mvEntity != null && mvEntity.getMvId() != 0) {
                    MvChangeEvent event = new MvChangeEvent();
                    event.mvId = mvEntity.getMvId();
                    EventBus.getDefault().post(event);
                    UmsReporter.report(getActivity(), "fx_click_mvpage_othermv");
                }

            }

        }
    };

    /**
     * Returns the MV after the current one, wrapping to the first. For example, with ids [5, 8,
     * 9], mvId 8 gives 9, mvId 9 gives 5, and an mvId not in the list gives 5; an empty list gives
     * 0. The loop has no break, so with repeated ids the last match decides.
     */
    public long getNextMvId() {
        long nextMvId = mvList.isEmpty() ? 0 : mvList.get(0).mvId;
        if (mvList.size() != 0 && mvId != 0) {
            for (int i = 0; i < mvList.size(); i++) {
                if (mvId == mvList.get(i).mvId) {
                    if (i + 1 < mvList.size()) {
                        nextMvId = mvList.get(i + 1).mvId;
                    } else {
                        nextMvId = mvList.get(0).mvId;
                    }
                }
            }
        }
        return nextMvId;
    }

    public MvDetailModel getMvDetail() {
        return mvDetail;
    }

    // 列表刷新监听器
    private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.info("MvPlayDetailFragment", "onPullDownToRefresh MSG_REFRESH_DATA");
            if (!NetworkChecker.isNetworkAvailable(getActivity())) {
                listView.onRefreshComplete();
                return;
            }
            reloadMvDetail(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshMode = RefreshMode.PullUp;
            if (hasMorePage) {
                handler.sendEmptyMessage(MSG_GET_MORE_DATA);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            }
        }
    };

    private OnLastItemVisibleListener lastItemListener = new OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            listView.footerRefreshView();
        }

    };

    // -------------------- handler and msg ----------------------

    private static final int MSG_REFRESH_DATA = 4097;
    private static final int MSG_GET_MORE_DATA = 4100;
    private static final int MSG_LIST_ABOUTME_REQUEST_SUCCESS = 4099;
    private static final int MSG_LIST_ABOUTME_SHOW_EMPTY = 4098;
    private static final int MSG_SHOW_ERROR_DIALOG = 10010;
    private static final int MSG_SHOW_LOADING_DIALOG = 0;
    private static final int MSG_DISMISS_LOADING_DIALOG = 1;
    private static final int MSG_NET_WORK_ERROR = 26;

    /**
     * Bound to the main looper so network callbacks can update views and the adapter safely by
     * sending messages here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_ABOUTME_REQUEST_SUCCESS:
                    Logger.debug("MvPlayDetailFragment",
                            "listHandler MSG_LIST_ABOUTME_REQUEST_SUCCESS");
                    // The list and adapter are checked first because the message may arrive before
                    // initView has run.
                    if (listView != null && adapter != null) {
                        listView.onRefreshComplete();
                        @SuppressWarnings("unchecked")
                        List<FxMvEntity> list = (List<FxMvEntity>) msg.obj;
                        if (list == null || list.isEmpty()) {
                            showEmptyList();
                        } else {
                            appendMvList(list);
                        }
                    }
                    break;

                case MSG_GET_MORE_DATA:
                    refreshListLoad();
                    break;

                case MSG_REFRESH_DATA:
                    Logger.debug("MvPlayDetailFragment", "listHandler MSG_REFRESH_DATA");
                    reloadMvDetail(false);
                    break;

                case MSG_LIST_ABOUTME_SHOW_EMPTY:
                    if (listView != null) {
                        listView.onRefreshComplete();
                        showEmptyList();
                    }
                    break;

                case MSG_SHOW_LOADING_DIALOG:
                    // The dialog can be cancelled with back; MSG_DISMISS_LOADING_DIALOG closes it
                    // otherwise.
                    loadingDialog = com.zaltatro.fanxing.information.DialogUtils.show(getActivity(), ResourceIds.StringIds.waiting);
                    if (loadingDialog != null) {
                        loadingDialog.setCancelable(true);
                    }
                    break;

                case MSG_DISMISS_LOADING_DIALOG:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        // Any exception from dismiss is ignored.
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                    break;
                case MSG_NET_WORK_ERROR:
                    if (listView != null) {
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    }
                    // An empty list goes to handleEmptyRetry; a list with rows keeps them and only
                    // shows the network error notice.
                    if (adapter == null || adapter.isEmpty()) {
                        handleEmptyRetry();
                    } else {
                        NetworkChecker.showNetworkError(mActivity);
                    }
                    break;

                case MSG_SHOW_ERROR_DIALOG:
                    if (msg != null && msg.obj != null) {
                        showErrorDialog((String) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns the share label's Y position in the window when it is visible, otherwise two thirds
     * of the screen height; for example, a 1920-pixel screen gives 1920 * 2 / 3 = 1280.
     */
    public int getPopupY() {
        int popupY = 0;
        if (null != shareText && shareText.isShown()) {
            int[] location = new int[2];
            shareText.getLocationInWindow(location);
            popupY = location[1];
        } else {
            popupY = DensityUtil.getScreenHeight(mActivity) * 2 / 3;
        }
        return popupY;
    }

    /**
     * For example, 4 becomes 5 and the label shows the formatted 5; only a result of 0 leaves the
     * label as it was.
     */
    public void incrementShareCount() {
        shareCount++;
        if (shareCount != 0) {
            shareText.setText(NumberParser.format(shareCount));
        }
    }

    /**
     * Assigned at the end of initView and toggled in updateMvDetailData by the live flag.
     */
    private View livingIcon;
}
