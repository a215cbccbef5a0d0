/*
 * Wraps a list of SShakeSongHistory entries in shakeOffPerInfo; it is null until set and returned
 * as the same reference.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

public class ShakeSongHistoryList {
    private List<SShakeSongHistory> shakeOffPerInfo;

    public List<SShakeSongHistory> getShakeOffPerInfo()
    {
        return shakeOffPerInfo;
    }

    public void setShakeOffPerInfo(List<SShakeSongHistory> shakeOffPerInfo)
    {
        this.shakeOffPerInfo = shakeOffPerInfo;
    }
}
