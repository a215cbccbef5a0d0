/*
 * Router for params that arrive in the JSON extra object; it builds its handler list once, in the
 * constructor. Dispatch stops at the first match, so the order of the register calls decides which
 * handler wins when several could accept the same map.
 */
package com.zaltatro.fanxing.entrance.base;

import com.zaltatro.fanxing.entrance.jump.ClassifyDetailEnter;
import com.zaltatro.fanxing.entrance.jump.ConcertReviewEnter;
import com.zaltatro.fanxing.entrance.jump.FollowedListEnter;
import com.zaltatro.fanxing.entrance.jump.JoinStarCardEnter;
import com.zaltatro.fanxing.entrance.jump.JoinVipEnter;
import com.zaltatro.fanxing.entrance.jump.LiveTabEnter;
import com.zaltatro.fanxing.entrance.jump.LoginEnter;
import com.zaltatro.fanxing.entrance.jump.MallHomeEnter;
import com.zaltatro.fanxing.entrance.jump.MallTabEnter;
import com.zaltatro.fanxing.entrance.jump.MobileAnchorEnter;
import com.zaltatro.fanxing.entrance.jump.MvIdPlay;
import com.zaltatro.fanxing.entrance.jump.OpenUserInfoJump;
import com.zaltatro.fanxing.entrance.jump.OpenWebPageJump;
import com.zaltatro.fanxing.entrance.jump.PcRoomIdEnter;
import com.zaltatro.fanxing.entrance.jump.RandomRoomEnter;
import com.zaltatro.fanxing.entrance.jump.RankDetailEnter;
import com.zaltatro.fanxing.entrance.jump.RankEnter;
import com.zaltatro.fanxing.entrance.jump.RechargeEnter;
import com.zaltatro.fanxing.entrance.jump.ShareLinkOpen;
import com.zaltatro.fanxing.entrance.jump.StarInterviewHomeEnter;
import com.zaltatro.fanxing.entrance.jump.StarInterviewPlayEnter;
import com.zaltatro.fanxing.entrance.jump.StarInterviewRoomEnter;
import com.zaltatro.fanxing.entrance.jump.Base64LinkOpen;

/**
 * 管理方式跳转的路由<br>
 * <li>所有增加的 方式跳转都在这里登记
 * 
 */
public class JsonEntranceRouter extends EntranceRouter {

	/**
	 * The constructor is public, so each new JsonEntranceRouter gets its own handler instances,
	 * separate from the ones held by the router that getInstance keeps.
	 */
	public JsonEntranceRouter() {
		super();
		// Earlier registrations take precedence, so a handler added above an existing one can take
		// over maps that the existing one used to receive.
		register(new LiveTabEnter());
		register(new PcRoomIdEnter());
		register(new StarInterviewHomeEnter());
		register(new StarInterviewRoomEnter());
		register(new StarInterviewPlayEnter());
		//分类详情
		register(new ClassifyDetailEnter());
		//登陆入口
		register(new LoginEnter());		
		//充值入口
		register(new RechargeEnter());
		//个人卡片
		register(new OpenUserInfoJump());
		//商城入口
		register(new MallHomeEnter());
		//加入明星卡
		register(new JoinStarCardEnter());
		//商城tab
		register(new MallTabEnter());
		//加入vip
		register(new JoinVipEnter());
		//关注列表
		register(new FollowedListEnter());
		//排行榜
		register(new RankEnter());
		//排行榜详情入口
		register(new RankDetailEnter());
		register(new MvIdPlay());
		//分享链接
		register(new ShareLinkOpen());
		//打开网页
		register(new OpenWebPageJump());
		//演唱会
		register(new ConcertReviewEnter());
		register(new MobileAnchorEnter());
		register(new Base64LinkOpen());
		//随机房间
		register(new RandomRoomEnter());
	}

	public static EntranceRouter getInstance() {
		// The instance field is shared with ShareEntranceRouter. When it holds the share router, a
		// fresh JSON router with new handler objects replaces it, so alternating JSON and share
		// entrances rebuild each router every time.
		if (instance==null||!(instance instanceof JsonEntranceRouter)) {
			instance = new JsonEntranceRouter();
		}
		return instance;
	}
}
