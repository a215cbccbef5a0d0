package com.zaltatro.ringtone.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.IRingtoneMethods;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.database.RingtoneDatabase;
import com.zaltatro.ringtone.network.RingMaker;

import java.util.List;

/**
 * Module entry that forwards every call to a new RingMaker or to the static RingtoneDatabase
 * helpers; it keeps no state, so instances can be created freely.
 */
public class RingtoneMethods implements IRingtoneMethods {

    /**
     * Each call builds a fresh RingMaker, so no sending state is shared between statistic calls.
     */
    public void ringtoneStatistic(Activity context, int stype, int Itype) {
        new RingMaker().sendStatistic(context, stype, Itype);
    }

    public void ringtoneStatistic(Activity context, int stype, int Itype, int ctype, int times) {
        new RingMaker().sendStatisticWithTimes(context, stype, Itype, ctype, times);
    }

    public void realTimeStatistic(Context context, int stype, int Itype, String failReason) {
        new RingMaker().sendRealTimeStatistic(context, stype, Itype, failReason);
    }

    public List<PackRingtone> getHistoryTableData(Context context) {
        return RingtoneDatabase.getHistoryTableData(context);
    }

    /**
     * The three default URIs and the history list pass through unchanged; the returned list comes
     * from RingtoneDatabase.dealChangeData.
     */
    public List<PackRingtone> dealChangeData(Context context, Uri defaultPhoneUriThis, Uri defaultSMSUriThis, Uri
            defaultAlarmUriThis, List<PackRingtone> historyList) {
        return RingtoneDatabase.dealChangeData(context, defaultPhoneUriThis, defaultSMSUriThis, defaultAlarmUriThis,
                historyList);
    }

    public boolean isChangeRingtone(Uri oldUri, Uri newUri) {
        return RingtoneDatabase.isChangeRingtone(oldUri, newUri);
    }
}
