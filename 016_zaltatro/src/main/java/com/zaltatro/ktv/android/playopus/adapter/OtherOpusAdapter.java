/*
 * Feeds a list of a player's other works. Each position is a work row, a trailing more row, or a
 * single status row (loading, empty or failed) that appears only while the list is empty. Callers
 * push data through setOpusList or appendOpusList and set the loaded, error, hasMore, sex and
 * player id state. getCount and getItemViewType read that state, and getView inflates the matching
 * layout. Tapping a work opens PlayOpusFragment for its opus id, and tapping the more row opens
 * ZoneFragment for the stored player id.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherOpusAdapter extends SafeBaseAdapter {
	
	private Context context;
	
	private ImageLoader imageLoader;

	/**
	 * Row types returned by getItemViewType run from 0 to 4, which is why getViewTypeCount answers
	 * 5.
	 */
	final int typeLoading = 0;
	
	final int typeEmpty = 1;
	
	final int typeError = 2;
	
	final int typeItem = 3;
	
	final int typeMore = 4;
	
	/**
	 * Both flags are read only while the list is empty. The error row needs opusLoaded and
	 * opusError to be true together, so loaded false with error true still shows the loading row.
	 * The setters do not refresh the list, so the change appears only at the next
	 * notifyDataSetChanged, such as the one setOpusList makes.
	 */
	private boolean opusLoaded = false;
	
	private boolean opusError = false;
	
	/**
	 * Passed to CountFormatter.getSexPronoun to build the prefix of the empty-row text.
	 */
	private int sex = 0;
	
	/**
	 * Stays 0 until setPlayerId is called, and openZone ignores ids below 1, so until then the
	 * more row only logs its event.
	 */
	private int playerId = 0;

	private boolean hasMore = false; // 是否有更多歌曲
	
	private ArrayList<PBOpusInfo> opusInfos = new ArrayList<PBOpusInfo>();
	
	public OtherOpusAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
	}
	
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	
	public void setHasMore(boolean haveMore) {
		this.hasMore = haveMore;
	}
	
	/**
	 * Returns the adapter to the loading row by emptying the list and both flags, then refreshing.
	 */
	public void clear() {
		opusInfos.clear();
		setOpusLoaded(false);
		setOpusError(false);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Adds one extra row for more when hasMore is set, otherwise keeps at least one row so the
		// status row has a place. For example, 3 works with hasMore gives 4 and 0 works without it
		// gives 1. 0 works with hasMore also gives 1, and that row is typed as a status row, not
		// more.
		return hasMore ? opusInfos.size() + 1
				: opusInfos.size() == 0 ? 1 : opusInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the more row and the status row, whose positions lie at or past the
		// list size.
		return opusInfos.size() > 0 && position < opusInfos.size() ? opusInfos
				.get(position) : null;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = typeLoading;
		if (opusInfos.size() == 0) {
			if (isOpusLoaded()) {
				if (isOpusError()) {
					type = typeError;
				} else {
					type = typeEmpty;
				}
			}
		} else {
			// Only the extra row that getCount adds when hasMore is set reaches this branch, e.g.
			// position 3 with 3 works.
			if (position >= opusInfos.size()) {
				type = typeMore;
			} else {
				type = typeItem;
			}
		}
		return type;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Null for every row type except work rows.
		final PBOpusInfo opusInfo = (PBOpusInfo) getItem(position);
		if (type == typeEmpty) {// 没有记录
			// Status and more rows are inflated fresh on every call and never reuse convertView.
			convertView = View.inflate(context, R.layout.ktv_playopus_empty_view, null);
			TextView tv = (TextView) convertView.findViewById(R.id.empty_text);
			String addit = CountFormatter.getSexPronoun(sex);
			String desc = "没有其他作品";
			tv.setText(addit + desc);
		} else if (type == typeError) {// 获取失败
			convertView = View.inflate(context, R.layout.ktv_playopus_empty_view, null);
			TextView tv = (TextView) convertView.findViewById(R.id.empty_text);
			String desc = "获取其他作品列表失败！";
			tv.setText(desc);
		} else if (type == typeLoading) {// 正在加载中
			convertView = View.inflate(context, R.layout.ktv_playopus_loading_view, null);
		} else if (type == typeItem) {// 获取成功
			final OtherOpusViewHolder viewHolder;
			
			// A recycled view is reused only if it carries this holder, so a status or more row
			// view handed back by the list is never bound as a work row.
			if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof OtherOpusViewHolder) {
				viewHolder = (OtherOpusViewHolder) convertView.getTag();
			} else {
				viewHolder = new OtherOpusViewHolder();
				convertView = View.inflate(context, R.layout.ktv_play_opus_other_opus_item, null);
				viewHolder.itemView = convertView.findViewById(R.id.ktv_play_opus_other_opus_item);
				viewHolder.headView = (NetworkImageView) convertView.findViewById(R.id.ktv_play_opus_other_opus_headView);
				viewHolder.songTitleText = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_song_title_text);
				viewHolder.listenedCountText = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_listened_count_text);
				viewHolder.praiseCountText = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_praise_count_text);
				viewHolder.commentCountText = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_comment_count_text);
				viewHolder.giftCountText = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_gift_count_text);
				viewHolder.uploadTimeText = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_upload_time_text);
				convertView.setTag(viewHolder);
			}

			// If the work or its base info is missing, a reused row keeps the text and image from
			// its last binding.
			if (opusInfo != null && opusInfo.getBaseInfo() != null) {
				viewHolder.headView.setImageRound(true);
				viewHolder.headView.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
				viewHolder.headView.setErrorImageResId(R.drawable.ktv_circular_head_size_62);
				viewHolder.headView.setImageUrl(ImageUrlUtils.getImageUrl(opusInfo.getBaseInfo().getPlayer() != null ? opusInfo.getBaseInfo().getPlayer().getHeadImg() : ""), imageLoader);
				
				viewHolder.songTitleText.setText(opusInfo.getBaseInfo().getOpusName());
				viewHolder.listenedCountText.setText(CountFormatter.formatCount(opusInfo.getListenNum()));
				viewHolder.praiseCountText.setText(CountFormatter.formatCount(opusInfo.getPraiseNum()));
				viewHolder.commentCountText.setText(CountFormatter.formatCount(opusInfo.getCommentNum()));
				viewHolder.giftCountText.setText(CountFormatter.formatCount(opusInfo.getGiftNum()));
				viewHolder.uploadTimeText.setText(TimeUtils.formatTime(opusInfo.getBaseInfo().getCreateTime()));
			}
			
			// The listener is replaced on each bind, so a recycled row opens the work now at this
			// position. It repeats the null checks of the binding above.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (opusInfo != null && opusInfo.getBaseInfo() != null) {
						openOpusDetail(opusInfo.getBaseInfo().getOpusId());
					}
				}
			});
		} else if (type == typeMore) {// 查看更多
			convertView = View.inflate(context, R.layout.ktv_playopus_other_opus_more_layout, null);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event is logged even when openZone then ignores a player id below 1.
					KtvStatistics.onEvent(context, "ktv_click_av_other_works_all");
                    openZone(playerId);
				}
			});
		}
		return convertView;
	}
	
	public boolean isOpusLoaded() {
		return opusLoaded;
	}

	public void setOpusLoaded(boolean isOpusLoaded) {
		this.opusLoaded = isOpusLoaded;
	}

	public boolean isOpusError() {
		return opusError;
	}

	public void setOpusError(boolean isOpusError) {
		this.opusError = isOpusError;
	}

	/**
	 * Copies the given works into the adapter's own list, so later changes to the caller's list
	 * are not seen, and null leaves the list empty. The flags are untouched, so an empty result
	 * shows the empty or error row only after setOpusLoaded(true).
	 */
	public void setOpusList(List<PBOpusInfo> opusDatas){
		opusInfos.clear();
		if(opusDatas != null){
			opusInfos.addAll(opusDatas);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Adds to the end of the list; null or empty input only triggers a refresh.
	 */
	public void appendOpusList(List<PBOpusInfo> opusDatas){
		if(opusDatas != null && opusDatas.size() > 0){
			opusInfos.addAll(opusDatas);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Ids below 1, including the default 0, open nothing. Otherwise ZoneFragment starts with the
	 * id and flag_new_instance true in its arguments.
	 */
	private void openZone(int playerId) {
		if (playerId >= 1) {
			Bundle bundle = new Bundle();
			bundle.putInt("zone_player_id", playerId);
			bundle.putBoolean("flag_new_instance", true);
			FragmentLauncher.startFragment(ZoneFragment.class, bundle);
		}
	}
	
	/**
	 * Opus ids below 1 open nothing. Otherwise PlayOpusFragment starts with the id under
	 * PLAY_OPUS_ID_KEY.
	 */
	private void openOpusDetail(long opusId) {
		if (opusId >= 1) {
			Bundle bundle = new Bundle();
			bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
			FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
		}
	}

    /**
     * Caches a work row's child views as the row's tag, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    static class OtherOpusViewHolder{
        View itemView;
        NetworkImageView headView;
        TextView songTitleText;
        TextView listenedCountText;
        TextView praiseCountText;
        TextView commentCountText;
        TextView giftCountText;
        TextView uploadTimeText;
    }
}
