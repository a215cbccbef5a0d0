package com.zaltatro.android.dlna.number;

/**
 * UPnP Unsigned Byte object. All conversion numeric functions.
 * 
*/
public class UnsignedByte extends UnsignedNumber implements Comparable {

	public static short MAX_VALUE = 255;
	public static short MIN_VALUE = 0;

	/**
	 * Creates an unsigned byte from a decimal string.
	 * 
	 * @param value
	 *            Default value
	 */
	public UnsignedByte(String value) throws NumberFormatException {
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
	public UnsignedByte(String value, int radix) throws NumberFormatException {
		int number = Integer.parseInt(value, radix);

		if ((number < MIN_VALUE) || (number > MAX_VALUE)) {
			throw new NumberFormatException("Value out of range. Value:\""
					+ value + "\" Radix:" + radix);
		}

		this.value = (short) number;
	}

	public int compareTo(Object otherObject) {
		return compareBytes((UnsignedByte) otherObject);
	}

	/**
	 * Compares two UnsignedData objects numerically.
	 * 
	 * @param anotherByte
	 *            The value to compare with
	 */
	public int compareBytes(UnsignedByte anotherByte) {
		return ((Short) value - (Short) anotherByte.value);
	}
}
