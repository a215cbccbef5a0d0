/*
 * Fluent builder that fills a Bundle with the keys BaseShareItem reads: "url", "title", "desc",
 * "imgUrl" and "icon". It has no setter for "type", so a bundle made only with it reads as type 0,
 * which the WeChat items share as a webpage.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 设置分享参数的BUILDER
 */
public class ShareParamsBuilder {
    /**
     * build() hands out this same instance, so setter calls made after build still change the
     * returned bundle.
     */
    private Bundle bundle;
    
    public static ShareParamsBuilder create() {
        return new ShareParamsBuilder();
    }
    
    public ShareParamsBuilder() {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        bundle = new Bundle();
    }
    
    /**
     * Read by every target as the link, or as the media URL for WeChat music and video.
     */
    public ShareParamsBuilder setUrl(String url) {
        bundle.putString("url", url);
        return this;
    }
    
    public ShareParamsBuilder setTitle(String title) {
        bundle.putString("title", title);
        return this;
    }

    public ShareParamsBuilder setDesc(String desc) {
        bundle.putString("desc", desc);
        return this;
    }

    public ShareParamsBuilder setImgUrl(String imgUrl) {
        bundle.putString("imgUrl", imgUrl);
        return this;
    }
    
    /**
     * Source for the thumbnail, the embedded WeChat image and the Weibo image.
     */
    public ShareParamsBuilder setIcon(Bitmap bitmap) {
        bundle.putParcelable("icon", bitmap);
        return this;
    }
    
    public Bundle build() {
        return bundle;
    }

}
