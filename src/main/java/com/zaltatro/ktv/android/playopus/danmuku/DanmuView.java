/*
 * Draws scrolling comment and praise bubbles over opus playback, timed against the player
 * position. loadOpus requests up to 100 comments, then up to 100 praises, and turns each into a
 * DanmuMessage with a show time in milliseconds. A ValueAnimator that repeats forever, started in
 * onSizeChanged, calls updateFrame on each tick. addDueItems turns messages near the play position
 * into pooled DanmuItem sprites, the sprites move left, and those past the left edge are recycled;
 * onDraw gives new sprites a lane and draws them. items holds every message and flakes the live
 * sprites; danmuCount must equal flakes.size(), because both loops index flakes by it.
 */
package com.zaltatro.ktv.android.playopus.danmuku;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.opus.OpusCommentListApi;
import com.zaltatro.ktv.android.opus.OpusPraiseListApi;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import android.animation.ValueAnimator;
import com.zaltatro.ktv.framework.service.PlayerFacade;
import com.zaltatro.proto.sing.Opus.CommentData;
import com.zaltatro.proto.sing.Opus.PraiseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.zaltatro.ktv.R;

/**
 * 二级表演页弹幕
 */
public class DanmuView extends View {
	/**
	 * The most messages addDueItems turns into sprites in one tick.
	 */
	private int maxItemsPerBatch = 5;
	/**
	 * Every loaded message; its highlighted flag marks it as already shown, so it is not added
	 * again until a backward seek or reset clears the flag.
	 */
	private List<DanmuMessage> items = new ArrayList<DanmuMessage>();
	private ArrayList<DanmuItem> flakes = new ArrayList<DanmuItem>();
	private int danmuCount = 0;
	/**
	 * Only the tick matters; the 0 to 1 value is never read.
	 */
	private ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 0, 1 } );
	
	private Matrix matrix = new Matrix();
	/**
	 * Lane y positions, computed lazily in onDraw; null forces a recompute with the current height
	 * and paddings.
	 */
	private int[] laneYs;
	private int paddingTop = 0 ;
	private int paddingBottom = 0;
	private int laneCount = 5 ;
	private boolean isPaused = false;
	private ImageLoader imageLoader;
	private int screenWidth;
	
	private Activity activity;
	private DanmuPool pool;
	
	/**
	 * Previous play position in ms, compared with the current one to detect a backward seek.
	 */
	long lastCursor;
	private int opusOwnerId;
	/**
	 * 弹幕池
	 */
	class DanmuPool {
		/**
		 * Holds at most 20 idle sprites, created up front and each bound to an empty message.
		 * obtain returns null when empty, and addItem then creates a new sprite.
		 */
		List<DanmuItem> items = new ArrayList<DanmuItem>();
		public DanmuPool() {
			fill();
		}

		private void fill() {
			for(int i = 0; i < 20; i++) {
				DanmuItem item = new DanmuItem(imageLoader);
				item.bind(activity,new DanmuMessage());
				items.add(item);
			}
		}
		
		public void recycle(DanmuItem item) {
			item.resetState();
			if(items.size() < 20) {
				items.add(item);
			}
		}
		
		public DanmuItem obtain() {
			DanmuItem ret = null;
			if(!items.isEmpty()) {
				ret = items.get(0);
				items.remove(ret);
			}
			return ret;
		}
	}
	
	/**
	 * 构造
	 */
	public DanmuView(PlayOpusFragment playOpusFragment, ImageLoader mImageLoader) {
		super(playOpusFragment.getActivity());
		this.imageLoader = mImageLoader;
		activity = playOpusFragment.getActivity();
		screenWidth = playOpusFragment.getResources().getDisplayMetrics().widthPixels;
		// Must run after imageLoader and activity are assigned, because fill binds its sprites
		// with both.
		pool = new DanmuPool();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Skips the tick while onDraw is running, so sprites are not moved or removed
				// mid-draw.
				if(!isDrawing) {
					updateFrame();
					invalidate();
				}
			}
		});
		// Repeats forever, so frames keep coming until stopAnimation; only onSizeChanged starts
		// it.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(300L);
	}

	@Override
	public int getPaddingTop() {
		return paddingTop;
	}

	/**
	 * 设置paddingTop
	 */
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
		updateLanes();
	}

	@Override
	public int getPaddingBottom() {
		return paddingBottom;
	}

	/**
	 * 设置paddingBottom
	 */
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
		updateLanes();
	}
	
	/**
	 * 图片加载器
	 */
	public void setImageLoader(ImageLoader imageLoader){
		this.imageLoader = imageLoader;
	}

	long fpsTimestamp;
	long lastFrameTime;
	long resumeTime;

	long durationMs;

	/**
	 * 获取弹幕数量
	 */
	public int getDanmuCount() {
		return danmuCount;
	}

	/**
	 * 是否包含时间
	 */
	public boolean hasDuration() {
		// Caches the player duration; a zero is fetched again on each call until the player
		// reports one.
		if (durationMs == 0l) {
			durationMs =PlayerFacade.getPlayDurationMs();
		}
		return durationMs != 0;
	}

	/**
	 * 添加到时间的弹幕
	 */
	private void addDueItems() {
		int size = items.size();
		long cursec = PlayerFacade.getPlayPositionMs();
		// Does nothing until a duration is known, or while 20 sprites are already live.
		if (!hasDuration() || flakes.size() >= 20) return;

		// Jumped
		if (lastCursor > cursec) {
			resetItemsAfter(cursec);
		}
		lastCursor = cursec;
		ArrayList<DanmuMessage> addItems = new ArrayList<DanmuMessage>();
		for (int i = 0; i < size; i++) {
			DanmuMessage item = items.get(i);
			long showTime = item.getTime();
			// A time of 0 is replaced once by a random time in [0, duration).
			if (showTime == 0) {
				item.setTime( (long) (durationMs * Math.random()));
				showTime = item.getTime();
			}
			// 200 is the max diff between
			// item/cursec
			if (showTime > (cursec - 200)
					&& showTime < (cursec + 200)
					&& !item.highlighted) {
				addItems.add(item);
				item.highlighted=true;
			}
		}
		if (addItems.size() <= maxItemsPerBatch) {
			addItems(addItems);
		} else {
			// Over the batch limit, sorting by DanmuMessage's natural order decides which 5 are added
			// now; the rest stay marked shown.
			Collections.sort(addItems);
			addItems(addItems.subList(0, maxItemsPerBatch));
		}
	}

	/**
	 * 暂停弹幕
	 */
	public void pause() {
		isPaused = true;
	}

	/**
	 * 重启弹幕
	 */
	public void resume() {
		// isPaused only stops new messages from being added; live sprites keep moving in
		// updateFrame.
		resumeTime = System.currentTimeMillis();
		isPaused = false;
	}
	
	/**
	 * 重置
	 */
	public void reset(){
		// Unmarks every message with a time above 0, so all can show again.
		resetItemsAfter(0L);
	}
	
	/**
	 * 停止动画
	 */
	public void stopAnimation(){
		// Ends the tick loop; only a later onSizeChanged starts it again.
		animator.end();
	}

	/**
	 * 重置时间之后的item
	 */
	public void resetItemsAfter(long time) {
		for (DanmuMessage danmuItem : items) {
			if(danmuItem.getTime() > time) {
				danmuItem.highlighted = false ;
			}
		}
	}

	/**
	 * 添加弹幕
	 */
	public void addItem(DanmuMessage item) {
		// Takes a pooled sprite when one is free, otherwise creates one, then binds the message to
		// it.
		danmuCount++;
		DanmuItem danmu = pool.obtain();
		if(danmu==null) danmu = new DanmuItem(imageLoader);
		danmu.bind(activity,item);
		flakes.add(danmu);
	}

	/**
	 * 添加多个弹幕
	 */
	public void addItems(List<DanmuMessage> items) {
		for (DanmuMessage itemModel : items) {
			addItem(itemModel);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Live sprites are dropped without going back to the pool, and laneYs is cleared so lanes
		// are rebuilt for the new height before the animator restarts.
		flakes.clear();
		danmuCount = 0;
		laneYs = null;
		
		animator.cancel();
		fpsTimestamp = System.currentTimeMillis();
		lastFrameTime = fpsTimestamp;
		resumeTime = System.currentTimeMillis();
		animator.start();
	}

	/**
	 * 更新lanes
	 */
	private boolean updateLanes() {
		int viewHeight = getHeight();
        // The product is zero if the height or either padding is zero, and then no lanes are
        // built, so both paddings must be set before anything draws.
        if (paddingTop * viewHeight * paddingBottom == 0) {
            return false;
        }
        // Example: height 1000 with paddings 100 and 100 gives dis = 800 / 7 = 114, so the lanes
        // sit at y 157, 271, 385, 499 and 613.
        int dis = (getHeight() - paddingTop - paddingBottom)
                / (laneCount + 2);
        laneYs = new int[laneCount];
        for (int i = 0; i < laneCount; i++) {
            laneYs[i] = dis * i + (dis / 2) + paddingTop;
        }
        return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		isDrawing = true;
		if(laneYs == null) {
			if(!updateLanes()) {
				return;
			}
		}

		for (int i = 0; i < danmuCount; i++) {
			DanmuItem flake =  flakes.get(i);
			// A null bitmap means the sprite has not been set up; it gets a lane y plus
			// screenWidth, and a random lane when getNextDandao reports the lane as busy.
			if (flake.bitmap == null) {
               
                int dandao = getNextDandao();
                if (dandao < 0) {
                	dandao =laneYs[(int) (Math.random() * laneCount)] ;
                }
                
                flake.setup(screenWidth, dandao, screenWidth);
                
            }
			// Sprites with a negative y are skipped.
			if(flake.posY < 0) continue;
				// Rotates about the sprite centre, then moves it to (posX, posY).
				matrix.setTranslate(-flake.width / 2, -flake.height/ 2);
				matrix.postRotate(flake.rotation);
	            matrix.postTranslate(flake.width / 2 + flake.posX, flake.height / 2 + flake.posY);
				Bitmap bitmap = flake.render();
				if(bitmap!=null && !bitmap.isRecycled()){
					canvas.drawBitmap(bitmap, matrix, null);
				}
		}

		long nowTime = System.currentTimeMillis();
		long deltaTime = nowTime - fpsTimestamp;
		frameCount++;
		// Roughly once a second, stores frames per second in fpsText and restarts the count.
		if (deltaTime > 1000) {
			float secs = (float) deltaTime / 1000.f;
			
			fpsTimestamp = nowTime;
			fpsText = "" + ((float) frameCount) / secs;
			frameCount = 0;
		}
		isDrawing = false;
		
	}
	
	int laneCursor = 0;
	int frameCount = 0;
	String fpsText = "";
	boolean isDrawing = false;

	/**
	 * 获取下一个弹幕道
	 */
	private int getNextDandao() {
		// Picks lanes round robin. If a sprite in that lane has not yet fully entered (screen
		// 1080, x 1000, width 200: 1200 is not below 1080), it returns -999.
		int dd = laneYs[laneCursor++ % laneCount];
		for (int i = 0; i < danmuCount; i++) {
			DanmuItem flake = flakes.get(i);
			if (flake.posY != dd) continue;
			if (!isFlakeOnScreen(flake)) {
				dd = -999 ;
				break;
			}
		}
		return dd;
	}

	/**
	 * 弹幕是否在屏幕中
	 */
	private boolean isFlakeOnScreen(DanmuItem flake1) {
		return flake1.posX + flake1.width < screenWidth ;
	}

	// ------------------------数据加载-----------------
	
	/**
	 * 加载二级表演页数据
	 */
	public void loadOpus(final long opusId){
		// Clears loaded messages but leaves live sprites on screen.
		if(items!=null){
			items.clear();
		}
		requestComments(opusId,0,0);
	}
	
	/**
	 * 设置作品主人的id
	 */
	public void setOpusOwerId(int opusOwerId){
		this.opusOwnerId = opusOwerId;
	}
	
	/**
	 * 请求评论列表
	 */
	private void requestComments(final long opusId, long lastCommentId, long lastTime){
		LogUtil.debug("getOpusCommentList");
		OpusCommentListApi commentApi = new OpusCommentListApi(activity);
		commentApi.getOpusCommentList(opusId, 100, lastCommentId, lastTime, 0, new OpusCommentListApi.OpusCommentListCallback() {

			@Override
			public void onSuccess(List<CommentData> object) {
				// Praises are requested whatever the comment result, so praise messages can arrive
				// even after a comment failure.
				requestPraises(opusId, 0);
				addCommentItems(object);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				LogUtil.debug("getOpusCommentList fail:"+msg);
				requestPraises(opusId, 0);
			}
		});
	}
	
	/**
	 *请求点赞列表
	 */
	private void requestPraises(long opusId, long lastTime){
		LogUtil.debug("getOpusPraiseList");
		OpusPraiseListApi praiseApi = new OpusPraiseListApi(activity);
		praiseApi.getOpusPraiseList(opusId, lastTime, 100, new OpusPraiseListApi.OpusPraiseListCallback() {

			@Override
			public void onSuccess(List<PraiseInfo> object) {
				LogUtil.debug("getOpusPraiseList success:"+object.size());
				addPraiseItems(object);
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				LogUtil.debug("getOpusPraiseList fail:"+msg);
			}
		});
	}
	
	private void addCommentItems(List<CommentData> objects) {
		if(objects!=null){
			// Messages from the opus owner get background 1 and all others background 2; an owner
			// id of 0 or less gives everyone background 2.
			long opusId = this.opusOwnerId;
			if (durationMs == 0) {
				durationMs = PlayerFacade.getPlayDurationMs();
			}
			int level = 0;
			for (CommentData obj : objects) {
				DanmuMessage item = new DanmuMessage();
				item.setUserId(obj.getPlayerId());
				item.setIconPath(obj.getPlayerHeadimg());
				item.setText(obj.getContent());
				item.setTime(obj.getAirTime());
				item.setOpusOwnerId(opusOwnerId);
				item.setUserName(obj.getPlayerNick());
				if (obj.hasReplyPlayerBase())
					item.setReplyUserName(obj.getReplyPlayerBase().getNickname());
				// Comments without an air time get level 9999 and a random time; the rest get
				// levels 0, 1, 2 in arrival order.
				if(item.getTime() == 0){
					item.setLevel(9999);
					item.setTime( (long) (durationMs * Math.random()));
				}else{
						item.setLevel(level++);
				}
				if (opusId > 0 && (opusId == item.getUserId())) {
					item.setBackgroundResId(R.drawable.ktv_danmu_item_bg_1);
				} else {
					item.setBackgroundResId(R.drawable.ktv_danmu_item_bg_2);
				}
				items.add(item);
			}
		}
	}
	
	private void addPraiseItems(List<PraiseInfo> objects) {
		if(objects!=null){
			long opusId = this.opusOwnerId;
			if (durationMs == 0) {
				durationMs = PlayerFacade.getPlayDurationMs();
			}
			int level = 0;
			for (PraiseInfo obj : objects) {
				DanmuMessage item = new DanmuMessage();
				item.setUserId( obj.getPlayerBase().getPlayerId());
				item.setIconPath(obj.getPlayerBase().getHeadImg());
				item.setText("[/爱心]");
				item.setTime( 0L);
				item.setOpusOwnerId(opusOwnerId);
				item.setUserName(obj.getPlayerBase().getNickname());
				// Praises get a random time across the duration. If the duration is still 0 this
				// yields 0, and addDueItems picks a new time once a duration is known.
				item.setTime((long) (durationMs * Math.random()));
				item.setLevel(level++);
				if (opusId > 0 && (opusId == item.getUserId())) {
					item.setBackgroundResId(R.drawable.ktv_danmu_item_bg_1);
				} else {
					item.setBackgroundResId(R.drawable.ktv_danmu_item_bg_2);
				}
				items.add(item);
			}
		}
	}

	// 更新animator
	private float maxFrameSecs = 0.03F;
	private float minFrameSecs = 0.01F;
	private void updateFrame() {
		if(!isPaused) addDueItems();
		long nowTime = System.currentTimeMillis();
		// A 50 ms gap counts as 0.03 s and a 5 ms gap as 0.01 s, so a stall never moves a sprite
		// more than speed × 0.03.
		float secs = (nowTime - lastFrameTime) / 1000.f;				// 帧间隔限制在0.01~0.03秒之间
		lastFrameTime = nowTime;
		
		if (maxFrameSecs <= secs ) {
			secs = maxFrameSecs;
		}else if(minFrameSecs > secs){
			secs = minFrameSecs;
		}
		for (int i = 0; i < danmuCount; i++) {
			DanmuItem flake= flakes.get(i);
			flake.posX -= flake.speed * secs;	 // Apply velocity to x coordinate (drift to the left)
			// A sprite counts as gone once its right edge passes 10 px left of the view.
			if (flake.posX + flake.width < -10) {	// Off-screen, recycle.
				flake.posX =  0 - flake.width ;
				// After removal the next sprite shifts into index i, so the index steps back.
				flakes.remove(i);
				danmuCount--;
				i--;
				// Goes back to the pool, which keeps at most 20 and drops the rest.
				pool.recycle(flake);
				flake.recycle();
			}
			flake.rotation += flake.rotationSpeed * secs; // Spin the flake
		}
	}
}
