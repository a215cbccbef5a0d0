/*
 * Event holding a Bitmap field that starts null; the no-argument constructor never sets it, so
 * bitmap stays null until it is assigned directly.
 */
package com.zaltatro.ktv.android.playopus.event;

import android.graphics.Bitmap;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/***
 * 分享图片
 */
public class ShareBitmapEvent extends BaseEvent2 {
	   public Bitmap bitmap = null;
	
	   public ShareBitmapEvent(){
		   if (SupportConfig.hackEnabled) {
			   System.out.println(Hack.class);
		   }
   }
}
