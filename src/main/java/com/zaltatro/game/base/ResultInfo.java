/*
 * Holds the outcome of a server call: a success flag, a numeric code, a detail text, a message,
 * and English and Chinese message texts. The fields are filled through setters and start as false,
 * 0 and null.
 */
package com.zaltatro.game.base;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ResultInfo {
    private boolean ok;
    private int code;
    private String detail;
    private String message;
    private String messageEn;
    private String messageCn;
    
    public ResultInfo() {
        // Same Hack.class reference as in the request and response base classes, and only when
        // SupportConfig.hackEnabled is set.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    public boolean isOk() {
        return ok;
    }
    
    public void setOk(boolean ok) {
        this.ok = ok;
    }
    
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getDetail() {
        return detail;
    }
    
    public void setDetail(String detail) {
        this.detail = detail;
    }
    
    public String getMessage() {
        return message;
    }
    
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setMessageEn(String messageEn){
    	this.messageEn = messageEn;
    }

    public void setMessageCn(String messageCn) {
        this.messageCn = messageCn;
    }
    
}
