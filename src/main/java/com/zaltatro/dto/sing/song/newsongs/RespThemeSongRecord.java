package com.zaltatro.dto.sing.song.newsongs;

/**
 * The server's answer to a theme song record (a song picked from a theme); no field of it is read.
 */
public class RespThemeSongRecord {
}
