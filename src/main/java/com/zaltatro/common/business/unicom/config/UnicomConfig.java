package com.zaltatro.common.business.unicom.config;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;

/** The unicom services' settings: the app's channel that requests name. */
public class UnicomConfig {

    public static String getChannelId() {
        return NetworkUtils.getChannelId(KGCommonApplication.getContext());
    }
}
