/*
 * Runs a background slideshow on an ImageSwitcher from a player's album. start asks
 * GetPlayerAlbums for the album, and each photo URL is fetched through the ImageLoader and added
 * to photoUrls once it loads. A Timer then steps currentIndex through that list every 5 seconds
 * after a 1 second delay, and showPhoto loads the chosen image on the UI thread and swaps it in
 * with the next of five in/out animation pairs. stop bumps the generation counter so that late
 * album and image callbacks from an earlier start are dropped, and runnable gates the loading,
 * ticking and display steps.
 */
package com.zaltatro.ktv.android.playopus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ViewSwitcher;

import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvImageView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.GetPlayerAlbums;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 后台图片切换器，包含请求图片，切换动画
 */
public class PhotoSwitchHelper {
	private Activity activity;
	private ImageLoader imageLoader;
	private View switchLayout;
	private ImageSwitcher photoSwitcher;

	/**
	 * Holds only URLs whose image has already loaded, in load order and without duplicates; image
	 * callbacks add to it, the timer and UI threads read it, and stop empties it.
	 */
	private List<String> photoUrls = new Vector<String>(10);
	/**
	 * Starts at -1 so the first timer tick moves it to 0.
	 */
	private int currentIndex = -1;
	private boolean runnable = false;
	/**
	 * Index last handed to the UI thread; showPhoto skips a repeat of it, so a one-photo list is
	 * not reloaded on every tick.
	 */
	private int displayedIndex = -1;
	int animIndex = 0;
	private Timer slideTimer;
	private int generation = 0;

	public PhotoSwitchHelper(Activity act, ImageLoader mImageLoader,
			View photo_switch_layout, ImageSwitcher photo_switcher) {
		this.activity = act;
		this.imageLoader = mImageLoader;
		this.switchLayout = photo_switch_layout;
		this.photoSwitcher = photo_switcher;

		setupFactory();
	}

	private void setupFactory() {
		photoSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				KtvImageView i = new KtvImageView(activity);
				i.setBackgroundColor(0);
				i.setLayoutParams(new ImageSwitcher.LayoutParams(
						ImageSwitcher.LayoutParams.MATCH_PARENT,
						ImageSwitcher.LayoutParams.MATCH_PARENT));
				return i;
			}
		});
	}

	/**
	 * start load photo
	 * 
	 * @param playerId
	 */
	public void start(final int playerId) {
		// A start while already running, or with an id of 0 or less, is ignored; stop must run
		// first before a different player can be started.
		if (runnable || playerId <= 0) {
			return;
		}
		// stop here cancels any old timer, resets the indices, clears the URLs and bumps
		// generation before the new album is requested.
		stop();
		runnable = true;
		loadPhotos(playerId);
	}

	public void stop() {
		runnable = false;
		generation++;
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		currentIndex = -1;
		displayedIndex = -1;
		animIndex = 0;
		// Callbacks for requests made before this stop are ignored, because each one compares the
		// generation it was requested in with the current one.
		photoUrls.clear();
		photoSwitcher.setImageDrawable(null);
	}

	/**
	 * 加载用户相册图片
	 */
	private void loadPhotos(int playerId) {
		GetPlayerAlbums request = new GetPlayerAlbums(activity);
		final int gen = generation;
		request.requestPlayerAlbums(playerId, 0, 10,
				new GetPlayerAlbums.GetPlayerAlbumsCallback() {
					@Override
					public void onSuccess(SGetPlayerAlbum object) {
						if (object != null && gen == generation) {
							LogUtil.debug("PlayOpusFragment->getPhotosInfo->success:"
									+ object.getTotal());
							List<AlbumInfo> albumLst = object.getAlbumInfo();
							// With an empty album no timer is started, yet runnable stays true, so
							// further start calls are ignored until stop runs.
							if (albumLst == null || albumLst.size() == 0) {
								return;
							}
							for (AlbumInfo albumInfo : albumLst) {
								String url = albumInfo.getUrl();
								loadPhoto(url);
							}
							// The timer starts as soon as every photo request is issued, not when
							// they load; ticks before the first load find photoUrls empty and only
							// advance currentIndex, e.g. after three such ticks it is 2, and with
							// one loaded photo 2 >= 1 wraps it to 0.
							startSlideshow();
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg,
							ErrorType errorType) {
						LogUtil.debug("PlayOpusFragment->getPhotosInfo->fail:"
								+ errorMsg);

					}
				});
	}

	private void loadPhoto(String url) {
		if (!runnable || TextUtils.isEmpty(url)) {
			return;
		}
		final int gen = generation;
		imageLoader.get(ImageUrlUtils.getImageUrl(url), new ImageLoader.ImageListener() {
			public void onSuccess(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
				if (gen != generation) {
					return;
				}
				// Stores the container's request URL, i.e. the one built by ImageUrlUtils, so
				// showPhoto later asks the loader for that same URL.
				if (!photoUrls.contains(imageContainer.getRequestUrl())) {
					photoUrls.add(imageContainer.getRequestUrl());
				}

			}

			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void startSlideshow() {
		if (!runnable) {
			return;
		}
		// A new Timer is created per start; stop cancels it, so ticks never outlive the run that
		// scheduled them.
		slideTimer = new Timer();
		slideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (runnable) {
					// Example with three loaded photos: currentIndex goes 0, 1, 2, then 3 wraps to
					// 0.
					currentIndex++;
					if (photoUrls.size() > 0) {
						if (currentIndex >= photoUrls.size()) {
							currentIndex = 0;
						}
						showPhoto(currentIndex);
					}
				}
			}
		}, 1000, 5000);
	}

	private synchronized void showPhoto(final int index) {
		// An index equal to the one last shown returns at once, e.g. a single photo where
		// currentIndex wraps to 0 on every tick.
		if (displayedIndex == index) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				displayedIndex = index;
				// Checked again on the UI thread because stop may have cleared the list after the
				// timer posted this runnable.
				if (photoUrls == null || photoUrls.size() <= 0
						|| index >= photoUrls.size()) {
					return;
				}
				imageLoader.get(photoUrls.get(index),
						new ImageLoader.ImageListener() {
							public void onSuccess(ImageLoader.ImageContainer imageContainer,
									boolean isImmediate) {
								// Images arriving after stop are dropped here, so no animation or
								// drawable change happens once runnable is false.
								if (runnable) {
									nextAnimation();
									Bitmap bmp = imageContainer.getBitmap();
									if (bmp != null && !bmp.isRecycled()) {
										photoSwitcher
												.setImageDrawable(new BitmapDrawable(
														bmp));
									}
								}

							}

							public void onErrorResponse(VolleyError error) {
							}
						});
			}
		});

	}

	private void nextAnimation() {
		// Cycles through five values: after stop animIndex is 0, so the first photo uses case 1
		// (slide from top), then 2, 3, 4, then 5 % 5 = 0 falls to the fade default and the cycle
		// repeats.
		animIndex++;
		animIndex %= 5;
		switch (animIndex) {
		case 1:
			photoSwitcher.setInAnimation(activity,
					R.anim.ktv_slide_top_in);
			photoSwitcher.setOutAnimation(activity,
					R.anim.ktv_slide_top_out);
			break;

		case 2:
			photoSwitcher.setInAnimation(activity,
					R.anim.ktv_slide_bottom_in);
			photoSwitcher.setOutAnimation(activity,
					R.anim.ktv_slide_top_out);
			break;

		case 3:
			photoSwitcher.setInAnimation(activity,
					R.anim.ktv_slide_left_in);
			photoSwitcher.setOutAnimation(activity,
					R.anim.ktv_slide_left_out);
			break;

		case 4:
			photoSwitcher.setInAnimation(activity,
					R.anim.ktv_slide_right_in);
			photoSwitcher.setOutAnimation(activity,
					R.anim.ktv_slide_right_out);
			break;
		default:
			photoSwitcher.setInAnimation(activity,
					R.anim.ktv_fade_in);
			photoSwitcher.setOutAnimation(activity,
					R.anim.ktv_fade_out);
			break;
		}
	}

}
