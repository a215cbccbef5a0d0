/*
 * Shows each Visitor's avatar as the background of a single ImageView row. The avatar URL template
 * has its size placeholder filled with 165, and that URL also names a file under the cover cache
 * directory. AsyncImageLoader either returns a bitmap at once or reports it later through an
 * ImageViewCallback that sets the background.
 */
package com.zaltatro.android.musiczone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.ImageViewCallback;
import com.zaltatro.android.musiczone.protocol.Visitor;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.ArrayList;

public class CoverAdapter extends BaseListAdapter<Visitor> {
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;
	private Context context;

	public CoverAdapter(Context context, ArrayList<Visitor> visitors) {
		super(visitors);
		this.context = context;
		this.imageLoader = new AsyncImageLoader(this.context);
		// An Activity supplies its own inflater; any other context falls back to the system layout
		// inflater service.
		if ((context instanceof Activity))
			this.inflater = ((Activity) context)
					.getLayoutInflater();
		else {
			this.inflater = ((LayoutInflater) context
					.getSystemService("layout_inflater"));
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CoverViewHolder cache;
		if (view == null) {
			view = this.inflater.inflate(R.layout.mc_musiczone_cover_item,
					null);

			cache = new CoverViewHolder();
			cache.cover = ((ImageView) view.findViewById(R.id.mc_musiczone_cover));

			view.setTag(cache);
		} else {
			cache = (CoverViewHolder) view.getTag();
		}
		Visitor visitor = getItem(position);
		// For example, a template ending in "{size}.jpg" becomes one ending in "165.jpg", so every
		// row requests the same size.
		String coverUrl = visitor.getAvatarUrl().replace("{size}", "165");

		// The local file name is derived from the full resolved URL, so different sizes or avatars
		// map to different files.
		String localPath = CommonConstants.COVER_IMAGE_CACHE_DIR + CodecUtil.toFileName(coverUrl);

		// The view is tagged with the URL it requested before the load starts.
		cache.cover.setTag(coverUrl);

		Bitmap cachedBitmap = this.imageLoader.loadImage(coverUrl, localPath,
				new ImageViewCallback(cache.cover) {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						getTargetView().setBackgroundDrawable(
								new BitmapDrawable(
										CoverAdapter.this.context.getResources(), bitmap));
					}
				});
		// A bitmap returned at once is shown right away; otherwise the stroke placeholder is set
		// and stays until the callback supplies the loaded bitmap.
		if (cachedBitmap != null) {
			cache.cover.setBackgroundDrawable(new BitmapDrawable(this.context
					.getResources(), cachedBitmap));
		} else
			cache.cover
					.setBackgroundResource(R.drawable.mc_musiczone_naqi_wmstroke);
		return view;
	}

	static class CoverViewHolder {
		ImageView cover;
	}
}
