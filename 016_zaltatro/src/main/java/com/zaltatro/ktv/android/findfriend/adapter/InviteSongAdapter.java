/*
 * Binds each WholeInviteInfo in the adapter's list to one list row showing the opus name, emoticon
 * description, listen/praise/comment/gift counts, relative creation time, and two players with
 * round avatars, nicknames and sex icons. bindItemView fetches each child view by the ids that
 * getViewIds returns. Three of those ids (the two head layouts and the opus layout) are never read
 * here. Taps on the content area go to the OnItemClickListener with the opus id.
 */
package com.zaltatro.ktv.android.findfriend.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.WholeInviteInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.R;

public class InviteSongAdapter extends
		BaseItemAdapter<WholeInviteInfo> {
	/**
	 * Kept for building the emoticon text of the description.
	 */
	private Context context12;
	private ImageLoader imageLoader;
	/**
	 * Stays null until setOnItemClickListener is called, and clicks do nothing while it is null.
	 */
	private OnItemClickListener onItemClickListener;

	public InviteSongAdapter(Context context, ImageLoader kgImageLoader) {
		super(context);
		context12 = context;
		imageLoader = kgImageLoader;
	}

	@Override
	public int[] getViewIds(int position) {

		// Covers every view bindItemView fetches from the ViewHolder, plus three layout ids that
		// no code in this class reads.
		int[] ids = new int[] { R.id.sender_head_img,
				R.id.sender_nickname_text,
				R.id.receiver_head_img,
				R.id.receiver_nickname_text,
				R.id.invite_song_name,
				R.id.invite_song_desc,
				R.id.play_count,
				R.id.praise_count,
				R.id.comment_count,
				R.id.gift_count,
				R.id.invite_date,
				R.id.ktv_user_head_sender_layout,				
				R.id.ktv_user_head_receiver_layout,				
				R.id.opus_info_layout,
				R.id.ktv_whole_invite_content_layout,
		};

		return ids;

	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		// Inflating with a null parent means the layout root's layout_* attributes are not
		// applied.
		return inflater.inflate(R.layout.ktv_nearby_invite_song_item_layout, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
		final WholeInviteInfo inviteInfo = getItemAt(position);
		final PBOpusInfo opusInfo = inviteInfo.getOpusInfo();

		// Rows with incomplete data return without binding, and the view is hidden so a recycled
		// view shows none of the previous row's contents.
		if (inviteInfo == null || opusInfo == null
				|| opusInfo.getBaseInfo() == null
				|| opusInfo.getBaseInfo().getInviterPlayer() == null 
				|| opusInfo.getBaseInfo().getPlayer() == null) {
			convertView.setVisibility(View.INVISIBLE);
			return;
		}
		convertView.setVisibility(View.VISIBLE);

		NetworkImageView senderHeadImg = viewHolder.getView(R.id.sender_head_img);
		TextView senderName = viewHolder.getView(R.id.sender_nickname_text);
		NetworkImageView receiverHeadImg = viewHolder.getView(R.id.receiver_head_img);
		TextView receiverName = viewHolder.getView(R.id.receiver_nickname_text);
		TextView songName = viewHolder.getView(R.id.invite_song_name);
		TextView songDesc = viewHolder.getView(R.id.invite_song_desc);
		TextView playCount = viewHolder.getView(R.id.play_count);
		TextView praiseCount = viewHolder.getView(R.id.praise_count);
		TextView commentCount = viewHolder.getView(R.id.comment_count);
		TextView giftCount = viewHolder.getView(R.id.gift_count);
		TextView inviteDate = viewHolder.getView(R.id.invite_date);
		View contentLayout = viewHolder.getView(R.id.ktv_whole_invite_content_layout);

		// The description is converted to a SpannableString with emoticons before any text is set,
		// and the songDesc view is handed to the helper along with the raw description.
		SpannableString emoticonDesc;
		emoticonDesc = EmoticonHelper.buildEmoticonText(context12, songDesc,
				opusInfo.getBaseInfo().getDescr());

		songName.setText(opusInfo.getBaseInfo().getOpusName());

		// If setting the spanned text throws, the same text is set as a plain String, so the row
		// still shows the description without emoticons.
		try {
			songDesc.setText(emoticonDesc);
		} catch (Exception e) {
			songDesc.setText(emoticonDesc.toString());
		}

		// Counts are shown as plain decimal strings, e.g. 1234 becomes "1234" with no grouping or
		// abbreviation.
		playCount.setText(String.valueOf(opusInfo.getListenNum()));
		praiseCount.setText(String.valueOf(opusInfo.getPraiseNum()));
		commentCount.setText(String.valueOf(opusInfo.getCommentNum()));
		giftCount.setText(String.valueOf(opusInfo.getGiftNum()));
		inviteDate.setText(TimeUtils.formatRelative(opusInfo.getBaseInfo().getCreateTime()));

		// The same placeholder drawable is used while loading and on failure, so a missing avatar
		// always looks like the default head.
		senderHeadImg.setImageRound(true);
		senderHeadImg.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
		senderHeadImg.setErrorImageResId(R.drawable.ktv_zone_head_default_img);

		// The "sender" views show getPlayer(), while the "receiver" views further down show
		// getInviterPlayer().
		PlayerBase player = opusInfo.getBaseInfo().getPlayer();
		senderHeadImg.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()),
				imageLoader);

		// Sex values other than 0 or 1 show no icon.
		if (player.getSex() == 0) {
			senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_female_icon, 0);
		} else if (player.getSex() == 1) {
			senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_male_icon, 0);
		} else {
			// The icon is cleared explicitly so a recycled row does not keep the previous player's
			// icon.
			senderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		senderName.setText(player.getNickname());

		receiverHeadImg.setImageRound(true);
		receiverHeadImg
				.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
		receiverHeadImg
				.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
		PlayerBase inviter = opusInfo.getBaseInfo().getInviterPlayer();
		receiverHeadImg.setImageUrl(ImageUrlUtils.getImageUrl(inviter.getHeadImg()),
				imageLoader);
		// Same mapping as for the first player: 0 shows the female icon, 1 the male icon, and
		// anything else clears the icon.
		if (inviter.getSex() == 0) {
			receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_female_icon, 0);
		} else if (inviter.getSex() == 1) {
			receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ktv_male_icon, 0);
		} else {
			receiverName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		receiverName.setText(inviter.getNickname());

		// A new listener is set on every bind and captures this row's opusInfo, so a recycled view
		// reports the opus it currently shows. The field is read at click time, so a listener
		// registered after binding still receives clicks.
		contentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onOpusClick(opusInfo.getBaseInfo().getOpusId());
				}
			}
		});
	}

	public interface OnItemClickListener{
		void onOpusClick(long opusId);
	}
	/**
	 * No refresh is needed because bound rows read the field when clicked.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
