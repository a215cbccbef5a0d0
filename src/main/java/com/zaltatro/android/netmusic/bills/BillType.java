package com.zaltatro.android.netmusic.bills;

/** The kind of singer list that a singer grid shows: the Chinese singers, or not known. */
public enum BillType {
    UNKNOWN,
    CHN
}
