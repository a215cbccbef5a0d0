package com.zaltatro.fanxing.base.entity;

/**
 * Marks the data classes that the live-show servers answer with; {@code BaseProtocol} fills them
 * from the answer's JSON by their field names.
 */
public interface PtcBaseEntity {
}
