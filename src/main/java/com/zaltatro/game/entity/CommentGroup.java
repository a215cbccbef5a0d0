/*
 * Holds one group of comment ids together with a hidden flag and circle info, and builds it from a
 * server JSON object in fromJson. fromJson reads the "replypath" array into commentIds, "hidden"
 * into hidden and the "coterieinfo" object through CircleInfo.parseJson. The accessors store and
 * return the same references they are given.
 */
package com.zaltatro.game.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentGroup {

    private CircleInfo circleInfo;
    private int hidden;
    private ArrayList<Long> commentIds;

    /**
     * When SupportConfig.hackEnabled is on, this only prints the Hack class object; every field
     * keeps its Java default (null list, hidden 0, null circle info).
     */
    public CommentGroup() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public ArrayList<Long> getCommentIds() {
        return commentIds;
    }

    public void setCommentIds(ArrayList<Long> commentIds) {
        this.commentIds = commentIds;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int isHidden) {
        this.hidden = isHidden;
    }

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    /**
     * Returns null for a null input, otherwise a new group; a missing "replypath" leaves
     * commentIds null rather than empty, and a missing "hidden" gives 0 through optInt.
     */
    public static CommentGroup fromJson(JSONObject commentGroupJson) throws JSONException {

        CommentGroup commentGroup = null;
        if(commentGroupJson!=null){
            commentGroup = new CommentGroup();
            JSONArray jsonArray = commentGroupJson.optJSONArray("replypath");
            if(jsonArray!=null){
                ArrayList<Long> list = new ArrayList<Long>();
                for(int i=0;i<jsonArray.length();i++){
                    // optLong gives 0 for an entry it cannot turn into a number, so [12, "abc"]
                    // becomes [12, 0] instead of failing.
                    list.add(jsonArray.optLong(i));
                }
                commentGroup.setCommentIds(list);
            }
            commentGroup.setHidden(commentGroupJson.optInt("hidden"));
            commentGroup.setCircleInfo(CircleInfo.parseJson(commentGroupJson.optJSONObject("coterieinfo")));
        }
        return  commentGroup;

    }
}
