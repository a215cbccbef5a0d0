/*
 * Parses a string in the given radix (10 by default) into an Integer limited to 0..65535 and
 * throws NumberFormatException otherwise. Comparing by subtraction cannot overflow within that
 * range.
 */
package com.zaltatro.android.dlna.types;

/**
 * int for UPnP
 */
public class IntValue extends NumericValue implements Comparable {

    public IntValue(String arg0, int radix) {
        int tempInt = Integer.parseInt(arg0, radix);
        if (tempInt < 0 || tempInt > 0xffff) {
            throw new NumberFormatException("Value out of range. Value:\""
                    + arg0 + "\" Radix:" + radix);
        }
        value = tempInt;
    }

    public IntValue(String arg0) {
        this(arg0, 10);
    }

    public int compareWith(IntValue anotherByte) {
        return ((Integer)value).intValue() - ((Integer)anotherByte.value).intValue();
    }

    public int compareTo(Object arg0) {
        return compareWith((IntValue)arg0);
    }

}
