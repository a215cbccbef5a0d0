/*
 * Builds one ListView of discovery recommendations in this order: a header, song rows, a header,
 * playlist rows, a header, then rows of up to three albums. setData must run before anything
 * shows, since getCount stays 0 until every list is set. getItemViewType, getItem and
 * getDataPosition all find the section and index with the same position arithmetic. The
 * constructor puts click and long-click listeners on the ListView, and these forward to
 * RecActionListener. A long click or the more button on a song opens a menu grid for one row at a
 * time, tracked in expandedPosition and animated through PageSourceHelper.
 */
package com.zaltatro.android.netmusic.discovery.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.MenuGridAdapter;
import com.zaltatro.android.common.helper.PageSourceHelper;
import com.zaltatro.android.netmusic.discovery.DiscoverySong;
import com.zaltatro.android.netmusic.discovery.ModuleItem;
import com.zaltatro.android.netmusic.discovery.RecommendItem;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRecAdapter extends BaseAdapter {
	// 图片之间的余量
	private static int itemMargin = 10;
	/**
	 * These start at 10 and the constructor replaces them with pixel values; being static, the
	 * values set by the latest constructed adapter apply to every instance.
	 */
	private static int lastItemMargin = 10;
	private static int itemBottomMargin = 10;
	private static int firstItemLeftMargin = 10;
	private Context context;
	/**
	 * List position of the song row whose menu grid is open, or -1 when none is; a single int, so
	 * at most one row is open.
	 */
	private int expandedPosition = -1;

	private List<HeaderData> headers;
	private List<DiscoverySong> songs;
	private List<ModuleItem> playlists;
	/**
	 * Albums grouped into rows of at most three, built by setData.
	 */
	private List<AlbumLineData> albumLines;
	private LayoutInflater layoutInflater;

	private ImageLoader imageLoader;
	
	/**
	 * One menu and one grid adapter are shared by every song row; getSongView edits the menu while
	 * drawing the open row, and the other rows keep their grid hidden.
	 */
	private MenuGridAdapter menuAdapter;
	private Menu menu;
	
	/**
	 * Positions given to these callbacks are indexes within their own section, as getDataPosition
	 * computes, not ListView positions.
	 */
	public interface RecActionListener {
		void onSongClick(View clickedView, int position);
		void onSongMenuItemClick(MenuItem item, int position, View clickedView);
		void onPlaylistClick(View clickedView, int id, int sortOrder, String title);
		void onAlbumClick(View clickedView, RecommendItem album);
		void onAlbumContainerClick(RecommendItem album);
		void onPlaylistItemClick(View clickedView, int position);
		void onHeaderClick(int position);
	}
	
	private RecActionListener listener;
	
	private ListView listView;
	
	private int songPlaceholderRes;
	private int playlistPlaceholderRes;
	private int albumPlaceholderRes;
	
	public DiscoveryRecAdapter(Context context, ListView listView,
			RecActionListener listener, ImageLoader loader) {
		this.context = context;
		this.listView = listView;
		// The adapter handles row clicks itself, so it keeps the ListView both to register these
		// listeners and to animate expansion.
		this.listView.setOnItemClickListener(itemClickListener);
		this.listView.setOnItemLongClickListener(itemLongClickListener);
		this.listener = listener;
		this.layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = loader;

		// This order matches getItem and getDataPosition, which map the three header rows to
		// indexes 0, 1 and 2.
		headers = new ArrayList<HeaderData>();
		headers.add(new HeaderData(2131430245,
				2130839165, HeaderData.TYPE_SONGS));
		headers.add(new HeaderData(2131430246,
				2130839163, HeaderData.TYPE_PLAYLISTS));
		headers.add(new HeaderData(2131430247,
				2130839159, HeaderData.TYPE_ALBUMS));
		
		menu = PageSourceHelper.createSongMenu(context);
		
		menuAdapter = new MenuGridAdapter(context, menu);
		
		songPlaceholderRes = 2130839240;
		playlistPlaceholderRes = 2130839313;
		albumPlaceholderRes = 2130839313;

		// Converted from dips to pixels for this display; getAlbumLineView subtracts them from the
		// screen width.
		itemMargin = NetworkUtils.dipToPx(context, 15.0F);
		itemBottomMargin = NetworkUtils.dipToPx(context, 15.0F);
		firstItemLeftMargin = NetworkUtils.dipToPx(context, 11.0F);
		lastItemMargin = NetworkUtils.dipToPx(context, 11.0F);
	}

	/**
	 * Keeps the song and playlist lists as given and splits the albums, in order, into rows of
	 * three; seven albums give rows of 3, 3 and 1. It does not call notifyDataSetChanged.
	 */
	public void setData(List<DiscoverySong> song,
			List<ModuleItem> playlist,
			List<RecommendItem> album) {
		songs = song;
		playlists = playlist;
		albumLines = new ArrayList<AlbumLineData>();
		for (int i = 0; i < album.size(); i += 3) {
			AlbumLineData data = new AlbumLineData();
			albumLines.add(data);
			data.addAlbum(album.get(i));
			// The bound check lets a short final row stop at the end of the list.
			for (int j = 1; j < 3 && album.size() > i + j; j++)
				data.addAlbum(album.get(i + j));
		}
	}

	/**
	 * Types are 0 header, 1 song, 2 playlist and 3 album row, and any position outside the three
	 * data ranges counts as a header. With 2 songs, 1 playlist and 2 album rows: 0 header, 1–2
	 * songs, 3 header, 4 playlist, 5 header, 6–7 album rows.
	 */
	@Override
	public int getItemViewType(int position) {
		int ret = 0;

		if (position >= 1 && position < songs.size() + 1) {
			ret = 1;
		} else if (position >= songs.size() + 2 && position < songs.size() + 2 + playlists.size()) {
			ret = 2;
		} else if(position >= songs.size() + 3 + playlists.size() && position < songs.size() + 3 + playlists.size() + albumLines.size()){
			ret = 3;
		}

		return ret;
	}

	@Override
	public int getViewTypeCount() {
		// Types run from 0 to 3, so the ListView keeps four recycle pools and does not hand a view
		// of one type to another.
		return 4;
	}

	@Override
	public int getCount() {
		// Zero until setData has supplied every list; otherwise the three headers plus every song,
		// playlist and album row.
		return (headers != null && songs != null && playlists != null && albumLines != null) ? headers
				.size() + songs.size() + playlists.size() + albumLines.size() : 0;
	}

	/**
	 * Returns the HeaderData, DiscoverySong, ModuleItem or AlbumLineData at a list position, or
	 * null when out of range. A section index is the position minus the headers and earlier
	 * sections above it; in the example above, position 4 is playlist 4 - 2 - 2 = 0.
	 */
	public Object getItem(int position) {
		Object ret = null;
		
		if (position < 0 || position >= getCount()) {
			LogUtil.log("BLUE", "in DiscoveryRecAdapter got error position " + position);
			return ret;
		}

		int type = getItemViewType(position);
		int thisPosition = -1;
		switch (type) {
		case 0:
			if (position == 0) {
				thisPosition = 0;
			} else if (position == (songs.size() + 1)) {
				thisPosition = 1;
			} else if (position == (songs.size() + playlists.size() + 2)) {
				thisPosition = 2;
			}

			ret = headers.get(thisPosition);
			break;
		case 1:

			thisPosition = position - 1;
			ret = songs.get(thisPosition);
			break;
		case 2:

			thisPosition = position - 2 - songs.size();
			ret = playlists.get(thisPosition);
			break;
		case 3:
			thisPosition = position - 3 - songs.size() - playlists.size();
			ret = albumLines.get(thisPosition);
			break;
		}

		return ret;
	}
	
	/**
	 * Same mapping as getItem but returns the index, or -1 when out of range; header rows give 0,
	 * 1 or 2 for songs, playlists and albums.
	 */
	public int getDataPosition(int position) {
		int ret = -1;
		
		if (position < 0 || position >= getCount()) {
			LogUtil.log("BLUE", "in DiscoveryRecAdapter got error position " + position);
			return ret;
		}

		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (position == 0) {
				ret = 0;
			} else if (position == (songs.size() + 1)) {
				ret = 1;
			} else if (position == (songs.size() + playlists.size() + 2)) {
				ret = 2;
			}
			
			break;
		case 1:

			ret = position - 1;
			break;
		case 2:

			ret = position - 2 - songs.size();
			break;
		case 3:
			ret = position - 3 - songs.size() - playlists.size();
			break;
		}

		return ret;
		
	}

	/**
	 * Every row reports id 0; rows are identified by position instead.
	 */
	public long getItemId(int position) {
		long ret = 0;

		return ret;
	}

	/**
	 * Dispatches on row type to a builder that reuses convertView only when its tag holds that
	 * builder's holder class.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("getView--->");
		View ret = null;

		int type = getItemViewType(position);

		switch (type) {
		case 0:
			ret = getHeaderView(position, convertView, parent);
			break;
		case 1:
			ret = getSongView(position, convertView, parent);
			break;
		case 2:
			ret = getPlaylistView(position, convertView, parent);
			break;
		case 3:
			ret = getAlbumLineView(position, convertView, parent);
			break;
		}

		return ret;
	}

	@SuppressLint("NewApi")
	private View getSongView(final int position, View view, ViewGroup parent) {
		SongHolder holder = null;

		if (view != null) {
			Object tag = view.getTag();
			if (tag instanceof SongHolder)
				holder = (SongHolder) view.getTag();
		}

		if (holder == null) {

			view = layoutInflater.inflate(2130903481, null);
			holder = new SongHolder(view);
		}

		DiscoverySong song = (DiscoverySong) getItem(position);
		if (song != null) {
			
			String image = null;
			if (!TextUtils.isEmpty(song.hash))
				image = NetworkUtils.getSizedImageUrl(context, song.hash, 1, false);
			
			holder.songCover.setDefaultImageResId(songPlaceholderRes);
			holder.songCover.setImageUrl(image, imageLoader);

			String text = " - ";
			// Builds "song - singer" and greys only the singer part; for song "Ab" and singer
			// "Cd", the span runs from 2 + 3 = 5 to 7.
			SpannableString text1 = new SpannableString(song.songName
					+ text
					+ song.singerName);
			text1.setSpan(new ForegroundColorSpan(0xffA7A7A7),
					song.songName.length() + text.length(),
					song.songName.length() + text.length()
							+ song.singerName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.songTitle.setText(text1);

			holder.songArtist.setText(song.id);

			if (song.isFree) {
				holder.vipBadge.setVisibility(View.VISIBLE);
			} else {
				holder.vipBadge.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(song.genre)) {
				holder.mvBadge.setVisibility(View.VISIBLE);
			} else {
				holder.mvBadge.setVisibility(View.GONE);
			}

			// When both lyricsHash and mvHash are set, the first branch decides the icon; with
			// neither set, the icon is hidden.
			if (!TextUtils.isEmpty(song.lyricsHash)) {
				// 歌词
				holder.typeIcon
						.setImageResource(2130839154);
				holder.typeIcon.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(song.mvHash)) {
				holder.typeIcon.setImageResource(2130839150);
				holder.typeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.typeIcon.setVisibility(View.GONE);
			}

			holder.moreButton.setOnClickListener(songPlayClickListener);
			// The tag carries the list position, which songPlayClickListener reads to toggle this
			// row.
			holder.moreButton.setTag(Integer.valueOf(position));

			// Only the open row binds the menu grid; a menu click reports the song's index and
			// then collapses the row.
			if (expandedPosition == position) {
				
				holder.menuGrid.setBackgroundResource(SkinManager.getInstance().getMenuBackgroundResId());
				holder.menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position1, long id) {
						
						if (listener != null && menuAdapter != null) {
							MenuItem item = (MenuItem) menuAdapter.getItem(position1);
							listener.onSongMenuItemClick(item, getDataPosition(position), view);
						}
						
						collapseExpanded(position, listView);
					}
				});
				
				// Adds or removes one menu item by genre, so the grid's column count follows the
				// menu size each time the open row is drawn.
				if (TextUtils.isEmpty(song.genre)) {
					if (menu.findItem(2131296449) != null)
						menu.removeItem(2131296449);
				} else {
					if (menu.findItem(2131296449) == null)
						menu.add(0, 2131296449, 0, 2131429584).setIcon(2130837551);
				}
				
				holder.menuGrid.setNumColumns(menu.size());
				menuAdapter.notifyDataSetChanged();
				
				// While PageSourceHelper animates this row, visibility and button rotation are
				// left alone, so a redraw does not override the animation.
				if(!PageSourceHelper.isAnimating(position)) {
					holder.menuGrid.setVisibility(View.VISIBLE);
					BitmapUtil.rotate(holder.moreButton, 180.0F);
				}
				
			} else {
				if(!PageSourceHelper.isAnimating(position)) {
					holder.menuGrid.setVisibility(View.GONE);
					BitmapUtil.rotate(holder.moreButton, 0.0F);
				}
			}

		} else {
			LogUtil.log("BLUE", "in DiscoveryRecAdapter getSongView got null song item");
		}

		return view;
	}

	public View getPlaylistView(int position, View view, ViewGroup parent) {
		PlaylistHolder holder = null;

		if (view != null) {
			Object tag = view.getTag();
			if (tag instanceof PlaylistHolder)
				holder = (PlaylistHolder) view.getTag();
		}

		if (holder == null) {

			view = layoutInflater.inflate(
					2130903480, null);
			holder = new PlaylistHolder(view);
		}

		ModuleItem playlist = (ModuleItem) getItem(position);
		if (playlist != null) {
			String image = null;
			if(!TextUtils.isEmpty(playlist.extra))
				image = NetworkUtils.getSizedImageUrl(context, playlist.extra, 1, false);
			
			holder.playlistCover.setDefaultImageResId(playlistPlaceholderRes);
			holder.playlistCover.setImageUrl(image, imageLoader);
			holder.playlistName.setText(playlist.title);
			
			if(playlist.tags == null || playlist.tags.size() != 3) {
				LogUtil.log("BLUE", "DiscoveryRecPlaylistAdapter, got song names count error, position is " + position);
			}
			
			// Fills as many of the three name views as there are tags and hides the rest with
			// INVISIBLE, which keeps their space; with two tags the third name is hidden.
			if(playlist.tags != null) {
				
				int len = holder.songNames.length;
				int max = Math.min(playlist.tags.size(), len);
				
				for(int i=0; i < len; i++) {
					if (i < max) {
						holder.songNames[i].setVisibility(View.VISIBLE);
						holder.songNames[i].setText(playlist.tags.get(i));
					} else 
						holder.songNames[i].setVisibility(View.INVISIBLE);
				}	
			}
			
			// A positive type is shown followed by a resource string; zero or less hides the text
			// but keeps its space.
			if(playlist.type > 0) {
				holder.playlistCountText.setVisibility(View.VISIBLE);
				holder.playlistCountText.setText(playlist.type + context.getString(2131430249));
			} else {
				holder.playlistCountText.setVisibility(View.INVISIBLE);
			}

			// The click handler reads the position from the clicked view's tag and looks up the
			// playlist when the click happens.
			holder.playlistMoreButton.setTag(new Integer(position));
			holder.playlistMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer tag = (Integer) v.getTag();
					if (tag != null) {
						int position = tag.intValue();
						ModuleItem playlist = (ModuleItem) getItem(position);
						if (playlist != null) {
							if (listener != null)
								listener.onPlaylistClick(v, playlist.id, playlist.sortOrder, playlist.title);
						} else {
							LogUtil.log("BLUE", "in DiscoveryRecAdapter getSongView onClick got null playlist item");
						}
					}
				}

			});
		} else {
			LogUtil.log("BLUE", "in DiscoveryRecAdapter getPlaylistView got null playlist item");
		}

		return view;
	}

	private View getHeaderView(int position, View view, ViewGroup parent) {
		HeaderHolder holder = null;

		if (view != null) {
			Object tag = view.getTag();
			if (tag instanceof HeaderHolder) {
				holder = (HeaderHolder) tag;
			}
		}

		if (holder == null) {

			view = layoutInflater.inflate(
					2130903478, null);
			holder = new HeaderHolder(view);
		}

		HeaderData header = (HeaderData) getItem(position);
		if (header != null) {
			holder.headerTitle.setText(header.textRes);
			holder.headerTitle.setCompoundDrawablesWithIntrinsicBounds(
					header.iconRes, 0, 0, 0);
			
			// Tints the icon set just above with the skin's color filter.
			Drawable[] drawables = holder.headerTitle.getCompoundDrawables();
			if (drawables != null) {
				for (Drawable draw : drawables) {
					if (draw != null)
						draw.setColorFilter(SkinManager.getColorFilter());
				}
			}

			// Reports 0, 1 or 2 for the song, playlist or album header.
			holder.headerMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int newPosition = getDataPosition(position);
					listener.onHeaderClick(newPosition);
				}

			});

			// Only the album header, the last header in the list, hides its divider.
			if (header.type == HeaderData.TYPE_ALBUMS) {
				holder.headerDivider.setVisibility(View.GONE);
			} else {
				holder.headerDivider.setVisibility(View.VISIBLE);
			}

		} else {
			LogUtil.log("BLUE", "in DiscoveryRecAdapter getHeaderView got null header item");
		}

		return view;
	}
	
	/**
	 * Album rows are horizontal LinearLayouts built in code. Each cell reuses the child already at
	 * its index, then all children are removed and added back with fresh layout params.
	 */
	private View getAlbumLineView(int position, View view, ViewGroup parent) {
		AlbumLineHolder holder = null;
		
		if (view != null) {
			Object tag = view.getTag();
			if (tag instanceof AlbumLineHolder) {
				holder = (AlbumLineHolder) tag;
			}
		}
		
		if (holder == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(params);
			
			view = layout;
			holder = new AlbumLineHolder((LinearLayout)view);
		}
		
		AlbumLineData albumLine = (AlbumLineData) getItem(position);
		if(albumLine != null) {
			// Children are collected before removeAllViews because a reused child must be detached
			// from the row before addView can take it again.
			List<View> views = new ArrayList<View>();
			for(int i=0; i<albumLine.albums.size(); i++) {
				RecommendItem album = albumLine.albums.get(i);
				View child = holder.albumRow.getChildAt(i);
				View albumView = getAlbumView(album, child, holder.albumRow);
				views.add(albumView);
			}
			
			holder.albumRow.removeAllViews();
			for (int i=0; i<albumLine.albums.size(); i++) {
				
				// Each cell gets a third of the width left after the margins. At 1080 pixels with
				// margins of 30, 30, 22 and 22, that is (1080 - 104) / 3 = 325 pixels.
				int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
				int allMargin = itemMargin * 2 + firstItemLeftMargin + lastItemMargin;
				
				int width = (screenWidth - allMargin) / 3;
				LinearLayout.LayoutParams params = null;
				// The third cell takes lastItemMargin on its right and the first takes
				// firstItemLeftMargin on its left; a row of one or two keeps itemMargin after its
				// last cell.
				if(i == 2) {
					params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = lastItemMargin;
				} else {
					params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = itemMargin;
				}
				
				params.bottomMargin = itemBottomMargin;
				if(i == 0) {
					params.leftMargin = firstItemLeftMargin;
				}
				
				// Blocking descendant focus lets the cell take focus and clicks as one unit.
				views.get(i).setFocusable(true);
				views.get(i).setClickable(true);
				if(views.get(i) instanceof ViewGroup) {
					((ViewGroup)views.get(i)).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				}
				
				holder.albumRow.addView(views.get(i), params);
			}
		}
		
		return view;
	}
	
	/**
	 * Binds one album cell, reusing the given child when its tag is an AlbumHolder; the more
	 * button and the whole cell report to different listener methods.
	 */
	private View getAlbumView(final RecommendItem album, View view, ViewGroup parent) {
		AlbumHolder holder = null;

		if (view != null) {
			Object tag = view.getTag();
			if (tag instanceof AlbumHolder) {
				holder = (AlbumHolder) tag;
			}
		}

		if (holder == null) {
			view = layoutInflater.inflate(2130903475, null);

			holder = new AlbumHolder(view);
			
		}

		if (album != null) {
			
			String image = null;
			if(!TextUtils.isEmpty(album.imageUrl))
				image = NetworkUtils.getSizedImageUrl(context, album.imageUrl, 1, false);
			
			holder.albumImage.setDefaultImageResId(albumPlaceholderRes);
			holder.albumImage.setImageUrl(image, imageLoader);
			
			// An empty title or subtitle clears the text, so a reused view does not show text
			// from an earlier album.
			if(!TextUtils.isEmpty(album.name))
				holder.albumTitle.setText(album.name);
			else
				holder.albumTitle.setText("");
			
			if (!TextUtils.isEmpty(album.desc))
				holder.albumSubtitle.setText(album.desc);
			else
				holder.albumSubtitle.setText("");
			
			holder.albumMoreButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onAlbumClick(v, album);
						}					
					});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAlbumContainerClick(album);
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Toggling a new row also collapses the open one, and toggling the open row closes it. With
	 * row 3 open, toggling 5 collapses 3 and expands 5, and toggling 5 again collapses it; -1
	 * means no row on either side.
	 */
	private void toggleExpand(int position, ListView listView) {
		if (position < 0 || position > getCount())
			return;
		
		int expand = -1;
		int collapse = -1;
		
		if(position != expandedPosition) {
			if (expandedPosition >= 0) {
				collapse = expandedPosition;
			}
			expand = position;
			expandedPosition = position;
		}else {
			collapse = position;
			expandedPosition = -1;
		}
     
		PageSourceHelper.animateExpand(expand, collapse, listView);
		// Rebinding makes getSongView apply the new expandedPosition to each visible row.
		notifyDataSetChanged();
	}
	
	/**
	 * Collapses only if the given row is the open one, but redraws the list in either case.
	 */
	private void collapseExpanded(int position, ListView listView) {
		if (position == expandedPosition && position >= 0) {
			PageSourceHelper.animateExpand(-1, position, listView);
			expandedPosition = -1;
		}
		
		notifyDataSetChanged();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 减去前面Header项
			position -= listView.getHeaderViewsCount();
			
			// Positions past the adapter's rows are ignored.
			if(position < 0 || position >= getCount()) {
				return;
			}
			
			// Only song and playlist rows react here; headers use their own button and album cells
			// have their own click listeners.
			int type = getItemViewType(position);
			switch (type) {
			case 1:
				if(listener != null) 
					listener.onSongClick(view, getDataPosition(position));
				break;
			case 2:
				if(listener != null)
					listener.onPlaylistItemClick(view, getDataPosition(position));
				break;
			}
		}
	};
	
	/**
	 * A long click on a song row toggles its menu and returns true to consume the event; other
	 * rows return false.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			boolean ret = false;
			
			position -= listView.getHeaderViewsCount();
			
			if(position < 0 || position >= getCount()) {
				return ret;
			}
			
			int type = getItemViewType(position);
			switch (type) {
			case 1:
				toggleExpand(position, listView);
				ret = true;
				break;
			}
			
			return ret;
		}
	};

	/**
	 * Shared by every song row's more button: toggles that row's menu and posts a click statistic
	 * with a fixed path.
	 */
	private View.OnClickListener songPlayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Integer tag = (Integer) v.getTag();
			if (tag != null) {
				int clickPosition = tag.intValue();
				toggleExpand(clickPosition, listView);
				
				PlaybackQueueHelper.postStatistics(new TraceTask(context, EasyTraceEvent.CLICK_EVENT
						.withPath("/乐库/推荐/新歌首发")));
			}
		}
	};

	/**
	 * The row layout itself holds the album cells; the holder tags itself onto it so
	 * getAlbumLineView can recognise it on reuse.
	 */
	private static class AlbumLineHolder {
		public LinearLayout albumRow;
		
		public AlbumLineHolder(LinearLayout layout) {
			albumRow = layout;
			
			layout.setTag(this);
		}
	}
	
	private class AlbumHolder {

		public NetworkImageView albumImage;
		public ImageButton albumMoreButton;
		public TextView albumTitle;
		public TextView albumSubtitle;
		
		public AlbumHolder(View view) {
			albumImage = (NetworkImageView) view.findViewById(R.id.image);
			
			albumMoreButton = (ImageButton) view
					.findViewById(R.id.album_more);
			
			albumTitle = (TextView) view.findViewById(R.id.discovery_album_title);
			albumSubtitle = (TextView) view.findViewById(R.id.discovery_album_subtitle);
			
			view.setTag(this);
		}
	}

	private class HeaderHolder {
		public TextView headerTitle;
		public Button headerMoreButton;
		public View headerDivider;

		public HeaderHolder(View view) {
			headerTitle = (TextView) view.findViewById(2131298113);
			headerMoreButton = (Button) view.findViewById(2131298114);
			headerDivider = view.findViewById(2131296920);
			view.setTag(this);
		}
	}
	
	private class PlaylistHolder {

		public NetworkImageView playlistCover;
		public ImageButton playlistMoreButton;

		private TextView songName1;
		private TextView songName2;
		private TextView songName3;
		
		public TextView[] songNames;
		
		private TextView playlistName;
		public TextView playlistCountText;

		public PlaylistHolder(View view) {
			playlistCover = (NetworkImageView) view
					.findViewById(R.id.playlist_cover);
			playlistMoreButton = (ImageButton) view
					.findViewById(R.id.playlist_more);
			playlistName = (TextView) view.findViewById(R.id.playlist_name);
			songName1 = (TextView) view.findViewById(R.id.song_name1);
			songName2 = (TextView) view.findViewById(R.id.song_name2);
			songName3 = (TextView) view.findViewById(R.id.song_name3);
			
			// The array lets getPlaylistView fill the three name views in a loop.
			songNames = new TextView[] {songName1, songName2, songName3};
			
			playlistCountText = (TextView) view.findViewById(R.id.playlist_count);
			view.setTag(this);
		}
	}

	private class SongHolder {

		public NetworkImageView songCover;
		public TextView songTitle;
		public TextView songArtist;
		public ImageView vipBadge;
		public ImageView mvBadge;
		public ImageView typeIcon;
		public View moreButton;
		public GridView menuGrid;

		public SongHolder(View view) {
			songCover = (NetworkImageView) view.findViewById(R.id.album_cover_image);
			songTitle = (TextView) view.findViewById(R.id.title);
			songArtist = (TextView) view.findViewById(R.id.artist);
			vipBadge = (ImageView) view.findViewById(R.id.vip_badge);
			mvBadge = (ImageView) view.findViewById(R.id.mv_badge);
			typeIcon = (ImageView) view.findViewById(R.id.type_icon);
			moreButton = view.findViewById(R.id.song_more);
			// Set here and again on each bind; every song grid shares the single menuAdapter.
			moreButton.setOnClickListener(songPlayClickListener);
			menuGrid = (GridView) view.findViewById(R.id.menu_grid);
			menuGrid.setAdapter(menuAdapter);
			
			view.setTag(this);
		}
	}

	/**
	 * Static but not final; the type picks header-specific styling, such as the divider in
	 * getHeaderView.
	 */
	public static class HeaderData {
		public static int TYPE_SONGS = 1;
		public static int TYPE_PLAYLISTS = 2;
		public static int TYPE_ALBUMS = 3;
		
		public int textRes;
		public int iconRes;
		public int type;
		
		public HeaderData(int textRes, int iconRes, int type) {
			this.textRes = textRes;
			this.iconRes = iconRes;
			this.type = type;
		}
	}
	
	/**
	 * Holds one to three albums for one row, as filled by setData.
	 */
	private static class AlbumLineData {
		public List<RecommendItem> albums;
		
		public AlbumLineData() {
			albums = new ArrayList<RecommendItem>();
		}
		
		public void addAlbum(RecommendItem album) {
			albums.add(album);
		}
	}
}
