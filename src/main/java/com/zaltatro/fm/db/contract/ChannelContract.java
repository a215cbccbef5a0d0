package com.zaltatro.fm.db.contract;

import android.net.Uri;

import com.zaltatro.common.database.ProviderContract;

/** The station catalogue's (locationchannel) uri, behind the app's database provider. */
public interface ChannelContract {

    Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.ROOT_URI, "locationchannel");
}
