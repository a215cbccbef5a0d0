/*
 * Body of a news item for a like on a work the user forwarded. It has the same opus fields as
 * OpusPraiseMsg but no rankInfo, and toString builds the matching notice text.
 */
package com.zaltatro.dto.sing.news.body;

public class PraiseForwardMsg extends BaseBody {
    private long opusId;
    private long forwardOpusId;
    private String opusName;
    private String opusHash;
    private String opusSinger;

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


    /**
     * Only the nickname and opusName are used. Example: nickname A and opusName B give
     * A赞了我转发的作品《B》.
     */
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + "赞了我转发的作品《" + opusName + "》";
    }
}
