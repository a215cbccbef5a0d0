/*
 * Represents a voting subject in a concert room, with its options, and exposes it as TipData by
 * turning the action id and subject type into a tip type code. The action id is not one of the
 * subject's data fields; it is set separately through setVoteAction, and getTipType gives -1
 * unless that call came first. Options are held as a list of the nested SubjectOption beans, each
 * with its own id, subject id, ticket count, pNum, modify date and option name.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipData;

import java.util.List;

public class TipVoteEntity implements PtcBaseEntity, TipData {

    private long id;

    private long concertId;

    private int concertType;

    private int subjectType;

    private String subjectName;

    private int pNum;

    private int ticketNum;

    private int pCountDown;

    private int rCountDown;

    private String actionId;

    /**
     * Null until set. The getter returns the stored list itself, so a caller that changes the
     * returned list changes this entity's options.
     */
    private List<SubjectOption> concertRoomSubjectOptions;

    /**
     * Leaves actionId null; the only effect is the print of Hack's class object when
     * SupportConfig.hackEnabled is set.
     */
    public TipVoteEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Call this before getTipType. Until then actionId is null, and every tip type lookup returns
     * -1.
     */
    public void setVoteAction(String action) {
        actionId = action;
    }

    /**
     * Worked cases: action talkShowRoomSubject with subjectType 1 gives 100, with 2 gives 101, and
     * with any other type falls through to -1. Action talkShowRoomSubjectResult gives 102 whatever
     * the subject type. A null, empty or other action gives -1. The isEmpty check runs before
     * equals, so a null actionId never throws.
     */
    @Override
    public int getTipType() {
        if (!TextUtils.isEmpty(actionId) && actionId.equals("talkShowRoomSubject")) {
            if (subjectType == 1) {
                return 100;
            } else if (subjectType == 2) {
                return 101;
            }
        } else if (!TextUtils.isEmpty(actionId) && actionId.equals("talkShowRoomSubjectResult")) {
            return 102;
        }

        return -1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getConcertId() {
        return concertId;
    }

    public void setConcertId(long concertId) {
        this.concertId = concertId;
    }

    public int getConcertType() {
        return concertType;
    }

    public void setConcertType(int concertType) {
        this.concertType = concertType;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getpNum() {
        return pNum;
    }

    public void setpNum(int pNum) {
        this.pNum = pNum;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getpCountDown() {
        return pCountDown;
    }

    public void setpCountDown(int pCountDown) {
        this.pCountDown = pCountDown;
    }

    public int getrCountDown() {
        return rCountDown;
    }

    public void setrCountDown(int rCountDown) {
        this.rCountDown = rCountDown;
    }

    public List<SubjectOption> getConcertRoomSubjectOptions() {
        return concertRoomSubjectOptions;
    }

    public void setConcertRoomSubjectOptions(List<SubjectOption> concertRoomSubjectOptions) {
        this.concertRoomSubjectOptions = concertRoomSubjectOptions;
    }

    /**
     * Static, so it is built without a TipVoteEntity instance. Its tickNum is a long, while the
     * parent's ticketNum is an int.
     */
    public static class SubjectOption implements PtcBaseEntity {

        private long id;

        private long subjectId;

        private long tickNum;

        private int pNum;

        private long modifyDate;

        private String optionName;

        /**
         * Every field starts at zero or null; the only effect is the hackEnabled print.
         */
        public SubjectOption() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(long subjectId) {
            this.subjectId = subjectId;
        }

        public int getpNum() {
            return pNum;
        }

        public void setpNum(int pNum) {
            this.pNum = pNum;
        }

        public long getTickNum() {
            return tickNum;
        }

        public void setTickNum(long tickNum) {
            this.tickNum = tickNum;
        }

        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }

        public long getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(long modifyDate) {
            this.modifyDate = modifyDate;
        }

    }
}
