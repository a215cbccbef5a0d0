/*
 * Binds song works (LBSOpus items carrying distance, praise users and an optional inviter) into
 * list rows, with a listType code fixed at construction that switches every row between three
 * layouts: type 1 shows description, hot count, distance and a top-praiser strip, type 2 a listen
 * count, type 3 a relative time only for works under a day old. addItems merges new pages while
 * skipping opus ids already held, and bindItemView reads one item, sets every child view and
 * attaches click listeners that forward to the PlayerSelectCallback given to setCallback. The
 * callback is read at click time and showDistance and showCrown at bind time, so their setters
 * take effect on the next click or bind.
 */
package com.zaltatro.ktv.android.recommend.lbs;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.DistanceUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LbsOpusAdapter extends BaseItemAdapter<LBSOpus> {

	private ImageLoader imageLoader = null;
	/**
	 * The dp defaults here are replaced in the constructor by pixel values from
	 * NetworkUtils.dpToPx, so after construction avatarSize and avatarMargin hold pixels; they are
	 * applied only to invite-mode rows in list type 1.
	 */
	private int avatarSize = 75;// 头像大小
	private int avatarMargin=60;//图像左边距
	/**
	 * Passed to TextView.setTextSize(float), which reads it as scaled pixels; applied only in list
	 * type 1.
	 */
	private float nameTextSize = 18;// 歌曲名字体大小
	private boolean showDistance = true;// 是否显示距离
	private boolean showCrown = false;// 是否显示王冠
	private PlayerSelectCallback callback = null;
	/**
	 * Row layout code: 1, 2 and 3 each have branches in bindItemView, and only type 1 gets crown
	 * icons, the consumer line and praise click listeners.
	 */
	private int listType=1;

	public LbsOpusAdapter(Context context, ImageLoader mImageLoader,int type) {
		super(context);
		this.imageLoader = mImageLoader;
		this.listType=type;
		avatarSize = NetworkUtils.dpToPx(context, 75);
		avatarMargin=NetworkUtils.dpToPx(context, 60);
	}

	/**
	 * The callback may stay null; each listener checks it when clicked, so it can be set or
	 * replaced after rows are already bound.
	 */
	public void setCallback(PlayerSelectCallback callback) {
		this.callback = callback;
	}

	@Override
	public void addItems(List<LBSOpus> datas) {

		// A null or empty page leaves the list untouched and skips notifyDataSetChanged.
		if (ListUtils.isEmpty(datas)) {
			return;
		}

		// On the first page items becomes a copy of datas; the dedupe loop below then finds every
		// id already present and adds nothing, so repeats inside this first page are kept.
		if (ListUtils.isEmpty(items)) {
			items = new ArrayList<LBSOpus>(datas);
		}

		// Existing items are indexed by opus id so each incoming item is checked with one map
		// lookup; for example existing ids {7, 9} and a page {9, 12} append only 12.
		Map<Long, LBSOpus> temp = new HashMap<Long, LBSOpus>();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			LBSOpus lbsOpus = items.get(i);
			temp.put(lbsOpus.getOpusId(), lbsOpus);
		}

		int addSize = datas.size();
		// temp is not updated as items are appended, so two entries sharing an id inside one later
		// page are both added.
		for (int i = 0; i < addSize; i++) {
			LBSOpus lbsOpus = datas.get(i);
			if (!temp.containsKey(lbsOpus.getOpusId())) {
				// 没找到，才添加（去重）
				items.add(lbsOpus);
			}
		}
		temp.clear();
		notifyDataSetChanged();
	}

	@Override
	public int[] getViewIds(int position) {
		// Lists every child view id that bindItemView fetches through vh.
		return new int[] { R.id.opus_song_uploader_head, R.id.opus_song_distance,R.id.ktv_lbs_gift,
				R.id.opus_song_uploader_nickname, R.id.opus_song_name, R.id.opus_song_desc,
				R.id.ktv_praise_layout, R.id.opus_praise_left, R.id.opus_praise_left_head,
				R.id.opus_praise_middle, R.id.opus_praise_middle_head, R.id.opus_praise_right,
				R.id.opus_praise_right_head, R.id.opus_info_layout,
				R.id.opus_song_time_or_count,R.id.ktv_opus_gift_consumer_info_1,
				R.id.ktv_lbs_consume_user_name,R.id.ktv_lbs_consume_info,
				R.id.ktv_lbs_opus_invite_head,R.id.ktv_iv_uploader_head,
				R.id.ktv_iv_inviter_head,R.id.ll_head_shadow_layout,
				R.id.ll_foot_shadow_layout,R.id.ktv_tv_opus_praise_wait,
				R.id.ktv_lbs_invite_image};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_lbs_opus_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder vh) {

		ImageView imgInvite=vh.findViewById(R.id.ktv_lbs_invite_image);
		TextView distanceTv = vh.findViewById(R.id.opus_song_distance);
		TextView timeOrCount = vh
				.findViewById(R.id.opus_song_time_or_count);
		TextView uploaderNicknameTv = vh
				.findViewById(R.id.opus_song_uploader_nickname);//上传者昵称
		
		//礼物图标
		ImageView imgGift = vh
				.findViewById(R.id.ktv_lbs_gift);
		TextView songNameTv = vh
				.findViewById(R.id.opus_song_name);//歌曲名(作品名)
		TextView songDescTV = vh
				.findViewById(R.id.opus_song_desc);//作品描述
		NetWorkSquareImageView uploaderHead = vh
				.findViewById(R.id.opus_song_uploader_head);//主播头像
		NetworkImageView leftHead = vh
				.findViewById(R.id.opus_praise_left_head);
		NetworkImageView middleHead = vh
				.findViewById(R.id.opus_praise_middle_head);
		NetworkImageView rightHead = vh
				.findViewById(R.id.opus_praise_right_head);
		
		View praise_layout = (View) vh
				.findViewById(R.id.ktv_praise_layout);
		View leftView = (View) vh
				.findViewById(R.id.opus_praise_left);
		View middleView = (View) vh
				.findViewById(R.id.opus_praise_middle);
		View rightView = (View) vh
				.findViewById(R.id.opus_praise_right);
		View consumeView = (View) vh
				.findViewById(R.id.ktv_opus_gift_consumer_info_1);
		TextView consumeName = (TextView) vh
				.findViewById(R.id.ktv_lbs_consume_user_name);
		TextView consumeInfo = (TextView) vh
				.findViewById(R.id.ktv_lbs_consume_info);
		//主播头部
		View inviteHeadView=(View) vh
				.findViewById(R.id.ktv_lbs_opus_invite_head);
		
		NetworkImageView iv_uploader=(NetworkImageView) vh
				.findViewById(R.id.ktv_iv_uploader_head);
		NetworkImageView iv_inviter=(NetworkImageView) vh
				.findViewById(R.id.ktv_iv_inviter_head);
		
		// Both invite-mode heads get rounding and fallback images on every bind, whether or not
		// the row ends up in invite mode.
		iv_uploader.setImageRound(true);
		iv_uploader.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
		iv_uploader.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
		
		iv_inviter.setImageRound(true);
		iv_inviter.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
		iv_inviter.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
		
		View ll_headShadow=(View) vh
				.findViewById(R.id.ll_head_shadow_layout);
		
		View ll_footShadow=(View) vh
				.findViewById(R.id.ll_foot_shadow_layout);
		
		TextView opusPraiseWait=(TextView) vh
				.findViewById(R.id.ktv_tv_opus_praise_wait);
		
		// Hidden first; only list type 1 with no praisers leaves it visible by the end of the
		// bind.
		opusPraiseWait.setVisibility(View.GONE);

		final LBSOpus opus = getItemAt(position);
		// Each item must carry a PlayerBase, since the uploader's nickname and sex are read from
		// it without a check.
		int distance = opus.getDistance();
		final String opusName = opus.getOpusName();
		String desc = opus.getOpusDesc();
		final PlayerBase uploader = opus.getPlayerBase();
		// 上传者
		String uploaderNickname = uploader.getNickname();
		int sex = uploader.getSex();
		List<PlayerBase> praiseUsers = opus.getPraisePlayer();
		int praiseUserSize = 0;
		if (praiseUsers != null) {
			praiseUserSize = praiseUsers.size();
		}
		//邀请人
		PlayerBase invitePlayer=opus.getInviterPlayer();

		// Description with emoticons built by EmoticonHelper; if setting the spannable throws, the
		// try below falls back to its plain string.
		SpannableString emoticonDesc = EmoticonHelper.buildEmoticonText(context,
				songDescTV, desc);
		distanceTv.setText(DistanceUtil.formatDistance(distance));
		songNameTv.setText(opusName);
		
		
		if(listType==1){
			songNameTv.setTextSize(nameTextSize);

			if (!showDistance) {
				distanceTv.setVisibility(View.GONE);
			}
			// Hides the distance when it is over 500000, in the units DistanceUtil takes, or when
			// showDistance is off.
			if(!showDistance||distance>500000){
				distanceTv.setVisibility(View.GONE);
			}else{
				distanceTv.setVisibility(View.VISIBLE);
			}
		}else if(listType==3){
			distanceTv.setVisibility(View.GONE);
		}
		try{
			songDescTV.setText(emoticonDesc);
		}catch (Exception e1){
			songDescTV.setText(emoticonDesc.toString());
		}

		// Type 2 shows the listen count with a play icon, gray when the row has an inviter; a
		// count of 0 or less hides the label.
		if(listType==2){
			songDescTV.setVisibility(View.GONE);
			imgInvite.setVisibility(View.GONE);
			praise_layout.setVisibility(View.GONE);
			if(opus.getListenNum()>0){
				timeOrCount.setVisibility(View.VISIBLE);
				timeOrCount.setText(String.valueOf(opus.getListenNum()));
				if(invitePlayer!=null&&invitePlayer.getPlayerId()>0){
					timeOrCount
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ktv_recommend_play_count_gray_drawable,
							0, 0, 0);
				}else{
					timeOrCount
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.ktv_recommend_play_count_drawable,
									0, 0, 0);
				}
			}else{
				timeOrCount.setVisibility(View.GONE);
			}
		}else if(listType==3){
			songDescTV.setVisibility(View.GONE);
			praise_layout.setVisibility(View.GONE);
			imgInvite.setVisibility(View.GONE);
			// 一天内发布的作品显示发布时间
			if(opus.getCreateTime()>0&&System.currentTimeMillis()-opus.getCreateTime()<86400000){
				timeOrCount.setVisibility(View.VISIBLE);
				timeOrCount.setText(TimeUtils.formatRelativeShort(opus.getCreateTime()));

				if(invitePlayer!=null&&invitePlayer.getPlayerId()>0){
					timeOrCount
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ktv_recommend_time_gray_drawable, 0,
							0, 0);
				}else{
					timeOrCount
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ktv_recommend_time_drawable, 0,
								0, 0);
				}
				
			}else{
				timeOrCount.setVisibility(View.GONE);
			}
		}else if(listType==1){
			songDescTV.setVisibility(View.VISIBLE);
			imgInvite.setVisibility(View.VISIBLE);
			praise_layout.setVisibility(View.VISIBLE);
			if(opus.getHotNum()>0){
				timeOrCount.setVisibility(View.VISIBLE);
				timeOrCount.setText(String.valueOf(opus.getHotNum()));
				if(invitePlayer!=null&&invitePlayer.getPlayerId()>0){
					timeOrCount
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ktv_recommend_hot_gray_drawable,
							0, 0, 0);
				}else{
					timeOrCount
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ktv_recommend_hot_drawable,
							0, 0, 0);
				}

				
			}else{
				timeOrCount.setVisibility(View.GONE);
			}
				
		}

		// Sex 0 gives the female icon, any other value the male one.
		int tagIcon = 0;
		if (sex == 0) {
			// 女性
			tagIcon = R.drawable.ktv_lbs_female_icon;
		} else {
			// 男性
			tagIcon = R.drawable.ktv_lbs_male_icon;
		}
		
		//礼物
		int giftTag=0;
		// With crowns on in type 1, positions 0 to 2 get a rank icon and keep the bare nickname;
		// every other row, and all rows in other modes, gets the 1-based position as prefix, so
		// position 4 shows "5.name".
		if(listType==1&&showCrown){
			if(position==0){
				giftTag=R.drawable.ktv_lbs_gift_heat_no_1;
			}else if(position==1){
				giftTag=R.drawable.ktv_lbs_gift_heat_no_2;
			}else if(position==2){
				giftTag=R.drawable.ktv_lbs_gift_heat_no_3;
			}else{
				uploaderNickname = String.valueOf(position + 1) + '.'
						+ uploaderNickname;
			}
		}else{
			uploaderNickname = String.valueOf(position + 1) + '.'
					+ uploaderNickname;
		}
		
		// A giftTag of 0 sets no image, clearing an icon a reused view may still show.
		imgGift.setImageResource(giftTag);

		uploaderNicknameTv.setText(uploaderNickname);
		uploaderNicknameTv
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, tagIcon, 0);

		String uploaderHeadUrl = uploader.getHeadImg();//上传者
		// A positive inviter id switches the row to invite mode: round uploader and inviter heads,
		// gray and black text, gray distance icon and no shadows; otherwise the single square
		// uploader head with white text and shadows is shown.
		if(invitePlayer!=null&&invitePlayer.getPlayerId()>0){
			//有邀请人：上传者头像+邀请人头像
			
			RelativeLayout.LayoutParams layoutParams=null;
			
			// Only type 1 resizes both heads to avatarSize pixels and shifts the inviter head
			// right by avatarMargin; other types keep the sizes from the layout file.
			if(listType==1){
				layoutParams=(RelativeLayout.LayoutParams) iv_uploader.getLayoutParams();
				layoutParams.width=avatarSize;
				layoutParams.height=avatarSize;
				iv_uploader.setLayoutParams(layoutParams);
				
				layoutParams=(RelativeLayout.LayoutParams) iv_inviter.getLayoutParams();
				layoutParams.width=avatarSize;
				layoutParams.height=avatarSize;
				
				layoutParams.leftMargin=avatarMargin;
				iv_inviter.setLayoutParams(layoutParams);
			}
			
			
			// Invite heads load the small-head URL through loadImage, whereas the normal head
			// below uses the full image URL.
			loadImage(iv_uploader, uploaderHeadUrl);
			loadImage(iv_inviter, invitePlayer.getHeadImg());
			
			// 文字颜色
			int colorGray = context.getResources().getColor(
					R.color.ktv_main_text_gray);
			
			int colorBlack=context.getResources().getColor(R.color.ktv_main_text_color);
			
			timeOrCount.setTextColor(colorGray);
			distanceTv.setTextColor(colorGray);
			uploaderNicknameTv.setTextColor(colorBlack);
			
			// 距离标签图标
			distanceTv
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ktv_recommend_distance_gray_drawable,
							0, 0, 0);
			//去掉上下阴影
			ll_headShadow.setBackgroundResource(0);
			ll_footShadow.setBackgroundResource(0);
			
			uploaderHead.setVisibility(View.GONE);
			inviteHeadView.setVisibility(View.VISIBLE);
			
		}else{
			//普通模式，展示主播头像
			uploaderHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_148);
			uploaderHead.setErrorImageResId(R.drawable.ktv_circular_head_size_148);

			uploaderHead.setImageUrl(ImageUrlUtils.getImageUrl(uploaderHeadUrl),
					imageLoader);
			// 文字颜色
			int colorWhite = Color.WHITE;
			timeOrCount.setTextColor(colorWhite);
			distanceTv.setTextColor(colorWhite);
			uploaderNicknameTv.setTextColor(colorWhite);
			// 距离标签图标
			distanceTv
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ktv_recommend_distance_drawable, 0, 0, 0);
			

			ll_headShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_up);
			ll_footShadow.setBackgroundResource(R.drawable.ktv_opus_item_head_shadow_down);
			
			uploaderHead.setVisibility(View.VISIBLE);
			inviteHeadView.setVisibility(View.GONE);
			
		}

		// The first three praisers fill the left, middle and right heads in order; slots past the
		// list size keep a null URL, so two praisers leave rightHeadUrl null.
		String leftHeadUrl = null;
		String middleHeadUrl = null;
		String rightHeadUrl = null;

		if (praiseUserSize > 0) {

			if (praiseUserSize >= 1) {
				leftHeadUrl = praiseUsers.get(0).getHeadImg();
			}
			if (praiseUserSize >= 2) {
				middleHeadUrl = praiseUsers.get(1).getHeadImg();
			}
			if (praiseUserSize >= 3) {
				rightHeadUrl = praiseUsers.get(2).getHeadImg();
			}
		}

		leftHead.setImageRound(true);
		middleHead.setImageRound(true);
		rightHead.setImageRound(true);

		leftHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
		middleHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
		rightHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);

		leftHead.setErrorImageResId(R.drawable.ktv_circular_head_size_62);
		middleHead.setErrorImageResId(R.drawable.ktv_circular_head_size_62);
		rightHead.setErrorImageResId(R.drawable.ktv_circular_head_size_62);

		leftHead.setImageUrl(ImageUrlUtils.getImageUrl(leftHeadUrl),
				imageLoader);
		middleHead.setImageUrl(ImageUrlUtils.getImageUrl(middleHeadUrl),
				imageLoader);
		rightHead.setImageUrl(ImageUrlUtils.getImageUrl(rightHeadUrl),
				imageLoader);

		// Type 1 shows only the first praiser, in the left slot, beside a consumer line with that
		// player's nickname, sex icon and the opus's consume info; with no praisers the strip
		// hides and the wait label shows instead.
		if(listType==1){
			if (praiseUserSize >= 1) {
				PlayerBase consumer = praiseUsers.get(0);
				praise_layout.setVisibility(View.VISIBLE);
				leftView.setVisibility(View.VISIBLE);
				consumeView.setVisibility(View.VISIBLE);
				middleView.setVisibility(View.GONE);
				rightView.setVisibility(View.GONE);

				consumeName.setText(consumer.getNickname());
				consumeInfo.setText(opus.getConsumeInfo());
				int consumeTag;
				if (consumer.getSex() == 0) {
					// 女性
					consumeTag = R.drawable.ktv_lbs_female_icon;
				} else {
					// 男性
					consumeTag = R.drawable.ktv_lbs_male_icon;
				}

				consumeName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						consumeTag, 0);
			} else {
				praise_layout.setVisibility(View.GONE);
				opusPraiseWait.setVisibility(View.VISIBLE);
			}

		}else{
			// Other types show one to three slots, marking unused ones INVISIBLE so the filled
			// ones keep their positions.
			consumeView.setVisibility(View.GONE);
			
			if(praiseUserSize>=3){
				praise_layout.setVisibility(View.VISIBLE);
				leftView.setVisibility(View.VISIBLE);
				middleView.setVisibility(View.VISIBLE);
				rightView.setVisibility(View.VISIBLE);
			}else if(praiseUserSize==2){
				praise_layout.setVisibility(View.VISIBLE);
				leftView.setVisibility(View.VISIBLE);
				middleView.setVisibility(View.VISIBLE);
				rightView.setVisibility(View.INVISIBLE);
			}else if(praiseUserSize==1){
				praise_layout.setVisibility(View.VISIBLE);
				leftView.setVisibility(View.VISIBLE);
				middleView.setVisibility(View.INVISIBLE);
				rightView.setVisibility(View.INVISIBLE);
			}else{
				praise_layout.setVisibility(View.GONE);
				opusPraiseWait.setVisibility(View.VISIBLE);
				leftView.setVisibility(View.VISIBLE);
				middleView.setVisibility(View.VISIBLE);
				rightView.setVisibility(View.VISIBLE);
			}
			
			
			// These run after the branches above, so in types 2 and 3 the description, praise
			// strip and wait label all end hidden whatever the praiser count.
			songDescTV.setVisibility(View.GONE);
			praise_layout.setVisibility(View.GONE);
			opusPraiseWait.setVisibility(View.GONE);
		}

		// Captured as finals so the listener reports this row's opus even though the click comes
		// after the bind.
		final long opusId = opus.getOpusId();
		View ll = vh.findViewById(R.id.opus_info_layout);
		// 给作品选中监听
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onUserSelectedWithName(opusId, opusName);
				}
			}
		});
		
		//给上传者监听
		imgInvite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// An uploader id of -1 counts as no player and the click does nothing.
				if(callback!=null&&uploader.getPlayerId()!=-1){
					callback.onPlayerSelected(uploader);
				}
			}
		});
		
		// Praise listeners are attached only in type 1; empty slots keep id -1, which
		// PraiseClickListener ignores, and the consumer line reuses the left praiser's id because
		// it describes that same player.
		if(listType==1){
			long leftPlayerId = -1;
			long middlePlayerId = -1;
			long rightPlayerId = -1;
			if (praiseUserSize > 0) {

				if (praiseUserSize >= 1) {
					leftPlayerId = praiseUsers.get(0).getPlayerId();
				}
				if (praiseUserSize >= 2) {
					middlePlayerId = praiseUsers.get(1).getPlayerId();
				}
				if (praiseUserSize >= 3) {
					rightPlayerId = praiseUsers.get(2).getPlayerId();
				}
			}

			leftView.setOnClickListener(new PraiseClickListener(leftPlayerId,listType));
			middleView.setOnClickListener(new PraiseClickListener(
					middlePlayerId,listType));
			rightView.setOnClickListener(new PraiseClickListener(rightPlayerId,listType));
			consumeView.setOnClickListener(new PraiseClickListener(leftPlayerId,listType));
		}
		
		
	}

	public void setShowDistance(boolean isShowDistance) {
		this.showDistance = isShowDistance;
	}

	public void setShowCrown(boolean isShowCrown) {
		this.showCrown = isShowCrown;
	}

	// 加载图片
	private void loadImage(NetworkImageView imageView, String imageUrl) {
		imageView.setImageUrl(ImageUrlUtils
				.getSmallHeadUrl(imageUrl), imageLoader);
	}

	/**
	 * Logs a statistics event picked by clickType and the clicked view id, then opens the stored
	 * player through the callback unless the id is -1.
	 */
	class PraiseClickListener implements OnClickListener {

		private long playerId = -1;
		private int clickType=1;

		public PraiseClickListener(long playerId,int type) {
			this.playerId = playerId;
			this.clickType=type;
		}

		@Override
		public void onClick(View v) {

			int viewId = v.getId();

			if(clickType==2){
				
				if (viewId == R.id.opus_praise_left) {
					KtvStatistics.onEvent(context,
							"ktv_click_lbs_recommend_gold");
				} else if (viewId == R.id.opus_praise_middle) {
					KtvStatistics.onEvent(context,
							"ktv_click_lbs_recommend_silver");
				} else if (viewId == R.id.opus_praise_right) {
					KtvStatistics.onEvent(context,
							"ktv_click_lbs_recommend_cu");
				}
				
			}else if(clickType==1){
				
				// In type 1 only the left slot logs an event; a click on the consumer line has a
				// different view id, so it logs nothing but still selects the player.
				if (viewId == R.id.opus_praise_left) {
					
					KtvStatistics.onEvent(context,
							"ktv_click_lbs_popular_viphead");
					
				}
				
			}

			if (callback != null && (playerId != -1)) {
				callback.onUserSelected(playerId);
			}
		}
	}

}
