/*
 * Wraps a list of InviteOpusItem entries. The list stays null until setList is called, and the
 * constructor only prints the Hack class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class GetInviteOpusList {

    private List<InviteOpusItem> list;

    public GetInviteOpusList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<InviteOpusItem> getList() {
        return list;
    }

    public void setList(List<InviteOpusItem> list) {
        this.list = list;
    }
}
