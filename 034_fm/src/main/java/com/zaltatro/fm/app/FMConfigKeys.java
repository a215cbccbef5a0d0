/*
 * Declares the configuration keys the FM module looks up, each a ConfigKey wrapping a dotted name
 * under listen.fm. Request classes return one of these from getConfigKey to choose which
 * configured endpoint they call. Fields in an interface are implicitly public, static and final,
 * so the modifiers written here change nothing.
 */
package com.zaltatro.fm.app;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;

public interface FMConfigKeys extends ConfigKeys {
	
	/**
	 * Returned by three requests in this module: RadioRequester.ChannelRequest and the requests in
	 * HotListLoader and TypeCategoryLoader, which differ only in the parameters they set.
	 */
	public static final ConfigKey defaultChannel = new ConfigKey("listen.fm.channel.default");
	public static final ConfigKey backupChannel = new ConfigKey("listen.fm.channel.backup");
	public static final ConfigKey resDownload = new ConfigKey("listen.fm.res.download");
	public static final ConfigKey logoImage = new ConfigKey("listen.fm.image.logopre");
	public static final ConfigKey rankLocation = new ConfigKey("listen.fm.rank.location");
	/**
	 * Read by ChannelDataLoader's request for the channel list.
	 */
	public static final ConfigKey rankList = new ConfigKey("listen.fm.rank.list");
	/**
	 * Read by ChannelInfoFetcher's per-channel request.
	 */
	public static final ConfigKey programList = new ConfigKey("listen.fm.program.list");
	public static final ConfigKey soundhoundList = new ConfigKey("listen.fm.soundhound.list");
	public static final ConfigKey programChannelDateList = new ConfigKey("listen.fm.program.channeldatelist");
	public static final ConfigKey kpiStats = new ConfigKey("listen.fm.stats.kpi");
	public static final ConfigKey realtimeStats = new ConfigKey("listen.fm.stats.realtime");
	public static final ConfigKey singerSongUrl = new ConfigKey("listen.fm.url.singersong");
	public static final ConfigKey programInfoList = new ConfigKey("listen.fm.program.info.list");
	public static final ConfigKey channelSearch = new ConfigKey("listen.fm.channel.search");
}
