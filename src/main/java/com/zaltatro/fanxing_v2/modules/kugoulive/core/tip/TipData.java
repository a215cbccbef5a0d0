package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

/** What the concert rooms' tip panels show (a vote, its result, a message); its type picks the panel. */
public interface TipData {

    int getTipType();
}
