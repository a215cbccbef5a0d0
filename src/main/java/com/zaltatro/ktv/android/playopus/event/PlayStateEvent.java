package com.zaltatro.ktv.android.playopus.event;

/**
 * Posted on the EventBus when a contest pair's playback must start over (the judges' page leaves
 * its card, the PK page its header): the two-player delegates stop both players and wait.
 */
public class PlayStateEvent {
}
