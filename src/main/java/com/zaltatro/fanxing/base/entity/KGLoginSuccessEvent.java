package com.zaltatro.fanxing.base.entity;

/** Posted when the user has signed in, so that the live-show pages reload for them. */
public class KGLoginSuccessEvent {
}
