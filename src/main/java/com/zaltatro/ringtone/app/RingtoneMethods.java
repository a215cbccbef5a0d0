/*
 * Implements IRingtoneMethods by forwarding each call to this module's classes. Statistics go to a
 * new RingtoneDataLoader created on every call, play timing goes to static PlayApmStatistic
 * methods, and history and change checks go to static RingtoneDao methods. The class holds no
 * fields.
 */
package com.zaltatro.ringtone.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.IRingtoneMethods;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.apm.PlayApmStatistic;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

import java.util.List;

public class RingtoneMethods implements IRingtoneMethods {
	@Override
	public void ringtoneStatistic(Activity mActivity, int param1, int param2) {
		new RingtoneDataLoader().reportStatistics(mActivity, param1, param2);
		
	}

	@Override
	public void ringtoneStatistic(final Activity mActivity, final int param1, final int param2,
			int param3, int param4) {
		new RingtoneDataLoader().reportStatistics(mActivity, param1, param2,param3,param4);

	}

	@Override
	public void ringStartPlayApmStatistic() {
		PlayApmStatistic.startPlay();
	}

	@Override
	public void ringEndPlayAmpStatisticLoadFail(int chilAction, int errCode) {
		// Only the failure path converts the action with convertAction; the success path below
		// passes chilAction as given.
		PlayApmStatistic.endPlayFail(PlayApmStatistic.convertAction(chilAction), errCode);
		
	}

	@Override
	public void ringEndPlayAmpStatisticLoadSuccess(int chilAction) {
		PlayApmStatistic.endPlaySuccess(chilAction);
		
	}

	@Override
	public List<PackRingtone> getHistoryTableData(Context mContext) {
		return com.zaltatro.ringtone.database.RingtoneDao.listPackRingtones(mContext);

	}

	@Override
	public List<PackRingtone> dealChangeData(Context mContext, Uri lastRingUri, Uri ringtoneUri, Uri uri,
			List<PackRingtone> ringtoneSetList) {
		// Returns whatever list savePackRingtones builds from the three URIs and the list it was
		// given.
		return com.zaltatro.ringtone.database.RingtoneDao.savePackRingtones(mContext,lastRingUri,ringtoneUri, uri,ringtoneSetList);

	}

	@Override
	public boolean isChangeRingtone(Uri lastRingUri, Uri ringtoneUri) {
		return com.zaltatro.ringtone.database.RingtoneDao.isUriChanged(lastRingUri, ringtoneUri);
	}
}
