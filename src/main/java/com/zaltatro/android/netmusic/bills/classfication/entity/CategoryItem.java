package com.zaltatro.android.netmusic.bills.classfication.entity;

/**
 * A playlist category of the library's category page: its id and name, its picture and its
 * banner.
 */
public class CategoryItem {

    private int categoryId;
    private String categoryName;
    private String imgUrl;
    private String bannerUrl;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getId() {
        return categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getName() {
        return categoryName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
