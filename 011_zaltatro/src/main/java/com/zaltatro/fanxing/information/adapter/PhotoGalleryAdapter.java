/*
 * Feeds a fragment-based pager with one page per photo. It keeps its own list of PhotoInfo and
 * builds a fresh PhotoDetailFragment for each position, giving it the shared image loader and that
 * photo. setPhotos replaces the whole list and removePhoto drops one entry. Either change calls
 * notifyDataSetChanged, and getItemPosition returns POSITION_NONE, so the pager recreates its
 * pages from the current list.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.information.PhotoInfo;
import com.zaltatro.fanxing.information.activity.PhotoDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<PhotoInfo> photos;
    private ImageLoader imageLoader;

    public PhotoGalleryAdapter(Context context, FragmentManager fm, ImageLoader imageLoader) {
        super(fm);
        this.context = context;
        photos = new ArrayList<PhotoInfo>();
        this.imageLoader = imageLoader;
    }

    @Override
    public Fragment getItem(int position) {
        // The image loader goes in through a setter because it is not put in the Bundle. Only the
        // photo travels as a Serializable under the key "photo", so that key must match whatever
        // reads these arguments.
        PhotoDetailFragment f = new PhotoDetailFragment();
        f.setImageLoader(imageLoader);
        Bundle args = new Bundle();
        args.putSerializable("photo", photos.get(position));
        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    // Forces the pager to rebuild its pages whenever the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call. A null argument leaves the gallery empty, with a count of
     * 0.
     */
    public void setPhotos(List<PhotoInfo> datas) {
        photos.clear();
        if(datas != null) {
            photos.addAll(datas);
        }
        notifyDataSetChanged();
    }
    
    public PhotoInfo getPhoto(int position) {
        return photos.get(position);
    }
    
    /**
     * Indexes at or above the current size are ignored and nothing is notified. With 3 photos,
     * removePhoto(3) does nothing, while removePhoto(1) leaves 2 photos and the pages are rebuilt.
     */
    public void removePhoto(int position) {
        if(photos.size() > position) {
            photos.remove(position);
            notifyDataSetChanged();
        }
    }
}
