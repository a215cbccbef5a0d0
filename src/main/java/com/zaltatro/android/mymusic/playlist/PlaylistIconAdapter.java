/*
 * Shows a grid of square recommended icons and marks one of them as selected. The cell size is
 * worked out once from the screen width, each bind loads the icon image through an ImageLoader,
 * and the selection comes either from setSelectedPosition or from the first bound item whose
 * encoded image URL matches the filter name. releaseImages frees the loader when the icons are no
 * longer needed.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.mymusic.playlist.protocol.RecommendIcon;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;

import java.util.ArrayList;

public class PlaylistIconAdapter extends BaseListAdapter<RecommendIcon> implements SongRequestor.SongDataCallback{
    static class IconViewHolder{
        KGImageView iconImage;
        KGImageView selectedMark;
    }
    private int selectedPosition = -1;
    private DelegateFragment fragment;
    private Context context;
    private LayoutInflater layoutInflater;
    private SongRequestor songDataLoader;
    private String searchKey = null;
    private ImageLoader imageLoader;
    /**
     * Cache directory given to the ImageLoader when the constructor creates it.
     */
    private String cachePath = CommonConstants.RECOMMEND_ICON_CACHE_DIR;
    /**
     * When set, getView selects the first bound item whose encoded image URL equals this name,
     * ignoring case.
     */
    private String filterName;

    private int itemWidth;
    private int itemHeight;
    
    public PlaylistIconAdapter(DelegateFragment mFragment,
    		ArrayList<RecommendIcon> recommendIconList) {
		super(recommendIconList);
		this.fragment = mFragment;
		this.context = mFragment.getContext();
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader(context, cachePath);
        this.songDataLoader = new SongRequestor(mFragment, this, searchKey);

        // Three square cells share the screen width minus two margins and two gaps; with a 1080 px
        // screen, 30 px margin and 15 px gap this is (1080 - 60 - 30) / 3 = 330 px, rounded down
        // by integer division.
        itemWidth = (NetworkUtils.getScreenSize(context)[0]
                - context.getResources().getDimensionPixelSize(
                R.dimen.cloudmusic_list_item_margin) * 2 - context.getResources()
                .getDimensionPixelSize(R.dimen.cloudmusic_list_item_horizontal_gap)
                * 2) / 3;
        itemHeight = itemWidth;
	}

    public void setFilterName(String name) {
        this.filterName = name;
    }
    
	@Override
    public int getCount() {
        return getDatas().size();
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconViewHolder cache;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.kg_recommend_icon_item, null);
			cache = new IconViewHolder();
			cache.iconImage = (KGImageView)convertView.findViewById(R.id.icon);
			cache.selectedMark = (KGImageView)convertView.findViewById(R.id.selector_mark);
			convertView.setTag(cache);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
            // Size is applied only when a view is inflated; recycled views keep the size they
            // already have.
            convertView.setLayoutParams(params);
            
		}else{
			cache = (IconViewHolder)convertView.getTag();			
		}
		RecommendIcon item = getItem(position);
		if(item != null){
			String imageurl = item.getImageUrl();
            // The match is tested on the raw URL before the size placeholder is replaced, and only
            // while nothing is selected, so the first match that is bound wins.
            if(filterName!=null && CodecUtil.encode(imageurl).equalsIgnoreCase(filterName)){
                if(selectedPosition == -1)
                    selectedPosition = position;
            }

			// Requests the 150 size by filling the URL's size placeholder.
			imageurl = imageurl.replace("{size}", "150");
			cache.iconImage.setTag(imageurl);
			
			if(imageLoader != null){
				imageLoader.loadImage(imageurl, cache.iconImage, context.getResources().getDrawable(R.drawable.dy_cover_default));
			}
			if(selectedPosition != -1 && selectedPosition == position){
				cache.selectedMark.setVisibility(View.VISIBLE);
			}else{
				cache.selectedMark.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	
	/**
	 * Clears and frees the loader that every cell loads through.
	 */
	public void releaseImages() {
        imageLoader.clear();
        imageLoader.release();
	}

    /**
     * The song-data callbacks have empty bodies; delivered results cause no change here.
     */
    @Override
    public void onGetSongDataComplete(KGSong[] kgSons) {

    }



    @Override
    public void onGetRadioSongDataComplete(KGSong[] kgSons, int fmId,
                                           int fmType) {

    }

    
    /**
     * Setting -1 clears the mark and lets the filter name pick a selection again on the next bind.
     */
    public void setSelectedPosition(int position){
    	selectedPosition = position;
    }

	public int getSelectedPosition() {
		return selectedPosition;
	}
}
