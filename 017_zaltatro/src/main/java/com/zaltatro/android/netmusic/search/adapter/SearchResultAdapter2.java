/*
 * Binds search-result rows for a ListView from a list of SearchSongVersionInfo entries, where a
 * row is a section header (list type 1, 2 or 3), a local song (type 0), a network song (type 1) or
 * a cover-image row (type 2). Any row can open an inline grid quick menu: showQuickMenu builds
 * that row's menu, updates the shared quickMenuPosition and quickMenuShowing, and starts
 * QuickMenuHelper animations; getView then redraws the grid from that state, and onItemClick
 * routes the chosen item to the cloud or local listener. A song with more versions can be
 * expanded, which inserts those versions as extra rows right after it and shifts
 * quickMenuPosition; collapsing removes them again. Tapping a row's select icon plays a fly
 * animation and then posts to a Handler that inserts every queued position into playback. Usage
 * tracing and one-shot search-use reporting run alongside these clicks.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.PlayAnimationHelper;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.TextViewFixTouchConsume;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.player.mv.config.MvSupport;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.image.loader.SingerImageLoader;
import com.zaltatro.framework.netmusic.searchresult.SearchSongVersionInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.SearchTraceFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the item-click listener of every row's quick-menu grid. The adapter data is the row list
 * itself, so inserting or removing version rows changes the position of every row after them.
 */
public class SearchResultAdapter2 extends com.zaltatro.common.widget.BaseListAdapter<SearchSongVersionInfo> implements
		OnItemClickListener{
	private DelegateFragment fragment;
	private Context context;
	public LayoutInflater layoutInflater;
	private ListView listView = null;
	private boolean initialized = true;
	/**
	 * Height of a row's content area, taken from a global layout after a bind; zero until one has
	 * been read.
	 */
	private int contentHeight;
	/**
	 * Twice the width of the first laid-out title container. While zero, titles are not ellipsized
	 * in buildItemView; setting it triggers one rebind.
	 */
	private int contentWidth;
	/**
	 * Values of quickMenuMode. showQuickMenu toggles a menu already open on the same row only when
	 * the mode is not MODE_SELECTED.
	 */
	private final static int MODE_NORMAL = 1;
	private final static int MODE_SELECTED = 2;
	private int quickMenuMode = 0;
	/**
	 * Measured width of the parent, read once on the first bind; -1 means it has not been read
	 * yet.
	 */
	private int parentWidth = -1;
	private CharSequence placeholder = "";
	private boolean hasPendingState = false;

	private com.zaltatro.android.common.adapter.MenuAdapter menuAdapter;

	/**
	 * True while a quick menu is open at quickMenuPosition; the bind code and the animation calls
	 * read the two together.
	 */
	public boolean quickMenuShowing = false;
	/**
	 * Starts as "left" and is set to "right" by showQuickMenu. onItemClick collapses the menu with
	 * an animation before dispatching only on the right side.
	 */
	private String quickMenuSide = "left";

	private Menu cloudMenu;
	private Menu localMenu;


	/**
	 * Row index of the open or last opened quick menu, -1 before any. expandVersions and
	 * collapseVersions shift it so it keeps pointing at the same song.
	 */
	public int quickMenuPosition = -1;
	/**
	 * Row used by the menu-click and arrow handlers; onItemClick copies quickMenuPosition into it.
	 */
	public int selectedPosition;

	private MenuItemClickListener menuListener;
	/**
	 * Menu shown in every quick-menu grid. It starts as the local menu and is replaced per row by
	 * showQuickMenu and showMenuForItem.
	 */
	private Menu currentMenu;

	/**
	 * Height of one grid row of menu items in pixels; menus with more than five items use twice
	 * this.
	 */
	private float quickMenuHeight;
	/**
	 * Added to the menu height when the row also shows its expand-text strip.
	 */
	private float extraHeightPx;

	// to handle edit mode
	private OnClickListener editClickListener;
	private OnClickListener selectAllClickListener;
	private OnClickListener cancelClickListener;

	private MenuItemClickListener localMenuListener;
	/**
	 * Positions queued by select-icon clicks; playHandler plays them all and then clears the list.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();

	private SingerImageLoader imageLoader;

	/**
	 * Index of the row holding the currently playing song, found once in the constructor.
	 */
	private int playingPosition;

	/**
	 * Local-file tag drawn before a title, scaled in the constructor to the list text height.
	 */
	private Bitmap tagIcon;

	private OnSongMenuListener quickMenuListener;

	private int inputType;
	private String searchKey;
	
	
	/**
	 * Removes the row at autoPos, then at most one header that has nothing left under it. That is
	 * either the only remaining row, or a local header (list type 2) directly followed by a net
	 * header (list type 3) at rows 0 and 1 or at rows 2 and 3. For example, [local header, song,
	 * net header, ...] minus the song becomes [local header, net header, ...], and then the first
	 * header goes. An index error from a list too short for a check is caught, and the rows stay
	 * as they are.
	 */
	public void autoSelectPosition(int autoPos){
		this.removeData(autoPos);
	        ArrayList<SearchSongVersionInfo> songs = getDatas();
	        try{
	            if(songs.size()==1){
	                this.removeData(0);
	            }else if(songs.get(0).getSong().getListType()==2&&songs.get(1).getSong().getListType()==3){
	                this.removeData(0);
	            }else if(songs.get(2).getSong().getListType()==2&&songs.get(3).getSong().getListType()==3){
	                this.removeData(2);
	            }
	        }catch(Exception e){
	        	
	        }
	}
	


	/**
	 * Stores the menus and listeners, reads the quick-menu dimensions, and decodes the tag bitmaps
	 * once, so binding does not decode them for every row.
	 */
	public SearchResultAdapter2(
                                DelegateFragment mFrag,
                                ArrayList<SearchSongVersionInfo> mAudios, 
                                Menu rightLocalAudioMenu,
                                Menu rightCloudAudioMenu, 
                                ListView listView, 
                                OnClickListener EditOnClickListener,
                                OnClickListener EditModeSelectAllOnClickListener,
                                OnClickListener EditModeCancelOnClickListener,
                                MenuItemClickListener menulistener,
                                MenuItemClickListener localMenuSelectedListener, 
                                OnSongMenuListener mvListener) {
		super(mAudios);

		fragment = mFrag;
		this.context = fragment.getContext();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuAdapter = new com.zaltatro.android.common.adapter.MenuAdapter(context);

		this.listView = listView;

		localMenu = rightLocalAudioMenu;
		cloudMenu = rightCloudAudioMenu;

		menuListener = menulistener;

		currentMenu = localMenu;
		quickMenuHeight = context.getResources().getDimension(
				R.dimen.quickmenu_height);

		extraHeightPx = context.getResources().getDimension(R.dimen.expand_height);
		
		this.editClickListener = EditOnClickListener;
		this.selectAllClickListener = EditModeSelectAllOnClickListener;
		this.cancelClickListener = EditModeCancelOnClickListener;
		this.localMenuListener = localMenuSelectedListener;

		imageLoader = new SingerImageLoader(context);

		// When playback is not from the network, finds the first row whose song is the current
		// one. Local songs (type 0) are compared by id through a KGFile and others by the song
		// itself. If nothing matches, playingPosition stays 0.
		if (mAudios != null && mAudios.size() > 0
				&& (!PlaybackServiceUtil.isNetPlay())) {
			int size = mAudios.size();
			for (int i = 0; i < size; i++) {
				KGSong song = mAudios.get(i).getSong();
				if (song.getType() == 0) {
					KGFile playFile = new KGFile().setId(song.getId());
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(playFile)) {
						playingPosition = i;
						break;
					}
				} else {
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						playingPosition = i;
						break;
					}
				}
			}
		} else {
			playingPosition = 0;
		}

		initBackgroundDrawable();
		// The icon side is the list-item text height minus one pixel; for example, 48 gives a 47
		// by 47 tag.
		int imgHight = (int) context.getResources().getDimension(
				R.dimen.song_list_item_tv_height) - 1;
		tagIcon = BitmapUtil.decodeScaledBitmap(context.getResources(), R.drawable.search_result_local_tag,
				imgHight, imgHight);

        this.quickMenuListener = mvListener;
        mvTagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mv_tag);
        scTagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.search_result_sc_tag);
        expandIcon =  BitmapFactory.decodeResource(context.getResources(), R.drawable.song_list_item_arrow_up);
        collapseIcon =  BitmapFactory.decodeResource(context.getResources(), R.drawable.song_list_item_arrow_down);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows come only from buildItemView, which returns null when inflating runs out of memory.
		View result = buildItemView(position, convertView, parent);
		return result;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row, header rows included, is clickable.
		return true;
	}

	/**
	 * Inflates or reuses a row, caches its views in a ViewHolder, then sets every view of the row
	 * from the item at position. Visibility is set on each branch so that a recycled row carries
	 * nothing over from its last item.
	 */
	@SuppressLint("NewApi")
	private View buildItemView(int position, View convertView,
			final ViewGroup parent) {
		View result;
		ViewHolder holder;
		View layout = convertView;
		if (null == layout) {
			try {
				// Inflated without a parent; on OutOfMemoryError the method returns null instead
				// of a row.
				layout = layoutInflater.inflate(
						R.layout.search_result_audio_item, null);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			}
			holder = new ViewHolder();
			holder.playingIcon = (ImageView) layout.findViewById(R.id.playing);
			holder.coverView = (ImageView) layout
					.findViewById(R.id.song_title_cover_view);
			holder.selectIcon = (ImageView) layout
					.findViewById(R.id.song_title_select);
			holder.typeHeader = (RelativeLayout) layout.findViewById(R.id.song_title_type_header);
			holder.arrowView = (ImageView) layout
					.findViewById(R.id.download_manager_button);
			holder.contentLayout = (RelativeLayout) layout
					.findViewById(R.id.song_title_content_layout);
			
			holder.typeLabel = (TextView) layout.findViewById(R.id.title_tag_text);
			holder.titleView = (TextViewFixTouchConsume) layout
					.findViewById(R.id.title);
			
			// One shared listener for all rows; the row position reaches it through the icon's
			// tag, which is set further down.
			holder.selectIcon.setOnClickListener(selectClickListener);

			holder.menuGrid = (GridView) layout
					.findViewById(R.id.song_title_grid);
			holder.gridContainer = (LinearLayout) layout
					.findViewById(R.id.download_menu_layout);
			holder.expandLayout = (LinearLayout) layout
                    .findViewById(R.id.song_title_menu_text_layout);
			holder.collapseLayout = (LinearLayout) layout
                    .findViewById(R.id.group_collapse_layout);

			// Every row's grid shares one MenuAdapter, so all grids show currentMenu; only the
			// open row's grid is made visible.
			holder.menuGrid.setOnItemClickListener(this);
			holder.menuGrid.setAdapter(menuAdapter);
			
			holder.moreButton = (ImageView) layout.findViewById(R.id.download_manager_button_more);
			holder.checkBox = (CheckBox) layout.findViewById(R.id.song_checkbox);
			holder.badgeIcon = (ImageView)layout.findViewById(R.id.song_title_speical_badge);
			holder.subtitleView = (TextView)layout.findViewById(R.id.subtitle);
			holder.collapseText= (TextView)layout.findViewById(R.id.group_collapse_text);
			holder.expandText= (TextView)layout.findViewById(R.id.song_title_menu_text);
			
			holder.titleContainer = (LinearLayout) layout.findViewById(R.id.title_container);
            
			layout.setTag(holder);
		} else {
			holder = (ViewHolder) layout.getTag();
		}
		final ViewHolder holderRef = holder;
		
		// A new listener is added on every bind and removes itself after one layout. It only
		// records the first non-zero content height.
		holder.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				if (contentHeight == 0) {
					contentHeight = holderRef.contentLayout.getHeight();
				}
				holderRef.contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		// Doubles the first measured title width and rebinds, so rows bound before any layout are
		// bound again with ellipsizing on. For example, a 300 px container gives contentWidth 600.
		// The listener removes itself after one layout.
		holder.titleContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						if (SearchResultAdapter2.this.contentWidth == 0) {
							SearchResultAdapter2.this.contentWidth =  holderRef.titleContainer.getWidth();
							SearchResultAdapter2.this.contentWidth = 2 * SearchResultAdapter2.this.contentWidth;
							SearchResultAdapter2.this.notifyDataSetChanged();
						}
						holderRef.titleContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

				});

		holder.checkBox.setVisibility(View.GONE);
		final int audioSelectedPos = position;
		holder.menuGrid.setBackgroundDrawable(backgroundDrawable);

		// A position at or past getCount returns the row as it was, without binding.
		if (audioSelectedPos >= getCount()) {
			result = layout;
		} else {

			ArrayList<KGSong> mMoreKGSongs = ((SearchSongVersionInfo) getItem(audioSelectedPos))
					.getMoreVersionAudios();
			
			if (parentWidth == -1) {
				parentWidth = parent.getMeasuredWidth();
			}

			KGSong audio = ((SearchSongVersionInfo) getItem(audioSelectedPos))
					.getSong();
			
			LogUtil.e("555", audio.getDisplayName()+" / " + audioSelectedPos);
			
			// Album of the current playback, with empty text in place of null, so the equals
			// checks below can run.
			String albumName = (TextUtils.isEmpty(PlaybackServiceUtil.getAlbumName()) ? "" : PlaybackServiceUtil.getAlbumName());

			// set play view
			if (audio.getType() == 0) {
				KGFile playFile = new KGFile().setId(audio.getId());
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(playFile)) {
					layout.setBackgroundColor(context.getResources().getColor(
							R.color.kg_el_disabled));
				} else {
					layout.setBackgroundColor(context.getResources().getColor(
							R.color.kg_el_background));
				}
			} else {
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)&&albumName.equals(audio.getAlbumName())) {
					layout.setBackgroundColor(context.getResources().getColor(
							R.color.kg_el_disabled));
				} else if(((SearchSongVersionInfo)getItem(audioSelectedPos)).isMoreVersion()){
					layout.setBackgroundColor(context.getResources().getColor(
							R.color.kg_shadow));
				}else {
					layout.setBackgroundColor(context.getResources().getColor(
							R.color.kg_el_background));
				}
			}
			
			
			// List types 1 to 3 are section headers: only the type header and its label are shown,
			// and the song content is hidden.
			if(audio.getListType()==1){
				holder.typeLabel.setText("歌手");
				holder.contentLayout.setVisibility(View.GONE);
				holder.typeHeader.setVisibility(View.VISIBLE);
				holder.typeHeader.setBackgroundDrawable(SkinUtil.getListTitleBackground());
				
			}else if(audio.getListType()==2){
				holder.typeLabel.setText("本地歌曲");
				holder.contentLayout.setVisibility(View.GONE);
				holder.typeHeader.setVisibility(View.VISIBLE);
				holder.typeHeader.setBackgroundDrawable(SkinUtil.getListTitleBackground());
				
			}else if(audio.getListType()==3){
				holder.typeLabel.setText("网络歌曲");
				holder.contentLayout.setVisibility(View.GONE);
				holder.typeHeader.setVisibility(View.VISIBLE);
				holder.typeHeader.setBackgroundDrawable(SkinUtil.getListTitleBackground());
				
			}else{
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.typeHeader.setVisibility(View.GONE);
				// set playing view
				if (audio.getType() == 0) {

					// The playing icon needs the song match plus a second check: the display name
					// for local songs, the album name for others.
					KGFile playFile = new KGFile().setId(audio.getId());
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(playFile)
							&& PlaybackServiceUtil.comparePlaySongDisplayName(audio)) {
						holder.playingIcon.setVisibility(View.VISIBLE);
					} else {
						holder.playingIcon.setVisibility(View.INVISIBLE);
					}
				} else {
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)
							&&albumName.equals(audio.getAlbumName())) {
						holder.playingIcon.setVisibility(View.VISIBLE);
					} else {
						holder.playingIcon.setVisibility(View.INVISIBLE);
					}
				}
			}


			
			
			// Headers hide the action button entirely. Song rows show it only with an MV hash, MV
			// support and type 0 or 1; otherwise they keep its space with INVISIBLE.
			if (audio.getListType() >= 1&&audio.getListType() <= 3) {
						holder.moreButton.setVisibility(View.GONE);
				    }else{
				        if ( !TextUtils.isEmpty(audio.getMvHash()) && MvSupport.isSupported()
                        && (audio.getType() == 1 || audio.getType() == 0)) {
					        holder.moreButton.setVisibility(View.VISIBLE);
				        }else{
					        holder.moreButton.setVisibility(View.INVISIBLE);
				        }
    				    // The type is captured at bind time, so the callback reports the type the
    				    // row had when it was drawn, along with its position.
    				    final int type = audio.getType();
    				    holder.moreButton.setOnClickListener(new View.OnClickListener() {
    	
    				            public void onClick(View v) {
    				                if(null != v) {
                                        if(isSubItem(audioSelectedPos)){
                                                BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_ITEM.withSource(2)));
                                         }
                                        quickMenuListener.onSongActionClick(audioSelectedPos,type);
    	                }
    	            }
    	        });
			}
			
			
			// The subtitle falls back to the album name; with neither, the subtitle view is
			// removed from the layout.
			if(!TextUtils.isEmpty(audio.getSubtitle())){
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(audio.getSubtitle());
			}else if(!TextUtils.isEmpty(audio.getAlbumName())){
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(audio.getAlbumName());
			}else{
				holder.subtitleView.setVisibility(View.GONE);
			}
			
			

			// The bound position is stored in the tags of the select icon, arrow and content area.
			// Their shared listeners read it back, so the tags must be refreshed on every bind.
			holder.selectIcon.setTag(Integer.valueOf(audioSelectedPos));

			holder.arrowView.setTag(Integer.valueOf(audioSelectedPos));
			holder.contentLayout.setTag(Integer.valueOf(audioSelectedPos));
			String displayNameWithExt = audio.getDisplayNameWithExt();
			String extName = audio.getExtName();
			// With no extension field, the text after the last dot of the file name is taken; for
			// example, "song.mp3" gives "mp3".
			if(TextUtils.isEmpty(extName)&&!TextUtils.isEmpty(displayNameWithExt)&&displayNameWithExt.indexOf(".")!=-1){
				//当扩展名没有时，自己截取一次
				displayNameWithExt = displayNameWithExt.substring(displayNameWithExt.lastIndexOf(".")+1);
			}
			holder.badgeIcon.setVisibility(View.GONE);
			// Prefix placed before the title: null for rows that get none, and a span holding the
			// local tag for network songs that have a local copy.
			SpannableString spanForLocalIcon = null;
			// Type 2 rows show a cover image instead of the select and playing icons.
			if (audio.getType() == 2) {
				spanForLocalIcon = new SpannableString("");

				holder.playingIcon.setVisibility(View.INVISIBLE);
				holder.titleView.setGravity(Gravity.LEFT);
				holder.titleView.setPadding(15, 0, 0, 0);
				holder.selectIcon.setVisibility(View.GONE);

				holder.coverView.setVisibility(View.VISIBLE);
				// The URL tag lets the async callback find the view that still shows this URL. If
				// the row has been recycled for another item, findViewWithTag misses and the late
				// bitmap is dropped.
				holder.coverView.setTag(audio.getImageUrl());

				Bitmap bitmap = imageLoader.loadImage(audio.getImageUrl(),
        				audio.getDisplayName(), holder.coverView,
        				new AsyncImageLoader.ImageLoadListener() {

        					public void imageLoaded(Bitmap bitmap, String imageurl) {
        						if (bitmap != null && !TextUtils.isEmpty(imageurl)) {
        							ImageView imgView = (ImageView)parent.findViewWithTag(imageurl);
        							if (imgView != null) {
        								imgView.setImageBitmap(bitmap);
        							}
        						}
        					}

        				});
				// A bitmap returned at once is used directly; otherwise the default cover shows
				// until the callback delivers the image.
				if (bitmap != null) {
				    holder.coverView.setImageBitmap(bitmap);
				} else {
        			holder.coverView.setImageResource(R.drawable.song_list_coverphoto);
        		}
				if (bitmap != null) {
                    holder.coverView.setImageBitmap(bitmap);
				} else {
                    holder.coverView.setImageResource(R.drawable.song_list_coverphoto);
                }
				holder.arrowView.setVisibility(View.GONE);
			} else if (audio.getType() == 0) {
				// Id Long.MIN_VALUE marks the placeholder row that replaceMoreData later replaces.
				// It is drawn with a centered title and no action icons.
				if(audio.getId() ==Long.MIN_VALUE){
                    holder.selectIcon.setVisibility(View.GONE);
                    holder.selectIcon.setImageResource(R.drawable.song_list_item_arrow);
                    holder.arrowView.setVisibility(View.GONE);
					holder.titleView.setGravity(Gravity.CENTER);
					holder.moreButton.setVisibility(View.GONE);
				}else{
					holder.titleView.setGravity(Gravity.LEFT);
					holder.titleView.setPadding(0, 0, 0, 0);
					holder.selectIcon.setVisibility(View.VISIBLE);
					holder.selectIcon.setImageResource(R.drawable.song_list_item_arrow);
					holder.arrowView.setVisibility(View.VISIBLE);
				}
				
				holder.coverView.setVisibility(View.GONE);
			} else if (audio.getType() == 1) {

				holder.titleView.setGravity(Gravity.LEFT);
				holder.titleView.setPadding(0, 0, 0, 0);

				// Network songs show the checkbox only in edit mode, checked from EnvManager's
				// selection for this position. Outside edit mode, the download icon takes its
				// place.
				holder.checkBox.setVisibility(View.VISIBLE);
				if (isEditMode()) {
					holder.selectIcon.setVisibility(View.INVISIBLE);
					holder.checkBox.setChecked(EnvManager
							.isEditItemSelected(position));
					holder.checkBox.setTag(Integer.valueOf(position));
				} else {
					holder.checkBox.setVisibility(View.INVISIBLE);
					holder.selectIcon.setVisibility(View.VISIBLE);
					holder.selectIcon
							.setImageResource(R.drawable.song_list_item_download);
				}
				holder.coverView.setVisibility(View.GONE);

				holder.arrowView.setVisibility(View.VISIBLE);
				// The local-file state is copied to every more-version song, and the title gets a
				// prefix whose first four characters are drawn as the tag icon.
				if (audio.hasLocalFile()) {
					for(int i=0;mMoreKGSongs!=null&&i<mMoreKGSongs.size();i++){
						mMoreKGSongs.get(i).setHasLocalFile(true);
					}
					spanForLocalIcon = new SpannableString("icon ");
					IconSpan imgSpan = new IconSpan(context, tagIcon);
					spanForLocalIcon.setSpan(imgSpan, 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.titleView.setPadding(0, -2, 0, 0);
					holder.titleView.setGravity(Gravity.TOP);

				}
			}
			
			String thirdSongSource = audio.getThirdSongSource();
			
            int size = 0;
            if(null != mMoreKGSongs)
                size = mMoreKGSongs.size();
            
            String displayName = audio.getDisplayName();
            
            String ellipsizeStr = displayName;

            // Before the first layout contentWidth is 0 and the full name is used. After it, the
            // name is cut to leave room for the icons appended behind it.
            if (contentWidth != 0) {
                // reserve room for the icons appended after the title
                TextPaint paint = holder.titleView.getPaint();

                // The reserve is one text size plus the width of each icon this row will append.
                // Example: contentWidth 600, text size 40, local tag 30 and MV tag 50 give
                // maxWidth 600 - 120 = 480.
                int bufferWidth = (int) paint.getTextSize();

                if (audio.hasLocalFile() && tagIcon != null)
                    bufferWidth = bufferWidth + tagIcon.getWidth();

                if (thirdSongSource != null && thirdSongSource.equals("sc"))

                {
                    if (scTagBitmap == null)
                        scTagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.search_result_sc_tag);

                    bufferWidth += scTagBitmap.getWidth();

                }

                if (size > 0) {
                    if (expandIcon == null)
                        expandIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.song_list_item_arrow_up);
                    if (collapseIcon == null)
                        collapseIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.song_list_item_arrow_down);
                    bufferWidth += expandIcon.getWidth();
                    // The version arrow also gets 32 dp of extra room.
                    bufferWidth += NetworkUtils.dipToPx(context, 32.0F);
                }

                if (audio.getMvType() == 1) {

                    if (mvTagBitmap == null)
                        mvTagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mv_tag);

                    bufferWidth += mvTagBitmap.getWidth();

                }

                int maxWidth = contentWidth - bufferWidth;
                ellipsizeStr = (String) TextUtils.ellipsize(displayName, paint, maxWidth, TextUtils.TruncateAt.END);
            }
			
			
			// setText with the prefix resets the title. The name and each icon span are then
			// appended in order: source tag, MV tag, then version arrow.
			holder.titleView.setText(spanForLocalIcon);
			holder.titleView.append(ellipsizeStr);

			if (thirdSongSource != null && thirdSongSource.equals("sc")) {

				SpannableString forSCIcon = createIconSpan(scTagBitmap);
				holder.titleView.append(forSCIcon);

			}

			// Unpaid fee songs get a separate title color.
			if(com.zaltatro.framework.musicfees.MusicFeesUtils.isFeeSong(audio.getFeeInfo())&&com.zaltatro.framework.musicfees.MusicFeesUtils.isUnpaid(audio.getFeeInfo())){
				holder.titleView.setTextColor(context.getResources().getColor(R.color.easy_player_kg_color));
			}else {
				holder.titleView.setTextColor(SkinUtil.getPrimaryTextColor());
			}
			
			
			// 是否已显示menu
			if (quickMenuPosition == audioSelectedPos && quickMenuShowing) {
				if (!quickMenuSide.equals("left")) {
					holder.menuGrid.setNumColumns(currentMenu.size());
				}
				// set height
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.menuGrid
						.getLayoutParams();
				// Up to five items fit on one grid row. More items use five columns and twice the
				// height; for example, seven items give two rows of five columns.
				if(currentMenu.size()>5){
					holder.menuGrid.setNumColumns(5);
					linearParams.height = (int)(quickMenuHeight*2);
				}else{
					holder.menuGrid.setNumColumns(currentMenu.size());
					linearParams.height = (int)quickMenuHeight;
				}
				// 当菜单改变时更新适配器
				if (menuAdapter != null) {
					menuAdapter.notifyDataSetChanged();
				}

				// While QuickMenuHelper animates this position, visibility and the arrow image are
				// left to the animation, so a rebind does not cut it short.
				if (!QuickMenuHelper.isAnimating(position)) {
					holder.menuGrid.setVisibility(View.VISIBLE);
					holder.gridContainer.setVisibility(View.VISIBLE);
					holder.arrowView
							.setImageResource(R.drawable.list_page_arrow_up);				
				}
			} else if (!QuickMenuHelper.isAnimating(position)) {
				holder.menuGrid.setVisibility(View.GONE);
				holder.gridContainer.setVisibility(View.GONE);
				holder.arrowView
						.setImageResource(R.drawable.list_page_arrow_right);
			}

			holder.contentLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kg_selector_content_item_bg));

            if (audio.getMvType() == 1) {

                SpannableString forNewTag = createIconSpan(mvTagBitmap);
                holder.titleView.append(forNewTag);

            }
            // When versions are shown, the collapse icon is used and the expand text is hidden.
            // Otherwise the expand icon and the expand-text strip are both shown.
            boolean isMoreVersionShow = ((SearchSongVersionInfo)getItem(audioSelectedPos)).isMoreVersionShow();
            if(size>0){
                 if(isMoreVersionShow){
                    holder.expandLayout.setVisibility(View.GONE);
                    SpannableString versionSpan = createExpandSpan(collapseIcon, audioSelectedPos, size, isMoreVersionShow);
                    holder.titleView.append(versionSpan);

                 }else{
                     holder.expandLayout.setVisibility(View.VISIBLE);
                    SpannableString versionSpan = createExpandSpan(expandIcon, audioSelectedPos, size, isMoreVersionShow);
                    holder.titleView.append(versionSpan);
                 }
                // Needed so the ClickableSpan inside the title receives taps.
                holder.titleView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                // The flag passed is true exactly while the expand strip is visible, so
                // showQuickMenu then adds extraHeightPx to the menu height.
                holder.arrowView.setOnClickListener(new ExpandClickListener(!isMoreVersionShow));
                // Expands from the text strip: marks the versions shown, opens or toggles the
                // quick menu for this row before the new rows exist, then inserts the version
                // rows.
                holder.expandLayout.setOnClickListener(new OnClickListener(){
                    

                    @Override
                    public void onClick(View view) {
                        ((SearchSongVersionInfo)getItem(audioSelectedPos)).setMoreVersionShow(true);
                        BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_EXPAND_TEXT.withSource(2)));
                        showQuickMenu(audioSelectedPos, true, isMoreVersionShow);
                        expandVersions(audioSelectedPos);

                    }
                    
                });
            }else{
                holder.expandLayout.setVisibility(View.GONE);
                holder.arrowView.setOnClickListener(new ExpandClickListener(false));
            }
            
            // The collapse text counts from getMoreVersionSize, which only the last version row
            // holds; the expand text counts this row's own version list.
            holder.collapseText.setText("收起更多版本("+((SearchSongVersionInfo)getItem(audioSelectedPos)).getMoreVersionSize()+")");
            holder.expandText.setText("更多版本("+size+")");
            holder.collapseLayout.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                    BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_COLLAPSE_TEXT.withSource(2)));
                    BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_ITEM.withSource(2)));
                    collapseVersions(audioSelectedPos);

                }
                
            });
            
            // Only the last inserted version row shows the collapse strip. Its click removes the
            // whole group through collapseVersions, using this row's position.
            if(((SearchSongVersionInfo)getItem(audioSelectedPos)).isEndMoreVersion()){
                holder.collapseLayout.setVisibility(View.VISIBLE);
            }else{
                holder.collapseLayout.setVisibility(View.GONE);
            }
			result = layout;
		}

		return result;
	}
	
	
	
	/**
	 * Wraps each more-version song of the row at mPosition in a SearchSongVersionInfo marked as a
	 * version row, and inserts them right after it. The last one is flagged as the end and stores
	 * the group size that collapseVersions needs. Example: a parent at 3 with two versions inserts
	 * rows 4 and 5, and moves an open menu at 6 to 8. The bind code wires this only for rows whose
	 * version list is non-empty.
	 */
	private void expandVersions(int mPosition){
	    ArrayList<KGSong> mList = ((SearchSongVersionInfo)getDatas().get(mPosition)).getMoreVersionAudios();
	    ArrayList<SearchSongVersionInfo> mSongList = new ArrayList<SearchSongVersionInfo>();
        int size = mList.size();
	    
	    for(int i=0;i<size;i++){
	        SearchSongVersionInfo searchVersionSongInfo = new SearchSongVersionInfo();
	        searchVersionSongInfo.setSong(mList.get(i));
	        searchVersionSongInfo.setMoreVersion(true);
	        mSongList.add(searchVersionSongInfo);
	    }
	    mSongList.get(size-1).setEndMoreVersion(true);
	    mSongList.get(size-1).setMoreVersionSize(size);
	    addData(mPosition + 1,mSongList );
	    if(quickMenuPosition>mPosition)quickMenuPosition += size;
	    notifyDataSetChanged();
	}
	
	/**
	 * Expects mPosition to be the last version row of a group, and removes size rows walking
	 * upward, which leaves the parent at mPosition - size. Example: parent 3 with versions at 4
	 * and 5; collapseVersions(5) removes 5 then 4. A menu open on rows 3 to 5 is closed, and one
	 * at 7 moves to 5.
	 */
	private void collapseVersions(int mPosition){
	    int size = ((SearchSongVersionInfo)getDatas().get(mPosition)).getMoreVersionSize();
	    for(int i = mPosition;i>mPosition - size;i--){
	        removeData(i);
	    }
	    if(quickMenuPosition<=mPosition&&quickMenuPosition>=mPosition - size&&quickMenuShowing){
	        quickMenuShowing = false;
	    }else if(quickMenuPosition>mPosition){
	        quickMenuPosition -= size;
	    }
	    ((SearchSongVersionInfo)getItem(mPosition-size)).setMoreVersionShow(false);
	    notifyDataSetChanged();
	}
	
	/**
	 * Walks upward from mPosition to the first row that is not a version row and returns it; a
	 * normal row returns itself. Row 0 is never checked, so if every row from mPosition down to 1
	 * is a version row, mPosition comes back unchanged.
	 */
	public int getParentPosition(int mPosition){
	    
        for(int i = mPosition;i>0;i--){
            if(((SearchSongVersionInfo)getItem(i)).isMoreVersion())continue;
            mPosition = i;
            break;
        }
        return mPosition;
	}
	
	/**
	 * Returns false when getItem gives null for the position.
	 */
	public boolean isSubItem(int mPosition){
	    return getItem(mPosition) == null?false:((SearchSongVersionInfo)getItem(mPosition)).isMoreVersion();
	}
	


	/**
	 * Views of one inflated row, stored as the row's tag so a recycled row skips the lookups.
	 */
	static class ViewHolder {
		ImageView coverView;
		ImageView playingIcon;
		ImageView arrowView;
		ImageView selectIcon;
		ImageView moreButton;
		ImageView badgeIcon;
		TextView expandText;
		TextView collapseText;
		TextViewFixTouchConsume titleView;
		RelativeLayout typeHeader;
		GridView menuGrid;
		LinearLayout gridContainer;
		LinearLayout titleContainer;
		LinearLayout collapseLayout;
		LinearLayout expandLayout;
		RelativeLayout contentLayout;
		CheckBox checkBox;
		TextView subtitleView;
		TextView typeLabel;
	}

	private Drawable backgroundDrawable = null;

	/**
	 * Background for the quick-menu grid, taken from the current skin. Binding reuses the stored
	 * drawable, so it changes only when this is called again.
	 */
	public void initBackgroundDrawable() {
		backgroundDrawable = new ColorDrawable(context.getResources().getColor(
				SkinUtil.getCurrentSkin().getBackgroundColorId()));
	}

	/**
	 * Receives action-button taps with the row position and the song type captured when the row
	 * was bound.
	 */
	public interface OnSongMenuListener {

		void onSongActionClick(int position, int type);
	}
	
    /**
     * Replaces the first placeholder row (song id Long.MIN_VALUE) with the rows in data, at the
     * same position. The adapter is locked while the list is searched and edited; null data
     * changes nothing.
     */
    public void replaceMoreData(ArrayList<SearchSongVersionInfo> data) {
        synchronized (this) {
        if (data!=null) {
            int morePosition = -1;
            for(int i =0;i<getDatas().size();i++){
                if(((SearchSongVersionInfo)getDatas().get(i)).getSong().getId()== Long.MIN_VALUE){
                    morePosition = i;
                    break;
                }
            }
            if(morePosition!=-1)removeData(morePosition);
            addData(morePosition,data);
        }
        }
    }
    

    
    public boolean isExpanded(int mPosition){
        // Rows without more versions count as expanded; others report whether their versions are
        // shown.
        return ((SearchSongVersionInfo)getItem(mPosition)).getMoreVersionAudios()!=null&&((SearchSongVersionInfo)getItem(mPosition)).getMoreVersionAudios().size()>0 ? ((SearchSongVersionInfo)getItem(mPosition)).isMoreVersionShow() : true;
    }
    
    /**
     * Opens, moves or closes the quick menu for position. The same row toggles unless the mode is
     * MODE_SELECTED; any other row opens, and the previously open row collapses in the same
     * animation. Local songs get a fresh local menu with buy, upload, optional download and
     * ringtone items. Network songs use cloudMenu, with download only when the download flag is 1,
     * filtered by fee rules; other types keep the current menu.
     */
    public void showQuickMenu(int position, boolean immediately,boolean isMoreVersion) {
        if(isSubItem(position)){//判断是否更多版本中的条目
            BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_ITEM.withSource(2)));
         }
        BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_QUICK_MENU_SHOW.withSource(2)));
        // Saved before any state changes, so the helper can close the old row while opening the
        // new one; -1 when none is open.
        int curShowingQuickMenuPos = -1;
        if(quickMenuShowing){
            curShowingQuickMenuPos = quickMenuPosition;
        }
        // Returns after the traces have been sent when there is no menu to show.
        if (currentMenu == null || currentMenu.size() < 1)
            return;
        if (position >= 0) {
            KGSong kgsong = ((SearchSongVersionInfo)getItem(position)).getSong();
            if (kgsong.getType() == 0) {
                currentMenu = QuickMenuHelper.createLocalMenu(fragment);
                KGMusic kgmusic = kgsong.getKGMusic();
                updateMenuItemFour(true);
                updateMenuItemTwo(true);
                updateMenuItemOne(!TextUtils.isEmpty(kgmusic.getHash()));
                addMenuItemThree();
            } else if (kgsong.getType() == 1) {
                currentMenu = cloudMenu;
                updateMenuItemOne(kgsong.getDownloadFlag()== 1);
                currentMenu = com.zaltatro.framework.musicfees.MusicFeesUtils.filterMenu(kgsong.getFeeInfo(),
                        currentMenu);
            }
            menuAdapter.setMenu(currentMenu);
            if (quickMenuPosition == position && quickMenuMode != MODE_SELECTED) {
                if (quickMenuShowing)
                    quickMenuShowing = false;
                else
                    quickMenuShowing = true;
            } else {
                quickMenuShowing = true;
                quickMenuMode = MODE_NORMAL;
            }
            quickMenuPosition = position;

            quickMenuSide = "right";
			// The height passed to the helper is one or two grid rows by item count, plus
			// extraHeightPx when isMoreVersion is true. Example: 7 items with isMoreVersion give 2
			// * quickMenuHeight + extraHeightPx. A target of -1 means only the old row closes.
			if(currentMenu.size()>5){
				QuickMenuHelper.setQuickMenuHeight(
				        quickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos, listView,isMoreVersion?quickMenuHeight * 2+ extraHeightPx: quickMenuHeight * 2);
			}else{
				QuickMenuHelper.setQuickMenuHeight(
				        quickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos, listView, isMoreVersion?quickMenuHeight + extraHeightPx: quickMenuHeight);
			}
            QuickMenuHelper.animateQuickMenu(
                    quickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos, listView, false,
                    immediately, null);

            notifyDataSetChanged();
        }
    }
    
	/**
	 * Removes any existing download item first, then appends one at the end when isShow is true,
	 * so repeated calls never duplicate it.
	 */
	private void updateMenuItemOne(boolean isShow) {
		if (isShow) {
			if(currentMenu.findItem(R.id.popup_download) != null) {
				currentMenu.removeItem(R.id.popup_download);
			}
			currentMenu.add(Menu.NONE, R.id.popup_download,
					currentMenu.size() + 1, R.string.popup_download)
					.setIcon(R.drawable.kg_menu_download);
			
		} else {
			if(currentMenu.findItem(R.id.popup_download) != null) {
				currentMenu.removeItem(R.id.popup_download);
			}
		}
	}

	/**
	 * Same remove-then-append rule, for the upload item.
	 */
	private void updateMenuItemTwo(boolean isShow) {
		if (isShow) {
			if(currentMenu.findItem(R.id.popup_upload) != null) {
				currentMenu.removeItem(R.id.popup_upload);
			}
			currentMenu.add(Menu.NONE, R.id.popup_upload,
					currentMenu.size() + 1, R.string.popup_upload)
					.setIcon(R.drawable.kg_menu_upload);
		} else {
			if(currentMenu.findItem(R.id.popup_upload) != null) {
				currentMenu.removeItem(R.id.popup_upload);
			}
		}
	}

	/**
	 * After this call the ringtone item is always present, appended last.
	 */
	private void addMenuItemThree() {
		if(currentMenu.findItem(R.id.popup_ringtone) != null) {
			currentMenu.removeItem(R.id.popup_ringtone);
		}
		currentMenu.add(Menu.NONE, R.id.popup_ringtone,
				currentMenu.size() + 1, R.string.popup_ringtone)
				.setIcon(R.drawable.kg_menu_set_ringtone);
	}

	/**
	 * Same rule for the buy item. showQuickMenu calls this first, so its order value is the lowest
	 * of the items it adds.
	 */
	private void updateMenuItemFour(boolean isShow) {
		if (isShow) {
			if(currentMenu.findItem(R.id.popup_buy_the_song) != null) {
				currentMenu.removeItem(R.id.popup_buy_the_song);
			}
			currentMenu.add(Menu.NONE, R.id.popup_buy_the_song,
					currentMenu.size() + 1, R.string.popup_buy_the_song)
					.setIcon(R.drawable.kg_menu_order);
		} else {
			if(currentMenu.findItem(R.id.popup_buy_the_song) != null) {
				currentMenu.removeItem(R.id.popup_buy_the_song);
			}
		}
	}



	/**
	 * Runs the collapse animation only when a menu is open at a valid row, but always clears the
	 * flag and rebinds. The listener is passed on only when an animation runs.
	 */
	public void hideQuickMenu(QuickMenuHelper.AnimationListener animationListener) {
		if (quickMenuShowing && quickMenuPosition >= 0) {
			QuickMenuHelper.collapseQuickMenu(-1, quickMenuPosition,
					listView, animationListener);
		}
		quickMenuShowing = false;
		notifyDataSetChanged();
	}

	/**
	 * Queues the tapped row, reports search use and traces, and defers playback until the fly
	 * animation completes. The first handler message afterwards plays every queued row, and later
	 * messages find the list empty.
	 */
	private View.OnClickListener selectClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Integer pos = (Integer) v.getTag();
			selectedPositions.add(pos);
			reportPlay(pos, 1);
			if(isSubItem(pos)){//判断是否更多版本中的条目
                BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_ITEM.withSource(2)));
             }
			BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_ITEM_PLAY_CLICK.withSource(2)));
			BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.LIST_PLAY_CLICK.withSource(2)));
			PlayAnimationHelper.startFlyAnimation(context, v, new PlayAnimationHelper.OnCompleteListener() {

				public void onComplete() {
					playHandler.sendEmptyMessage(1);
				}
			});
		}
	};



	/**
	 * Message 1 inserts each queued row into playback: network songs (type 1) directly, others
	 * through the local file looked up by id. The queue is then cleared.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (Integer pos : selectedPositions) {
					KGSong kgsong = ((SearchSongVersionInfo)getItem(pos)).getSong();
					if (kgsong != null) {
						if (kgsong.getType() == 1) {
							PlaybackServiceUtil.insertPlay(context, kgsong, false,
									fragment.getPagePath());
						} else {
                            KGFile localsong = FileServiceUtil.getFileById(kgsong.getId());
                            PlaybackServiceUtil.insertPlay(context, localsong, false,
									fragment.getPagePath());
						}
                        onFileIndex(kgsong.getDisplayName(), pos);
					}
				}
				selectedPositions.clear();
				break;

			default:
				break;
			}

		};
	};
    
    /**
     * Returns the distance from the first net-songs header (list type 3), or a negative value
     * when there is none. Values of 1 or more mean the row is below that header.
     */
    public int getNetOffset(int position){
    	int netTitlePosition = getDatas().size();
        for (int i = 0; i < getDatas().size(); i++) {
            KGSong song = ((SearchSongVersionInfo)getDatas().get(i)).getSong();
            if (song.getListType() != 2) {
                if(song.getListType() == 3){
                	netTitlePosition = i;
                	break;
                }
            }
        }
        // Example: a net header at row 5 gives 2 for row 7 and 0 for the header itself. With no
        // such header the base is the row count, so every valid row gives a negative value.
        int netOffset = position - netTitlePosition;
        return netOffset;
    }
    
    /**
     * Position relative to the first local header (list type 2). With no such header the base is
     * 0, and the position itself comes back.
     */
    public int getLocalOffset(int position){
    	int localTitlePosition = 0;
        for (int i = 0; i < getDatas().size(); i++) {
            KGSong song = ((SearchSongVersionInfo)getDatas().get(i)).getSong();
            if (song.getListType() == 2) {
        		localTitlePosition = i;
                break;
            }
        }
        int localOffset = position - localTitlePosition;
        return localOffset;
    }
    
    /**
     * Reports one-shot search-use events for the row, using the parent song when the row is a
     * version row. The first use clears needReportSearchUse on either the net or the local branch,
     * with an MV trace only for net rows. The source-use event fires, and clears its flag, only
     * for songs of source type 2.
     */
    public void reportPlay(int position,int type){
    	/**
         * 搜索结果有效使用
         */
        KGSong kgsong = ((SearchSongVersionInfo)getItem(getParentPosition(position))).getSong();
        if(kgsong!=null&&SearchTraceFlags.needReportSearchUse){
        	if (getNetOffset(position) >= 1) {
				if (kgsong.getMvType() == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(KGCommonApplication.getContext(),EasyTraceIds.SEARCH_NET_RESULT_MV_USE));
				}
				SearchTraceFlags.needReportSearchUse = false;
				LogUtil.d("sensen","用户有效使用网络搜索结果");
			} else {
				SearchTraceFlags.needReportSearchUse = false;
				LogUtil.d("sensen","用户有效使用本地搜索结果");
			}
        }
        if(SearchTraceFlags.needReportSourceUse&&kgsong!=null){
            boolean flag = kgsong.getSourceType() == 2;
            if(flag){
               BackgroundServiceUtil.trace(new EasyTraceTasks(KGCommonApplication.getContext(), EasyTraceIds.SEARCH_RESULT_SOURCE_USE));
               SearchTraceFlags.needReportSourceUse = false;
            }
        }
    }
    
    
    /**
     * Empty hook called after each queued song is inserted into playback; subclasses can override
     * it.
     */
    public void onFileIndex(String filename,int fileIndex){
    	
    }

	public void release() {
		imageLoader.release();
	}

	/**
	 * Outside edit mode every row index counts. In edit mode only network songs (type 1) count;
	 * they are collected into a full-size array and copied to one of exact length. Example: types
	 * [0, 1, 0, 1] give [1, 3] in edit mode and [0, 1, 2, 3] outside it.
	 */
	public int[] getCheckedPositions() {
			int[] positions;

			if (!isEditMode()) {
				positions = new int[getDatas().size()];
				for (int i = 0; i < getDatas().size(); i++) {
					positions[i] = i;
				}
			} else {
				int[] ps = new int[getDatas().size()];
				int count = 0;
				for (int i = 0; i < getDatas().size(); i++) {
					if (((SearchSongVersionInfo)getDatas().get(i)).getSong().getType() == 1) {
						ps[count] = i;
						count++;
					}
				}
				positions = new int[count];
				for (int i = 0; i < positions.length; i++) {
					positions[i] = ps[i];
				}
			}

			return positions;
	}

	/**
	 * Same selection as getCheckedPositions, returning song ids instead of indices.
	 */
	public long[] getCheckedIds() {
			long[] ids;

			if (!isEditMode()) {
				ids = new long[getDatas().size()];
				for (int i = 0; i < getDatas().size(); i++) {
					ids[i] = ((SearchSongVersionInfo)getDatas().get(i)).getSong().getId();
				}
			} else {
				long[] tids = new long[getDatas().size()];
				int count = 0;
				for (int i = 0; i < getDatas().size(); i++) {
					if (((SearchSongVersionInfo)getDatas().get(i)).getSong().getType() == 1) {
						tids[count] = ((SearchSongVersionInfo)getDatas().get(i)).getSong().getId();
						count++;
					}
				}
				ids = new long[count];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = tids[i];
				}
			}

			return ids;

	}

	/**
	 * Outside edit mode this is getCount; in edit mode it is the number of type 1 rows.
	 */
	public int getCheckedCount() {
		int count = 0;
		if (!isEditMode()) {
			count = getCount();
		} else {
			count = getCheckedPositions().length;
		}
		return count;
	}

	/**
	 * Delegates to resetQuickMenu, which clears the flag and rebinds without running an animation
	 * or calling the listener.
	 */
	public void hideQuickMenuAnimated(QuickMenuHelper.AnimationListener animationListener) {
		resetQuickMenu(animationListener);
	}

	/**
	 * Handles a tap in the quick-menu grid. The position is the menu item's; the song row comes
	 * from quickMenuPosition.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		final MenuItem item = (MenuItem) menuAdapter.getItem(position);
		final View view = itemView;
		// selectedPosition follows the row whose quick menu is open. Clicks are ignored if that
		// row no longer exists.
		selectedPosition = quickMenuPosition;
		if (null == (this.getItem(selectedPosition))) {
			return;
		}

		// On the right-side menu, the menu collapses first and the click is dispatched at the
		// animation end, by the type of the song in that row at that moment. Types other than 0
		// and 1 dispatch nothing.
		if(quickMenuSide == "right"){
			hideQuickMenu(new QuickMenuHelper.AnimationListener() {				
				public void onAnimationEnd(Animation animation) {	
					if(((SearchSongVersionInfo) getItem(selectedPosition)).getSong().getType() == 1){
						dispatchMenuClick(item, view,1);
					}else if(((SearchSongVersionInfo) getItem(selectedPosition)).getSong().getType() == 0){
						dispatchMenuClick(item, view,0);
					}
				}

                // Tells the helper which menu item started the collapse.
                public int getMenuItemId() {
                    return item.getItemId();
                }								
			});
		}else{
			if(((SearchSongVersionInfo) getItem(selectedPosition)).getSong().getType() == 1){
				dispatchMenuClick(item, view,1);
			}else if(((SearchSongVersionInfo) getItem(selectedPosition)).getSong().getType() == 0){
				dispatchMenuClick(item, view,0);
			}
		}
		
	}


	/**
	 * 分发menu点击事件
	 */
	private void dispatchMenuClick(MenuItem item, View view,int type) {		
		// Type 1 goes to the cloud listener and type 0 to the local one, both given
		// quickMenuPosition as the row; a missing listener drops the click.
		if (menuAdapter == null)
			return;

		if(type ==1 && menuListener != null){						
			menuListener.onMenuItemClick(item, quickMenuPosition, view);
		}else if(type ==0 && localMenuListener != null){
			localMenuListener.onMenuItemClick(item, quickMenuPosition, view);		
		}
	}

	/**
	 * 显示操作菜单
	 */
	public void showMenuForItem(int position,boolean isMoreVersion) {
		if (currentMenu == null || currentMenu.size() < 1)
			return;
		if (position >= 0) {
			int tmpPos = position;
			if(((SearchSongVersionInfo) getItem(tmpPos)).getSong().getId() == Long.MIN_VALUE)return;
			if(((SearchSongVersionInfo) getItem(tmpPos)).getSong().getType() == 0){
		    	  currentMenu = localMenu;		    	  
		    }else if(((SearchSongVersionInfo) getItem(tmpPos)).getSong().getType() == 1){
		    	  currentMenu = cloudMenu;		    	  
		    }
			menuAdapter.setMenu(currentMenu);
			showQuickMenu(tmpPos, false,isMoreVersion);			
		}
	}

	/**
	 * Only the flag changes and quickMenuPosition keeps the last row, so the next showQuickMenu
	 * call on that row opens it again.
	 */
	public void resetQuickMenu(QuickMenuHelper.AnimationListener animationListener) {
		quickMenuShowing = false;
		notifyDataSetChanged();
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

    /**
     * Click handler for the row arrow. expandMore is passed as the isMoreVersion height flag of
     * showQuickMenu; this listener does not expand versions.
     */
    public class ExpandClickListener implements OnClickListener{
        private boolean expandMore;


        public ExpandClickListener(boolean more) {
            expandMore = more;
        }


        @Override
        public void onClick(View view) {
            // The arrow's tag holds the bound row; with no tag the tap is ignored.
            if(view.getTag() == null)return;
            Integer pos = (Integer) view.getTag();
            
            int tmpPos = pos;
            selectedPosition = tmpPos;
            
            if(((SearchSongVersionInfo)getItem(selectedPosition)).getMoreVersionAudios()!=null&&((SearchSongVersionInfo)getItem(selectedPosition)).getMoreVersionAudios().size()>0){
                BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_ARROW.withSource(2)));
            }
              showQuickMenu(selectedPosition,false,expandMore);
        }
        
    }
            
    /**
     * Returns " icon" with an image span over the last four characters, so the leading space
     * separates the icon from the text before it. A null or recycled bitmap leaves the plain text
     * with no span.
     */
    private SpannableString createIconSpan(Bitmap bitmap) {

        SpannableString spanForNewTag = new SpannableString(" " + "icon");

        if (bitmap != null && !bitmap.isRecycled()) {

            IconSpan imgSpan = new IconSpan(context, bitmap);
            spanForNewTag.setSpan(imgSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spanForNewTag;
    }



    /**
     * Tag and arrow bitmaps decoded in the constructor; the bind code decodes any that are null
     * again before measuring them.
     */
    private Bitmap mvTagBitmap;
    private Bitmap scTagBitmap;
    private Bitmap expandIcon;
    private Bitmap collapseIcon;
    
    /**
     * Like createIconSpan but with a trailing space. The same four characters also carry a
     * MoreVersionSpan, so the icon itself is clickable.
     */
    private SpannableString createExpandSpan(Bitmap bitmap,int position,int size,boolean isMoreVersionShow) {

        SpannableString spanForNewTag = new SpannableString(" icon ");

        if (bitmap != null && !bitmap.isRecycled()) {

            IconSpan imgSpan = new IconSpan(context, bitmap);
            spanForNewTag.setSpan(imgSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanForNewTag.setSpan(new MoreVersionSpan(position,size,isMoreVersionShow), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spanForNewTag;
    }
    
    /**
     * Click target on the version arrow inside the title. It keeps the parent row, its version
     * count, and whether versions were shown when the span was made.
     */
    private class MoreVersionSpan extends ClickableSpan{
        int position;
        int count;
        boolean isMoreVersion;
        public MoreVersionSpan(int position,int size,boolean isMoreVersionShow){
            this.position = position;
            this.count = size;
            this.isMoreVersion = isMoreVersionShow;
        }
        

        /**
         * Left empty, so the span text keeps the title's paint with no link color or underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
            LogUtil.print("hch-search", "CustomizedClickableSpan onClick isMoreVersion is "+ isMoreVersion);
            // Built while versions were shown: collapses by passing the last version row (parent
            // plus count) to collapseVersions; for example, parent 3 with two versions passes 5.
            if(isMoreVersion){
                if(((SearchSongVersionInfo)getItem(position)).isMoreVersionShow()){
                    collapseVersions(position+count);
                    BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_COLLAPSE_ICON.withSource(2)));
                }
            }else{
                // Built while collapsed: marks the versions shown, moves or toggles an already
                // open quick menu to this row, then inserts the version rows.
                if(!((SearchSongVersionInfo)getItem(position)).isMoreVersionShow()){
                    ((SearchSongVersionInfo)getItem(position)).setMoreVersionShow(true);
                    if(quickMenuShowing&&position>=0){
                    	showQuickMenu(position, true,isMoreVersion);
                    	
                    }
                    expandVersions(position);
                    BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SEARCH_MORE_VERSION_EXPAND_ICON.withSource(2)));
                }
            }
        }
        
    }
}
