package com.zaltatro.dto.sing.invite;

/**
 * The server's check whether an invited song may still be uploaded: status 0 when it may.
 */
public class SCheckOpusExpire {
    private int status;

    public int getStatus() {
        return status;
    }
}
