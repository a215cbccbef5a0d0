/*
 * Adapter for a list of referral opus entries: bindView fills each inflated row with a formatted
 * listen count, the opus name and emoticon description, the uploader's nickname with a sex icon
 * and head image, and up to three praiser heads loaded through the shared ImageLoader. Clicks go
 * to the OpusClickListener set through setCallback: the info area reports the opus id and name,
 * and each praiser slot reports that praiser's player id, with -1 marking an empty slot that
 * ignores clicks.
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
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.proto.sing.Rank;
import com.zaltatro.proto.sing.Scommon;

import java.util.List;

public class ReferralOpusAdapter extends BaseListAdapter<Rank.ReferralOpus> {

	private ImageLoader imageLoader = null;
	private OpusClickListener callback = null;

	public ReferralOpusAdapter(Context context,ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
	}
	
	public void setCallback(OpusClickListener callback) {
		this.callback = callback;
	}

	@Override
	public int[] getViewIds() {
		// Lists all thirteen ids that bindView fetches through vh.getView.
		return new int[] { R.id.opus_song_uploader_head, R.id.opus_song_listen_count, R.id.opus_song_uploader_nickname,
				R.id.opus_song_name, R.id.opus_song_desc, R.id.praise_layout, R.id.opus_praise_left, R.id.opus_praise_left_head,
				R.id.opus_praise_middle, R.id.opus_praise_middle_head, R.id.opus_praise_right, R.id.opus_praise_right_head,
				R.id.opus_info_layout };
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// Inflated with no parent, so the row is not attached here.
		return inflater.inflate(R.layout.ktv_recommend_opus_item, null);
	}

	@Override
	public void bindView(int position, View convertView, ViewHolder vh) {
		TextView listenCountTv = (TextView) vh.getView(R.id.opus_song_listen_count);
		TextView uploaderNicknameTv = (TextView) vh.getView(R.id.opus_song_uploader_nickname);
		TextView songNameTv = (TextView) vh.getView(R.id.opus_song_name);
		TextView songDescTV = (TextView) vh.getView(R.id.opus_song_desc);
		ImageView uploaderHead = (ImageView) vh.getView(R.id.opus_song_uploader_head);
		ImageView leftHead = (ImageView) vh.getView(R.id.opus_praise_left_head);
		ImageView middleHead = (ImageView) vh.getView(R.id.opus_praise_middle_head);
		ImageView rightHead = (ImageView) vh.getView(R.id.opus_praise_right_head);
		View praise_layout = (View)vh.getView(R.id.praise_layout);
		View leftView = (View)vh.getView(R.id.opus_praise_left);
		View middleView = (View)vh.getView(R.id.opus_praise_middle);
		View rightView = (View)vh.getView(R.id.opus_praise_right);

		Rank.ReferralOpus opus = getItemAt(position);
		
		int listenNum = opus.getListenNum();
		final String opusName = opus.getOpusName();
		final String descr = opus.getOpusDesc();
		Scommon.PlayerBase uploader = opus.getPlayerBase();
		String uploaderNickname = uploader.getNickname();
		int sex = uploader.getSex(); // 0 female;1 male
		List<Scommon.PlayerBase> praiseUsers = opus.getPlayerinfoList();
		// A null praiser list counts as zero, which hides the praise strip.
		int prsiseUserSize = praiseUsers == null ? 0 : praiseUsers.size();
		
		SpannableString emoticonDesc = EmoticonHelper.buildEmoticonText(context, songDescTV, descr);
				
		// Counts of one hundred million or more are abbreviated; smaller counts show in full.
		listenCountTv.setText(formatListenNum(listenNum)); 
		songNameTv.setText(opusName);
		songDescTV.setText(emoticonDesc);
		uploaderNicknameTv.setText(uploaderNickname);

		Resources res = context.getResources();
		Drawable sexDrawable;
		// Only 0 picks the female icon; every other value shows the male icon.
		if(sex == 0){
			sexDrawable = res.getDrawable(R.drawable.ktv_female_icon);
		} else {
			sexDrawable = res.getDrawable(R.drawable.ktv_male_icon);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
		uploaderNicknameTv.setCompoundDrawables(null, null, sexDrawable, null);
		String uploaderHeadUrl = uploader.getHeadImg();
		// The head path is expanded to a full URL, with the 148-size circular drawable as the
		// placeholder.
		imageLoader.displayImage(UrlUtils.toFullUrl(uploaderHeadUrl), uploaderHead, res.getDrawable(R.drawable.ktv_circular_head_size_148));

		 String uidOne = null;
        String uidTwo = null;
        String uidThree = null;
		// Takes head paths of the first three praisers in list order; slots without a praiser keep
		// null.
		if(prsiseUserSize>0){
			if(prsiseUserSize>=1){
				uidOne = praiseUsers.get(0).getHeadImg();
			}
			if(prsiseUserSize>=2){
				uidTwo = praiseUsers.get(1).getHeadImg();
			}
			if(prsiseUserSize>=3){
				uidThree = praiseUsers.get(2).getHeadImg();
			}
		}
		
		// Each slot is loaded on every bind with the 62-size circular resource as the placeholder,
		// including slots that the visibility step below hides.
		imageLoader.displayImage(UrlUtils.getThumb160Url(uidOne), leftHead, R.drawable.ktv_circular_head_size_62);
		imageLoader.displayImage(UrlUtils.getThumb160Url(uidTwo), middleHead, R.drawable.ktv_circular_head_size_62);
		imageLoader.displayImage(UrlUtils.getThumb160Url(uidThree), rightHead, R.drawable.ktv_circular_head_size_62); 
		// Three or more praisers show all slots; two or one make the unused slots INVISIBLE so the
		// filled ones keep their places, and none makes the whole strip GONE.
		if (prsiseUserSize >= 3) {
			praise_layout.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
		} else if (prsiseUserSize == 2) {
			praise_layout.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.INVISIBLE);
		} else if (prsiseUserSize == 1) {
			praise_layout.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.INVISIBLE);
			rightView.setVisibility(View.INVISIBLE);
		} else {
			praise_layout.setVisibility(View.GONE);
			leftView.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
		}
		
		// The id and name are captured per item, and the listener is replaced on every bind, so a
		// clicked row reports its current item.
		final long opusId = opus.getOpusId();
		((View) vh.getView(R.id.opus_info_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// callback is read at click time, so it may be set after rows are bound.
				if(callback!=null){
					callback.onOpusClick(opusId, opusName);
				}
			}
		});
		
		// -1 marks a slot with no praiser.
		long leftPid = -1L, middlePid = -1L, rightPid = -1L;
		if(prsiseUserSize>0){
			if(prsiseUserSize>=1){
				leftPid = praiseUsers.get(0).getPlayerId();
			}
			if(prsiseUserSize>=2){
				middlePid = praiseUsers.get(1).getPlayerId();
			}
			if(prsiseUserSize>=3){
				rightPid = praiseUsers.get(2).getPlayerId();
			}
		}
		leftView.setOnClickListener(new ReferralPraiseClickListener(leftPid));
		middleView.setOnClickListener(new ReferralPraiseClickListener(middlePid));
		rightView.setOnClickListener(new ReferralPraiseClickListener(rightPid));
	}
	
	class ReferralPraiseClickListener implements View.OnClickListener {
		/**
		 * -1 means no praiser occupies this slot; clicks are then ignored.
		 */
		long playerId = -1L;
		
		public ReferralPraiseClickListener(long pid){
			playerId = pid;
		}
		
		@Override
		public void onClick(View v) {
			if(callback != null && playerId != -1L){
				callback.onPlayerClick(playerId);
			}
		}
	}

	/**
	 * Uses integer division by one hundred million, so 250000000 gives "2亿" and 99999999 stays
	 * "99999999".
	 */
	private CharSequence formatListenNum(int listenNum) {
		return listenNum >= 100000000 ? String.format("%d亿", listenNum / 100000000) : String.valueOf(listenNum);
	}

}
