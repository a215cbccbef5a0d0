/*
 * Plain holder for an app-download prompt: title, download link, content text, an int package
 * version, an image link and two tip texts. Each value is both a public field and returned
 * unchanged by a getter.
 */
package com.zaltatro.fanxing.liveroom.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxAppDownloadEntity implements PtcBaseEntity {
    public String title;                    //标题
    public String downloadLink;             //下载链接
    public String content;                  //内容文案
    public int packageVersion;              //版本号
    public String imageLink;                //图片地址
    public String jmxzTipText;
    public String fxnyTipText;

    public String getTitle() {
        return title;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getContent() {
        return content;
    }

    public int getPackageVersion() {
        return packageVersion;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getJmxzTipText() {
        return jmxzTipText;
    }

    public String getFxnyTipText() {
        return fxnyTipText;
    }
}
