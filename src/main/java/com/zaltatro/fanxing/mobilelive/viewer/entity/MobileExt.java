/*
 * Wraps a JSON object built from a URL-encoded string and reads user fields from it. It falls back
 * to 0 or an empty string when the object or a key is missing. RoomState.setMobileExt takes an
 * instance and derives its admin flag from isAdmin.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** MobileExt结构
*
*/
public class MobileExt implements PtcBaseEntity {

    private JSONObject jsonObject;

    public MobileExt(JSONObject jsonObject){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.jsonObject = jsonObject;
    }

    public int isAdmin(){
        if(jsonObject != null){
            // The admin flag and the rich level both live in the nested "stli" object. If that
            // object or the key is missing, 0 is returned.
            JSONObject stli = jsonObject.optJSONObject("stli");
            if(stli != null){
                return stli.optInt("isAdmin", 0);
            }
        }
        return 0;
    }

    public int getRichLevel(){
        if(jsonObject != null){
            JSONObject stli = jsonObject.optJSONObject("stli");
            if(stli != null){
                return stli.optInt("st", 0);
            }
        }
        return 0;
    }

    public String getUserLogo(){
        return jsonObject != null ? jsonObject.optString("userLogo", "") : "";
    }

    public String getNickName(){
        return jsonObject != null ? jsonObject.optString("nickName", "") : "";
    }

    public long getKugouId(){
        return jsonObject != null ? jsonObject.optLong("kugouId", 0) : 0;
    }

    public static MobileExt parse(String ext){
        MobileExt mobileExt = null;
        if(!TextUtils.isEmpty(ext)){
            try {
                // URL-decodes first, so "%7B%22nickName%22%3A%22a%22%7D" becomes {"nickName":"a"}
                // before JSON parsing; a plus sign decodes to a space.
                ext = URLDecoder.decode(ext, "UTF8");
                if(!TextUtils.isEmpty(ext)){
                    mobileExt = new MobileExt(new JSONObject(ext));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns null for null or empty input, for input that decodes to empty, or for text that
        // is not a JSON object. The exceptions are only printed.
        return mobileExt;
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }
}
