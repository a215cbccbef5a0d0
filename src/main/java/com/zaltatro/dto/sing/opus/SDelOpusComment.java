/*
 * Holds an int flag for a comment deletion result; no check here limits it to 0 or 1.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 《删除作品评论接口》返回数据
 * 
 *
 */
public class SDelOpusComment {
	private int isDel;// 是否删除成功 0：否 1：是

	public SDelOpusComment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

}
