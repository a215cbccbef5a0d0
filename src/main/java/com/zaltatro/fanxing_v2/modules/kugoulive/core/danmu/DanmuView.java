/*
 * Draws danmu in maxRow horizontal lanes, redrawing itself continuously through invalidate while
 * playState is 1. Each frame draws every item in every row, removes items that have left the
 * screen, and at most once a second moves the head of the pending deque into a row chosen by
 * findVacantRow and the collision test. Producers add items with enqueueDanmu or addDanmu; pause
 * stops the redraw loop and keeps the items, while reset and clearDanmu discard them. Row y
 * positions depend on the view height, so they are recomputed in onSizeChanged.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

/**
 * 弹幕渲染控件。维护弹幕的生成和渲染
 *
 */
public class DanmuView extends View {
	private static Random random = new Random();
	/**
	 * Items waiting for a row; onDraw takes from the head and puts an unplaceable item back there.
	 */
	private final Deque<DanmuItem> pending;
	private Paint fpsPaint;
	/**
	 * 每行的弹幕，以行号为键
	 */
	private HashMap<Integer, ArrayList<DanmuItem>> rows;

	/**
	 * Frame timestamps used by computeFps; only created when showFps is true in init.
	 */
	LinkedList<Long> frameTimes;
	/**
	 * Baseline y for each row index, filled by updateRowY.
	 */
	private int[] rowY;
	/**
	 * Speed setting from setSpeedPercent, 8 to 19; DanmuItem uses it as the percent chance of its
	 * faster multiplier.
	 */
	private int speed = 10;
	private Context context;

	/**
	 * 屏幕弹幕行数
	 */
	private int maxRow = 5;
	/**
	 * 每行的最大弹幕数量
	 */
	private int rowCapacity = 3;
	/**
	 * 优先行位置
	 */
	private int fallbackRow = 2;
	/**
	 * 播放状态 1为播放，2为暂停，3为停止
	 */
	private volatile int playState = 3;
	private boolean showFps = false;

	public DanmuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		pending = new LinkedList<DanmuItem>();
		init();
	}

	public DanmuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * updateRowY runs before layout here, when the height is 0, so all rows sit at y 0 until
	 * onSizeChanged recomputes them.
	 */
	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		setDrawingCacheBackgroundColor(0x0);
		initRows();
		updateRowY();
		if (showFps) {
			fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			fpsPaint.setColor(Color.YELLOW);
			fpsPaint.setTextSize(20);
			frameTimes = new LinkedList<Long>();
		}
	}

	/**
	 * 初始化行号
	 */
	private void initRows() {
		rows = new HashMap<>(maxRow);
		ArrayList<DanmuItem> row = null;
		for (int i = 0; i < maxRow; i++) {
			row = new ArrayList<>(rowCapacity);
			rows.put(i, row);
		}
	}

	/**
	 * 更新行y轴坐标
	 */
	private void updateRowY() {
		if (rowY == null) {
			rowY = new int[maxRow];
		}
		// Rows share the top 80% of the content height; for example, a height of 500 with no
		// padding gives 400/5 = 80, so rows at 80, 160, 240, 320 and 400.
		float totalSpace = (getHeight() - getPaddingBottom() - getPaddingTop()) * 0.8f;
		float fracSpace = totalSpace / maxRow;
		for (int i = 0; i < maxRow; i++) {
			rowY[i] = (int) ((i + 1) * fracSpace);
		}
	}

	/**
	 * 绘制弹幕，并每秒从队列取出一条放入空闲行
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the playing branch calls invalidate, so pausing or stopping ends the redraw loop
		// until start or resume is called.
		if (playState == 1) {
			try {
				canvas.drawColor(Color.TRANSPARENT);
				for (int i = 0; i < rows.size(); i++) {
					ArrayList<DanmuItem> row = rows.get(i);
					synchronized (row) {
						Iterator<DanmuItem> rowIterator = row.iterator();
						while (rowIterator.hasNext()) {
							DanmuItem item = rowIterator.next();
							// Removing through the iterator lets finished items leave the row
							// during the same pass that draws the rest.
							if (item.isOffScreen()) {
								rowIterator.remove();
							} else {
								item.draw(canvas);
							}
						}
					}
				}
				// 每秒最多取出1条
				if ((System.currentTimeMillis() - lastSendTime) > 1000) {
					// The timer resets whether or not an item is waiting, so a new item appears at
					// most one second after the previous check.
					lastSendTime = System.currentTimeMillis();
					DanmuItem item = pending.pollFirst();
					if (item != null) {
						int row = findVacantRow(item);
						// A priority item goes to fallbackRow whenever that row is free, even if
						// findVacantRow chose another row.
						if (item.priority && !isRowOccupied(fallbackRow, item)) {
							row = fallbackRow;
						}
						if (row >= 0) {
							// New items start 2 px inside the right edge, so isOffScreen cannot
							// remove them at once.
							item.setPosition(canvas.getWidth() - 2, rowY[row]);
							item.draw(canvas);
							rows.get(row).add(item);
						} else {
							// With no free row, the item returns to the head and is tried again on
							// the next one-second tick.
							pending.addFirst(item);
						}
					}
				}
				if (showFps)
					canvas.drawText("FPS:" + (int) computeFps(), 5, 20, fpsPaint);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			invalidate();
		} else {
			canvas.drawColor(Color.TRANSPARENT);
			Logger.info("DanmuView", "已暂停或停止");
		}
	}

	/**
	 * Time in ms of the last pending check in onDraw; 0 lets the first frame check at once.
	 */
	long lastSendTime = 0;

	/**
	 * 查找可放置弹幕的行
	 */
	private int findVacantRow(DanmuItem item) {
		// Returns the first empty row in index order; otherwise it scans all rows from a random
		// start, wrapping around, and returns the first one whose last item does not collide; -1
		// means none.
		try {
			int i;
			for (i = 0; i < maxRow; i++) {
				if (rows.get(i).size() == 0) {
					return i;
				}
			}

			int rand = random.nextInt(maxRow);
			for (int j = 0; j < maxRow; j++) {
				ArrayList<DanmuItem> row = rows.get((j + rand) % maxRow);
				// The last item in the row is the one nearest the right edge, because items are
				// only appended.
				if (row.size() <= rowCapacity
						&& !DanmuItem.isCollidingWith(row.get(row.size() - 1), item)) {
					return (j + rand) % maxRow;
				}
			}
		} catch (Exception ex) {
			Logger.debug("DanmuView", "findVacant,Exception:" + ex.toString());
		}
		return -1;
	}

	/**
	 * 停止弹幕
	 */
	public void stop() {
		reset();
	}

	/**
	 * Drops queued and on-screen items but leaves playState alone, so a playing view goes on
	 * running with empty rows.
	 */
	public void clearDanmu() {
		if (pending != null) {
			synchronized (pending) {
				pending.clear();
			}
		}
		clearRows();
	}

	private void clearRows() {
		if (rows != null) {
			synchronized (rows) {
				for (int i = 0; i < rows.size(); i++) {
					ArrayList<DanmuItem> row = rows.get(i);
					if (row != null) {
						row.clear();
					}
				}
			}
		}

	}

	/**
	 * The row y positions follow the new height, which matters because init ran at height 0.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateRowY();
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// Items keep their positions and continue moving when playback starts again.
		playState = 2;
		invalidate();
	}

	/**
	 * 开始弹幕，这时会重新绘制
	 */
	public void start() {
		playState = 1;
		invalidate();
	}

	/**
	 * 重置弹幕，清空显示的弹幕
	 */
	public void reset() {
		// Called by stop; sets state 3 and discards queued and on-screen items.
		playState = 3;
		clearQueues();
		invalidate();
	}

	/**
	 * 清空弹幕任务列表
	 */
	private void clearQueues() {
		if (pending != null && !pending.isEmpty()) {
			pending.clear();
		}
		if (rows != null && !rows.isEmpty()) {
			clearRows();
		}
	}

	/**
	 * 恢复播放，调用此函数后才会显示弹幕
	 */
	public void resume() {
		playState = 1;
		invalidate();
	}

	public interface PlayTimeListener {
	}

	private PlayTimeListener playTimeListener;

	public void setPlayTime(PlayTimeListener listener) {
		this.playTimeListener = listener;
	}

	/**
	 * Rebuilds the rows and resizes the y array, so every item currently on screen is dropped.
	 */
	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
		this.rowY = null;
		initRows();
		updateRowY();
	}

	/**
	 * Behaves the same as enqueueDanmu: appends to the tail under the deque's lock.
	 */
	public void addDanmu(DanmuItem danmu) {
		synchronized (pending) {
			pending.add(danmu);
		}
	}

	public void enqueueDanmu(DanmuItem item) {
		synchronized (pending) {
			pending.add(item);
		}
	}

	/**
	 * Keeps about the last 100 frame timestamps and divides their count by the time span; for
	 * example, 100 frames over 1.6 s gives 62.5.
	 */
	private double computeFps() {
		long now = System.nanoTime();
		frameTimes.addLast(now);
		double delta = now - frameTimes.getFirst();
		delta /= 1000000000.0;
		if (frameTimes.size() > 100) {
			frameTimes.removeFirst();
		}
		return delta > 0 ? (frameTimes.size() / delta) : 0;
	}

	/**
	 * A missing or empty row is free; a row holding more than rowCapacity items, or whose last
	 * item would collide with the new one, is occupied.
	 */
	private Boolean isRowOccupied(int i, DanmuItem item) {
		Boolean occupied = false;
		ArrayList<DanmuItem> row = rows.get(i);
		if (row == null) {
			occupied = false;
		} else if (row.size() == 0) {
			occupied = false;
		} else if (row.size() > rowCapacity) {
			occupied = true;
		} else if (DanmuItem.isCollidingWith(row.get(row.size() - 1), item)) {
			occupied = true;
		}
		return occupied;
	}

	/**
	 * 设置当前弹幕速度
	 *
	 * @param progress 速度档位 1-5
	 */
	public void setSpeedPercent(int progress) {
		// Maps a level from 1 to 5 to 8, 10, 13, 16 or 19, with any other value giving 10; for
		// example, level 3 gives each new item a 13% chance of the faster multiplier.
		switch (progress) {
			case 5:
				speed = 19;
				break;
			case 4:
				speed = 16;
				break;
			case 3:
				speed = 13;
				break;
			case 2:
				speed = 10;
				break;
			case 1:
				speed = 8;
				break;
			default:
				speed = 10;
				break;
		}
	}

	/**
	 * 获取当前弹幕速度百分比
	 */
	public int getSpeedPercent() {
		return speed;
	}

}
