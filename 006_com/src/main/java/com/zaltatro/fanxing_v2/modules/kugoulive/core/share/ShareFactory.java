/*
 * Creates share targets from int type codes and lists the default set. createShares maps each code
 * through createShare, keeping the given order and dropping codes with no match. getDefaultShares
 * asks for WeChat session, WeChat timeline, QQ, Qzone, Weibo and copy-link targets, in that order.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享生成工厂类
 * 
 */
public class ShareFactory implements ShareManager {
	private Activity activity;

	public ShareFactory(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public List<ShareItem> createShares(int... shareTypes) {
		List<ShareItem> shareList = new ArrayList<ShareItem>();

		// A null array gives an empty list, and a repeated code gives one new target for each
		// occurrence.
		if (shareTypes != null) {
			for (int type : shareTypes) {
				ShareItem item = createShare(type);
				if (item != null) {
					shareList.add(item);
				}
			}
		}

		return shareList;
	}

	@Override
	public List<ShareItem> getDefaultShares() {
		return createShares(3, 4, 1, 2, 5, 10);
	}

	public ShareItem createShare(int shareType) {
		ShareItem shareItem = null;
		switch (shareType) {
		case 1:
			shareItem = new QqShare(activity);
			break;
		case 2:
			shareItem = new QzoneShare(activity);
			break;
		case 3:
			shareItem = new WxSessionShare(activity);
			break;
		case 4:
			shareItem = new WxTimelineShare(activity);
			break;
		case 5:
			shareItem = new WeiboShare(activity);
			break;
		case 10:
			shareItem = new CopyLinkShare(activity);
			break;
		}
		return shareItem;
	}
}
