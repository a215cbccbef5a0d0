/*
 * Sends a StatisticsData record as a GET request to the configured statistics URL. initParams
 * fills mParams from the record, the device's SoftInfo and the user id, and adds an MD5 signature.
 * isSendable lets NetworkUtils.isForceSend bypass the subclass's checkCondition. Success and error
 * callbacks do nothing at this level.
 */
package com.zaltatro.ktv.statistics;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.SoftInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.util.Md5Util;

/** 带参数的统计 **/
public abstract class ParamStatisticsTask extends BaseStatisticsTask{
    
    protected StatisticsData data;
    
    protected ParamStatisticsTask(Context context, StatisticsData data){
        super(context);
        this.data = data;
    }
    
    @Override
    public String getUrl(){
        return ConfigManager.getInstance().getUrl(ApiUrls.statisticsUrl);
    }
    
    @Override
    public String getRequestType(){
        return "GET";
    }
    
    @Override
    public void initParams(){
        // initParams runs only after run's network and send checks have passed. softInfo supplies
        // the version, network type and IMEI.
        SoftInfo softInfo = NetworkUtils.getSoftInfo(mContext);
        String type = String.valueOf(data.type);// 统计类型
        String state = String.valueOf(data.state);// 统计状态值，1表示成功，0表示失败
        String para = String.valueOf(data.para);// 统计参数，默认是0
        String ver = softInfo.getVersion();
        String net = getNetworkCode(softInfo.getNetType());
        String os = String.valueOf(0);
        String fs = data.extra;
        String uid = String.valueOf(AccountManager.getUserId());// 用户ID
        String imei = softInfo.getImei();
        // The digest covers type, os, net, ver and state concatenated in that order; changing the
        // order or any of these values changes the signature.
        String kgsign = Md5Util.md5("" + type + os + net + ver + state);

        mParams.put("type", type);
        mParams.put("state", state);
        mParams.put("", ver);
        mParams.put("net", net);
        mParams.put("", os);
        mParams.put("para", para);
        mParams.put("", fs);
        mParams.put("uid", uid);
        mParams.put("imei", imei);
        mParams.put("", "");
        mParams.put("", kgsign);
        
    }
    
    @Override
    public boolean isSendable(){
        // Force sending skips checkCondition entirely, so even types that
        // ConditionalStatisticsTask refuses are sent, though run's login and network checks still
        // apply.
        if(NetworkUtils.isForceSend()){
            return true;
        }
        return checkCondition();
    }
    
    protected abstract boolean checkCondition();
    
    @Override
    public void onSuccess(byte[] data){
        
    }
    
    @Override
    public void onError(String msg){
        
    }
    
}
