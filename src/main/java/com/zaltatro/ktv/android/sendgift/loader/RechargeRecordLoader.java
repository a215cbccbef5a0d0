/*
 * Loads one page of recharge records. It posts 1 with the RechargeRecordPage, or 2 with a message
 * when the page is null or the request fails. Before posting success, it stores the page
 * description as RechargeRecord's class-wide comment, which RechargeHistoryAdapter shows for
 * unpaid records, so that comment always reflects the most recently loaded page.
 */
package com.zaltatro.ktv.android.sendgift.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeRecordProtocol;

public class RechargeRecordLoader extends MessageSender {

    public RechargeRecordLoader(Handler handler,Context context){
        super(handler,context);
    }

    /**
     * page and size are passed straight to the protocol without checks.
     */
    public void loadRecords(int page,int size){
        RechargeRecordProtocol protocol = new RechargeRecordProtocol(RechargeRecordLoader.this.context);
        protocol.requestRechargeRecords(page,size, new RechargeRecordProtocol.Callback(){
            @Override
            public void onSuccess(RechargeRecordPage recordPage) {
                if (recordPage == null) {
                    sendMessage(2, "查询不到数据");
                } else {

                    // This must happen before message 1 is sent, so that rows bound for the new
                    // page already see the updated comment.
                    RechargeRecord.setComment(recordPage.getDescription());
                    sendMessage(1, recordPage);
                }
            }

            @Override
            public void onFail(int code, String errorMsg, ErrorType errorType) {
                sendMessage(2, errorMsg);
            }
        });

    }

}
