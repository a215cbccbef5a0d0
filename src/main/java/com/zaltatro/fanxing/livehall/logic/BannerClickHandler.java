/*
 * Routes a tapped banner to one destination by checking, in order, a web type, an interview flag,
 * a positive room id, and otherwise the user's profile. handleInterview is also public, so other
 * callers can open the interview screens directly. No state is kept, so calls may come in any
 * order.
 */
package com.zaltatro.fanxing.livehall.logic;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.pro.imp.Banner;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.lang.reflect.Method;

/**
 * @title banner点击操作逻辑处理
 */
public class BannerClickHandler {

    /**
     * Only touches the Hack class, and only when SupportConfig.hackEnabled is set; every other
     * member is static, so an instance is never needed to handle a click.
     */
    public BannerClickHandler(){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * banner点击处理
     */
    public static void onBannerClick(Context context, Banner banner) {
        // A null banner is ignored. The branch order decides precedence: a type-2 banner opens a
        // web page even if it also carries a room id or the interview flag.
        if (banner != null) {
            if (banner.getType() == 2) {// 网页
                try {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The web helper is looked up by class name at run time, so a missing
                        // class, method or failing call lands in the catch below and nothing
                        // opens. Nothing opens while the network is unavailable either.
                        Class<?> kugouWebUtils = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                        Method openWebFragment = kugouWebUtils.getDeclaredMethod("openWebFragment",String.class, String.class);
                        // openWebFragment is invoked as a static method, hence the null receiver;
                        // the first argument is passed as an empty string and the banner URL
                        // second.
                        openWebFragment.invoke(null,"", banner.getUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (banner.getIsInterviewRoom() == 1) {
                // Only the room id's sign matters to handleInterview; a cast to int could turn a
                // positive long id negative and open the interview home page instead.
                handleInterview(context, Long.signum(banner.getRoomId()), banner.getInterviewRoomId());
            } else if (banner.getRoomId() > 0) {
                // Reached only for non-interview banners whose room id is positive; the room is
                // entered as a PC room with the banner source tag.
                new EnterProxyBuilder().setContext(context).setLiveRoomType(LiveRoomType.PC).setRoomId((int) banner.getRoomId()).setSource(Source.URI_BANNER).build().enter();
            } else {
                // Fallback for banners with no positive room id, such as id 0: opens the profile
                // of the banner's user, seen by the current fanxing user.
                FansProfileLauncher.launch(context, GlobalUser.getFanxingId(), banner.getUserId());
            }
        }
    }

    /**
     * A positive roomId opens the interview live room, keyed by interviewRoomId sent as a string
     * extra; zero or negative opens the interview home screen. For example, signum 1 with
     * interview id 42 puts "42" under KEY_ROOMID.
     */
    public static void handleInterview(Context mApplicationContext, int roomId, long interviewRoomId) {
        Intent intent;
        if (roomId > 0) {
            intent = new Intent(mApplicationContext, StarInterviewLiveRoomActivity.class);
            intent.putExtra("KEY_ROOMID", String.valueOf(interviewRoomId));
        } else {
            intent = new Intent(mApplicationContext, StarInterviewHomeActivity.class);
        }
        mApplicationContext.startActivity(intent);
    }
}
