package com.zaltatro.ktv.android.song.adapter;

import com.zaltatro.dto.sing.match.MatchSongNoticeInfo;
import com.zaltatro.ktv.android.match.adapter.NoticeAdapter;

/** The contest's live notices (who challenged or beat whom): new ones slide in at the top. */
public class PkListAdapter extends AnimationAdapter {
	private final NoticeAdapter noticeAdapter;

	public PkListAdapter(NoticeAdapter noticeAdapter) {
		super(noticeAdapter);
		this.noticeAdapter = noticeAdapter;
	}

	@Override
	protected void addItem(int index, Object item) {
		noticeAdapter.add(index, (MatchSongNoticeInfo) item);
	}
}
