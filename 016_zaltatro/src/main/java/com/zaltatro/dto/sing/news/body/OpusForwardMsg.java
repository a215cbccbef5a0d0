/*
 * Body of a news item for a forwarded work, holding the source and forwarded opus ids, the work's
 * name, hash and singer, and a message text. toString shows the sender's nickname and that text.
 */
package com.zaltatro.dto.sing.news.body;

public class OpusForwardMsg extends BaseBody {
    private long opusId;
    private long forwardOpusId;
    private String opusName;
    private String opusHash;
    private String opusSinger;
    private String content;


    public String getOpusSinger() {
        return opusSinger;
    }

    public void setOpusSinger(String opusSinger) {
        this.opusSinger = opusSinger;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Uses the same nickname, colon, content format as OpusForwardCommentMsg. A null content
     * appears literally as null, and a null player base throws NullPointerException.
     */
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + ":" + content;
    }
}
