/*
 * Holds one user's row in a ranking: player id, nickname, head image string, gender, rank, rank
 * change and a total. The fields have package access, so code in this package can read or write
 * them without the accessors.
 */
package com.zaltatro.dto.sing.rank;

public class UserRankingInfo {
    /**
     * No access modifier, so writes from this package bypass the setters.
     */
    int gender;
    String headimg;
    String nickname;
    int playerId;
    int rank;
    int rankChange;
    int totalKB;

    public int getGender() {
        return this.gender;
    }

    public String getHeadimg() {
        return this.headimg;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getRank() {
        return this.rank;
    }

    public int getRankChange() {
        return this.rankChange;
    }

    public int getTotalKB() {
        return this.totalKB;
    }

    public int getPlayerId() {
        return this.playerId;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRankChange(int rankChange) {
        this.rankChange = rankChange;
    }

    public void setTotalKB(int totalKB) {
        this.totalKB = totalKB;
    }

    /**
     * The parameter is named userId but the value is stored as playerId, which getPlayerId
     * returns.
     */
    public void setPlayerId(int userId) {
        this.playerId = userId;
    }
}
