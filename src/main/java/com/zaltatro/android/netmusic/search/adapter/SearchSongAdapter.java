/*
 * Adapts a list of KGSong search results to ListView rows, drawing each entry either as a section
 * title (result types 1 to 3) or as a song row whose icons, buttons and title spans depend on its
 * data type (0, 1 or 2). Each song row has a "more" button that expands an inline GridView menu
 * fed by one shared QuickMenuAdapter. Which row is open lives in isQuickMenuShowing and
 * quickMenuPosition, and QuickMenuHelper animates each change before notifyDataSetChanged rebinds
 * the rows. Grid taps are routed to one of two MenuItemClickListeners, after the close animation
 * once showQuickMenu has run. The add button captures the row's song and runs an animation, after
 * which playHandler inserts the song into playback. A row whose file id is Long.MIN_VALUE marks
 * where more results are spliced in, and the offset and visible-position helpers translate list
 * positions for callers.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.adapter.QuickMenuAdapter;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.QuickMenuHelper.AnimationListener;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimEndCallback;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.AsyncImageLoader.CircleShape;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.player.mv.config.MvSupport;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceFlags;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnItemClickListener of every row's menu grid, so onItemClick receives positions
 * inside menuAdapter, not list positions; the list row comes from clickedPosition.
 */
public class SearchSongAdapter extends AbstractKGAdapter<KGSong> implements AdapterView.OnItemClickListener {

	private Context context;
	public LayoutInflater inflater = null;
	private QuickMenuAdapter menuAdapter = null; // 右键菜单的Adapter

	private Menu localAudioMenu = null;
	private Menu cloudAudioMenu = null;

	/**
	 * The menu most recently loaded into menuAdapter; showQuickMenu replaces it on each tap, and
	 * bindView sizes the open grid from it.
	 */
	private Menu currentMenu = null;
	/**
	 * dispatchMenuClick picks between these by data type: type 1 rows go to localMenuListener (the
	 * constructor's menulistener) and type 0 rows go to cloudMenuListener (its
	 * localMenuSelectedListener).
	 */
	private MenuItemClickListener localMenuListener, cloudMenuListener;
	
	private AsyncImageLoader imageLoader;
	
	private ListView listView = null;

	/**
	 * Read through isSelectMode; while true, data type 1 rows show a checkbox in place of the add
	 * button, and the visible-position helpers count only those rows.
	 */
	public boolean selectMode = false;

	private boolean showHeader = true;
	
	// 多选模式
	private OnClickListener editClickListener, selectAllClickListener,
			cancelClickListener;
	
	private static int STATE_EXPANDED = 1;
	private static int STATE_COLLAPSED = 2;
	/**
	 * Stays 0 until showQuickMenu first sets STATE_EXPANDED; showQuickMenu toggles an already open
	 * row only while this is not STATE_COLLAPSED.
	 */
	private int menuState = 0;
	
	/**
	 * Height of one row of grid menu items in pixels; bindView uses one or two of these depending
	 * on whether the menu has more than five items.
	 */
	private float gridItemSize;
	
	/**
	 * -1 means not measured yet; the first bindView stores the parent's measured width and later
	 * binds keep it.
	 */
	private int parentWidth = -1;
	
	private DelegateFragment fragment;
	
	private MvActionListener mvListener;

	/**
	 * Index of the song matching current playback when the adapter was built, or 0.
	 */
	private int playingPosition; 
	
	private CharSequence emptyText = "";
	
	private boolean pendingRefresh = false;
	
	/**
	 * Drawn in front of a net song's title when a local copy exists; it is decoded in the
	 * constructor at the list icon size.
	 */
	private Bitmap tagIcon;
	
	/**
	 * Appended after the title of songs with quality flag 1; bindView decodes it again if it is
	 * null.
	 */
	private Bitmap mvIcon;
	
	/**
	 * Appended after the title of songs whose third-party source is "sc"; bindView decodes it
	 * again if it is null.
	 */
	private Bitmap scIcon;

	/**
	 * Takes its context and page path from the delegate fragment, wires the shared menu adapter
	 * and the row callbacks, and starts with the local menu as currentMenu. It then finds the
	 * playing song and prepares the title icons.
	 */
	public SearchSongAdapter(DelegateFragment mFrag,
			ArrayList<KGSong> mAudios, Menu rightLocalAudioMenu,
			Menu rightCloudAudioMenu, ListView listView,
			OnClickListener EditOnClickListener,
			OnClickListener EditModeSelectAllOnClickListener,
			OnClickListener EditModeCancelOnClickListener,MenuItemClickListener menulistener,
			MenuItemClickListener localMenuSelectedListener,MvActionListener mvListener) {
		super(mAudios);
		this.fragment = mFrag;
		this.context = fragment.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuAdapter = new QuickMenuAdapter(context);
		this.listView = listView;
		this.localAudioMenu = rightLocalAudioMenu;
		this.cloudAudioMenu = rightCloudAudioMenu;
		this.localMenuListener = menulistener;
		this.currentMenu = this.localAudioMenu;
		gridItemSize = context.getResources().getDimension(R.dimen.quickmenu_item_size);

		editClickListener = EditOnClickListener;
		selectAllClickListener = EditModeSelectAllOnClickListener;
		cancelClickListener = EditModeCancelOnClickListener;
		cloudMenuListener = localMenuSelectedListener;
		imageLoader = new AsyncImageLoader(context);

		// The scan runs only for a non-empty list while playback is not net play. It stops at the
		// first match, so with duplicates the earliest index wins; with no match, playingPosition
		// keeps its default of 0.
		if(mAudios != null && mAudios.size() > 0 && !PlaybackServiceUtil.isNetPlay()){
			int size = mAudios.size();
			for(int index = 0; index < size; index++){
				KGSong song = mAudios.get(index);
				// Data type 0 songs are compared as a KGFile built from the song id, and other
				// types compare the KGSong itself. bindView uses the same two-way check.
				if(song.getDataType() == 0){ 
					if(PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setId(song.getId()))){
						playingPosition = index;
						break;
					}
				}else{
					if(PlaybackServiceUtil.comparePlaySongAndInputSong(song)){
						playingPosition = index;
						break;
					}
				}
			}
		}else{
			playingPosition = 0;
		}
		// This must run before any bind, because bindView gives every row's grid
		// selectedBackground.
		initBackground();
		// The square size is one pixel under the list icon width, so a 40 px dimension scales the
		// tag to 39 by 39.
		int imgHight = (int) context.getResources().getDimension(R.dimen.list_item_local_icon_width) - 1;
		tagIcon = BitmapUtil.decodeScaledBitmap(context.getResources(),R.drawable.kg_icon_tag,imgHight,imgHight);
		this.mvListener = mvListener;
		mvIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.kg_sq_hi_small_icon);
		
		scIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.kg_local_bottom_ico2);
	}

	// removes the item, then drops section titles that were left without songs
	public void focusPosition(int position){
		remove(position);
		ArrayList list = getData();
		try {
			ArrayList<KGSong> songs = list;
			// These checks run on the rows left after the removal. A single remaining row is
			// dropped. If row 0 has type 2 and row 1 has type 3, the type 2 section is empty and
			// row 0 goes; the same pair at rows 2 and 3 drops row 2. Only the first matching case
			// runs. If the list is too short for an index, the exception is caught and the method
			// ends, keeping the removals already made.
			if(songs.size() == 1){
				remove(0);
			}else if(songs.get(0).getResultType() == 2 && songs.get(1).getResultType() == 3){
				remove(0);
			}else if (songs.get(2).getResultType() == 2&& songs.get(3).getResultType() == 3) {
				remove(2);
			}	
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Delegates to bindView, which returns null when inflating runs out of memory.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
		
	}

	/**
	 * Together with isEnabled, this reports every row as enabled, section titles included, so
	 * ListView passes clicks on titles too.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	/**
	 * Fills one row. It reuses or inflates the view, sets the playing highlight and switches
	 * between title and song layout. It then sets the buttons, title spans, colour and inline menu
	 * grid. The positions stored here as view tags are what the click listeners read.
	 */
	@SuppressLint("NewApi")
	private View bindView(final int position, View convertView, ViewGroup parent) {
		ViewHolder cache = null;
		if (convertView == null) {

			try {
				// An OutOfMemoryError while inflating is caught, and this row gets null.
				convertView = inflater.inflate(R.layout.kg_list_item_search_main,null);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			}

			cache = new ViewHolder();
			cache.icon = (ImageView) convertView.findViewById(R.id.frame_list_item_sq_ico_left);
			cache.localIcon = (ImageView)convertView.findViewById(R.id.frame_list_item_sq_ico_local_icon);
			cache.addButton = (ImageView)convertView.findViewById(R.id.frame_list_item_sq_ico_add);
			cache.typeHeader = (RelativeLayout)convertView.findViewById(R.id.frame_list_item_sq_title);
			cache.moreButton = (ImageView)convertView.findViewById(R.id.frame_list_item_sq_ico_more);
			cache.normalLayout = (RelativeLayout)convertView.findViewById(R.id.frame_list_item_sq_normal_line);
			cache.typeView = (TextView)convertView.findViewById(R.id.frame_list_item_type);
			cache.titleView = (TextView)convertView.findViewById(R.id.frame_list_item_title);
			// These listeners are attached once per inflated view. They read the row position from
			// the button tag, which every bind rewrites, so recycled views report the right row.
			cache.moreButton.setOnClickListener(moreClickListener);
			cache.addButton.setOnClickListener(addClickListener);
			
			cache.gridView = (GridView)convertView.findViewById(R.id.grid_menu_panel);
			cache.gridView.setOnItemClickListener(this);
			// All rows share menuAdapter; only the row at quickMenuPosition makes its grid
			// visible.
			cache.gridView.setAdapter(menuAdapter);
			
			cache.mvButton = (ImageView)convertView.findViewById(R.id.iv_mv);
			
			cache.checkBox = (CheckBox)convertView.findViewById(R.id.select_cb);
			
			cache.tagIcon = (ImageView)convertView.findViewById(R.id.list_item_local_song_tag);
			
			cache.remarkView = (TextView) convertView.findViewById(R.id.kg_search_remark);
			
			convertView.setTag(cache);
		} else {
			cache = (ViewHolder) convertView.getTag();
		}
		final int originPosition = position;
		// This is reset on every bind because recycled views keep the previous row's state; only
		// data type 1 rows turn it back on below.
		cache.checkBox.setVisibility(View.GONE);
		cache.gridView.setBackgroundDrawable(selectedBackground);
		// For a position at or past the end, the view is returned with only the checkbox and grid
		// background reset.
		if (originPosition >= getCount())
			return convertView;

		if(parentWidth == -1){
			parentWidth = parent.getMeasuredWidth();
		}
		final KGSong audio = getItem(originPosition);
		
		LogUtil.e("555", audio.getDisplayName()+" / "+originPosition);
				
		
		// Gives the row the focused colour when it is the playing song; data type 0 compares by id
		// through a KGFile, other types compare the song.
		if(audio.getDataType() == 0){//local
			if(PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setId(audio.getId()))){
				convertView.setBackgroundColor(context.getResources().getColor(R.color.playing_list_item_focused_background));
			}else{
				convertView.setBackgroundColor(context.getResources().getColor(R.color.playing_list_item_default_background));
			}
		}else{
			if(PlaybackServiceUtil.comparePlaySongAndInputSong(audio)){
				convertView.setBackgroundColor(context.getResources().getColor(R.color.playing_list_item_focused_background));
			}else{
				convertView.setBackgroundColor(context.getResources().getColor(R.color.playing_list_item_default_background));
			}
		}
		
		
		// result types 1-3 are section title rows
		if(audio.getResultType() == 1){
			cache.typeView.setText("歌手");
			cache.normalLayout.setVisibility(View.GONE);
			cache.typeHeader.setVisibility(View.VISIBLE);
			cache.typeHeader.setBackgroundDrawable(SkinManager.getTitleBackground());
		}else if(audio.getResultType() == 2){
			cache.typeView.setText("本地歌曲");
			cache.normalLayout.setVisibility(View.GONE);
			cache.typeHeader.setVisibility(View.VISIBLE);
			cache.typeHeader.setBackgroundDrawable(SkinManager.getTitleBackground());
		}else if(audio.getResultType() == 3){
			cache.typeView.setText("网络歌曲");
			cache.normalLayout.setVisibility(View.GONE);
			cache.typeHeader.setVisibility(View.VISIBLE);
			cache.typeHeader.setBackgroundDrawable(SkinManager.getTitleBackground());
		}else{
			cache.normalLayout.setVisibility(View.VISIBLE);
			cache.typeHeader.setVisibility(View.GONE);
			// The playing icon on a type 0 row needs both an id match and a display name match;
			// other types need only the song match.
			if(audio.getDataType() == 0){
				if(PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setId(audio.getId()))
						&& PlaybackServiceUtil.comparePlaySongDisplayName(audio)){
					cache.icon.setVisibility(View.VISIBLE);
				}else{
					cache.icon.setVisibility(View.INVISIBLE);
				}
			}else{
				if(PlaybackServiceUtil.comparePlaySongAndInputSong(audio)){
					cache.icon.setVisibility(View.VISIBLE);
				}else{
					cache.icon.setVisibility(View.INVISIBLE);
				}
			}
			
		}
		
		
		// Title rows hide the MV button. Song rows show it only when an MV hash exists, MvSupport
		// allows it and the data type is 0 or 1; otherwise it is INVISIBLE, keeping its space.
		if(audio.getResultType() >= 1 && audio.getResultType() <= 3){
			cache.mvButton.setVisibility(View.GONE);
		}else{
			if(!TextUtils.isEmpty(audio.getMvHash())){
				if (MvSupport.isSupported() && (audio.getDataType() == 1 || audio.getDataType() == 0) ){
					cache.mvButton.setVisibility(View.VISIBLE);
				}else{
					cache.mvButton.setVisibility(View.INVISIBLE);
				}
			}else{
				cache.mvButton.setVisibility(View.INVISIBLE);
			}
			final int type = audio.getDataType();
			// The listener is set again on every bind, so the recycled button reports this row's
			// position and data type to mvListener.
			cache.mvButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v != null){
						mvListener.onMvAction(originPosition, type);
					}
				}
			});
		}
		
		if(TextUtils.isEmpty(audio.getRemark())){
			cache.remarkView.setVisibility(View.GONE);
		}else{
			cache.remarkView.setText(audio.getRemark());
			cache.remarkView.setVisibility(View.VISIBLE);
		}
		// addClickListener and moreClickListener find the row through these tags, so they must be
		// set on every bind.
		cache.addButton.setTag(originPosition);
		cache.moreButton.setTag(originPosition);
		cache.normalLayout.setTag(originPosition);
		String displayNameWithExt = audio.getFileName();
		String extName = audio.getExtName();
		if (TextUtils.isEmpty(extName) && !TextUtils.isEmpty(displayNameWithExt)) {
			if (displayNameWithExt.indexOf(".") != -1) {
				extName = displayNameWithExt.substring(displayNameWithExt
						.lastIndexOf(".") + 1);
			}
		}
		
		// The tag image view is hidden on every bind; the local-copy tag is drawn inside the title
		// text through span instead.
		cache.tagIcon.setVisibility(View.GONE);
		// Stays null for data type 0 rows, so setText below clears the title before the name is
		// appended.
		SpannableString span = null;
		
		// Data type 2 rows show a round avatar looked up by display name, without the add or more
		// buttons.
		if(audio.getDataType() == 2){
			//本地Hoter用户显示为头像	
			span = new SpannableString("");
			cache.icon.setVisibility(View.INVISIBLE);
			cache.titleView.setGravity(Gravity.LEFT);
			cache.titleView.setPadding(15, 0, 0, 0);
			cache.addButton.setVisibility(View.GONE);
			cache.localIcon.setVisibility(View.VISIBLE);
			cache.localIcon.setTag(audio);
			Bitmap bitmap = imageLoader.loadImage(audio.getDisplayName(), cache.localIcon, new CircleShape() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageurl) {
					if(bitmap != null && !TextUtils.isEmpty(imageurl)){
						ImageView imgView = (ImageView) parent
								.findViewWithTag(imageurl);
						if (imgView != null) {
							imgView.setImageBitmap(bitmap);
						}
					}
				}
			});
			// A bitmap returned at once is shown directly; otherwise the placeholder resource is
			// shown.
			if(bitmap != null){
				cache.localIcon.setImageBitmap(bitmap);
			}else{
				cache.localIcon.setImageResource(R.drawable.bt_people_border);
			}
			cache.moreButton.setVisibility(View.GONE);
		}else if(audio.getDataType() == 0 ){
			// A file id of Long.MIN_VALUE marks the load-more row. It hides add, more and MV and
			// centres its title. refreshMoreData and showMenuForPosition rely on the same marker.
			if(audio.getFileId() == Long.MIN_VALUE){// placeholder row for loading more
				cache.addButton.setVisibility(View.GONE);
				cache.addButton.setImageResource(R.drawable.image_play_default);
				cache.moreButton.setVisibility(View.GONE);
				cache.titleView.setSingleLine(true);
				cache.titleView.setGravity(Gravity.CENTER);
				cache.mvButton.setVisibility(View.GONE);
			}else{
				// Ordinary local rows undo the centring or padding that a recycled marker row or
				// avatar row may have left.
				cache.titleView.setGravity(Gravity.LEFT);
				cache.titleView.setPadding(0,0,0,0);
				cache.addButton.setVisibility(View.VISIBLE);
				cache.addButton.setImageResource(R.drawable.image_play_default);
				cache.moreButton.setVisibility(View.VISIBLE);
			}
			cache.localIcon.setVisibility(View.GONE);
		}else if(audio.getDataType() == 1){
			cache.titleView.setGravity(Gravity.LEFT);
			cache.titleView.setPadding(0,0,0,0);
			cache.checkBox.setVisibility(View.VISIBLE);
			// In select mode, the checkbox mirrors ForeAppWrapper's selection for this position
			// and carries the position in its tag.
			if (isSelectMode()) {
				cache.addButton.setVisibility(View.INVISIBLE);
				cache.checkBox.setChecked(ForeAppWrapper.isEditItemSelected((position)));
				cache.checkBox.setTag(position);
			} else {
				cache.checkBox.setVisibility(View.INVISIBLE);
				cache.addButton.setVisibility(View.VISIBLE);
				cache.addButton.setImageResource(R.drawable.image_play_vip);
			}
			cache.localIcon.setVisibility(View.GONE);
			cache.moreButton.setVisibility(View.VISIBLE);
			if(audio.hasLocalFile()){
				// The image span covers characters 0 to 4, so tagIcon replaces the word and the
				// trailing space separates it from the name. Top gravity and a -2 px top padding
				// apply only when the tag is shown.
				span = new SpannableString("icon ");
				IconImageSpan imgSpan = new IconImageSpan(context, tagIcon);
				span.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				cache.titleView.setPadding(0,-2, 0, 0);
				cache.titleView.setGravity(Gravity.TOP);
			}
		}
		String Displayname = audio.getDisplayName();
		
		// A null span shows empty text, so the name and badges are appended onto a cleared title.
		cache.titleView.setText(span);
		// Badges follow the name: first the quality icon for flag 1, then the "sc" source icon.
		// Each one is an image span built by createIconSpan.
		if(audio.getQualityFlag() == 1){
			cache.titleView.append(Displayname);
			if(mvIcon == null)
				mvIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.kg_sq_hi_small_icon);
			cache.titleView.append(createIconSpan(mvIcon));
		}else{
			cache.titleView.append(Displayname);
		}
		String thirdSongSource = audio.getThirdSongSource();
		if(thirdSongSource != null && thirdSongSource.equals("sc")){
			if(scIcon == null)
				scIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.kg_local_bottom_ico2);
			cache.titleView.append(createIconSpan(scIcon));
		}
		
		// Restricted fee songs get a red title; all others take the skin's text colour, which also
		// resets recycled rows.
		if(MusicFeesUtils.isFeeSong(audio.getFeeInfo())&&(MusicFeesUtils.isRestricted(audio.getFeeInfo()))){
			cache.titleView.setTextColor(context.getResources().getColor(R.color.font_color_red));
		}else{
			cache.titleView.setTextColor(SkinManager.getTextColor());
		}
		
		
		// Only the open menu's row sizes its grid. More than five items give five columns and a
		// height of two gridItemSize rows; otherwise there is one row with one column per item.
		// For 7 items that is 5 columns and a height of 2 × gridItemSize.
		if (quickMenuPosition == position && isQuickMenuShowing) {
			
			if(!menuSide.equals("left")){
				cache.gridView.setNumColumns(currentMenu.size());
			}
			
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cache.gridView.getLayoutParams();
			if(currentMenu.size() > 5){
				cache.gridView.setNumColumns(5);
				linearParams.height = (int)(gridItemSize * 2);
			}else{
				cache.gridView.setNumColumns(currentMenu.size());
				linearParams.height = (int)(gridItemSize);
			}
			
			if(menuAdapter != null){
				menuAdapter.notifyDataSetChanged();
			}
			
			// While QuickMenuHelper animates this position, grid visibility and the arrow icon are
			// left to the animation; otherwise they follow the open state.
			if(!QuickMenuHelper.isAnimating(position)){
				cache.gridView.setVisibility(View.VISIBLE);
				cache.moreButton.setImageResource(R.drawable.listview_down_selector);
			}
		}else{
			if(!QuickMenuHelper.isAnimating(position)){
				cache.gridView.setVisibility(View.GONE);
				cache.moreButton.setImageResource(R.drawable.listview_up_selector);
			}
		}
		
		lastBoundPosition = originPosition;
		
		cache.normalLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selectable_background_kugou));
		return convertView;
	}
	
	/**
	 * Holds the views found in an inflated row, so recycled rows skip findViewById; it is stored
	 * as the row view's tag.
	 */
	static class ViewHolder {
		ImageView icon;
		ImageView localIcon;
		ImageView mvButton;
		TextView titleView;
		RelativeLayout normalLayout;
		ImageView addButton;
		RelativeLayout typeHeader;
		TextView typeView;
		GridView gridView;
		ImageView moreButton;
		CheckBox checkBox;
		ImageView tagIcon;
		TextView remarkView;
	}
	
	
	// replaces the "more" placeholder row with the newly loaded songs
	public void refreshMoreData(ArrayList<KGSong> data) {
		// Synchronized on the adapter, so concurrent calls splice one after another.
		synchronized (this) {
			if (data != null) {
				int morePosition = -1;
				// Takes the first row whose file id is Long.MIN_VALUE. Removing it and inserting
				// at its index puts the new songs exactly where it stood.
				for (int i = 0; i < getDatas().size(); i++) {
					if (getDatas().get(i).getFileId() == Long.MIN_VALUE) {
						morePosition = i;
						break;
					}
				}
				
				
				if(morePosition != -1) {
					remove(morePosition);
				}
				addData(morePosition, data);
			}
		}
	}
	
	
	/**
	 * Receives the row position and data type when a row's MV button is tapped.
	 */
	public interface MvActionListener {
		public void onMvAction(int position, int dataType);
	}
	
	// ---------------------右键菜单控制------------------------------------------------------
	private boolean isQuickMenuShowing = false;
	/**
	 * -1 until a menu is opened. It names the row the grid belongs to and is kept after closing,
	 * for the toggle check in showQuickMenu.
	 */
	private int quickMenuPosition = -1;
	/**
	 * The row whose menu was last requested; onItemClick reads this row's song to choose a
	 * listener.
	 */
	private int clickedPosition;
	private int lastBoundPosition = -1;
	/**
	 * Starts as "left". Once showQuickMenu sets it to "right", grid clicks wait for the close
	 * animation.
	 */
	private String menuSide = "left";
	

	private OnClickListener moreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the position set by bindView; a view without a tag is ignored.
			if(v.getTag() != null){
				int tmpPos = (Integer)v.getTag();
				clickedPosition = tmpPos;
				showQuickMenu(clickedPosition);
			}
			
		}
	};
	
	/**
	 * Loads the menu for the row's data type and decides whether this tap opens or closes the
	 * grid. It then asks QuickMenuHelper to animate from the previously open row to the new one,
	 * and rebinds. Example: taps on row 5 and then row 8 pass (8, 5); a second tap on row 8 turns
	 * the flag off and passes (-1, 8).
	 */
	public void showQuickMenu(int position) {
		  BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.QUICK_MENU_MORE_CLICK.withValue(2)));
		
		int curShowingQuickMenuPos = -1;
		if(isQuickMenuShowing){
			curShowingQuickMenuPos = quickMenuPosition;
		}
		
		// Nothing happens for a negative position, or when currentMenu is null or empty.
		if (currentMenu != null && currentMenu.size() >= 1
				&& position >= 0) {
			KGSong kgsong = getItem(position);
			if(kgsong.getDataType() == 0){
				// A fresh local menu is built on each tap. Items are appended in this order:
				// singer, transfer, ringtone (only when the song has a hash value), then info.
				// Each add uses size + 1 as its order, so the items keep call order.
				currentMenu = QuickMenuHelper.createLocalMenu(fragment);
				KGMusic kgmusic = kgsong.getKGMusic();
				setFourthMenuItem(true);
				setSecondMenuItem(true);
				setFirstMenuItem((!TextUtils.isEmpty(kgmusic.getHashValue())));
				addThirdMenuItem();
			}else if(kgsong.getDataType() == 1){
				
				// The cloud menu is shared and changed in place. The ringtone item is added or
				// removed per song by option flag, and MusicFeesUtils.filterMenu then yields the
				// menu shown for the fee info.
				currentMenu = cloudAudioMenu;
				
				setFirstMenuItem(kgsong.getOptionFlag() == 1);
				currentMenu = MusicFeesUtils.filterMenu(kgsong.getFeeInfo(),currentMenu);
			}
			
			menuAdapter.setMenu(currentMenu);	
			
			// Tapping the open row again toggles it; any other row opens and marks the state
			// expanded.
			if(quickMenuPosition == position && menuState != STATE_COLLAPSED){
				isQuickMenuShowing = !isQuickMenuShowing;
			}else{
				isQuickMenuShowing = true;
				menuState = STATE_EXPANDED;
			}
			quickMenuPosition = position;
			menuSide = "right";
			
			// Menus with more than five items first get the two-row height call; switchQuickMenu
			// runs in every case.
			if(currentMenu.size() > 5){
				QuickMenuHelper.switchQuickMenuWithHeight(isQuickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos, listView,gridItemSize * 2);
			}
			QuickMenuHelper.switchQuickMenu(isQuickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos, listView);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Each item helper removes its item before appending, so repeated calls on a reused menu leave
	 * one copy; with isShow false, only the removal happens.
	 */
	private void setFirstMenuItem(boolean isShow){
		if(isShow){
			if(currentMenu.findItem(R.id.single_ringtone_set) != null){
				currentMenu.removeItem(R.id.single_ringtone_set);
			}
			currentMenu.add(Menu.NONE,
					R.id.single_ringtone_set,
					currentMenu.size() + 1, R.string.menu_set_ringtone).setIcon(R.drawable.menu_set_ring_selector);
		}else{
			if(currentMenu.findItem(R.id.single_ringtone_set) != null){
				currentMenu.removeItem(R.id.single_ringtone_set);
			}
		}
	}
	
	/**
	 * Follows the same remove-then-append rule for the transfer item.
	 */
	private void setSecondMenuItem(boolean isShow){
		if(isShow){
			if(currentMenu.findItem(R.id.transfer_to_wifi_action) != null){
				currentMenu.removeItem(R.id.transfer_to_wifi_action);
			}
			currentMenu.add(Menu.NONE,
					R.id.transfer_to_wifi_action,
					currentMenu.size() + 1, R.string.menu_undertake).setIcon(R.drawable.menu_trans_selector);
		}else{
			if(currentMenu.findItem(R.id.transfer_to_wifi_action) != null){
				currentMenu.removeItem(R.id.transfer_to_wifi_action);
			}
		}
		
	}
	
	/**
	 * The info item is always removed and appended again at the end.
	 */
	private void addThirdMenuItem(){
		if(currentMenu.findItem(R.id.search_menu_info) != null){
			currentMenu.removeItem(R.id.search_menu_info);
		}
		currentMenu.add(Menu.NONE,
				R.id.search_menu_info,
				currentMenu.size() + 1, R.string.menu_info)
				.setIcon(R.drawable.menu_info_selector);
	}
	
	/**
	 * Follows the same remove-then-append rule for the singer item.
	 */
	private void setFourthMenuItem(boolean isShow){
		if(isShow){
			if(currentMenu.findItem(R.id.search_menu_singer) != null){
				currentMenu.removeItem(R.id.search_menu_singer);
			}
			currentMenu
			.add(Menu.NONE, R.id.search_menu_singer,
					currentMenu.size() + 1, R.string.menu_singer).setIcon(R.drawable.menu_sing_selector);
		}else{
			if(currentMenu.findItem(R.id.search_menu_singer) != null){
				currentMenu.removeItem(R.id.search_menu_singer);
			}
		}
		
	}
	
	/**
	 * The close is animated, and the listener handed to QuickMenuHelper, only when a menu is open;
	 * the flag is cleared and the rows are rebound in every case.
	 */
	public void hideQuickMenu(AnimationListener animationListener) {
		if(isQuickMenuShowing && quickMenuPosition >=0) {
			QuickMenuHelper.switchQuickMenuWithListener(-1, quickMenuPosition, listView, animationListener);
		}
		isQuickMenuShowing = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Handles a tap on a grid menu item; position indexes menuAdapter, and the list row comes from
	 * clickedPosition.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {		
		final MenuItem item = (MenuItem) menuAdapter.getItem(position);
		if (getItem(clickedPosition) != null) {
			// Menus opened through showQuickMenu close first and dispatch from the animation's end
			// callback; getMenuItemId gives the helper the tapped item's id.
			if(menuSide == "right"){
				hideQuickMenu(new AnimationListener() {
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if (getItem(clickedPosition).getDataType() == 1) {
							dispatchMenuClick(item,view,1);
						} else if(getItem(clickedPosition).getDataType() == 0){
							dispatchMenuClick(item,view,0);
						}		
					}

					@Override
					public int getMenuItemId() {
						return item.getItemId();
					}
					
				});
			}else {
				// Otherwise the click is dispatched at once; rows of data type 2 dispatch nothing.
				if (getItem(clickedPosition).getDataType() == 1) {
					dispatchMenuClick(item,view,1);
				} else if (getItem(clickedPosition).getDataType() == 0) {
					dispatchMenuClick(item, view,0);
				}
			}
		}
		
	}
	
	/**
	 * Passes quickMenuPosition, the row whose grid is open, rather than the grid position; nothing
	 * is sent when the matching listener is null.
	 */
	private void dispatchMenuClick(MenuItem item,View view,int type) {
		if(menuAdapter != null){
			if(type == 1 && localMenuListener != null){
				localMenuListener.onMenuItemClick(item, quickMenuPosition, view);
			}else if(type == 0 && cloudMenuListener != null){
				cloudMenuListener.onMenuItemClick(item, quickMenuPosition, view);
			}
		}
	}
	
	private OnClickListener addClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the row position from the tag set by bindView.
			Integer pos = (Integer) v.getTag();
			pendingPlayPositions.add(pos); 
			// The song is taken now: the list may change (更多, a new search) before the animation
			// ends, and the position then named another song or none.
			pendingPlaySongs.add(getItem(pos));
			
			// The tap is counted for search tracing before the animation runs.
			traceSongClick(pos, 1);
			BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.SEARCH_ADD_CLICK.withValue(2)));
			BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.ADD_CLICK.withValue(2)));
			
			SongAnimHelper.startAddAnimation(context, v,
					new AnimEndCallback() {
						@Override
						public void onAnimEnd() {

							// Playback waits for the animation to end; message 1 makes playHandler
							// play every pending song.
							playHandler.sendEmptyMessage(1);

						}
					}

			);
		}
	};
	
	/**
	 * These are parallel lists: index i in both refers to the same tap, and playHandler clears
	 * both together.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();
	private List<KGSong> pendingPlaySongs = new ArrayList<KGSong>();
	
	/**
	 * Runs on the looper of the thread that built the adapter. One message drains every tap
	 * collected so far, so later messages for the same taps find empty lists.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for(int i = 0; i < pendingPlayPositions.size(); i++){	
					Integer pos = pendingPlayPositions.get(i);
					KGSong kgsong = pendingPlaySongs.get(i);
					if(kgsong != null){
						// Data type 1 songs are inserted as they are; other types are first looked
						// up as a KGFile by file id.
						if (kgsong.getDataType() == 1) {
							PlaybackServiceUtil.insertPlay(context, kgsong,
									false,fragment.getPagePath());
						} else {						
							KGFile localsong = FileServiceUtil.getFileById(kgsong.getFileId());
							PlaybackServiceUtil.insertPlay(context, localsong,
									false, fragment.getPagePath());
						}
						// Reports each inserted song to onFileStatus, which does nothing here and
						// can be overridden.
						onFileStatus(kgsong.getDisplayName(), pos);
					}
				}
				pendingPlayPositions.clear();
				pendingPlaySongs.clear();
				break;

			}
		}
	};
	
	/**
	 * Opens the menu for a row chosen from outside its button, skipping the load-more row. It
	 * records the row so that a later grid click finds its song.
	 */
	public void showMenuForPosition(int position) {
		if (currentMenu != null && currentMenu.size() >= 1
				&& position >= 0) {
			if(getItem(position).getFileId() != Long.MIN_VALUE){
				final int tmpPos = position;

				if(getItem(tmpPos).getDataType() == 0){
					currentMenu = localAudioMenu;
				}else if(getItem(tmpPos).getDataType() == 1){
					currentMenu = cloudAudioMenu;
				}
				menuAdapter.setMenu(currentMenu);	
				clickedPosition = tmpPos;
				showQuickMenu(tmpPos);
			}
		}
	}
	
	public void resetQuickMenuAnimated(AnimationListener animationListener){
		resetQuickMenu(animationListener);
	}
	
	/**
	 * Hides the grid by clearing the flag and rebinding, without calling QuickMenuHelper.
	 */
	public void resetQuickMenu(AnimationListener animationListener) {
		isQuickMenuShowing = false;
		notifyDataSetChanged();
	}

	
	/**
	 * Returns the position minus the index of the first result type 3 title, or the position
	 * itself when there is none. Example: with a type 2 title at 0, local rows at 1 and 2 and a
	 * type 3 title at 3, position 5 gives 2.
	 */
	public int getNetOffset(int position){
		int netTitlePosition = 0;
		for(int i = 0; i < getDatas().size(); i++){
			KGSong song = getDatas().get(i);
			if(song.getResultType() == 2 ){
				continue;
			}else if(song.getResultType() == 3){
				netTitlePosition = i;
				break;
			}
		}
		int netOffset = position - netTitlePosition;
		return netOffset;
	}
	
	/**
	 * Returns the position minus the index of the first result type 2 title, or the position
	 * itself when there is none; with that title at 0, row 3 gives 3.
	 */
	public int getLocalOffset(int position){
		int localTitlePosition = 0;
		for(int i = 0; i < getDatas().size(); i++){
			KGSong song = getDatas().get(i);
			if(song.getResultType() == 2 ){
				localTitlePosition = i;
				break;
			}
		}
		int localOffset = position - localTitlePosition;
		return localOffset;
	}
	
	/**
	 * Sends the one-time search traces. The first result used decides whether it counts as net or
	 * local and clears needTraceSearchResult; a source type 2 song clears needTraceSourceType.
	 */
	public void traceSongClick(int position,int type){
		KGSong kgsong = getItem(position);
		if(kgsong != null){
			if(TraceFlags.needTraceSearchResult){
				int offset = getNetOffset(position);
				// With no net title (the delegate adds none) the offset is the position, so the
				// local rows at the top counted as net results; a net song has type 1.
				if(offset >= 1 && kgsong.getDataType() == 1){
					if(kgsong.getQualityFlag() == 1){
						BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getContext(), EasyTraceEvent.SEARCH_NET_HIGH_QUALITY_USE));
					}
					TraceFlags.needTraceSearchResult = false;
					LogUtil.d("sensen", "用户有效使用网络搜索结果");
				}else{
					TraceFlags.needTraceSearchResult = false;
					LogUtil.d("sensen", "用户有效使用本地搜索结果");
				}
			}
		}
		
		if(TraceFlags.needTraceSourceType){
			if(kgsong != null && kgsong.getSourceType() == 2){
				BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getContext(), 
						EasyTraceEvent.SEARCH_SOURCE_TYPE_TWO_USE));
				TraceFlags.needTraceSourceType = false;
			}
		}
		
		
	}
	
	public void onFileStatus(String filename, int fileIndex) {
		
	}
	
	/**
	 * Outside select mode this returns every index. In select mode it returns only the indexes of
	 * data type 1 rows, collected into a full-size array and copied down to the exact count.
	 * Example: types 0, 1, 1, 2 give 1 and 2.
	 */
	public int[] getVisiblePositions(){
		int[] positions;
		if(!isSelectMode()){
			positions = new int[getDatas().size()];
			for(int i = 0; i < getDatas().size(); i++){
				positions[i] = i;
			}
		}else{
			int count = 0;
			positions = new int[getDatas().size()];
			for(int i = 0; i < getDatas().size(); i++){
				if(getDatas().get(i).getDataType() == 1){	
					positions[count++] = i;
				}
			}
			int[] resultPositions = new int[count];
			for(int i = 0; i < count; i++){
				resultPositions[i] = positions[i];
			}
			positions = resultPositions;
		}
		return positions;
	}	
	
	/**
	 * Applies the same filtering as getVisiblePositions but returns song ids instead of indexes.
	 */
	public long[] getVisibleIds(){
		long[] ids;
		if(!isSelectMode()){
			ids = new long[getDatas().size()];
			for(int i = 0; i < getDatas().size(); i++){
				ids[i] = getDatas().get(i).getId();
			}
		}else{
			int count = 0;
			ids = new long[getDatas().size()];
			for(int i = 0; i < getDatas().size(); i++){
				if(getDatas().get(i).getDataType() == 1){	
					ids[count++] = getDatas().get(i).getId();
				}
			}
			long[] resultids = new long[count];
			for(int i = 0; i < count; i++){
				resultids[i] = ids[i];
			}
			ids = resultids;
		}
		return ids;
	}
	
	/**
	 * In select mode, only data type 1 rows are counted.
	 */
	public int getVisibleCount(){
		if(!isSelectMode()){
			return getCount();
		}else{
			return getVisiblePositions().length;
		}
	}
	
	private Drawable selectedBackground = null;
	/**
	 * Reads the selected colour from the current skin once, so a skin change shows only after
	 * another call.
	 */
	public void initBackground() {
		selectedBackground = new ColorDrawable(context.getResources().getColor(
				SkinManager.getSkinConfig().getSelectedColorId()));
	}
	
	private String searchKey;
	public void setSearchKey(String key){
		searchKey = key;
	}
	
	private int inputType;
	public void setInputType(int type){
		inputType = type;
	}
	
	/**
	 * Builds " icon" with an image span over characters 1 to 5, so the badge sits one space after
	 * the name; a null or recycled bitmap leaves the plain text.
	 */
	private SpannableString createIconSpan(Bitmap bitmap){
		SpannableString spanForNewTag = new SpannableString(" icon");
		if(bitmap != null && !bitmap.isRecycled()){
			IconImageSpan newTagSpan = new IconImageSpan(context, bitmap);
			spanForNewTag.setSpan(newTagSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}	
		return spanForNewTag;
	}
	


	public boolean isSelectMode() {
		return selectMode;
	}

	/** Puts the held-back local songs where the "more" row (file id Long.MIN_VALUE) stood. */
	public void insertMoreLocalSongs(ArrayList<KGSong> songs) {
		// Only the first marker row is replaced; without one, the list is left as it is.
		for (int i = 0; i < getDatas().size(); i++) {
			if (getDatas().get(i).getFileId() == Long.MIN_VALUE) {
				remove(i);
				addData(i, songs);
				return;
			}
		}
	}
}
