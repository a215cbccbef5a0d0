/*
 * Models the song card reply: the full card list, an isUseable flag of 1 or 0 saying whether a
 * song can be ordered, and one card held in canUseCard. Nested SongCard entries order themselves
 * by cardId, so a list of them can be sorted with Collections.sort.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SongCardResult implements PtcBaseEntity
{

	public List<SongCard> list;
	//是否可以点歌 1:可点 0:不可点
	public int isUseable;
	public SongCard canUseCard;

	public SongCardResult() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	//点歌卡
	public static class SongCard implements PtcBaseEntity, Comparable<Object>{
		public int cardId; //点歌卡id
		public String cardName; //点歌卡名称
		public int num; //数量
		public int useable; //是否可用的点歌卡，1：主播等级达到2级则可点

		public SongCard() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int compareTo(Object another) {
			if(this == another) {
				return 0;
			}
			// A null or non-SongCard argument makes this card compare as smaller, so such an
			// argument ranks after it.
			if(another == null || !(another instanceof SongCard) ) {
				return -1;
			}
			// For example, cardId 3 against cardId 7 gives -1, so card 3 sorts first, while two
			// cards with cardId 5 give 0.
			SongCard right = (SongCard)another;
			// Equal ids compare as equal.
			return this.cardId > right.cardId ? 1 : (this.cardId < right.cardId ? -1 : 0);
		}
	}
}
