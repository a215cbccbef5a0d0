/*
 * Shows album photos as a grid or list of thumbnails for the host fragment. Each item loads the
 * 280-size thumbnail of its AlbumInfo through the adapter's own "ktv_album" ImageLoader. Tapping
 * an item opens AlbumDetailFragment with the whole album list and the tapped index, so the detail
 * pager can start on that photo. release stops that loader's pending requests and empties its
 * cache.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.zone.activity.AlbumDetailFragment;
import com.zaltatro.proto.sing.Player.AlbumInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 主播个人空间的相册列表适配器
 */
public class AlbumListAdapter extends BaseListAdapter<AlbumInfo> {

	/**
	 * Used both for its activity and to start the detail fragment.
	 */
	protected KtvBaseFragment fragment;
	protected ImageLoader imageLoader;

	public AlbumListAdapter(KtvBaseFragment fragment, List<AlbumInfo> mList) {
		super(fragment.getActivity(), mList);
		this.fragment = fragment;
		// One loader per adapter; release frees it.
		imageLoader = new ImageLoader(this.fragment.getActivity(), "ktv_album");
	}

	@Override
	public int[] getViewIds() {
		// The only view that bindItem looks up through the ViewHolder.
		return new int[] { R.id.ktv_album_item };
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_album_item, null);
	}

	@Override
	public void bindView(int position, View convertView, final ViewHolder vh) {
		AlbumInfo item = getItemAt(position);
		// A null item leaves the recycled view as it was last bound.
		if (item != null) {
			bindItem(position, vh, item);
		}
	}

	private void bindItem(int position, final ViewHolder vh, final AlbumInfo data) {
		NetworkImageView album = (NetworkImageView) vh.getView(R.id.ktv_album_item);
		album.setImageUrl(UrlUtils.getThumb280Url(data.getUrl()), imageLoader);
		album.setClickable(true);
		// A new listener on each bind captures this row's album and position, so a recycled view
		// opens the album it now shows.
		album.setOnClickListener(new AlbumClickListener(data, position));
	}

	public class AlbumClickListener implements View.OnClickListener {
		AlbumInfo album;
		int position;

		public AlbumClickListener(AlbumInfo album, int position) {
			this.album = album;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			openAlbumDetail(album, position);
		}
	}

	private void openAlbumDetail(AlbumInfo album, int pos) {
		Bundle bundle = new Bundle();
		// The cast requires the list from getItems to be serializable; the whole list goes, not
		// just the tapped album.
		bundle.putSerializable("album_list", (Serializable) getItems());
		// Lets the detail screen open on the tapped album; these keys must match the ones the
		// receiving fragment reads.
		bundle.putInt("album_index", pos);
		fragment.startFragment(AlbumDetailFragment.class, bundle);
	}

	/**
	 * 在销毁这个adapter的时候，需要调用该方法释放资源
	 */
	public void release() {
		if (imageLoader != null) {
			imageLoader.cancelRequests();
			imageLoader.clearCache();
		}
	}
}
