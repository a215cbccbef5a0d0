/*
 * Custom view that draws barrage items in a fixed number of horizontal rows and keeps requesting
 * frames while running. Items enter pendingItems through postDanmu or addDanmu. While displayMode
 * is 1, each onDraw moves and draws every row's items and drops those that have left. At most once
 * a second, it takes the head of the queue and places it in a row picked by findVacantRow, or the
 * fallback row for priority items; if no row fits, the item goes back to the head. pause, resume
 * and start only switch the mode, while stop also empties the queue and rows.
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

public class DanmuView extends View {
	private static Random random = new Random();
	private Context context;

	/** 动画速度百分比 */
	private int speedPercent = 10;

	/**
	 * 每一行正在显示的弹幕
	 */
	private HashMap<Integer, ArrayList<DanmuItem>> rows;
	/**
	 * Vertical offset of each row, recomputed on size changes.
	 */
	private int[] rowY;

	private final Deque<DanmuItem> pendingItems = new LinkedList<DanmuItem>();

	private int maxRow = 5;
	/** 一行中允许的最大弹幕数量，如果超出指定数量则此行不可用 */
	private int maxPerRow = 3;
	/**优先展示的弹幕可能会无法找到合适行展示，此处设置固定一个可供展示的行**/
	private int fallbackRow = 2;

	/**
	 * 1 means running, 2 paused and 3 stopped. It starts at 3, so nothing is drawn until resume or
	 * start is called.
	 */
	private volatile int displayMode = 3;

	private boolean showFps = false;
	private Paint fpsPaint;
	LinkedList<Long> frameTimes;

	public DanmuView(Context context) {
		this(context, null);
	}

	public DanmuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DanmuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initView();
	}

	/**
	 * 添加弹幕到控件上
	 * 
	 * @param item
	 */

	public void addDanmu(DanmuItem item) {
		synchronized (pendingItems) {
			pendingItems.add(item);
		}

	}

	public void postDanmu(DanmuItem newItem) {

		synchronized (pendingItems) {
			pendingItems.add(newItem);
		}

	}

	private void initView() {

		setBackgroundColor(Color.TRANSPARENT);
		this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

		initRows();
		updateRowY();

		if (showFps) {
			fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			fpsPaint.setColor(Color.YELLOW);
			fpsPaint.setTextSize(20);
			frameTimes = new LinkedList<Long>();
		}

	}

	private void initRows() {

		rows = new HashMap<Integer, ArrayList<DanmuItem>>(maxRow);
		ArrayList<DanmuItem> runningRow;

		for (int i = 0; i < maxRow; i++) {
			runningRow = new ArrayList<DanmuItem>(maxPerRow);
			rows.put(i, runningRow);
		}

	}

	private void updateRowY() {
		int height = getHeight();
		if (rowY == null) {
			rowY = new int[maxRow];
		}

		float marginBottom = height - getPaddingBottom() - getPaddingTop();
		// Rows share the top 80% of the padded height evenly. Height 500 with no padding and 5
		// rows gives a step of 80, so rowY is 80, 160, 240, 320, 400. At construction the height
		// is 0, so every row stays at 0 until onSizeChanged.
		marginBottom = marginBottom * 0.8f / maxRow;
		for (int i = 0; i < maxRow; i++) {
			rowY[i] = (int) ((i + 1)*marginBottom);
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (displayMode == 1) {
			try {
				canvas.drawColor(Color.TRANSPARENT);

				// 每一个弹列的绘制
				for (int i = 0; i < rows.size(); i++) {
					ArrayList<DanmuItem> runningRow = rows.get(i);
					synchronized (runningRow) {
						Iterator<DanmuItem> iter = runningRow.iterator();
						while (iter.hasNext()) {
							DanmuItem d = iter.next();
							if (d.isOutOfScreen()) {
								iter.remove();
							} else {
								d.draw(canvas);
							}
						}
					}

				}
				// 一秒刷一条弹幕
				if (System.currentTimeMillis() - lastDispatchTime > 1000) {
					lastDispatchTime = System.currentTimeMillis();
					DanmuItem di = pendingItems.pollFirst();
					if (di != null) {
						DanmuItem newItem = di;

						int h = -1;
						h = findVacantRow(newItem);
						// A priority item takes the fallback row whenever that row is not
						// impacted, overriding the row findVacantRow chose.
						if (newItem.priority && !isRowImpacted(this.fallbackRow, newItem)) {
							h = this.fallbackRow;
						}
						
						if (h >= 0) {
							// The item starts 2 pixels inside the right edge at its row's offset.
							newItem.setPosition(canvas.getWidth() - 2, rowY[h]);
							newItem.draw(canvas);
							rows.get(h).add(newItem);
						} else	{
							//没找到行,把他再放回去
							pendingItems.addFirst(newItem);
						}
					}
				}

				if (showFps) {
					int fps = (int) computeFps();
					canvas.drawText("FPS:" + fps, 5, 20, fpsPaint);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Invalidating from onDraw makes the continuous animation loop, which ends once
			// displayMode leaves 1.
			invalidate();
		} else {
			canvas.drawColor(Color.TRANSPARENT);
			Logger.info("DanmuView", "已暂停或停止");
		}
	}

	private int findVacantRow(DanmuItem item) {
		try {
			// 先找个空行
			for (int row = 0; row < maxRow; row++) {
				ArrayList<DanmuItem> runningRow = rows.get(row);
				if (runningRow.size() == 0) {
					return row;
				}
			}
			// 没有空行，则判断是否重合（只判断最后一个）

			int ind = random.nextInt(maxRow);
			for (int j = 0; j < maxRow; j++) {
				// 找一行
				ArrayList<DanmuItem> runningRow = rows.get((j + ind) % maxRow);
				if (runningRow.size() <= this.maxPerRow) {
					DanmuItem di = runningRow.get(runningRow.size() - 1);
					if (!DanmuItem.isOverlapping(di, item)) {
						return (j + ind) % maxRow;
					}
				}
			}
		} catch (Exception e) {
			Logger.debug("DanmuView", "findVacant,Exception:" + e.toString());
		}
		return -1;
	}

	public interface PlayTime {
	}

	public void release() {
		// Same as stop: the mode becomes 3 and the queue and rows are emptied.
		stop();
	}

	public void clear() {
		if (pendingItems != null) {
			synchronized (pendingItems) {
				pendingItems.clear();
			}
		}
		clearRows();
	}

	private void clearRows() {
		if (rows != null) {
			synchronized (rows) {
				for (int row = 0; row < rows.size(); row++) {
					ArrayList<DanmuItem> runningRow = rows.get(row);
					if (runningRow != null) {
						runningRow.clear();
					}
				}
			}
		}
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateRowY();
	}


	private PlayTime playTime;

	
	/** 停顿显示弹幕 **/
	public void pause() {
		displayMode = 2;
		invalidate();
	}

	public void resume() {
		displayMode = 1;
		invalidate();
	}

	/** 停止显示弹幕 **/
	public void stop() {
		displayMode = 3;
		clearQueues();
		invalidate();
	}

	private void clearQueues() {

		if (pendingItems != null && !pendingItems.isEmpty()) {
			pendingItems.clear();
		}
		if (rows != null && !rows.isEmpty()) {
			clearRows();
		}
	}

	public void start() {
		displayMode = 1;
		invalidate();
	}

	public void setPlayTime(PlayTime playTime) {
		this.playTime = playTime;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
		// Clearing rowY makes updateRowY allocate an array of the new size. initRows rebuilds
		// every row empty, dropping the items on screen.
		this.rowY = null;
		initRows();
		updateRowY();
	}


	/** 上一次派发弹幕的时间 */
	long lastDispatchTime = 0;

	private double computeFps() {
		long lastTime = System.nanoTime();
		frameTimes.addLast(lastTime);
		double NANOS = 1000000000.0;
		// Frames per second over the stored timestamps, up to the last 100: the count divided by
		// the seconds since the oldest. For example, 100 timestamps spanning 2 s gives 50.
		double difference = (lastTime - frameTimes.getFirst().longValue()) / NANOS;
		int MAX_SIZE = 100;
		if (frameTimes.size() > MAX_SIZE) {
			frameTimes.removeFirst();
		}
		return difference > 0 ? frameTimes.size() / difference : 0.0;
	}


	/**
	 * 检测某行是否已被某条弹幕占用，占用则不可用
	 * 
	 * @param rowIndex 行索引
	 * @param newItem 新弹幕
	 * @return 如果重叠或此行已满，则返回true
	 */
	private Boolean isRowImpacted(int rowIndex, DanmuItem newItem) {

		// 这里不检查整个行上的弹幕, 只是看看行上最后一条
		Boolean isImpact = false;
		ArrayList<DanmuItem> runningRow = rows.get(rowIndex);

		// A missing or empty row is free and a row holding more than maxPerRow items is impacted.
		// Otherwise only its last item is tested for overlap.
		if (runningRow == null) {
			isImpact = false;
		} else {
			if (runningRow.size() == 0) {
				isImpact = false;
			} else if (runningRow.size() > maxPerRow) {
				isImpact = true;
			} else {
				DanmuItem di = runningRow.get(runningRow.size() - 1);
				if (DanmuItem.isOverlapping(di, newItem)) {
					isImpact = true;
				}
			}
		}

		return isImpact;

	}

	/**
	 * 设置弹幕速度
	 * @param speedStage
	 */
public void setSpeedPercent(int speedStage) {
		// Stages 1 to 5 map to 8, 10, 13, 16 and 19 percent; any other value gives 10.
		switch (speedStage) {
		case 1:	//慢
			speedPercent = 8;
			break;
		case 2:
			speedPercent = 10;
			break;
		case 3:
			speedPercent = 13;
			break;
		case 4:
			speedPercent = 16;
			break;
		case 5: //快
			speedPercent = 19;
			break;
		default:
			speedPercent = 10;
			break;
		}
	}
	
	public int getSpeedPercent() {
		return speedPercent;
	}

}
