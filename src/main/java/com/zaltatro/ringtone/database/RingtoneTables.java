/*
 * Groups column holders for the song-layout tables. Each nested class only re-exports its
 * contract's CONTENT_URI and inherits the _ID and _COUNT names through RingtoneColumns.
 */
package com.zaltatro.ringtone.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class RingtoneTables {

    public static final class RingtonesColumns implements RingtoneColumns {
        public static final Uri CONTENT_URI = RingtonesContract.CONTENT_URI;

    }

    public static final class CacheColumns implements RingtoneColumns {
        public static final Uri CONTENT_URI = RingtoneCacheContract.CONTENT_URI;

    }

    public static final class RecordColumns implements RingtoneColumns {
        public static final Uri CONTENT_URI = RingtoneRecordContract.CONTENT_URI;

    }

    public static final class DiyColumns implements RingtoneColumns {
        public static final Uri CONTENT_URI = RingtoneDiyContract.CONTENT_URI;

    }

    public static final class MakeColumns implements RingtoneColumns {
        public static final Uri CONTENT_URI = RingtoneMakeContract.CONTENT_URI;

    }

    /**
     * Adds nothing to BaseColumns, so every holder above shares just the _ID and _COUNT constants.
     */
    public interface RingtoneColumns extends BaseColumns {
    }
}
