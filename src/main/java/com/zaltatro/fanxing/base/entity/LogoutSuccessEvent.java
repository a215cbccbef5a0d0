package com.zaltatro.fanxing.base.entity;

/** Posted when the user has signed out. */
public class LogoutSuccessEvent {
}
