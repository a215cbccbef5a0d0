/*
 * Wraps BannerRequest's parsed banners; the list is null until set and is stored by reference.
 */
package com.zaltatro.android.netmusic.bills.classfication.entity;

import java.util.ArrayList;

public class BannerList {
    private ArrayList<Banner>banners;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Banner>banners) {
        this.banners = banners;
    }
}
