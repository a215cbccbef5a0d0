/*
 * Shares the bundle to Sina Weibo. It builds a WeiboMultiMessage with a text part, an optional
 * image part and a webpage part, then passes it to a WeiboShareHelper that is created at the first
 * share. Item id 5 matches its case in DefaultShareHelper.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.WeiboShareHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 新浪微博分享项 <br>
 */
public class WeiboShareItem extends BaseShareItem {
    /**
     * Null until the first share, then reused by later calls on this item.
     */
    private WeiboShareHelper helper;

    public WeiboShareItem(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        helper = null;

    }

    @Override
    public int getIconResId() {
        return R.drawable.fx_share_logo_weibo;
    }

    @Override
    public String getName() {
        return activity.getString(R.string.fx_share_title_sina);
    }

    @Override
    public int getId() {
        return 5;
    }

    @Override
    public void share(Bundle bundle) {
        if (bundle != null) {

            if (helper == null) {
                helper = new WeiboShareHelper(activity);
            }
            WeiboMultiMessage message = buildMessage(bundle);
            helper.shareMessage(message);
        }
    }

    /**
     * The text holds "desc". The image is added only when an icon exists. The webpage part gets a
     * new GUID on every call, an empty title, the description, a thumbnail and "url" as its link.
     */
    private WeiboMultiMessage buildMessage(Bundle bundle) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        String desc = getDesc(bundle);
        Bitmap icon = getIcon(bundle);
        textObject.text = desc;
        if (icon != null) {
            ImageObject imageObject = new ImageObject();

            // Reads the same bundle entry as icon above, so it is the same bitmap that was
            // null-checked.
            imageObject.setImageObject(getIcon(bundle));
            weiboMessage.imageObject = imageObject;
        }

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = desc;
        // The thumbnail is handed to the SDK and not recycled here; without an icon it is the
        // launcher drawable.
        mediaObject.setThumbImage(getThumbnail(bundle));
        mediaObject.actionUrl = getUrl(bundle);
        mediaObject.defaultText = desc;
        weiboMessage.textObject = textObject;
        weiboMessage.mediaObject = mediaObject;
        return weiboMessage;
    }

}
