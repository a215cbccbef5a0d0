/*
 * Renders one row of the monthly MVP history from a RespPlayerMvp. It shows the nickname with a
 * sex icon, a judges grade and star bar from the star count, and the PK count and win rate with
 * their first two characters in small text. The head image is shown through HeadImageAuthHelper.
 * renderData binds each row, while getFindViewByIDs and getLayout supply the cached views and the
 * inflated layout. The first three positions get a medal image and a tinted ring behind the head;
 * later positions get a rank number and no ring.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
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

public class MonthMvpAdapter extends ItemListAdapter<RespPlayerMvp> {

	private ImageLoader imageLoader;
	private KtvBaseFragment fragment;
	/**
	 * One 11dp span, built once and applied to the leading characters of both counters in every
	 * row.
	 */
	private AbsoluteSizeSpan smallTextSpan;
	
	public MonthMvpAdapter(Context c,ImageLoader imageLoader,KtvBaseFragment fragment) {
		super(c);
		this.imageLoader = imageLoader;
		this.fragment = fragment;
		smallTextSpan = new AbsoluteSizeSpan(11, true);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Every id that renderData reads through getCachedView is here. The head and auth icon ids
		// travel with vh into HeadImageAuthHelper.
		return new int[]{
				R.id.ktv_mvp_rank_icon,//mvp头像左边排名标示
				R.id.ktv_mvp_rank_text, //mvp头像左边排文字标示
				R.id.ktv_head_img, //用户头像
				R.id.ktv_auth_icon_fx,
				R.id.ktv_auth_icon_star,//歌星标示
				R.id.ktv_nickname,//用户名
				R.id.ktv_judges_level,
				R.id.ktv_level_rating_bar,//等级标示
				R.id.ktv_fields_num,
				R.id.ktv_winrate,
				
				
				
				};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_mvp_history_month_list_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder vh) {
		
		RespPlayerMvp mRespPlayerMvp = getItemT(position);
		// A null item or a null player hides the row, so a recycled row shows no earlier player.
		if(mRespPlayerMvp != null)
		{
			PlayerBase playerBase = mRespPlayerMvp.getPlayerBase();
			if(playerBase == null)
			{
				convertView.setVisibility(View.INVISIBLE);
				return;
			}
			convertView.setVisibility(View.VISIBLE);
			
			ImageView imgRankIcon = (ImageView)vh.getCachedView(R.id.ktv_mvp_rank_icon);//mvp头像左边排名标示
			TextView tvRankText = (TextView)vh.getCachedView(R.id.ktv_mvp_rank_text);//mvp头像左边排文字标示
			
			TextView nickName = (TextView)vh.getCachedView(R.id.ktv_nickname);//用户名
			TextView winRate = (TextView)vh.getCachedView(R.id.ktv_winrate);
			TextView fieldsNum = (TextView)vh.getCachedView(R.id.ktv_fields_num);
			KtvRatingBar ratingBar = (KtvRatingBar)vh.getCachedView(R.id.ktv_level_rating_bar);
			
			// A sex value of 0 picks the female icon, and any other value shows the male icon.
			final int sex = playerBase.getSex();
			final int resId = sex == 0 ? R.drawable.ktv_female_icon : R.drawable.ktv_male_icon;
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,resId, 0);
			nickName.setText(playerBase.getNickname());
			
	
			TextView tvgrade = (TextView)vh.getCachedView(R.id.ktv_judges_level);
			int starNum = mRespPlayerMvp.getStarNum();
			// The same star count gives both the grade number in the text and the remainder that
			// the rating bar draws.
			int grade = MatchGradeUtil.getStarLevel(starNum);
			tvgrade.setText(mContext.getString(R.string.ktv_judges_grade, grade));
			ratingBar.setStarTotalCount(MatchGradeUtil.getStarRemainder(starNum));
			
			

			// The small span covers characters 0 and 1 of the formatted text. The format must
			// therefore yield at least two characters, or setSpan throws
			// IndexOutOfBoundsException.
			SpannableString sp = new SpannableString(mContext.getString(R.string.ktv_mvp_fields_num, mRespPlayerMvp.getPkNum()));
			sp.setSpan(smallTextSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			fieldsNum.setText(sp);
			SpannableString spWinRate = new SpannableString(mContext.getString(R.string.ktv_winrate, mRespPlayerMvp.getWinRate()));
			spWinRate.setSpan(smallTextSpan, 0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			winRate.setText(spWinRate);
			
			
			// A new helper is built on each bind, sized to 50dp in pixels, with a default head and
			// auth icons switched off.
			HeadImageAuthHelper headImgAuthUtil  = new HeadImageAuthHelper(fragment, vh,imageLoader);
			headImgAuthUtil.setHeadSize(NetworkUtils.dip2px(mContext, 50.0F));
			headImgAuthUtil.setDefaultHeadImage(R.drawable.icon_singer_image_default, true);
			headImgAuthUtil.bindPlayer(playerBase,false);
			headImgAuthUtil.setAuthIconEnabled(false);
			headImgAuthUtil.setAuthIcons(R.drawable.ktv_auth_icon_fx_big, R.drawable.ktv_auth_icon_star_big);
			
			if(position < 3)
			{
				imgRankIcon.setVisibility(View.VISIBLE);
				tvRankText.setVisibility(View.GONE);
				// Loaded anew on each top-three bind and tinted per rank through the skin
				// manager's colour filter. It then becomes the head ring, set 1.5dp wide after
				// conversion to pixels.
				Drawable headImgBg = mContext.getResources().getDrawable(R.drawable.ktv_match_history_top_head_bg); 
				switch (position) {
				case 0:
					imgRankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
					headImgBg.setColorFilter(SkinManager.getInstance().getColorFilter( Color.parseColor("#f8ba3e")));
					break;
				case 1:
					imgRankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
					headImgBg.setColorFilter(SkinManager.getInstance().getColorFilter( Color.parseColor("#97a0a0")));
					break;
				case 2:
					imgRankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
					headImgBg.setColorFilter(SkinManager.getInstance().getColorFilter( Color.parseColor("#ba6d33")));
					break;
				default:
					break;
				}
				headImgAuthUtil.setHeadBackground(headImgBg, NetworkUtils.dip2px(mContext, 1.5f));
			}else
			{
				// Clearing the ring for later rows stops a recycled top-three row from keeping its
				// tint. For example, position 5 shows no ring and prints "6".
				headImgAuthUtil.setHeadBackground(null, 0);
				imgRankIcon.setVisibility(View.GONE);
				tvRankText.setVisibility(View.VISIBLE);
				tvRankText.setText(""+(position+1));
			}
		}
		else
		{
			convertView.setVisibility(View.INVISIBLE);
		}
	}

}
