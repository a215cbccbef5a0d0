/*
 * Renders a ranked list of HostOpus entries, one row per entry, showing a rank, a round avatar, a
 * gender icon, a nickname, listen/praise/comment/gift counts, and invite and activity flags.
 * getViewIds names the child views that bindItemView later fetches through the ViewHolderCache,
 * and createItemView inflates the row layout those ids belong to. A row tap passes the row's opus
 * id and the adapter-wide opusName to the OpusClickCallback registered with setCallback. Taps
 * before any callback is set do nothing.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.R;

public class HostOpusAdapter extends GenericListAdapter<HostOpus>{
	
	private ImageLoader imageLoader = null;
	/**
	 * Stays null until setCallback is called. The click handler checks for null, so binding rows
	 * before a callback exists is allowed.
	 */
	private OpusClickCallback callback = null;
	/**
	 * The same name is given to every row's click, whichever opus is tapped. Only the opus id
	 * differs per row.
	 */
	private String opusName;
	public HostOpusAdapter(Context context, String opusName,ImageLoader mImageLoader) {
		super(context);
		this.imageLoader = mImageLoader;
		this.opusName = opusName;
	}

	@Override
	public int[] getViewIds(int position) {
		// bindItemView looks up each of these ids through vh.findView. An id it uses must stay in
		// this list and in the inflated layout.
		return new int[]{
			R.id.ktv_song_ranking,
			R.id.ktv_song_item_head_img,
		    R.id.ktv_song_author_name,
		    R.id.ktv_song_author_sex,
			R.id.ktv_song_item_listen,
			R.id.ktv_song_item_praise,
			R.id.ktv_song_item_comment,
			R.id.ktv_song_item_gift,
			R.id.ktv_song_invite_flag,
			R.id.ktv_song_activity_flag
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate( R.layout.ktv_single_song_detail_item1, null);
	} //end of createItemView

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		
		TextView txtRank = (TextView) vh.findView( R.id.ktv_song_ranking);
		
		NetworkImageView imgHead = (NetworkImageView) vh.findView( R.id.ktv_song_item_head_img);
		
		TextView txtName = (TextView) vh.findView( R.id.ktv_song_author_name);
		
		ImageView imgGender = (ImageView) vh.findView( R.id.ktv_song_author_sex);
		
		TextView txtListen = (TextView) vh.findView( R.id.ktv_song_item_listen);
	
		TextView txtPraise = (TextView) vh.findView( R.id.ktv_song_item_praise);

		TextView txtComment = (TextView) vh.findView( R.id.ktv_song_item_comment);

		TextView txtGift = (TextView) vh.findView( R.id.ktv_song_item_gift);
		
		ImageView imgInvite = (ImageView) vh.findView( R.id.ktv_song_invite_flag);
		
		ImageView imgActivity = (ImageView) vh.findView( R.id.ktv_song_activity_flag);
		
		HostOpus item = getItemAt(position);
		
		// Ranks are one-based, so list position 0 is rank 1 and gets the first-place medal
		// drawable instead of text.
		int rank = position+1;
		switch(rank){
		case 1:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ktv_achievement_honor_rank_first, 0, 0, 0);
			break;
		case 2:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ktv_achievement_honor_rank_second, 0, 0, 0);
			break;
		case 3:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ktv_achievement_honor_rank_third, 0, 0, 0);
			break;
		// A row view can be reused after showing a top-three medal, so this branch clears the left
		// drawable before setting the number. For example, position 4 shows "5" with no medal.
		default:
			txtRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txtRank.setText(rank+"");
			break;
			
		}
		
		PlayerBase pb = item.getPlayerBase();
		int sex = pb.getSex();

		PlayerBase invitePlayer = item.getInviterPlayer();
		
		
	
		imgHead.setImageRound(true);
		imgHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
		imgHead.setErrorImageResId(R.drawable.icon_singer_image_default);
		imgHead.setImageUrl(ImageUrlUtils.getImageUrl(pb.getHeadImg()), imageLoader);
		// Only sex value 1 picks the male icon. Every other value, including 0, falls through to
		// the female icon.
		if(sex==1)
		    imgGender.setImageResource( R.drawable.ktv_male_icon);
		else
			imgGender.setImageResource( R.drawable.ktv_female_icon);
		txtName.setText(pb.getNickname());
	

		int listen = item.getListenNum();
		int praise = item.getPraiseNum();
		int gift = item.getGiftNum();
		int comment = item.getCommentNum();
		
		txtComment.setText(comment+"");
		txtPraise.setText(praise+"");
		txtGift.setText(gift+"");
		txtListen.setText(listen+"");
		
		
		// Activity status -1 hides the activity flag. Status 4 shows the part-record icon only
		// when there is no inviter with a positive player id. Any other status shows the general
		// activity icon.
		if(item.getActivityStatus()==-1){
			imgActivity.setVisibility(View.GONE);
		}else{
			if(item.getActivityStatus()==4){
				if(invitePlayer!=null&&invitePlayer.getPlayerId()>0){
					imgActivity.setVisibility(View.GONE);
				}else{
					imgActivity.setImageResource(R.drawable.ktv_song_ranking_part_record_icon);
					imgActivity.setVisibility(View.VISIBLE);
				}
			}else{
				imgActivity.setImageResource(R.drawable.ktv_song_detail_activity_icon);
				imgActivity.setVisibility(View.VISIBLE);
			}
		}
		
		// The invite flag uses the same inviter test as the status-4 branch above. A status-4 row
		// with an inviter therefore shows the invite flag in place of the part-record icon.
		if(invitePlayer!=null&&invitePlayer.getPlayerId()>0){
			imgInvite.setVisibility(View.VISIBLE);
		}else{
			imgInvite.setVisibility(View.GONE);
		}
		
		// Captured as a final local so the listener reports the opus bound at this moment. Each
		// bind replaces the row's listener, so a reused row never reports its earlier item.
		final long opusId = item.getOpusId();
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback field is read when the tap happens, not at bind time. A callback
				// set after the rows were bound still receives taps.
				if(callback!=null){
					callback.onOpusClick(opusId,opusName);
				}
			}
		});
		
	} //end of bindItemView

	public void setCallback(OpusClickCallback callback) {
		this.callback = callback;
	}
	
	public interface OpusClickCallback{
		public void onOpusClick(long opusId, String opusName);
	}
	
}
