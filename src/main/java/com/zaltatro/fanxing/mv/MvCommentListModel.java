/*
 * Reply data for an MV's comments: a total count and a list of MvCommentModel entries, read
 * through getters.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class MvCommentListModel implements PtcBaseEntity{

    public int total;
    public List<MvCommentModel> commentList;


    public int getTotal() {
        return total;
    }

    public List<MvCommentModel> getCommentList() {
        return commentList;
    }
}
