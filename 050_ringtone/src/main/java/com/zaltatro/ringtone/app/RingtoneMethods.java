/*
 * Implements IRingtoneMethods by forwarding each call and returning the result unchanged:
 * statistics go to a RingtoneDataLoader, and ringtone history goes to the static methods of
 * RingtoneDao.
 */
package com.zaltatro.ringtone.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.IRingtoneMethods;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

import java.util.List;

public class RingtoneMethods implements IRingtoneMethods {
    
    /**
     * 统计KPI
     */
    public void ringtoneStatistic(final Activity context,final int stype,final int Itype) {
            // Each statistics call builds a fresh RingtoneDataLoader, so no loader state carries
            // over between reports.
            new RingtoneDataLoader().reportStatistics(context, stype, Itype);
    }

    /**
     * 统计KPI
     */
    public void ringtoneStatistic(final Activity context,final int stype,final int Itype, final int ctype,final int times) {
        new RingtoneDataLoader().reportStatistics(context, stype, Itype, ctype, times);
    }
    
    /**
     * 实时统计
     */
    public void realTimeStatistic(Context context, int stype, int Itype, String failReason) {
        new RingtoneDataLoader().report(context, stype, Itype,failReason);
    }
    
    /**
     * 获得history表中的所有数据
     */
    public List<PackRingtone>getHistoryTableData(Context context){
        return RingtoneDao.listPackRingtones(context);
    }
    
    /**
     * 处理新旧铃声
     */
    public List<PackRingtone>dealChangeData(Context context,Uri defaultPhoneUriThis,Uri defaultSMSUriThis,Uri defaultAlarmUriThis,List<PackRingtone>historyList){
        // Passes the current phone, SMS and alarm URIs, together with the stored history, to
        // RingtoneDao and returns the list it produces.
        return RingtoneDao.savePackRingtones( context,defaultPhoneUriThis, defaultSMSUriThis,defaultAlarmUriThis, historyList);
    }
    
    /**
     * 判断铃声是否改变
     */
    public boolean isChangeRingtone(Uri oldUri,Uri newUri){
        // Leaves the old-versus-new comparison entirely to RingtoneDao.isUriChanged.
        return RingtoneDao.isUriChanged(oldUri, newUri);
    }
}
