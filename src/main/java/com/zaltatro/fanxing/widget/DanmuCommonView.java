/*
 * Plays timed bullet comments that scroll across a fixed number of horizontal rows. addDanmus
 * fills waitingItems and addMyDanmu puts the user's own comment at the head of readyItems. A
 * main-thread ticker reads the PlayTimeSource clock every 300 ms, and dispatchDanmu moves at most
 * one item that is due soon from waitingItems to readyItems. While status is PLAYING, onDraw draws
 * the rows, drops items that have scrolled out, places one ready item in a row no more than once
 * per 200 ms, then invalidates itself to keep animating. Callers drive it with start, resume,
 * pause and stop, and comments are fetched through loadRange in windows of up to 60 seconds.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mv.MvBarrageModel;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 彈幕VIEW
 * 
 */
public class DanmuCommonView extends View{
	private static Random random = new Random();
	private Context context;
	/**
	 * 数据待加载队列
	 */
	private final Deque<ScrollingText> waitingItems = new LinkedList<ScrollingText>();
	/**
	 * 进入就绪状态，只等待合适的弹道下滚滚出屏幕
	 */
	private Deque<ScrollingText> readyItems = new LinkedList<ScrollingText>();
	/**
	 * Map<行号,该行现在正在飞的(文字)
	 */
	private HashMap<Integer, ArrayList<ScrollingText>> rowMap;
	/**
	 * 有多少行
	 */
	private int rowCount = 8;
	/**
	 * 每行能保持的最大数量
	 */
	private int maxPerRow = 3;
	/**
	 * 自己发的弹幕所在的行
	 */
	private int myDanmuRow = 1;
	public static final int INIT = 4;
	public static final int PLAYING = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;

	/**
	 * Written by the control methods and read in onDraw; only PLAYING draws and keeps the
	 * invalidate loop going.
	 */
	private volatile int status = STOP;

	private boolean debugFps = false;

	private PlayTimeSource playTimeSource;
	/**
	 * Wall-clock time of the last try to put a ready item in a row, used for the 200 ms spacing.
	 */
	long lastAddTime = 0;

	//每个row的绘制的起始Y的值
	private int[] rowY;

	/**
	 * FPS调试用画笔
	 */
	private Paint fpsPaint;
	// 当前已下载弹幕的最后一秒
	private int loadedSecond = 60;

	/**
	 * 上次调度到时间，用以判断拖动情况
	 */
	private long lastPlayTime = 0;
	/**
	 * Bound to the main looper, so the ticker and dispatchDanmu run on the UI thread, the same
	 * thread as onDraw.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public DanmuCommonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public DanmuCommonView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		initRows();	
		// At construction the height is usually 0, so the rows get placeholder values until
		// onSizeChanged recomputes them.
		initRowY();
		if (debugFps) {
			fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			fpsPaint.setColor(Color.YELLOW);
			fpsPaint.setTextSize(20);
			frameTimes = new LinkedList<Long>();
		}
	}

	/**
	 * 每个弹道上的弹幕队列
	 */
	private void initRows() {
		rowMap = new HashMap<Integer, ArrayList<ScrollingText>>(rowCount);
		for (int i = 0; i < rowCount; i++) {
			ArrayList<ScrollingText> list = new ArrayList<ScrollingText>(maxPerRow);
			rowMap.put(i, list);
		}
	}
	/**
	 * 计算rowY的值
	 */
	private void initRowY() {
		if (rowY == null) {
			rowY = new int[rowCount];
		}
		// Each row gets an equal band of the padded height, and its y sits a quarter band below
		// the band's top: height 400, no padding and 8 rows give size 50, rowY[0] 12 and rowY[1]
		// 62.
		float size = (getHeight() - getPaddingBottom() - getPaddingTop()) * 1.0f
				/ rowCount;
		for (int i = 0; i < rowCount; i++) {
			rowY[i] = (int)((i + 1) * size + getPaddingTop() - (3.0f * size / 4.0f));
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(status == PLAYING){
			try{
				canvas.drawColor(Color.TRANSPARENT);
				//先绘制正在飞的弹幕(文字)
				for (int i = 0; i < rowMap.size(); i++) {
					ArrayList<ScrollingText> list = rowMap.get(i);
					synchronized (list) {
						Iterator<ScrollingText> it = list.iterator();  
						while(it.hasNext()){  
							ScrollingText st = it.next();  
							if(st.isScrolledOut()){
								it.remove();
								// A lastPlayTime of -1 means pause hit the end; once an item
								// leaves the screen, status becomes PAUSE and the redraw loop
								// stops.
								if(lastPlayTime == -1){
									status = PAUSE;
								}
							}else{
								st.draw(canvas);
							}
						}  
					}
				}
				long curTime = System.currentTimeMillis();
				// 尝试调出一个item上弹道
				if (curTime - lastAddTime > 200) {
					lastAddTime = curTime;
					ScrollingText st = readyItems.pollFirst();
					if (st != null) {
						int row = findVacantRow(st);
						// A highlighted item goes to myDanmuRow when that row is not blocked,
						// otherwise to the row findVacantRow chose.
						if(st.highlighted && !isRowBlocked(myDanmuRow, st)){
							row = myDanmuRow;
						}
						if (row >= 0) {
							// Starts just inside the right edge at the row's y.
							st.setPosition(canvas.getWidth() - 2, rowY[row]);
							st.draw(canvas);
							rowMap.get(row).add(st);
						} else {
							// With no row free, the item goes back to the head and is tried again
							// on a later frame.
							readyItems.addFirst(st);
						}
					}
				}
				if (debugFps) {
					canvas.drawText("FPS:" + (int) getFps(), 5, 20, fpsPaint);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Asking for another frame here keeps the scrolling going as long as status stays
			// PLAYING.
			invalidate();
		}else{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Logger.debug("DanmuCommonView", "已暂停或停止");
		}
		
	}
	/**
	 * 查找合适的弹道
	 * @param st
	 * @return
	 */
	private int findVacantRow(ScrollingText st) {
		try{
			int r = 0;
			for (; r < rowCount; r++) {
				// An empty row is taken first, scanning from row 0.
				if (rowMap.get(r).size() == 0) {
					return r;
				}
			}
			// All rows busy: scan cyclically from a random row (with 8 rows and r 5 the order is
			// 5,6,7,0,...,4) and take the first row holding at most maxPerRow items whose last
			// item canAvoidCollision reports false for against st.
			r = random.nextInt(rowCount);
			for (int i = 0; i < rowCount; i++) {
				ArrayList<ScrollingText> list = rowMap.get((i + r) % rowCount);
				if (list.size() <= maxPerRow
						&& !ScrollingText.canAvoidCollision(list.get(list.size() - 1), st)) {
					return (i + r) % rowCount;
				}
			}
		}catch(Exception e){
			Logger.error("DanmuCommonView", "findVacant,Exception:"+e.toString());
		}
		// -1 makes onDraw requeue the item; an exception also ends here.
		return -1;
	}

	public void release() {
		stop();
		if (rowMap != null && ! rowMap.isEmpty()) {
			rowMap.clear();
		}
	}

	public void clearQueues() {
		if (waitingItems != null) {
			// Both queues are cleared under the waitingItems lock that addDanmus also takes.
			synchronized (waitingItems) {
				waitingItems.clear();
				readyItems.clear();
			}
		}
		clearRows();
	}
	private void clearRows()
	{
		if(rowMap != null){
			synchronized (rowMap) {
				for (int i = 0; i < rowMap.size(); i++) {
					ArrayList<ScrollingText> list = rowMap.get(i);
					if(list != null){
						list.clear();
					}
				}
			}
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initRowY();
	}

	public void pause() {
		Logger.debug("DanmuCommonView", "pause is call");
		status = PAUSE;
		invalidate();
		// Stopping the ticker freezes dispatching; at the end of playback everything is dropped
		// and lastPlayTime becomes -1 so that resume reloads.
		handler.removeCallbacks(playTimeTicker);
		if(isAtEnd()){
			Logger.debug("DanmuCommonView", "clear mWaitingItems");
			clearRows();
			waitingItems.clear();
			readyItems.clear();
			lastPlayTime = -1;
		}
	}

	public void resume() {
		Logger.debug("DanmuCommonView", "open is call");
		status = PLAYING;
		invalidate();
		handler.removeCallbacks(playTimeTicker);
		// The ticker first fires one second after resume, then posts itself again every 300 ms.
		handler.postDelayed(playTimeTicker, 1000);
		
		// After an end marked by pause, loading starts over: loadNextData(0) requests seconds 1 to
		// 60, or up to the duration if that is shorter.
		if(status != INIT && lastPlayTime == -1){
			//说明播放结束,重新加载当前的数据
			waitingItems.clear();
			loadNextData(0);
		}
	}

	public void stop() {
		Logger.debug("DanmuCommonView", "stop is call");
		status = STOP;
		clearAllData();
		invalidate();
	}
	private void clearAllData(){
		Logger.debug("DanmuCommonView", "clearALLData");
		clearRows();
		handler.removeCallbacks(playTimeTicker);
		if(readyItems != null && !readyItems.isEmpty()){
			readyItems.clear();
		}
		if(waitingItems != null && !waitingItems.isEmpty()){
			waitingItems.clear();
		}
	}
	public void start() {
		Logger.debug("DanmuCommonView", "start is call");
		clearAllData();
		// INIT draws nothing; resume must follow to set PLAYING and start the ticker.
		status = INIT;
		invalidate();
	}
	/**
	 * 设置播放时间
	 * @param playTimeSource
	 */
	public void setPlayTime(PlayTimeSource playTimeSource){
		this.playTimeSource = playTimeSource;
	}
	/**
	 * 播放最大行数量
	 * @param max
	 */
	public void setMaxRow(int max){
		// Rebuilds rowMap and rowY for the new row count.
		rowCount = max;
		// Setting rowY to null makes initRowY allocate an array of the new length.
		rowY = null;
		initRows();
		initRowY();
	}
	//自己发的弹幕
	public void addMyDanmu(String danmu){
		int color = Color.parseColor("#FEB556");
		float speed = 1.0f;
		// setPlayTime must come first, since the item's time comes from the PlayTimeSource.
		long time = playTimeSource.getCurrentTime();
		String text = GlobalUser.getUserInfo().nickName+"："+danmu;
		ScrollingText st = new ScrollingText(context, text, color, 0, speed, time);
		st.highlighted = true;
		// At the end of playback the view is switched back to PLAYING with empty rows, so the new
		// item is still drawn.
		if(isAtEnd()){
			//处于结束状态,需要调度
			readyItems.clear();
			clearRows();
			Logger.debug("DanmuCommonView", "addMyDanmuItemToHead when play end");
			status = PLAYING;
		}
		synchronized (readyItems) {
			Logger.debug("DanmuCommonView", "addMyDanmuItemToHead："+text);
			// At the head, onDraw puts it on screen before any other ready item.
			readyItems.addFirst(st);
		}
		// postInvalidate lets this be called off the UI thread.
		postInvalidate();
	}
	public void addDanmus(final List<MvBarrageModel> barrages, boolean async, final boolean shuffle, final int maxSize) {
		if (async) {
			new Thread() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					List<ScrollingText> items = buildItems(barrages);
					if (shuffle) {
						Collections.shuffle(items);
					}
					synchronized (waitingItems) {
						// Items are added only if waitingItems does not already contain every one
						// of them.
						if(!waitingItems.containsAll(items)){
							waitingItems.addAll(items);
						}
					}
					Logger.debug("DanmuCommonView", "添加弹幕数据,mWaitingItems size："+waitingItems.size()+",status:"+status);
				}
			}.start();
		} else {
			List<ScrollingText> items = buildItems(barrages);
			if (shuffle) {
				Collections.shuffle(items);
			}
			synchronized (waitingItems) {
				// The synchronous path adds without that containment check.
				waitingItems.addAll(items);
			}
		}

	}

	private List<ScrollingText> buildItems(List<MvBarrageModel> barrages) {
		int size = barrages.size();
		List<ScrollingText> items = new ArrayList<ScrollingText>(size);
		for (int i = 0; i < size; i++) {
			MvBarrageModel msg = barrages.get(i);
			// The model's content is rewritten in place with the nickname prefix, so the caller's
			// list is changed.
			msg.content = msg.nickName+"："+msg.content;
			// Play time in seconds becomes milliseconds (12 gives 12000), the unit of the clock
			// dispatchDanmu compares against.
			ScrollingText item = new ScrollingText(context, msg.content, 10,1.5f, msg.getPlayTime() * 1000L);
			items.add(item);
		}
		return items;
	}
	LinkedList<Long> frameTimes;

	private double getFps() {
		// Keeps up to the last 100 frame timestamps and divides their count by their time span:
		// 100 frames over 2 s gives 50, and the first call returns 0.
		long lastTime = System.nanoTime();
		frameTimes.addLast(lastTime);
		long oldestTime = frameTimes.getFirst();
		double value = (lastTime - oldestTime) / 1000000000.0;
		if (frameTimes.size() > 100) {
			frameTimes.removeFirst();
		}
		if (value > 0) {
			return ((frameTimes.size() / value));
		}
		return 0;
	}
	
	private Boolean isRowBlocked(int row,ScrollingText st){
		// A row is blocked when it holds more than maxPerRow items or canAvoidCollision reports
		// true for its last item against st; a missing or empty row is free.
		Boolean isRowBlocked = false;
		ArrayList<ScrollingText> list = rowMap.get(row);
		if(list == null){
			isRowBlocked = false;
		}else if (list.size() == 0) {
			// 空闲
			isRowBlocked = false;
		} else if (list.size() > maxPerRow) {
			// 超过每行最大数量
			isRowBlocked = true;
		} else if (ScrollingText.canAvoidCollision(list.get(list.size() - 1), st)) {
			isRowBlocked = true;
		}
		return isRowBlocked;
	}

	/**
	 * 弹幕调度器
	 * @param time
	 */
	private void dispatchDanmu(long time){
		// Within 2 s of the loaded window's end the next window is requested: loadedSecond 60 and
		// time 58000 load seconds 61 to 120. Once loadedSecond equals the duration this branch is
		// still reached, but no range is requested.
		if(time >= (loadedSecond * 1000) - 2000){
			//下载后续的弹幕
			loadNextData(time + 2000);
		}
		if (waitingItems == null || waitingItems.size() <= 0) {
			return;
		}
		
		// The clock went back more than 5 s, so queued items are dropped and data is reloaded from
		// the new time.
		if(lastPlayTime > 0 && lastPlayTime - time > 5000){
			//播放回退，删除后面数据,并重新加载数据
			waitingItems.clear();
			Logger.error("DanmuCommonView","播放回退处理");
			loadNextData(time);
		}
		// A forward jump of over 2 s drops ready items that are now stale.
		if(lastPlayTime > 0 && time - lastPlayTime > 2000){
			//跳段播放，删除不用的数据
			readyItems.clear();
		}
		lastPlayTime = time;
		synchronized (waitingItems) {
			// Each polled item is put back at the tail unless it is due, which ends the pass; an
			// item with negative time is polled and not put back, which shortens the pass.
			for(int i=0;i<waitingItems.size();i++){
				ScrollingText st = waitingItems.pollFirst();
				if(st!=null){
					long predict = 1200;
					if(st.duration >= 0){
						long diff = st.duration - time;
						// Due means from 1200 ms ahead to 200 ms behind the clock: at time 10000
						// an item at 11000 (diff 1000) moves to readyItems, and one at 9700 (diff
						// -300) goes back to the tail.
						if (diff < predict && diff > -200) {
							readyItems.addFirst(st);
							invalidate();
							break;
						} else {
							waitingItems.addLast(st);
						}
					}
				}
			}
		}
		
	}
	private void loadNextData(long time){
		// Time 125400 gives cutTime 125 and requests seconds 126 to 185, or up to the duration in
		// whole seconds if that is smaller; a duration of 0 sets no cap.
		int cutTime = (int) (time/ 1000);
		int startTime = cutTime + 1;
		loadedSecond = cutTime + 60;
		int total = (int) (playTimeSource.getDuration() / 1000);
		if (loadedSecond > total) {
			if (total != 0) {
				loadedSecond = total;
			}
		}

		if (startTime <= loadedSecond) {
			playTimeSource.loadRange(startTime, loadedSecond);
			Logger.debug("DanmuCommonView", "LoadNextTimeData："+loadedSecond);
		}
	}
	/**
	 * 是否到达末尾位置
	 * @return
	 */
	private Boolean isAtEnd()
	{
		long time = playTimeSource.getCurrentTime();
		long duration = playTimeSource.getDuration();
		// The end counts as reached within 1000 ms either side of the duration.
		if((duration - time) <= 1000 && (duration - time) >= -1000){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 播放时间轴相关方法
	 */
	public interface PlayTimeSource{
		/**
		 * 总时长 单位. 毫秒
		 * @return
		 */
		public  long getDuration();
		/**
		 * 当前播放的时间 单位: 毫秒
		 * @return
		 */
		public  long getCurrentTime();
		/**
		 * 加载指定秒数段的弹幕
		 * @param start
		 * @param end
		 */
		public  void loadRange(int start,int end);
	}
	
	/**
	 * 时间轴ticker
	 */
	private Runnable playTimeTicker = new Runnable() {
		{
			// Hotfix (Nuwa) class reference
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void run() {
			//检查时间轴,分发弹幕
			long cutTime = playTimeSource.getCurrentTime();
			// Posts itself again every 300 ms until pause or clearAllData removes it.
			dispatchDanmu(cutTime);
			handler.postDelayed(this, 300);
		}
	};
	
}
