/*
 * Image view that treats a tap as a request to reload its image until a non-null bitmap has been
 * shown. The reload fetches by key, URL and save path through a shared ImageLoader, but only when
 * otherLoadFailed is true. Once a bitmap is set, taps go to the OnClickWithoutReloadListener
 * instead. By default it reacts to clicks; if touch mode is enabled before setParams, it disables
 * clicking and acts on ACTION_UP.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.util.ImageLoader;
import com.zaltatro.game.util.ImageLoader.BitmapLoadCallback;

public class ReLoadImageView extends ImageView implements View.OnClickListener,
		View.OnTouchListener {

	private OnClickWithoutReloadListener clickListener;

	public void setOnClickWithoutReloadListener(
			OnClickWithoutReloadListener onClickWithoutReloadListener) {
		this.clickListener = onClickWithoutReloadListener;
	}

	@Override
	public void onClick(View v) {
		performReload(v);
	}

	public ReLoadImageView(Context context) {
		super(context);
		init(context);
	}

	public ReLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ReLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private Context context;

	private String key;

	private String imageUrl;

	private String savePath;

	private boolean imageLoaded;

	private boolean touchReloadEnabled;

	/**
	 * Shared by every instance and created lazily by the first init.
	 */
	private static ImageLoader imageLoader;

	/**
	 * Reload attempts happen only while this is true; otherwise a tap on an unloaded view just
	 * returns true.
	 */
	private Boolean otherLoadFailed = false;

	public void setKey(String key) {
		this.key = key;
	}

	public void setImageurl(String imageurl) {
		this.imageUrl = imageurl;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setOnTouch(boolean isOnTouch) {
		this.touchReloadEnabled = isOnTouch;
	}

	public void setIsOhterLoadFailed(Boolean isOhterLoadFailed) {
		this.otherLoadFailed = isOhterLoadFailed;
	}

	public void setParams(String key, String imageurl, String savePath) {
		this.key = key;
		this.imageUrl = imageurl;
		this.savePath = savePath;
		// The touch flag is read only here, so setOnTouch must be called before setParams to take
		// effect.
		if (touchReloadEnabled) {
			this.setClickable(false);
			this.setOnTouchListener(this);
		}
	}

	private void init(Context context) {
		this.context = context;
		setOnClickListener(this);
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Consuming ACTION_DOWN keeps this view receiving the ACTION_UP of the same gesture.
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			result = performReload(v);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns true whenever no bitmap is loaded yet, whether or not a reload was attempted, and
	 * false once one is loaded.
	 */
	public boolean performReload(View v) {
		boolean result = false;
		if (imageLoaded) {
			if (clickListener != null)
				clickListener.onClick2(v);
		} else {
			if (otherLoadFailed) {
				if (imageLoader == null) {
					imageLoader = new ImageLoader();
				}
				// The loader may return a bitmap at once, which is shown immediately; otherwise
				// the callback shows it later. Both paths go through setImageBitmap, which sets
				// imageLoaded.
				Bitmap bm = imageLoader.loadBitmap(context, key, imageUrl, savePath, new BitmapLoadCallback() {
					{
						if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, String key) {
						setImageBitmap(bitmap);
						setScaleType(ScaleType.FIT_XY);
					}
				}, 0, 0);
				if (bm != null) {
					setImageBitmap(bm);
					setScaleType(ScaleType.FIT_XY);
				}
			}
			result = true;
		}
		return result;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A null bitmap leaves imageLoaded false, so later taps still try to reload.
		if (bm != null) {
			imageLoaded = true;
		}
	}

	public interface OnClickWithoutReloadListener {
		public void onClick2(View v);
	}
}
