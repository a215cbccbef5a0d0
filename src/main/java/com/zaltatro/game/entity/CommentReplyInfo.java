/*
 * Represents a reply to a comment in a zone, with the user id, headUrl, nickname, praise count and
 * sex, and moves it between Android components as a Parcelable. fillFromJson copies fields from a
 * server JSON object onto an existing instance. writeToParcel flattens all twelve fields, and
 * CREATOR reads them back in the same order into a fresh instance. The constructor and the CREATOR
 * initializer reference the Hack class only when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyInfo implements Parcelable {
    private long commentId;
    private long replyId;
    private String content;
    private String reply;
    private long createTime;
    private long userId;
    private String headUrl;
    private String nickName;
    private long zoneId;
    private int zoneClassId;
    private int zanNum;
    private int sex ;
    
	
	public CommentReplyInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
	

	public int getSex() {
		return sex;
	}


	public void setSex(int sex) {
		this.sex = sex;
	}


	public void setCommentId(long commentid) {
        this.commentId = commentid;
    }
    
    public long getReplyId() {
        return replyId;
    }
    
    public void setReplyId(long reply) {
        this.replyId = reply;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public long getCreateTime() {
        return createTime;
    }
    
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    
    public long getUserId() {
        return userId;
    }
    
    public void setUserId(long userId) {
        this.userId = userId;
    }
    
    public String getHeadUrl() {
        return headUrl;
    }
    
    public void setHeadUrl(String headurl) {
        this.headUrl = headurl;
    }
    
    public String getNickName() {
        return nickName;
    }
    
    public void setNickName(String nickname) {
        this.nickName = nickname;
    }
    
    public String getReply() {
        return reply;
    }
    
    public void setReply(String reply) {
        this.reply = reply;
    }
    
    public long getZoneId() {
        return zoneId;
    }
   
    public void setZoneId(long zoneid) {
        this.zoneId = zoneid;
    }
    
    public int getZoneClassId() {
        return zoneClassId;
    }
   
    public void setZoneClassId(int zoneclassid) {
        this.zoneClassId = zoneclassid;
    }
    
    public void setZanNum(int zannum) {
        this.zanNum = zannum;
    }
    


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is commentId, replyId, content, reply, createTime, userId, headUrl,
        // nickName and zoneId, then the ints zoneClassId, zanNum and sex. createFromParcel mirrors
        // it one for one, so a field added here needs a matching read at the same position.
        dest.writeLong(commentId);
        dest.writeLong(replyId);
        dest.writeString(content);
        dest.writeString(reply);
        dest.writeLong(createTime);
        dest.writeLong(userId);
        dest.writeString(headUrl);
        dest.writeString(nickName);
        dest.writeLong(zoneId);
        dest.writeInt(zoneClassId);
        dest.writeInt(zanNum);
        dest.writeInt(sex);
    }
    
    public static final Parcelable.Creator<CommentReplyInfo> CREATOR = new Parcelable.Creator<CommentReplyInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
        
        @Override
        public CommentReplyInfo createFromParcel(Parcel source) {
            CommentReplyInfo data = new CommentReplyInfo();
            data.commentId = source.readLong();
            data.replyId = source.readLong();
            data.content = source.readString();
            data.reply = source.readString();
            data.createTime = source.readLong();
            data.userId = source.readLong();
            data.headUrl = source.readString();
            data.nickName = source.readString();
            data.zoneId = source.readLong();
            data.zoneClassId = source.readInt();
            data.zanNum = source.readInt();
            data.sex = source.readInt();
            return data;
        }
        
        @Override
        public CommentReplyInfo[] newArray(int size) {
            return new CommentReplyInfo[size];
        }
    };
    
    /**
     * Sets only the fields whose key is present and not JSON null, so values already on
     * commentInfo survive when the server omits a key. The typed getters throw JSONException when
     * a value cannot be coerced, which stops the fill partway and leaves the earlier fields
     * already set.
     */
    public static void fillFromJson(CommentReplyInfo commentInfo,
            JSONObject commentJson) throws JSONException {
        // Server keys do not match field names: toreplyid goes to commentId, tocontent to content,
        // content to reply, id to zoneId and praise to zanNum. For example,
        // {"toreplyid":5,"content":"hi"} sets commentId to 5 and reply to "hi", and leaves content
        // untouched.
        if (!commentJson.isNull("toreplyid")) {
            commentInfo.setCommentId(commentJson.getLong("toreplyid"));
        }
        if (!commentJson.isNull("replyid")) {
            commentInfo.setReplyId(commentJson.getLong("replyid"));
        }
        if (!commentJson.isNull("tocontent")) {
            commentInfo.setContent(commentJson.getString("tocontent"));
        }
        if (!commentJson.isNull("content")) {
            commentInfo.setReply(commentJson.getString("content"));
        }
        if (!commentJson.isNull("creattime")) {
            commentInfo.setCreateTime(commentJson.getInt("creattime"));
        }
        
        if (!commentJson.isNull("userid")) {
            commentInfo.setUserId(commentJson.getLong("userid"));
        }
        if (!commentJson.isNull("headurl")) {
            commentInfo.setHeadUrl(commentJson.getString("headurl"));
        }
        if (!commentJson.isNull("nickname")) {
            commentInfo.setNickName(commentJson.getString("nickname"));
        }
        if (!commentJson.isNull("id")) {
            commentInfo.setZoneId(commentJson.getLong("id"));
        }
        if (!commentJson.isNull("classid")) {
            commentInfo.setZoneClassId(commentJson.getInt("classid"));
        }
        if (!commentJson.isNull("praise")) {
            commentInfo.setZanNum(commentJson.getInt("praise"));
        }
        
        // sex is set only when the key is present, so a reply parsed into a fresh instance without
        // it keeps 0, the Java default for an int field.
        if (!commentJson.isNull("sex")) {
        	commentInfo.setSex(commentJson.getInt("sex"));
        }
    }
}
