/*
 * Room kinds that EnterDelegateFactory.create builds a host for.
 */
package com.zaltatro.fanxing.liveroom.enter;

public enum LiveRoomType {
    PC,
    MOBILE;
}
