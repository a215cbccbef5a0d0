/*
 * Queues gift animation requests and plays them one at a time on a background thread. addGift and
 * addGiftByPrice put items on the queue and wake the thread through queueLock. The thread prepares
 * frame-animation items (type 3), downloading and unzipping their frame folder when needed, then
 * posts the view work to the main thread. It then waits on playLock until playback signals
 * completion or 60 seconds pass; completion comes from the layout's play-next listener, the frame
 * view's finish callback, the delayed hide or an error path. attach must run first to set the
 * views and handler and start the thread, and stop tears this down.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import com.zaltatro.common.filemanager.IFileDownloadCallback.Stub;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.information.LocalBitmapLoader;
import com.zaltatro.fanxing.liveroom.entity.AnimItem;
import com.zaltatro.fanxing.liveroom.gif.GifFrames;
import com.zaltatro.fanxing.liveroom.widget.FxFrameAnimView;
import com.zaltatro.fanxing.liveroom.widget.GiftAnimalLayout;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import com.zaltatro.fanxing.R;

/**
 * 用于播放缓慢变化的大帧数图片
 * @note 
 * 文件类型包括两种：1、zip（待下载和解压）；2、png（已下载和解压）
 */
public class GiftAnimPlayer {
	
	private static final String TAG = GiftAnimPlayer.class.getSimpleName();
	
	/**
	 * The instance is made on the first call and keeps that first context (weakly). Later calls
	 * return the same object whatever context they pass.
	 */
	private static GiftAnimPlayer instance = null;
	public static GiftAnimPlayer getInstance(Context context){
		if(instance == null){
			instance = new GiftAnimPlayer(context);
		}
		return instance;
	}
	
	private GiftAnimalLayout giftLayout;
	/**
	 * The play thread waits on queueLock while the queue is empty. Adders, download results and
	 * stop notify it.
	 */
	private Object queueLock = new Object();
	/**
	 * The play thread waits on playLock while an animation is on screen. Each completion or abort
	 * path notifies it so the next item can start.
	 */
	private Object playLock = new Object();
	private View animLayout = null;
	private Handler mainHandler = null;
	/**
	 * The queue is concurrent because items are added from callers and from the main handler while
	 * the play thread reads and removes them.
	 */
	private ConcurrentLinkedQueue<GiftAnimItem> itemQueue = new ConcurrentLinkedQueue<GiftAnimItem>();
	/**
	 * running is the play loop's condition. attach sets it and stop clears it.
	 */
	private boolean running = false;
	/**
	 * playThread is non-null from attach until the thread's run method ends, and attach starts a
	 * new thread only when it is null.
	 */
	private Thread playThread = null;
	/**
	 * delayedHideRunnable holds the last scheduled hide for a frame animation, so a newer schedule
	 * or the finish callback can cancel it.
	 */
	private Runnable delayedHideRunnable = null;
	/**
	 * bitmapCache holds the effect bitmaps decoded by loadFrames. It is released before each load,
	 * when the queue runs empty and when the thread ends.
	 */
	private GifFrames bitmapCache = new GifFrames("");
	/**
	 * The context is held weakly so the player does not keep it alive, and context-based work is
	 * skipped once it has been collected.
	 */
	private WeakReference<Context> contextRef;
	
	/**
	 * These twelve frames are chosen by selectFrames for a total fee from 2000 to 9999.
	 */
	private int[] smallEffectFrames = {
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
	
	/**
	 * These twelve frames are chosen by selectFrames for a total fee of 10000 or more.
	 */
	private int[] largeEffectFrames = {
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
	
	private GiftAnimPlayer(Context context){
		contextRef = new WeakReference<Context>(context);
	}
	
	/**
	 * 依赖于view初始化,也作为开启线程的标志
	 */
	public void attach(View view){
		// Each call replaces the layout and the main-thread handler, but a play thread is started
		// only when none is recorded.
		animLayout = view;
		mainHandler = new Handler(Looper.getMainLooper()); 
		if(playThread == null){
			running = true;
			playThread = createPlayThread();
			playThread.start();
			Logger.debug("GiftAnimPlayer startThead");
		}
		//动画播放完成监听，继续下一个播放
		giftLayout = (GiftAnimalLayout) view.findViewById(R.id.send_gift_success_layout);
		giftLayout.setINotifyPlayNextListener(new GiftAnimalLayout.INotifyPlayNextListener()
		{
			
			@Override
			public void onNotifyPlayNextListener()
			{
				synchronized(playLock){
					playLock.notifyAll();
				}
			}
		});
	}
	
	/**
	 * running is cleared before the waits are woken, so the woken thread leaves its loop. Both
	 * locks are notified and the thread is interrupted so it cannot stay blocked. The views are
	 * hidden before animLayout is cleared because hideAnimViews needs it.
	 */
	public void stop(){
		Logger.debug("GiftAnimPlayer stopThead");
		running = false;
		itemQueue.clear();
		synchronized(queueLock){
			queueLock.notifyAll();
		}
		synchronized(playLock){
			playLock.notifyAll();
		}
		if(playThread != null){
			playThread.interrupt();
		}
		hideAnimViews();
		animLayout = null;
		giftLayout = null;
	}
	
	
	private Thread createPlayThread(){
		return new Thread(){
			public void run() {
				while(running){
					int size = itemQueue.size();
					// Cached bitmaps are freed before sleeping on an empty queue.
					if(size <= 0){
						releaseFrames();
						synchronized(queueLock){
							try {
								// The emptiness check is repeated under the lock. An item added
								// after the size check then either stops the wait or its notify
								// arrives while the thread is waiting. Interrupts and other
								// exceptions are swallowed, and the loop re-reads running.
								if(running && itemQueue.isEmpty()){
									queueLock.wait();
								}
							} catch (Exception e) {
							}
						}
					}
					// peek leaves the item queued while it is being prepared. It is removed
					// afterwards whether or not it played.
					GiftAnimPlayer.GiftAnimItem item = itemQueue.peek();
					boolean needWait = false;
					if(item != null){
						if(item.giftType == 3){ //使用本地图片播放
							// prepareAnimation returns true in every path, so loadFrames and
							// postPlay always run for type 3.
							if(prepareAnimation(item)){
								loadFrames(item);
								needWait =postPlay(item);
							}
						}
						else {
							needWait = postPlay(item);
						}
						
						// A type 3 item whose download is still running is dropped here and comes
						// back through onDownloadResult when the download succeeds.
						itemQueue.remove(item);
					}
					// The wait ends on a notify or after 60000 ms, so a missing completion signal
					// holds up the next item for at most a minute.
					if(needWait){ //等待当前动画结束，最多60秒
						try {
							synchronized(playLock){
								playLock.wait(60000);
							}
						} catch (Exception e) {
						}
					}
				}
				releaseFrames();
				playThread = null;
			}
		};
	}
	
	protected void releaseFrames(){
		bitmapCache.release();
	}
	
	/**
	 * 加载每次可播放的帧
	 */
	protected void loadFrames(GiftAnimItem item){
		if(contextRef.get() != null){
			releaseFrames();
			int[] frames = selectFrames(item.num * item.price);
			if(frames != null){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 2;
				for(int frame : frames){
					Bitmap bm = BitmapFactory.decodeResource(contextRef.get().getResources(), frame, opt);
					bitmapCache.addFrame(bm);
				}
			}
		}
	}
	
	/**
	 * The ranges are half-open: [2000, 10000) gives the small frames, 10000 and above gives the
	 * large frames, and anything lower gives null.
	 */
	private int[] selectFrames(int fee){
		if(fee >= 2000 && fee < 10000){
			return smallEffectFrames;
		}
		else if(fee >= 10000){
			return largeEffectFrames;
		}
		return null;
	}
	
	/**
	 * 确保要播放的资源存在
	 */
	protected boolean prepareAnimation(GiftAnimItem item){
		Logger.debug("prePlayAnimation:" + item.resPath);
		if(!FileUtils.exists(item.resPath)){ //如果没有需解压
			Logger.debug("unzipResource:" + item.zipPath);
			if(!FileUtils.exists(item.zipPath)){ //如果已下载则跳过
				downloadZip(item);
			}
			if(FileUtils.exists(item.zipPath)){
				//需解压 
				FileUtils.unzip(item.zipPath, item.resPath);
				FileUtils.deleteFile(new MediaFile(item.zipPath));
			}
		}
		return true;
	}
	
	/**
	 * Creates the directory with any missing parents. The result of mkdirs is not checked.
	 */
	public static void ensureFolder(String path){
		File optDir = new MediaFile(path);
		if(!optDir.exists()){
			optDir.mkdirs();
		}
	}
	
	/**
	 * The saved file name is the last segment of the URL path up to its first dot, with ".zip" as
	 * its extension. For example, ".../rose.zip" becomes "rose" plus ".zip".
	 */
	private void downloadZip(GiftAnimItem item){
		if(contextRef.get() == null){
			return;
		}
		Logger.debug("downloadZipfile:" + item.giftUrl);
		// A missing URL or zip path is reported as a failure at once. A failure only wakes the
		// play thread and does not re-queue the item.
		if(TextUtils.isEmpty(item.giftUrl) || TextUtils.isEmpty(item.zipPath)){
			onDownloadResult(item, false);
			return;
		}
		try {
			// 检测网络是否可用
			if (!DensityUtil.isNetworkAvailable(contextRef.get())) {
				throw new NetworkErrorException("Network blocked.");
			}
			
			KGFile dlFile = new KGFile();
			dlFile.setUrl(item.giftUrl);
			String fileName;
			URL fileUrl = new URL(item.giftUrl);
			fileName = new MediaFile(fileUrl.getFile()).getName();
			//name
			dlFile.setFileName(fileName.substring(0,fileName.indexOf(".")));
			//file type
			dlFile.setExtName(".zip");
					
			GiftDownloadCallback callBack = new GiftDownloadCallback();
			callBack.setItem(item);
			
			FileHolder folder = new FileHolder(FileHolderTypes.FX_GIFT.getId(), FileHolderTypes.FX_GIFT.getName());
			// The listener is added on every download, and each listener carries its own item and
			// job; it removes itself when that job ends.
			FileServiceUtil.addDownloadListener(FileHolderTypes.FX_GIFT.getId(), callBack, true);
			FileServiceUtil.registerHolder(1, folder);
			ensureFolder(StoragePaths.GIFT_DIR);
			FileServiceUtil.setHolderSavePath(FileHolderTypes.FX_GIFT.getId(), StoragePaths.GIFT_DIR);
			// The job id is copied into the callback so it can ignore state events for other
			// downloads.
			downloadJob = FileServiceUtil.download(dlFile, folder, true);
			callBack.jobId = downloadJob.getJobId();
			
			// The top layout is hidden while the download runs.
			hideTopLayout(item);
		} catch (Exception e) {
			Logger.error(e.getMessage());
			onDownloadResult(item, false);
			ToastUtils.show(contextRef.get(), e.getMessage());
		}
	}
	KGDownloadJob  downloadJob; 
	/**
	 * 投放到主线程播放动画
	 */
	private boolean postPlay(final GiftAnimItem item){
		boolean needWait = false;
		if(item.giftType != 3 || FileUtils.exists(item.resPath)){
			if(mainHandler != null){
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						doPlayAnimation(item);
					}
				});
				needWait = true;
			}
			else{
				// Without a handler, because attach has not run, nothing is posted and the thread
				// moves on without waiting.
				Logger.debug("mainHandler==null");
			}
		}
		return needWait;
	}

	FxFrameAnimView.FinishCallback finishCallback = new FxFrameAnimView.FinishCallback() {
		@Override
		public void onFinish() {
			// The pending delayed hide is cancelled, so only this path hides the views and wakes
			// the thread. A delay of 0 still runs after work already queued on the main thread.
			if(delayedHideRunnable != null){
				mainHandler.removeCallbacks(delayedHideRunnable);
			}
			// 动画播放完成后隐藏
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideAnimViews();
					synchronized(playLock){
						playLock.notifyAll();
					}
				}
			},0);
		}
	};


	
	/**
	 * 主线程里播放动画
	 */
	protected void doPlayAnimation(GiftAnimItem item){
	    // This runs on the main thread. If the layout or a needed view is missing, it notifies at
	    // once so the play thread does not sit out the 60-second wait.
	    Logger.debug("doPlayAnimation:" + item.resPath);		
		if(animLayout == null){
			synchronized(playLock){
				playLock.notifyAll();
			}
			return;
		}
		
		ImageViewCompat bgImg = ((ImageViewCompat)animLayout.findViewById(R.id.liveroom_gift_anim_bg));
		ImageViewCompat giftImg = ((ImageViewCompat)animLayout.findViewById(R.id.liveroom_gift_anim));
		FxFrameAnimView bigImg=(FxFrameAnimView) animLayout.findViewById(R.id.liveroom_biggift_frameanim);
		TextView giftCountView = ((TextView)animLayout.findViewById(R.id.liveroom_gift_amount));
		if(bgImg == null || giftImg == null || giftCountView == null || giftLayout==null){
			synchronized(playLock){
				playLock.notifyAll();
			}
			return;
		}
		giftCountView.setVisibility(View.VISIBLE);
        // The background view's drawable must be an AnimationDrawable or null, or this cast
        // throws. All effect views are hidden and the background animation is stopped before the
        // chosen type is shown.
        final AnimationDrawable bgAnim = (AnimationDrawable)bgImg.getDrawable();
		bgImg.setVisibility(View.GONE);
		giftImg.setVisibility(View.GONE);
		bigImg.setVisibility(View.GONE);
		if(bgAnim != null &&  bgAnim.isRunning()){
			bgAnim.stop();
		}
		View top= animLayout.findViewById(R.id.play_gift_top_layout);
		top.setVisibility(View.VISIBLE);
		switch (item.giftType){
		// Types 1 and 2 show the gift image through giftLayout. The image is cached as GIFT_DIR
		// plus the URL's file name, so ".../img/rose.png" becomes GIFT_DIR + "rose.png".
		case 1:
		case 2:
			if(!TextUtils.isEmpty(item.imageUrl)){
				bgImg.setVisibility(View.VISIBLE);
				giftImg.setVisibility(View.VISIBLE);
				bigImg.setVisibility(View.GONE);
				giftLayout.setVisibility(View.VISIBLE);
				giftCountView.setVisibility(View.GONE);
				
				try
				{
					final URL fileUrl = new URL(item.imageUrl);
					String localPath = new MediaFile(fileUrl.getFile()).getName();
			        localPath = StoragePaths.GIFT_DIR + localPath;
					if(!FileUtils.isFileExist(localPath)){
						final String imageFilePath = localPath;
						// The listener acts only on non-immediate responses that have a bitmap. It
						// saves the bitmap as PNG when the cache path ends in ".png" and as JPEG
						// otherwise, then plays it. A bitmap already set on the returned container
						// is played directly below.
						ImageContainer container = ImageLoader.a().get(item.imageUrl, new ImageListener()
						{
							@Override
							public void onErrorResponse(VolleyError error) {
								// A load error wakes the play thread so the queue keeps moving.
								synchronized(playLock){
									playLock.notifyAll();
								}
							}
							
							@Override
							public void onResponse(ImageContainer response, boolean isImmediate) {
								if (!isImmediate && response.getBitmap() != null) {
									CompressFormat compressFormat = CompressFormat.JPEG;
			                        if(imageFilePath.endsWith(".png")){
			                            compressFormat = CompressFormat.PNG;
			                        }
			                        BitmapUtils.saveBitmap(response.getBitmap(), imageFilePath, compressFormat);
			                        GiftAnimalLayout.GiftPlayItem g2 = new GiftAnimalLayout.GiftPlayItem(item.level,item.senderName, "X" + item.num,response.getBitmap());
			        				// giftLayout is checked again because stop may have cleared it
			        				// before the network response arrived.
			        				if(giftLayout != null){
			        					giftLayout.playNext(g2);
			        				}
								}
							}
						});
						if(container.getBitmap() != null){
							GiftAnimalLayout.GiftPlayItem g = new GiftAnimalLayout.GiftPlayItem(item.level,item.senderName,  "X" + item.num, container.getBitmap());
							giftLayout.playNext(g);
						}
					}else{
						// For a cached image, a file that fails to decode ends the method with
						// nothing shown and without setting the count text.
						Bitmap bitmap = LocalBitmapLoader.load(localPath);
						if(bitmap != null){
							GiftAnimalLayout.GiftPlayItem g = new GiftAnimalLayout.GiftPlayItem(item.level,item.senderName,  "X" + item.num, bitmap);
							giftLayout.playNext(g);
						}else{
							return;
						}
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
			}
			else{
				return;
			}
			break;
        case 3:
            bigImg.setVisibility(View.VISIBLE);
	        bgImg.setVisibility(View.GONE);
			giftImg.setVisibility(View.GONE);
			giftLayout.setVisibility(View.GONE);
			// Type 3 plays the unpacked frames in the large frame view.
			startBigFrameAnim(item, bigImg);
			int delayTime = 3000;
			if(item.giftType == 3){
				// In this branch giftType is always 3, so the delay is twice the frames' total
				// time. For example, 10 frames of 300 ms give 6000 ms.
				delayTime = bigImg.getTotalDuration() * 2;
			}
			// A hide scheduled by an earlier item is cancelled so it cannot cut this one short.
			// Whichever of this runnable or finishCallback runs first hides the views and wakes
			// the thread, and finishCallback cancels this one.
			if(delayedHideRunnable != null){
				mainHandler.removeCallbacks(delayedHideRunnable);
			}
			mainHandler.postDelayed(delayedHideRunnable = new Runnable()
            {
				@Override
        		public void run()
				{
					hideAnimViews();
					synchronized(playLock){
						playLock.notifyAll();
					}
		   		}
           }, delayTime);
			break;
		}
		// The early returns above skip setting the count text.
		giftCountView.setText(item.sendGiftMsg);
	}
	
	/**
	 * 隐藏动画相关的view
	 */
	private void hideAnimViews(){
		// The top layout is hidden whenever the layout exists. The image animations are cleared
		// and the count hidden only when all four views are found.
		if(animLayout != null){
			View top= animLayout.findViewById(R.id.play_gift_top_layout);
			top.setVisibility(View.GONE);
			ImageViewCompat iv1 = ((ImageViewCompat)animLayout.findViewById(R.id.liveroom_gift_anim_bg));
			ImageViewCompat iv2 = ((ImageViewCompat)animLayout.findViewById(R.id.liveroom_gift_anim));
			ImageViewCompat iv3 = ((ImageViewCompat)animLayout.findViewById(R.id.liveroom_biggift_anim));
			TextView tv = ((TextView)animLayout.findViewById(R.id.liveroom_gift_amount));
			if(iv1 != null && iv2 != null && tv != null && iv3!=null){
				iv1.clearAnimation();
				iv2.clearAnimation();
				iv3.clearAnimation();
				Drawable d1 = iv1.getDrawable();
				if(d1 instanceof AnimationDrawable){
					AnimationDrawable anim = (AnimationDrawable)d1;
					anim.stop();
				}
				Drawable d2 = iv2.getDrawable();
				if(d2 instanceof AnimationDrawable){
					AnimationDrawable anim = (AnimationDrawable)d2;
					anim.stop();
				}
				Drawable d3 = iv3.getDrawable();
				if(d3 instanceof AnimationDrawable){
					AnimationDrawable anim = (AnimationDrawable)d3;
					anim.stop();
				}
				tv.setVisibility(View.GONE);
			}
		}
	}
	// 加载大礼物(相对于底部礼物 播放)下帧动画
	private void startBigFrameAnim(GiftAnimItem item, FxFrameAnimView bigImg){
		// listAnimFrames gives null when the folder is missing, and that null is passed on to
		// startPlay as it is.
		if(item != null && bigImg != null){
			ArrayList<AnimItem> lstAnim = AnimFrameLoader.listAnimFrames(item.resPath);
			bigImg.startPlay(lstAnim, finishCallback);
		}
	}
	
	/**
	 * 接听一个礼物动画
	 */
	public void addGift(int giftType, String httpUrl, int num, String msg, int price, String senderName, String imageUrl){
		// Requests with an empty URL are ignored, and type 1 requests for fewer than 50 gifts are
		// ignored. The zip path and the unpack path both sit in GIFT_DIR, named from the URL's
		// file name with and without its extension.
		if(TextUtils.isEmpty(httpUrl)){
			return;
		}
		if(giftType == 1 && num < 50){
			return;
		}
		
		String zipfile = StringUtils.getFileName(httpUrl);
        String filename = StringUtils.getFileNameWithoutExt(httpUrl);
		String zipPath = StoragePaths.GIFT_DIR + zipfile;
		String resPath = StoragePaths.GIFT_DIR + filename;
		GiftAnimPlayer.GiftAnimItem item = new GiftAnimItem();
		item.giftType = giftType;
		item.resPath = resPath;
		item.zipPath = zipPath;
		item.giftUrl = httpUrl;
		item.num = num;
		item.price = price;
		item.sendGiftMsg=msg;
		item.senderName = senderName;
		item.imageUrl=imageUrl;
		// Types 1 and 2 are queued only when num × price is at least 200, so 3 × 50 = 150 is
		// dropped. Type 3 is always queued and other types are dropped. The thread is notified
		// either way.
		if(item.num*item.price >= 200 && (giftType == 2 || giftType == 1)){
			itemQueue.add(item);
		}
		else if(giftType == 3){ //使用帧动画
			itemQueue.add(item);
		}
		
		synchronized(queueLock){
			queueLock.notifyAll();
		}
	}
	
	
	/**
	 * 接听一个礼物动画
	 */
		public void addGiftByPrice(int num, String msg, int price, String senderName,String imageUrl){
			// No URL is involved here: every queued item is type 1, and its level comes from the
			// total price. For example, 10 × 300 = 3000 gives level 2. This path does not apply
			// addGift's 50-gift minimum.
			GiftAnimPlayer.GiftAnimItem item = new GiftAnimItem();
			item.num = num;
			item.price=price;
			item.sendGiftMsg=msg;
			item.senderName = senderName;
			item.imageUrl = imageUrl;
			int totalPrice = item.num*item.price;
			//判断礼物等级
			if(totalPrice >= 200 && totalPrice < 2000){
			    // 初级效果
				Logger.debug(TAG,"初级效果：" + totalPrice);
				item.giftType=1;
				item.level = 1;
				itemQueue.add(item);
			}
			else if(totalPrice >= 2000 && totalPrice < 10000){
			    // 中级效果
				Logger.debug(TAG,"中级效果：" + totalPrice);
			    item.giftType=1;
			    item.level=2;
				itemQueue.add(item);
			}
			else if(totalPrice >= 10000){
			    // 高级效果
				Logger.debug(TAG,"高级效果：" + totalPrice);
			    item.giftType=1;
			    item.level=3;
				itemQueue.add(item);
			}
			else {
				// 无效果
				Logger.debug(TAG,"无效果：" + totalPrice);
			}
			synchronized(queueLock){
				queueLock.notifyAll();
			}
		}
	
	class GiftAnimItem{
		int giftType; //礼物类型，3 使用帧动画
		int num; //数量
		int price;
		String resPath; //资源解压路径
		String zipPath; //资源zip包
		String giftUrl; //礼物下载地址
		String sendGiftMsg;
		int level;//用于区分中初级礼物动画的不同规格
		String senderName;
		String imageUrl;
		
		@Override
		public String toString() {
			StringBuilder buffer = new StringBuilder();
			buffer.append("giftType:").append(this.giftType).append(",");
			buffer.append("resPath:").append(this.resPath).append(",");
			buffer.append("zipPath:").append(this.zipPath).append(",");
			buffer.append("httpUrl:").append(this.giftUrl).append(",");
			buffer.append("imageUrl:").append(this.imageUrl);
			return buffer.toString();
		}
	}
	
	public void hideTopLayout(final GiftAnimItem item){
		// The hide runs on the main thread and checks animLayout again, since stop may clear it
		// before the runnable runs.
		if(mainHandler != null){
			if(animLayout != null){ 
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if(animLayout == null){
							return;
						}
						View top= animLayout.findViewById(R.id.play_gift_top_layout);
						top.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	public void onDownloadResult(final GiftAnimItem item,final  boolean success){
		// The result is handled only while the handler and layout exist. A success re-queues the
		// item only while the player is running, and the thread is woken in every case. The item
		// is added on the main thread through the handler.
		if(mainHandler != null){
			if(animLayout != null){ 
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if(success && running){
							itemQueue.add(item);
						}
						synchronized(queueLock){
							queueLock.notifyAll();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Receives state events from the file service, ignores those for other jobs and ignores
	 * progress. On FINISHED or FAILED it unregisters itself and reports the result. Other states
	 * leave it registered.
	 */
	class GiftDownloadCallback extends Stub{
		
		GiftAnimItem item;
		long jobId;
		
		public void setItem(GiftAnimItem i) {
			item = i;
		}

		@Override
		public void onProgressChanged(long jobID, KGDownloadingInfo downloadingInfo) throws RemoteException {
		}
		@Override
		public void onStateChanged(long jobID, KGDownloadingInfo downloadingInfo, int delayType) throws RemoteException {
			if (jobID != jobId) {
				return;
			}
			if (downloadingInfo != null && downloadingInfo.getState() == DownloadState.FINISHED) {
				FileServiceUtil.addDownloadListener(FileHolderTypes.FX_GIFT.getId(), this, false);
				onDownloadResult(item, true);
			}else if (downloadingInfo != null && downloadingInfo.getState() == DownloadState.FAILED) {
				FileServiceUtil.addDownloadListener(FileHolderTypes.FX_GIFT.getId(), this, false);
				onDownloadResult(item, false);
			}
		}
	}	
}
