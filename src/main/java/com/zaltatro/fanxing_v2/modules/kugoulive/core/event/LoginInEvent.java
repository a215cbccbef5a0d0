/*
 * Announces CMD_USER_LOGIN_IN and carries nothing but that code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class LoginInEvent extends KugouLiveEvent {

    public LoginInEvent() {
        super(CMD_USER_LOGIN_IN);
    }
    
}
