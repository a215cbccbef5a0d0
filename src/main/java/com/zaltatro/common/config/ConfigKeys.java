package com.zaltatro.common.config;

/**
 * The settings that the host and every module share. Module key holders extend this interface.
 */
public interface ConfigKeys {

    /** The app's id that requests and pages send along (a number). */
    ConfigKey APP_ID = new ConfigKey("listen.common.appid");

    /** The app's id with the live-show servers (a number). */
    ConfigKey FANXING_APP_ID = new ConfigKey("listen.fanxing.appid");

    /** The app's id with the karaoke servers (a number). */
    ConfigKey KTV_APP_ID = new ConfigKey("listen.ktv.appid");

    /** The app's id with the game centre (a number). */
    ConfigKey CLIENT_APP_ID = new ConfigKey("listen.game.clientappid");

    /** How long the game centre keeps its cached lists, in milliseconds. */
    ConfigKey GAME_CACHE_DURATION = new ConfigKey("listen.game.cacheduration");

    ConfigKey GAME_CONFIG_VALUE = new ConfigKey("listen.game.configvalue");

    /** A number that the game centre reads when it starts. */
    ConfigKey GAME_CONFIG_LONG_VALUE = new ConfigKey("listen.game.configlongvalue");

    ConfigKey GAME_CONFIG_STRING_VALUE = new ConfigKey("listen.game.configstringvalue");

    /** Whether the live-show tab is shown (true/false). */
    ConfigKey SHOW_KAN = new ConfigKey("listen.fanxing.showkan");

    /** 0 hides the operator ringtone tab, 1 shows it. */
    ConfigKey RINGTONE_CMM_TAB_CONFIG = new ConfigKey("listen.ringtone.cmmtab");

    /** 1 lets the ringtone search reach the operator's ringtone catalogue. */
    ConfigKey CMCC_RBT_SEARCH_ENABLED = new ConfigKey("listen.ringtone.cmccrbtsearch");

    /** Whether a USB connection offers the transfer from a computer (true/false). */
    ConfigKey PC_TRANSFER_ENABLED = new ConfigKey("listen.transfer.pcenabled");

    ConfigKey USB_TRANSFER_ENABLED = new ConfigKey("listen.transfer.usbenabled");

    /** The address a phone that opened its hotspot has on it (the peer is a device: this machine). */
    ConfigKey TRANSFER_AP_GATEWAY = new ConfigKey("listen.transfer.apgateway");

    /** Where the DLNA device search is sent (the SSDP group; the devices are this machine). */
    ConfigKey DLNA_SSDP_GROUP = new ConfigKey("listen.dlna.ssdpgroup");

    /** Where the media-sharing devices report themselves. */
    ConfigKey DLNA_REPORT_URL = new ConfigKey("listen.dlna.url.report");

    /** Where the payment helper apps are downloaded from. */
    ConfigKey ALIPAY_APK_URL = new ConfigKey("listen.common.url.walletapk");

    ConfigKey UNIONPAY_APK_URL = new ConfigKey("listen.common.url.cardpayapk");

    /** Where a song's file is fetched by its hash (the hash is added as the "hash" parameter). */
    ConfigKey SONG_FILE_URL = new ConfigKey("listen.common.url.songfile");
}
