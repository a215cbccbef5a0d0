package com.zaltatro.ktv.android.share.widget;

import com.zaltatro.common.share.ui.BaseShareItem;

/**
 * Reorders the arguments for the base class: type, text, drawable in, drawable, text, type out.
 */
public class ShareItem extends BaseShareItem {
    public ShareItem(int shareType,String shareText,int drawableId){
        super(drawableId,shareText,shareType);
    }
}
