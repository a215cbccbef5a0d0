/*
 * Feeds an arena-match notice list that grows from the top. setLoadType picks one of two
 * protocols, either latest notices or notices for one song. Each fetched page is split between the
 * list adapter and a pending queue. Queued items are inserted through the animation adapter.
 * setLoadType must run before any request, because it creates the protocol and callback that the
 * request methods null-check. A successful page sets delayMs and posts message 20 on the
 * fragment's handler after that delay. insertNextNotice drains the queue and calls loadMore when
 * it runs low, and canUpdate gates insertion and is cleared on failures.
 */
package com.zaltatro.ktv.android.match.helper;

import android.graphics.Color;
import android.view.View;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.match.MatchSongNoticeInfo;
import com.zaltatro.dto.sing.match.MatchSongPKInfoList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.match.activity.MatchNoticeFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.MatchSongPKInfoListProtocol;
import com.zaltatro.ktv.android.protocol.match.SongPKInfoListBySongProtocol;
import com.zaltatro.ktv.android.song.adapter.AnimationAdapter;

import java.util.ArrayList;
import java.util.Random;

public class MatchNoticeHelper extends com.zaltatro.ktv.android.common.delegate.BaseDelegate {
	
	// 榜单适配器
	private ItemListAdapter<MatchSongNoticeInfo> noticeAdapter;
	// 滚动动画适配器
	private AnimationAdapter aniAdapter;
	// 图片加载器
	private ImageLoader imageLoader = null;
	// 是否允许继续插入和请求
	private boolean canUpdate = true;
	
	//每次插入的条数
	private int itemsPerInsert = 1;
	//加载类型，2为按歌曲加载
	private int loadType = 1;
	
	/**
	 * Items waiting for insertion at the top. It is created lazily on the first non-empty page and
	 * consumed from index 0.
	 */
	private ArrayList<MatchSongNoticeInfo> noticeQueue;
	/**
	 * Song of the last per-song request. loadMore reuses it in song mode, and a positive value
	 * selects the per-song empty message.
	 */
	private long songId = 0L;
	private Random random = null;
	private int pageSize = 20;
	/**
	 * Count of non-empty pages received. It is 1 while the first page is handled, which fills the
	 * adapter directly. It stays 0 until something loads, and only then can the empty and error
	 * views appear.
	 */
	private int pageIndex = 0;
	/**
	 * Sent as 1 with the first request that actually goes out, then cleared by either request
	 * method.
	 */
	private int firstLoad = 1;
	
	// 插入间隔(毫秒)
	private int delayMs = 3000;
	// 入队模式
	private int insertMode = 0;
	private EmptyLayout emptyLayout;
	 public MatchNoticeHelper(KtvBaseFragment mFragment,
			 ItemListAdapter<MatchSongNoticeInfo> noticeAdapter, 
			 AnimationAdapter aniAdapter, ImageLoader imageLoader) {
		 super(mFragment);
		 this.noticeAdapter = noticeAdapter;
		 this.aniAdapter = aniAdapter;
		 this.imageLoader = imageLoader;
		 
		
	}
	 
	 private void loadMore(){
		 if(loadType == 2){
			 requestNoticeForSong(songId);
		 }else{
			 requestNotice();
		 }
	 }
	
	 /**
	  * 拉取最新擂台赛信息
	  */
	 public void requestNotice(){
		 if(noticeProtocol != null){
			 // firstLoad is cleared only when a protocol exists, so a request skipped before
			 // setLoadType still leaves the next one marked as first.
			 noticeProtocol.requestMatchSongPKInfoList(firstLoad, noticeCallback);
			 firstLoad = 0;
		 }
	 }
	 
	 /**
	  * 获取指定歌曲的擂台赛信息
	  * @param songId
	  */
	 public void requestNoticeForSong(long songId){
		 this.songId = songId;
		 if(pkProtocol != null){
			 pkProtocol.requestSongPKInfoListBySong(songId, firstLoad, pkCallback);
			 firstLoad = 0;
		  }
	 }
	 
	 
	
	 private void onNoticeLoaded(MatchSongPKInfoList object){
		 //1.判断数据的有效性
	  	if(object != null){
	  		ArrayList<MatchSongNoticeInfo> list = object.getNoticeList();
	  		if(list != null && list.size() > 0){
	  			 // Incremented before the split so the first page sees pageIndex == 1.
	  			 pageIndex++;
	  			 //对queue的赋值是重点
	  			 if(noticeQueue == null)
	  				 noticeQueue = new ArrayList<MatchSongNoticeInfo>();
	  			 if(insertMode == 0){
	  				 //首次加载时前pageSize条直接显示，其余放入队列
	  		  		addPagedNotices(list);
	  			 }else{
	  				//多条数据一起入列表
	  				 addNotices(list);
	  			 }
	  			 if(loadType == 2){
	  				 //为每条数据设置提示语
	  				 assignTips(list);
	  			 }
			 }else{
				 showEmptyState();
				// A 3-second delay is used when a page comes back empty. In song mode with nothing
				// ever loaded, the fragment's cycle is disabled and no next insert is scheduled.
				delayMs = 3000;
				// pageIndex为0，说明一次也没有拉取成功
				if (loadType == 2 && pageIndex == 0
						&& fragment instanceof MatchNoticeFragment) {
					((MatchNoticeFragment) fragment).setCycleEnabled(false);
					return;
				}
			 }
			// Also reached for empty pages in list mode, so polling continues every delayMs.
			scheduleNextInsert();
	  	}
	 }
	 
	 /**
	  * 按页添加数据，并根据数量计算插入间隔
	  * @param preloadedList
	  */
	 private void addPagedNotices(ArrayList<MatchSongNoticeInfo> preloadedList){
		 // Spreads each page's queued items over about 3 seconds. With pageSize 20, a first page
		 // of 35 shows 20 and queues 15, giving delayMs = 3000/15 = 200. A first page of 50 queues
		 // items 20..39, so delayMs = 150, and items past 2·pageSize are not used. A later page of
		 // 5 queues all five, giving delayMs = 600.
		 int n = preloadedList.size();
			if(pageIndex == 1){
				if(n > pageSize){
					int dif = n - pageSize;
					noticeAdapter.setList(preloadedList.subList(0, pageSize));
					if(dif < pageSize){
						noticeQueue.addAll(preloadedList.subList(pageSize, n));
						delayMs = 3000 / dif;
					}else{
						noticeQueue.addAll(preloadedList.subList(pageSize, pageSize * 2));
						delayMs = 3000 / pageSize;
					}
				}else{
					delayMs = 3000;
					noticeAdapter.setList(preloadedList);
				}
			}else {
				if(n > pageSize){
					delayMs = 3000 / pageSize;
					noticeQueue.addAll(preloadedList.subList(0, pageSize));
				}else{
					delayMs = 3000 / n;
					noticeQueue.addAll(preloadedList);
				}
			}
	 }
	 
 	private void addNotices(ArrayList<MatchSongNoticeInfo> preloadedList){
 		// Same split as addPagedNotices but without a cap. The first page shows pageSize items and
 		// queues all the rest, and later pages are queued whole.
 		int n = preloadedList.size();
		if(pageIndex == 1){
			if(n > pageSize){
				noticeAdapter.setList(preloadedList.subList(0, pageSize));
				noticeQueue.addAll(preloadedList.subList(pageSize, n));
			}else{
				noticeAdapter.setList(preloadedList);
			}
		}else {
			noticeQueue.addAll(preloadedList);
		}
		this.delayMs = insertMode;
 	}
 	
	/**
	 * 为每条数据绑定一个tips
	 */
	private void assignTips(ArrayList<MatchSongNoticeInfo> infos){
		// Types 1 and 2 get fixed strings. Any other type gets a random entry of the tips array.
		// If that array is empty, the content from the previous item is reused.
		if(infos != null && infos.size() > 0){
			int size = infos.size();
			int type;
			String content = "";
			MatchSongNoticeInfo item;
			for(int i = 0; i < size; i++){
				item = infos.get(i);
				type = item.getType();
				if(type == 1){
					content = context.getString(R.string. ktv_match_notice_tips1);
				}else if(type == 2){
					content = context.getString(R.string. ktv_match_notice_tips2);
				}else{
					String[] contents = context.getResources().getStringArray(R.array.ktv_match_notice_tips3);
					if(contents != null && contents.length > 0){
						if(random == null){
							random = new Random();
						}
						content = contents[random.nextInt(contents.length)]; 
					}
				}
				item.setTips(content);
			}
		}
	}
	 
	/**
	  * 显示空界面
	  */
	private void showEmptyState(){
		// emptyLayout is fetched from the fragment once and cached. onDestroy clears it along with
		// its error listener.
		if (pageIndex < 1 && fragment instanceof MatchNoticeFragment) {
			if(emptyLayout == null){
				emptyLayout = ((MatchNoticeFragment)fragment).getEmptyLayout();
			}
			emptyLayout.getEmptyTextView().setTextColor(Color.WHITE);
			if (songId > 0L) {
				emptyLayout.setEmptyMessage("这首歌还没人参与擂台赛哦！");
			} 
			else {
				emptyLayout.setEmptyMessage("暂时还没人参与擂台赛哦！");
			}
			emptyLayout.showEmpty();
		}
	}
	
	/**
	  * 显示错误界面
	  */
	private void showErrorState(){
		// Applies only before any page has loaded. It stops insertion until the retry view is
		// tapped, and that tap re-enables canUpdate and shows the loading view.
		if(pageIndex < 1 && fragment.isAlive() && fragment instanceof MatchNoticeFragment){
			canUpdate = false;
			if(emptyLayout == null){
				emptyLayout = ((MatchNoticeFragment)fragment).getEmptyLayout();
			}
			emptyLayout.getErrorTextView().setTextColor(Color.WHITE);
			emptyLayout.showError();
			emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                canUpdate = true;
	                emptyLayout.showLoading();
	            }
	        });
		}
	}
	
	/**
	 * 初始化对战歌曲信息相关协议、事件回调
	 */
	private void initPkRequest(){
		 pkProtocol = new SongPKInfoListBySongProtocol(context);
		 // Success is forwarded only while the fragment is alive, so a late response after
		 // teardown is ignored.
		 pkCallback = new SongPKInfoListBySongProtocol.SongPKInfoListBySongCallback() {
				@Override
				public void onSuccess(MatchSongPKInfoList object) {
					 if(fragment.isAlive())
						 onNoticeLoaded(object);
				}
				@Override
				public void onFail(int errorCode, String msg,
						ErrorType type) {
					showErrorState();
				}
			};
	 }
	
	/**
	 * 初始化拉取最新擂台赛信息相关协议、事件回调
	 */
	private void initNoticeRequest(){
		 noticeProtocol = new MatchSongPKInfoListProtocol(context);
		 // The callback is built once and kept across repeated setLoadType calls, while the
		 // protocol is recreated each time. A failure only stops insertion and leaves the views as
		 // they are.
		 if(noticeCallback == null){
			 noticeCallback = new MatchSongPKInfoListProtocol.MatchSongPKInfoListCallback() {
					@Override
					public void onSuccess(MatchSongPKInfoList object) {
						if(fragment.isAlive()){
							onNoticeLoaded(object);
						}
					}
					@Override
					public void onFail(int errorCode, String msg,
							ErrorType type) {
						canUpdate = false;
					}
				};
		 }
	 }
	
	 /**
	  * 从队列中取出下一条插入列表
	  */
	 public void insertNextNotice(){
			if (canUpdate) {
				//判断队列中是否有数据
				if (noticeQueue != null && noticeQueue.size() > 0) {
					// The animation gets 40% of the insert gap, capped at 300 ms. For example,
					// delayMs 200 gives 200·10/25 = 80 ms. Any delay of 800 or more gives 300 ms,
					// so each animation ends before the next insert.
					long duration = delayMs >= 800 ? 300 : (delayMs * 10 / 25);
					if (aniAdapter != null) {
						aniAdapter.setAddDuration(duration);
						aniAdapter.setRemoveDuration(duration);
						// 单个插入
						if (itemsPerInsert == 1) {
							// In multi-item mode two items are popped when at least two remain,
							// otherwise one. Afterwards a queue with fewer than two items triggers
							// loadMore so the next page arrives before it runs dry.
							aniAdapter.insert(0, noticeQueue.remove(0));
						}else if (itemsPerInsert > 1) {
							if (noticeQueue.size() > 1) 
								aniAdapter.insert(0, noticeQueue.remove(0), noticeQueue.remove(0));
							else
								aniAdapter.insert(0, noticeQueue.remove(0));
						}
						// 队列少于两条时重新加载
						if (noticeQueue.size() < 2)
							loadMore();
					}

				} else {
					LogUtil.debug("insertNoticeToList:", "数据为空，继续请求");
					// An empty or not-yet-created queue just requests more. The callback then
					// schedules the next insert.
					loadMore();
				}
			}
		}
	 
	
	 public void setCanUpdate(boolean canUpdate){
		 this.canUpdate = canUpdate;
	 }
	 
	 public void setPageSize(int defaultNum){
		 this.pageSize = defaultNum;
	 }
	 
	 public void setLoadType(int type){
		 // Must be called before requesting. Type 2 sets up the per-song protocol, and any other
		 // value sets up the latest-notices protocol.
		 this.loadType = type;
		 if(this.loadType == 2){
			 initPkRequest();
		 }else{
			 initNoticeRequest();
		 }
	 }
	 
	 private MatchSongPKInfoListProtocol noticeProtocol;
	 private MatchSongPKInfoListProtocol.MatchSongPKInfoListCallback noticeCallback;
	 private SongPKInfoListBySongProtocol pkProtocol;
	 private SongPKInfoListBySongProtocol.SongPKInfoListBySongCallback pkCallback;
	 
	 
	 public void scheduleNextInsert(){
			// Removing pending message 20 first keeps at most one insert queued on the handler,
			// even when pages arrive close together.
			if(((KtvBaseFragment) fragment).getHandler() != null){
				// 延时发送插入消息
				((KtvBaseFragment) fragment).getHandler().removeMessages(20);
				((KtvBaseFragment) fragment).getHandler().sendEmptyMessageDelayed(20, delayMs);
			}
		}
	 
	 
	@Override
	public void onDestroy() {
		// Drops adapter, loader, protocol and callback references and empties the queue. Callbacks
		// arriving later find null fields.
		this.noticeAdapter = null;
		this.aniAdapter = null;
		this.imageLoader = null;
		if(this.emptyLayout != null){
			this.emptyLayout.setErrorViewClickListener(null);
			this.emptyLayout = null;
		}
		noticeProtocol = null;
		noticeCallback = null;
		pkProtocol = null;
		pkCallback = null;
		if(noticeQueue != null){
			this.noticeQueue.clear();
		}
		this.noticeQueue = null;
		super.onDestroy();
	}
	 
	
	 
}
