/*
 * Binds each HostOpus to a ranked row of a leaderboard. The row's list position alone decides its
 * rank: the first three rows show medal images and later rows show the number. A row shows the
 * uploader's round avatar, nickname, gender icon, the listen, praise, comment and gift counts, an
 * optional score level icon, and an activity or part-record badge. It also shows an invite flag
 * when an inviter with a positive player id exists. Tapping the row reports the opus id and the
 * constructor's song name to the listener from setSongClickListener. Tapping the avatar opens
 * ZoneFragment for the uploader through FragmentLauncher.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;


public class SongDetailAdapter extends GenericListAdapter<HostOpus>{
	
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = null;
	
	/**
	 * Song name from the constructor, sent unchanged with every row tap.
	 */
	private String opusName;
	private OnSongDetailClickListener clickListener = null;
	
	public SongDetailAdapter(Context context, String songName, com.zaltatro.common.volley.toolbox.ImageLoader mImageLoader) {
		super(context);
		this.imageLoader = mImageLoader;
		this.opusName = songName;
	}
	

	@Override
     public int[] getViewIds(int position) {
		return new int[]{R.id.ktv_song_ranking,R.id.ktv_song_item_head_img,R.id.ktv_song_author_name,
				R.id.ktv_song_author_sex, R.id.ktv_song_item_listen, R.id.ktv_song_item_praise,
				R.id.ktv_song_item_comment, R.id.ktv_song_item_gift, R.id.ktv_song_invite_flag,
				R.id.ktv_song_activity_flag, R.id.ktv_song_item_level, R.id.ktv_song_rank_img};
	}

	@Override
     public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_single_song_detail_item, null);
	}

	@Override
     public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		
		TextView txtRank = (TextView)vh.findView(R.id.ktv_song_ranking);
		NetworkImageView imgHead = (NetworkImageView)vh.findView(R.id.ktv_song_item_head_img);
		TextView txtName = (TextView)vh.findView(R.id.ktv_song_author_name);
		ImageView imgGender = (ImageView)vh.findView(R.id.ktv_song_author_sex);
		TextView txtListen = (TextView)vh.findView(R.id.ktv_song_item_listen);
		TextView txtPraise = (TextView)vh.findView(R.id.ktv_song_item_praise);
		TextView txtComment = (TextView)vh.findView(R.id.ktv_song_item_comment);
		TextView txtGift = (TextView)vh.findView(R.id.ktv_song_item_gift);
		
		ImageView imgInvite = (ImageView)vh.findView(R.id.ktv_song_invite_flag);
		ImageView imgActivity = (ImageView)vh.findView(R.id.ktv_song_activity_flag);
		ImageView imgLevel = (ImageView)vh.findView(R.id.ktv_song_item_level);
		ImageView imgRank = (ImageView)vh.findView(R.id.ktv_song_rank_img);
		
		HostOpus item = getItemAt(position);
		// Rank is one-based and follows list order, so rows rank in whatever order the data holds.
		// For example, position 0 shows the first-place image and position 3 shows the text "4".
		int rank = position+1;
		switch (rank) {
		case 1:
			int first = R.drawable.ktv_achievement_honor_rank_first;
			txtRank.setVisibility(View.GONE);
			imgRank.setImageResource(first);
			imgRank.setVisibility(View.VISIBLE);
			break;
		case 2:
			int second = R.drawable.ktv_achievement_honor_rank_second;
			txtRank.setVisibility(View.GONE);
			imgRank.setImageResource(second);
			imgRank.setVisibility(View.VISIBLE);
			break;
		case 3:
			int third = R.drawable.ktv_achievement_honor_rank_third;
			txtRank.setVisibility(View.GONE);
			imgRank.setImageResource(third);
			imgRank.setVisibility(View.VISIBLE);
			break;
			
		// Ranks from 4 onward show the number as text and hide the medal image, the reverse of the
		// three cases above.
		default:
			txtRank.setVisibility(View.VISIBLE);
			imgRank.setVisibility(View.GONE);
			txtRank.setText(rank+"");
			break;
		}
		
		// The uploader must be non-null; it is final so the avatar tap handler can read its player
		// id later.
		final PlayerBase uploader = item.getPlayerBase();
		final String uploaderNickname = uploader.getNickname();
		final int sex = uploader.getSex();
		PlayerBase invitePlayer = item.getInviterPlayer();
		
		imgHead.setImageRound(true);
		imgHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
		imgHead.setErrorImageResId(R.drawable.icon_singer_image_default);
		
		imgHead.setImageUrl(ImageUrlUtils.getImageUrl(uploader.getHeadImg()), imageLoader);
		// Only sex 1 gets the male icon; 0 and any other value get the female icon.
		if (sex == 1) {
			imgGender.setImageResource(R.drawable.ktv_male_icon);
		} else {
			imgGender.setImageResource(R.drawable.ktv_female_icon);
		}
		txtName.setText(uploader.getNickname());
		int listen = item.getListenNum();
		int praise = item.getPraiseNum();
		int gift = item.getGiftNum();
		int comment = item.getCommentNum();
		// Counts are shown as plain integers with no shortening.
		txtComment.setText(""+comment);
		txtPraise.setText(""+praise);
		txtGift.setText(""+gift);
		txtListen.setText(""+listen);
		
		// levelStr is passed to parseScoreInfo as a one-element array. Its element is read back
		// afterwards and, together with the first returned value, picks the small level icon.
		if (TextUtils.isEmpty(item.getScore())) {
			imgLevel.setVisibility(View.GONE);
		} else {
			imgLevel.setVisibility(View.VISIBLE);
			String levelStr[] = new String[1];
			float[] levelInfo = ScoreHelper.parseScoreInfo(item.getScore(), levelStr);
			imgLevel.setImageResource(ScoreHelper.getSmallScoreLevelRes(levelInfo[0], levelStr[0]));
		}
		
		// Statuses other than 0 and 1 hide the flag.
		if (item.getActivityStatus() != 0 && item.getActivityStatus() != 1) {
			imgActivity.setVisibility(View.GONE);
		} else if (item.getActivityStatus() == 0 || item.getActivityStatus() == 1) {
			imgActivity.setImageResource(R.drawable.ktv_song_detail_activity_icon);
			imgActivity.setVisibility(View.VISIBLE);
		}
		
		// Runs after the status check and overrides it: a snippet with an inviter hides the badge,
		// and one without an inviter shows the part-record icon.
		if (item.getIsSnippet() == 1) {
			if (invitePlayer != null && invitePlayer.getPlayerId() > 0) {
				imgActivity.setVisibility(View.GONE);
			} else {
				imgActivity.setImageResource(R.drawable.ktv_song_ranking_part_record_icon);
				imgActivity.setVisibility(View.VISIBLE);
			}
		}
		
		// Same inviter test as the snippet check: a null inviter or a player id of 0 or less hides
		// the invite flag.
		if(invitePlayer == null || invitePlayer.getPlayerId() <= 0) {
			imgInvite.setVisibility(View.GONE);
		} else {
			imgInvite.setVisibility(View.VISIBLE);
		}
		
		
		final long opusId = item.getOpusId();
		
		// The whole row is tappable; the opus id captured above is the first argument, which the
		// listener interface names songId.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
               public void onClick(View v) {
				if(clickListener != null)
					clickListener.onSongClick(opusId,opusName);
				
			}
		});
		
		// The avatar has its own click listener, so taps on it open the uploader's zone instead of
		// firing the row callback.
		imgHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
               public void onClick(View v) {
				openZone(uploader.getPlayerId());
			}
		});
	}
	
	/**
	 * Starts ZoneFragment with the player id stored under the key "zone_player_id".
	 */
	private void  openZone(int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		FragmentLauncher.startFragment(ZoneFragment.class, bundle);
	}
	
	
	public void setSongClickListener(OnSongDetailClickListener callback) {
		this.clickListener = callback;
	}
	
	/**
	 * Called with the tapped row's opus id and the adapter's song name.
	 */
	public static interface OnSongDetailClickListener {
		public void onSongClick(long songId,String songName);
	}


}
