/*
 * Bottom ad strip for album details that shows one image ad and reacts to taps. setAdData keeps
 * only the first ad of the list and starts its image load with a default drawable. Tapping the
 * strip notifies the optional listener and then opens the ad's link in a web page titled with the
 * ad's title; the close button only notifies the listener. setImageLoader must come before
 * setAdData, since loadImage uses the loader stored at call time.
 */
package com.zaltatro.android.netmusic.discovery.advertise.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KugouWebUtils;
import com.zaltatro.android.netmusic.discovery.advertise.entity.AlbumBottomAdInfo;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class AlbumBottomLayout extends RelativeLayout implements View.OnClickListener {

	// 广告信息
	private AlbumBottomAdInfo adInfo;

	// 布局类型
	private AlbumBottomDisplayType displayType;

	// 关闭按钮
	private ImageButton closeButton;

	// 广告图片
	private NetworkImageView imageView;

	private ImageLoader imageLoader;

	private Context context;

	// 广告监听器
	private AlbumBottomAdListener adListener;

	public interface AlbumBottomAdListener {

		// 广告点击
		void onAdClick();

		// 关闭广告
		void onClose();
	}

	public enum AlbumBottomDisplayType {
		IMAGE, IMAGE_TEXT, TEXT,
	}

	/**
	 * 设置广告信息
	 */
	public void setAdData(ArrayList<AlbumBottomAdInfo> adInfoList) {
		// A null or empty list leaves the previous ad and image in place; an ad without an image
		// URL is stored, but no load starts.
		if (adInfoList != null && adInfoList.size() > 0) {
			this.adInfo = adInfoList.get(0);
			if (adInfo.getImageUrl() != null) {
				loadImage(adInfo.getImageUrl(),
						R.drawable.album_bottom_ad_default_image);
			}
		}
	}

	public AlbumBottomLayout(Context context) {
		super(context);
		this.displayType = AlbumBottomDisplayType.IMAGE_TEXT;
		this.context = context;
		LayoutInflater.from(getContext()).inflate(
				R.layout.album_detail_bottom_ad_layout, this, true);

		this.imageView = (NetworkImageView) this
				.findViewById(R.id.album_ad_image);
		this.closeButton = (ImageButton) this
				.findViewById(R.id.album_ad_close_button);

		// The whole root layout is the click target for opening the ad, while the close button
		// handles its own clicks.
		this.findViewById(R.id.root_layout).setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
	}

	public void setLayoutBackgroudColor(int color) {
		this.findViewById(R.id.root_layout).setBackgroundColor(color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing does not hide or remove this layout; notifying the listener is its only effect.
		case R.id.album_ad_close_button:
			if (adListener != null) {
				adListener.onClose();
			}
			break;

		case R.id.root_layout:
			if (adListener != null) {
				adListener.onAdClick();
			}
			// Without a stored ad or link, a tap only reaches the listener.
			if (adInfo != null && adInfo.getLink() != null) {
				KugouWebUtils.startWebActivity(getContext(), adInfo.getTitle(),
						adInfo.getLink());
			}
			break;
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void loadImage(String url, int resId) {
		this.imageView.setDefaultImageResId(resId);
		this.imageView.setImageUrl(url, imageLoader);
	}

	public void setAlbumBottomAdListener(AlbumBottomAdListener adListener) {
		this.adListener = adListener;
	}

}
