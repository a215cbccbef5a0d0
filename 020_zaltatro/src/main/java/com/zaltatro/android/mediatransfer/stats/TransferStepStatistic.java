/*
 * Builds the key/value list for one step of the transfer flow. The step number picks a fixed
 * StatEvent whose action id, name and route are added. Steps 0 and 1 then add a timestamp, and
 * steps 2 to 4 add the supplied count.
 */
package com.zaltatro.android.mediatransfer.stats;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class TransferStepStatistic extends AbsStatisticsTask {

    /**
     * Step index 0-4; selects which transfer event is reported. Other values report nothing.
     */
    private int step;
    /**
     * Only steps 2, 3 and 4 report this count, under ivar1, and steps 0 and 1 ignore it.
     */
    private int count;
    public TransferStepStatistic(int step, int count) {
        super(KGCommonApplication.getContext());
        this.step = step;
        this.count = count;
    }
    @Override
    protected void assembleKeyValueList() {
        switch (step) {
            case 0:
                mKeyValueList.add("a", StatEvent.PC_TRANSFER_SCAN_CODE.getActionId());
                mKeyValueList.add("b", StatEvent.PC_TRANSFER_SCAN_CODE.getActionName());
                mKeyValueList.add("r", StatEvent.PC_TRANSFER_SCAN_CODE.getRoute());
                // The time is read when the base task assembles the list, not when this object is
                // constructed, so a delayed assembly records the later time.
                mKeyValueList.add("svar1", String.valueOf(System.currentTimeMillis()));
                break;
            case 1:
                mKeyValueList.add("a", StatEvent.PC_TRANSFER_ENTER_RECEIVER.getActionId());
                mKeyValueList.add("b", StatEvent.PC_TRANSFER_ENTER_RECEIVER.getActionName());
                mKeyValueList.add("r", StatEvent.PC_TRANSFER_ENTER_RECEIVER.getRoute());
                mKeyValueList.add("svar1", String.valueOf(System.currentTimeMillis()));
                break;
            case 2:
                mKeyValueList.add("a", StatEvent.PC_TRANSFER_CODE_LINK.getActionId());
                mKeyValueList.add("b", StatEvent.PC_TRANSFER_CODE_LINK.getActionName());
                mKeyValueList.add("r", StatEvent.PC_TRANSFER_CODE_LINK.getRoute());
                // For example, step 2 with count 5 adds the code-link event's three fields plus
                // ivar1 = 5.
                mKeyValueList.add("ivar1", count);
                break;
            case 3:
                mKeyValueList.add("a", StatEvent.PC_TRANSFER_CODE_RECEIVER_LINK.getActionId());
                mKeyValueList.add("b", StatEvent.PC_TRANSFER_CODE_RECEIVER_LINK.getActionName());
                mKeyValueList.add("r", StatEvent.PC_TRANSFER_CODE_RECEIVER_LINK.getRoute());
                mKeyValueList.add("ivar1", count);
                break;
            case 4:
                mKeyValueList.add("a", StatEvent.PC_TRANSFER_ULINK_SUCCESS_EACH.getActionId());
                mKeyValueList.add("b", StatEvent.PC_TRANSFER_ULINK_SUCCESS_EACH.getActionName());
                mKeyValueList.add("r", StatEvent.PC_TRANSFER_ULINK_SUCCESS_EACH.getRoute());
                mKeyValueList.add("ivar1", count);
                break;

            // Steps outside 0 to 4, such as 5 or -1, make this class add no keys at all, whatever
            // the count.
            default:
                break;
        }
    }
}
