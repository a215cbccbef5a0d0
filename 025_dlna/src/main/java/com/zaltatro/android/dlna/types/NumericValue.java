/*
 * Base class for the unsigned UPnP number types. Subclasses store a boxed number in the shared
 * value field, and the Number accessors convert it through toNumber. equals and hashCode delegate
 * to the stored object, so values of different boxed types are unequal, such as a Short 5 and an
 * Integer 5.
 */
package com.zaltatro.android.dlna.types;

/**
 * some numeric for UPnP
 */
public abstract class NumericValue extends Number{

    protected Object value;

    private static Number toNumber(NumericValue dataType) {
        if (dataType.value == null) {
            return null;
        }
        Number number = null;
        if (dataType.value instanceof Number) {
            number = (Number) dataType.value;
        } else if (dataType.value.getClass() == Long.TYPE) {
            number = new Long(dataType.value.toString());
        } else if (dataType.value.getClass() == Integer.TYPE) {
            number = new Integer(dataType.value.toString());
        } else if (dataType.value.getClass() == Short.TYPE) {
            number = new Short(dataType.value.toString());
        } else if (dataType.value.getClass() == Byte.TYPE) {
            number = new Byte(dataType.value.toString());
        }
        return number;
    }

    private Number getNumber() {
        Number number = NumericValue.toNumber(this);
        return number;
    }

    public double doubleValue() {
        Number number = getNumber();
        // getNumber yields null only when value is unset, so an unset value reads as 0 from each
        // of the four accessors.
        return number == null ? 0.d : number.doubleValue();
    }

    public float floatValue() {
        Number number = getNumber();
        return number == null ? 0.f : number.floatValue();
    }

    public int intValue() {
        Number number = getNumber();
        return number == null ? 0 : number.intValue();
    }

    public long longValue() {
        Number number = getNumber();
        return number == null ? 0 : number.longValue();
    }


    public String toString() {
        return value.toString();
    }

    public boolean equals(Object arg0) {
        if (arg0 instanceof NumericValue) {
            return this.value.equals(((NumericValue) arg0).value);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

}
