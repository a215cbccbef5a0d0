/*
 * Fills a list with location-based opus items: it merges new pages without repeating an opus id,
 * and it binds each row's title, distance, time or listen count, badges, head images and click
 * handling. addItems appends only ids not already present, then tells the list to redraw.
 * createItemView inflates the row layout, and bindItemView looks up the same view ids that
 * getViewIds returns. bindItemView switches a row between a square uploader cover and a pair of
 * round heads, depending on whether the opus has an inviter. listType, set in the constructor,
 * chooses what the secondary line shows, and clicks are passed to the listener given through
 * setCallback.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.ktv.android.recommend.fragment.OpusClickListener;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LbsOpusAdapter extends GenericListAdapter<LBSOpus> {
	/**
	 * The image loader shared by every image view in the rows, both the square cover and the round
	 * heads loaded through loadImage.
	 */
	private ImageLoader imageLoader = null;
	private int headSize = 75;
	private int inviteHeadSize = 60;
	private OpusClickListener callback = null;
	/**
	 * Only the values 1 and 3 are handled in bindItemView. Any other value leaves the distance and
	 * time/count views as the inflated or recycled row last had them.
	 */
	private int listType = 4;
	
	/**
	 * Both head sizes are converted from dip to pixels for this context's screen. For example,
	 * 75dip becomes 150px on a screen whose density scales dip by 2.
	 */
	public LbsOpusAdapter(Context cxt, ImageLoader imageLoader, int listType) {
		super(cxt);
		this.imageLoader = imageLoader;
		this.listType = listType;
		headSize = NetworkUtils.dip2px(cxt, 75.0F);
		inviteHeadSize = NetworkUtils.dip2px(cxt, 60.0F);
	}
	
	public void setCallback(OpusClickListener callback) {
		this.callback = callback;
	}
	
	@Override
	public void addItems(List<LBSOpus> itemsAdd) {
		if(!ListUtils.isEmpty(itemsAdd)) {
			if(ListUtils.isEmpty(items)) {
				// When the current list is empty, the new items are copied as given, so repeated
				// ids within this first batch are kept.
				items = new ArrayList<LBSOpus>(itemsAdd);
			} else {
				// The map indexes the existing items by opus id so that each incoming item can be
				// checked without scanning the list.
				Map<Long, LBSOpus> temp = new HashMap<Long, LBSOpus>();
				int size = items.size();
				for(int i = 0; i < size; i++) {
					LBSOpus lbsOpus = items.get(i);
					temp.put(lbsOpus.getOpusId(), lbsOpus);
				}
				size = itemsAdd.size();
				for(int i = 0; i < size; i++) {
					LBSOpus lbsOpus = itemsAdd.get(i);
					// The first item with a given id wins, and order is kept. For example,
					// existing ids [5, 7] plus incoming [7, 9, 9] give [5, 7, 9]. Each id is added
					// to the map as it is appended, so a repeat later in the same batch is also
					// dropped.
					if(!temp.containsKey(lbsOpus.getOpusId())) {
						items.add(lbsOpus);
						temp.put(lbsOpus.getOpusId(), lbsOpus);
					}
				}
				temp.clear();
			}
			notifyDataSetChanged();
		}
	}
	

	@Override
	public int[] getViewIds(int position) {
		return new int[] { R.id.ktv_opus_song_uploader_head, 
				R.id.ktv_opus_song_name, R.id.ktv_opus_info_layout, 
				R.id.ktv_opus_song_time_or_count, R.id.ktv_opus_song_distance,
				R.id.ktv_lbs_opus_invite_head, R.id.ktv_opus_activity_flag,R.id.ktv_iv_uploader_head,
				R.id.ktv_iv_inviter_head,R.id.ktv_ll_head_shadow_layout,R.id.ktv_ll_foot_shadow_layout,
				R.id.ktv_opus_sss_icon
				};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_lbs_opus_item, null);
	}

	@Override
	public void bindItemView(int position, View v, ViewHolderCache holder) {
		TextView timeOrCount = (TextView) holder.findView(R.id.ktv_opus_song_time_or_count);
		TextView songNameTv = (TextView) holder.findView(R.id.ktv_opus_song_name);
		TextView distanceTv = (TextView) holder.findView(R.id.ktv_opus_song_distance);
		NetWorkSquareImageView uploaderHead = (NetWorkSquareImageView) holder.findView(R.id.ktv_opus_song_uploader_head);
        ImageView ktv_opus_sss_icon = (ImageView)holder.findView(R.id.ktv_opus_sss_icon);
		ImageView imgActivity = (ImageView) holder.findView(R.id.ktv_opus_activity_flag);
		View inviteHeadView = (View) holder.findView(R.id.ktv_lbs_opus_invite_head);
		NetworkImageView iv_uploader = (NetworkImageView)holder.findView(R.id.ktv_iv_uploader_head);
        NetworkImageView iv_inviter = (NetworkImageView)holder.findView(R.id.ktv_iv_inviter_head);
        // The round shape and placeholder images are set again on every bind, so a recycled row
        // always gets the same settings.
        iv_uploader.setImageRound(true);
        iv_uploader.setDefaultImageResId(R.drawable.icon_singer_image_default);
        iv_uploader.setErrorImageResId(R.drawable.icon_singer_image_default);
        iv_inviter.setImageRound(true);
        iv_inviter.setDefaultImageResId(R.drawable.icon_singer_image_default);
        iv_inviter.setErrorImageResId(R.drawable.icon_singer_image_default);
        
        View ll_headShadow = (View)holder.findView(R.id.ktv_ll_head_shadow_layout);
        View ll_footShadow = (View)holder.findView(R.id.ktv_ll_foot_shadow_layout);
		
		final LBSOpus opus = getItemAt(position);
		final String opusName = opus.getOpusName();
		int distance = opus.getDistance();
		
		
        //设置sss图标
        if (!TextUtils.isEmpty(opus.getScore())) {
            // parseScoreInfo takes a one-element array as an extra output, and it fills that slot
            // with a string that getScoreLevelByRank uses alongside the numeric score.
            String[] scoreResultStr =new String[1];
            float[] ScoreResult = ScoreHelper.parseScoreInfo(opus.getScore(), scoreResultStr);
            float score = ScoreResult[0];
            ScoreHelper.ScoreLevel level = ScoreHelper.getScoreLevelByRank(score,scoreResultStr[0]);
            if (level == ScoreHelper.ScoreLevel.SSS){
                ktv_opus_sss_icon.setVisibility(View.VISIBLE);
            }else {
                ktv_opus_sss_icon.setVisibility(View.GONE);
            }
        }else {
            ktv_opus_sss_icon.setVisibility(View.GONE);
        }
        
        
        
		PlayerBase uploader = opus.getPlayerBase();
		final String uploaderNickname = uploader.getNickname();
		opus.getPraisePlayer();
		PlayerBase invitePlayer = opus.getInviterPlayer();
		boolean isInviteOpus = invitePlayer != null && invitePlayer.getPlayerId() > 0 ;
		
		songNameTv.setText(opusName);
		distanceTv.setText(DistanceUtils.formatDistance(distance));
		
		// The flag checks run in order, and later checks override earlier ones. An activityStatus
		// of -1 hides the flag, 0 or 1 shows the activity flag, and any other value leaves the
		// flag as the recycled view had it.
		if(opus.getActivityStatus() == -1){
            imgActivity.setVisibility(View.GONE);
        }else{
            if(opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1){
                imgActivity.setImageResource(R.drawable.ktv_opus_activity_flag_1);
                imgActivity.setVisibility(View.VISIBLE);
            }
        }
		   
       	 // For a snippet, an inviter hides the flag and no inviter shows the snippet icon. Both
       	 // cases replace the activity result above.
       	 if(opus.getIsSnippet() == 1){ // 1是片段
              if(isInviteOpus){
                  imgActivity.setVisibility(View.GONE);
              }else{
                  imgActivity.setImageResource(R.drawable.ktv_part_record_left_icon2);
                  imgActivity.setVisibility(View.VISIBLE);
              }
               
           }
       
          // Checked last, so a type-3 opus shows the chorus flag even when it is also a snippet
          // with an inviter.
          if (opus.getOpusType() == 3) {
              imgActivity.setVisibility(View.VISIBLE);
              imgActivity.setImageResource(R.drawable.ktv_opus_chorus_flag_2);
          }
          
		if(listType == 1) {
			distanceTv.setVisibility(View.VISIBLE);
			// A listen count of zero or less hides the count line instead of showing "0".
			if(opus.getListenNum() > 0) {
				timeOrCount.setVisibility(View.VISIBLE);
				timeOrCount.setText(String.valueOf(opus.getListenNum()));
				
				if(isInviteOpus){//是合唱作品，就更换一下样式
					timeOrCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_head_play_icon, 0, 0, 0);
					timeOrCount.setTextColor(Color.GRAY);
				}else{
					timeOrCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_head_play_icon, 0, 0, 0);
					timeOrCount.setTextColor(Color.WHITE);
					
				}
				
			} else {
				timeOrCount.setVisibility(View.GONE);
			}
		} else if(listType == 3) {
			distanceTv.setVisibility(View.GONE);
			// A creation time is shown only when it is positive and less than 24*60*60*1000 =
			// 86,400,000 ms old. For example, an opus created two hours ago shows a short relative
			// time, while one created 25 hours ago hides the line.
			if(opus.getCreateTime() <= 0 || (System.currentTimeMillis() - opus.getCreateTime()) >= 24*60*60*1000) {
				timeOrCount.setVisibility(View.GONE);
			} else {
				timeOrCount.setVisibility(View.VISIBLE);
				timeOrCount.setText(TimeFormatter.formatRelativeShort(opus.getCreateTime()));
				if(isInviteOpus){//是合唱作品，就更换一下样式
					timeOrCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_recommend_time_gray_drawable, 0, 0, 0);
					timeOrCount.setTextColor(Color.GRAY);
				}else{
					timeOrCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_recommend_time_drawable, 0, 0, 0);
					timeOrCount.setTextColor(Color.WHITE);
				}
			}
		}
		
		String detailTitle = String.valueOf(position+1) + "." + uploaderNickname;
	
		String uploaderHeadUrl = uploader.getHeadImg();
		// The inviter case shows the round uploader and inviter heads instead of the square cover.
		// It turns the texts and icons gray and removes both shadow backgrounds; resource id 0
		// clears a background. The text colors set in the listType branches above are overwritten
		// here in both cases.
		if(isInviteOpus) {//合唱作品展示效果
			loadImage(iv_uploader, uploaderHeadUrl);
			loadImage(iv_inviter, invitePlayer.getHeadImg());
			timeOrCount.setTextColor(Color.GRAY);
			distanceTv.setTextColor(Color.GRAY);
			songNameTv.setTextColor(Color.GRAY);
			songNameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_lbs_opus_song_music_gray_icon, 0, 0, 0);//歌曲icon
			distanceTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_recommend_distance_gray_drawable, 0, 0, 0);//距离icon
			ll_headShadow.setBackgroundResource(0);//头部阴影部分
			ll_footShadow.setBackgroundResource(0);//歌曲名底下的阴影
			
			uploaderHead.setVisibility(View.GONE);
			inviteHeadView.setVisibility(View.VISIBLE);
		} else {
			// Every style the inviter branch changes is set back here, so a recycled row that last
			// showed an inviter opus looks right.
			uploaderHead.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
			uploaderHead.setErrorImageResId(R.drawable.icon_singer_image_default_square);
			uploaderHead.setImageUrl(ImageUrlUtils.getImageUrl(uploaderHeadUrl), imageLoader);
		    timeOrCount.setTextColor(Color.WHITE);
		    distanceTv.setTextColor(Color.WHITE);
		    songNameTv.setTextColor(Color.WHITE);
		    songNameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_lbs_song_music_icon, 0, 0, 0);//歌曲icon
		    distanceTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_recommend_distance_drawable, 0, 0, 0);//距离icon
		    ll_headShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_up);//头部阴影部分
            ll_footShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_down);//歌曲名底下的阴影
		    
			uploaderHead.setVisibility(View.VISIBLE);
			inviteHeadView.setVisibility(View.GONE);
		}
		// The click handler captures this row's opus, id and name. callback is read at click time,
		// so a listener set after binding is still used.
		final long opusId = opus.getOpusId();
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
				    // The chorus click statistic is recorded only for type-3 opuses, and only when
				    // a callback is set.
				    if(opus.getOpusType()==3){
	                    //合唱作品点击统计
	                    KtvStatistics.onEvent(context, "ktv_click_chorus_avplay", "7"); 
	                }
					callback.onResult(opusId, opusName);
				}
			}
		});
	}
	
    /**
     * Converts the raw head URL through ImageUrlUtils and loads it with the adapter's shared image
     * loader.
     */
    private void loadImage(NetworkImageView iv,String url){
        iv.setImageUrl(ImageUrlUtils.getImageUrl(url), imageLoader);
    }
}
