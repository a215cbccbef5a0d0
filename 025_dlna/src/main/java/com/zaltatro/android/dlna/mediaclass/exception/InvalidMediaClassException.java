package com.zaltatro.android.dlna.mediaclass.exception;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.exception.DlnaRuntimeException;

/**
 * 类 InvalidMediaClassException 不核查类的异常.
 */




public class InvalidMediaClassException extends DlnaRuntimeException {

/** 
 * 构造新的异常类的实例.
 */

public InvalidMediaClassException() 
	{ super(); System.out.println(Hack.class); }

/** 
 * 构造新的异常类的实例包括细节的消息.
 *
 * @param  message the detail message.
 */

public InvalidMediaClassException(String message) 
	{ super(message); }
}
