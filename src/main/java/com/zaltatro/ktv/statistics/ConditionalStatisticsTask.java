/*
 * Decides whether a statistics event may be sent, by its type code. One group of codes needs only
 * AccountManager.isStatisticsEnabled. A second group also needs NetworkUtils.isSampled(10.0f) to
 * pass. Every other code is refused, and ParamStatisticsTask.isSendable calls this check unless
 * force sending is on.
 */
package com.zaltatro.ktv.statistics;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtils;

/** 一定有参数，一定有条件 **/
public class ConditionalStatisticsTask extends ParamStatisticsTask{
    
    public ConditionalStatisticsTask(Context context, StatisticsData data){
        super(context, data);
    }
    
    @Override
    protected boolean checkCondition(){
        boolean canSend = false;
        switch (data.type) {
        case 10018:
        case 10019:
        case 10022:
        case 10026:
            canSend = AccountManager.isStatisticsEnabled();
            break;
        case 10020:
        case 10021:
        case 10023:
        case 10024:
        case 10025:
        case 10027:
        case 10028:
        case 10029:
        case 10030:
        case 10031:
        case 10032:
            canSend = AccountManager.isStatisticsEnabled() && NetworkUtils.isSampled(10.0f);
            break;
        default:
            break;
        }
        return canSend;
    }
}
