package com.zaltatro.framework.netmusic.bills.entity;

/**
 * One item of a singer's page grid (an MV): title, subtitle and cover URL.
 */
public class SingerSongItem {
    public String title;
    public String subtitle;
    public String imageUrl;
    public String mvHash;
}
