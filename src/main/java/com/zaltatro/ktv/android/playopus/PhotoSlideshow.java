/*
 * Shows a player's album photos as a slideshow in an ImageSwitcher. start asks
 * GetPlayerAlbumProtocol for the album (passing 0 and 10) and preloads each URL through the image
 * loader; only URLs that get a response are added to imageUrls. A Timer ticks after 1 s and then
 * every 5 s, advancing a wrapping index, and showPhoto posts to the UI thread to fetch that image
 * and set it with the next of five animations. stop bumps generation so that callbacks from an
 * earlier run are dropped, and running stops the timer and the responses from acting.
 */
package com.zaltatro.ktv.android.playopus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ViewSwitcher.ViewFactory;

import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvImageView;
import com.zaltatro.ktv.android.player.GetPlayerAlbumProtocol;
import com.zaltatro.proto.sing.Player;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class PhotoSlideshow {

	private Activity activity;
	private ImageLoader imageLoader;
	private View photoSwitchLayout;
	private ImageSwitcher photoSwitcher;

	/**
	 * Vector is synchronized, which matters because loader callbacks add to this list while the
	 * Timer thread reads its size; initial capacity 10 is the same count passed to getPlayerAlbum.
	 */
	private List<String> imageUrls = new Vector<String>(10);
	private Timer timer;
	/**
	 * Starts at -1 so the first timer tick increments it to index 0.
	 */
	private int currentIndex = -1;
	private boolean running = false;
	/**
	 * Index most recently posted for display; showPhoto skips a tick whose index equals it, e.g.
	 * with one URL every tick gives 0 and the image is not reloaded.
	 */
	private int shownIndex = -1;
	int animationIndex = 0;
	/**
	 * Async requests capture this value; stop increments it so a response that arrives after stop
	 * or a new start no longer matches and is ignored.
	 */
	private int generation = 0;

	public PhotoSlideshow(Activity activity, ImageLoader mImageLoader, View photo_switch_layout, ImageSwitcher photo_switcher) {
		this.activity = activity;
		this.imageLoader = mImageLoader;
		this.photoSwitchLayout = photo_switch_layout;
		this.photoSwitcher = photo_switcher;

		initSwitcher();
	}

	private void initSwitcher() {
		photoSwitcher.setFactory(new ViewFactory() {

			@Override
			public View makeView() {
				KtvImageView imageView = new KtvImageView(activity);
				imageView.setBackgroundColor(Color.TRANSPARENT);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
				return imageView;
			}
		});
	}

	/**
	 * Ignored while already running or for ids of 0 or less; stop runs first to reset indexes,
	 * clear the list and bump generation before the new load.
	 */
	public void start(int playerId) {
		if (!running && playerId > 0) {
			stop();
			running = true;
			loadPhotos(playerId);
		}
	}

	/**
	 * Works before any start because the timer is checked for null; clearing the switcher image
	 * blanks the view immediately.
	 */
	public void stop() {
		running = false;
		generation++;
		if (timer != null) timer.cancel();
		currentIndex = -1;
		shownIndex = -1;
		animationIndex = 0;
		imageUrls.clear();
		photoSwitcher.setImageDrawable(null);
	}

	private void loadPhotos(int playerId) {// 加载写真URL
		GetPlayerAlbumProtocol protocol = new GetPlayerAlbumProtocol(activity);
		final int gen = generation;

		protocol.getPlayerAlbum(playerId, 0, 10, new GetPlayerAlbumProtocol.Callback() {

			@Override
			public void onSuccess(Player.SGetPlayerAlbum object) {
				if (object != null && gen == generation) {
					LogUtil.d("PlayOpusFragment->getPhotosInfo->success:" + object.getTotal());

					List<Player.AlbumInfo> albumLst = object.getAlbumInfoList();
					// With no album entries the method returns without starting the timer, so
					// nothing is shown.
					if (albumLst == null || albumLst.size() == 0) return;

					for (Player.AlbumInfo albumInfo : albumLst) {
						String url = albumInfo.getUrl();
						preloadImage(url);
					}

					// The timer starts as soon as preloads are requested, not when they finish;
					// ticks before any load completes find the list empty and only advance
					// currentIndex.
					startTimer();// 启动定时器
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
				LogUtil.d("PlayOpusFragment->getPhotosInfo->fail:" + errorMsg);
			}

		});
	}

	private void preloadImage(String url) {
		if (!running) return;

		if (TextUtils.isEmpty(url)) return;
		final int gen = generation;

		imageLoader.get(UrlUtils.toFullUrl(url), new ImageLoader.Callback() {

			public void onErrorResponse(VolleyError error) {

			}

			public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
				if (gen != generation) return;

				// The stored value is the full request URL, which showPhoto passes back to the
				// loader; it is added on any response whatever the bitmap, and a URL answered
				// twice is kept once.
				if (!imageUrls.contains(imageContainer.getRequestUrl())) {
					imageUrls.add(imageContainer.getRequestUrl());
				}
			}
		});
	}

	private void startTimer() {
		if (!running) return;

		timer = new Timer();
		// Runs on the Timer's own thread, first after 1000 ms and then every 5000 ms.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				if (!running) return;

				currentIndex++;
				if (imageUrls.size() > 0) {
					// Example with 3 URLs: currentIndex goes 0, 1, 2, then 3 wraps back to 0.
					if (currentIndex >= imageUrls.size()) currentIndex = 0;
					showPhoto(currentIndex);
				}
			}
		}, 1000, 5 * 1000);
	}

	/**
	 * Called from the Timer thread; shownIndex is only updated inside the posted runnable, so it
	 * changes on the UI thread after this returns.
	 */
	private synchronized void showPhoto(final int index) {
		if (shownIndex != index) {
			LogUtil.d("PlayOpusFragment->showNextPhoto->index:" + index);
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					shownIndex = index;
					// Checked again on the UI thread because stop may have cleared the list
					// between posting and running.
					if (imageUrls == null || imageUrls.size() <= 0 || index >= imageUrls.size()) return;

					LogUtil.d("PlayOpusFragment->showNextPhoto->url:" + imageUrls.get(index));

					imageLoader.get(imageUrls.get(index), new ImageLoader.Callback() {

						public void onErrorResponse(VolleyError error) {

						}

						public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {

							// After stop, a late response neither changes the animation nor sets
							// an image.
							if (!running) return;

							switchAnimation();

							Bitmap bmp = imageContainer.getBitmap();
							// If the bitmap is null or recycled the animation has still advanced
							// but the current image stays.
							if (bmp != null && !bmp.isRecycled()) photoSwitcher.setImageDrawable(new BitmapDrawable(bmp));
						}
					});
				}
			});
		}
	}

	private void switchAnimation() {

		animationIndex++;
		// Values cycle 1, 2, 3, 4, 0; after stop resets it to 0 the first switch uses case 1, and
		// every fifth switch falls to the fade default.
		animationIndex = animationIndex % 5;
		switch (animationIndex) {
			case 1:
				photoSwitcher.setInAnimation(activity, R.anim.ktv_slide_top_in);
				photoSwitcher.setOutAnimation(activity, R.anim.ktv_slide_top_out);
				break;
			case 2:
				photoSwitcher.setInAnimation(activity, R.anim.ktv_slide_bottom_in);
				photoSwitcher.setOutAnimation(activity, R.anim.ktv_slide_top_out);
				break;
			case 3:
				photoSwitcher.setInAnimation(activity, R.anim.ktv_slide_left_in);
				photoSwitcher.setOutAnimation(activity, R.anim.ktv_slide_left_out);
				break;
			case 4:
				photoSwitcher.setInAnimation(activity, R.anim.ktv_slide_right_in);
				photoSwitcher.setOutAnimation(activity, R.anim.ktv_slide_right_out);
				break;
			default:
				photoSwitcher.setInAnimation(activity, R.anim.ktv_fade_in);
				photoSwitcher.setOutAnimation(activity, R.anim.ktv_fade_out);
				break;
		}
	}

}
