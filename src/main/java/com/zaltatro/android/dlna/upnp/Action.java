package com.zaltatro.android.dlna.upnp;

import com.zaltatro.android.dlna.errors.ConnectionException;
import com.zaltatro.android.dlna.errors.ErrorCodeException;
import com.zaltatro.android.dlna.errors.InvalidArgumentException;
import com.zaltatro.android.dlna.errors.ParseException2;
import com.zaltatro.android.dlna.errors.TimeoutException;
import com.zaltatro.android.dlna.http.HttpRequest;
import com.zaltatro.android.dlna.xml.util.NodeTextReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An action of a service as its description declares it. {@link #invoke} sends it to the
 * service's control URL as a SOAP request and gives the out arguments of the answer, each with
 * its value read as its state variable's type.
 */
public class Action {

    public String actionName;
    private final UpnpService service;
    private final List<Argument> arguments = new ArrayList<Argument>();

    public Action(UpnpService service) {
        this.service = service;
    }

    public UpnpService getService() {
        return service;
    }

    public List<Argument> getArguments() {
        return arguments;
    }

    private Argument findDeclared(String name) {
        for (Argument argument : arguments) {
            if (argument.name != null && argument.name.equals(name)) {
                return argument;
            }
        }
        return null;
    }

    public List<Argument> invoke(Argument... in) throws ParseException2, ErrorCodeException, InvalidArgumentException,
            TimeoutException, ConnectionException {
        String serviceType = service.getServiceInfo().getServiceType();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(actionName).append(" xmlns:u=\"").append(serviceType).append("\">");
        for (Argument argument : in) {
            Argument declared = findDeclared(argument.name);
            if (declared == null || declared.isOut()) {
                throw new InvalidArgumentException();
            }
            body.append('<').append(argument.name).append('>')
                    .append(escape(argument.value == null ? "" : argument.value.toString()))
                    .append("</").append(argument.name).append('>');
        }
        body.append("</u:").append(actionName).append("></s:Body></s:Envelope>");

        byte[] answer;
        int status;
        HttpRequest request = null;
        try {
            request = new HttpRequest(service.getServiceInfo().getAbsoluteControlUrl());
            request.setMethod("POST");
            request.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
            request.setHeader("SOAPACTION", "\"" + serviceType + "#" + actionName + "\"");
            request.setTimeout(10000);
            request.getBody().write(body.toString().getBytes("UTF-8"));
            request.execute();
            status = request.getStatusCode();
            answer = readAll(request.getInputStream());
        } catch (SocketTimeoutException e) {
            throw new TimeoutException();
        } catch (IOException e) {
            throw new ConnectionException();
        } finally {
            if (request != null) {
                request.disconnect();
            }
        }

        Element bodyElement = parseBody(answer);
        if (status != 200) {
            NodeList codes = bodyElement.getElementsByTagName("errorCode");
            NodeList texts = bodyElement.getElementsByTagName("errorDescription");
            int code = -1;
            try {
                code = Integer.parseInt(NodeTextReader.readTextContent(codes.item(0)).trim());
            } catch (Exception e) {
                // no UPnP error code in the answer
            }
            throw new ErrorCodeException(code, texts.getLength() > 0 ? NodeTextReader.readTextContent(texts.item(0)) : "");
        }
        List<Argument> out = new ArrayList<Argument>();
        NodeList responses = bodyElement.getChildNodes();
        for (int i = 0; i < responses.getLength(); i++) {
            Node response = responses.item(i);
            if (response.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            NodeList values = response.getChildNodes();
            for (int j = 0; j < values.getLength(); j++) {
                Node value = values.item(j);
                if (value.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String name = value.getLocalName() != null ? value.getLocalName() : value.getNodeName();
                Argument declared = findDeclared(name);
                if (declared != null && declared.isOut()) {
                    StateVariable variable = declared.getStateVariable();
                    String text = NodeTextReader.readTextContent(value);
                    Object parsed = text;
                    try {
                        parsed = variable == null ? text : StateVariable.parseValue(variable.getDataType(), text);
                    } catch (RuntimeException e) {
                        // a value that is not of its type is kept as text
                    }
                    out.add(new Argument(declared, parsed));
                }
            }
            break;
        }
        return out;
    }

    private static Element parseBody(byte[] answer) throws ParseException2 {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
            NodeList bodies = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            if (bodies.getLength() == 0) {
                throw new ParseException2("no SOAP body");
            }
            return (Element) bodies.item(0);
        } catch (ParseException2 e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException2(String.valueOf(e.getMessage()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while (in != null && (len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
