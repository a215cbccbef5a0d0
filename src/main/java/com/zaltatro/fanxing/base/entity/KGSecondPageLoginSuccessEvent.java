package com.zaltatro.fanxing.base.entity;

/** Posted on again by a second-level page after it has handled a KGLoginSuccessEvent. */
public class KGSecondPageLoginSuccessEvent {
}
