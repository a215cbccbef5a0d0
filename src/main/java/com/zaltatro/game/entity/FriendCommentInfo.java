/*
 * Holds one comment a friend posted in a game zone and passes it between Android components as a
 * Parcelable. It carries the ids, creation time, comment text, the text it answers, and the circle
 * class and show type. fillFromJson copies server JSON keys onto a caller-supplied instance and
 * returns that instance, or null when either argument is null. writeToParcel and CREATOR share one
 * fixed field order that differs from the declaration order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import org.json.JSONObject;

public class FriendCommentInfo implements Parcelable {
    private long zoneId;// 游戏专区的id
    private long commentId;// 评论的id
    private long createTime;// 评论创建时间
    private String comment;// 评论内容
    private String toComment;
    private int circleClassId;
    private int circleShowType;
    public FriendCommentInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getCircleShowType() {
		return circleShowType;
	}

	public void setCircleShowType(int circleShowType) {
		this.circleShowType = circleShowType;
	}

	public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getToComment() {
        return toComment;
    }

    public void setToComment(String toComment) {
        this.toComment = toComment;
    }

    public void setCircleClassId(int postId) {
        this.circleClassId = postId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints come first, then the longs commentId, zoneId and createTime, then the two
        // strings. createFromParcel reads in exactly this sequence, so moving a write without
        // moving its matching read shifts every later value.
        dest.writeInt(circleClassId);
        dest.writeInt(circleShowType);
        dest.writeLong(commentId);
        dest.writeLong(zoneId);
        dest.writeLong(createTime);
        dest.writeString(comment);
        dest.writeString(toComment);
    }

    public static final Parcelable.Creator<FriendCommentInfo> CREATOR = new Parcelable.Creator<FriendCommentInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public FriendCommentInfo createFromParcel(Parcel source) {
            FriendCommentInfo data = new FriendCommentInfo();
            data.circleClassId = source.readInt();
            data.circleShowType = source.readInt();
            data.commentId = source.readLong();
            data.zoneId = source.readLong();
            data.createTime = source.readLong();
            data.comment = source.readString();
            data.toComment = source.readString();
            return data;
        }

        @Override
        public FriendCommentInfo[] newArray(int size) {
            return new FriendCommentInfo[size];
        }
    };

    /**
     * Each key is checked with isNull and then read with an opt getter. A missing or JSON-null key
     * leaves the field as it was, and a numeric field given a value of the wrong type gets the opt
     * default of 0 instead of an exception.
     */
    public static FriendCommentInfo fillFromJson(FriendCommentInfo friendPost,
            JSONObject postJson) {

        if (friendPost != null && postJson != null) {
            // The key replyid fills commentId, content fills comment, tocontent fills toComment,
            // and id fills zoneId. For example, {"replyid":7,"id":3} sets commentId to 7 and
            // zoneId to 3.
            if (!postJson.isNull("replyid")) {
                friendPost.setCommentId(postJson.optLong("replyid"));
            }
            if (!postJson.isNull("content")) {
                friendPost.setComment(postJson.optString("content"));
            }
            if (!postJson.isNull("tocontent")) {
                friendPost.setToComment(postJson.optString("tocontent"));
            }
            if (!postJson.isNull("classid")) {
                friendPost.setCircleClassId(postJson.optInt("classid"));
            }
            if (!postJson.isNull("creattime")) {
                friendPost.setCreateTime(postJson.optLong("creattime"));
            }
            if (!postJson.isNull("id")) {
                friendPost.setZoneId(postJson.optLong("id"));
            }
            if (!postJson.isNull("showtype")) {
                friendPost.setCircleShowType(postJson.optInt("showtype"));
            }
        } else {
            // Because of this branch, a non-null friendPost paired with a null postJson still
            // yields null, so callers cannot count on getting their own object back.
            friendPost = null;
        }

        return friendPost;
    }
}
