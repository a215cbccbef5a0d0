/*
 * Converts a star count into a three-star level and its remainder, and converts between experience
 * and grade using experience = 20·grade² + 20.
 */
package com.zaltatro.ktv.android.match.helper;

/**
 * 对应擂台赛的3,6,9星级星星对应的数量
 * 经验值对应的公式
 */
public class MatchGradeUtil {
	
	/**
	 * 根据星数计算星级
	 */
	public static int getStarLevel(int star){
		// Example: star 7 gives 7/3 + 1 = level 3, star 6 gives level 2, and zero or negative
		// gives level 1.
		return star <= 0 ? 1: (star%3 == 0? (star/3):(star/3 + 1));
	}
	
	/**
	 * 计算余数
	 */
	public static int getStarRemainder(int star){
		return star <= 0 ? 0: star - (getStarLevel(star) - 1)*3;
	}
	
	/**
	 * 根据经验值获取等级
	 */
	public static int getGradeByExp(int experience){
		int t = (experience - 20)/20;
		int g = 1;
		if(t > 0){
			g = (int)Math.pow(t, 0.5);
		}
		return g;
	}
	
	/**
	 * 根据等级获取需要的经验值
	 */
	public static int getExpByGrade(int grade){
		return grade*20*grade+20;
	}
	
	
}
