// Stand-in for the carrier music SDK's answer (com.cmsc.cmmusic.init.Result), outside code (a
// carrier billing service): a result code ("000000" is success) and its message.
package com.cmsc.cmmusic.init;

public class Result {

    private String resCode;
    private String resMsg;

    public Result(String resCode, String resMsg) {
        this.resCode = resCode;
        this.resMsg = resMsg;
    }

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
