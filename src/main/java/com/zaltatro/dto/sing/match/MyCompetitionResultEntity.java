/*
 * Holds the outcome of one of the user's PK matches: both players, their chosen opus ids and
 * hashes, vote counts, star change, result code, song name and judges. It implements Parcelable so
 * it can be passed between Android components. writeToParcel and the Parcel constructor must
 * handle fields in exactly the same order and with the same types, because Parcel data carries no
 * field names. getDay and getMonth derive display strings lazily from createTime, cache them and
 * overwrite date as a side effect. isFirst and the cached day, month and date strings are never
 * parcelled, so they start fresh on the receiving side.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

import java.util.ArrayList;

/**
 * 我的比赛结果详情 <br>
 * 包含{@link #pkId},{@link #p1SelectNum},{@link #p2SelectNum},{@link #starNum},
 * {@link #date},{@link #songName},{@link #result},{@link #judgeList},
 * {@link #playerBase1},{@link #playerBase2}<br>
 */
public class MyCompetitionResultEntity implements Parcelable {
    private int pkId;
    private String opus1Hash;
    private String opus2Hash;
    private long opus1Id;//参赛者选中的歌曲ID
    private long opus2Id;//参赛者选中的歌曲ID
    private PlayerBase playerBase1;//参赛者信息
    private PlayerBase playerBase2;//参赛者信息
    /**
     * Source for getDay, getMonth and getYearMonth, which pass it to TimeUtil.formatTime
     * unchanged.
     */
    private long createTime;//比赛结束时间
    private int p1SelectNum;//参赛者1得票数
    private int p2SelectNum;//参赛者2得票数
    private int starNum;//比赛扣除或者增加的星星数量
    /**
     * Written to the parcel after the three longs rather than with the other ints, so both parcel
     * methods must keep it in that position.
     */
    private int gainStarNum;//获得的星星数
    private int result; // 1： 左 2： 右 3： 平 4:放弃
    private String songName;

    /**
     * 评委列表
     */
    private ArrayList<PlayerBase> judgeList;

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public String getOpus1Hash() {
        return opus1Hash;
    }

    public void setOpus1Hash(String opus1Hash) {
        this.opus1Hash = opus1Hash;
    }

    public String getOpus2Hash() {
        return opus2Hash;
    }

    public void setOpus2Hash(String opus2Hash) {
        this.opus2Hash = opus2Hash;
    }

    public long getOpus1Id() {
        return opus1Id;
    }

    public void setOpus1Id(long opus1Id) {
        this.opus1Id = opus1Id;
    }

    public long getOpus2Id() {
        return opus2Id;
    }

    public void setOpus2Id(long opus2Id) {
        this.opus2Id = opus2Id;
    }

    public PlayerBase getPlayerBase1() {
        return playerBase1;
    }

    public void setPlayerBase1(PlayerBase playerBase1) {
        this.playerBase1 = playerBase1;
    }

    public PlayerBase getPlayerBase2() {
        return playerBase2;
    }

    public void setPlayerBase2(PlayerBase playerBase2) {
        this.playerBase2 = playerBase2;
    }

    public int getP1SelectNum() {
        return p1SelectNum;
    }

    public void setP1SelectNum(int p1SelectNum) {
        this.p1SelectNum = p1SelectNum;
    }

    public int getP2SelectNum() {
        return p2SelectNum;
    }

    public void setP2SelectNum(int p2SelectNum) {
        this.p2SelectNum = p2SelectNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Cache filled by the first getDay call. Once it is non-empty it is returned as is, so a later
     * change to createTime does not refresh it unless setDay first sets it to null or empty.
     */
    private String day;
    private String month;

    /**
     * If formatTime yields "03-07 14:30", the part before the space is "03-07", splitting on the
     * dash gives ["03", "07"], and day becomes "07". The date field is also replaced with the full
     * formatted string.
     */
    public String getDay() {
        if (TextUtils.isEmpty(day)) {
            date = TimeUtil.formatTime(createTime, "MM-dd HH:mm");
            String[] date_temp = date.split(" ")[0].split("-");
            day = date_temp[1];
        }
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Uses the same parsing as getDay but keeps the first piece, "03" in the example "03-07
     * 14:30", and passes it to TimeUtil.monthToChinese. The result is cached in month and date is
     * rewritten.
     */
    public String getMonth() {
        if (TextUtils.isEmpty(month)) {
            date = TimeUtil.formatTime(createTime, "MM-dd HH:mm");
            String[] date_temp = date.split(" ")[0].split("-");
            month = TimeUtil.monthToChinese(date_temp[0]);
        }

        return month;
    }

    /**
     * 
     * @return yyyyMM
     */
    public String getYearMonth() {
        return TimeUtil.formatTime(createTime, "yyyyMM");
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Null until it is set explicitly or until getDay or getMonth runs; either of those replaces
     * it with the MM-dd HH:mm form of createTime.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<PlayerBase> getJudgeList() {
        return judgeList;
    }

    public void setJudgeList(ArrayList<PlayerBase> judgeList) {
        this.judgeList = judgeList;
    }

    public int getGainStarNum() {
        return gainStarNum;
    }

    public void setGainStarNum(int gainStarNum) {
        this.gainStarNum = gainStarNum;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: five ints, three strings, three longs, gainStarNum, the two
     * players and then the judge list. Any field that is added or moved must be changed
     * identically in the Parcel constructor; otherwise every later read shifts and values land in
     * the wrong fields. The players are written with flags 0, not with the flags passed in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pkId);
        dest.writeInt(this.p1SelectNum);
        dest.writeInt(this.p2SelectNum);
        dest.writeInt(this.starNum);
        dest.writeInt(this.result);
        dest.writeString(this.opus1Hash);
        dest.writeString(this.opus2Hash);
        dest.writeString(this.songName);
        dest.writeLong(this.createTime);
        dest.writeLong(this.opus1Id);
        dest.writeLong(this.opus2Id);
        dest.writeInt(this.gainStarNum);
        dest.writeParcelable(this.playerBase1, 0);
        dest.writeParcelable(this.playerBase2, 0);
        // The reader fills a newly created ArrayList from this data, so the receiver gets its own
        // list instance.
        dest.writeList(this.judgeList);
    }

    public MyCompetitionResultEntity() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them. PlayerBase's class loader
     * is passed so that its Parcelable instances can be rebuilt.
     */
    protected MyCompetitionResultEntity(Parcel in) {
        this.pkId = in.readInt();
        this.p1SelectNum = in.readInt();
        this.p2SelectNum = in.readInt();
        this.starNum = in.readInt();
        this.result = in.readInt();
        this.opus1Hash = in.readString();
        this.opus2Hash = in.readString();
        this.songName = in.readString();
        this.createTime = in.readLong();
        this.opus1Id = in.readLong();
        this.opus2Id = in.readLong();
        this.gainStarNum = in.readInt();
        this.playerBase1 = in.readParcelable(PlayerBase.class.getClassLoader());
        this.playerBase2 = in.readParcelable(PlayerBase.class.getClassLoader());
        // A new list is needed because readList appends into a list it is given rather than
        // returning one.
        this.judgeList = new ArrayList<PlayerBase>();
        in.readList(this.judgeList, PlayerBase.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<MyCompetitionResultEntity> CREATOR = new Creator<MyCompetitionResultEntity>() {
        {
            // references the hotfix hack class
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public MyCompetitionResultEntity createFromParcel(Parcel source) {
            return new MyCompetitionResultEntity(source);
        }

        public MyCompetitionResultEntity[] newArray(int size) {
            return new MyCompetitionResultEntity[size];
        }
    };

    /**
     * 是否是最开始，最新的一条
     */
    public boolean isFirst;
}
