package com.zaltatro.android.app.config;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;

/**
 * The settings of the music core (library, search, MV, radio, my music, music zone, skins):
 * server addresses, with the app ids and keys that its requests send. Values are in
 * assets/config.properties; the shared keys come from {@link ConfigKeys}.
 */
public interface AppConfigKeys extends ConfigKeys {

    ConfigKey ALBUM_BOTTOM_AD_URL = new ConfigKey("listen.music.album.bottom.ad.url");

    ConfigKey ALBUM_DETAIL = new ConfigKey("listen.music.album.detail");

    ConfigKey ALBUM_INFO_URL = new ConfigKey("listen.music.album.info.url");

    /** The key the music servers know this app by (sent with signed requests). */
    ConfigKey APP_KEY = new ConfigKey("listen.music.app.key");

    ConfigKey BILLS_CLASSIFICATION = new ConfigKey("listen.music.bills.classification");

    ConfigKey BILL_CLASSIFICATION_BANNER = new ConfigKey("listen.music.bill.classification.banner");

    ConfigKey CHANNEL_CLASS_LIST = new ConfigKey("listen.music.channel.class.list");

    ConfigKey CHANNEL_LIST = new ConfigKey("listen.music.channel.list");

    ConfigKey CHANNEL_ONLINE_COUNT = new ConfigKey("listen.music.channel.online.count");

    ConfigKey CLASSIFICATION_SPECIAL_LIST = new ConfigKey("listen.music.classification.special.list");

    ConfigKey COMMENT_COUNT = new ConfigKey("listen.music.comment.count");

    ConfigKey DAILY_BILL_URL = new ConfigKey("listen.music.daily.bill.url");

    ConfigKey DISCOVERY_AD_URL = new ConfigKey("listen.music.discovery.ad.url");

    ConfigKey DISCOVERY_ALL_TAG_DETAIL = new ConfigKey("listen.music.discovery.all.tag.detail");

    ConfigKey DISCOVERY_BOTTOM_AD_URL = new ConfigKey("listen.music.discovery.bottom.ad.url");

    /** Which entry tiles the library page shows (0: the default ones). */
    ConfigKey DISCOVERY_ENTRY_SWITCH = new ConfigKey("listen.music.discovery.entry.switch");

    ConfigKey DISCOVERY_MV_DETAIL = new ConfigKey("listen.music.discovery.mv.detail");

    ConfigKey DISCOVERY_MV_LIST = new ConfigKey("listen.music.discovery.mv.list");

    ConfigKey DISCOVERY_REC_DETAIL = new ConfigKey("listen.music.discovery.rec.detail");

    /** The banners of the library's recommend page. */
    ConfigKey DISCOVERY_REC_BANNER = new ConfigKey("listen.music.discovery.rec.banner");

    ConfigKey DISCOVERY_REC_TAG_DETAIL = new ConfigKey("listen.music.discovery.rec.tag.detail");

    ConfigKey DISCOVERY_SING_BOTTOM_AD_URL = new ConfigKey("listen.music.discovery.sing.bottom.ad.url");

    ConfigKey DISCOVERY_SONG_AD_URL = new ConfigKey("listen.music.discovery.song.ad.url");

    ConfigKey DISCOVERY_SPECIAL = new ConfigKey("listen.music.discovery.special");

    ConfigKey DISCOVERY_SPECIAL_CATEGORY = new ConfigKey("listen.music.discovery.special.category");

    ConfigKey DISCOVERY_TAG_ALBUM = new ConfigKey("listen.music.discovery.tag.album");

    ConfigKey DISCOVERY_TAG_SONG = new ConfigKey("listen.music.discovery.tag.song");

    ConfigKey DISCOVERY_TAG_SPECIAL = new ConfigKey("listen.music.discovery.tag.special");

    ConfigKey GUESS_FAVOURITE = new ConfigKey("listen.music.guess.favourite");

    ConfigKey GUESS_FAVOURITE_URL = new ConfigKey("listen.music.guess.favourite.url");

    ConfigKey GUESS_LIKE_APPID = new ConfigKey("listen.music.guess.like.appid");

    ConfigKey GUESS_LIKE_APPKEY = new ConfigKey("listen.music.guess.like.appkey");

    ConfigKey GUESS_LIKE_URL = new ConfigKey("listen.music.guess.like.url");

    ConfigKey HOT_SEARCH_URL = new ConfigKey("listen.music.hot.search.url");

    ConfigKey LIVE_SEARCH_URL = new ConfigKey("listen.music.live.search.url");

    ConfigKey MUSICZONE_FAV_USERS = new ConfigKey("listen.music.musiczone.fav.users");

    ConfigKey MUSICZONE_PLAYLIST_IMAGE = new ConfigKey("listen.music.musiczone.playlist.image");

    ConfigKey MUSICZONE_PLAYLIST_INFO = new ConfigKey("listen.music.musiczone.playlist.info");

    ConfigKey MUSICZONE_PLAYLIST_VERSION = new ConfigKey("listen.music.musiczone.playlist.version");

    ConfigKey MUSICZONE_RECOM_TAGS = new ConfigKey("listen.music.musiczone.recom.tags");

    ConfigKey MUSIC_STORE_ALBUM = new ConfigKey("listen.music.music.store.album");

    ConfigKey MUSIC_STORE_ALBUM_LIST = new ConfigKey("listen.music.music.store.album.list");

    ConfigKey MUSIC_STORE_REC = new ConfigKey("listen.music.music.store.rec");

    ConfigKey MUSIC_STORE_SONG_INFO = new ConfigKey("listen.music.music.store.song.info");

    ConfigKey MUSIC_STORE_SONG_INFO_URL = new ConfigKey("listen.music.music.store.song.info.url");

    ConfigKey MUSIC_STORE_SONG_LIST = new ConfigKey("listen.music.music.store.song.list");

    ConfigKey MUSIC_STORE_SONG_LIST_URL = new ConfigKey("listen.music.music.store.song.list.url");

    ConfigKey MUSIC_ZONE_ADD_PLAYLIST = new ConfigKey("listen.music.music.zone.add.playlist");

    ConfigKey MUSIC_ZONE_COMMENT_COUNT = new ConfigKey("listen.music.music.zone.comment.count");

    ConfigKey MUSIC_ZONE_COMMENT_LIST = new ConfigKey("listen.music.music.zone.comment.list");

    ConfigKey MUSIC_ZONE_DELETE_PLAYLIST = new ConfigKey("listen.music.music.zone.delete.playlist");

    ConfigKey MUSIC_ZONE_EDIT_PLAYLIST = new ConfigKey("listen.music.music.zone.edit.playlist");

    ConfigKey MUSIC_ZONE_EDIT_PLAYLIST_IMAGE = new ConfigKey("listen.music.music.zone.edit.playlist.image");

    ConfigKey MUSIC_ZONE_FAVORITE_PLAYLIST = new ConfigKey("listen.music.music.zone.favorite.playlist");

    ConfigKey MUSIC_ZONE_FAV_USERS = new ConfigKey("listen.music.music.zone.fav.users");

    ConfigKey MUSIC_ZONE_LIST = new ConfigKey("listen.music.music.zone.list");

    ConfigKey MUSIC_ZONE_MY_COMMENTS = new ConfigKey("listen.music.music.zone.my.comments");

    ConfigKey MUSIC_ZONE_NEARBY = new ConfigKey("listen.music.music.zone.nearby");

    ConfigKey MUSIC_ZONE_NEARBY_STATUS = new ConfigKey("listen.music.music.zone.nearby.status");

    ConfigKey MUSIC_ZONE_NEARBY_USERS = new ConfigKey("listen.music.music.zone.nearby.users");

    ConfigKey MUSIC_ZONE_PLAYLIST_IMAGE = new ConfigKey("listen.music.music.zone.playlist.image");

    ConfigKey MUSIC_ZONE_PLAYLIST_INFO = new ConfigKey("listen.music.music.zone.playlist.info");

    ConfigKey MUSIC_ZONE_PLAYLIST_RECOMMEND_TAGS = new ConfigKey("listen.music.music.zone.playlist.recommend.tags");

    ConfigKey MUSIC_ZONE_PLAYLIST_VERSION = new ConfigKey("listen.music.music.zone.playlist.version");

    ConfigKey MUSIC_ZONE_READ_COMMENT = new ConfigKey("listen.music.music.zone.read.comment");

    ConfigKey MUSIC_ZONE_RECENT_VISITORS = new ConfigKey("listen.music.music.zone.recent.visitors");

    ConfigKey MUSIC_ZONE_RECOMMEND_TAGS = new ConfigKey("listen.music.music.zone.recommend.tags");

    ConfigKey MUSIC_ZONE_REPLY_COMMENT = new ConfigKey("listen.music.music.zone.reply.comment");

    ConfigKey MUSIC_ZONE_SEARCH = new ConfigKey("listen.music.music.zone.search");

    ConfigKey MUSIC_ZONE_SEND_COMMENT = new ConfigKey("listen.music.music.zone.send.comment");

    ConfigKey MUSIC_ZONE_UPLOAD_ICON = new ConfigKey("listen.music.music.zone.upload.icon");

    ConfigKey MV_AD_APPID = new ConfigKey("listen.music.mv.ad.appid");

    ConfigKey MV_AD_APPKEY = new ConfigKey("listen.music.mv.ad.appkey");

    ConfigKey MV_AD_STATISTICS_URL = new ConfigKey("listen.music.mv.ad.statistics.url");

    ConfigKey MV_AD_URL = new ConfigKey("listen.music.mv.ad.url");

    ConfigKey MV_CATEGORY = new ConfigKey("listen.music.mv.category");

    ConfigKey MV_CATEGORY_URL = new ConfigKey("listen.music.mv.category.url");

    ConfigKey MV_CLASS_LIST = new ConfigKey("listen.music.mv.class.list");

    ConfigKey MV_DETAIL = new ConfigKey("listen.music.mv.detail");

    ConfigKey MV_DETAIL_URL = new ConfigKey("listen.music.mv.detail.url");

    ConfigKey MV_FILE_URL = new ConfigKey("listen.music.mv.file.url");

    ConfigKey MV_HOT = new ConfigKey("listen.music.mv.hot");

    ConfigKey MV_HOT_URL = new ConfigKey("listen.music.mv.hot.url");

    ConfigKey MV_IMAGE_URL = new ConfigKey("listen.music.mv.image.url");

    ConfigKey MV_LIST_URL = new ConfigKey("listen.music.mv.list.url");

    ConfigKey MV_NEW_CLASS_URL = new ConfigKey("listen.music.mv.new.class.url");

    ConfigKey MV_REC_BANNER = new ConfigKey("listen.music.mv.rec.banner");

    ConfigKey MV_REC_DETAIL = new ConfigKey("listen.music.mv.rec.detail");

    ConfigKey MV_RELATED_URL = new ConfigKey("listen.music.mv.related.url");

    ConfigKey MV_URL = new ConfigKey("listen.music.mv.url");

    ConfigKey NEARBY = new ConfigKey("listen.music.nearby");

    ConfigKey NEARBY_LOCATION = new ConfigKey("listen.music.nearby.location");

    ConfigKey NEIGHBOR_SEARCH = new ConfigKey("listen.music.neighbor.search");

    ConfigKey NEW_ALBUM = new ConfigKey("listen.music.new.album");

    ConfigKey NEW_SONG = new ConfigKey("listen.music.new.song");

    ConfigKey PLAYLIST_AD_STATISTICS_URL = new ConfigKey("listen.music.playlist.ad.statistics.url");

    ConfigKey RADIO_APP_ID = new ConfigKey("listen.music.radio.app.id");

    ConfigKey RADIO_APP_KEY = new ConfigKey("listen.music.radio.app.key");

    ConfigKey RADIO_CHANNEL_URL = new ConfigKey("listen.music.radio.channel.url");

    ConfigKey RADIO_CHANNEL_INFO_URL = new ConfigKey("listen.music.radio.channel.info.url");

    ConfigKey RADIO_LIST_URL = new ConfigKey("listen.music.radio.list.url");

    ConfigKey RADIO_NEW_CHANNEL = new ConfigKey("listen.music.radio.new.channel");

    ConfigKey RADIO_RECOMMEND = new ConfigKey("listen.music.radio.recommend");

    ConfigKey RADIO_URL = new ConfigKey("listen.music.radio.url");

    ConfigKey RANKING_AD_INFO = new ConfigKey("listen.music.ranking.ad.info");

    ConfigKey RUNNING_RADIO_URL = new ConfigKey("listen.music.running.radio.url");

    ConfigKey RANKING_DETAIL_URL = new ConfigKey("listen.music.ranking.detail.url");

    ConfigKey RANKING_FANS_URL = new ConfigKey("listen.music.ranking.fans.url");

    ConfigKey RANKING_LIST = new ConfigKey("listen.music.ranking.list");

    ConfigKey RANKING_SONGS_URL = new ConfigKey("listen.music.ranking.songs.url");

    ConfigKey RANKING_SONG_LIST = new ConfigKey("listen.music.ranking.song.list");

    ConfigKey RANKING_STAGING = new ConfigKey("listen.music.ranking.staging");

    ConfigKey RANKING_VOTE_URL = new ConfigKey("listen.music.ranking.vote.url");

    ConfigKey RECOMMEND_FOR_YOU = new ConfigKey("listen.music.recommend.for.you");

    ConfigKey RECOMMEND_FOR_YOU_URL = new ConfigKey("listen.music.recommend.for.you.url");

    ConfigKey RECOMMEND_ICON_KEY = new ConfigKey("listen.music.recommend.icon.key");

    ConfigKey RECOMMEND_ICON_LIST = new ConfigKey("listen.music.recommend.icon.list");

    ConfigKey RECOMMEND_ICON_LIST_KEY = new ConfigKey("listen.music.recommend.icon.list.key");

    ConfigKey RECOMMEND_ICON_SETTING = new ConfigKey("listen.music.recommend.icon.setting");

    ConfigKey RECOMMEND_TAGS = new ConfigKey("listen.music.recommend.tags");

    ConfigKey REC_BANNER_STATISTICS_URL = new ConfigKey("listen.music.rec.banner.statistics.url");

    ConfigKey SCAN_SPECIAL_RESULT_URL = new ConfigKey("listen.music.scan.special.result.url");

    ConfigKey SEARCH = new ConfigKey("listen.music.search");

    ConfigKey SEARCH_ALBUM = new ConfigKey("listen.music.search.album");

    ConfigKey SEARCH_ALBUM_URL = new ConfigKey("listen.music.search.album.url");

    ConfigKey SEARCH_BAR_KEYWORD = new ConfigKey("listen.music.search.bar.keyword");

    ConfigKey SEARCH_BAR_KEYWORD_URL = new ConfigKey("listen.music.search.bar.keyword.url");

    ConfigKey SEARCH_COUNT = new ConfigKey("listen.music.search.count");

    ConfigKey SEARCH_LYRIC = new ConfigKey("listen.music.search.lyric");

    ConfigKey SEARCH_LYRIC_URL = new ConfigKey("listen.music.search.lyric.url");

    ConfigKey SEARCH_MV = new ConfigKey("listen.music.search.mv");

    ConfigKey SEARCH_MV_URL = new ConfigKey("listen.music.search.mv.url");

    ConfigKey SEARCH_PARAMS = new ConfigKey("listen.music.search.params");

    ConfigKey SEARCH_RELATIVE_INFO = new ConfigKey("listen.music.search.relative.info");

    ConfigKey SEARCH_RELATIVE_INFO_URL = new ConfigKey("listen.music.search.relative.info.url");

    ConfigKey SEARCH_SONG = new ConfigKey("listen.music.search.song");

    ConfigKey SEARCH_SONG_RECOMMEND = new ConfigKey("listen.music.search.song.recommend");

    ConfigKey SEARCH_THIRD_URL = new ConfigKey("listen.music.search.third.url");

    ConfigKey SEARCH_URL = new ConfigKey("listen.music.search.url");

    ConfigKey SELECTED_TOPICS = new ConfigKey("listen.music.selected.topics");

    ConfigKey SELECTED_TOPICS_URL = new ConfigKey("listen.music.selected.topics.url");

    ConfigKey SIMILAR_SINGER_URL = new ConfigKey("listen.music.similar.singer.url");

    ConfigKey SINGER_DETAIL_URL = new ConfigKey("listen.music.singer.detail.url");

    ConfigKey SINGER_INFO_URL = new ConfigKey("listen.music.singer.info.url");

    ConfigKey SINGER_LIST_URL = new ConfigKey("listen.music.singer.list.url");

    ConfigKey SINGER_MV_URL = new ConfigKey("listen.music.singer.mv.url");

    ConfigKey SINGER_RADIO_SONGS_URL = new ConfigKey("listen.music.singer.radio.songs.url");

    ConfigKey SINGER_RADIO_URL = new ConfigKey("listen.music.singer.radio.url");

    ConfigKey SINGER_SONG_URL = new ConfigKey("listen.music.singer.song.url");

    ConfigKey SINGER_TYPE_URL = new ConfigKey("listen.music.singer.type.url");

    ConfigKey SKIN_CHECK_UPDATE = new ConfigKey("listen.music.skin.check.update");

    ConfigKey SKIN_CHECK_UPDATE_URL = new ConfigKey("listen.music.skin.check.update.url");

    ConfigKey SKIN_ONLINE_PICTURE = new ConfigKey("listen.music.skin.online.picture");

    ConfigKey SKIN_USE_COUNT_UPDATE = new ConfigKey("listen.music.skin.use.count.update");

    ConfigKey SPECIAL_DETAIL = new ConfigKey("listen.music.special.detail");

    ConfigKey SPECIAL_SIMILAR_URL = new ConfigKey("listen.music.special.similar.url");

    ConfigKey STATISTICS_URL = new ConfigKey("listen.music.statistics.url");

    ConfigKey THIRD_SEARCH_URL = new ConfigKey("listen.music.third.search.url");

    ConfigKey UNICOM_NEW_USER_GIFT = new ConfigKey("listen.music.unicom.new.user.gift");

    ConfigKey UNICOM_OLD_USER_GIFT = new ConfigKey("listen.music.unicom.old.user.gift");

    /** Whether the operator data-traffic hint is shown (true/false). */
    ConfigKey UNICOM_TRAFFIC_DIALOG_SWITCH = new ConfigKey("listen.music.unicom.traffic.dialog.switch");

    ConfigKey UNICOM_UNSUB_IN_PAGE = new ConfigKey("listen.music.unicom.unsub.in.page");

    ConfigKey USER_STATUS_URL = new ConfigKey("listen.music.user.status.url");

    ConfigKey MV_NEW_CLASS = new ConfigKey("listen.music.mv.new.class");

    ConfigKey PLAYLIST_AD_STATISTICS = new ConfigKey("listen.music.playlist.ad.statistics");

    ConfigKey SINGER_CATEGORY = new ConfigKey("listen.music.singer.category");

    ConfigKey SINGER_SEARCH = new ConfigKey("listen.music.singer.search");

    ConfigKey SINGER_SONGS = new ConfigKey("listen.music.singer.songs");

    /** Whether search offers the third-party web search page (true/false). */
    ConfigKey SEARCH_THIRD_PARTY_ENTRY = new ConfigKey("listen.music.search.third.party.entry");

    /** Whether the search page leaves out its game suggestions (true/false). */
    ConfigKey HIDE_GAMES = new ConfigKey("listen.music.hide.games");

    // The cloud playlist service (framework.mymusic.cloud.protocol), the playlist banner
    ConfigKey CLOUD_LIST_FILES = new ConfigKey("listen.music.cloud.list.files");

    ConfigKey CLOUD_SONG_INFO = new ConfigKey("listen.music.cloud.song.info");

    ConfigKey CLOUD_LOCAL_HASH = new ConfigKey("listen.music.cloud.local.hash");

    /** The cloud playlists of a user (a music zone's lists). */
    ConfigKey CLOUD_USER_PLAYLISTS = new ConfigKey("listen.music.cloud.user.playlists");
    /** The versions of a user's cloud playlists. */
    ConfigKey CLOUD_LIST_VERSIONS = new ConfigKey("listen.music.cloud.list.versions");
    /** The albums of local songs, by the songs' names. */
    ConfigKey LOCAL_MUSIC_ALBUMS = new ConfigKey("listen.music.local.music.albums");

    ConfigKey SPECIAL_BANNER = new ConfigKey("listen.music.special.banner");

    /** The songs that the library's double-subscribe quick play starts (recbanner.SongLoader). */
    ConfigKey DOUBLE_QUICK_PLAY = new ConfigKey("listen.music.double.quick.play");
}
