package com.zaltatro.fanxing.base.entity;

/**
 * Posted on the event bus when the signed-in user's live-show data changed.
 */
public class UserInfoChangedEvent {
}
