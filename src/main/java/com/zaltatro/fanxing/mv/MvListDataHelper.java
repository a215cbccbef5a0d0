/*
 * Loads ranked, recommended and followed MV lists and turns each result into a message on the
 * Handler given at construction. Each load method builds a fresh protocol object and passes it one
 * of the listener fields. On success the listener hands the data to sendData with a list-specific
 * what code. On failure it posts an empty message whose what comes from the error code: 0 and
 * 1111016 pass through unchanged, 1100008 becomes 26, and any other code becomes a list-specific
 * fallback.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.BaseDataHelper;
import com.zaltatro.fanxing.pro.imp.mv.FxMvFollowListEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvFollowListProtocol;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;

public class MvListDataHelper extends BaseDataHelper {
	private Handler handler;
	private Context context;

	public MvListDataHelper(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * 列表排行
	 * 
	 * @param rankType
	 *            排行类型
	 * @param page
	 *            第几页
	 * @param pageSize
	 *            每页的数量
	 */
	public void loadRankMvs(int rankType, int page, int pageSize) {
		MvRankProtocol protocol = new MvRankProtocol(context);
		protocol.loadRank(rankType, page, pageSize,groupListener);
	}

	/**
	 * Rank results are sent with what 1000 on success. Unmatched failure codes fall back to 1001.
	 */
	private ResultCallback<FxMvListEntity> groupListener = new ResultCallback<FxMvListEntity>() {

		@Override
		public void onSuccess(FxMvListEntity t) {
			sendData(handler, t, 1000);
		}

		@Override
		public void onFail(int code, String msg) {
			if (code == 0) {
				handler.sendEmptyMessage(0);
			} else if (code == 1111016) {
				handler.sendEmptyMessage(1111016);
			} else if (code == 1100008) {
				handler.sendEmptyMessage(26);
			} else {
				handler.sendEmptyMessage(1001);
			}
		}
	};

	public void loadRecomdMvs(int page, int pageSize) {
		MvRecommendProtocol protocol = new MvRecommendProtocol(context);
		protocol.loadRecommend(page,pageSize,recomdGroupListener);
	}

	/**
	 * Recommend results are sent with what 1002 on success. Unmatched failure codes fall back to
	 * 1003, so a failure with code 500 posts 1003.
	 */
	private ResultCallback<FxMvRecomdGroup> recomdGroupListener = new ResultCallback<FxMvRecomdGroup>() {

		@Override
		public void onSuccess(FxMvRecomdGroup t) {
			sendData(handler, t, 1002);
		}

		@Override
		public void onFail(int code, String msg) {
			if (code == 0) {
				handler.sendEmptyMessage(0);
			} else if (code == 1111016) {
				handler.sendEmptyMessage(1111016);
			} else if (code == 1100008) {
				handler.sendEmptyMessage(26);
			} else {
				handler.sendEmptyMessage(1003);
			}
		}
	};

	public void loadFollowMvs(long kugouid, int page, int pageSize) {
		FxMvFollowListProtocol protocol = new FxMvFollowListProtocol(context);
		protocol.requestFollowMvList(kugouid, page, pageSize,followListListener);
	}

	private ProtocolCallback<FxMvFollowListEntity> followListListener = new ProtocolCallback<FxMvFollowListEntity>() {

		@Override
		public void onSuccess(FxMvFollowListEntity t) {
			// A follow list whose total is 0 or below is sent as 1006 rather than 1004. A list
			// with one or more entries takes 1004.
			if (t.getTotal() <= 0) {
				sendData(handler, t, 1006);
			} else {
				sendData(handler, t, 1004);
			}
		}

		@Override
		public void onFail(int code, String msg) {
			if (code == 0) {
				handler.sendEmptyMessage(0);
			} else if (code == 1111016) {
				handler.sendEmptyMessage(1111016);
			} else if (code == 1100008) {
				handler.sendEmptyMessage(26);
			} else {
				handler.sendEmptyMessage(1005);
			}
		}
	};
	/**
	 * Sends only the inner MV list, not the whole entity, under 1004. This is the same what code
	 * the follow listener uses for a non-empty list, and it shares the follow listener's 1005
	 * failure fallback.
	 */
	private ProtocolCallback<FxMvListEntity> mvListListener = new ProtocolCallback<FxMvListEntity>() {

		@Override
		public void onSuccess(FxMvListEntity t) {
			sendData(handler, t.getMvList(), 1004);
		}

		@Override
		public void onFail(int code, String msg) {
			if (code == 0) {
				handler.sendEmptyMessage(0);
			} else if (code == 1111016) {
				handler.sendEmptyMessage(1111016);
			} else if (code == 1100008) {
				handler.sendEmptyMessage(26);
			} else {
				handler.sendEmptyMessage(1005);
			}
		}
	};
}
