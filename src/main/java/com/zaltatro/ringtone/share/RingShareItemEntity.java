/*
 * ShareItem subtype built only with base arguments zero, null and zero.
 */
package com.zaltatro.ringtone.share;

import com.zaltatro.common.share.ui.ShareItem;

public class RingShareItemEntity extends ShareItem {
    protected RingShareItemEntity() {
        super(0, null, 0);
    }
}
