/*
 * Shows a card for one live-room user: avatar, nickname, rich and star level badges with progress
 * bars, and a grid of actions. setData stores the user, blanks the card, then starts two
 * asynchronous requests, one for the follow state and one for the user's profile. Each callback
 * writes its result, redraws through refrsheView and clears its own loading flag, and the spinner
 * stays visible while either flag is set. fillPanelData picks which actions appear from the
 * viewer's room role and whether the user is the room's star, and relabels the follow action from
 * the follow state. Tapping an action posts a UserCardEvent on the default EventBus; tapping the
 * avatar or name opens the profile screen.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.liveroom.adapter.UserCardPanelAdapter;
import com.zaltatro.fanxing.liveroom.entity.UserCardEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.WebUser;
import com.zaltatro.fanxing.liveroom.entity.PanelItem;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.RichInfo;
import com.zaltatro.fanxing.pro.imp.SGetIsFollow;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;
import com.zaltatro.fanxing.pro.imp.StarInfo;
import com.zaltatro.fanxing.pro.imp.FollowStateProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.zaltatro.fanxing.R;

public class UserCardLayout extends RelativeLayout {
    private static final String TAG = UserCardLayout.class.getSimpleName();
    /**
     * Each flag is set when its request starts and cleared in both the success and error
     * callbacks; updateLoadingView reads both.
     */
    private boolean isLoadingFollowState = false;
    private boolean isLoadingUserInfo = false;
    private WebUser entity;
    private OnViewClick onViewClick;
    /**
     * Follow state from the last follow-state response, where 1 means followed; setData does not
     * reset it, so a redraw before the new response arrives uses the previous value.
     */
    int follow;

    private ProgressBar loadingBar = null;
    /**
     * Action labels, matched by exact text in the click listener, which is how a tapped cell is
     * mapped to an action.
     */
    private final String[] labels = new String[] { "\u5bf9TA\u8bf4", "\u79c1\u804aTA", "\u5bf9TA\u9001", "\u5173\u6ce8", "\u7981\u8a00", "\u89e3\u9664\u7981\u8a00", "\u8e22\u51fa", "\u4e3e\u62a5" };
    /**
     * Replaces labels[3] on the follow cell when follow is 1; the click listener treats both texts
     * as the follow action.
     */
    private final String unFollow = "\u53d6\u6d88\u5173\u6ce8";

    private ImageViewCompat mLogo;
    private TextView mNickName;
    private ImageViewCompat mRichLevelImg;
    private ImageViewCompat mRichLevelImg2;
    private ProgressBar mRichProgress;
    private ImageViewCompat mStarLevelImg;
    private ImageViewCompat mStarLevelImg2;
    private ProgressBar mStarProgress;
    private GridView mGridPanel;

    private UserCardPanelAdapter mAdapter;

    /**
     * Full action set in display order, where positions 4 to 6 are the moderation actions that
     * fillPanelData can drop. The same item objects are placed in mPanelItemList, so the icon and
     * label written to index 3 there also change here.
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
        }
    };
    /**
     * Visible subset backing the grid adapter; fillPanelData refills it in place so the adapter
     * keeps the same list instance.
     */
    private List<PanelItem> mPanelItemList = new ArrayList<PanelItem>();

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The callback runs before any check, so it fires even for taps on one's own card or
            // on an out-of-range position.
            if (onViewClick != null) {
                onViewClick.onClick();
            }
            if (position < mPanelItemList.size()) {
                long uid = GlobalUser.getFanxingId();
                // Actions on one's own card are ignored
                if (entity != null && uid == entity.getUserId()) {
                    return;
                }
                UserCardEvent event = new UserCardEvent();
                event.fxUser = entity;
                // The action is chosen by the cell's current label rather than its position,
                // because positions shift when moderation items are hidden.
                if (labels[0].equals(mPanelItemList.get(position).label)) {
                    event.state = 0;
                    event.method = "public";
                } else if (labels[1].equals(mPanelItemList.get(position).label)) {
                    event.state = 1;
                    event.method = "chatWith";
                } else if (labels[2].equals(mPanelItemList.get(position).label)) {
                    event.method = "sendGift";
                } else if (labels[3].equals(mPanelItemList.get(position).label) || unFollow.equals(mPanelItemList.get(position).label)) {
                    // Requests the opposite of the current state: follow 1 gives state 0, follow 0
                    // gives state 1.
                    event.state = follow ^ 1;
                    event.method = "follow";
                } else if (labels[4].equals(mPanelItemList.get(position).label)) {
                    event.method = "banChat";
                } else if (labels[5].equals(mPanelItemList.get(position).label)) {
                    event.method = "d_ban_chat";
                } else if (labels[6].equals(mPanelItemList.get(position).label)) {
                    event.method = "kickOut";
                } else if (labels[7].equals(mPanelItemList.get(position).label)) {
                    event.method = "report";
                }
                EventBus.getDefault().post(event);
            }
        }
    };

    public UserCardLayout(Context context) {
        super(context);
        // Inflated with attachToRoot true, so the layout's views become children of this card and
        // the findViewById calls below can reach them at once.
        LayoutInflater.from(getContext()).inflate(R.layout.fx_userinfo_card_layout, this, true);
        mLogo = (ImageViewCompat) findViewById(R.id.fx_userinfo_logo);
        mNickName = (TextView) findViewById(R.id.fx_userinfo_nickname);
        mRichLevelImg = (ImageViewCompat) findViewById(R.id.fx_userinfo_rich_level_logo);
        mRichLevelImg2 = (ImageViewCompat) findViewById(R.id.fx_userinfo_next_rich_level_logo);
        mRichProgress = (ProgressBar) findViewById(R.id.fx_userinfo_rich_level_progress);

        mStarLevelImg = (ImageViewCompat) findViewById(R.id.fx_userinfo_star_level_logo);
        mStarLevelImg2 = (ImageViewCompat) findViewById(R.id.fx_userinfo_next_star_level_logo);
        mStarProgress = (ProgressBar) findViewById(R.id.fx_userinfo_star_level_progress);

        mGridPanel = (GridView) findViewById(R.id.fx_userinfo_panel);
        mAdapter = new UserCardPanelAdapter(mPanelItemList);
        mGridPanel.setAdapter(mAdapter);
        mGridPanel.setOnItemClickListener(mItemClickListener);

        loadingBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // Stays hidden until setData starts the requests.
        loadingBar.setVisibility(View.GONE);

        findViewById(R.id.fx_userinfo_top_splite).setBackgroundColor(
            SkinManager.getInstance().getColor(SkinColor.TOP_SPLITE));

        ((ImageViewCompat) findViewById(R.id.fx_arrow_right_icon)).setColorFilter(getContext().getResources().getColor(
            R.color.fx_room_tab_line));

        View.OnClickListener infoClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing opens when there is no user or the card is one's own. The cast below
                // requires the card's context to be an AbsFrameworkActivity; any other context
                // throws ClassCastException.
                if (entity != null && entity.getUserId() != GlobalUser.getFanxingId()) {
                    Intent intent = new Intent(getContext(), InformationMyInfoActivity.class);
                    intent.putExtra("flag_has_menu", false);
                    intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                    intent.putExtra("target_user_id", entity.getUserId());
                    ((AbsFrameworkActivity) getContext()).startActivityForResult(intent, 100);
                    if (onViewClick != null) {
                        onViewClick.onClick();
                    }
                }
            }
        };
        mNickName.setOnClickListener(infoClick);
        mLogo.setOnClickListener(infoClick);
    }

    /**
     * Rebuilds the visible actions from scratch on every redraw, so role, star status and follow
     * state are always read fresh.
     */
    private void fillPanelData() {
        mPanelItemList.clear();
        int[] showTable = new int[labels.length];
        // Every action starts visible; only the moderation entries can be switched off.
        Arrays.fill(showTable, 1);

        //对方是否主播
        if (entity != null && (isStar() || !isUserAdmin())) {
            // The three moderation actions are hidden when the user is the room's star or the
            // viewer is not an admin; with no user they stay visible.
            showTable[4] = 0;
            showTable[5] = 0;
            showTable[6] = 0;
        }

        // Copies enabled items by index, so showTable's positions line up with mAllItemList's; the
        // result holds either four or seven items.
        for (int i = 0; i < mAllItemList.size(); i++) {
            if (showTable[i] == 1) {
                mPanelItemList.add(mAllItemList.get(i));
            }
        }
        // Index 3 is always the follow item because the first four items are never hidden; follow
        // 1 switches it to the unfollow icon and label, and any other value restores the follow
        // form.
        if (follow == 1) {
            mPanelItemList.get(3).iconRes = R.drawable.fx_user_card_5;
            mPanelItemList.get(3).label = unFollow;
        } else {
            mPanelItemList.get(3).iconRes = R.drawable.fx_user_card_4;
            mPanelItemList.get(3).label = labels[3];
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean isUserAdmin() {
        // Role value 1 counts as admin; every other value does not.
        return LiveRoomState.userRole == 1;
    }

    /**
     * Compares the shown user's id with the room star's id. If reading the star's info throws, the
     * star id stays 0, so only a user with id 0 would match. Needs a non-null entity, which
     * fillPanelData checks before calling.
     */
    private boolean isStar() {
        long starId = 0;
        try {
            starId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
        } catch (Exception e) {
        }
        return (starId == entity.getUserId());
    }

    /**
     * Order matters: the reset clears the previous user's view before the requests start, and
     * updateLoadingView runs only after both requests have raised their flags.
     */
    public void setData(WebUser entity) {
        this.entity = entity;
        resetCardInfo();
        getFollowState();
        getUserInfo();
        updateLoadingView();
    }

    /**
     * Puts both level rows back to the first two badges with empty progress and clears name and
     * avatar, so the previous user's details are not shown while requests are pending.
     */
    private void resetCardInfo() {
        mNickName.setText("");
        mLogo.setImageDrawable(null);
        ImageLoadController.getInstance().displayImage(null, mLogo, -1, 3);
        mRichProgress.setProgress(0);
        mRichLevelImg.setImageResource(R.drawable.fanxing_rich_0);
        mRichLevelImg2.setImageResource(R.drawable.fanxing_rich_1);

        mStarProgress.setProgress(0);
        mStarLevelImg.setImageResource(R.drawable.fanxing_star_0);
        mStarLevelImg2.setImageResource(R.drawable.fanxing_star_1);

    }

    /**
     * The spinner stays visible until both requests have answered, whether with success or error.
     */
    private void updateLoadingView() {
        if (isLoadingFollowState || isLoadingUserInfo) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called from both success callbacks, so it redraws the whole card from whatever entity and
     * follow hold at that moment.
     */
    private void refrsheView() {
        fillPanelData();

        if (entity != null) {
            // A fixed system avatar address is shown as the bundled default icon instead of being
            // loaded.
            if (entity.getLogo().equals("http://avatars.example/usercmdavata/system.gif")) {
                mLogo.setImageResource(R.drawable.icon_user_image_default);
            } else {
                ImageLoadController.getInstance().displayImage(entity.getLogo(), mLogo, -1, 3);
            }

            mNickName.setText(entity.getNickName());

            StarInfo starInfo = entity.getStarInfo();
            RichInfo richInfo = entity.getRichInfo();

            int curRichLevel = 0;
            int nextRichLevel = 0;
            int richLevelPercent = 0;
            if (richInfo != null) {
                // Both badges come from the current-level threshold value, through two different
                // UserLevelUtil lookups.
                curRichLevel = UserLevelUtil.receivedLevelBadge(richInfo.getRichCurValue());
                nextRichLevel = UserLevelUtil.receivedLevel(richInfo.getRichCurValue());
                // A next-level value of 0 is treated as 1. The percent is the part of the current
                // band already covered: current 100, next 200, value 150 gives 100 * 50 / 100 =
                // 50, and a band of zero width gives 0.
                int i1 = richInfo.getRichNextValue() == 0 ? 1 : richInfo.getRichNextValue();
                richLevelPercent = i1 - richInfo.getRichCurValue() == 0 ? 0 : (int) (100.0 * (richInfo.getRichValue() - richInfo.getRichCurValue())
                        / (i1 - richInfo.getRichCurValue()));
                // The result is negative when the value is below the band start, and it is clamped
                // to 0 here.
                if (richLevelPercent < 0) {
                    richLevelPercent = 0;
                }
            }
            mRichLevelImg.setImageResource(UserLevelUtil.getRichLevelResId(getContext(), curRichLevel));
            mRichLevelImg2.setImageResource(UserLevelUtil.getRichLevelResId(getContext(), nextRichLevel));
            mRichProgress.setProgress(richLevelPercent);

            int curStarLevel = 0;
            int nextStarLevel = 0;
            int starLevelPercent = 0;
            if (starInfo != null) {
                curStarLevel = UserLevelUtil.receivedLevelBadge((long) starInfo.getStarCurValue());
                nextStarLevel = UserLevelUtil.receivedLevel((long) starInfo.getStarCurValue());
                // Same band calculation as the rich level, using the star values.
                int i1 = starInfo.getStarNextValue() == 0 ? 1 : starInfo.getStarNextValue();
                starLevelPercent = i1 - starInfo.getStarCurValue() == 0 ? 0 : (int) (100.0 * (starInfo.getStarValue() - starInfo.getStarCurValue())
                        / (i1 - starInfo.getStarCurValue()));
                if (starLevelPercent < 0) {
                    starLevelPercent = 0;
                }
            }
            mStarLevelImg.setImageResource(UserLevelUtil.getStarLevelResId(getContext(), curStarLevel));
            mStarLevelImg2.setImageResource(UserLevelUtil.getStarLevelResId(getContext(), nextStarLevel));
            mStarProgress.setProgress(starLevelPercent);
        }
    }

    /**
     * Requests the current user's profile and copies logo, name, levels and level details into the
     * entity before redrawing.
     */
    public void getUserInfo() {
        if (entity != null) {
            isLoadingUserInfo = true;
            UserInfoProtocol proto = new UserInfoProtocol(getContext());
            // Captured so that a response for an earlier user is dropped after setData has
            // switched entity; the comparison is by reference.
            final WebUser requestedUser = entity;
            proto.requestUserInfo(0, (int) entity.getUserId(), 1, new UserInfoProtocol.UserInfoCallback() {
                @Override
                public void onSuccess(SGetUserInfo object) {
                    if (requestedUser != entity) {
                        return;
                    }
                    entity.setLogo(object.getUserLogo());
                    entity.setNickName(object.getNickName());
                    entity.setRichLevel(object.getRichLevel());
                    entity.setStarLevel(object.getStarLevel());
                    entity.setStarInfo(object.getStartInfo());
                    entity.setRichInfo(object.getRichInfo());
                    refrsheView();
                    // The flag is cleared after the redraw, then the spinner is updated.
                    isLoadingUserInfo = false;
                    updateLoadingView();
                }
                public void onError(int code, String msg, ProtocolError type) {
                    // Errors are only logged, so the card keeps the blank state set by
                    // resetCardInfo.
                    LogUtil.warn(TAG, "getUserInfo fail#[msg:" + msg + ",type:" + type.name() + "]");
                    isLoadingUserInfo = false;
                    updateLoadingView();
                }
            });
        }
    }

    /**
     * Asks whether the logged-in user follows the entity; needs a non-null entity, because its id
     * is read before the request is sent.
     */
    public void getFollowState() {
        isLoadingFollowState = true;
        FollowStateProtocol proto = new FollowStateProtocol(getContext());
        proto.requestFollowState(GlobalUser.getFanxingId(), entity.getUserId(), new FollowStateProtocol.FollowStateCallback() {
            @Override
            public void onSuccess(SGetIsFollow object) {
                // Stores the flag for fillPanelData and the click listener, then redraws.
                follow = object.getIsFollow();
                refrsheView();
                isLoadingFollowState = false;
                updateLoadingView();
            }

            @Override
            public void onError(int code, String msg, ProtocolError type) {
                // The message is logged only when one is present.
                if (msg != null) {
                    Logger.log(TAG, msg + "-" + type);
                }
                isLoadingFollowState = false;
                updateLoadingView();
            }
        });
    }

    /**
     * Notified on every grid tap and on each profile open, with no details passed.
     */
    public static interface OnViewClick {
        public void onClick();
    }

    public void setOnViewClick(OnViewClick click) {
        this.onViewClick = click;
    }
}
