/*
 * Static helpers for the live module. They map server error codes to toast text or string
 * resources, decide which codes are retryable, check for digits-only strings, record vote ids with
 * timestamps, and open the VIP info screen by reflection. Both vote helpers use the JSON list
 * stored under "free_vote_ids" in the "kugoulive_config" preferences. storeVoteId appends to that
 * list, while isVoteIdStored reads it and removes entries older than 24 hours.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.VoteIdEntity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public class LiveUtils {
    
    /**
     * The caller's message takes priority, and otherwise the built-in text for the code is used.
     * Returns whether a toast was shown, which is false for a null context or for an unknown code
     * with no message.
     */
    public static boolean showErrorToast (Context context, int code, String errorMessage) {
        boolean shown = false;
        if (context != null) {
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.show(context, errorMessage);
                shown = true;
            } else if (!TextUtils.isEmpty(getErrorMessage(code))) {
                ToastUtils.show(context, getErrorMessage(code));
                shown = true;
            }
        }
        return shown;
    }
    
    /**
     * Only four codes have built-in text here, with 1108008 and 1108009 sharing one message; every
     * other code gives null.
     */
    public static String getErrorMessage(int code) {
        String errorMessage = null;
        if (code == 1103009) {
            errorMessage = "很抱歉，您已经被禁止进入房间";
        } else if (code == 100035042) {
            errorMessage = "系统维护中，网站停服";
        } else if (code == 1108008 || code == 1108009) {
            errorMessage = "此演唱会仅限VIP会员观看，请前往设置-会员中心开通。";
        }
        return errorMessage;
    }
    
    /**
     * Resource-based lookup covering a different set of codes than getErrorMessage. 1103018 and
     * 1103019 map to the same string, and any unlisted code gives null. The context must not be
     * null.
     */
    public static String getErrorString(Context context, int code) {
        String errMsg = null;
        Resources resources = context.getResources();
        if (code == 1103009) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_ban);
        } else if (code == 1003013) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_ip_limit);
        } else if (code == 100035042) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_stop_service);
        } else if (code == 1103015) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_seal);
        } else if (code == 30750) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_vip_not_user);
        } else if (code == 20003) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_vip_ip_limit);
        } else if (code == 20006) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_vip_check_fail);
        } else if (code == 20010) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_vip_params_error);
        } else if (code == 1103019) {
            errMsg = resources.getString(R.string.fx_kugoulive_error_full_member);
        } else if(code == 1103018){
        	errMsg = resources.getString(R.string.fx_kugoulive_error_full_member);
        }
        return errMsg;
    }
    
    /**
     * True only for the eight codes listed; 1103019 and 30750 have strings in getErrorString but
     * are not included here.
     */
    public static boolean isRetryableError(int code) {
        return code == 1103009 || code == 1003013 || code == 100035042 || code == 1103015
                || code == 20003 || code == 20006 || code == 20010 || code==1103018;
    }

    public static boolean isNumeric(String str){
        // The pattern is compiled on every call and accepts a run of any length of ASCII digits,
        // including none; for example, "123" gives true and "12a" gives false.
        Pattern pattern = Pattern.compile("\\d*");
        return pattern.matcher(str).matches();
    }

    public static void storeVoteId(Context context, long vid){
        Gson gson = new Gson();
        SharedPreferences mPerferences = context.getSharedPreferences("kugoulive_config", Context.MODE_PRIVATE);
        // Every call appends a new entry with the current time, even if the id is already stored,
        // so checking isVoteIdStored first is up to the caller. Expired entries are removed only
        // by isVoteIdStored.
        String vids = mPerferences.getString("free_vote_ids", "");
        if(TextUtils.isEmpty(vids)){
            ArrayList<VoteIdEntity> list = new ArrayList<>();
            VoteIdEntity voteIdEntity = new VoteIdEntity();
            voteIdEntity.setVoteId(vid);
            voteIdEntity.setVoteTime(System.currentTimeMillis());
            list.add(voteIdEntity);
            vids = gson.toJson(list);
            Logger.log("VOTE TAG","storeVoteId vote ids = "+vids);
        }else {
            ArrayList<VoteIdEntity> list = gson.fromJson(vids, new TypeToken<ArrayList<VoteIdEntity>>(){
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }
            }.getType());
            VoteIdEntity voteIdEntity = new VoteIdEntity();
            voteIdEntity.setVoteId(vid);
            voteIdEntity.setVoteTime(System.currentTimeMillis());
            list.add(voteIdEntity);
            vids = gson.toJson(list);
            Logger.log("VOTE TAG","storeVoteId vote ids = "+vids);
        }
        if(!TextUtils.isEmpty(vids)){
            // commit writes synchronously and blocks until the preferences file is saved.
            mPerferences.edit().putString("free_vote_ids", vids).commit();
        }
    }

    public static boolean isVoteIdStored(Context context, long vid){
        boolean ret = false;
        SharedPreferences mPerferences = context.getSharedPreferences("kugoulive_config", Context.MODE_PRIVATE);
        String vids = mPerferences.getString("free_vote_ids", "");
        Logger.log("VOTE TAG","checkVoteIdExist vote ids = "+vids);
        if(!TextUtils.isEmpty(vids)) {
            Gson gson = new Gson();
            ArrayList<VoteIdEntity> list = gson.fromJson(vids, new TypeToken<ArrayList<VoteIdEntity>>(){
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }
            }.getType());
            // Set when any expired entry is removed, so that the pruned list is written back once
            // after the loop.
            boolean overflow = false;
            if(list!=null && list.size()>0){
                Iterator<VoteIdEntity> itr = list.iterator();
                // 24*3600*1000 is 86,400,000 ms, which fits in an int before being widened to
                // long.
                final long _24hour = 24*3600*1000;
                Long curTime = System.currentTimeMillis();
                while (itr.hasNext()){
                    VoteIdEntity voteIdEntity = itr.next();
                    // An entry exactly 24 hours old is kept, and anything older is removed through
                    // the iterator so the loop can go on.
                    if(curTime - voteIdEntity.getVoteTime() > _24hour){//大于24小时从缓存中移除vid
                        itr.remove();
                        overflow = true;
                    }
                    if(voteIdEntity.getVoteId()==vid){
                        ret = true;
                    }
                }
                if(overflow){
                    vids = gson.toJson(list);
                    mPerferences.edit().putString("free_vote_ids", vids).commit();
                }
            }
        }
        return ret;
    }

    /**
     * 通过反射打开会员信息页
     */
    public static void openVipInfo(Context context) {
        try {
            // The class and its static startVipInfoActivity(Context) method are looked up by name
            // at runtime. If either is missing or the call throws, the exception is printed and
            // nothing opens.
            Class<?> NavigationMoreUtils = Class.forName("com.zaltatro.android.app.NavigationMoreUtils");
            NavigationMoreUtils.getMethod("startVipInfoActivity", Context.class).invoke(null, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
