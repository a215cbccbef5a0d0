/*
 * Fills invite-opus list rows, each pairing the opus's player on the left with the inviter on the
 * right, plus the opus name, an emoticon-rendered description, a score-level badge, four counters
 * and a relative creation time. GenericListAdapter drives it: getViewIds names the child views to
 * cache, createItemView inflates a row, and bindItemView fills the cached views for one position.
 * setZoneHostPlayerId decides which side, if any, shows the host mark, and setOnItemClickListener
 * receives the opus id when a row's content area is tapped. Neither setter refreshes the list;
 * both only store their value.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.InviteOpusInfo;
import com.zaltatro.dto.sing.invite.InviteOpusItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

/**
 * 最新歌曲适配器
 */
public class ZoneInviteOpusAdapter extends GenericListAdapter<InviteOpusItem> {
	/**
	 * Shared by both avatar views to load head images.
	 */
	private ImageLoader imageLoader;
	/**
	 * Read when a row is tapped, not when it is bound, so a listener set after binding still gets
	 * taps from rows already shown.
	 */
	private OnInviteOpusClickListener clickListener;
	/**
	 * Passed to EmoticonHelper when the description text is built.
	 */
	private Context context11;
	
	/**
	 * Zero, the default, or any negative value turns host marks off, because bindItemView requires
	 * a value above 0.
	 */
	private int zoneHostPlayerId;
	
	/**
	 * Affects only rows bound after this call; rows already on screen keep their marks until they
	 * are rebound.
	 */
	public void setZoneHostPlayerId(int zoneHostPlayerId) {
		this.zoneHostPlayerId = zoneHostPlayerId;
	}

	public ZoneInviteOpusAdapter(Context context, ImageLoader kgImageLoader) {
		super(context);
		imageLoader = kgImageLoader;
		context11 = context;
	}

	/**
	 * Holds the same 19 ids that bindItemView passes to viewHolder.findView, and the list is the
	 * same for every position, so both places must change together.
	 */
	@Override
	public int[] getViewIds(int position) {
		return new int[] {
				R.id.ktv_inviter_head_img,
				R.id.ktv_auth_icon_fx,
				R.id.ktv_auth_icon_star,
				R.id.ktv_head_img,
				R.id.ktv_inviter_auth_icon_fx,
				R.id.ktv_inviter_auth_icon_star,
				R.id.ktv_invite_item_nickname,
				R.id.ktv_invite_item_inviter_nickname,
				R.id.ktv_opus_item_song_name,
				R.id.ktv_opus_item_summary_content_desc,
				R.id.play_count,
				R.id.praise_count,
				R.id.comment_count,
				R.id.gift_count,
				R.id.upload_time,
				R.id.ktv_whole_invite_content_layout,
				R.id.ktv_zone_host_mark_left,
				R.id.ktv_zone_host_mark_right,
				R.id.ktv_invite_opus_level,
		};
	}

	@Override
	public View createItemView(LayoutInflater mInflater, int position) {
		// A null parent means the root's layout_ attributes are not applied against the list.
		return mInflater.inflate(R.layout.ktv_newest_invite_song_item_layout, null);
	}

	@Override
	public void bindItemView(int position, View convertView,
			ViewHolderCache viewHolder) {
		final InviteOpusItem item = getItemAt(position);
		final InviteOpusInfo info = item != null ? item.getOpusInfo() : null;
		
		// Any missing piece (item, opus info, base info or either player) leaves the row unbound,
		// so a recycled view keeps what it showed before.
		if (viewHolder == null || item == null || info == null || info.getBaseInfo() == null
				|| info.getBaseInfo().getInviterPlayer() == null 
				|| info.getBaseInfo().getPlayer() == null) {
			return;
		}
		ImageView levelImage = (ImageView) viewHolder
				.findView(R.id.ktv_invite_opus_level);
		
		NetworkImageView headImgLeft = (NetworkImageView) viewHolder
				.findView(R.id.ktv_head_img);
		TextView nicknameLeft = (TextView) viewHolder
				.findView(R.id.ktv_invite_item_nickname);
		
		NetworkImageView headImgRight = (NetworkImageView) viewHolder
				.findView(R.id.ktv_inviter_head_img);
		TextView nicknameRight = (TextView) viewHolder
				.findView(R.id.ktv_invite_item_inviter_nickname);
		
		SkinCommonIconText songname = (SkinCommonIconText) viewHolder
				.findView(R.id.ktv_opus_item_song_name);
		TextView description = (TextView) viewHolder
				.findView(R.id.ktv_opus_item_summary_content_desc);
		TextView plays = (TextView) viewHolder.findView(R.id.play_count);
		TextView praises = (TextView) viewHolder.findView(R.id.praise_count);
		TextView comments = (TextView) viewHolder.findView(R.id.comment_count);
		TextView gifts = (TextView) viewHolder.findView(R.id.gift_count);
		
		TextView inviteDate = (TextView) viewHolder.findView(R.id.upload_time);
		
		View opusItemLayout = (View) viewHolder
				.findView(R.id.ktv_whole_invite_content_layout);

		View fxAuthIcon = (View) viewHolder
				.findView(R.id.ktv_auth_icon_fx);
		View starAuthIcon = (View) viewHolder
				.findView(R.id.ktv_auth_icon_star);
		
		View inviterFxAuthIcon = (View) viewHolder
				.findView(R.id.ktv_inviter_auth_icon_fx);
		View inviterStarAuthIcon = (View) viewHolder
				.findView(R.id.ktv_inviter_auth_icon_star);
		
		ImageView hostMarkLeft = (ImageView) viewHolder.findView(R.id.ktv_zone_host_mark_left);
		ImageView hostMarkRight = (ImageView) viewHolder.findView(R.id.ktv_zone_host_mark_right);
		
		// Both marks are hidden first because at most one is shown again below, and a recycled row
		// may still show one from its last position.
		hostMarkLeft.setVisibility(View.GONE);
		hostMarkRight.setVisibility(View.GONE);
		
		SpannableString emoticonDesc = EmoticonHelper.buildEmoticonText(context11, description, info.getBaseInfo().getDescr());
		songname.setText(info.getBaseInfo().getOpusName());
		// If setting the spanned text throws, the plain string form is shown instead, without
		// emoticon spans.
		try{
			description.setText(emoticonDesc);
		}catch(Exception e){
			description.setText(emoticonDesc.toString());
		}
		
		String score = info.getBaseInfo().getScore();
		// A null or empty score hides the badge; otherwise the number in numberPwards[0] and the
		// rank in pwards[0] together pick the small level drawable.
		if(TextUtils.isEmpty(score)){
			levelImage.setVisibility(View.GONE);
		}else{
			levelImage.setVisibility(View.VISIBLE);
			// parseScore writes the rank into pwards[0]
			String[] pwards = new String[1];
			float[] numberPwards = ScoreHelper.parseScoreInfo(score, pwards);
			levelImage.setImageResource(ScoreHelper.getSmallScoreLevelRes(numberPwards[0], pwards[0]));
		}
		// Each counter is shown as a plain decimal string.
		plays.setText(String.valueOf(info.getListenNum()));
		praises.setText(String.valueOf(info.getPraiseNum()));
		comments.setText(String.valueOf(info.getCommentNum()));
		gifts.setText(String.valueOf(info.getGiftNum()));
		inviteDate.setText(TimeFormatter.formatRelativeTime(info.getBaseInfo()
				.getCreateTime()));
		
		// Round shape, placeholder, error image and circle background are set on every bind; the
		// placeholder and the error image are the same drawable.
		headImgLeft.setImageRound(true);
		headImgLeft.setDefaultImageResId(R.drawable.icon_user_image_default);
		headImgLeft.setErrorImageResId(R.drawable.icon_user_image_default);
		headImgLeft.setBackgroundResource(R.drawable.ktv_headcircle_bg_big);
		final PlayerBase left = info.getBaseInfo().getPlayer();
		headImgLeft.setImageUrl(
				ImageUrlUtils.getImageUrl(left.getHeadImg()),
				imageLoader);
		// Sex 0 puts the female icon to the right of the nickname, and 1 puts the male icon there.
		if (left.getSex() == 0) {
			nicknameLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_female_icon, 0);
		} else if (left.getSex() == 1) {
			nicknameLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_male_icon, 0);
		}
		nicknameLeft.setText(left.getNickname());
		
		// The star check comes first, so a player who is a star and also passes the fx check shows
		// only the star icon; at most one of the two is ever visible.
		if(FeatureFlags.isStarSong(left.getIsStar())){
			starAuthIcon.setVisibility(View.VISIBLE);
			fxAuthIcon.setVisibility(View.GONE);
		}else{
			if(FeatureFlags.isFxWithIcon(left.getIsFx(), left.getShowFxIcon())){
				fxAuthIcon.setVisibility(View.VISIBLE);
				starAuthIcon.setVisibility(View.GONE);
			}else{
				starAuthIcon.setVisibility(View.GONE);
				fxAuthIcon.setVisibility(View.GONE);
			}
		}
		
		headImgRight.setImageRound(true);
		headImgRight.setDefaultImageResId(R.drawable.icon_user_image_default);
		headImgRight.setErrorImageResId(R.drawable.icon_user_image_default);
		headImgRight.setBackgroundResource(R.drawable.ktv_headcircle_bg_big);

		// The inviter side repeats the left side's steps with the inviter's data and the inviter's
		// own icon views.
		final PlayerBase right = info.getBaseInfo().getInviterPlayer();

		headImgRight.setImageUrl(
				ImageUrlUtils.getImageUrl(right.getHeadImg()), imageLoader);
		if (right.getSex() == 0) {
			nicknameRight.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_female_icon, 0);
		} else if (right.getSex() == 1) {
			nicknameRight.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_male_icon, 0);
		}
		nicknameRight.setText(right.getNickname());
		
		
		if(FeatureFlags.isStarSong(right.getIsStar())){
			inviterStarAuthIcon.setVisibility(View.VISIBLE);
			inviterFxAuthIcon.setVisibility(View.GONE);
		}else{
			if(FeatureFlags.isFxWithIcon(right.getIsFx(), right.getShowFxIcon())){
				inviterFxAuthIcon.setVisibility(View.VISIBLE);
				inviterStarAuthIcon.setVisibility(View.GONE);
			}else{
				inviterStarAuthIcon.setVisibility(View.GONE);
				inviterFxAuthIcon.setVisibility(View.GONE);
			}
		}
		
		// The left player is checked first, so a host id matching both players marks only the
		// left. With zoneHostPlayerId 42: left 42 shows the left mark; left 7 and right 42 show
		// the right mark; neither matching shows none.
		if(zoneHostPlayerId > 0 && zoneHostPlayerId == left.getPlayerId()){
			hostMarkLeft.setVisibility(View.VISIBLE);
		}else if(zoneHostPlayerId > 0 && zoneHostPlayerId == right.getPlayerId()){
			hostMarkRight.setVisibility(View.VISIBLE);
		}
		
		// A new listener replaces the one from the row's last binding, and it captures this row's
		// info, so a tap reports this opus's id.
		opusItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onInviteOpusClick(info.getBaseInfo().getOpusId());
				}
			}
		});
		
	}

	public interface OnInviteOpusClickListener {
		public void onInviteOpusClick(long opusId);
	}
	
	/**
	 * Replaces any earlier listener; passing null makes taps do nothing.
	 */
	public void setOnItemClickListener(OnInviteOpusClickListener onItemClickListener) {
		this.clickListener = onItemClickListener;
	}

}
