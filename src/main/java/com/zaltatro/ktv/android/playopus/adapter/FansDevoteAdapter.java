/*
 * Lists fans ranked by their gift contribution. The first item may be the current user's own
 * sending record (isMySendGift). That row has its own avatar view, no rank and a skin-colour
 * background. When such a record is present, hasMySendGift shifts rank numbering back by one so
 * the first real entry still shows rank 1. Ranks 0 to 2 get medal images and later ranks show a
 * number. Gift counts are shortened with the 万 and 亿 units. Tapping either avatar opens the
 * player's zone page.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.gift.GiftPlayer;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.R;

import java.util.List;

// 粉丝贡献榜
public class FansDevoteAdapter extends GenericListAdapter<FansDevote> {

	private ImageLoader imageLoader;
	/**
	 * Once set to true it stays true for the adapter's life; nothing in this class sets it back to
	 * false.
	 */
	private boolean hasMySendGift = false;

	public FansDevoteAdapter(Context context,ImageLoader mImageLoader) {
		super(context);
		this.imageLoader = mImageLoader;
	}
	
	@Override
	public void addItems(List<FansDevote> datas) {
		// Inspects item 0 of the data already held, not the incoming batch. The user's own record
		// is only recognised at the head of the list.
		if (this.getCount() > 0 && this.getItemAt(0).isMySendGift()) {
			this.hasMySendGift = true;
		}
		super.addItems(datas);
	}
	
	@Override
	public void setItems(List<FansDevote> list) {
		// Only the first element of the new list is checked, so the user's own record must come
		// first to be recognised.
		if (list != null && list.size() > 0 && list.get(0).isMySendGift()) {
			this.hasMySendGift = true;
		}
		super.setItems(list);
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[] { 
				R.id.ktv_gift_index,
				R.id.ktv_gift_index_img,
				R.id.ktv_playopus_vip_img,
				R.id.ktv_my_head_img,
				R.id.headimg,
				R.id.nickname,
				R.id.giftDesc,
				R.id.gift_image,
				R.id.gift_count,
				R.id.ktv_playopus_bg_layout,
				R.id.line
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate( R.layout.ktv_playopus_gift_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		FansDevote fansDevote = getItemAt(position);
		if(fansDevote==null)
			return;
		TextView index = (TextView) vh.findView( R.id.ktv_gift_index);
		ImageView indexImg = (ImageView) vh.findView( R.id.ktv_gift_index_img);
		ImageViewCompat vipImg = (ImageViewCompat) vh.findView( R.id.ktv_playopus_vip_img);
		
		NetworkImageView myHeadView = (NetworkImageView) vh.findView( R.id.ktv_my_head_img);
		NetworkImageView headView = (NetworkImageView) vh.findView( R.id.headimg);
		
		
		
		TextView nickname = (TextView) vh.findView( R.id.nickname);
		TextView giftDesc = (TextView) vh.findView( R.id.giftDesc);
		
		NetworkImageView giftImage = (NetworkImageView) vh.findView( R.id.gift_image);
		TextView giftCount = (TextView) vh.findView( R.id.gift_count);
		View bgView = (View) vh.findView(R.id.ktv_playopus_bg_layout);
		View view = (View) vh.findView(R.id.line);
		
		myHeadView.setImageRound(true);
		headView.setImageRound(true);
		
		// A new listener is made on each bind, so taps on a reused row open the player bound most
		// recently.
		headView.setOnClickListener(new PlayerClickListener(fansDevote));
		myHeadView.setOnClickListener(new PlayerClickListener(fansDevote));

		// 需要兼容我的赠送记录
		int rankPosition = position;
		// With the user's own record at position 0, position 1 becomes rankPosition 0 and gets the
		// first medal. Without that record, position 0 is first.
		if (hasMySendGift) {
			rankPosition = rankPosition - 1;
		}
		
		GiftPlayer player = fansDevote.getPlayer();
		if(player!=null){
			nickname.setText(player.getNickname());
			// The user's own row hides the normal avatar, the medal, the VIP icon and the gift
			// image and count. It shows only the separate avatar and the price text, and clears
			// the rank text and background.
			if(fansDevote.isMySendGift()){
				myHeadView.setVisibility(View.VISIBLE);
				indexImg.setVisibility(View.GONE);
				index.setVisibility(View.VISIBLE);
				headView.setVisibility(View.GONE);
				vipImg.setVisibility(View.GONE);
				giftImage.setVisibility(View.GONE);
				giftCount.setVisibility(View.GONE);
				myHeadView.setDefaultImageResId(R.drawable.icon_singer_image_default);
				myHeadView.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
				giftDesc.setText(fansDevote.getTotalPriceStr());
				index.setBackgroundResource(0);
				index.setText("");
				// The background is a skin colour looked up by name, with a colour resource as the
				// fallback.
				bgView.setBackgroundColor(SkinManager.getInstance().getColor("skin_bold_line", R.color.skin_bold_line));
			}else{
				// The selector background is restored because a reused view may still carry the
				// own-record colour.
				bgView.setBackgroundResource(R.drawable.skin_list_selector);
				myHeadView.setVisibility(View.GONE);
				index.setVisibility(View.VISIBLE);
				headView.setVisibility(View.VISIBLE);
				vipImg.setVisibility(View.GONE);
				giftImage.setVisibility(View.VISIBLE);
				giftCount.setVisibility(View.VISIBLE);
				headView.setDefaultImageResId(R.drawable.icon_singer_image_default);
				headView.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
				giftDesc.setText(fansDevote.getTotalPriceStr());
				index.setText(""+(rankPosition+1));
				String giftCountStr = "";
				// The thresholds are strictly greater-than and use integer division. 250000000
				// gives "2亿", 15000 gives "1万", 100000000 gives "10000万", and 10000 stays "10000".
				if(fansDevote.getTopGiftNum() > 100000000){
					giftCountStr = (fansDevote.getTopGiftNum() / 100000000) + "亿";
				}else if(fansDevote.getTopGiftNum() > 10000){
					giftCountStr = (fansDevote.getTopGiftNum() / 10000) + "万";
				}else{
					giftCountStr = fansDevote.getTopGiftNum()+"";
				}
				giftCount.setText("X"+giftCountStr);
				giftImage.setDefaultImageResId(R.drawable.ktv_gift_default_icon_100);
				giftImage.setImageUrl(ImageUrlUtils.getImageUrl(fansDevote.getTopGiftImg()),imageLoader);
				// the top three ranks show a medal image instead of the number
				if (rankPosition == 0) {
					index.setText("");
					indexImg.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
					indexImg.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the number's space in the layout while the
					// medal is shown.
					index.setVisibility(View.INVISIBLE);
				} else if (rankPosition == 1) {
					index.setText("");
					indexImg.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
					indexImg.setVisibility(View.VISIBLE);
					index.setVisibility(View.INVISIBLE);
				} else if (rankPosition == 2) {
					index.setText("");
					indexImg.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
					indexImg.setVisibility(View.VISIBLE);
					index.setVisibility(View.INVISIBLE);
				} else {
					index.setVisibility(View.VISIBLE);
					indexImg.setVisibility(View.GONE);
					index.setBackgroundResource(R.drawable.ktv_transparent_img);
				}
			}
		}
	}
	
	/**
	 * Holds the item given at bind time and opens that item's player when tapped, if it has one.
	 */
	private class PlayerClickListener implements View.OnClickListener{

		private FansDevote fansDevote;

		public PlayerClickListener(FansDevote fansDevote) {
			this.fansDevote = fansDevote;
		}

		@Override
		public void onClick(View v) {
			if(fansDevote!=null && fansDevote.getPlayer()!=null){
				openZone(fansDevote.getPlayer().getPlayerId());
			}
		}
		
	}
	
	 /**
	  * Player ids below 1 are ignored. Valid ids open ZoneFragment as a new instance.
	  */
	 private void openZone(int playerId)
	    {
	        if (playerId < 1)
	        {
	            return;
	        }
	        Bundle args  = new Bundle();   
            args.putInt("zone_player_id", playerId);
	        args.putBoolean("flag_new_instance", true);
	        FragmentLauncher.startFragment(ZoneFragment.class, args);
	    } 
}
