package com.zaltatro.android.app.dialog.callback;

/** Told when the playlist that the name dialog asked for has been made. */
public interface OnPlaylistCreatedListener {
    void onCreated();
}
