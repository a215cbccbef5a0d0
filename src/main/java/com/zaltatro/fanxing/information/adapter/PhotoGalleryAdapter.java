/*
 * Pages a list of PhotoInfoEntity items in a ViewPager, building one PhotoDetailFragment per page
 * with the photo passed as a serialized argument. setPhotos and removePhoto change the backing
 * list and call notifyDataSetChanged; because getItemPosition reports every page as gone, the
 * pager rebuilds its pages each time rather than reusing fragments.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.activity.PhotoDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片预览（不使用缓存）
 * 
 * @FileName PhotoGalleryAdapter.java
 */
public class PhotoGalleryAdapter extends FragmentStatePagerAdapter {
	private Context context;
	private ArrayList<PhotoInfoEntity> photos;

	public PhotoGalleryAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		photos = new ArrayList<PhotoInfoEntity>();
	}

	/**
	 * A new fragment is built for each request, and the photo is read from its arguments under the
	 * key "photo".
	 */
	@Override
	public Fragment getItem(int pos) {
		PhotoDetailFragment fragment = new PhotoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("photo", photos.get(pos));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	/**
	 * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
	 * removals and replacements show up.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Replaces the whole list; null leaves it empty.
	 */
	public void setPhotos(List<PhotoInfoEntity> infos) {
		photos.clear();
		if (null != infos)
			photos.addAll(infos);
		notifyDataSetChanged();
	}

	public PhotoInfoEntity getPhoto(int position) {
		return photos.get(position);
	}

	public void removePhoto(int position) {
		// Positions at or past the end leave the list unchanged and send no change notice.
		if (photos.size() > position) {
			photos.remove(position);
			notifyDataSetChanged();
		}
	}

}
