package com.zaltatro.fanxing.main.entity;

/**
 * The network changed: with {@code check} false the concert pages may load again at once, with it
 * true they wait for the mobile-data check.
 */
public class WifiCheckOnlyEvent {

    public boolean check;
}
