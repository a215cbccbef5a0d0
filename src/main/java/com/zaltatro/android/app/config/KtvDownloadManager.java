package com.zaltatro.android.app.config;

import com.zaltatro.common.config.ConfigKey;

/**
 * The settings that the library's playlist ("bills"), album and radio song requests read: their
 * server addresses and the app id and key that their signed requests send. Values are in
 * assets/config.properties.
 */
public interface KtvDownloadManager {

    ConfigKey APP_ID_KEY = new ConfigKey("listen.music.bills.app.id");

    ConfigKey APP_KEY_KEY = new ConfigKey("listen.music.bills.app.key");

    ConfigKey ALBUM_INFO_KEY = new ConfigKey("listen.music.bills.album.info");

    ConfigKey BILLS_COUNT_KEY = new ConfigKey("listen.music.bills.count");

    ConfigKey BILLS_DETAIL_KEY = new ConfigKey("listen.music.bills.detail");

    ConfigKey BILLS_INFO_KEY = new ConfigKey("listen.music.bills.info");

    ConfigKey BILLS_LIST_KEY = new ConfigKey("listen.music.bills.list");

    ConfigKey RADIO_SONGS_KEY = new ConfigKey("listen.music.bills.radio.songs");

    ConfigKey SINGER_ALBUMS_KEY = new ConfigKey("listen.music.bills.singer.albums");
}
