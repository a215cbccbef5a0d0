package com.zaltatro.ringtone.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.IRingtoneMethods;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

import java.util.List;

/**
 * Module entry that forwards every call to a new RingtoneDataLoader or to the static RingtoneDao
 * helpers; it keeps no state, so instances can be created freely.
 */
public class RingtoneMethods implements IRingtoneMethods {

    /**
     * Each call builds a fresh RingtoneDataLoader, so no sending state is shared between statistic calls.
     */
    public void ringtoneStatistic(Activity context, int stype, int Itype) {
        new RingtoneDataLoader().reportStatistics(context, stype, Itype);
    }

    public void ringtoneStatistic(Activity context, int stype, int Itype, int ctype, int times) {
        new RingtoneDataLoader().reportStatistics(context, stype, Itype, ctype, times);
    }

    public void realTimeStatistic(Context context, int stype, int Itype, String failReason) {
        new RingtoneDataLoader().report(context, stype, Itype, failReason);
    }

    public List<PackRingtone> getHistoryTableData(Context context) {
        return RingtoneDao.listPackRingtones(context);
    }

    /**
     * The three default URIs and the history list pass through unchanged; the returned list comes
     * from RingtoneDao.dealChangeData.
     */
    public List<PackRingtone> dealChangeData(Context context, Uri defaultPhoneUriThis, Uri defaultSMSUriThis, Uri
            defaultAlarmUriThis, List<PackRingtone> historyList) {
        return RingtoneDao.savePackRingtones(context, defaultPhoneUriThis, defaultSMSUriThis, defaultAlarmUriThis,
                historyList);
    }

    public boolean isChangeRingtone(Uri oldUri, Uri newUri) {
        return RingtoneDao.isUriChanged(oldUri, newUri);
    }
}
