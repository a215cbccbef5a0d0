/*
 * Adapter for a list of a user's achievement rows, showing either honor entries or rich (spending)
 * entries, chosen by listType. setData supplies both lists, and getView binds each row through a
 * recycled ViewHolder. Two maps keyed by position hold per-row expand and error flags. When a row
 * is first expanded, the ItemClickListener is asked to load its top-three ranking, and the list is
 * refreshed each time. updateHonorInfo and updateRichInfo replace an entry and clear its error
 * flag, while markErrorPending sets that flag. Taps on songs and ranked players open the play or
 * zone screen through the host fragment.
 */
package com.zaltatro.ktv.android.zone.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.dto.sing.achievement.AchievementList.HonorInfo;
import com.zaltatro.dto.sing.achievement.AchievementList.RichInfo;
import com.zaltatro.dto.sing.achievement.HonorTopThreeListEntity;
import com.zaltatro.dto.sing.achievement.RichTopThreeListEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementListAdapter extends SafeBaseAdapter {

	/**
	 * Used to inflate rows, read resources, convert dp to pixels and log statistics events.
	 */
	private Context context;

	/**
	 * Starts empty so that getCount works before setData. setData then replaces it with the list
	 * held by the AchievementList.
	 */
	private List<HonorInfo> honorList = new ArrayList<HonorInfo>();

	private List<RichInfo> richList = new ArrayList<RichInfo>();

	/**
	 * Loads the head images of the players shown in the top-three slots.
	 */
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

	/**
	 * Hosts navigation: openPlayOpus and openZone start new fragments through it.
	 */
	private KtvBaseFragment fragment;

	private AchievementList achievementList;

	/**
	 * A value of 0 selects honors. getCount, getItem, getView, setRankText and
	 * getMarginForPosition treat every other value as rich. The empty top-three check in getView,
	 * however, tests for 1 explicitly.
	 */
	private int listType;

	/**
	 * If no listener is set, the rank toggle and the error retry in getView do nothing.
	 */
	private ItemClickListener itemClickListener;

	/**
	 * A missing key means the row was never expanded, which differs from false. Only the first
	 * expansion asks the listener to load data; later toggles just show or hide the row.
	 */
	private Map<Integer, Boolean> expandStates;

	/**
	 * Marks positions whose top-three load failed. Like expandStates it is keyed by position and
	 * shared by both lists, so flags survive a change of listType or setData.
	 */
	private Map<Integer, Boolean> errorStates;

	/**
	 * Called with the row position and the clicked view when that row's top-three ranking must be
	 * loaded.
	 */
	public interface ItemClickListener {
		public void onClick(int position, View view);
	}

	public AchievementListAdapter(Context mContext, KtvBaseFragment fragment,
			com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
		this.context = mContext;
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		expandStates = new HashMap<Integer, Boolean>();
		errorStates = new HashMap<Integer, Boolean>();
	}

	/**
	 * Reads both lists from the given object, which must not be null. It does not refresh the
	 * list, so the caller must call notifyDataSetChanged.
	 */
	public void setData(AchievementList achievementList) {
		this.achievementList = achievementList;
		honorList = this.achievementList.getHonorList();
		richList = this.achievementList.getRichList();
	}

	public void setListType(int type) {
		this.listType = type;
	}

	/**
	 * Replaces one honor entry in place and refreshes the list. The index must lie within 0 to
	 * size-1; for example, with 3 entries, index 3 fails 3 > 2 and is ignored.
	 */
	public void updateHonorInfo(int index, HonorInfo data) {
		if (honorList == null) {
			honorList = new ArrayList<HonorInfo>();
		}
		if (index < 0 || index > honorList.size() - 1) {
			return;
		}
		// Clearing the error flag lets the expanded row show the new top three, or the loading
		// view, instead of the error view. The expand flag is kept, so the row stays open.
		Boolean aBoolean = errorStates.get(index);
		if (aBoolean != null && aBoolean) {
			errorStates.remove(index);
		}
		honorList.set(index, data);
		notifyDataSetChanged();
	}

	/**
	 * The rich counterpart of updateHonorInfo, with the same index check and the same clearing of
	 * the error flag.
	 */
	public void updateRichInfo(int index, RichInfo data) {
		if (richList == null) {
			richList = new ArrayList<RichInfo>();
		}
		if (index < 0 || index > richList.size() - 1) {
			return;
		}
		Boolean aBoolean = errorStates.get(index);
		if (aBoolean != null && aBoolean) {
			errorStates.remove(index);
		}
		richList.set(index, data);
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the error flag for one row. getView shows the error only while that row is expanded and
	 * its top-three list is empty.
	 */
	public void markErrorPending(int position){
		errorStates.put(position, true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts only the list selected by listType. An empty list gives 0.
		int nCount = 0;
		if (listType == 0) {
			if (!ListUtils.isEmpty(honorList)) {
				nCount = honorList.size();
			}
		} else {
			if (!ListUtils.isEmpty(richList)) {
				nCount = richList.size();
			}
		}
		return nCount;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null when the position is past the end of the selected list.
		if (listType == 0) {
			int hSize = honorList.size();
			if (hSize > 0 && arg0 < hSize) {
				return honorList.get(arg0);
			}
		} else {
			int hSize = richList.size();
			if (hSize > 0 && arg0 < hSize) {
				return richList.get(arg0);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Uses the position itself as the id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a holder tag is treated as absent, and a fresh row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ktv_zone_achievement_list_item, null);
			vh.dateText = (TextView) convertView
					.findViewById(R.id.ktv_achievement_list_date);
			vh.honorText = (TextView) convertView
					.findViewById(R.id.ktv_achievement_list_honor_txt);
			vh.songText = (SkinCommonIconText) convertView
					.findViewById(R.id.ktv_achievement_list_song);
			vh.contentLayout = convertView
					.findViewById(R.id.ktv_achievement_list_layout);
			vh.wealthText = (TextView) convertView.findViewById(R.id.ktv_achievement_list_wealth);
			vh.wealthLayout = convertView.findViewById(R.id.ktv_achievement_list_wealth_layout);
			vh.rankDetailText = (SkinCommonIconText) convertView
					.findViewById(R.id.ktv_achievement_rank_detail);
			vh.rankLayout = convertView
					.findViewById(R.id.ktv_achievement_rank_layout);
			vh.topThreeLayout = convertView.findViewById(R.id.ktv_achievement_top_three_layout);
			vh.firstRankItem = convertView.findViewById(R.id.ktv_achievement_rank_first_inc);
			vh.secondRankItem = convertView.findViewById(R.id.ktv_achievement_rank_second_inc);
			vh.thirdRankItem = convertView.findViewById(R.id.ktv_achievement_rank_third_inc);
			vh.emptyView = (KtvEmptyView) convertView.findViewById(R.id.ktv_empty_view);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Read once per bind and captured by the click listener below. A toggle therefore acts on
		// the state that held when this row was last bound.
		final Boolean isExpandRank = expandStates.get(position);
		if (listType == 0) {
			vh.wealthLayout.setVisibility(View.GONE);
			vh.songText.setVisibility(View.VISIBLE);
			// Honor rows show the song name and hide the spending line.
			final HonorInfo honor = honorList.get(position);
			vh.dateText.setText(TimeFormatter.formatDate(
					honor.getCreateTime(), "M月d日"));
			vh.songText.setText(honor.getOpusName());
			setRankText(honor.getRank(), honor.getCityName(), vh.honorText);
			List<HonorTopThreeListEntity> honorTopThreeList = honor.getHonorTopThreeList();
			// The top-three slots are filled only when the row is expanded and ranking data is
			// present. Otherwise the loading or error branch below handles the row.
			if(!ListUtils.isEmpty(honorTopThreeList) 
					&& isExpandRank != null && isExpandRank){
				showHonorTopThree(vh, honorTopThreeList);
			}
			
			vh.songText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openPlayOpus(honor.getOpusId());
				}
			});
		} else {
			vh.wealthLayout.setVisibility(View.VISIBLE);
			vh.songText.setVisibility(View.GONE);
			// Rich rows show the amount spent instead of the song.
			final RichInfo rich = richList.get(position);
			vh.dateText.setText(TimeFormatter.formatDate(rich.getCreateTime(),
					"M月d日"));
			vh.wealthText.setText(rich.getSpend()+"");
			setRankText(rich.getRank(), rich.getCityName(), vh.honorText);
			List<RichTopThreeListEntity> richTopThreeList = rich.getRichTopThreeList();
			if(!ListUtils.isEmpty(richTopThreeList) 
					&& isExpandRank != null && isExpandRank){
				showRichTopThree(vh, richTopThreeList);
			}
		}
		// The bottom margin comes from the day gap to the next item, and the first row gets an
		// extra 22 dp top margin. For example, if position 0 is followed by an item 2 days later,
		// the margins are 22 dp on top and 37 dp below.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0,
				com.zaltatro.common.utils.NetworkUtils.dip2px(context, getMarginForPosition(position)));
		if (position == 0) {
			lp.setMargins(0, com.zaltatro.common.utils.NetworkUtils.dip2px(context, 22.0f), 0,
					com.zaltatro.common.utils.NetworkUtils.dip2px(context, getMarginForPosition(position)));
		}
		vh.contentLayout.setLayoutParams(lp);
		Drawable arrowDrawable;
		// An expanded row shows the ranking area with an up arrow. If its top-three list is still
		// empty, it shows loading, or the error view when the row is flagged.
		if (isExpandRank != null && isExpandRank) {
			vh.rankLayout.setVisibility(View.VISIBLE);
			arrowDrawable = context.getResources().getDrawable(
					R.drawable.ktv_achievement_rank_arrow_up);
			if( (listType == 0 
					&& ListUtils.isEmpty(honorList.get(position).getHonorTopThreeList())) 
					|| (listType == 1 
					&& ListUtils.isEmpty(richList.get(position).getRichTopThreeList())) ) {
				vh.topThreeLayout.setVisibility(View.GONE);
				Boolean errorShow = errorStates.get(position);
				if(errorShow != null && errorShow){
					// The error message is chosen from network availability at bind time, not at
					// the time of the failure.
					if(NetworkUtils.isNetworkAvailable(context)){
						vh.emptyView.setErrorMessage(context.getResources().getString(R.string.ktv_service_error));
					}else{
						vh.emptyView.setErrorMessage(context.getResources().getString(R.string.ktv_no_network));
					}
					vh.emptyView.showError();
				}else{	
					vh.emptyView.showLoading();
				}
			}else{
				vh.topThreeLayout.setVisibility(View.VISIBLE);
				vh.emptyView.hideAllView();
			}
			
		} else {
			// A collapsed row hides the ranking area and shows a down arrow.
			vh.rankLayout.setVisibility(View.GONE);
			arrowDrawable = context.getResources().getDrawable(
					R.drawable.ktv_achievement_rank_arrow_down);
		}
		// The arrow is sized to its own bounds and tinted with the skin's widget color before it
		// is placed to the right of the rank text.
		if (arrowDrawable != null) {
			arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
					arrowDrawable.getMinimumHeight());
			SkinManager skinResourcesUtils = SkinManager.getInstance();
			int widgetColor = skinResourcesUtils.getColor(SkinColor.COMMON_WIDGET);
			arrowDrawable.setColorFilter(skinResourcesUtils
					.getColorFilter(widgetColor));
			vh.rankDetailText.setCompoundDrawables(null, null, arrowDrawable,
					null);
		}
		// On a null state the row expands, logs the event and asks the listener to load. True
		// collapses the row, and false re-expands it without a new load. After a failed load, the
		// error view's retry is therefore the only way to reload. The event is logged only on
		// expansion, and nothing happens without a listener.
		vh.rankDetailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String eventId = null;
				if(listType == 0){
					eventId = "ktv_click_songkingmenu";
				}else{
					eventId = "ktv_click_richmenu";
				}
				if (itemClickListener != null) {
					if (isExpandRank != null) {
						if (isExpandRank) {
							expandStates.put(position, false);
						} else {
							KtvStatistics.onEvent(context, eventId);
							expandStates.put(position, true);
						}
						notifyDataSetChanged();
					} else {
						KtvStatistics.onEvent(context, eventId);
						expandStates.put(position, true);
						notifyDataSetChanged();
						itemClickListener.onClick(position, v);
					}
				}
			}
		});
		// Retry keeps the row expanded and clears its error flag, so it shows loading, then asks
		// the listener to load the ranking again.
		vh.emptyView.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener != null){
					expandStates.put(position, true);
					errorStates.remove(position);
					notifyDataSetChanged();
					itemClickListener.onClick(position, v);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Entries go into slots by their rank, not by their order in the list. Ranks other than 1 to 3
	 * are skipped, and a missing rank leaves that slot hidden.
	 */
	private void showHonorTopThree(ViewHolder vh, List<HonorTopThreeListEntity> honorTopThreeList){
		// All three slots are hidden first because a recycled row may still show the previous
		// row's slots. Only ranks found in the list are shown again.
		vh.rankLayout.setVisibility(View.VISIBLE);
		vh.firstRankItem.setVisibility(View.GONE);
		vh.secondRankItem.setVisibility(View.GONE);
		vh.thirdRankItem.setVisibility(View.GONE);
		for(HonorTopThreeListEntity honorTopThree : honorTopThreeList){
			if(honorTopThree.getRank() == 1){
				bindHonorRankItem(honorTopThree, vh.firstRankItem);
			}else if(honorTopThree.getRank() == 2){
				bindHonorRankItem(honorTopThree, vh.secondRankItem);
			}else if(honorTopThree.getRank() == 3){
				bindHonorRankItem(honorTopThree, vh.thirdRankItem);
			}
		}
	}
	
	/**
	 * Fills one slot with an honor entry: rank icon, head image, song and nickname with a sex
	 * icon. It shows the honor sub-layout and hides the wealth one.
	 */
	private void bindHonorRankItem(final HonorTopThreeListEntity honorTopThree, final View rankItemLayout){
		rankItemLayout.setVisibility(View.VISIBLE);
		ImageView rankIcon = (ImageView) rankItemLayout.findViewById(R.id.ktv_achievement_rank_icon);
		if(honorTopThree.getRank() == 1){
			rankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
		}else if(honorTopThree.getRank() == 2){
			rankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
		}else if(honorTopThree.getRank() == 3){
			rankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
		}
		View honorRankLayout = rankItemLayout.findViewById(R.id.ktv_achievement_honor_rank_layout);
		honorRankLayout.setVisibility(View.VISIBLE);
		View wealthRankLayout = rankItemLayout.findViewById(R.id.ktv_achievement_wealth_rank_layout);
		wealthRankLayout.setVisibility(View.GONE);
		ImageView headImg = (ImageView) rankItemLayout.findViewById(R.id.ktv_achievement_rank_head_img);
		imageLoader.displayImage(ImageUrlUtils.getImageUrl(honorTopThree.getHeadImg()), headImg);
		SkinCommonIconText songName = (SkinCommonIconText) rankItemLayout.findViewById(R.id.ktv_achievement_rank_song);
		songName.setText(honorTopThree.getOpusName());
		TextView nickName = (TextView) rankItemLayout.findViewById(R.id.ktv_achievement_honor_rank_nick_name);
		nickName.setText(honorTopThree.getNickName());
		Drawable sexDrawable;
		// A sex value of 1 gives the male icon; any other value, including 0, gives the female
		// icon.
		if(honorTopThree.getSex() == 1){
			sexDrawable = context.getResources().getDrawable(R.drawable.ktv_male_icon);
		}else{
			sexDrawable = context.getResources().getDrawable(R.drawable.ktv_female_icon);
		}
		sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
		nickName.setCompoundDrawables(null, null, sexDrawable, null);
		// The head image opens the player's zone, and the honor area opens the ranked song.
		headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openZone(honorTopThree.getPlayerId());
			}
		});
		honorRankLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openPlayOpus(honorTopThree.getOpusId());
			}
		});
	}
	
	/**
	 * Works like showHonorTopThree: it resets the three slots, then places each entry by rank, 1
	 * to 3.
	 */
	private void showRichTopThree(ViewHolder vh, List<RichTopThreeListEntity> richTopThreeList){
		vh.rankLayout.setVisibility(View.VISIBLE);
		vh.firstRankItem.setVisibility(View.GONE);
		vh.secondRankItem.setVisibility(View.GONE);
		vh.thirdRankItem.setVisibility(View.GONE);
		for(RichTopThreeListEntity richTopThree : richTopThreeList){
			if(richTopThree.getRank() == 1){
				bindRichRankItem(richTopThree, vh.firstRankItem);
			}else if(richTopThree.getRank() == 2){
				bindRichRankItem(richTopThree, vh.secondRankItem);
			}else if(richTopThree.getRank() == 3){
				bindRichRankItem(richTopThree, vh.thirdRankItem);
			}
		}
	}
	
	/**
	 * Fills one slot with a rich entry and reuses the honor rank icons. It shows the wealth
	 * sub-layout with the amount spent, formatted through a string resource, and hides the honor
	 * one.
	 */
	private void bindRichRankItem(final RichTopThreeListEntity richTopThree, final View rankItemLayout){
		rankItemLayout.setVisibility(View.VISIBLE);
		ImageView rankIcon = (ImageView) rankItemLayout.findViewById(R.id.ktv_achievement_rank_icon);
		if(richTopThree.getRank() == 1){
			rankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_first);
		}else if(richTopThree.getRank() == 2){
			rankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_second);
		}else if(richTopThree.getRank() == 3){
			rankIcon.setImageResource(R.drawable.ktv_achievement_honor_rank_third);
		}
		View honorRankLayout = rankItemLayout.findViewById(R.id.ktv_achievement_honor_rank_layout);
		honorRankLayout.setVisibility(View.GONE);
		View wealthRankLayout = rankItemLayout.findViewById(R.id.ktv_achievement_wealth_rank_layout);
		wealthRankLayout.setVisibility(View.VISIBLE);
		ImageView headImg = (ImageView) rankItemLayout.findViewById(R.id.ktv_achievement_rank_head_img);
		imageLoader.displayImage(ImageUrlUtils.getImageUrl(richTopThree.getHeadImg()), headImg);
		TextView nickName = (TextView) rankItemLayout.findViewById(R.id.ktv_achievement_wealth_rank_nick_name);
		nickName.setText(richTopThree.getNickName());
		Drawable sexDrawable;
		if(richTopThree.getSex() == 1){
			sexDrawable = context.getResources().getDrawable(R.drawable.ktv_male_icon);
		}else{
			sexDrawable = context.getResources().getDrawable(R.drawable.ktv_female_icon);
		}
		sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
		nickName.setCompoundDrawables(null, null, sexDrawable, null);
		TextView spendText = (TextView) rankItemLayout.findViewById(R.id.ktv_achievement_wealth_rank_spend);
		String spend = context.getResources().getString(R.string.ktv_zone_achievement_spend, richTopThree.getSpend());
		spendText.setText(spend);
		headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openZone(richTopThree.getPlayerId());
			}
		});
		// In rich slots both the head image and the wealth area open the player's zone, since
		// these entries have no song.
		wealthRankLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openZone(richTopThree.getPlayerId());
			}
		});
	}

	/**
	 * Holds a row's subviews. The three rank items are included layouts, so each slot's own views
	 * are looked up within that item at bind time.
	 */
	class ViewHolder {
		TextView dateText;
		TextView honorText;
		SkinCommonIconText songText;
		View contentLayout;
		View rankLayout;
		SkinCommonIconText rankDetailText;
		View wealthLayout;
		TextView wealthText;
		View topThreeLayout;
		KtvEmptyView emptyView;
		View firstRankItem, secondRankItem, thirdRankItem;
	}
	
	/**
	 * Opens the play screen for the given song, passing its id in the bundle.
	 */
	private void openPlayOpus(long opusId){
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		fragment.startFragment(PlayOpusFragment.class, bundle);
	}
	
	/**
	 * Opens the zone screen for the given player id.
	 */
	private void openZone(int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		fragment.startFragment(ZoneFragment.class, bundle);
	}

	/**
	 * Sets the rank label to the city name plus a rank suffix, with a matching background image.
	 * Rank 1 uses a different suffix for honors than for rich entries. For any rank outside 1 to 3
	 * the text is left unchanged and the background is cleared.
	 */
	public void setRankText(int rank, String cityName, TextView honorText) {
		Drawable rankDrawable = null;
		if (listType == 0) {
			if (rank == 1) {
				honorText.setText(cityName + "歌王");
				rankDrawable = context
						.getResources()
						.getDrawable(
								R.drawable.ktv_zone_achievement_honor_rank_first);
				context.getResources().getColor(
						R.color.ktv_playopus_rank_one);
			} else if (rank == 2) {
				honorText.setText(cityName + "第二");
				rankDrawable = context
						.getResources()
						.getDrawable(
								R.drawable.ktv_zone_achievement_honor_rank_second);
				context.getResources().getColor(
						R.color.ktv_playopus_rank_two);
			} else if (rank == 3) {
				honorText.setText(cityName + "第三");
				rankDrawable = context
						.getResources()
						.getDrawable(
								R.drawable.ktv_zone_achievement_honor_rank_third);
				context.getResources().getColor(
						R.color.ktv_playopus_rank_three);
			}
		} else {
			if (rank == 1) {
				honorText.setText(cityName + "第一");
				rankDrawable = context
						.getResources()
						.getDrawable(
								R.drawable.ktv_zone_achievement_honor_rank_first);
				context.getResources().getColor(
						R.color.ktv_playopus_rank_one);
			} else if (rank == 2) {
				honorText.setText(cityName + "第二");
				rankDrawable = context
						.getResources()
						.getDrawable(
								R.drawable.ktv_zone_achievement_honor_rank_second);
				context.getResources().getColor(
						R.color.ktv_playopus_rank_two);
			} else if (rank == 3) {
				honorText.setText(cityName + "第三");
				rankDrawable = context
						.getResources()
						.getDrawable(
								R.drawable.ktv_zone_achievement_honor_rank_third);
				context.getResources().getColor(
						R.color.ktv_playopus_rank_three);
			}
		}
		honorText.setBackgroundDrawable(rankDrawable);
	}

	// Bottom margin in dp, chosen from the days between this item and the next one.
	public int getMarginForPosition(int position) {
		// The last item always gets 20 dp, and a position outside the list gets 0. Otherwise the
		// day gap to the next item sets the margin through getMarginForDays.
		if (listType == 0) {
			int hSize = honorList.size();
			if (hSize > 0 && position < hSize) {
				long date = honorList.get(position).getCreateTime();
				if ((position + 1) < hSize) {
					long nextDate = honorList.get(position + 1)
							.getCreateTime();
					return getMarginForDays(TimeFormatter.getDaysBetween(date,
							nextDate));
				} else {
					return 20;
				}
			}
		} else {
			int hSize = richList.size();
			if (hSize > 0 && position < hSize) {
				long date = richList.get(position).getCreateTime();
				if ((position + 1) < hSize) {
					long nextDate = richList.get(position + 1).getCreateTime();
					return getMarginForDays(TimeFormatter.getDaysBetween(date,
							nextDate));
				} else {
					return 20;
				}
			}
		}
		return 0;
	}

	/**
	 * Maps a day gap to a bottom margin in dp. Any gap up to 1, zero or negative included, gives
	 * 19; a gap of exactly 2 gives 37; 3 or more gives 53.
	 */
	public int getMarginForDays(int days) {
		int margin;
		if (days <= 1) {
			margin = 19;
		} else if (days > 1 && days <= 2) {
			margin = 37;
		} else {
			margin = 53;
		}
		return margin;
	}

	/**
	 * The listener is read at click time, so it can be set before or after the rows are bound.
	 */
	public void setItemClickListener(ItemClickListener onClickListener) {
		this.itemClickListener = onClickListener;
	}
}
