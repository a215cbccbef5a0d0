/*
 * Builds a WeChat SDK WXMediaMessage from a share bundle for the WeChat share items.
 * buildMediaMessage picks a media object from the bundle's "type" (1 text, 2 image, 3 music, 4
 * video, anything else webpage). It then sets description, title and a JPEG thumbnail. Subclasses
 * can override a single build method to change one kind of object without touching the dispatch.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 微信分享基类 <br>
 */
public abstract class BaseWeChatShareItem extends BaseShareItem {

    public BaseWeChatShareItem(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    protected WXMediaMessage buildMediaMessage(Bundle bundle) {
        WXMediaMessage.IMediaObject msgObj = null;
        // A bundle without "type" reads as 0 and, like any value other than 1 to 4, becomes a
        // webpage object; for example 7 shares "url" as a link.
        int type = getType(bundle);
        if (type == 1) {
            msgObj = buildTextObject(bundle);
        } else if (type == 2) {
            msgObj = buildImageObject(bundle);
        } else if (type == 3) {
            msgObj = buildMusicObject(bundle);
        } else if (type == 4) {
            msgObj = buildVideoObject(bundle);
        } else {
            msgObj = buildWebpageObject(bundle);
        }
        WXMediaMessage msg = new WXMediaMessage(msgObj);
        msg.description = getDesc(bundle);
        msg.title = getTitle(bundle);
        // The thumbnail is recycled as soon as it is compressed, because the message only needs
        // the bytes.
        byte[] bytes = compressBitmap(getThumbnail(bundle), true);
        msg.thumbData = bytes;
        return msg;
    }

    protected WXWebpageObject buildWebpageObject(Bundle bundle) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = getUrl(bundle);
        return object;
    }

    /**
     * 返回文本类型的对象
     */
    protected WXTextObject buildTextObject(Bundle bundle) {
        WXTextObject object = new WXTextObject();
        // The text object carries the "desc" value, not the title.
        object.text = getDesc(bundle);
        return object;
    }

    /**
     * 返回图片类型的对象
     */
    protected WXImageObject buildImageObject(Bundle bundle) {
        WXImageObject object = new WXImageObject(getIcon(bundle));
        // "imgPath" takes priority over embedded bytes.
        if (bundle.containsKey("imgPath")) {
            object.imagePath = bundle.getString("imgPath");
        } else if (!bundle.containsKey("imgUrl")) {
            // Quality 85 and no recycling, because the icon still belongs to the bundle and is
            // read again for the thumbnail.
            object.imageData = compressBitmap(getIcon(bundle), 85, false);
        }
        return object;
    }

    /**
     * 返回音乐类型的对象
     */
    protected WXMusicObject buildMusicObject(Bundle bundle) {
        WXMusicObject object = new WXMusicObject();
        // The music link comes from the generic "url" key; the low-band link is set only when its
        // key exists.
        object.musicUrl = getUrl(bundle);
        if (bundle.containsKey("musicLowBandUrl")) {
            object.musicLowBandUrl = bundle.getString("musicLowBandUrl");
        }
        return object;
    }

    /**
     * 返回视频类型的对象
     */
    protected WXVideoObject buildVideoObject(Bundle bundle) {
        WXVideoObject object = new WXVideoObject();
        // The video link also comes from "url"; "videoLowBandUrl" is optional like its music
        // counterpart.
        object.videoUrl = getUrl(bundle);
        if (bundle.containsKey("videoLowBandUrl")) {
            object.videoLowBandUrl = bundle.getString("videoLowBandUrl");
        }
        return object;
    }
}
