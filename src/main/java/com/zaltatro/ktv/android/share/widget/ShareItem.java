/*
 * Adapts the parent share item constructor to a type, text, drawable argument order.
 */
package com.zaltatro.ktv.android.share.widget;


public class ShareItem extends com.zaltatro.common.share.ui.ShareItem {
    public ShareItem(int shareType,String shareText,int drawableId){
        super(drawableId,shareText,shareType);
    }
}
