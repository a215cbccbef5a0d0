package com.zaltatro.fanxing.event;

/** Posted to open the live tab of the watch page. */
public class KanLiveTabEvent {
}
