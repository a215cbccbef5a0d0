/*
 * Loads one user's PersonalInfo off the main thread and reports it through UserInfoCallback. load
 * starts a fresh AsyncTask. doInBackground calls fetchUserInfo, which chooses the self request or
 * the other-user request. onPostExecute hands the result to onUserInfoLoaded on the UI thread. The
 * callback gets onSuccess only for non-null info with status 1, and onFailure with a fixed message
 * otherwise.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.os.AsyncTask;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.ktv.android.common.user.UserSession;

/**
 * 用户信息加载器
 */


public class UserInfoLoader {

    private int playerId ;
    private UserInfoCallback callback ;

    public UserInfoLoader(int playerId , UserInfoCallback callback){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.playerId = playerId ;
        this.callback = callback ;
    }

    public void load(){
        // A new task is made for each call, since one AsyncTask instance can execute only once.
        UserInfoTask task = new UserInfoTask() ;
        task.execute() ;
    }

    private class UserInfoTask extends AsyncTask<Void,Void,PersonalInfo>{

        private PersonalInfo userInfo ;

        private UserInfoTask(){
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        protected PersonalInfo fetchUserInfo(Void... params){

            // The signed-in player's own id takes the request form without a player id. Any other
            // id is passed along with the same two arguments.
            if (UserSession.getPlayerId() == playerId) {
                OtherUserInfoProtocol protocol = new OtherUserInfoProtocol();
                userInfo = protocol.request(1, 2);
            }else{
                OtherUserInfoProtocol protocol = new OtherUserInfoProtocol();
                userInfo = protocol.request(playerId, 1, 2);
            }
            return userInfo ;
        }

        protected void onUserInfoLoaded(PersonalInfo personalInfo){

            // A null result or any status other than 1, such as 0, goes to onFailure. The callback
            // must be non-null.
            if(personalInfo!=null&&personalInfo.getStatus() == 1){
                callback.onSuccess(personalInfo);
            }else{
                callback.onFailure("获取用户信息失败") ;
            }
        }

        @Override
        protected PersonalInfo doInBackground(Void... voids) {
            return fetchUserInfo(voids);
        }

        @Override
        protected void onPostExecute(PersonalInfo personalInfo) {
            onUserInfoLoaded(personalInfo);
        }
    }


    public static interface UserInfoCallback{
        public void onSuccess(PersonalInfo info) ;
        public void onFailure(String msg) ;
    }
}
