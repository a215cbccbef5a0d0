package com.zaltatro.fanxing.base.entity;

/**
 * Marks the live-show module's events that travel on the event bus.
 */
public interface BaseEvent {
}
