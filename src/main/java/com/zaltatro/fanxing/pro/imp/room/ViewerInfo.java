/*
 * Holds one viewer entry from the viewer list reply. Its public fields are set by the parser, and
 * its getters return them unchanged. Several int fields act as flags according to their notes:
 * admin, star and cloaking, where cloaking is 0 when not hidden and 1 when hidden. The level
 * fields carry numeric tiers that are read back as stored, with no range checks here.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class ViewerInfo  implements PtcBaseEntity
{
	public int userid;
	public String nickname;
	public String userlogo;
	public int richlevel;
	public int admin;       // 是否管理员
	public int star;        // 是否是工会长
	public int shineLevel;  //靓号
	public int medalValue;  //守护神等级
	public int starlevel;   //主播等级
	public int cloaking;    //随身星光，0：没有隐身，1：有隐身
	public int vipLevel;    //会员等级

	public ViewerInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getUserid() {
		return userid;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public String getUserlogo() {
		return userlogo;
	}
	
	public int getRichlevel() {
		return richlevel;
	}
	
	public int getAdmin() {
		return admin;
	}
	
	public int getStar() {
		return star;
	}
	public int getShineLevel() {
		return shineLevel;
	}
	public int getMedalValue() {
		return medalValue;
	}
	public int getStarlevel() {
		return starlevel;
	}
	public int getCloaking() {
		return cloaking;
	}
	public int getVipLevel() {
		return vipLevel;
	}
}
