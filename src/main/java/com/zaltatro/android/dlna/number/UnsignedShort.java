package com.zaltatro.android.dlna.number;

/**
 * UPnP Unsigned Short object. All conversion numeric functions.
 * 
*/
public class UnsignedShort extends UnsignedNumber implements Comparable {

	/**
	 * Creates an unsigned short from a decimal string.
	 * 
	 * @param value
	 *            Default value
	 */
	public UnsignedShort(String value) {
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
	public UnsignedShort(String value, int radix) {
		int number = Integer.parseInt(value, radix);
		if ((number < 0) || (number > 65535)) {
			throw new NumberFormatException("Value out of range. Value:\""
					+ value + "\" Radix:" + radix);
		}
		this.value = number;
	}

	public int compareTo(Object otherObject) {
		return compareValues((UnsignedShort) otherObject);
	}

	/**
	 * Compares two UnsignedData objects numerically.
	 * 
	 * @param anotherUnsignedData
	 *            The value to compare with
	 */
	public int compareValues(UnsignedShort anotherUnsignedData) {
		return ((Integer) value - (Integer) anotherUnsignedData.value);
	}
}
