/*
 * Builds the dispatcher for direct page entrances, preloaded with one jump handler per target
 * page. Dispatch stops at the first handler that accepts the parameters, so registration order
 * decides which handler wins. getInstance hands out one shared object.
 */
package com.zaltatro.fanxing.entrance.handler;

import com.zaltatro.fanxing.entrance.jump.FollowListJump;
import com.zaltatro.fanxing.entrance.jump.JoinStarCardJump;
import com.zaltatro.fanxing.entrance.jump.JoinVipJump;
import com.zaltatro.fanxing.entrance.jump.JsonEnterClassifyDetailJump;
import com.zaltatro.fanxing.entrance.jump.LiveMainJump;
import com.zaltatro.fanxing.entrance.jump.LiveMainTabJump;
import com.zaltatro.fanxing.entrance.jump.LiveRoomJump;
import com.zaltatro.fanxing.entrance.jump.LoginJump;
import com.zaltatro.fanxing.entrance.jump.MallMainJump;
import com.zaltatro.fanxing.entrance.jump.MallTabJump;
import com.zaltatro.fanxing.entrance.jump.MvPlayJump;
import com.zaltatro.fanxing.entrance.jump.MyInfoJump;
import com.zaltatro.fanxing.entrance.jump.RankDetailJump;
import com.zaltatro.fanxing.entrance.jump.RechargeJump;
import com.zaltatro.fanxing.entrance.jump.StarInterviewHomeJump;
import com.zaltatro.fanxing.entrance.jump.StarInterviewPlayJump;
import com.zaltatro.fanxing.entrance.jump.StarInterviewRoomJump;

public class DefaultEntranceDispatcher extends EntranceDispatcher {
	
	 
	/**
	 * Handlers are tried in exactly this order during dispatch.
	 */
	public DefaultEntranceDispatcher() {
		//注册 启动入口 
		register(new LiveMainJump());
		register(new LiveRoomJump());  //进入直播间
		register(new StarInterviewHomeJump()); //独家专访主页
		register(new StarInterviewRoomJump());//独家专访直播间
		register(new StarInterviewPlayJump()); //独家专访播放页
		register(new JsonEnterClassifyDetailJump()); //分类详情
		register(new LoginJump()); //登入页
		register(new RechargeJump()); //直充页
		register(new MyInfoJump());
		register(new MallMainJump());
		register(new JoinStarCardJump());
		register(new MallTabJump());//商店TAB
		register(new JoinVipJump());
		register(new FollowListJump());//关注列表页面
		register(new LiveMainTabJump());//直播主页面Tab
		register(new RankDetailJump());//排行榜详情
		register(new MvPlayJump());
	}
	
	
	

	/**
	 * Shares the static instance field with ShareEntranceDispatcher. If that field holds a
	 * dispatcher of another class, a new one is built here, so alternating between the two
	 * getInstance methods rebuilds the handler list each time.
	 */
	public static EntranceDispatcher getInstance()
	{
		if(instance==null||! (instance instanceof DefaultEntranceDispatcher))
			instance = new DefaultEntranceDispatcher();
		
		return instance;
	}
	
	

}
