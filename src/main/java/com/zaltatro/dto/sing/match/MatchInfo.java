package com.zaltatro.dto.sing.match;

import java.util.List;

/**
 * 打擂赛基本信息: the contest's songs and places, its state for the user (running 1: a challenge
 * of the user is being matched, 2: being judged), the user's immunity and vote rate, the time
 * left, and the result of the user's last challenge when there is one to show.
 */
public class MatchInfo {
    private int isRunning;
    private List<MatchSongItem> songList;
    private int allowNum;
    private int joinNum;
    private int immunity;
    private int isOutOfDate;
    private CompetitionResultEntity competitionResult;
    private int songId;
    private String songName;
    private String waitTime;
    /** Seconds until the running challenge's deadline. */
    private long deadline;
    private String remainDay;
    private int myVoteRate;
    private int totalVoteNum;

    public int getIsRunning() {
        return isRunning;
    }

    public void setIsRunning(int isRunning) {
        this.isRunning = isRunning;
    }

    public List<MatchSongItem> getSongList() {
        return songList;
    }

    public int getAllowNum() {
        return allowNum;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getImmunity() {
        return immunity;
    }

    public int getIsOutOfDate() {
        return isOutOfDate;
    }

    public CompetitionResultEntity getCompetitionResult() {
        return competitionResult;
    }

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public int getMyVoteRate() {
        return myVoteRate;
    }

    public int getTotalVoteNum() {
        return totalVoteNum;
    }
}
