/*
 * Binds song-match PK rows, each pairing two players, and routes their play and pause taps to a
 * SongMatchPkPlayer that this adapter creates. renderData fills both names, head images, capped
 * vote scores and auth badges. It tags the tappable views with the row's ViewHolder, while the
 * centre icon carries the row's SongMatchPKInfo. onClick reads the holder from the tapped view and
 * the PK info from that icon, remembers it as selectedPkInfo, and starts or pauses playback. On
 * later binds, the row holding the selected item is handed back to the player so its playback
 * views stay bound, and every other row is reset.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.match.helper.SongMatchPkPlayer;

public class MatchSongPkAdapter extends ItemListAdapter<SongMatchPKInfo> implements View.OnClickListener {
	
	/**
	 * Created once in the constructor and given the fragment, the song and this adapter;
	 * getPkHelper exposes it to callers.
	 */
	private SongMatchPkPlayer pkHelper;
	private ImageLoader imageLoader;
	/**
	 * The PK item last tapped in onClick. renderData compares it by reference, so only that same
	 * object, not an equal copy, keeps the playback views bound.
	 */
	private SongMatchPKInfo selectedPkInfo;
	
	
	public SongMatchPkPlayer getPkHelper() {
		return pkHelper;
	}

	public MatchSongPkAdapter(Context c , KtvBaseFragment fragment , Song song , ImageLoader imageLoader) {
		super(c);
		this.imageLoader = imageLoader;
		pkHelper = new SongMatchPkPlayer(fragment, song,this);
	}
	
 	
	@Override
	public int[] getFindViewByIDs(int position) {
		
		// Every id that renderData or onClick reads through getCachedView is listed here.
		return new int[]{
				R.id.ktv_match_singer_head_img , //歌手1头像
				R.id.ktv_match_singer_head_img_other ,//歌手2头像

				R.id.ktv_pause_image ,
				R.id.ktv_pause_image_other , //歌手2暂停方式
				R.id.play_seek , //歌曲进度条
				R.id.start_tv,//开始时间
				R.id.end_tv, //结束时间
				R.id.play_img , //播放按钮
				R.id.pause_img , //暂停按钮
				R.id.ktv_icon_star2, //歌星资格标示
				R.id.ktv_icon_star1, //歌星资格标示
				R.id.ktv_playcontrol_layout,//播放控制场景
				R.id.ktv_singer_name1,
				R.id.ktv_singer_name2,
				R.id.ktv_voted_num1,
				R.id.ktv_voted_num2,
				R.id.ktv_pk_center_icon,
				R.id.ktv_pk_center_play , //中心图账显示
				R.id.ktv_match_pk_detail_bg_shadow,
				R.id.ktv_match_detail_play,
				R.id.ktv_p1_ready,
				R.id.ktv_p2_ready,
				R.id.ktv_singer_name1,
				R.id.ktv_singer_name2,
				R.id.ktv_play_buff_loading,
				R.id.ktv_pk_center_play_parent,
				R.id.ktv_voted_num1_more,
				R.id.ktv_voted_num2_more
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_match_song_pk_item, null);
	}

	@Override
	public void renderData(int position, View convertView,final ViewHolder vh) {
		
		final SongMatchPKInfo mSongMatchPKInfo = getItemT(position);
		PlayerBase mPlayerBase1 = mSongMatchPKInfo != null ? mSongMatchPKInfo.getPlayerBase1() : null;
		PlayerBase mPlayerBase2 = mSongMatchPKInfo != null ? mSongMatchPKInfo.getPlayerBase2() : null;
		// Rows missing the item or either player are logged and left as they were, with no views
		// rebound.
		if(mSongMatchPKInfo == null || mPlayerBase1 == null || mPlayerBase2 == null) {
			LogUtil.log("MatchSongPKAdapter","renderData 对象为空 position:"+position);
			return;
		}
		
		TextView tvVoteNum1= (TextView)vh.getCachedView(R.id.ktv_voted_num1);
		String num1; 
		// Scores of 1000 or more print as "999" and show the matching "more" marker. For example,
		// 1500 gives "999" with the marker visible, while 999 gives "999" with it hidden.
		if(mSongMatchPKInfo.getP1Score() >= 1000)
		{
			num1 = "999";
		}else
		{
			num1 = ""+ mSongMatchPKInfo.getP1Score();
		}
		String num2; 
		if(mSongMatchPKInfo.getP2Score() >= 1000)
		{
			num2 = "999";
		}else
		{
			num2 = ""+ mSongMatchPKInfo.getP2Score();
		}
		TextView tvnum_more1 = (TextView)vh.getCachedView(R.id.ktv_voted_num1_more);
		TextView tvnum_more2 = (TextView)vh.getCachedView(R.id.ktv_voted_num2_more);
		if(mSongMatchPKInfo.getP1Score() >= 1000)
		{
			tvnum_more1.setVisibility(View.VISIBLE);
		}else
		{
			tvnum_more1.setVisibility(View.GONE);
		}
		
		if(mSongMatchPKInfo.getP2Score() >= 1000)
		{
			tvnum_more2.setVisibility(View.VISIBLE);
		}else
		{
			tvnum_more2.setVisibility(View.GONE);
		}
		
		tvVoteNum1.setText(num1);
		
		TextView tvVoteNum2= (TextView)vh.getCachedView(R.id.ktv_voted_num2);
		tvVoteNum2.setText(num2);
		
		ImageView imgPkCenterPlay= (ImageView)vh.getCachedView(R.id.ktv_pk_center_play);
		// onClick depends on this pairing: the tapped view's tag gives the ViewHolder, and the
		// centre icon's tag gives the PK info. Both tags are set here, before the click listeners
		// are attached.
		imgPkCenterPlay.setTag(vh);
		ImageView imgPkCenterIcon= (ImageView)vh.getCachedView(R.id.ktv_pk_center_icon);
		imgPkCenterIcon.setTag(mSongMatchPKInfo);
		imgPkCenterPlay.setOnClickListener(this);
		
		NetworkImageView aimg = (NetworkImageView)vh.getCachedView(R.id.ktv_match_singer_head_img );
		aimg.setDefaultImageResId(R.drawable.icon_singer_image_default);
		aimg.setErrorImageResId(R.drawable.icon_singer_image_default);
		String headImg1 = mPlayerBase1.getHeadImg();
		String headImg2 = mPlayerBase2.getHeadImg();
		
		HeadImageLoader.load(aimg,imageLoader ,headImg1, R.drawable.icon_singer_image_default);
		
		NetworkImageView aimg2 = (NetworkImageView)vh.getCachedView(R.id.ktv_match_singer_head_img_other );
		aimg2.setDefaultImageResId(R.drawable.icon_singer_image_default);
		aimg2.setErrorImageResId(R.drawable.icon_singer_image_default);
		
		HeadImageLoader.load(aimg2,imageLoader ,headImg2, R.drawable.icon_singer_image_default);
		
		ImageView imgStar1 = (ImageView)vh.getCachedView(R.id.ktv_icon_star1 );
		ImageView imgStar2 = (ImageView)vh.getCachedView(R.id.ktv_icon_star2);
		
		// setStarIcon checks the star badge first, so a player who qualifies for both shows only
		// the star.
		setStarIcon(mPlayerBase1, imgStar1);
		setStarIcon(mPlayerBase2, imgStar2);
		
		ImageViewCompat imgPlay= (ImageViewCompat)vh.getCachedView(R.id.play_img);
		ImageViewCompat imgPause= (ImageViewCompat)vh.getCachedView(R.id.pause_img);
		// Play and pause share this adapter as their listener and both carry vh, so onClick tells
		// them apart by view id.
		imgPlay.setTag(vh);
		imgPause.setTag(vh);
		imgPlay.setOnClickListener(this);
		imgPause.setOnClickListener(this);
		TextView tvName1 = (TextView)vh.getCachedView(R.id.ktv_singer_name1 );
		TextView tvName2 = (TextView)vh.getCachedView(R.id.ktv_singer_name2);	
		tvName1.setText(mPlayerBase1.getNickname());
		tvName2.setText(mPlayerBase2.getNickname());
		
		ImageView imgBgShadow = (ImageView)vh.getCachedView(R.id.ktv_match_pk_detail_bg_shadow);
		imgBgShadow.setTag(vh);
		imgBgShadow.setOnClickListener(this);
		
		RelativeLayout rlPlayCenter= (RelativeLayout)vh.getCachedView(R.id.ktv_pk_center_play_parent);
		rlPlayCenter.setTag(vh);
		rlPlayCenter.setOnClickListener(this);
		
		// Rows are recycled, so a holder that last showed playback is reset unless it now shows
		// the selected item again.
		if(selectedPkInfo != null && selectedPkInfo  == mSongMatchPKInfo)
		{
			pkHelper.setPlayDataViewHolder(vh);
		}else
		{
			pkHelper.resetItemView(vh);
		}

		
	}

	/**
	 * Reuses one ImageView for either badge, and star wins over fx. A player with neither badge,
	 * or a null player, leaves the view INVISIBLE, so it still keeps its space in the row.
	 */
	private void setStarIcon(PlayerBase mPlayerBase1, ImageView imgStar1) {
		if(mPlayerBase1 != null && AuthIconHelper.isStarAuth(mPlayerBase1.getIsStar())) {
			imgStar1.setBackgroundResource(R.drawable.ktv_auth_icon_star_big);
			imgStar1.setVisibility(View.VISIBLE);
		}else if(mPlayerBase1 != null && AuthIconHelper.isFxAuth(mPlayerBase1.getIsFx(), mPlayerBase1.getShowFxIcon())) {
			imgStar1.setBackgroundResource(R.drawable.ktv_auth_icon_fx_big);
			imgStar1.setVisibility(View.VISIBLE);
		}else {
			imgStar1.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any state changes.
		if(ClickThrottle.isFastClick()) {
			return;
		}
		LogUtil.log("MatchSongPKAdapter","onClick");
		ViewHolder vh = (ViewHolder)v.getTag();
		
		// A view without a ViewHolder tag, or a holder whose centre icon carries no PK info, ends
		// the click with nothing changed.
		if(vh == null) {
			return;
		}
		
		ImageView imgPkCenterIcon= (ImageView)vh.getCachedView(R.id.ktv_pk_center_icon);
		int id = v.getId();
		
		SongMatchPKInfo mSongMatchPKInfo =  (SongMatchPKInfo)imgPkCenterIcon.getTag();
		
		
		if(mSongMatchPKInfo == null) {
			return;
		}
		
		// Set before the id checks, so even a pause tap makes this item the selected one.
		selectedPkInfo = mSongMatchPKInfo;
		
		// play_img binds the match to the player before handing over the holder; pause_img only
		// pauses.
		if(id == R.id.play_img)
		{
			pkHelper.bindSongMatch(mSongMatchPKInfo,vh);	
			pkHelper.setPlayDataViewHolder(vh);
		}else if (id == R.id.pause_img)
		{
			pkHelper.pausePlayers();
		}else if (id == R.id.ktv_pk_center_play||id == R.id.ktv_match_pk_detail_bg_shadow||id == R.id.ktv_pk_center_play_parent)
		{
			ImageView imageView = (ImageView)vh.getCachedView(R.id.ktv_match_pk_detail_bg_shadow);
			if(imageView == null || imageView.getVisibility() == View.VISIBLE) {
				pkHelper.bindSongMatch(mSongMatchPKInfo,vh);	
				pkHelper.setPlayDataViewHolder(vh);
			}
		}
		
		
	}
	

}
