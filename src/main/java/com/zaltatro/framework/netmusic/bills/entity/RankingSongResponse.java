package com.zaltatro.framework.netmusic.bills.entity;

import com.zaltatro.framework.netmusic.bills.response.NetSongResponse;

/** A chart's page of songs: the library's song answer (songs, total, time stamp). */
public class RankingSongResponse extends NetSongResponse {
}
