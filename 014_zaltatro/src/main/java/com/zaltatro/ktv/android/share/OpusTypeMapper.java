/*
 * Translates a recording's integer type code into the integer opus type code used when sharing. It
 * compares the input against the value of each known record type in turn and returns the matching
 * opus type value. Any code that is not matched falls through to the old-opus value.
 */
package com.zaltatro.ktv.android.share;

import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.share.entry.OpusType;

public class OpusTypeMapper {
    public static int toShareOpusType(int recordType) {
        if(recordType == RecordType.CHORUS.getValue()){
            return OpusType.CHORUS_OPUS.getValue();
        }else if(recordType == RecordType.QINGCHANG.getValue()){
            return OpusType.QINGCHANG.getValue();
        }else if(recordType == RecordType.MATCH.getValue()){
            return OpusType.MATCH.getValue();
        }else if(recordType == RecordType.INVITE_SONG.getValue()){
            return OpusType.INVITE_OPUS.getValue();
        }else if(recordType == RecordType.PART_RECORD.getValue()){
            return OpusType.PART_RECORD_OPUS.getValue();
        }else if(recordType == RecordType.GAME.getValue()){
            return OpusType.GAME_OPUS.getValue();
        }else if(recordType == RecordType.STARCHORUS.getValue()){
            return OpusType.STARCHORUS.getValue();
        }else{
            return OpusType.OLDOPUS.getValue();
        }
    }
}
