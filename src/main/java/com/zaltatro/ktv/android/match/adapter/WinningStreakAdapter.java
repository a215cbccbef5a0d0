/*
 * Renders one row of the winning-streak ranking from a WinningStreakInfo. It shows the nickname
 * with a sex icon, a judges grade and star bar from the star count, and the streak count as text,
 * with the head image shown through HeadImageAuthHelper. The base adapter inflates the row via
 * getLayout, caches the views listed by getFindViewByIDs, and calls renderData for each position.
 * Positions 0 to 2 show a medal image, and later positions show a printed rank.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.match.WinningStreakInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageAuthHelper;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.MatchGradeUtil;

public class WinningStreakAdapter extends ItemListAdapter<WinningStreakInfo> {

	/**
	 * Image loader and fragment, kept only to build the head helper on each bind.
	 */
	private ImageLoader imageLoader;
	private KtvBaseFragment fragment;
	public WinningStreakAdapter(Context c,ImageLoader imageLoader , KtvBaseFragment fragment) {
		super(c);
		this.imageLoader = imageLoader;
		this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Every id that renderData reads through getCachedView is listed. The head and auth icon
		// ids go with vh into HeadImageAuthHelper.
		return new int[]{
				R.id.ktv_mvp_rank_icon,//mvp头像左边排名标示
				R.id.ktv_mvp_rank_text, //mvp头像左边排文字标示
				R.id.ktv_head_img, //用户头像
				R.id.ktv_auth_icon_fx,
				R.id.ktv_auth_icon_star,//歌星标示
				R.id.ktv_nickname,//用户名
				R.id.ktv_judges_level,
				R.id.ktv_level_rating_bar,//等级标示
				R.id.ktv_win_num,
				
				};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_mvp_win_list_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder vh) {
		WinningStreakInfo winInfo = getItemT(position);
		// A null item or a null player hides the row, so a recycled row shows no earlier player.
		if(winInfo != null)
		{
			PlayerBase playerBase = winInfo.getPlayerBase();
			if(playerBase == null)
			{
				convertView.setVisibility(View.INVISIBLE);
				return;
			}
			convertView.setVisibility(View.VISIBLE);
			
			ImageView imgRankIcon = (ImageView)vh.getCachedView(R.id.ktv_mvp_rank_icon);//mvp头像左边排名标示
			TextView tvRankText = (TextView)vh.getCachedView(R.id.ktv_mvp_rank_text);//mvp头像左边排文字标示
			TextView nickName = (TextView)vh.getCachedView(R.id.ktv_nickname);//用户名
			TextView winNums = (TextView)vh.getCachedView(R.id.ktv_win_num);
			KtvRatingBar ratingBar = (KtvRatingBar)vh.getCachedView(R.id.ktv_level_rating_bar);
			
			//性别
			final int sex = playerBase.getSex();
			// Only a sex value of 0 gives the female icon; every other value gives the male icon.
			final int resId = sex == 0 ? R.drawable.ktv_female_icon : R.drawable.ktv_male_icon;
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,resId, 0);
			nickName.setText(playerBase.getNickname());
			
			
			TextView tvgrade = (TextView)vh.getCachedView(R.id.ktv_judges_level);
			int starNum = winInfo.getStarNum();
			
			// One star count yields both the grade number and the remainder shown by the rating
			// bar.
			int grade = MatchGradeUtil.getStarLevel(starNum);
			tvgrade.setText(mContext.getString(R.string.ktv_judges_grade, grade));
			ratingBar.setStarTotalCount(MatchGradeUtil.getStarRemainder(starNum));
			// The streak count is printed as a plain number, with no cap.
			winNums.setText(""+winInfo.getWinningStreakNum());
			
			// Built fresh on each bind, with a 50dp head in pixels, a default image and auth icons
			// switched off.
			HeadImageAuthHelper headImgAuthUtil  = new HeadImageAuthHelper(fragment, vh,imageLoader);
			headImgAuthUtil.setHeadSize(NetworkUtils.dip2px(mContext, 50.0F));
			headImgAuthUtil.setDefaultHeadImage(R.drawable.icon_singer_image_default, true);
			headImgAuthUtil.bindPlayer(playerBase,false);
			headImgAuthUtil.setAuthIconEnabled(false);
			headImgAuthUtil.setAuthIcons(R.drawable.ktv_auth_icon_fx_big, R.drawable.ktv_auth_icon_star_big);
			
			// Each branch sets both rank views, so a recycled row shows only one of them. For
			// example, position 0 shows the first-place medal and position 7 prints "8".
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
