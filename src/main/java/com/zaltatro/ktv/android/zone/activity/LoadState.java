/*
 * Load outcomes that decide which empty or error view a list shows.
 */
package com.zaltatro.ktv.android.zone.activity;

public enum LoadState {
    NO_DATA, FAIL, LOADING, NETWORD_BREAKED;
}
