package com.zaltatro.android.dlna.number;

/**
 * UPnP Unsigned Integer object. All conversion numeric functions.
 * 
*/
public class UnsignedInt extends UnsignedNumber implements Comparable {

	/**
	 * Creates an unsigned int from a decimal string.
	 * 
	 * @param value
	 *            Default value
	 */
	public UnsignedInt(String value) throws NumberFormatException {
		this(value, 10);
	}

	/**
	 * Constructor.
	 * 
	 * @param value
	 *            Default value
	 * @param radix
	 *            Base
	 */
	public UnsignedInt(String value, int radix) throws NumberFormatException {
		long number = Long.parseLong(value, radix);

		if ((number < 0) || (number > 4294967295L)) {
			throw new NumberFormatException("Value out of range. Value:\""
					+ value + "\" Radix:" + radix);
		}
		this.value = number;
	}

	public int compareTo(Object otherObject) {
		return compareValues((UnsignedInt) otherObject);
	}

	/**
	 * Compares two Number objects numerically.
	 * 
	 * @param anotherInteger
	 *            The value to compare with
	 */
	public int compareValues(UnsignedInt anotherInteger) {
		return Long.compare((Long) value, (Long) anotherInteger.value);
	}
}
