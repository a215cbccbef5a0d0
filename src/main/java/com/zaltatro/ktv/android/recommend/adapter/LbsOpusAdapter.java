/*
 * Adapter for a list of located opus entries. addItems merges new pages by opus id. bindView fills
 * each inflated row with a rounded distance, the opus name and emoticon description, the
 * uploader's nickname with a sex icon and head image, and up to three praiser heads. The viewType
 * given at construction decides whether the row shows a listen count (0) or a relative creation
 * time (any other value). Clicks go to the OpusClickListener set through setCallback: the info
 * area reports the opus id and name, and each praiser slot reports that praiser's player id.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.proto.sing.Rank;
import com.zaltatro.proto.sing.Scommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LbsOpusAdapter extends BaseListAdapter<Rank.LBSOpus> {

	private ImageLoader imageLoader = null;
	private OpusClickListener callback = null;
	/**
	 * 0 shows the listen count in the shared time-or-count view; any other value shows the
	 * creation time there instead.
	 */
	private int viewType = 0;
	
	public LbsOpusAdapter(Context context,ImageLoader imageLoader,int type) {
		super(context);
		this.imageLoader = imageLoader;
		this.viewType = type;
	}

	public void setCallback(OpusClickListener callback) {
		this.callback = callback;
	}

	@Override
	public void addItems(List<Rank.LBSOpus> datas) {
		// A null or empty page changes nothing and triggers no refresh.
		if(ListUtils.isEmpty(datas))return;
		// When the current list is empty, it becomes a copy of datas, so the merge below finds
		// every incoming id already present and adds nothing more.
		if(ListUtils.isEmpty(items)){
			items = new ArrayList<Rank.LBSOpus>(datas);
		}
		// skip opus already in the list
		Map<Long,Rank.LBSOpus> temp = new HashMap<Long,Rank.LBSOpus>();
		// Seeds the id map with the current items so incoming entries can be checked against them.
		int size = items.size();
		for(int i=0;i<size;i++){
			Rank.LBSOpus lbsOpus = items.get(i);
			temp.put(lbsOpus.getOpusId(), lbsOpus);
		}
		int addSize = datas.size();
		for(int i=0;i<addSize;i++){
			Rank.LBSOpus lbsOpus = datas.get(i);
			// Each accepted item also goes into the map, so a repeated id later in the same page
			// is dropped: existing ids {1,2} plus incoming {2,3,3} append a single 3, in arrival
			// order.
			if(!temp.containsKey(lbsOpus.getOpusId())){
				items.add(lbsOpus);
				temp.put(lbsOpus.getOpusId(), lbsOpus);
			}
		}
		temp.clear();
		// One refresh after the whole merge, made even when every incoming id was already present.
		notifyDataSetChanged();
	}

	@Override
	public int[] getViewIds() {
		// Lists all fourteen ids that bindView fetches through vh.getView.
		return new int[] { R.id.opus_song_uploader_head, R.id.opus_song_distance, R.id.opus_song_uploader_nickname,
				R.id.opus_song_name, R.id.opus_song_desc, R.id.praise_layout, R.id.opus_praise_left, R.id.opus_praise_left_head,
				R.id.opus_praise_middle, R.id.opus_praise_middle_head, R.id.opus_praise_right, R.id.opus_praise_right_head,
				R.id.opus_info_layout,R.id.opus_song_time_or_count };
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// Inflated with no parent, so the row is not attached here.
		return inflater.inflate(R.layout.ktv_lbs_opus_item, null);
	}

	@Override
	public void bindView(int position, View convertView, ViewHolder vh) {
		TextView distanceTv = (TextView) vh.getView(R.id.opus_song_distance);
		TextView timeOrCount = (TextView) vh.getView(R.id.opus_song_time_or_count);
		TextView uploaderNicknameTv = (TextView) vh.getView(R.id.opus_song_uploader_nickname);
		TextView songNameTv = (TextView) vh.getView(R.id.opus_song_name);
		TextView songDescTV = (TextView) vh.getView(R.id.opus_song_desc);
		ImageView uploaderHead = (ImageView) vh.getView(R.id.opus_song_uploader_head);
		NetworkImageView leftHead = (NetworkImageView)vh.getView(R.id.opus_praise_left_head);
		NetworkImageView middleHead = (NetworkImageView)vh.getView(R.id.opus_praise_middle_head);
		NetworkImageView rightHead = (NetworkImageView)vh.getView(R.id.opus_praise_right_head);
		View praise_layout = (View)vh.getView(R.id.praise_layout);
		View leftView = (View)vh.getView(R.id.opus_praise_left);
		View middleView = (View)vh.getView(R.id.opus_praise_middle);
		View rightView = (View)vh.getView(R.id.opus_praise_right);

		Rank.LBSOpus opus = getItemAt(position);
		
		int distance = opus.getDistance();
		final String opusName = opus.getOpusName();
		final String desc = opus.getOpusDesc();
		Scommon.PlayerBase uploader = opus.getPlayerBase();
		String uploaderNickname = uploader.getNickname();
		int sex = uploader.getSex(); // 0 female;1 male
		List<Scommon.PlayerBase> praiseUsers = opus.getPraisePlayerList();
		// A null praise list counts as zero praisers, which hides the praise strip below.
		int praiseUserSize = praiseUsers == null ? 0 : praiseUsers.size();
		
		SpannableString emoticonDesc = EmoticonHelper.buildEmoticonText(context, songDescTV, desc);
		
		// formatDistance rounds up to a coarse bucket, e.g. 120 becomes "200m内".
		distanceTv.setText(formatDistance(distance));
		songNameTv.setText(opusName);
		songDescTV.setText(emoticonDesc);
		uploaderNicknameTv.setText(uploaderNickname);
		
		// Both branches set visibility explicitly, so nothing carries over from an item bound
		// earlier to the same row view; a missing field hides the view.
		if(viewType == 0){
			if(opus.hasListenNum()){
				timeOrCount.setVisibility(View.VISIBLE);
				timeOrCount.setText(String.valueOf(opus.getListenNum()));
				// The icon goes on the left at its intrinsic size, replacing any icon from the
				// other mode.
				timeOrCount.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.ktv_recommend_play_count_drawable), null, null, null);
			} else {
				timeOrCount.setVisibility(View.GONE);
			}
		} else {
			if(opus.hasCreateTime()){
				timeOrCount.setVisibility(View.VISIBLE);
				timeOrCount.setText(TimeUtils.formatRelativeTime(opus.getCreateTime()));
				timeOrCount.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.ktv_recommend_time_drawable), null, null, null);
			} else {
				timeOrCount.setVisibility(View.GONE);
			}
			
		}
		

		Resources res = context.getResources();
		Drawable sexDrawable;
		// Only 0 picks the female icon; every other value, including unknown ones, shows the male
		// icon.
		if(sex == 0){
			sexDrawable = res.getDrawable(R.drawable.ktv_female_icon);
		} else {
			sexDrawable = res.getDrawable(R.drawable.ktv_male_icon);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
		// the icon has no size.
		sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
		uploaderNicknameTv.setCompoundDrawables(null, null, sexDrawable, null);
		String uploaderHeadUrl = uploader.getHeadImg();
		// The head path is expanded to a full URL, and the 148-size circular drawable is the
		// placeholder.
		imageLoader.displayImage(UrlUtils.toFullUrl(uploaderHeadUrl), uploaderHead, res.getDrawable(R.drawable.ktv_circular_head_size_148));

		 String uidOne = null;
        String uidTwo = null;
        String uidThree = null;
		// Takes head paths of the first three praisers in list order; slots without a praiser keep
		// null.
		if(praiseUserSize>0){
			if(praiseUserSize>=1){
				uidOne = praiseUsers.get(0).getHeadImg();
			}
			if(praiseUserSize>=2){
				uidTwo = praiseUsers.get(1).getHeadImg();
			}
			if(praiseUserSize>=3){
				uidThree = praiseUsers.get(2).getHeadImg();
			}
		}
		
		// Rounding and the default image are applied on every bind before the URLs are set, so
		// each slot shows the 62-size placeholder until its image loads.
		leftHead.setImageRound(true);
		middleHead.setImageRound(true);
		rightHead.setImageRound(true);
		leftHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
		middleHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
		rightHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
		leftHead.setImageUrl(UrlUtils.getThumb160Url(uidOne), imageLoader);
		middleHead.setImageUrl(UrlUtils.getThumb160Url(uidTwo), imageLoader);
		rightHead.setImageUrl(UrlUtils.getThumb160Url(uidThree), imageLoader);
		
		// With three or more praisers all slots show; with two or one the unused right or middle
		// slots are INVISIBLE, so they keep their space and the filled slots stay left-aligned.
		if (praiseUserSize >= 3) {
			praise_layout.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
		} else if (praiseUserSize == 2) {
			praise_layout.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.INVISIBLE);
		} else if (praiseUserSize == 1) {
			praise_layout.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.INVISIBLE);
			rightView.setVisibility(View.INVISIBLE);
		} else {
			// With no praisers the whole strip is GONE, so the children set VISIBLE here are not
			// shown.
			praise_layout.setVisibility(View.GONE);
			leftView.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
		}
		// The id and name are captured for this item; the listener is replaced on each bind, so a
		// clicked row reports its current item.
		final long opusId = opus.getOpusId();
		((View) vh.getView(R.id.opus_info_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// callback is read when the click happens, so setCallback may be called before or
				// after binding.
				if(callback!=null){
					callback.onOpusClick(opusId, opusName);
				}
			}
		});
		
		// -1 marks a slot with no praiser; its listener ignores clicks.
		long leftPid = -1L, middlePid = -1L, rightPid = -1L;
		if(praiseUserSize>0){
			if(praiseUserSize>=1){
				leftPid = praiseUsers.get(0).getPlayerId();
			}
			if(praiseUserSize>=2){
				middlePid = praiseUsers.get(1).getPlayerId();
			}
			if(praiseUserSize>=3){
				rightPid = praiseUsers.get(2).getPlayerId();
			}
		}
		leftView.setOnClickListener(new LbsPraiseClickListener(leftPid));
		middleView.setOnClickListener(new LbsPraiseClickListener(middlePid));
		rightView.setOnClickListener(new LbsPraiseClickListener(rightPid));
	}
	
	class LbsPraiseClickListener implements View.OnClickListener {
		/**
		 * -1 means no praiser occupies the slot.
		 */
		long playerId = -1L;
		
		public LbsPraiseClickListener(long playerId){
			this.playerId = playerId;
		}
		
		@Override
		public void onClick(View v) {
			if(callback != null && playerId != -1L){
				callback.onPlayerClick(playerId);
			}
		}
	}

	/**
	 * Rounds a distance (treated here as metres) up to a display bucket and adds the "m内" suffix;
	 * distances over 50000 give a fixed text instead.
	 */
	private static CharSequence formatDistance(int distance) {
		StringBuffer temp = new StringBuffer();
		if (distance < 0){
			// A negative distance shows as "0m内".
			temp.append(0);
		} else if (distance <= 50){
			// Anything from 0 to 50 shows as "50m内".
			temp.append(50);
		} else if (distance <= 900) {
			// Next hundred above the value, e.g. 120 → 200, and 900 → 1000, giving "1000m内".
			int i = (distance / 100 + 1) * 100;
			temp.append(i);
		} else if(distance <= 10000) {
			// Next whole thousand as "k", e.g. 901 → 1 ("1km内"), 9999 → 10, and 10000 → 11.
			int i = (distance / 1000 + 1);
			temp.append(i).append("k");
		}else if (distance <=50000){
			// Next ten thousand shown in k, e.g. 15000 → (1+1)*10 = 20 ("20km内"), and 50000 → 60.
			int i = (distance / 10000 + 1) * 10;
			temp.append(i).append("k");
		} else {
			// Returned as-is, without the "m内" suffix.
			return "百里之外";
		}
		return temp.append("m内");
	}

}
