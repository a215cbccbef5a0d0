package com.zaltatro.fm.app;

import com.zaltatro.common.config.ConfigKey;

/**
 * The FM module's settings: the servers it asks for stations, programmes and now-playing songs,
 * the hosts it plays from, the station logos, the catalogue download and the statistics.
 */
public interface AppConfigKeys {

    /** The hosts that stations play from: the first, then the backup (comma-separated). */
    ConfigKey CHANNEL_HOSTS = new ConfigKey("listen.fm.channel.hosts");
    /** Searching stations by name on the server. */
    ConfigKey RADIO_SEARCH = new ConfigKey("listen.fm.channel.search");
    /** Programme schedules and now-playing songs ("/v7/program_list/...", "/v7/soundhound_list/..."). */
    ConfigKey PACKAGE_URL = new ConfigKey("listen.fm.package");
    ConfigKey PROGRAM_INFO = new ConfigKey("listen.fm.program.info.list");
    ConfigKey CHANNEL_LIST = new ConfigKey("listen.fm.channel.list");
    ConfigKey CHANNEL_KEY = new ConfigKey("listen.fm.channel.key");
    ConfigKey CHANNEL_ARRAY = new ConfigKey("listen.fm.channel.array");
    ConfigKey SONG_LIST = new ConfigKey("listen.fm.song.list");
    ConfigKey IMAGE_HOST = new ConfigKey("listen.fm.image.logopre");
    ConfigKey RESOURCE_PACK = new ConfigKey("listen.fm.res.download");
    ConfigKey KPI_URL = new ConfigKey("listen.fm.stats.kpi");
    ConfigKey REALTIME_STAT_URL = new ConfigKey("listen.fm.stats.realtime");
    ConfigKey SPEED_STAT_URL = new ConfigKey("listen.fm.stats.speed");
    ConfigKey CHANNEL_LOG_URL = new ConfigKey("listen.fm.stats.channel");
    /** The key that FM requests send in their X-API-Key header. */
    ConfigKey API_KEY = new ConfigKey("listen.fm.apikey");
}
