/*
 * Announces CMD_MULTIVOTE_SUCCESS with no payload beyond the command code.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class MultiVoteSuccessEvent extends KugouLiveEvent{
    public MultiVoteSuccessEvent() {
        super(CMD_MULTIVOTE_SUCCESS);
    }
}
