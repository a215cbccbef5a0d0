/*
 * Implements IRingtoneMethods so shared code can report ringtone statistics and read or update the
 * stored ringtone history through the module's loader, statistics and DAO classes. The class keeps
 * no fields, so no state carries over between calls.
 */
package com.zaltatro.ringtone.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.IRingtoneMethods;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.statistics.PlayApmStatistics;

import java.util.List;

/**
 * Adapter that exposes the ringtone module to common code; every method forwards to RingtoneDataLoader,
 * PlayApmStatistics or RingtoneDao and adds no logic of its own.
 */
public class RingtoneMethods implements IRingtoneMethods {

    @Override
    public void ringtoneStatistic(Activity activity, int pageID, int clickID) {
        // A fresh RingtoneDataLoader is built on every call, since none is kept in a field; the
        // overload below does the same.
        new RingtoneDataLoader().reportStatistics(activity, pageID, clickID);
    }

    @Override
    public void ringtoneStatistic(Activity activity, int pageID, int clickID, int categoryID, int rankID) {
        new RingtoneDataLoader().reportStatistics(activity, pageID, clickID, categoryID, rankID);
    }

    @Override
    public void ringStartPlayApmStatistic() {
        PlayApmStatistics.onStartPlay();
    }

    @Override
    public void ringEndPlayAmpStatisticLoadFail(int loadError, int succOrFail) {
        // Only loadError is translated, through PlayApmStatistics.toLoadErrorCode; succOrFail
        // passes through unchanged, as in the success variant.
        PlayApmStatistics.onEndPlayLoadFail(PlayApmStatistics.toLoadErrorCode(loadError), succOrFail);
    }

    @Override
    public void ringEndPlayAmpStatisticLoadSuccess(int succOrFail) {
        PlayApmStatistics.onEndPlayLoadSuccess(succOrFail);
    }

    @Override
    public List<PackRingtone> getHistoryTableData(Context context) {
        return RingtoneDao.listPackRingtones(context);
    }

    @Override
    public List<PackRingtone> dealChangeData(Context context, Uri uri, Uri uri1, Uri uri2, List<PackRingtone> historyList) {
        // The three URIs and the list go on in the order they arrive, so callers must keep that
        // order.
        return RingtoneDao.savePackRingtones(context, uri, uri1, uri2, historyList);
    }

    @Override
    public boolean isChangeRingtone(Uri uri, Uri uri1) {
        return RingtoneDao.isUriChanged(uri, uri1);
    }
}
