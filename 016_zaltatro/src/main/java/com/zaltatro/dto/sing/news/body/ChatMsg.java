/*
 * Holds one chat message between two players. The payload is kept as raw JSON in chatBody and
 * decoded lazily into tranBody by getBody, using the class that ChatMsgType maps from type.
 * toString decodes through the same path. Identity for equals and hashCode comes from
 * comparisonvalue when it is nonzero, and otherwise from localIds, which getLocalIds generates on
 * first read, so those methods can write state.
 */
package com.zaltatro.dto.sing.news.body;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zaltatro.ktv.android.common.user.UserSession;

import java.util.Random;

public class ChatMsg extends BaseBody {
    private int playerId;
    private int targetId;
    private int type;
    private JsonElement chatBody;
    private String messageTxt;
    /**
     * Cache of the last decoded payload. getBody reuses it only when it is an instance of the
     * requested class; otherwise it is overwritten.
     */
    private Object tranBody;
    private int direct = 0;
    private int status = 1;
    private boolean isShowTime = true;// 是否显示时间
    private long comparisonvalue; // 比较值，非 0 时用于 equals 与 hashCode
    private int operation = 0;//操作：发送、删除
    private String targetHeadImg;
    private String localIds = "";

    /**
     * Compares against the logged-in player from UserSession, which is read on every call.
     */
    public boolean isMySend() {
        return playerId == UserSession.getPlayerId();
    }

    public boolean isLeftView() {
        return !isMySend();
    }

    public static class STATUS {
        public static int SUCCESS = 1,  //成功
        FAIL = 0,  //失败
        NETWORKING = 2,  //发送中
        CREATED_SUCCESS = 3, //已创建
        TO_DELETE = 4; //待删除
    }

    public static class OPERATION {
        public static int SEND = 1, //发送
        DELETE = 2; //删除
    }


    /**
     * Returns the cached tranBody if it already fits clazz; otherwise parses chatBody with a new
     * Gson and caches the result. Any exception is printed and gives null, and so does a null
     * chatBody with no fitting cache. Example: a second getBody(ChatTextMsg.class) skips parsing,
     * but asking for another class reparses and replaces the cache.
     */
    public <T> T getBody(Class<T> clazz) {
        Object b = null;
        try {
            if (tranBody != null && clazz.isInstance(tranBody)) {
                b = tranBody;
            } else if (chatBody != null) {
                Gson gson = new Gson();
                tranBody = gson.fromJson(chatBody, clazz);
                b = tranBody;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) b;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JsonElement getChatBody() {
        return chatBody;
    }

    public void setChatBody(JsonElement chatBody) {
        this.chatBody = chatBody;
    }

    public Object getTranBody() {
        return tranBody;
    }

    public void setTranBody(Object tranBody) {
        this.tranBody = tranBody;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public long getComparisonvalue() {
        return comparisonvalue;
    }

    public void setComparisonvalue(long comparisonvalue) {
        this.comparisonvalue = comparisonvalue;
    }

    /**
     * Falls back to the literal 消息 when the text is null or empty, so this never returns null.
     */
    public String getMessageTxt() {
        return TextUtils.isEmpty(messageTxt) ? "消息" : messageTxt;
    }

    public void setMessageTxt(String messageTxt) {
        this.messageTxt = messageTxt;
    }

    public String getTargetHeadImg() {
        return targetHeadImg;
    }

    public void setTargetHeadImg(String targetHeadImg) {
        this.targetHeadImg = targetHeadImg;
    }

    /**
     * Only while comparisonvalue is 0, builds an id from targetId, current milliseconds and a
     * random 0 to 99, e.g. 42_<millis>_7 for targetId 42. It is stored, so later reads return the
     * same id.
     */
    public String getLocalIds() {
        if (comparisonvalue == 0 && TextUtils.isEmpty(localIds)) {
            localIds = getTargetId() + "_" + System.currentTimeMillis() + "_" + (new Random().nextInt(100));
        }
        return localIds;
    }

    public void setLocalIds(String localIds) {
        this.localIds = localIds;
    }

    @Override
    public String toString() {
        // A null body from getBody, such as when the type cannot be decoded, gives an empty
        // string.
        Object body = getBody(ChatMsgType.getClass(type));
        if (body == null) {
            return "";
        } else {
            String result = "";
            if (ChatMsgType.isInviteMsg(type)) {
                result += "[约歌]";
            }
            result += body.toString();
            return result;
        }
    }

    /**
     * When both comparisonvalues are nonzero they alone decide. Otherwise comparisonvalue must be
     * equal, so one zero and one nonzero never match, and the localIds strings must be equal; this
     * call may generate and store ids on both objects.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ChatMsg)) {
            return false;
        } else if (this == o) {
            return true;
        } else if (getComparisonvalue() != 0 && ((ChatMsg) o).getComparisonvalue() != 0) {
            return getComparisonvalue() == ((ChatMsg) o).getComparisonvalue();
        } else {
            return getComparisonvalue() == ((ChatMsg) o).getComparisonvalue()
                    && getLocalIds().equals(((ChatMsg) o).getLocalIds());
        }
    }

    /**
     * Mirrors equals so that equal messages share a hash: it uses the decimal text of
     * comparisonvalue when nonzero, else localIds. Changing either field changes the hash.
     */
    @Override
    public int hashCode() {
        int r = 0;
        if (getComparisonvalue() != 0) {
            String l = String.valueOf(getComparisonvalue());
            r = l.hashCode();
        } else {
            r = getLocalIds().hashCode();
        }
        return r;
    }
}
