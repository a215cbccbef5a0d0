package com.zaltatro.fm.db.table;

import android.net.Uri;

import com.zaltatro.common.database.ProviderContract;

/** The FM database's downloads table, behind the app's database provider. */
public interface DownloadTable {

    Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.ROOT_URI, "downloads");
}
