/*
 * Shows an invite-to-sing card for one other player: the constructor sizes the card and wires its
 * views, bind() stores an SShakeSongToSing and fills the views from it, and show()/hide() toggle
 * the root view's visibility. Clicks on the avatar or nickname open that player's zone fragment,
 * while a click on the chat label hides the card and opens a chat with the player. Clicks do
 * nothing until bind() has supplied data. The distance line appears only when both the device
 * location and the invite's coordinates are usable.
 */
package com.zaltatro.ktv.android.invitesong.card;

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
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.VibrateUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.common.utils.NetworkUtils;

//显示约唱卡片的View
public class InviteSongCardView implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    private KtvBaseFragment fragment;
    private ImageLoader imageLoader;
    /**
     * Set only by bind(); until then it is null, which makes onClick a no-op.
     */
    private SShakeSongToSing inviteSong;

    private NetworkImageView headImageView;
    private TextView nicknameView;
    private TextView distanceView;
    private TextView successTimesView;
    private TextView rejectTimesView;
    private TextView chatView;

    /**
     * Card width is 90% of the screen width, floored at 320 pixels: a 300-pixel screen gives 270,
     * raised to 320, while a 1080-pixel screen gives 972. The root view's layout params must
     * already be RelativeLayout.LayoutParams or the cast fails. Views are looked up before
     * listeners are attached because bindListeners uses those fields.
     */
    public InviteSongCardView(View rootView, KtvBaseFragment fragment, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.imageLoader = imageLoader;
        this.rootView = rootView;
        int width = (int) (NetworkUtils.getScreenWidth(activity) * 0.9);
        if (width < 320) width = 320;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.width = width;
        rootView.setLayoutParams(params);
        this.initViews();
        this.bindListeners();
    }

    /**
     * Call this before show so the views hold this invite's data; a later call replaces the invite
     * that onClick acts on.
     */
    public void bind(SShakeSongToSing inviteSong){
        this.inviteSong = inviteSong;

        fillData();
    }

    private void initViews(){
        headImageView = (NetworkImageView) rootView.findViewById(R.id.ktv_to_sing_head_img);
        nicknameView = (TextView) rootView.findViewById(R.id.ktv_to_sing_nickname);
        distanceView = (TextView) rootView.findViewById(R.id.ktv_to_sing_distance);
        successTimesView = (TextView) rootView.findViewById(R.id.ktv_to_sing_success_times);
        rejectTimesView = (TextView) rootView.findViewById(R.id.ktv_to_sing_reject_times);
        chatView = (TextView) rootView.findViewById(R.id.ktv_to_sing_to_chat);

        // The default drawable is set directly and also as the default and error image, so the
        // avatar shows the placeholder before loading, while loading and after a failed load.
        headImageView.setImageRound(true);
        headImageView.setImageResource(R.drawable.icon_singer_image_default);
        headImageView.setDefaultImageResId(R.drawable.icon_singer_image_default);
        headImageView.setErrorImageResId(R.drawable.icon_singer_image_default);
    }

    /**
     * Player fields are written only when getPlayerBase is non-null, so otherwise the earlier text
     * stays; the distance and reject lines are shown or hidden on every call.
     */
    private void fillData(){
        PlayerBase player = inviteSong.getPlayerBase();
        if (player != null){
            loadHeadImage(player.getHeadImg());
            nicknameView.setText(player.getNickname());
            // Sex 1 picks the male icon; any other value, including 0, falls back to the female
            // icon, which is drawn to the right of the nickname.
            int resId = R.drawable.ktv_female_icon;
            if (player.getSex() == 1)
                resId = R.drawable.ktv_male_icon;
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);

            chatView.setText("  先聊聊，让" + KeywordUtils.getSexName(player.getSex()) + "赶快约我唱  ");
        }

        // Distance is shown only when the device has a location fix, the invite's longitude lies
        // in -180..180 and its latitude passes the range check here; otherwise the line is hidden.
        if (LocationHelper.getInstance(activity).isLocated()
                && inviteSong.getLongitude() >= -180 && inviteSong.getLongitude() <= 180
                && inviteSong.getLatitude() > -90 && inviteSong.getLatitude() <= 90){
            float distance = DistanceUtils.getDistance(inviteSong.getLatitude(), inviteSong.getLongitude(),
                    LocationHelper.getInstance(activity).getLatitude(), LocationHelper.getInstance(activity).getLongitude());
            // The float distance is truncated to int before formatting, so 1234.9 becomes 1234.
            distanceView.setText(DistanceUtils.formatDistance((int) distance));
            distanceView.setVisibility(View.VISIBLE);
        } else {
            distanceView.setVisibility(View.GONE);
        }

        successTimesView.setText("成功约歌：" + inviteSong.getInviteNum() + "次");
        // The reject line appears only for a positive count; zero hides it.
        if (inviteSong.getEvilRejectNum() > 0){
            rejectTimesView.setText("3个月内恶意拒收：" + inviteSong.getEvilRejectNum() + "次");
            rejectTimesView.setVisibility(View.VISIBLE);
        } else {
            rejectTimesView.setVisibility(View.GONE);
        }
    }

    private void bindListeners(){
        headImageView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        chatView.setOnClickListener(this);
    }

    public void loadHeadImage(String url) {
        headImageView.setImageUrl(ImageUrlUtils.getImageUrl(url), imageLoader);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that come before bind and rapid repeat clicks, as judged by
        // ClickThrottle.
        if (inviteSong == null || ClickThrottle.isFastClick()) return;

        PlayerBase player = inviteSong.getPlayerBase();
        // A player id of 0 counts as invalid, so nothing is opened and an error is logged.
        if (player == null || player.getPlayerId() == 0){
            LogUtil.error("onClick event playerId invalid");
            return;
        }

        int id = v.getId();
        if (id == R.id.ktv_to_sing_head_img || id == R.id.ktv_to_sing_nickname){
            openZone(player.getPlayerId());
        } else if (id == R.id.ktv_to_sing_to_chat){
            // The card is hidden before the chat opens.
            hide();
            ChatLauncher.openChat(player.getHeadImg(), player.getNickname(), player.getPlayerId());
        }
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Clears any running animation on the root before it reads visibility, so a call made during
     * the show animation ends that animation.
     */
    public boolean isShowing() {
        rootView.clearAnimation();

        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Vibrates for 200 ms, makes the root visible and then plays the entry animation; the listener
     * clears the animation when it ends.
     */
    public void show() {
        VibrateUtils.vibrate(activity, 200L);
        Animation inAnim = AnimationUtils
                .loadAnimation(activity, R.anim.ktv_dialog_middle_in);

        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.clearAnimation();
            }
        });

        rootView.setVisibility(View.VISIBLE);

        rootView.startAnimation(inAnim);
    }

    /**
     * Passes the player id under the key zone_player_id to ZoneFragment, started through the
     * hosting fragment.
     */
    private void openZone(int playerId){
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", playerId);
        fragment.startFragment(ZoneFragment.class, bundle);
    }

}
