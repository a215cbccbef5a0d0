package com.zaltatro.fanxing.base.entity;

/**
 * Posted on the event bus when the live-show side has signed the user in.
 */
public class LoginSuccessEvent {
}
