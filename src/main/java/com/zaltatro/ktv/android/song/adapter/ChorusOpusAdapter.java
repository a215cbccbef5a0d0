/*
 * Shows recommended chorus works in a pinned-header list with up to two sections, one built from
 * the friend list and one from the hot list, each fed by its own setter. The section count, item
 * lookup, per-section counts and header text all use the same mapping. Section 0 shows friends'
 * works when there are any and the hot list otherwise, and section 1 is always the hot list. Each
 * row binds the singer's avatar, badge, name, score level and join button. Clicks go to an
 * optional OnOpusClickListener that can be set at any time, since it is read only when a click
 * happens.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvChorusProgressButton;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * ktv推荐合唱歌曲适配器
 */
public class ChorusOpusAdapter extends SectionedBaseAdapter {
	/**
	 * Backs section 0 whenever it is non-empty; when it is empty, the hot list moves up into
	 * section 0.
	 */
	private List<ChorusOpusInfo> friendOpusList = new ArrayList<ChorusOpusInfo>();
	/**
	 * Grows only through appendHotOpusList and empties only through clearHotOpusList, so paged
	 * loading keeps earlier pages.
	 */
	private List<ChorusOpusInfo> hotOpusList = new ArrayList<ChorusOpusInfo>();

	private Context context;
	private AbsFrameworkFragment fragment;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ChorusOpusAdapter(AbsFrameworkFragment fragment,
			ImageLoader imageLoader) {
		context = fragment.getActivity();
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	/**
	 * Replaces the friend list with a new ArrayList copy, so later changes to the caller's list do
	 * not alter the rows until this is called again.
	 */
	public void setFriendOpusList(List<ChorusOpusInfo> opusList) {
		friendOpusList = new ArrayList<ChorusOpusInfo>(opusList);
		notifyDataSetChanged();
	}

	public List<ChorusOpusInfo> getFriendOpusList() {
		return friendOpusList;
	}

	/**
	 * Appends one page of hot works; when ListUtils reports the page empty, neither the list nor
	 * the view changes.
	 */
	public void appendHotOpusList(List<ChorusOpusInfo> opusList) {
		if (!ListUtils.isEmpty(opusList)) {
			hotOpusList.addAll(opusList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes even when nothing was removed, so the list redraws after a reset.
	 */
	public void clearHotOpusList() {
		if (hotOpusList != null)
			hotOpusList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Reports empty only when both sources are empty, since the adapter then has zero sections.
	 */
	@Override
	public boolean isEmpty() {
		return hotOpusList.isEmpty() && friendOpusList.isEmpty();
	}

	@Override
	public int getItemViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int section, int position) {
		return 0 ;
	}

	/**
	 * Uses the same section mapping as getCountForSection. With no friend works and 5 hot works,
	 * section 0 position 3 reads hotOpusList.get(3). A section or list that has no data gives
	 * null.
	 */
	@Override
	public Object getItem(int section, int position) {
		Object object = null;
		if (section == 0) {
			ChorusOpusInfo songTemp = null;
			if (friendOpusList.size() > 0) {
				songTemp = friendOpusList.get(position);
				object = songTemp;
			} else if (hotOpusList.size() > 0) {
				songTemp = hotOpusList.get(position);
				object = songTemp;
			}

		} else if (section == 1) {
			ChorusOpusInfo songTemp = null;
			if (hotOpusList.size() > 0) {
				songTemp = hotOpusList.get(position);
				object = songTemp;
			}

		}
		return object;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * Example: 2 friend works and 7 hot works give 2 rows in section 0 and 7 in section 1. With 0
	 * friend works, section 0 gets the 7 hot works.
	 */
	@Override
	public int getCountForSection(int section) {
		int size = 0;
		if (section == 0) {
			// section的详情
			size = friendOpusList.size();
			if (size <= 0) {
				size = hotOpusList.size();
			}
		} else if (section == 1) {
			// section的详情
			size = hotOpusList.size();
		}
		return size;
	}

	/**
	 * Counts the non-empty lists, so the result is 0, 1 or 2. With only hot works this is 1, and
	 * they appear as section 0.
	 */
	@Override
	public int getSectionCount() {
		int count = 0;
		if (friendOpusList.size() > 0) {
			count++;
		}

		if (hotOpusList.size() > 0) {
			count++;
		}
		return count;
	}

	/**
	 * Requires the section and position to map to an existing item, because getItem returns null
	 * otherwise and the player is read from the item at once.
	 */
	@Override
	public View getItemView(final int section, final int position,
			View convertView, ViewGroup parent) {
		final ChorusOpusInfo item = (ChorusOpusInfo) getItem(section, position);
		PlayerBase player = item.getPlayer();

		OpusViewHolder holder = null;
		if (convertView == null) {
			convertView = createItemView();
			holder = new OpusViewHolder();
			holder.songNameView = (TextView) convertView
					.findViewById(R.id.ktv_opus_song_name);
			holder.singerNameView = (TextView) convertView
					.findViewById(R.id.ktv_singer_name);
			holder.chorusNumView = (TextView) convertView
					.findViewById(R.id.ktv_opus_chorus_num);
			holder.levelView = (ImageView) convertView
					.findViewById(R.id.ktv_opus_song_level);
			holder.progressButton = (KtvChorusProgressButton) convertView
					.findViewById(R.id.ktv_download_progress_btn);
			holder.headImageView = (NetworkImageView) convertView
					.findViewById(R.id.ktv_head_img);
			holder.authFxIcon = convertView
					.findViewById(R.id.ktv_auth_icon_fx);
			holder.authStarIcon = convertView
					.findViewById(R.id.ktv_auth_icon_star);
			convertView.setTag(holder);
		} else {
			holder = (OpusViewHolder) convertView.getTag();
		}

		// Every visual property is set on each bind, because a recycled row may still carry the
		// avatar, badges and listeners of the work it showed before.
		holder.headImageView.setImageRound(true);
		holder.headImageView
				.setDefaultImageResId(R.drawable.icon_user_image_default);
		holder.headImageView
				.setErrorImageResId(R.drawable.icon_user_image_default);
		holder.headImageView.setImageUrl(
				ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);

		// The star badge takes precedence over the fx badge. Both visibilities are set in every
		// branch so a recycled row never shows a stale badge.
		if (FeatureFlags.isStarSong(player.getIsStar())) {
			holder.authStarIcon.setVisibility(View.VISIBLE);
			holder.authFxIcon.setVisibility(View.GONE);
		} else if (FeatureFlags.isFxWithIcon(player.getIsFx(),
				player.getShowFxIcon())) {
			holder.authFxIcon.setVisibility(View.VISIBLE);
			holder.authStarIcon.setVisibility(View.GONE);
		} else {
			holder.authFxIcon.setVisibility(View.GONE);
			holder.authStarIcon.setVisibility(View.GONE);
		}

		holder.songNameView.setText(item.getOpusName());
		holder.singerNameView.setText(player.getNickname());
		// The pronoun is 他 only when sex is 1; any other value gives 她.
		String chorusNum = context.getString(
				R.string.ktv_chorus_times_and_sex,
				StringUtils.formatCount(item.getChorusPeopleNum()),
				player.getSex() == 1 ? "他" : "她");
		holder.chorusNumView.setText(chorusNum);
		holder.singerNameView
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						getSexIconResId(item), 0);
		holder.progressButton.setChorusOpusInfo(item);

		// When a score is present, parseScoreInfo fills pss[0] through the one-element array and
		// returns the rank in scoreRank[0]. Both values then pick the small level icon.
		if (TextUtils.isEmpty(item.getScore())) {
			holder.levelView.setVisibility(View.GONE);
		} else {
			holder.levelView.setVisibility(View.VISIBLE);
			String[] pss = new String[1];
			float[] scoreRank = ScoreHelper
					.parseScoreInfo(item.getScore(), pss);
			holder.levelView.setImageResource(ScoreHelper
					.getSmallScoreLevelRes(scoreRank[0], pss[0]));
		}

		// A new listener is attached on each bind so that the captured item and section match the
		// row currently shown.
		holder.progressButton.getSkinStateButton().setOnClickListener(
				new View.OnClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						if (onOpusClickListener != null) {
							// The portal follows the section number, not the list. When section 0
							// holds hot works because no friend works exist, it still reports "2".
							String portal = (section == 0) ? "2" : "1";
							KtvStatistics.onEvent(context,
									"ktv_click_join_chorus", portal);
							onOpusClickListener.onJoinChorusClick(item);
						}
					}
				});

		convertView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (onOpusClickListener != null) {
					onOpusClickListener.onItemClick(item);
				}
			}
		});

		return convertView;
	}

	/**
	 * Uses 0 for the female icon and any other value for the male icon.
	 */
	private int getSexIconResId(ChorusOpusInfo item) {
		return item.getPlayer().getSex() == 0 ? R.drawable.ktv_female_icon
				: R.drawable.ktv_male_icon;
	}

	/*
	 * 获取组title
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeaderViewHolder hold = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.ktv_chorus_recommend_list_header, null);
			hold = new HeaderViewHolder();
			hold.headerText = (TextView) convertView
					.findViewById(R.id.ktv_chorus_list_header_txt);
			convertView.setTag(hold);
		} else {
			hold = (HeaderViewHolder) convertView.getTag();
		}

		// Keeps the header text in step with getItem: section 0 reads as hot while the friend list
		// is still empty.
		if (section == 0) {
			// 刚开始获取歌友的时候，没有数据，就显示热门的header
			if (friendOpusList.size() == 0) {
				hold.headerText
						.setText(context
								.getString(R.string.ktv_chorus_recommend_hot));
			} else {
				hold.headerText.setText(context
						.getString(R.string.ktv_chorus_recommend_friends));
			}

		} else if (section == 1) {
			hold.headerText.setText(context
					.getString(R.string.ktv_chorus_recommend_hot));
		}

		return convertView;

	}

	/**
	 * Falls back to an empty View when inflation returns null.
	 */
	private View createItemView() {
		View convertView;
		if ((convertView = inflateItemView()) == null)
			convertView = new View(context);

		return convertView;
	}

	private View inflateItemView() {
		View convertView = inflater.inflate(
				R.layout.ktv_recommended_chorus_item_layout, null);
		return convertView;

	}

	/**
	 * Caches the looked-up child views in the row's tag, so each row does its findViewById calls
	 * only once, when it is first inflated.
	 */
	class OpusViewHolder {
		TextView songNameView;
		TextView singerNameView;
		TextView chorusNumView;
		ImageView levelView;
		KtvChorusProgressButton progressButton;
		NetworkImageView headImageView;
		View authFxIcon;
		View authStarIcon;

		OpusViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	class HeaderViewHolder {
		private TextView headerText;

		HeaderViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Stays null until set; both click handlers then skip the callback, and joining also skips the
	 * statistics event.
	 */
	private OnOpusClickListener onOpusClickListener;

	public void setOnOpusClickListener(OnOpusClickListener listener) {
		this.onOpusClickListener = listener;
	}

	public interface OnOpusClickListener {
		void onItemClick(ChorusOpusInfo item);

		void onJoinChorusClick(ChorusOpusInfo item);
	}

}
