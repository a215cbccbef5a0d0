/*
 * Wraps a GiftDanmuScheduler bound to a GiftDanmuView: playback events (start, pause, stop,
 * release, seek to an index) are forwarded to it, and FansDevote records are turned into
 * GiftDanmuItem objects queued on it. The constructor links the view and the scheduler both ways
 * through setTask, and every other method works on the scheduler created there. start only takes
 * effect when the scheduler is not idle and the player service reports status 3, and it records
 * the play position in playTime.
 */
package com.zaltatro.ktv.android.playopus;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.ktv.android.playopus.giftdanmu.GiftDanmuItem;
import com.zaltatro.ktv.android.playopus.giftdanmu.GiftDanmuScheduler;
import com.zaltatro.ktv.android.playopus.giftdanmu.GiftDanmuView;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;

import java.util.List;

public class GiftDanmuPresenter {
	private GiftDanmuScheduler danmuTask;
	int playTime = 0;

	private boolean started = false;
	private boolean hasFansDevote = false;

	private GiftDanmuView danmuView;
	private ImageLoader imageLoader;
	private ImageLoader avatarLoader;

	public GiftDanmuPresenter(GiftDanmuView danmu) {
		hasFansDevote = false;
		danmuView = danmu;
		danmuTask = new GiftDanmuScheduler(danmu);
		danmu.setTask(danmuTask);

		if (imageLoader == null) {
			imageLoader = new ImageLoader(danmu.getContext(), "ktv_image");
		}

		if (avatarLoader == null) {
			avatarLoader = new ImageLoader(danmu.getContext(), HttpIpConfig.AVATAR_CACHE_NAME);
		}
	}

	public void start() {
		// Both checks must pass, so a start while the scheduler is idle or the player reports any
		// other status leaves started unchanged and resumes nothing.
		if (!danmuTask.isIdle() && PrimaryServiceClient.getInstance().getPlayStatus() == 3) {
			playTime = PrimaryServiceClient.getInstance().getPlayPosition();
			danmuTask.resume();
			started = true;
			LogUtil.debug("giftdanmu start");
		}
	}

	public void pause() {

		danmuTask.hold();

	}

	public void stop() {

		danmuTask.stop();

	}

	public void syncPlayTime() {
		int nowTime = PrimaryServiceClient.getInstance().getPlayPosition();
		playTime = nowTime;
		int dis = nowTime - playTime;
		if (dis <= 0) {
			int index = (int) (dis / 1.5);
			danmuTask.resumeFrom(index);
		}
	}

	public void resetDanmu() {
		danmuTask.resumeFrom(0);

	}

	public void release() {
		danmuTask.stop();
		danmuTask.release();
	}

	/**
	 * 送礼弹幕数据，动画效果初始化
	 */
	public void addDevote(FansDevote devote, int index) {

		// Each record gets a new item built on the view's context, and index becomes its track, so
		// in showDevotes the first record goes on track 0, the second on track 1, and so on.
		GiftDanmuItem item = new GiftDanmuItem(danmuView.getContext());
		item.setData(devote);
		item.setTrack(index);

		danmuTask.addPending(item);

	}

	
	public void showDevotes(List<FansDevote> fansDevotes) {
		hasFansDevote = true;
		// hasFansDevote is already set before this return, so hasDevotes reports true even after a
		// call with an empty list.
		if (ListUtils.isEmpty(fansDevotes))
			return;

		if (!hasFansDevote || danmuTask.isPendingEmpty()) {
			int i = 0;
			// The scheduler is cleared before refilling, so the items it holds are replaced rather
			// than added to.
			danmuTask.clear();
			for (FansDevote fansDevote : fansDevotes) {
				addDevote(fansDevote,i);
				i++;
			}
		}
	}

	public boolean hasDevotes() {
		return hasFansDevote;
	}

	public void addDevoteAt(FansDevote devote, int trackIndex, int index) {

		GiftDanmuItem item = new GiftDanmuItem(danmuView.getContext());
		item.setData(devote);
		// Unlike addDevote, no track is set on the item; trackIndex and index go straight to the
		// scheduler's show call instead of being queued as pending.
		danmuTask.show(item, index, trackIndex);

	}

}
