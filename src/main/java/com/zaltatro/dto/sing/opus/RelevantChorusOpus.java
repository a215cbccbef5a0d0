/*
 * Holds a single ChorusOpusInfo, a list of them and an isNext flag. The single entry and the list
 * are set separately, and no code keeps the single entry out of the list.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * 《关联合唱》数据
 *
 */
public class RelevantChorusOpus {
    private int isNext;
    private ChorusOpusInfo opusInfo;
    private List<ChorusOpusInfo> opusInfos;

    public RelevantChorusOpus() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getIsNext() {
        return isNext;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    public ChorusOpusInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(ChorusOpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}

	/**
	 * List lookups such as contains or indexOf match entries through ChorusOpusInfo.equals, that
	 * is by song and vocal hashes rather than by opusId.
	 */
	public List<ChorusOpusInfo> getOpusInfos() {
        return opusInfos;
    }

    public void setOpusInfos(List<ChorusOpusInfo> opusInfos) {
        this.opusInfos = opusInfos;
    }
}
