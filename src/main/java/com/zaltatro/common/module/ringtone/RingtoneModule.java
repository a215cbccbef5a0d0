package com.zaltatro.common.module.ringtone;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.database.DatabaseHostProvider;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.app.RingtoneMethods;
import com.zaltatro.ringtone.database.RingtoneCacheProvider;
import com.zaltatro.ringtone.database.RingtoneDiyProvider;
import com.zaltatro.ringtone.database.RingtoneHistoryProvider;
import com.zaltatro.ringtone.database.RingtoneMakeProvider;
import com.zaltatro.ringtone.database.RingtoneProvider;
import com.zaltatro.ringtone.database.RingtoneRecordProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtone module's place in the host: at the app's start it adds the module's tables to the
 * app's database provider and creates the module object, which the host then reaches through
 * {@link #getMethods()} and hands each change of the phone's tones for their history.
 */
public class RingtoneModule implements IApplicationLifecycle {

    private static IRingtoneMethods methods;

    public static synchronized IRingtoneMethods getMethods() {
        return methods;
    }

    /** The module object, as the recorder keeps it (null before the app's start). */
    public static Object getHelper() {
        return getMethods();
    }

    /** The history of the phone / SMS / alarm tones the user set (empty before the app's start). */
    public static List<PackRingtone> getRingHistory() {
        IRingtoneMethods m = getMethods();
        return m == null ? new ArrayList<PackRingtone>() : m.getHistoryTableData(KGCommonApplication.getContext());
    }

    /** Whether the app may record from the microphone (the user granted it). */
    public static boolean canRecord() {
        return KGCommonApplication.getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onAppCreate(Context context) {
        DatabaseHostProvider.addProvider(new RingtoneProvider());
        DatabaseHostProvider.addProvider(new RingtoneCacheProvider());
        DatabaseHostProvider.addProvider(new RingtoneRecordProvider());
        DatabaseHostProvider.addProvider(new RingtoneMakeProvider());
        DatabaseHostProvider.addProvider(new RingtoneHistoryProvider());
        DatabaseHostProvider.addProvider(new RingtoneDiyProvider());
        synchronized (RingtoneModule.class) {
            methods = new RingtoneMethods();
        }
        // The history of the set tones (铃声记录): each change of the phone's call / SMS / alarm tone
        // is handed to the module, which keeps it.
        final Context app = context;
        ContentObserver toneObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                getMethods().dealChangeData(app, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE),
                        RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION),
                        RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM), getRingHistory());
            }
        };
        for (Uri tone : new Uri[] {Settings.System.DEFAULT_RINGTONE_URI, Settings.System.DEFAULT_NOTIFICATION_URI,
                Settings.System.DEFAULT_ALARM_ALERT_URI}) {
            context.getContentResolver().registerContentObserver(tone, false, toneObserver);
        }
    }

    @Override
    public void onLowMemory() {
    }
}
