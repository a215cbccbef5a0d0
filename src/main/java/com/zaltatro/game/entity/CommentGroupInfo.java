/*
 * Holds one comment group built from a JSON object: a list of comment ids taken from the
 * "replypath" array, an integer hidden value and a CircleInfo parsed from "coterieinfo". fromJson
 * creates a fresh instance and fills it only through the setters, and callers read the result back
 * through the getters.
 */
package com.zaltatro.game.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentGroupInfo {
    
    private int hidden;
    private CircleInfo coterieInfo;
    /**
     * Stays null when the JSON has no "replypath" array, so readers must handle null as well as an
     * empty list.
     */
    private ArrayList<Long> commentIds;
    
    public CommentGroupInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class); // 打印hack的类到控制台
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
    
    public CircleInfo getCoterieInfo() {
        return coterieInfo;
    }
    
    public void setCoterieInfo(CircleInfo circleInfo) {
        this.coterieInfo = circleInfo;
    }
    
    /**
     * Returns null for a null object. Each array element goes through optLong, so a non-numeric
     * entry becomes 0 instead of failing: [5,"x",7] yields [5,0,7]. A missing "hidden" key
     * likewise leaves hidden at 0.
     */
    public static CommentGroupInfo fromJson(JSONObject commentGroupJson) throws JSONException
    {
        if (commentGroupJson != null) {
            CommentGroupInfo commentGroup = new CommentGroupInfo();
            JSONArray commentIdArray = commentGroupJson.optJSONArray("replypath");
            if (commentIdArray != null) {
                ArrayList<Long> commentIds = new ArrayList<Long>();
                for (int i=0; i<commentIdArray.length(); i++) {
                    commentIds.add(commentIdArray.optLong(i));
                }
                commentGroup.setCommentIds(commentIds);
            }
            commentGroup.setHidden(commentGroupJson.optInt("hidden"));
            commentGroup.setCoterieInfo(CircleInfo.parseJson(commentGroupJson.optJSONObject("coterieinfo")));
            
            return commentGroup;
        }
        
        return null;
    }
}
