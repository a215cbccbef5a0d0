/*
 * Socket message that adds to the MobileSocketEntity fields a Content block holding the inviter's
 * user id, kugou id and name, plus a notice type, level and text.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MobileShareMsg extends MobileSocketEntity {
	public Content content;

	public static final int TYPE_NOTICE_SHARE_SUCCESS = 1;

	public static final int TYPE_NOTICE_NUMBER_CHANGE_PRIVATE = 2;
	public static final int TYPE_NOTICE_NUMBER_CHANGE_PUBLIC = 3;

	public static class Content implements PtcBaseEntity {
		public long inviterUserId;
		public long inviterKugouId;
		public String inviterName = "";
		public int noticeType;
		public int noticeLevel;
		public String noticeInfo = "";
	}
}
