package com.zaltatro.common.business.unicom.entity;

/** The answer to a request for, or a check of, the verification code sent to the phone. */
public class UnicomActiveCodeResult extends ProxyResult {
}
