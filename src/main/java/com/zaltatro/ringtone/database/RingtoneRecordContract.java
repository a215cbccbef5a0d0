package com.zaltatro.ringtone.database;

import android.net.Uri;

import com.zaltatro.common.database.ProviderContract;

public class RingtoneRecordContract implements ProviderContract {
    /**
     * Provider authority plus table path; the provider's matcher accepts this path, with or
     * without a trailing row id.
     */
    public static final Uri BASE_URI = Uri.parse("content://"
            + "com.zaltatro.provider"
            + "/"
            + "ringtoneRecord");
    public static final String providerName = RingtoneRecordProvider.class.getName();
    /**
     * Contains the provider class name as an extra segment, which the matcher does not accept; it
     * is used as the base for insert notifications.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, providerName);
    public static final Uri PATH_URI = Uri.withAppendedPath(ROOT_URI, providerName);
}
