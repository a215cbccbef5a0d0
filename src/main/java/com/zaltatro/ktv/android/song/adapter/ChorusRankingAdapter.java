/*
 * Builds each row of the chorus ranking list from a ChorusRanking item: the rank, both singers'
 * avatars, genders and names, four counters, and an optional score level badge. getViewIds lists
 * the ids that bindItemView later fetches through the view holder cache, and createItemView
 * inflates the row layout. Every row's click passes the item's opus id and the one adapter-wide
 * opusName to the listener set through setOnOpusClickListener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;

/**
 * 合唱榜适配器
 * 
 */
public class ChorusRankingAdapter extends GenericListAdapter<ChorusRanking> {
	/**
	 * One loader, given at construction, serves both avatar requests in every row.
	 */
	private ImageLoader imageLoader = null;
	/**
	 * The same name goes to the listener for every row, whatever item was clicked.
	 */
	private String opusName;
	/**
	 * Read when a click happens, not when a row is bound, so a listener set after rows are shown
	 * still takes effect; while it is null, clicks do nothing.
	 */
	private OpusClickListener clickListener = null;

	public ChorusRankingAdapter(Context context, String opusName, ImageLoader imgLoader) {
		super(context);
		this.imageLoader = imgLoader;
		this.opusName = opusName;
	}

	@Override
	public int[] getViewIds(int position) {
		// Ids in groups: rank, the two singers' avatars, names and genders, the four counters,
		// then the level badge.
		return new int[] {
				// 编号
				R.id.ktv_song_ranking,
				// 上传人的信息
				R.id.ktv_head_img, R.id.ktv_chorus_head_img, R.id.ktv_song_author_name, R.id.ktv_song_author_sex, R.id.ktv_singer_name_tv,
				R.id.ktv_song_singer_sex,
				// 串欢统计
				R.id.ktv_song_item_listen, R.id.ktv_song_item_praise, R.id.ktv_song_item_comment,
				R.id.ktv_song_item_gift,
				// 串欢等级
				R.id.ktv_song_item_level };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_chorus_ranking_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, com.zaltatro.ktv.android.common.adapter.ViewHolderCache vh) {
		TextView txtRank = (TextView) vh.findView(R.id.ktv_song_ranking);
		NetworkImageView imgHead = (NetworkImageView) vh.findView(R.id.ktv_head_img);
		NetworkImageView imgChorusHead = (NetworkImageView) vh.findView(R.id.ktv_chorus_head_img);
		TextView txtName = (TextView) vh.findView(R.id.ktv_song_author_name);
		TextView chorusName = (TextView) vh.findView(R.id.ktv_singer_name_tv);
		ImageView imgGender = (ImageView) vh.findView(R.id.ktv_song_author_sex);
		ImageView imgChorusGender = (ImageView) vh.findView(R.id.ktv_song_singer_sex);
		TextView txtListen = (TextView) vh.findView(R.id.ktv_song_item_listen);
		TextView txtPraise = (TextView) vh.findView(R.id.ktv_song_item_praise);
		TextView txtComment = (TextView) vh.findView(R.id.ktv_song_item_comment);
		TextView txtGift = (TextView) vh.findView(R.id.ktv_song_item_gift);
		ImageView imgLevel = (ImageView) vh.findView(R.id.ktv_song_item_level);

		final ChorusRanking item = getItemAt(position);

		// Rank is 1-based. Positions 0 to 2 show a medal drawable with no text; for example,
		// position 5 shows "6" with no drawable. Each branch sets both text and drawable because a
		// reused row may still hold the other kind from its last item.
		int rank = position + 1;
		switch (rank) {
		case 1:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_first, 0, 0, 0);
			break;
		case 2:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_second, 0, 0, 0);
			break;
		case 3:
			txtRank.setText("");
			txtRank.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_achievement_honor_rank_third, 0, 0, 0);
			break;
		default:
			txtRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txtRank.setText(rank + "");
			break;
		}

		PlayerBase uploader = item.getPlayerBase();
		int sex = uploader.getSex();
		PlayerBase chorusPlayer = item.getChorusPlayer();
		int cSex = chorusPlayer.getSex();
		// Both avatars are drawn round and use the same placeholder while loading and on error.
		imgHead.setImageRound(true);
		imgHead.setDefaultImageResId(R.drawable.icon_user_image_default);
		imgHead.setErrorImageResId(R.drawable.icon_user_image_default);
		imgHead.setImageUrl(ImageUrlUtils.getImageUrl(uploader.getHeadImg()), imageLoader);

		imgChorusHead.setImageRound(true);
		imgChorusHead.setDefaultImageResId(R.drawable.icon_user_image_default);
		imgChorusHead.setErrorImageResId(R.drawable.icon_user_image_default);
		imgChorusHead.setImageUrl(ImageUrlUtils.getImageUrl(chorusPlayer.getHeadImg()), imageLoader);
		// Only the value 1 gives the male icon; any other value, including unknown ones, gives the
		// female icon.
		if (sex == 1) {
			imgGender.setImageResource(R.drawable.ktv_male_icon);
		} else {
			imgGender.setImageResource(R.drawable.ktv_female_icon);
		}

		if (cSex == 1) {
			imgChorusGender.setImageResource(R.drawable.ktv_male_icon);
		} else {
			imgChorusGender.setImageResource(R.drawable.ktv_female_icon);
		}
		txtName.setText(uploader.getNickname());
		chorusName.setText(chorusPlayer.getNickname());
		// Counts are shown as plain integers through string concatenation, with no formatting or
		// grouping.
		int listen = item.getListenNum();
		int praise = item.getPraiseNum();
		int gift = item.getGiftNum();
		int comment = item.getCommentNum();

		txtComment.setText(comment + "");
		txtPraise.setText(praise + "");
		txtGift.setText(gift + "");
		txtListen.setText(listen + "");

		// The badge is hidden when there is no score. Otherwise scoreRank is a one-slot array
		// handed to parseScoreInfo so it can fill in a second value. That slot and the first
		// element of the returned array together pick the small level drawable.
		if (TextUtils.isEmpty(item.getScore())) {
			imgLevel.setVisibility(View.GONE);
		} else {
			imgLevel.setVisibility(View.VISIBLE);
			String[] scoreRank = new String[1];
			imgLevel.setImageResource(ScoreHelper.getSmallScoreLevelRes(ScoreHelper.parseScoreInfo(item.getScore(), scoreRank)[0], scoreRank[0]));
		}

		// The id is captured as a final local so the listener keeps the item bound now. Binding
		// the row again replaces the listener, so a reused row never fires for its old item.
		final long opusId = item.getOpusId();
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onOpusClick(opusId, opusName);
				}
			}
		});
	}

	public interface OpusClickListener {

		void onOpusClick(long opusId, String opusName);

	}

	/**
	 * Holds a single listener; a later call replaces the earlier one, and null turns clicks off.
	 */
	public void setOnOpusClickListener(OpusClickListener callback) {
		this.clickListener = callback;
	}

}
