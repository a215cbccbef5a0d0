package com.zaltatro.android.dlna.number;

/**
 * UPnP Unsigned (abstract) number class
 * 
*/
public abstract class UnsignedNumber extends Number {
	protected Object value;

	private static Number valueAsNumber(UnsignedNumber dataType) {
		Number value = null;

		if (dataType.value != null) {
			if (dataType.value instanceof Number) {
				value = (Number) dataType.value;
			} else if (dataType.value.getClass() == Long.TYPE) {
				value = new Long(dataType.value.toString());
			} else if (dataType.value.getClass() == Integer.TYPE) {
				value = new Integer(dataType.value.toString());
			} else if (dataType.value.getClass() == Short.TYPE) {
				value = new Short(dataType.value.toString());
			} else if (dataType.value.getClass() == Byte.TYPE) {
				value = new Byte(dataType.value.toString());
			}
		}

		return value;
	}

	private Number currentNumber() {
		return valueAsNumber(this);
	}

	public double doubleValue() {
		Number value = currentNumber();
		return (value != null ? value.doubleValue() : 0);
	}

	public float floatValue() {
		Number value = currentNumber();
		return (value != null ? value.floatValue() : 0);
	}

	public int intValue() {
		Number value = currentNumber();
		return (value != null ? value.intValue() : 0);
	}

	public long longValue() {
		Number value = currentNumber();
		return (value != null ? value.longValue() : 0);
	}

	/**
	 * Returns the String represenation of this objects value.
	 */
	public String toString() {
		return value.toString();
	}

	/**
	 * Compares this object to the specified object object
	 * 
	 * @param object
	 *            The object to compare
	 * 
	 * @return <code>true</code> if the objects are the same;
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(Object object) {
		if (object instanceof UnsignedNumber) {
			return (value.equals(((UnsignedNumber) object).value));
		}

		return false;
	}
}
