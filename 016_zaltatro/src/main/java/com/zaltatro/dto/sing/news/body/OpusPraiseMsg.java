/*
 * Body of a news item for a like on the user's own work, with opus ids, name, hash, singer and a
 * rankInfo string. toString builds the notice from the sender's nickname and the work name in 《》
 * brackets.
 */
package com.zaltatro.dto.sing.news.body;

public class OpusPraiseMsg extends BaseBody {
    private long opusId;
    private long forwardOpusId;
    private String opusName;
    private String opusHash;
    private String opusSinger;
    private String rankInfo;//排名信息

    public String getOpusSinger() {
        return opusSinger;
    }

    public void setOpusSinger(String opusSinger) {
        this.opusSinger = opusSinger;
    }

    public String getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(String rankInfo) {
        this.rankInfo = rankInfo;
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
     * Only the nickname and opusName feed the text, so rankInfo and the ids never show here. A
     * null opusName appears as null inside the brackets.
     */
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + "赞了我的《" + opusName + "》";
    }
}
