/*
 * Shows a GIF by swapping bitmaps from a FrameBuffer on a timer, using the view itself as the
 * Runnable it posts. load asks ImageCache whether the file is on disk. If it is, decode fetches or
 * decodes the frames; if not, a download starts and its callback later posts decode. In async
 * mode, decoding runs on a new thread. Handler message 0 shows a loading dialog, and message 1
 * dismisses it and starts playback. start posts the first run, and each run shows one frame and
 * posts the next until stop is called.
 */
package com.zaltatro.fanxing.liveroom.gif;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.util.ImageDownloadUtil;

public class GifImageView extends KGImageView implements Runnable {

    private String path = null;
    private boolean async;
    /**
     * Starts true so the first start() schedules a run. start() only posts while stopped, which
     * keeps one frame chain per view.
     */
    private boolean stopped = true;
    /**
     * Not reset by stop or start, so playback resumes at the next frame after a restart.
     */
    private int frameIndex = 0;
    /**
     * One fixed interval for all frames; the per-frame delays that the decoder records are not
     * read here.
     */
    private long delayMillis = 200;
    private FrameBuffer frames;
    private Dialog loadingDialog;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showFirstFrame() {
        if (frames != null) {
            Bitmap bitmap = frames.getFrame(0);
            if (bitmap != null)
                setImageBitmap(bitmap);
        }
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setFrames(FrameBuffer frames) {
        this.frames = frames;
    }

    public FrameBuffer getFrames() {
        return frames;
    }

    public String getmPath() {
        return path;
    }

    /**
     * withDialog selects async mode: decoding happens on a background thread with a loading dialog
     * shown.
     */
    public void load(String path, boolean withDialog) {
        this.path = path;
        this.async = withDialog;

        if (!TextUtils.isEmpty(path)) {
            if (ImageCache.getInstance().isCached(path)) {
                decode();
            } else {
                download();
            }
        } else {
            // An empty path only stops playback; the frames already loaded stay set.
            stop();
        }
    }

    /**
     * Posts decode to the handler, so it runs on the handler's thread rather than on the thread
     * that delivers the callback.
     */
    private ImageDownloadUtil.DownloadCallback decodeCallback = new ImageDownloadUtil.DownloadCallback() {
        @Override
        public void onComplete() {
            LogUtil.debug("arvin", "onSuccess");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    decode();
                }
            });
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A dialog is only created when none is showing, so repeated loads do not stack
                // dialogs.
                case 0:
                    if (loadingDialog == null || !loadingDialog.isShowing())
                        loadingDialog = DialogUtils.showMessageDialogById(getContext(),
                                R.string.p2refresh_doing_end_refresh);
                    break;
                // Sent when the background decode finishes. frames is null when load returned
                // null, for example because a download was started instead, so only the dialog is
                // dismissed.
                case 1:
                    LogUtil.debug("mmmm", "finish decode img");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (frames != null) {
                        showFirstFrame();
                        start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void decode() {
        if (async) {
            handler.sendEmptyMessage(0);
            new Thread() {
                @Override
                public void run() {
                    LogUtil.debug("mmmm", "decode img:" + path);
                    long start = System.currentTimeMillis();

                    // Assigned on the worker thread; the handler reads it only after message 1,
                    // which is sent after this assignment.
                    frames = ImageCache.getInstance().load(path, decodeCallback);
                    handler.sendEmptyMessage(1);
                    LogUtil.debug("mmmm", "used:" + (System.currentTimeMillis() - start));
                }
            }.start();
        } else {
            // Synchronous mode decodes on the calling thread and shows the first frame right away.
            frames = ImageCache.getInstance().load(path, decodeCallback);
            if (frames != null) {
                showFirstFrame();
                start();
            }
        }
    }

    private void download() {
        if (async)
            handler.sendEmptyMessage(0);
        LogUtil.debug("mmmm", "start download");
        // The file is not on disk, so load starts the download and returns null, which is ignored;
        // decodeCallback runs decode once the file arrives.
        ImageCache.getInstance().load(path, decodeCallback);
    }

    public void start() {
        if (stopped) {
            stopped = false;
            // A zero delay shows the current frame on the next pass of the message queue.
            scheduleNext(0);
        }
    }

    public void stop() {
        // Also drops a run already posted, so a start before it ran cannot leave two frame
        // chains.
        stopped = true;
        removeCallbacks(this);
    }

    private void scheduleNext(long delayMillis) {
        postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        if (!stopped) {
            //没有可播放的帧时不再走动画
            if (frames == null || frames.frameCount == 0)
                return;

            Bitmap bitmap = frames.getFrame(frameIndex);
            frameIndex++;
            // Wraps around without end: with 3 frames, index 2 becomes 3 % 3 = 0.
            frameIndex = frameIndex % frames.frameCount;

            setImageBitmap(bitmap);
            scheduleNext(delayMillis);
        }
    }
}
