/*
 * Wraps a list of HaveAddCanSingSong entries, each a song id with its added flag. The list stays
 * null until setList is called, so callers must handle null.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SHaveAddCanSingSong {

    /**
     * 可唱歌单
     */
    private List<HaveAddCanSingSong> list;

    public SHaveAddCanSingSong() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<HaveAddCanSingSong> getList() {
        return list;
    }

    public void setList(List<HaveAddCanSingSong> list) {
        this.list = list;
    }

}
