/*
 * Keeps the process-wide list of live-room games and a map from each game with a guide to whether
 * that guide has been shown. loadGames requests the list once per process. On success it replaces
 * the games, rebuilds the guide map and posts a LiveRoomGameEvent; later calls only post the
 * event. refreshGuides rebuilds the map from the games the current user may see, with every flag
 * false. It runs again when the logout broadcast arrives. GuideTipHelper reads and updates the
 * same map through getShownGuides.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomGameEntity;
import com.zaltatro.fanxing.liveroom.event.LiveRoomGameEvent;
import com.zaltatro.fanxing.liveroom.protocol.LiveRoomGameProtocol;
import com.zaltatro.fanxing.pro.base.JsonListCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomGameManager {
    private static LiveRoomGameManager instance;
    private List<LiveRoomGameEntity> games;
    private Map<LiveRoomGameEntity, Boolean> shownGuides;
    /**
     * Static, so it outlives the instance. It is cleared before the request is sent, so repeat
     * calls do not start a second request, and set back to true on error to allow a retry.
     */
    private static boolean needsLoad = true;

    private LiveRoomGameManager() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        games = new ArrayList<LiveRoomGameEntity>(5);
        // The LinkedHashMap keeps insertion order, which is the games' order, and that decides the
        // order in which guides are shown.
        shownGuides = new LinkedHashMap<LiveRoomGameEntity, Boolean>(5);
        registerLogoutReceiver();
    }

    public static LiveRoomGameManager getInstance() {
        // Synchronized on the class so that concurrent first calls create only one instance.
        synchronized (LiveRoomGameManager.class) {
            if (instance == null)
                instance = new LiveRoomGameManager();
        }
        return instance;
    }

    public void loadGames() {
        if (needsLoad) {
            needsLoad = false;
            LiveRoomGameProtocol gameProtocol = new LiveRoomGameProtocol(KGCommonApplication.getContext());
            gameProtocol.requestGames(new JsonListCallback<LiveRoomGameEntity>(LiveRoomGameEntity.class, new TypeToken<List<LiveRoomGameEntity>>() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }
            }.getType()) {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                public void onSuccess(List<LiveRoomGameEntity> liveRoomGameEntities) {
                    for (LiveRoomGameEntity entity : liveRoomGameEntities) {
                        // Only the first "dailyTask" entry gets its guide notice blanked; games
                        // whose key is null are skipped.
                        if ("dailyTask".equals(entity.key)) {
                            entity.guideNotice = "";
                            break;
                        }
                    }
                    // Replaces the list wholesale, then rebuilds the guides so every flag starts
                    // false for the new set.
                    games.clear();
                    games.addAll(liveRoomGameEntities);
                    refreshGuides();
                    EventBus.getDefault().post(new LiveRoomGameEvent());
                }

                @Override
                public void onError(int what, String message, ProtocolError error) {
                    needsLoad = true;
                }
            });
        } else {
            // Posted right away, even while the first request is still in flight and games may
            // still be empty.
            EventBus.getDefault().post(new LiveRoomGameEvent());
        }
    }
    
    public List<LiveRoomGameEntity> filterByLevel(List<LiveRoomGameEntity> games) {
        List<LiveRoomGameEntity> filtered = new ArrayList<>(5);
        for(LiveRoomGameEntity g : games) {
            // A positive id counts as logged in; a game is then kept when the user's rich level
            // reaches its level. Example: rich level 3 keeps games of level 0 to 3 and drops a
            // level 5 game.
            if (GlobalUser.getFanxingId() > 0) {
                if (GlobalUser.getUserInfo().richLevel >= g.level)
                    filtered.add(g);
            } else {// 未登录用户，只显示无可玩等级的游玩入口
                if (g.level <= 0)
                    filtered.add(g);
            }
        }
        return filtered;
    }

    public void refreshGuides() {
        // All flags are reset, so guides already shown become eligible again after a reload or a
        // logout.
        shownGuides.clear();
        for (LiveRoomGameEntity g : filterByLevel(games)) {
            // Only games with guideSwitch 1 and non-empty guide letters get an entry.
            if (g.guideSwitch == 1 && !TextUtils.isEmpty(g.guideLetters))
                shownGuides.put(g, false);
        }
    }

    public List<LiveRoomGameEntity> getGames() {
        // Returns the live list itself, which loadGames clears and refills in place.
        return games;
    }

    public Map<LiveRoomGameEntity, Boolean> getShownGuides() {
        return shownGuides;
    }

    /**
     * 注册广播接受者
     */
    private void registerLogoutReceiver() {
        LogoutReceiver logoutReceiver = new LogoutReceiver();
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("com.zaltatro.android.user_logout");
        BroadcastHelper.registerReceiver(logoutReceiver, logoutFilter);
    }

    /**
     * 登出接收者
     */
    class LogoutReceiver extends BroadcastReceiver {
        LogoutReceiver() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-runs the level filter, which reads the login state at the moment it is called.
            if (intent.getAction().equals("com.zaltatro.android.user_logout")) {
               refreshGuides();
            }
        }
    }
}
