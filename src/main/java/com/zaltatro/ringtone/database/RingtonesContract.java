package com.zaltatro.ringtone.database;

import android.net.Uri;

import com.zaltatro.common.database.ProviderContract;

public class RingtonesContract implements ProviderContract {
    /**
     * Provider authority plus the ringtones table path, the same form the other table contracts
     * use.
     */
    public static final Uri BASE_URI = Uri.parse("content://"
            + "com.zaltatro.provider"
            + "/"
            + "ringtones");
    public static final String providerName = RingtoneProvider.class.getName();
    /**
     * Contains the provider class name as an extra segment; any matcher serving this table must
     * accept that extra segment to resolve this URI.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, providerName);
    public static final Uri PATH_URI = Uri.withAppendedPath(ROOT_URI, providerName);

    /**
     * The DAO's views of this table: downloads (song, download and completed rows, by status) and
     * ringtones tagged in ext1 as set from the system ("system") or brought in ("non_system").
     */
    public static final class SongTable {
        public static final Uri CONTENT_URI = RingtonesContract.CONTENT_URI;
    }

    public static final class DownloadTable {
        public static final Uri CONTENT_URI = RingtonesContract.CONTENT_URI;
    }

    public static final class CompletedTable {
        public static final Uri CONTENT_URI = RingtonesContract.CONTENT_URI;
    }

    public static final class SystemTable {
        public static final Uri CONTENT_URI = RingtonesContract.CONTENT_URI;
    }

    public static final class NonSystemTable {
        public static final Uri CONTENT_URI = RingtonesContract.CONTENT_URI;
    }
}
