package com.zaltatro.common.database;

import android.net.Uri;

/**
 * What the contracts of the modules' tables share: the authority of the app's one database
 * provider ({@link DatabaseHostProvider}) and its root uri.
 */
public interface ProviderContract {

    String AUTHORITY = "com.zaltatro.provider";

    Uri ROOT_URI = Uri.parse("content://" + AUTHORITY);
}
