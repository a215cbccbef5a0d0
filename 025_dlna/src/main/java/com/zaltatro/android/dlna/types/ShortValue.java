/*
 * Parses a string in the given radix (10 by default) and keeps it as a Short only if it lies
 * between MIN_VALUE and MAX_VALUE, that is 0 to 255. Comparison returns the difference of the
 * stored shorts, so 3 against 200 gives -197.
 */
package com.zaltatro.android.dlna.types;

/**
 * a short for UPnP
 */
public class ShortValue extends NumericValue implements Comparable {

    public static short MAX_VALUE = (short) 0xff;
    public static short MIN_VALUE = 0;

    public ShortValue(String arg0) throws NumberFormatException {
        this(arg0, 10);
    }

    public ShortValue(String arg0, int radix) throws NumberFormatException {
        int tempInt = Integer.parseInt(arg0, radix);
        if (tempInt < MIN_VALUE || tempInt > MAX_VALUE) {
            throw new NumberFormatException("Value out of range. Value:\""
                    + arg0 + "\" Radix:" + radix);
        }
        value = (short) tempInt;
    }

    public int compareTo(Object arg0) {
        return compareWith((ShortValue)arg0);
    }

    public int compareWith(ShortValue anotherByte) {
        return (int)(((Short)value) - ((Short)anotherByte.value));
    }

}
