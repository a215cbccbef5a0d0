/*
 * Lists AlbumInfo items through BaseItemAdapter, with each item a single NetworkImageView that
 * loads the album's image URL through this adapter's own ImageLoader. A tap opens
 * AlbumViewPagerFragment with the album's player id and the tapped position. releaseLoader cancels
 * pending image requests and clears the loader's cache, and is meant for when the owning fragment
 * no longer shows the list.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.AlbumViewPagerFragment;

/**
 * 专辑适配器
 * 
 */
public class AlbumAdapter extends BaseItemAdapter<AlbumInfo> {

	protected KtvBaseFragment fragment;
	protected ImageLoader imageLoader;

	public AlbumAdapter(KtvBaseFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		// The loader is built per adapter under the name ktv_album and is used by every item until
		// releaseLoader is called.
		this.imageLoader = new ImageLoader(this.fragment.getActivity(), "ktv_album");
	}

	@Override
	public int[] getViewIds(int position) {
		// These are the ids the shared ViewHolder caches; bindImage later looks up this same id.
		return new int[] { R.id.ktv_album_item };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		View view = inflater.inflate(R.layout.ktv_album_item, null);
		return view;
	}

	@Override
	public void bindItemView(int position, final View convertView, final ViewHolder holder) {
		LogUtil.debug("AlbumMainAdapter load item " + position);
		AlbumInfo album = getItemAt(position);
		// A position with no album is left as it is, with no image or listener bound.
		if (album == null) {
			return;
		}
		bindImage(position, holder, album);
	}

	private void bindImage(int position, final ViewHolder holder, AlbumInfo album) {
		NetworkImageView item_view = (NetworkImageView) holder.findView(R.id.ktv_album_item);
		item_view.setImageUrl(ImageUrlUtils.getImageUrl(album.getUrl()), imageLoader);
		item_view.setClickable(true);
		// A new listener on each bind carries this album and position, so a recycled view opens
		// the album it now shows.
		item_view.setOnClickListener(new AlbumClickListener(album, position));
	}
	
	private void openAlbumViewPager(AlbumInfo album, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("play_id", album.getPlayerId());
		bundle.putInt("album_index", position);
		fragment.startFragment(AlbumViewPagerFragment.class, bundle);
	}
	
	/**
	 * 释放imageloader资源
	 */
	public void releaseLoader() {
		// Guards against a loader that was never created before cancelling and clearing it.
		if(imageLoader != null) {
			imageLoader.cancelRequests();
			imageLoader.clearCache();
		}
	}
	
	public class AlbumClickListener implements View.OnClickListener {
		AlbumInfo album;
		int position;
		public AlbumClickListener(AlbumInfo album2, int position) {
			this.album = album2;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			openAlbumViewPager(album, position);
		}

	}
}
