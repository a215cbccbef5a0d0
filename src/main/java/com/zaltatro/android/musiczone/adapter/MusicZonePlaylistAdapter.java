/*
 * Drives an expandable list of playlists whose groups arrive through setGroups as a list of lists,
 * with group 0 titled as self-built playlists and group 1 as collected ones. Each child row
 * carries a hidden GridView of quick-menu actions. A click on a row's expand button sets
 * selectedGroup, selectedChild and expanded, and the following notifyDataSetChanged lets
 * getChildView show the grid on that row only. Picking a grid entry reports the menu item and the
 * selected positions to the OnMenuSelectedListener and closes the menu. All rows share one Menu
 * and one QuickMenuAdapter.
 */
package com.zaltatro.android.musiczone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.AdapterMenu;
import com.zaltatro.android.common.adapter.QuickMenuAdapter;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.musiczone.AbstractMusicZonePlayListFragment;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class MusicZonePlaylistAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * The outer index is the group and the inner list holds its playlists; the lookups below treat
	 * a null inner list as an empty group.
	 */
	private ArrayList<ArrayList<Playlist>> groups = new ArrayList<>();
	/**
	 * Whether the selected row's menu grid is open; it only matters together with selectedGroup
	 * and selectedChild.
	 */
	private boolean expanded = false;
	private Menu menu;
	/**
	 * One adapter backs every row's grid, so rebuilding the menu updates all grids at once.
	 */
	private QuickMenuAdapter menuAdapter;
	/**
	 * -1 matches no position, so no row shows a menu until the first expand-button click.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	private AdapterMenu.OnMenuSelectedListener menuListener;
	private AbstractMusicZonePlayListFragment fragment;
	private Context context;
	private String imageCacheDir = CommonConstants.PLAYLIST_IMAGE_CACHE_DIR;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getPlaylist(groupPosition, childPosition);
	}

	public Playlist getPlaylist(int groupPosition, int childPosition) {
		// Only the group index is range-checked here; childPosition must be valid for that group,
		// and a missing or null group yields null.
		if ((groupPosition < this.groups.size()) && (this.groups.get(groupPosition) != null)) {
			return this.groups.get(groupPosition).get(childPosition);
		}
		return null;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return getGroupPlaylists(groupPosition);
	}

	public MusicZonePlaylistAdapter(AbstractMusicZonePlayListFragment fragment, AdapterMenu.OnMenuSelectedListener adapterMenuSelectedListener)
	{
		this.fragment = fragment;
		this.context = fragment.getContext();
		this.menuListener = adapterMenuSelectedListener;
		// The menu is built once here and reused, so refreshMenu clears and refills it rather than
		// creating a new one.
		this.menu = QuickMenuHelper.createQuickMenu(fragment);
		this.menuAdapter = new QuickMenuAdapter(this.context);
		this.menuAdapter.setMenu(this.menu);
		this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));

		this.imageLoader = new ImageLoader(this.context, this.imageCacheDir);
	}

	public void setGroups(ArrayList<ArrayList<Playlist>> datas)
	{
		// Because the list is cleared first, null or empty input leaves the adapter with no
		// groups; non-empty input has its inner lists added by reference.
		this.groups.clear();
		if ((datas == null) || (datas.size() <= 0)) {
			return;
		}
		this.groups.addAll(datas);
	}

	@Override
	public int getGroupCount()
	{
		return this.groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// For example, with groups of sizes 3 and 0, getChildrenCount gives 3 for group 0, 0 for
		// group 1 and 0 for any position beyond the list.
		return (groupPosition < this.groups.size()) && (this.groups.get(groupPosition) != null) ? this.groups.get(groupPosition).size() : 0;
	}

	public ArrayList<Playlist> getGroupPlaylists(int groupPosition)
	{
		return (groupPosition < this.groups.size()) && (this.groups.get(groupPosition) != null) ? this.groups.get(groupPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The ids are playlist ids, or 0 when the slot is null; hasStableIds returns false, so the
		// list does not rely on them.
		return (this.groups.get(groupPosition) != null) && (getPlaylist(groupPosition, childPosition) != null) ? getPlaylist(groupPosition, childPosition).getId() : 0L;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupViewHolder cache = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.mc_musiczone_playlist_header, null);
			cache = new GroupViewHolder();
			cache.groupTitle = ((TextView) convertView.findViewById(R.id.group_title));
			convertView.setTag(cache);
		} else {
			cache = (GroupViewHolder) convertView.getTag();
		}
		// Only positions 0 and 1 get a title, each ending with its child count, such as "(3)" for
		// three playlists.
		if (groupPosition == 0) {
			cache.groupTitle.setText("自建的歌单(" + getChildrenCount(groupPosition) + ")");
		} else if (groupPosition == 1) {
			cache.groupTitle.setText("收藏的歌单(" + getChildrenCount(groupPosition) + ")");
		}

		// The click listener makes the header clickable, so taps on it are consumed by this empty
		// handler.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	@Override
	@SuppressLint({"NewApi"})
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewHolder cache = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.mc_musiczone_user_item, null);
			cache = new ChildViewHolder();
			cache.titleText = ((TextView) convertView.findViewById(R.id.infotext));
			cache.countText = ((TextView) convertView.findViewById(R.id.music_zone_playlist_adapter_id1));
			cache.coverImage = ((ImageView) convertView.findViewById(R.id.left_icon));
			cache.expandButton = ((ImageButton) convertView.findViewById(R.id.playlist_song_adapter_more_button));
			cache.creatorText = ((TextView) convertView.findViewById(R.id.music_zone_playlist_adapter_id2));

			// The listeners and the grid adapter are attached once per inflated row; recycled rows
			// keep them and get only their tags and contents refreshed.
			cache.expandButton.setOnClickListener(this.menuClickListener);

			cache.grid = ((GridView) convertView.findViewById(R.id.more));
			cache.grid.setAdapter(this.menuAdapter);
			cache.grid.setOnItemClickListener(this);
			convertView.setTag(cache);
		} else {
			cache = (ChildViewHolder) convertView.getTag();
		}

		// The positions are written on every bind because a recycled row may now stand for a
		// different child; menuClickListener reads them back.
		cache.expandButton.setTag(R.id.music_zone_playlist_adapter_id3, Integer.valueOf(groupPosition));
		cache.expandButton.setTag(R.id.list_item_number, Integer.valueOf(childPosition));

		// The grid is hidden on every bind so a recycled row does not keep another row's open
		// menu; the selection check below shows it again on the selected row.
		cache.grid.setVisibility(View.GONE);

		cache.grid.setBackgroundResource(SkinManager.getInstance()
				.getMenuBackgroundResId());

		cache.expandButton.setPadding(0, this.context.getResources().getDimensionPixelSize(R.dimen.mc_musiczone_expandbutton_padding), 0, 0);
		cache.expandButton.setVisibility(View.GONE);

		if (groupPosition < this.groups.size()) {
			Playlist playlist = getPlaylist(groupPosition, childPosition);
			if (playlist != null) {
				cache.titleText.setText(playlist.getName());
				cache.countText.setText(playlist.getSongCount() + "首");
				// For list type 1, the "by" line appears only when a creator name is present;
				// every other type hides it.
				if (playlist.getListType() == 1) {
					if (!TextUtils.isEmpty(playlist.getCreatorName())) {
						cache.creatorText.setVisibility(View.VISIBLE);
						cache.creatorText.setText("by " + playlist.getCreatorName());
					} else {
						cache.creatorText.setVisibility(View.GONE);
					}
				}
				else cache.creatorText.setVisibility(View.GONE);
				// The size-76 cover URL goes to the image loader with the launcher icon as
				// placeholder; an empty URL sets that icon directly.
				if (!TextUtils.isEmpty(playlist.getImageUrl(76))) {
					cache.coverImage.setTag(playlist.getImageUrl(76));
					cache.coverImage.setTag(playlist.getImageUrl(76));
					if (this.imageLoader != null) {
						this.imageLoader.displayImage(playlist.getImageUrl(76), cache.coverImage, R.drawable.ic_launcher);
					}
				} else {
					cache.coverImage.setImageResource(R.drawable.ic_launcher);
				}
			}
		}

		// Both selectedGroup and selectedChild are compared, so only the selected row shows its
		// menu grid and the rotated arrow.
		if ((this.selectedGroup == groupPosition) && (this.selectedChild == childPosition) && (this.expanded)) {
			cache.grid.setVisibility(View.VISIBLE);
			BitmapUtil.rotateView(cache.expandButton, 180.0F);
		} else {
			// Unselected rows turn the arrow back to 0 degrees, undoing a 180-degree turn left on
			// a recycled view.
			BitmapUtil.rotateView(cache.expandButton, 0.0F);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Each call rebuilds the same three actions. The order value is the menu size plus one at each
	 * add, so 2 and then 3, which keeps the first item, at order 0, ahead of the others.
	 */
	private void refreshMenu() {
		this.menu.clear();
		MenuItem shareItem = this.menu.add(0, R.id.playlist_menu_play, 0, R.string.music_zone_playlist_adapter_string4);
		shareItem.setIcon(R.drawable.music_zone_playlist_adapter_drawable5);
		MenuItem commentItem = this.menu.add(0, R.id.playlist_menu_rename, this.menu.size() + 1, R.string.music_zone_playlist_adapter_string6);
		commentItem.setIcon(R.drawable.music_zone_playlist_adapter_drawable7);
		MenuItem collectItem = this.menu.add(0, R.id.popup_delete_fanxing, this.menu.size() + 1, R.string.music_zone_playlist_adapter_string8);
		collectItem.setIcon(R.drawable.music_zone_playlist_adapter_drawable9);
		// This refreshes every grid bound to the shared adapter with the rebuilt items.
		this.menuAdapter.notifyDataSetChanged();
	}

	private View.OnClickListener menuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// These tags are written in getChildView, so the values are the positions of the row
			// the button was last bound to.
			int grouppos = ((Integer) v.getTag(R.id.music_zone_playlist_adapter_id3)).intValue();
			int childpos = ((Integer) v.getTag(R.id.list_item_number)).intValue();
			// Clicking the same item again toggles the menu, another item opens it
			if ((MusicZonePlaylistAdapter.this.selectedGroup == grouppos) && (MusicZonePlaylistAdapter.this.selectedChild == childpos)) {
				MusicZonePlaylistAdapter.this.expanded = (!MusicZonePlaylistAdapter.this.expanded);
			} else {
				MusicZonePlaylistAdapter.this.expanded = true;
			}
			// The selection is stored after the comparison so that the next click on the same row
			// toggles instead of reopening.
			MusicZonePlaylistAdapter.this.selectedGroup = grouppos;
			MusicZonePlaylistAdapter.this.selectedChild = childpos;
			MusicZonePlaylistAdapter.this.refreshMenu();
			// A full refresh rebinds every row, which closes any other row's open grid.
			MusicZonePlaylistAdapter.this.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (this.menuListener != null) {
			// position indexes the shared menu adapter, and the reported group and child come from
			// the last expand-button click.
			this.menuListener.onMenuSelected((MenuItem) this.menuAdapter.getItem(position), this.selectedGroup, this.selectedChild, view);
		}
		// The menu closes after any pick, even when no listener is set.
		this.expanded = false;
		notifyDataSetChanged();
	}

	public void cancelImageLoads() {
		// Loads are paused before the loader is released.
		this.imageLoader.pause();
		this.imageLoader.release();
	}
	public ImageLoader getImageLoader() {
		return this.imageLoader;
	}
	static class GroupViewHolder { TextView groupTitle; }

	static class ChildViewHolder {
		TextView titleText;
		TextView countText;
		TextView creatorText;
		ImageView coverImage;
		ImageButton expandButton;
		GridView grid;
	}
}
