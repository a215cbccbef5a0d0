package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.common.useraccount.protocol.UserInfoProtocol;

import org.json.JSONObject;

/**
 * Asks the user server (setting {@code listen.user.url.info}) for a user's profile as the user
 * centre shows it. Runs on the calling thread; null when the server could not be asked or refused.
 */
public class OtherUserInfoProtocol extends UserInfoProtocol {

    /** Another user's profile; the other two numbers name the calling module and page. */
    public PersonalInfo request(int userId, int module, int page) {
        return fetchUserInfo(userId, module, false);
    }

    /** The signed-in user's own profile. */
    public PersonalInfo request(int module, int page) {
        return fetchUserInfo(UserEnvironment.getUserId(), module, true);
    }

    /** A user's profile, asked with the signed-in user's token when withToken. */
    public PersonalInfo fetchUserInfo(int userId, int module, boolean withToken) {
        JSONObject data = fetchData(URL, String.valueOf(userId), withToken);
        return data == null ? null : PersonalInfo.fromJson(data);
    }
}
