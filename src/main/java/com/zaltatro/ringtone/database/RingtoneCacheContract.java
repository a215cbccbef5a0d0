package com.zaltatro.ringtone.database;

import android.net.Uri;

import com.zaltatro.common.database.ProviderContract;

public class RingtoneCacheContract implements ProviderContract {
    /**
     * Provider authority plus table path; the provider's matcher accepts this path, with or
     * without a trailing row id.
     */
    public static final Uri BASE_URI = Uri.parse("content://"
            + "com.zaltatro.provider"
            + "/"
            + "ringtoneCache"
    );
    public static final String providerName = RingtoneCacheProvider.class.getName();
    /**
     * Contains the provider class name as an extra segment, which the provider's matcher does not
     * accept; it is used only as the base for change notifications.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, providerName);
    public static final Uri PATH_URI = Uri.withAppendedPath(ROOT_URI, providerName);
}
