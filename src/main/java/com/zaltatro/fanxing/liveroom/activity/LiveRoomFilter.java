/*
 * Static routing helpers turn room ids or JSON payloads into screen navigation: live rooms via
 * EnterProxyBuilder or ConcertRouter, the interview activity, a profile page or a classify
 * fragment. JSON entry goes through enterKanLiveRoom, which dispatches on pageType. Id-based entry
 * goes through the enterLiveRoom overloads, which drop null contexts and empty or "0" ids and then
 * pick the interview activity or the PC room by liveStatus. The static LiveRoomState is shared
 * state: entering with liveStatus 2 sets its isPaused flag, which isLivePlaying reads.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomListFactory;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.ums.DauReporter;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomFilter {
    public static final String ROOMID_INTERVIEW_BASE = "1017921";
    public static final String ROOMID_INTERVIEW_38 = "1017427";
    public static final String KEY_ROOMID = "KEY_ROOMID";
    public static final String KEY_ROOM_INFO="KEY_ROOM_INFO";
    //明星访谈
    public static final String INTERVIEW_LIVE_ROOM_CLASS = "";
    public static final String INTERVIEW_VIDEO_ROOM_CLASS ="";

    /**
     * When SupportConfig.hackEnabled is set, the Hack.class literal is evaluated and printed, so
     * Hack is loaded with this class; otherwise the constructor does nothing.
     */
    public LiveRoomFilter() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Compares decimal text, so the result is true only when String.valueOf(roomId) equals
     * ROOMID_INTERVIEW_BASE exactly.
     */
    public static boolean isInterviewRoom(int roomId) {
        return TextUtils.equals(ROOMID_INTERVIEW_BASE, String.valueOf(roomId));
    }

    public static void enterLiveRoom(String kind, int type,Context context) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("KIND", kind);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }
    
    /**
	 *  酷狗直播间跳转
	 *  
	 */
	public static void enterKanLiveRoom(Context context, String jsonString) {
		Logger.debug("LiveRoomFilter", "jsonString=" + jsonString);
		try {
			JSONObject obj = new JSONObject(jsonString);
			// pageType arrives as a string and is parsed to an int; a value matching none of the
			// three branches below ends the method without navigating.
			int pageType = StringUtils.parseInt(obj.optString("pageType"));           
			// 移动直播间
	    	if (pageType == 1021) { 
	    		JSONObject jsonParams = obj.optJSONObject("params");
	    		if (jsonParams != null) {
					long anchorKugouId = jsonParams.optLong("anchorKugouId");
					// optLong yields 0 for a missing key, so absent ids reach enterMobileLiveRoom
					// as 0 rather than failing.
					long roomId = jsonParams.optLong("roomId");
					enterMobileLiveRoom(context, anchorKugouId, roomId, null);
				}
	    		// 酷狗直播间
	    	}else if(pageType == 1018){
	    		// The whole original string is handed on and parsed again there, because that
	    		// method reads its own fields from "params".
	    		enterKugouLiveRoom(context, jsonString);
	    		// codeStr 为 Base64 编码的参数
	    	}else if(pageType == 1501){
	    		// Unlike the optJSONObject call above, getJSONObject throws JSONException when
	    		// "params" is missing; the catch below absorbs it.
	    		JSONObject json = obj.getJSONObject("params");
				String jsonParams =json.optString("codeStr");
				// Flag 0 is Base64.DEFAULT; malformed input makes decode throw
				// IllegalArgumentException, which is also caught below, so nothing is entered.
				jsonParams = new String(Base64.decode(jsonParams, 0));
	    		ConcertRouter.enterRoom(context, jsonParams);	    		
	    	}
	    	
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void enterKugouLiveRoom(Context context, String jsonString) {
		Logger.debug("LiveRoomFilter", "jsonString=" + jsonString);
		try {
			JSONObject obj = new JSONObject(jsonString);
			// A missing "params" object throws and is caught. A missing roomId becomes "" via
			// optString, and the two numeric fields default to 0.
			String roomid= obj.getJSONObject("params").optString("roomId");
			int enterRoomCondition=obj.getJSONObject("params").optInt("enterRoomCondition");
			long concertId=obj.getJSONObject("params").optLong("concertId");
			ConcertRouter.enterRoom(context, roomid,concertId,enterRoomCondition);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void enterKugouLiveRoom(Context context, String roomId, long concertId, int stauts, int enterRoomCondition) {
		try {
			// Example: roomId "0" or "" returns here before ConcertRouter is called.
			if (context == null || TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
				return;
			}
			ConcertRouter.enterRoom(context, roomId, concertId, stauts, null,enterRoomCondition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private static void  gotoLiveRoom(Context context,String roomId) {
    	gotoLiveRoom(context,roomId,false);
    }

    @Deprecated
    private static void  gotoLiveRoom(Context context,String roomId,Boolean startFromPartyActivity) {
		// Integer.parseInt throws NumberFormatException for a non-numeric roomId; nothing on the
		// enterLiveRoom path catches it.
		new EnterProxyBuilder().setContext(context).setRoomId(Integer.parseInt(roomId)).setLiveRoomType(LiveRoomType.PC).build().enter();
    }

    @Deprecated
    private static void  gotoLiveRoom(Context context,String roomId,Boolean startFromPartyActivity,boolean isfromVideo) {
		new EnterProxyBuilder().setContext(context).setRoomId(Integer.parseInt(roomId)).setLiveRoomType(LiveRoomType.PC).build().enter();
    }

    public static void enterLiveRoom(Context context,String roomId) {
    	// liveStatus 0 takes the PC-room branch and leaves LiveRoomState.isPaused untouched.
    	enterLiveRoom(context,roomId,0);
    }

    /**
     *
     * <p/>
     * ---------------------------------------------------------------------------<br/>
     * 进入直播间<br/>
     * ---------------------------------------------------------------------------<br/>
     *
     * @param context
     * @param roomId
     * @param liveStatus 1明星访谈,2直播
     */
    public static void enterLiveRoom(Context context,String roomId,Integer liveStatus) {
    	// Resolves to the (Context, String, Integer, boolean) overload with isfromVideo false.
    	enterLiveRoom(context,roomId,liveStatus,false);
    }
    

	public static void enterLiveRoom(Context context, String roomId, Integer liveStatus, boolean startFromPartyActivity,boolean isfromVideo) {

		if (context == null || TextUtils.isEmpty(roomId) || "0".equals(roomId))
			return;

		// liveStatus is unboxed here, so a null Integer throws NullPointerException; 1 opens the
		// interview activity, every other value enters a PC room.
		if (liveStatus == 1) {
			gotoImterviewRoom(context, roomId);
		}else{
			if(liveStatus == 2) {
				// Marking the room paused before entry makes isLivePlaying return false while a
				// room code is held, until the flag is cleared.
				LiveRoomState.isPaused=true;
			}
			gotoLiveRoom(context, roomId,startFromPartyActivity,isfromVideo);
		}
	}
	/**
	 * 酷狗直播间进入直播间
	 * ---------------------------------------------------------------------------<br/>
	 *
	 * @param context
	 * @param roomId
	 * @param liveStatus 1明星访谈,2直播
	 */
	public static void enterLiveRoom(Context context, String roomId,Integer liveStatus,boolean isfromVideo) {

		if (context == null || TextUtils.isEmpty(roomId) || "0".equals(roomId))
			return;

		// Same dispatch as the five-argument overload: null liveStatus throws, 1 goes to the
		// interview activity, 2 sets isPaused first.
		if (liveStatus == 1) {
			gotoImterviewRoom(context, roomId);
		}else{
			if(liveStatus == 2) {
				LiveRoomState.isPaused=true;
			}
			gotoLiveRoom(context, roomId,isfromVideo);
		}

	}

    /**
     * 移动直播平台进入某个直播间
     * 
     * @param context
     * @param anchorkugouId 主播kugouId
     * @param roomId 房间ID
     * @param imgPath 房间封面图片路径
     */
    @Deprecated
    public static void enterMobileLiveRoom(Context context, long anchorkugouId, long roomId, String imgPath, boolean startFromPartyActivity) {
    	EnterProxyBuilder builder = new EnterProxyBuilder();
		// liveStatus is fixed at 2, and the long roomId is narrowed to int, so ids above
		// Integer.MAX_VALUE wrap (2147483648L becomes -2147483648).
		builder.setContext(context).setLiveStatus(2).setKugouId(anchorkugouId).setRoomId((int)roomId).setImgPath(imgPath)
				.build().enter();
    }
    /**
     * 移动直播平台进入某个直播间 
     * 
     * @param context
     * @param data 房间信息
     * @param list 房间列表
     * @param imgPath 房间封面图片路径
     */
    @Deprecated
    public static void enterMobileLiveRoom(Context context, RoomInfo data, List list, String imgPath, boolean startFromPartyActivity) {
    	MobileLiveRoomListEntity liveRoomListEntity = new MobileLiveRoomListEntity();
    	ArrayList<MobileLiveRoomListItemEntity> roomItemList = RoomListFactory.fromRoomInfos(list);
    	// data must be non-null; the position comes from matching its room id and kugouId within
    	// the converted list.
    	int currentPos = RoomListFactory.indexOfRoom(roomItemList, data.getRoomId(), data.kugouId);
    	liveRoomListEntity.setLiveRoomLists(roomItemList);
    	liveRoomListEntity.setCurrentPosition(currentPos);
    	// The list passed in is treated as complete, with no further page to load.
    	liveRoomListEntity.setHasNextPage(false);
    	EnterProxyBuilder builder = new EnterProxyBuilder();
    	builder.setContext(context).setLiveStatus(data.getLiveStatus()).setKugouId(data.kugouId)
				.setRoomId(data.roomId).setImgPath(data.imgPath).setSongName(data.getSongName())
				.setMobileLiveRoomListEntity(liveRoomListEntity).setImgPath(imgPath).build().enter();
    }
    
    /**
     * 移动直播平台进入某个直播间 
     * 
     * @param context
     * @param anchorkugouId 主播kugouId
     * @param roomId 房间ID
     * @param imgPath 房间封面图片路径
     */
    public static void enterMobileLiveRoom(Context context, long anchorkugouId, long roomId, String imgPath) {
    	LiveRoomFilter.enterMobileLiveRoom(context, anchorkugouId, roomId, imgPath,false);
    }
    /**
     * 直接进入明星访谈间
     *
     * @param context
     * @param concertNumber
     */
    private static void gotoImterviewRoom(Context context, String concertNumber) {
		Intent intent=new Intent(context, StarInterviewLiveRoomActivity.class);
		// The id is passed as a String under KEY_ROOMID.
		intent.putExtra(KEY_ROOMID,concertNumber);
		context.startActivity(intent);
    }
    
    /**
     * 如果是本人，则进入直播间；否则进入个人信息页面
     * @param context
     * @param isMe
     * @param roomId
     * @param userId
     */
    public static void enterRoomOrPersonalPage(Context context, boolean isMe, String roomId, String userId) {
    	if (isMe) {
			// Own rooms open with the default liveStatus 0, the PC-room path.
			LiveRoomFilter.enterLiveRoom(context, roomId);
		} else {
			Intent intent = new Intent(context, InformationMyInfoActivity.class);
			intent.putExtra("flag_has_menu", false);
			// The viewer is the current Fanxing id and the page shows userId (both longs, as the page reads them).
			intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
			intent.putExtra("target_user_id", StringUtils.parseLong(userId));
			context.startActivity(intent);
		}
    }

    /**
     * 进入分类主页
     * @param context
     * @param typeId 类别id
     * @param typeName 类别名称
     * @param title 标题
     */
    private static void enterFxClassifyDetail(Context context, Integer typeId, String typeName, String title) {
		Logger.debug("LiveRoomFilter", "typeId=" + typeId + ";typeName=" + typeName + ";"
				+ "typeName=" + title);
    	Bundle bundle = new Bundle();
        // typeId is unboxed by putInt, so null throws NullPointerException.
        bundle.putInt("EXTRA_TYPE_ID", typeId);
        bundle.putString("EXTRA_TYPE_NAME", typeName);
        bundle.putString("EXTRA_TITLE", title);
        // EXTRA_HAVE_FILTER is written only when typeName equals this literal; for any other name
        // the key is absent from the bundle.
        if ("精选".equals(typeName)) {
            if (typeId != 3 && typeId != 6) {
            	bundle.putBoolean("EXTRA_HAVE_FILTER", true);
            } else {
            	bundle.putBoolean("EXTRA_HAVE_FILTER", true);
            }
        }

        bundle.putBoolean("EXTRA_HAVE_JUMP_BTN", false);
        FragmentLauncher.startFragment(ClassifyDetailFragment.class, bundle);
    }
    
    /**
     * 检验是否已登录，登录了才能跳转
     * @param context
     * @param classFragment  需要跳转的Fragment页面
     * @param bundle
     */
    private static void checkLoginAndJumpFragmentPage(Context context, Class<? extends Fragment> classFragment, Bundle bundle) {
		// Checks run in a fixed order: no account id opens the login screen, a missing or unknown
		// Fanxing user triggers tryLogin, and only a fully logged-in user reaches the fragment.
		if (GlobalUser.getKugouId() <= 0) {
			Intent intent = new Intent(context, KgUserLoginAndRegActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the login screen start from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (!(GlobalUser.getFanxingId() > 0) || !GlobalUser.isFanxingUserExist()) {
			GlobalUser.tryLogin(context);
		} else {
			FragmentLauncher.startFragment(classFragment, bundle);
		}
	}

	/**
	 * 检验是否已登录，登录了才能跳转
	 * 
	 * @param context
	 * @param intent
	 *            需要跳转的页面
	 */
	private static void checkLoginAndJumpActivityPage(Context context, Intent intent) {
		// Same three-way order as the fragment variant; only the login intent gets
		// FLAG_ACTIVITY_NEW_TASK, so the caller's intent is started as given.
		if (GlobalUser.getKugouId() <= 0) {
			Intent loginIntent = new Intent(context, KgUserLoginAndRegActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loginIntent);
		} else if ((GlobalUser.getFanxingId() > 0) && GlobalUser.isFanxingUserExist()) {
			context.startActivity(intent);
		} else {
			GlobalUser.tryLogin(context);
		}
	}

	/**
	 * 每次从外部启动直播间，都要上报此统计量
	 * @param context
	 */
	public static void reportFxDauStatisticsData(Context context) {
		// Nothing here de-duplicates: each call sends the DAU report and both UMS events again.
		DauReporter.report(context);
		Logger.info("LiveRoomFilter", "reportFxDauStatisticsData->外部接口进入直播间   FX_DAU 事件");
		UmsReporter.reportEvent(context, EventIds.DAU_EVENT);// 统计直播平台日活量
		UmsReporter.reportEvent(context, "fx_inner_enterroom");// 统计内部操作路径
	}

	/**
	 * 用户是否正在看直播
	 * @return
	 */
	public static boolean isLiveroomOpen(){
		return LiveRoomState.hasRoomCode();
	}

	/**
	 * 用户是否正在看播放
	 * @return
	 */
	public static boolean isLivePlaying(){
		// True only while a room code is held and isPaused is false.
		return isLiveroomOpen() && !LiveRoomState.isPaused;
	}
}
