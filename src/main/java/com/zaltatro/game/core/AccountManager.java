package com.zaltatro.game.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.dialog.SignDialog;
import com.zaltatro.game.entity.SignInfo;
import com.zaltatro.game.entity.UserDataEx;
import com.zaltatro.game.request.SignRequest;
import com.zaltatro.game.request.SignRequest.SignResponse;
import com.zaltatro.game.request.UserAccountInfoTask;
import com.zaltatro.game.request.UserAccountInfoTask.AccountInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.BackgroundExecutor;
import com.zaltatro.game.util.ToastUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class AccountManager {

	private int loadAccountState = LOAD_STATE_NONE;
	private static AccountManager instance = null;
	private static CopyOnWriteArrayList<AccountCallback> listeners = new CopyOnWriteArrayList<AccountManager.AccountCallback>();
	private static UserDataEx userData;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static boolean signDialogShown = false;
	private static SignInfo signInfo;
	public static final int SIGN_STATE_NONE = 0;
	public static final int SIGN_STATE_CHECKING = 2;
	public static final int SIGN_STATE_FOR_ME = 1;
	public static final int SIGN_STATE_CHECKED = 4;
	public static final int SIGN_STATE_ERROR = 3;
	public static final int SIGN_STATE_NOT_LOGIN = 5;
	public static final int SIGN_STATE_AUTO_SIGN_FAIL = 6;
	public static final int LOAD_STATE_CHECKING = 3;
	public static final int LOAD_STATE_NONE = 0;
	public static final int LOAD_STATE_ERROR = 1;
	public static final int LOAD_STATE_DONE = 2;

	private AccountManager() {

	}

	public static int getKtvIcon(int sex) {

		return sex == 2 ? R.drawable.ktv_female_icon
				: R.drawable.ktv_male_icon;
	}

	public static AccountManager getInstance() {
		if (instance == null) {
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}

	public UserDataEx getUserData() {
		if (userData == null) {
			synchronized (UserDataEx.class) {
				if (userData == null) {
					userData = new UserDataEx();
				}
			}
		}
		return userData;
	}

	public boolean isLoggedIn() {
		return UserEnvironment.getUserId() != 0;
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(SignInfo signInfo) {
		AccountManager.signInfo = signInfo;
	}

	public AccountManager setTotalScore(int totalScoreNum) {
		if (UserEnvironment.getUserId() == 0) {
			return instance;
		}
		int state = getLoadAccountState();
		if (state != LOAD_STATE_DONE) {
			return instance;
		}
		getUserData().setScoreEx(totalScoreNum);
		BroadcastHelper.sendBroadcast(new Intent(
				"com.zaltatro.game.action_score_num_changed"));
		return instance;
	}

	public int getScore() {
		return getUserData().getScoreEx();
	}

	public AccountManager addScore(int addNum) {
		if (UserEnvironment.getUserId() == 0) {
			return instance;
		}
		int state = getLoadAccountState();
		if (state != LOAD_STATE_DONE) {
			return instance;
		}
		setTotalScore(getScore() + addNum);
		BroadcastHelper.sendBroadcast(new Intent(
				"com.zaltatro.game.action_score_num_changed"));
		return instance;
	}

	public AccountManager reduceScore(int reduceNum) {
		if (UserEnvironment.getUserId() == 0) {
			return instance;
		}
		int state = getLoadAccountState();
		if (state != LOAD_STATE_DONE) {
			return instance;
		}
		setTotalScore(getScore() - reduceNum);
		BroadcastHelper.sendBroadcast(new Intent(
				"com.zaltatro.game.action_score_num_changed"));
		return instance;
	}

	public AccountManager setTotalYoubi(int totalYoubiNum) {
		if (UserEnvironment.getUserId() == 0) {
			return instance;
		}
		int state = getLoadAccountState();
		if (state != LOAD_STATE_DONE) {
			return instance;
		}
		getUserData().setYoubiNum(totalYoubiNum);
		BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_youbi_num_changed"));
		return instance;
	}

	public AccountManager setDrawNum(int num) {
		if (UserEnvironment.getUserId() == 0) {
			return instance;
		}
		int state = getLoadAccountState();
		if (state != LOAD_STATE_DONE) {
			return instance;
		}
		getUserData().setDrawNum(num);
		BroadcastHelper
				.sendBroadcast(new Intent("com.zaltatro.game.action_lottery_draw_num_changed"));
		return instance;
	}

	public AccountManager setExtraNum(int num) {
		if (UserEnvironment.getUserId() == 0) {
			return instance;
		}
		int state = getLoadAccountState();
		if (state != LOAD_STATE_DONE) {
			return instance;
		}
		getUserData().setFlowerNum(num);
		return instance;
	}

	public AccountManager setSex(int sex) {
		if (UserEnvironment.getUserId() == 0) {
			return instance;
		}
		int state = getLoadAccountState();
		if (state != LOAD_STATE_DONE) {
			return instance;
		}
		getUserData().setSex(sex);
		return instance;
	}

	public int getTotalYoubi() {
		return getUserData().getYoubiNum();
	}

	public AccountManager setSignState(int signState) {

		getUserData().setSignState(signState);

		return instance;
	}

	public int getSignState() {
		return getUserData().getSignState();
	}

	public int getDrawNum() {

		return getUserData().getDrawNum();
	}

	public int getLotteryCount() {
		return getUserData().getDrawNum();
	}

	public int getLoadAccountState() {
		return loadAccountState;
	}

	public void setLoadAccountState(int loadAccountState) {
		this.loadAccountState = loadAccountState;
	}

	public static void addListener(AccountCallback accountCallback) {
		listeners.add(accountCallback);
	}

	public static void removeListener(AccountCallback accountCallback) {
		listeners.remove(accountCallback);
	}

	public static void checkSignIn(Context context, int pageId) {
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {

				AccountManager.getInstance().setSignState(SIGN_STATE_CHECKING);

				for (AccountCallback c : listeners) {
					c.onSignResult(SIGN_STATE_CHECKING, null);
				}

				SignRequest request = new SignRequest();
				SignResponse response = request.requestSign(false);
				if (response != null && response.isOk()) {
					final SignInfo info = response.getSignInfo();
					if (info != null) {
						int state = info.getSignFlag();
						if (state == 1) {
							handler.post(new Runnable() {
								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								@Override
								public void run() {

									try {
										showSignDialog(context,info);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							AccountManager.getInstance().setSignInfo(info);
							AccountManager.getInstance().setSignState(
									SIGN_STATE_FOR_ME);
							int num = info.getPrizeAmount();
							if (num > 0) {
								AccountManager.getInstance().addScore(num);
							}
							for (AccountCallback c : listeners) {
								c.onSignResult(SIGN_STATE_FOR_ME, info);
							}
							sendSignStatistics(pageId);
						} else if (state == 2) {

							AccountManager.getInstance().setSignState(
									SIGN_STATE_CHECKED);
							AccountManager.getInstance().setSignInfo(info);
							for (AccountCallback c : listeners) {
								c.onSignResult(SIGN_STATE_CHECKED, info);
							}
						} else {
							AccountManager.getInstance().setSignState(
									SIGN_STATE_ERROR);

							for (AccountCallback c : listeners) {
								c.onSignResult(SIGN_STATE_ERROR, null);
							}

						}
					}
				} else {
					AccountManager.getInstance()
							.setSignState(SIGN_STATE_ERROR);

					for (AccountCallback c : listeners) {
						c.onSignResult(SIGN_STATE_ERROR, null);
					}

				}
			}
		});
	}

	private static void sendSignStatistics(int positionid) {
		GcStatisManager.sendStatistics(positionid, 49);
	}

	public static void loadSignInfo() {
		BackgroundExecutor.execute(new Runnable() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				AccountManager.getInstance().setLoadAccountState(
						LOAD_STATE_CHECKING);

				for (AccountCallback c : listeners) {
					c.onSignStateChanged(LOAD_STATE_CHECKING);
				}

				UserAccountInfoTask request = new UserAccountInfoTask();
				AccountInfo response = request.fetchAccountInfo();
				if (response != null && response.isOk()) {
					AccountManager.getInstance().setLoadAccountState(
							LOAD_STATE_DONE);
					AccountManager.getInstance()
							.setTotalScore(response.getCredit())
							.setTotalYoubi(response.getGameMoney())
							.setDrawNum(response.getDrawNum())
							.setExtraNum(response.getFlowerNum()).setSex(response.getSex());
					if (response.isSigned()) {
						if (AccountManager.getInstance().getSignInfo() == null) {
							AccountManager.getInstance().setSignState(
									SIGN_STATE_NOT_LOGIN);
							AccountManager.requestSignIn();
						} else {
							AccountManager.getInstance().setSignState(
									SIGN_STATE_FOR_ME);
							for (AccountCallback c : listeners) {
								c.onSignStateChanged(LOAD_STATE_DONE);
							}
						}
					} else {
						AccountManager.getInstance().setSignState(
								SIGN_STATE_NONE);
						for (AccountCallback c : listeners) {
							c.onSignStateChanged(LOAD_STATE_DONE);
						}
					}

				} else {
					AccountManager.getInstance().setLoadAccountState(
							LOAD_STATE_ERROR);

					for (AccountCallback c : listeners) {
						c.onSignStateChanged(LOAD_STATE_ERROR);
					}
				}
			}
		});
	}

	public static void requestSignIn() {
		BackgroundExecutor.execute(new Runnable() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				SignRequest request = new SignRequest();
				SignResponse response = request.requestSign(true);
				if (response != null && response.isOk()) {
					SignInfo info = response.getSignInfo();
					AccountManager.getInstance().setSignInfo(info);
					AccountManager.getInstance().setSignState(SIGN_STATE_FOR_ME);
				} else {
					AccountManager.getInstance().setSignState(
							SIGN_STATE_AUTO_SIGN_FAIL);
				}

				for (AccountCallback c : listeners) {
					c.onSignStateChanged(LOAD_STATE_DONE);
				}

			}
		});
	}

	public static synchronized void showSignDialog(final Context context, SignInfo signInfo) {
		if (context == null
				|| (context instanceof Activity && ((Activity) context)
						.isFinishing()) || signDialogShown)
			return;

		if (signInfo != null && signInfo.getSignLines() != null) {
			SignDialog dialog = new SignDialog(context, signInfo);
			dialog.show();
			signDialogShown = true;
		} else {
			ToastUtils.showToastAsync("签到返回数据错误");
		}
	}

	public static void reset() {
		userData = null;
		instance = null;
		signDialogShown = false;
		signInfo = null;
	}

	public interface AccountCallback {
		public void onSignStateChanged(int stateCode);

		public void onSignResult(int stateCode, SignInfo info);

	}
}
