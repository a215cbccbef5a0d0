/*
 * Pages through a list of album photos, one PhotoDetailFragment per AlbumInfo. setAlbums copies
 * the data, rebuilds the fragments list and notifies the pager. getItem then builds each page with
 * its album in the "photo" argument and records it so getFragment and removeAlbum can reach it.
 * setAlbums must run before any page is requested, because fragments is only created there.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.zone.activity.PhotoDetailFragment;
import com.zaltatro.proto.sing.Player.AlbumInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑
 */
public class AlbumDetailAdapter extends FragmentStatePagerAdapter {
	private Context context;

	/**
	 * Owned by the adapter: filled with a copy in setAlbums, so caller lists are never changed.
	 */
	private ArrayList<AlbumInfo> albums;

	private ImageLoader imageLoader;

	/**
	 * Index-aligned with albums, so removeAlbum can drop the same position from both.
	 */
	private List<PhotoDetailFragment> fragments;

	public AlbumDetailAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		albums = new ArrayList<AlbumInfo>();
	}

	public PhotoDetailFragment getFragment(int pos) {
		return fragments.get(pos);
	}

	@Override
	public Fragment getItem(int position) {
		PhotoDetailFragment fragment = new PhotoDetailFragment();
		fragment.setImageLoader(getImageLoader());
		Bundle args = new Bundle();
		args.putSerializable("photo", (Serializable) albums.get(position));
		fragment.setArguments(args);
		// Replaces the slot at position, so the list keeps one slot per album;
		// setAlbums rebuilds it to one slot per album.
		fragments.set(position, fragment);
		return fragment;
	}

	/**
	 * Created on first use and shared by every page, so all pages use one "ktv_album" loader.
	 */
	private ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context, "ktv_album");
		}
		return imageLoader;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and rebuild every page after each notify, so pages after a removed
		// album move down to their new positions.
		return POSITION_NONE;
	}

	public void setAlbums(List<AlbumInfo> datas) {
		albums.clear();
		// A null list leaves zero albums and zero pages.
		if (datas != null) {
			albums.addAll(datas);
		}
		initFragments();
		notifyDataSetChanged();
	}

	private void initFragments() {
		fragments = new ArrayList<PhotoDetailFragment>();
		// One shared instance fills every slot until getItem stores the real page at that
		// position.
		PhotoDetailFragment fragment = new PhotoDetailFragment();
		for (int i = 0; i < albums.size(); i++) {
			fragments.add(fragment);
		}
	}

	public void removeAlbum(int position) {
		// A position at or past the end does nothing.
		if (albums.size() <= position) {
			return;
		}
		albums.remove(position);
		PhotoDetailFragment fragment = fragments.get(position);
		// Only a page that is attached and alive is finished; the shared placeholder from
		// initFragments is never attached, so it is skipped.
		if (fragment != null && fragment.getActivity() != null && fragment.isAlive())
			fragments.get(position).finish();
		fragments.remove(position);
		notifyDataSetChanged();
	}

}
