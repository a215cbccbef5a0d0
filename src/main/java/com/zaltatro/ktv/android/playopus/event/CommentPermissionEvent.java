/*
 * Event carrying one boolean about comment permission; the constructor always overwrites the
 * field's initial true, so only the argument counts.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * 评论权限驳回 false驳回  true未驳回
 */
public class CommentPermissionEvent extends BaseEvent2 {
    public  boolean isAllow =true ;
    public CommentPermissionEvent(boolean isAllow){
     if (SupportConfig.hackEnabled) {
         System.out.println(Hack.class);
     }
     this.isAllow = isAllow ;
    }
}
