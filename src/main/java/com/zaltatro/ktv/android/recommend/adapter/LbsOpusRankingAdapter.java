/*
 * Shows a location-based ranking of song works as a list. addItems merges each new page into the
 * item list without repeating a work ID, and bindItemView fills one row per position from an
 * LBSOpus. A row shows a rank number or crown image, a score badge, a type flag, the uploader's
 * head or both invite heads, a hot count and praise text. Row clicks go to the OpusClickListener
 * given to setCallback. The crown setting and the view type change how the rank and the hot count
 * are shown.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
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
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.recommend.fragment.OpusClickListener;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LBS榜单的作品适配器
 */
public class LbsOpusRankingAdapter extends GenericListAdapter<LBSOpus> {

	private ImageLoader imageLoader = null;
	private boolean enabled = true;
	// 是否显示皇冠
	private boolean showCrown = false;

	// 作品点击事件
	private OpusClickListener callback = null;

	/**
	 * Chosen in the constructor; bindItemView shows the hot-count row only when this is 1 or 4.
	 */
	private int viewType = 1;
	
	

	public LbsOpusRankingAdapter(Context _ctx, ImageLoader imgLoader, int type) {
		super(_ctx);
		this.imageLoader = imgLoader;
		viewType = type;
	}

	/**
	 * The listener is read when a click happens, not when a row is bound, so it can be set or
	 * replaced after rows exist; while it is null, clicks do nothing.
	 */
	public void setCallback(OpusClickListener callback) {
		this.callback = callback;
	}
	
	/**
	 * 添加作品列表，按作品ID去重
	 */
	@Override
	public void addItems(List<LBSOpus> datas){
		if(ListUtils.isEmpty(datas))
			return;
		// With no current items the batch is copied as it is, so it is not checked for repeated
		// IDs.
		if(ListUtils.isEmpty(items)){
			this.items = new ArrayList<LBSOpus>(datas);
		} else {
			// Only the IDs already held are indexed, so the new batch is checked against the old
			// items and not against itself: IDs repeated inside datas are all appended. Example:
			// items with IDs [5, 7] plus datas [7, 9] give [5, 7, 9].
			Map<Long, LBSOpus> temp = new HashMap<Long, LBSOpus>();
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LBSOpus lbsOpus = items.get(i);
				temp.put(lbsOpus.getOpusId(), lbsOpus);
			}
			
			int addSize = datas.size();
			for (int i = 0; i < addSize; i++) {
				LBSOpus lbsOpus = datas.get(i);
				if (!temp.containsKey(lbsOpus.getOpusId())) {
					this.items.add(lbsOpus);
				}
			}
			temp.clear();
		}
		
		notifyDataSetChanged();
	}
	/**
	 * Lists the child views that bindItemView looks up through the holder.
	 */
	@Override
	public int[] getViewIds(int position) {
		return new int[] { R.id.ktv_opus_song_uploader_head,
				R.id.ktv_lbs_gift_rank_img, R.id.ktv_lbs_gift,
				R.id.ktv_opus_song_uploader_nickname,
				R.id.ktv_opus_song_chorus_joiner_name, // 合唱参与者名字
				R.id.ktv_opus_song_name, R.id.ktv_praise_layout,
				R.id.ktv_opus_song_time_or_count, R.id.ktv_lbs_consume_user_name,
				R.id.ktv_lbs_opus_invite_head,
				R.id.ktv_opus_invite_flag, 
				R.id.ktv_opus_flag, R.id.ktv_iv_uploader_head,
				R.id.ktv_iv_inviter_head,
				R.id.ktv_ll_head_shadow_layout,
				R.id.ktv_opus_song_head,
				R.id.ktv_opus_song_info,
				R.id.ktv_tv_opus_praise_wait,
				R.id.ktv_opus_sss_flag 
		};
	}


	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(
				R.layout.ktv_lbs_opus_ranking_item, null);
	}


	@Override
	public void bindItemView(final int position, View convertView, ViewHolderCache holder) {
		SkinSecondaryIconText time_count_tv = (SkinSecondaryIconText) holder
				.findView(R.id.ktv_opus_song_time_or_count); // 时间或者喜欢数
		TextView uploader_nickname_tv = (TextView) holder
				.findView(R.id.ktv_opus_song_uploader_nickname); // 用户昵称
		TextView txtGift = (TextView) holder
				.findView(R.id.ktv_lbs_gift);
		ImageView imgGift = (ImageView) holder
				.findView(R.id.ktv_lbs_gift_rank_img);
		// LbsOpus Item显示需要
		TextView song_name_tv = (TextView) holder
				.findView(R.id.ktv_opus_song_name);
	
		NetWorkSquareImageView song_photo_iv = (NetWorkSquareImageView) holder
				.findView(R.id.ktv_opus_song_uploader_head);// 上传者头像
		View praise_layout = (View)holder
				.findView(R.id.ktv_praise_layout);
		final TextView consumeName = (TextView)holder
				.findView(R.id.ktv_lbs_consume_user_name);
		
		ImageView imgInvite = (ImageView)holder
				.findView(R.id.ktv_opus_invite_flag);
		ImageView imgFlag = (ImageView)holder.findView(
				R.id.ktv_opus_flag);
		ImageView imgScoreSSS = (ImageView)holder.findView(R.id.ktv_opus_sss_flag);
		
		//相遇作品头像显示
		View inviteHeadView = (View)holder.findView(R.id.ktv_lbs_opus_invite_head);
		NetworkImageView iv_uploader = (NetworkImageView) holder.findView(R.id.ktv_iv_uploader_head);
		NetworkImageView iv_inviter = (NetworkImageView) holder.findView(R.id.ktv_iv_inviter_head);
		// The two invite head views are made round and given the default singer image on every
		// bind, before the URLs are known.
		iv_uploader.setImageRound(true);
		iv_uploader.setDefaultImageResId(R.drawable.icon_singer_image_default);
		iv_uploader.setErrorImageResId(R.drawable.icon_singer_image_default);
		iv_inviter.setImageRound(true);
		iv_inviter.setDefaultImageResId(R.drawable.icon_singer_image_default);
		iv_inviter.setErrorImageResId(R.drawable.icon_singer_image_default);
		

		final LBSOpus lbsOpus = getItemAt(position);

		lbsOpus.getDistance();
		// 设置作品评分等级
		String score = lbsOpus.getScore();
		if (!TextUtils.isEmpty(score)){
			String[] pingfenids = new String[1];
			// parseScoreInfo writes an id into pingfenids[0] and returns numbers; the first of
			// these, with that id, decides the level.
			float seconds = ScoreHelper.parseScoreInfo(score, pingfenids)[0];
			ScoreHelper.ScoreLevel level  = ScoreHelper.getScoreLevelByRank(seconds, pingfenids[0]);
			// 显示SSS标签
			if (level == ScoreHelper.ScoreLevel.SSS){
				imgScoreSSS.setVisibility(View.VISIBLE);
			}else{
				imgScoreSSS.setVisibility(View.GONE);
			}
		}else{
			imgScoreSSS.setVisibility(View.GONE);
		}
		
		final String opusName = lbsOpus.getOpusName();
		lbsOpus.getOpusDesc();
		PlayerBase player = lbsOpus.getPlayerBase();
		final String uploaderNickname = player.getNickname();
		int sex = player.getSex();
		final long opusId = lbsOpus.getOpusId();
		List<PlayerBase> praiseUsers = lbsOpus.getPraisePlayer();
		int praiseUserSize = praiseUsers == null ? 0 : praiseUsers.size();
		PlayerBase inviter = lbsOpus.getInviterPlayer();
		// An invite work needs an inviter whose player ID is above zero; a null inviter or an ID
		// of 0 means a normal work.
		boolean isInviteOpus = inviter != null && inviter.getPlayerId() > 0;
		song_name_tv.setText(opusName);
		//设置标签
		if(lbsOpus.getActivityStatus() == -1){
			imgFlag.setVisibility(View.GONE);
		} else if(lbsOpus.getActivityStatus() == 0 || lbsOpus.getActivityStatus() == 1){
			imgFlag.setImageResource(R.drawable.ktv_opus_activity_flag);
			imgFlag.setVisibility(View.VISIBLE);
		}
		if(lbsOpus.getIsSnippet() == 1){
			// On an invite work the snippet icon is hidden, because the invite mark is shown in
			// its place.
			if(isInviteOpus){
				imgFlag.setVisibility(View.GONE);
			} else {
				imgFlag.setImageResource(R.drawable.ktv_part_record_left_icon1);
				imgFlag.setVisibility(View.VISIBLE);
			}
		}
		// 显示合唱参与者
		TextView joinerName = (TextView)holder.findView(R.id.ktv_opus_song_chorus_joiner_name);
		if (lbsOpus.getOpusType() == 3){
			// 显示合唱标签
			imgFlag.setVisibility(View.VISIBLE);
			imgFlag.setImageResource(R.drawable.ktv_opus_chorus_flag);
			
			// The joiner's sex is coded as 0 for female, and any other value shows the male icon.
			joinerName.setText("与 " + lbsOpus.getChorusPlayer().getNickname());
			joinerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
					lbsOpus.getChorusPlayer().getSex() == 0 ? R.drawable.ktv_female_icon
							: R.drawable.ktv_male_icon, 0);
			joinerName.setVisibility(View.VISIBLE);
		}else{
			joinerName.setVisibility(View.GONE);
		}
		// This also makes the praise layout visible, but the praise-user check further down sets
		// it again and has the final say.
		if(viewType == 1 || viewType == 4){
			praise_layout.setVisibility(View.VISIBLE);
			if(lbsOpus.getHotNum() > 0){
				time_count_tv.setVisibility(View.VISIBLE);
				time_count_tv.setText(String.valueOf(lbsOpus.getHotNum()));
				time_count_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_recommend_hot_drawable, 0, 0, 0);
				time_count_tv.updateSkin();
			} else {
				time_count_tv.setVisibility(View.GONE);
			}
		}
		
		int sexResId = R.drawable.ktv_female_icon;
		
		// Sex 0 picks the female icon; any other value picks the male icon.
		if (sex == 0) {
			sexResId = R.drawable.ktv_female_icon;
		} else {
			sexResId = R.drawable.ktv_male_icon;
		}
		
		// With crowns on, positions 0 to 2 show the first, second and third place images and hide
		// the number; later rows show position + 1. Example: position 3 shows "4".
		if (showCrown) {
			// 前三增加皇冠
			if (position == 0) {
				int giftNoResId = R.drawable.ktv_achievement_honor_rank_first;
				txtGift.setVisibility(View.GONE);
				imgGift.setImageResource(giftNoResId);
				imgGift.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				int giftNoResId = R.drawable.ktv_achievement_honor_rank_second;
				txtGift.setText("");
				txtGift.setVisibility(View.GONE);
				imgGift.setImageResource(giftNoResId);
				imgGift.setVisibility(View.VISIBLE);
			} else if (position == 2) {
				int giftNoResId = R.drawable.ktv_achievement_honor_rank_third;
				txtGift.setVisibility(View.GONE);
				imgGift.setImageResource(giftNoResId);
				imgGift.setVisibility(View.VISIBLE);
				txtGift.setText("");
			} else {
				txtGift.setVisibility(View.VISIBLE);
				imgGift.setVisibility(View.GONE);
				txtGift.setText((position + 1) + "");
			}
		} else {
			// 否则赋值
			txtGift.setText((position + 1) + "");
			imgGift.setVisibility(View.GONE);
			txtGift.setVisibility(View.VISIBLE);
		}
		
		uploader_nickname_tv.setText(uploaderNickname);
		uploader_nickname_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				sexResId, 0);
		// 显示头像
		String headUrl = player.getHeadImg();
		// An invite work hides the square uploader photo and shows the round uploader and inviter
		// heads together with the invite mark; a normal work does the reverse.
		if(isInviteOpus){
			// 邀唱作品（求相遇）
			loadHeadImage(iv_uploader, headUrl);
			loadHeadImage(iv_inviter, inviter.getHeadImg());
			song_photo_iv.setVisibility(View.GONE);
			inviteHeadView.setVisibility(View.VISIBLE);
			imgInvite.setVisibility(View.VISIBLE);
		} else {
			// 普通作品
			song_photo_iv
				.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
			song_photo_iv
				.setErrorImageResId(R.drawable.icon_singer_image_default_square);
			song_photo_iv.setImageUrl(ImageUrlUtils.getImageUrl(headUrl), imageLoader);
			song_photo_iv.setVisibility(View.VISIBLE);
			inviteHeadView.setVisibility(View.GONE);
			imgInvite.setVisibility(View.GONE);
		}
		//设置赞内容
		if (praiseUserSize >= 1) {
			praise_layout.setVisibility(View.VISIBLE);
			consumeName.setText(lbsOpus.getOpusDesc().trim());
		}else{
			praise_layout.setVisibility(View.GONE);
		}
		// A new listener is made on each bind so that it holds this row's work ID and name.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null){
					// 点击了合唱作品
					if (lbsOpus.getOpusType() == 3){
						// A chorus work logs the chorus play event before the callback is called.
						KtvStatistics.onEvent(context, "ktv_click_chorus_avplay",
								"7");
					}
					callback.onResult(opusId, opusName);
				}	
			}
		});
	}

	/**
	 * 是否显示皇冠
	 */
	public void setShowCrown(boolean isShowCrown) {
		this.showCrown = isShowCrown;
	}

	/**
	 * 加载头像
	 */
	private void loadHeadImage(NetworkImageView imageView, String headUrl){
		
		// The raw head URL is passed through ImageUrlUtils and then loaded with the shared
		// ImageLoader.
		imageView.setImageUrl(ImageUrlUtils.getImageUrl(headUrl), imageLoader);
	}
}
