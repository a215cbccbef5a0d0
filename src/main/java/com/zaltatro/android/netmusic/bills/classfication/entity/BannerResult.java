package com.zaltatro.android.netmusic.bills.classfication.entity;

import java.util.ArrayList;
import java.util.List;

public class BannerResult {
    private ArrayList<BannerItem> banners = new ArrayList<BannerItem>();

    public ArrayList<BannerItem> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerItem> banners) {
        this.banners = banners;
    }
}
