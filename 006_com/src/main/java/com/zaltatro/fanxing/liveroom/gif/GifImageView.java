/*
 * Shows an animated gif in an image view. loadGif decodes through GifCache when the file is on
 * disk; otherwise it starts a download whose listener posts decodeFrames back through handler.
 * With showDialog, decoding runs on a worker thread between handler message 0, which shows a
 * progress dialog, and message 1, which dismisses it, shows the first frame and starts the
 * animation; without it, decoding runs on the calling thread. The animation is the view posting
 * itself as a Runnable again every delayMillis while not paused.
 */
package com.zaltatro.fanxing.liveroom.gif;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.util.FileDownloader;

public class GifImageView extends KGImageView implements Runnable {

	private String path = null;
	/**
	 * Starts true so that the first startAnimation schedules a frame; while the animation runs,
	 * startAnimation does nothing.
	 */
	private boolean paused = true;
	/**
	 * Not reset when a new gif loads; run wraps it using the current frameCount.
	 */
	private int frameIndex = 0;
	private long delayMillis = 200;
	private GifFrames frames;
	private boolean showDialog;
	private Dialog dialog;

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void showFirstFrame() {
		if (frames != null) {
			Bitmap firBitmap = frames.getFrame(0);
			if (firBitmap != null) {
				this.setImageBitmap(firBitmap);
			}
		}
	}

	/** Sets the delay between frames of the gif, in milliseconds. */
	public void setDelayMillis(long time) {
		delayMillis = time;
	}

	public void setFrames(GifFrames frames) {
		this.frames = frames;
	}

	public GifFrames getFrames() {
		return frames;
	}

	public String getmPath() {
		return path;
	}

	/**
	 * An empty path stops the animation but leaves the current frames in place.
	 */
	public void loadGif(String path, boolean showDialog) {
		this.path = path;
		this.showDialog = showDialog;
		if (!TextUtils.isEmpty(path)) {
			if (GifCache.getInstance().isCached(path)) {
				decodeFrames();
			} else {
				downloadGif();
			}
		} else {
			stopAnimation();
		}
	}

	private void decodeFrames() {
		if (showDialog) {
			handler.sendEmptyMessage(0);
			// frames is written by this worker thread and read on the handler's thread after
			// message 1.
			new Thread() {
				public void run() {
					LogUtil.debug("mmmm", "decode img:" + path);
					long start = System.currentTimeMillis();
					frames = GifCache.getInstance().loadEmotion(path,
							decodeListener);
					handler.sendEmptyMessage(1);
					LogUtil.debug("mmmm",
							"used:" + (System.currentTimeMillis() - start));
				};
			}.start();
		} else {
			// Decoding happens on the calling thread here, and the animation starts only if
			// loadEmotion returned frames.
			frames = GifCache.getInstance().loadEmotion(path, decodeListener);
			if (frames != null) {
				showFirstFrame();
				this.startAnimation();
			}
		}
	}

	private void downloadGif() {
		if (showDialog) {
			handler.sendEmptyMessage(0);
		}
		LogUtil.debug("mmmm", "start download");
		// The file is not on disk on this path, so loadEmotion starts the download and returns
		// null; decoding resumes from decodeListener.
		GifCache.getInstance().loadEmotion(path, decodeListener);
	}

	/** Starts the animation for the gif. */
	public void startAnimation() {
		if (paused) {
			paused = false;
			scheduleFrame(0);
		}
	}

	/** Stops the gif from animation. */
	public void stopAnimation() {
		// Also drops a run already posted, so a startAnimation before it ran cannot leave two
		// frame loops.
		paused = true;
		removeCallbacks(this);
	}

	private void scheduleFrame(long delay) {
		postDelayed((Runnable) this, delay);
	}

	@Override
	public void run() {
		// Ends the frame loop without rescheduling when paused, when no frames are set, or when
		// frames hold none.
		if (paused || frames == null || frames.frameCount == 0) {
			return;
		}
		Bitmap bitmap = frames.getFrame(frameIndex);
		frameIndex++;
		// Advances modulo frameCount, so 3 frames show 0, 1, 2, 0 and so on.
		frameIndex = frameIndex % frames.frameCount;

		setImageBitmap(bitmap);
		scheduleFrame(delayMillis);
	}

	private FileDownloader.DownloadListener2 decodeListener = new FileDownloader.DownloadListener2() {

		@Override
		public void onDownloaded() {
			LogUtil.debug("morgan", "onSuccess");
			handler.post(new Runnable() {
				@Override
				public void run() {
					decodeFrames();
				}
			});
		}

	};

	/**
	 * Created with the view, so its messages run on the thread that constructed the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Shows no second dialog while one is already showing.
				if (dialog == null || !dialog.isShowing()) {
					dialog = DialogUtils.show(getContext(),
							R.string.p2refresh_doing_end_refresh);
				}
				break;
			case 1:
				LogUtil.debug("mmmm", "finish decode img");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				if (frames != null) {
					showFirstFrame();
					startAnimation();
				}
				break;

			default:
				break;
			}
		};
	};
}
