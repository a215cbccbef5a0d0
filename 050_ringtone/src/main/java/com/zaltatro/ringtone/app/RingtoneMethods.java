package com.zaltatro.ringtone.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.IRingtoneMethods;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.database.RingtoneDatabase;
import com.zaltatro.ringtone.statistics.ClickStatistics;

import java.util.List;

/**
 * Ringtone module entry points that forward each call to the statistics helper or the ringtone
 * database.
 */
public class RingtoneMethods implements IRingtoneMethods {
    
    /**
     * 统计KPI
     */
    public void ringtoneStatistic(final Activity context,final int stype,final int Itype) {
            // A new statistics helper is made per call; no state is kept between calls.
            new ClickStatistics().kpiStatistic(context, stype, Itype);
    }

    /**
     * 统计KPI
     */
    public void ringtoneStatistic(final Activity context,final int stype,final int Itype, final int ctype,final int times) {
        new ClickStatistics().kpiStatistic(context, stype, Itype, ctype, times);
    }
    
    /**
     * 实时统计
     */
    public void realTimeStatistic(Context context, int stype, int Itype, String failReason) {
        new ClickStatistics().realTimeStatistic(context, stype, Itype,failReason);
    }
    
    /**
     * 获得history表中的所有数据
     */
    public List<PackRingtone>getHistoryTableData(Context context){
        return RingtoneDatabase.getHistoryTableData(context);
    }
    
    /**
     * 处理新旧铃声
     */
    public List<PackRingtone>dealChangeData(Context context,Uri defaultPhoneUriThis,Uri defaultSMSUriThis,Uri defaultAlarmUriThis,List<PackRingtone>historyList){
        return RingtoneDatabase.dealChangeData( context,defaultPhoneUriThis, defaultSMSUriThis,defaultAlarmUriThis, historyList);
    }
    
    /**
     * 判断铃声是否改变
     */
    public boolean isChangeRingtone(Uri oldUri,Uri newUri){
        return RingtoneDatabase.isChangeRingtone(oldUri, newUri);
    }
}
