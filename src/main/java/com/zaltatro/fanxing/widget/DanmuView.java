/*
 * Draws scrolling comment text over other content on a transparent SurfaceView, painted by a
 * background render thread rather than by onDraw. Callers queue items with addDanmu. Each frame
 * the render thread clears the canvas, draws every item still on screen and drops those that have
 * scrolled out. About once a second it moves one queued item into a row picked by findVacantRow.
 * The surface callbacks start the thread, recompute row positions and stop it. setPlayTime must be
 * called before the surface is created, because the first frame already reads the provider's
 * duration and position.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class DanmuView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * FIFO of items not yet on screen: addDanmu appends, the render thread takes from the head,
	 * and an item that finds no row is appended again at the tail; every access locks this deque.
	 */
	private final Deque<ScrollingText> pendingDanmu = new LinkedList<ScrollingText>();
	/**
	 * Maps row index 0..maxRow-1 to the items currently scrolling on that row; each list is locked
	 * while it is iterated or cleared.
	 */
	private HashMap<Integer, ArrayList<ScrollingText>> rowMap;
	private int maxRow = 3;
	private Context context;
	private Paint fpsPaint;
	LinkedList<Long> frameTimes;
	/**
	 * Baseline y of each row, filled by updateRowPositions and indexed by the row findVacantRow
	 * returns.
	 */
	private int[] rowYs;
	private static Random random = new Random();
	private PlayTimeProvider playTimeProvider;
	private boolean showFps = false;
	private SurfaceHolder surfaceHolder;
	private RenderThread renderThread;

	public DanmuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public DanmuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Z-order on top plus a TRANSPARENT surface lets the view underneath show through, and
	 * setWillNotDraw(true) because all painting goes through lockCanvas on the render thread.
	 * fpsPaint and frameTimes exist only when showFps is true at this point, and computeFps needs
	 * frameTimes.
	 */
	private void init() {
		setZOrderOnTop(true);
		setWillNotCacheDrawing(true);
		setDrawingCacheEnabled(false);
		setWillNotDraw(true);
		this.surfaceHolder = getHolder();
		this.surfaceHolder.addCallback(this);
		this.surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		initRows();
		updateRowPositions();
		if (showFps) {
			fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			fpsPaint.setColor(Color.YELLOW);
			fpsPaint.setTextSize(20);
			frameTimes = new LinkedList<Long>();
		}
	}

	private void initRows() {
		rowMap = new HashMap<Integer, ArrayList<ScrollingText>>(maxRow);
		for (int i = 0; i < maxRow; i++) {
			ArrayList<ScrollingText> rows = new ArrayList<ScrollingText>(2);
			rowMap.put(i, rows);
		}
	}

	private void updateRowPositions() {
		if (rowYs == null) {
			rowYs = new int[maxRow];
		}
		int h = getHeight() - getPaddingBottom() - getPaddingTop();
		// Rows share the top 30% of the content height; before layout getHeight() is 0, so every
		// row sits at paddingTop until surfaceChanged runs this again.
		float gap = h * 0.3f / maxRow;
		for (int i = 0; i < maxRow; i++) {
			// Equals paddingTop + gap*(i + 0.25); with a 1000 px height, no padding and 3 rows,
			// gap is 100 and the rows land at 25, 125 and 225.
			rowYs[i] = (int) ((i + 1) * gap + getPaddingTop() - 3 * gap / 4);
		}
	}

	/**
	 * Blanks the surface once, as used by the paused branch of the render loop; lockCanvas may
	 * return null, in which case nothing is drawn or posted.
	 */
	private void clearCanvas() {
		Canvas c = null;
		try {
			c = surfaceHolder.lockCanvas(null);
			synchronized (surfaceHolder) {
				if (c != null) {
					c.drawColor(0, PorterDuff.Mode.CLEAR);
				}
			}
		} catch (Exception e) {
			Logger.error("Danmu", "Exception:" + e.toString());
			e.printStackTrace();
		} finally {
			if (c != null) {
				surfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private void clearRows() {
		if (rowMap != null) {
			// Keys are 0..size-1, so iterating by size reaches every row list created by initRows.
			for (int i = 0; i < rowMap.size(); i++) {
				ArrayList<ScrollingText> rows = rowMap.get(i);
				if (rows != null) {
					synchronized (rows) {
						rows.clear();
					}
				}
			}
		}
	}

	/**
	 * Drives the frame loop from state: 1 draws and schedules, 3 ends the loop, and any other
	 * value clears the surface and sleeps until interrupted; surfaceCreated sets state to 1 before
	 * start().
	 */
	class RenderThread extends Thread {
		private volatile int state;

		public RenderThread(String name) {
			super(name);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void requestStop() {
			this.state = 3;
		}

		@Override
		public void run() {
			long lastUpdate = 0;
			long elapsed = 0;
			long duration = 0;
			long currentPosition = 0;
			while (this.state != 3) {
				Log.d("Danmu", "start while...");
				if (state == 1) {
					Canvas c = null;
					try {
						c = surfaceHolder.lockCanvas(null);
						synchronized (surfaceHolder) {
							if (c != null) {
								c.drawColor(0, PorterDuff.Mode.CLEAR);
								for (int i = 0; i < rowMap.size(); i++) {
									ArrayList<ScrollingText> rows = rowMap.get(i);
									// Holds the row's lock for the whole pass, so removing
									// scrolled-out items through the iterator cannot interleave
									// with clearRows.
									synchronized (rows) {
										final Iterator<ScrollingText> iterator = rows.iterator();
										while (iterator.hasNext()) {
											final ScrollingText item = iterator.next();
											if (item.isScrolledOut()) {
												iterator.remove();
											} else {
												item.draw(c);
											}
										}
									}
								}
								elapsed = System.currentTimeMillis() - lastUpdate;
								// lastUpdate starts at 0, so the first frame already schedules,
								// and after that a new item is picked only once more than 1000 ms
								// have passed.
								if (elapsed > 1000) {
									lastUpdate = System.currentTimeMillis();
									duration = playTimeProvider.getDuration();
									currentPosition = playTimeProvider.getPosition();
									// near the start or the end of playback no danmu is shown
									if (duration > 0 && (currentPosition < 10000 || currentPosition > duration - 10000)) {
										clearRows();
										// continue still runs the finally block, so the canvas is
										// posted with the rows now empty, but it skips the FPS
										// text and the 10 ms sleep.
										continue;
									}
									Log.d("Danmu", "start pick new ...");
									ScrollingText newDanmu;
									synchronized (pendingDanmu) {
										newDanmu = pendingDanmu.pollFirst();
									}
									if (newDanmu != null) {
										int vacantRow = findVacantRow(newDanmu);
										Log.d("Danmu", "picked new ...");
										if (vacantRow >= 0) {
											Log.d("Danmu", "find vacant");
											// New items start 2 px inside the right edge, on the
											// chosen row's baseline.
											newDanmu.setPosition(c.getWidth() - 2, rowYs[vacantRow]);
											Log.d("Danmu", "draw new, text:" + newDanmu.getText());
											newDanmu.draw(c);
											ArrayList<ScrollingText> rows = rowMap.get(vacantRow);
											rows.add(newDanmu);
										} else {
											Log.d("Danmu", "add item back");
											// Requeues at the tail, so the item waits behind
											// anything added in the meantime and is retried about
											// a second later.
											addDanmu(newDanmu);
										}
									} else {
										// Signals the provider at most about once a second while
										// the queue is empty.
										playTimeProvider.onQueueEmpty();
									}
								}
								if (showFps) {
									c.drawText("FPS:" + (int) computeFps(), 5, 20, fpsPaint);
								}
							}
						}
					} finally {
						if (null != c) {
							try {
								surfaceHolder.unlockCanvasAndPost(c);
							} catch (Exception e) {
								Logger.warn("Danmu", "finally mSurfaceHolder.unlockCanvasAndPost(c) Exception:" + e.toString());
								e.printStackTrace();
							}
						}
					}
					try {
						// Paces drawing frames about 10 ms apart, plus the time spent drawing.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Logger.warn("Danmu", "Interval wakeup InterruptedException");
						e.printStackTrace();
					}
				} else {
					clearCanvas();
					try {
						// Pauses the loop until the thread is interrupted; state is checked again
						// only after waking.
						Thread.sleep(Integer.MAX_VALUE);
					} catch (InterruptedException e) {
						Logger.warn("Danmu", "Pause wakeup ,InterruptedException");
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Returns the lowest-index empty row if there is one. Otherwise it scans the rows starting
		 * at a random index and wrapping around (start 2 with 3 rows gives 2, 0, 1), and returns
		 * the first row where canAvoidCollision(last item on that row, danmu) is false. It returns
		 * -1 when no row matches or when an exception is caught.
		 */
		private int findVacantRow(ScrollingText danmu) {
			try {
				ArrayList<ScrollingText> rows = null;
				for (int i = 0; i < maxRow; i++) {
					rows = rowMap.get(i);
					if (rows.size() == 0) {
						return i;
					}
				}
				int start = random.nextInt(maxRow);
				int index = 0;
				for (int i = 0; i < maxRow; i++) {
					index = (start + i) % maxRow;
					rows = rowMap.get(index);
					int count = rows.size();
					for (int j = 0; j < count; j++) {
						if (!ScrollingText.canAvoidCollision(rows.get(count - 1), danmu)) {
							return (start + i) % maxRow;
						}
					}
				}
			} catch (Exception e) {
				Logger.warn("Danmu", "findVacant,Exception:" + e.toString());
			}
			return -1;
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("Danmu", "surfaceCreated" + holder.toString());
		// The thread is created and started here.
		renderThread = new RenderThread("SchedulerThread");
		renderThread.state = 1;
		renderThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.e("Danmu", "surfaceChanged" + holder.toString());
		// Recomputes row baselines now that the real surface height is known.
		updateRowPositions();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("Danmu", "surfaceDestroyed" + holder.toString());
		// Only sets the flag; the loop ends when it next checks state at the top of an iteration.
		renderThread.requestStop();
	}

	public void setPlayTime(PlayTimeProvider playTimeProvider) {
		this.playTimeProvider = playTimeProvider;
	}

	/**
	 * Rebuilds rowMap and rowYs for the new row count.
	 */
	public void setMaxRow(int maxRow) {
		// Replacing rowMap drops any items already on screen, and nulling rowYs forces an array of
		// the new size to be allocated.
		this.maxRow = maxRow;
		this.rowYs = null;
		initRows();
		updateRowPositions();
	}

	public void addDanmu(ScrollingText scrollingText) {
		synchronized (this.pendingDanmu) {
			this.pendingDanmu.add(scrollingText);
		}
	}

	/**
	 * Supplies playback position and duration for the render loop's 10000-unit margins near the
	 * start and end, and is notified while the queue is empty.
	 */
	public interface PlayTimeProvider {
		public long getPosition();

		public long getDuration();

		public void onQueueEmpty();
	}

	/**
	 * Keeps up to the last 100 frame timestamps and divides their count by the seconds spanned, so
	 * for example 100 frames across 2 s give 50 FPS.
	 */
	private double computeFps() {
		long currentTime = System.nanoTime();
		frameTimes.addLast(currentTime);
		double delta = (currentTime - frameTimes.getFirst()) / 1000000000.0;
		if (frameTimes.size() > 100) {
			// The span is measured before the oldest entry is dropped, keeping the window bounded
			// at 100 entries.
			frameTimes.removeFirst();
		}
		double fps;
		if (delta > 0) {
			fps = frameTimes.size() / delta;
		} else {
			fps = 0.0;
		}
		return fps;
	}
}
