/*
 * Shows one of two lists from an AchievementList, either honor entries (viewType 0) or spending
 * entries (any other type), in rows that share one layout. getView reuses a cached holder, fills
 * the date and the rank text and icon through setRankView, then shows either a tappable song name
 * that opens PlayOpusFragment or a spend amount. Each row's bottom margin comes from getSpacing,
 * which measures the day gap to the next entry and maps it through spacingForDays, so rows further
 * apart in time sit further apart on screen. setData and setType only store values; neither
 * refreshes the list, so the caller has to call notifyDataSetChanged afterwards.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉成就适配器
 *
 */
public class AchievementAdapter extends SafeBaseAdapter {
	
	private Context context;
	/**
	 * Both lists start empty so that getCount and getItem return 0 and null before setData has
	 * been called.
	 */
	private List<AchievementList.HonorInfo> honorList = new ArrayList<AchievementList.HonorInfo>();
	private List<AchievementList.RichInfo> richList = new ArrayList<AchievementList.RichInfo>();
	private AchievementList achievementList;
	private KtvBaseFragment fragment;
	
	//0成就荣誉,1有钱人
	private int viewType;
	
	public AchievementAdapter(Context mContext, KtvBaseFragment fragment) {
		this.context = mContext;
		this.fragment = fragment;
	}
	
	/**
	 * Replaces both lists with the ones held by the given AchievementList; getCount then reads
	 * whichever list viewType selects.
	 */
	public void setData(AchievementList data) {
		this.achievementList = data;
		honorList = this.achievementList.getHonorList();
		richList = this.achievementList.getRichList();
	}
	
	public void setType(int type) {
		this.viewType = type;
	}
	
	@Override
	public int getCount() {
		// Any type other than 0 falls through to the spending list.
		if (viewType == 0) {
			return ListUtils.isEmpty(honorList) ? 0 : honorList.size();
		} else {
			return ListUtils.isEmpty(richList) ? 0 : richList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (viewType == 0) {
			int size = honorList.size();
			return (size > 0 && position < size) ? honorList.get(position) : null;
		} else {
			int size = richList.size();
			return (size > 0 && position < size) ? richList.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AchievementViewHolder viewHolder = null;
		// A recycled view that carries no holder tag is treated like a new one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new AchievementViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_achievement_list_item, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.ktv_achievement_list_date);
			viewHolder.honorText = (TextView) convertView.findViewById(R.id.ktv_achievement_list_honor_txt);
			viewHolder.honorImage = (ImageView) convertView.findViewById(R.id.ktv_achievement_list_honor_img);
			viewHolder.songText = (TextView) convertView.findViewById(R.id.ktv_achievement_list_song);
			viewHolder.layout = convertView.findViewById(R.id.ktv_achievement_list_layout);
			viewHolder.wealthText = (TextView) convertView.findViewById(R.id.ktv_achievement_list_wealth);
			viewHolder.wealthLayout = convertView.findViewById(R.id.ktv_achievement_list_wealth_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AchievementViewHolder) convertView.getTag();
		}
		LinearLayout.LayoutParams params = null;
		// Both modes use the same row layout, so each branch sets the visibility of the song text
		// and the wealth block itself; a recycled row may last have been shown in the other mode
		// after setType changed it.
		if (viewType == 0) {
			viewHolder.wealthLayout.setVisibility(View.GONE);
			viewHolder.songText.setVisibility(View.VISIBLE);
			final AchievementList.HonorInfo honor = honorList.get(position);
			viewHolder.date.setText(TimeUtils.formatWithPattern(honor.getCreateTime(), "M.d"));
			viewHolder.songText.setText(honor.getOpusName());
			setRankView(honor.getRank(), honor.getCityName(), viewHolder.honorText, viewHolder.honorImage);
			// A new listener is made on each bind and captures this row's honor, so a recycled row
			// opens the opus it now shows rather than the one it showed before.
			viewHolder.songText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openPlayOpus(honor.getOpusId());
				}
			});
		} else {
			viewHolder.wealthLayout.setVisibility(View.VISIBLE);
			viewHolder.songText.setVisibility(View.GONE);
			final AchievementList.RichInfo rich = richList.get(position);
			viewHolder.date.setText(TimeUtils.formatWithPattern(rich.getCreateTime(), "M.d"));
			// Appending an empty string turns the spend value into text, so setText takes it as
			// characters and not as a resource id.
			viewHolder.wealthText.setText(rich.getSpend() + "");
			setRankView(rich.getRank(), rich.getCityName(), viewHolder.honorText, viewHolder.honorImage);
			
		}
		// The bottom margin is converted from dp to pixels; for example, if daysBetween gives 3
		// for this row and the next one, spacingForDays returns 53 and the row gets a 53dp bottom
		// margin.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//向下个day依次递增
		params.setMargins(0, 0, 0, NetworkUtils.dipToPx(context, getSpacing(position)));
		// Only the first row gets a 22dp top margin; this call replaces the margins set just above
		// and keeps the same bottom value.
		if (position == 0) {
			params.setMargins(0, NetworkUtils.dipToPx(context, 22.0F), 0, NetworkUtils.dipToPx(context, getSpacing(position)));
		}
		viewHolder.layout.setLayoutParams(params);
		return convertView;
	}
	
	private void openPlayOpus(int opusId) {
		Bundle bundle = new Bundle();
		// The int opus id is widened to long and stored under PLAY_OPUS_ID_KEY for the opened
		// fragment.
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		fragment.startFragment(PlayOpusFragment.class, bundle);
	}
	
	/**
	 * The city name is the prefix of the rank text, and viewType picks the honor or the wealth
	 * icons; a rank outside 1 to 3 sets neither the text nor the image.
	 */
	public void setRankView(int rank, String cityName, TextView honorText, ImageView honorImg) {
		if (viewType == 0) {
			if (rank == 1) {
				honorText.setText(cityName + "歌王");
				honorImg.setImageResource(R.drawable.ktv_zone_achievement_list_honor_first);
			} else if (rank == 2) {
				honorText.setText(cityName + "第二");
				honorImg.setImageResource(R.drawable.ktv_zone_achievement_list_honor_second);
			} else if (rank == 3) {
				honorText.setText(cityName + "第三");
				honorImg.setImageResource(R.drawable.ktv_zone_achievement_list_honor_third);
			}
		} else {
			if (rank == 1) {
				honorText.setText(cityName + "第一");
				honorImg.setImageResource(R.drawable.ktv_zone_achievement_list_wealth_first);
			} else if (rank == 2) {
				honorText.setText(cityName + "第二");
				honorImg.setImageResource(R.drawable.ktv_zone_achievement_list_wealth_second);
			} else if (rank == 3) {
				honorText.setText(cityName + "第三");
				honorImg.setImageResource(R.drawable.ktv_zone_achievement_list_wealth_third);
			}
		}
	}
	
	/**
	 * Returns the bottom spacing in dp: from the day gap to the next entry for every row except
	 * the last, 20 for the last row, and 0 for a position outside the current list.
	 */
	public int getSpacing(int position) {
		if (viewType == 0) {
			int size = honorList.size();
			if (size > 0 && position < size) {
				long firstDay = honorList.get(position).getCreateTime();
				if ((position + 1) < size) {
					long nextDay = honorList.get(position + 1).getCreateTime();
					int succssiveDay = TimeUtils.daysBetween(firstDay, nextDay);
					return spacingForDays(succssiveDay);
				} else {
					return 20;
				}
			} 
			return 0;
		} else {
			int size = richList.size();
			if (size > 0 && position < size) {
				long firstDay = richList.get(position).getCreateTime();
				if ((position + 1) < size) {
					long nextDay = richList.get(position + 1).getCreateTime();
					int succssiveDay = TimeUtils.daysBetween(firstDay, nextDay);
					return spacingForDays(succssiveDay);
				} else {
					return 20;
				}
			} 
			return 0;
		}
	}
	
	/**
	 * 根据相隔天数返回间距(dp)
	 */
	public int spacingForDays(int succssiveDay) {
		// A gap of 1 day or less (0 or negative included) gives 19dp, a gap of exactly 2 gives
		// 37dp, and anything larger gives 53dp; for example, 5 days gives 53.
		int spacing = 19;
		if (succssiveDay <= 1) {
			spacing = 19;
		} else if (succssiveDay > 1 && succssiveDay <= 2) {
			spacing = 37;
		} else {
			spacing = 53;
		}
		return spacing;
	}
	
	/**
	 * Holds the row's child views and is stored as the row's tag, so reused rows skip the
	 * findViewById lookups.
	 */
	class AchievementViewHolder {
		TextView date;
		TextView honorText;
		ImageView honorImage;
		TextView songText;
		View layout;
		TextView wealthText;
		View wealthLayout;
	}
}
