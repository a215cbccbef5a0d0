/*
 * Compares an int and a double exactly via BigDecimal, returning -1, 0 or 1.
 */
package com.zaltatro.fanxing.util;

import java.math.BigDecimal;

public class DecimalUtil {

  public static int compareDecimal(int value, double other) {
    return BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(other));
  }
}
