/*
 * Builds a RoomInfo from the given values and chooses which AbsEnterLiveRoom subclass will enter
 * it. The do-while(false) block works as a chain of early exits, and the interview marker wins
 * first. The Kugou rooms are used when FanxingAppHelper gives no launch intent, FanxingModeHelper
 * is disabled or the room id is 0. Otherwise the Fx rooms are chosen by live status, and any
 * status other than 1 or 2 falls through to EnterKugouLiveRoom.
 */
package com.zaltatro.fanxing.enterproxy;

import android.content.Context;

import com.zaltatro.fanxing.FanxingModeHelper;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.Logger;

/** Factory , return different IEnterRoom object. */
public class EnterRoomFactory {
	/**
	 * 请勿 外调该方法
	 *
	 * @param context
	 * @param liveStatus : 直播间Type <br>
	 *                   <i>{@link com.zaltatro.fanxing.enterproxy.LiveRoomType}</i>
	 * @param type : 进入直播间Type <br>
	 *             <i>
	 *             {@link com.zaltatro.fanxing.enterproxy.EnterType}</i>
	 * @param roomId : 直播间ID
	 * @param lists : 列表实体
	 * @param imgPath : 图片
	 * @param kugouId : 主播ID
	 * @return IEnterRoom
	 */
	public static IEnterRoom create(Context context,int interview_enable, int roomId,int liveStatus,EnterType type,int flag, Source source,
			MobileLiveRoomListEntity lists,String imgPath,long kugouId, String songName) {
		RoomInfo roomInfo = new RoomInfo();
		roomInfo.isInterviewRoom = interview_enable;
		roomInfo.roomId = roomId;		
		roomInfo.liveStatus = liveStatus;
		roomInfo.imgPath = imgPath;
		roomInfo.kugouId = kugouId;
		roomInfo.songName = songName;
		AbsEnterLiveRoom object = null;
		do {
			if(roomInfo.isInterviewRoom == 1){
				object = new EnterStarInterviewLiveRoom(context,roomInfo, source);
				break;
			}
			// Example: liveStatus 2 with no launch intent gives EnterKugouMobileLiveRoom, with the
			// list entity when one was passed; any other status gives EnterKugouLiveRoom with type
			// and flag.
			if (FanxingAppHelper.getFanxingLaunchIntent(context) == null || !FanxingModeHelper.isEnabled() || !(roomInfo.roomId != 0)) {
				if(roomInfo.getLiveStatus() == 2){
					if (lists == null) {
						object = new EnterKugouMobileLiveRoom(context, roomInfo, source);
					} else {
						object = new EnterKugouMobileLiveRoom(context, roomInfo, lists, source);
					}
				}else{
					object = new EnterKugouLiveRoom(context, roomInfo,type,flag, source);
				}
				break;
			}
			// Only EnterKugouLiveRoom receives type and flag; the Fx rooms get just the RoomInfo
			// and source.
			if(roomInfo.getLiveStatus() == 1 || roomInfo.status == 1){
				object = new EnterFxLiveRoom(context, roomInfo, source);
				break;
			}else if(roomInfo.getLiveStatus() == 2){
                object = new EnterFxMobileLiveRoom(context, roomInfo, source);
                break;
            }
            // Reached when the Fx path is available but the status is neither 1 nor 2.
            Logger.d("EnterLiveRoomHelper", "zzzZZZ...offline.Try to enter kugou live room instead of.");
			object = new EnterKugouLiveRoom(context, roomInfo,type,flag, source);
		} while (false);
		return object;
	}
}
