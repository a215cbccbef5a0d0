/*
 * Shows one slot of a flower ranking podium: a network-loaded avatar over a rank background, with
 * a name and a flower count. bindRanking stores the entry, then applyRankLayout sizes and centres
 * the avatar and background by position, choosing an empty-slot background when no entry is
 * stored, and finally texts are filled from the entry's non-null fields. Because applyRankLayout
 * reads the stored entry, it must run after rankingInfo is set, as bindRanking does.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.UserRankingInfo;

public class FlowerRankUserView extends RelativeLayout {
    /**
     * Last bound entry; null marks an empty slot and is then what getUserRankingInfo returns.
     */
    UserRankingInfo rankingInfo;
    KGArcNetWorkImageview headImage;
    ImageView rankBg;
    TextView nameText;
    TextView flowersText;
    LinearLayout flowersLayout;

    public UserRankingInfo getUserRankingInfo() {
        return rankingInfo;
    }

    public FlowerRankUserView(Context context) {
        super(context);
        initViews();
    }

    public FlowerRankUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlowerRankUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor inflates the layout into this view, so all child references exist before
     * any bind call.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_view_flower_rank_user, this);

        headImage = (KGArcNetWorkImageview) findViewById(R.id.iv_user_head);
        headImage.setDefaultImageResId(R.drawable.game_img_user_head);

        rankBg = (ImageView) findViewById(R.id.iv_rank_bg);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        flowersText = (TextView) findViewById(R.id.tv_flowers_num);
        flowersLayout = (LinearLayout) findViewById(R.id.ll_flowers_num);
    }

    /**
     * With null info only the background and sizes update; avatar, name and count keep whatever
     * they showed before.
     */
    public void bindRanking(UserRankingInfo info, int rankPos){
        this.rankingInfo = info;
        applyRankLayout(rankPos);

        if(info != null){
            flowersLayout.setVisibility(VISIBLE);

            if(info.getAvator() != null){
                headImage.setImageUrl(info.getAvator(), KGCommonApplication.getImageLoader());
            }
            if(info.getNikeName() != null){
                nameText.setText(info.getNikeName());
            }
            // Negative counts skip the update, leaving a prior count on screen, while zero is
            // shown as 0.
            if(info.getFlowersNum() >= 0){
                flowersText.setText("" + info.getFlowersNum());
            }
        }
    }

    public void applyRankLayout(int rankPos){
        int headSize;
        int bgWidth;
        int bgHeight;

        // Position 0 gets the larger 93dp avatar on a 152x161dp background; every other position
        // gets 75dp on 99x128dp.
        if(rankPos == 0){
            headSize = dpToPx(93);
            bgWidth = dpToPx(152);
            bgHeight = dpToPx(161);

            rankBg.setImageResource(rankingInfo == null ?
                    R.drawable.game_img_flower_rank1_empty :
                    R.drawable.game_img_flower_rank1);
        }else{
            headSize = dpToPx(75);
            bgWidth = dpToPx(99);
            bgHeight = dpToPx(128);

            // Positions other than 1 and 2 still get the smaller sizes but leave the background
            // image unchanged.
            if(rankPos == 1){
                rankBg.setImageResource(rankingInfo == null ?
                        R.drawable.game_img_flower_rank2_empty :
                        R.drawable.game_img_flower_rank2);
            }else if(rankPos == 2){
                rankBg.setImageResource(rankingInfo == null ?
                        R.drawable.game_img_flower_rank3_empty :
                        R.drawable.game_img_flower_rank3);
            }
        }

        // New params replace those from the inflated layout, so any margins or rules set there for
        // these views are dropped.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(headSize, headSize);
        headParams.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        headParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
        headImage.setLayoutParams(headParams);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
        bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        rankBg.setLayoutParams(bgParams);
    }

    private int dpToPx(int dp){
        // Zero or negative dp yields 0 rather than a converted value; positive results are
        // truncated toward zero.
        return dp > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) : 0;
    }


}
