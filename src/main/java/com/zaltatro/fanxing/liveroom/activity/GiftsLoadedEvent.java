/*
 * Carries no data; RoomActions.loadActivityGifts posts it when a non-empty activity gift list
 * arrives.
 */
package com.zaltatro.fanxing.liveroom.activity;

/**
 * 礼物加载 事件
 *
 */
public class GiftsLoadedEvent {
	public GiftsLoadedEvent(){
		
	}
}
