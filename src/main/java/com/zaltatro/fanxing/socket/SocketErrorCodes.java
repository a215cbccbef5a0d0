/*
 * Turns a server error code string into its display message by finding the code's index in CODES
 * and returning the entry at that same index in MESSAGES.
 */
package com.zaltatro.fanxing.socket;

public class SocketErrorCodes {
    /**
     * CODES[i] pairs with MESSAGES[i], so any entry that is added, removed or reordered here must
     * change in both arrays at the same index.
     */
    private final static String[] CODES = { "-1", "101", "102", "601", "602", "603", "604", "605", "606", "607", "608", "609", "610", "611", "612", "613", "614", "615", };

    private final static String[] MESSAGES = { "未知命令号", "服务器内部错误", "参数错误", "登陆验证失败", "JSON数据格式错误", "同一个socket重复登录", "包含非法关键字", "您发的消息太频繁，每次间隔2秒以上", "您发的消息太长，不能超过50个字", "未登录", "您已经在其它地方登录", "非法IP", "已经被踢出，登录失败", "被禁言", "你的昵称含有敏感词，请更改", "你的账号已被封，有疑问请联系示例直播客服", "你的设备已被封，有疑问请联系示例直播客服", "你已被艺人加入黑名单" };

    /**
     * A linear search. An unmatched code gets the same text as "-1", and a null code throws
     * NullPointerException on the first equals call.
     */
    public static String getErrorMessage(String code) {
        for (int i = 0; i < CODES.length; i++) {
            if (code.equals(CODES[i])) {
                return MESSAGES[i];
            }
        }
        return "未知命令号";
    }

}
