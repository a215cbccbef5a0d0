/*
 * Builds and shows the share panel for a mobile live room. share() records the room fields,
 * composes a long share URL and asks ShortLinkRequester for a short link. Once that answers, it
 * fetches a count for the panel and opens the ShareLauncher dialog. Activity results reach the
 * share models through forwardActivityResult and handleShareResult. A share event dismisses the
 * panel and, after a success, sends a room-enter report until one report succeeds. destroy()
 * releases any pending short link request.
 */
package com.zaltatro.fanxing.mobilelive.square.logic;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.share.ShareContent;
import com.zaltatro.fanxing.liveroom.share.ShareLauncher;
import com.zaltatro.fanxing.liveroom.share.ShortLinkRequester;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.mobilelive.viewer.entity.EnterRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileliveShareEvent;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerOverlay;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.RoomEnterProtocol;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

/**
 * 手机直播分享帮助类
 */
public class MobileLiveShareHelper extends ViewerOverlay {

	private static String TAG = MobileLiveShareHelper.class.getSimpleName();
	/**
	 * Cast down from the room info's long id; when info is given, the share URL reads the long
	 * value directly instead.
	 */
	private int kugouId; // 房间用户ID
	private int roomId;// 直播间ID
	private String userLogo; // 房间用户头像
	private String nickName; // 房间用户昵称
	private ShortLinkRequester shortLinkHelper;
	private ShareLauncher shareDialog; // 分享dialog
	private ShareContent shareInfo; // 分享内容
	private QQShareModel shareModel;
	private QZoneShareModel shareModelExt;

	/**
	 * 排名值
	 */
	int rankCount = 0;
	/**
	 * Set only when the room-enter report succeeds, so a failed report is retried on the next
	 * successful share event.
	 */
	private boolean hasReported = false;
	/**
	 * The constructor activity, used for toasts and protocol contexts; the network check and
	 * dialog use getActivity() instead.
	 */
	Activity activity3;

	public MobileLiveShareHelper(Activity activity) {
		super(activity);
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.activity3 = activity;
		initShareModels();
	}

	/**
	 * A null info keeps the room fields from the last call.
	 */
	public void share(EnterRoomInfo.MobileLiveRoomInfo info, int shareKugouId) {
		try {
			// Without a network the call does nothing at all, not even a toast.
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				if (info != null) {
					this.kugouId = (int) info.getKugouId();
					this.userLogo = info.getUserLogo();
					this.nickName = info.getNickName();
					this.roomId = info.getRoomId();
				}
				int viewerType = RoomState.getViewerType();

				// The configured base URL is replaced by a fixed page when FxStorage asks for the
				// default.
				String shareUrl = ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_SHARE_URL);
				if (FxStorage.useDefaultShareUrl()) {
					shareUrl = "http://share.example/staticPub/mobile/sharePage/mobileLiveRoom/views/index.html";
				}
				final StringBuilder builder = new StringBuilder();
				builder.append(shareUrl);
				builder.append("?type=3");
				builder.append("&id=" + roomId);
				builder.append("&fromType=app");
				// Uses the info's full long id when info is present, otherwise the stored int from
				// an earlier call.
				builder.append("&kugouId=" + (info != null ? info.getKugouId() : kugouId));
				builder.append("&shareKugouId=" + shareKugouId);
				builder.append("&plat=6");
				Logger.debug(TAG, " 手机直播分享URL---->" + builder);

				// A new launcher is built on every call, and its listener forwards message 601
				// with int arguments 0,1 when shown and 1,0 when dismissed.
				shareDialog = new ShareLauncher(4);

				shareDialog.setListener(new ShareLauncher.LauncherListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onShown() {

						forwardMessage(BasePresenter.obtainMessage(601, 0, 1));
					}

					@Override
					public void onDismissed() {
						forwardMessage(BasePresenter.obtainMessage(601, 1, 0));
					}
				});

				// While an earlier short link request is still running, the user gets a toast and
				// this call ends before a new request starts.
				if (shortLinkHelper != null && shortLinkHelper.isRequesting()) {
					ToastUtils.show(activity3, "正在获取分享信息");
					return;
				}

				// 初始化请求短链class
				shortLinkHelper = new ShortLinkRequester();

				// rankCount is the value from the last successful count fetch, 0 on the first
				// share.
				shareInfo = new ShareContent(ShareContent.ContentType.MobileLive, "欢乐秀场-"
						+ nickName, kugouId, roomId, nickName, viewerType,
						ImageUrlUtil.getFullUrl(userLogo), builder.toString(), rankCount);

				// The models are missing when sharing was disabled at construction, so setup is
				// tried again here.
				if (shareModel == null) {
					initShareModels();
				}
				shareInfo.contentModel = shareModel;
				shareInfo.statsModel = shareModelExt;
				shareInfo.autoDismiss = false;

				Logger.debug(TAG, "longUrl:" + builder.toString());
				shortLinkHelper.requestShortLink(builder.toString(),
						new ShortLinkRequester.ShortLinkListener() {
							{
								if (SupportConfig.hackEnabled) {
									System.out.println(Hack.class);
								}
							}

							@Override
							public void onResult(String shortUrl) {
								// The requesting flag is cleared by hand in this callback, which
								// lets the next share() pass the in-flight check.
								shortLinkHelper.requesting = false;
								// An empty short link keeps the long URL in shareUrl.
								if (!TextUtils.isEmpty(shortUrl)) {
									shareInfo.shareUrl = shortUrl;
								}

								Logger.debug(TAG,
										"longUrl:" + shareInfo.link);
								Logger.debug(TAG, "shortLink:"
										+ shortUrl);
								// Starts the count fetch and then opens the dialog straight away;
								// the count is written into the dialog when it arrives.
								resetViewAnimation();
								shareDialog.share(getActivity(), shareInfo);
							}
						});
			}
		} catch (Exception e) {
			// Any exception is printed and otherwise ignored, so share() itself does not throw.
			e.getMessage();
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the count for the logged-in user and the stored room, keeps it in rankCount for the
	 * next share, and updates the invitee count when the dialog exists; failures are ignored.
	 */
	private void resetViewAnimation() {
		new MobileLiveCountProtocol(activity3).fetchCount(
				GlobalUser.getKugouId(), roomId,
				new ResultCallback<Integer>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(Integer result) {
						rankCount = result;
						if (shareDialog != null
								&& shareDialog.dialog != null) {
							shareDialog.dialog
									.setInviteeCount(rankCount);
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {

					}
				});
	}

	/**
	 * 初始化分享模型
	 */
	private void initShareModels() {
		// With sharing disabled both models stay null, and each later share() tries again.
		if (ProtocolConfig.shareEnabled) {
			shareModel = new QQShareModel();
			shareModel.init();

			shareModelExt = new QZoneShareModel();
			shareModelExt.init();
		}
	}

	/**
	 * 转发Activity结果回调到分享Dialog去
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void forwardActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only the Sina share object receives these results, and only after share() has created
		// shareInfo.
		if (shareInfo != null && shareInfo.sinaShare != null) {
			shareInfo.sinaShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 处理分享结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void handleShareResult(int requestCode, int resultCode, final Intent intent) {

		// Both models receive the same result; any exception from them is discarded.
		try {
			if (shareModel != null) {
				shareModel.onActivityResult(requestCode, resultCode, intent);
			}
			if (shareModelExt != null) {
				shareModelExt.onActivityResult(requestCode, resultCode, intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 处理分享成功
	 * 
	 * @param event
	 */
	public void onEventMainThread(MobileliveShareEvent event) {
		// dismiss dialog
		dismissShareDialog();

		// 调用分享接口
		if (event.isSucess && shareInfo != null) {
			// The panel is dismissed whatever the event says; a report needs a successful event
			// after share() has built shareInfo.
			if (!hasReported) {
				new RoomEnterProtocol(activity3).requestRoomEnter(roomId,
						GlobalUser.getKugouId(), new JsonCallback<String>(String.class) {
							{
								if (SupportConfig.hackEnabled) {
									System.out.println(Hack.class);
								}
							}

							@Override
							public void handleSuccess(String result, long time) {
								hasReported = true;
							}

							@Override
							public void handleFail(int errorCode, String errorMessage,
									ProtocolError error) {
							}
						});
			}
		}
	}

	/**
	 * Closes the progress indicator and then the dialog, each only if present.
	 */
	private void dismissShareDialog() {
		if (shareDialog != null) {
			shareDialog.dismissProgress();
			if (shareDialog.dialog != null) {
				shareDialog.dialog.dismissToBottom();
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// Releases any short link request started by share(), after the parent's own cleanup.
		if (shortLinkHelper != null) {
			shortLinkHelper.release();
		}
	}
}
