package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.android.zone.activity.AlbumFullScreenFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<AlbumInfo> albumList;
	private List<AlbumFullScreenFragment> fragments;
	private View.OnLongClickListener longClickListener;
	private int total;
	private Context context;
	private ImageLoader imageLoader;
	
	
	public AlbumViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}
	
	
	/**
	 * Returns null for positions outside the list; an entry not yet built by getItem is a shared
	 * placeholder.
	 */
	public AlbumFullScreenFragment getFragmentAt(int pos){
		if(pos < 0 || pos >= fragments.size()) return null;
		return fragments.get(pos);
	}

	@Override
	public Fragment getItem(int position) {
		AlbumFullScreenFragment fragment = new AlbumFullScreenFragment();
		fragment.setImageLoader(getImageLoader());
		Bundle argu = new Bundle();
		argu.putInt("index", position);
		// Every page takes the player id of the first album, so albumList must be non-empty
		// whenever a page is built.
		argu.putInt("play_id", albumList.get(0).getPlayerId());
		fragment.setArguments(argu);
		fragment.setLongClickListener(longClickListener);
		// Replaces the entry at this position so the list keeps one fragment per page.
		if (position < fragments.size()) {
			fragments.remove(position);
		} else if (position > fragments.size()) {
			AlbumFullScreenFragment placeholder = new AlbumFullScreenFragment();
			while (fragments.size() < position) {
				fragments.add(placeholder);
			}
		}
		fragments.add(position,fragment);
		return fragment;
	}

	private ImageLoader getImageLoader(){
		if(imageLoader == null){
			imageLoader = new ImageLoader(context, "ktv_album");
		}
		return imageLoader;
	}
	
	@Override
	public int getCount() {
		// Page count is the total given to setAlbums, which can exceed the number of albums held;
		// with no album held there is no page, since every page takes the first album's player id.
		return albumList.isEmpty() ? 0 : total;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild all pages after notifyDataSetChanged, so new
		// albums replace the old pages.
		return POSITION_NONE;
	}
	
	public void setAlbums(List<AlbumInfo> lists,int total){
		this.total = total;
		if(ListUtils.isEmpty(lists)){
			this.albumList = new ArrayList<>();
		}else {
			// Copies the caller's list so later changes to it do not reach the adapter.
			this.albumList = new ArrayList<>(lists);
		}
		createFragments();
		notifyDataSetChanged();
	}
	
	
	// fills the list with one shared placeholder; getItem replaces entries with real fragments
	private void createFragments() {
		fragments = new ArrayList<>();
		AlbumFullScreenFragment aFragment = new AlbumFullScreenFragment();
		for (int i=0;i<albumList.size();i++) {
			fragments.add(aFragment);
		}
	}
	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
	

	public void release(){
		if(imageLoader != null){
			imageLoader.clear();
			imageLoader.destroy();
		}
		// The shared placeholder is released once for every page that was never built.
		for (int i=0;i<fragments.size();i++) {
			fragments.get(i).releaseResources();
		}
		
		if (longClickListener!=null) {
			longClickListener = null;
		}
	}
}
