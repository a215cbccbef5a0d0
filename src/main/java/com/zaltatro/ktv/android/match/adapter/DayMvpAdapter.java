/*
 * Renders one row of the daily MVP list from a RespDayMvp. It fills the player's nickname with a
 * sex icon, the song name, and a judges grade and star bar derived from the star count, and it
 * shows the head image through HeadImageAuthHelper. The ItemListAdapter base drives the calls:
 * getLayout inflates the row, getFindViewByIDs names the views cached in the ViewHolder, and
 * renderData binds them for a position. Positions 0 to 2 get a medal image, and later positions
 * get a printed rank number.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageAuthHelper;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.MatchGradeUtil;

public class DayMvpAdapter extends ItemListAdapter<RespDayMvp> {

	/**
	 * Shared image loader and the hosting fragment; both are passed to a new HeadImageAuthHelper
	 * on every bind.
	 */
	private ImageLoader imageLoader;
	private KtvBaseFragment fragment;
	public DayMvpAdapter(Context c,ImageLoader imageLoader,KtvBaseFragment ktvBaseFragment) {
		super(c);
		this.imageLoader = imageLoader;
		this.fragment = ktvBaseFragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Every id that renderData reads through getCachedView appears here. The head image and
		// auth icon ids are not read directly; they travel with vh into HeadImageAuthHelper.
		return new int[]{
				R.id.ktv_head_img, //用户头像
				R.id.ktv_auth_icon_fx,
				R.id.ktv_auth_icon_star,//歌星标示
				R.id.ktv_mvp_rank_icon,//mvp头像左边排名标示
				R.id.ktv_mvp_rank_text, //mvp头像左边排文字标示
				R.id.ktv_song_name,//歌名
				R.id.ktv_nickname,//用户名
				R.id.ktv_judges_level,
				R.id.ktv_level_rating_bar,//等级标示
				};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Inflating with a null root means the layout attributes on the row's own root are not
		// applied from a parent.
		return inflater.inflate(R.layout.ktv_mvp_day_list_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder vh) {
		RespDayMvp mRespDayMvp= getItemT(position);
		
		// A null item or a null player hides the row, so a recycled row shows no earlier player.
		if(mRespDayMvp != null)
		{
			PlayerBase playerBase = mRespDayMvp.getPlayerBase();
			if(playerBase == null)
			{
				convertView.setVisibility(View.INVISIBLE);
				return;
			}
			convertView.setVisibility(View.VISIBLE);
			
			ImageView imgRankIcon = (ImageView)vh.getCachedView(R.id.ktv_mvp_rank_icon);//mvp头像左边排名标示
			TextView tvRankText = (TextView)vh.getCachedView(R.id.ktv_mvp_rank_text);//mvp头像左边排文字标示
			TextView songName = (TextView)vh.getCachedView(R.id.ktv_song_name);//歌名
			TextView nickName = (TextView)vh.getCachedView(R.id.ktv_nickname);//用户名
			KtvRatingBar ratingBar = (KtvRatingBar)vh.getCachedView(R.id.ktv_level_rating_bar);
			
			TextView tvgrade = (TextView)vh.getCachedView(R.id.ktv_judges_level);
			int starNum = mRespDayMvp.getStarNum();
			
			// One star count feeds two views: MatchGradeUtil turns it into the grade number for
			// the text and into a remainder for the rating bar.
			int grade = MatchGradeUtil.getStarLevel(starNum);
			tvgrade.setText(mContext.getString(R.string.ktv_judges_grade, grade));
			ratingBar.setStarTotalCount(MatchGradeUtil.getStarRemainder(starNum));
			
			final int sex = playerBase.getSex();
			// A sex value of 0 selects the female icon, and any other value shows the male icon to
			// the right of the nickname.
			final int resId = sex == 0 ? R.drawable.ktv_female_icon : R.drawable.ktv_male_icon;
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,resId, 0);
			nickName.setText(playerBase.getNickname());
			songName.setText(mRespDayMvp.getSongName());
			
			
			
			// A fresh helper is built on each bind. It is set to a 50dp head converted to pixels,
			// a default image and the large auth icons, with auth icons switched off.
			HeadImageAuthHelper headImgAuthUtil  = new HeadImageAuthHelper(fragment, vh,imageLoader);
			headImgAuthUtil.setHeadSize(NetworkUtils.dip2px(mContext, 50.0F));
			headImgAuthUtil.setDefaultHeadImage(R.drawable.icon_singer_image_default, true);
			headImgAuthUtil.bindPlayer(playerBase,false);
			headImgAuthUtil.setAuthIconEnabled(false);
			headImgAuthUtil.setAuthIcons(R.drawable.ktv_auth_icon_fx_big, R.drawable.ktv_auth_icon_star_big);
			
			// Each branch sets the visibility of both rank views, so a recycled row never shows
			// both. For example, position 3 hides the icon and prints "4".
			if(position < 3)
			{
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
			}else
			{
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
