/*
 * Maps server error codes to user-facing messages through two parallel arrays of equal length,
 * matched by index.
 */
package com.zaltatro.fanxing.socket;

public class ErrorMessages {
    private final static String[] codes = { "-1", "101", "102", "601", "602", "603", "604", "605",
            "606", "607", "608", "609", "610", "611", "612", "613", "614", "615" };

    private final static String[] messages = { "未知命令号", "服务器内部错误", "参数错误", "登陆验证失败", "JSON数据格式错误",
            "同一个socket重复登录", "包含非法关键字", "您发的消息太频繁，每次间隔2秒以上", "您发的消息太长，不能超过50个字", "未登录", "您已经在其它地方登录",
            "非法IP", "已经被踢出，登录失败", "被禁言", "你的昵称含有敏感词，请更改", "你的账号已被封，有疑问请联系云雀直播客服",
            "你的设备已被封，有疑问请联系云雀直播客服", "你已被艺人加入黑名单" };

    /**
     * Linear search. An unknown code such as "999" comes back unchanged, while "601" returns the
     * fourth message.
     */
    public static String getErrorMessage(String code) {
        String message = code;
        for (int i = 0; i < codes.length; i++) {
            if (code.equals(codes[i])) {
                message = messages[i];
                break;
            }
        }
        return message;
    }
}
