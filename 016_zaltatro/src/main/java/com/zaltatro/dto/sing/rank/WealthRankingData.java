/*
 * Holds three ranking lists, for day, week and month, and getInfosBy picks one of them by an int
 * type. The lists have package access and are stored and returned by reference.
 */
package com.zaltatro.dto.sing.rank;

import java.util.ArrayList;

public class WealthRankingData {
    ArrayList<UserRankingInfo> dayWealth;
    ArrayList<UserRankingInfo> monthWealth;
    ArrayList<UserRankingInfo> weekWealth;

    public ArrayList<UserRankingInfo> getDayWealth() {
        return this.dayWealth;
    }

    public ArrayList<UserRankingInfo> getMonthWealth() {
        return this.monthWealth;
    }

    public ArrayList<UserRankingInfo> getWeekWealth() {
        return this.weekWealth;
    }

    public void setDayWealth(ArrayList<UserRankingInfo> dayWealth) {
        this.dayWealth = dayWealth;
    }

    public void setMonthWealth(ArrayList<UserRankingInfo> monthWealth) {
        this.monthWealth = monthWealth;
    }

    public void setWeekWealth(ArrayList<UserRankingInfo> weekWealth) {
        this.weekWealth = weekWealth;
    }

    /**
     * 0 gives the day list and 1 the week list; any other value, such as 2, -1 or 7, falls through
     * to the month list. The result may be null if that list was never set.
     */
    public ArrayList<UserRankingInfo> getInfosBy(int type) {
        if (type == 0) {
            return this.dayWealth;
        }
        if (type == 1) {
            return this.weekWealth;
        }
        return this.monthWealth;
    }
}
