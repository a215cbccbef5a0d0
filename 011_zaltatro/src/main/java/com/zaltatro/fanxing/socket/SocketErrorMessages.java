/*
 * Maps a server error code string to a display message by position: index i of ERROR_CODES pairs
 * with index i of ERROR_MESSAGES, so both arrays must keep the same length and order.
 */
package com.zaltatro.fanxing.socket;

public class SocketErrorMessages
{
	private static final String ERROR_CODES[] =
	{
			"-1", "101", "102", "601", "602",
			"603", "604", "605", "606", "607",
			"608", "609", "610", "611"
	};

	private static final String ERROR_MESSAGES[] =
	{
			"未知命令号", "服务器内部错误", "参数错误", "登陆验证失败", "JSON数据格式错误",
			"同一个socket重复登录", "包含非法关键字", "您发的消息太频繁，每次间隔2秒以上", "您发的消息太长，不能超过50个字", "未登陆",
			"您已经在其它地方登陆", "非法IP", "已经被踢出，登录失败", "被禁言"
	};

	public static String getErrorMessage(String code)
	{
		// An unknown code is returned unchanged; a null code throws on equals.
		String msg = code;

		for (int i = 0; i < ERROR_CODES.length; i++)
		{
			if(code.equals(ERROR_CODES[i]))
			{
				msg = ERROR_MESSAGES[i];
				break;
			}
		}

		return msg;
	}
}
