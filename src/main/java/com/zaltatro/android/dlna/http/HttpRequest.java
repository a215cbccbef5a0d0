/*
 * Sends one HTTP/1.1 request over a plain socket and exposes the response body as a stream. The
 * constructor splits the URL into host, port and path. The caller may then set the method, headers
 * and body through getBody. execute, or the first getInputStream call, then writes the request,
 * parses the status line and headers, follows 301/302 redirects by reparsing Location and calling
 * itself, and for chunked responses replaces the socket stream with a decoded in-memory copy. Once
 * responseStream is set, execute does nothing, so the request is sent at most once per object.
 */
package com.zaltatro.android.dlna.http;

import com.zaltatro.android.dlna.http2.HeaderBuffer;
import com.zaltatro.android.dlna.util.ListMap;
import com.zaltatro.android.dlna.util.TextUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.List;

public class HttpRequest {

	private String host;
	private String path;
	private int port;
	private String method = "GET";
	private Socket socket;
	private int timeout = 20000;
	ListMap<String, String> requestHeaders = new ListMap<String, String>();
	ListMap<String, String> responseHeaders = new ListMap<String, String>();
	private ByteArrayOutputStream requestBody = null;
	private InputStream responseStream = null;
	/**
	 * 0xFFFFFFFF is -1 as an int and stays so until execute parses a status line.
	 */
	private int statusCode = 0xFFFFFFFF;
	/**
	 * Counts redirects already followed across the recursive execute calls; a further 301/302
	 * after ten fails.
	 */
	int redirectCount = 0;

	public HttpRequest(URL url) throws MalformedURLException {
		parseUrl(url);
	}

	public static String defaultUserAgent() {
		String osName = System.getProperty("os.name");
		String osVer = System.getProperty("os.version");
		return osName + "/" + osVer + "";
	}

	private void parseUrl(URL url) throws MalformedURLException {
		if (url.getProtocol().equalsIgnoreCase("http") == false) {
			throw new MalformedURLException("Protocol error");
		}
		this.host = url.getHost();
		this.port = url.getPort();
		if (port < 0) {
			port = 80;
		}

		this.path = url.getPath();
		TextUtils2.trim(path);
		if (TextUtils2.isEmpty(path)) {
			path = "/";
		}

		String qString = url.getQuery();
		if (!TextUtils2.isEmpty(qString)) {
			path += "?" + qString;
		}
	}

	public void setTimeout(int timeoutMs) {
		timeout = timeoutMs;
	}

	public void setMethod(String method) {
		this.method = method.toUpperCase();
	}

	public synchronized void setHeader(String name, Object value) {
		requestHeaders.put(name, value.toString());
	}

	public synchronized OutputStream getBody() {
		if (requestBody == null) {
			requestBody = new ByteArrayOutputStream();
		}
		return requestBody;
	}

	/**
	 * The early return keeps a second call, or getInputStream after execute, from resending the
	 * request.
	 */
	public synchronized void execute() throws IOException {
		if (responseStream != null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(method.toUpperCase()).append(" ");
		sb.append(path).append(" ");
		sb.append("HTTP/1.1").append("\r\n");
		List<String> keys = requestHeaders.keyList();
		List<String> values = requestHeaders.valueList();
		for (int i = 0; i < requestHeaders.size(); i++) {
			sb.append(keys.get(i)).append(": ");
			sb.append(values.get(i));
			sb.append("\r\n");
		}
		// Host is always written after the caller's headers and always carries the port, e.g.
		// HOST: h:80.
		sb.append("HOST: ").append(host).append(":").append(port);
		sb.append("\r\n");
		// Content-Length is added only when the caller set none: the body size, or 0 without a
		// body.
		if (TextUtils2
				.isEmpty(requestHeaders.get("Content-Length"))) {
			if (requestBody != null) {
				sb.append("Content-Length: ").append(requestBody.size());
				sb.append("\r\n");
			} else {
				sb.append("Content-Length: ").append("0");
				sb.append("\r\n");
			}
		}
		if (TextUtils2.isEmpty(requestHeaders.get("User-Agent"))) {
			sb.append("User-Agent: ").append(defaultUserAgent());
			sb.append("\r\n");
		}
		if (TextUtils2.isEmpty(requestHeaders.get("Connection"))) {
			sb.append("Connection: ").append("close");
			sb.append("\r\n");
		}
		sb.append("\r\n");

		// Request line, headers and body are built in memory first so they go out in one write.
		ByteArrayOutputStream reqStream = new ByteArrayOutputStream();
		reqStream.write(sb.toString().getBytes("ASCII"));
		if (requestBody != null) {
			requestBody.writeTo(reqStream);
		}

		socket = new Socket();
		socket.setReceiveBufferSize(8192);
		InetSocketAddress address = new InetSocketAddress(host, port);
		// The timeout limits each read; connect is called without its own timeout.
		socket.setSoTimeout(timeout);
		socket.connect(address);
		OutputStream out = socket.getOutputStream();
		reqStream.writeTo(out);
		responseStream = socket.getInputStream();
		HeaderBuffer heads = new HeaderBuffer();
		// Reading one byte at a time stops exactly after the header, leaving the body unread on
		// the stream.
		while (true) {
			int ch = responseStream.read();
			if (ch == -1) {
				break;
			}
			heads.write(ch);
			if (heads.isHeaderComplete()) {
				break;
			}
		}
		String headerString = heads.toText();
		StringReader strReader = new StringReader(headerString);
		LineNumberReader lineReader = new LineNumberReader(strReader);
		String lineString = lineReader.readLine();
		if (lineString.startsWith("HTTP/") == false) {
			throw new IOException("Remote Error");
		}
		// The code is the second space-separated token, e.g. HTTP/1.1 200 OK gives 200.
		String[] parts = lineString.split(" ");
		if (parts.length < 2) {
			throw new IOException("Remote Error");
		}
		statusCode = Integer.parseInt(parts[1]);
		try {
			lineString = lineReader.readLine();
			while (lineString != null) {
				// A line without a colon is stored with an empty name and value, as HttpHeader
				// leaves them.
				HttpHeader header = new HttpHeader(lineString);
				responseHeaders.put(header.getName(), header.getValue());
				lineString = lineReader.readLine();
			}
		} catch (Exception e) {

		}

		// responseStream is cleared so the recursive execute does not return early. The same
		// method, request headers and body are sent to the Location URL, which must be an absolute
		// http URL.
		if (statusCode == 301 || statusCode == 302) {
			if (redirectCount >= 10)
				throw new IOException("Http 302 error 10 times");
			redirectCount += 1;
			responseStream = null;
			String newurl = getResponseHeader("Location");
			responseHeaders.clear();
			disconnect();
			parseUrl(new URL(newurl));
			execute();
			return;
		}

		// The whole chunked body is read until the server closes the stream. If decoding yields
		// nothing, the exhausted socket stream stays in place.
		if ("chunked".equalsIgnoreCase(getResponseHeader("Transfer-Encoding"))) {
			byte[] buff = new byte[2048];
            ByteArrayOutputStream mReadBytes = new ByteArrayOutputStream(16*1024);
            while (true) {
                int len = responseStream.read(buff);
                if (len == -1) {
                    break;
                }
                mReadBytes.write(buff, 0, len);
            }
            byte[] bytes = decodeChunked(mReadBytes);
            if (bytes != null && bytes.length > 0) {
            	responseStream = new ByteArrayInputStream(bytes);
            }
		}
	}
	
	// Decodes a body sent with chunked transfer encoding
	private byte[] decodeChunked(ByteArrayOutputStream stream) {
		// Each chunk is a hex size, CRLF, data and CRLF. For example, 5\r\nhello\r\n0\r\n\r\n
		// finds CRLF at 1, copies bytes 3 to 7, and moves to 1+2+5+2=10, where size 0 ends the
		// loop, giving hello. Decoding also stops at a size that does not parse, such as one with
		// ;extensions, or at a chunk running past the buffer.
		byte[] all = stream.toByteArray();
		ByteArrayOutputStream copy = new ByteArrayOutputStream(all.length);
		byte[] crlfTag = {'\r', '\n'};
        int blockIndex = 0;
        while (true) {
            int tagIndex = indexOfTag(all, blockIndex, crlfTag);
            // Stops when no CRLF remains or when the data begins with CRLF.
            if (tagIndex <= 0) {
                break;
            }
            String numString = new String(all, blockIndex,
                tagIndex - blockIndex);
            numString = numString.trim();
            int len;
            try {
                len = Integer.parseInt(numString, 16);
            } catch (NumberFormatException e) {
                break;
            }
            if (len <= 0) {
                break;
            } else {
                // Computed as long so a huge hex size cannot overflow before the bounds check.
                long nextBlockIndex = (long) tagIndex + 2
                    + len + 2;
                if (nextBlockIndex > all.length) {
                    break;
                }
                copy.write(all, tagIndex + 2, len);
                blockIndex = (int) nextBlockIndex;
            }
        }
        return copy.toByteArray();
    }

    /**
     * Returns the first index at or after start where every byte of tag matches, or -1 if tag
     * cannot fit or is not found.
     */
    private int indexOfTag(byte[] data, int start, byte[] tag) {
        if (data == null || data.length == 0 || tag == null || tag.length == 0) {
            return -1;
        }
        if (data.length < start + tag.length) {
            return -1;
        }
        int i = start;
        byte flag = tag[0];
        boolean unique = false;
        for (; i + tag.length <= data.length; i += 1) {
            if (data[i] == flag) {
                boolean equal = true;
                int j = 0;
                for (j = 0; j < tag.length; j += 1) {
                    if (data[i + j] != tag[j]) {
                        equal = false;
                        break;
                    }
                }
                if (equal) {
                    return i;
                } else if (unique) {
                    // continue after the compared bytes
                    i = i + j - 1;
                }
            }
        }
        return -1;
    }

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseHeader(String name) {
		return responseHeaders.getIgnoreCase(name);
	}

	/**
	 * Runs the request on first use, so callers may skip execute.
	 */
	public synchronized InputStream getInputStream() throws IOException {
		if (responseStream == null) {
			execute();
		}
		return responseStream;
	}

	/**
	 * Errors from close are ignored, and socket is nulled so later calls do nothing.
	 */
	public void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {

		}
		socket = null;
	}

	public void disconnect() {
		closeSocket();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		closeSocket();
	}
}
