/*
 * Wraps a list of CanSingSong entries. The list is null until setList is called.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SCanSingSong {

    private List<CanSingSong> list;

    public SCanSingSong() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<CanSingSong> getList() {
        return list;
    }

    public void setList(List<CanSingSong> list) {
        this.list = list;
    }

}
