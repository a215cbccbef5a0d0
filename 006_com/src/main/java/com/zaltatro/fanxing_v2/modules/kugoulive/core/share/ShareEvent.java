/*
 * Carries the outcome of a share to EventBus subscribers: a status checked against the three
 * constants, an optional message, and the share type when the poster knows it. Fields left unset
 * keep their Java defaults, so type is 0 on events built without it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class ShareEvent implements PtcBaseEntity {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILTURE = 1;
	public static final int STATUS_CANCEL = 2;
	
	public int type;
	public int status;
	public String msg;
	public boolean canceled;

	public ShareEvent(int status) {
		super();
        if(SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
		this.status = status;
	}

	public ShareEvent(int status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

	public ShareEvent(int status, int type, String msg) {
		super();
		this.status = status;
		this.type = type;
		this.msg = msg;
	}
	
	
}
