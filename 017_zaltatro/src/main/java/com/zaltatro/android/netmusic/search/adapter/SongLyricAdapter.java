/*
 * Binds lyric-search results into rows that show a title, an optional MV icon and a lyric snippet.
 * A row is highlighted when its song matches the one playing. At most one row at a time expands a
 * quick-menu grid: `showQuickMenu` updates `quickMenuPos`, `quickMenuShowing` and `currentMenu`,
 * starts the expand or collapse animation and calls `notifyDataSetChanged`, and `getView` then
 * reads those fields to show or hide each row's grid. A tap on a grid item closes the menu and
 * reports the item with the menu's row position. The download button queues its row position and,
 * after an insert animation, a handler message plays every queued song.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.MenuGridAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Song4LyricSearch;
import com.zaltatro.game.ui.widget.UnpressableRelativeLayout;
import com.zaltatro.android.netmusic.search.LyricSearchCache;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.player.mv.config.MvSupport;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索结果列表(带下载)
 */
public class SongLyricAdapter extends com.zaltatro.android.common.adapter.BaseDataAdapter<Song4LyricSearch> implements
		OnItemClickListener {
	/**
	 * Each holder is filled in `getView` from `kg_list_item_song_lyric` and stored as the row tag,
	 * so recycled rows reuse the lookups.
	 */
	static class SongLyricViewHolder {
		ImageView a;

		TextView b;

		TextView c;

		GridView d;

		TextView e;

		ImageView f;

		ImageView g;

		ImageView h;

		RelativeLayout i;

		RelativeLayout j;

		ImageView k;

		CheckBox l;

		ImageView m;

	}

	private static final String TAG = SongLyricAdapter.class.getSimpleName();
	private Context context;
	/**
	 * The only states given to `quickMenuState` are 0 at start and `STATE_OPEN`.
	 */
	private static int STATE_OPEN = 1;
	private static int STATE_CLOSED = 2;
	private Menu cloudMenu;
	private Menu localMenu;
	private Menu currentMenu;
	public LayoutInflater inflater;
	private MenuGridAdapter adapter;
	private boolean quickMenuShowing = false;
	private Drawable highlightDrawable = null;

	/**
	 * Taken from the parent's measured width on the first bind with data, then kept.
	 */
	private int menuWidth = -1;

	/**
	 * Position of the row that owns the quick menu, or -1 before any menu has been shown.
	 */
	private int quickMenuPos = -1;
	private com.zaltatro.android.common.adapter.MenuItemClickListener menuListener;

	/**
	 * `showQuickMenu` sets this to "right", and `onItemClick` reads it to decide whether the menu
	 * collapses before the click is reported.
	 */
	private String quickMenuSide = "left";
	private int lastPos = -1;
	private int quickMenuState = 0;
	private ListView listView = null;
	private DelegateFragment fragment;

	/**
	 * Square bitmap drawn into titles of songs that have an MV icon.
	 */
	private Bitmap placeholderIcon;

	/**
	 * Reads the row position stored in the toggle button's tag by `getView` and toggles the quick
	 * menu for that row.
	 */
	private OnClickListener quickMenuClickListener = new OnClickListener() {

		public void onClick(View v) {
			if (v.getTag() != null) {
				int position = (Integer) v.getTag();
				showQuickMenu(position);
			}
		}
	};

	private MvClickListener mvListener;

	/**
	 * The local menu is the initial `currentMenu`. The three edit-mode listeners are accepted but
	 * not stored.
	 */
	public SongLyricAdapter(DelegateFragment mFrag, ArrayList<Song4LyricSearch> mAudios,
			Menu rightLocalAudioMenu, Menu rightCloudAudioMenu,
			ListView listView, OnClickListener editOnClickListener,
			OnClickListener editModeSelectAllOnClickList,
			OnClickListener EditModeCancelOnClickListener,
			com.zaltatro.android.common.adapter.MenuItemClickListener menuListener, MvClickListener mvListener) {
		super(mAudios);
		this.fragment = mFrag;
		this.context = mFrag.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new MenuGridAdapter(context);
		this.localMenu = rightLocalAudioMenu;
		this.cloudMenu = rightCloudAudioMenu;
		currentMenu = rightLocalAudioMenu;
		this.listView = listView;
		this.menuListener = menuListener;
		initHighlightDrawable();
		// One pixel less than the item image dimension, used as both the width and the height of
		// the scaled icon.
		int imgHight = (int) this.context.getResources().getDimension(
				R.dimen.searchlistitem_image)
				- 1;
		placeholderIcon = BitmapUtil.decodeScaledBitmap(this.context.getResources(),
				R.drawable.kg_s_transmv_icon, imgHight, imgHight);
		this.mvListener = mvListener;
	}

	/**
	 * The grid background follows the current skin's quick-menu colour and is set on every bound
	 * grid.
	 */
	private void initHighlightDrawable() {
		highlightDrawable = new ColorDrawable(context.getResources().getColor(
				SkinUtil.getInstance().getQuickMenuBgColorId()));
	}

	/**
	 * Screen width minus fixed margins and icons of 20, 20, 20 and 60 dp, which is 120 dp
	 * converted to pixels by `dip2px`.
	 */
	public int getItemWidth() {
		int leftSpaceWidth = NetworkUtils.dip2px(context, 20f);
		int leftIconWidth = NetworkUtils.dip2px(context, 20f);
		int rightSpaceWidth = NetworkUtils.dip2px(context, 20f);
		int rightIconViewWidth = NetworkUtils.dip2px(context, 60f);
		int screenWidth = NetworkUtils.getScreenSize(context)[0];
		return screenWidth - leftSpaceWidth - leftIconWidth - rightSpaceWidth
				- rightIconViewWidth;
	}

	/**
	 * Called for each song the download handler plays; it has no body here.
	 */
	public void onFileStateChanged(String audioFilePath, int position) {
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		SongLyricViewHolder cache;
		final int audioSelectedPos = position;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kg_list_item_song_lyric,
					null);
			cache = new SongLyricViewHolder();

			cache.a = (ImageView) convertView.findViewById(R.id.img);

			cache.g = (ImageView) convertView.findViewById(R.id.tag_click);

			cache.h = (ImageView) convertView.findViewById(R.id.download_btn);

			cache.i = (RelativeLayout) convertView
					.findViewById(R.id.download_layout);

			cache.f = (ImageView) convertView.findViewById(R.id.showquickbtn);

			cache.j = (RelativeLayout) convertView
					.findViewById(R.id.quickmenu_layout);

			cache.e = (TextView) convertView.findViewById(R.id.loading_view);

			cache.b = (TextView) convertView.findViewById(R.id.item_title);

			cache.c = (TextView) convertView.findViewById(R.id.item_desc);

			cache.f.setOnClickListener(quickMenuClickListener);

			cache.h.setOnClickListener(downloadClickListener);

			cache.d = (GridView) convertView.findViewById(R.id.quick_menu);

			cache.d.setOnItemClickListener(this);

			cache.d.setAdapter(adapter);

			cache.k = (ImageView) convertView.findViewById(R.id.img11);

			cache.l = (CheckBox) convertView.findViewById(R.id.edit_checkbox);

			cache.m = (ImageView) convertView
					.findViewById(R.id.recover_myfav_item);

			UnpressableRelativeLayout item = (UnpressableRelativeLayout) convertView
					.findViewById(R.id.quickmenu_layout);
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.height = NetworkUtils.dip2px(context, 66f);
			item.setLayoutParams(params);

			convertView.setTag(cache);
		} else {
			cache = (SongLyricViewHolder) convertView.getTag();
		}
		// The edit checkbox is hidden before the position check, so even a row past the data shows
		// no checkbox.
		cache.l.setVisibility(View.GONE);

		cache.d.setBackgroundDrawable(highlightDrawable);

		// Guards against binding a position beyond the current data; such a row keeps its old
		// contents.
		if (audioSelectedPos < getCount()) {
			if (this.menuWidth == -1) {
				this.menuWidth = parent.getMeasuredWidth();
			}
			final Song4LyricSearch audio = getItem(audioSelectedPos);

			// The same playing-song test drives both the row background and the visibility of the
			// playing indicator.
			if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)) {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.kg_item_highlight_bk));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.kg_bk_color));
			}
			cache.j.setVisibility(View.VISIBLE);
			cache.i.setVisibility(View.GONE);
			if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)) {
				cache.a.setVisibility(View.VISIBLE);
			} else {
				cache.a.setVisibility(View.INVISIBLE);
			}
			// The MV button shows only for songs with an MV hash on devices where MV is supported.
			// It stays INVISIBLE, not GONE, so the row layout does not shift.
			if (!TextUtils.isEmpty(audio.getMvHash()) && MvSupport.isSupported()) {
				cache.k.setVisibility(View.VISIBLE);
			} else {
				cache.k.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on each bind so it captures this row's current position and
			// not a recycled one.
			cache.k.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v != null) {
						mvListener.onMvClick(audioSelectedPos);
					}
				}
			});

			SpannableString spannableTitle = null;
			// The image span covers the first four characters, "icon", so the bitmap replaces that
			// text. The trailing space separates it from the display name appended next.
			if (audio.hasMvIcon()) {
				spannableTitle = new SpannableString("icon ");
				IconImageSpan imgSpan = new IconImageSpan(context, placeholderIcon);
				spannableTitle.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spannableTitle = new SpannableString("");
			}
			cache.b.setText(spannableTitle);
			cache.b.append(audio.getDisplayName());
			// The first bind loads the snippet from the shared lyric cache by album id and stores
			// it on the item, so later binds read it directly.
			if (audio.getLyricSnippet() == null) {
				SpannableStringBuilder ssbLyric = LyricSearchCache.getInstance().getLyricMap().get(audio.getAlbumId());
				cache.c.setText(ssbLyric);
				audio.setLyricSnippet(ssbLyric);
			} else {
				cache.c.setText(audio.getLyricSnippet());
			}
			
			 cache.c.setVisibility(View.VISIBLE);

			// 为快速下载按钮和快捷菜单按钮等加上tag
			cache.h.setTag(audioSelectedPos);
			// These position tags are what the toggle and download listeners read on click.
			cache.f.setTag(audioSelectedPos);

			cache.j.setTag(audioSelectedPos);
			cache.m.setVisibility(View.GONE);
			cache.b.setGravity(Gravity.LEFT);
			cache.b.setPadding(0, 0, 0, 0);
			cache.l.setVisibility(View.INVISIBLE);

			cache.h.setVisibility(View.VISIBLE);
			cache.h.setImageResource(R.drawable.listitem_download);
			cache.g.setVisibility(View.GONE);
			cache.f.setVisibility(View.VISIBLE);
			// Fee songs whose fee type calls for highlighting get the lossless title colour; all
			// others use the skin's primary text colour.
			if (com.zaltatro.framework.musicfees.MusicFeesUtils.isFeeSong(audio.getFeeType())
					&& MusicFeesUtils.shouldHighlight(audio.getFeeType())) {
				cache.b.setTextColor(context.getResources().getColor(
						R.color.kg_item_title_text_lossless));
			} else {
				cache.b.setTextColor(SkinUtil.getPrimaryTextColor());
			}

			// Only the row that owns an open menu shows the grid, sized to one column per menu
			// item.
			if (quickMenuPos == audioSelectedPos && quickMenuShowing) {
				cache.d.setNumColumns(currentMenu.size());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// While this row's menu is animating, visibility and the arrow icon are left to
				// the animation so a rebind does not cut it short.
				if (!com.zaltatro.android.common.utils.QuickMenuAnimUtil.isAnimating(position)) {
					cache.d.setVisibility(View.VISIBLE);
					cache.f.setImageResource(R.drawable.action_icon_up);
				}
			} else {
				if(!com.zaltatro.android.common.utils.QuickMenuAnimUtil.isAnimating(position)){
					cache.d.setVisibility(View.GONE);
					cache.f.setImageResource(R.drawable.action_icon_down);
				}
			}
			lastPos = position;
			cache.j.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.kg_listview_item_custom_selector));
		}
		return convertView;
	}

	/**
	 * Remembers the row whose menu is open before the state changes, so the animation knows which
	 * row to collapse.
	 */
	public void showQuickMenu(int position) {
		int curShowingQuickMenuPos = -1;
		if (quickMenuShowing) {
			curShowingQuickMenuPos = quickMenuPos;
		}
		if (currentMenu == null || currentMenu.size() < 1 || position < 0) {
			return;
		}
		// Requires the item to be usable as a `KGSong`, since the fee type drives the menu filter.
		KGSong song = (KGSong) getItem(position);
		currentMenu = cloudMenu;
		// Whatever menu was chosen before, the cloud menu filtered by this song's fee type becomes
		// the menu shown.
		currentMenu = MusicFeesUtils.filterMenu(song.getFeeType(), currentMenu);
		adapter.setMenu(currentMenu);
		// A tap on the row that already owns the menu toggles it; a tap on any other row opens the
		// menu there.
		if (quickMenuPos == position && quickMenuState != STATE_CLOSED) {
			quickMenuShowing = quickMenuShowing ? false : true;
		} else {
			quickMenuShowing = true;
			quickMenuState = STATE_OPEN;
		}
		quickMenuPos = position;
		quickMenuSide = "right";

		// -1 tells the animation there is nothing to expand, so only the previous row collapses.
		int newPos = -1;
		if (quickMenuShowing) {
			newPos = quickMenuPos;
		}
		com.zaltatro.android.common.utils.QuickMenuAnimUtil.animateQuickMenu(newPos, curShowingQuickMenuPos, listView,
				null);
		notifyDataSetChanged();
	}

	/**
	 * Handles taps on quick-menu grid items; the tapped position indexes the grid adapter's menu.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		final MenuItem item = (MenuItem) adapter.getItem(position);

		// For a menu opened on the right side, the click is reported only after the collapse
		// animation ends, so the listener acts on a closed menu.
		if (quickMenuSide.equals("right")) {
			hideQuickMenuAnimated(new com.zaltatro.android.common.utils.QuickMenuAnimUtil.QuickMenuAnimListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					notifyMenuItemClick(item, view);
				}

				@Override
				public int getMenuItemId() {
					return item.getItemId();
				}
			});
		} else {
			notifyMenuItemClick(item, view);
		}
	}

	/**
	 * Passes `quickMenuPos` as the song position, so it must still point at the row whose menu was
	 * tapped.
	 */
	private void notifyMenuItemClick(MenuItem item, View view) {
		if (menuListener != null && adapter != null) {
			menuListener.onMenuItemClick(item, quickMenuPos, view);
		}
	}

	/**
	 * The collapse animation runs only when a menu is open at a valid row. The flag is cleared and
	 * the list refreshed in every case.
	 */
	public void hideQuickMenuAnimated(com.zaltatro.android.common.utils.QuickMenuAnimUtil.QuickMenuAnimListener animationListener) {
		if (quickMenuShowing && quickMenuPos >= 0) {
			com.zaltatro.android.common.utils.QuickMenuAnimUtil.animateQuickMenu(-1, quickMenuPos, listView, animationListener);
		}
		quickMenuShowing = false;
		notifyDataSetChanged();
	}

	/**
	 * Returns every index from 0 to the data size minus one, in order.
	 */
	public int[] getAllPositions() {
		int[] result = new int[getData().size()];
		for (int i = 0; i < getData().size(); i++) {
			result[i] = i;
		}
		return result;
	}

	public void hideQuickMenu(com.zaltatro.android.common.utils.QuickMenuAnimUtil.QuickMenuAnimListener animationListener) {
		resetQuickMenu(animationListener);
	}

	/**
	 * Closes the menu without animation; the listener argument is not used.
	 */
	public void resetQuickMenu(com.zaltatro.android.common.utils.QuickMenuAnimUtil.QuickMenuAnimListener animationListener) {
		quickMenuShowing = false;
		notifyDataSetChanged();
	}

	/**
	 * Before delegating to `showQuickMenu`, picks the local menu for song type 0 and the cloud
	 * menu for type 1; other types keep the current menu.
	 */
	public void showQuickMenuForSong(int position) {
		if (currentMenu == null || currentMenu.size() < 1 || position < 0)
			return;
		int tmpPos = position;
		// A file id of `Long.MIN_VALUE` makes the call return without showing a menu.
		if (getItem(tmpPos).getFileId() == Long.MIN_VALUE)
			return;
		if (getItem(tmpPos).getSongType() == 0) {
			currentMenu = localMenu;
		} else if (getItem(tmpPos).getSongType() == 1) {
			currentMenu = cloudMenu;
		}
		adapter.setMenu(currentMenu);
		showQuickMenu(tmpPos);
	}

	/**
	 * Returns null, not an empty list, when the input is null or empty; null entries are skipped.
	 */
	public ArrayList<KGSong> toKGSongs(ArrayList<Song4LyricSearch> songs) {
		ArrayList<KGSong> retSongs = null;
		if (songs != null && songs.size() > 0) {
			retSongs = new ArrayList<KGSong>();
			for (Song4LyricSearch song : songs) {
				KGSong kgSong = toKGSong(song);
				if (kgSong != null) {
					retSongs.add(kgSong);
				}
			}
		}
		return retSongs;
	}

	/**
	 * Copies the fields needed for playback into a new `KGSong`; returns null for a null input.
	 */
	private KGSong toKGSong(Song4LyricSearch song) {
		KGSong kgSong = null;
		if (song == null) {
			return kgSong;
		}
		kgSong = new KGSong(song.getModuleName());
		// Source type 3 marks the song as coming from a search result list.
		kgSong.setSourceType(3); // 来源列表是搜索结果
		kgSong.setSearchTag(song.getSearchTag());
		kgSong.setDisplayName(song.getDisplayName());
		kgSong.setHash(song.getHash()); // hash
		kgSong.setFilePath(song.getFilePath()); // file path
		kgSong.setAlbumId(song.getAlbumId()); // album id
		kgSong.setRemark(song.getRemark()); // remark
		kgSong.setBitrate(song.getBitrate()); // bitrate
		kgSong.setDuration(song.getDuration()); // duration
		kgSong.setFileSize(song.getFileSize()); // fileSize
		kgSong.setMvHash(song.getMvHash()); // mvhash
		kgSong.setSingerId(song.getSingerId()); // singerId
		kgSong.setAlbumImage(song.getAlbumImage());// albumImage
		kgSong.setSqHash(song.getSqHash());// _sqHash
		kgSong.setHash320(song.getHash320());// _320Hash
		kgSong.setSize320(song.getSize320());// _320Size
		kgSong.setScmHash(song.getScmHash());// scmHash
		kgSong.setSongType(song.getSongType());
		kgSong.setFee320(song.getFee320());// _320Fee
		return kgSong;
	}

	public ArrayList<KGSong> getAllKGSongs() {
		return toKGSongs(getData());
	}

	public static interface MvClickListener {
		void onMvClick(final int position);
	}

	/**
	 * Created with no looper argument, so messages run on the looper of the thread that built the
	 * adapter.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// A single message plays every position queued since the last drain, so several
				// quick taps are handled together.
				Iterator<Integer> iter = pendingPlayPositions.iterator();
				while (iter.hasNext()) {
					Integer pos = iter.next();
					Song4LyricSearch kgsong = getItem(pos);
					// Songs of type 1 are inserted as the search item itself; any other type is
					// resolved to a local file by its file id first.
					if(kgsong.getSongType() == 1){
						PlaybackServiceUtil.insertPlay(context, kgsong, false, fragment.getPagePath());
					} else {
						KGFile localsong = FileServiceUtil.getFileById(kgsong.getFileId());
						PlaybackServiceUtil.insertPlay(context, localsong, false, fragment.getPagePath());
					}
					onFileStateChanged(kgsong.getDisplayName(), pos);
				}
				// The queue is cleared after playing, so a later message with nothing queued does
				// nothing.
				pendingPlayPositions.clear();
				break;
			}
			}
		}

	};

	/**
	 * Row positions waiting to be played, filled by the download button and emptied by the
	 * handler.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();

	private OnClickListener downloadClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer pos = (Integer) v.getTag();
			// The position is queued right away, but playback waits until the insert animation on
			// the tapped button ends.
			pendingPlayPositions.add(pos);
			com.zaltatro.android.common.utils.AnimationUtil.playInsertAnimation(context, v, new com.zaltatro.android.common.utils.AnimationUtil.AnimationEndCallback() {
				@Override
				public void onAnimationEnd() {
					// Posting through the handler moves playback out of the animation callback and
					// onto the handler's thread.
					handler.sendEmptyMessage(1);
				}
			});

		}
	};

}
