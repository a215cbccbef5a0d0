/*
 * Lists the kinds of opus, each tied to a fixed integer id from 0 to 9 that getTypeId returns.
 */
package com.zaltatro.ktv.android.share.entry;

public enum OpusType {
	OLDOPUS(0),
	CHORUS_REFUSE(1),
	CHORUS_ACCEPT(2),
	CHORUS_OPUS(3),
	QINGCHANG(4),
	INVITE_OPUS(5),
	PART_RECORD_OPUS(6),
	SHORT_LYRIC(7),
	GAME_OPUS(8),
	STARCHORUS(9);
	
	private int typeId;
	
	private OpusType(int mType){
		this.typeId = mType;
	}
	
	public int getTypeId() {
		return typeId;
	}
}
