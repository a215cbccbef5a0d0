/*
 * Shows a list of hosted song works (opus), each with its listen count, the description with
 * emoticons, and the uploader's nickname with a gender icon. Each row takes one of two layouts.
 * When the work has an inviter with a positive player id, it shows two rounded heads in gray
 * styling. Otherwise it shows one large head on a white-text, shadowed layout. Both branches set
 * the same attributes, so a row drops whatever look it had before. Clicks on the info area go to
 * an optional listener with the opus id and the name given to the constructor.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 作品列表adapter
 */
public class OpusAdapter extends BaseItemAdapter<HostOpus> {

	/**
	 * Shared loader used for every head image this adapter requests.
	 */
	private ImageLoader imageLoader = null;

	// 头像大小
	private int headSize = 75;

	// 邀请者的左边距
	private int inviterLeftMargin = 60;

	/**
	 * Optional. A null value makes clicks on the info area do nothing.
	 */
	private OnOpusClickListener clickListener = null;

	/**
	 * The same name is passed back with every click, whatever the row.
	 */
	private String opusName;

	public OpusAdapter(Context context, String name, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		this.opusName = name;
		headSize = NetworkUtils.dipToPx(context, 75.0F);
		inviterLeftMargin = NetworkUtils.dipToPx(context, 60.0F);
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[] { R.id.opus_song_uploader_head,
				R.id.opus_song_listen_count,
				R.id.opus_song_uploader_nickname,
				R.id.opus_song_desc,
				R.id.opus_info_layout,
				R.id.ktv_opus_song_invite_head,
				R.id.ktv_iv_uploader_head, R.id.ktv_iv_inviter_head, R.id.ll_head_shadow_layout, R.id.ll_foot_shadow_layout};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_single_opus_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView,
			ViewHolder viewHolder) {

		TextView listenCountTv = viewHolder
				.findView(R.id.opus_song_listen_count);
		TextView uploaderNicknameTv = viewHolder
				.findView(R.id.opus_song_uploader_nickname);
		TextView songDescTV = viewHolder
				.findView(R.id.opus_song_desc);
		NetWorkSquareImageView uploaderHead = viewHolder
				.findView(R.id.opus_song_uploader_head);

		View ll_headShadow = viewHolder.findView(R.id.ll_head_shadow_layout);
		View ll_footShadow = viewHolder.findView(R.id.ll_foot_shadow_layout);
		
		// 以下作为联合唱的处理
		View inviteHeadView = viewHolder
				.findView(R.id.ktv_opus_song_invite_head);
		NetworkImageView iv_uploader = viewHolder
				.findView(R.id.ktv_iv_uploader_head);
		NetworkImageView iv_inviter = viewHolder
				.findView(R.id.ktv_iv_inviter_head);

		final HostOpus opus = getItemAt(position);

		int listenNum = opus.getListenNum();
		String descr = opus.getOpusDesc();
		PlayerBase uploader = opus.getPlayerBase();
		String uploaderNickname = uploader.getNickname();
		int sex = uploader.getSex();

		// 取出邀请者的信息
		PlayerBase invitePlayer = opus.getInviterPlayer();

		// 表情解析
		SpannableString emoticonDesc = EmoticonHelper.buildEmoticonText(context, songDescTV,
				descr);

		listenCountTv.setText(formatListenCount(listenNum));
		// If setting the emoticon spans throws, the description is still shown as plain text.
		try {
			songDescTV.setText(emoticonDesc);
		} catch (Exception e) {
			songDescTV.setText(emoticonDesc.toString());
		}
		uploaderNicknameTv.setText(uploaderNickname);

		Resources res = context.getResources();

		Drawable sexDrawable;
		// A sex of 0 gives the female icon; any other value gives the male icon.
		if (sex == 0) {
			sexDrawable = res
					.getDrawable(R.drawable.ktv_female_icon);
		} else {
			sexDrawable = res.getDrawable(R.drawable.ktv_male_icon);
		}
		// 设置性别图标的边界
		sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable
				.getMinimumHeight());
		uploaderNicknameTv.setCompoundDrawables(null, null, sexDrawable, null);

		// 设置头像
		String uploaderHeadUrl = uploader.getHeadImg();

		// Duet case. It needs an inviter object whose player id is above 0; a null inviter or an
		// id of 0 falls through to the solo layout.
		if (invitePlayer != null && invitePlayer.getPlayerId() > 0) {

			// 设置上传者头像的大小
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iv_uploader
					.getLayoutParams();
			// Both heads get the same square size each bind. The inviter is shifted right by
			// inviterLeftMargin so it overlaps the uploader.
			rlp.width = headSize;
			rlp.height = headSize;
			iv_uploader.setLayoutParams(rlp);

			// 设置邀请者头像的大小 和Relative的左边距
			rlp = (RelativeLayout.LayoutParams) iv_inviter.getLayoutParams();
			rlp.width = headSize;
			rlp.height = headSize;
			rlp.leftMargin = inviterLeftMargin;
			iv_inviter.setLayoutParams(rlp);

			loadHeadImage(iv_uploader, uploaderHeadUrl);
			loadHeadImage(iv_inviter, invitePlayer.getHeadImg());
			
			// 收听量
			int gray_color = context.getResources().getColor(R.color.ktv_main_text_gray);
			listenCountTv.setTextColor(gray_color);
			// 图标
			listenCountTv.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.ktv_recommend_play_count_gray_drawable),
					null, null, null);
			
			// 昵称
			uploaderNicknameTv.setTextColor(gray_color);
			
			// A resource id of 0 removes the shadow backgrounds; the solo branch puts them back.
			ll_headShadow.setBackgroundResource(0);
			ll_footShadow.setBackgroundResource(0);
			
			uploaderHead.setVisibility(View.GONE);
			inviteHeadView.setVisibility(View.VISIBLE);
		} else {
			uploaderHead
					.setDefaultImageResId(R.drawable.ktv_circular_head_size_148);
			uploaderHead
					.setErrorImageResId(R.drawable.ktv_circular_head_size_148);
			uploaderHead.setImageUrl(
					ImageUrlUtils.getImageUrl(uploader.getHeadImg()),
					imageLoader);
			
			int white_color = Color.WHITE;
			listenCountTv.setTextColor(white_color);
			
			listenCountTv.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.ktv_recommend_play_count_drawable),
					null, null, null);
			
			uploaderNicknameTv.setTextColor(white_color);
			
			ll_headShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_up);
			ll_footShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_down);
			
			uploaderHead.setVisibility(View.VISIBLE);
			inviteHeadView.setVisibility(View.GONE);
		}
		
		// Copied into a final local so the click listener below reports this row's id.
		final long opusId = opus.getOpusId();

		View opusInfoLayout = viewHolder
				.findView(R.id.opus_info_layout);
		opusInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so a listener set after binding still
				// takes effect.
				if (clickListener != null) {
					clickListener.onOpusClick(opusId, opusName);
				}
			}

		});

	}

	/**
	 * 加载头像
	 */
	private void loadHeadImage(NetworkImageView imageView, String url) {
		// Gives the image a round shape, and the 96 head placeholder for loading and for errors,
		// before the request starts.
		imageView.setImageRound(true);
		imageView
				.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
		imageView
				.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
		imageView
				.setImageUrl(ImageUrlUtils.getImageUrl(url), imageLoader);
	}

	/**
	 * Counts of 100,000,000 or more become whole units of 亿 by integer division. For example,
	 * 250,000,000 gives "2亿" and 99,999,999 stays "99999999".
	 */
	private CharSequence formatListenCount(int listenNum) {
		if (listenNum >= 100000000)
			return String.format("%d亿", listenNum / 100000000);
		else {
			return String.valueOf(listenNum);
		}
	}

	public void setOnOpusClickListener(OnOpusClickListener callback) {
		this.clickListener = callback;
	}

	/**
	 * Callback for clicks on a work's info area. It receives the work's id and the adapter's name.
	 */
	public interface OnOpusClickListener {
		void onOpusClick(long opusId, String opusName);
	}

}
