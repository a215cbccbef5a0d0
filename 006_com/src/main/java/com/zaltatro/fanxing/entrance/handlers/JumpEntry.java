/*
 * Base class for the JSON-launched entries, each identified by the integer code passed to its
 * constructor. loadParams copies known keys from the flat string map into protected fields, and
 * matchesPage compares the map's "kanchangid" with that code. Subclasses read the fields in enter
 * to build an intent or fragment bundle. The two launch helpers open the target only when
 * GlobalUser reports both ids positive and an existing user; otherwise they start a login step.
 */
package com.zaltatro.fanxing.entrance.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.NumberParser;

import java.util.Map;

public abstract class JumpEntry extends BaseEntry
{
    /**
     * Type code compared with "kanchangid", for example 1006 for the classify detail entry.
     */
    private int entryType;

    protected int classifyId;
    protected String classifyParams;
    protected int typeId;
    protected String tag;
    protected String typeName;
    protected String redirectUrl;
    protected long starNum;
    protected long startTime;
    protected String summaryContent;
    protected String coverImg;
    protected String activityInfo;

    //扩展字段
    protected long anchorKugouId=0;
    protected int enterRoomCondition=0;
    protected long concertId=0;
    protected long fxUserId=0;

    public JumpEntry(int type){
        entryType = type;
    }

    /**
     * Each field is overwritten only when its key has a non-empty value, so a key missing from
     * this map leaves the value from an earlier load on the same object. Keys are matched
     * case-sensitively, for example "fxUserId".
     */
    @Override
    protected void loadParams(Map<String, String> map)
    {
        try
        {
            if (map.get("kanchangziid") != null && !TextUtils.isEmpty(map.get("kanchangziid")))
                this.classifyId = NumberParser.parseInt(map.get("kanchangziid"));
            if (map.get("kanchangparams") != null && !TextUtils.isEmpty(map.get("kanchangparams")))
                this.classifyParams = map.get("kanchangparams");
            if (map.get("kanchangtypeid") != null && !TextUtils.isEmpty(map.get("kanchangtypeid")))
                this.typeId = NumberParser.parseInt(map.get("kanchangtypeid"));
            if (map.get("kanchangtag") != null && !TextUtils.isEmpty(map.get("kanchangtag")))
                this.tag = map.get("kanchangtag");
            if (map.get("kanchangtypename") != null && !TextUtils.isEmpty(map.get("kanchangtypename")))
                this.typeName = map.get("kanchangtypename");
            if (map.get("fxUserId") != null && !TextUtils.isEmpty(map.get("fxUserId")))
                this.fxUserId = NumberParser.parseLong(map.get("fxUserId"));
            if (map.get("enterRoomCondition") != null && !TextUtils.isEmpty(map.get("enterRoomCondition")))
                this.enterRoomCondition = NumberParser.parseInt(map.get("enterRoomCondition"));
            if (map.get("concertId") != null && !TextUtils.isEmpty(map.get("concertId")))
                this.concertId = NumberParser.parseLong(map.get("concertId"));
            if (map.get("redirectUrl") != null && !TextUtils.isEmpty(map.get("redirectUrl")))
                this.redirectUrl = map.get("redirectUrl");
            if (map.get("starNum") != null && !TextUtils.isEmpty(map.get("starNum")))
                this.starNum = NumberParser.parseLong(map.get("starNum"));
            if (map.get("startTime") != null && !TextUtils.isEmpty(map.get("startTime")))
            	this.startTime = NumberParser.parseLong(map.get("startTime"));
            if (map.get("summaryContent") != null && !TextUtils.isEmpty(map.get("summaryContent")))
            	this.summaryContent = map.get("summaryContent");
            if (map.get("coverImg") != null && !TextUtils.isEmpty(map.get("coverImg")))
            	this.coverImg = map.get("coverImg");
            // These two use containsKey, so a key that is present with a null or empty value still
            // overwrites the field.
            if(map.containsKey("anchorKugouId")){
            	this.anchorKugouId = StringUtils.parseLong(map.get("anchorKugouId"));
            }
            if(map.containsKey("activityInfo")){
            	this.activityInfo = map.get("activityInfo");
            }
        }
        catch (Exception e)
        {
            // If a parse throws, these six fields are reset to zero or empty. Other fields keep
            // whatever was assigned before the throw, or their earlier values.
            this.classifyId = 0;
            this.classifyParams = "";
            this.typeId = 0;
            this.tag = "";
            this.typeName = "";
            this.redirectUrl = "";
        }
    }

    /**
     * Matches only when "kanchangid" parses to a nonzero value equal to entryType; for example
     * "1006" matches ClassifyDetailEntry and "0" matches no entry.
     */
    @Override
    protected boolean matchesPage(Map<String, String> map)
    {
    	final String kanchangId = map.get("kanchangid");
        int mClassifyId=Integer.valueOf(kanchangId);
        return mClassifyId != 0 && entryType == mClassifyId;
    }

    /**
     * The intent is started as given, so callers set FLAG_ACTIVITY_NEW_TASK themselves. With a
     * positive first id but no second id or user record, it only calls GlobalUser.tryLogin and
     * drops the intent.
     */
    protected void launchIfLoggedIn(final Context context, Intent intent) {
        if (GlobalUser.getKugouId() > 0) {
            if (GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()) {
                context.startActivity(intent);
            } else {
                GlobalUser.tryLogin(context);
            }
        } else {
            // The login screen gets FLAG_ACTIVITY_NEW_TASK because the context may not be an
            // Activity, and Android requires that flag to start an activity from other contexts.
            Intent loginIntent = new Intent(context, KgUserLoginAndRegActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        }
    }

    /**
     * Same login checks as launchIfLoggedIn, but it opens a fragment through FragmentLauncher
     * instead of starting an intent.
     */
    protected static void launchFragmentIfLoggedIn(final Context context, Class<? extends Fragment> cls, Bundle bundle) {
        if (GlobalUser.getKugouId() > 0) {
            if (GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()) {
                FragmentLauncher.startFragment(cls, bundle);
            } else {
                GlobalUser.tryLogin(context);
            }
        } else {
            Intent intent = new Intent(context, KgUserLoginAndRegActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
