package com.zaltatro.dto.sing.match;

/**
 * The result of the user's last contest challenge that the contest page shows once: result 1
 * won, 2 lost, 3 draw, 4 no challenger came (the star dialog), 5 won without a fight, 6 still
 * being judged; the stars the user holds after it, and when it was decided (ms).
 */
public class CompetitionResultEntity {
    private int result;
    private int starNum;
    private long createTime;
    private String songName;

    public int getResult() {
        return result;
    }

    public int getStarNum() {
        return starNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSongName() {
        return songName;
    }
}
