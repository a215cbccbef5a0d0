/*
 * Static entry points that route callers into room screens, profile pages and classify pages. The
 * enterLiveRoom variants ignore a null context and an empty or "0" room id, then choose the
 * interview room or the normal live room from the interview flag. The JSON entry points read
 * pageType and params from a payload and hand off to the mobile live screen or to RoomLauncher.
 * The class also reports entry statistics and answers room-state questions from LiveRoomState. Its
 * private helpers send a user who is not logged in to login first.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerMobileLiveRoomActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.ums.UmsSession;
import com.zaltatro.fanxing.util.RoomLauncher;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONObject;

public class LiveRoomFilter {

    public static final String INTERVIEW_VIDEO_ROOM_CLASS = "";
    public static final String INTERVIEW_LIVE_ROOM_CLASS = "";

    public static final String KEY_ROOM_INFO = "KEY_ROOM_INFO";
    public static final String KEY_ROOMID = "KEY_ROOMID";
    
    public static final String ROOMID_INTERVIEW_38 = "1017427";
    public static final String ROOMID_INTERVIEW_BASE = "1017921";


    /**
     * Starts LiveRoomActivity with KIND and TYPE extras and does no validation.
     */
    public static void enterLiveRoom(String kind, int type, Context context) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("KIND", kind);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }


    /**
     * Passes interview 0, so the normal live room path is taken.
     */
    public static void enterLiveRoom(Context context, String roomId) {
        enterLiveRoom(context, roomId, 0);
    }
    
    /**
     * An interview flag of 1 opens the interview room. A flag of 2 first sets fromOuterEntry and
     * then opens the normal room, and any other value opens the normal room directly.
     */
    public static void enterLiveRoom(Context context, String roomId, Integer interview) {
        if (context == null || TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
            return;
        }
        if (interview == 1) {
            gotoImterviewRoom(context, roomId);
        } else {
            if (interview == 2) {
                LiveRoomState.fromOuterEntry = true;
            }
            gotoLiveRoom(context, roomId);
        }
    }
    
    public static void enterMobileLiveRoom(Context context, Long kugouId, String posterUrl) {
        ViewerMobileLiveRoomActivity.start(context, kugouId, posterUrl);
    }

    /**
     * Uses the same room id checks; any exception from the launch is printed and not rethrown.
     */
    public static void enterKugouLiveRoom(Context context, String roomId, long concertId, int vipFlag, int isCheckEvent) {
        try {
            if (context == null || TextUtils.isEmpty(roomId) || "0".equals(roomId)) {
                return;
            }
            RoomLauncher.enterRoom(context, roomId, concertId, vipFlag, null, isCheckEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * <pre>
     * jsonString协议解析：
     * pageType 1021 移动直播：params.anchorKugouId
     * pageType 1018：params.roomId、params.enterRoomCondition、params.concertId
     * </pre>
     * @param context
     * @param jsonString
     */
    public static void enterKanLiveRoom(Context context, String jsonString) {
        Logger.d("LiveRoomFilter", "jsonString=" + jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            // The page type is read as a string and then parsed, so it works whether the JSON
            // holds a number or a numeric string. Page types other than the two handled are
            // ignored.
            int pageType = StringUtils.parseInt(json.optString("pageType"));
            if (pageType == 1021) {//移动直播
                long kugouId = json.getJSONObject("params").optLong("anchorKugouId");
                enterMobileLiveRoom(context, kugouId, null);
            } else if (pageType == 1018) {
                // Passes the whole string on, and that method parses it again.
                enterKugouLiveRoom(context, jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 解析jsonString进入直播间
     * @param context
     * @param jsonString
     */
    public static void enterKugouLiveRoom(Context context, String jsonString) {
        Logger.d("LiveRoomFilter", "jsonString=" + jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing params object throws JSONException, which is caught and printed; missing
            // fields inside params default to empty or 0.
            String roomId = json.getJSONObject("params").optString("roomId");
            int vipflag = json.getJSONObject("params").optInt("enterRoomCondition");
            long concertId = json.getJSONObject("params").optLong("concertId");
            RoomLauncher.enterRoom(context, roomId, concertId, vipflag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void reportFxDauStatisticsData(Context context) {
		// The session is started before the two events are reported.
		UmsSession.start(context);
		Logger.i("LiveRoomFilter", "reportFxDauStatisticsData->外部接口进入直播间   FX_DAU 事件");
		UmsReporter.report(context, ConfigKeys.EVENT_FX_DAU);
		UmsReporter.report(context, "fx_inner_enterroom");
	}

    private static void gotoLiveRoom(Context context, String roomId) {
        // Every normal room entry made through this class also reports the inner-enter event.
        LiveRoomActivity.startLiveRoom(context, roomId);
        UmsReporter.report(context, "fx_inner_enterroom");
    }

    public static boolean isLiveroomOpen() {
    	return LiveRoomState.isOpen();
    }
    /**
     * Playing means the room is open and its playback is not paused.
     */
    public static boolean isLivePlaying() {
    	return isLiveroomOpen() && !LiveRoomState.isPaused;
    }
    /**
     * The interview activity receives the room id under KEY_ROOMID.
     */
    private static void gotoImterviewRoom(Context context, String roomId) {
        Intent intent = new Intent(context, StarInterviewLiveRoomActivity.class);
        intent.putExtra(KEY_ROOMID, roomId);
        context.startActivity(intent);
    }
    
    
    /**
     * 进入直播间或个人中心页面
     * 
     * @param context
     * @param live 是否在直播
     * @param roomId 直播间id
     * @param targetfxId
     */
    public static void enterRoomOrPersonalPage(Context context, boolean live, String roomId, String targetfxId) {

        // A live target goes through enterLiveRoom, so its room id checks apply. Otherwise the
        // profile page opens with the current user and the target id and without a menu.
        if (live) {
            enterLiveRoom(context, roomId);
         
        } else {
            Intent intent = new Intent(context, InformationMyInfoActivity.class);
            intent.putExtra("flag_has_menu", false);
            intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
            intent.putExtra("target_user_id", targetfxId);
            context.startActivity(intent);
        }
    }

    @SuppressWarnings("unused")
    private static void enterFxClassifyDetail(Context context, Integer typeId, String tagName, String typeName) {
        Logger.d("LiveRoomFilter", "typeId=" + typeId + ";typeName=" + tagName + ";typeName=" + typeName);

        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_TYPE_ID", typeId);
        bundle.putString("EXTRA_TYPE_NAME", tagName);
        bundle.putString("EXTRA_TITLE", typeName);
        if ("精选".equals(tagName)) {
        	if (typeId == 3 || typeId == 6) {
        		bundle.putBoolean("EXTRA_HAVE_FILTER", true);            
        	} else {
        		bundle.putBoolean("EXTRA_HAVE_FILTER", true);
        	}
        }
        // The jump button is always turned off for pages opened this way.
        bundle.putBoolean("EXTRA_HAVE_JUMP_BTN", false);

    	FragmentLauncher.launch(ClassifyDetailFragment.class, bundle);
    }

    @SuppressWarnings("unused")
	private static void checkLoginAndJumpFragmentPage(Context context, Class<? extends Fragment> cls, Bundle bundle) {
    	// There are three outcomes. With no kugou id the login screen starts in a new task, so a
    	// context that is not an activity can start it. A kugou id without a valid fanxing account
    	// triggers tryLogin. Otherwise the fragment launches.
    	if (GlobalUser.getKugouId() > 0) {
    	    if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
                GlobalUser.tryLogin(context);
            } else {
                FragmentLauncher.launch(cls, bundle);
            }
    	} else {
	    	Intent intent = new Intent(context, KgUserLoginAndRegActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(intent);
    	}
    }

    @SuppressWarnings("unused")
	private static void checkLoginAndJumpActivityPage(Context context, Intent intent) {
    	// Applies the same three-way login check before starting the given activity intent.
    	if (GlobalUser.getKugouId() > 0) {
    	    if (GlobalUser.getFanxingId() <= 0 || !GlobalUser.isFanxingUserExist()) {
                GlobalUser.tryLogin(context);
            } else {
                context.startActivity(intent);
            }
    	} else {
			Intent intent1 = new Intent(context, KgUserLoginAndRegActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
    	}
    }
}
