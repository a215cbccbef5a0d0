/*
 * Requests the interview index for the current user's fanxing id and passes the interview detail
 * from the response to the caller's callback.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.content.Context;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.interview.InterviewIndexProtocol;
import com.zaltatro.fanxing.pro.imp.interview.SGetInterviewIndex;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;

public class InterviewLoader {


    /**
     * 加载 interview
     */
    public static void loadInterview(Context context, final InterviewCallback callback) {
        InterviewIndexProtocol mInterviewRequest = new InterviewIndexProtocol(context);
        mInterviewRequest.getInterviewIndex(GlobalUser.getFanxingId(), new ResultCallback<SGetInterviewIndex>() {
            @Override
            public void onSuccess(SGetInterviewIndex result) {
                // Nothing is delivered when the response or the callback is null, and the callback
                // runs only from the success path.
                if (result != null && callback != null) {
                    callback.onInterviewLoaded(result.getInterview());
                }

            }
            @Override
            public void onFail(int errorId, String errorMsg) {

            }
        });

    }

    /**
     * Receives the ShowDetail taken from a successful index response.
     */
    public interface InterviewCallback {
        void onInterviewLoaded(ShowDetail detail);
    }
}
