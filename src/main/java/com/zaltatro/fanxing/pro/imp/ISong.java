package com.zaltatro.fanxing.pro.imp;

/** The song that a singer is singing now, as the song-name answer gives it. */
public interface ISong {

    int getUserId();

    String getSongName();
}
