package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

/** A row of the concert rooms' mixed lists (chat, guests, titles); its type picks the row's layout. */
public interface ChatItem {

    int getItemType();
}
