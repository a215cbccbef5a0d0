/*
 * Queues live-room gift animations and plays them one at a time on a worker thread, drawing them
 * on the main thread. enqueueGift and addGift append GiftTask items to giftQueue and notify
 * queueLock. The worker peeks each task; for type 3 it fetches and unpacks the zip and loads
 * frames. It then posts doPlayAnimation to mainHandler and waits on animLock until the finish
 * callback, the gift layout's play-next listener, a fallback reset or an error path wakes it.
 * attachView must run first to create mainHandler and the worker; stop2 ends the worker and drops
 * the views, and release clears the singleton.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.IFileDownloadCallback.Stub;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.liveroom.gif.FrameBuffer;
import com.zaltatro.fanxing.liveroom.widget.FxFrameAnimView;
import com.zaltatro.fanxing.liveroom.widget.GiftAnimalLayout;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StorageDirHelper {
    private static final String TAG = StorageDirHelper.class.getSimpleName();
    /**
     * Created on the first getInstance call and set back to null by release, so the next
     * getInstance builds a new helper around the context it is given.
     */
    private static StorageDirHelper instance = null;
    /**
     * Held weakly so the singleton does not keep the Context; loadFrames and downloadZip do
     * nothing once it has been collected.
     */
    private WeakReference<Context> contextRef;

    private GiftAnimalLayout giftLayout;
    /**
     * The worker waits on this while the queue is empty; enqueueGift, addGift, onDownloadResult
     * and stop2 notify it after changing the queue or running.
     */
    private Object queueLock = new Object();
    /**
     * The worker waits on this until the current gift ends; the finish callback, the play-next
     * listener, the delayed reset, the early returns in doPlayAnimation and stop2 notify it.
     */
    private Object animLock = new Object();
    private View rootView = null;
    /**
     * Pending reset posted for each type 3 gift; it is kept so that a newer type 3 gift or
     * onFinish can remove it before it runs.
     */
    private Runnable delayedResetRunnable = null;
    private Handler mainHandler = null;
    private ConcurrentLinkedQueue<GiftTask> giftQueue = new ConcurrentLinkedQueue();
    /**
     * Set by attachView and cleared by stop2; the worker loop and onDownloadResult read it.
     */
    private boolean running = false;
    /**
     * The worker compares this field with itself on each pass, so a thread that a later attachView
     * replaced leaves its loop.
     */
    private Thread playThread = null;
    /**
     * Receives the bitmaps decoded in loadFrames; clearFrames recycles it when the queue goes
     * idle, before each load and when the worker ends.
     */
    private FrameBuffer frameBuffer = new FrameBuffer("");
    /**
     * Both arrays hold twelve drawable ids; selectFrameIds picks the c set for mid weights and the
     * a set for high ones.
     */
    private int[] midLevelFrames;
    private int[] highLevelFrames;
    /**
     * Last job started by downloadZip; its id is copied into that download's listener so the
     * listener ignores other jobs.
     */
    KGDownloadJob downloadJob;

    /**
     * Only builds fixed data and the finish callback; the views, the handler and the worker come
     * later from attachView.
     */
    private StorageDirHelper(Context context) {
        this.midLevelFrames = new int[] {
                R.drawable.fx_liveroom_texiao_c_0,
                R.drawable.fx_liveroom_texiao_c_1,
                R.drawable.fx_liveroom_texiao_c_2,
                R.drawable.fx_liveroom_texiao_c_3,
                R.drawable.fx_liveroom_texiao_c_4,
                R.drawable.fx_liveroom_texiao_c_5,
                R.drawable.fx_liveroom_texiao_c_6,
                R.drawable.fx_liveroom_texiao_c_7,
                R.drawable.fx_liveroom_texiao_c_8,
                R.drawable.fx_liveroom_texiao_c_9,
                R.drawable.fx_liveroom_texiao_c_10,
                R.drawable.fx_liveroom_texiao_c_11
        };
        this.highLevelFrames = new int[] {
                R.drawable.fx_liveroom_texiao_a_0,
                R.drawable.fx_liveroom_texiao_a_1,
                R.drawable.fx_liveroom_texiao_a_2,
                R.drawable.fx_liveroom_texiao_a_3,
                R.drawable.fx_liveroom_texiao_a_4,
                R.drawable.fx_liveroom_texiao_a_5,
                R.drawable.fx_liveroom_texiao_a_6,
                R.drawable.fx_liveroom_texiao_a_7,
                R.drawable.fx_liveroom_texiao_a_8,
                R.drawable.fx_liveroom_texiao_a_9,
                R.drawable.fx_liveroom_texiao_a_10,
                R.drawable.fx_liveroom_texiao_a_11
        };

        // Runs on the main thread once a frame animation ends: it hides the views, then wakes the
        // worker waiting on animLock so the next gift can start. The fallback reset is dropped,
        // so it cannot hide the next gift.
        this.finishCallback = new FxFrameAnimView.FinishCallback() {
            public void onFinish() {
                if (StorageDirHelper.this.delayedResetRunnable != null) {
                    StorageDirHelper.this.mainHandler
                            .removeCallbacks(StorageDirHelper.this.delayedResetRunnable);
                }
                // Posted with zero delay instead of run inline, so the reset and the wakeup run
                // after the current main-thread message finishes.
                StorageDirHelper.this.mainHandler
                        .postDelayed(new Runnable() {
                            public void run() {
                                StorageDirHelper.this.resetViews();
                                // notifyAll must be called while holding the monitor of animLock,
                                // or Java throws IllegalMonitorStateException; the same holds for
                                // every notify block in this class.
                                synchronized (StorageDirHelper.this.animLock) {
                                    StorageDirHelper.this.animLock
                                            .notifyAll();
                                }
                            }
                        }, 0L);
            }
        };
        this.contextRef = new WeakReference(context);
    }

    /**
     * The context matters only on the first call; later calls return the existing helper, still
     * holding the first context, until release clears it.
     */
    public static StorageDirHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StorageDirHelper(context);
        }
        return instance;
    }

    /**
     * Must be called before gifts can play: it creates mainHandler, and postPlayAnimation does
     * nothing while that is null. The worker starts only if no thread is running, so calling this
     * again replaces the views but keeps the thread; a thread that stop2 is ending does not count.
     */
    public void attachView(View view) {
        this.rootView = view;
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (this.playThread == null || !this.running) {
            this.running = true;
            this.playThread = createPlayThread();
            this.playThread.start();
            Logger.debug("GiftAnimPlayer startThead");
        }
        // The cast assumes send_gift_success_layout is a GiftAnimalLayout; types 1 and 2 play
        // their images through it with playNext.
        this.giftLayout = ((GiftAnimalLayout) view
                .findViewById(R.id.send_gift_success_layout));

        // When the layout fires its play-next notice, the worker waiting on animLock after a type
        // 1 or 2 gift is released.
        this.giftLayout
                .setINotifyPlayNextListener(new GiftAnimalLayout.INotifyPlayNextListener() {
                    public void onNotifyPlayNextListener() {
                        synchronized (StorageDirHelper.this.animLock) {
                            StorageDirHelper.this.animLock.notifyAll();
                        }
                    }
                });
    }

    /**
     * The queue is cleared before the wakeups. The woken worker then sees running false, or an
     * empty queue, and exits instead of playing a stale task. interrupt() also breaks a wait whose
     * notify was missed. The views are let go, so the singleton does not keep the room alive.
     */
    public void stop2() {
        Logger.debug("GiftAnimPlayer stopThead");
        this.running = false;
        this.giftQueue.clear();

        synchronized (this.queueLock) {
            this.queueLock.notifyAll();
        }

        synchronized (this.animLock) {
            this.animLock.notifyAll();
        }

        if (this.playThread != null) {
            this.playThread.interrupt();
        }

        // Runs before rootView is cleared, because resetViews does nothing once rootView is null.
        resetViews();
        this.rootView = null;
        this.giftLayout = null;
    }

    // Worker that plays queued gifts one at a time, waiting for each animation to finish.
    private Thread createPlayThread() {
        return new Thread() {
            public void run() {
                // Both conditions are checked again on every pass: stop2 clears running, and a
                // replacement worker from attachView takes over playThread.
                while (StorageDirHelper.this.running && StorageDirHelper.this.playThread == this) {
                    StorageDirHelper.GiftTask task;
                    boolean enqueued = false;
                    if (StorageDirHelper.this.giftQueue.size() <= 0) {
                        // While idle, clearFrames recycles the frame buffer left from the last
                        // type 3 gift.
                        StorageDirHelper.this.clearFrames();

                        synchronized (StorageDirHelper.this.queueLock) {
                            try {
                                // This wait has no timeout. The queue is checked again under the
                                // lock, so a gift added after the size check is not missed.
                                if (StorageDirHelper.this.running
                                        && StorageDirHelper.this.giftQueue.isEmpty()) {
                                    // The interrupt from stop2 ends this wait with an exception
                                    // that is caught below; by then the queue is empty, so the
                                    // pass finds no task and the loop condition ends the thread.
                                    StorageDirHelper.this.queueLock.wait();
                                }
                            } catch (Exception e) {
                            }
                        }

                    }

                    // peek leaves the task at the head of the queue while it is prepared; it is
                    // removed below whether or not it played.
                    task = StorageDirHelper.this.giftQueue
                            .peek();
                    if (task != null) {
                        // prepareAnimation returns true on every path, so loadFrames always runs
                        // for type 3. If the download is still pending, resPath is missing,
                        // postPlayAnimation returns false and the task is dropped here until
                        // onDownloadResult adds it again.
                        if (task.type == 3) {
                            if (StorageDirHelper.this
                                    .prepareAnimation(task)) {
                                StorageDirHelper.this.loadFrames(task);
                                enqueued = StorageDirHelper.this
                                        .postPlayAnimation(task);
                            }
                        } else {
                            enqueued = StorageDirHelper.this
                                    .postPlayAnimation(task);
                        }
                        StorageDirHelper.this.giftQueue.remove(task);
                    }

                    // Nothing was posted when enqueued is false, so the loop moves on without
                    // waiting.
                    if (enqueued) {
                        try {
                            synchronized (StorageDirHelper.this.animLock) {
                                // The 60000 ms limit means a missed notify holds up the next gift
                                // for at most a minute.
                                StorageDirHelper.this.animLock.wait(60000L);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Clearing the field lets a later attachView start a new thread. A worker that a
                // later attachView replaced leaves the field and the frames alone.
                if (StorageDirHelper.this.playThread == this) {
                    StorageDirHelper.this.clearFrames();
                    StorageDirHelper.this.playThread = null;
                }
            }
        };
    }

    protected void clearFrames() {
        this.frameBuffer.recycle();
    }

    /**
     * Decodes the twelve frames for the task's weight into frameBuffer with inSampleSize 2, which
     * halves each side of every bitmap; weights below 2000 leave the buffer empty. Example: width
     * 5 and height 1000 give 5000 and the mid set; 20 and 1000 give 20000 and the high set.
     */
    protected void loadFrames(StorageDirHelper.GiftTask task) {
        if (this.contextRef.get() != null) {
            // Recycles the previous gift's frames before the new ones are added.
            clearFrames();
            int[] frameIds = selectFrameIds(task.width * task.height);
            if (frameIds != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                for (int frameId : frameIds) {
                    this.frameBuffer.addFrame(BitmapFactory.decodeResource(this.contextRef
                                    .get().getResources(), frameId, options)
                    );
                }
            }
        }
    }

    /**
     * 2000 to 9999 pick the mid set and 10000 and above the high set; anything lower, including a
     * negative product, returns null.
     */
    private int[] selectFrameIds(int weight) {
        if ((weight >= 2000) && (weight < 10000)) {
            return this.midLevelFrames;
        }
        if (weight >= 10000) {
            return this.highLevelFrames;
        }
        return null;
    }

    /**
     * If resPath is missing, this starts a download when no zip is present, then unzips any zip
     * found at zipPath into resPath and deletes the zip, so later passes use the unpacked folder
     * directly. When the download ends, ZipDownloadListener hands the task back through
     * onDownloadResult, and the next pass unzips the file if it was saved at zipPath. Always
     * returns true.
     */
    protected boolean prepareAnimation(StorageDirHelper.GiftTask task) {
        Logger.debug("prePlayAnimation:" + task.resPath);
        if (!FileUtils.exists(task.resPath)) {
            Logger.debug("unzipResource:" + task.zipPath);
            if (!FileUtils.exists(task.zipPath)) {
                downloadZip(task);
            }
            if (FileUtils.exists(task.zipPath)) {
                FileUtils.unzip(task.zipPath, task.resPath);
                FileUtils.deleteFile(new MediaFile(task.zipPath));
            }
        }
        return true;
    }

    /**
     * mkdirs also creates missing parent folders; an existing path is left alone.
     */
    public static void ensureDirectory(String dirPath) {
        File dirFile = new MediaFile(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Returns without any callback when the context is gone. An empty url or zip path, no network,
     * or any exception reports failure through onDownloadResult, which only wakes the worker. When
     * the job starts, it runs on its own and its result comes through ZipDownloadListener.
     */
    private void downloadZip(final StorageDirHelper.GiftTask task) {
        if (this.contextRef.get() != null) {
            Logger.debug("downloadZipfile:" + task.httpUrl);
            if ((TextUtils.isEmpty(task.httpUrl))
                    || (TextUtils.isEmpty(task.zipPath))) {
                onDownloadResult(task, false);
                return;
            }

            try {
                if (!DensityUtil.isNetworkAvailable(this.contextRef.get())) {
                    // Thrown only to reach the catch below, which reports failure and shows the
                    // message as a toast.
                    throw new NetworkErrorException("Network blocked.");
                }

                KGFile kgFile = new KGFile();
                kgFile.setUrl(task.httpUrl);

                URL url = new URL(task.httpUrl);
                String srcFileName = new MediaFile(url.getFile()).getName();
                // The download name is the URL's last path segment cut at its first dot, plus
                // .zip: for example, abc.v2.zip becomes abc.zip. A segment with no dot gives index
                // -1, substring throws, and the catch reports failure.
                int index = srcFileName.indexOf(".");

                kgFile.setFileName(srcFileName.substring(0, index));
                kgFile.setExtension(".zip");

                ZipDownloadListener downloadListener = new ZipDownloadListener();
                downloadListener.setTask(task);

                FileHolder fileHolder = new FileHolder(
                        FileHolderTypes.GIFT_ANIM.getHolderId(), FileHolderTypes.GIFT_ANIM.getHolderName());

                // The listener is registered for the gift holder before the job starts; it
                // unregisters itself when its own job finishes or fails.
                FileServiceUtil.registerListener(
                        FileHolderTypes.GIFT_ANIM.getHolderId(), downloadListener,
                        true);
                FileServiceUtil.registerHolder(1, fileHolder);

                ensureDirectory(FxStorage.GIFT_DIR);

                FileServiceUtil.setDownloadDir(
                        FileHolderTypes.GIFT_ANIM.getHolderId(), FxStorage.GIFT_DIR);

                this.downloadJob = FileServiceUtil.download(kgFile, fileHolder,
                        true);
                downloadListener.jobId = this.downloadJob.getJobId();

                // The top layout is hidden while the zip downloads.
                hideTopLayout(task);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                onDownloadResult(task, false);
                ToastUtils.showToast(this.contextRef.get(), e.getMessage());
            }
        }
    }

    /**
     * Returns true only when doPlayAnimation was posted, which tells the worker to wait on
     * animLock. A type 3 task needs its unpacked resPath, and a null mainHandler, meaning
     * attachView has not run, also gives false.
     */
    private boolean postPlayAnimation(final StorageDirHelper.GiftTask task) {
        boolean enqueued = false;
        if ((task.type != 3) || (FileUtils.exists(task.resPath))) {
            if (this.mainHandler != null) {
                this.mainHandler.post(new Runnable() {
                    public void run() {
                        StorageDirHelper.this.doPlayAnimation(task);
                    }
                });
                enqueued = true;
            } else {
                Logger.debug("mainHandler==null");
            }
        }

        return enqueued;
    }

    /**
     * Runs on the main thread. The early returns for a missing root view or missing views notify
     * animLock themselves, so the worker does not wait out its timeout.
     */
    protected void doPlayAnimation(final StorageDirHelper.GiftTask task) {
        Logger.debug("doPlayAnimation:" + task.resPath);

        if (this.rootView == null) {
            synchronized (this.animLock) {
                this.animLock.notifyAll();
            }
            return;
        }

        // Views are looked up on each call because rootView can change between calls through
        // attachView and stop2.
        ImageViewCompat bgView = (ImageViewCompat) this.rootView
                .findViewById(R.id.liveroom_gift_anim_bg);
        ImageViewCompat giftView = (ImageViewCompat) this.rootView
                .findViewById(R.id.liveroom_gift_anim);

        FxFrameAnimView bigFrameView = (FxFrameAnimView) this.rootView
                .findViewById(R.id.liveroom_biggift_frameanim);
        TextView amountText = (TextView) this.rootView
                .findViewById(R.id.liveroom_gift_amount);
        if ((bgView == null) || (giftView == null) || (amountText == null)
                || (this.giftLayout == null)) {
            synchronized (this.animLock) {
                this.animLock.notifyAll();
            }
            return;
        }
        amountText.setVisibility(View.VISIBLE);

        // The cast expects the background drawable to be an AnimationDrawable; a running one is
        // stopped before the new gift sets up its views.
        AnimationDrawable animDrawable = (AnimationDrawable) bgView
                .getDrawable();
        bgView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        bigFrameView.setVisibility(View.GONE);
        if ((animDrawable != null) && (animDrawable.isRunning())) {
            animDrawable.stop();
        }

        // Shown here for every gift; resetViews and hideTopLayout hide it again.
        this.rootView.findViewById(R.id.play_gift_top_layout)
                .setVisibility(View.VISIBLE);

        switch (task.type) {
            case 1:
            case 2:
                // This early return, the decode failure and the error below notify animLock, so the
                // worker does not wait the 60 s timeout.
                if (TextUtils.isEmpty(task.imageUrl)) {
                    synchronized (this.animLock) {
                        this.animLock.notifyAll();
                    }
                    return;
                }
                bgView.setVisibility(View.VISIBLE);
                giftView.setVisibility(View.VISIBLE);
                bigFrameView.setVisibility(View.GONE);

                this.giftLayout.setVisibility(View.VISIBLE);
                amountText.setVisibility(View.GONE);
                try {
                    // The cache file is named after the image URL's last path segment: an image at
                    // /gift/rose.png is saved as FxStorage.GIFT_DIR + rose.png.
                    URL url = new URL(task.imageUrl);
                    String srcFileName = new MediaFile(url.getFile()).getName();
                    final String savePath = FxStorage.GIFT_DIR
                            + srcFileName;

                    // Not cached locally yet: load it over the network and save a copy.
                    if (!FileUtils.isFileExist(savePath)) {
                        final ImageLoader.ImageContainer container = RequestQueueHolder
                                .getQueue().get(task.imageUrl,
                                        new ImageLoader.ImageListener() {
                                            public void onErrorResponse(VolleyError volleyError) {
                                                synchronized (StorageDirHelper.this.animLock) {
                                                    StorageDirHelper.this.animLock.notifyAll();
                                                }
                                            }

                                            public void onResponse(
                                                    final ImageLoader.ImageContainer response,
                                                    boolean isImmediate) {
                                                // Only responses with isImmediate false are handled
                                                // here; a bitmap available at call time is played by
                                                // the container check below, so one image is not
                                                // played twice.
                                                if ((!isImmediate)
                                                        && (response.getBitmap() != null)) {
                                                    // The format follows the cache name: a name ending
                                                    // in .png is saved as PNG, and anything else, such
                                                    // as rose.webp, as JPEG.
                                                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                                                    if (savePath
                                                            .endsWith(".png")) {
                                                        compressFormat = Bitmap.CompressFormat.PNG;
                                                    }
                                                    ImageUtil.saveBitmap(response.getBitmap(),
                                                            savePath, compressFormat);
                                                    // The third argument renders the count as text, for
                                                    // example X5 when width is 5.
                                                    final GiftAnimalLayout.GiftPlayItem item = new GiftAnimalLayout.GiftPlayItem(
                                                            task.level, task.label,
                                                            "X" + task.width,
                                                            response.getBitmap());
                                                    // giftLayout can be null here when stop2 ran before
                                                    // the network answered.
                                                    if (StorageDirHelper.this.giftLayout != null) {
                                                        StorageDirHelper.this.giftLayout
                                                                .playNext(item);
                                                    }
                                                }
                                            }
                                        });
                        // A bitmap already in the loader's memory cache is played at once. Like
                        // the branches above and below, this one passes task.level.
                        if (container.getBitmap() != null) {
                            GiftAnimalLayout.GiftPlayItem item = new GiftAnimalLayout.GiftPlayItem(
                                    task.level, task.label, "X" + task.width,
                                    container.getBitmap());
                            this.giftLayout.playNext(item);
                        }

                    } else {
                        // A cached file is decoded; if decoding gives null, animLock is notified
                        // and the method returns before the amount text is set.
                        Bitmap bitmap = BitmapUtils.decodeFile(savePath);
                        if (bitmap != null) {
                            GiftAnimalLayout.GiftPlayItem item = new GiftAnimalLayout.GiftPlayItem(
                                    task.level,
                                    task.label, "X"
                                    + task.width, bitmap);
                            this.giftLayout.playNext(item);
                        } else {
                            synchronized (this.animLock) {
                                this.animLock.notifyAll();
                            }
                            return;
                        }
                    }
                } catch (Exception e0) {
                    // Reached for example by a malformed image URL; the worker is released at
                    // once.
                    e0.printStackTrace();
                    synchronized (this.animLock) {
                        this.animLock.notifyAll();
                    }
                } catch (OutOfMemoryError e1) {
                    // This path does not notify animLock, so the worker moves on only at another
                    // notify or when its 60 s wait ends.
                    e1.printStackTrace();
                }
                break;

            case 3:
                bgView.setVisibility(View.GONE);
                giftView.setVisibility(View.GONE);
                this.giftLayout.setVisibility(View.GONE);
                bigFrameView.setVisibility(View.VISIBLE);
                // The finish callback passed in startFrameAnim resets the views and wakes the
                // worker when the frames end.
                startFrameAnim(task, bigFrameView);

                int delay = 3000;
                if (task.type == 3) {
                    // Example: if the view reports 3000 ms, the fallback reset fires at 6000 ms.
                    delay = 2 * bigFrameView.getTotalDuration();
                }
                if (this.delayedResetRunnable != null) {
                    this.mainHandler.removeCallbacks(this.delayedResetRunnable);
                }
                // The runnable is stored as it is posted, so onFinish or the next type 3 gift can
                // remove it.
                this.mainHandler.postDelayed(this.delayedResetRunnable = new Runnable() {
                    public void run() {
                        StorageDirHelper.this.resetViews();
                        synchronized (StorageDirHelper.this.animLock) {
                            StorageDirHelper.this.animLock.notifyAll();
                        }
                    }
                }, delay);
        }

        // Set on every path that reaches here; for types 1 and 2 the text stays hidden because of
        // the GONE set above.
        amountText.setText(task.amountText);
    }

    /**
     * Hides the top layout and the amount text and stops any AnimationDrawable on the three image
     * views. If rootView is null it does nothing; if any of the four views is missing, it returns
     * after the top layout is already hidden.
     */
    private void resetViews() {
        if (this.rootView != null) {
            this.rootView.findViewById(R.id.play_gift_top_layout)
                    .setVisibility(View.GONE);

            ImageViewCompat bgView = (ImageViewCompat) this.rootView
                    .findViewById(R.id.liveroom_gift_anim_bg);
            ImageViewCompat giftView = (ImageViewCompat) this.rootView
                    .findViewById(R.id.liveroom_gift_anim);

            ImageViewCompat bigGiftView = (ImageViewCompat) this.rootView
                    .findViewById(R.id.liveroom_biggift_anim);

            TextView amountText = (TextView) this.rootView
                    .findViewById(R.id.liveroom_gift_amount);

            if ((bgView == null) || (giftView == null)
                    || (amountText == null) || (bigGiftView == null)
            ) {
                return;
            }
            amountText.setVisibility(View.GONE);

            bgView.clearAnimation();
            giftView.clearAnimation();
            bigGiftView.clearAnimation();

            Drawable drawable = bgView.getDrawable();
            if ((drawable != null) && ((drawable instanceof AnimationDrawable))) {
                ((AnimationDrawable) drawable).stop();
            }

            drawable = giftView.getDrawable();
            if ((drawable != null) && ((drawable instanceof AnimationDrawable))) {
                ((AnimationDrawable) drawable).stop();
            }

            drawable = bigGiftView.getDrawable();
            if ((drawable != null) && ((drawable instanceof AnimationDrawable))) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    /**
     * The frame list comes from GiftFrameLoader for the task's unpacked folder, and finishCallback
     * is passed so that the end of playback resets the views and wakes the worker. A null task or
     * view starts nothing.
     */
    private void startFrameAnim(StorageDirHelper.GiftTask task,
                                FxFrameAnimView frameAnimView) {
        if ((task == null) || (frameAnimView == null)) {
            return;
        }
        frameAnimView.startPlay(
                GiftFrameLoader.loadFrameFiles(task.resPath),
                this.finishCallback);
    }

    FxFrameAnimView.FinishCallback finishCallback;

    /**
     * Queues an image gift whose weight is giftCount times giftId, stored in width and height.
     * Examples: 3 × 500 = 1500 is level 1, 5 × 1000 = 5000 is level 2, and 20 × 1000 = 20000 is
     * level 3; a weight below 200 is logged and dropped. Every queued task gets type 1 and no
     * resPath, so it plays through the image path.
     */
    public void enqueueGift(int giftCount, String amountText, int giftId,
                            String giftName, String giftUrl) {
        GiftTask task = new GiftTask();
        task.width = giftCount;
        task.amountText = amountText;
        task.height = giftId;
        task.label = giftName;
        task.imageUrl = giftUrl;

        int weight = task.width * task.height;
        if ((weight >= 200) && (weight < 2000)) {
            Logger.debug(TAG, "初级效果：" + weight);
            task.type = 1;
            task.level = 1;
            this.giftQueue.add(task);
        } else if ((weight >= 2000) && (weight < 10000)) {
            Logger.debug(TAG, "中级效果：" + weight);
            task.type = 1;
            task.level = 2;
            this.giftQueue.add(task);
        } else if (weight >= 10000) {
            Logger.debug(TAG, "高级效果：" + weight);
            task.type = 1;
            task.level = 3;
            this.giftQueue.add(task);
        } else {
            Logger.debug(TAG, "无效果：" + weight);
        }
        // Notified even when nothing was queued; the worker then checks again and goes back to
        // waiting.
        synchronized (this.queueLock) {
            this.queueLock.notifyAll();
        }
    }

    /**
     * Drops tasks with an empty httpUrl, and type 1 tasks with width under 50. Types 1 and 2 also
     * need width times height of at least 200, for example 60 × 4 = 240; type 3 is queued at any
     * weight, and other types are not queued. zipPath and resPath both sit in FxStorage.GIFT_DIR.
     */
    public void addGift(int type, String httpUrl, int width, String amountText,
                        int height, String label, String url) {
        if (TextUtils.isEmpty(httpUrl)) {
            return;
        }
        if ((type == 1) && (width < 50)) {
            return;
        }

        String srcFileName = StringUtils.getFileName(httpUrl);
        String dstFileName = StringUtils.getFileNameWithoutExtension(httpUrl);

        String zipPath = FxStorage.GIFT_DIR + srcFileName;
        String resPath = FxStorage.GIFT_DIR + dstFileName;

        StorageDirHelper.GiftTask task = new StorageDirHelper.GiftTask();
        task.type = type;
        task.resPath = resPath;
        task.zipPath = zipPath;
        task.httpUrl = httpUrl;
        task.width = width;
        task.amountText = amountText;
        task.height = height;
        task.label = label;
        task.imageUrl = url;
        if ((task.width * task.height >= 200) && ((type == 2) || (type == 1))) {
            this.giftQueue.add(task);
        } else if (type == 3) {
            this.giftQueue.add(task);
        }
        synchronized (this.queueLock) {
            this.queueLock.notifyAll();
        }
    }

    /**
     * Posts to the main thread and checks rootView again there, since stop2 may clear it before
     * the post runs.
     */
    public void hideTopLayout(final StorageDirHelper.GiftTask task) {
        if ((this.mainHandler == null) || (this.rootView == null)) {
            return;
        }
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (StorageDirHelper.this.rootView == null) {
                    return;
                }
                StorageDirHelper.this.rootView
                        .findViewById(R.id.play_gift_top_layout)
                        .setVisibility(View.GONE);
            }
        });
    }

    /**
     * On the main thread, a successful download is put back at the end of the queue only while the
     * worker is running; either way, queueLock is notified. Nothing is posted if attachView has
     * not run or if stop2 or release has cleared rootView.
     */
    public void onDownloadResult(final StorageDirHelper.GiftTask task,
                                 final boolean success) {
        if ((this.mainHandler == null) || (this.rootView == null)) {
            return;
        }
        this.mainHandler.post(new Runnable() {
            public void run() {
                if ((success) && (StorageDirHelper.this.running)) {
                    StorageDirHelper.this.giftQueue.add(task);
                }

                synchronized (StorageDirHelper.this.queueLock) {
                    StorageDirHelper.this.queueLock.notifyAll();
                }
            }
        });
    }

    /**
     * Lets the singleton go and drops the views and the queue, but leaves running and the worker
     * thread as they are; stop2 is what ends the worker.
     */
    public void release() {
        instance = null;
        this.rootView = null;
        this.giftLayout = null;
        this.giftQueue.clear();
    }

    /**
     * One queued gift. Types 1 and 2 show an image from imageUrl, and type 3 plays frames unpacked
     * from the zip at httpUrl; level is set only by enqueueGift, and width times height is the
     * weight the thresholds use.
     */
    class GiftTask {
        int type;
        int level;
        String resPath;
        String zipPath;
        String httpUrl;
        String label;
        int width;
        int height;
        String amountText;
        String imageUrl;

        GiftTask() {
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("giftType:").append(this.type).append(",");
            builder.append("resPath:").append(this.resPath).append(",");
            builder.append("zipPath:").append(this.zipPath).append(",");
            builder.append("httpUrl:").append(this.httpUrl);
            builder.append("imageUrl:").append(this.imageUrl);
            return builder.toString();
        }
    }

    /**
     * Download callback for one GiftTask; downloadZip fills in jobId once the job exists.
     */
    class ZipDownloadListener extends Stub {
        StorageDirHelper.GiftTask task;
        long jobId;

        ZipDownloadListener() {
        }

        public void setTask(StorageDirHelper.GiftTask task) {
            this.task = task;
        }

        public void onProgressChanged(long l, KGDownloadingInfo info)
                throws RemoteException {
        }

        /**
         * Only the final states of this task's own job are forwarded, and the listener is then
         * removed; other jobs of the holder and other states are ignored.
         */
        public void onStateChanged(long l, KGDownloadingInfo info, int arg3)
                throws RemoteException {
            if (l != this.jobId) {
                return;
            }
            if ((info != null) && (info.getState() == DownloadState.FINISHED)) {
                FileServiceUtil.registerListener(FileHolderTypes.GIFT_ANIM.getHolderId(), this, false);
                StorageDirHelper.this.onDownloadResult(this.task, true);
            } else if ((info != null)
                    && (info.getState() == DownloadState.FAILED)) {
                FileServiceUtil.registerListener(FileHolderTypes.GIFT_ANIM.getHolderId(), this, false);
                StorageDirHelper.this.onDownloadResult(this.task, false);
            }
        }
    }
}
