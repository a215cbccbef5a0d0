/*
 * Calls one UPnP action with SOAP over HTTP and returns its output arguments. invoke checks the
 * supplied arguments against the declared in-arguments and builds the envelope with
 * buildRequestXml. It then POSTs the envelope to the service's control URL and maps network and
 * HTTP failures to typed exceptions. parseResponse walks the envelope, body and response element
 * and turns each child element into an Argument, typed by the matching declared out-argument where
 * there is one.
 */
package com.zaltatro.android.dlna.upnp.model;

import com.zaltatro.android.dlna.http.HttpConnection;
import com.zaltatro.android.dlna.log.DlnaLogger;
import com.zaltatro.android.dlna.upnp.exception.ActionException;
import com.zaltatro.android.dlna.upnp.exception.ErrorResponseException;
import com.zaltatro.android.dlna.upnp.exception.GatewayTimeoutException;
import com.zaltatro.android.dlna.upnp.exception.InvalidActionException;
import com.zaltatro.android.dlna.upnp.exception.UnauthorizedException;
import com.zaltatro.android.dlna.util.StringUtils;
import com.zaltatro.android.dlna.xml.util.NodeTextReader;
import com.zaltatro.common.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Action {

    private Service service;
    /**
     * Used both as the SOAP element name u:actionName and after the # in the SOAPACTION header.
     */
    public String actionName;
    /**
     * Holds declared arguments of both directions. getArguments returns this list itself, so
     * adding to it changes what invoke checks and how replies are typed.
     */
    private ArrayList<Argument> arguments = new ArrayList();

    protected Action(Service service) {
        this.service = service;
    }

    public Service getService() {
        return this.service;
    }

    public List<Argument> getArguments() {
        return this.arguments;
    }

    /**
     * Matching is exact and case-sensitive. A null direction is treated as empty, so it matches
     * only arguments whose direction is the empty string.
     */
    private List<Argument> getArgumentsByDirection(String direction) {
        ArrayList result = new ArrayList();
        if(direction == null) {
            direction = "";
        }

        for(int i = 0; i < this.arguments.size(); ++i) {
            Argument argument = (Argument)this.arguments.get(i);
            if(direction.equals(argument.direction)) {
                result.add(argument);
            }
        }

        return result;
    }

    private List<Argument> getInArguments() {
        return this.getArgumentsByDirection("in");
    }

    private List<Argument> getOutArguments() {
        return this.getArgumentsByDirection("out");
    }

    /**
     * Each supplied argument needs a non-empty name that equals some declared in-argument name, or
     * ActionException is thrown. Duplicates are not rejected: with in-arguments A and B, passing A
     * twice passes both this check and the size check in invoke.
     */
    private static void checkArguments(Argument[] input, List<Argument> target) throws ActionException {
        for(int i = 0; i < input.length; ++i) {
            Argument argument = input[i];
            if(StringUtils.isEmpty((CharSequence)argument.name)) {
                throw new ActionException("Argument error");
            }

            boolean check = false;

            for(int j = 0; j < target.size(); ++j) {
                Argument argument2 = (Argument)target.get(j);
                if(argument.name.equals(argument2.name)) {
                    check = true;
                    break;
                }
            }

            if(!check) {
                throw new ActionException("Argument error");
            }
        }

    }

    /**
     * Null arguments count as zero, so an action with no in-arguments can be called with nothing.
     * Order is not checked, only the count and the names.
     */
    public List<Argument> invoke(Argument... arguments) throws ActionException, ErrorResponseException, InvalidActionException, GatewayTimeoutException, UnauthorizedException {
        ArrayList result = new ArrayList();
        HttpConnection con = null;
        InputStream i = null;
        List inputs = this.getInArguments();
        if(arguments == null) {
            arguments = new Argument[0];
        }

        if(inputs.size() != arguments.length) {
            throw new ActionException("input size error");
        } else {
            checkArguments(arguments, inputs);
            String req = this.buildRequestXml(arguments);
            // The header value is quoted: service type T and action Play give "T#Play" inside
            // double quotes.
            String soapAction = "\"" + this.service.getServiceInfo().getServiceType() + "#" + this.actionName + "\"";
            byte[] body = StringUtils.toBytes(req);

            try {
                URL url = this.service.getServiceInfo().getControlUrl();
                con = new HttpConnection(url);
                con.setRequestMethod("POST");
                con.setRequestProperty("SOAPACTION", soapAction);
                con.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");

                try {
                    con.setRequestProperty("User-Agent", HttpConnection.getDefaultUserAgent());
                } catch (Exception ex) {
                    ;
                }

                con.setTimeout(40000);
                OutputStream os = con.getOutputStream();
                os.write(body, 0, body.length);
                os.close();
                con.connect();
                int responseCode = con.getResponseCode();
                // 206 passes this check, but the later test against 200 still turns it into an
                // ErrorResponseException that carries the body.
                if(responseCode != 200 && responseCode != 206) {
                    // This IOException lands in the generic catch below, where the status decides
                    // the type; for example 401 becomes UnauthorizedException.
                    throw new IOException("ResponseCode error " + responseCode);
                }

                i = con.getInputStream();
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];

                // Reads until read returns 0 or -1 and holds the whole body in memory before
                // parsing.
                for(int len = i.read(buf, 0, buf.length); len > 0; len = i.read(buf, 0, buf.length)) {
                    bao.write(buf, 0, len);
                }

                byte[] out = bao.toByteArray();
                bao.close();
                if(con.getResponseCode() != 200) {
                    throw new ErrorResponseException(con.getResponseCode(), new String(out));
                }

                this.parseResponse(out, result);
            } catch (SocketTimeoutException timeoutException) {
                // A socket timeout is reported as InvalidActionException, not as
                // GatewayTimeoutException.
                throw new InvalidActionException();
            } catch (ErrorResponseException responseException) {
                // Rethrown unchanged so the catch-all below does not wrap it again.
                throw responseException;
            } catch (Exception exception) {
                // Map the HTTP status of the failed call to a specific exception.
                int code = 0;

                try {
                    if(con != null) {
                        code = con.getResponseCode();
                    }
                } catch (Exception codeException) {
                    // If the status cannot be read, code 0 sends the failure to the default
                    // branch.
                    code = 0;
                }

                switch(code) {
                    case 401:
                        throw new UnauthorizedException();
                    case 504:
                        throw new GatewayTimeoutException();
                    default:
                        throw new ErrorResponseException(exception);
                }
            } finally {
                // Runs on success and on every failure, so the stream is closed and the connection
                // released even when parsing throws.
                FileUtils.closeQuietly((Closeable)i);
                if(con != null) {
                    con.disconnect();
                }

            }

            return result;
        }
    }

    /**
     * Appends to result rather than replacing it. If the response element holds <X>5</X>, X
     * becomes an Argument converted through the declared out-argument's data type; an undeclared X
     * stays the String "5".
     */
    private void parseResponse(byte[] xml, List<Argument> result) throws ParserConfigurationException, SAXException, IOException {
        if(DlnaLogger.DEBUG) {
            DlnaLogger.d("Action", new String(xml));
        }

        List outs = this.getOutArguments();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // SOAP responses carry no DTD; refusing one blocks external entity expansion.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException unsupported) {
            // The parser does not know this feature; keep its defaults.
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        ByteArrayInputStream in = new ByteArrayInputStream(xml);
        Document doc = db.parse(in);
        NodeList list = doc.getDocumentElement().getChildNodes();

        // Descend into the first element child of the envelope (the body).
        for(int i = 0; i < xml.length; ++i) {
            Node len = list.item(i);
            // Types 1 and 6 are the DOM element and entity node types, so text and whitespace
            // between elements is skipped here and below.
            if(len.getNodeType() == 6 || len.getNodeType() == 1) {
                if(DlnaLogger.DEBUG) {
                    DlnaLogger.d("Action", len.getNodeName());
                }

                list = len.getChildNodes();
                break;
            }
        }

        // Every element under the body is treated as a response element, so a body with several
        // elements has all their child values merged into one result.
        for(int index = 0; index < list.getLength(); ++index) {
            Node target = list.item(index);
            if(DlnaLogger.DEBUG) {
                DlnaLogger.d("Action", "" + target.getNodeType());
            }

            if(target.getNodeType() == 6 || target.getNodeType() == 1) {
                if(DlnaLogger.DEBUG) {
                    DlnaLogger.d("Action", target.getNodeName());
                }

                NodeList stateList = target.getChildNodes();

                for(int j = 0; j < stateList.getLength(); ++j) {
                    Node node = stateList.item(j);
                    if(node.getNodeType() == 6 || node.getNodeType() == 1) {
                        String key = node.getNodeName();
                        if(DlnaLogger.DEBUG) {
                            DlnaLogger.d("Action", key);
                        }

                        // Missing text becomes an empty string, so the value passed to conversion
                        // is never null.
                        String value = StringUtils.nullToEmpty(NodeTextReader.readTextContent(node));
                        // Elements with an empty name are dropped. An undeclared name still yields
                        // an argument, with its type taken from the String value's runtime class.
                        if(!StringUtils.isEmpty((CharSequence)key)) {
                            Argument arg = findArgument(outs, key);
                            if(arg == null) {
                                arg = new Argument(key, value);
                            } else {
                                arg = new Argument(arg, value);
                            }

                            result.add(arg);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the first argument with that name, skipping unnamed ones, or null when none match.
     */
    private static Argument findArgument(List<Argument> args, String name) {
        for(int i = 0; i < args.size(); ++i) {
            Argument argument = (Argument)args.get(i);
            if(!StringUtils.isEmpty((CharSequence)argument.name) && argument.name.equals(name)) {
                return argument;
            }
        }

        return null;
    }

    /**
     * Names and values are written verbatim: each value's toString goes between <name> tags inside
     * the u:actionName element. Every argument value must therefore be non-null.
     */
    private String buildRequestXml(Argument... args) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        sb.append("<s:Body>");
        sb.append("<u:");
        sb.append(this.actionName);
        sb.append(" xmlns:u=\"");
        sb.append(this.service.getServiceInfo().getServiceType());
        sb.append("\">");

        for(int i = 0; i < args.length; ++i) {
            Argument argument = args[i];
            sb.append("<");
            sb.append(argument.name);
            sb.append(">");
            sb.append(argument.value.toString());
            sb.append("</");
            sb.append(argument.name);
            sb.append(">");
        }

        sb.append("</u:");
        sb.append(this.actionName);
        sb.append(">");
        sb.append("</s:Body>");
        sb.append("</s:Envelope>");
        return sb.toString();
    }
}
