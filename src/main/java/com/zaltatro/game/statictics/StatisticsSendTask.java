/*
 * Holds one event's ids and values and, when BaseStatisticsRequest.send calls fillParams, merges
 * them with device, network, client and user details into the request parameters, which are sent
 * to the URL from ApiUrls.getFullIndexUrl.
 */
package com.zaltatro.game.statictics;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.util.GameUtils;

import java.util.Hashtable;

public class StatisticsSendTask extends BaseStatisticsRequest {

	private int positionId;
	private int positionId2;
	private int itemId;
	private String appId;
	private String appId2;
	private String statType;
	private String statValue;
	private int targetId;
	private int errorCode;
	/**
	 * Same context as the base class's context, kept for the GameUtils lookups in fillParams.
	 */
	private Context appContext;

	public StatisticsSendTask() {
		super(GameController.getInstance().getContext());
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		appContext = GameController.getInstance().getContext();
	}

	/**
	 * The four string arguments must be non-null: fillParams puts them into a Hashtable, which
	 * throws NullPointerException on null values, and GcStatisManager's overloads pass "0" where a
	 * value is omitted.
	 */
	public StatisticsSendTask(int positionid, int positionid2, int itemid,
							  String appid, String appid2, String stattype, String statvalue,
							  int targetid, int errorcode) {
		super(GameController.getInstance().getContext());
		appContext = GameController.getInstance().getContext();
		this.positionId = positionid;
		this.positionId2 = positionid2;
		this.itemId = itemid;
		this.appId = appid;
		this.appId2 = appid2;
		this.statType = stattype;
		this.statValue = statvalue;
		this.targetId = targetid;
		this.errorCode = errorcode;
	}

	/**
	 * Called from BaseStatisticsRequest.send before the request is issued; every value put here
	 * must be non-null for the same Hashtable reason.
	 */
	@Override
	public void fillParams(Hashtable<String, Object> params) {
		params.put("i", 31);
		// 后台，用于区分平台
		params.put("platform", 1);
		// 业务ID
		params.put("businessid", GameController.getInstance()
				.getGameCenterSourceId() + "");
		// gamecenter客户端版本号
		params.put("gcversion", 8000);

		params.put("gcClientVersion", 420);
		// 基站核查代码
		params.put("spid", GameUtils.getMobileNetworkCode(appContext));
		// 业务均填“手机”
		params.put("clienttype", 2);
		// 根据业务填写
		params.put("clientversion", GameUtils.getVersionCode(appContext));
		// 操作系统版本
		params.put("sysversion", GameUtils.getSystemVersion());
		// 屏幕分辨率
		params.put("resolution", GameUtils.getScreenResolution(appContext));
		// 网络
		params.put("nettype", GameUtils.getNetworkType(appContext));
		// 手机型号
		params.put("model", GameUtils.getEncryptedDeviceModel());
		// 手机imei号
		params.put("imei", GameUtils.getDeviceImei(appContext));
		
		// 应用appid
		params.put("appid", appId);
		// 应用appid2
		params.put("appid2", appId2);
		// 上级页面ID
		params.put("positionid", positionId);
		// 上级来源ID
		params.put("positionid2", positionId2);
		params.put("itemid", itemId);
		params.put("stattype", statType);
		params.put("statvalue", statValue);
		params.put("targetid",targetId);
		// errorcode is 0 for every GcStatisManager call that does not pass one, and errorlog is
		// always empty.
		params.put("errorcode", errorCode);
		params.put("errorlog", "");
		params.put("mid", GameUtils.getDecimalImei(appContext));

		//uuid
		params.put("uuid", GameUtils.getOrCreateUuid(appContext));
		
		// 用户Id
		params.put("kugouid", UserEnvironment.getKugouId());
		
		// Token
		params.put("token", TextUtils.isEmpty(UserEnvironment.getToken())?"null":UserEnvironment.getToken());

	}

	/**
	 * An empty URL here makes send report "url illegal" instead of issuing the request.
	 */
	@Override
	public String getUrl() {
		return ApiUrls.getFullIndexUrl();
	}

}
