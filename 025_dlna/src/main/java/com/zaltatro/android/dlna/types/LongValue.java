package com.zaltatro.android.dlna.types;

/**
 * long for UPnP
 */
public class LongValue extends NumericValue implements Comparable {
	
    public LongValue(String arg0) throws NumberFormatException {
        this(arg0, 10);
    }

    /**
     * Accepts 0 to 4294967295, the unsigned 32-bit range, parsed as a long so the top end fits.
     */
    public LongValue(String arg0, int radix) throws NumberFormatException {
        long tempInt = Long.parseLong(arg0, radix);
        if (tempInt < 0 || tempInt > 0xffffffffL) {
            throw new NumberFormatException("Value out of range. Value:\""
                    + arg0 + "\" Radix:" + radix);
        }
        value = tempInt;
    }

    public int compareWith(LongValue anotherByte) {
        long diff = ((Long)value) - ((Long)anotherByte.value);
        // compare by sign; the difference of two unsigned 32-bit values may not fit in an int
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }

    public int compareTo(Object arg0) {
        return compareWith((LongValue)arg0);
    }

}
