package com.zaltatro.android.common.entity;

/**
 * A comment on a playlist as the comment lists read it: who wrote it (id, sex, name, picture),
 * what and when, the comment it quotes, the playlist it is on (owner, playlist id, title), and
 * whether the owner read it.
 */
public class CommentInfo {

    private int cid;
    private int uid;
    private int sex;
    private String nickname;
    private String photo;
    private String content;
    private String addTime;
    private String quote;
    private int isRead;
    private int suid;
    private int srid;
    private String sTitle;

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setSuid(int suid) {
        this.suid = suid;
    }

    public void setSrid(int srid) {
        this.srid = srid;
    }

    public void setSTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    // What the music zone's comment lists show

    public int getId() {
        return cid;
    }

    public int getUserId() {
        return uid;
    }

    public int getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    /** The writer's picture at the given size (its address holds a {size}; -1 leaves it as it is). */
    public String getAvatarUrl(int size) {
        return photo == null || size < 0 ? photo : photo.replace("{size}", String.valueOf(size));
    }

    public String getContent() {
        return content;
    }

    /** When it was written, as the server gives it (a number), 0 when it gave none. */
    public long getTime() {
        try {
            return Long.parseLong(addTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isRead() {
        return isRead == 1;
    }

    /** Whether the signed-in user wrote it. */
    public boolean isMyComment() {
        return uid != 0 && uid == com.zaltatro.common.environment.UserEnvironment.getUserId();
    }

    public int getListUserId() {
        return suid;
    }

    public int getListId() {
        return srid;
    }

    public String getListName() {
        return sTitle;
    }
}
