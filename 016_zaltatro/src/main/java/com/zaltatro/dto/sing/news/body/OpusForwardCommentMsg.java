/*
 * Body of a news item for a comment on a forwarded work. It carries the original and forwarded
 * opus ids, the comment id and text, and the work's name, singer, hash and airTime. toString
 * renders it as the sender's nickname, a colon, then the comment text.
 */
package com.zaltatro.dto.sing.news.body;

public class OpusForwardCommentMsg extends BaseBody {
    private long opusId;
    private long forwardOpusId;
    private long commentId;
    private String content;
    private String opusName;
    private String opusSinger;
    private String opusHash;
    private int airTime;


    public String getOpusSinger() {
        return opusSinger;
    }

    public void setOpusSinger(String opusSinger) {
        this.opusSinger = opusSinger;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public long getForwardOpusId() {
        return forwardOpusId;
    }

    public void setForwardOpusId(long forwardOpusId) {
        this.forwardOpusId = forwardOpusId;
    }

    public String getOpusName() {
        return opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public int getAirTime() {
        return airTime;
    }

    public void setAirTime(int airTime) {
        this.airTime = airTime;
    }

    /**
     * The nickname comes from the player base inherited from BaseBody; a null player base throws
     * NullPointerException. A null content prints as the word null.
     */
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + ":" + content;
    }
}
