/*
 * Sends follow and unfollow requests for a user id through FollowProtocol and reports the result.
 * follow and unfollow both go through doFollow, passing a flag of 1 or 0. A static set of ids in
 * flight drops a second request for the same id until the first one answers. On success the id is
 * released, a toast is shown if the Context still exists, and a FollowEvent is posted on the
 * default EventBus; on failure the id is released and an error toast is shown, but no event is
 * posted.
 */
package com.zaltatro.fanxing.mobilelive.viewer.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.mobilelive.viewer.event.FollowEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import com.zaltatro.fanxing.R;

public class FollowHelper {
	/**正在执行关注操作的userId*/
	private static Set<Long> followingUsers = null;
	
	/**
	 * 从缓存中移除关注中的用户
	 */
	private static void removeFollowing(long kugouId) {
		if (followingUsers != null) {
			followingUsers.remove(kugouId);
			if (followingUsers.isEmpty()) {
				followingUsers = null;
			}
		}
	}

	
	/**
	 * 执行关注，取消关注
	 */
	private static void doFollow(Context context, final long kugouId, final int follow, final boolean isStarUser) {
		// Ids of zero or below are ignored, so they produce no request, toast or event.
		if (kugouId <= 0L) return;
		if (followingUsers == null) {
			followingUsers = new HashSet<Long>(1);
		}
		if (followingUsers.contains(kugouId)) {
			//请求正在执行中
			return;
		}
		// Marked before the request starts, so a repeat tap while it runs is dropped by the check
		// above.
		followingUsers.add(kugouId);
		FollowProtocol protocol = new FollowProtocol(context);
		// Only a weak reference is held so the pending callback does not keep the Context alive;
		// toasts are skipped once it has been collected.
		final WeakReference<Context> ctxRef = new WeakReference<Context>(context);
		protocol.request(0L, kugouId, follow, new FollowProtocol.Callback() {
			@Override
			public void onSuccess() {
				removeFollowing(kugouId);
				Context context = ctxRef.get();
				if (follow == 1) {
					//关注
					if (context != null) {
						ToastUtils.show(context, context.getString(R.string.fx_mobile_live_follow_user_success));
					}
				} else {
					//取消关注
					if (context != null) {
						ToastUtils.show(context, context.getString(R.string.fx_mobile_live_unfollow_success));
					}
				}
				EventBus.getDefault().post(new FollowEvent(follow, kugouId));
			}


			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errType) {
				removeFollowing(kugouId);
				Context context = ctxRef.get();
				if (follow == 1) {
					//关注
					if (context != null) {
						ToastUtils.show(context, "关注失败" + (TextUtils.isEmpty(errMsg) ? "" : "，" + errMsg));
					}
				} else {
					if (context != null) {
						ToastUtils.show(context, "取消关注失败" + (TextUtils.isEmpty(errMsg) ? "" : "，" + errMsg));
					}
				}
			}
			
		});
	}
	
	/**
	 * 关注用户
	 * @param isStarUser 被关注的用户是否为狗仔
	 */
	public static void follow(Context context, long kugouId, boolean isStarUser) {
		doFollow(context, kugouId, 1, isStarUser);
	}
	
	/**
	 * 取消关注用户
	 * @param isStarUser 被关注的用户是否为狗仔
	 */
	public static void unfollow(Context context, long kugouId, boolean isStarUser) {
		doFollow(context, kugouId, 0, isStarUser);
	}
}
