/*
 * Models one state variable from a service description, and converts between UPnP data-type names
 * and Java values. parseValue turns text into an object for a type name, and toUpnpType maps a
 * Java class back to a type name: i4 text becomes an Integer, and Integer maps back to i4. The
 * description parser in UpnpService fills the instance fields and leaves the constraints as raw
 * text.
 */
package com.zaltatro.android.dlna.upnp;

import com.zaltatro.android.dlna.util.Base64Decoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.zaltatro.android.dlna.number.UnsignedByte;
import com.zaltatro.android.dlna.number.UnsignedInt;
import com.zaltatro.android.dlna.number.UnsignedShort;
import com.zaltatro.android.dlna.logging.DlnaLog;
import com.zaltatro.android.dlna.util.TextUtils2;

/**
 * 服务当中的状态，或者说是服务的属性字段。
 * 他维护了一些属性，特别是各种值属性，用于借助定制的字段对服务的状态进行监视。
 */
public class StateVariable {
	public String name;
	private String dataType;

	/**
	 * The default, minimum, maximum and step fields hold whatever their setters receive. The
	 * description parser gives them raw element text, not values from parseValue.
	 */
	private Object defaultValue;
	private Object value;
	/**
	 * Returned by reference through getAllowedValues, and the description parser adds to it
	 * directly.
	 */
	private ArrayList<String> allowedValues = new ArrayList<String>();
	private Object minimum;
	private Object maximum;
	private Object step;
	public boolean sendEvents = false;
	public boolean multicast = false;
	public boolean hasAllowedValueList = false;
	public boolean hasAllowedRange = false;

	private UpnpService service;

	public StateVariable() {
	}

	public StateVariable(UpnpService parentService) {
		this.service = parentService;
	}
	/**
	 * An empty or unknown type name returns the text unchanged. Numeric types throw
	 * NumberFormatException on bad text, while uri and dateTime failures are logged and give null.
	 */
	public static Object parseValue(String type, String text) {

		Object value = text;

		if (TextUtils2.isEmpty(type)) {
			return value;
		}

		if (type.equals("string")) {
			value = text;
		} else if (type.equals("boolean")) {
			// True for 1, for yes in any case or for true in any case, so 0, no or null give
			// false.
			value = "1".equals(text) || "yes".equalsIgnoreCase(text) || Boolean.parseBoolean(text);
		} else if (type.equals("uri")) {
			try {
				value = new URI(text);
			} catch (URISyntaxException e) {
				value = null;
				DlnaLog.warnTrace("StateVariable", e);
			}

		} else if (type.equals("ui1")) {// unsignedByte
			value = new UnsignedByte(text);
		} else if (type.equals("ui2")) {// unsignedShort
			value = new UnsignedShort(text);
		} else if (type.equals("ui4")) {// unsignedInt
			value = new UnsignedInt(text);

		} else if (type.equals("int")) {
			value = Integer.parseInt(text);
		} else if (type.equals("i4")) {
			value = Integer.parseInt(text);
		} else if (type.equals("i2")) {
			value = Short.parseShort(text);
		} else if (type.equals("i1")) {
			value = Byte.parseByte(text);

		} else if (type.equals("r4")) {
			value = Float.parseFloat(text);
		} else if (type.equals("r8")) {
			value = Double.parseDouble(text);

		} else if (type.equals("number")) {
			value = Double.parseDouble(text);
		} else if (type.equals("float")) {
			value = Float.parseFloat(text);
		}

		else if (type.equals("char")) {
			// Keeps only the first character; empty text throws StringIndexOutOfBoundsException.
			value = text.charAt(0);
		} else if (type.equals("bin.base64")) {
			value = Base64Decoder.decode(text);
		} else if (type.equals("dateTime")) {
			try {
				// ISO 8601 date with an optional time and no time zone.
				value = new SimpleDateFormat(text.indexOf('T') >= 0 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd", Locale.US).parse(text);
			} catch (ParseException e) {
				value = null;
				DlnaLog.warnTrace("StateVariable", e);
			}
		}

		return value;
	}

	/**
	 * Null maps to string, and any unlisted class to its Java class name. Both int and i4 parse to
	 * Integer, but Integer maps only to i4, so a type name can change on a round trip; number
	 * likewise comes back as r8 and float as r4.
	 */
	public static String toUpnpType(Class<?> type) {
		String vt = null;

		if (type == null) {
			vt = "string";
		} else if (type == char.class || type == Character.class) {
			vt = "char";
		} else if (type == String.class) {
			vt = "string";
		} else if (type == Boolean.class || type == boolean.class) {
			vt = "boolean";
		} else if (type == URI.class) {
			vt = "uri";
		} else if (type == UnsignedByte.class) {
			vt = "ui1";
		} else if (type == UnsignedShort.class) {
			vt = "ui2";
		} else if (type == UnsignedInt.class) {
			vt = "ui4";
		} else if (type == Integer.class || type == int.class) {
			vt = "i4";
		} else if (type == short.class || type == Short.class) {
			vt = "i2";
		} else if (type == byte.class || type == Byte.class) {
			vt = "i1";
		} else if (type == Float.class || type == float.class) {
			vt = "r4";
		} else if (type == Double.class || type == double.class) {
			vt = "r8";
		} else if (type == byte[].class || type == Byte[].class) {
			vt = "bin.base64";
		} else if (type == Date.class) {
			vt = "dateTime";
		} else {
			vt = type.getName();
		}
		return vt;
	}

	public List<String> getAllowedValues() {
		return allowedValues;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setMaximum(Object maximum) {
		this.maximum = maximum;
	}

	public void setMinimum(Object minimum) {
		this.minimum = minimum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStep(Object step) {
		this.step = step;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String valueType) {
		this.dataType = valueType;
	}

}
