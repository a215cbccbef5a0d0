package com.zaltatro.ktv.android.record.entity;

/**
 * The kind of a recording, stored with the work as its record type (the local recordings list
 * leaves out type 5, the invitation songs that go to the inviter).
 */
public enum RecordMode {
	NORMAL(0), CHORUS(1), QINGCHANG(2), STARCHORUS(3), PART_RECORD(4), INVITE_SONG(5), GAME(6);

	private final int type;

	RecordMode(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
