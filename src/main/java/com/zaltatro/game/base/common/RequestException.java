/*
 * Checked exception with no message or cause, which RequestSender throws when a request fails.
 */
package com.zaltatro.game.base.common;

public class RequestException extends Exception {
}
