/*
 * Holds one gift category as plain data, with a numeric class id, a display name and a sort index,
 * each returned as stored by its getter.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FCategory implements PtcBaseEntity {
    public int classId;
    public String className;
    public int sortIndex;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getSortIndex() {
        return sortIndex;
    }
}
