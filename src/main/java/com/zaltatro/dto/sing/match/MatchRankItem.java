/*
 * Pairs an int type with a list of MatchRankInfo entries; type is 0 and the list is null until
 * set. The type is stored as given, and nothing here checks it against the way codes that
 * MatchRankData.getInfosBy accepts.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class MatchRankItem {
    private int type;
    private ArrayList<MatchRankInfo> itemRankList ;

    public MatchRankItem() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<MatchRankInfo> getItemRankList() {
        return itemRankList;
    }

    public void setItemRankList(ArrayList<MatchRankInfo> itemRankList) {
        this.itemRankList = itemRankList;
    }
}
