package com.zaltatro.ktv.statistics;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.SoftInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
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
        return UrlHelper.getUrl(ApiUrls.KTV_STATISTICS);
    }
    
    public String getMethod(){
        return "GET";
    }
    
    @Override
    public void buildParams(){
        SoftInfo softInfo = NetworkUtils.getSoftInfo(context);
        String type = String.valueOf(data.type);// 统计类型
        String state = String.valueOf(data.state);// 统计状态值，1表示成功，0表示失败
        String para = String.valueOf(data.para);// 统计参数，默认是0
        String ver = softInfo.getVersion();
        String net = getNetworkCode(softInfo.getNetworkType());
        String os = String.valueOf(0);
        String fs = data.extra;
        String uid = String.valueOf(AccountManager.getUserId());// 用户ID
        String imei = softInfo.getImei();
        String kgsign = Md5Util.md5("" + type + os + net + ver + state);

        params.put("type", type);
        params.put("state", state);
        params.put("", ver);
        params.put("net", net);
        params.put("", os);
        params.put("para", para);
        params.put("", fs);
        params.put("uid", uid);
        params.put("imei", imei);
        params.put("", "");
        params.put("", kgsign);
        
    }
    
    @Override
    public boolean isSendable(){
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
