/*
 * Shows one player's achievement page: counts of first, second and third place medals in an honor
 * ranking and a wealth ranking, the player's avatar with an optional verification badge, and the
 * total count drawn as one digit image per character. The player comes from the "playerInfo"
 * fragment argument, and the page is fetched by GetAchievementInfo when the fragment first starts.
 * On success bindAchievement fills the widgets and swaps the loading view for the content. On
 * failure showErrorView shows an error, and tapping it retries while the network is available.
 * Tapping either ranking block opens ZoneAchievementListFragment, and the help text opens a popup.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.achievement.GetAchievementInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 个人空间成就fragment
 */
public class ZoneAchievementFragment extends KtvBaseTitleFragment implements View.OnClickListener{
    /**
     * Round avatar; it is given the default user image as placeholder, default and error image so
     * that something shows before and after a failed load.
     */
    private NetworkImageView headImage;
    /**
     * Built in onViewCreated and released in onDestroyView; bindAchievement hands it to headImage
     * to load the avatar URL.
     */
    private ImageLoader imageLoader;
    private TextView honorFirstTxt, honorSecondTxt, honorThirdTxt,
        wealthFirstTxt, wealthSecondTxt, wealthThirdTxt;
    private ImageView honorFirstImg, honorSecondImg, honorThirdImg,
         wealthFirstImg, wealthSecondImg, wealthThirdImg;
    private TextView championHelpTxt, honorRecordTxt, wealthRecordTxt;
    /**
     * Tappable ranking blocks; bindAchievement removes their click listener when that ranking has
     * no achievement, so the list fragment can't be opened for an empty record.
     */
    View honorLayout, wealthLayout;
    private KtvEmptyView emptyView;
    private View achievementLayout, totalNumLayout, noHonorLayout;
    /**
     * Right-hand arrow shown beside a record label only when that ranking has an achievement; its
     * bounds are set once in initViews.
     */
    private Drawable arrowIcon;
    /**
     * Container that renderCountIcons fills with one ImageView per digit of the total count.
     */
    private LinearLayout numLayout;
    /**
     * Stays 0 when there are no arguments or no playerInfo; this value is what gets sent in every
     * request and compared with the session player for statistics.
     */
    private int playerId = 0;
    /**
     * Kept so the badge check and the list fragment can reuse the same player data that came in
     * through the arguments.
     */
    private KtvPlayerInfoEntity playerInfo;
    private View authFxIcon, authStarIcon;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the fragment framework attaches the returned
        // view itself.
        return inflater.inflate(R.layout.ktv_zone_achievement_layout, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found first, because bindClickListeners uses the fields set in initViews.
        initViews(view);
        bindClickListeners();
        initImageLoader();
    }
    
    public boolean hasMenu() {
        return false;
    }
    
    /**
     * Reads the player from the arguments, finds every widget, and leaves the page in its loading
     * state with the content hidden until a request succeeds.
     */
    private void initViews(View view) {
        if(getArguments() != null) {
            playerInfo = getArguments().getParcelable("playerInfo");
            if(playerInfo != null) {
                playerId = playerInfo.playerId;
            }
        }
        
        initTitleBar();
        // A color of 0 is fully transparent ARGB, so the title bar lets the page background show
        // through.
        getTitleBar().getTitleBarView().setBackgroundColor(0);

        headImage = (NetworkImageView) view.findViewById(R.id.ktv_achievement_head_img);
        headImage.setImageResource(R.drawable.icon_user_image_default);
        headImage.setDefaultImageResId(R.drawable.icon_user_image_default);
        headImage.setErrorImageResId(R.drawable.icon_user_image_default);
         authFxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
         authStarIcon = view.findViewById(R.id.ktv_auth_icon_star);
        
        honorFirstTxt = (TextView) view.findViewById(R.id.achievement_honor_first_txt);
        honorSecondTxt = (TextView) view.findViewById(R.id.achievement_honor_second_txt);
        honorThirdTxt = (TextView) view.findViewById(R.id.achievement_honor_third_txt);
        
        wealthFirstTxt = (TextView) view.findViewById(R.id.achievement_wealth_first_txt);
        wealthSecondTxt = (TextView) view.findViewById(R.id.achievement_wealth_second_txt);
        wealthThirdTxt = (TextView) view.findViewById(R.id.achievement_wealth_third_txt);
        
        honorFirstImg = (ImageView) view.findViewById(R.id.achievement_honor_first_img);
        honorSecondImg = (ImageView) view.findViewById(R.id.achievement_honor_second_img);
        honorThirdImg = (ImageView) view.findViewById(R.id.achievement_honor_third_img);
        
        wealthFirstImg = (ImageView) view.findViewById(R.id.achievement_wealth_first_img);
        wealthSecondImg = (ImageView) view.findViewById(R.id.achievement_wealth_second_img);
        wealthThirdImg = (ImageView) view.findViewById(R.id.achievement_wealth_third_img);
        
        championHelpTxt= (TextView) view.findViewById(R.id.achievement_get_champion_help);
        
        honorRecordTxt= (TextView) view.findViewById(R.id.achievement_honor_record);
        wealthRecordTxt= (TextView) view.findViewById(R.id.achievement_wealth_record);
        
        honorLayout = view.findViewById(R.id.ktv_zone_achievement_honor_layout);
        wealthLayout =  view.findViewById(R.id.ktv_zone_achievement_wealth_layout);
        
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        achievementLayout = view.findViewById(R.id.ktv_achievement_layout);
        // Content stays hidden until onSuccess binds data; only the empty view is visible until
        // then.
        achievementLayout.setVisibility(View.GONE);
        
        totalNumLayout = view.findViewById(R.id.ktv_achievement_total_num_layout);
        noHonorLayout = view.findViewById(R.id.ktv_achievement_no_honor_layout);
        
        numLayout = (LinearLayout) view.findViewById(R.id.ktv_achievement_num_layout);
        
        emptyView.hideAllView();
        arrowIcon = activity.getResources().getDrawable(R.drawable.ktv_achievement_arrow_icon);
        // setCompoundDrawables uses a drawable's current bounds, so without this the arrow would
        // be drawn at zero size.
        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
        emptyView.setErrorViewClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                // A retry is made only when the network is up; otherwise the tap does nothing and
                // the error view stays.
                if(com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(activity)) {
                    emptyView.showLoading();
                    requestAchievement(activity, playerId);
                }
            }
            
        });
        emptyView.showLoading();
    }
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The single automatic request; later loads happen only through the error view's retry.
        requestAchievement(activity, playerId);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }
    
    /**
     * Uses the "ktv_image" name and the default user image for the loader.
     */
    private void initImageLoader(){
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        imageLoader.setDefaultImage(R.drawable.icon_user_image_default);
    }
    
    private void releaseImageLoader() {
        // Pending requests are cancelled before release so no response arrives for a loader that
        // is already gone.
        imageLoader.cancelAll();
        imageLoader.release();
    }
    
    /**
     * For each of the six place counts, a count of 0 selects the disabled medal image and any
     * other value the enabled one, and the count is formatted into the shared medal string. Note
     * that the wealth first place uses its own wealth drawables while second and third reuse the
     * honor ones.
     */
    private void bindAchievement(AchievementInfo achievement) {
        int honorFirstNum = achievement.getHonorRankInfo().getFirstNum();
        int honorSecondNum = achievement.getHonorRankInfo().getSecondNum();
        int honorThirdNum = achievement.getHonorRankInfo().getThirdNum();
        int wealthFirstNum = achievement.getRichRankInfo().getFirstNum();
        int wealthSecondNum = achievement.getRichRankInfo().getSecondNum();
        int wealthThirdNum = achievement.getRichRankInfo().getThirdNum();
        
        if(honorFirstNum == 0) {
            honorFirstImg.setImageResource(R.drawable.ktv_zone_achievement_first_disable);
        }else {
            honorFirstImg.setImageResource(R.drawable.ktv_zone_achievement_first_enable);
        }
        honorFirstTxt.setText(activity.getResources().getString(R.string.ktv_zone_achievement_medals, honorFirstNum));
        if(honorSecondNum == 0) {
            honorSecondImg.setImageResource(R.drawable.ktv_zone_achievement_second_disable);
        }else {
            honorSecondImg.setImageResource(R.drawable.ktv_zone_achievement_second_enable);
        }
        honorSecondTxt.setText(activity.getResources().getString(R.string.ktv_zone_achievement_medals, honorSecondNum));
        if(honorThirdNum == 0) {
            honorThirdImg.setImageResource(R.drawable.ktv_zone_achievement_third_disable);
        }else {
            honorThirdImg.setImageResource(R.drawable.ktv_zone_achievement_third_enable);
        }
        honorThirdTxt.setText(activity.getResources().getString(R.string.ktv_zone_achievement_medals, honorThirdNum));
        
        if(wealthFirstNum == 0) {
            wealthFirstImg.setImageResource(R.drawable.ktv_wealth_rank_first_disable);
        }else {
            wealthFirstImg.setImageResource(R.drawable.ktv_wealth_rank_first_enable);
        }
        wealthFirstTxt.setText(activity.getResources().getString(R.string.ktv_zone_achievement_medals, wealthFirstNum));
        if(wealthSecondNum == 0) {
            wealthSecondImg.setImageResource(R.drawable.ktv_zone_achievement_second_disable);
        }else {
            wealthSecondImg.setImageResource(R.drawable.ktv_zone_achievement_second_enable);
        }
        wealthSecondTxt.setText(activity.getResources().getString(R.string.ktv_zone_achievement_medals, wealthSecondNum));
        if(wealthThirdNum == 0) {
            wealthThirdImg.setImageResource(R.drawable.ktv_zone_achievement_third_disable);
        }else {
            wealthThirdImg.setImageResource(R.drawable.ktv_zone_achievement_third_enable);
        }
        wealthThirdTxt.setText(activity.getResources().getString(R.string.ktv_zone_achievement_medals, wealthThirdNum));
        
        // With no achievement in this ranking, the label reads "暂未拿到勋章！", the arrow is removed and
        // the block stops responding to taps; otherwise it reads "详细纪录" with the arrow.
        if(achievement.getHonorRankInfo().getIsHasAchievement() == 0) {
            honorRecordTxt.setText("暂未拿到勋章！");
            honorRecordTxt.setCompoundDrawables(null, null, null, null);
            honorLayout.setOnClickListener(null);
        }else {
            honorRecordTxt.setText("详细纪录");
            honorRecordTxt.setCompoundDrawables(null, null, arrowIcon, null);
        }
        if(achievement.getRichRankInfo().getIsHasAchievement() == 0) {
            wealthRecordTxt.setText("暂未拿到勋章！");
            wealthRecordTxt.setCompoundDrawables(null, null, null, null);
            wealthLayout.setOnClickListener(null);
        }else {
            wealthRecordTxt.setText("详细纪录");
            wealthRecordTxt.setCompoundDrawables(null, null, arrowIcon, null);
        }
        
        // An empty avatar path keeps the default image; otherwise the path is turned into a full
        // URL by ImageUrlUtils and loaded through imageLoader.
        headImage.setImageRound(true);
        if(TextUtils.isEmpty(achievement.getHeadimg())) {
            headImage.setImageResource(R.drawable.icon_user_image_default);
        }else {
            headImage.setImageUrl(ImageUrlUtils.getImageUrl(achievement.getHeadimg()), imageLoader);
        }
        
        // The star badge is checked first and wins when both could apply; the fx badge is shown
        // only when the star check fails, and only the last branch hides both.
        if (playerInfo != null && FeatureFlags.isStarSong(playerInfo.isStar)) {
            authStarIcon.setVisibility(View.VISIBLE);
        } else if (playerInfo != null && FeatureFlags.isFxWithIcon(playerInfo.isFx, playerInfo.showFxIcon)) {
            authFxIcon.setVisibility(View.VISIBLE);
        } else {
            authFxIcon.setVisibility(View.GONE);
            authStarIcon.setVisibility(View.GONE);
        }
        // A total of 0 shows the "no honor" block instead of the digit row, but renderCountIcons
        // still runs, so a total of 0 adds a single zero-digit image to the hidden row.
        if(achievement.getCount() == 0) {
            noHonorLayout.setVisibility(View.VISIBLE);
            totalNumLayout.setVisibility(View.GONE);
        }else {
            noHonorLayout.setVisibility(View.GONE);
            totalNumLayout.setVisibility(View.VISIBLE);
        }
        
        this.renderCountIcons(achievement);
    }
    
    /**
     * Turns the total into its decimal string and adds one image per character, in order, all
     * sharing a 5dp right margin. For example a count of 105 gives "105" and adds the one, zero
     * and five images left to right. Images are only ever added here, never removed, so a second
     * bind would append a second row of digits.
     */
    public void renderCountIcons(AchievementInfo achievementInfo) {
        String count = String.valueOf(achievementInfo.getCount());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, NetworkUtils.dip2px(activity, 5.0F), 0);
        for(int i = 0; i < count.length(); i++) {
            ImageView img = new ImageView(activity);
            img.setLayoutParams(params);
            char origin = count.charAt(i);
            switch (origin) {
                case '1':
                    img.setImageResource(R.drawable.ktv_achievement_num_one_icon);
                    break;
                case '2':
                    img.setImageResource(R.drawable.ktv_achievement_num_two_icon);
                    break;
                case '3':
                    img.setImageResource(R.drawable.ktv_achievement_num_three_icon);
                    break;
                case '4':
                    img.setImageResource(R.drawable.ktv_achievement_num_four_icon);
                    break;
                case '5':
                    img.setImageResource(R.drawable.ktv_achievement_num_five_icon);
                    break;
                case '6':
                    img.setImageResource(R.drawable.ktv_achievement_num_six_icon);
                    break;
                case '7':
                    img.setImageResource(R.drawable.ktv_achievement_num_seven_icon);
                    break;
                case '8':
                    img.setImageResource(R.drawable.ktv_achievement_num_eight_icon);
                    break;
                case '9':
                    img.setImageResource(R.drawable.ktv_achievement_num_nine_icon);
                    break;
                case '0':
                    img.setImageResource(R.drawable.ktv_achievement_num_zero_icon);
                    break;
                // A character that is not a digit, such as the minus sign of a negative count,
                // still adds an ImageView but leaves it with no image.
                default:
                    break;
            }
            numLayout.addView(img);
        }
    }
    
    private void bindClickListeners() {
        championHelpTxt.setOnClickListener(this);
        honorLayout.setOnClickListener(this);
        wealthLayout.setOnClickListener(this);
    }
    
    /**
     * The type selects the list shown: 0 is passed for the honor block and 1 for the wealth block;
     * the same playerInfo is forwarded so the list is for the same player.
     */
    public void openListFragment(int type) {
        Bundle data = new Bundle();
        data.putParcelable("playerInfo", playerInfo);
        data.putInt("type", type);
        startFragment(ZoneAchievementListFragment.class, data);
    }
    
    private void showHelpPopup(View parent, String word) {
        View layout = activity.getLayoutInflater().inflate(R.layout.ktv_zone_achievement_help_popup, null);
        TextView tips = (TextView) layout.findViewById(R.id.ktv_zone_achievement_tips);
        tips.setText(word);
        
        // The popup is full width, sized to its content and focusable from construction.
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty background lets the popup receive touches outside its area, so with outside
        // touch enabled a tap elsewhere closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        
        // Anchored just below the tapped help text.
        popupWindow.showAsDropDown(parent);
    }
    
    /**
     * The context parameter shadows the activity field; both callers pass that field, and the
     * retry passes the current playerId.
     */
    private void requestAchievement(Context activity, int playerId) {
        GetAchievementInfo pro = new GetAchievementInfo(activity);
        pro.fetchAchievementInfo(playerId, 0, new GetAchievementInfo.Callback() {

            @Override
            public void onSuccess(AchievementInfo achievement) {
                // Only a non-null result is bound; a null result changes nothing, so the loading
                // view remains on screen.
                if(achievement != null) {
                    bindAchievement(achievement);
                    emptyView.hideAllView();
                    achievementLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                // Both the network error and server error paths go through the same handler.
                handleLoadError(errorMsg, errorType);
            }
        });
    }
    
    /**
     * The error view is always shown first; the empty type is read after that call, so the toast
     * check sees the state showErrorView left behind.
     */
    protected void handleLoadError(String errorMsg, final ErrorType errorType) {
        showErrorView(errorMsg);
        // for empty type 4 the message is also shown as a toast
        if (emptyView.getEmptyType() == 4) {
            ToastUtils.show(activity, errorMsg);
        }
    }
    
    /**
     * Hides the content, then picks the message: with a connection, the server text or a generic
     * load failure string when that text is empty; without one, the no-network string regardless
     * of errorMsg.
     */
    public void showErrorView(String errorMsg) {
        achievementLayout.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkConnected(activity)) {
            String errorMessage = errorMsg;
            
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = getResources().getString(R.string.ktv_loading_data_fail);
            }
            emptyView.setErrorMessage(errorMessage);
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyView.showError();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is tied to the view, so it is released along with it rather than when the
        // fragment itself is destroyed.
        releaseImageLoader();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the three views registered in bindClickListeners.
        int id = v.getId();
        if(id == R.id.achievement_get_champion_help) {
            showHelpPopup(v, activity.getResources().getString(R.string.ktv_zone_achievement_honor_help));
        }else if(id == R.id.ktv_zone_achievement_honor_layout) {
            // Logs "1" when the page belongs to the signed-in player and "2" for anyone else, then
            // opens the honor list.
            KtvStatistics.onEvent(activity, "ktv_click_space_supersinger_list", playerId == UserSession.getPlayerId() ? "1" : "2");
            openListFragment(0);
        }else if(id == R.id.ktv_zone_achievement_wealth_layout) {
            KtvStatistics.onEvent(activity, "ktv_click_space_millionare_list", playerId == UserSession.getPlayerId() ? "1" : "2");
            openListFragment(1);
        }
    }
    
}
