/*
 * Holds one visitor entry filled by RecentVisitorProtocol's parser from a list item: uid,
 * nickname, the photo string as avatar, and sex, which has a setter but no getter.
 */
package com.zaltatro.android.musiczone.protocol;

public class RecentVisitor {
    private String uid;
    private String nickName;
    private String avatar;
    private int sex;

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String mUid) {
        this.uid = mUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String mNickName) {
        this.nickName = mNickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String  userAvatar) {
        this.avatar = userAvatar;
    }
}
