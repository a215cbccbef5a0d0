/*
 * Binds AlbumInfo items to grid cells and lets each cell's more button fetch that album's songs
 * and start playback. getView fills a ViewHolder kept on each row, and the button click hands the
 * album to a NetContentRequestor. The requestor answers through the ContentCallback methods here,
 * and onSongsLoaded passes any songs it gets to MusicServiceHelper. The owning fragment calls
 * release when it stops and refresh when its view is destroyed.
 */
package com.zaltatro.android.netmusic.bills.newalbumpublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.KGHeightAdaptiveImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.netmusic.requestor.NetContentRequestor;
import com.zaltatro.framework.service.helper.MusicServiceHelper;

public class AlbumAdapter extends BaseListAdapter<AlbumInfo> implements
		NetContentRequestor.ContentCallback {

	private Context context;
	private String sourceKey;
	private LayoutInflater inflater;
	private com.zaltatro.android.common.widget.AsyncImageLoader imageCache;
	/**
	 * Built with this adapter as its callback, so album songs it fetches come back to
	 * onSongsLoaded.
	 */
	private NetContentRequestor songOperator;
	private ImageLoader imageLoader;
	static class ViewHolder {
		KGHeightAdaptiveImageView image;
		ImageView cover;
		TextView title;
		TextView singer;
		ImageButton moreButton;
	}

	private String source;
	private DelegateFragment fragment;

	/**
	 * The source string becomes the prefix of the playback source set when a cell's more button is
	 * clicked.
	 */
	public AlbumAdapter(DelegateFragment fragment, String source,
			ImageLoader imageLoader) {
		this.fragment = fragment;
		this.context = fragment.getContext();
		this.imageCache = new com.zaltatro.android.common.widget.AsyncImageLoader(context, 15);
		this.songOperator = new NetContentRequestor(fragment, this, source);
		this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
		this.sourceKey = CommonConstants.SOURCE_KEY;

		this.source = source;
		this.imageLoader = imageLoader;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// A row is inflated only when there is no view to recycle; the holder kept as its tag
		// spares later findViewById calls on recycled rows.
		if (view == null) {
			view = this.inflater.inflate(R.layout.layout_newalbum_item, null);
			holder = new ViewHolder();
			holder.image = ((KGHeightAdaptiveImageView) view
					.findViewById(R.id.image));
			holder.cover = ((ImageView) view.findViewById(R.id.icon));
			holder.title = ((TextView) view.findViewById(R.id.title));
			holder.singer = ((TextView) view.findViewById(R.id.singer));
			holder.moreButton = ((ImageButton) view
					.findViewById(R.id.morebutton));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final AlbumInfo album = (AlbumInfo) getItem(position);

		if (album != null) {
			String url = NetworkUtils.buildImageUrl(this.context, album.getImgUrl(),
					3, false);

			holder.image.loadImage(url, imageLoader);
			holder.image.setDefaultImageResId(R.drawable.find_album_default);
			holder.title.setText(album.getAlbumName());
			holder.singer.setText(album.getSingerName());
			// The listener is set again on each bind, so a recycled row's button refers to the
			// album now bound. For example, source "X/华语/专辑" and album "A" give the special source
			// "X/华语/专辑/A" before the songs are requested.
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					songOperator.setSpecialSource(source+"/"+album.getAlbumName());
					songOperator.requestAlbumSongs(arg0, (int)album.getAlbumId());
				}
			});
			
		}

		return view;
	}

	public void release() {
		this.imageCache.clearCache();
	}

	@Override
	public void onSongsLoaded(KGSong[] songs) {
		// Null or empty results are ignored; otherwise playback starts from the first song, index
		// 0.
		if ((songs != null) && (songs.length > 0)) {
			MusicServiceHelper.playSongs(context, songs, 0, -3L);
		}
	}

	@Override
	public void onChannelSongsLoaded(KGSong[] songs, int fmId,
			int fmType) {

	}

	/**
	 * Detaches the requestor's meta-changed receiver; the fragment calls this from onDestroyView.
	 */
	public void refresh() {
		songOperator.unregisterMetaChangedReceiver();
	}

}
