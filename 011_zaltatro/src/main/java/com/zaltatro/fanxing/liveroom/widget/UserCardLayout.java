/*
 * Shows a live-room user card with avatar, nickname, rich and star level badges with progress
 * bars, and a grid of actions. setData stores the entity, resets the display and starts two
 * asynchronous requests, one for follow state and one for profile details. The loading bar stays
 * visible while either request is pending. Each callback drops its response if another entity was
 * set since the request began, and otherwise updates the card and rebuilds the action panel. A
 * grid click posts a UserCardEvent on the default EventBus, and a nickname click opens the profile
 * activity.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.liveroom.adapter.PanelItemAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.PanelItem;
import com.zaltatro.fanxing.liveroom.entity.UserCardEvent;
import com.zaltatro.fanxing.liveroom.entity.UserInfoEntity;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.GetUserInfoProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.proto.show.Fplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCardLayout extends RelativeLayout {

    private static final String TAG = UserCardLayout.class.getSimpleName();
    /**
     * 用户Logo
     */
    private ImageView mLogo;
    /**
     * 用户昵称
     */
    private TextView mNickName;
    /**
     * 富豪等级logo1
     */
    private ImageView mRichLevelImg;
    /**
     * 富豪等级logo2
     */
    private ImageView mRichLevelImg2;
    /***
     * 用户当前等级 富豪等级进度条
     */
    private ProgressBar mRichProgress;
    /**
     * 明星等级logo
     */
    private ImageView mStarLevelImg;
    /**
     * 明星等级logo2
     */
    private ImageView mStarLevelImg2;
    /***
     * 用户当前等级 明星等级进度条
     */
    private ProgressBar mStarProgress;

    private GridView mGridPanel;
    private PanelItemAdapter mAdapter;

    /**
     * logo 图片加载
     */
    private ImageLoader mImageLoader;

    private UserInfoEntity entity;

    /**
     * 是否加载关注状态
     */
    private boolean isLoadingFollowState = false;
    /**
     * 是否加载用户相关信息
     */
    private boolean isLoadingUserInfo = false;

    private ProgressBar loadingBar = null;

    public UserCardLayout(Context context) {
        this(context, null);
    }

    public UserCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(
                R.layout.fx_userinfo_card_layout, this, true);
        mLogo = (ImageView) findViewById(R.id.fx_userinfo_logo);
        mNickName = (TextView) findViewById(R.id.fx_userinfo_nickname);

        mRichLevelImg = (ImageView) findViewById(R.id.fx_userinfo_rich_level_logo);
        mRichLevelImg2 = (ImageView) findViewById(R.id.fx_userinfo_next_rich_level_logo);
        mRichProgress = (ProgressBar) findViewById(R.id.fx_userinfo_rich_level_progress);
        mStarLevelImg = (ImageView) findViewById(R.id.fx_userinfo_star_level_logo);
        mStarLevelImg2 = (ImageView) findViewById(R.id.fx_userinfo_next_star_level_logo);
        mStarProgress = (ProgressBar) findViewById(R.id.fx_userinfo_star_level_progress);
        mGridPanel = (GridView) findViewById(R.id.fx_userinfo_panel);
        // Field initializers run after super returns and before this point, so mPanelItemList and
        // mItemClickListener are already built when handed to the grid here.
        mAdapter = new PanelItemAdapter(mPanelItemList);
        mGridPanel.setAdapter(mAdapter);
        mGridPanel.setOnItemClickListener(mItemClickListener);

        loadingBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        loadingBar.setVisibility(View.GONE);

        // Opens the profile screen with the current user as viewer and the card's user as target;
        // clicks before setData do nothing because entity is still null.
        mNickName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity != null) {
                    Intent intent = new Intent(getContext(), InformationMyInfoActivity.class);
                    intent.putExtra("flag_has_menu", false);
                    intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                    intent.putExtra("target_user_id", entity.getUserId());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Notified at the start of every grid click, before the self-check, so it fires even on clicks
     * that post no event.
     */
    private OnViewClick onViewClick;

    public void setOnViewClick(OnViewClick c) {
        onViewClick = c;
    }

    public interface OnViewClick {
        void onClick();
    }

    /**
     * 1 means the current user follows the card's user, any other value means not; setData resets
     * it to 0 until the server replies.
     */
    int follow;
    /**
     * The index order matters: index 3 is the follow item, indices 4 to 6 are the admin-only
     * moderation items, and click handling matches items by these exact strings.
     */
    private final String[] labels = new String[]{"对TA说", "私聊TA", "对TA送", "关注", "禁言", "解除禁言", "踢出", "举报",};
    private final String unFollow = "取消关注";
    /**
     * One PanelItem per label in the same order; the follow item's icon and label are changed in
     * place by fillPanelData.
     */
    private List<PanelItem> mAllItemList = new ArrayList<PanelItem>(7) {
        {
            add(new PanelItem(R.drawable.fx_user_card_1, labels[0]));
            add(new PanelItem(R.drawable.fx_user_card_2, labels[1]));
            add(new PanelItem(R.drawable.fx_user_card_3, labels[2]));
            add(new PanelItem(R.drawable.fx_user_card_4, labels[3]));
            add(new PanelItem(R.drawable.fx_user_card_6, labels[4]));
            add(new PanelItem(R.drawable.fx_user_card_7, labels[5]));
            add(new PanelItem(R.drawable.fx_user_card_8, labels[6]));
            add(new PanelItem(R.drawable.fx_user_card_9, labels[7]));
        }
    };
    /**
     * The visible subset backing the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same list instance.
     */
    private List<PanelItem> mPanelItemList = new ArrayList<PanelItem>();

    private void fillPanelData() {
        mPanelItemList.clear();
        int[] showTable = new int[labels.length];
        Arrays.fill(showTable, 1);

        // Moderation items are hidden when the card shows the room's star or the viewer is not an
        // admin; with no entity all eight items stay. For example, a non-admin sees five items:
        // say, private chat, gift, follow and report.
        if (entity != null && (isStar() || !isUserAdmin())) {
            showTable[4] = 0;
            showTable[5] = 0;
            showTable[6] = 0;
        }
        for (int i = 0; i < mAllItemList.size(); i++) {
            if (showTable[i] == 1) {
                mPanelItemList.add(mAllItemList.get(i));
            }
        }

        // Only indices 4 to 6 can be removed and they come after the follow item, so index 3 of
        // the filtered list is always the follow item.
        if (follow == 1) {// 已关注
            mPanelItemList.get(3).iconRes = R.drawable.fx_user_card_5;
            mPanelItemList.get(3).label = unFollow;
        } else {// 未关注
            mPanelItemList.get(3).iconRes = R.drawable.fx_user_card_4;
            mPanelItemList.get(3).label = labels[3];
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean isUserAdmin() {
        // Reads the shared static room state, so the result reflects the role for the current
        // room.
        return LiveRoomInfo.userRole == 1;
    }

    private boolean isStar() {
        // If the star lookup throws, the id stays 0 and the comparison is made against 0; callers
        // must ensure entity is non-null.
        long starId = 0L;
        try {
            starId = LiveRoomInfo.currentLiveRoom.getMmInfo().getUserId();
        } catch (Exception e) {
        }
        return starId == entity.getUserId();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (onViewClick != null) {
                onViewClick.onClick();
            }
            // 对自己不能操作
            if (position < mPanelItemList.size()) {
                long uid = GlobalUser.getFanxingId();
                if (entity != null && uid == entity.getUserId()) {
                    return;
                }
                UserCardEvent event = new UserCardEvent();
                event.fxUser = entity;

                // Actions are chosen by the clicked item's label, not its position, because the
                // position shifts when moderation items are hidden.
                if (labels[0].equals(mPanelItemList.get(position).label)) {// 对TA说
                    event.state = 0;
                    event.method = "public";
                } else if (labels[1].equals(mPanelItemList.get(position).label)) {// 私聊TA
                    event.state = 1;
                    event.method = "chatWith";
                } else if (labels[2].equals(mPanelItemList.get(position).label)) {// 对TA送
                    event.method = "sendGift";
                } else if (labels[3].equals(mPanelItemList.get(position).label)
                        || unFollow.equals(mPanelItemList.get(position).label)) {// 关注
                    // XOR toggles the state: follow 1 gives 0, which asks to unfollow, and 0 gives
                    // 1, which asks to follow.
                    event.state = follow ^ 1;
                    event.method = "follow";
                } else if (labels[4].equals(mPanelItemList.get(position).label)) {// 禁言
                    event.method = "banChat";
                } else if (labels[5].equals(mPanelItemList.get(position).label)) {// 解除禁言
                    event.method = "d_ban_chat";
                } else if (labels[6].equals(mPanelItemList.get(position).label)) {// 踢出
                    event.method = "kickOut";
                } else if (labels[7].equals(mPanelItemList.get(position).label)) {// 举报
                    event.method = "report";
                }
                // Items without a state assignment (gift, ban, unban, kick, report) post with the
                // event's default state.
                EventBus.getDefault().post(event);
            }
        }
    };


    public void setData(UserInfoEntity entity) {
        this.entity = entity;
        // Clearing follow first makes the panel show the plain follow item until the new state
        // arrives.
        follow = 0;

        // Old values are cleared before the requests start, so a previous user's data is never
        // shown while the new one loads.
        resetCardInfo();

        getFollowState();
        getUserInfo();

        updateLoadingView();

    }

    private void resetCardInfo() {
        mNickName.setText("");
        mLogo.setImageDrawable(null);
        getImageLoader().a(null, mLogo, -1, 3);
        mRichProgress.setProgress(0);
        mRichLevelImg.setImageResource(R.drawable.fanxing_rich_0);
        mRichLevelImg2.setImageResource(R.drawable.fanxing_rich_1);
        mStarProgress.setProgress(0);
        mStarLevelImg.setImageResource(R.drawable.fanxing_star_0);
        mStarLevelImg2.setImageResource(R.drawable.fanxing_star_1);

    }

    private void updateLoadingView() {

        // The two flags are cleared separately by their callbacks, so the bar hides only after
        // both requests have finished.
        if (isLoadingFollowState || isLoadingUserInfo) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void refrsheView() {
        fillPanelData();
        if (entity != null) {
            Fplayer.StarInfo starInfo = entity.getStarInfo();
            int starLevelPercent = 0;
            if (starInfo != null) {
                // Truncated integer percentage, for example 350 / 1000 gives 35. A zero next value
                // gives Infinity, which is cast to Integer.MAX_VALUE, or NaN for 0/0, which is
                // cast to 0.
                starLevelPercent = (int) (starInfo.getStarValue() * 100.0 / starInfo.getStarNextValue());
                if (starLevelPercent < 0) {
                    starLevelPercent = 0;
                }
            }

            Fplayer.RichInfo richInfo = entity.getRichInfo();
            int richLevelPercent = 0;
            if (richInfo != null) {
                richLevelPercent = (int) (richInfo.getRichValue() * 100.0 / richInfo.getRichNextValue());
                if (richLevelPercent < 0) {
                    richLevelPercent = 0;
                }
            }


            // Uses the refreshed entity fields, since the info callback writes them before calling
            // this.
            getImageLoader().a(entity.getUserLogo(), mLogo, -1, 3);
            mNickName.setText(entity.getNickName());
            mRichProgress.setProgress(richLevelPercent < 0 ? 0 : richLevelPercent);
            mStarProgress.setProgress(starLevelPercent < 0 ? 0 : starLevelPercent);

            mRichLevelImg.setImageResource(UserLevelUtil.getRichLevelResId(getContext(), entity.getRichLevel()));
            // The second badge shows the next level, level + 1, as the goal the progress bar
            // counts toward.
            mRichLevelImg2.setImageResource(UserLevelUtil.getRichLevelResId(getContext(), entity.getRichLevel() + 1));
            mStarLevelImg.setImageResource(UserLevelUtil.getStarLevelResId(getContext(), entity.getStarLevel()));
            mStarLevelImg2.setImageResource(UserLevelUtil.getStarLevelResId(getContext(), entity.getStarLevel() + 1));
        }
    }

    /**
     * 获取用户信息(不包括关注状态)
     */
    public void getUserInfo() {
        if (entity != null) {
            isLoadingUserInfo = true;
            // Captures the entity at request time; callbacks compare it by reference, so a later
            // setData makes this response stale.
            final UserInfoEntity requested = entity;
            GetUserInfoProtocol proto = new GetUserInfoProtocol(getContext());
            proto.getUserInfo(entity.getUserId(), new GetUserInfoProtocol.GetUserInfoCallback() {
                @Override
                public void onSuccess(Fplayer.SGetUserInfo object) {
                    if (requested != entity) {
                        return;
                    }
                    // Server values are written into the caller's entity object itself, not into a
                    // copy.
                    entity.setUserLogo(object.getUserLogo());
                    entity.setNickName(object.getNickName());
                    entity.setRichLevel(object.getRichLevel());
                    entity.setStarLevel(object.getStarLevel());
                    entity.setStarInfo(object.getStartInfo());
                    entity.setRichInfo(object.getRichInfo());

                    refrsheView();
                    isLoadingUserInfo = false;
                    updateLoadingView();
                }

                @Override
                public void onError(int code, String msg, ErrorType type) {
                    LogUtil.log(TAG, "getUserInfo fail#[msg:" + msg + ",type:" + type.name() + "]");
                    // Failures are logged even when stale, but stale ones leave the loading flags
                    // alone, since the newer request owns them.
                    if (requested != entity) {
                        return;
                    }
                    isLoadingUserInfo = false;
                    updateLoadingView();
                }
            });
        }

    }

    /**
     * 获取关注状态
     */
    public void getFollowState() {

        // Must be called only after entity is set, because the request reads entity.getUserId()
        // without a null check.
        isLoadingFollowState = true;

        final UserInfoEntity requested = entity;
        FollowStateProtocol followState = new FollowStateProtocol(getContext());
        followState.getIsFollow(GlobalUser.getFanxingId(), entity.getUserId(), new FollowStateProtocol.FollowStateCallback() {
            @Override
            public void onSuccess(Fplayer.SGetIsFollow object) {
                if (requested != entity) {
                    return;
                }
                // The server value is stored as is; only the value 1 makes the panel show the
                // unfollow item.
                follow = object.getIsFollow();
                refrsheView();
                isLoadingFollowState = false;
                updateLoadingView();
            }

            @Override
            public void onError(int code, String msg, ErrorType type) {
                if (requested != entity) {
                    return;
                }
                if (msg != null) {
                    FxLog.debug(TAG, msg + "-" + type);
                }
                isLoadingFollowState = false;
                updateLoadingView();
            }
        });
    }


    /**
     * Created lazily on first use and then reused for this view's lifetime.
     */
    private ImageLoader getImageLoader() {
        if (mImageLoader == null)
            mImageLoader = new ImageLoader(getContext(), "fx_userinfo");
        return mImageLoader;
    }


}
