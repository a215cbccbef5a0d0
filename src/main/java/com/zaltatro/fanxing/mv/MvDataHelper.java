/*
 * Loads MV rank and recommend pages and turns each result into a Handler message. Each load call
 * builds a fresh protocol object and passes it one of the two shared callback fields. On success
 * the entity goes to sendData with what 1000 (rank) or 1002 (recommend); on failure an empty
 * message 1001 or 1003 is sent.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.BaseDataHelper;

/**
 * 数据帮助类.
 *
 */
public class MvDataHelper extends BaseDataHelper {

  /**
   * Every callback posts to this handler, so it must be non-null by the time a load returns.
   */
  private Handler handler;
  private Context context;

  public MvDataHelper(Handler mHandler, Context mContext){
      this.handler = mHandler;
      this.context = mContext;
  }

  public void loadRankGroups(int rankType,int page,int pageSize) {
      final MvRankProtocol protocol = new MvRankProtocol(this.context);
      protocol.loadRank(rankType,page,pageSize,rankCallback);
  }

  public void loadRecommendGroups(int page,int pageSize) {
      final MvRecommendProtocol recommendProtocol = new MvRecommendProtocol(this.context);
      recommendProtocol.loadRecommend(page,pageSize,recommendCallback);
  }
  
  private ResultCallback<FxMvListEntity> rankCallback = new ResultCallback<FxMvListEntity>(){

      @Override
      public void onSuccess(FxMvListEntity t) {
          sendData(handler, t, 1000);
      }

      @Override
      public void onFail(int code, String errMessage) {
    	  // Error code 1100008 goes to message 26 instead of 1001; the recommend callback below
    	  // makes the same split with 1003.
    	  if(code != 1100008){
    		  handler.sendEmptyMessage(1001);
    	  } else {
    		  handler.sendEmptyMessage(26);
    	  }
      }
  };
  
  private ResultCallback<FxMvRecomdGroup> recommendCallback = new ResultCallback<FxMvRecomdGroup>(){

      @Override
      public void onSuccess(FxMvRecomdGroup t) {
          sendData(handler, t, 1002);
      }

      @Override
      public void onFail(int code, String errMessage) {
    	  if(code != 1100008){
    		  handler.sendEmptyMessage(1003);
    	  } else {
    		  handler.sendEmptyMessage(26);
    	  }
      }
  };
  
}
