/*
 * Builds the query string for GET requests to the pay endpoint. A subclass picks the route through
 * getActionType(), and getGetRequestParams() adds that route, then fixed client fields, the
 * current user, device details read through the application context, and any extra pairs given to
 * setExtraParams. The request goes to ApiUrls.getPayUrl() with no body and no headers, and the
 * finished query is logged after that URL before it is returned.
 */
package com.zaltatro.game.base;

import android.os.Build;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.UrlUtil;

import java.util.Hashtable;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public abstract class BaseGetRequest extends RequestPackage {

    private Hashtable<String, Object> extraParams;

    public BaseGetRequest() {
        // When SupportConfig.hackEnabled is set, the constructor refers to Hack.class, which loads
        // that class; it does nothing else.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 请求类型，决定请求的接口路由
     */
    public int getActionType() {
        // 0 selects the Recharge/GcRecharge route; subclasses override this to choose another.
        return 0;
    }

    public String getGetRequestParams() {
        StringBuilder sb = new StringBuilder();
        // Each action code from 0 to 8 maps to one route. Any other value adds no r= pair, so the
        // query then begins with &sdktype=2.
        int action = getActionType();
        if (action == 0) {
            sb.append("r=Recharge/GcRecharge");
        } else if (action == 1) {
            sb.append("r=Recharge/RechargeStatus");
        } else if (action == 2) {
            sb.append("r=Game/GcExchange");
        } else if (action == 3) {
            sb.append("r=UserSecurity/SetPayPwd");
        } else if (action == 4) {
            sb.append("r=UserSecurity/UpdatePayPwd");
        } else if (action == 5) {
            sb.append("r=UserSecurity/GetSecretInfo");
        } else if (action == 6) {
            sb.append("r=Sms/SendPaypwdCode");
        } else if (action == 7) {
            sb.append("r=UserSecurity/ResetPaypwd");
        }else if(action == 8){
        	sb.append("r=UserSecurity/GetKubiFlowList");
        }

        sb.append("&sdktype=2");
        sb.append("&platform=1");
        sb.append("&clienttype=2");
        sb.append("&userid=" + UserEnvironment.getUserId());
        // The user name is GBK-encoded, and the username pair is left out entirely when the name
        // is null.
        if (UserEnvironment.getUserName() != null)
            sb.append("&username=" + UrlUtil.encode(UserEnvironment.getUserName(), "gbk"));
        sb.append("&clientversion=" + GameUtils.getVersionCode(KGCommonApplication.getContext()));
        sb.append("&gcClientVersion=" + 420);
        sb.append("&clientAppid="+ ConfigManager.getInstance().getConfig(ConfigKeys.CLIENT_APP_ID));
        sb.append("&systemVersion=" + Build.VERSION.SDK_INT);
        sb.append("&imei=" + GameUtils.getDeviceImei(KGCommonApplication.getContext()));
        sb.append("&mid=" + GameUtils.getDecimalImei(KGCommonApplication.getContext()));
        sb.append("&uuid=" + GameUtils.getOrCreateUuid(KGCommonApplication.getContext()));
        sb.append("&resolution=" + GameUtils.getScreenResolution(KGCommonApplication.getContext()));
        sb.append("&nettype=" + GameUtils.getNetworkType(KGCommonApplication.getContext()));
        sb.append("&model=" + GameUtils.getDeviceModel());
        sb.append("&spid=" + GameUtils.getSimOperator(KGCommonApplication.getContext()));
        sb.append("&sysversion=" + GameUtils.getSystemVersion());
        
        // Each extra pair is written as key=value& after a leading &, and the last & is then
        // removed. With an empty table, only the leading & is added and removed again, so the
        // query is unchanged. Values are written through their toString, are not URL-encoded here,
        // and follow the Hashtable's key order.
        if (extraParams != null && extraParams.size() >= 0) {
        	sb.append("&");
            Set<String> keys = extraParams.keySet();
            for (String key : keys) {
                sb.append(key).append("=").append(extraParams.get(key)).append("&");
            }
            sb.deleteCharAt(sb.length()-1);
        }
         
        String getRequestParams = sb.toString();
        LogUtil.debug("request", getUrl()+getRequestParams);
        return getRequestParams;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        // A GET request has no body.
        return null;
    }

    /**
     * Keeps the caller's table itself, not a copy, so later changes to it show up in the next
     * getGetRequestParams call.
     */
    public void setExtraParams(Hashtable<String, Object> requestList) {
        this.extraParams = requestList;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public String getRequestModuleName() {
        return "moduleGame";
    }

    @Override
    public Header[] getHttpHeaders() {
        return null;
    }

    @Override
    public String getUrl() {

        return ApiUrls.getPayUrl();
    }

}
