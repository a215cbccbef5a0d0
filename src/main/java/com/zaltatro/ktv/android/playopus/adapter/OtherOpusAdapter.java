/*
 * Supplies the rows of a list of one singer's other works: one row per PBOpusInfo, a trailing row
 * that opens the singer's zone, or a single placeholder row while the list is empty. getCount and
 * getItemViewType decide the shape from the list size, haveMore and the loaded and error flags,
 * and getView builds each row from that type. The owner sets sex, playerId and haveMore, marks
 * loading as done or failed, and feeds data through replaceOpusList or appendOpusList, which
 * refresh the list. clear returns the adapter to its loading state.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他作品的作品列表adapter
 */
public class OtherOpusAdapter extends SafeBaseAdapter {
	/**
	 * View type ids. They run from 0 without gaps, because getViewTypeCount returns the highest id
	 * plus one and the list uses each id as an index.
	 */
	final int TYPE_LOADING = 0;
	final int TYPE_EMPTY = TYPE_LOADING + 1;
	final int TYPE_ERROR = TYPE_EMPTY + 1;
	final int TYPE_ITEM = TYPE_ERROR + 1;
	final int TYPE_MORE = TYPE_ITEM + 1;

	private Context context;
	private ImageLoader imageLoader;

	/**
	 * Holds the data rows in display order. getOpusList hands out this same list, so a caller that
	 * changes it must also call notifyDataSetChanged.
	 */
	private ArrayList<PBOpusInfo> opusList = new ArrayList<PBOpusInfo>();// 作品列表
	// 是否已经加载过作品数据
	private boolean opusLoaded = false;
	// 作品数据加载是否是错误
	private boolean opusError = false;

	/**
	 * 歌手的性别
	 */
	private int sex = 0;
	/**
	 * ta的id, 用来打开Zone
	 */
	private int playerId = 0;
	/**
	 * 是否有更多数据
	 */
	private boolean haveMore = false;

	public OtherOpusAdapter(Context context, ImageLoader mImageLoader) {
		this.context = context;
		this.imageLoader = mImageLoader;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	/**
	 * 设置是否有更多数据
	 */
	public void setHaveMore(boolean haveMore) {
		this.haveMore = haveMore;
	}

	/**
	 * Resets both flags as well as the data, so the empty list shows the loading row again and not
	 * a stale empty or error row.
	 */
	public void clear() {
		this.opusList.clear();
		this.setOpusLoaded(false);
		this.setOpusError(false);
		this.notifyDataSetChanged();
	}

	/**
	 * With haveMore set, one extra position follows the data. For example, 3 works give a count of
	 * 4, and position 3 becomes the more row. Without haveMore, an empty list still counts 1 so
	 * the placeholder row has a position.
	 */
	@Override
	public int getCount() {
		if (haveMore) {
			return opusList.size() + 1;
		}
		return opusList.size() == 0 ? 1 : opusList.size();
	}

	/**
	 * Returns null for any position past the data, such as the more row or the placeholder.
	 */
	@Override
	public Object getItem(int position) {
		if (opusList.size() > 0 && position < opusList.size()) {
			return opusList.get(position);
		} else {
			return null;
		}
	}

	/**
	 * An empty list never yields TYPE_MORE, even with haveMore set. Its one row is loading until
	 * opusLoaded is true, then error or empty depending on opusError.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = TYPE_LOADING;
		if (opusList.size() == 0) {
			// 如果歌曲列表是空的情况
			if (isOpusLoaded()) {
				if (isOpusError()) {
					viewType = TYPE_ERROR;
				} else {
					viewType = TYPE_EMPTY;
				}
			} else {
				viewType = TYPE_LOADING;
			}
		} else {
			if (position >= opusList.size()) {
				viewType = TYPE_MORE;
			} else {
				viewType = TYPE_ITEM;
			}
		}
		return viewType;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Evaluates to 5, covering ids 0 to 4.
		return TYPE_MORE + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int itemViewType = getItemViewType(position);
		if (itemViewType == TYPE_ITEM) {
			OtherOpusViewHolder holder = null;
			// Only a view tagged with this holder is reused. Placeholder and more rows carry no
			// such tag, so an item row is inflated fresh in their place.
			if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof OtherOpusViewHolder) {
				holder = (OtherOpusViewHolder) convertView.getTag();
			} else {
				holder = new OtherOpusViewHolder();
				view = View.inflate(context, R.layout.ktv_play_opus_other_opus_item, null);
				holder.itemView = view.findViewById(R.id.ktv_play_opus_other_opus_item);
				holder.headView = (NetworkImageView) view.findViewById(R.id.ktv_headView);
				holder.fxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
				holder.starIcon = view.findViewById(R.id.ktv_auth_icon_star);
				holder.songTitleText = (TextView) view.findViewById(R.id.ktv_play_opus_opus_item_song_title_text);
				holder.listenedCountText = (TextView) view.findViewById(R.id.ktv_play_opus_opus_item_listened_count_text);
				holder.praiseCountText = (TextView) view.findViewById(R.id.ktv_play_opus_opus_item_praise_count_text);
				holder.commentCountText = (TextView) view.findViewById(R.id.ktv_play_opus_opus_item_comment_count_text);
				holder.giftCountText = (TextView) view.findViewById(R.id.ktv_play_opus_opus_item_gift_count_text);
				holder.uploadTimeText = (TextView) view.findViewById(R.id.ktv_play_opus_opus_item_upload_time_text);
				holder.levelIcon = (ImageView) view.findViewById(R.id.ktv_song_item_level);
				view.setTag(holder);
			}

			PBOpusInfo opusInfo = (PBOpusInfo) getItem(position);
			// Each text field is reset on every bind. This is what keeps a reused view from
			// showing an earlier work's counts.
			if (opusInfo != null && opusInfo.getBaseInfo() != null) {
				holder.headView.setImageRound(true);
				holder.headView.setDefaultImageResId(R.drawable.icon_singer_image_default);
				holder.headView.setErrorImageResId(R.drawable.icon_singer_image_default);
				holder.headView.setImageUrl(
				// 头像
						ImageUrlUtils.getImageUrl(opusInfo.getBaseInfo().getPlayer() != null
								? opusInfo.getBaseInfo().getPlayer().getHeadImg() : ""),
						imageLoader);
				// 歌名
				holder.songTitleText.setText(opusInfo.getBaseInfo().getOpusName());
				// 收听数
				holder.listenedCountText.setText(StringUtils.formatCount(opusInfo.getListenNum()));
				// 赞数
				holder.praiseCountText.setText(StringUtils.formatCount(opusInfo.getPraiseNum()));
				// 评价数
				holder.commentCountText.setText(StringUtils.formatCount(opusInfo.getCommentNum()));
				// 送礼数
				holder.giftCountText.setText(StringUtils.formatCount(opusInfo.getGiftNum()));
				// 发布日期
				holder.uploadTimeText.setText(TimeFormatter.formatRelativeTime(opusInfo.getBaseInfo().getCreateTime()));

				// 添加星级
				if (TextUtils.isEmpty(opusInfo.getBaseInfo().getScore())) {
					holder.levelIcon.setVisibility(View.GONE);
				} else {
					holder.levelIcon.setVisibility(View.VISIBLE);
					// parseScoreInfo returns the numeric scores and writes the rank text into
					// scoreRank[0]. Both results then choose the small level icon.
					String scoreRank[] = new String[1];
					float[] scores = ScoreHelper.parseScoreInfo(opusInfo.getBaseInfo().getScore(), scoreRank);
					holder.levelIcon.setImageResource(ScoreHelper.getSmallScoreLevelRes(scores[0], scoreRank[0]));
				}
				// The player is checked for null as for the head image above; with no player both
				// icons are hidden. Each branch sets both icons so a recycled row keeps no stale icon.
				if (opusInfo.getBaseInfo().getPlayer() != null && FeatureFlags.isStarSong(opusInfo.getBaseInfo().getPlayer().getIsStar())) {
					holder.starIcon.setVisibility(View.VISIBLE);
					holder.fxIcon.setVisibility(View.GONE);
				} else if (opusInfo.getBaseInfo().getPlayer() != null && FeatureFlags.isFxWithIcon(opusInfo.getBaseInfo().getPlayer().getIsFx(),opusInfo.getBaseInfo().getPlayer().getShowFxIcon())) {
					holder.fxIcon.setVisibility(View.VISIBLE);
					holder.starIcon.setVisibility(View.GONE);
				} else {
					holder.fxIcon.setVisibility(View.GONE);
					holder.starIcon.setVisibility(View.GONE);
				}
			}
		} else if (itemViewType == TYPE_MORE) { 
			// 去空间更多作品 item
			view = View.inflate(context, R.layout.ktv_playopus_other_opus_more_layout, null);
			view.setOnClickListener(new View.OnClickListener() {
				{
					// 引用热修复Hack类
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					KtvStatistics.onEvent(context, "ktv_click_av_other_works_all");
					openZone(playerId);
				}
			});
		} else {
			// A new placeholder view is built on each call. It is made non-clickable and
			// non-focusable so the row does not react to taps.
			KtvEmptyView empty = new KtvEmptyView(context);
			empty.setClickable(false);
			empty.setFocusable(false);
			if (itemViewType == TYPE_EMPTY) {
				// A sex value of 1 picks the 他 wording. Any other value, including the default 0,
				// picks 她.
				if (sex == 1) {
					empty.setEmptyMessage("他还没有其他作品,来约首歌吧");
				} else {
					empty.setEmptyMessage("她还没有其他作品,来约首歌吧");
				}
				empty.showEmpty();
				view = empty;
			} else if (itemViewType == TYPE_ERROR) {
				empty.setErrorMessage("获取其他作品列表失败！");
				empty.showError();
				view = empty;
			} else if (itemViewType == TYPE_LOADING) {
				empty.showLoading();
				view = empty;
			}
		}
		return view;
	}

	static class OtherOpusViewHolder {
		View itemView;// 整个item
		NetworkImageView headView;// 头像
		View fxIcon; // 头像 的fx认证标识
		View starIcon; // 头像 的星标标识
		TextView songTitleText;// 歌名
		TextView listenedCountText;// 收听数量
		TextView praiseCountText;// 赞

		TextView commentCountText;// 评论
		TextView giftCountText;// 送礼
		TextView uploadTimeText;// 上传时间
		ImageView levelIcon;//星级

		OtherOpusViewHolder() {
			// 引用热修复Hack类
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	public boolean isOpusLoaded() {
		return opusLoaded;
	}

	public void setOpusLoaded(boolean opusLoaded) {
		this.opusLoaded = opusLoaded;
	}

	public boolean isOpusError() {
		return opusError;
	}

	public void setOpusError(boolean opusError) {
		this.opusError = opusError;
	}

	/**
	 * A null argument leaves the list empty. It still triggers a refresh, so the placeholder row
	 * follows the flags.
	 */
	public void replaceOpusList(List<PBOpusInfo> opusDatas) {
		opusList.clear();
		if (opusDatas != null) {
			opusList.addAll(opusDatas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input adds nothing, but a refresh is still sent.
	 */
	public void appendOpusList(List<PBOpusInfo> opusDatas) {
		if (opusDatas != null && opusDatas.size() > 0) {
			opusList.addAll(opusDatas);
		}
		notifyDataSetChanged();
	}

	public ArrayList<PBOpusInfo> getOpusList() {
		return opusList;
	}

	/**
	 * 打开个人空间
	 */
	private void openZone(int playerId) {
		// Ids below 1, including the default 0 when setPlayerId was never called, open nothing.
		if (playerId >= 1) {
			Bundle args = new Bundle();
			// 空间玩家id
			args.putInt("zone_player_id", playerId);
			args.putBoolean("flag_new_instance", true);
			FragmentLauncher.launch(ZoneFragment.class, args);
		}
	}
}
