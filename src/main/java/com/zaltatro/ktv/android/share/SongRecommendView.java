/*
 * A delegate that fills a strip of up to three performers' opuses for a song. Tapping a head opens
 * that opus in PlayOpusFragment, and "more" opens SongDetailFragment for the song. The constructor
 * binds views and click listeners. setupImageLoader() creates the loader that bindPlayer hands to
 * the head images, and release() pauses and frees it, so setup must come before showRecommend and
 * before release. hostOpuses holds the last bound list, and openPlayer reads it by the same slot
 * index the views use.
 */
package com.zaltatro.ktv.android.share;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲推荐
 */
public class SongRecommendView extends BaseDelegate implements View.OnClickListener {
	private View recommendLayout;

	private TextView moreText;

	private NetworkImageView headImage1;

	private NetworkImageView headImage2;

	private NetworkImageView headImage3;

	private TextView nameText1;

	private TextView nameText2;

	private TextView nameText3;

	private View itemLayout1;

	private View itemLayout2;

	private View itemLayout3;

	/**
	 * Slot arrays indexed 0 to 2, filled in bindViews so bindPlayer and openPlayer can address a
	 * slot by number.
	 */
	private NetworkImageView[] headImages = new NetworkImageView[3];

	private TextView[] nameTexts = new TextView[3];

	private View[] itemLayouts = new View[3];

	private ImageLoader imageLoader = null;

	/**
	 * Replaced by each non-empty showRecommend call and left as it was by an empty one. Element i
	 * backs slot i.
	 */
	private ArrayList<HostOpus> hostOpuses = new ArrayList<HostOpus>();

	/**
	 * Read only when "more" is tapped, where toSong converts it into the detail page's argument.
	 */
	private SongInfo songInfo;

	public SongRecommendView(KtvBaseFragment mFragment, View parentView, SongInfo songInfo) {
		super(mFragment);
		this.songInfo = songInfo;
		bindViews(parentView);
		bindListeners();
	}

	public void bindViews(View view) {
		recommendLayout = view.findViewById(R.id.ktv_same_song_recommend_layout);

		headImage1 = (NetworkImageView) view.findViewById(R.id.ktv_iv_player_head1);
		headImage2 = (NetworkImageView) view.findViewById(R.id.ktv_iv_player_head2);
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

		itemLayout1 = view.findViewById(R.id.ktv_song_detal_recommend_layout1);
		itemLayout2 = view.findViewById(R.id.ktv_song_detal_recommend_layout2);
		itemLayout3 = view.findViewById(R.id.ktv_song_detal_recommend_layout3);
		itemLayouts[0] = itemLayout1;
		itemLayouts[1] = itemLayout2;
		itemLayouts[2] = itemLayout3;

		moreText = (TextView) view.findViewById(R.id.ktv_song_recommend_more);
	}

	/**
	 * Only the three heads and the "more" text react to taps; names and item layouts do not.
	 */
	private void bindListeners() {
		moreText.setOnClickListener(this);
		headImage1.setOnClickListener(this);
		headImage2.setOnClickListener(this);
		headImage3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_iv_player_head1) {
			openPlayer(0);
		} else if (id == R.id.ktv_iv_player_head2) {
			openPlayer(1);
		} else if (id == R.id.ktv_iv_player_head3) {
			openPlayer(2);
		} else if (id == R.id.ktv_song_recommend_more) {

			fragment.startFragment(SongDetailFragment.class,
					SongDetailFragment.newArguments(toSong(songInfo), "0"));
		}

	}

	/**
	 * Sends the opus id of the tapped slot under "PLAY_OPUS_ID_KEY".
	 */
	private void openPlayer(int index) {
		HostOpus hostOpus = hostOpuses.get(index);
		long opusId = hostOpus.getOpusId();

		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		fragment.startFragment(PlayOpusFragment.class, bundle);
	}

	public void setupImageLoader() {
		imageLoader = new ImageLoader(getContext(), "ktv_share_recommend");
		// Heads show the round placeholder while images load.
		imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_96);
	}

	public void release() {
		imageLoader.pause();
		imageLoader.release();
	}

	/**
	 * Only the first three opuses get a slot, because the loop stops once index passes 2. The
	 * whole list still replaces the contents of hostOpuses on each call. With fewer
	 * than two opuses bound, the "more" link is hidden.
	 */
	public void showRecommend(List<HostOpus> threeHotRecommendOpus) {
		if (!ListUtils.isEmpty(threeHotRecommendOpus)) {
			recommendLayout.setVisibility(View.VISIBLE);
			// Clearing before addAll keeps list positions aligned with slot positions.
			hostOpuses.clear();
			hostOpuses.addAll(threeHotRecommendOpus);
			int index = 0;
			for (HostOpus hostOpus : threeHotRecommendOpus) {
				if (index > 2) {
					break;
				}
				bindPlayer(index, hostOpus);
				index++;
			}

			if (index < 2) {
				moreText.setVisibility(View.GONE);
			}
		} else {
			// A null or empty list hides the whole strip.
			recommendLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * An opus with no PlayerBase is skipped, leaving that slot's visibility as it was. Sex 0 picks
	 * the female icon and any other value picks the male icon.
	 */
	private void bindPlayer(int index, HostOpus hostOpus) {
		PlayerBase playerBase = hostOpus.getPlayerBase();
		if (playerBase != null) {
			NetworkImageView playerHead = headImages[index];
			playerHead.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
			playerHead.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
			playerHead.setImageUrl(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()), imageLoader);
			nameTexts[index].setText(playerBase.getNickname());

			int sexIconRes = playerBase.getSex() == 0 ? R.drawable.ktv_female_icon
					: R.drawable.ktv_male_icon;
			Drawable drawableSex = getContext().getResources().getDrawable(sexIconRes);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// minimum size first.
			drawableSex.setBounds(0, 0, drawableSex.getMinimumWidth(), drawableSex.getMinimumHeight());

			nameTexts[index].setCompoundDrawables(null, null, drawableSex, null);
			itemLayouts[index].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the listed SongInfo fields into a new Song; the song's best hash becomes its hash
	 * key.
	 */
	private Song toSong(SongInfo songInfo) {
		Song song = new Song();
		song.setSongId(songInfo.getSongId());
		song.setSongName(songInfo.getSongName());
		song.setSingerId(songInfo.getSingerId());
		song.setSingerName(songInfo.getSingerName());

		song.setSingerImg(songInfo.getSingerImg());
		song.setPlayTime(songInfo.getPlayTime());
		song.setHashKey(songInfo.getBestHash());

		song.setIsAccompany(songInfo.getIsAccompany());
		song.setIsFavorite(songInfo.getIsFavorite());
		song.setHasScore(songInfo.getHasScore());
		song.setHasOriginal(songInfo.getHasOriginal());

		return song;
	}
}
