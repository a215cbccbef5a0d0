package com.zaltatro.fanxing.mobilelive.viewer.song;

/** A song request's outcome, told to the user by the mobile room. */
public class SongEvent {

    private final String message;

    public SongEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
