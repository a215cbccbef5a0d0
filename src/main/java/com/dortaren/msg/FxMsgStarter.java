/*
 * Connects the message-centre list to FxMsgCenterFragment: a tapped category entity is put in the
 * arguments under MESSAGE_CONTENT and the fragment is started, and category names come from
 * FxMsgCenterFragment.getTitle.
 */
package com.dortaren.msg;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.fanxing.util.Logger;

public class FxMsgStarter implements MsgCenterItemClickListener {
	public FxMsgStarter() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onItemClick(BaseMsgCenterFragment fragment, MsgEntity tag) {
		 // A null entity starts nothing.
		 if (tag != null) {
			 Logger.debug("FxMsgStarter", "start");
		      Bundle args = new Bundle();
		      args.putParcelable(FxMsgCenterFragment.MESSAGE_CONTENT, tag);
		      fragment.startFragment(FxMsgCenterFragment.class,args);
		    }
	}

	@Override
	public String getName(String tag) {
		return FxMsgCenterFragment.getTitle(tag);
	}
}
