/*
 * Shows up to three hot recordings of a song as player avatars with names and sex icons. Taps on
 * an avatar open the player, and taps on the more label open the song detail screen. The
 * constructor binds the views and wires the listeners. Then showRecommendOpus fills the slots and
 * stores the list that later clicks index into.
 */
package com.zaltatro.ktv.android.share;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.List;

public class ThreeHotRecommendHolder extends BaseDelegate implements View.OnClickListener {
	private View recommendLayout;
	private NetworkImageView headImage1;
	private NetworkImageView headImage2;
	private NetworkImageView headImage3;
	private TextView nameText1;
	private TextView nameText2;
	private TextView nameText3;
	private View detailLayout1;
	private View detailLayout2;
	private View detailLayout3;
	private TextView moreText;
	
	/**
	 * These are parallel slot arrays, filled in bindViews, so that one index addresses the first,
	 * second or third avatar, name and detail layout together.
	 */
	private NetworkImageView[] headImages = new NetworkImageView[3];
	private TextView[] nameTexts = new TextView[3];
	private View[] detailLayouts = new View[3];
	private ImageLoader imageLoader = null;
	/**
	 * Every item passed to showRecommendOpus is appended here, not only the three that are shown.
	 * Clicks read positions 0 to 2 from this list.
	 */
	private ArrayList<HostOpus> opusList = new ArrayList<HostOpus>();
	private SongInfo songInfo;

	public ThreeHotRecommendHolder(KtvBaseFragment mFragment,View parentView,SongInfo songInfo,ImageLoader imageLoader) {
		super(mFragment);
		this.songInfo = songInfo;
		this.imageLoader = imageLoader;
		bindViews(parentView);
		bindClickListeners();
	}

	private void bindViews(View view) {
		recommendLayout = view.findViewById(R.id.ktv_same_song_recommend_layout);
		//第一个播唱用户
		headImage1 = (NetworkImageView) view.findViewById(R.id.ktv_iv_player_head1);
		//第二个播唱用户
		headImage2 = (NetworkImageView) view.findViewById(R.id.ktv_iv_player_head2);
		//第三个播唱用户
		headImage3 = (NetworkImageView) view.findViewById(R.id.ktv_iv_player_head3);
		headImages[0] = headImage1;
		headImages[1] = headImage2;
		headImages[2] = headImage3;
		nameText1 = (TextView) view.findViewById(R.id.ktv_tv_player_name1);
		nameText2 = (TextView) view.findViewById(R.id.ktv_tv_player_name2);
		nameText3 = (TextView) view.findViewById(R.id.ktv_tv_player_name3);
		nameTexts[0] = nameText1;
		nameTexts[1] = nameText2;
		nameTexts[2] = nameText3;
		detailLayout1 = view.findViewById(R.id.ktv_song_detal_recommend_layout1);
		detailLayout2 = view.findViewById(R.id.ktv_song_detal_recommend_layout2);
		detailLayout3 = view.findViewById(R.id.ktv_song_detal_recommend_layout3);
		detailLayouts[0] = detailLayout1;
		detailLayouts[1] = detailLayout2;
		detailLayouts[2] = detailLayout3;
		moreText = (TextView) view.findViewById(R.id.ktv_song_recommend_more);
	}

	private void bindClickListeners() {
		moreText.setOnClickListener(this);
		headImage1.setOnClickListener(this);
		headImage2.setOnClickListener(this);
		headImage3.setOnClickListener(this);
	}
	/**
	 * Each avatar id maps to its slot position in opusList. The more label instead opens the
	 * detail screen for the held song info, with the string argument "0".
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_iv_player_head1) {
			playOpus(0);
		}else if(id == R.id.ktv_iv_player_head2){
			playOpus(1);
		}else if(id == R.id.ktv_iv_player_head3){
			playOpus(2);
		}else if (id == R.id.ktv_song_recommend_more) {
			fragmentNavigator.startFragment(SongDetailFragment.class,SongDetailFragment.newArguments(SongInfoConverter.toSongInfo(songInfo),"0"));
		}
	}
	
	
	/**
	 * Looks up the stored opus at the given slot and passes its id to the play screen under the
	 * PLAY_OPUS_ID_KEY bundle key.
	 */
	private void playOpus(int index){
		HostOpus hostOpus = opusList.get(index);
		long opusId = hostOpus.getOpusId();
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		fragmentNavigator.startFragment(PlayOpusFragment.class,bundle);
	}

	/**
	 * A non-empty list makes the area visible. Otherwise the area is set to INVISIBLE, which hides
	 * it but keeps its layout space.
	 */
	public void showRecommendOpus(List<HostOpus> threeHotRecommendOpus) {
		if(!ListUtils.isEmpty(threeHotRecommendOpus)){
			recommendLayout.setVisibility(View.VISIBLE);
			opusList.addAll(threeHotRecommendOpus);
			int index = 0;
			for(HostOpus hostOpus : threeHotRecommendOpus){
				// The loop stops after three items, so the index never runs past the three slot
				// arrays. For five items, slots 0, 1 and 2 are filled and index ends at 3.
				if(index > 2){
					break;
				}
				fillOpusPlayer(index,hostOpus);
				index++;
			}
			// Here index counts the slots that were filled. A single item leaves index at 1 and
			// hides the more label, while two or more items leave the label as it was.
			if(index <2){
				moreText.setVisibility(View.GONE);
			}
		}else{
			recommendLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * An opus with no player leaves its slot untouched. The caller still advances the index, so
	 * the next item goes to the following slot.
	 */
	private void fillOpusPlayer(int index,HostOpus hostOpus){
		PlayerBase playerBase = hostOpus.getPlayerBase();
		if(playerBase != null){
			NetworkImageView playerHead = headImages[index];
			playerHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
			playerHead.setErrorImageResId(R.drawable.icon_singer_image_default);
			playerHead.setImageUrl(ImageUrlUtils.getImageUrl((playerBase.getHeadImg())), imageLoader);
			nameTexts[index].setText(playerBase.getNickname());
			int res;
			if (playerBase.getSex() == 0) {
				res = R.drawable.ktv_female_icon;
			} else {
				res = R.drawable.ktv_male_icon;
			}
			Drawable drawableSex = getHostActivity().getResources().getDrawable(res);
			// setCompoundDrawables draws with the drawable's existing bounds. So the bounds are
			// set to its minimum size before the icon is placed at the right of the name.
			drawableSex.setBounds(0, 0,drawableSex.getMinimumWidth(), drawableSex.getMinimumHeight());
			nameTexts[index].setCompoundDrawables(null, null, drawableSex, null);
			detailLayouts[index].setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
