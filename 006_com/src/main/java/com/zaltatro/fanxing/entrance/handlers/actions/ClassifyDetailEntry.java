/*
 * Opens the classify detail fragment for JSON code 1006, using typeId, tag and typeName from the
 * loaded parameters.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.livehall.fragment.ClassifyDetailFragment;

/**
 *  分类详情页入口
 */
public class ClassifyDetailEntry extends JumpEntry {

	public ClassifyDetailEntry() {
		super(1006);
	}

	@Override
	protected void enter(Context context) {
        // Nothing opens unless typeId is positive and typeName is non-empty; tag may be null and
        // is passed as is.
        if(typeId>0 && !TextUtils.isEmpty(typeName)){
        	LogUtil.debug("JsonEnterClassifyDetail", "typeId="+typeId+";tag="+tag+";typeName="+typeName);
            Bundle args = new Bundle();
            args.putInt("EXTRA_TYPE_ID", typeId);
            // Note the mapping: tag goes into EXTRA_TYPE_NAME and typeName into EXTRA_TITLE.
            args.putString("EXTRA_TYPE_NAME", tag);
            args.putString("EXTRA_TITLE", typeName);
            // EXTRA_HAVE_FILTER is put only when tag equals this literal; otherwise the bundle
            // carries no filter key.
            if("精选".equals(tag)){
            	if(typeId == 3 || typeId == 6){
            		args.putBoolean("EXTRA_HAVE_FILTER", true);
            	}else{
            		args.putBoolean("EXTRA_HAVE_FILTER", true);
            	}
            }
            args.putBoolean("EXTRA_HAVE_JUMP_BTN", false);
            FragmentLauncher.startFragmentWithOption(ClassifyDetailFragment.class, args, true);
        }
	}
}
