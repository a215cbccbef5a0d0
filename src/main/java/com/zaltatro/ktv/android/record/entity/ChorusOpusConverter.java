package com.zaltatro.ktv.android.record.entity;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;

/**
 * A stored chorus work (ChorusOpus) as the record screen takes it to sing the other part
 * (ChorusOpusInfo in its arguments).
 */
public class ChorusOpusConverter {

	public static ChorusOpusInfo toChorusOpusInfo(ChorusOpus opus) {
		if (opus == null) {
			return null;
		}
		ChorusOpusInfo info = new ChorusOpusInfo();
		info.setOpusId(opus.getOpusId());
		info.setSongHash(opus.getSongHash());
		info.setOpusName(opus.getOpusName());
		info.setOpusHash(opus.getOpusHash());
		info.setSongId(opus.getSongId());
		info.setVocalOpusHash(opus.getVocalOpusHash());
		info.setVocalOpusSize(opus.getVoiceFileSize());
		info.setOpusParentId(opus.getOpusParentId());
		info.setCreateTime(opus.getCreateTime());
		info.setPitch(opus.getPitch());
		PlayerBase player = new PlayerBase();
		player.setPlayerId(opus.getPlayerId());
		player.setNickname(opus.getNickname());
		player.setSex(opus.getSex());
		player.setHeadImg(opus.getHeadImg());
		info.setPlayer(player);
		return info;
	}
}
