/*
 * Holds one player's achievement data: a head picture, a medal total, and two RankInfo records,
 * one for each ranking board. Each record counts first, second and third place finishes and stores
 * an achievement flag as an int. The outer constructor fills both records with new empty
 * instances, so their getters return non-null until a setter passes null. No method here writes
 * headimg or count, so they read null and 0.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

public class AchievementInfo {
    private RankInfo richRankInfo;// 富豪榜成就
    private RankInfo honorRankInfo;// 荣耀榜成就
    private String headimg;// the player's head picture
    private int count;// the player's medals in all

    public AchievementInfo(){
        // Loads the imported nuwa Hack class and prints it, so every new instance writes one line
        // to standard output.
        System.out.println(Hack.class);
        richRankInfo = new RankInfo();
        honorRankInfo = new RankInfo();
    }

    public RankInfo getRichRankInfo() {
        return richRankInfo;
    }

    public void setRichRankInfo(RankInfo richRankInfo) {
        this.richRankInfo = richRankInfo;
    }

    public RankInfo getHonorRankInfo() {
        return honorRankInfo;
    }

    public void setHonorRankInfo(RankInfo honorRankInfo) {
        this.honorRankInfo = honorRankInfo;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getCount() {
        return count;
    }

    public static class RankInfo {
        private int firstNum;// 第一名次数
        private int secondNum;// 第二名次数
        private int thirdNum;// 第三名次数
        private int isHasAchievement;// 有无成就

        public RankInfo() {
            // Prints like the outer constructor; all four fields start at 0 until a setter runs.
            System.out.println(Hack.class);
        }

        public int getFirstNum() {
            return firstNum;
        }

        public void setFirstNum(int firstNum) {
            this.firstNum = firstNum;
        }

        public int getSecondNum() {
            return secondNum;
        }

        public void setSecondNum(int secondNum) {
            this.secondNum = secondNum;
        }

        public int getThirdNum() {
            return thirdNum;
        }

        public void setThirdNum(int thirdNum) {
            this.thirdNum = thirdNum;
        }

        public int getIsHasAchievement() {
            return isHasAchievement;
        }

        public void setIsHasAchievement(int isHasAchievement) {
            this.isHasAchievement = isHasAchievement;
        }
    }

}
