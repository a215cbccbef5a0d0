/*
 * Singleton that queues gift animation requests and plays them one at a time on a background
 * thread, posting all view work to the main thread. enqueueGift adds a GiftTask to pendingQueue
 * and notifies playLock, and the player thread waits on playLock while the queue is empty. For
 * type 3 the thread first makes sure the unzipped frame folder exists, downloading the zip if
 * needed, and then posts doPlayAnimation. After a post it waits on finishLock for up to 60 s,
 * which is released by the layout's play-next listener, the frame view's finish callback, the
 * delayed hide or an error path. bindView supplies the view and the main-thread Handler and starts
 * the thread, and stop() ends the thread and drops the view references.
 */
package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.common.volley.toolbox.ImageLoader;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.fanxing.R;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.liveroom.entity.AnimFrame;
import com.zaltatro.fanxing.liveroom.widget.FxFrameAnimView;
import com.zaltatro.fanxing.liveroom.widget.GiftAnimalLayout;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 礼物动画播放器，包括队列管理，超时控制
 * 
 */
public class GiftAnimPlayer {
	private static final String TAG = GiftAnimPlayer.class.getSimpleName();
	/**
	 * Only one player exists; the Context from the first getInstance call is kept.
	 */
	private static GiftAnimPlayer instance = null;
	private Context context;
	/**
	 * The player thread waits on this monitor while pendingQueue is empty; enqueueGift,
	 * onDownloadResult and stop notify it.
	 */
	private Object playLock = new Object();
	/**
	 * After posting a gift, the player thread waits on this monitor for up to 60 s; every path
	 * that ends or abandons a gift notifies it so the next one can start.
	 */
	private Object finishLock = new Object();
	/**
	 * This is the root view from bindView. It is null before binding and after stop, in which case
	 * doPlayAnimation releases finishLock at once.
	 */
	private View animLayout = null;

	private Handler mainHandler = null;
	private ConcurrentLinkedQueue<GiftTask> pendingQueue = new ConcurrentLinkedQueue<GiftTask>();
	/**
	 * This flag keeps the player loop going. bindView sets it and stop clears it, and
	 * onDownloadResult re-queues a task only while it is true.
	 */
	private boolean running = false;
	private Thread playerThread = null;
	/**
	 * Holds the last scheduled fallback hide for a type 3 gift, so that a later gift or the finish
	 * callback can cancel it.
	 */
	private Runnable delayedHideRunnable = null;
	private GiftAnimalLayout giftLayout;

	/**
	 * Holds the bitmaps decoded by loadFrames; they are recycled while the queue is idle, before
	 * each load and when the thread exits.
	 */
	private com.zaltatro.fanxing.liveroom.gif.FrameBuffer frameCache = new com.zaltatro.fanxing.liveroom.gif.FrameBuffer("");

	/**
	 * 小礼物动画序列帧
	 */
	private int[] smallGiftFrames = new int[] { R.drawable.fx_liveroom_texiao_c_0, R.drawable.fx_liveroom_texiao_c_1, R.drawable.fx_liveroom_texiao_c_2,
			R.drawable.fx_liveroom_texiao_c_3, R.drawable.fx_liveroom_texiao_c_4, R.drawable.fx_liveroom_texiao_c_5, R.drawable.fx_liveroom_texiao_c_6,
			R.drawable.fx_liveroom_texiao_c_7, R.drawable.fx_liveroom_texiao_c_8, R.drawable.fx_liveroom_texiao_c_9, R.drawable.fx_liveroom_texiao_c_10,
			R.drawable.fx_liveroom_texiao_c_11 };
	/**
	 * 大礼物动画序列帧
	 */

	private int[] bigGiftFrames = new int[] { R.drawable.fx_liveroom_texiao_a_0, R.drawable.fx_liveroom_texiao_a_1, R.drawable.fx_liveroom_texiao_a_2,
			R.drawable.fx_liveroom_texiao_a_3, R.drawable.fx_liveroom_texiao_a_4, R.drawable.fx_liveroom_texiao_a_5, R.drawable.fx_liveroom_texiao_a_6,
			R.drawable.fx_liveroom_texiao_a_7, R.drawable.fx_liveroom_texiao_a_8, R.drawable.fx_liveroom_texiao_a_9, R.drawable.fx_liveroom_texiao_a_10,
			R.drawable.fx_liveroom_texiao_a_11 };

	/**
	 * 礼物动画队列数据结构
	 * 
	 */
	class GiftTask {
		/**
		 * Types 1 and 2 show an image through GiftAnimalLayout, and type 3 plays a frame sequence
		 * from resPath; enqueueGift queues no other values.
		 */
		int giftType;
		/**
		 * This is the folder the zip unpacks into, under FxStorage.GIFT_DIR; its existence decides
		 * whether a type 3 gift can play.
		 */
		String resPath;
		/**
		 * This is where the downloaded zip lands; it is deleted once unzipped.
		 */
		String zipPath;
		String httpUrl;
		String senderName;
		String sendGiftMsg;
		/**
		 * amount × price is the gift's value: 200 is needed to queue types 1 and 2, and 2000 and
		 * 10000 choose the frame set in pickFrames.
		 */
		int amount;
		int price;
		String imageUrl;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("giftType:").append(giftType).append(",");
			sb.append("resPath:").append(resPath).append(",");
			sb.append("zipPath:").append(zipPath).append(",");
			sb.append("httpUrl:").append(httpUrl);
			sb.append("imageUrl:").append(imageUrl);
			return sb.toString();
		}

	}

	private GiftAnimPlayer(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance lazily on the first call; Context arguments on later calls are ignored.
	 */
	public static GiftAnimPlayer getInstance(Context context) {
		if (instance == null)
			instance = new GiftAnimPlayer(context);
		return instance;
	}

	/**
	 * A new player thread starts only if none exists or stop() has cleared running. A repeated
	 * bind keeps the current thread and only swaps the view and the layout listener.
	 */
	public void bindView(View view) {
		this.animLayout = view;
		mainHandler = new Handler(Looper.getMainLooper());
		if (playerThread == null || !running) {
			running = true;
			playerThread = createPlayerThread();
			playerThread.start();
			FxLog.info("GiftAnimPlayer startThead");
		}
		giftLayout = (GiftAnimalLayout) view.findViewById(R.id.send_gift_success_layout);
		// When GiftAnimalLayout is ready for its next item, this listener ends the player thread's
		// finishLock wait.
		giftLayout.setINotifyPlayNextListener(new GiftAnimalLayout.INotifyPlayNextListener() {
			@Override
			public void onNotifyPlayNextListener() {
				synchronized (finishLock) {
					finishLock.notifyAll();
				}
			}
		});
	}

	/**
	 * running is cleared and the queue emptied before both locks are notified, so the woken thread
	 * sees the flag and leaves its loop instead of taking another task. hideGiftView runs before
	 * the references are dropped because it needs animLayout.
	 */
	public void stop() {
		FxLog.info("GiftAnimPlayer stopThead");
		running = false;
		pendingQueue.clear();
		synchronized (playLock) {
			playLock.notifyAll();
		}
		synchronized (finishLock) {
			finishLock.notifyAll();
		}
		if (playerThread != null) {
			// The interrupt breaks whichever wait the thread is in, and the exception is swallowed
			// there; this covers a notify that arrived before the wait began.
			playerThread.interrupt();
		}
		hideGiftView();
		animLayout = null;
		giftLayout = null;
	}

	/**
	 * 播放线程
	 */
	private Thread createPlayerThread() {
		return new Thread() {
			public void run() {
				// Checking identity makes an old thread exit once bindView has replaced it with a
				// new one.
				while (running && playerThread == this) {
					GiftTask giftTask;
					boolean waitingPlayFinish = false;
					{
						// The queue is checked again under the lock before the wait, so a task
						// queued in between is not missed. A wakeup with nothing queued just means
						// peek returns null and the loop goes round again. This is also how stop()
						// ends the loop.
						int size = pendingQueue.size();
						if (size <= 0) {
							recycleFrames();
							synchronized (playLock) {
								try {
									if (running && pendingQueue.isEmpty()) {
										playLock.wait();
									}
								} catch (Exception e) {
								}
							}
						}

						// peek leaves the task in the queue while it is prepared and posted, and
						// it is removed only afterwards.
						giftTask = pendingQueue.peek();

						if (giftTask != null) {
							final GiftTask item = giftTask;
							// A type 3 gift needs its files first, and prepareResource returns
							// true in every branch. If a download was only started, the folder is
							// still missing, so postPlayAnimation posts nothing and the thread
							// does not wait. The task comes back through onDownloadResult once the
							// zip is on disk.
							if (item.giftType == 3) {
								if (prepareResource(item)) {
									loadFrames(item);
									waitingPlayFinish = postPlayAnimation(item);
								}
							} else {
								waitingPlayFinish = postPlayAnimation(item);
							}
							// The task is removed whether or not it played, so a failed task is
							// not retried from here.
							pendingQueue.remove(item);
						}
					}
					if (waitingPlayFinish)
						try {
							synchronized (finishLock) {
								// The 60 s bound means a lost completion signal stalls the queue
								// for at most a minute.
								finishLock.wait(60000);
							}
						} catch (Exception e) {
						}
				}
				// Clearing this reference lets the next bindView() start a new thread after
				// stop(). A thread that a later bindView() replaced leaves it and the frames alone.
				if (playerThread == this) {
					recycleFrames();
					playerThread = null;
				}
			}
		};
	}

	protected void recycleFrames() {
		frameCache.recycle();
	}

	/**
	 * 加载序列帧
	 */
	protected void loadFrames(GiftTask item) {
		// Replaces the cached frames with the set chosen by gift value, decoding each bitmap at
		// half width and half height (inSampleSize 2). A value below 2000 decodes nothing and
		// leaves the cache empty.
		int resIDs[] = null;
		recycleFrames();
		resIDs = pickFrames(item.amount * item.price);
		if (resIDs != null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			for (int res : resIDs) {
				frameCache.addFrame(BitmapFactory.decodeResource(context.getResources(), res, opt));
			}
		}
	}

	/**
	 * 50 × 100 = 5000 picks the small set and 100 × 100 = 10000 picks the big set. 1999 or less,
	 * including a negative value from int overflow in the caller, gives null.
	 */
	private int[] pickFrames(int amount) {
		int[] res = null;
		if (amount >= 2000 && amount < 10000) {
			res = smallGiftFrames;
		} else if (amount >= 10000) {
			res = bigGiftFrames;
		}
		return res;
	}

	/**
	 * 准备动画资源
	 */
	protected boolean prepareResource(final GiftTask item) {
		FxLog.info("prePlayAnimation:" + item.resPath);
		if (!FileUtils.exists(item.resPath)) {
			FxLog.info("unzipResource:" + item.zipPath);
			if (!FileUtils.exists(item.zipPath)) {
				downloadZip(item);
			}

			if (FileUtils.exists(item.zipPath)) {
				FileUtils.unzip(item.zipPath, item.resPath);
				FileUtils.deleteFile(new File(item.zipPath));
			}
		}
		return true;
	}

	/**
	 * Creates the directory and any missing parents; an existing path is left as it is.
	 */
	public static void ensureDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Holds the most recent download job; its id is copied into that job's callback.
	 */
	KGDownloadJob downloadJob;

	/**
	 * An empty URL or zip path reports failure at once. Otherwise the job is registered under the
	 * GIFT_ANIM holder type, with a callback bound to this task, and saved into
	 * FxStorage.GIFT_DIR. Any exception, including the no-network one thrown below, is logged,
	 * reported as a failure and shown as a toast.
	 */
	private void downloadZip(GiftTask item) {

		FxLog.info("downloadZipfile:" + item.httpUrl);
		if (TextUtils.isEmpty(item.httpUrl) || TextUtils.isEmpty(item.zipPath)) {
			onDownloadResult(item, false);
		} else {
			// 开始下载礼物动画
			try {
				if (!DensityUtil.isNetworkConnected(context)) {
					throw new NetworkErrorException("Network blocked.");
				}
				KGFile kfile = new KGFile();
				kfile.setUrl(item.httpUrl);
				URL url = new URL(item.httpUrl);
				File urlFile = new File(url.getFile());
				String fileName = urlFile.getName();
				// The name is the last URL path segment cut at its first dot: .../abc.v2.zip gives
				// abc, and .zip is set as the extension. A name with no dot makes substring throw,
				// which the catch reports as a failure.
				kfile.setFileName(fileName.substring(0, fileName.indexOf(".")));
				kfile.setExtName(".zip");

				com.zaltatro.common.filemanager.IFileDownloadCallback downloadCallback = new GiftDownloadCallback();
				((GiftDownloadCallback) downloadCallback).setTask(item);
				FileHolder tempHolder = new FileHolder(com.zaltatro.common.filemanager.entity.FileHolderTypes.GIFT_ANIM.getId(), com.zaltatro.common.filemanager.entity.FileHolderTypes.GIFT_ANIM.getName());
				com.zaltatro.common.filemanager.service.util.FileServiceUtil.registerCallback(com.zaltatro.common.filemanager.entity.FileHolderTypes.GIFT_ANIM.getId(), downloadCallback, true);
				com.zaltatro.common.filemanager.service.util.FileServiceUtil.registerHolder(1, tempHolder);

				ensureDirectory(FxStorage.GIFT_DIR);
				com.zaltatro.common.filemanager.service.util.FileServiceUtil.setDownloadDir(com.zaltatro.common.filemanager.entity.FileHolderTypes.GIFT_ANIM.getId(), FxStorage.GIFT_DIR);

				downloadJob = com.zaltatro.common.filemanager.service.util.FileServiceUtil.download(kfile, tempHolder, true);
				((GiftDownloadCallback) downloadCallback).jobId = downloadJob.getJobId();
				// Hides the top info bar on the main thread while the download runs.
				hideTopLayout(item);
			} catch (Exception e) {
				FxLog.error(e.getMessage());
				onDownloadResult(item, false);
				ToastUtils.show(context, e.getMessage());
			}
		}
	}

	/**
	 * Returns true only when doPlayAnimation was actually posted, which is what makes the player
	 * thread wait on finishLock. A type 3 gift with no folder, or an unbound player with no
	 * mainHandler, returns false and the task is skipped.
	 */
	private boolean postPlayAnimation(final GiftTask item) {
		FxLog.info("playAnimationOnMainthread:" + item.resPath);
		boolean issent = false;
		if (!(item.giftType == 3 && !FileUtils.exists(item.resPath))) {
			if (mainHandler != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						doPlayAnimation(item);
					}
				});
				issent = true;
			} else {
				FxLog.info("mainHandler==null");
			}
		}
		return issent;
	}

	/**
	 * Runs on the main thread. Every branch has to lead to a finishLock notify, or the player
	 * thread sits out the full 60 s.
	 */
	protected void doPlayAnimation(final GiftTask item) {
		FxLog.info("doPlayAnimation:" + item.resPath);
		if (animLayout == null) {
			synchronized (finishLock) {
				finishLock.notifyAll();
			}
		} else {
			ImageView animBg = (ImageView) animLayout.findViewById(R.id.liveroom_gift_anim_bg);
			ImageView gifImg = (ImageView) animLayout.findViewById(R.id.liveroom_gift_anim);
			FxFrameAnimView giftFrameAnim = (FxFrameAnimView) animLayout.findViewById(R.id.liveroom_biggift_frameanim);
			TextView giftAmount = (TextView) animLayout.findViewById(R.id.liveroom_gift_amount);
			// If a needed view is missing, nothing is shown and the player thread is released at
			// once.
			if (animBg == null || gifImg == null || giftAmount == null || giftLayout == null) {
				synchronized (finishLock) {
					finishLock.notifyAll();
				}
			} else {
				int animTime = 3000;
				giftAmount.setVisibility(View.VISIBLE);
				AnimationDrawable animDrawable = (AnimationDrawable) animBg.getDrawable();
				animBg.setVisibility(View.GONE);
				gifImg.setVisibility(View.GONE);
				giftFrameAnim.setVisibility(View.GONE);
				if (animDrawable != null && animDrawable.isRunning()) {
					animDrawable.stop();
				}
				View top_info_layout = animLayout.findViewById(R.id.play_gift_top_layout);
				// 显示
				top_info_layout.setVisibility(View.VISIBLE);
				// For types 1 and 2, GiftAnimalLayout plays the item and signals completion
				// through its play-next listener. The early returns and the error below notify
				// finishLock themselves.
				if (item.giftType == 1 || item.giftType == 2) {
					if (!TextUtils.isEmpty(item.imageUrl)) {
						animBg.setVisibility(View.VISIBLE);
						gifImg.setVisibility(View.VISIBLE);
						giftFrameAnim.setVisibility(View.GONE);
						giftLayout.setVisibility(View.VISIBLE);
						giftAmount.setVisibility(View.GONE);

						try {
							URL url = new URL(item.imageUrl);
							File urlFile = new File(url.getFile());
							String fileName = urlFile.getName();
							// The image is cached on disk under FxStorage.IMAGE_DIR by the last
							// segment of its URL path, so a repeat of the same image skips the
							// network.
							final String imageFilePath = FxStorage.IMAGE_DIR + fileName;
							if (!FileUtils.fileExists(imageFilePath)) {
								com.zaltatro.common.volley.toolbox.ImageLoader mAsyncLoader;
								mAsyncLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(context, FxStorage.IMAGE_DIR);
								ImageContainer container = null;
								container = mAsyncLoader.get(item.imageUrl, new ImageListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										synchronized (finishLock) {
											finishLock.notifyAll();
										}
									}

									@Override
									public void onResponse(ImageContainer response, boolean isImmediate) {
										// Immediate responses are skipped here, and a bitmap that
										// get() already holds is played below through container.
										// So only a later response is saved to disk and played
										// here, and a gift is not played twice.
										if (!isImmediate && response.getBitmap() != null) {
											Bitmap.CompressFormat compress = Bitmap.CompressFormat.JPEG;
											// A file name ending in .png is saved as lossless PNG;
											// every other name is written as JPEG.
											if (imageFilePath.endsWith(".png")) {
												compress = Bitmap.CompressFormat.PNG;
											}
											BitmapUtils.saveBitmap(response.getBitmap(), imageFilePath, compress);
											GiftAnimalLayout.GiftPlayItem giftItem = new GiftAnimalLayout.GiftPlayItem(item.giftType, item.senderName, "X" + item.amount, response.getBitmap());
											if (giftLayout != null) {
												giftLayout.playNext(giftItem);
											}
										}
									}
								});
								// A bitmap that get() returns right away is played without waiting
								// for the listener.
								if (container.getBitmap() != null) {
									GiftAnimalLayout.GiftPlayItem giftItem = new GiftAnimalLayout.GiftPlayItem(item.giftType, item.senderName, "X" + item.amount, container.getBitmap());
									giftLayout.playNext(giftItem);
								}
							} else {
								// This uses the copy saved by an earlier download; if it fails to
								// decode, the wait is released and nothing plays.
								Bitmap drawable = BitmapUtil.decodeFile(imageFilePath);
								if (drawable != null) {
									GiftAnimalLayout.GiftPlayItem giftItem = new GiftAnimalLayout.GiftPlayItem(item.giftType, item.senderName, "X" + item.amount, drawable);
									giftLayout.playNext(giftItem);
								} else {
									synchronized (finishLock) {
										finishLock.notifyAll();
									}
									return;
								}
							}
						} catch (final Exception e) {
							e.printStackTrace();
							synchronized (finishLock) {
								finishLock.notifyAll();
							}
						}
					} else {
						synchronized (finishLock) {
							finishLock.notifyAll();
						}
						return;
					}
				} else if (item.giftType == 3) {
					animBg.setVisibility(View.GONE);
					gifImg.setVisibility(View.GONE);
					giftLayout.setVisibility(View.GONE);
					giftFrameAnim.setVisibility(View.VISIBLE);
					startBigAnimation(item, giftFrameAnim);

					if (item.giftType == 3) {
						// Sets a fallback hide in case the finish callback never comes, at twice
						// the frame view's total duration; a total of 4000 gives 8000.
						animTime = giftFrameAnim.getTotalDuration() * 2;
					}

					// Cancels a fallback left over from an earlier gift so it cannot hide this one
					// partway through.
					if (delayedHideRunnable != null) {
						mainHandler.removeCallbacks(delayedHideRunnable);
					}
					mainHandler.postDelayed(delayedHideRunnable = new Runnable() {
						@Override
						public void run() {
							hideGiftView();
							synchronized (finishLock) {
								finishLock.notifyAll();
							}
						}
					}, animTime);

				}
				// The message is set for every gift that reaches this line, but the amount view
				// stays visible only for type 3, because the image branch hides it.
				giftAmount.setText(item.sendGiftMsg);
			}
		}
	}

	/**
	 * Hides the top info bar, stops any running AnimationDrawable in the three image views and
	 * hides the amount text. The frame view and GiftAnimalLayout are not changed here.
	 */
	private void hideGiftView() {
		if (animLayout != null) {
			View top_info_layout = animLayout.findViewById(R.id.play_gift_top_layout);
			top_info_layout.setVisibility(View.GONE);

			ImageView animBg = (ImageView) animLayout.findViewById(R.id.liveroom_gift_anim_bg);
			ImageView gifImg = (ImageView) animLayout.findViewById(R.id.liveroom_gift_anim);
			ImageView biggifImg = (ImageView) animLayout.findViewById(R.id.liveroom_biggift_anim);
			TextView giftAmount = (TextView) animLayout.findViewById(R.id.liveroom_gift_amount);
			if (animBg == null || gifImg == null || giftAmount == null || biggifImg == null) {

			} else {

				animBg.clearAnimation();
				gifImg.clearAnimation();
				biggifImg.clearAnimation();

				Drawable res = animBg.getDrawable();
				if (res instanceof AnimationDrawable) {
					AnimationDrawable animDrawable = (AnimationDrawable) res;
					animDrawable.stop();
				}
				res = gifImg.getDrawable();
				if (res instanceof AnimationDrawable) {
					AnimationDrawable animDrawable = (AnimationDrawable) res;
					animDrawable.stop();
				}
				res = biggifImg.getDrawable();
				if (res instanceof AnimationDrawable) {
					AnimationDrawable animDrawable = (AnimationDrawable) res;
					animDrawable.stop();
				}
				giftAmount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every type 3 playback uses this same callback; startBigAnimation passes it to the frame
	 * view.
	 */
	FxFrameAnimView.FinishCallback finishCallback = new FxFrameAnimView.FinishCallback() {
		@Override
		public void onFinish() {
			// The callback may not run on the main thread, so hiding the view is posted to
			// mainHandler before the player thread is released. The fallback hide is dropped, so
			// it cannot hide the next gift.
			if (delayedHideRunnable != null) {
				mainHandler.removeCallbacks(delayedHideRunnable);
			}
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideGiftView();
					synchronized (finishLock) {
						finishLock.notifyAll();
					}
				}
			}, 0);
		}
	};

	/**
	 * 播放大礼物动画的时候创建此方法播放
	 * 
	 * @param item
	 * @param giftFrameAnim
	 */

	private void startBigAnimation(GiftTask item, FxFrameAnimView giftFrameAnim) {
		if (item != null && giftFrameAnim != null) {
			ArrayList<com.zaltatro.fanxing.liveroom.entity.IntStringBean> animItemLst = GiftFrameLoader.loadFrameFiles(item.resPath);

			giftFrameAnim.startPlay(animItemLst, finishCallback);

		}
	}

	/**
	 * gifUrl must be non-empty, and type 1 also needs an amount of at least 50. Types 1 and 2 are
	 * queued only when amount × price is at least 200, type 3 is always queued, and any other type
	 * is dropped. For example, type 2 with 3 × 100 = 300 is queued, but 1 × 100 is not. The lock
	 * is notified even when nothing was added, which only makes an idle thread loop once more.
	 */
	public void enqueueGift(int type, String gifUrl, int amount, String sendGiftMsg, int priceInCoin, String senderName, String imageUrl) {
		FxLog.info("playGiftAnim:" + gifUrl + " type: " + type);
		if (!TextUtils.isEmpty(gifUrl)) {
			if (type != 1 || amount >= 50) {
				// The zip path and the folder path are both built under FxStorage.GIFT_DIR from
				// names that StringUtils derives from the URL.
				String zipName = StringUtils.getZipName(gifUrl);
				String resName = StringUtils.getResName(gifUrl);
				String zipPath = FxStorage.GIFT_DIR + zipName;
				String resPath = FxStorage.GIFT_DIR + resName;

				final GiftTask item = new GiftTask();
				item.giftType = type;
				item.resPath = resPath;
				item.zipPath = zipPath;
				item.httpUrl = gifUrl;
				item.amount = amount;
				item.price = priceInCoin;
				item.sendGiftMsg = sendGiftMsg;
				item.senderName = senderName;
				item.imageUrl = imageUrl;

				if (item.amount * item.price >= 200 && (type == 2 || type == 1)) {
					pendingQueue.add(item);
				} else if (type == 3) {
					pendingQueue.add(item);
				}
				FxLog.info("item:" + item.toString());
				synchronized (playLock) {
					playLock.notifyAll();
				}
			}
		}
	}

	/**
	 * Runs on the main thread, and animLayout is checked again inside because stop() may have
	 * cleared it before the runnable runs.
	 */
	public void hideTopLayout(final GiftTask item) {
		if (mainHandler != null && animLayout != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (animLayout == null) {
						return;
					}
					View top_info_layout = animLayout.findViewById(R.id.play_gift_top_layout);
					top_info_layout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Does nothing unless the player is bound. On the main thread, a success re-adds the task, now
	 * with its zip on disk, so the next pass unzips and plays it; a failure only wakes the thread.
	 */
	public void onDownloadResult(final GiftTask item, final boolean success) {
		if (mainHandler != null && animLayout != null) {

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (success && running)
						pendingQueue.add(item);
					synchronized (playLock) {
						playLock.notifyAll();
					}
				}
			});
		}
	}

	/**
	 * This Binder callback, an AIDL Stub, links one download job to the GiftTask that started it.
	 */
	class GiftDownloadCallback extends com.zaltatro.common.filemanager.IFileDownloadCallback.Stub {

		GiftTask currentTask;
		long jobId;

		public void setTask(GiftTask item) {
			currentTask = item;
		}

		@Override
		public void onStateChanged(long jobID, KGDownloadingInfo info, int index) throws RemoteException {
			// Only SUCCEEDED and FAILED of this task's own job are acted on, and the callback is
			// then removed; other jobs and states are ignored.
			if (jobID != jobId) {
				return;
			}
			if (info != null && info.getState() == com.zaltatro.common.filemanager.entity.DownloadState.FINISHED) {
				com.zaltatro.common.filemanager.service.util.FileServiceUtil.registerCallback(com.zaltatro.common.filemanager.entity.FileHolderTypes.GIFT_ANIM.getId(), this, false);
				onDownloadResult(currentTask, true);
			} else if (info != null && info.getState() == com.zaltatro.common.filemanager.entity.DownloadState.FAILED) {
				com.zaltatro.common.filemanager.service.util.FileServiceUtil.registerCallback(com.zaltatro.common.filemanager.entity.FileHolderTypes.GIFT_ANIM.getId(), this, false);
				onDownloadResult(currentTask, false);
			}
		}

		/**
		 * Download progress is ignored.
		 */
		@Override
		public void onProgressChanged(long jobID, KGDownloadingInfo info) throws RemoteException {
		}

	}
}
