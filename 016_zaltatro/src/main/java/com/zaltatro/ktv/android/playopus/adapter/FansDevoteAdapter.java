/*
 * Shows a gift-sender ranking of FansDevote items by implementing the getViewIds, createItemView
 * and bindItemView hooks of BaseItemAdapter. An entry flagged as the user's own send is drawn in
 * compact form with only its avatar, nickname and total. Every other entry shows rank, badge,
 * avatar, top gift image and count. hasMySendGift is set by setItems and addItems and tells
 * bindItemView to count ranks from one position later. Avatar taps open the player's zone.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.GiftPlayer;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.List;

/**
 * 粉丝贡献榜
 */
public class FansDevoteAdapter extends BaseItemAdapter<FansDevote> {
	private ImageLoader imageLoader;
	/**
	 * Reset by setItems from the first element of each new list, so ranks shift by one only
	 * when that list is led by an own entry.
	 */
	private boolean hasMySendGift=false;
	public FansDevoteAdapter(Context context,ImageLoader mImageLoader) {
		super(context);
		imageLoader=mImageLoader;
	}
	
	@Override
	public void addItems(List<FansDevote> datas) {
		// Tests the first item already held before appending. This can set the flag but never
		// clears it.
		if(getCount()>0){
			if(getItemAt(0).isMySendGift()){
				hasMySendGift=true;
			}
		}
		super.addItems(datas);
	}
	
	@Override
	public void setItems(List<FansDevote> list) {
		// Cleared first so a new list without a leading own entry gets unshifted ranks.
		hasMySendGift=false;
		if(list!=null&&list.size()>0){
			if(list.get(0).isMySendGift()){
				hasMySendGift=true;
			}
		}
		super.setItems(list);
	}

	@Override
	public int[] getViewIds(int position) {
		// These are the ids bindItemView fetches through vh.findView. Both the own and the ranking
		// avatar are included.
		return new int[]{R.id.ktv_gift_index,R.id.ktv_playopus_vip_img,
				R.id.ktv_my_head_img,
				R.id.headimg,
				R.id.nickname,
				R.id.giftDesc,
				R.id.gift_image,
				R.id.gift_count,};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_playopus_gift_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder vh) {
		FansDevote fansDevote=getItemAt(position);
		if(fansDevote!=null){
			TextView index=(TextView)vh.findView(R.id.ktv_gift_index);
			ImageView vipImg=(ImageView)vh.findView(R.id.ktv_playopus_vip_img);
			NetworkImageView myHeadView=(NetworkImageView)vh.findView(R.id.ktv_my_head_img);
			NetworkImageView headView=(NetworkImageView)vh.findView(R.id.headimg);
			TextView nickname=(TextView)vh.findView(R.id.nickname);
			TextView giftDesc=(TextView)vh.findView(R.id.giftDesc);
			NetworkImageView giftImage=(NetworkImageView)vh.findView(R.id.gift_image);
			TextView giftCount=(TextView)vh.findView(R.id.gift_count);
			// Listeners are attached before the player is checked. DevoteClickListener therefore
			// tests the player itself when tapped.
			headView.setOnClickListener(new DevoteClickListener(fansDevote));
			myHeadView.setOnClickListener(new DevoteClickListener(fansDevote));
			
			// With an own entry at position 0, the entry at position 1 gets rankPosition 0 and
			// shows first place. Without one, rankPosition equals position.
			int rankPosition=position;
			if(hasMySendGift){
				rankPosition=position-1;			
			}
			
			GiftPlayer player=fansDevote.getPlayer();
			if(player!=null){
				nickname.setText(player.getNickname());
				// The own row hides rank, ranking avatar, badge, gift image and count, and shows
				// the separate own avatar. The else branch makes all of them visible again,
				// because a recycled row may have been an own row.
				if(fansDevote.isMySendGift()){
					myHeadView.setVisibility(View.VISIBLE);
					index.setVisibility(View.GONE);
					headView.setVisibility(View.GONE);
					vipImg.setVisibility(View.GONE);
					giftImage.setVisibility(View.GONE);
					giftCount.setVisibility(View.GONE);
					
					myHeadView.setImageRound(true);
					myHeadView.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
					myHeadView.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
					
					giftDesc.setText(fansDevote.getTotalPriceStr());
				}else{
					myHeadView.setVisibility(View.GONE);
					index.setVisibility(View.VISIBLE);
					headView.setVisibility(View.VISIBLE);
					vipImg.setVisibility(View.VISIBLE);
					giftImage.setVisibility(View.VISIBLE);
					giftCount.setVisibility(View.VISIBLE);
					
					headView.setImageRound(true);
					headView.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
					headView.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
					
					giftDesc.setText(fansDevote.getTotalPriceStr());
					index.setText((rankPosition+1)+"");	
					
					String countText=null;
					// Same scaling as in CommentGiftAdapter. For example, 250000 becomes 25 with
					// 万, and exactly 10000 is shown as is.
					if(fansDevote.getTopGiftNum()>100000000){
						countText=(fansDevote.getTopGiftNum()/100000000)+"亿";
					}else if(fansDevote.getTopGiftNum()>10000){
						countText=(fansDevote.getTopGiftNum()/10000)+"万";
					}else{
						countText=fansDevote.getTopGiftNum()+"";
					}
					giftCount.setText("×"+countText);
					giftImage.setDefaultImageResId(R.drawable.ktv_gift_default_icon_100);
					giftImage.setImageUrl(ImageUrlUtils.getImageUrl(fansDevote.getTopGiftImg()), imageLoader);
					
					// The top three replace the number with a rank background and badge. Other
					// ranks keep the number set above on a transparent background.
					if(rankPosition==0){//第一名
						index.setText("");
						index.setBackgroundResource(R.drawable.ktv_wealth_rank_1);
						vipImg.setImageResource(R.drawable.ktv_lbs_no_1);
					}else if(rankPosition==1){//第二名
						index.setText("");
						index.setBackgroundResource(R.drawable.ktv_wealth_rank_2);
						vipImg.setImageResource(R.drawable.ktv_lbs_no_2);
					}else if (rankPosition==2) {//第三名
						index.setText("");
						index.setBackgroundResource(R.drawable.ktv_wealth_rank_3);
						vipImg.setImageResource(R.drawable.ktv_lbs_no_3);
					}else{
						index.setBackgroundResource(R.drawable.ktv_transparent_img);
						vipImg.setImageResource(R.drawable.ktv_opus_devote_bg_nor);
					}
				}				
			}
		}
	}
	
	/**
	 * Holds the entry bound to the row so a tap opens that entry's player.
	 */
	private class DevoteClickListener implements View.OnClickListener{
		private FansDevote devote;
		
		public DevoteClickListener(FansDevote fansDevote){
			this.devote=fansDevote;
		}

		@Override
		public void onClick(View v) {
			if(devote!=null&&devote.getPlayer()!=null){
				// The player may be null; bindItemView attaches this listener
				// before checking the player.
				openZone(devote.getPlayer().getPlayerId());
			}
		}
		
	}
	
	/**
	 * Ids below 1 are ignored. Otherwise ZoneFragment starts with the player id and the
	 * new-instance flag set to true.
	 */
	private void openZone(int playerId){
		if(playerId>=1){
			Bundle args=new Bundle();
			args.putInt("zone_player_id", playerId);
			args.putBoolean("flag_new_instance", true);
			FragmentLauncher.startFragment(ZoneFragment.class, args);
		}
	}

}
