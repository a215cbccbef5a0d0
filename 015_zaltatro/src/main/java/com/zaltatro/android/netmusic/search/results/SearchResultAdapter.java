/*
 * Binds search results to a list, one row per SongVersionGroup: a main song plus any alternative
 * versions. createOrReuseView draws section headers (header types 1 to 3), local songs (type 0),
 * net songs (type 1) and type 2 rows with an async cover, and builds each title from icon spans
 * and an ellipsized name. Tapping a group's more-versions bar makes expandVersions insert one row
 * per alternative below it, and the end row's toggle makes collapseVersions remove them. One
 * quick-menu grid is open at a time; quickMenuPosition and isQuickMenuShown track it,
 * showQuickMenu rebuilds currentMenu by song type, and menu clicks go to one of two listeners.
 * Play taps are queued, and playHandler inserts them into playback after an animation.
 */
package com.zaltatro.android.netmusic.search.results;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.helper.PlayAnimationHelper;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.search.result.SongVersionGroup;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.SearchUsageTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the item click listener of every row's menu grid, so onItemClick receives positions inside
 * menuAdapter, not list positions.
 */
public class SearchResultAdapter extends com.zaltatro.common.widget.AbstractKGAdapter<SongVersionGroup> implements AdapterView.OnItemClickListener {
	public LayoutInflater inflater;
	
	/**
	 * menuState starts at 0 and showQuickMenu sets it to STATE_SHOWN; showQuickMenu compares it
	 * with STATE_HIDDEN to decide whether a repeat tap on the same row toggles the menu.
	 */
	private static int STATE_SHOWN = 1;
	private static int STATE_HIDDEN = 2;
	private View.OnClickListener editClickListener;
	private View.OnClickListener selectAllClickListener;
	private View.OnClickListener cancelClickListener;
	/**
	 * Handed to QuickMenuHelper so it can resize and animate the menu rows inside the list.
	 */
	private ListView listView = null;
	private Menu localAudioMenu;
	private Menu cloudAudioMenu;
	/**
	 * Row whose more icon was last tapped, set by MoreVersionClickListener; onItemClick reads its
	 * song type to pick the menu listener.
	 */
	public int clickedPosition;
	/**
	 * First non-zero height of a row's localContainer, filled in by a global layout listener
	 * during binding.
	 */
	private int cachedItemHeight;
	private boolean enableMenu = true;
	private int menuState = 0;
	/**
	 * Starts as the local menu and is replaced in showQuickMenu and showMenuForPosition; its size
	 * sets the grid's column count and height.
	 */
	private Menu currentMenu;
	/**
	 * -1 until the first bind that has data, which stores the parent's measured width once.
	 */
	private int parentWidth = -1;
	/**
	 * Receives menu item clicks for net songs (type 1); localMenuListener handles type 0.
	 */
	private com.zaltatro.android.common.adapter.QuickMenuItemListener menuListener;
	private CharSequence emptyText = "";
	private boolean hasPendingUpdate = false;
	/**
	 * Together with quickMenuPosition, identifies the one row whose menu grid is drawn open.
	 */
	public boolean isQuickMenuShown = false;
	/**
	 * Stays "left" until showQuickMenu sets "right"; "right" makes onItemClick hide the menu with
	 * animation before dispatching the click.
	 */
	private String menuSide = "left";
	/**
	 * -1 until a menu is shown; afterwards it keeps the last menu row even when the menu is
	 * closed.
	 */
	public int quickMenuPosition = -1;
	/**
	 * Parallel queues: index i in both lists belongs to the same play tap.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();
	private List<KGSong> pendingPlaySongs = new ArrayList<KGSong>();
	/**
	 * Index of the row whose main song matches the current playback, found in the constructor.
	 */
	private int playingPosition;
	/**
	 * MV icon scaled to the row height minus one pixel, drawn before the title of songs with a tag
	 * icon.
	 */
	private Bitmap sizedIconBitmap;
	private com.zaltatro.android.common.adapter.MenuGridAdapter menuAdapter;
	private DelegateFragment fragment;
	private AsyncImageLoader imageLoader;
	private Drawable backgroundDrawable = null;
	private com.zaltatro.android.common.adapter.QuickMenuItemListener localMenuListener;
	private SongActionListener songActionListener;
	/**
	 * These three icons are decoded once here and decoded again during binding if found null.
	 */
	private Bitmap kugouIconBitmap;
	private Bitmap scIconBitmap;
	private Bitmap moreIconBitmap;
	
	/**
	 * Height in pixels of one menu grid row; menus with more than five items use two rows.
	 */
	private float menuItemHeight;
	
	private int inputType;

	/** 搜索输入关键字 */
	private String queryKey;
	
	/**
	 * 0 until a versionRow has been laid out, then twice its width. It is the width budget for
	 * ellipsizing titles: a 320 px row gives 640.
	 */
	private int rowWidthLimit;
	
	private Context context;
	/**
	 * Extra height added to the menu when it opens with the isMoreVersion flag set.
	 */
	private float moreMenuOffset;

	/**
	 * Stores the collaborators, reads dimensions, decodes the icons and works out playingPosition
	 * from the initial data.
	 */
	public SearchResultAdapter(final DelegateFragment mFrag, final ArrayList<SongVersionGroup> mAudios, final Menu rightLocalAudioMenu, final Menu rightCloudAudioMenu,
			final ListView listView, final View.OnClickListener EditOnClickListener, View.OnClickListener EditModeSelectAllOnClickListener,
			final View.OnClickListener EditModeCancelOnClickListener, com.zaltatro.android.common.adapter.QuickMenuItemListener menulistener, com.zaltatro.android.common.adapter.QuickMenuItemListener localMenuSelectedListener,
			SongActionListener mvListener) {
		super(mAudios);
		this.fragment = mFrag;
		context = fragment.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuAdapter = new com.zaltatro.android.common.adapter.MenuGridAdapter(context);

		this.listView = listView;
		this.localAudioMenu = rightLocalAudioMenu;
		this.cloudAudioMenu = rightCloudAudioMenu;

		menuListener = menulistener;

		currentMenu = localAudioMenu;
		menuItemHeight = context.getResources().getDimension(R.dimen.quick_menu_button_height);
		moreMenuOffset = context.getResources().getDimension(R.dimen.more_menu_offset);
		editClickListener = EditOnClickListener;
		selectAllClickListener = EditModeSelectAllOnClickListener;
		cancelClickListener = EditModeCancelOnClickListener;
		this.localMenuListener = localMenuSelectedListener;

		imageLoader = new AsyncImageLoader(context);
		// playingPosition is 0 for empty data or during net play. Otherwise it is the first row
		// whose main song is playing: local songs (type 0) are compared by file id through a
		// KGFile, others by the song itself. With no match it keeps the int default 0.
		if (mAudios == null || mAudios.size() <= 0 || PlaybackServiceUtil.isNetPlay()) {
			playingPosition = 0;
		} else {
			int size = mAudios.size();
			KGSong song;
			for (int i = 0; i < size; i++) {
				song = mAudios.get(i).getMainSong();
				if (song.getSongType() == 0) {
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setFileId(song.getFileId()))) {
						playingPosition = i;
						break;
					}
				} else if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
					playingPosition = i;
					break;
				}
			}
		}

		updateBackgroundColor();

		// The icon target is one pixel less than the item height; a 72 px dimension gives a 71 by
		// 71 bitmap.
		int imgHight = (int) context.getResources().getDimension(R.dimen.search_audio_item_hight);
		imgHight = imgHight - 1;
		sizedIconBitmap = BitmapUtil.decodeScaledBitmap(context.getResources(), R.drawable.mv_icon, imgHight, imgHight);
		this.songActionListener = mvListener;

		kugouIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.search_result_icon_kugou);
		scIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.search_result_icon_sc);
		moreIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.kg_more_version_icon);
	}

	/**
	 * Removes the row at position, then drops a header the removal may have left empty. If one row
	 * remains, it is removed. If rows 0 and 1 are a local header (2) directly followed by a net
	 * header (3), row 0 goes; otherwise the same pair is checked at rows 2 and 3. Any exception,
	 * such as an index past the end of a short list, is caught and ignored, so the list keeps
	 * whatever removals already happened.
	 */
	public void chooseDefaultSelection(int position){
		removeData(position);
		ArrayList list = getDatas();
		try{
			ArrayList<SongVersionGroup> songs = list;
			if(songs.size() == 1){
				removeData(0);
			}else{
				if(songs.get(0).getMainSong().getHeaderType() == 2 && songs.get(1).getMainSong().getHeaderType() == 3){
					removeData(0);
				}else if(songs.get(2).getMainSong().getHeaderType() == 2 && songs.get(3).getMainSong().getHeaderType() == 3){
					removeData(2);
				}
			}

		}catch(Exception e){

		}
	}
	
	/**
	 * May return null when inflating a new row runs out of memory.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = createOrReuseView(position, convertView, parent);

		return view;
	}



	/**
	 * Headers are enabled too, so every row can receive clicks.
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
	 * 列表生成
	 */
	@SuppressLint("NewApi")
	private View createOrReuseView(int position, View convertView, final ViewGroup parent) {	
		ViewHolder holder;
		final int audioSelectedPos = position;
		// Children are looked up once per inflated view and cached in the tag. The play listener
		// and the grid adapter and listener depend on no position, so they are set only here;
		// position reaches them through view tags.
		if (convertView == null) {
			View view;
			try {
				view = inflater.inflate(R.layout.audio_pick_widget_listview_item, null);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			}
			holder = new ViewHolder();
			holder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_view);
			holder.localIcon = (ImageView) view.findViewById(R.id.local_icon);
			holder.playIcon = (ImageView) view.findViewById(R.id.quick_menu_play);
			holder.playContainer = (RelativeLayout) view.findViewById(R.id.play_container);
			holder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
			holder.localContainer = (RelativeLayout) view.findViewById(R.id.local_container);
			holder.typeLabel = (TextView) view.findViewById(R.id.type_label);
			holder.titleView = (TextView) view.findViewById(R.id.title_view);
			holder.playIcon.setOnClickListener(songClickListener);
			holder.menuGrid = (GridView) view.findViewById(R.id.quick_menu_grid);
			holder.menuLayout = (LinearLayout)view.findViewById(R.id.menu_layout);
			holder.moreVersionLayout = (LinearLayout)view.findViewById(R.id.more_version_layout);
			holder.versionToggleLayout = (LinearLayout)view.findViewById(R.id.version_toggle_layout);

			holder.menuGrid.setOnItemClickListener(this);
			holder.menuGrid.setAdapter(menuAdapter);

			holder.quickMenuIcon = (ImageView) view.findViewById(R.id.quick_menu_icon);
			holder.selectCheckBox = (CheckBox) view.findViewById(R.id.select_checkbox);

			holder.arrowIcon = (ImageView) view.findViewById(R.id.menu_arrow);
			holder.versionHint = (TextView) view.findViewById(R.id.search_result_version_hint);
			holder.collapseText = (TextView)view.findViewById(R.id.collapse_version_text);
			holder.moreText = (TextView)view.findViewById(R.id.more_version_text);
			holder.versionRow = (LinearLayout)view.findViewById(R.id.more_version_row);
			convertView = view;
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder viewHolder = holder;
		// A listener is added on every bind and removes itself once the height is known. Only the
		// first non-zero height is kept.
		viewHolder.localContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (cachedItemHeight == 0)
					cachedItemHeight = viewHolder.localContainer.getHeight();
				if (cachedItemHeight != 0)
					viewHolder.localContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// The first non-zero width sets rowWidthLimit and calls notifyDataSetChanged, so rows
		// bound earlier with unellipsized titles are rebound within the budget.
		viewHolder.versionRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (rowWidthLimit == 0){
					rowWidthLimit = viewHolder.versionRow.getWidth() * 2;
					notifyDataSetChanged();
				}
				if (rowWidthLimit != 0)
					viewHolder.versionRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// Hidden by default; only net-song rows show the checkbox.
		viewHolder.selectCheckBox.setVisibility(View.GONE);
		viewHolder.menuGrid.setBackgroundDrawable(backgroundDrawable);
		// A position past the data count gets the bare view without any binding.
		if (audioSelectedPos >= getCount()) {
			return convertView;
		}
		ArrayList<KGSong> mMoreKGSongs = ((SongVersionGroup)getItem(audioSelectedPos)).getMoreVersionSongs();
		if (parentWidth == -1){
			parentWidth = parent.getMeasuredWidth();
		}
		KGSong audio = ((SongVersionGroup)getItem(audioSelectedPos)).getMainSong();
		LogUtil.e("555",audio.getDisplayName() + " / " + audioSelectedPos);
		// update背景色
		String albumName;
		// An empty album name from playback becomes "", so the equals checks below compare against
		// a non-null string.
		if (TextUtils.isEmpty(PlaybackServiceUtil.getAlbumName())) {
			albumName = "";
		} else {
			albumName = PlaybackServiceUtil.getAlbumName();
		}
		// The playing song's row gets the highlight colour: local songs match by file id, others
		// by song plus album name. Rows that are not playing get a separate tint if they are
		// expanded versions and are transparent otherwise.
		if (audio.getSongType() == 0) {
			if (PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setFileId(audio.getFileId()))) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.search_result_last_pa_item));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.comm_transparent));
			}
		} else {
			if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio) && albumName.equals(audio.getAlbumName())) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.search_result_last_pa_item));
			} else {
				if(((SongVersionGroup)getItem(audioSelectedPos)).isMoreVersion()){
					convertView.setBackgroundColor(context.getResources().getColor(R.color.search_result_more_verison_item));
				}else{
					convertView.setBackgroundColor(context.getResources().getColor(R.color.comm_transparent));
				}
			}
		}

		// Header types 1, 2 and 3 are section headers: each sets its label, hides the song
		// container and shows playContainer with the skin item background.
		if (audio.getHeaderType() == 1) {
			viewHolder.typeLabel.setText("歌手");
			viewHolder.localContainer.setVisibility(View.GONE);
			viewHolder.playContainer.setVisibility(View.VISIBLE);
			viewHolder.playContainer.setBackgroundDrawable(com.zaltatro.common.skin.SkinResourceUtil.getItemBackgroundDrawable());

		} else if (audio.getHeaderType() == 2) {
			viewHolder.typeLabel.setText("本地歌曲");
			viewHolder.localContainer.setVisibility(View.GONE);
			viewHolder.playContainer.setVisibility(View.VISIBLE);
			viewHolder.playContainer.setBackgroundDrawable(com.zaltatro.common.skin.SkinResourceUtil.getItemBackgroundDrawable());
		} else if (audio.getHeaderType() == 3) {
			viewHolder.typeLabel.setText("网络歌曲");
			viewHolder.localContainer.setVisibility(View.GONE);
			viewHolder.playContainer.setVisibility(View.VISIBLE);
			viewHolder.playContainer.setBackgroundDrawable(com.zaltatro.common.skin.SkinResourceUtil.getItemBackgroundDrawable());
		} else {
			// update playing indication
			viewHolder.localContainer.setVisibility(View.VISIBLE);
			viewHolder.playContainer.setVisibility(View.GONE);
			if (audio.getSongType() == 0) {
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(new KGFile().setFileId(audio.getFileId()))
				        && PlaybackServiceUtil.comparePlaySongDisplayName(audio)) {
					viewHolder.thumbnailView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.thumbnailView.setVisibility(View.INVISIBLE);
				}
			} else {
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio) && albumName.equals(audio.getAlbumName())) {
					viewHolder.thumbnailView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.thumbnailView.setVisibility(View.INVISIBLE);
				}

			}
		}
		
		// The MV action icon is removed for headers. For songs it shows only when the song has an
		// MV hash, MV is supported and the type is 0 or 1; otherwise it is INVISIBLE, so it keeps
		// its space.
		if (audio.getHeaderType() >= 1 && audio.getHeaderType() <= 3) { // check song type
			viewHolder.quickMenuIcon.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(audio.getMvHash()) || !com.zaltatro.common.player.mv.util.MvSupport.isMvSupported()
				|| (audio.getSongType() != 1 && audio.getSongType() != 0)) {
				viewHolder.quickMenuIcon.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.quickMenuIcon.setVisibility(View.VISIBLE);
			}

			final int type = audio.getSongType();
			// Passes the row and its song type to songActionListener, with an extra trace when the
			// row is an expanded version.
			viewHolder.quickMenuIcon.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if (v != null) {
            if(isMoreVersionHeader(audioSelectedPos)){
              BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.MORE_VERSION_SONG_OPERATE.withSource(2)));
            }
            songActionListener.onSongAction(audioSelectedPos, type);
          }
        }
      });
		}
		
		// The hint line shows the remark, falls back to the album name, and is hidden when both
		// are empty.
		if(!TextUtils.isEmpty(audio.getRemark())){
			viewHolder.versionHint.setVisibility(View.VISIBLE);
			viewHolder.versionHint.setText(audio.getRemark());
		}else{
			if(!TextUtils.isEmpty(audio.getAlbumName())){
				viewHolder.versionHint.setVisibility(View.VISIBLE);
				viewHolder.versionHint.setText(audio.getAlbumName());
			}else{
				viewHolder.versionHint.setVisibility(View.GONE);
			}

		}



		// Positions stored as tags let the shared listeners (songClickListener,
		// MoreVersionClickListener) find their row.
		viewHolder.playIcon.setTag(audioSelectedPos);
		viewHolder.moreIcon.setTag(audioSelectedPos);
		viewHolder.localContainer.setTag(audioSelectedPos);
		
		// Stays null unless a prefix is built below; setText(null) then clears the title before
		// the name is appended.
		SpannableString spanForLocalIcon = null;
		String displayNameWithExt = audio.getDisplayNameWithExt();
		String extName = audio.getExtName();
		// Uses the song's extension if set, else the text after the last dot of the file name:
		// "a.b.mp3" gives "mp3".
		String extStr = TextUtils.isEmpty(extName) && !TextUtils.isEmpty(displayNameWithExt)
				&& displayNameWithExt.indexOf(".") != -1 ? displayNameWithExt.substring(displayNameWithExt.lastIndexOf(".") + 1) : extName;
		
		viewHolder.arrowIcon.setVisibility(View.GONE);
		// update edit mode indication
		if (audio.getSongType() == 2) {
			spanForLocalIcon = new SpannableString("");
			viewHolder.thumbnailView.setVisibility(View.INVISIBLE);
			viewHolder.titleView.setGravity(Gravity.LEFT);
			viewHolder.titleView.setPadding(15, 0, 0, 0);
			viewHolder.playIcon.setVisibility(View.GONE);
			viewHolder.localIcon.setVisibility(View.VISIBLE);
			viewHolder.localIcon.setTag(audio);
			Bitmap cover = imageLoader.loadImage(audio.getImageUrl(), audio.getDisplayName(), viewHolder.localIcon, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if (imageBitmap != null && !TextUtils.isEmpty(imageUrl)) {
						ImageView imgView = (ImageView) parent.findViewWithTag(imageUrl);
						if (imgView != null) {
							imgView.setImageBitmap(imageBitmap);
						}
					}
				}
			});

			if (cover != null) {
				viewHolder.localIcon.setImageBitmap(cover);
			} else {
				viewHolder.localIcon.setImageResource(R.drawable.album_default_pic);
			}
			if (cover != null) {
				viewHolder.localIcon.setImageBitmap(cover);
			} else {
				viewHolder.localIcon.setImageResource(R.drawable.album_default_pic);
			}
			viewHolder.moreIcon.setVisibility(View.GONE);
		} else {
			if (audio.getSongType() == 0) {
				// A file id of Long.MIN_VALUE marks a placeholder row, the same value
				// replaceMoreItems and showMenuForPosition look for. It is drawn as a centred
				// single line without icons.
				if (audio.getFileId() == Long.MIN_VALUE) {
					viewHolder.playIcon.setVisibility(View.GONE);
					viewHolder.playIcon.setImageResource(R.drawable.list_icon_off);
					viewHolder.moreIcon.setVisibility(View.GONE);
					viewHolder.titleView.setSingleLine(true);
					viewHolder.titleView.setGravity(Gravity.CENTER);
					viewHolder.quickMenuIcon.setVisibility(View.GONE);
				} else {
					viewHolder.titleView.setGravity(Gravity.LEFT);
					viewHolder.titleView.setPadding(0, 0, 0, 0);
					viewHolder.playIcon.setVisibility(View.VISIBLE);
					viewHolder.playIcon.setImageResource(R.drawable.list_icon_off);
					viewHolder.moreIcon.setVisibility(View.VISIBLE);
				}
				
				viewHolder.localIcon.setVisibility(View.GONE); 
			} else if (audio.getSongType() == 1) {
				viewHolder.titleView.setGravity(Gravity.LEFT);
				viewHolder.titleView.setPadding(0, 0, 0, 0);
				viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
				if (isEditMode()) {
					viewHolder.playIcon.setVisibility(View.INVISIBLE);
					viewHolder.selectCheckBox.setChecked(ForeAppWrapper.isEditItemSelected(position));
					viewHolder.selectCheckBox.setTag(position);
				} else {
					viewHolder.selectCheckBox.setVisibility(View.INVISIBLE);
					viewHolder.playIcon.setVisibility(View.VISIBLE);
					viewHolder.playIcon.setImageResource(R.drawable.list_icon_on);
				}
				viewHolder.localIcon.setVisibility(View.GONE);
				viewHolder.moreIcon.setVisibility(View.VISIBLE);
				
				// The tag flag is copied onto every alternative song so expanded version rows also
				// get the MV icon. The image span covers "icon" (chars 0 to 4), and the trailing
				// space separates it from the name.
				if(audio.hasTagIcon()){
					for(int i = 0;i <mMoreKGSongs.size();i++){
						mMoreKGSongs.get(i).setTagIcon(true);
					}
					spanForLocalIcon = new SpannableString("icon ");
					IconImageSpan imgSpan = new IconImageSpan(context, sizedIconBitmap);
					spanForLocalIcon.setSpan(imgSpan, 0, 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.titleView.setPadding(0, -2, 0, 0);
					viewHolder.titleView.setGravity(Gravity.TOP);
				}
			}
		}

		String host ="";
		String ellipsizeStr = "";
		String thirdSongSource = audio.getThirdSongSource();
		int nSize = 0;
		if(mMoreKGSongs != null){
			nSize = mMoreKGSongs.size();
		}
		host = audio.getDisplayName();
	

		
		// The budget is rowWidthLimit minus one text size and the width of every icon the title
		// will carry. A limit of 640 with 40 px text, a 71 px MV icon and a 30 px more-versions
		// icon leaves 499 px before the name is cut with an ellipsis.
		if(rowWidthLimit != 0){
			TextPaint tp = viewHolder.titleView.getPaint();
			int bufferWidth = (int) tp.getTextSize();
			if(audio.hasTagIcon() && sizedIconBitmap != null){
				bufferWidth += sizedIconBitmap.getWidth();
			}
			
			if(thirdSongSource != null && thirdSongSource.equals("sc")){
				if(scIconBitmap == null){
					scIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.search_result_icon_sc);
				}
				bufferWidth += scIconBitmap.getWidth();
			}
			if(nSize > 0){
				if(moreIconBitmap == null){
					moreIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.kg_more_version_icon);
				}
				bufferWidth += moreIconBitmap.getWidth();
			}
			if(audio.getSourceMark() == 1){
				if(kugouIconBitmap == null){
					kugouIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.search_result_icon_kugou);
				}
				bufferWidth += kugouIconBitmap.getWidth();
			}
			
			int allowWidth = rowWidthLimit - bufferWidth;
			ellipsizeStr = (String) TextUtils.ellipsize(host, tp, allowWidth, TextUtils.TruncateAt.END);

		}else{
			ellipsizeStr = host;
		}

		// Title order is prefix span, name, then sc icon, more-versions icon and source-mark icon
		// as appended below; the width budget above counts the same icons.
		viewHolder.titleView.setText(spanForLocalIcon);
		viewHolder.titleView.append(ellipsizeStr);
		
		if(thirdSongSource != null && thirdSongSource.equals("sc")){
			viewHolder.titleView.append(createNewTagSpan(scIconBitmap));
		}

		// Fee songs whose playback is blocked get the greyed colour; all others use the skin's
		// primary text colour.
		boolean canPlay = !(com.zaltatro.framework.musicfees.MusicFeesUtils.isFeeSong(audio.getFeeInfo()) && com.zaltatro.framework.musicfees.MusicFeesUtils.isPlayBlocked(audio.getFeeInfo()));
		
		if(!canPlay){
			viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.kg_text_color_private_playlist_empty_message));
		}else{
			viewHolder.titleView.setTextColor(com.zaltatro.common.skin.SkinResourceUtil.getPrimaryTextColor());
		}
		
		// The open row's grid takes one column per item, capped at five. Seven items give 5
		// columns and two rows of height; four items give 4 columns and one row. While
		// QuickMenuHelper is animating this position, the grid's visibility is left to the
		// animation.
		if (quickMenuPosition == audioSelectedPos && isQuickMenuShown) {
			if (!menuSide.equals("left")) {
				viewHolder.menuGrid.setNumColumns(currentMenu.size());
			}
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.menuGrid.getLayoutParams();
			if(currentMenu.size() > 5){
				viewHolder.menuGrid.setNumColumns(5);
				linearParams.height = (int) (menuItemHeight * 2);
			}else{
				viewHolder.menuGrid.setNumColumns(currentMenu.size());
				linearParams.height = (int) (menuItemHeight);
			}
			if(menuAdapter !=null){
				menuAdapter.notifyDataSetChanged();
			}
			if (!com.zaltatro.android.common.helper.QuickMenuHelper.isAnimating(position)) {
				viewHolder.menuGrid.setVisibility(View.VISIBLE);
				viewHolder.menuLayout.setVisibility(View.VISIBLE);
				viewHolder.moreIcon.setImageResource(R.drawable.kg_quick_menu_hide);
			}

		} else if (!com.zaltatro.android.common.helper.QuickMenuHelper.isAnimating(position)) {

			viewHolder.menuGrid.setVisibility(View.GONE);
			viewHolder.menuLayout.setVisibility(View.GONE);
			viewHolder.moreIcon.setImageResource(R.drawable.kg_quick_menu_show);

		}
		viewHolder.localContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg));
		
		// Captured at bind time, so the listeners below use the state the row was drawn with.
		final boolean isMoreVersionShow = ((SongVersionGroup)getItem(audioSelectedPos)).isMoreVersionShow();
		
		// The more-versions bar shows only while the group is collapsed. Tapping it marks the
		// group shown, opens its menu without animation and inserts the version rows; the more
		// icon opens the menu with the extra offset only while the group is collapsed.
		if (nSize > 0) {
			viewHolder.titleView.append(createNewTagSpan(moreIconBitmap));
			
			if(isMoreVersionShow){
				viewHolder.moreVersionLayout.setVisibility(View.GONE);
			}else{
				viewHolder.moreVersionLayout.setVisibility(View.VISIBLE);
			}
			
			viewHolder.moreIcon.setOnClickListener(new MoreVersionClickListener(!isMoreVersionShow));
			viewHolder.moreVersionLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					((SongVersionGroup)getItem(audioSelectedPos)).setMoreVersionShow(true);
					BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.MORE_VERSION_EXPAND.withSource(2)));
					showQuickMenu(audioSelectedPos, true, isMoreVersionShow);
					expandVersions(audioSelectedPos);
				}
			});
		}else{
			viewHolder.moreVersionLayout.setVisibility(View.GONE);
			viewHolder.moreIcon.setOnClickListener(new MoreVersionClickListener(false));
		}
		
		// The collapse count comes from getMoreVersionSize, which expandVersions sets only on the
		// last inserted row; the more count is the group's number of alternatives.
		viewHolder.collapseText.setText("收起更多版本("+((SongVersionGroup)getItem(audioSelectedPos)).getMoreVersionSize()+")");
		viewHolder.moreText.setText("更多版本(" + nSize + ")");
		
		// The toggle is shown only on the end row of an expanded block, so collapseVersions
		// receives that row's position.
		viewHolder.versionToggleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.MORE_VERSION_COLLAPSE.withSource(2)));
				BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.MORE_VERSION_SONG_OPERATE.withSource(2)));
				collapseVersions(audioSelectedPos);
			}
		});
		
		if(audio.getSourceMark() == 1){
			viewHolder.titleView.append(createNewTagSpan(kugouIconBitmap));
		}
		
		if(((SongVersionGroup)getItem(audioSelectedPos)).isEndMoreVersion()){
			viewHolder.versionToggleLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.versionToggleLayout.setVisibility(View.GONE);
		}
		return convertView;

	}
	/**
	 * Wraps each alternative song in a new group flagged as an expanded version, marks the last
	 * one as the end with the block size, and inserts the block after the main row. A group at row
	 * 4 with three alternatives fills rows 5 to 7, with row 7 the end and size 3. It needs at
	 * least one alternative, which the caller only reaches when nSize > 0.
	 */
	private void expandVersions(int mPosition){
		ArrayList<KGSong> mList = getDatas().get(mPosition).getMoreVersionSongs();
		ArrayList<SongVersionGroup> mSongList = new ArrayList<SongVersionGroup>();
		int size = mList.size();
		for(int i = 0;i< size;i++){
			SongVersionGroup searchVersionSongInfo = new SongVersionGroup();
			searchVersionSongInfo.setMainSong(mList.get(i));
			searchVersionSongInfo.setMoreVersion(true);
			mSongList.add(searchVersionSongInfo);
		}
		mSongList.get(size -1).setEndMoreVersion(true);
		mSongList.get(size -1).setMoreVersionSize(size);
		addData(mPosition + 1, mSongList);
		notifyDataSetChanged();
	}
	/**
	 * Called with the end row of a block. It removes size rows counting down from there: end row 7
	 * with size 3 removes 7, 6 and 5, leaving the group at 4 = 7 − 3. An open menu anywhere from
	 * the group through the end row is closed, and the group is marked collapsed again.
	 */
	private void collapseVersions(int mPosition){
		int size = getDatas().get(mPosition).getMoreVersionSize();
		for(int i = mPosition; i> mPosition - size ;i--){
			removeData(i);
		}
		
		if(quickMenuPosition <= mPosition && quickMenuPosition >= mPosition - size && isQuickMenuShown){
			isQuickMenuShown = false;
		}
		((SongVersionGroup)getItem(mPosition - size)).setMoreVersionShow(false);
		notifyDataSetChanged();
	}
	/**
	 * Walks up to the nearest row that is not an expanded version: with rows 5 to 7 expanded under
	 * 4, position 6 gives 4. Row 0 is never examined; if no such row is found above it, mPosition
	 * itself is returned.
	 */
	public int findVersionGroupStart(int mPosition){
		int size = mPosition;
		for(int i = mPosition; i> 0 ;i--){
			if(!((SongVersionGroup)getItem(i)).isMoreVersion()){
				size = i;
				break;
			}
		}
		return size;
	}
	/**
	 * True when the row is an inserted version row; a null item gives false.
	 */
	public boolean isMoreVersionHeader(int mPosition){
		if(getItem(mPosition) == null){
			return false;
		}
		
		return ((SongVersionGroup)getItem(mPosition)).isMoreVersion();
	}
	/**
	 * Under the adapter's lock, finds the first placeholder row (file id Long.MIN_VALUE), removes
	 * it and inserts data at its index, so loaded results take the placeholder's place.
	 */
	public void replaceMoreItems(ArrayList<SongVersionGroup> data) {
		synchronized (this) {
			if (data != null) {
				int morePosition = -1;
				for(int i =0;i<getDatas().size();i++){
					if(getDatas().get(i).getMainSong().getFileId() == Long.MIN_VALUE){
						morePosition = i;
						break;
					}
				}
				if(morePosition != -1){
					removeData(morePosition);
				}
				addData(morePosition, data);
			}
		}
	}
	
	/**
	 * Groups without alternatives always get true; groups with them get true only while expanded.
	 */
	public boolean shouldShowMoreButton(int mPosition) {
		return ((SongVersionGroup)getItem(mPosition)).getMoreVersionSongs() != null && ((SongVersionGroup)getItem(mPosition)).getMoreVersionSongs().size() > 0 ? ((SongVersionGroup)getItem(mPosition)).isMoreVersionShow() : true;
	}

	/**
	 * The song is captured at tap time alongside its position. Statistics and traces are sent at
	 * once, and playback waits for the add animation to finish.
	 */
	private View.OnClickListener songClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			Integer pos = (Integer) (v.getTag());

			pendingPlayPositions.add(pos);
			pendingPlaySongs.add(((SongVersionGroup)getItem(pos)).getMainSong());

			reportPlayStatistics(pos, 1);
			if(isMoreVersionHeader(pos)){
				BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.MORE_VERSION_SONG_OPERATE.withSource(2)));
			}
			
			BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.SEARCH_RESULT_PLAY.withSource(2)));
			BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.SONG_PLAY_CLICK.withSource(2)));
			PlayAnimationHelper.startAddAnimation(context, v, new PlayAnimationHelper.Callback() {
				public void onAnimationEnd() {
					playHandler.sendEmptyMessage(1);
				}
			});
		}

	};

	private Handler playHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// This runs on the handler's thread after the animation. Songs were captured at tap
				// time, so an expand or collapse in between does not change which song is played.
				// The queue is cleared after each batch.
				for (int i = 0; i < pendingPlayPositions.size(); i++) {
					Integer pos = pendingPlayPositions.get(i);
					KGSong kgsong = pendingPlaySongs.get(i);
					if (kgsong != null) {
						if (kgsong.getSongType() == 1) {
							PlaybackServiceUtil.insertPlay(context, kgsong, false, fragment.getPagePath());
						} else {
							// Non-net songs are looked up by file id as a KGFile before being
							// inserted.
							KGFile localsong = (com.zaltatro.common.filemanager.service.local.LocalFileHelper.queryFile(kgsong.getFileId()));
							PlaybackServiceUtil.insertPlay(context, localsong, false, fragment.getPagePath());
						}

						// Called once per played song, with its display name and the row it was
						// tapped on.
						onFileSelected(kgsong.getDisplayName(), pos);
					}
				}
				pendingPlayPositions.clear();
				pendingPlaySongs.clear();
				break;

			}
		}

	};

	/**
	 * Opens, toggles or moves the quick menu to position. The currently open row is remembered
	 * first so QuickMenuHelper can close it while opening the new one. Traces are sent even when
	 * the early return below skips the rest.
	 */
	public void showQuickMenu(int position, boolean noAnimation, boolean isMoreVersion) {
		if(isMoreVersionHeader(position)){
			BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.MORE_VERSION_SONG_OPERATE.withSource(2)));
		}
		BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.QUICK_MENU_CLICK.withSource(2)));
		int curShowingQuickMenuPos = -1;

		if (isQuickMenuShown) {
			curShowingQuickMenuPos = quickMenuPosition;
		}
		
		if (currentMenu == null || currentMenu.size() < 1 || position < 0) {
			return;
		}

		KGSong kgsong = ((SongVersionGroup)getItem(position)).getMainSong();
		if (kgsong.getSongType() == 0) {
			// Local songs get a freshly built menu each time. The play-list, interface and share
			// items are always added; send-to-PC only when the song has a hash.
			currentMenu = com.zaltatro.android.common.helper.QuickMenuHelper.createLocalMenu(fragment);
			//本地歌曲增加发送至电脑
			KGMusic kgmusic = kgsong.getKGMusic();
			
			setThirdMenuItem(true);
			setBottomMenuItem(true);
			setTopMenuItem(TextUtils.isEmpty(kgmusic.getHash())?false:true);
			//固定增加分享
			addFixedMenuItem();
		} else if (kgsong.getSongType() == 1) {
			// Net songs use the cloud menu, with send-to-PC following the send flag, and are then
			// filtered by fee info.
			currentMenu = cloudAudioMenu;
			setTopMenuItem(kgsong.getSendFlag()==1);
			currentMenu = com.zaltatro.framework.musicfees.MusicFeesUtils.filterMenu(kgsong.getFeeInfo(), currentMenu);
		}
		
		menuAdapter.setMenu(currentMenu);
		// A repeat tap on the open row flips the menu; a tap on another row always opens it there.
		if (quickMenuPosition == position && menuState != STATE_HIDDEN) {
			isQuickMenuShown = isQuickMenuShown ? false : true;
		} else {
			isQuickMenuShown = true;
			menuState = STATE_SHOWN;
		}

		quickMenuPosition = position;
		menuSide = "right";	
		
		// Height is two menu rows above five items and one otherwise, plus moreMenuOffset when
		// isMoreVersion is set. Closing passes -1 as the target to both helper calls.
		if(currentMenu.size() > 5){
			com.zaltatro.android.common.helper.QuickMenuHelper.prepareMenuHeight(isQuickMenuShown ? quickMenuPosition : -1, curShowingQuickMenuPos, listView, isMoreVersion? menuItemHeight * 2 + moreMenuOffset : menuItemHeight * 2);
		}else{
			com.zaltatro.android.common.helper.QuickMenuHelper.prepareMenuHeight(isQuickMenuShown ? quickMenuPosition : -1, curShowingQuickMenuPos, listView, isMoreVersion ? menuItemHeight + moreMenuOffset : menuItemHeight);
		}
		com.zaltatro.android.common.helper.QuickMenuHelper.animateMenu(isQuickMenuShown ? quickMenuPosition : -1, curShowingQuickMenuPos, listView, false, noAnimation, null);
	    
		notifyDataSetChanged();
	}
	
	/**
	 * Any existing send-to-PC item is removed before adding, so repeated calls never duplicate it
	 * and each call moves it to the end (order size + 1). The three methods below follow the same
	 * rule for their items.
	 */
	private void setTopMenuItem(boolean isShow){
		if(isShow){
			if(currentMenu.findItem(R.id.opt_send_pc) != null){
				currentMenu.removeItem(R.id.opt_send_pc);
			}
			currentMenu.add(Menu.NONE, R.id.opt_send_pc, currentMenu.size() + 1, R.string.send_to_pc).setIcon(R.drawable.send_pc_menu_item);
		}else{
			if(currentMenu.findItem(R.id.opt_send_pc) != null){
				currentMenu.removeItem(R.id.opt_send_pc);
			}
		}
	}
	private void setBottomMenuItem(boolean isShow){
		if(isShow){
			if(currentMenu.findItem(R.id.opt_set_play_list) != null){
				currentMenu.removeItem(R.id.opt_set_play_list);
			}
			currentMenu.add(Menu.NONE, R.id.opt_set_play_list, currentMenu.size() + 1, R.string.bluelight_quick_menu_playlist).setIcon(R.drawable.kg_quick_menu_setplaylist);
		}else{
			if(currentMenu.findItem(R.id.opt_set_play_list) != null){
				currentMenu.removeItem(R.id.opt_set_play_list);
			}
		}
	}
	/**
	 * Share is always added, after any items added before it.
	 */
	private void addFixedMenuItem(){
		if(currentMenu.findItem(R.id.opt_share) != null){
			currentMenu.removeItem(R.id.opt_share);
		}
		currentMenu.add(Menu.NONE, R.id.opt_share, currentMenu.size() + 1, R.string.bluelight_quick_menu_share).setIcon(R.drawable.kg_quick_menu_send);
	}
	private void setThirdMenuItem(boolean isShow){
		if(isShow){
			if(currentMenu.findItem(R.id.opt_set_interface_display) != null){
				currentMenu.removeItem(R.id.opt_set_interface_display);
			}
			currentMenu.add(Menu.NONE, R.id.opt_set_interface_display, currentMenu.size() + 1, R.string.bluelight_quick_menu_setInterface).setIcon(R.drawable.kg_quick_menu_interface);
		}else{
			if(currentMenu.findItem(R.id.opt_set_interface_display) != null){
				currentMenu.removeItem(R.id.opt_set_interface_display);
			}
		}
	}

	/**
	 * Animates only when a menu is actually open at a valid row; the flag is cleared and rows
	 * rebound in every case.
	 */
	public void hideQuickMenu(com.zaltatro.android.common.helper.QuickMenuHelper.AnimationListener animationListener) {
		if (isQuickMenuShown && quickMenuPosition >= 0) {
			com.zaltatro.android.common.helper.QuickMenuHelper.animateHideMenu(-1, quickMenuPosition, listView, animationListener);

		}
		isQuickMenuShown = false;
		notifyDataSetChanged();
	}

	/**
	 * position indexes the menu grid. For menus opened by showQuickMenu (side "right"), the menu
	 * is hidden first and the click dispatched when the hide animation ends. The song type of
	 * clickedPosition picks the listener, and rows of other types dispatch nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

		final MenuItem item = (MenuItem) menuAdapter.getItem(position);
		if (getItem(clickedPosition) != null) {
			if (menuSide == "right") {
				hideQuickMenu(new com.zaltatro.android.common.helper.QuickMenuHelper.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						if (((SongVersionGroup)getItem(clickedPosition)).getMainSong().getSongType() == 1) {
							dispatchMenuClick(item, view, 1);
						} else if (((SongVersionGroup)getItem(clickedPosition)).getMainSong().getSongType() == 0) {
							dispatchMenuClick(item, view, 0);
						}
					}

					@Override
					public int getMenuItemId() {
						return item.getItemId();
					}
				});
			} else {
				if (((SongVersionGroup)getItem(clickedPosition)).getMainSong().getSongType() == 1) {
					dispatchMenuClick(item, view, 1);
				} else if (((SongVersionGroup)getItem(clickedPosition)).getMainSong().getSongType() == 0) {
					dispatchMenuClick(item, view, 0);
				}
			}
		}
	}

	/**
	 * Listeners receive quickMenuPosition, the row the menu is open on, rather than
	 * clickedPosition.
	 */
	private void dispatchMenuClick(final MenuItem item, final View view, final int type) {
		if (menuAdapter != null) {
			if (type == 1 && menuListener != null) {
				menuListener.onItemSelected(item, quickMenuPosition, view);
			} else if (type == 0 && localMenuListener != null) {
				localMenuListener.onItemSelected(item, quickMenuPosition, view);
			}

		}
	}

	/**
	 * Receives the row and its song type when the MV action icon is tapped.
	 */
	public interface SongActionListener {
		public void onSongAction(int position, int type);
	}


	/**
	 * Placeholder rows get no menu. The local or cloud menu is chosen by song type before
	 * delegating; for local songs showQuickMenu then rebuilds the menu itself.
	 */
	public void showMenuForPosition(int position, boolean isMoreVersion) {
		if (currentMenu == null || currentMenu.size() < 1 || position < 0) {
			return;
		}
		int tmpPos = position;
		if(((SongVersionGroup)getItem(tmpPos)).getMainSong().getFileId() == Long.MIN_VALUE){
			return;
		}

		if (((SongVersionGroup)getItem(tmpPos)).getMainSong().getSongType() == 0) {
			currentMenu = localAudioMenu;
		} else if (((SongVersionGroup)getItem(tmpPos)).getMainSong().getSongType() == 1) {
			currentMenu = cloudAudioMenu;
		}

		menuAdapter.setMenu(currentMenu);
		showQuickMenu(tmpPos, false, isMoreVersion);

	}



	/**
	 * Closes the menu without QuickMenuHelper animation, by clearing the flag and rebinding.
	 */
	public void resetQuickMenuState(com.zaltatro.android.common.helper.QuickMenuHelper.AnimationListener animationListener) {
		isQuickMenuShown = false;

		notifyDataSetChanged();
	}
	
	/**
	 * Distance from the first net header (type 3); with no header the base is 0. A header at 5 and
	 * position 8 give 3.
	 */
	public int getNetOffset(int position){
		int netOffset;
		int netTitlePosition = 0;
		for(int i = 0;i< getDatas().size();i++){
			KGSong song = getDatas().get(i).getMainSong();
			if(song.getHeaderType() != 2 && song.getHeaderType() == 3){
				netTitlePosition = i;
				break;
			}
		}
		netOffset = position - netTitlePosition;
		return netOffset;
	}
	
	/**
	 * Same as getNetOffset, measured from the first local header (type 2).
	 */
	public int getLocalOffset(int position){
		int localOffset;
		int localTitlePosition = 0;
		for(int i = 0;i< getDatas().size();i++){
			KGSong song = getDatas().get(i).getMainSong();
			if(song.getHeaderType() == 2){
				localTitlePosition = i;
				break;
			}
		}
		localOffset = position - localTitlePosition;
		return localOffset;
	}

	private boolean hasNetHeader() {
		for (int i = 0; i < getDatas().size(); i++) {
			if (getDatas().get(i).getMainSong().getHeaderType() == 3) {
				return true;
			}
		}
		return false;
	}
	
	/***
	 * 
	 * @param pos position among the search result list
	 */
	public void reportPlayStatistics(int pos, int action) {
		int position = findVersionGroupStart(pos);
		KGSong kgsong = ((SongVersionGroup)getItem(position)).getMainSong();
		
		
		
		if (kgsong != null && SearchUsageTrace.needReportFirstUse) {
			// A positive offset from the net header means the row is in the net section; anything
			// else counts as local. Each first-use flag is cleared the first time a result is
			// used, so each is reported at most once.
			// Without a net header (SearchSongDelegate adds none) the row's own song type tells:
			// type 1 is a net song.
			if (hasNetHeader() ? getNetOffset(pos) >= 1 : kgsong.getSongType() == 1) {
				if(kgsong.getSourceMark() == 1){
					BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(KGCommonApplication
							.getContext(), EasyTraceEvent.SEARCH_NET_RESULT_MARKED_USE));
				}
				
				SearchUsageTrace.needReportFirstUse = false;
				LogUtil.d("sensen", "用户有效使用网络搜索结果");

			} else {
				SearchUsageTrace.needReportFirstUse = false;
				LogUtil.d("sensen", "用户有效使用本地搜索结果");
			}
		}
		// The special-result event is sent once, for the first used song with result type 2.
		if(SearchUsageTrace.needReportSpecialUse ){
			if(kgsong != null && kgsong.getResultType() == 2){
				BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(KGCommonApplication
						.getContext(), EasyTraceEvent.SEARCH_SPECIAL_RESULT_USE));
				SearchUsageTrace.needReportSpecialUse = false;
			}
		}
		
	}

	/**
	 * Does nothing here; subclasses can override it to react to each queued song being played.
	 */
	public void onFileSelected(String path, int lastPlayPosition) {
	}

	/**
	 * Outside edit mode, every index. In edit mode, the indices of net songs (type 1) in list
	 * order, copied into an array of exact length: types [0, 1, 1] give [1, 2].
	 */
	public int[] getSelectedPositions() {
		if (!isEditMode()) {
			int[] pos = new int[getDatas().size()];
			for (int i = 0; i < getDatas().size(); i++) {
				pos[i] = i;
			}
			return pos;
		} else {
			int count = 0;
			int[] pos = new int[getDatas().size()];
			for (int i = 0; i < getDatas().size(); i++) {
				KGSong kgsong = getDatas().get(i).getMainSong();
				if (kgsong.getSongType() == 1) {
					pos[count++] = i;
				}
			}
			int[] tempPos = new int[count];
			for (int i = 0; i < count; i++) {
				tempPos[i] = pos[i];
			}
			pos = tempPos;
			return pos;
		}
	}

	/**
	 * Same selection rule as getSelectedPositions, but returns each chosen row's file id.
	 */
	public long[] getSelectedSongIds() { 
		if (!isEditMode()) {
			long[] pos = new long[getDatas().size()];
			for (int i = 0; i < getDatas().size(); i++) {
				pos[i] = getDatas().get(i).getMainSong().getFileId();
			}
			return pos;
		} else {
			int count = 0;
			long[] pos = new long[getDatas().size()];
			for (int i = 0; i < getDatas().size(); i++) {
				KGSong kgsong = getDatas().get(i).getMainSong();
				if (kgsong.getSongType() == 1) {
					pos[count++] = getDatas().get(i).getMainSong().getFileId();
				}
			}
			long[] tempPos = new long[count];
			for (int i = 0; i < count; i++) {
				tempPos[i] = pos[i];
			}
			pos = tempPos;
			return pos;
		}
	}

	/**
	 * In edit mode only net-song rows are counted.
	 */
	public int getVisibleCount() {
		if (!isEditMode()) {
			return getCount();
		} else {
			return getSelectedPositions().length;
		}

	}

	/**
	 * Caches one inflated row's children in its tag, so rebinding a reused view skips the lookups.
	 */
	static class ViewHolder {
		RelativeLayout localContainer;
		TextView typeLabel;
		ImageView thumbnailView;
		TextView titleView;
		GridView menuGrid;
		LinearLayout menuLayout;
		ImageView moreIcon;
		ImageView localIcon;
		ImageView playIcon;
		LinearLayout moreVersionLayout;
		ImageView quickMenuIcon;
		CheckBox selectCheckBox;
		RelativeLayout playContainer;
		ImageView arrowIcon;
		TextView versionHint;
		LinearLayout versionToggleLayout;
		TextView collapseText;
		TextView moreText;
		LinearLayout versionRow;
	}

	public void dismissQuickMenu(com.zaltatro.android.common.helper.QuickMenuHelper.AnimationListener animationListener) {
		this.resetQuickMenuState(animationListener);
	}

	/**
	 * Reads the skin's menu background colour; menu grids pick it up when they are next bound. The
	 * constructor calls it once.
	 */
	public void updateBackgroundColor() {
		backgroundDrawable = new ColorDrawable(context.getResources().getColor(com.zaltatro.common.skin.SkinResourceUtil.getSkinInfo().getMenuBackgroundColorId()));
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}
	
	/**
	 * The flag set at bind time is passed to showQuickMenu as isMoreVersion, which adds
	 * moreMenuOffset to the menu height.
	 */
	public class MoreVersionClickListener implements View.OnClickListener{
		private boolean moreVersion;
		public MoreVersionClickListener(boolean isMoreVersion) {
			moreVersion = isMoreVersion;
		}
		@Override
		public void onClick(View view) {

			// Only views tagged with a position during binding act; others are ignored.
			if (view.getTag() != null) {
				Integer pos = (Integer) (view.getTag());
				int tmpPos = pos;
				clickedPosition = tmpPos;
				if(((SongVersionGroup)getItem(clickedPosition)).getMoreVersionSongs() != null && ((SongVersionGroup)getItem(clickedPosition)).getMoreVersionSongs().size() > 0){
					BackgroundServiceUtil
					.trace(new com.zaltatro.framework.statistics.easytrace.task.TraceTask(context, EasyTraceEvent.MORE_VERSION_MENU_CLICK.withSource(2)));
				}
				showQuickMenu(clickedPosition, false, moreVersion);
			}
		}
	}
	
	/**
	 * The leading space separates the icon from the text before it, and the image span covers
	 * chars 1 to 5 ("icon"). With a null or recycled bitmap, the plain text " icon" is returned
	 * and shown as is.
	 */
	private SpannableString createNewTagSpan(Bitmap bitmap){
		SpannableString spanForNewTag = new SpannableString(" icon");
		if(bitmap != null && !bitmap.isRecycled()){
			IconImageSpan imgSpan = new IconImageSpan(context, bitmap);
			spanForNewTag.setSpan(imgSpan, 1, 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanForNewTag;
	}

}
