package com.zaltatro.ktv.android.record.helper;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The record screen's lyric in a chorus: the rows in each singer's colour with the singers'
 * heads (the singer's own and the partner's), the slide line under the heads, and the chorus's
 * record parameters.
 */
public class LyricViewDelegate extends BaseDelegate {
	private final ImageLoader imageLoader;
	private KtvNewLyricView lyricView;
	private View slideLineView;
	private ChorusOpusInfo chorusOpusInfo;

	public LyricViewDelegate(AbsFrameworkFragment fragment, ImageLoader imageLoader) {
		super(fragment);
		this.imageLoader = imageLoader;
	}

	public void initViews(View view) {
		lyricView = (KtvNewLyricView) view.findViewById(R.id.ktv_record_lyric_view);
		slideLineView = view.findViewById(R.id.ktv_record_slide_line);
		lyricView.setImageLoader(imageLoader);
		lyricView.setMeBitmapUrl(UserSession.getCurrentUser().headImg);
		showPartner();
	}

	public void setChorusOpusInfo(ChorusOpusInfo chorusOpusInfo) {
		this.chorusOpusInfo = chorusOpusInfo;
		showPartner();
	}

	private void showPartner() {
		if (lyricView != null && chorusOpusInfo != null && chorusOpusInfo.getPlayer() != null) {
			lyricView.setOtherBitmapUrl(chorusOpusInfo.getPlayer().getHeadImg());
		}
	}

	public void showLyrics(ArrayList<ChorusRecordDepartEntity> departs) {
		lyricView.setChorusLyricLst(departs);
		lyricView.invalidate();
	}

	/** A chorus records over the accompaniment with the partner's voice as the second track. */
	public RecordParam buildRecordParam(String recordPath, String accompanyPath, String partnerVoicePath,
			List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
		return new RecordParam(recordPath, accompanyPath, partnerVoicePath, 1, accompany2MuteIntervals,
				recordMuteIntervals);
	}

	/** The slide line sits in the middle of the first row's gap, the heads' padding aside. */
	public void adjustSlideLine() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideLineView.getLayoutParams();
		lp.topMargin = (int) (lyricView.getLineHeight() + lyricView.getLineHeightPlusCellMargin() / 2.0F);
		slideLineView.requestLayout();
	}
}
