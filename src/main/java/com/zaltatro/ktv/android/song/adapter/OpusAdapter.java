/*
 * Binds each HostOpus in a list to an opus card that shows its listen count, the uploader's
 * nickname with a gender icon, and a badge picked from the activity status and snippet flag. When
 * the opus has an inviter with a positive player id, the card shows two round avatars, one for the
 * uploader and one for the inviter, with gray text. Otherwise it shows the uploader's square cover
 * under white text and shadows. getViewIds lists every id that bindItemView later fetches from the
 * ViewHolderCache, and createItemView inflates the card layout. A tap on the info area sends the
 * opus id and the song name given at construction to the listener from setOpusClickListener. That
 * listener is read only when the tap happens, so it may be set after binding.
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

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.common.utils.NetworkUtils;


public class OpusAdapter extends GenericListAdapter<HostOpus>{
	
	/**
	 * Loader supplied by the caller and used for every avatar and cover request this adapter
	 * makes.
	 */
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = null;
	/**
	 * Side length in pixels of both avatars in the inviter layout; the constructor replaces the
	 * initial value with 65 dp converted to pixels.
	 */
	private int avatarSize = 75;
	/**
	 * Left margin in pixels applied to the inviter avatar; the constructor sets it from 50 dp.
	 */
	private int inviteLeftMargin = 60;
	
	/**
	 * Song name from the constructor; every card reports this same name on click, whichever opus
	 * it shows.
	 */
	private String opusName;
	private OnOpusClickListener clickListener = null;
	
	public OpusAdapter(Context context, String songName, com.zaltatro.common.volley.toolbox.ImageLoader mImageLoader) {
		super(context);
		this.imageLoader = mImageLoader;
		this.opusName = songName;
		avatarSize = NetworkUtils.dip2px(context, 65.0F);
		inviteLeftMargin = NetworkUtils.dip2px(context, 50.0F);
	}
	

	@Override
     public int[] getViewIds(int position) {
		return new int[]{R.id.opus_song_uploader_head,R.id.opus_song_listen_count,R.id.opus_song_uploader_nickname,
				R.id.opus_info_layout,
				R.id.ktv_opus_song_invite_head,R.id.opus_activity_flag,R.id.ktv_iv_uploader_head,R.id.ktv_iv_inviter_head,
				R.id.ll_head_shadow_layout,R.id.ll_foot_shadow_layout};
	}

	@Override
     public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_single_opus_item, null);
	}

	/**
	 * Fills the card for the opus at position. The uploader PlayerBase is read without a null
	 * check, so it must be present, while the inviter may be null.
	 */
	@Override
     public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		
		TextView listenCountTv = (TextView)vh.findView(R.id.opus_song_listen_count);
		TextView uploaderNicknameTv = (TextView)vh.findView(R.id.opus_song_uploader_nickname);
		NetWorkSquareImageView uploaderHead = (NetWorkSquareImageView)vh.findView(R.id.opus_song_uploader_head);
		View ll_headShadow = (View)vh.findView(R.id.ll_head_shadow_layout);
		View ll_footShadow = (View)vh.findView(R.id.ll_foot_shadow_layout);
		
		View inviteHeadView = (View)vh.findView(R.id.ktv_opus_song_invite_head);
		NetworkImageView iv_uploader = (NetworkImageView)vh.findView(R.id.ktv_iv_uploader_head);
		NetworkImageView iv_inviter = (NetworkImageView)vh.findView(R.id.ktv_iv_inviter_head);
		
		ImageView imgActivity = (ImageView)vh.findView(R.id.opus_activity_flag);
		
		final HostOpus opus = getItemAt(position);
		final int listenNum = opus.getListenNum();
		final String desc = opus.getOpusDesc();
		final PlayerBase uploader = opus.getPlayerBase();
		final String uploaderNickname = uploader.getNickname();
		final int sex = uploader.getSex();
		PlayerBase invitePlayer = opus.getInviterPlayer();
		
		// Status -1 hides the badge and 0 or 1 shows the activity badge; any other status leaves
		// the badge's image and visibility as they already were.
		if (opus.getActivityStatus() == -1) {
			imgActivity.setVisibility(View.GONE);
		} else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
			imgActivity.setImageResource(R.drawable.ktv_opus_activity_flag_1);
			imgActivity.setVisibility(View.VISIBLE);
		}
		
		// Runs after the status check, so it overrides it: a snippet with an inviter hides the
		// badge and a snippet without one shows the part-record icon. For example, status 1 with
		// isSnippet 1 and no inviter ends with the part-record icon.
		if (opus.getIsSnippet() == 1) {
			if (invitePlayer != null && invitePlayer.getPlayerId() > 0) {
				imgActivity.setVisibility(View.GONE);
			} else {
				imgActivity.setImageResource(R.drawable.ktv_part_record_left_icon2);
				imgActivity.setVisibility(View.VISIBLE);
			}
		}
		
		listenCountTv.setText(formatListenCount(listenNum));
		uploaderNicknameTv.setText(uploaderNickname);
		
		Drawable dra = null;
		Resources res = context.getResources();
		// Only sex 0 gets the female icon; 1 and any other value get the male icon.
		if(sex == 0) {
			dra = res.getDrawable(R.drawable.ktv_female_icon);
		} else {
			dra = res.getDrawable(R.drawable.ktv_male_icon);
		}
		
		// setCompoundDrawables draws within the drawable's own bounds, so they are set to its
		// minimum size first; without them the icon would have empty bounds and not appear.
		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
		uploaderNicknameTv.setCompoundDrawables(null, null, dra, null);
		
		final String uploaderHeadUrl = uploader.getHeadImg();
		
		// An inviter counts only when present with a player id above 0, the same test the snippet
		// badge uses.
		if(invitePlayer == null || invitePlayer.getPlayerId() <= 0) {
			uploaderHead.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
			uploaderHead.setErrorImageResId(R.drawable.icon_singer_image_default_square);
			
			uploaderHead.setImageUrl(ImageUrlUtils.getImageUrl(uploader.getHeadImg()), imageLoader);
			int color = Color.WHITE;
			listenCountTv.setTextColor(color);
			listenCountTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ktv_head_play_icon), null, null, null);
			
			uploaderNicknameTv.setTextColor(color);
			ll_headShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_up);
			ll_footShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_down);
			
			uploaderHead.setVisibility(View.VISIBLE);
			inviteHeadView.setVisibility(View.GONE);
		} else {
			
			// These casts need both avatar views to sit directly in a RelativeLayout; both get
			// avatarSize as width and height, and only the inviter gets the left margin.
			RelativeLayout.LayoutParams uploaderHeadParams = (RelativeLayout.LayoutParams)iv_uploader.getLayoutParams();
			uploaderHeadParams.width = avatarSize;
			uploaderHeadParams.height = avatarSize;
			iv_uploader.setLayoutParams(uploaderHeadParams);
			
			RelativeLayout.LayoutParams inviterParams= (RelativeLayout.LayoutParams)iv_inviter.getLayoutParams();
			inviterParams.width = avatarSize;
			inviterParams.height = avatarSize;
			inviterParams.leftMargin = inviteLeftMargin;
			iv_inviter.setLayoutParams(inviterParams);
			
			loadAvatar(iv_uploader, uploaderHeadUrl);
			loadAvatar(iv_inviter, invitePlayer.getHeadImg());
			
			int color = context.getResources().getColor(R.color.ktv_main_text_gray);
			listenCountTv.setTextColor(color);
			listenCountTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ktv_head_play_icon), null, null, null);
			
			uploaderNicknameTv.setTextColor(color);
			// Resource 0 clears the shadow backgrounds, so the gray text stands on the plain card.
			ll_headShadow.setBackgroundResource(0);
			ll_footShadow.setBackgroundResource(0);
			
			// Exactly one of the two head areas is visible; each branch sets both visibilities
			// explicitly.
			uploaderHead.setVisibility(View.GONE);
			inviteHeadView.setVisibility(View.VISIBLE);
		}
		
		
		// Captured as a final local so the handler reports this card's opus, while clickListener
		// itself is looked up only at tap time.
		final long opusId = opus.getOpusId();
		
		View opusInfoLayout = (View)vh.findView(R.id.opus_info_layout); 
		opusInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
               public void onClick(View v) {
				if(clickListener != null)
					clickListener.onOpusClick(opusId,opusName);
				
			}
		});
	}
	
	
	/**
	 * Used for both avatars in the inviter layout; round cropping and the default and error images
	 * are set before the load starts, so they apply to this request.
	 */
	private void  loadAvatar(NetworkImageView imageView, String imgUrl) {
		
		imageView.setImageRound(true);
		imageView.setDefaultImageResId(R.drawable.icon_singer_image_default);
		imageView.setErrorImageResId(R.drawable.icon_singer_image_default);
		
		imageView.setImageUrl(ImageUrlUtils.getImageUrl(imgUrl), imageLoader);
	}
	
	/**
	 * Values of 100,000,000 and up become the whole count of that unit followed by 亿, dropping the
	 * remainder: 250,000,000 gives "2亿", while 99,999,999 is shown in full as digits. The int
	 * range caps the result at "21亿".
	 */
	private CharSequence formatListenCount(int listenNum) {
		
		if(listenNum >= 100000000) {
			return String.format("%d亿", listenNum/100000000);
		} else {
			return String.valueOf(listenNum);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null makes taps do nothing.
	 */
	public void setOpusClickListener(OnOpusClickListener callback) {
		this.clickListener = callback;
	}
	
	/**
	 * Receives the tapped card's opus id and the song name passed to the adapter.
	 */
	public static interface OnOpusClickListener {
		public void onOpusClick(long opusId,String opusName);
	}


}
