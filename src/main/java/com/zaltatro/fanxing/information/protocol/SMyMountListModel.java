/*
 * Wraps the user's mounts as a list of MyMountModel in mountList; it is null until assigned, and
 * getMountList returns that reference directly.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * @Description 我的坐骑列表
 */
public class SMyMountListModel implements PtcBaseEntity {
	public List<MyMountModel> mountList;

	public SMyMountListModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<MyMountModel> getMountList() {
		return mountList;
	}
}
