/*
 * Fills each row of an opus list from a HostOpus: a play count, the uploader's nickname with a sex
 * icon, an optional activity or part flag, and avatars. renderData picks one of two layouts. A row
 * with an inviter (player id above zero) shows two small round avatars on a plain background with
 * gray text. Any other row shows one square uploader image with white text over shadow
 * backgrounds. A click on the info area reports the opus id and the opus name given to the
 * constructor to the registered OnOpusClickListener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.common.utils.NetworkUtils;

public class OpusAdapter extends ItemListAdapter<HostOpus> {
    
    /** 图片加载器 */
    private ImageLoader imageLoader = null;
    
    /**
     * Size in pixels of each round avatar in the inviter layout. The constructor replaces this
     * initial value, so 75 is only seen before the constructor body runs.
     */
    private int avatarSize = 75;
    private int inviteLeftMargin = 60;
    
    /**
     * Read when a click happens, not when a row is bound, so a listener set after rows are drawn
     * still gets their clicks.
     */
    private OnOpusClickListener clickListener = null;
    
    /**
     * Fixed for the adapter's lifetime and passed back with every click, whatever the row.
     */
    private String opusName;
    
    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param mImageLoader
     *            图片加载器
     */
    public OpusAdapter(Context context, String opusName, ImageLoader mImageLoader) {
        super(context);
        this.imageLoader = mImageLoader;
        this.opusName = opusName;
        // Both pixel values come from dip2px on 65 and 50, so row geometry follows the device's
        // screen metrics.
        avatarSize = NetworkUtils.dip2px(context, 65.0f);
        inviteLeftMargin = NetworkUtils.dip2px(context, 50.0f);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every id that renderData looks up through getCachedView is in this list, so a view added
        // to the row must also be added here before renderData can fetch it.
        return new int[] {
                R.id.opus_song_uploader_head,
                R.id.opus_song_listen_count,
                R.id.opus_song_uploader_nickname,
                R.id.opus_info_layout,
                R.id.ktv_opus_song_invite_head,
                R.id.opus_activity_flag,
                R.id.ktv_iv_uploader_head,
                R.id.ktv_iv_inviter_head,
                R.id.ll_head_shadow_layout,
                R.id.ll_foot_shadow_layout};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(R.layout.ktv_single_opus_item, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder viewHolder) {
        TextView listenCountTv = (TextView) viewHolder.getCachedView
                (R.id.opus_song_listen_count);
        TextView uploaderNicknameTv = (TextView) viewHolder.getCachedView
                (R.id.opus_song_uploader_nickname);

        NetWorkSquareImageView uploaderHead = (NetWorkSquareImageView) viewHolder.getCachedView(R.id.opus_song_uploader_head);

        View ll_headShadow = (View) viewHolder.getCachedView(R.id.ll_head_shadow_layout);
        View ll_footShadow = (View) viewHolder.getCachedView(R.id.ll_foot_shadow_layout);
        View inviteHeadView = (View) viewHolder.getCachedView(R.id.ktv_opus_song_invite_head);
        NetworkImageView iv_uploader = (NetworkImageView) viewHolder.getCachedView(R.id.ktv_iv_uploader_head);
        NetworkImageView iv_inviter = (NetworkImageView) viewHolder.getCachedView(R.id.ktv_iv_inviter_head);
        ImageView imgActivity = (ImageView)viewHolder.getCachedView(R.id.opus_activity_flag);
        
        // The item's uploader is dereferenced without a null check, so each HostOpus in the list
        // must carry a PlayerBase.
        HostOpus opus = getItemT(position);
        int listenNum = opus.getListenNum();
        String opusDesc = opus.getOpusDesc();
        PlayerBase uploader = opus.getPlayerBase();
        String uploaderNickname = uploader.getNickname();
        int sex = uploader.getSex();

        PlayerBase invitePlayer = opus.getInviterPlayer();
        // Status -1 hides the flag and 0 or 1 shows the activity flag. Any other value leaves the
        // flag as the reused row last set it.
        if(opus.getActivityStatus() == -1){
            imgActivity.setVisibility(View.GONE);
        }else if( opus.getActivityStatus() == 0
                 || opus.getActivityStatus() == 1){
                imgActivity.setImageResource(R.drawable.ktv_opus_type_activity_left_flag);
                imgActivity.setVisibility(View.VISIBLE);
            }
        // For a snippet, this check runs after the activity check and overrides it. With an
        // inviter the flag is hidden; otherwise the part flag is shown.
        if(opus.getIsSnippet() == 1){
            if(invitePlayer != null && invitePlayer.getPlayerId() > 0){
                imgActivity.setVisibility(View.GONE);
            }else{
                imgActivity.setImageResource(R.drawable.ktv_opus_type_part_left_flag);
                imgActivity.setVisibility(View.VISIBLE);
            }
        }

        listenCountTv.setText(formatListenCount(listenNum));
        uploaderNicknameTv.setText(uploaderNickname);
        Resources res = mContext.getResources();
        Drawable sexDrawable;
        // Only 0 selects the female icon; every other value, such as 1 or 2, gets the male icon.
        if (sex == 0) {
            sexDrawable = res.getDrawable(R.drawable.ktv_female_icon);
        } else {
            sexDrawable = res.getDrawable(R.drawable.ktv_male_icon);
        }
        // setCompoundDrawables draws a drawable only inside its bounds, so they are set to the
        // drawable's minimum size first.
        sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
        uploaderNicknameTv.setCompoundDrawables(null, null, sexDrawable, null);
        String uploaderHeadUrl = uploader.getHeadImg();
        
        // Inviter layout. Width, height and margin are written on every bind because a reused row
        // may have been laid out for either branch.
        if(invitePlayer != null && invitePlayer.getPlayerId() > 0){
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) iv_uploader.getLayoutParams();
            lp1.width = avatarSize;
            lp1.height = avatarSize;
            iv_uploader.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_inviter.getLayoutParams();
            lp2.width = avatarSize;
            lp2.height = avatarSize;
            // The inviter avatar is pushed right by inviteLeftMargin, so it sits next to the
            // uploader avatar in the same RelativeLayout.
            lp2.leftMargin = inviteLeftMargin;
            iv_inviter.setLayoutParams(lp2);
            
            loadAvatar(iv_uploader, uploaderHeadUrl);
            loadAvatar(iv_inviter, invitePlayer.getHeadImg());

            int textColor = mContext.getResources().getColor(R.color.ktv_main_text_gray);
            listenCountTv.setTextColor(textColor);
            listenCountTv.setCompoundDrawablesWithIntrinsicBounds(
            		mContext.getResources().getDrawable(R.drawable.ktv_head_play_icon), null, null, null);
            uploaderNicknameTv.setTextColor(textColor);

            // Passing 0 removes the shadow backgrounds that the solo branch sets, because gray
            // text is drawn on a plain background here.
            ll_headShadow.setBackgroundResource(0);
            ll_footShadow.setBackgroundResource(0);
            uploaderHead.setVisibility(View.GONE);
            inviteHeadView.setVisibility(View.VISIBLE);
        }else{
            // Solo layout. The square default serves as both placeholder and error image for the
            // uploader head.
            uploaderHead.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
            uploaderHead.setErrorImageResId(R.drawable.icon_singer_image_default_square);
            uploaderHead.setImageUrl(ImageUrlUtils.getImageUrl(uploader.getHeadImg()), imageLoader);

            listenCountTv.setTextColor(Color.WHITE);
            listenCountTv.setCompoundDrawablesWithIntrinsicBounds(
            		mContext.getResources().getDrawable(R.drawable.ktv_head_play_icon), null, null, null);

            uploaderNicknameTv.setTextColor(Color.WHITE);

            ll_headShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_up);
            ll_footShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_down);
            uploaderHead.setVisibility(View.VISIBLE);
            inviteHeadView.setVisibility(View.GONE);
        }

        // Captured per bind, and a new listener replaces the old one, so a reused row always
        // reports the opus it currently shows.
        final long opusId = opus.getOpusId();
        View opusInfolayout = (View) viewHolder.getCachedView(R.id
                .opus_info_layout);
        opusInfolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onOpusClick(opusId, opusName);
                }
            }
        });
    }

    /**
     * Used for both avatars in the inviter layout. It turns on round drawing and sets the round
     * default before the request, so a missing or failing URL still shows a placeholder.
     */
    private void loadAvatar(NetworkImageView imageView, String url){
        imageView.setImageRound(true);
        
        imageView.setDefaultImageResId(R.drawable.icon_singer_image_default);
        imageView.setErrorImageResId(R.drawable.icon_singer_image_default);
        imageView.setImageUrl(ImageUrlUtils.getImageUrl(url), imageLoader);
    }
    
    private CharSequence formatListenCount(int listenNum) {
        // The threshold is 100,000,000. For example, 250,000,000 gives "2亿" because integer
        // division drops the remainder. 99,999,999 is shown in full as digits.
        if (listenNum >= 100 * 10000 * 100) {// 超过一亿播放显示 几亿
            return String.format("%d亿", (listenNum / (100 * 10000 * 100)));
        } else {
            return String.valueOf(listenNum);
        }
    }
    
    /**
     * Implemented by the screen that hosts the list. It receives the opus id of the clicked row
     * and the adapter's opus name.
     */
    public static interface OnOpusClickListener{
        public void onOpusClick(long opusId, String opusName);
    }
    
    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setClickListener(OnOpusClickListener callback){
        this.clickListener = callback;
    }
}
