package com.zaltatro.common.module.ringtone;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.model.PackRingtone;

import java.util.List;

/**
 * What the host asks of the ringtone module (its {@code RingtoneMethods} object, which
 * {@link RingtoneModule} creates at the app's start): click statistics, the timing of a ringtone's
 * playing, and the history of the phone / SMS / alarm tones the user has set.
 */
public interface IRingtoneMethods {

    void ringtoneStatistic(Activity activity, int pageId, int clickId);

    void ringtoneStatistic(Activity activity, int pageId, int clickId, int categoryId, int rankId);

    /** A ringtone starts loading for playing. */
    void ringStartPlayApmStatistic();

    /** The ringtone could not be loaded. */
    void ringEndPlayAmpStatisticLoadFail(int loadError, int errCode);

    /** The ringtone was loaded and plays. */
    void ringEndPlayAmpStatisticLoadSuccess(int action);

    /** The saved sets of phone, SMS and alarm tones, newest last. */
    List<PackRingtone> getHistoryTableData(Context context);

    /** Saves the current phone, SMS and alarm tones into the history when they changed. */
    List<PackRingtone> dealChangeData(Context context, Uri phoneUri, Uri smsUri, Uri alarmUri,
            List<PackRingtone> historyList);

    boolean isChangeRingtone(Uri oldUri, Uri newUri);
}
