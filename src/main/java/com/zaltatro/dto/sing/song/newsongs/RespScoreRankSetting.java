/*
 * Response wrapper for one String of score-rank settings, stored as received; nothing here parses,
 * trims or validates it, so callers must handle null and empty values.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RespScoreRankSetting
{
	private String scoreRankOddSettings;

	public RespScoreRankSetting() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getScoreRankOddSettings() {
		return scoreRankOddSettings;
	}

	public void setScoreRankOddSettings(String scoreRankOddSettings) {
		this.scoreRankOddSettings = scoreRankOddSettings;
	}
	
}
