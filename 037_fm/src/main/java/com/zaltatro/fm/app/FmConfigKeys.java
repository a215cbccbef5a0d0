/*
 * Names the configuration entries for FM server URLs, image prefixes, program lists and statistics
 * endpoints. Extending ConfigKeys makes the shared keys reachable through this interface as well.
 */
package com.zaltatro.fm.app;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;

public interface FmConfigKeys extends ConfigKeys {
	/**
	 * FmRequest in FmRequestHelper returns this key from getConfigKey for every request it builds.
	 */
	public final static ConfigKey DEFAULT_CHANNEL = 
			new ConfigKey("listen.fm.channel.default");
	public final static ConfigKey BACKUP_CHANNEL = 
			new ConfigKey("listen.fm.channel.backup");
	public final static ConfigKey RES_DOWNLOAD = 
			new ConfigKey("listen.fm.res.download");
	public final static ConfigKey IMAGE_LOGO_PRE = 
			new ConfigKey("listen.fm.image.logopre");
	public final static ConfigKey RANK_LOCATION = 
			new ConfigKey("listen.fm.rank.location");
	public final static ConfigKey RANK_LIST = 
			new ConfigKey("listen.fm.rank.list");
	public final static ConfigKey PROGRAM_LIST = 
			new ConfigKey("listen.fm.program.list");
	public final static ConfigKey SOUNDHOUND_LIST = 
			new ConfigKey("listen.fm.soundhound.list");
	public final static ConfigKey PROGRAM_CHANNEL_DATE_LIST = 
			new ConfigKey("listen.fm.program.channeldatelist");
	public final static ConfigKey STATS_KPI = 
			new ConfigKey("listen.fm.stats.kpi");
	public final static ConfigKey STATS_REALTIME = 
			new ConfigKey("listen.fm.stats.realtime");
	public final static ConfigKey URL_SINGER_SONG = 
			new ConfigKey("listen.fm.url.singersong");
	public final static ConfigKey PROGRAM_INFO_LIST = 
			new ConfigKey("listen.fm.program.info.list");
	
}
