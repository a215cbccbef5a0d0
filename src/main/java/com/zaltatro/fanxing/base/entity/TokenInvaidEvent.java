package com.zaltatro.fanxing.base.entity;

/** Posted when the server refuses the signed-in user's token. */
public class TokenInvaidEvent {
}
