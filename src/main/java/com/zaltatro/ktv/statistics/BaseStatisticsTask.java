/*
 * Runs one statistics upload, guarding the inherited send in StatisticsTask.run behind a fixed
 * series of checks. run checks login (skipped while isOfflineAllowed returns true), network
 * availability and isSendable. It then calls initParams and requires a non-empty getUrl before
 * super.run sends the request. Subclasses supply the parameters, the send decision and the result
 * handlers. A failure callback or a null response body reaches onError as "server error".
 */
package com.zaltatro.ktv.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.Header;

/**
 * 统计信息抽象类
 *
 */
public abstract class BaseStatisticsTask extends StatisticsTask {
    protected BaseStatisticsTask(Context context){
        super(context);
    }
    
    public String getName(){
        return "Statistics";
    }
    
    /*************************** 业务 ***************************/
    @Override
    public void run(){
        // The checks stop at the first failure; each failure passes its own message to onError and
        // nothing is sent.
        if(!isOfflineAllowed() && !isLoggedIn()){
            onError("offline");
        }else if(!NetworkUtils.isNetworkAvailable(mContext)){
            onError("network error");
        }else if(!isSendable()){
            onError("can't send");
        }else{
            // Any exception from initParams, getUrl or the send is reported as "server error".
            try {
                initParams();
                if(TextUtils.isEmpty(getUrl())){
                    onError("url illegal");
                }else{
                    super.run();// 开始向服务器发出统计数据
                }
            } catch (Exception e) {
                onError("server error");
            }
        }
    }
    
    @Override
    public void onFaile(String message){
        onError("server error");
    }

    @Override
    public void doWithResult(byte[] data){
        // A null body counts as a server error; any non-null body, even an empty array, goes to
        // onSuccess.
        if(data == null){
            onError("server error");
        }else{
            onSuccess(data);
        }
    }
    
    public void onRequestFailure(int netException, String url, int statusCode, Header headers[]){
        
    }
    
    public void onRequestFailure(int netException, String url, int statusCode, byte[] content){
    }
    
    public ResponseType getPriority(){
        return ResponseType.BYTES;
    }
    
    /*************************** 延伸开出来 ***************************/
    /** 构造参数 **/
    public abstract void initParams();
    
    /** 统计是否被允许发送 **/
    public abstract boolean isSendable();
    
    /** 成功 **/
    public abstract void onSuccess(byte[] data);
    
    /** 失败 **/
    public abstract void onError(String msg);

    /**
     * Maps a network type name to a code string: "wifi" gives "2", and any name matching no
     * branch, including null, gives "5".
     */
    protected String getNetworkCode(String nettype){
        String net = "";
        if("".equals(nettype)){
            net = "1";
        }else if("wifi".equals(nettype)){
            net = "2";
        }else if("".equals(nettype)){
            net = "3";
        }else if("".equals(nettype)){
            net = "4";
        }else{
            net = "5";
        }
        return net;
    }

    /**
     * Returning true skips the login check in run; override it to require a logged-in account.
     */
    protected boolean isOfflineAllowed(){
        return true;
    } 
    
    protected boolean isLoggedIn(){
        return AccountManager.isLoggedIn();
    }

    public Header[] getHeaders() {
        return null;
    }
}
