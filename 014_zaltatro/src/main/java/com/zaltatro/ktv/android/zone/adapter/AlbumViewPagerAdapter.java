/*
 * Supplies full-screen album pages to a view pager. getItem builds a new AlbumFullScreenFragment
 * for each position, records it in a position-indexed list and hands it a shared image loader plus
 * index and player id arguments. setAlbums copies the albums and sets the page count, and
 * POSITION_NONE makes every page rebuild on notify. release frees the loader and fragments and
 * nulls the list and context, so it must come after the last getItem.
 */
package com.zaltatro.ktv.android.zone.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.android.zone.activity.AlbumFullScreenFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewPagerAdapter extends FragmentStatePagerAdapter {
	private com.zaltatro.common.volley.toolbox.ImageLoader albumCache;
	private Context context;
	private int count;
	private List<AlbumInfo> albumInfos;

	public AlbumViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		fragments = new ArrayList<AlbumFullScreenFragment>();
	}

	private List<AlbumFullScreenFragment> fragments;

	public AlbumFullScreenFragment getFragment(int pos) {
		// Returns null for an out-of-range position or once release has nulled the list.
		return fragments != null && pos >= 0 && pos < fragments.size() ? fragments.get(pos) : null;
	}

	@Override
	public Fragment getItem(int position) {
		AlbumFullScreenFragment fragment = new AlbumFullScreenFragment();

		// Pads with nulls so the slot exists; with size 2 and position 4, three nulls are added to
		// reach size 5.
		while (fragments.size() <= position) {
			fragments.add(null);
		}

		AlbumFullScreenFragment temp = fragments.get(position);
		// An older fragment in this slot has its view torn down before the new one takes its
		// place.
		if (temp != null) {
			temp.onDestroyView();
			fragments.remove(position);
			fragments.add(position, fragment);
		} else {
			fragments.set(position, fragment);
		}

		fragment.setAlbumCache(getAlbumCache());
		Bundle args = new Bundle();
		args.putInt("index", position);
		// Every page gets the first album's player id, so setAlbums must supply a non-empty list
		// before pages are built.
		args.putInt("play_id", albumInfos.get(0).getPlayerId());
		fragment.setArguments(args);
		return fragment;
	}

	private com.zaltatro.common.volley.toolbox.ImageLoader getAlbumCache() {
		// Created on first use and shared by all pages until release.
		if (albumCache == null) {
			albumCache = new com.zaltatro.common.volley.toolbox.ImageLoader(context, "ktv_album");
		}
		return albumCache;
	}

	@Override
	public int getCount() {
		return count;
	}

	// Forces pages to be recreated whenever the data set changes.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	private static int maxCachedFragments=4;

	/**
	 * @param count
	 *            照片总数
	 */
	public void setAlbums(List<AlbumInfo> list, int count) {
		// Notification only happens when the total actually changes.
		boolean clear = this.count != count;
		if (ListUtils.isEmpty(list)) {
			albumInfos = new ArrayList<AlbumInfo>();
		} else {
			albumInfos = new ArrayList<AlbumInfo>(list);
		}

		// albumInfos is used here, so a null list counts as empty, as the check above allows.
		// If the list holds more items than count, the new total is ignored.
		if (albumInfos.size() <= count) {
			if (clear) {
			this.count = count;
			notifyDataSetChanged();
			}
		}
	}

	private View.OnLongClickListener longClickListener;

	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void release() {
		if (albumCache != null) {
			albumCache.c();
			albumCache.f();
			albumCache = null;
		}
		
		int size = fragments.size();
		for (int i = 0; i < size; i++) {
			AlbumFullScreenFragment fragment = fragments.get(i);
			// Only fragments still alive have their views destroyed.
			if (fragment != null&&fragment.isAlive()) {
				fragment.onDestroyView();
			}
		}
		fragments.clear();
		fragments = null;
		context = null;
		if (longClickListener != null) {
			longClickListener=null;
		}
	}
}
