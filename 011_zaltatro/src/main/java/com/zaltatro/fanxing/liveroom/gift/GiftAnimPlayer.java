/*
 * Queues gift-send events and plays each qualifying one as an animation, one at a time, on a
 * single background thread. enqueueGift builds a GiftItem whose zip and resource paths come from
 * the gift URL, adds it to a shared queue and wakes the thread through animLock. The thread reads
 * the head item and, if num times price is at least 200, makes sure its unzipped frames exist,
 * starting an asynchronous download when neither the frames nor the zip are on disk. It then
 * decodes overlay frames chosen by that value and posts playback to the main thread. While an
 * animation is scheduled, the thread waits on playLock until the animation ends, an early exit
 * notifies it, or a minute passes. start must be called with the layout before anything plays;
 * stop clears the queue, wakes both waits and ends the thread.
 */
package com.zaltatro.fanxing.liveroom.gift;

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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.IFileDownloadCallback.Stub;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.GiftShowAnimation;
import com.zaltatro.fanxing.liveroom.entity.AnimFrame;
import com.zaltatro.fanxing.liveroom.gif.GifFrameBuffer;
import com.zaltatro.fanxing.liveroom.gif.GifImageView;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.AnimationUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.StoragePaths;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GiftAnimPlayer
{
    private static final String TAG = GiftAnimPlayer.class.getSimpleName();
    /**
     * Lazily created by getInstance; the Context from that first call is the one every later
     * caller uses.
     */
    private static GiftAnimPlayer instance = null;
    private Context context;
    /**
     * Parks the play thread while the queue is empty; enqueueGift, onDownloadResult and stop
     * notify it.
     */
    private Object animLock = new Object();
    /**
     * Parks the play thread while an animation is on screen; the animation's end, each early
     * return of playback, and stop notify it.
     */
    private Object playLock = new Object();
    private View animLayout = null;
    private Handler mainHandler = null;
    private ConcurrentLinkedQueue<GiftItem> itemQueue = new ConcurrentLinkedQueue<GiftItem>();
    private boolean running = false;
    /**
     * Volatile so a running thread sees stop() or a restart replace it, which ends its loop at the
     * next check.
     */
    private volatile Thread playThread = null;
    /**
     * Overlay frames decoded by prepareFrames on the play thread and handed to the GifImageView
     * during playback; emptied when the queue runs dry and before each new item is prepared.
     */
    private GifFrameBuffer frameBuffer = new GifFrameBuffer("");

    /**
     * Twelve overlay frames for items whose num times price is 2000 to 9999.
     */
    private int[] smallGiftFrames = new int[] { R.drawable.fx_liveroom_texiao_c_0, R.drawable.fx_liveroom_texiao_c_1, R.drawable.fx_liveroom_texiao_c_2, R.drawable.fx_liveroom_texiao_c_3, R.drawable.fx_liveroom_texiao_c_4, R.drawable.fx_liveroom_texiao_c_5, R.drawable.fx_liveroom_texiao_c_6, R.drawable.fx_liveroom_texiao_c_7, R.drawable.fx_liveroom_texiao_c_8, R.drawable.fx_liveroom_texiao_c_9, R.drawable.fx_liveroom_texiao_c_10, R.drawable.fx_liveroom_texiao_c_11 };

    /**
     * Twelve overlay frames for items worth 10000 or more.
     */
    private int[] largeGiftFrames = new int[] { R.drawable.fx_liveroom_texiao_a_0, R.drawable.fx_liveroom_texiao_a_1, R.drawable.fx_liveroom_texiao_a_2, R.drawable.fx_liveroom_texiao_a_3, R.drawable.fx_liveroom_texiao_a_4, R.drawable.fx_liveroom_texiao_a_5, R.drawable.fx_liveroom_texiao_a_6, R.drawable.fx_liveroom_texiao_a_7, R.drawable.fx_liveroom_texiao_a_8, R.drawable.fx_liveroom_texiao_a_9, R.drawable.fx_liveroom_texiao_a_10, R.drawable.fx_liveroom_texiao_a_11 };

    /**
     * One queued gift event: resPath is the directory of unzipped PNG frames, zipPath the archive
     * it is unpacked from, and httpUrl where that archive is downloaded from.
     */
    class GiftItem
    {
        int giftType;
        String resPath;
        String zipPath;
        String httpUrl;
        String senderName;
        int num;
        int price;
        String sendGiftMsg;

        /**
         * Logging form only; it leaves out sender, count, price and message.
         */
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("giftType:").append(giftType).append(",");
            sb.append("resPath:").append(resPath).append(",");
            sb.append("zipPath:").append(zipPath).append(",");
            sb.append("httpUrl:").append(httpUrl);
            return sb.toString();
        }
    }

    private GiftAnimPlayer(Context context)
    {
        this.context = context;
    }

    /**
     * Returns the single player, creating it on the first call with that call's Context; later
     * Context arguments are ignored.
     */
    public static GiftAnimPlayer getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new GiftAnimPlayer(context);
        }
        return instance;
    }

    /**
     * Records the layout that playback writes into and a main-looper Handler, then starts the play
     * thread unless one is already running; a second call while running only swaps the layout and
     * handler.
     */
    public void start(View animLayout)
    {
        this.animLayout = animLayout;
        mainHandler = new Handler(Looper.getMainLooper());

        if (playThread == null)
        {
            running = true;
            playThread = createPlayThread();
            playThread.start();
            FxLog.info("GiftAnimPlayer startThead");
        }
    }

    public void stop()
    {
        FxLog.info("GiftAnimPlayer stopThead");
        // Clearing the flag and the queue before notifying means a woken thread finds nothing to
        // play and leaves its loop.
        running = false;
        itemQueue.clear();
        // 唤醒线程
        synchronized (animLock)
        {
            animLock.notifyAll();
        }
        synchronized (playLock)
        {
            playLock.notifyAll();
        }
        // Nulling the field lets the next start() create a fresh thread, while the old one sees it
        // is no longer current and exits.
        if (playThread != null)
        {
            playThread.interrupt();
            playThread = null;
        }
        // Resets the animation views so nothing from the stopped item stays visible.
        clearAnimations();
    }

    private Thread createPlayThread()
    {
        return new Thread()
        {
            public void run()
            {

                // Exits when stop() clears running or a newer thread has replaced this one.
                while (running && playThread == this)
                {
                    int size = itemQueue.size();
                    if (size <= 0)
                    {
                        // Frees the previous item's overlay bitmaps before idling.
                        clearFrames();
                        synchronized (animLock)
                        {
                            try
                            {
                                // Re-checked under the lock that enqueueGift notifies under, so an
                                // item added after the size check is not slept through; an
                                // interrupt from stop() only ends the wait.
                                if (itemQueue.isEmpty())
                                {
                                    animLock.wait();
                                }
                            } catch (Exception e)
                            {
                            }
                        }
                    }

                    // Peeked rather than polled: the item stays queued while it is prepared and is
                    // removed after this pass whether or not it played.
                    GiftItem item = itemQueue.peek();
                    boolean flag = false;
                    if (item != null)
                    {
                        boolean isOK = true;
                        // Items worth under 200 in total are dropped unplayed; for example num 5
                        // at price 30 gives 150.
                        if (item.num * item.price >= 200)
                        {
                            // prepareResources returns true in every case, so preparation always
                            // continues; playOnMainThread decides whether the frame directory
                            // really exists.
                            isOK = prepareResources(item);
                            if (isOK)
                            {
                                prepareFrames(item);
                                // While a download is still running, resPath is missing, flag
                                // stays false and the item is removed; onDownloadResult re-queues
                                // it once the job finishes.
                                flag = playOnMainThread(item);
                            }
                        }
                        itemQueue.remove(item);
                    }
                    if (flag)
                    {
                        // wait until the animation has finished, at most one minute
                        try
                        {
                            synchronized (playLock)
                            {
                                playLock.wait(60 * 1000);
                            }
                        } catch (Exception e)
                        {
                        }
                    }
                }
                clearFrames();
                // Cleared here only if stop() has not already released the slot for a newer
                // thread.
                if (playThread == this)
                {
                    playThread = null;
                }
            }
        };
    }

    protected void clearFrames()
    {
        frameBuffer.clear();
    }

    /**
     * Decodes the overlay tier picked by the item's total value into frameBuffer; items under 2000
     * leave the buffer empty.
     */
    protected void prepareFrames(GiftItem item)
    {
        clearFrames();
        int[] ids = selectFrames(item.num * item.price);
        if (ids != null)
        {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Decodes each frame at half width and half height, a quarter of the pixels.
            option.inSampleSize = 2;

            for (int id : ids)
            {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id, option);
                frameBuffer.addFrame(bmp);
            }
        }
    }

    /**
     * Picks overlay frames by total value: num 10 at price 300 gives 3000 and smallGiftFrames,
     * 10000 or more gives largeGiftFrames, and anything below 2000 gives null.
     */
    private int[] selectFrames(int amount)
    {
        if (amount >= 2000 && amount < 10000)
        {
            return smallGiftFrames;
        } else if (amount >= 10000)
        {
            return largeGiftFrames;
        }
        return null;
    }

    /**
     * Makes sure the unzipped frame directory exists: when it does not, the zip is downloaded if
     * missing, then unzipped and deleted if present.
     */
    protected boolean prepareResources(GiftItem item)
    {
        FxLog.info("prePlayAnimation:" + item.resPath);

        if (!FileUtils.exists(item.resPath))
        {
            FxLog.info("unzipResource:" + item.zipPath);
            if (!FileUtils.exists(item.zipPath))
            {
                // downloadZip only starts the job and returns, so the zip may not exist yet at the
                // check below; a finished job re-queues the item through onDownloadResult.
                downloadZip(item);
            }
            if (FileUtils.exists(item.zipPath))
            {
                FileUtils.unzip(item.zipPath, item.resPath);
                File zipFile = new File(item.zipPath);
                // The archive is removed once unpacked, so later items with the same URL find
                // resPath and skip both the download and the unzip.
                zipFile.delete();
            }
        }
        return true;
    }

    /**
     * Creates the directory and any missing parents; does nothing when it already exists.
     */
    public static void ensureDirectory(String dirPath)
    {
        File dir = new File(dirPath);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
    }

    /**
     * Starts a download of item.httpUrl into StoragePaths.giftBagDir and returns without waiting;
     * the result arrives through GiftDownloadCallback.
     */
    private void downloadZip(GiftItem item)
    {
        FxLog.info("downloadZipfile:" + item.httpUrl);

        if (!TextUtils.isEmpty(item.httpUrl) && !TextUtils.isEmpty(item.zipPath))
        {
            try
            {
                if (!AndroidUtil.isNetworkAvailable(context))
                {
                    // Thrown to reach the catch below, which reports failure and shows the message
                    // as a toast.
                    throw new NetworkErrorException("Network blocked.");
                }
                KGFile kfile = new KGFile();
                kfile.setUrl(item.httpUrl);

                URL url = new URL(item.httpUrl);
                // getFile() returns the URL's path and query; the last path segment becomes the
                // file name.
                File file = new File(url.getFile());

                String fileName = file.getName();

                // Keeps the name up to its first dot, so a path ending /gifts/rose.v2.zip gives
                // rose; a name with no dot makes substring throw, which the catch handles as a
                // failed download.
                kfile.setFileName(fileName.substring(0, fileName.indexOf(".")));
                kfile.setExtension(".zip");

                GiftDownloadCallback cb = new GiftDownloadCallback();
                cb.setItem(item);
                FileHolder holder = new FileHolder(FileHolderTypes.GIFT_ANIM.getKey(), FileHolderTypes.GIFT_ANIM.getName());
                // Registered for each download under the same holder key, with the callback tied
                // to this one item and its job; it unregisters itself when that job ends.
                FileServiceUtil.registerCallback(FileHolderTypes.GIFT_ANIM.getKey(), cb, true);
                FileServiceUtil.registerHolder(1, holder);

                ensureDirectory(StoragePaths.giftBagDir);
                FileServiceUtil.setDownloadDir(FileHolderTypes.GIFT_ANIM.getKey(), StoragePaths.giftBagDir);
                downloadJob = FileServiceUtil.download(kfile, holder, true);
                // The job id lets the callback ignore state changes from other jobs under the same
                // holder key.
                cb.jobId = downloadJob.getJobId();

                // Hides the top banner while the download runs.
                hideTopLayout(item);
            } catch (Exception e)
            {
                FxLog.error(e.getMessage());
                // A failure only wakes the play thread; the item has already left the queue and is
                // not added back.
                onDownloadResult(item, false);
                ToastUtils.show(context, e.getMessage());
            }
        } else
        {
            // Without a URL or zip path nothing is downloaded, and the play thread is only woken.
            onDownloadResult(item, false);
        }
    }

    /**
     * Posts doPlayAnimation to the main thread and returns at once; true means an animation was
     * scheduled and the play thread should wait on playLock, false means there is no resPath
     * directory or no handler, so the thread moves on.
     */
    private boolean playOnMainThread(final GiftItem item)
    {
        boolean flag = false;
        FxLog.info("playAnimationOnMainthread:" + item.resPath);
        if (FileUtils.exists(item.resPath))
        {
            flag = true;
            if (mainHandler != null)
            {
                mainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        doPlayAnimation(item);
                    }
                });
            } else
            {
                flag = false;
                FxLog.info("mainHandler==null");
            }
        }
        return flag;
    }

    /**
     * Runs on the main thread; each early return notifies playLock so the play thread does not
     * wait out its full minute.
     */
    protected void doPlayAnimation(GiftItem item)
    {

        FxLog.info("doPlayAnimation:" + item.resPath);

        if (animLayout == null)
        {
            synchronized (playLock)
            {
                playLock.notifyAll();
            }
            return;
        }

        ImageView giftBgImage = (ImageView) animLayout.findViewById(R.id.liveroom_gift_anim_bg);
        ImageView giftImage = (ImageView) animLayout.findViewById(R.id.liveroom_gift_anim);
        View giftAnimLayout = animLayout.findViewById(R.id.send_gift_success_layout);
        TextView giftCount = (TextView) animLayout.findViewById(R.id.liveroom_gift_amount);
        if (giftBgImage == null || giftImage == null || giftCount == null || giftAnimLayout == null)
        {
            synchronized (playLock)
            {
                playLock.notifyAll();
            }
            return;
        }

        giftCount.setVisibility(View.VISIBLE);

        // The drawable is read before the view is hidden so a run left over from an earlier item
        // can be stopped.
        AnimationDrawable animBg = (AnimationDrawable) giftBgImage.getDrawable();
        giftBgImage.setVisibility(View.GONE);
        giftImage.setVisibility(View.GONE);
        if (animBg != null && animBg.isRunning())
        {
            animBg.stop();
        }
        View playGiftTopLayout = animLayout.findViewById(R.id.play_gift_top_layout);
        playGiftTopLayout.setVisibility(View.VISIBLE);

        // Only giftType 3 runs the gift animation; other types show just the top layout and the
        // message.
        switch (item.giftType)
        {
            case 3:
                playGiftAnimation(item, giftAnimLayout);
                break;
        }
        giftCount.setText(item.sendGiftMsg);
    }

    /**
     * Resets the views left by playback: hides the top layout and gift count and stops any running
     * frame animations, returning quietly if start() was never called or a view is missing.
     */
    private void clearAnimations()
    {
        if (animLayout == null)
        {
            return;
        }
        View playGiftTopLayout = animLayout.findViewById(R.id.play_gift_top_layout);
        playGiftTopLayout.setVisibility(View.GONE);

        ImageView giftBgImage = (ImageView) animLayout.findViewById(R.id.liveroom_gift_anim_bg);
        ImageView giftImage = (ImageView) animLayout.findViewById(R.id.liveroom_gift_anim);
        ImageView biggiftImage = (ImageView) animLayout.findViewById(R.id.liveroom_biggift_anim);
        TextView giftCount = (TextView) animLayout.findViewById(R.id.liveroom_gift_amount);

        if (giftBgImage == null || giftImage == null || giftCount == null || biggiftImage == null)
        {
            return;
        } else
        {
            giftBgImage.clearAnimation();
            giftImage.clearAnimation();
            biggiftImage.clearAnimation();

            Drawable drawable = giftBgImage.getDrawable();
            if (drawable instanceof AnimationDrawable)
            {
                AnimationDrawable animBg = (AnimationDrawable) drawable;
                animBg.stop();
            }

            drawable = giftImage.getDrawable();
            if (drawable instanceof AnimationDrawable)
            {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.stop();
            }

            drawable = biggiftImage.getDrawable();
            if (drawable instanceof AnimationDrawable)
            {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.stop();
            }

            giftCount.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first PNG in resPath as the static gift image, plays frameBuffer's overlay at 100
     * ms per frame, and runs a 5500 ms decelerating GiftShowAnimation on the layout.
     */
    private void playGiftAnimation(GiftItem item, View gitfAnimLayout)
    {
        if (item == null || gitfAnimLayout == null)
        {
            return;
        }
        ArrayList<AnimFrame> animItemLst = GiftFrameLoader.loadAnimFrames(item.resPath);
        // Null when the directory holds no PNG or the first file is gone; the else branch then
        // notifies playLock at once.
        Bitmap bm = decodeFirstFrame(animItemLst);
        if (bm != null)
        {

            final KGImageView giftImageView = (KGImageView) gitfAnimLayout.findViewById(R.id.send_gift_success_gift);
            giftImageView.setImageBitmap(bm);

            final GifImageView gifImageView = (GifImageView) gitfAnimLayout.findViewById(R.id.send_gift_success_gif_frame);
            final TextView title = (TextView) gitfAnimLayout.findViewById(R.id.send_gift_success_gif_title);
            title.setText(item.senderName);
            gifImageView.setFrames(frameBuffer);
            gifImageView.setDelayMillis(100L);
            AnimationSet animSet = new AnimationSet(true);
            animSet.setDuration(5500L);
            GiftShowAnimation gitShowAnimation = new GiftShowAnimation(NetworkUtils.dip2px(context, 135.0F), NetworkUtils.dip2px(context, 196.0F),
                    AndroidUtil.getScreenWidth(context), AndroidUtil.getScreenHeight(context));
            gitShowAnimation.setDuration(5500L);
            gitShowAnimation.setInterpolator(new DecelerateInterpolator());
            animSet.addAnimation(gitShowAnimation);

            gitShowAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                // The views are hidden and emptied before the bitmap is recycled so none still
                // draws it, and then playLock releases the play thread for the next item.
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    AnimationUtil.clearAnimation(gitfAnimLayout);
                    gitfAnimLayout.setVisibility(View.GONE);
                    gifImageView.setVisibility(View.GONE);
                    gifImageView.stopPlay();
                    gifImageView.setImageBitmap(null);
                    giftImageView.setImageBitmap(null);

                    recycleBitmap(bm);
                    clearAnimations();
                    synchronized (playLock)
                    {
                        playLock.notifyAll();
                    }

                }
            });

            gitfAnimLayout.setVisibility(View.VISIBLE);
            if (frameBuffer.getFrameCount() > 0)
            {
            }
            gifImageView.setVisibility(View.VISIBLE);
            gifImageView.startPlay();
            gitfAnimLayout.startAnimation(animSet);
        } else
        {
            synchronized (playLock)
            {
                playLock.notifyAll();
            }
        }
    }

    /**
     * Decodes the first frame in loader order at full size; null when the list is empty or that
     * file does not exist.
     */
    private Bitmap decodeFirstFrame(ArrayList<AnimFrame> animItemLst)
    {
        Bitmap bm = null;
        if (animItemLst.size() < 1)
        {
            bm = null;
        } else
        {
            File file = new File(animItemLst.get(0).path);
            if (file.exists())
            {
                bm = BitmapFactory.decodeFile(animItemLst.get(0).path);
            } else
            {
                bm = null;
            }
        }
        return bm;
    }

    private void recycleBitmap(Bitmap bm)
    {
        if (bm != null && !bm.isRecycled())
        {
            bm.recycle();
        }
    }

    /**
     * Receives file-service callbacks for one download job; only FINISHED and FAILED are acted on,
     * each unregistering this callback and reporting to onDownloadResult.
     */
    class GiftDownloadCallback extends Stub
    {
        GiftItem item;
        long jobId;

        public void setItem(GiftItem item)
        {
            this.item = item;
        }

        @Override
        public void onProgress(long jobID, KGDownloadingInfo kdownloadingInfo) throws RemoteException
        {

        }

        @Override
        public void onStateChanged(long jobID, KGDownloadingInfo kdownloadinginfo, int errCode) throws RemoteException
        {
            // Every callback under the holder key can hear each job's events; this filter keeps
            // only its own job.
            if (jobID != jobId)
            {
                return;
            }
            if (kdownloadinginfo != null && kdownloadinginfo.getState() == DownloadState.FINISHED)
            {
                FileServiceUtil.registerCallback(FileHolderTypes.GIFT_ANIM.getKey(), this, false);
                onDownloadResult(item, true);
            } else if (kdownloadinginfo != null && kdownloadinginfo.getState() == DownloadState.FAILED)
            {
                FileServiceUtil.registerCallback(FileHolderTypes.GIFT_ANIM.getKey(), this, false);
                onDownloadResult(item, false);
            }
        }
    }

    /**
     * The job most recently started by downloadZip.
     */
    KGDownloadJob downloadJob;

    /**
     * Builds a GiftItem with paths under StoragePaths.giftBagDir derived from the URL, queues it
     * and wakes the play thread; empty URLs and type-1 gifts under 50 units are dropped.
     */
    public void enqueueGift(int giftType, String giftUrl, int num, String sendGiftMsg, int price, String senderName)
    {
        FxLog.info("playGiftAnim:" + giftUrl + " type: " + giftType);

        if (TextUtils.isEmpty(giftUrl) || (giftType == 1 && num < 50))
        {
            return;
        }
        String zipFileName = StringUtils.getZipName(giftUrl);
        String resFileName = StringUtils.getResName(giftUrl);

        String zipPath = StoragePaths.giftBagDir + zipFileName;
        String resPath = StoragePaths.giftBagDir + resFileName;

        GiftItem item = new GiftItem();
        item.giftType = giftType;
        item.resPath = resPath;
        item.zipPath = zipPath;
        item.httpUrl = giftUrl;
        item.num = num;
        item.price = price;
        item.sendGiftMsg = sendGiftMsg;
        item.senderName = senderName;

        itemQueue.add(item);
        FxLog.info("item:" + item.toString());
        synchronized (animLock)
        {
            animLock.notifyAll();
        }
    }

    /**
     * Hides the top banner on the main thread; does nothing before start().
     */
    public void hideTopLayout(final GiftItem item)
    {
        if (mainHandler != null)
        {
            if (animLayout != null)
            {
                mainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        animLayout.findViewById(R.id.play_gift_top_layout).setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * On the main thread, re-queues the item on success and wakes the play thread either way; does
     * nothing before start().
     */
    public void onDownloadResult(final GiftItem item, final boolean success)
    {
        if (mainHandler != null)
        {
            if (animLayout != null)
            {
                mainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        if (success)
                        {
                            // Added at the tail, so it plays after items queued meanwhile, now
                            // with its zip on disk.
                            itemQueue.add(item);
                        }
                        synchronized (animLock)
                        {
                            animLock.notifyAll();
                        }
                    }
                });
            }
        }
    }

}
