package com.zaltatro.ktv.android.app.entrance;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.record.activity.RecordRoomFilter;

import java.util.Map;

/**
 * 包厢首页点歌跳转
 * 
 * 
 */
public class RecordRoomEntrance extends KanchangIdEntrance {
    /**
     * 点歌参数
     */
    private int kanchangParams;

    private int channelId;// 广播渠道ID

    private String channelText;// 有花进入房间后显示的文字(哪个赠送了什么花)

    private String shareAdsContext; // 广播gfshareadscontext

    public RecordRoomEntrance() {
        super(2008);
        kanchangParams = 0;
        channelId = 0;
    }

    @Override
    protected void parse(Map<String, String> params) {
        try {
            kanchangParams = Integer.valueOf(params.get("kanchangparams"));
        } catch (Exception e) {
            kanchangParams = 0;
        }
        // A link without a channel id still opens the room: the id falls back to 0, and the
        // texts are read, instead of keeping the previous link's values.
        try {
            channelId = Integer.valueOf(params.get("channelId"));
        } catch (Exception e) {
            channelId = 0;
        }
        channelText = params.get("channelText");
        shareAdsContext = params.get("shareAdsContext");
    }

    @Override
    protected void execute() {
        if (kanchangParams != 0) {
            RecordRoomFilter recordRoomFilter = new RecordRoomFilter(KGCommonApplication.getContext());
            recordRoomFilter.enterRecordRoom(kanchangParams, channelId, channelText, shareAdsContext);
        }
    }

}
