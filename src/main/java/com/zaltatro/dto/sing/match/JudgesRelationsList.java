/*
 * Wraps a list of JudgesRelations entries as one object. The list is null until setRelationList
 * runs, and getRelationList returns the same reference it was given.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class JudgesRelationsList {
    private List<JudgesRelations> relationList;

    public JudgesRelationsList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<JudgesRelations> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<JudgesRelations> relationList) {
        this.relationList = relationList;
    }
}
