/*
 * Builds the message entity sent when a viewer enters a live room, filling it from shared static
 * room state plus the global login state and the app version code. The one-argument builder always
 * reads RoomState; the two-argument builder reads RoomState for room types 0 and 1 and
 * LiveRoomSession for any other type. Failures while reading star fields are swallowed and leave
 * defaults, but any other exception makes a builder return null. parseSongName separately pulls a
 * song name out of a JSON message string.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.liveroom.entity.RoomState;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomSession;

import org.json.JSONObject;

public class EnterRoomMessageBuilder
{
  /**
   * Star id, enter key and ext stay null here if the inner lookup throws (for example when
   * RoomState.starInfo or its mmInfo is null), whereas the two-argument overload defaults them to
   * "".
   */
  public static EnterRoomMessageEntity buildEnterMessage(Context context)
  {
    EnterRoomMessageEntity entity;
    String starUserId = null;
    try
    {
      entity = new EnterRoomMessageEntity();
      String enterKey = null;
      String ext = null;
      try {
          starUserId = "" + RoomState.starInfo.getMmInfo().getUserId();
          enterKey = RoomState.starInfo.getEnter();
          // When the star has no enter key, the visitor's own key is used and ext is forced to "".
          // Example: empty star key with visitor key "abc" gives enterKey "abc" and ext "".
          if (TextUtils.isEmpty(enterKey)) {
              enterKey = RoomState.visitorInfo.enter;
              ext = "";
          } else {
              ext = RoomState.starInfo.getExt();
          }
      } catch (Exception e) {
      }
      // These reads sit outside the inner try, so a null RoomState.visitorInfo reaches the outer
      // catch and the method returns null.
      entity.roomid = RoomState.room;
      entity.staruserid = starUserId;
      entity.userid = RoomState.visitorInfo.id;
      entity.nickname = RoomState.visitorInfo.name;

      // Guests get rich level "0"; only logged-in users report their real level.
      if (GlobalUser.isLogin()) {
          entity.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
      } else {
          entity.richlevel = "0";
      }
      entity.ismaster = "0";
      entity.enterKey = enterKey;
      entity.ext = ext;
      entity.version = String.valueOf(NetworkUtils.getVersionCode(context));
    }
    catch (Exception e) {
      e.printStackTrace();
      entity = null;
    }

    return entity;
  }

  /**
   * Unlike the one-argument builder, this one also sets deviceid, and it does so before branching,
   * so every room type carries it.
   */
  public static EnterRoomMessageEntity buildEnterMessage(Context context, int roomType)
  {
    EnterRoomMessageEntity entity;
    String starUserId = "";
    try
    {
      entity = new EnterRoomMessageEntity();
      String enterKey = "";
      String ext = "";

      entity.deviceid = DensityUtil.getDeviceId(context);
      if (roomType == 0 || roomType == 1) {
          try {
              starUserId = "" + RoomState.starInfo.getMmInfo().getUserId();
              enterKey = RoomState.starInfo.getEnter();
              if (TextUtils.isEmpty(enterKey)) {
                  enterKey = RoomState.visitorInfo.enter;
                  ext = "";
              } else {
                  ext = RoomState.starInfo.getExt();
              }
          } catch (Exception e) {
          }
          entity.roomid = RoomState.room;
          entity.staruserid = starUserId;
          entity.userid = RoomState.visitorInfo.id;
          entity.nickname = RoomState.visitorInfo.name;

          if (GlobalUser.isLogin()) {
              entity.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
          } else {
              entity.richlevel = "0";
          }
          entity.ismaster = "0";
          entity.enterKey = enterKey;
          entity.ext = ext;
          entity.version = String.valueOf(NetworkUtils.getVersionCode(context));
      } else {
          try {
              LiveRoomSession.info.getStarUserId();
              starUserId = "" + LiveRoomSession.info.getStarUserId();
              ext = LiveRoomSession.info.getExt();
              enterKey = LiveRoomSession.info.getKey();
          } catch (Exception e) {
          }
          // The session fields are read outside the inner try, so a null LiveRoomSession.info
          // makes the whole method return null.
          entity.roomid = LiveRoomSession.roomId;
          entity.staruserid = starUserId;
          entity.userid = ("" + LiveRoomSession.info.getLoginUserId());
          entity.nickname = LiveRoomSession.info.getNickName();

          if (GlobalUser.isLogin()) {
              entity.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
          } else {
              entity.richlevel = "0";
          }
          entity.ismaster = "0";
          entity.enterKey = enterKey;
          entity.ext = ext;
          entity.version = String.valueOf(NetworkUtils.getVersionCode(context));
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      entity = null;
    }

    return entity;
  }

  /**
   * Returns null for empty input, for invalid JSON, or when "content" or "data" is missing,
   * because the resulting NullPointerException is swallowed.
   */
  public static String parseSongName(String jsMsg) {
    String songName = null;
    if (!TextUtils.isEmpty(jsMsg)) {
      try {
        JSONObject jsonObj = new JSONObject(jsMsg);
        JSONObject jsonCotentObj = jsonObj.optJSONObject("content");
        // optInt yields 0 when actionId is absent, so a content object without actionId is still
        // read; a missing songName gives "" rather than null.
        if (jsonCotentObj.optInt("actionId") == 0)
          songName = jsonCotentObj.optJSONObject("data").optString("songName");
      }
      catch (Exception e){
      }
    }

    return songName;
  }
}
