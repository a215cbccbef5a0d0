/*
 * Binds one ranked player per row of an MVP list: a rank medal or number, nickname with sex icon,
 * star level and remainder, match count and win rate, and the avatar through HeadImageAuthHelper.
 * renderData takes a row's rank from its list position, so the data must already be in ranking
 * order. A row whose entry or player is null returns early and keeps whatever the reused view
 * showed before.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvp;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageAuthHelper;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.MatchGradeUtil;

public class MvpPlayerAdapter extends ItemListAdapter<RespPlayerMvp> {
	
	private ImageLoader imageLoader;
	/**
	 * A single span shared by every row; it shrinks the first two characters of the count and win
	 * rate texts to 11dp.
	 */
	private AbsoluteSizeSpan sizeSpan;
	private KtvBaseFragment fragment;
	
	public MvpPlayerAdapter(Context context,ImageLoader imageLoader, KtvBaseFragment fragment) {
		super(context);
		this.imageLoader = imageLoader;
		this.fragment = fragment;
		sizeSpan = new AbsoluteSizeSpan(11,true);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.ktv_mvp_rank_icon,R.id.ktv_mvp_rank_text, R.id.ktv_head_img, R.id.ktv_auth_icon_fx,R.id.ktv_auth_icon_star,
				R.id.ktv_nickname, R.id.ktv_judges_level, R.id.ktv_level_rating_bar,R.id.ktv_fields_num,R.id.ktv_winrate };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_mvp_player_list_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder vh) {
		final RespPlayerMvp mRespPlayerMvp = getItemT(position);
		if(mRespPlayerMvp == null){
			return;
		}
		PlayerBase playerBase =  mRespPlayerMvp.getPlayerBase();
		if(playerBase == null){
			return;
		}
		ImageView imgRankIcon = (ImageView) vh.getCachedView(R.id.ktv_mvp_rank_icon);
		TextView tvRankText = (TextView) vh.getCachedView(R.id.ktv_mvp_rank_text);
		TextView nickName = (TextView) vh.getCachedView(R.id.ktv_nickname);
		TextView winRate = (TextView) vh.getCachedView(R.id.ktv_winrate);
		TextView fieldsNum = (TextView) vh.getCachedView(R.id.ktv_fields_num);
		KtvRatingBar ratingBar = (KtvRatingBar)vh.getCachedView(R.id.ktv_level_rating_bar);
		
		// Sex 0 gives the female icon, and any other value gives the male icon.
		int sex = playerBase.getSex();
		nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				sex == 0 ? R.drawable.ktv_female_icon : R.drawable.ktv_male_icon, 0);
		nickName.setText(playerBase.getNickname());
		TextView grade = (TextView) vh.getCachedView(R.id.ktv_judges_level);
		int starNum = mRespPlayerMvp.getStarNum();
		// MatchGradeUtil splits the star count: getStarLevel feeds the grade text and
		// getStarRemainder sets the rating bar's star count.
		int level = MatchGradeUtil.getStarLevel(starNum);
		grade.setText(mContext.getString(R.string.ktv_judges_grade,level));
		
		ratingBar.setStarTotalCount(MatchGradeUtil.getStarRemainder(starNum));
		SpannableString sp1 = new SpannableString(mContext.getString(R.string.ktv_mvp_fields_num,mRespPlayerMvp.getPkNum()));
		// Only characters 0 to 2 get the smaller size, so the formatted string must be at least
		// two characters long, or setSpan throws.
		sp1.setSpan(sizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fieldsNum.setText(sp1);
		
		SpannableString sp2 = new SpannableString(mContext.getString(R.string.ktv_winrate,mRespPlayerMvp.getWinRate()));
		sp2.setSpan(sizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		winRate.setText(sp2);
		
		// A new helper is built on every bind and set with a 50dp head size converted to pixels,
		// the default head image, the player, and auth icons turned off.
		HeadImageAuthHelper headImgAuthUtil = new HeadImageAuthHelper(fragment, vh, imageLoader);
		headImgAuthUtil.setHeadSize(NetworkUtils.dip2px(mContext, 50.0F));
		headImgAuthUtil.setDefaultHeadImage(R.drawable.icon_singer_image_default, true);
		headImgAuthUtil.bindPlayer(playerBase, false);
		headImgAuthUtil.setAuthIconEnabled(false);
		headImgAuthUtil.setAuthIcons(R.drawable.ktv_auth_icon_fx_big, R.drawable.ktv_auth_icon_star_big);
		
		// The first three positions show a medal image and hide the number; the switch covers
		// exactly positions 0, 1 and 2.
		if(position < 3){
			imgRankIcon.setVisibility(View.VISIBLE);
			tvRankText.setVisibility(View.GONE);
			switch (position) {
			case 0:
				imgRankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
				break;
				
			case 1:
				imgRankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
				break;
				
			case 2:
				imgRankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
				break;

			default:
				break;
			}
		}else{
			// Later rows show the one-based rank; for example, position 3 shows 4.
			imgRankIcon.setVisibility(View.GONE);
			tvRankText.setVisibility(View.VISIBLE);
			tvRankText.setText(""+(position+1));
		}
	}
}
