/*
 * Adapts one flat list of category headers and radio channels for a ListView. Every fourth
 * position, starting at 0, is a header, and the three positions after it are channels. getView
 * picks the row type, then bindChannelView fills a channel row and wires its more button and its
 * collect, program and play actions. selectedPosition tracks the one expanded row: toggleSelection
 * and clearSelection update it, call NearListHelper.refresh for the rows involved, and call
 * notifyDataSetChanged so that bindChannelView re-applies the expanded or collapsed state. The
 * shared collected flag carries the collect label of the selected row between these calls.
 */
package com.zaltatro.fm.nearpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.g;
import com.zaltatro.app.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.play.PlayRequest;
import com.zaltatro.fm.program.ProgramFragment;
import com.zaltatro.fm.stats.NearStatsReporter;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.glide.CoverTransformation;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioChannelAdapter extends BaseAdapter {
	/**
	 * The default logo, scaled and processed, used as the cover placeholder. It stays null if the
	 * constructor runs out of memory while decoding it, and release sets it back to null.
	 */
	private BitmapDrawable placeholderDrawable;
	private final LayoutInflater inflater;
	final Context context;
	/**
	 * getDataIndex maps channel rows into channels. allChannels gets the same additions and
	 * clears, and is only handed out by getAllChannels.
	 */
	private final ArrayList<RadioEntry> channels;
	private final ArrayList<CategoryItem> categories;
	private final ArrayList<RadioEntry> allChannels;
	final ListView listView;
	/**
	 * Holds the play-mark animation of the most recently bound row whose radio key matched the
	 * current channel.
	 */
	private AnimationDrawable playingAnimation;
	/**
	 * Adapter position of the expanded channel row, or -1 when no row is expanded.
	 */
	private int selectedPosition = -1; 
	int pageSource;//来源页面
	final AbsFrameworkFragment fragment;
	
	
	/**
	 * One flag for the whole adapter, not one per row. bindChannelView uses it for the collect
	 * label of the selected row, and toggleSelection, the collect click and updateCollectState
	 * write it.
	 */
	boolean collected = false;
	/**
	 * These are the values getItemViewType returns; getView and getItem switch on them.
	 */
	private final int categoryType = 1;
	private final int channelType = 2;
	/**
	 * Rows per group: one header followed by three channel rows.
	 */
	private final int groupSize = 4;

	@Override
	public int getCount() {
		// Counts headers and channels together. With 2 categories and 6 channels the count is 8,
		// laid out as header 0, channels 0-2, header 1, channels 3-5.
		return channels.size() + categories.size();
	}

	public RadioChannelAdapter(AbsFrameworkFragment fragment, ListView listView, int pageSource) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		channels = new ArrayList<RadioEntry>();
		categories = new ArrayList<CategoryItem>();
		allChannels = new ArrayList<RadioEntry>();
		
		this.listView = listView;
		this.pageSource = pageSource;
		// The long-click listener is a field initializer, so it is already assigned by the time
		// the constructor reaches this line.
		this.listView.setOnItemLongClickListener(longClickListener);
		
		Bitmap placeholder;
		// Decodes the default logo and scales it to the channel image width in both dimensions. On
		// OutOfMemoryError the placeholder is left null.
		try{
			placeholder = BitmapUtil.processBitmap(BitmapUtil.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.radio_play_default_logo), 
					context.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width), context.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width)), 0);
			placeholderDrawable = new BitmapDrawable(placeholder);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		
	}
	
	public void addChannels(ArrayList<RadioEntry> channelList) {
		// A null list is ignored. Entries are appended to both lists with no duplicate check.
		if (channelList != null) {
			channels.addAll(channelList);
			allChannels.addAll(channelList);
		}
	}
	
	public void addCategories(ArrayList<CategoryItem> cateList) {
		// Unlike addChannels, this has no null check. Neither clearItems nor release empties
		// categories.
		categories.addAll(cateList);
	}

	public synchronized ArrayList<RadioEntry> getChannels() {
		return channels;
	}
	
	public synchronized ArrayList<RadioEntry> getAllChannels() {
		return allChannels;
	}
	
	public void clearItems(){
		channels.clear();
		allChannels.clear();
	}
	
	/**
	 * Empties both channel lists and drops the placeholder; categories and listeners are kept.
	 */
	public void release(){
		if(channels != null){
			channels.clear();
		}
		
		if(allChannels != null){
			allChannels.clear();
		}

		if(placeholderDrawable != null){
			placeholderDrawable = null;
		}
	}
	
	private void playChannel(final RadioEntry entry) {
		// The checks run in order: no network shows a toast, offline mode shows a dialog, and
		// either case returns before any request is built.
		if (!NetworkUtils.isNetworkConnected(context.getApplicationContext()) ) {
			ToastUtils.makeText(context, context.getString(R.string.comm_no_network), 0)
					.show();
			return;
		} 
		if (!com.zaltatro.common.environment.UserEnvironment.isOnlineMode()) {
			NetworkUtils.showOfflineModeDialog(context);		
			return;
		}
		// Extra values sent with the PlayRequest, marking this play as not coming from the play
		// page.
		HashMap<String, Object> kvs = new HashMap<String, Object>();
		kvs.put("from_play_page", false);
		kvs.put("play_page_screenshot_path",
				"fm_path");
		PlayRequest req = new PlayRequest(entry, kvs);

		// The initiator is built from the page key of the hosting fragment.
		Initiator initiator = Initiator.create(fragment.getPageKey());
		req.execute(context, initiator);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A type other than the two constants would give a null view, but getItemViewType only
		// returns those two.
		switch (getItemViewType(position)) {
		case categoryType:
			convertView = buildCategoryView(position, convertView, parent);
			break;
		case channelType:
			convertView = buildChannelView(position, convertView, parent);
			break;
		default:
			convertView = null;
			break;
		}
		return convertView;
	}
	
	/**
	 * Inflates a new header view on every call, so a recycled convertView is never reused for
	 * headers.
	 */
	private View buildCategoryView(int position, View convertView, ViewGroup parent){
		 CategoryItem item = categories.get(getDataIndex(position)); 
	     CategoryViewHolder viewHolder = new CategoryViewHolder();
	     convertView = inflater.inflate(R.layout.fm_near_category_title_layout, parent, false);
	     viewHolder.title = (TextView) convertView.findViewById(R.id.fm_near_category_header_title);
	     viewHolder.moreButton = (Button)convertView.findViewById(R.id.fm_near_category_header_btn_more);
	     convertView.setTag(viewHolder);
	     viewHolder.title.setText(item.title);
	     viewHolder.moreButton.setOnClickListener(item.listener);
		return convertView;
	}
	
	private View buildChannelView(int position, View convertView, ViewGroup parent){
		// Channel index for this position; for example, position 5 gives 5 - (5/4 + 1) = 3.
		final RadioEntry entry = channels.get(getDataIndex(position));
        ChannelViewHolder viewHolder = null;
        if (convertView == null) {
		    viewHolder = new ChannelViewHolder();
        	convertView = inflater.inflate(R.layout.fm_listview_item_test, parent, false);
		    viewHolder.cover =  (ImageView)convertView.findViewById(R.id.fm_near_img);
		    viewHolder.playMark = (ImageView) convertView.findViewById(R.id.fm_near_play_mark);
		    viewHolder.channelName = (TextView) convertView.findViewById(R.id.fm_near_channel_name);
		    viewHolder.channelHz = (TextView) convertView.findViewById(R.id.fm_near_channel_hz);
		    viewHolder.programName = (TextView) convertView.findViewById(R.id.fm_near_program_name);
		    viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.fm_near_more_btn_view);
		    viewHolder.childView = (View)convertView.findViewById(R.id.fm_list_item_child_view);
		    viewHolder.collectView = (TextView) convertView.findViewById(R.id.fm_near_collect);
		    viewHolder.showProgramView = (TextView) convertView.findViewById(R.id.fm_near_show_program);
		    viewHolder.shareView = (TextView) convertView.findViewById(R.id.fm_near_share);
		    viewHolder.peopleView = (TextView) convertView.findViewById(R.id.fm_near_people);
		    convertView.setTag(viewHolder);
		} else {
			Object tag = convertView.getTag();
			if (tag instanceof ChannelViewHolder){
				viewHolder = (ChannelViewHolder)tag;
			}
			if (viewHolder == null) {
				viewHolder = new ChannelViewHolder();		
				convertView = inflater.inflate(R.layout.fm_listview_item_test, parent, false);
			    viewHolder.cover =  (ImageView)convertView.findViewById(R.id.fm_near_img);
			    viewHolder.playMark = (ImageView) convertView.findViewById(R.id.fm_near_play_mark);
			    viewHolder.channelName = (TextView) convertView.findViewById(R.id.fm_near_channel_name);
			    viewHolder.channelHz = (TextView) convertView.findViewById(R.id.fm_near_channel_hz);
			    viewHolder.programName = (TextView) convertView.findViewById(R.id.fm_near_program_name);
			    viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.fm_near_more_btn_view);
			    viewHolder.childView = (View)convertView.findViewById(R.id.fm_list_item_child_view);
			    viewHolder.collectView = (TextView) convertView.findViewById(R.id.fm_near_collect);
			    viewHolder.showProgramView = (TextView) convertView.findViewById(R.id.fm_near_show_program);
			    viewHolder.shareView = (TextView) convertView.findViewById(R.id.fm_near_share);
			    viewHolder.peopleView = (TextView) convertView.findViewById(R.id.fm_near_people);
				convertView.setTag(viewHolder);
			}
		}
		
        // Binding runs for both fresh and reused views, so every listener and state below is set
        // again on each call.
        bindChannelView(viewHolder, position, entry);

	    return convertView;
	}
	
	private void bindChannelView(final ChannelViewHolder holder, final int position, final RadioEntry entry){
		// curPosition is -1 only for the selected row. With selectedPosition 5, row 5 gets
		// fm_item_more_btn_default_pressed, and row 6 gets curPosition 6 and so
		// fm_item_more_btn_default_press.
		int curPosition = position != selectedPosition ? position: -1;
		if(curPosition != position){
			holder.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
		}else{
			holder.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_press);
		}
		
		// Tapping the more button expands or collapses this row through toggleSelection and
		// reports a stats event. It does nothing if listView is null.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().collectClick(v);
				} catch (Throwable e) {
				}
				if(listView != null){
					toggleSelection(position, listView, holder.collectView, holder.moreButton, entry);
					NearStatsReporter.getInstance(context).report(7, 0L, 0L, 0, 0);
				}
			}
		});
        
		// The mark shows only for the channel whose radio key equals the current channel id. It
		// animates while playing, shows but is stopped when that player is current but paused, and
		// is hidden otherwise.
		if (KGFmPlaybackServiceUtil.isKGFmPlaying()
				&& KGFmPlaybackServiceUtil.getKGFmCurrentChannelId() == entry
						.getRadioKey()) {
			try {
				holder.playMark.setImageResource(R.drawable.fm_channel_play_anim);
				holder.playMark.setBackgroundResource(R.drawable.radio_fm_channel_mark_bg);
				// The cast relies on fm_channel_play_anim loading as an AnimationDrawable. The
				// last matching row's animation is kept in playingAnimation.
				playingAnimation = (AnimationDrawable) holder.playMark.getDrawable();
				playingAnimation.start();
				holder.playMark.setVisibility(View.VISIBLE);
			} catch (OutOfMemoryError e) {
				
			}
		} else if(KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer() && !KGFmPlaybackServiceUtil.isKGFmPlaying()
					&& KGFmPlaybackServiceUtil.getKGFmCurrentChannelId() == entry.getRadioKey()){
			try {
					holder.playMark.setImageResource(R.drawable.fm_channel_play_anim);
					holder.playMark.setBackgroundResource(R.drawable.radio_fm_channel_mark_bg);
					holder.playMark.setVisibility(View.VISIBLE);
					playingAnimation = (AnimationDrawable) holder.playMark.getDrawable();
					playingAnimation.stop();
				} catch (OutOfMemoryError e) {
					
				}
		}else {
			holder.playMark.setVisibility(View.GONE);
		}
		
		holder.playMark.setTag(entry.getChannelTag());
		holder.channelName.setText(entry.getRadioName());

		if (!TextUtils.isEmpty(entry.getFrequency())) {
			holder.channelHz.setText("FM " + entry.getFrequency());
			holder.channelHz.setVisibility(View.VISIBLE);
		} else {
			holder.channelHz.setVisibility(View.GONE);
		}

		// The separator is written only when a frequency is shown, and the program name is
		// appended after it.
		if (holder.channelHz.getVisibility() == View.VISIBLE) {
			holder.programName.setText("  |  ");
		} else {
			holder.programName.setText("");
		}

		// An empty program name falls back to the fixed 直播节目 text.
		if (TextUtils.isEmpty(entry.getProgramName())) {
			holder.programName.append("直播节目");
		} else {
			holder.programName.append(String.valueOf(entry.getProgramName()));
		}
		
		// Listener counts above 99999 are shown as the text 99999+.
		if(entry.getListenerCount() > 99999){
			holder.peopleView.setText("99999+");
		}else{
			holder.peopleView.setText(String.valueOf(entry.getListenerCount()));
		}
		
		g.a(fragment)
				.a(entry.getLogoUrl())
				.a(placeholderDrawable)
				.a(new com.bumptech.glide.load.resource.bitmap.d[]{new CoverTransformation(context, 0, 0, -1118482.0f, 0.0f)}).a(
						holder.cover);
		
		// Reads the current state from CollectManager, collapses the row, and flips the label,
		// icon and collected flag at once. The new state is written to CollectManager 300 ms
		// later, tagged with this adapter's pageSource.
		holder.collectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					DataCollector.getInstance().collectClick(v);
				} catch (Throwable e) {
				}
				if(CollectManager.getInstance().isCollect(entry.getRadioKey())){
					clearSelection(position , listView, holder.moreButton);
					holder.collectView.setText("收藏");
					Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon);
					holder.collectView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
					collected = false;
					ToastUtils.makeText(context.getApplicationContext(), R.string.fm_collect_cancel_tip, 0)
						.show();
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							CollectManager.getInstance().setCollect(entry, false , pageSource);
						}
					}, 300);
					// The last report argument is 2 when removing and 1 when adding.
					NearStatsReporter.getInstance(context).report(5, 0L, 0L, 0, 2);
				}else{
					clearSelection(position , listView, holder.moreButton);
					holder.collectView.setText("已收藏");
					Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon);
					holder.collectView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
					collected = true;
					ToastUtils.makeText(context.getApplicationContext(), R.string.fm_collect_success_tip, 0)
						.show();
					
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							CollectManager.getInstance().setCollect(entry, true , pageSource);
						}
					}, 300);
					
					NearStatsReporter.getInstance(context).report(5, 0L, 0L, 0, 1);
				}
				
			}
		});
		
		// Collapses the row first, even when offline. When online, it opens ProgramFragment 350 ms
		// later with the channel's name and key.
		holder.showProgramView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				try {
					DataCollector.getInstance().collectClick(v);
				} catch (Throwable e) {
				}
				clearSelection(position , listView, holder.moreButton);
				if (!com.zaltatro.common.environment.UserEnvironment.isOnlineMode()) {
					NetworkUtils.showOfflineModeDialog(context);		
					return;
				}
				final Bundle bundle = new Bundle();
				bundle.putString("radioName", entry.getRadioName());
				bundle.putLong("radioKey", entry.getRadioKey());
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						fragment.startFragment(ProgramFragment.class, bundle);
					}
				}, 350);

		    }
		});
		
		// Clicking this view collapses the row and, when online, plays the entry through
		// playChannel after 300 ms. playChannel then repeats the network and online checks.
		holder.shareView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				try {
					DataCollector.getInstance().collectClick(v);
				} catch (Throwable e) {
				}
				clearSelection(position , listView, holder.moreButton);
				if (!com.zaltatro.common.environment.UserEnvironment.isOnlineMode()) {
					NetworkUtils.showOfflineModeDialog(context);		
					return;
				}
				if(entry != null){
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							playChannel(entry);
						}
					}, 300);
				}
			}
		});

		// Re-applies the expanded state on each bind. The selected row takes its collect label
		// from collected, and each row's child view and arrow are set directly only while
		// ListItemExpansion is not animating that position.
		try {
			if (selectedPosition == position) {
				if (collected) {
					holder.collectView.setText("已收藏");
					Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon);
					holder.collectView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				} else {
					holder.collectView.setText("收藏");
					Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon);
					holder.collectView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				}
				// While that position is animating, visibility and rotation are left unchanged
				// here.
				if (!ListItemExpansion.isAnimating(position)) {
					holder.childView.setVisibility(View.VISIBLE);
					
					//设置标志看出标志箭头旋转情况
					BitmapUtil.rotateView(holder.moreButton, 180.0f);
				}
			} else {
				//设置标志看出标志箭头旋转情况
				if (!ListItemExpansion.isAnimating(position)) {
					holder.childView.setVisibility(View.GONE);
					BitmapUtil.rotateView(holder.moreButton, 0.0f);
				}
				
			}
		} catch (OutOfMemoryError e) {
		}
	}
	
	/**
	 * Rejects positions below 0 or above getCount, and otherwise returns true after updating the
	 * selection.
	 */
	private boolean toggleSelection(int position, ListView listView, TextView collectView,ImageView moreButton, RadioEntry entry) {
		if(position < 0 || position > getCount()){
			return false;
		}

		int oldPosition = -1;

		// Example: with row 2 selected, tapping row 5 calls refresh(5, 2). Tapping row 5 again
		// sets selectedPosition to -1 and calls refresh(-1, 5). With nothing selected, tapping row
		// 5 calls refresh(5, -1).
		if (position != selectedPosition) {
			if (selectedPosition >= 0) {
				oldPosition = selectedPosition;
			}
			selectedPosition = position;
		}else{
			selectedPosition = -1;
			oldPosition = position;
			position = -1;
		}
		
		// Syncs the collect label and the shared collected flag with CollectManager before the
		// rebind reads them.
		if(entry != null && collectView != null){
			if(CollectManager.getInstance().isCollect(entry.getRadioKey())){
				collectView.setText("已收藏");
				Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon);
				collectView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				collected = true;
			}else{
				collectView.setText("收藏");
				Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon);
				collectView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				collected = false;
			}
		}
		
		NearListHelper.refresh(position, oldPosition, listView);
		toggleMoreButton(moreButton);
		// Makes bindChannelView re-apply the selected state to the visible rows.
		notifyDataSetChanged();
		return true;
	}
	
	/**
	 * For any non-negative position, collapses it and clears the selection, even if that position
	 * was not the selected one. It notifies in every case.
	 */
	private void clearSelection(int position, ListView listView, ImageView moreButton) {
		if(position >= 0){
			NearListHelper.refresh(-1, position, listView);
			selectedPosition = -1;
			toggleMoreButton(moreButton);
		}
		notifyDataSetChanged();
	}

	/**
	 * Notifies only when the change comes from a different pagesource, because a collect click on
	 * this adapter already updates its own row.
	 */
	public void updateCollectState(boolean collect , int pagesource){
		collected = collect;
		if(pagesource != pageSource){
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getItem(int position) {
		switch (getItemViewType(position)) {
		case categoryType:
			return categories.get(mapIndex(position, categoryType));
		case channelType:
			return channels.get(mapIndex(position, channelType));
		}
		return null;
		
	}
	
	/**
	 * A header at position p maps to category p/4. A channel at p maps to p - (p/4 + 1), so
	 * positions 1, 2 and 3 give 0, 1 and 2, and position 5 gives 3.
	 */
	private int getDataIndex(int position){
		switch (getItemViewType(position)) {
		case categoryType:
			return position/groupSize;
		case channelType:
			return position - (position/groupSize + 1);
		default:
			return 0;
		}
	}
	
	/**
	 * Same mapping as getDataIndex, except the row type is passed in instead of recomputed.
	 */
	private int mapIndex(int position, int itemType) {
		switch (itemType) {
		case categoryType:
			return position/groupSize;
		case channelType:
			return position - (position/groupSize + 1);
		default:
			return 0;
		}
	}
	
	@Override
    public int getItemViewType(int position) {
        int type = channelType;
        // Positions 0, 4, 8 and so on are headers. These are adapter positions, which exclude the
        // ListView's own header views.
        if (position%groupSize == 0) {
			type = categoryType;
		}else{
			type = channelType;
		}
        return type;
    }
	
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int PireklPisiton, long id) {
			// The listener receives ListView positions that include header views, so those are
			// subtracted before the adapter's mapping is applied.
			int pos = PireklPisiton - listView.getHeaderViewsCount();
			TextView collecView = (TextView) v.findViewById(R.id.fm_near_collect);
			ImageView moreButton = (ImageView)v.findViewById(R.id.fm_near_more_btn_view);
			// The button is marked selected before toggling, so toggleMoreButton then sets the
			// press drawable and clears the selected state.
			if (moreButton != null) {
				moreButton.setSelected(true);
			}
			if (pos >= 0 && pos < getCount() && getItemViewType(pos) == channelType) {
				// Only channel rows toggle; a long click on a header row is ignored.
				return toggleSelection(pos, listView, collecView, moreButton, channels.get(getDataIndex(pos)));
			} else {
				return false;
			}
		}
	};
	
	/**
	 * Flips the button's selected state and swaps its drawable. A selected button becomes
	 * unselected with default_press, and an unselected one becomes selected with default_pressed.
	 */
	private void toggleMoreButton(ImageView moreButton){
		if(moreButton.isSelected()){
			moreButton.setImageResource(R.drawable.fm_item_more_btn_default_press);
			moreButton.setSelected(false);
		}else{
			moreButton.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
			moreButton.setSelected(true);
		}
	}
	
	/**
	 * Caches a channel row's views. It is stored as the row's tag and checked by buildChannelView
	 * before a view is reused.
	 */
	static class ChannelViewHolder {
		ImageView cover;
		ImageView playMark;
		TextView channelName;
		TextView channelHz;
		TextView programName;
		ImageView moreButton;
		View childView;
		TextView collectView;
		TextView showProgramView;
		TextView shareView;
		TextView peopleView;
	}
	
	class CategoryViewHolder {
		TextView title;
		Button moreButton;
	}
	
	/**
	 * Header data: title fills the header text, and listener is attached to the header's more
	 * button.
	 */
	public class CategoryItem {
		String title;
		View.OnClickListener listener;
		
		public CategoryItem(String title, View.OnClickListener listener) {
			this.title = title;
			this.listener = listener;
		}
	}
	
	/**
	 * Opens FmCategoryChannelFragment for one category. It first posts a statistics event for
	 * category ids 1, 2, 4, 6 and 9; other ids post nothing.
	 */
	public class CategoryClickListener implements View.OnClickListener {
		/**
		 * Shadows the adapter's row-type constant. Here it holds the category id passed to the
		 * constructor, not a row type.
		 */
		private int categoryType;
		private FmNearFragment fragment;
		private String title;
		
		public CategoryClickListener(int categoryType, String title, FmNearFragment fragment) {
			this.categoryType = categoryType;
			this.fragment = fragment;
			this.title = title;
		}

		@Override
		public void onClick(final View v) {
			try {
				DataCollector.getInstance().collectClick(v);
			} catch (Throwable e) {
			}
			switch (categoryType) {
			case 1:
				StatisticsManager.post(new StatisticsEvent(
						context,
						StatisticsKeys.CLICK_FM_STAR_CATEGORY));
				break;
			case 2:
				StatisticsManager.post(new StatisticsEvent(
						context,
						StatisticsKeys.CLICK_FM_MUSIC_CATEGORY));
				break;
			case 6:
				StatisticsManager.post(new StatisticsEvent(
						context,
						StatisticsKeys.CLICK_FM_NEWS_CATEGORY));
				break;
			case 4:
				StatisticsManager.post(new StatisticsEvent(
						context,
						StatisticsKeys.CLICK_FM_ENTERTAINMENT_CATEGORY));
				break;
			case 9:
				StatisticsManager.post(new StatisticsEvent(
						context,
						StatisticsKeys.CLICK_FM_EDUCATION_CATEGORY));
				break;
			default:
				break;
			}

			final Bundle bundle = new Bundle();
			bundle.putString("fm_near_category_title", title);
			bundle.putInt("fm_near_category_index", categoryType);
		 
			// Starts the fragment from the FmNearFragment passed in, not from the adapter's
			// fragment.
			fragment.startFragment(FmCategoryChannelFragment.class, bundle);
		}
	}
}
