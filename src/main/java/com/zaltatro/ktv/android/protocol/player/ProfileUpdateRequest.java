/*
 * Updates fields of the user's profile under the PROFILE_UPDATE key. Each single-field method
 * calls updateProfile with sixteen flag and value pairs in a fixed order, turning on only its own
 * pair. updateProfile adds a param for each pair whose flag is true, then sends and forwards the
 * Boolean result or the failure to a ProfileUpdateCallback. When no flag is set, no request is
 * made and the callback gets a client error at once. Values beside false flags are never read, so
 * their -1, 0 and null fillers carry no meaning.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 个人档案修改
 */
public class ProfileUpdateRequest extends KtvBaseProtocol {

    public ProfileUpdateRequest(Context context) {
        super(context);
    }

    /**
     * 修改生日，星座
     * @param birthday 生日
     * @param constellation 星座代码
     */
    public void updateBirthdayAndConstellation(String birthday, int constellation,
                                               final ProfileUpdateCallback callback) {
        // Sets the first two pairs, so birthday and constellation go out in one request. Both are
        // sent as given, and a null birthday still flags that field.
        updateProfile(
                true, birthday,
                true, constellation,
                false, -1,
                false, null,
                false, 0,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 修改城市ID
     */
    public void updateCityId(int cityId, final ProfileUpdateCallback callback) {
        // Only the third pair, cityId, is flagged. The -1 in the constellation slot is ignored
        // because its flag is false.
        updateProfile(
                false, null,
                false, -1,
                true, cityId,
                false, null,
                false, 0,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 个人介绍
     */
    public void updateDescr(String descr, final ProfileUpdateCallback callback) {
        // descr is the fourth pair. Passing null still flags the field, so addParam is still
        // called for descr with that null.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                true, descr,
                false, 0,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 婚恋状态
     */
    public void updateMaritalStatus(int maritalStatus, final ProfileUpdateCallback callback) {
        // maritalStatus is the fifth pair and is sent as the int given, with no range check.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                true, maritalStatus,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 职业
     */
    public void updateOccupation(String occupation, final ProfileUpdateCallback callback) {
        // Sixth pair. Like the other string setters, an empty string is sent as it is rather than
        // treated as no change.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                false, 0,
                true, occupation,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 公司
     */
    public void updateCompany(String company, final ProfileUpdateCallback callback) {
        // Seventh pair, company. Every pair must keep its position: swapping two string arguments
        // would still compile but send the value under another key.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                false, 0,
                false, null,
                true, company,
                false, null,
                false, null,
                false, null,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 学校
     */
    public void updateSchool(String school, final ProfileUpdateCallback callback) {
        // Eighth pair, school. The other fifteen flags stay false, so only the school key is
        // added.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                false, 0,
                false, null,
                false, null,
                true, school,
                false, null,
                false, null,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 爱好
     */
    public void updateHobby(String hobby, final ProfileUpdateCallback callback) {
        // Ninth pair, hobby. Each single-field method sends one field per request, whereas a
        // direct updateProfile call can combine several fields in one.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                false, 0,
                false, null,
                false, null,
                false, null,
                true, hobby,
                false, null,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 经常去的地方
     */
    public void updateOftenAppear(String oftenAppear, final ProfileUpdateCallback callback) {
        // Tenth pair, oftenAppear, sent as given with no length check.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                false, 0,
                false, null,
                false, null,
                false, null,
                false, null,
                true, oftenAppear,
                false, null,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 联系方式
     */
    public void updateContact(String contact, final ProfileUpdateCallback callback) {
        // Eleventh pair, contact. This is a separate key from qq and wechat, which
        // updateQqOrWechat sets.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                false, 0,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                true, contact,
                false, 0,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 联系方式状态
     */
    public void updateContactState(int contactState, final ProfileUpdateCallback callback) {
        // Twelfth pair. contactState is an int sent as given.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                false, 0,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                true, contactState,
                false,0,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 是否显示距离
     */
    public void updateShowDist(int showDist, final ProfileUpdateCallback callback) {
        // Thirteenth pair. The fourteenth, showFxIcon, has no single-field method, so it can only
        // be set by calling updateProfile directly.
        updateProfile(
                false, null,
                false, -1,
                false, -1,
                false, null,
                false, 0,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, null,
                false, 0,
                true,showDist,
                false,0,
                false,null,
                false,null,
                callback);
    }

    /**
     * 修改QQ或微信号
     */
    public void updateQqOrWechat(boolean isQQ,String contact, final ProfileUpdateCallback callback) {
        // isQQ picks the key. True flags the fifteenth pair and sends contact as qq; false flags
        // the sixteenth and sends it as wechat. Only one of the two is updated per call.
        if(isQQ){
            updateProfile(
                    false, null,
                    false, -1,
                    false, -1,
                    false, null,
                    false, 0,
                    false, null,
                    false, null,
                    false, null,
                    false, null,
                    false, null,
                    false, null,
                    false, 0,
                    false,0,
                    false,0,
                    true,contact,
                    false,null,
                    callback);
        }else{
            updateProfile(
                    false, null,
                    false, -1,
                    false, -1,
                    false, null,
                    false, 0,
                    false, null,
                    false, null,
                    false, null,
                    false, null,
                    false, null,
                    false, null,
                    false, 0,
                    false,0,
                    false,0,
                    false,null,
                    true,contact,
                    callback);
        }
    }


    /**
     * 统一修改接口，一次可修改一项或多项
     */
    public void updateProfile(
                              boolean update_birthday,
                              String birthday,

                              boolean update_constellation,
                              int constellation,

                              boolean update_cityId,
                              int cityId,

                              boolean update_descr,
                              String descr,

                              boolean update_maritalStatus,
                              int maritalStatus,

                              boolean update_occupation,
                              String occupation,

                              boolean update_company,
                              String company,

                              boolean update_school,
                              String school,

                              boolean update_hobby,
                              String hobby,

                              boolean update_oftenAppear,
                              String oftenAppear,

                              boolean update_contact,
                              String contact,

                              boolean update_contactState,
                              int contactState,

                              boolean update_showDist,
                              int showDist,

                              boolean update_showFxIcon,
                              int showFxIcon,    //主播标识

                              boolean update_qq,
                              String qq,
                              boolean update_wechat,
                              String wechat,
                              
                              final ProfileUpdateCallback callback) {

        // A single true flag is enough to send. For example, with only update_school true, just
        // school is added and the request goes out; with all sixteen false, the else branch runs
        // instead.
        if (update_showFxIcon || update_birthday || update_constellation || update_cityId
                || update_descr || update_maritalStatus || update_occupation
                || update_company || update_school || update_hobby || update_oftenAppear
                || update_contact || update_contactState || update_showDist
                || update_qq || update_wechat
                ) {

            // Params are added in this fixed order, and each only when its flag is true. The
            // paired value is not checked for null or range.
            if (update_birthday) {
                addParam("birthday", birthday);
            }
            if (update_constellation) {
                addParam("constellation", constellation);
            }
            // cityId is added as an int. The -1 that callers pass when not updating it never
            // reaches the params, because the flag guards it.
            if (update_cityId) {
                addParam("cityId", cityId);
            }
            if (update_descr) {
                addParam("descr", descr);
            }
            if (update_maritalStatus) {
                addParam("maritalStatus", maritalStatus);
            }
            if (update_occupation) {
                addParam("occupation", occupation);
            }
            if (update_company) {
                addParam("company", company);
            }
            if (update_school) {
                addParam("school", school);
            }
            if (update_hobby) {
                addParam("hobby", hobby);
            }
            if (update_oftenAppear) {
                addParam("oftenAppear", oftenAppear);
            }
            // This is the general contact field; qq and wechat follow below as keys of their own.
            if (update_contact) {
                addParam("contact", contact);
            }
            if (update_contactState) {
                addParam("contactState", contactState);
            }
            if (update_showDist) {
                addParam("showDist", showDist);
            }
            if (update_showFxIcon) {
                addParam("showFxIcon", showFxIcon);
            }
            // A direct updateProfile call can set qq and wechat together, although
            // updateQqOrWechat flags only one of them.
            if (update_qq) {
                addParam("qq", qq);
            }
            if (update_wechat) {
                addParam("wechat", wechat);
            }

            //请求发送
            ConfigKey cfgKey = ConfigKeys.PROFILE_UPDATE;
            // The URL is resolved only on the sending path, so an empty update never looks it up.
            String url = ConfigUrls.getUrl(cfgKey);
            // Logs the requested showFxIcon at error level before sending, and only when that flag
            // is set.
            if (update_showFxIcon) {
                Log.e("主播身份", "正在请求" + showFxIcon);
            }
            // One request carries every flagged field. The Boolean reply goes to the callback
            // whether or not it came from cache.
            super.request(cfgKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {
                @Override
                public void onSuccess(Boolean object, boolean fromCache) {
                    // A null callback is allowed; the request still goes out and its result is
                    // dropped.
                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                }

                // Failures are forwarded with their code, message and type; nothing is retried
                // here.
                public void onFail(int errorCode, String msg, ErrorType errType) {
                    if (callback != null) {
                        callback.onFail(errorCode, msg, errType);
                    }
                }
            });

        } else {
            // With no flag set, the callback gets code -16 and ErrorType.CLIENT synchronously, and
            // no request is sent. With a null callback, the whole call does nothing.
            if (callback != null) {
                callback.onFail(-16, "缺少修改项", ErrorType.CLIENT);
            }
        }
    }
    
    /**
     * Success delivers the Boolean parsed from the response.
     */
    public interface ProfileUpdateCallback extends ResultCallback<Boolean> {
    }

}
