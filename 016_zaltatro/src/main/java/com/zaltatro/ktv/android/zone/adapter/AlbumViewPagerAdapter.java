/*
 * Feeds a ViewPager with one AlbumFullScreenFragment per page, giving totalCount pages once at
 * least one album is set. getItem builds each page with the lazily created shared ImageLoader, its
 * index, the player id and the tap listener, and records it in fragments so getFragment can hand
 * back the page at a position. setAlbums copies the list, refills fragments with placeholders
 * sized to the album count and notifies the pager; because getItemPosition returns POSITION_NONE,
 * every page is then rebuilt. albums and fragments stay null until setAlbums runs, so it has to be
 * called before the pager first asks for its count.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.android.zone.activity.AlbumFullScreenFragment;
import com.zaltatro.fanxing.widget.ImageViewTouch.ImageTouchListener;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewPagerAdapter extends FragmentStatePagerAdapter {
	
	private Context context;
	private ImageLoader imageLoader;
	private int totalCount;
	private List<AlbumInfo> albums;
	private List<AlbumFullScreenFragment> fragments;
	private ImageTouchListener touchListener;
	
	public AlbumViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	public AlbumFullScreenFragment getFragment(int position) {
		AlbumFullScreenFragment fragment = null;
		// Positions outside the recorded fragments return null rather than throwing.
		if(position < 0 || position >= fragments.size()) {
			return fragment;
		}
		fragment = fragments.get(position);
		return fragment;
	}
	
	@Override
	public Fragment getItem(int position) {
		AlbumFullScreenFragment fragment = new AlbumFullScreenFragment();
		fragment.setImageLoader(getImageLoader());
		Bundle args = new Bundle();
		args.putInt("index", position);
		// Every page takes the player id from the first album, so getItem needs a non-empty album
		// list even when totalCount is larger; getCount gives no page without one.
		args.putInt("play_id", albums.get(0).getPlayerId());
		fragment.setArguments(args);
		fragment.setTapListener(touchListener);
		// Removing before adding keeps one entry per slot, so indices in fragments keep matching
		// page positions when a page is rebuilt.
		if (position < fragments.size()) {
			fragments.remove(position);
		}
		fragments.add(position, fragment);
		return fragment;
	}

	private ImageLoader getImageLoader(){
		if(imageLoader == null) {
			// Created on first use and shared by every page this adapter creates.
			imageLoader = new ImageLoader(context, "ktv_album");
		}
		return imageLoader;
	}
	
	@Override
	public int getCount() {
		// An empty album list gives zero pages whatever totalCount says, which keeps getItem from
		// reading albums.get(0) on an empty list.
		return albums.isEmpty() ? 0 : totalCount;
	}
	
	/**
	 * 数据变化时让所有页面重新创建
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setAlbums(List<AlbumInfo> albums, int totalCount) {
		this.totalCount = totalCount;
		if (ListUtils.isEmpty(albums)) {
			this.albums = new ArrayList<AlbumInfo>();
		} else {
			// Copies the caller's list, so later changes to it do not change the pages until
			// setAlbums is called again.
			this.albums = new ArrayList<AlbumInfo>(albums);
		}
		initFragments();
		notifyDataSetChanged();
	}

	private void initFragments(){
		fragments = new ArrayList<AlbumFullScreenFragment>();
		// A single placeholder instance fills every slot, so fragments has one entry per album
		// before getItem replaces them with real pages.
		AlbumFullScreenFragment f = new AlbumFullScreenFragment() ;
		for(int i = 0; i < albums.size(); i++) {
			fragments.add(f);
		}
	}

	public void setTouchListener(ImageTouchListener listener) {
		this.touchListener = listener;
	}
}
