package com.zaltatro.android.dlna.http;

import com.zaltatro.android.dlna.logging.DlnaLog;

import java.io.LineNumberReader;
import java.io.StringReader;

/**
 * Class to abstract the setting and retreiving of particular
 * HTTP header values.
 * 
*/
public class HttpHeader {
	private String name;

	private String value;

	public HttpHeader(String text) {
		setName("");
		setValue("");

		if (text == null)
			return;

		// Find the colon...
		int pos = text.indexOf(':');
		if (pos < 0)
			return;

		// We have a name and a value. We may strip leading and trailing
		// white space.
		String tname = text.substring(0, pos);
		String tvalue = text.substring(pos + 1);

		setName(tname.trim());
		setValue(tvalue.trim());

	}

	public void setName(String value) {
		name = value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean hasName() {
		return (name != null && name.length() > 0);
	}

	// Static Methods

	/**
	 * Search through an HTTPHeader to find the required value.
	 * 
	 * @param headerName
	 * The header name to find the value for.
	 * 
	 * @return
	 * The value as a string or an empty string if the header was not found.
	 */
	public final static String findValue(LineNumberReader reader,
			String headerName) {
		String s = "";

		headerName = headerName.toUpperCase();
		try {
			String line = reader.readLine();
			while (line != null && line.length() > 0) {
				HttpHeader hh = new HttpHeader(line);
				if (hh.hasName()) {
					String uc = hh.getName().toUpperCase();
					if (uc.equals(headerName)) {
						s = hh.getValue();
						break;
					}
				}
				line = reader.readLine();
			}
		} catch (Exception e) {
			if (DlnaLog.enabled) {
				DlnaLog.errorTrace("HTTPHeader", "getValue", e);
			}
		}

		return s;
	}

	/**
	 * Search through an HTTP message content to find the required value.
	 * 
	 * @param heades
	 * The HTTP message content to search.
	 * @param name
	 * The header name to find the value for.
	 * 
	 * @return
	 * The value as a string or an empty string if the header was not found.
	 */
	public final static String findValueInString(String heades, String name) {
		StringReader in = new StringReader(heades);
		LineNumberReader reader = new LineNumberReader(in);
		return findValue(reader, name);
	}

	public final static String findValueInBytes(byte[] data, String headerName) {
		String content = new String(data);
		return findValueInString(content, headerName);
	}

}
