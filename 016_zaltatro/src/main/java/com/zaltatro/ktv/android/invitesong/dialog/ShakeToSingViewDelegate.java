/*
 * Fills and shows a popup card after a shake from an SShakeSongToSing message: the sender's
 * avatar, nickname, sex icon, distance, successful invite count and recent malicious rejection
 * count. Tapping the avatar or nickname opens the sender's zone; the chat button hides the card
 * and opens a chat. setSingSong must run before clicks do anything. show only vibrates and
 * animates the card in, and hide only changes its visibility, with no player or system listeners
 * involved.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SShakeSongToSing;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.DistanceUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.util.VibrateUtil;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.util.click.ClickThrottle;

/**
 * 摇一摇通知约唱，摇动手机之后弹出的Dialog
 */
public class ShakeToSingViewDelegate implements View.OnClickListener {
    private KtvBaseFragment fragment;
    private Activity activity;

    /** 图片加载 */
    private ImageLoader imageLoader;

    /** 弹出层外部视图容器 */
    private View rootView;

    /** 唱歌消息 */
    private SShakeSongToSing singSong;

    /** 头像 */
    private NetworkImageView headImage;

    /** 昵称 */
    private TextView nicknameView;

    /** 距离 */
    private TextView distanceView;

    /** 成功约唱 */
    private TextView successTimesView;

    /** 被拒约唱 */
    private TextView rejectTimesView;

    /** 私聊 */
    private TextView toChatView;

    /**
     * Width is 90% of the screen with a 320 px floor: a 300 px screen gives 270, which is raised
     * to 320. rootView must carry RelativeLayout.LayoutParams for the cast to succeed.
     */
    public ShakeToSingViewDelegate(View rootView, KtvBaseFragment fragment, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.imageLoader = imageLoader;
        this.rootView = rootView;
        int w = (int) (NetworkUtils.getScreenWidth(activity) * 0.9);
        if (w < 320) {
            w = 320;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.rootView.getLayoutParams();
        lp.width = w;
        this.rootView.setLayoutParams(lp);
        bindViews();
        bindClickListeners();
    }

    /**
     * 设置唱歌消息
     *
     * @param singSong 唱歌消息
     */
    public void setSingSong(SShakeSongToSing singSong) {
        // The content is refreshed immediately, so a null message throws in refreshContent.
        this.singSong = singSong;
        refreshContent();
    }

    private void bindViews() {
        headImage = (NetworkImageView) rootView.findViewById(R.id.ktv_to_sing_head_img);
        nicknameView = (TextView) rootView.findViewById(R.id.ktv_to_sing_nickname);
        distanceView = (TextView) rootView.findViewById(R.id.ktv_to_sing_distance);
        successTimesView = (TextView) rootView.findViewById(R.id.ktv_to_sing_success_times);
        rejectTimesView = (TextView) rootView.findViewById(R.id.ktv_to_sing_reject_times);
        toChatView = (TextView) rootView.findViewById(R.id.ktv_to_sing_to_chat);

        // One default drawable covers the placeholder, loading and error states of the avatar.
        headImage.setImageRound(true);
        headImage.setImageResource(R.drawable.ktv_shake_dialog_head_default);
        headImage.setDefaultImageResId(R.drawable.ktv_shake_dialog_head_default);
        headImage.setErrorImageResId(R.drawable.ktv_shake_dialog_head_default);
    }

    private void refreshContent() {
        // With no PlayerBase, the previous avatar, nickname, icon and chat label stay in place.
        PlayerBase player = singSong.getPlayerBase();
        if (player != null) {
            loadHeadImage(player.getHeadImg());

            nicknameView.setText(player.getNickname());

            int sexDrawableId = R.drawable.ktv_female_icon;
            if (player.getSex() == 1) { // 男
                sexDrawableId = R.drawable.ktv_male_icon;
            }
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexDrawableId, 0);
            // The chat button's label is set from CountFormatter.formatSex of the player's sex.
            toChatView.setText(CountFormatter.formatSex(player.getSex()) + "");
        }

        // This block has no else branch: when the location check fails, distanceView keeps its
        // earlier text and visibility. A passing check truncates the distance, e.g. 87.9 is
        // formatted as 87.
        if (LbsLocationManager.getInstance(activity).hasLocation() && singSong.getLongitude() >= -180.0f && singSong.getLongitude() <= 180.0f
                && singSong.getLatitude() > -90.0f && singSong.getLatitude() <= 90.0f) {
            float distance = DistanceUtil.getDistance(singSong.getLatitude(), singSong.getLongitude(),
                    LbsLocationManager.getInstance(activity).getLatitude(), LbsLocationManager.getInstance(activity).getLongitude());
            distanceView.setText(DistanceUtil.formatDistance((int) distance));
            distanceView.setVisibility(View.VISIBLE);
        }

        successTimesView.setText(singSong.getInviteNum() + "");
        // The rejection line appears only for a positive count; a count of 2 reads "3个月内恶意拒收：2",
        // and 0 hides the line.
        if (singSong.getEvilRejectNum() > 0) {
            rejectTimesView.setText("3个月内恶意拒收：" + singSong.getEvilRejectNum() + "");
            rejectTimesView.setVisibility(View.VISIBLE);
        } else {
            rejectTimesView.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        headImage.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        toChatView.setOnClickListener(this);
    }

    public void loadHeadImage(String headImage) {
        this.headImage.setImageUrl(ImageUrlUtils.getImageUrl(headImage), imageLoader);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a message is set, are dropped when ClickFilter reports a repeat,
        // and are rejected for a playerId of 0.
        if (singSong == null) {
            return;
        }

        if (ClickFilter.isRepeatedClick()) {
            return;
        }

        PlayerBase player = singSong.getPlayerBase();
        if (player == null || player.getPlayerId() == 0) {
            LogUtil.print("onClick event playerId invalid");
            return;
        }
        int id = v.getId();
        if (id == R.id.ktv_to_sing_head_img || id == R.id.ktv_to_sing_nickname) {
            openZone(player.getPlayerId());
        } else if (id == R.id.ktv_to_sing_to_chat) {
            // The card is hidden before ChatFragment opens, with comeFrom set to 1.
            hide();
            Bundle args = ChatFragment.createArguments(player.getPlayerId());
            args.putInt("comeFrom", 1);
            fragment.startFragment(ChatFragment.class, args);
        }
    }

    /**
     * 隐藏Dialog
     */
    public void hide() {
        // Only the visibility changes here, because this card holds no player or receiver to
        // release.
        rootView.setVisibility(View.GONE);
    }

    /**
     * 判断Dialog是否正在展示
     */
    public boolean isShowing() {
        // Checking also cancels the show animation; only VISIBLE returns true.
        rootView.clearAnimation();
        int i = rootView.getVisibility();
        if (i == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 显示Dialog
     */
    public void show() {
        // Vibrates for 200 ms, then shows the card with the middle-in animation, which clears
        // itself when it ends.
        VibrateUtil.vibrate(activity, 200L);
        Animation alphaAnim = AnimationUtils.loadAnimation(activity, R.anim.ktv_dialog_middle_in);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(alphaAnim);
    }

    /**
     * 打开个人空间
     */
    private void openZone(int playerId) {
        // The zone fragment reads the player id under the key "zone_player_id".
        Bundle args = new Bundle();
        args.putInt("zone_player_id", playerId);
        fragment.startFragment(ZoneFragment.class, args);
    }
}
